/*
 * Stand-in for Twitter's sign-in by PIN (OAuth 1.0a, a sign-in service, not rebuilt here) and its
 * user search, on loopback as api.twitter.com. It keeps its own accounts and tokens and checks the
 * HMAC-SHA1 signature of every request: request_token gives a request token; the authorise page
 * takes a user name and password and shows the PIN in <div id="oauth_pin">; access_token gives the
 * access token for that PIN once; /1.1/users/search.json answers for an access token.
 */
package com.jallabex.snsboard.stubs;

import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.GenericUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TwitterStandIn {
    /** the app registered with the service: consumer key -> secret */
    private static final Map<String, String> APPS = Map.of("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
    /** screen name -> {id, password, name} */
    private static final Map<String, String[]> USERS = new LinkedHashMap<>();
    /** request token -> {secret, PIN once authorised} */
    private static final Map<String, String[]> REQUEST_TOKENS = new ConcurrentHashMap<>();
    /** access token -> {secret, screen name} */
    private static final Map<String, String[]> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean started;

    static {
        USERS.put("board_owner", new String[] {"1400000001", "board-pass", "Board Owner"});
        USERS.put("cafe_board", new String[] {"1400000002", "cafe-pass", "Cafe Board"});
        USERS.put("cafe_daily", new String[] {"1400000003", "daily-pass", "Daily Cafe"});
    }

    private TwitterStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        LoopbackHosts.route("api.twitter.com", "/oauth/request_token", TwitterStandIn::requestToken);
        LoopbackHosts.route("api.twitter.com", "/oauth/authorize", TwitterStandIn::authorize);
        LoopbackHosts.route("api.twitter.com", "/oauth/access_token", TwitterStandIn::accessToken);
        LoopbackHosts.route("api.twitter.com", "/1.1/users/search.json", TwitterStandIn::search);
    }

    /** The oauth_* parameters of the Authorization header (empty without one). */
    private static Map<String, String> oauth(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) return out;
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2)
                out.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** True when the request carries a signature made with the app's secret and tokenSecret. */
    private static boolean signed(HttpExchange ex, Map<String, String> o, String tokenSecret) {
        String secret = APPS.get(o.get("oauth_consumer_key"));
        if (secret == null || o.get("oauth_signature") == null) return false;
        // Only the oauth_* header values and the URL with its query take part in the signature
        // here, and the body of a POST is never read into it, whereas OAuth 1.0a, which Twitter
        // follows, also signs form-encoded body parameters.
        OAuthHmacSigner signer = new OAuthHmacSigner();
        signer.clientSharedSecret = secret;
        signer.tokenSharedSecret = tokenSecret;
        OAuthParameters p = new OAuthParameters();
        p.signer = signer;
        p.consumerKey = o.get("oauth_consumer_key");
        // The timestamp and nonce are only fed into the signature and are never checked for age or
        // reuse, whereas Twitter refuses a request whose timestamp is too far from its own clock.
        p.nonce = o.get("oauth_nonce");
        p.timestamp = o.get("oauth_timestamp");
        p.token = o.get("oauth_token");
        p.verifier = o.get("oauth_verifier");
        p.callback = o.get("oauth_callback");
        p.version = o.get("oauth_version");
        try {
            String scheme = ex instanceof HttpsExchange ? "https://" : "http://";
            p.computeSignature(ex.getRequestMethod(),
                    new GenericUrl(scheme + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI()));
        } catch (Exception e) {
            return false;
        }
        return o.get("oauth_signature").equals(p.signature);
    }

    private static String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Every refusal here carries error code 89, which Twitter uses for an invalid or expired
     * token; for a failed authentication such as "Could not authenticate you." Twitter answers
     * with code 32.
     */
    private static void refuse(HttpExchange ex, String message) throws IOException {
        LoopbackHosts.send(ex, 401, "application/json",
                new JSONObject(Map.of("errors", new JSONArray().put(new JSONObject(Map.of("code", 89, "message", message))))).toString());
    }

    private static void requestToken(HttpExchange ex) throws IOException {
        Map<String, String> o = oauth(ex);
        if (!"POST".equals(ex.getRequestMethod()) || o.get("oauth_callback") == null || !signed(ex, o, null)) {
            refuse(ex, "Could not authenticate you.");
            return;
        }
        String token = "RT" + newSecret();
        String secret = newSecret();
        REQUEST_TOKENS.put(token, new String[] {secret, null});
        LoopbackHosts.send(ex, 200, "application/x-www-form-urlencoded",
                "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    }

    /** GET: the login form for a request token. POST username, password: the page with the PIN. */
    private static void authorize(HttpExchange ex) throws IOException {
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        String token = query.get("oauth_token");
        String[] request = token == null ? null : REQUEST_TOKENS.get(token);
        if (request == null) {
            LoopbackHosts.send(ex, 400, "text/html", "<html><body>This page is no longer valid.</body></html>");
            return;
        }
        if ("GET".equals(ex.getRequestMethod())) {
            LoopbackHosts.send(ex, 200, "text/html", "<html><body><form method=\"post\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                    + "<input type=\"submit\" value=\"Authorize app\"></form></body></html>");
            return;
        }
        Map<String, String> form = LoopbackHosts.params(LoopbackHosts.body(ex));
        String[] user = USERS.get(form.get("username"));
        if (user == null || !user[1].equals(form.get("password"))) {
            LoopbackHosts.send(ex, 401, "text/html", "<html><body>Wrong user name or password</body></html>");
            return;
        }
        String pin = String.format(Locale.ROOT, "%07d", RANDOM.nextInt(10000000));
        request[1] = pin + ":" + form.get("username");
        LoopbackHosts.send(ex, 200, "text/html", "<html><body><div id=\"oauth_pin\"><p>Enter this PIN in the app:</p>"
                + "<kbd><code>" + pin + "</code></kbd></div></body></html>");
    }

    private static void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> o = oauth(ex);
        String[] request = o.get("oauth_token") == null ? null : REQUEST_TOKENS.get(o.get("oauth_token"));
        if (request == null || !signed(ex, o, request[0])) {
            refuse(ex, "Invalid request token.");
            return;
        }
        if (request[1] == null || !request[1].startsWith(o.get("oauth_verifier") + ":")) {
            refuse(ex, "Invalid oauth_verifier parameter.");
            return;
        }
        REQUEST_TOKENS.remove(o.get("oauth_token"));
        String name = request[1].substring(request[1].indexOf(':') + 1);
        String token = USERS.get(name)[0] + "-" + newSecret();
        String secret = newSecret();
        ACCESS_TOKENS.put(token, new String[] {secret, name});
        LoopbackHosts.send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + token
                + "&oauth_token_secret=" + secret + "&user_id=" + USERS.get(name)[0] + "&screen_name=" + name);
    }

    private static void search(HttpExchange ex) throws IOException {
        Map<String, String> o = oauth(ex);
        String[] access = o.get("oauth_token") == null ? null : ACCESS_TOKENS.get(o.get("oauth_token"));
        if (access == null || !signed(ex, o, access[0])) {
            refuse(ex, "Invalid or expired token.");
            return;
        }
        String q = String.valueOf(LoopbackHosts.params(ex.getRequestURI().getRawQuery()).get("q")).toLowerCase(Locale.ROOT);
        JSONArray users = new JSONArray();
        for (Map.Entry<String, String[]> user : USERS.entrySet()) {
            if (user.getKey().contains(q) || user.getValue()[2].toLowerCase(Locale.ROOT).contains(q)) {
                // profile_image_url_https is always empty here, where Twitter gives an image URL;
                // the search also ignores count and page and returns every match in one answer.
                users.put(new JSONObject(Map.of("id_str", user.getValue()[0], "screen_name", user.getKey(),
                        "name", user.getValue()[2], "profile_image_url_https", "")));
            }
        }
        LoopbackHosts.send(ex, 200, "application/json", users.toString());
    }
}

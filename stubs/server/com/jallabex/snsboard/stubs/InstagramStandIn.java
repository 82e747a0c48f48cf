/*
 * Stand-in for Instagram's sign-in and user look-up (a sign-in service, not rebuilt here), on
 * loopback as api.instagram.com and graph.instagram.com. It keeps its own accounts, codes and
 * tokens: the login page takes a user name and password and sends the browser to the
 * redirect_uri with a one-time code; /oauth/access_token exchanges that code for a token;
 * graph /me and /v1/users/search answer for a valid token.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public final class InstagramStandIn {
    /** user name -> {id, password, full name} */
    private static final Map<String, String[]> USERS = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static boolean started;

    static {
        USERS.put("frame_owner", new String[] {"17841400000000001", "frame-pass", "Frame Owner"});
        USERS.put("cafe_board", new String[] {"17841400000000002", "cafe-pass", "Cafe Board"});
        USERS.put("cafe_latte_art", new String[] {"17841400000000003", "latte-pass", "Latte Art"});
    }

    private InstagramStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        LoopbackHosts.route("api.instagram.com", "/oauth/authorize", InstagramStandIn::authorize);
        LoopbackHosts.route("api.instagram.com", "/oauth/access_token", InstagramStandIn::accessToken);
        LoopbackHosts.route("api.instagram.com", "/v1/users/search", InstagramStandIn::search);
        LoopbackHosts.route("graph.instagram.com", "/me", InstagramStandIn::me);
    }

    /** GET: the login form. POST username, password: 302 to redirect_uri?code=... */
    private static void authorize(HttpExchange ex) throws IOException {
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        if ("GET".equals(ex.getRequestMethod())) {
            LoopbackHosts.send(ex, 200, "text/html", "<html><body><form method=\"post\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                    + "<input type=\"submit\" value=\"Log in\"></form></body></html>");
            return;
        }
        Map<String, String> form = LoopbackHosts.params(LoopbackHosts.body(ex));
        String[] user = USERS.get(form.get("username"));
        // client_id is not read, redirect_uri is not matched against registered URIs and the
        // redirect drops any state parameter; Instagram checks the first two and returns state.
        if (user == null || !user[1].equals(form.get("password")) || query.get("redirect_uri") == null) {
            LoopbackHosts.send(ex, 401, "text/html", "<html><body>Wrong user name or password</body></html>");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, form.get("username"));
        ex.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code);
        LoopbackHosts.send(ex, 302, "text/html", "");
    }

    private static void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> form = LoopbackHosts.params(LoopbackHosts.body(ex));
        String name = form.get("code") == null ? null : CODES.remove(form.get("code"));
        // client_id, client_secret and redirect_uri are not checked, and codes and tokens never
        // expire here; Instagram requires all three and expires both.
        if (!"POST".equals(ex.getRequestMethod()) || name == null || !"authorization_code".equals(form.get("grant_type"))) {
            LoopbackHosts.send(ex, 400, "application/json",
                    new JSONObject(Map.of("error_type", "OAuthException", "error_message", "Invalid authorization code")).toString());
            return;
        }
        String token = "IG" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, name);
        LoopbackHosts.send(ex, 200, "application/json",
                new JSONObject(Map.of("access_token", token, "user_id", USERS.get(name)[0])).toString());
    }

    private static void me(HttpExchange ex) throws IOException {
        String name = TOKENS.get(String.valueOf(LoopbackHosts.params(ex.getRequestURI().getRawQuery()).get("access_token")));
        if (name == null) {
            LoopbackHosts.send(ex, 401, "application/json", "{\"error\":{\"message\":\"Invalid OAuth access token\"}}");
            return;
        }
        // /me gives id and username whatever fields asks for; Instagram's graph gives only the
        // fields requested, id by default.
        LoopbackHosts.send(ex, 200, "application/json",
                new JSONObject(Map.of("id", USERS.get(name)[0], "username", name)).toString());
    }

    private static void search(HttpExchange ex) throws IOException {
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        if (TOKENS.get(String.valueOf(query.get("access_token"))) == null) {
            LoopbackHosts.send(ex, 401, "application/json", "{\"meta\":{\"code\":400,\"error_type\":\"OAuthAccessTokenException\"}}");
            return;
        }
        String q = String.valueOf(query.get("q")).toLowerCase(Locale.ROOT);
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String[]> user : USERS.entrySet()) {
            if (user.getKey().contains(q) || user.getValue()[2].toLowerCase(Locale.ROOT).contains(q)) {
                data.put(new JSONObject(Map.of("id", user.getValue()[0], "username", user.getKey(),
                        "full_name", user.getValue()[2], "profile_picture", "")));
            }
        }
        LoopbackHosts.send(ex, 200, "application/json", new JSONObject(Map.of("data", data)).toString());
    }
}

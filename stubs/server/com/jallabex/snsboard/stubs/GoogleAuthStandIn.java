/*
 * Stand-in for Google's OAuth 2.0 token service (a sign-in service, not rebuilt here), on loopback
 * as oauth2.googleapis.com, and for the bucket on storage.example that hands out the demo
 * customer's service-account key (bucket_demo/customerInfo/demo_Key.p12, a plain PKCS12 key
 * made for these stand-ins). The Google accounts are those of stubs/data/google/accounts.tsv.
 * /token takes a service account's signed JWT (jwt-bearer grant), checks its signature against
 * that account's key, its audience and expiry, and hands out an access token that it keeps.
 * identify() tells the other Google stand-ins whose a bearer token is: a token handed out here,
 * or a Play-services token (stubs/java GoogleAuthUtil) of an account listed here.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import org.json.JSONObject;

public final class GoogleAuthStandIn {
    static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
    private static final String KEY_PATH = "/bucket_demo/customerInfo/demo_Key.p12";
    /** email -> {display name, picture file or "-", service-account key file or "-"} */
    private static final Map<String, String[]> ACCOUNTS = new LinkedHashMap<>();
    /** access token -> service account */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static boolean started;

    private GoogleAuthStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        for (String line : Files.readAllLines(data("accounts.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (cells.length == 4 && !line.startsWith("#")) {
                ACCOUNTS.put(cells[0], new String[] {cells[1], cells[2], cells[3]});
            }
        }
        LoopbackHosts.route("oauth2.googleapis.com", "/token", handler(GoogleAuthStandIn::token));
        LoopbackHosts.route("storage.example", KEY_PATH, handler(ex -> sendBytes(ex, 200, "application/x-pkcs12",
                Files.readAllBytes(new File(LoopbackHosts.stubsDir(), "data/storage.example" + KEY_PATH).toPath()))));
    }

    /** A file under stubs/data/google. */
    static File data(String path) {
        return new File(LoopbackHosts.stubsDir(), "data/google/" + path);
    }

    /** {display name, picture file or "-", key file or "-"}, or null for an unknown account. */
    static String[] account(String email) {
        return ACCOUNTS.get(email);
    }

    static Iterable<String> accounts() {
        return ACCOUNTS.keySet();
    }

    /** The account the request's bearer token stands for, or null. */
    static String identify(HttpExchange ex) {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (!auth.startsWith("Bearer ")) return null;
        String token = auth.substring(7).trim();
        if (TOKENS.containsKey(token)) return TOKENS.get(token);
        if (!token.startsWith("ya29.loopback-") || token.lastIndexOf('.') < 14) return null;
        try {
            String email = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf('.') + 1)), StandardCharsets.UTF_8);
            return ACCOUNTS.containsKey(email) ? email : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** jwt-bearer grant: a service account's RS256 assertion for this token URL. */
    private static void token(HttpExchange ex) throws Exception {
        Map<String, String> form = LoopbackHosts.params(LoopbackHosts.body(ex));
        String[] jwt = String.valueOf(form.get("assertion")).split("\\.");
        String email = null;
        try {
            if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || jwt.length != 3) {
                throw new IllegalArgumentException("not a jwt-bearer grant");
            }
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8));
            String[] account = ACCOUNTS.get(claims.optString("iss"));
            if (account == null) { // not one of these accounts: the cloud storage's own service account
                CloudStorageStandIn.token(ex, form);
                return;
            }
            if (account == null || "-".equals(account[2])) throw new IllegalArgumentException("unknown service account");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(data(account[2]))) {
                keys.load(in, "notasecret".toCharArray());
            }
            Signature rs256 = Signature.getInstance("SHA256withRSA");
            rs256.initVerify(keys.getCertificate("privatekey").getPublicKey());
            rs256.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII));
            if (!rs256.verify(Base64.getUrlDecoder().decode(jwt[2]))) throw new IllegalArgumentException("Invalid JWT Signature.");
            if (!TOKEN_URL.equals(claims.optString("aud")) || claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
                throw new IllegalArgumentException("Invalid JWT: Token must be a short-lived token and in a reasonable timeframe");
            }
            email = claims.getString("iss");
        } catch (Exception e) {
            LoopbackHosts.send(ex, 400, "application/json",
                    new JSONObject(Map.of("error", "invalid_grant", "error_description", String.valueOf(e.getMessage()))).toString());
            return;
        }
        String token = "ya29.c.loopback-" + UUID.randomUUID();
        TOKENS.put(token, email);
        LoopbackHosts.send(ex, 200, "application/json",
                new JSONObject(Map.of("access_token", token, "token_type", "Bearer", "expires_in", 3600)).toString());
    }

    /** Google's JSON error body. */
    static void sendError(HttpExchange ex, int status, String reason, String message) throws Exception {
        JSONObject error = new JSONObject(Map.of("code", status, "message", message));
        error.put("errors", new org.json.JSONArray().put(new JSONObject(Map.of("domain", "global", "reason", reason, "message", message))));
        LoopbackHosts.send(ex, status, "application/json", new JSONObject(Map.of("error", error)).toString());
    }

    /** A handler that may throw (org.json's JSONException is checked on Android). */
    interface CheckedHandler {
        void handle(HttpExchange ex) throws Exception;
    }

    static HttpHandler handler(CheckedHandler handler) {
        return ex -> {
            try {
                handler.handle(ex);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e); // answered 500 by LoopbackHosts
            }
        };
    }

    /** The request body, unzipped where the Google client gzipped it. */
    static byte[] bytes(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex), StandardCharsets.UTF_8);
    }

    static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

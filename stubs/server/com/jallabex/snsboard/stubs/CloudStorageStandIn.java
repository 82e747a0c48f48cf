/*
 * Stand-in for Google Cloud Storage and Google's OAuth 2.0 token service (outside servers), on
 * loopback as oauth2.googleapis.com, storage.googleapis.com, commondatastorage.googleapis.com and
 * storage.example. It keeps the objects uploaded to it (bytes and content type, by bucket and
 * name) and the access tokens it handed out:
 *   POST oauth2 /token: a service account's signed JWT (RS256) -> access token; only the key of
 *        src/main/assets/snsboardcloud_Key.p12 and the customers' keys it keeps (*_Key.p12) are
 *        accepted.
 *   POST storage /upload/storage/v1/b/<bucket>/o (multipart/related: JSON metadata + bytes) and
 *        DELETE storage /storage/v1/b/<bucket>/o/<name>: need a token it handed out.
 *   GET/HEAD <host>/<bucket>/<name>: the object, or 404 (a bearer token, if sent, must be valid).
 * It starts with the objects under stubs/data/cloud-storage/<bucket>/<name>: the YouFrame cloud
 * downloader's customer "stbs" (its CustomerInfo.xml, service-account key and GroupInfo.xml).
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStorageStandIn {
    /** "bucket/name" -> {content type, bytes} */
    private static final Map<String, Object[]> OBJECTS = new ConcurrentHashMap<>();
    /**
     * Tokens stay valid here until the process exits, unlike Google, where an access token stops
     * working once its expires_in time has passed.
     */
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final List<PublicKey> SERVICE_ACCOUNT_KEYS = new ArrayList<>();
    private static boolean started;

    private CloudStorageStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        SERVICE_ACCOUNT_KEYS.add(serviceAccountKey(Files.readAllBytes(new File(LoopbackHosts.stubsDir(), "../src/main/assets/snsboardcloud_Key.p12").toPath())));
        Path data = new File(LoopbackHosts.stubsDir(), "data/cloud-storage").toPath();
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                byte[] bytes = Files.readAllBytes(file);
                boolean key = file.toString().endsWith("_Key.p12");
                put(data.relativize(file).toString().replace(File.separatorChar, '/'), key ? "application/x-pkcs12" : "application/xml", bytes);
                if (key) SERVICE_ACCOUNT_KEYS.add(serviceAccountKey(bytes));
            }
        }
        LoopbackHosts.route("oauth2.googleapis.com", "/token", CloudStorageStandIn::token);
        LoopbackHosts.route("storage.googleapis.com", "/upload/storage/v1/b/", CloudStorageStandIn::upload);
        LoopbackHosts.route("storage.googleapis.com", "/storage/v1/b/", CloudStorageStandIn::delete);
        LoopbackHosts.route("commondatastorage.googleapis.com", "/", CloudStorageStandIn::download);
        LoopbackHosts.route("storage.example", "/", CloudStorageStandIn::download);
    }

    private static PublicKey serviceAccountKey(byte[] p12) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new ByteArrayInputStream(p12), "notasecret".toCharArray());
        return keys.getCertificate("privatekey").getPublicKey();
    }

    /** The object at "bucket/name", or null. */
    static byte[] get(String path) {
        Object[] object = OBJECTS.get(path);
        return object == null ? null : (byte[]) object[1];
    }

    static void put(String path, String type, byte[] bytes) {
        OBJECTS.put(path, new Object[] {type, bytes});
    }

    private static void token(HttpExchange ex) throws IOException {
        token(ex, LoopbackHosts.params(LoopbackHosts.body(ex)));
    }

    /** The grant of the app's snsboardcloud service account (GoogleAuthStandIn, which answers the token URL, hands it on). */
    static void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String[] jwt = String.valueOf(form.get("assertion")).split("\\.");
        try {
            boolean signed = false;
            for (PublicKey key : SERVICE_ACCOUNT_KEYS) {
                Signature rs256 = Signature.getInstance("SHA256withRSA");
                rs256.initVerify(key);
                rs256.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII));
                signed |= rs256.verify(Base64.getUrlDecoder().decode(jwt[2]));
            }
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8));
            // Only the grant type, the signature and the expiry are checked in this stub; Google's
            // token endpoint also rejects an assertion whose aud claim is not its token URL.
            if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type"))
                    || !signed
                    || claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
                throw new IllegalArgumentException("Invalid JWT Signature.");
            }
        } catch (Exception e) {
            LoopbackHosts.send(ex, 400, "application/json",
                    new JSONObject(Map.of("error", "invalid_grant", "error_description", String.valueOf(e.getMessage()))).toString());
            return;
        }
        String token = "ya29.storage-" + UUID.randomUUID();
        TOKENS.add(token);
        LoopbackHosts.send(ex, 200, "application/json",
                new JSONObject(Map.of("access_token", token, "token_type", "Bearer", "expires_in", 3600)).toString());
    }

    /** null: no bearer token sent; else whether it is one handed out here. */
    private static Boolean tokenValid(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) return null;
        return TOKENS.contains(auth.replaceFirst("^Bearer ", ""));
    }

    private static void unauthorized(HttpExchange ex) throws IOException {
        LoopbackHosts.send(ex, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
    }

    private static void upload(HttpExchange ex) throws IOException {
        if (!Boolean.TRUE.equals(tokenValid(ex))) {
            unauthorized(ex);
            return;
        }
        // /upload/storage/v1/b/<bucket>/o
        String bucket = ex.getRequestURI().getPath().split("/")[5];
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[][] parts = multipart(body, boundary.getBytes(StandardCharsets.US_ASCII));
        if (parts.length < 2) {
            LoopbackHosts.send(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"multipart body with metadata and media expected\"}}");
            return;
        }
        String name;
        try {
            name = new JSONObject(new String(partBody(parts[0]), StandardCharsets.UTF_8)).getString("name");
        } catch (JSONException e) {
            LoopbackHosts.send(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"object name expected\"}}");
            return;
        }
        String type = partHeaders(parts[1]).replaceFirst("(?is).*content-type:\\s*([^\r\n]+).*", "$1").trim();
        byte[] media = partBody(parts[1]);
        put(bucket + "/" + name, type, media);
        // The reply carries only a few of the object fields that Cloud Storage returns, with no
        // id, generation or hashes.
        LoopbackHosts.send(ex, 200, "application/json", new JSONObject(Map.of("kind", "storage#object",
                "bucket", bucket, "name", name, "contentType", type, "size", String.valueOf(media.length))).toString());
    }

    private static void delete(HttpExchange ex) throws IOException {
        if (!Boolean.TRUE.equals(tokenValid(ex))) {
            unauthorized(ex);
            return;
        }
        // /storage/v1/b/<bucket>/o/<name, URL-encoded>
        String[] path = ex.getRequestURI().getRawPath().split("/", 7);
        String key = path[4] + "/" + URLDecoder.decode(path.length > 6 ? path[6] : "", StandardCharsets.UTF_8);
        // Any method other than DELETE gets 404 here, whereas Cloud Storage's JSON API answers a
        // GET on this path with the object's metadata.
        if (!"DELETE".equals(ex.getRequestMethod()) || OBJECTS.remove(key) == null) {
            LoopbackHosts.send(ex, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"No such object: " + key + "\"}}");
            return;
        }
        LoopbackHosts.send(ex, 204, "application/json", "");
    }

    private static void download(HttpExchange ex) throws IOException {
        if (Boolean.FALSE.equals(tokenValid(ex))) {
            unauthorized(ex);
            return;
        }
        // Without an Authorization header, any stored object is served, and a valid token reaches
        // every bucket; Cloud Storage refuses anonymous reads of objects that are not public and
        // checks the caller's permissions.
        Object[] object = OBJECTS.get(ex.getRequestURI().getPath().substring(1));
        if (object == null) {
            LoopbackHosts.send(ex, 404, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><Error><Code>NoSuchKey</Code></Error>");
            return;
        }
        byte[] bytes = (byte[]) object[1];
        ex.getResponseHeaders().set("Content-Type", (String) object[0]);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts between the boundary lines, each still with its headers. */
    private static byte[][] multipart(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int from = start + boundary.length;
            int next = indexOf(body, boundary, from);
            if (next < 0) break;
            // the part runs from after the boundary's line break to before the next one's
            parts.add(Arrays.copyOfRange(body, from + 2, next - 2));
            start = next;
        }
        return parts.toArray(new byte[0][]);
    }

    private static String partHeaders(byte[] part) {
        int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        return new String(part, 0, Math.max(end, 0), StandardCharsets.UTF_8);
    }

    private static byte[] partBody(byte[] part) {
        int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        return end < 0 ? part : Arrays.copyOfRange(part, end + 4, part.length);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) continue outer;
            }
            return i;
        }
        return -1;
    }
}

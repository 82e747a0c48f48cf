/*
 * Stand-in for Google Drive (API v2, the calls GoogleDriveManager makes), on loopback as
 * www.googleapis.com (/drive/v2/, resumable uploads under /upload/drive/v2/), docs.google.com
 * (/uc?id=...&export=download) and lh3.googleusercontent.com (/d/<file id> thumbnails,
 * /a/<picture> account pictures from stubs/data/google/pictures). Each account's My Drive is
 * loaded once from stubs/data/google/drive/<account>/ (folders and files; a loaded file's or
 * folder's id is its name without extension) and then kept here: inserts, uploads, copies,
 * moves, renames, trash and sharing change it. Requests need a bearer token that
 * GoogleAuthStandIn knows.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GoogleDriveStandIn {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern IN_PARENTS = Pattern.compile("'([^']+)' in parents");
    private static final Pattern TRASHED = Pattern.compile("trashed = (true|false)");
    private static final Map<String, Item> FILES = new LinkedHashMap<>();
    /** resumable upload id -> the file's metadata */
    private static final Map<String, JSONObject> UPLOADS = new LinkedHashMap<>();
    private static boolean started;

    private static final class Item {
        String id, title, mimeType, description = "";
        List<String> parents = new ArrayList<>();
        boolean trashed;
        byte[] data;
        JSONArray permissions = new JSONArray();
    }

    private GoogleDriveStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        GoogleAuthStandIn.start();
        for (String email : GoogleAuthStandIn.accounts()) {
            load(GoogleAuthStandIn.data("drive/" + email), root(email).id);
        }
        // bodies are read before the state is locked
        LoopbackHosts.route("www.googleapis.com", "/drive/v2/", GoogleAuthStandIn.handler(ex -> api(ex, GoogleAuthStandIn.body(ex))));
        LoopbackHosts.route("www.googleapis.com", "/upload/drive/v2/files", GoogleAuthStandIn.handler(ex -> upload(ex, GoogleAuthStandIn.bytes(ex))));
        LoopbackHosts.route("docs.google.com", "/uc", GoogleAuthStandIn.handler(ex -> content(ex, LoopbackHosts.params(ex.getRequestURI().getRawQuery()).get("id"))));
        LoopbackHosts.route("lh3.googleusercontent.com", "/d/", GoogleAuthStandIn.handler(ex -> content(ex, ex.getRequestURI().getPath().substring(3))));
        LoopbackHosts.route("lh3.googleusercontent.com", "/a/", GoogleAuthStandIn.handler(ex -> {
            File picture = GoogleAuthStandIn.data("pictures/" + new File(ex.getRequestURI().getPath()).getName());
            if (picture.isFile()) {
                GoogleAuthStandIn.sendBytes(ex, 200, "image/png", Files.readAllBytes(picture.toPath()));
            } else {
                LoopbackHosts.send(ex, 404, "text/plain", "Not Found");
            }
        }));
    }

    private static void load(File dir, String parent) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            Item item = add(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, name, parent);
            if (child.isDirectory()) {
                item.mimeType = FOLDER;
                load(child, item.id);
            } else {
                item.data = Files.readAllBytes(child.toPath());
                item.mimeType = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            }
        }
    }

    private static Item add(String id, String title, String parent) {
        Item item = new Item();
        item.id = id;
        item.title = title;
        // Items start as folders, so a files.insert body or resumable upload metadata without
        // mimeType leaves a folder here; Drive gives such a file a non-folder type instead.
        item.mimeType = FOLDER;
        if (parent != null) item.parents.add(parent);
        FILES.put(id, item);
        return item;
    }

    /** The account's My Drive folder. */
    private static Item root(String email) {
        String id = "root-" + email.replaceAll("[^A-Za-z0-9]", "-");
        Item root = FILES.get(id);
        return root != null ? root : add(id, "My Drive", null);
    }

    private static synchronized void api(HttpExchange ex, String body) throws Exception {
        String who = GoogleAuthStandIn.identify(ex);
        if (who == null) {
            GoogleAuthStandIn.sendError(ex, 401, "authError", "Invalid Credentials");
            return;
        }
        String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override") != null
                ? ex.getRequestHeaders().getFirst("X-HTTP-Method-Override") : ex.getRequestMethod();
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        String[] path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(10).split("/");
        if (path[0].equals("about")) {
            String[] account = GoogleAuthStandIn.account(who);
            JSONObject user = new JSONObject().put("displayName", account[0]).put("emailAddress", who);
            if (!"-".equals(account[1])) user.put("picture", new JSONObject().put("url", "https://lh3.googleusercontent.com/a/" + account[1]));
            send(ex, new JSONObject().put("kind", "drive#about").put("name", account[0]).put("rootFolderId", root(who).id).put("user", user));
            return;
        }
        if (!path[0].equals("files")) {
            GoogleAuthStandIn.sendError(ex, 404, "notFound", "Not Found");
        } else if (path.length == 1 && method.equals("GET")) {
            list(ex, String.valueOf(query.get("q")));
        } else if (path.length == 1 && method.equals("POST")) {
            Item item = add(newId(), "Untitled", null);
            merge(item, object(body), root(who));
            send(ex, json(item));
        } else if (FILES.get(path[1]) == null) {
            GoogleAuthStandIn.sendError(ex, 404, "notFound", "File not found: " + path[1]);
        } else {
            Item item = FILES.get(path[1]);
            String action = path.length > 2 ? path[2] : "";
            if (action.equals("copy") && method.equals("POST")) {
                Item copy = add(newId(), item.title, null);
                copy.mimeType = item.mimeType;
                copy.data = item.data;
                copy.description = item.description;
                copy.parents.addAll(item.parents);
                merge(copy, object(body), root(who));
                send(ex, json(copy));
            } else if (action.equals("trash") && method.equals("POST")) {
                item.trashed = true;
                send(ex, json(item));
            } else if (action.equals("permissions") && method.equals("GET")) {
                send(ex, new JSONObject().put("kind", "drive#permissionList").put("items", item.permissions));
            } else if (action.equals("permissions") && method.equals("POST")) {
                // Every permission gets the id anyoneWithLink here, whatever its type or role;
                // Drive gives user, group and domain permissions ids of their own.
                JSONObject permission = new JSONObject(body).put("kind", "drive#permission").put("id", "anyoneWithLink");
                item.permissions.put(permission);
                send(ex, permission);
            } else if (action.isEmpty() && method.equals("GET")) {
                if ("media".equals(query.get("alt"))) {
                    content(ex, item.id);
                } else {
                    send(ex, json(item));
                }
            } else if (action.isEmpty() && (method.equals("PUT") || method.equals("PATCH"))) {
                merge(item, object(body), root(who));
                for (String id : String.valueOf(query.get("removeParents")).split(",")) item.parents.remove(id);
                for (String id : String.valueOf(query.get("addParents")).split(",")) {
                    // Unknown ids in addParents are skipped here without an error; Drive rejects a
                    // parent it cannot find.
                    if (FILES.containsKey(id) && !item.parents.contains(id)) item.parents.add(id);
                }
                send(ex, json(item));
            } else {
                GoogleAuthStandIn.sendError(ex, 400, "badRequest", "Bad Request");
            }
        }
    }

    /** q as GoogleDriveManager writes it: "'<folder id>' in parents and trashed = false". */
    private static void list(HttpExchange ex, String q) throws Exception {
        Matcher parent = IN_PARENTS.matcher(q);
        Matcher trashed = TRASHED.matcher(q);
        // Only the exact form "'<id>' in parents and trashed = <bool>" passes here; any other
        // term, order or operator of Drive's query language gives 400.
        if (!parent.find() || !trashed.find() || !q.equals(parent.group() + " and " + trashed.group())) {
            GoogleAuthStandIn.sendError(ex, 400, "invalid", "Invalid query: " + q);
            return;
        }
        JSONArray items = new JSONArray();
        for (Item item : FILES.values()) {
            if (item.parents.contains(parent.group(1)) && item.trashed == Boolean.parseBoolean(trashed.group(1))) {
                items.put(json(item));
            }
        }
        // All matches come back in one list with no nextPageToken; Drive pages file lists.
        send(ex, new JSONObject().put("kind", "drive#fileList").put("items", items));
    }

    /** Sets the fields of a files.insert/copy/update/patch body; no parents given: My Drive. */
    private static void merge(Item item, JSONObject body, Item root) throws Exception {
        item.title = body.optString("title", item.title);
        item.mimeType = body.optString("mimeType", item.mimeType);
        item.description = body.optString("description", item.description);
        JSONArray parents = body.optJSONArray("parents");
        if (parents != null) {
            item.parents.clear();
            for (int i = 0; i < parents.length(); i++) item.parents.add(parents.getJSONObject(i).getString("id"));
        }
        if (item.parents.isEmpty()) item.parents.add(root.id);
    }

    /** Resumable upload: POST the metadata, then PUT the bytes to the session's Location. */
    private static synchronized void upload(HttpExchange ex, byte[] body) throws Exception {
        String who = GoogleAuthStandIn.identify(ex);
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        if (who == null) {
            GoogleAuthStandIn.sendError(ex, 401, "authError", "Invalid Credentials");
        } else if (ex.getRequestMethod().equals("POST") && "resumable".equals(query.get("uploadType"))) {
            String session = UUID.randomUUID().toString();
            UPLOADS.put(session, object(new String(body, StandardCharsets.UTF_8)));
            ex.getResponseHeaders().set("Location", "https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable&upload_id=" + session);
            LoopbackHosts.send(ex, 200, "text/plain", "");
        } else if (ex.getRequestMethod().equals("PUT") && UPLOADS.containsKey(query.get("upload_id"))) {
            Item item = add(newId(), "Untitled", null);
            merge(item, UPLOADS.remove(query.get("upload_id")), root(who));
            item.data = body;
            send(ex, json(item));
        } else {
            GoogleAuthStandIn.sendError(ex, 400, "badRequest", "Bad Request");
        }
    }

    /** A file's bytes (downloads and thumbnails). */
    private static synchronized void content(HttpExchange ex, String id) throws Exception {
        Item item = id == null ? null : FILES.get(id);
        if (item == null || item.data == null) {
            LoopbackHosts.send(ex, 404, "text/plain", "Not Found");
        } else {
            GoogleAuthStandIn.sendBytes(ex, 200, item.mimeType, item.data);
        }
    }

    private static JSONObject json(Item item) throws Exception {
        JSONObject file = new JSONObject().put("kind", "drive#file").put("id", item.id).put("title", item.title)
                .put("mimeType", item.mimeType).put("description", item.description)
                .put("labels", new JSONObject().put("trashed", item.trashed));
        JSONArray parents = new JSONArray();
        for (String id : item.parents) {
            parents.put(new JSONObject().put("kind", "drive#parentReference").put("id", id).put("isRoot", id.startsWith("root-")));
        }
        file.put("parents", parents);
        if (item.data != null) {
            file.put("fileSize", String.valueOf(item.data.length));
            file.put("downloadUrl", "https://docs.google.com/uc?id=" + item.id + "&export=download");
        }
        // PNG: width and height are the first fields of the IHDR chunk
        if (item.data != null && item.mimeType.equals("image/png") && item.data.length > 24) {
            file.put("thumbnailLink", "https://lh3.googleusercontent.com/d/" + item.id);
            file.put("imageMediaMetadata", new JSONObject().put("width", readInt(item.data, 16)).put("height", readInt(item.data, 20)));
        }
        return file;
    }

    private static String newId() {
        return "f" + UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject object(String body) throws Exception {
        return new JSONObject(body.isEmpty() ? "{}" : body);
    }

    private static int readInt(byte[] data, int at) {
        return ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16) | ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
    }

    private static void send(HttpExchange ex, JSONObject json) throws Exception {
        LoopbackHosts.send(ex, 200, "application/json", json.toString());
    }
}

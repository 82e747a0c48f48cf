/*
 * Stand-in for the YouTube data feeds (gdata.youtube.com /feeds/api, Atom, version 2), on loopback
 * over HTTP, with its own channels, playlists and videos: channel search (channels?q=), a user's
 * playlists a page at a time (start-index, max-results), a playlist's videos and a user's uploads.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves Atom feeds for loopback requests under /feeds/api/ from fixed in-memory channels and
 * playlists: feed splits the path after that prefix and answers channel search, a paged list of a
 * user's playlists, or generated videos for a playlist or a user's uploads, and any other path
 * gets 404.
 */
public final class YouTubeStandIn {
    /** user id -> {name, channel title} */
    private static final Map<String, String[]> CHANNELS = new LinkedHashMap<>();
    /** user id -> its playlists {id, title} */
    private static final Map<String, List<String[]>> PLAYLISTS = new LinkedHashMap<>();
    private static boolean started;

    static {
        CHANNELS.put("UCboardDemo0000000000001", new String[] {"BoardDemo", "Board Demo"});
        CHANNELS.put("UCcafeTv000000000000002", new String[] {"CafeTV", "Cafe TV"});
        List<String[]> demo = new ArrayList<>();
        demo.add(new String[] {"PLboardSpring", "Spring promotion"});
        demo.add(new String[] {"PLboardMenu", "Menu videos"});
        demo.add(new String[] {"PLboardTour", "Store tour"});
        PLAYLISTS.put("UCboardDemo0000000000001", demo);
        List<String[]> cafe = new ArrayList<>();
        for (int i = 1; i <= 30; i++)
            cafe.add(new String[] {String.format(Locale.ROOT, "PLcafeEpisode%02d", i), "Cafe episode " + i});
        PLAYLISTS.put("UCcafeTv000000000000002", cafe);
    }

    private YouTubeStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        LoopbackHosts.route("gdata.youtube.com", "/feeds/api/", YouTubeStandIn::feed);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A playlist's (or a user's uploads') videos: three of its own, {id, title}. */
    private static List<String[]> videos(String id, String title) {
        List<String[]> out = new ArrayList<>();
        // Each playlist and uploads feed gets exactly three made-up videos here, unlike YouTube,
        // which lists the actual videos in that playlist or channel.
        for (int k = 1; k <= 3; k++)
            out.add(new String[] {id.substring(id.length() - 6) + "_v" + k, title + " #" + k});
        return out;
    }

    private static String[] playlist(String id) {
        for (List<String[]> list : PLAYLISTS.values())
            for (String[] p : list)
                if (p[0].equals(id)) return p;
        return null;
    }

    private static void feed(HttpExchange ex) throws IOException {
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        String[] path = ex.getRequestURI().getPath().substring("/feeds/api/".length()).split("/");
        StringBuilder entries = new StringBuilder();
        if (path[0].equals("channels")) {
            String q = String.valueOf(query.get("q")).toLowerCase(Locale.ROOT);
            for (Map.Entry<String, String[]> c : CHANNELS.entrySet()) {
                String[] v = c.getValue();
                if (v[0].toLowerCase(Locale.ROOT).contains(q) || v[1].toLowerCase(Locale.ROOT).contains(q))
                    entries.append("<entry><title>").append(esc(v[1])).append("</title><author><name>").append(esc(v[0]))
                            .append("</name><uri>http://gdata.youtube.com/feeds/api/users/").append(c.getKey())
                            .append("</uri><yt:userId>").append(c.getKey()).append("</yt:userId></author></entry>");
            }
        } else if (path[0].equals("users") && path.length == 3 && CHANNELS.containsKey(path[1]) && path[2].equals("playlists")) {
            List<String[]> list = PLAYLISTS.get(path[1]);
            int start = query.get("start-index") == null ? 1 : Integer.parseInt(query.get("start-index"));
            int max = query.get("max-results") == null ? 25 : Integer.parseInt(query.get("max-results"));
            for (int i = start - 1; i >= 0 && i < list.size() && i < start - 1 + max; i++)
                entries.append("<entry><title>").append(esc(list.get(i)[1])).append("</title><yt:playlistId>")
                        .append(list.get(i)[0]).append("</yt:playlistId><yt:countHint>3</yt:countHint></entry>");
        } else if ((path[0].equals("users") && path.length == 3 && CHANNELS.containsKey(path[1]) && path[2].equals("uploads"))
                || (path[0].equals("playlists") && path.length == 2 && playlist(path[1]) != null)) {
            String[] p = path[0].equals("users") ? new String[] {path[1], CHANNELS.get(path[1])[1] + " upload"} : playlist(path[1]);
            for (String[] v : videos(p[0], p[1]))
                entries.append("<entry><title>").append(esc(v[1])).append("</title><media:group><media:thumbnail url=\"")
                        .append("https://i.ytimg.com/vi/").append(v[0]).append("/default.jpg\"/></media:group></entry>");
        } else {
            LoopbackHosts.send(ex, 404, "text/plain", "Not found: " + ex.getRequestURI().getPath());
            return;
        }
        LoopbackHosts.send(ex, 200, "application/atom+xml", "<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
                + " xmlns:yt='http://gdata.youtube.com/schemas/2007'><title>YouTube</title>" + entries + "</feed>");
    }
}

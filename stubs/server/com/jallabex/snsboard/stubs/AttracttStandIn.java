/*
 * Stand-in for Attractt's custom track service (www.attractt.com /custom/track), on loopback, with
 * its own accounts and their tracks: a request with the app's secret token and an account's e-mail
 * gets that account's tracks in the JSONP wrapper attracttCallback({...}) that AttracttManager
 * reads (code "200"); an unknown e-mail gets code "404" and no tracks.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AttracttStandIn {
    /** account e-mail -> {track seq, name} */
    private static final Map<String, String[][]> TRACKS = Map.of(
            "cafe.owner@example.com", new String[][] {{"301", "Morning beans"}, {"302", "Latte art week"}},
            "board@example.com", new String[][] {{"410", "Shop window"}});
    private static boolean started;

    private AttracttStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        LoopbackHosts.route("www.attractt.com", "/custom/track", AttracttStandIn::tracks);
    }

    private static void tracks(HttpExchange ex) throws IOException {
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        String[][] tracks = TRACKS.get(String.valueOf(query.get("email")));
        Map<String, Object> answer;
        if (query.get("secretToken") == null || query.get("secretToken").isEmpty()) {
            answer = Map.of("code", "401", "message", "secretToken is missing");
        } else if (tracks == null) {
            answer = Map.of("code", "404", "message", "no such account");
        } else {
            JSONArray data = new JSONArray();
            for (String[] track : tracks) data.put(new JSONObject(Map.of("track_seq", track[0], "name", track[1])));
            answer = Map.of("code", "200", "resultData", data);
        }
        LoopbackHosts.send(ex, 200, "application/javascript", "attracttCallback(" + new JSONObject(answer) + ")");
    }
}

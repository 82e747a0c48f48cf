/*
 * Stand-in for Weibo's user suggestions (api.weibo.com /2/search/suggestions/users.json), on
 * loopback, with its own users: the users whose screen name holds the keyword, at most count, for a
 * request that names its app key (source) or a token.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class WeiboStandIn {
    /** {uid, screen name, followers} */
    private static final Object[][] USERS = {
        {1900000001L, "画框咖啡", 5230},
        {1900000002L, "cafe_frame", 880},
        {1900000003L, "frame_board_cn", 12040},
        {1900000004L, "daily_cafe", 310},
    };
    private static boolean started;

    private WeiboStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        LoopbackHosts.route("api.weibo.com", "/2/search/suggestions/users.json", WeiboStandIn::suggestions);
    }

    private static void suggestions(HttpExchange ex) throws IOException {
        Map<String, String> query = LoopbackHosts.params(ex.getRequestURI().getRawQuery());
        if (query.get("source") == null && query.get("access_token") == null) {
            LoopbackHosts.send(ex, 403, "application/json", new JSONObject(Map.of("error", "source paramter(appkey) is missing",
                    "error_code", 10006, "request", ex.getRequestURI().getPath())).toString());
            return;
        }
        String q = String.valueOf(query.get("q")).toLowerCase(Locale.ROOT);
        int count = query.get("count") == null ? 10 : Integer.parseInt(query.get("count"));
        JSONArray users = new JSONArray();
        for (Object[] user : USERS) {
            if (users.length() < count && ((String) user[1]).toLowerCase(Locale.ROOT).contains(q))
                users.put(new JSONObject(Map.of("uid", user[0], "screen_name", user[1], "followers_count", user[2])));
        }
        LoopbackHosts.send(ex, 200, "application/json", users.toString());
    }
}

/*
 * Stand-in for Facebook's public profile and page addresses (www.facebook.com/<name>), on loopback,
 * with its own profiles and pages: the page of a known name carries the app link to the numeric
 * id (content="fb://profile/<id>"), as FacebookManager reads it; an unknown name gets the
 * not-found page.
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public final class FacebookStandIn {
    /** user or page name -> id */
    private static final Map<String, String> NAMES = Map.of(
            "jallabex.cafe", "100064212345678",
            "frame.owner", "100001987654321",
            "latteartboard", "100089000000042");
    private static boolean started;

    private FacebookStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        LoopbackHosts.route("www.facebook.com", "/", FacebookStandIn::profile);
    }

    private static void profile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1).toLowerCase(Locale.ROOT);
        String id = NAMES.get(name);
        if (id == null) {
            LoopbackHosts.send(ex, 404, "text/html", "<html><head><title>Page not found</title></head>"
                    + "<body>This content isn't available right now</body></html>");
            return;
        }
        LoopbackHosts.send(ex, 200, "text/html", "<html><head><title>" + name + "</title>\n"
                + "<meta property=\"al:android:url\" content=\"fb://profile/" + id + "\" />\n"
                + "<meta property=\"al:android:package\" content=\"com.facebook.katana\" />\n"
                + "</head><body>" + name + "</body></html>");
    }
}

/*
 * Stand-in for the partners' websocket relay (an outside server at ws://203.0.113.10:8080/ws),
 * on loopback at ws://127.0.0.1:8080/ws, with its push request at
 * http://runquery.example/server/RunQuery (POST cmd=requestGcmRelay). It keeps the registered
 * sessions: an editor registers with "YFCCCMD|NULL|701|<cloneId>|{...}" and is answered
 * "RTCCCMD|NULL|701|<cloneId>|{...}". A requestGcmRelay whose message "YFCCCMD:<cmd><cloneId>:<arg>"
 * names a registered session is carried out by the board, which reports back to that session
 * "YFCCCMD|<n>|<cmd>|<cloneId>|1" (started) and then "...|4" (done); one for a clone id that has no
 * session is refused (404). The partner boards it reaches are listed by customer code in
 * stubs/data/relay/boards.tsv: a command for another board (deviceId) of a listed customer is
 * answered "...|2" (device invalid).
 */
package com.jallabex.snsboard.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class WebSocketRelayStandIn {
    /** clone id -> its registered session */
    private static final Map<String, WebSocket> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger MESSAGE_ID = new AtomicInteger();
    private static boolean started;
    /** "customer code<TAB>board" of the partner boards it reaches */
    private static final List<String> BOARDS = new ArrayList<>();

    private WebSocketRelayStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        CountDownLatch listening = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 8080)) {
            @Override
            public void onStart() {
                listening.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                if (!"/ws".equals(handshake.getResourceDescriptor())) conn.close(1008, "no such path");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                String[] fields = message.split("\\|");
                if (fields.length >= 4 && fields[0].equals("YFCCCMD") && fields[2].equals("701")) {
                    SESSIONS.put(fields[3], conn);
                    conn.send("RTCCCMD|NULL|701|" + fields[3] + "|{\"resultCode\":\"200\",\"resultMsg\":\"\"}");
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                SESSIONS.values().remove(conn);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }
        };
        server.setReuseAddr(true);
        server.setDaemon(true);
        server.start();
        listening.await(10, TimeUnit.SECONDS);
        for (String line : Files.readAllLines(new File(LoopbackHosts.stubsDir(), "data/relay/boards.tsv").toPath())) {
            if (!line.startsWith("#")) BOARDS.add(line);
        }
        LoopbackHosts.route("runquery.example", "/server/RunQuery", WebSocketRelayStandIn::relay);
    }

    private static void relay(HttpExchange ex) throws IOException {
        Map<String, String> form = LoopbackHosts.params(LoopbackHosts.body(ex));
        String message = String.valueOf(form.get("message"));
        int colon = message.indexOf(':', 8);
        if (!"requestGcmRelay".equals(form.get("cmd")) || !message.startsWith("YFCCCMD:") || colon < 11) {
            LoopbackHosts.send(ex, 400, "text/plain", "bad relay request");
            return;
        }
        String cmd = message.substring(8, 11);
        String cloneId = message.substring(11, colon);
        WebSocket session = SESSIONS.get(cloneId);
        if (session == null || !session.isOpen()) {
            LoopbackHosts.send(ex, 404, "text/plain", "no session for " + cloneId);
            return;
        }
        String customer = form.get("customerCode") + "\t";
        String[] statuses = {"1", "4"};
        if (BOARDS.stream().anyMatch(b -> b.startsWith(customer)) && !BOARDS.contains(customer + form.get("deviceId"))) {
            statuses = new String[] {"2"};
        }
        for (String status : statuses) {
            session.send("YFCCCMD|" + MESSAGE_ID.incrementAndGet() + "|" + cmd + "|" + cloneId + "|" + status);
        }
        LoopbackHosts.send(ex, 200, "text/plain", "relayed");
    }
}

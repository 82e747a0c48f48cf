/*
 * Keeps one WebSocket connection to a relay server alive for this device and exchanges
 * pipe-delimited command frames over it, and also sends commands to other devices by HTTP form
 * posts. After a socket opens, an init frame carries the device ID, and only the server's matching
 * reply marks the link as connected. Every timer is posted on one main-looper Handler, which
 * shares the init and connected flags and the back-off counter with the socket callbacks.
 * ReconnectRunnable rebuilds the socket while no init reply has arrived. ConnectionCheckRunnable
 * re-sends the init frame every five minutes to confirm the link.
 */
package com.jallabex.snsboard.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.apache.http.message.BasicNameValuePair;

public class WebSocketManager {
    /**
     * Lazily created shared instance; creation is synchronized on the class so concurrent first
     * calls build only one manager.
     */
    private static WebSocketManager mInstance = null;
    public static WebSocketManager getInstance() {
        synchronized(WebSocketManager.class) {
            if (mInstance == null) {
                mInstance = new WebSocketManager();
            }
        }
        return mInstance;
    }

    /**
     * True between init() and uninit(); every scheduled runnable checks it, so pending timers do
     * nothing after uninit().
     */
    private boolean mbInited = false;
    private SnsBoardSingleton singleton = null;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private WebSocketClient mWebSocketClient;
    /**
     * Set only when the server answers the init frame, not when the socket opens; the reconnect
     * timer treats false as a dead link.
     */
    private boolean mbConnected = false;
    /**
     * URL used for every reconnect; replaced by init() and defaulted to WS_URL_SGKR.
     */
    private String mWsUrl = WS_URL_SGKR;
    private ReconnectRunnable mReconnectRunnable = new ReconnectRunnable();
    /**
     * Count of reconnect schedules since the last init reply; it drives the growing delay in
     * postDelayedReconnectRunnable().
     */
    private int mnBackOffCnt = 0;
    private Random _rand = new Random(System.currentTimeMillis());
    private ConnectionCheckRunnable mConnectionCheckRunnable = new ConnectionCheckRunnable();
    /**
     * Last numeric payload from a received 701, 702 or 721 command; it is public so other code can
     * poll it.
     */
    public int mnPartnerSheetUpdateStatus = 0;

    public WebSocketManager() {
        singleton = SnsBoardSingleton.getInstance();
    }

    /**
     * An empty URL falls back to the default. Any existing socket is closed before the new
     * connect, so calling init twice leaves one client.
     */
    public void init(String szLactoonUrl) {
        mbInited = true;

        mWsUrl = szLactoonUrl;
        if (YouFrameUtils.isEmpty(szLactoonUrl)) mWsUrl = WS_URL_SGKR;

        disconnectWebSocket();
        connectWebSocket(mWsUrl);
    }

    public void uninit() {
        // Cleared before the teardown so a timer already queued finds the manager uninitialised
        // and does nothing.
        mbInited = false;

        disconnectWebSocket();
        stopReconnectRunnable();
        stopConnectionCheckRunnable();
    }

    public static final String WS_SERVER_ADDRESS = "203.0.113.10";
    public static final String PREF_WS_SERVER_ADDRESS = "WebSocketServerAddress";
    public static final String WS_URL_SGKR = "ws://203.0.113.10:8080/ws";
    public static final String WS_RELAY_URL = "http://203.0.113.10/push/msg";
    public static final String CLOUD_CMD_PREFIX = "YFCCCMD:";
    public static final int CLOUD_CMD_PREFIX_LEN = 8;
    public static final int CLOUD_CMD_PF_UPDATE_SHEET = 701;
    public static final int CLOUD_CMD_PF_CHANGE_THEME = 702;
    public static final int CLOUD_CMD_PF_MONO_IOT_BTN = 721;

    /**
     * Builds a stable device ID: the cached "partnersId" preference if present, else "FPUC_" plus
     * the Wi-Fi or Ethernet MAC with colons removed. For example, AA:BB:CC:DD:EE:FF gives
     * FPUC_AABBCCDDEEFF. With no MAC, a random hex suffix is used. The result is cached only when
     * a Context exists, so without one a random ID can change on every call.
     */
    public String getCloneID() {
        String szID;
        Context context = singleton.getContext();
        if (context != null) {
            szID = YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "partnersId", "");
            if (!YouFrameUtils.isEmpty(szID)) {
                return szID;
            }
        }

        String macAddress = null;
        if (context != null) macAddress = YouFrameUtils.getMacAddress(context);
        if (YouFrameUtils.isEmpty(macAddress)) {
            macAddress = YouFrameUtils.getEthernetMacAddress();
        }
        if (!YouFrameUtils.isEmpty(macAddress)) {
            // Removes colons one at a time until indexOf finds none.
            while(true) {
                int index = macAddress.indexOf(":");
                if (index == -1) break;
                macAddress = macAddress.substring(0, index) + macAddress.substring(index+1);
            }
        }
        else {
            Random rand = new Random(System.currentTimeMillis());
            macAddress = String.format("ABCD00%06X", 0x1234 + rand.nextInt(0x1000000));
        }

        // Reached when the MAC held only colons and stripping left it empty.
        if (YouFrameUtils.isEmpty(macAddress)) {
            return null;
        }

        szID = "FPUC_" + macAddress;
        if (context != null) {
            YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "partnersId", szID);
        }
        return szID;
    }

    private void connectWebSocket(String szLactoonUrl) {
        if (YouFrameUtils.isEmpty(szLactoonUrl)) {
            return;
        }

        DebugLog.elog("connectWebSocket() " + szLactoonUrl);
        // the relay's fixed address is reached through the "SnsBoard" setting WebSocketServerAddress
        String uri = szLactoonUrl.replace(WS_SERVER_ADDRESS, YouFrameUtils.getSharedPreferencesStringValue(SnsBoardSingleton.getInstance().getContext(), "SnsBoard", PREF_WS_SERVER_ADDRESS, WS_SERVER_ADDRESS));
        try
        {
            // A fresh socket counts as disconnected until the init reply arrives in
            // onMessageWebSocket().
            mbConnected = false;
            URI url = new URI(uri);
            List<BasicNameValuePair> extraHeaders = Arrays.asList(
                    new BasicNameValuePair("Cookie", "session=abcd")
            );

            // Each callback from the client is routed into the manager's own handlers below.
            mWebSocketClient = new WebSocketClient(url, new WebSocketClient.Listener() {
                @Override
                public void onConnect() {
                    // Sends the init frame and arms the reconnect timer for 5 seconds. If the init
                    // reply does not arrive by then, ReconnectRunnable sees mbConnected still
                    // false and rebuilds the socket.
                    sendWebsocketInitMsg();

                    if (mHandler != null && mReconnectRunnable != null) {
                        mHandler.removeCallbacks(mReconnectRunnable);
                        mHandler.postDelayed(mReconnectRunnable, 5000);
                    }
                }

                @Override
                public void onMessage(String message) {
                    onMessageWebSocket(message);
                }

                @Override
                public void onMessage(byte[] data) {
                    // Binary frames are decoded with the platform charset and handled like text
                    // frames.
                    String szData = new String(data);
                    DebugLog.elog(String.format("!!!! Binary Message %s", szData));
                    onMessageWebSocket(szData);
                }

                @Override
                public void onDisconnect(int code, String reason) {
                    onDisconnectWebSocket(code, reason);
                }

                @Override
                public void onError(Exception error) {
                    onErrorWebSocket(error);
                }
            }, extraHeaders);
            mWebSocketClient.connect();
        }
        catch (URISyntaxException e) {
            DebugLog.elog("Websocket() connectWebSocket " + e.toString());
        }
        catch (Exception e) {
            DebugLog.elog("Websocket() connectWebSocket " + e.toString());
        }
    }

    private void disconnectWebSocket() {
        try {
            if (mWebSocketClient != null) {
                DebugLog.elog("disconnectWebSocket()");
                // The reference is dropped after disconnecting, so sendWebsocketMessage() becomes
                // a no-op until the next connect.
                mWebSocketClient.disconnect();
                mWebSocketClient = null;
            }
        }
        catch (Exception e) {
            DebugLog.elog("disconnectWebSocket() " + e.toString());
        }
        mbConnected = false;
    }

    /**
     * Handles one received frame. A non-"YFCCCMD" frame matters only when it is the init reply
     * "RTCCCMD|NULL|701|<id>". "YFCCCMD:" frames carry a 3-character command followed by a
     * payload. Other "YFCCCMD" frames are split on '|', and the last two command cases store their
     * payload as an integer in mnPartnerSheetUpdateStatus.
     */
    private void onMessageWebSocket(String szMessage) {
        DebugLog.elog("onMessageWebSocket() " + szMessage);
        try {
            String szCmd = "";
            String szRes = "";

            if (YouFrameUtils.isEmpty(szMessage)) return;
            if (!szMessage.startsWith("YFCCCMD")) {
                // The init reply resets the back-off, marks the link live and starts the
                // five-minute check.
                if (szMessage.startsWith("RTCCCMD|NULL|701|" + getCloneID())) {
                    DebugLog.elog("onMessageWebSocket() Received Init reply !!!!");
                    mnBackOffCnt = 0;
                    mbConnected = true;
                    startConnectionCheckRunnable();
                }
                return;
            }

            if (szMessage.startsWith(CLOUD_CMD_PREFIX)) {
                // Example: "YFCCCMD:701FPUC_X:key" gives szCmd "701" and szRes "FPUC_X:key". A
                // body of three characters or fewer is left whole in szCmd.
                szCmd = szMessage.substring(CLOUD_CMD_PREFIX_LEN);
                if (szCmd.length() > 3) {
                    szRes = szCmd.substring(3);
                    szCmd = szCmd.substring(0, 3);
                }
                DebugLog.elog("onMessageWebSocket() 111 " + szMessage + "," + szCmd + "," + szRes);
            }
            else {
                // StringTokenizer skips empty fields, so "a||b" yields two tokens and later fields
                // shift left.
                StringTokenizer tk = new StringTokenizer(szMessage, "|");
                ArrayList<String> al = new ArrayList<String>();
                while(tk.hasMoreTokens()) {
                    String szToken = tk.nextToken();
                    al.add(szToken);
                }
                //YFCCCMD | MessageId | command | virtualDeviceId | JSON
                String szId = al.size() > 1 ? al.get(1) : "NULL";
                szCmd = al.size() > 2 ? al.get(2) : "NULL";
                String szDevID = al.size() > 3 ? al.get(3) : "";
                szRes = al.size() > 4 ? al.get(4) : "";
                DebugLog.elog("onMessageWebSocket() 222 " + szMessage + "," + szCmd + "," + szRes);

                // Frames addressed to another device ID are dropped without acknowledgement.
                if (!szDevID.equalsIgnoreCase(getCloneID())) {
                    DebugLog.elog("onMessageWebSocket() Mismatch " + szDevID + " => " + getCloneID());
                    return;
                }

                // Acknowledge the command with a success result
                String szRsp = "RTCCCMD|" + szId + "|" + szCmd + "|" + szDevID + "|";
                // Example: for "YFCCCMD|17|702|FPUC_X|5" the reply is
                // RTCCCMD|17|702|FPUC_X|{"resultCode":"200","resultMsg":""}.
                szRsp += "{\"resultCode\":\"";
                szRsp += "200";
                szRsp += "\",\"resultMsg\":\"";
                szRsp += "\"}";
                sendWebsocketMessage(szRsp);
            }

            // All three known commands store the parsed payload in the same field; an unknown
            // command changes nothing.
            if (YouFrameUtils.getSafeInteger(szCmd) == CLOUD_CMD_PF_UPDATE_SHEET) {
                mnPartnerSheetUpdateStatus = YouFrameUtils.getSafeInteger(szRes);
            }
            else if (YouFrameUtils.getSafeInteger(szCmd) == CLOUD_CMD_PF_CHANGE_THEME) {
                mnPartnerSheetUpdateStatus = YouFrameUtils.getSafeInteger(szRes);
            }
            else if (YouFrameUtils.getSafeInteger(szCmd) == CLOUD_CMD_PF_MONO_IOT_BTN) {
                mnPartnerSheetUpdateStatus = YouFrameUtils.getSafeInteger(szRes);
            }
        }
        catch (Exception e) {
            DebugLog.elog("onMessageWebSocket() " + e.toString());
        }
    }

    /**
     * Both the disconnect and error paths mark the link down and schedule a backed-off reconnect.
     */
    private void onDisconnectWebSocket(int code, String reason) {
        DebugLog.elog("onDisconnectWebSocket() mbInited =" + mbInited + ",Code:" + code + ", Reason: " + reason);
        mbConnected = false;
        postDelayedReconnectRunnable();
    }

    private void onErrorWebSocket(Exception error) {
        DebugLog.elog("onErrorWebSocket() mbInited =" + mbInited + "," + error.toString());
        mbConnected = false;
        postDelayedReconnectRunnable();
    }

    /**
     * Silently drops the message when no client exists, for example after disconnectWebSocket().
     */
    private void sendWebsocketMessage(String szMessage) {
        DebugLog.elog("sendWebsocketMessage() " + szMessage);
        try {
            if (mWebSocketClient != null) {
                mWebSocketClient.send(szMessage);
            }
        }
        catch (Exception e) {
            DebugLog.elog("sendWebsocketMessage() " + e.toString());
        }
    }

    /**
     * Init frame in the form "YFCCCMD|NULL|701|<device id>|{"deviceIP":"<local IP>"}"; the
     * server's reply with the same ID sets mbConnected.
     */
    private void sendWebsocketInitMsg() {
        try {
            //최초연결시			YFCCCMD|NULL|701|기기고유아이디(for cloud)|{"deviceIP":"ip주소"} (※ json 영역에는 ip 주소 정보를 보낸다.)
            String szMsg = "YFCCCMD|NULL|701|" + getCloneID() + "|";
            szMsg += "{\"deviceIP\":\"";
            szMsg += getIpAddrString();
            szMsg += "\"}";
            sendWebsocketMessage(szMsg);
        }
        catch (Exception e) {
            DebugLog.elog("sendWebsocketInitMsg() " + e.toString());
        }
    }

    /**
     * Returns an empty string if the address lookup throws, so the init frame is still sent.
     */
    private String getIpAddrString() {
        String szIP="";
        try {
            szIP = YouFrameUtils.getLocalIpAddressString(1);
        }
        catch (Exception e) {
            DebugLog.elog("getIpAddrString() " + e.toString());
        }
        return szIP;
    }

    /**
     * Fires on the main looper; it rebuilds the socket only while initialised and still waiting
     * for an init reply.
     */
    private class ReconnectRunnable implements Runnable {
        @Override
        public void run() {
            DebugLog.elog("onReconnectRunnable() inited=" + mbInited + ",connected=" + mbConnected);
            if (mbInited && !mbConnected) {
                DebugLog.elog("onReconnectRunnable() => startReconnectRunnable()");
                startReconnectRunnable();
            }
        }
    }

    /**
     * Runs five minutes after an init reply. It clears mbConnected and re-sends the init frame,
     * then arms the 5-second reconnect timer. A fresh reply sets the flag again and restarts this
     * check; otherwise the reconnect fires.
     */
    private class ConnectionCheckRunnable implements Runnable {
        @Override
        public void run() {
            DebugLog.elog("onConnectionCheckRunnable() inited=" + mbInited + ",connected=" + mbConnected);
            if (mbInited && mbConnected) {
                if (mHandler != null && mReconnectRunnable != null) {
                    mHandler.removeCallbacks(mReconnectRunnable);
                }
                mbConnected = false;
                sendWebsocketInitMsg();

                if (mHandler != null && mReconnectRunnable != null) {
                    mHandler.removeCallbacks(mReconnectRunnable);
                    mHandler.postDelayed(mReconnectRunnable, 5000);
                }
            }
        }
    }

    /**
     * Stops the connection check, replaces the socket, and schedules the next attempt right away,
     * so retries continue with growing delays until an init reply arrives.
     */
    private void startReconnectRunnable() {
        try {
            DebugLog.elog("startReconnectRunnable() inited=" + mbInited);
            if (!mbInited) return;

            stopConnectionCheckRunnable();
            disconnectWebSocket();
            connectWebSocket(mWsUrl);
            postDelayedReconnectRunnable();
        }
        catch (Exception e) {
            DebugLog.elog("startReconnectRunnable() " + e.toString());
        }
    }

    private void stopReconnectRunnable() {
        if (mHandler != null && mReconnectRunnable != null) {
            mHandler.removeCallbacks(mReconnectRunnable);
        }
    }

    /**
     * Delay grows with each attempt and includes random jitter. Attempt 1 uses a 10 s limit and
     * waits 5–10 s. Attempt 2 uses 60 s and waits 30–60 s. Attempt 9 reaches 270 s. From attempt
     * 10 on, and if the product overflows to a negative value, the limit is clamped to 270 s.
     */
    private void postDelayedReconnectRunnable() {
        try {
            stopConnectionCheckRunnable();

            int limitsec = 10000;
            mnBackOffCnt++;
            if (mnBackOffCnt > 1) {
                limitsec = 30 * mnBackOffCnt * 1000;
            }
            if (limitsec < 5000 || limitsec > 270000) limitsec = 270000;
            // The wait is drawn from [limit/2, limit), which keeps many devices from reconnecting
            // at the same moment.
            int sleeptime = limitsec/2 + _rand.nextInt(limitsec/2);
            DebugLog.elog("postDelayedReconnectRunnable() => postDelayed(mReconnectRunnable) " + sleeptime);
            if (mHandler != null && mReconnectRunnable != null) {
                // Removing before posting keeps at most one reconnect queued.
                mHandler.removeCallbacks(mReconnectRunnable);
                mHandler.postDelayed(mReconnectRunnable, sleeptime);
            }
        }
        catch (Exception e) {
            DebugLog.elog("postDelayedReconnectRunnable() " + e.toString());
        }
    }

    /**
     * Replaces any pending check, so each init reply pushes the next check back by a full five
     * minutes.
     */
    private void startConnectionCheckRunnable() {
        DebugLog.elog("startConnectionCheckRunnable() inited=" + mbInited);
        if (!mbInited) return;

        if (mHandler != null && mConnectionCheckRunnable != null) {
            mHandler.removeCallbacks(mConnectionCheckRunnable);
            mHandler.postDelayed(mConnectionCheckRunnable, 5*60000);
        }
    }

    private void stopConnectionCheckRunnable() {
        if (mHandler != null && mConnectionCheckRunnable != null) {
            mHandler.removeCallbacks(mConnectionCheckRunnable);
        }
    }

    /**
     * Blocks on network I/O, so callers must not run it on the main thread. It returns false on
     * missing arguments or any non-200 result. ackey is not checked and is appended even when
     * null.
     */
    public boolean requestPartnerSheetUpdateOnThread(String apikey, String customerId, String ackey, String szLactoonUrl) {
        if (YouFrameUtils.isEmpty(apikey) || YouFrameUtils.isEmpty(customerId) || YouFrameUtils.isEmpty(szLactoonUrl)) return false;

        // Example message: "YFCCCMD:701FPUC_AABBCCDDEEFF:key", which is the same
        // prefix-plus-3-digit form that onMessageWebSocket() parses.
        String szCmdUrl = CLOUD_CMD_PREFIX + CLOUD_CMD_PF_UPDATE_SHEET + getCloneID() + ":" + ackey;
        int res = postToAppEngine(apikey, customerId, szCmdUrl, szLactoonUrl);
        DebugLog.elog("Partners postToAppEngine 999 " + res + "," + customerId + ", " + szCmdUrl);
        return res == 200;
    }

    public boolean requestPartnerThemeUpdateOnThread(String apikey, String customerId, String szLactoonUrl, int nThemeId) {
        if (YouFrameUtils.isEmpty(apikey) || YouFrameUtils.isEmpty(customerId) || YouFrameUtils.isEmpty(szLactoonUrl)) return false;

        String szCmdUrl = CLOUD_CMD_PREFIX + CLOUD_CMD_PF_CHANGE_THEME + getCloneID() + ":" + nThemeId;
        int res = postToAppEngine(apikey, customerId, szCmdUrl, szLactoonUrl);
        DebugLog.elog("Partners postToAppEngine 999 " + res + "," + customerId + ", " + szCmdUrl);
        return res == 200;
    }

    public boolean requestPartnerIotButtonOnThread(String apikey, String customerId, String szLactoonUrl, int nButtonId) {
        if (YouFrameUtils.isEmpty(apikey) || YouFrameUtils.isEmpty(customerId) || YouFrameUtils.isEmpty(szLactoonUrl)) return false;

        String szCmdUrl = CLOUD_CMD_PREFIX + CLOUD_CMD_PF_MONO_IOT_BTN + getCloneID() + ":" + nButtonId;
        int res = postToAppEngine(apikey, customerId, szCmdUrl, szLactoonUrl);
        DebugLog.elog("Partners postToAppEngine 999 " + res + "," + customerId + ", " + szCmdUrl);
        return res == 200;
    }

    /**
     * Returns the HTTP status, or 0 when the URL is malformed or the request fails before a
     * response code is read.
     */
    private int postToAppEngine(String apikey, String customerId, String szCmdUrl, String szLactoonUrl) {
        DebugLog.elog("Partners postToAppEngine 111 " + customerId + "," + szCmdUrl);
        // POST <url>server/RunQuery as application/x-www-form-urlencoded; returns the HTTP response code
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "requestGcmRelay");
        params.put("customerCode", apikey);
        params.put("deviceId", customerId);
        params.put("message", szCmdUrl);

        URL connectURL = null;
        try {
            // The path is appended directly, so szLactoonUrl must already end with '/'.
            connectURL = new URL(szLactoonUrl + "server/RunQuery");
        }
        catch (MalformedURLException e) {
            DebugLog.elog("Partners postToAppEngine.. Failed " + e.toString());
            return 0;
        }

        StringBuilder postDataBuilder = new StringBuilder();
        // HashMap order is unspecified, so the order of form fields can vary; the values are
        // URL-encoded and the keys are sent as written.
        Iterator<Map.Entry<String, String>> itr = params.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> next = itr.next();
            postDataBuilder.append(next.getKey()).append('=').append(URLEncoder.encode(next.getValue()));
            if (itr.hasNext()) {
                postDataBuilder.append('&');
            }
        }
        String query = postDataBuilder.toString();

        byte[] postData = query.getBytes();
        int postDataLength = postData.length;

        HttpURLConnection conn = null;
        OutputStream os = null;
        int nResponse = 0;
        boolean bSuccess = false;
        try {
            conn = (HttpURLConnection)connectURL.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming requires exactly postDataLength bytes to be written before
            // the response is read.
            conn.setFixedLengthStreamingMode(postDataLength);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Connection", "close");

            os = conn.getOutputStream();
            os.write(postData);
            nResponse = conn.getResponseCode();
            DebugLog.elog("Partners postToAppEngine 333 " + nResponse);
            bSuccess = true;
        }
        catch (IOException e) {
            DebugLog.elog("Partners postToAppEngine.. Failed 111 " + e.toString() + ", " + query);
        }
        catch (Exception e) {
            DebugLog.elog("Partners postToAppEngine.. Failed 222 " + e.toString() + ", " + query);
        }
        finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (os!=null) os.close();
            }
            catch (IOException e) {
                // A close failure only affects the log below; the status already read is still
                // returned.
                bSuccess = false;
                DebugLog.elog("Partners postToAppEngine.. Failed 333 " + e.toString() + ", " + query);
            }
        }

        if (bSuccess && nResponse != 200) {
            DebugLog.elog("Partners postToAppEngine.. Failed 444 error=" + nResponse);
        }
        return nResponse;
    }

    /**
     * Ignores its argument and always returns the default WebSocket URL.
     */
    private String parseWebSocketUrlThread(String szLactoonUrl) {
        return WS_URL_SGKR;
    }

}

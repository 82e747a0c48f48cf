/*
 * Stand-in for the photo frames on the LAN (devices, not rebuilt here): a FrameK (No.265) frame
 * and a YouFrame 3.0 frame, each on its own loopback address. Each frame
 * - has a Wi-Fi access point: the phone's scan (Robolectric's ShadowWifiManager) lists its SSID
 *   next to the home network, which is the phone's current connection, and a café network;
 * - answers the app's UDP discovery ([SGXP, 0x000A0001, 0] to 127.0.0.1:5098) with two datagrams,
 *   [SGXP, 0x000A0002, n] and n bytes of XML naming its address, TCP port and name (and viewer
 *   type), while the phone is on the frame's own access point or on the network the frame is on;
 * - speaks the frame's side of the TCP protocol, as the project's device side
 *   (youframe.network.SocketNoServerThread and its client threads) does: 12-byte SGXP header,
 *   then "N:payload" text; "1:<ms>" on connect and every 10 s, "3:<ms>" and once "64:<device
 *   info>" after the app's "2:", "66:<ack>" (0 refused, 1 applied, 2 applied with a new network)
 *   for "65:"/"67:", and "69:<device settings>" for "68".
 * It keeps every message it is sent and holds the settings applied to it. SocketNoServerThread
 * itself does not fit: it listens on every interface at a fixed port and neither applies nor
 * acknowledges what it is sent.
 */
package com.jallabex.snsboard.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.data.CommandType;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.shadows.ShadowWifiInfo;

public final class FrameStandIn {
    public static final String HOME_SSID = "HomeNetwork";
    public static final String CAFE_SSID = "CafeGuest";
    public static final FrameStandIn FRAMEK = new FrameStandIn("127.0.0.1", "FRAMEK-01A2B3C", "FrameK 01A2B3C", false);
    public static final FrameStandIn YF30 = new FrameStandIn("127.0.0.2", "YF30-0D4E5F6", "YouFrame 0D4E5F6", true);
    private static final FrameStandIn[] FRAMES = {FRAMEK, YF30};
    private static final String[] INFO_TAGS = {"device_id", "device_name", "remote_ctrl_id", "instagram_id",
            "ap_name", "ap_type", "viewer_type", "yf_ver", "sb_ver", "iw_ver"};
    private static final Pattern TAG = Pattern.compile("<([a-z_]+)>([^<]*)</\\1>");
    private static final int TO_APP = 0x001F0001;
    private static DatagramSocket discovery;
    private static volatile WifiManager phoneWifi;

    public final String ssid;
    private final String ip;
    private final String name;
    private final boolean yf30;
    /** every message the app sent, in order ("65:<xml>", "68", ...) */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private String devSettings;
    private ServerSocket server;

    private FrameStandIn(String ip, String ssid, String name, boolean yf30) {
        this.ip = ip;
        this.ssid = ssid;
        this.name = name;
        this.yf30 = yf30;
    }

    /** Both frames switched on with their factory settings; the phone on the home network. */
    public static synchronized void start(Context context) throws IOException {
        if (discovery == null) {
            discovery = new DatagramSocket(null);
            discovery.setReuseAddress(true);
            discovery.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5098));
            daemon(FrameStandIn::answerDiscovery);
        }
        phoneWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo current = ShadowWifiInfo.newInstance();
        shadowOf(current).setSSID(HOME_SSID);
        shadowOf(current).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(phoneWifi).setConnectionInfo(current);
        for (FrameStandIn frame : FRAMES) {
            frame.switchOff();
            frame.factoryReset();
            frame.switchOn();
        }
    }

    /** The setting the frame holds under an XML tag name of the protocol (device_name, ap_name, ...). */
    public synchronized String setting(String tag) {
        return settings.get(tag);
    }

    public synchronized void switchOn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName(ip));
        final ServerSocket listening = server;
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = listening.accept();
                    connections.add(socket);
                    daemon(() -> serve(socket));
                }
            } catch (IOException e) {
                // switched off
            }
        });
        updateRadio();
    }

    /** Powers the frame down: its access point leaves the air and its connections drop. */
    public synchronized void switchOff() throws IOException {
        if (server != null) server.close();
        server = null;
        for (Socket socket : connections) socket.close();
        connections.clear();
        updateRadio();
    }

    private synchronized void factoryReset() {
        received.clear();
        settings.clear();
        devSettings = null;
        settings.put("device_id", ssid.substring(ssid.indexOf('-') + 1));
        settings.put("device_name", name);
        settings.put("ap_name", HOME_SSID);
        settings.put("ap_type", "PSK");
        if (yf30) {
            settings.put("viewer_type", "0");
            settings.put("yf_ver", "3.0.2");
            settings.put("sb_ver", "2.05.0816");
            settings.put("iw_ver", "1.1.0");
        }
    }

    /** The phone's scan: the home and café networks and the access point of each frame that is on. */
    private static void updateRadio() {
        if (phoneWifi == null) return;
        List<ScanResult> air = new ArrayList<>();
        air.add(scanResult(HOME_SSID, "[WPA2-PSK-CCMP][ESS]"));
        air.add(scanResult(CAFE_SSID, "[ESS]"));
        for (FrameStandIn frame : FRAMES) {
            if (frame.server != null) air.add(scanResult(frame.ssid, "[WPA2-PSK-CCMP][ESS]"));
        }
        shadowOf(phoneWifi).setScanResults(air);
    }

    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = String.format("02:00:00:00:%02x:%02x", ssid.length(), ssid.charAt(0) & 0xff);
        result.capabilities = capabilities;
        result.level = -50;
        result.frequency = 2437;
        return result;
    }

    private static void answerDiscovery() {
        byte[] request = new byte[12];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                discovery.receive(packet);
                if (intAt(request, 0) != CommandType.FOURCC_NO || intAt(request, 4) != 0x000A0001) continue;
                String phoneSsid = String.valueOf(phoneWifi.getConnectionInfo().getSSID()).replace("\"", "");
                for (FrameStandIn frame : FRAMES) {
                    frame.answerDiscovery(phoneSsid, packet.getSocketAddress());
                }
            } catch (IOException e) {
                // a lost datagram: the app asks again
            }
        }
    }

    private synchronized void answerDiscovery(String phoneSsid, SocketAddress phone) throws IOException {
        if (server == null || !(phoneSsid.equals(ssid) || phoneSsid.equals(settings.get("ap_name")))) return;
        String xml = "<YouFrame><IPAddress>" + ip + "</IPAddress><Port>" + server.getLocalPort() + "</Port>"
                + "<device_name>" + YouFrameUtils.makeXmlString(settings.get("device_name")) + "</device_name>"
                + (yf30 ? "<viewer_type>" + settings.get("viewer_type") + "</viewer_type>" : "") + "</YouFrame>";
        byte[] payload = xml.getBytes(StandardCharsets.UTF_8);
        byte[] head = CommandType.makeNoCommand(0x000A0002, payload.length);
        discovery.send(new DatagramPacket(head, head.length, phone));
        discovery.send(new DatagramPacket(payload, payload.length, phone));
    }

    /** One connection of the app, served as the frame's client thread serves it. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(1000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            long syncStart = System.currentTimeMillis();
            boolean infoSent = false;
            send(out, "1:" + syncStart);
            while (true) {
                byte[] head = new byte[12];
                try {
                    in.readFully(head, 0, 1);
                } catch (SocketTimeoutException idle) {
                    if (System.currentTimeMillis() - syncStart >= 10000) {
                        syncStart = System.currentTimeMillis();
                        send(out, "1:" + syncStart);
                    }
                    continue;
                }
                long receivedAt = System.currentTimeMillis();
                in.readFully(head, 1, 11);
                byte[] payload = new byte[intAt(head, 8)];
                in.readFully(payload);
                if (intAt(head, 0) != CommandType.FOURCC_NO) return;
                String message = new String(payload, StandardCharsets.UTF_8);
                received.add(message);
                if (message.startsWith("2:")) {
                    send(out, "3:" + (receivedAt - syncStart - YouFrameUtils.getSafeLong(message.substring(2))));
                    if (!infoSent) send(out, "64:" + deviceInfo());
                    infoSent = true;
                } else if (message.startsWith("65:") || message.startsWith("67:")) {
                    send(out, "66:" + apply(message.substring(3)));
                } else if (message.equals("68")) {
                    send(out, "69:" + deviceSettings());
                }
            }
        } catch (IOException e) {
            // the app hung up or the frame was switched off
        } finally {
            connections.remove(socket);
        }
    }

    private synchronized String deviceInfo() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n");
        for (String tag : INFO_TAGS) {
            if (settings.containsKey(tag)) xml.append("\t<" + tag + ">" + YouFrameUtils.makeXmlString(settings.get(tag)) + "</" + tag + ">\n");
        }
        return xml.append("</YouFrame>").toString();
    }

    /** Keeps every value of the XML; 0 for what is no settings document, 2 when the network changes. */
    private synchronized int apply(String xml) {
        if (!xml.contains("<YouFrame")) return 0;
        String network = settings.get("ap_name");
        Matcher m = TAG.matcher(xml);
        while (m.find()) settings.put(m.group(1), YouFrameUtils.convertXmlString(m.group(2)));
        if (xml.contains("<device_item>")) devSettings = xml;
        return network.equals(settings.get("ap_name")) ? 1 : 2;
    }

    /** The device settings last applied, or the frame's own as a device_item document. */
    private synchronized String deviceSettings() {
        if (devSettings != null) return devSettings;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<YouFrame version=\"0.1\" xmlns:jallabex=\"http://ns.example/\">\n"
                + "<device_item>\n    <device_title>" + YouFrameUtils.makeXmlString(settings.get("device_name")) + "</device_title>\n"
                + "    <device_name>" + YouFrameUtils.makeXmlString(settings.get("device_name")) + "</device_name>\n"
                + "    <device_net_ssid>" + YouFrameUtils.makeXmlString(settings.get("ap_name")) + "</device_net_ssid>\n"
                + "    <device_viewer_type>" + YouFrameUtils.getSafeString(settings.get("viewer_type")) + "</device_viewer_type>\n"
                + "</device_item>\n</YouFrame>";
    }

    private static void send(DataOutputStream out, String message) throws IOException {
        byte[] payload = message.getBytes(StandardCharsets.UTF_8);
        out.write(CommandType.makeNoCommand(TO_APP, payload.length));
        out.write(payload);
        out.flush();
    }

    private static int intAt(byte[] bytes, int offset) {
        return YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(bytes, offset, 4));
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "frame-stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}

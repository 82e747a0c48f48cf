/*
 * Stand-in for the SNS cloud (the boards' device registry, an outside server) and for the boards
 * it reaches, on loopback as http://runquery.example/cloud/RunQuery (POST form, field cmd).
 * It keeps customers (remote control id -> editor's push id, purchase status, file version) and
 * devices, loaded from stubs/snscloud-devices.json; every device is reported unlicensed, and one
 * marked "connected" with a viewer status of the current time, as a device that just reported.
 * Device.sendMessage hands "SNSBCMD:<rcid>:<cmd><data>" to the device, which answers its owner's
 * editor with "SNSBREPLY:<deviceId>:<cmd><data>" through the push stand-in (GoogleCloudMessaging),
 * as the system would deliver a push: the broadcast to the GCM receiver, then the service it
 * starts. A device takes commands only from its owners; it fetches a setting file (201) from the
 * storage stand-in and answers only when the file is there, and puts its capture (303) or its
 * command log (419) there before answering "3".
 */
package com.jallabex.snsboard.stubs;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public final class SnsCloudStandIn {
    /** remote control id -> {regId, purchased, version} */
    private static final Map<String, Map<String, String>> CUSTOMERS = new ConcurrentHashMap<>();
    /** device id -> its registry row (getDeviceList's keys, remote_ctrl_ids, log) */
    private static final Map<String, JSONObject> DEVICES = new LinkedHashMap<>();
    private static boolean started;

    private SnsCloudStandIn() {}

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(
                new File(LoopbackHosts.stubsDir(), "snscloud-devices.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            device.put("log", "");
            DEVICES.put(device.getString("device_id"), device);
        }
        LoopbackHosts.route("runquery.example", "/cloud/RunQuery", SnsCloudStandIn::runQuery);
    }

    private static synchronized void runQuery(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            LoopbackHosts.send(ex, 500, "text/plain", e.toString());
        }
    }

    private static void answer(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> form = LoopbackHosts.params(LoopbackHosts.body(ex));
        String cmd = String.valueOf(form.get("cmd"));
        if (cmd.equals("getDeviceList")) {
            JSONArray data = new JSONArray();
            for (JSONObject device : DEVICES.values()) {
                if (isOwner(device, form.get("rcid"))) {
                    JSONObject row = new JSONObject(device.toString());
                    row.remove("remote_ctrl_ids");
                    row.remove("log");
                    row.put("licensed", "false");
                    // a connected device reported just now: MMddHHmm, a spare digit, its status digit
                    if (row.optBoolean("connected")) {
                        row.put("viewer_status", new SimpleDateFormat("MMddHHmm", Locale.US).format(new Date())
                                + "0" + row.getInt("viewer_status") % 10);
                    }
                    row.remove("connected");
                    data.put(row);
                }
            }
            LoopbackHosts.send(ex, 200, "application/json", new JSONObject().put("data", data).toString());
            return;
        }
        if (cmd.startsWith("Customer.")) {
            String rcid = form.get("remoteCtrlId");
            Map<String, String> customer = rcid == null ? null : CUSTOMERS.get(rcid);
            if (cmd.equals("Customer.addCustomer") && rcid != null) {
                CUSTOMERS.putIfAbsent(rcid, new ConcurrentHashMap<>(Map.of("regId", "", "purchased", "false", "version", "")));
                reply(ex, 200, cmd, rcid);
            } else if (customer == null) {
                reply(ex, 404, cmd, "no such customer: " + rcid);
            } else if (cmd.equals("Customer.getFileVersion")) {
                LoopbackHosts.send(ex, 200, "text/plain", customer.get("version"));
            } else if (set(customer, cmd, "Customer.setEditorGcmRegId", "regId", form.get("regId"))
                    || set(customer, cmd, "Customer.setAppPurchaseStatus", "purchased", form.get("status"))
                    || set(customer, cmd, "Customer.setFileVersion", "version", form.get("version"))) {
                reply(ex, 200, cmd, rcid);
            } else {
                reply(ex, 400, cmd, "unknown command");
            }
            return;
        }
        JSONObject device = DEVICES.get(String.valueOf(form.get("deviceId")));
        if (device == null) {
            reply(ex, 404, cmd, "no such device: " + form.get("deviceId"));
            return;
        }
        switch (cmd) {
            case "Device.setContentsInfo":
                device.put("setting_file_url", form.get("url")).put("contents_version", form.get("version"))
                        .put("contents_memo", form.get("memo"));
                break;
            case "Device.setDeviceName":
                device.put("device_name", form.get("name"));
                break;
            case "Device.setGroup":
                device.put("group", form.get("group"));
                break;
            case "Device.removeRemoteCtrlId":
                JSONArray owners = device.getJSONArray("remote_ctrl_ids");
                for (int i = owners.length() - 1; i >= 0; i--) {
                    if (owners.getString(i).equals(form.get("remoteCtrlId"))) owners.remove(i);
                }
                break;
            case "Device.sendMessage":
                onDeviceMessage(device, String.valueOf(form.get("message")));
                break;
            default:
                reply(ex, 400, cmd, "unknown command");
                return;
        }
        reply(ex, 200, cmd, device.getString("device_id"));
    }

    private static boolean set(Map<String, String> customer, String cmd, String name, String key, String value) {
        if (!cmd.equals(name) || value == null) return false;
        customer.put(key, value);
        return true;
    }

    private static boolean isOwner(JSONObject device, String rcid) throws JSONException {
        JSONArray owners = device.getJSONArray("remote_ctrl_ids");
        for (int i = 0; i < owners.length(); i++) {
            if (owners.getString(i).equals(rcid)) return true;
        }
        return false;
    }

    private static void reply(HttpExchange ex, int code, String cmd, String message) throws IOException, JSONException {
        LoopbackHosts.send(ex, code, "application/json", new JSONObject().put("code", code)
                .put("result", code == 200 ? 1 : 2).put("command", cmd).put("message", message).toString());
    }

    /** The device's side: SNSBCMD:<rcid>:<cmd><data>. */
    private static void onDeviceMessage(JSONObject device, String message) throws JSONException {
        String[] parts = message.split(":", 3);
        if (parts.length < 3 || !parts[0].equals("SNSBCMD") || parts[2].length() < 3
                || !isOwner(device, parts[1])) {
            return;
        }
        String id = device.getString("device_id");
        String cmd = parts[2].substring(0, 3);
        String data = parts[2].substring(3);
        device.put("log", device.getString("log") + cmd + data + "\n");
        switch (cmd) {
            case "110":
                device.put("volume", data);
                break;
            case "111":
                device.put("device_name", data);
                break;
            case "201":
                // the new setting file: answered once it could be fetched
                if (CloudStorageStandIn.get(data.replaceFirst("^https?://[^/]+/", "")) == null) return;
                break;
            case "303":
                BufferedImage screen = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = screen.createGraphics();
                g.setColor(new java.awt.Color(0x1E88E5));
                g.fillRect(0, 0, 160, 90);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(screen, "png", png);
                } catch (IOException e) {
                    return;
                }
                CloudStorageStandIn.put("snsboardcloud/Capture/" + id + "/capture.png", "image/png", png.toByteArray());
                data = "3";
                break;
            case "419":
                CloudStorageStandIn.put("snsboardcloud/SNSBoardLog/" + id + "/log.txt", "text/plain",
                        device.getString("log").getBytes(StandardCharsets.UTF_8));
                data = "3";
                break;
            default:
                break;
        }
        Map<String, String> owner = CUSTOMERS.get(parts[1]);
        if (owner != null) push(owner.get("regId"), "SNSBREPLY:" + id + ":" + cmd + data);
    }

    /** Delivers a push as the system would: the broadcast, then the services its receiver starts. */
    private static void push(String regId, String message) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (GoogleCloudMessaging.send(regId, message)) main.post(SnsCloudStandIn::startRequestedServices);
        });
    }

    private static void startRequestedServices() {
        Intent service;
        while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

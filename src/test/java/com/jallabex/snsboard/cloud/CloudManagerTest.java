package com.jallabex.snsboard.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFGroupDeviceManager;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SNS cloud jobs through CloudManager and CloudUploadManager, against the loopback stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {
    private static final String ACCOUNT = "owner@example.com";
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private final List<Integer> uploadMessages = new CopyOnWriteArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        tearDown(); // managers kept by an earlier test hold that test's application
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", ACCOUNT);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"snsboard.cardview.ACTION_GET_DEVICE_LIST_FINISHED",
                "snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY", "snsboard.cardview.ACTION_GET_DEVICE_LIST_FAILED",
                "snsboard.cardview.ACTION_GCM_REPLY", "snsboard.prefdevview.ACTION_CAPTURE_RESULT"}) {
            filter.addAction(action);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        SFGroupDeviceManager.getInstance().init(context);
        CloudManager.getInstance().init(context);
        // the phone's push id comes first, so the cloud has it before any command's reply
        waitUntil("push id", () -> !YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "GCMID", "").isEmpty());
    }

    /**
     * Waits (at most 5 s) for the push id of the app that a test leaves behind: registered later,
     * it would hand the cloud its id in the middle of the next test.
     */
    public static void awaitPushRegistration() throws Exception {
        Field instance = CloudManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        CloudManager cloud = (CloudManager) instance.get(null);
        if (cloud == null || !cloud.isInited()) return;
        Field app = CloudManager.class.getDeclaredField("mContext");
        app.setAccessible(true);
        Context context = (Context) app.get(cloud);
        for (int i = 0; i < 100 && YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "GCMID", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    /** The managers are singletons of the app; each test has a new Application. */
    @After
    public void tearDown() throws Exception {
        forgetCloud();
    }

    /** Forgets the cloud managers and the other singletons given, once the app's push id is in. */
    public static void forgetCloud(Class<?>... others) throws Exception {
        awaitPushRegistration();
        WebSocketManager.getInstance().uninit();
        List<Class<?>> managers = new ArrayList<>(List.of(CloudManager.class, WebSocketManager.class));
        managers.addAll(List.of(others));
        for (Class<?> manager : managers) {
            Field instance = manager.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper (its clock at twice real time) until done, at most 30 s. */
    public static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private Intent waitForBroadcast(String action) throws InterruptedException {
        waitUntil(action, () -> broadcasts.stream().anyMatch(i -> action.equals(i.getAction())));
        Intent intent = broadcasts.stream().filter(i -> action.equals(i.getAction())).findFirst().get();
        broadcasts.remove(intent);
        return intent;
    }

    private Intent waitForReply(int command) throws InterruptedException {
        for (;;) {
            Intent reply = waitForBroadcast("snsboard.cardview.ACTION_GCM_REPLY");
            if (reply.getIntExtra("command", 0) == command) return reply;
        }
    }

    private SFCardItemData device(String deviceId) {
        for (SFCardItemData data : SFGroupDeviceManager.getInstance().marDeviceData) {
            if (deviceId.equals(data.device_id)) return data;
        }
        throw new AssertionError("no device " + deviceId);
    }

    private void listDevices(String account) throws InterruptedException {
        broadcasts.clear();
        CloudManager.getInstance().requestDeviceList(account);
        waitForBroadcast("snsboard.cardview.ACTION_GET_DEVICE_LIST_FINISHED");
    }

    @Test
    public void deviceListOfTheAccountArrivesUnlicensedAndAnUnknownAccountIsEmpty() throws Exception {
        listDevices(ACCOUNT);
        assertEquals("Lobby board", device("SB-1001").title);
        assertEquals("Lobby", device("SB-1001").group);
        assertEquals("Cafe menu", device("SB-1002").title);
        assertTrue(device("SB-1002").no_group);
        assertFalse(device("SB-1001").licensed);
        assertFalse(device("SB-1002").licensed);
        assertEquals(3, SFGroupDeviceManager.getInstance().marDeviceData.size());

        // another account: the screens switch MailAccount first
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", "nobody@example.com");
        CloudManager.getInstance().requestDeviceList("nobody@example.com");
        waitForBroadcast("snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY");
    }

    @Test
    public void settingsFileWithItsFontAndImageUploadsAndReadsBack() throws Exception {
        SnsBoardSingleton.getInstance().mContentsVersion = "1.00.1217";
        File dir = new File(context.getFilesDir(), "FramePartners");
        dir.mkdirs();
        String[][] files = {{"settings.xml", "<YouFrame version=\"0.1\"><page/></YouFrame>"},
                {"Board Font.ttf", "font bytes"}, {"photo.png", "image bytes"}};
        ArrayList<String> paths = new ArrayList<>();
        for (String[] file : files) {
            File f = new File(dir, file[0]);
            Files.write(f.toPath(), file[1].getBytes(StandardCharsets.UTF_8));
            paths.add(f.getPath());
        }
        CloudUploadManager mgr = uploader();
        assertTrue(mgr.startCloudUpload(ACCOUNT, dir.getPath(), paths));
        waitUntil("upload finished", () -> !uploadMessages.isEmpty());
        assertEquals(Integer.valueOf(CloudUploadManager.UMNM_UPLOAD_SUCCEED), uploadMessages.get(0));

        String base = "http://commondatastorage.googleapis.com/snsboardcloud/" + ACCOUNT + "/";
        String[] urls = {base + "1.00.1217", base + "font/" + YouFrameUtils.getByteHexString("Board Font.ttf"),
                base + "image/" + YouFrameUtils.getByteHexString("photo.png")};
        assertStored(urls, files[0][1], files[1][1], files[2][1]);

        // again, all edited: the settings file is replaced, a font or image already there is kept
        for (String path : paths) {
            Files.write(new File(path).toPath(), "edited".getBytes(StandardCharsets.UTF_8));
        }
        uploadMessages.clear();
        assertTrue(mgr.startCloudUpload(ACCOUNT, dir.getPath(), paths));
        waitUntil("upload finished", () -> !uploadMessages.isEmpty());
        assertStored(urls, "edited", files[1][1], files[2][1]);
    }

    @Test
    public void anUploadWithAFileGoneFromThePhoneEndsInTheFailureMessage() throws Exception {
        File dir = new File(context.getFilesDir(), "FramePartners");
        dir.mkdirs();
        File settings = new File(dir, "settings.xml");
        Files.write(settings.toPath(), "<YouFrame version=\"0.1\"><page/></YouFrame>".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(settings.getPath());
        paths.add(new File(dir, "gone.png").getPath());
        CloudUploadManager mgr = uploader();
        assertTrue(mgr.startCloudUpload(ACCOUNT, dir.getPath(), paths));
        // each pass fails on the missing image; after the last retry the failure is reported
        waitUntil("upload failed", () -> !uploadMessages.isEmpty());
        assertEquals(Integer.valueOf(CloudUploadManager.UMNM_UPLOAD_FAILED), uploadMessages.get(0));
    }

    /** An upload manager signed in, whose result messages go to uploadMessages. */
    private CloudUploadManager uploader() {
        CloudUploadManager mgr = new CloudUploadManager(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                uploadMessages.add(msg.what);
            }
        });
        mgr.initAuthToken();
        return mgr;
    }

    private void assertStored(String[] urls, String... contents) throws Exception {
        for (int i = 0; i < urls.length; i++) {
            File back = new File(context.getCacheDir(), "back" + i);
            assertTrue(urls[i], YouFrameUtils.downloadFile(urls[i], back.getPath()));
            assertArrayEquals(contents[i].getBytes(StandardCharsets.UTF_8), Files.readAllBytes(back.toPath()));
        }
    }

    @Test
    public void renameAndGroupChangeReachTheRegistry() throws Exception {
        listDevices(ACCOUNT);
        CloudManager.getInstance().requestSetGroupNameToDevice("SB-1003", "Hall");
        CloudManager.getInstance().requestSendControlcommand("SB-1003", 111, "Hall display");
        // the device's answer comes after the registry calls queued before it
        assertEquals("Hall display", waitForReply(111).getStringExtra("message"));

        listDevices(ACCOUNT);
        assertEquals("Hall display", device("SB-1003").title);
        assertEquals("Hall", device("SB-1003").group);
        assertFalse(device("SB-1003").no_group);
    }

    @Test
    public void captureCommandComesBackAsPushReplyAndTheImageDownloads() throws Exception {
        listDevices(ACCOUNT);
        CloudManager.getInstance().startRequestScreenCaptureThread("SB-1001");
        Intent reply = waitForReply(303);
        assertEquals("SB-1001", reply.getStringExtra("device_id"));
        assertEquals("3", reply.getStringExtra("message"));

        // what the device screen does on "3"
        CloudManager.getInstance().startDownloadCaptureImageThread("SB-1001");
        assertTrue(waitForBroadcast("snsboard.prefdevview.ACTION_CAPTURE_RESULT").getBooleanExtra("ret", false));
        byte[] png = Files.readAllBytes(new File(SnsBoardSingleton.getInstance().mLastCaptureImagePath).toPath());
        assertEquals("\u0089PNG", new String(png, 0, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void websocketRegistersAndSeesTheStatusPushOfARelayedCommand() throws Exception {
        WebSocketManager ws = WebSocketManager.getInstance();
        // refused (no status) until the 701 handshake has registered this editor with the relay
        waitUntil("status pushed", () -> {
            if (ws.mnPartnerSheetUpdateStatus == 4) return true;
            ws.mnPartnerSheetUpdateStatus = 0;
            ws.requestPartnerIotButtonOnThread("CUST01", "SB-1001", "http://runquery.example/", 0);
            return false;
        });
    }
}

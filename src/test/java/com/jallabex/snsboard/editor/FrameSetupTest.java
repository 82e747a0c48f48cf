/*
 * Runs the frame set-up wizards end to end under Robolectric, with the FrameStandIn frames
 * answering from their own threads. Each wizard test launches an activity through LaunchApp's
 * launcher intent, moves through its steps by tapping buttons and picking list rows, and polls
 * with waitFor, which advances the main looper and sleeps so that socket replies can arrive. The
 * assertions read the step commands each frame recorded and the settings it stored. Two tests
 * bypass the screens: one drives YouFrame30Manager directly, and one feeds a SocketNoClientThread
 * from a local ServerSocket.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.stubs.FrameStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.data.CommandType;
import com.jallabex.youframe.network.SocketNoClientThread;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The frame set-up wizards from their launchers against the stand-in frames on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FrameSetupTest {
    /**
     * The application context, shared by StandIns, the managers and the broadcast receivers the
     * tests register.
     */
    private Context context;
    /**
     * Kept so that tearDown can close the launched activity; it stays null in tests that never
     * call launch, and tearDown then has nothing to close.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // the managers are the app's singletons: each test is a fresh start of the app
        ReflectionHelpers.setStaticField(No265Manager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(YouFrame30Manager.class, "mInstance", null);
        InstagramManager.getInstance().init(context, null);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, so the activity's teardown code runs
        // before the next test resets the singletons.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void launch(Class<? extends Activity> cls) {
        // setup() takes the activity through create, start and resume before the test touches any
        // view.
        controller = Robolectric.buildActivity(cls, LaunchApp.launcherIntent(context, cls.getName())).setup();
        activity = controller.get();
    }

    /**
     * Polls up to seconds × 10 rounds, and each round advances the main looper by 100 ms and
     * sleeps 100 ms of real time; for example, 5 seconds allows 50 rounds. The condition is
     * checked once more after the loop, so success in the last round still passes, and `what`
     * names the step that timed out.
     */
    static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A finger down and up on the view: the wizards' buttons act on the touch, not the click. */
    private static void tap(View view) {
        LaunchApp.tap(view);
        // Runs what the touch posted to the main looper, so the next lookup sees the new step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next() {
        tap(activity.findViewById(R.id.btn_next));
    }

    private List<String> rows() {
        ListView list = activity.findViewById(R.id.device_list);
        List<String> rows = new ArrayList<>();
        // Stops at once while the list is hidden, so a wait on rows() only succeeds once the
        // wizard shows its list step; each adapter item is cast to String.
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    private void pick(String row) {
        ListView list = activity.findViewById(R.id.device_list);
        // indexOf returns -1 for a row that is absent, so callers must wait for the row before
        // picking it.
        shadowOf(list).performItemClick(rows().indexOf(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the message dialog on top, or null. */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing and has a custom view counts; item-list dialogs give
        // no ViewGroup here and come back as null.
        View body = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getView();
        return body instanceof ViewGroup ? ((TextView) body.findViewById(R.id.popup_title)).getText().toString() : null;
    }

    /** The step commands (step + 4096) the frame was sent, in order. */
    private static List<Integer> steps(FrameStandIn frame) {
        List<Integer> steps = new ArrayList<>();
        for (String message : frame.received) {
            // Only messages that begin with "65:" are counted, and each contributes the number in
            // its command tag.
            if (message.startsWith("65:")) steps.add(YouFrameUtils.getSafeInteger(YouFrameUtils.getXmlTagValueString(message, "command")));
        }
        return steps;
    }

    @Test
    public void no265WizardSetsUpTheFrameFoundOnTheCurrentNetwork() throws Exception {
        // The single account gives the Google account step exactly one row, which the test picks
        // later.
        shadowOf(AccountManager.get(context)).addAccount(new Account("frame.owner@gmail.com", "com.google"));
        launch(NO265SettingActivity.class);
        ViewGroup bg = activity.findViewById(R.id.flo_bg);
        // Starts the search by touching the last child of the background layout.
        tap(bg.getChildAt(bg.getChildCount() - 1));
        // Two rows means the frame's access point comes first and the current network second;
        // picking the second row makes the wizard search the current network rather than join the
        // frame.
        waitFor("the frame's access point and the current network", 5, () -> rows().size() == 2);
        assertEquals(FrameStandIn.FRAMEK.ssid, rows().get(0));
        pick(rows().get(1));

        waitFor("the frames found on the current network", 20, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<CharSequence> found = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // Both frames answer the search on the current network, and item 0 is the FrameK frame the
        // test goes on to set up.
        assertEquals(Arrays.asList("FrameK 01A2B3C", "YouFrame 0D4E5F6"), found);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the wireless step after the frame's answer", 10, () -> rows().contains(FrameStandIn.HOME_SSID));
        // After the frame is chosen, only the first step command has gone out.
        assertEquals(Arrays.asList(4097), steps(FrameStandIn.FRAMEK));

        pick(FrameStandIn.HOME_SSID);
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        Button ok = password.getButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) shadowOf(password).getView()).setText("short");
        // The OK button follows the field's text, so a password as short as "short" cannot be
        // confirmed.
        assertFalse(ok.isEnabled());
        ((EditText) shadowOf(password).getView()).setText("home-pass-2016");
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next();
        waitFor("the device name step, filled with the frame's name", 5,
                () -> "FrameK 01A2B3C".equals(deviceNameEdit().getText().toString()));
        // back to the wireless step and on again: the password given there is still the one sent
        tap(activity.findViewById(R.id.btn_prev));
        waitFor("the wireless step again", 10, () -> rows().contains(FrameStandIn.HOME_SSID));
        next();
        // deviceNameEdit throws rather than returning false, so this wait needs the panel's edit
        // field to exist already; it only waits for the field to be shown.
        waitFor("the device name step again", 10, () -> deviceNameEdit().isShown());
        deviceNameEdit().setText("Living room");
        next();
        waitFor("the Google account step", 5, () -> rows().contains("frame.owner@gmail.com"));
        pick("frame.owner@gmail.com");
        next();

        // not logged in: the Instagram login opens; cancelling it only hides it
        View web = activity.findViewById(R.id.flo_web);
        waitFor("the Instagram login", 5, () -> web.getVisibility() == View.VISIBLE);
        // The Instagram login is cancelled first, while the step commands recorded so far are
        // checked.
        activity.findViewById(R.id.btn_auth_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(Arrays.asList(4097, 4112, 8209, 4112, 4113, 4114), steps(FrameStandIn.FRAMEK));
        // The callback URL is handed to the page's WebViewClient as if the login page had
        // redirected to it; a true return means the wizard took the URL over itself.
        String callback = InstagramManagerTest.logIn("frame_owner", "frame-pass");
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        waitFor("the Instagram account", 10, () -> rows().contains("frame_owner"));
        next();

        // The wizard finishing its activity is the sign that the frame acknowledged the last step.
        waitFor("the wizard's end after the frame's acknowledgement", 10, activity::isFinishing);
        assertEquals(Arrays.asList(4097, 4112, 8209, 4112, 4113, 4114, 4115, 4128), steps(FrameStandIn.FRAMEK));
        assertEquals(FrameStandIn.HOME_SSID, FrameStandIn.FRAMEK.setting("ap_name"));
        assertEquals("PSK", FrameStandIn.FRAMEK.setting("ap_type"));
        assertEquals("home-pass-2016", FrameStandIn.FRAMEK.setting("ap_password"));
        assertEquals("Living room", FrameStandIn.FRAMEK.setting("device_name"));
        assertEquals("frame.owner@gmail.com", FrameStandIn.FRAMEK.setting("remote_ctrl_id"));
        assertEquals("frame_owner", FrameStandIn.FRAMEK.setting("instagram_id"));
        // The token the frame stores must equal the one the app's InstagramManager holds after the
        // login.
        assertEquals(InstagramManager.getInstance().getAccessToken(), FrameStandIn.FRAMEK.setting("instagram_token"));
    }

    /**
     * Takes the first direct child of flo_device_info that is a ViewGroup whose first child is an
     * EditText.
     */
    private EditText deviceNameEdit() {
        ViewGroup panel = activity.findViewById(R.id.flo_device_info);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof EditText) {
                return (EditText) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no edit field");
    }

    /** Joins the YF30 frame's access point and waits for the network step. */
    private void joinYf30() throws InterruptedException {
        launch(YouFrame30SettingActivity.class);
        waitFor("the frame's access point and the current network", 5, () -> rows().size() == 2);
        assertEquals(FrameStandIn.YF30.ssid, rows().get(0));
        // Unlike the No265 test, this picks the frame's own access point, the first row.
        pick(FrameStandIn.YF30.ssid);
        // The network list only appears after the frame has sent its device info, so this wait is
        // longer.
        waitFor("the network step after the frame's device info", 15, () -> rows().contains(FrameStandIn.CAFE_SSID));
    }

    @Test
    public void youFrame30WizardSetsUpTheFrameThroughItsAccessPoint() throws Exception {
        joinYf30();
        pick(FrameStandIn.CAFE_SSID);
        next();
        // Three rows are expected on the viewer step.
        waitFor("the viewer list, on the frame's viewer", 5, () -> rows().size() == 3);
        pick("InstaWall Viewer");
        next();
        waitFor("the frame's answer", 10, () -> message() != null);
        assertEquals(context.getString(R.string.msg_apply_succeed_ap_change), message());
        assertEquals(FrameStandIn.CAFE_SSID, FrameStandIn.YF30.setting("ap_name"));
        // The café network is stored with type "Open", and the viewer picked earlier is stored as
        // viewer_type "2".
        assertEquals("Open", FrameStandIn.YF30.setting("ap_type"));
        assertEquals("2", FrameStandIn.YF30.setting("viewer_type"));
    }

    @Test
    public void anAbsentFrameEndsInTheNoDeviceMessage() throws Exception {
        // With both frames off, the wizard lists only the current network, and its search finds
        // nothing.
        FrameStandIn.FRAMEK.switchOff();
        FrameStandIn.YF30.switchOff();
        launch(YouFrame30SettingActivity.class);
        waitFor("only the current network", 5, () -> rows().size() == 1);
        pick(rows().get(0));
        waitFor("the end of the search", 20, () -> message() != null);
        assertEquals(context.getString(R.string.msg_no_wifi_ap_matched), message());
    }

    @Test
    public void aFrameThatGoesAwayEndsInTheDisconnectMessage() throws Exception {
        joinYf30();
        // The frame goes away after the wizard has connected, and the wizard reports the lost
        // connection.
        FrameStandIn.YF30.switchOff();
        waitFor("the end of the connection", 10, () -> message() != null);
        assertEquals(context.getString(R.string.msg_disconnect), message());
    }

    @Test
    public void deviceInfoAndSettingsDownloadReachTheManager() throws Exception {
        List<String> replies = new ArrayList<>();
        // Records the action of each download reply broadcast; the first one signals that the
        // settings arrived.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                replies.add(intent.getAction());
            }
        }, new IntentFilter("snsboard.yf30devview.RECEIVE_DOWNLOAD_REPLY"));
        YouFrame30Manager manager = YouFrame30Manager.getInstance();
        manager.init(context);
        YFDevSettingsFileParser parser = new YFDevSettingsFileParser();
        manager.setYFDevSettingsFileParser(parser);
        // Download mode is switched on before the connection starts, so the manager fetches the
        // frame's settings instead of sending them.
        manager.setYFDevSettingsDownloadMode(true);
        // Index 0 of the list, which holds only the YF30 frame's SSID.
        manager.startConnectApSendDevSettings(0, new ArrayList<>(Arrays.asList(FrameStandIn.YF30.ssid)));
        waitFor("the frame's settings", 15, () -> !replies.isEmpty());

        // The manager's fields and the parser's fields are read directly; both must hold the
        // frame's identity and network.
        assertEquals("0D4E5F6", manager.mDeviceId);
        assertEquals("YouFrame 0D4E5F6", manager.mDeviceName);
        assertEquals(FrameStandIn.HOME_SSID, manager.mApName);
        assertEquals("3.0.2", YouFrameUtils.getXmlTagValueString(manager.mLastXmlData, "yf_ver"));
        assertEquals("YouFrame 0D4E5F6", parser.mDeviceName);
        assertEquals(FrameStandIn.HOME_SSID, parser.mNetSsid);
        // The frame must have received a message equal to "68".
        assertTrue(FrameStandIn.YF30.received.contains("68"));
        // The manager is uninitialised here because no activity owns it.
        manager.uninit();
    }

    @Test
    public void aCommandTheAppDoesNotKnowIsSkippedWhole() throws Exception {
        List<Integer> acks = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                acks.add(intent.getIntExtra("ack", -1));
            }
        }, new IntentFilter("snsboard.no265.DEVICE_INFO_APPLY_ACK"));
        // Port 0 lets the system pick a free port, bound on loopback with a backlog of one; the
        // test writes to this socket as the frame would.
        try (ServerSocket frame = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SocketNoClientThread client = new SocketNoClientThread("127.0.0.1", frame.getLocalPort(), false);
            // The client is placed in the singleton before its thread starts.
            SnsBoardSingleton.getInstance().mSocketNoClientThread = client;
            new Thread(client).start();
            try (Socket socket = frame.accept()) {
                OutputStream out = socket.getOutputStream();
                // First a command the app does not know, with a 4-byte body, then a known command
                // whose 4-byte body is "66:1".
                out.write(CommandType.makeNoCommand(0x000A0002, 4));
                out.write("abcd".getBytes(StandardCharsets.UTF_8));
                out.write(CommandType.makeNoCommand(0x001F0001, 4));
                out.write("66:1".getBytes(StandardCharsets.UTF_8));
                // If the unknown command's body were not skipped in full, its bytes would be read
                // as the next header, and the single ack with value 1 would not arrive.
                waitFor("the ack after the unknown command", 5, () -> !acks.isEmpty());
            }
            // The client thread is stopped after the accepted socket has been closed by
            // try-with-resources.
            client.terminateThread();
        }
        assertEquals(Arrays.asList(1), acks);
    }
}

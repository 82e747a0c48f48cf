/*
 * Runs the device set-up wizard page by page under Robolectric and plays the host's part. open
 * takes the activity the top page started for result, checks its class and request code, builds it
 * from that intent and pushes it; unwind pops finished pages and hands each one's result to the
 * page below. The stack and starts move in step, so each result reaches the page that asked for
 * it. Tests fill in fields, pick rows from the pages' adapters and wait on the looper, then check
 * what the frame received, the XML files under the partners directory and the list left at the
 * bottom. Manager singletons are cleared in setUp so each test starts from a fresh app.
 */
package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.editor.ContentsCardsTest.answer;
import static com.jallabex.snsboard.editor.ContentsCardsTest.titles;
import static com.jallabex.snsboard.editor.ContentsCardsTest.views;
import static com.jallabex.snsboard.editor.DevSettingCardsTest.shows;
import static com.jallabex.snsboard.editor.FrameSetupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.common.ConnectionResult;
import com.jallabex.snsboard.controls.SFVolumeSlideBar;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.data.SFDevSettingManager;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.SFDevSettingsFileParser;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.stubs.FrameStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The set-up wizard from the plus button of the SF device-settings list to a saved setting. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    private Context context;
    /**
     * Where the setting and contents XML files and their list files are read back from; built from
     * the singleton's storage path.
     */
    private String partnersDir;
    /** the screens on the stack, the list at the bottom, and how each page above it was started */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Pushed once for each page open brings on top, so starts.pop() in unwind always matches the
     * page just removed.
     */
    private final Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // the managers are the app's singletons: each test is a fresh start of the app
        ReflectionHelpers.setStaticField(SFDevSettingManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SFContentsManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(No265Manager.class, "mInstance", null);
        // The Instagram manager is initialised on this test's application before any wizard page
        // uses it.
        InstagramManager.getInstance().init(context, null);
        partnersDir = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/";
    }

    /**
     * Destroys what is left from the top down, following pause, stop and destroy, so no activity
     * outlives the test.
     */
    @After
    public void tearDown() {
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    }

    private Activity top() {
        // push adds at the head, so peek is the page pushed last.
        return stack.peek().get();
    }

    private SFCardDevSettingListActivity list() {
        // peekLast is the first page pushed, which in the full walks is the settings list.
        return (SFCardDevSettingListActivity) stack.peekLast().get();
    }

    /** The list from its launcher; its plus button starts the wizard. */
    private SFWizardDeviceActivity startWizard() {
        stack.push(Robolectric.buildActivity(SFCardDevSettingListActivity.class,
                LaunchApp.launcherIntent(context, SFCardDevSettingListActivity.class.getName())).setup());
        shadowOf(Looper.getMainLooper()).idle();
        LaunchApp.tap(list().mbtnExPlus);
        // The plus button must start the device page with request code 8448; open fails on any
        // other class or code.
        return open(SFWizardDeviceActivity.class, 8448);
    }

    /** The page the one on top started, brought on top as the host does. */
    private <T extends Activity> T open(Class<T> page, int requestCode) {
        // Idling first lets a start posted on the looper happen before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        assertNotNull("nothing started on " + top().getClass().getSimpleName(), started);
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The page below is paused before the new one is set up, as the host would do.
        stack.peek().pause();
        // Built from the recorded intent, so the new page sees whatever extras the page below put
        // there.
        stack.push(Robolectric.buildActivity(page, started.intent).setup());
        starts.push(started);
        shadowOf(Looper.getMainLooper()).idle();
        return page.cast(top());
    }

    /** Each finished page hands its result to the one below, as the host does, until one stays. */
    private void unwind() {
        // Each pass removes one finished page; it stops at the bottom page or at the first page
        // still running.
        while (stack.size() > 1 && top().isFinishing()) {
            // The shadow is taken before destroy so its result code and intent can still be read
            // afterwards.
            ShadowActivity done = shadowOf(top());
            stack.pop().pause().stop().destroy();
            // receiveResult matches the result to its request through the starting intent, which
            // is why starts must mirror the stack.
            shadowOf(top()).receiveResult(starts.pop().intent, done.getResultCode(), done.getResultIntent());
            // A page that finishes in answer to the result is not resumed; the loop pops it next,
            // which is how Back closes the whole wizard.
            if (!top().isFinishing()) stack.peek().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tap(View view) {
        LaunchApp.tap(view);
        // Idling after each tap runs the work the click posted, so the next check sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void next(SFWizardActivity page) {
        tap(page.mbtnNext);
    }

    /** Taps the row of a wizard list (accounts, networks, frames) that shows the text. */
    private static void pick(SFWizardActivity page, BaseAdapter rows, String text) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (text.equals(rows.getItem(i))) {
                // A fresh row view is built and its background tapped, so the click listener that
                // getView sets is what gets exercised.
                tap(rows.getView(i, null, null).findViewById(R.id.flo_li_bg));
                return;
            }
        }
        // A missing row fails with the text and the page's name rather than a silent no-op.
        throw new AssertionError("no row " + text + " on " + page.getClass().getSimpleName());
    }

    private static List<String> items(BaseAdapter rows) {
        List<String> items = new ArrayList<>();
        // Every row item is cast to String; an adapter holding anything else throws here.
        for (int i = 0; i < rows.getCount(); i++) items.add((String) rows.getItem(i));
        return items;
    }

    private static void row(Activity page, int id) {
        tap(page.findViewById(id));
    }

    /** Name, account and the Instagram login: the first three pages. */
    private SFWizardInstarActivity walkToInstagram() throws Exception {
        SFWizardDeviceActivity device = startWizard();
        // an empty name gets the name popup, and the page stays
        next(device);
        // The wizard's own popup, with the page not finishing, shows the empty name was refused.
        assertTrue(shows(device, R.string.device_name_msg));
        assertFalse(device.isFinishing());
        device.mevEditeText.setText("Living room");
        next(device);

        // The device page moves on only after a name is typed; request code 8704 starts the
        // account page.
        SFWizardAccountActivity account = open(SFWizardAccountActivity.class, 8704);
        pick(account, account.mAccountAdapterTop, StandIns.GOOGLE_ACCOUNT);
        next(account);

        SFWizardInstarActivity instagram = open(SFWizardInstarActivity.class, 8960);
        // The first Button inside the login background starts the web login.
        tap(views(instagram.findViewById(R.id.flo_instar_login_bg), Button.class).get(0));
        View web = instagram.findViewById(R.id.flo_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        WebView webView = instagram.findViewById(R.id.webview);
        // shouldOverrideUrlLoading returning true shows the page itself handled the callback URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                InstagramManagerTest.logIn("frame_owner", "frame-pass")));
        // The overlay turns INVISIBLE once the account is fetched, the signal that the login
        // finished.
        waitFor("the Instagram account", 10, () -> web.getVisibility() == View.INVISIBLE);
        return instagram;
    }

    private SFWizardNetworkActivity networks() throws InterruptedException {
        SFWizardNetworkActivity networks = open(SFWizardNetworkActivity.class, 9216);
        // Scan results arrive asynchronously, so the page is returned only after its list has at
        // least one network.
        waitFor("the scan", 5, () -> networks.mAccountAdapterTop.getCount() > 0);
        return networks;
    }

    @Test
    public void theWizardSetsUpTheFrameAndSavesTheSetting() throws Exception {
        next(walkToInstagram());
        SFWizardNetworkActivity networks = networks();
        // the frames' own access points are no networks to join
        assertEquals(Arrays.asList(FrameStandIn.HOME_SSID, FrameStandIn.CAFE_SSID, FrameStandIn.YF30.ssid), items(networks.mAccountAdapterTop));

        // a scanned network with a password: an empty password gets its popup
        pick(networks, networks.mAccountAdapterTop, FrameStandIn.HOME_SSID);
        // HomeNetwork has a password, so Next leads to the password page with request code 9248.
        next(networks);
        SFWizardPasswordActivity password = open(SFWizardPasswordActivity.class, 9248);
        next(password);
        // An empty password keeps the page and shows its popup; the typed one then lets it move
        // on.
        assertTrue(shows(password, R.string.pop_title_password_msg));
        password.mevPasswordEditeText.setText("home-pass-2016");
        next(password);

        // another network, typed by name; it joins the phone's saved networks
        SFWlzardWirelessnetworkActivity another = open(SFWlzardWirelessnetworkActivity.class, 10496);
        // OK on this page means another network is wanted, so a new network page follows.
        row(another, R.id.framek_ready_ok_bg);
        networks = networks();
        // The second ImageView in the bottom bar is the plus that opens the page for typing a
        // network by hand.
        View plus = views(networks.findViewById(R.id.network_bottom_bg), ImageView.class).get(1);
        tap(plus);
        SFWizardIDPasswordActivity typed = open(SFWizardIDPasswordActivity.class, 9232);
        typed.mevSSIDEditeText.setText("Office");
        typed.mevIDPasswordEditeText.setText("office-pass");
        next(typed);

        // a third, the open café network; the saved list now holds the typed one
        another = open(SFWlzardWirelessnetworkActivity.class, 10496);
        row(another, R.id.framek_ready_ok_bg);
        networks = networks();
        // The bottom list now holds the typed network, Office.
        assertEquals(Arrays.asList("Office"), items(networks.mAccountAdapterBottom));
        pick(networks, networks.mAccountAdapterTop, FrameStandIn.CAFE_SSID);
        next(networks);
        another = open(SFWlzardWirelessnetworkActivity.class, 10496);
        // Cancel ends network entry; the SNS selection comes next.
        row(another, R.id.framek_ready_cancel_bg);

        // Google Photos: the account's Drive gets its StarFrame folder
        SFWizardSNSSelectActivity sns = open(SFWizardSNSSelectActivity.class, 9984);
        sns.findViewById(R.id.flo_item_google_bg).performClick();
        next(sns);
        SFWizardSNSInstarActivity count = open(SFWizardSNSInstarActivity.class, 10240);
        SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
        // The folder id is set asynchronously in the singleton; it is kept to compare with the
        // frame and with the contents file.
        waitFor("the StarFrame folder", 20, () -> singleton.mWzdSnsTimelineId != null);
        String folderId = singleton.mWzdSnsTimelineId;
        // the slider's right end: 200 items
        View slider = views(count.findViewById(R.id.contents_slide_bg), SFVolumeSlideBar.class).get(0);
        // The test relies on x 10000 lying past the bar's width, so the touch lands at its right
        // end.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        assertEquals("200", ((TextView) count.findViewById(R.id.tv_contents_slide_value)).getText().toString());
        next(count);

        // the frame is ready; its access point; connected, apply; the frame's acknowledgement
        SFWizardFrameKReadyActivity ready = open(SFWizardFrameKReadyActivity.class, 9472);
        row(ready, R.id.framek_ready_ok_bg);
        SFWizardFrameKConnectActivity connect = open(SFWizardFrameKConnectActivity.class, 9728);
        // Two rows are expected: the frame's access point and one more entry.
        waitFor("the frame's access point", 5, () -> connect.mAccountAdapterTop.getCount() == 2);
        pick(connect, connect.mAccountAdapterTop, FrameStandIn.FRAMEK.ssid);
        next(connect);
        // STEP_SEND is reached once the frame's device info has arrived; OK then sends the
        // setting.
        waitFor("the frame's device info", 30, () -> connect.mnStep == SFWizardFrameKConnectActivity.STEP_SEND);
        row(connect, R.id.framek_connect_ok_bg);
        waitFor("the frame's acknowledgement", 10, () -> connect.mnStep == SFWizardFrameKConnectActivity.STEP_COMPLETED);
        assertEquals("Living room", FrameStandIn.FRAMEK.setting("device_name"));
        assertEquals(StandIns.GOOGLE_ACCOUNT, FrameStandIn.FRAMEK.setting("remote_ctrl_id"));
        assertEquals("frame_owner", FrameStandIn.FRAMEK.setting("instagram_username"));
        assertEquals("4", FrameStandIn.FRAMEK.setting("sns_type"));
        assertEquals("200", FrameStandIn.FRAMEK.setting("sns_count"));
        assertEquals(folderId, FrameStandIn.FRAMEK.setting("sns_timeline_id"));
        String sent = DevSettingCardsTest.sent(FrameStandIn.FRAMEK);
        // CafeGuest is checked by name only, as it was chosen with no password.
        assertTrue(sent, sent.contains("<ap_name>HomeNetwork</ap_name>") && sent.contains("<ap_password>home-pass-2016</ap_password>")
                && sent.contains("<ap_name>Office</ap_name>") && sent.contains("<ap_password>office-pass</ap_password>")
                && sent.contains("<ap_name>CafeGuest</ap_name>"));

        // save: a title the contents use is refused, a new one writes both files and the card
        row(connect, R.id.framek_connect_ok_bg);
        // "Contents" is refused because the contents already use that title; answer with null then
        // dismisses the message.
        answer(connect, "Contents", R.string.ok);
        assertTrue(shows(connect, R.string.msg_eixst_same_contents));
        answer(connect, null, R.string.ok);
        // Hall is free, so saving writes both XML files and the wizard finishes.
        answer(connect, "Hall", R.string.ok);
        unwind();
        // Every wizard page finished, so unwinding leaves only the list, now showing the Hall
        // card.
        assertEquals(1, stack.size());
        assertEquals("Hall", titles(list()));
        SFDevSettingsFileParser setting = new SFDevSettingsFileParser();
        assertTrue(setting.parse(partnersDir + "DevSettings/Hall.xml"));
        assertEquals("Living room", setting.mDeviceName);
        assertEquals(StandIns.GOOGLE_ACCOUNT, setting.mRcid);
        // marSsidData is flat: name, security and password for each network in order, with an
        // empty password for the open café network.
        assertEquals(Arrays.asList("HomeNetwork", "PSK", "home-pass-2016", "Office", "PSK", "office-pass", "CafeGuest", "Open", ""),
                setting.marSsidData);
        SnsSettingXmlParser contents = new SnsSettingXmlParser();
        assertTrue(contents.parse(partnersDir + "Contents/Hall.xml"));
        SnsPageItem photos = contents.marSnsPageItem.get(0);
        assertEquals(Arrays.asList(4, 5, folderId, 19),
                Arrays.asList(photos.mnSnsType, photos.mnSearchType, photos.mTimeLineId, photos.mnDisplayCount));
        // The list files are written asynchronously, so the test polls until both name Hall, then
        // checks the older Contents entry is still there.
        waitFor("both lists", 5, () -> lists("contentslist.xml", "Hall") && lists("devsettinglist.xml", "Hall"));
        assertTrue(lists("contentslist.xml", "Contents"));
    }

    /** Whether the list file names the title. */
    private boolean lists(String listFile, String title) {
        try {
            // Matches any tag ending in _title that holds the title, so both list files can be
            // checked the same way.
            return new String(Files.readAllBytes(new File(partnersDir + listFile).toPath()), StandardCharsets.UTF_8)
                    .contains("_title>" + title + "</");
        } catch (IOException e) {
            // A missing or unreadable file counts as not listing the title, so waitFor keeps
            // polling.
            return false;
        }
    }

    @Test
    public void backClosesTheWholeWizardAndSavesNothing() throws Exception {
        // after the login, as before it, Back asks whether to leave; "no" stays
        SFWizardInstarActivity instagram = walkToInstagram();
        instagram.onBackPressed();
        assertTrue(shows(instagram, R.string.pop_wizard_cancel));
        // Answering no keeps the page, which then goes on as before.
        answer(instagram, null, R.string.wizard_ready_no);
        assertFalse(instagram.isFinishing());
        next(instagram);
        SFWizardNetworkActivity networks = networks();
        pick(networks, networks.mAccountAdapterTop, FrameStandIn.CAFE_SSID);
        next(networks);
        SFWlzardWirelessnetworkActivity another = open(SFWlzardWirelessnetworkActivity.class, 10496);
        another.onBackPressed();
        // Confirming the leave popup finishes this page, and each page below finishes in turn as
        // its result arrives.
        answer(another, null, R.string.wizard_ready_ok);
        unwind();
        assertEquals(1, stack.size());
        assertEquals(0, list().mAdapter.getCount());
        // No card was added and no setting file was written.
        assertFalse(new File(partnersDir + "DevSettings").list().length > 0);
    }

    @Test
    public void theFrameFoundOnTheCurrentNetworkIsChosenByName() throws Exception {
        // The connect page is started alone, without the earlier pages, so the name those pages
        // would set is put in the singleton here.
        SnsBoardSingleton.getInstance().mWzdDeviceName = "Living room";
        // Built with no starting intent and no entry in starts; this test never unwinds.
        stack.push(Robolectric.buildActivity(SFWizardFrameKConnectActivity.class).setup());
        SFWizardFrameKConnectActivity connect = (SFWizardFrameKConnectActivity) top();
        waitFor("the frame's access point", 5, () -> connect.mAccountAdapterTop.getCount() == 2);
        String current = context.getString(R.string.scan_cur_network);
        // The list shows the frame's access point, then an entry for the network the phone is on.
        assertEquals(Arrays.asList(FrameStandIn.FRAMEK.ssid, current), items(connect.mAccountAdapterTop));

        // the access point, then the current network: Next before the search ends asks again
        pick(connect, connect.mAccountAdapterTop, FrameStandIn.FRAMEK.ssid);
        pick(connect, connect.mAccountAdapterTop, current);
        next(connect);
        // Next before the search on the current network has ended asks to select again, and the
        // page stays at STEP_SELECT with its list shown.
        assertTrue(shows(connect, R.string.wizard_connect_select_msg));
        assertEquals(SFWizardFrameKConnectActivity.STEP_SELECT, connect.mnStep);
        assertEquals(View.VISIBLE, connect.mListView.getVisibility());

        // The frame found on the current network appears by name once the search ends.
        waitFor("the frames found", 25, () -> items(connect.mAccountAdapterTop).contains("FrameK 01A2B3C"));
        pick(connect, connect.mAccountAdapterTop, "FrameK 01A2B3C");
        next(connect);
        waitFor("the frame's device info", 10, () -> connect.mnStep == SFWizardFrameKConnectActivity.STEP_SEND);
        // "no" to applying offers to keep the setting; cancelling that ends the wizard, nothing sent
        row(connect, R.id.framek_connect_cancel_bg);
        assertTrue(shows(connect, R.string.msg_save_dev_setting));
        answer(connect, null, R.string.cancel);
        // Cancelling the save offer finishes the connect page itself.
        assertTrue(connect.isFinishing());
        // FRAMEK got no message starting with 65:, and YF30, the other frame, received nothing at
        // all.
        assertFalse(FrameStandIn.FRAMEK.received.stream().anyMatch(m -> m.startsWith("65:")));
        assertTrue(FrameStandIn.YF30.received.isEmpty());
    }

    @Test
    public void aPlayServicesErrorWithoutItsOwnDialogGetsThePopup() {
        stack.push(Robolectric.buildActivity(SFWizardSNSInstarActivity.class).setup());
        SFWizardSNSInstarActivity count = (SFWizardSNSInstarActivity) top();
        // Called directly with SERVICE_MISSING, with no Drive step before it; after the looper
        // runs, the page's own msg_google_play_service popup must be shown.
        count.showGooglePlayServicesAvailabilityErrorDialog(ConnectionResult.SERVICE_MISSING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(count, R.string.msg_google_play_service));
    }
}

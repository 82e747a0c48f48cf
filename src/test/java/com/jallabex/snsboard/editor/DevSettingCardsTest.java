/*
 * Robolectric tests for the device-settings card screens: the list activity, the per-card editor
 * it starts, and applying a setting to a frame. Each test writes setting XML files into the
 * storage folder through the parser and launches the list from a launcher intent. It then drives
 * the UI with helpers shared with ContentsCardsTest. Results are checked by parsing the saved XML
 * again, reading shared preferences, or reading what a FrameStandIn object received. Asynchronous
 * work is awaited with waitFor polling, and the main looper is idled after each UI action so
 * posted work runs before the next assertion.
 */
package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.editor.ContentsCardsTest.answer;
import static com.jallabex.snsboard.editor.ContentsCardsTest.card;
import static com.jallabex.snsboard.editor.ContentsCardsTest.clickPref;
import static com.jallabex.snsboard.editor.ContentsCardsTest.menuLine;
import static com.jallabex.snsboard.editor.ContentsCardsTest.openCardMenu;
import static com.jallabex.snsboard.editor.ContentsCardsTest.row;
import static com.jallabex.snsboard.editor.ContentsCardsTest.texts;
import static com.jallabex.snsboard.editor.ContentsCardsTest.titles;
import static com.jallabex.snsboard.editor.ContentsCardsTest.views;
import static com.jallabex.snsboard.editor.FrameSetupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.SFDevSettingsFileParser;
import com.jallabex.snsboard.stubs.FrameStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The SF device-settings cards from their launcher: the list, the editor and sending a setting to a frame. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingCardsTest {
    /**
     * The Robolectric application, handed to StandIns.start and to InstagramManager before any
     * activity is built.
     */
    private Context context;
    /**
     * Folder of the setting files; it ends in a slash so that title + ".xml" forms a file path
     * directly.
     */
    private String devDir;
    /**
     * The list activity currently alive; launchList destroys the old one before building a new
     * one, so at most one list runs at a time.
     */
    private ActivityController<SFCardDevSettingListActivity> controller;
    /**
     * Kept by openEditor so a test can later return a result to the list for the same intent.
     */
    private ShadowActivity.IntentForResult editorStart;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // the managers are the app's singletons: each test is a fresh start of the app
        ReflectionHelpers.setStaticField(SFDevSettingManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(No265Manager.class, "mInstance", null);
        // InstagramManager is not reset like the two managers above; it is initialised again with
        // this test's application.
        InstagramManager.getInstance().init(context, null);
        // The tests read and check files here, so the path must match where the list and the
        // editor store settings.
        devDir = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/DevSettings/";
    }

    @After
    public void tearDown() {
        // The guard covers a test that fails before its first launchList.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A setting as the set-up wizard saves it: name, account and networks (name, type, password triples). */
    private void writeSetting(String title, String version, String memo, String deviceName, String... networks) {
        SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
        // A fresh data object receives the title, version and memo, the fields the list cards
        // show.
        parser.mData = new SFCardItemData();
        parser.mData.title = title;
        parser.mData.contents_version = version;
        parser.mData.memo = memo;
        parser.mDeviceName = deviceName;
        // Every written setting carries StandIns.GOOGLE_ACCOUNT, which the editor test expects to
        // see marked in the account list.
        parser.mRcid = StandIns.GOOGLE_ACCOUNT;
        // Networks come as flat triples, for example "HomeNetwork", "PSK", "home-pass-2016" for
        // one network; with no trailing arguments the setting has no networks.
        parser.marSsidData.addAll(Arrays.asList(networks));
        new File(devDir).mkdirs();
        // Asserting the save makes a failed write stop the test here rather than show up later as
        // a missing card.
        assertTrue(parser.saveDevSettingsFile(devDir + title + ".xml"));
    }

    private SFCardDevSettingListActivity launchList(int nCards) throws InterruptedException {
        // Destroying the previous list first makes a new launch read the files again, as the memo
        // check at the end of the first test needs.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SFCardDevSettingListActivity.class,
                LaunchApp.launcherIntent(context, SFCardDevSettingListActivity.class.getName())).setup();
        SFCardDevSettingListActivity list = controller.get();
        // Cards load asynchronously, so this polls for up to 5 seconds until the adapter holds
        // exactly nCards rows.
        waitFor("the cards", 5, () -> list.mAdapter.getCount() == nCards);
        return list;
    }

    private static void sortBy(SFCardDevSettingListActivity list, int option) {
        // The three-dot button opens the sort menu; idling lets it show before menuLine picks the
        // option by its index.
        LaunchApp.tap(list.mbtn3Dot);
        shadowOf(Looper.getMainLooper()).idle();
        menuLine(list, option);
    }

    @Test
    public void cardsShowTheSettingsAndAreSortedRenamedAndDeleted() throws Exception {
        // a first start makes the app's folders and has no settings yet; its plus button starts
        // the set-up wizard, which saves new settings
        SFCardDevSettingListActivity empty = launchList(0);
        assertTrue(shows(empty, R.string.msg_no_dev_setting));
        assertTrue(new File(devDir).isDirectory());
        LaunchApp.tap(empty.mbtnExPlus);
        // The wizard is only requested, not run; the test then writes its settings itself.
        ShadowActivity.IntentForResult wizard = shadowOf(empty).getNextStartedActivityForResult();
        // The request code the list uses when it starts the wizard.
        assertEquals(8448, wizard.requestCode);
        assertEquals(SFWizardDeviceActivity.class.getName(), wizard.intent.getComponent().getClassName());

        writeSetting("Alpha", "1.05.0101", "hall", "Hall frame");
        writeSetting("Beta", "1.02.0101", "shop", "Shop frame");
        SFCardDevSettingListActivity list = launchList(2);
        assertEquals("Alpha Beta", titles(list));
        String row = texts(row(list, "Alpha"));
        // The helper joins a row's texts with "|", so this checks title, memo and version in that
        // order.
        assertTrue(row, row.contains("Alpha|hall|1.05.0101|"));

        // the star sorts first under sort option 0, the default
        views(row(list, "Beta"), TextView.class).get(0).performClick();
        waitFor("the starred card first", 2, () -> titles(list).equals("Beta Alpha"));
        // Option 4 orders the cards Alpha then Beta and option 2 Beta then Alpha; the last option
        // picked, 2, is stored under DevSettingSort.
        sortBy(list, 4);
        assertEquals("Alpha Beta", titles(list));
        sortBy(list, 2);
        assertEquals("Beta Alpha", titles(list));
        assertEquals(2, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "DevSettingSort", -1));

        openCardMenu(list, "Alpha");
        menuLine(list, 0);
        answer(list, "Beta", R.string.ok);
        assertTrue(shows(list, R.string.msg_eixst_same_dev_setting));
        openCardMenu(list, "Alpha");
        menuLine(list, 0);
        answer(list, "Lobby", R.string.ok);
        assertEquals("Lobby Beta", titles(list));
        // Renaming moves the file itself: Lobby.xml exists and Alpha.xml is gone.
        assertTrue(new File(devDir + "Lobby.xml").exists());
        assertFalse(new File(devDir + "Alpha.xml").exists());

        openCardMenu(list, "Lobby");
        menuLine(list, 1);
        answer(list, "by the door", R.string.ok);
        SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
        assertTrue(parser.parse(devDir + "Lobby.xml"));
        assertEquals("by the door", parser.mData.memo);
        assertEquals("Hall frame", parser.mDeviceName);

        openCardMenu(list, "Beta");
        menuLine(list, 2);
        answer(list, null, R.string.ok);
        assertEquals("Lobby", titles(list));
        assertFalse(new File(devDir + "Beta.xml").exists());

        // the list file keeps the memo for the next start
        SFCardDevSettingListActivity again = launchList(1);
        assertEquals("by the door", card(again, 0).memo);
    }

    /** The editor of a card, started as the list starts it. */
    private SFPrefDevSettingListActivity openEditor(SFCardDevSettingListActivity list, String title) {
        // Clicking a row starts the editor for a result; the filename extra is the bare title,
        // without ".xml".
        list.mListView.performItemClick(row(list, title), 0, 0);
        editorStart = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(4865, editorStart.requestCode);
        assertEquals(title, editorStart.intent.getStringExtra("filename"));
        // Robolectric does not start the activity by itself, so the editor is built from the
        // intent the list sent.
        SFPrefDevSettingListActivity editor = Robolectric.buildActivity(SFPrefDevSettingListActivity.class, editorStart.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static AlertDialog dialog() {
        // Always the dialog opened last, so the helpers act on whatever popup is on top.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The texts of a dialog's list, row by row, as its adapter makes the rows. */
    private static String rows(AbsListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row ends in "|", so a list of Office and HomeNetwork reads "Office|HomeNetwork|".
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(rowText(list, i));
        return sb.toString();
    }

    /** A row's texts; its sub title (the FP menus' English name) stays empty here. */
    private static String rowText(AbsListView list, int i) {
        // An empty sub title leaves a doubled separator, so "Office||" becomes "Office|", the form
        // rowIndex compares against.
        return texts(list.getAdapter().getView(i, null, list)).replace("||", "|");
    }

    private static int rowIndex(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i).equals(text + "|")) return i;
        }
        // The error lists every row so a failing lookup shows what the dialog held.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    private static View listRow(AbsListView list, String text) {
        // A new row view is built with no view to recycle; callers use the listeners and child
        // views the adapter sets on it.
        return list.getAdapter().getView(rowIndex(list, text), null, list);
    }

    private static void pickRow(AbsListView list, String text) {
        // Clicks by position through the shadow, so the rows need not be laid out on screen.
        shadowOf(list).performItemClick(rowIndex(list, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the network dialog on top and confirms it. */
    private static void enterNetwork(String ssid, String password) {
        AlertDialog input = dialog();
        View body = shadowOf(input).getView();
        // A null ssid leaves the name field as the dialog filled it, as when a scanned or saved
        // network is chosen.
        if (ssid != null) ((EditText) body.findViewById(R.id.popup_ssid_edit)).setText(ssid);
        ((EditText) body.findViewById(R.id.popup_password_edit)).setText(password);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View v, int action, float x, float y) {
        // Coordinates are relative to the view; the down time, event time and meta state are all
        // 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorKeepsNameAccountNetworksAndInstagramInTheSettingFile() throws Exception {
        // A second Google account on the device gives the account list another row to pick.
        shadowOf(AccountManager.get(context)).addAccount(new Account("frame.owner@gmail.com", "com.google"));
        // CafeGuest is saved as an open network with an empty password.
        writeSetting("Alpha", "1.05.0101", "hall", "Hall frame", FrameStandIn.CAFE_SSID, "Open", "");
        SFCardDevSettingListActivity list = launchList(1);
        SFPrefDevSettingListActivity editor = openEditor(list, "Alpha");

        clickPref(editor, "SettingFileDeviceName");
        answer(editor, "Living room", R.string.ok);

        // the account list marks the setting's account; a tap picks another
        clickPref(editor, "RemoteControlAccount");
        ListView accounts = shadowOf(dialog()).getView().findViewById(R.id.list);
        // The radio-on icon marks the account stored in the setting, not the one just added.
        assertEquals(R.drawable.no265_bradio_on, shadowOf(((ImageView) listRow(accounts, StandIns.GOOGLE_ACCOUNT)
                .findViewById(R.id.iv_li_icon)).getDrawable()).getCreatedFromResId());
        pickRow(accounts, "frame.owner@gmail.com");

        // the Wi-Fi list: its add button scans; a scanned network is added with its password
        clickPref(editor, "WirelessNetwork");
        AlertDialog wifi = dialog();
        // The saved networks are the first child of the dialog's centre area; this list stays in
        // use while further dialogs open on top.
        ListView networks = (ListView) ((ViewGroup) shadowOf(wifi).getView().findViewById(R.id.lo_center_screen)).getChildAt(0);
        LaunchApp.tap(wifi.findViewById(R.id.popup_bg));
        shadowOf(Looper.getMainLooper()).idle();
        ListView scanned = shadowOf(dialog()).getView().findViewById(R.id.list);
        waitFor("the scan", 5, () -> scanned.getAdapter().getCount() == 4);
        // the frames' access points are no networks to join
        assertEquals("HomeNetwork|CafeGuest|YF30-0D4E5F6|" + context.getString(R.string.network_list_msg_bottom) + "|", rows(scanned));
        LaunchApp.tap(listRow(scanned, FrameStandIn.HOME_SSID).findViewById(R.id.flo_li_bg));
        enterNetwork(null, "home-pass-2016");
        // The password entered for a scanned network is also kept in preferences under the network
        // name plus "PSK".
        assertEquals("home-pass-2016", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "HomeNetworkPSK", null));
        // the last line of the scan adds a network by name
        LaunchApp.tap(wifi.findViewById(R.id.popup_bg));
        ListView scannedAgain = shadowOf(dialog()).getView().findViewById(R.id.list);
        waitFor("the scan", 5, () -> scannedAgain.getAdapter().getCount() == 4);
        LaunchApp.tap(listRow(scannedAgain, context.getString(R.string.network_list_msg_bottom)).findViewById(R.id.flo_li_bg));
        enterNetwork("Office", "office-pass");
        // a tap on a saved network edits it, its remove button removes it
        listRow(networks, "Office").findViewById(R.id.layout_bg).performClick();
        // Editing replaces Office's password, so the saved file later holds office-pass-2.
        enterNetwork(null, "office-pass-2");
        LaunchApp.tap(listRow(networks, FrameStandIn.CAFE_SSID).findViewById(R.id.img_remove));
        // Removing CafeGuest leaves the two networks added in this dialog, HomeNetwork first.
        assertEquals("HomeNetwork|Office|", rows(networks));
        // the handle drags Office above HomeNetwork
        View office = networks.getChildAt(1);
        // x = 5 keeps the touch at the left edge of the row. The drag starts at the middle of the
        // second row and ends 2 pixels below the top of the first.
        touch(networks, MotionEvent.ACTION_DOWN, 5, office.getTop() + office.getHeight() / 2);
        touch(networks, MotionEvent.ACTION_MOVE, 5, networks.getChildAt(0).getTop() + 2);
        touch(networks, MotionEvent.ACTION_UP, 5, networks.getChildAt(0).getTop() + 2);
        assertEquals("Office|HomeNetwork|", rows(networks));
        // Confirming the Wi-Fi dialog passes the reordered list back to the editor.
        wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Instagram: the login page's callback logs in
        clickPref(editor, "InstaAccount");
        View web = editor.findViewById(R.id.flo_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        WebView webView = editor.findViewById(R.id.webview);
        // The Instagram manager test builds the callback URL; the client must claim it (return
        // true) for the login to go on.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                InstagramManagerTest.logIn("frame_owner", "frame-pass")));
        // The web panel turns invisible once the account is fetched, which can take up to 10
        // seconds.
        waitFor("the Instagram account", 10, () -> web.getVisibility() == View.INVISIBLE);

        // leaving asks to save
        editor.onBackPressed();
        // Back alone does not finish the editor while there are changes to save.
        assertFalse(editor.isFinishing());
        answer(editor, null, R.string.save);
        assertTrue(editor.isFinishing());
        SFDevSettingsFileParser saved = new SFDevSettingsFileParser();
        assertTrue(saved.parse(devDir + "Alpha.xml"));
        assertEquals("Living room", saved.mDeviceName);
        assertEquals("frame.owner@gmail.com", saved.mRcid);
        // Networks are saved in the dragged order as name, type, password; both entered networks
        // are stored with type PSK.
        assertEquals(Arrays.asList("Office", "PSK", "office-pass-2", "HomeNetwork", "PSK", "home-pass-2016"), saved.marSsidData);
        assertEquals("frame_owner", saved.mInstaUserName);
        // The token is whatever the manager holds after the login above.
        assertEquals(InstagramManager.getInstance().getAccessToken(), saved.mInstaToken);

        // Even a cancelled result makes the list update the card: its version becomes
        // getNewVersion of the version written.
        shadowOf(list).receiveResult(editorStart.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YouFrameUtils.getNewVersion("1.05.0101"), card(list, 0).contents_version);
    }

    @Test
    public void aNetworkSavedWithQuotesIsKeptByTheNetworkList() throws Exception {
        // the phone's saved networks come quoted, as the Wi-Fi configuration holds them
        writeSetting("Alpha", "1.05.0101", "hall", "Hall frame", "\"Office\"", "PSK", "office-pass");
        SFPrefDevSettingListActivity editor = openEditor(launchList(1), "Alpha");
        clickPref(editor, "WirelessNetwork");
        // Confirming without edits still writes the list back into the editor's setting.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.onBackPressed();
        answer(editor, null, R.string.save);
        SFDevSettingsFileParser saved = new SFDevSettingsFileParser();
        assertTrue(saved.parse(devDir + "Alpha.xml"));
        // The quotes are gone from the saved name, and type and password are kept.
        assertEquals(Arrays.asList("Office", "PSK", "office-pass"), saved.marSsidData);
    }

    /** The apply button of the editor, then the way to find the frame. */
    private static void applyBy(SFPrefDevSettingListActivity editor, int way) {
        // In the editor this button applies the setting; it opens a dialog of ways to find the
        // frame.
        LaunchApp.tap(editor.mbtnExPlus);
        shadowOf(Looper.getMainLooper()).idle();
        // The way is matched by its string resource's text, as the rows show it.
        pickRow(shadowOf(dialog()).getView().findViewById(R.id.list), editor.getString(way));
    }

    /** Whether the app's popup on top of the screen shows the message. */
    static boolean shows(Activity screen, int message) {
        // Whitespace is removed from both texts so line breaks in the popup do not break the
        // match.
        String shown = texts(screen.findViewById(R.id.flo_popup_bg)).replaceAll("\\s", "");
        return shown.contains(screen.getString(message).replaceAll("\\s", ""));
    }

    /** The settings document the frame was sent. */
    static String sent(FrameStandIn frame) {
        for (String message : frame.received) {
            // Returns the first received message that starts with "65:"; others are skipped.
            if (message.startsWith("65:")) return message;
        }
        throw new AssertionError("nothing applied: " + frame.received);
    }

    @Test
    public void theSettingReachesTheFrameByItsDeviceCode() throws Exception {
        // Two networks, one with a password and one open, so the sent document must carry both.
        writeSetting("Alpha", "1.05.0101", "", "Hall frame", FrameStandIn.HOME_SSID, "PSK", "home-pass-2016",
                FrameStandIn.CAFE_SSID, "Open", "");
        SFPrefDevSettingListActivity editor = openEditor(launchList(1), "Alpha");
        clickPref(editor, "SettingFileDeviceName");
        answer(editor, "Living room", R.string.ok);

        // the code is the end of the frame's access point name, FRAMEK-01A2B3C
        applyBy(editor, R.string.device_code);
        // The four characters "2B3C" end the access point name in the comment above.
        answer(editor, "2B3C", R.string.ok);
        // Finding the frame and waiting for its reply can take up to 20 seconds.
        waitFor("the frame's acknowledgement", 20, () -> shows(editor, R.string.msg_apply_succeed));
        // The frame holds the name edited in this session, not the one in the file.
        assertEquals("Living room", FrameStandIn.FRAMEK.setting("device_name"));
        assertEquals(StandIns.GOOGLE_ACCOUNT, FrameStandIn.FRAMEK.setting("remote_ctrl_id"));
        String sent = sent(FrameStandIn.FRAMEK);
        assertTrue(sent, sent.contains("<ap_name>HomeNetwork</ap_name>") && sent.contains("<ap_password>home-pass-2016</ap_password>")
                && sent.contains("<ap_name>CafeGuest</ap_name>") && sent.contains("<code_connect>1</code_connect>"));
        SFDevSettingsFileParser saved = new SFDevSettingsFileParser();
        assertTrue(saved.parse(devDir + "Alpha.xml"));
        // Applying also saves the edited name into the setting file.
        assertEquals("Living room", saved.mDeviceName);
    }

    @Test
    public void theSettingReachesAFrameFoundOnTheCurrentNetwork() throws Exception {
        writeSetting("Alpha", "1.05.0101", "", "Hall frame", FrameStandIn.HOME_SSID, "PSK", "home-pass-2016");
        SFPrefDevSettingListActivity editor = openEditor(launchList(1), "Alpha");
        applyBy(editor, R.string.scan_cur_network);
        AlertDialog searching = dialog();
        // Polls until the searching dialog is replaced by the list of frames found, for up to 25
        // seconds.
        waitFor("the frames found", 25, () -> dialog() != searching);
        ListView frames = shadowOf(dialog()).getView().findViewById(R.id.list);
        assertEquals("FrameK 01A2B3C|YouFrame 0D4E5F6|", rows(frames));
        pickRow(frames, "FrameK 01A2B3C");
        waitFor("the frame's acknowledgement", 10, () -> shows(editor, R.string.msg_apply_succeed));
        // The name was not edited here, so the frame gets the one from the file.
        assertEquals("Hall frame", FrameStandIn.FRAMEK.setting("device_name"));
        assertEquals("home-pass-2016", FrameStandIn.FRAMEK.setting("ap_password"));
        // Only the frame picked from the list receives the setting.
        assertTrue(FrameStandIn.YF30.received.isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedAndAnAbsentFrameEndsInTheFailureMessage() throws Exception {
        writeSetting("Alpha", "1.05.0101", "", "Hall frame", FrameStandIn.HOME_SSID, "PSK", "home-pass-2016");
        SFPrefDevSettingListActivity editor = openEditor(launchList(1), "Alpha");
        applyBy(editor, R.string.device_code);
        // Three characters are refused at once with the invalid-code message, before any search
        // starts.
        answer(editor, "2B3", R.string.ok);
        assertTrue(shows(editor, R.string.invalid_code));

        // With FRAMEK off, the four-character code passes the check but the search finds no frame,
        // ending in the retry message within 10 seconds.
        FrameStandIn.FRAMEK.switchOff();
        applyBy(editor, R.string.device_code);
        answer(editor, "2B3C", R.string.ok);
        waitFor("the end of the search", 10, () -> shows(editor, R.string.msg_fail_set_info_try_again));
        assertTrue(FrameStandIn.FRAMEK.received.isEmpty());
    }
}

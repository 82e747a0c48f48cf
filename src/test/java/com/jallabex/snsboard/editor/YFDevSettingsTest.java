package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.YFDevSettingManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.stubs.FrameStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.clouddownloader.AuthTokenManager;
import com.jallabex.youframe.clouddownloader.CloudGroupManager;
import com.jallabex.youframe.clouddownloader.CustomerCodeManager;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The YouFrame settings: the list launcher, the editor it opens, against the stand-in frames and cloud. */
@RunWith(RobolectricTestRunner.class)
public class YFDevSettingsTest {
    private Context context;
    /**
     * Controller of the card list; null until launchList runs, which tearDown relies on.
     */
    private ActivityController<YFCardDevSettingListActivity> list;
    /**
     * Controller of the editor; null until openEditor builds it from the intent the list started.
     */
    private ActivityController<YFPrefDevSettingListActivity> editor;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // the managers are the app's singletons: each test is a fresh start of the app
        ReflectionHelpers.setStaticField(YFDevSettingManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(YouFrame30Manager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(CloudGroupManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(CustomerCodeManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AuthTokenManager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        // The editor may already be destroyed, or never opened, so it is torn down only when it
        // still exists; the list is torn down whenever a test launched it.
        if (editor != null && !editor.get().isDestroyed()) editor.pause().stop().destroy();
        if (list != null) list.pause().stop().destroy();
    }

    /**
     * Runs every task already queued on the paused main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to seconds*10 rounds: 5 seconds gives 50 rounds. Each round advances the looper's
     * clock by 100 ms and also sleeps 100 ms of real time, so work on other threads can post back
     * to the main thread. The condition is checked once more after the loop, so a result that
     * arrives during the last sleep still passes.
     */
    private static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The launcher, with the settings it lists. */
    private void launchList() throws InterruptedException {
        // The editor's setup is only complete once its cards are loaded, which happens
        // asynchronously; callers wait for a non-empty list.
        list = Robolectric.buildActivity(YFCardDevSettingListActivity.class,
                LaunchApp.launcherIntent(context, YFCardDevSettingListActivity.class.getName())).setup();
        waitFor("the sample settings", 5, () -> !titles().isEmpty());
    }

    /**
     * Reads the titles straight from the adapter in order, so assertions compare exact list order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ListView cards = list.get().findViewById(R.id.card_list);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) titles.add(((SFCardItemData) cards.getAdapter().getItem(i)).title);
        return titles;
    }

    /** Taps the launcher's floating button N (0 new, 1 download) and opens the editor it starts. */
    private YFPrefDevSettingListActivity extraButton(int n) {
        // The first tap opens the extra-button bar; only its even child indexes are tapped, so n=1
        // taps child 2.
        LaunchApp.tap(((ViewGroup) list.get().findViewById(R.id.flo_extra_plus_bg)).getChildAt(0));
        idle();
        LaunchApp.tap(((ViewGroup) list.get().findViewById(R.id.flo_extra_btn_bg)).getChildAt(2 * n));
        idle();
        return openEditor();
    }

    /**
     * Takes the intent the list started for a result and checks its request code, then builds the
     * editor from that same intent so it sees the extras the list put there.
     */
    private YFPrefDevSettingListActivity openEditor() {
        ShadowActivity.IntentForResult started = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(5889, started.requestCode);
        editor = Robolectric.buildActivity(YFPrefDevSettingListActivity.class, started.intent).setup();
        return editor.get();
    }

    /** Back out of the editor; its result reaches the list as the host hands it on. */
    private void closeEditor() {
        // Back must finish the editor; the result is then delivered to the list by hand, matched
        // to the started intent, because the controllers do not pass results on by themselves.
        editor.get().onBackPressed();
        idle();
        assertTrue(editor.get().isFinishing());
        shadowOf(list.get()).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Rows are added asynchronously, so lookups wait up to 5 seconds for the preference with the
     * key.
     */
    private void waitForRow(String key) throws InterruptedException {
        waitFor("the row " + key, 5, () -> editor.get().findPreference(key) != null);
    }

    /** Clicks the editor's row with the key, as a finger on the list does. */
    private void row(String key) throws InterruptedException {
        // The click goes through the list view at the row's adapter position, which is the path
        // the activity handles; throws if no row in the adapter has the key.
        waitForRow(key);
        ListView rows = editor.get().getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                shadowOf(rows).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The value the editor's row with the key shows, once the row is there. */
    private String value(String key) throws InterruptedException {
        waitForRow(key);
        return shown(key);
    }

    /**
     * Reads the preference's private mValue field by reflection; returns null when the row is not
     * there yet, which keeps polling conditions free of exceptions.
     */
    private String shown(String key) {
        Preference row = editor.get().findPreference(key);
        return row == null ? null : ReflectionHelpers.getField(row, "mValue");
    }

    /**
     * Always the most recently shown alert dialog, so after a dialog opens another, later calls
     * act on the newer one.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks entry N of the option dialog on top. */
    private static void pick(int n) {
        // Clicks the n-th entry of the dialog's list view, then runs the handlers it posted.
        shadowOf((ListView) dialog().findViewById(R.id.list)).performItemClick(n);
        idle();
    }

    /** Types into the field of the dialog on top and presses its OK. */
    private static void type(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
        // Presses the positive button only after the text is set, so the dialog's handler reads
        // the new value.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the editor's floating button N (0 save, 1 apply, 2 store code). */
    private void editorButton(int n) {
        // Same even-index layout as the launcher's bar: n=2 taps child 4.
        LaunchApp.tap(((ViewGroup) editor.get().findViewById(R.id.flo_extra_btn_bg)).getChildAt(2 * n));
        idle();
    }

    /** Opens the editor on the card with the title. */
    private YFPrefDevSettingListActivity card(String title) {
        // The row view is built from the adapter for the click; a title not in the list gives
        // position -1 and the lookup fails.
        ListView cards = list.get().findViewById(R.id.card_list);
        int position = titles().indexOf(title);
        cards.performItemClick(cards.getAdapter().getView(position, null, cards), position, position);
        idle();
        return openEditor();
    }

    /**
     * Depth-first, root before children, so index 0 is the first match in layout order; a null
     * root gives an empty list.
     */
    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The text of the editor's message popup (SFPopupDlgView), or "". */
    private String popup() {
        // Joins every TextView's text with '|'; with no popup, findViewById returns null and the
        // result is "".
        StringBuilder sb = new StringBuilder();
        for (View v : views(editor.get().findViewById(R.id.flo_popup_bg), TextView.class)) sb.append(((TextView) v).getText()).append('|');
        return sb.toString();
    }

    /** The rows of the option dialog on top. */
    private static List<String> options() {
        // Entries are cast to String, so this works only on option dialogs backed by plain string
        // lists.
        ListView rows = dialog().findViewById(R.id.list);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) options.add((String) rows.getAdapter().getItem(i));
        return options;
    }

    private static void waitForOptions(String what, String option) throws InterruptedException {
        // Each check guards the next: no dialog, a hidden one, or one without a list keeps the
        // poll going rather than throwing.
        waitFor(what, 20, () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.list) != null && options().contains(option));
    }

    /** The messages the frame was sent that start with the prefix. */
    private static List<String> sent(FrameStandIn frame, String prefix) {
        List<String> sent = new ArrayList<>();
        for (String message : frame.received) if (message.startsWith(prefix)) sent.add(message);
        return sent;
    }

    private static String settingsFile(String title) {
        // The editor saves each setting as an XML file named after its title in this folder under
        // the app's storage path.
        return SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/YFDevSettings/" + title + ".xml";
    }

    private static YFDevSettingsFileParser read(String title) {
        // Fails the test if the file is missing or does not parse.
        YFDevSettingsFileParser parser = new YFDevSettingsFileParser();
        assertTrue(title + " saved", parser.parse(settingsFile(title)));
        return parser;
    }

    /** The editor's apply: "Apply" (all settings), then the frame's access point, to the frame's answer. */
    private void applyThroughTheAccessPoint() throws InterruptedException {
        // Button 1 opens the apply choice; flo_ok_bg selects applying all settings.
        editorButton(1);
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.flo_ok_bg).performClick();
        waitForOptions("the frames' access points", FrameStandIn.YF30.ssid);
        // The exact list proves the scan found only this frame's access point, followed by the
        // scan-current-network entry.
        assertEquals(List.of(FrameStandIn.YF30.ssid, context.getString(R.string.scan_cur_network)), options());
        pick(0);
        // Waits up to 20 seconds, since connecting and the frame's reply run off the main thread.
        waitFor("the frame's answer", 20, () -> popup().contains(context.getString(R.string.msg_apply_succeed)));
    }

    /** Opens the card menu of the card with the title and picks line N of it. */
    private void cardMenu(String title, int n) {
        // The row view is rebuilt from the adapter and its first ImageView, the menu button, is
        // clicked.
        ListView cards = list.get().findViewById(R.id.card_list);
        View row = cards.getAdapter().getView(titles().indexOf(title), null, cards);
        views(row, ImageView.class).get(0).performClick();
        idle();
        List<View> lines = new ArrayList<>();
        // Menu lines with visibility GONE are skipped, so n counts only the lines the user sees.
        for (int id : SFCardListActivity.idlloMenuBg) {
            View line = list.get().mPopupWindow.getContentView().findViewById(id);
            if (line.getVisibility() != View.GONE) lines.add(line);
        }
        lines.get(n).performClick();
        idle();
    }

    /** Types into the message popup of the screen (if text) and presses its OK. */
    private void answer(Activity screen, String text) {
        // Text goes into the popup's first EditText; with null text only OK is pressed, as for a
        // confirmation.
        View popup = screen.findViewById(R.id.flo_popup_bg);
        if (text != null) ((EditText) views(popup, EditText.class).get(0)).setText(text);
        // Clicks each TextView whose text equals the OK string; the popup's buttons are text
        // views.
        for (View v : views(popup, TextView.class)) {
            if (context.getString(R.string.ok).contentEquals(((TextView) v).getText())) v.performClick();
        }
        idle();
    }

    @Test
    public void theListShowsTheSampleCardsAndRenamesChangesMemoAndDeletes() throws Exception {
        // The samples ship with the app; this test checks the list order, then a rename, a memo
        // change and a delete through the card menu.
        launchList();
        assertEquals(List.of("CND", "StoreB"), titles());
        ListView cards = list.get().findViewById(R.id.card_list);
        StringBuilder row = new StringBuilder();
        for (View v : views(cards.getAdapter().getView(0, null, cards), TextView.class)) row.append(((TextView) v).getText()).append('|');
        // A row's joined texts must contain the title, an empty field and the version text, in
        // this order.
        assertTrue(row.toString(), row.toString().contains("CND||1.00."));

        // Renaming to a title that already exists leaves both cards as they were.
        cardMenu("StoreB", 0);
        answer(list.get(), "CND");
        assertEquals(List.of("CND", "StoreB"), titles());
        cardMenu("StoreB", 0);
        answer(list.get(), "Store B");
        assertEquals(List.of("CND", "Store B"), titles());
        // A rename moves the file to the new title but leaves the device name inside it unchanged.
        assertEquals("StoreB 01", read("Store B").mDeviceName);
        assertTrue(!new java.io.File(settingsFile("StoreB")).exists());

        cardMenu("Store B", 1);
        answer(list.get(), "counter screen");
        assertEquals("counter screen", read("Store B").mData.memo);

        cardMenu("CND", 2);
        answer(list.get(), null);
        assertEquals(List.of("Store B"), titles());
        assertTrue(!new java.io.File(settingsFile("CND")).exists());
    }

    @Test
    public void aNewSettingIsEditedSavedAndSavedAs() throws Exception {
        // A new setting starts from defaults; each row is set through its own dialog kind, a list
        // or a text field.
        launchList();
        YFPrefDevSettingListActivity activity = extraButton(0);
        row("HardwareType");
        pick(2);
        // After the hardware pick, the network type row shows Wi-Fi.
        assertEquals("AIO 490", value("HardwareType"));
        assertEquals(context.getString(R.string.dev_wifi), value("NetworkType"));
        row("SoftwareType");
        pick(1);
        assertEquals(context.getString(R.string.dev_snsboard_viewer), value("SoftwareType"));
        row("RemoteCtrlId");
        type(R.id.popup_edit, "owner, shop@example.com");
        row("DateTimeTimezone");
        pick(0);
        row("SNSSelect");
        WebView login = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login, InstagramManagerTest.logIn("frame_owner", "frame-pass")));
        waitFor("the Instagram account", 10, () -> "frame_owner".equals(shown("SNSSelect")));
        row("NetworkIpType");
        pick(1);
        row("NetworkStaticIp");
        type(R.id.popup_edit, "192.0.2.40");

        // Button 0 saves: a file-name dialog, then the XML is written under that title.
        editorButton(0);
        type(R.id.file_name_edit, "Lobby");
        YFDevSettingsFileParser saved = read("Lobby");
        // Each value is stored as the code the parser reads back, not as the list index picked:
        // index 2 is stored as 20.
        assertEquals(20, saved.mnHwType);
        assertEquals(2, saved.mnViewerType);
        // As asserted, the bare name typed before the comma comes back as a Gmail address, and the
        // comma-separated entries are stored joined by ';'.
        assertEquals("owner@gmail.com;shop@example.com", saved.mRcid);
        assertEquals(0, saved.mnTimezoneIdx);
        assertEquals("192.0.2.40", saved.mNetStaticIp);
        assertEquals("frame_owner", saved.mInstaUserName);

        // save as: the same setting under another title keeps the first file
        row("DeviceName");
        type(R.id.popup_edit, "Lobby screen");
        editorButton(0);
        type(R.id.file_name_edit, "Lobby 2");
        assertEquals("Lobby screen", read("Lobby 2").mDeviceName);
        assertEquals("SocialFrame Player", read("Lobby").mDeviceName);
        // Both titles show only after the editor's result reaches the list.
        closeEditor();
        assertTrue(titles().toString(), titles().contains("Lobby") && titles().contains("Lobby 2"));
    }
    @Test
    public void aSettingIsAppliedWholeThroughTheFramesAccessPointAndItsNetworkByScanning() throws Exception {
        // Applies the full setting first, then the network part alone, to the frame found by
        // scanning the current network.
        launchList();
        card("StoreB");
        applyThroughTheAccessPoint();
        assertEquals(1, sent(FrameStandIn.YF30, "65:").size());
        assertEquals("StoreB 01", FrameStandIn.YF30.setting("device_name"));
        assertEquals("6", FrameStandIn.YF30.setting("device_hw_type"));

        // the network alone, to the frame found on the current network
        row("NetworkType");
        pick(2);
        row("NetworkSsid");
        type(R.id.popup_edit, FrameStandIn.CAFE_SSID);
        editorButton(1);
        // flo_net_ok_bg chooses sending only the network settings.
        dialog().findViewById(R.id.flo_net_ok_bg).performClick();
        waitForOptions("the frames' access points", context.getString(R.string.scan_cur_network));
        // Entry 1 is scan-current-network, not the frame's access point.
        pick(1);
        // the phone is still on the frame's access point, where the frame has its new name
        waitForOptions("the frames on the current network", "StoreB 01");
        pick(options().indexOf("StoreB 01"));
        // Done when one 67: message was sent and the YouFrame30 manager is no longer initialised.
        waitFor("the frame's answer", 20, () -> sent(FrameStandIn.YF30, "67:").size() == 1 && !YouFrame30Manager.getInstance().isInited());
        assertEquals("1", YouFrameUtils.getXmlTagValueString(sent(FrameStandIn.YF30, "67:").get(0), "device_net_only"));
        assertEquals(FrameStandIn.CAFE_SSID, FrameStandIn.YF30.setting("device_net_ssid"));
        assertTrue(sent(FrameStandIn.FRAMEK, "6").isEmpty());
        // The apply also stored the new SSID in the setting's file.
        assertEquals(FrameStandIn.CAFE_SSID, read("StoreB").mNetSsid);

        // the set-up wizard after the editor's connects scans in its own mode
        ActivityController<YouFrame30SettingActivity> wizard = Robolectric.buildActivity(YouFrame30SettingActivity.class,
                LaunchApp.launcherIntent(context, YouFrame30SettingActivity.class.getName())).setup();
        // The wizard runs after the editor's connections and must still list access points within
        // 5 seconds.
        ListView devices = wizard.get().findViewById(R.id.device_list);
        waitFor("the wizard's access points", 5, () -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0);
        wizard.pause().stop().destroy();
    }

    @Test
    public void aNameWithAnAmpersandIsSavedReadBackAndSentToTheFrameEscaped() throws Exception {
        // A name with '&' must survive the XML file and the frame message.
        launchList();
        card("StoreB");
        row("DeviceName");
        type(R.id.popup_edit, "Bar & Grill");
        editorButton(0);
        type(R.id.file_name_edit, "StoreB");
        assertEquals("Bar & Grill", read("StoreB").mDeviceName);
        applyThroughTheAccessPoint();
        // The message to the frame carries the entity-escaped name, and the frame stores it
        // unescaped.
        assertEquals("Bar &amp; Grill", YouFrameUtils.getXmlTagValueString(sent(FrameStandIn.YF30, "65:").get(0), "device_name"));
        assertEquals("Bar & Grill", FrameStandIn.YF30.setting("device_name"));
    }

    @Test
    public void aFramesSettingsAreDownloadedIntoTheEditorAndSaved() throws Exception {
        launchList();
        // Button 1 downloads the settings from a frame into a new editor.
        YFPrefDevSettingListActivity activity = extraButton(1);
        waitForOptions("the frames' access points", FrameStandIn.YF30.ssid);
        pick(0);
        waitFor("the save dialog after the frame's settings", 20, () -> dialog().findViewById(R.id.file_name_edit) != null);
        // The download sends exactly one message, the bare 68, and nothing else with that prefix.
        assertEquals(List.of("68"), sent(FrameStandIn.YF30, "68"));
        assertEquals("YouFrame 0D4E5F6", value("DeviceName"));
        type(R.id.file_name_edit, "Frame 0D4E5F6");
        assertEquals(FrameStandIn.HOME_SSID, read("Frame 0D4E5F6").mNetSsid);
        // Saving also sets the editor's title view to the new title.
        assertEquals("Frame 0D4E5F6", ((TextView) ReflectionHelpers.getField(activity, "mtvTitle")).getText().toString());
        closeEditor();
        assertTrue(titles().toString(), titles().contains("Frame 0D4E5F6"));
    }

    @Test
    public void theCustomersCloudGroupsAreChosenFromItsGroupInfo() throws Exception {
        launchList();
        card("CND");
        // The row shows the chosen groups joined with " - ".
        assertEquals("StoreA - Korea - Test - AIO 164", value("CloudGroup"));
        row("CloudGroup");
        waitForOptions("the customer's groups", "Brand: StoreA");
        assertEquals(List.of("Brand: StoreA", "Region: Korea", "Type: Test", "Display: AIO 164"), options());
        // Kept so the test can check this first dialog closes once a choice is made in the second
        // one.
        AlertDialog groups = dialog();
        pick(1);
        assertEquals(List.of("Japan", "Korea"), options());
        pick(0);
        assertTrue(!groups.isShowing());
        // The category dialog reopens showing the new choice for the region.
        assertEquals("Region: Japan", options().get(1));
        // Per the assertion below, closing the dialog with its negative button still leaves the
        // new choice in the row.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("StoreA - Japan - Test - AIO 164", value("CloudGroup"));
        editorButton(0);
        type(R.id.file_name_edit, "CND");
        // The file stores the groups in category order, together with the customer's name and
        // account.
        assertEquals(List.of("StoreA", "Japan", "Test", "AIO 164"), read("CND").marCloudGroup);
        assertEquals("Customer A", read("CND").mCustomerName);
        assertEquals("account-1@tenant-a.example", read("CND").mCustomerAccount);
    }

    @Test
    public void anUnknownCustomerCodeEndsInTheCloudGroupMessage() throws Exception {
        launchList();
        card("CND");
        row("CloudCode");
        // An unknown customer code fails the group lookup; the failure shows in the editor's popup
        // and the row stays empty.
        type(R.id.popup_edit, "nope");
        row("CloudGroup");
        waitFor("the cloud's answer", 10, () -> popup().contains(context.getString(R.string.msg_cloud_group_failed)));
        assertEquals("", value("CloudGroup"));
    }
    @Test
    public void aStoreCodeFillsTheNetworkFromTheStoresIpTable() throws Exception {
        launchList();
        card("CND");
        // Button 2 asks for a store code; the reply, the store's row of the IP table, fills the
        // name and network rows asynchronously.
        editorButton(2);
        answer(editor.get(), "S041");
        waitFor("the store's row of the IP table", 10, () -> "CND Jamsil".equals(shown("DeviceName")));
        assertEquals("192.0.2.43", value("NetworkStaticIp"));
        assertEquals("192.0.2.1", value("NetworkGateway"));
        assertEquals("cafe-jamsil", value("NetworkSsid"));
        assertEquals("jamsil-pass", value("NetworkPassword"));
        editorButton(0);
        type(R.id.file_name_edit, "CND");
        // The shop address is not a row, but saving keeps it from the table.
        assertEquals("3 Olympic-ro", read("CND").mShopAddress);

        // a code of another length, and one that no store has, each end in their own message
        editorButton(2);
        // A code of the wrong length is refused at once, without a lookup, so no waiting is
        // needed.
        answer(editor.get(), "S04");
        assertTrue(popup(), popup().contains(context.getString(R.string.invalid_code)));
        editorButton(2);
        // A well-formed code no store has fails after the lookup, and the device name filled
        // earlier stays unchanged.
        answer(editor.get(), "Z999");
        waitFor("the sheet's answer", 10, () -> popup().contains(context.getString(R.string.msg_stbs_code_failed)));
        assertEquals("CND Jamsil", value("DeviceName"));
    }
}

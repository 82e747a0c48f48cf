package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.editor.ContentsCardsTest.answer;
import static com.jallabex.snsboard.editor.ContentsCardsTest.menuLine;
import static com.jallabex.snsboard.editor.ContentsCardsTest.openCardMenu;
import static com.jallabex.snsboard.editor.ContentsCardsTest.row;
import static com.jallabex.snsboard.editor.ContentsCardsTest.tap;
import static com.jallabex.snsboard.editor.ContentsCardsTest.texts;
import static com.jallabex.snsboard.editor.ContentsCardsTest.titles;
import static com.jallabex.snsboard.cloud.CloudManagerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.cloud.CloudManagerTest;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.data.SFGroupDeviceManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.editor.test.test;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cloud devices as cards: the group list launcher, a group's devices and the device apply page. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceCardsTest {
    /**
     * The current test's application, fetched again in every setUp.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        tearDown(); // managers kept by an earlier test hold that test's application
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
    }

    @After
    public void tearDown() throws Exception {
        // Drops the cached instances of these managers so the next groupsOf builds new ones
        // against the current application; the rename test also calls it partway through to act as
        // an app restart.
        CloudManagerTest.forgetCloud(SFGroupDeviceManager.class, SnsGroupManager.class, SFContentsManager.class);
    }


    /**
     * Builds the group list from a launcher intent and takes it through setup, then idles the main
     * looper so that posted work, such as the first popup, is done before the caller reads any
     * views.
     */
    private SFCardGroupListActivity launchGroups() {
        SFCardGroupListActivity groups = Robolectric.buildActivity(SFCardGroupListActivity.class,
                LaunchApp.launcherIntent(context, SFCardGroupListActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return groups;
    }

    /**
     * Removes all whitespace from the popup's joined texts; message() strips the resource string
     * the same way, so a message wrapped over two lines still matches with contains().
     */
    private static String popupText(SFCardListActivity list) {
        return texts(list.findViewById(R.id.flo_popup_bg)).replaceAll("\\s", "");
    }

    private String message(int res) {
        return context.getString(res).replaceAll("\\s", "");
    }

    /** The group list of a phone account already chosen and agreed to, once the cloud's group shows. */
    private SFCardGroupListActivity groupsOf(String account, String group) throws InterruptedException {
        // The account is registered with the AccountManager and stored in both preferences, so the
        // group list shows neither the account chooser nor the consent popup.
        shadowOf(AccountManager.get(context)).addAccount(new Account(account, "com.google"));
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", account);
        YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "AllowAccountInfo", true);
        SFCardGroupListActivity groups = launchGroups();
        // Padding with spaces matches whole titles in the space-joined list: for titles "No group
        // Studio", the padded text " No group Studio " contains " Studio ", but " Stud " would not
        // match.
        waitUntil("group " + group, () -> (" " + titles(groups) + " ").contains(" " + group + " "));
        return groups;
    }

    /**
     * Walks the adapter to the first card with this title; the title must be present, or getItem
     * fails past the end. It clicks the rendered row at that position and then idles so the
     * click's work runs.
     */
    static void clickRow(SFCardListActivity list, String title) {
        int position = 0;
        while (!title.equals(list.mAdapter.getItem(position).title)) position++;
        list.mListView.performItemClick(row(list, title), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Set by openGroup; tests read its requestCode and pass its intent to receiveResult to deliver
     * a result back to the group list.
     */
    private ShadowActivity.IntentForResult opened;

    /** A group's row opens its devices (request 4624, or 5136 in apply mode). */
    private SFCardDeviceListActivity openGroup(SFCardGroupListActivity groups, String title) {
        clickRow(groups, title);
        // Robolectric only records the started intent, so the test builds the device list itself
        // from that same intent.
        opened = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(SFCardDeviceListActivity.class.getName(), opened.intent.getComponent().getClassName());
        SFCardDeviceListActivity devices = Robolectric.buildActivity(SFCardDeviceListActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return devices;
    }

    @Test
    public void groupListChoosesTheAccountAsksConsentAndShowsTheCloudDevicesByGroup() throws Exception {
        shadowOf(AccountManager.get(context)).removeAllAccounts(); // a phone with no Google account yet
        SFCardGroupListActivity groups = launchGroups();
        assertTrue(popupText(groups).contains(message(R.string.msg_no_google_account)));
        // Confirming the no-account message starts the account chooser; the result arrives later
        // through receiveResult.
        answer(groups, null, R.string.ok);
        ShadowActivity.IntentForResult chooser = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(SFCardListActivity.ACT_ACCOUNTS_CHOOSE, chooser.requestCode);
        // The account is added before the result is delivered, so the chosen name already exists
        // when the activity stores it.
        shadowOf(AccountManager.get(context)).addAccount(new Account(StandIns.GOOGLE_ACCOUNT, "com.google"));
        shadowOf(groups).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, StandIns.GOOGLE_ACCOUNT).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandIns.GOOGLE_ACCOUNT, YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", ""));

        // the account is used for the cloud only with consent
        assertTrue(popupText(groups).contains(message(R.string.msg_allow_account_info)));
        answer(groups, null, R.string.ok);
        waitUntil("groups from the cloud", () -> titles(groups).startsWith("Lobby No group"));
        // Row texts are joined with '|', so "|1 / 1|" matches a whole text view and not part of a
        // longer one.
        assertTrue(texts(row(groups, "Lobby")), texts(row(groups, "Lobby")).contains("|1 / 1|"));

        // a new group; a name in use is refused
        tap(groups.mbtnExPlus);
        answer(groups, "Hall", R.string.ok);
        assertEquals("Hall Lobby No group", titles(groups));
        tap(groups.mbtnExPlus);
        answer(groups, "Lobby", R.string.ok);
        assertTrue(popupText(groups).contains(message(R.string.msg_eixst_same_group)));
        assertEquals("Hall Lobby No group", titles(groups));
        // The group list is written asynchronously to groupdevicelist.xml under the storage path,
        // so the test polls the file rather than reading it once.
        File list = new File(SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/groupdevicelist.xml");
        waitUntil("groups saved " + list + " " + read(list), () -> list.exists() && read(list).contains("<group_title>Hall</group_title>"));
    }

    @Test
    public void aGroupsDevicesAreMovedToAGroupDeletedRenamedAndGivenAMemo() throws Exception {
        // A copy-on-write list, because the receiver adds broadcasts while waitUntil streams over
        // the list.
        List<Intent> replies = new CopyOnWriteArrayList<>();
        // Collects every ACTION_GCM_REPLY broadcast, which the later wait searches for a reply to
        // the rename.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                replies.add(intent);
            }
        }, new IntentFilter("snsboard.cardview.ACTION_GCM_REPLY"));
        SFCardGroupListActivity groups = groupsOf("studio@example.com", "Studio");
        assertEquals("No group Studio", titles(groups));
        SFCardDeviceListActivity devices = openGroup(groups, "No group");
        // Outside apply mode the device list is started with request 4624.
        assertEquals(4624, opened.requestCode);
        assertEquals("Studio wall", titles(devices));

        // the groups to choose: Studio, then no group (the current one)
        openCardMenu(devices, "Studio wall");
        menuLine(devices, 0);
        // Item 0 of the choice dialog is Studio, so the only device leaves "No group" and the list
        // becomes empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("", titles(devices));
        devices.onBackPressed();
        assertTrue(devices.isFinishing());
        // Delivering the cancelled result makes the group list refresh, and the Studio row's count
        // text changes to "|0 / 2|".
        shadowOf(groups).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertTrue(texts(row(groups, "Studio")).contains("|0 / 2|"));

        devices = openGroup(groups, "Studio");
        assertEquals("Studio desk Studio wall", titles(devices));
        openCardMenu(devices, "Studio desk");
        menuLine(devices, 3);
        answer(devices, null, R.string.ok);
        assertEquals("Studio wall", titles(devices));
        openCardMenu(devices, "Studio wall");
        menuLine(devices, 1);
        answer(devices, "Studio entrance", R.string.ok);
        openCardMenu(devices, "Studio entrance");
        menuLine(devices, 2);
        answer(devices, "by the door", R.string.ok);
        assertTrue(texts(row(devices, "Studio entrance")).contains("|by the door|"));

        // the cloud takes the calls in turn: the device's answer to its new name comes last
        waitUntil("renamed", () -> replies.stream().anyMatch(i -> i.getIntExtra("command", 0) == 111));
        File list = new File(SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/groupdevicelist.xml");
        // Both conditions must hold in the same read: the memo is written and "SB-3002" is gone
        // from the saved list.
        waitUntil("devices saved", () -> read(list).contains("<device_memo>by the door</device_memo>") && !read(list).contains("SB-3002"));
        // the app started again (its file read before the cloud answers): the cloud has the
        // group, the name and the device gone; the memo stays on the phone
        tearDown();
        SFCardGroupListActivity again = groupsOf("studio@example.com", "Studio");
        // The count is taken from the cloud's answer, which can arrive after the first rows are
        // drawn.
        waitUntil("the cloud's count", () -> texts(row(again, "Studio")).contains("|0 / 1|"));
        devices = openGroup(again, "Studio");
        assertEquals("Studio entrance", titles(devices));
        assertTrue(texts(row(devices, "Studio entrance")).contains("|by the door|"));
    }

    @Test
    public void anUnlicensedDeviceShowsTheLicenceMessage() throws Exception {
        SFCardDeviceListActivity devices = openGroup(groupsOf(StandIns.GOOGLE_ACCOUNT, "Lobby"), "Lobby");
        // Drains every activity already recorded, so the assertNull below sees only what the row
        // click would start.
        while (shadowOf(devices).getNextStartedActivity() != null) { } // the device list itself
        clickRow(devices, "Lobby board");
        assertTrue(popupText(devices).contains(message(R.string.popup_licens_msg)));
        // A device without a licence shows the popup and starts no activity.
        assertNull(shadowOf(devices).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutDevicesShowsTheEmptyMessage() throws Exception {
        // Every other account is removed, so this account, which has no devices, is the only one.
        shadowOf(AccountManager.get(context)).removeAllAccounts();
        shadowOf(AccountManager.get(context)).addAccount(new Account("nobody@example.com", "com.google"));
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", "nobody@example.com");
        YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "AllowAccountInfo", true);
        SFCardGroupListActivity groups = launchGroups();
        waitUntil("no device", () -> popupText(groups).contains(message(R.string.msg_no_device)));
        assertEquals("No group", titles(groups));
        answer(groups, null, R.string.ok);
        // Confirming the no-device message finishes the group list.
        assertTrue(groups.isFinishing());
    }

    @Test
    public void contentsApplyFromTheEditorTakesNameMemoAndScheduleUpToTheDeviceLicenceCheck() throws Exception {
        // contents with a theme of their own, which the device page may save again from the singleton
        String dir = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Contents/";
        // The directory must exist before saveSettingtoXml can write Window.xml.
        new File(dir).mkdirs();
        SnsSettingXmlParser parser = new SnsSettingXmlParser();
        parser.mContentsFileName = "Window";
        parser.mContentsVersion = "1.00.0101";
        // Theme 7 is checked against the singleton once the device page is open, to show that the
        // page loaded these contents.
        parser.mnTheme = 7;
        assertTrue(parser.saveSettingtoXml(dir + "Window.xml"));
        test contents = Robolectric.buildActivity(test.class, LaunchApp.launcherIntent(context, test.class.getName())).setup().get();
        // Two cards: the default Contents card and Window.
        waitUntil("contents", () -> contents.mAdapter.getCount() == 2);
        clickRow(contents, "Window");
        SFPrefContentsListActivity editor = Robolectric.buildActivity(SFPrefContentsListActivity.class,
                shadowOf(contents).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // mbtnExtra[1] is the apply button, which starts the group list for a result.
        tap(editor.mbtnExtra[1]);
        ShadowActivity.IntentForResult apply = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SFCardGroupListActivity.class.getName(), apply.intent.getComponent().getClassName());
        SFCardGroupListActivity groups = Robolectric.buildActivity(SFCardGroupListActivity.class, apply.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        answer(groups, null, R.string.ok); // consent
        waitUntil("groups", () -> titles(groups).contains("Lobby"));
        SFCardDeviceListActivity devices = openGroup(groups, "Lobby");
        // In apply mode the device list is started with request 5136 instead of 4624.
        assertEquals(5136, opened.requestCode);
        assertEquals(7, SnsBoardSingleton.getInstance().mnTheme);

        // the plus button asks for the file name, memo and schedule; no device chosen yet
        tap(devices.mbtnExPlus);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name field is filled in from the open contents; with no device chosen yet,
        // confirming shows the no-selected-device message.
        assertEquals("Window", ((EditText) dialog.findViewById(R.id.file_name_edit)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popupText(devices).contains(message(R.string.msg_no_selected_device)));

        // In apply mode the row click chooses the device for the next plus tap.
        clickRow(devices, "Lobby board");
        tap(devices.mbtnExPlus);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.save_memo_edit)).setText("spring");
        // The schedule row opens a list of options, and option 1 leads on to the date dialog.
        dialog.findViewById(R.id.llo_schedule_bg).performClick();
        ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        shadowOf(options).performItemClick(1);
        AlertDialog when = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = (DatePicker) when.findViewById(R.id.date_picker);
        // Month index 2 is March, so day 20 is shown as ".03.20" in the year one ahead.
        date.updateDate(date.getYear() + 1, 2, 20);
        when.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the button labelled OK
        shadowOf(Looper.getMainLooper()).idle();
        String schedule = ((TextView) dialog.findViewById(R.id.tv_schedule_title)).getText().toString();
        // The pattern reads the year after updateDate, so it expects the new year; any two-digit
        // hour and minute are accepted.
        assertTrue(schedule, schedule.matches(context.getString(R.string.schedule) + ": " + (date.getYear()) + "\\.03\\.20 \\d\\d:\\d\\d"));

        // the cloud reports the device unlicensed: nothing is kept or sent
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popupText(devices).contains(message(R.string.popup_licens_msg)));
        // After the licence refusal the singleton keeps an empty schedule and an empty cloud
        // version.
        assertEquals("", SnsBoardSingleton.getInstance().mContentsSchedule);
        assertEquals("", SnsBoardSingleton.getInstance().mCloudContentsVer);
    }

    /**
     * Returns "" when the file can't be read, so a waitUntil on a missing file stays false and
     * keeps polling instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}

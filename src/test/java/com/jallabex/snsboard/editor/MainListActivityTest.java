/*
 * Exercises MainListActivity, the group and device pages opened from the entry screen, against the
 * cloud, push and account setup that StandIns.start provides. Helpers drive the screens as a user
 * would: openGroups clicks list_btn, groupsOf waits for the push id and picks an account in the
 * dialog, open clicks a group row and starts the page it launches, and menu taps the title bar
 * menu. Results are read from the SnsGroupManager instance, the "SnsBoard" preferences and
 * SnsCloudStandIn's DEVICES map, which is reached by reflection. Device commands arrive as
 * ACTION_GCM_REPLY broadcasts that accumulate in replies, and reply consumes them one at a time.
 */
package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.cloud.CloudManagerTest.waitUntil;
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.cloud.CloudManagerTest;
import com.jallabex.snsboard.data.SnsDeviceItem;
import com.jallabex.snsboard.data.SnsGroupItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.stubs.SnsCloudStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device management (MainListActivity) from the entry screen, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {
    /**
     * A copy-on-write list, because reply streams over it and removes entries while the receiver
     * keeps appending.
     */
    private final List<Intent> replies = new CopyOnWriteArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        tearDown(); // managers kept by an earlier test hold that test's application
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // A fresh receiver is registered on each test's application, so replies only collects that
        // test's broadcasts.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                replies.add(intent);
            }
        }, new IntentFilter("snsboard.cardview.ACTION_GCM_REPLY"));
    }

    @After
    public void tearDown() throws Exception {
        // Running this after each test, and again at the start of setUp, keeps SnsGroupManager
        // from carrying cloud state between tests.
        CloudManagerTest.forgetCloud(SnsGroupManager.class);
    }

    @Test
    public void chosenAccountsGroupsAndDevicesArriveFromTheCloudAndSort() throws Exception {
        MainListActivity groups = groupsOf(StandIns.GOOGLE_ACCOUNT);
        // Group rows read as "name (device count)", and the "No group" row is last.
        List<String> rows = rows(groups, R.id.tv_group_name);
        assertTrue(rows.toString(), rows.contains("Lobby (1)"));
        assertTrue(rows.toString(), rows.get(rows.size() - 1).startsWith("No group ("));

        // Lobby holds the single device SB-1001; an empty device_licence text is the device's
        // memo.
        MainListActivity devices = open(groups, rows.indexOf("Lobby (1)"));
        View row = row(devices, 0);
        assertEquals("Lobby board", text(row, R.id.tv_tag_name));
        assertEquals("SB-1001", text(row, R.id.device_id));
        assertTrue(text(row, R.id.viewer_ver).startsWith("2.3.1 "));
        assertEquals("", text(row, R.id.device_licence)); // the memo

        // sort: the menu's last entry, then "device name (descending)"
        MainListActivity noGroup = open(groups, rows.size() - 1);
        // The first device is remembered so its check can be followed after the sort.
        SnsDeviceItem first = (SnsDeviceItem) noGroup.mDeviceAdapter.getItem(0);
        noGroup.mDeviceAdapter.setCheckedAt(0, 1); // behind the licence check
        // llo_item4 is the menu's sort entry, and dialog row 1 sorts by device name, descending.
        menu(noGroup, R.id.llo_item4);
        chooseInDialog(1);
        List<String> names = rows(noGroup, R.id.tv_tag_name);
        List<String> sorted = new ArrayList<>(names);
        // The expected order is case-insensitive and reversed, so "beta" comes before "Alpha".
        sorted.sort(String.CASE_INSENSITIVE_ORDER.reversed());
        assertTrue(names.size() >= 2);
        assertEquals(sorted, names);
        // the check stays with its device
        assertEquals(1, noGroup.mDeviceAdapter.getCheckedCount());
        assertEquals(1, noGroup.mDeviceAdapter.getCheckedAt(names.indexOf(first.msDeviceName)));
    }

    @Test
    public void anAccountWithoutDevicesShowsTheEmptyMessage() throws Exception {
        // The extra account exists only in this test, and its index in accounts() is assumed to be
        // its row in the account dialog.
        shadowOf(AccountManager.get(context)).addAccount(new Account("nobody@example.com", "com.google"));
        MainListActivity groups = openGroups();
        chooseInDialog(Arrays.asList(accounts()).indexOf("nobody@example.com"));
        waitUntil("empty message", () -> dialogTexts().contains(context.getString(R.string.msg_no_device)));
    }

    @Test
    public void deviceControlStopsAtTheLicenceAndItsCommandsReachTheDevice() throws Exception {
        MainListActivity groups = groupsOf(StandIns.GOOGLE_ACCOUNT);
        MainListActivity devices = open(groups, rows(groups, R.id.tv_group_name).indexOf("Lobby (1)"));
        ListView list = devices.findViewById(R.id.plmgmt_list);
        // Tapping a row and tapping its check box each show the licence popup, and neither leaves
        // a device checked.
        shadowOf(list).performItemClick(0);
        assertTrue(dialogTexts().contains(context.getString(R.string.popup_licens_msg)));
        // Clearing the latest dialog makes the next dialogTexts read only the popup that the
        // check-box tap opens.
        ShadowAlertDialog.reset();
        row(devices, 0).findViewById(R.id.img_check).performClick();
        assertTrue(dialogTexts().contains(context.getString(R.string.popup_licens_msg)));
        assertEquals(0, devices.mDeviceAdapter.getCheckedCount());

        // the control dialog behind the licence check
        Method control = MainListActivity.class.getDeclaredMethod("popUpDeviceControl", int.class);
        control.setAccessible(true);
        control.invoke(devices, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.popup_device_name_edit);
        // Renaming and then restoring the old name leaves the device as later tests expect it;
        // each save is seen as a reply with command 111 carrying the new name.
        for (String newName : new String[] {"Lobby screen", "Lobby board"}) {
            name.setText(newName);
            LaunchApp.tap(dialog.findViewById(R.id.device_name_edit_btn));
            assertEquals(newName, reply(111).getStringExtra("message"));
        }
        // Each pair holds a button id and the command code its reply is expected to carry.
        int[][] buttons = {{R.id.btn_reboot, 101}, {R.id.btn_restart, 102}, {R.id.btn_sleep, 103},
                {R.id.btn_wakeup, 104}, {R.id.btn_reset, 105}, {R.id.btn_capture, 303}};
        for (int[] button : buttons) {
            dialog.findViewById(button[0]).performClick();
            assertEquals("SB-1001", reply(button[1]).getStringExtra("device_id"));
        }
        idle();
        devices.onWindowFocusChanged(true); // the volume bar is built once the dialog is laid out
        // The bar is the first child of the seekbar container; releasing at x = 10000, far beyond
        // its right end, is expected to send the top volume, "15", with command 110.
        View bar = ((ViewGroup) dialog.findViewById(R.id.seekbar)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 1, 0));
        assertEquals("15", reply(110).getStringExtra("message"));
    }

    @Test
    public void groupsAreAddedRenamedAssignedAndDeleted() throws Exception {
        MainListActivity groups = groupsOf(StandIns.GOOGLE_ACCOUNT);
        // llo_item1 opens the group dialog; the added group shows with count 0 and is saved to the
        // preferences.
        menu(groups, R.id.llo_item1);
        AlertDialog manage = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) manage.findViewById(R.id.popup_edit)).setText("Kiosk");
        LaunchApp.tap(manage.findViewById(R.id.popup_add));
        assertTrue(rows(groups, R.id.tv_group_name).contains("Kiosk (0)"));
        assertTrue(savedGroups().contains("Kiosk"));

        // Idling lets the dialog's list build its rows; each edit row is then found by a view id
        // equal to its group index in SnsGroupManager.
        idle();
        ListView editList = manage.findViewById(R.id.tag_list);
        int kiosk = SnsGroupManager.getInstance().getGroupItemIndex(group("Kiosk"));
        ((EditText) editList.findViewById(kiosk).findViewById(R.id.edt_group_name)).setText("Kiosk A");
        // popup_ok applies the typed name and saves it.
        LaunchApp.tap(manage.findViewById(R.id.popup_ok));
        assertTrue(rows(groups, R.id.tv_group_name).toString(), rows(groups, R.id.tv_group_name).contains("Kiosk A (0)"));
        assertTrue(savedGroups().contains("Kiosk A"));

        // assign a device of "No group" to it; checking it is behind the licence check
        List<String> rows = rows(groups, R.id.tv_group_name);
        MainListActivity noGroup = open(groups, rows.size() - 1);
        String deviceId = ((SnsDeviceItem) noGroup.mDeviceAdapter.getItem(0)).mDeviceId;
        // The check is set directly, with 1 meaning checked; llo_item2 opens the assign dialog,
        // whose rows follow SnsGroupManager's group order.
        noGroup.mDeviceAdapter.setCheckedAt(0, 1);
        menu(noGroup, R.id.llo_item2);
        AlertDialog assign = ShadowAlertDialog.getLatestAlertDialog();
        int target = SnsGroupManager.getInstance().getGroupItemIndex(group("Kiosk A"));
        shadowOf((ListView) assign.findViewById(R.id.tag_list)).performItemClick(target);
        LaunchApp.tap(assign.findViewById(R.id.popup_ok));
        assertEquals(deviceId, group("Kiosk A").arDeviceList.get(0).mDeviceId);
        // The local group list changes at once, while the cloud record only updates later, hence
        // the wait.
        waitUntil("group set in the cloud", () -> "Kiosk A".equals(cloudDevice(deviceId).optString("group")));

        // and back, then the group goes
        MainListActivity kioskPage = open(groups, SnsGroupManager.getInstance().getGroupItemIndex(group("Kiosk A")));
        kioskPage.mDeviceAdapter.setCheckedAt(0, 1);
        menu(kioskPage, R.id.llo_item2);
        assign = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf((ListView) assign.findViewById(R.id.tag_list)).performItemClick(rows.size() - 1); // "No group", last
        LaunchApp.tap(assign.findViewById(R.id.popup_ok));
        waitUntil("no group in the cloud", () -> "".equals(cloudDevice(deviceId).optString("group")));

        menu(groups, R.id.llo_item1);
        manage = ShadowAlertDialog.getLatestAlertDialog();
        // The group is picked by its index, then deleted, which removes it from the page rows and
        // the saved names.
        shadowOf((ListView) manage.findViewById(R.id.tag_list)).performItemClick(
                SnsGroupManager.getInstance().getGroupItemIndex(group("Kiosk A")));
        LaunchApp.tap(manage.findViewById(R.id.popup_delete));
        assertFalse(rows(groups, R.id.tv_group_name).toString().contains("Kiosk"));
        assertFalse(savedGroups().contains("Kiosk A"));

        // select all checks the dialog's groups, not the page's
        LaunchApp.tap(manage.findViewById(R.id.all_check_btn));
        // The dialog owns its own GroupListAdapter, separate from the page's mGroupAdapter, which
        // must stay unchecked.
        MainListActivity.GroupListAdapter dialogGroups =
                (MainListActivity.GroupListAdapter) ((ListView) manage.findViewById(R.id.tag_list)).getAdapter();
        for (int i = 0; i < dialogGroups.getCount(); i++) assertEquals(1, dialogGroups.getCheckedAt(i));
        assertFalse(groups.mGroupAdapter.getChecked());
    }

    @Test
    public void checkedDevicesAreDeletedFromTheCloud() throws Exception {
        MainListActivity groups = groupsOf(StandIns.GOOGLE_ACCOUNT);
        MainListActivity devices = open(groups, rows(groups, R.id.tv_group_name).indexOf("Lobby (1)"));
        devices.mDeviceAdapter.setCheckedAt(0, 1); // behind the licence check
        // llo_item3 asks for confirmation, and its positive button performs the delete.
        menu(devices, R.id.llo_item3);
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The row goes at once; in the cloud the account leaves the device's remote_ctrl_ids.
            assertEquals(0, devices.mDeviceAdapter.getCount());
            waitUntil("deleted in the cloud",
                    () -> cloudDevice("SB-1001").optJSONArray("remote_ctrl_ids").length() == 0);

            // the group page asks the cloud again: the device is gone
            LaunchApp.tap(((ViewGroup) groups.findViewById(R.id.pref_title_bg)).getChildAt(2)); // the account button
            // Picking the first account again makes the page reload from the cloud, after which
            // Lobby counts 0.
            chooseInDialog(0);
            waitUntil("list again", () -> SnsGroupManager.getInstance().getAllDeviceCount() > 0);
            assertTrue(rows(groups, R.id.tv_group_name).contains("Lobby (0)"));
        } finally {
            // The finally block puts the account back so SB-1001 still belongs to it in later
            // tests, even after a failed assertion.
            cloudDevice("SB-1001").getJSONArray("remote_ctrl_ids").put(StandIns.GOOGLE_ACCOUNT);
        }
    }

    @Test
    public void drawerLeadsToTheSettingsScreensPages() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.setting_btn).performClick();
        GeneralSettingActivity settings = (GeneralSettingActivity) start(main).get();
        // mnSelectedTab is private and is read by reflection to see which page the settings screen
        // shows.
        Field tab = GeneralSettingActivity.class.getDeclaredField("mnSelectedTab");
        tab.setAccessible(true);

        // For entries 1 and then 0, drawer row 2 opens device management, and picking the entry in
        // its own drawer must finish the list and switch the settings tab to that entry.
        for (int entry : new int[] {1, 0}) {
            shadowOf((ListView) settings.findViewById(R.id.drawer_list)).performItemClick(2); // device management
            // 400 ms of looper time lets the drawer's delayed actions run before the started
            // activity is read.
            idleFor(400);
            MainListActivity list = (MainListActivity) start(settings).get();
            shadowOf((ListView) list.findViewById(R.id.drawer_list)).performItemClick(entry);
            idleFor(400);
            assertTrue(list.isFinishing());
            assertEquals(entry, tab.getInt(settings));
        }
    }

    @Test
    public void afterTheDrawerClosedTheListTheEntryScreenOpensItAgain() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Two rounds show that the list opens again after the drawer has finished it once.
        for (int i = 0; i < 2; i++) {
            main.get().findViewById(R.id.list_btn).performClick();
            // MainActivity is paused while the list is in front and resumed after the list is
            // destroyed, as the platform would do.
            main.pause();
            ActivityController<? extends Activity> list = start(main.get());
            assertFalse(list.get().isFinishing());
            shadowOf((ListView) list.get().findViewById(R.id.drawer_list)).performItemClick(0); // general settings
            idleFor(400);
            assertTrue(list.get().isFinishing());
            list.pause().stop().destroy();
            main.resume();
        }
    }

    // ---- the screens

    private MainListActivity openGroups() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.list_btn).performClick();
        return (MainListActivity) start(main).get();
    }

    /** The groups page with the account picked in its dialog and its device list from the cloud. */
    private MainListActivity groupsOf(String account) throws Exception {
        MainListActivity groups = openGroups();
        // the push id first: the devices answer through it (CloudManager hands it to the cloud)
        waitUntil("push registration", () -> !context.getSharedPreferences("SnsBoard", Context.MODE_PRIVATE)
                .getString("GCMID", "").isEmpty());
        chooseInDialog(Arrays.asList(accounts()).indexOf(account));
        // Also waits until the account dialog has closed, so later dialog lookups do not find it.
        waitUntil("device list", () -> SnsGroupManager.getInstance().getAllDeviceCount() > 0
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return groups;
    }

    private String[] accounts() {
        // The order here is the order that tests use as row indexes in the account dialog.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        String[] names = new String[accounts.length];
        for (int i = 0; i < names.length; i++) names[i] = accounts[i].name;
        return names;
    }

    private ActivityController<? extends Activity> start(Activity from) throws Exception {
        // The intent that from started most recently is consumed here, so each started activity
        // can be taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The page of the group in that row. */
    private MainListActivity open(MainListActivity groups, int row) throws Exception {
        // The group page and the device pages both use plmgmt_list as their list.
        shadowOf((ListView) groups.findViewById(R.id.plmgmt_list)).performItemClick(row);
        return (MainListActivity) start(groups).get();
    }

    /** Taps the title bar's menu button, then that entry of its menu. */
    private void menu(MainListActivity page, int entry) {
        // Child 1 of the title bar is the menu button; the entry is looked up by resource name
        // through LaunchApp.find because the menu sits in a window above the page.
        LaunchApp.tap(((FrameLayout) page.findViewById(R.id.pref_title_bg)).getChildAt(1));
        idle();
        View item = LaunchApp.find(page, page.getResources().getResourceEntryName(entry));
        item.performClick();
        idle();
    }

    private void chooseInDialog(int item) {
        // Always uses the most recently created alert dialog, so the dialog to be answered must be
        // the newest one.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(list).performItemClick(item);
        idle();
    }

    private View row(MainListActivity page, int position) {
        ListView list = page.findViewById(R.id.plmgmt_list);
        // A fresh row view is built from the adapter with no recycled view, so rows are read from
        // the adapter's data even when they are not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> rows(MainListActivity page, int textId) {
        ListView list = page.findViewById(R.id.plmgmt_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(row(page, i), textId));
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty list when no dialog is showing; otherwise it gathers the texts of every
        // TextView, including Buttons and EditTexts, depth first.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    // ---- the state behind them

    private static SnsGroupItem group(String name) {
        // The "No group" entry is skipped, and the first group with that exact name is returned.
        for (SnsGroupItem item : SnsGroupManager.getInstance().marSnsGroupItem) {
            if (!item.mbNoGroup && item.mGroupName.equals(name)) return item;
        }
        throw new AssertionError("no group " + name);
    }

    /** The group names the manager saved for the account. */
    private List<String> savedGroups() {
        SharedPreferences prefs = context.getSharedPreferences("SnsBoard", Context.MODE_PRIVATE);
        List<String> names = new ArrayList<>();
        // Names are stored as "GroupName<account><i>" for i below "GroupCount<account>", and a
        // missing entry reads as null.
        for (int i = 0; i < prefs.getInt("GroupCount" + StandIns.GOOGLE_ACCOUNT, 0); i++) {
            names.add(prefs.getString("GroupName" + StandIns.GOOGLE_ACCOUNT + i, null));
        }
        return names;
    }

    /** The cloud stand-in's registry row of the device. */
    @SuppressWarnings("unchecked")
    private static JSONObject cloudDevice(String deviceId) {
        try {
            // DEVICES is a static map from device id to JSONObject; the object returned is the one
            // in the map, so the finally block in the delete test changes the record the cloud
            // keeps.
            Field devices = SnsCloudStandIn.class.getDeclaredField("DEVICES");
            devices.setAccessible(true);
            return ((Map<String, JSONObject>) devices.get(null)).get(deviceId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent reply(int command) throws InterruptedException {
        // A reply without a "command" extra counts as 0; the first match is removed, so a command
        // sent twice, such as 111, is matched in turn.
        waitUntil("reply " + command, () -> replies.stream().anyMatch(i -> i.getIntExtra("command", 0) == command));
        Intent reply = replies.stream().filter(i -> i.getIntExtra("command", 0) == command).findFirst().get();
        replies.remove(reply);
        return reply;
    }

    private static void idle() {
        // idle runs only the tasks that are already due, while idleFor also moves the looper clock
        // forward by the given time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

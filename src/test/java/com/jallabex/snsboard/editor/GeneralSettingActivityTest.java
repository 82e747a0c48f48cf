/*
 * Tests the settings screen (GeneralSettingActivity), opened the way a user reaches it: a tap on
 * MainActivity's settings button, then building the activity from the intent that click started.
 * The static helpers are package-visible and stateless apart from the Robolectric shadows. They
 * tap preference rows by key, pick items in or confirm the latest AlertDialog, and send raw touch
 * events to buttons that act on the lift. setUp resets the page manager and the cloud manager
 * singleton so that each test starts with no pages. The assertions read SnsPageManager,
 * SnsBoardSingleton, shared preferences and the files written under the storage path.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.cloud.CloudManagerTest;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SbVolumePreference;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.stubs.MediaStoreStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened from the entry screen's settings button, and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {
    private Context context;
    /**
     * The page manager singleton, reset by start; tests read its page list and the current page's
     * option values.
     */
    private SnsPageManager pages;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        pages = start(context);
    }

    /** Starts the stand-ins and gives the singletons (which outlive a test's application) a fresh start. */
    static SnsPageManager start(Context context) throws Exception {
        StandIns.start(context);
        forgetCloudManager();
        SnsPageManager pages = SnsPageManager.getInstance();
        pages.init(context);
        // Clearing the pages and setting the selection to -1 leaves zero pages, so tab 1 is the
        // "page+" tab at first, and tapping it adds page 1.
        pages.marSnsPageItem.clear();
        pages.mnPageSelect = -1;
        return pages;
    }

    static void idle() {
        // Advances simulated time by 400 ms, enough for the posted and delayed UI work these tests
        // trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Up to 100 rounds, each sleeping 50 ms of real time and advancing 400 ms of simulated time;
     * the condition is asserted once more at the end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The cloud manager singleton, registered with a test's application, starts anew with the next. */
    static void forgetCloudManager() throws Exception {
        // Waits on CloudManagerTest's push registration before the field is cleared.
        CloudManagerTest.awaitPushRegistration();
        Field instance = CloudManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The first argument to set is ignored for a static field, so passing null clears the
        // singleton.
        instance.set(null, null);
    }

    private GeneralSettingActivity open() {
        return open(context);
    }

    static GeneralSettingActivity open(Context context) {
        Intent launch = LaunchApp.launcherIntent(context, MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // visible() attaches the activity's views to a window, so that list children exist and
        // have sizes that the drag and on-screen checks can use.
        GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class, settings).setup().visible().get();
        idle();
        return screen;
    }

    /** Taps tab n of the tab strip (0 general settings, then the pages, then "page+"). */
    static void tab(GeneralSettingActivity screen, int n) {
        ((HorizontialListView) screen.findViewById(R.id.listview)).performItemClick(null, n, n);
        idle();
    }

    static int tabs(GeneralSettingActivity screen) {
        return ((HorizontialListView) screen.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /**
     * Skips adapter items that are not a Preference, and returns -1 when no row has the key.
     */
    static int position(GeneralSettingActivity screen, String key) {
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) return i;
        }
        return -1;
    }

    static View rowView(GeneralSettingActivity screen, int position) {
        ListView list = screen.getListView();
        // A null convertView builds a fresh row from the adapter's current state, which can differ
        // from the row attached on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the preference row with the key. */
    static void row(GeneralSettingActivity screen, String key) {
        int i = position(screen, key);
        if (i < 0) fail("no row " + key);
        screen.getListView().performItemClick(null, i, i);
        idle();
    }

    /** Page 1 (new at first) set to the SNS at position sns of its list. */
    static void snsPage(GeneralSettingActivity screen, int sns) {
        tab(screen, 1);
        row(screen, "ADDPageSelectSNS");
        pick(sns);
    }

    /** The value the row with the key shows. */
    static String shown(GeneralSettingActivity screen, String key) {
        // Concatenates the three value views, so whichever one the row fills gives the result;
        // every row layout must contain all three ids.
        View v = rowView(screen, position(screen, key));
        String text = "";
        for (int id : new int[] {R.id.pref_value, R.id.pref_txtvalue, R.id.pref_tvpvalue}) {
            text += ((TextView) v.findViewById(id)).getText();
        }
        return text;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Types into the open text dialog and confirms it. */
    static void type(String text) {
        ((EditText) dialog().findViewById(R.id.popup_edit)).setText(text);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the coordinates
        // matter to the views under test.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** A finger down and up (the save, apply and "+" buttons act on the lift). */
    static void tap(View v, float x) {
        // The y coordinate of 1 keeps the touch inside the top edge of the view.
        touch(v, MotionEvent.ACTION_DOWN, x, 1);
        touch(v, MotionEvent.ACTION_UP, x, 1);
    }

    /** "+" and then one of its buttons: 0 open, 1 new. */
    private static void plus(GeneralSettingActivity screen, int button) {
        // The tap opens the extra buttons; the wanted button is the odd child at index button × 2
        // + 1, so 0 gives child 1 (open) and 1 gives child 3 (new).
        tap(((ViewGroup) screen.findViewById(R.id.flo_extra_plus_bg)).getChildAt(0), 1);
        ((ViewGroup) screen.findViewById(R.id.flo_extra_btn_bg)).getChildAt(button * 2 + 1).performClick();
        idle();
    }

    /** The open filter list of the current page. */
    static AlertDialog filterList() {
        AlertDialog list = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing dialog that holds video_list, and returns null if no such
            // dialog is shown.
            if (d.isShowing() && d.findViewById(R.id.video_list) != null) list = (AlertDialog) d;
        }
        return list;
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        // Page names joined by single spaces and trimmed, so no pages gives "".
        for (SnsPageItem item : pages.marSnsPageItem) sb.append(item.mPageName).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void boardSettingRowsKeepTheChoice() {
        GeneralSettingActivity screen = open();
        row(screen, "DisplayPriority");
        pick(2);
        // Item 2 is stored in the singleton and in shared preferences, and the row shows the
        // "random" label.
        assertEquals(2, SnsBoardSingleton.getInstance().mnDisplayPriority);
        assertEquals(2, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "DisplayPriority", -1));
        assertEquals(context.getString(R.string.random), shown(screen, "DisplayPriority"));
    }

    @Test
    public void pageSettingsEditTheAddedPage() {
        GeneralSettingActivity screen = open();
        tab(screen, 1);
        assertEquals(1, pages.marSnsPageItem.size());
        row(screen, "ADDPageSelectSNS");
        // The picked position becomes the page's SNS type.
        pick(2);
        assertEquals(2, pages.getCurrentPageItem().mnSnsType);
        row(screen, "SearchType");
        pick(2);
        assertEquals(2, pages.getCurrentPageItem().mnSearchType);
        row(screen, "SearchQuery");
        type("#latte");
        assertEquals("#latte", pages.getCurrentPageItem().mSearchQuery);
        assertEquals("#latte", shown(screen, "SearchQuery"));
        row(screen, "PageName");
        type("Cafe wall");
        assertEquals("Cafe wall", pages.getCurrentPageItem().mPageName);
        row(screen, "FontSize");
        pick(2);
        assertEquals(context.getString(R.string.large), shown(screen, "FontSize"));
    }

    @Test
    public void colourRowsTakeThePickedColour() {
        GeneralSettingActivity screen = open();
        tab(screen, 1);
        row(screen, "PageColor");
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ColorPickerActivity.class.getName(), pick.getComponent().getClassName());
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, pick).setup().get();
        // the fifth cell of the palette
        ViewGroup cells = picker.findViewById(R.id.flo_color_select_bg);
        // Cell 4 of the palette, reached through two nested first children, tapped at x 1.
        tap(((ViewGroup) ((ViewGroup) cells.getChildAt(4)).getChildAt(0)).getChildAt(0), 1);
        picker.findViewById(R.id.btn_color_save).performClick();
        // Delivers the picker's result code and intent to the settings screen as an activity
        // result.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals(0xff4dba2c, pages.getCurrentOptionValue(8));
        View swatch = rowView(screen, position(screen, "PageColor")).findViewById(R.id.pref_imgvalue);
        assertEquals(0xff4dba2c, ((ColorDrawable) swatch.getBackground()).getColor());
    }

    @Test
    public void countSliderReachesThePage() {
        GeneralSettingActivity screen = open();
        tab(screen, 1);
        ListAdapter adapter = screen.getListView().getAdapter();
        int i = 0;
        while (!(adapter.getItem(i) instanceof SbVolumePreference)) i++;
        // A tap at x 10000 lands far past the bar's right end, and the test expects that to store
        // 19 as option 7.
        tap(rowView(screen, i).findViewById(R.id.volume_slide_bar), 10000);
        assertEquals(19, pages.getCurrentOptionValue(7));
    }

    @Test
    public void pagePlusStopsAtTenPages() {
        GeneralSettingActivity screen = open();
        // Each tab n is the "page+" tab at that moment: with n - 1 pages, the tabs are general,
        // the n - 1 pages, then "page+" at index n. So each tap adds one page.
        for (int n = 1; n <= 10; n++) tab(screen, n);
        assertEquals(10, pages.marSnsPageItem.size());
        // With 10 pages there are 11 tabs, general plus the ten pages, and no "page+" tab is left.
        assertEquals(11, tabs(screen));
        // Tab 10 is now the tenth page, so tapping it adds nothing.
        tab(screen, 10);
        assertEquals(10, pages.marSnsPageItem.size());
    }

    @Test
    public void twitterPagesGetTheFilterRows() {
        // signed in to Twitter before
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "TwitterToken", "token");
        YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "TwitterSecret", "secret");
        GeneralSettingActivity screen = open();
        snsPage(screen, 0);
        assertEquals(0, pages.getCurrentPageItem().mnSnsType);
        row(screen, "SearchFilterOpt");
        // Item 1 of the filter option turns the filter rows on for the SearchFilter step.
        pick(1);
        row(screen, "SearchFilter");
        type("spam");
        // The typed word is only stored once the filter list itself is confirmed.
        press(filterList(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("[spam]", pages.getCurrentPageItem().marSearchFilter.toString());
        assertEquals("spam", shown(screen, "SearchFilter"));

        // the list's delete asks first
        row(screen, "SearchFilter");
        AlertDialog list = filterList();
        ListView filters = list.findViewById(R.id.video_list);
        // A fresh view of row 0; its remove button opens a confirmation. Confirming that and then
        // the list leaves the filter empty.
        filters.getAdapter().getView(0, null, filters).findViewById(R.id.img_remove).performClick();
        idle();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        press(list, AlertDialog.BUTTON_POSITIVE);
        assertEquals("[]", pages.getCurrentPageItem().marSearchFilter.toString());
    }

    @Test
    public void pagesShowHideReorderAndDelete() {
        GeneralSettingActivity screen = open();
        // Each pass adds page n through the "page+" tab and names it Pn.
        for (int n = 1; n <= 3; n++) {
            tab(screen, n);
            row(screen, "PageName");
            type("P" + n);
        }
        tab(screen, 0);
        row(screen, "PageDisplay");
        AlertDialog shown = dialog();
        ListView list = (ListView) ((ViewGroup) shown.findViewById(R.id.lo_center_screen)).getChildAt(0);
        // the first page's handle dragged down to the last row
        int rowHeight = list.getChildAt(0).getHeight();
        touch(list, MotionEvent.ACTION_DOWN, 5, rowHeight / 2);
        touch(list, MotionEvent.ACTION_MOVE, 5, rowHeight * 5 / 2);
        touch(list, MotionEvent.ACTION_UP, 5, rowHeight * 5 / 2);
        assertEquals("P2 P3 P1", names());
        // Row 1 is now P3; clicking it hides that page, giving shown flags true, false, true for
        // P2, P3, P1.
        list.getChildAt(1).findViewById(R.id.layout_bg).performClick();
        press(shown, AlertDialog.BUTTON_POSITIVE);
        assertEquals("[true, false, true]", Arrays.toString(new boolean[] {pages.marSnsPageItem.get(0).mbShowPage,
                pages.marSnsPageItem.get(1).mbShowPage, pages.marSnsPageItem.get(2).mbShowPage}));

        row(screen, "PageDisplay");
        list = (ListView) ((ViewGroup) dialog().findViewById(R.id.lo_center_screen)).getChildAt(0);
        // Removes row 0 (P2) after confirmation, which leaves P3 P1 and four tabs: general, two
        // pages and "page+".
        tap(list.getChildAt(0).findViewById(R.id.img_remove), 1);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("P3 P1", names());
        assertEquals(4, tabs(screen));
    }

    @Test
    public void defaultImageFromTheGalleryAndReset() throws Exception {
        GeneralSettingActivity screen = open();
        File photo = new File(SnsBoardSingleton.getInstance().getStoragePath() + "/DCIM/wall.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 PNG is enough for the gallery pick to resolve to a real file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ListView list = screen.getListView();
        // Scrolls the row on screen, which the check of the attached child below needs.
        list.setSelection(position(screen, "BgDftImagLand"));
        idle();
        row(screen, "BgDftImagLand");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image comes back as the Uri that MediaStoreStandIn.add gives for the file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.add(photo)));
        idle();
        assertEquals(photo.getPath(), SnsBoardSingleton.getInstance().mBgDftImgLand);
        assertEquals(photo.getPath(), YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "BgDftImgLand", ""));
        // An attached child's index is its adapter position minus the first visible position.
        View shown = list.getChildAt(position(screen, "BgDftImagLand") - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.flo_image_reset_pd).getVisibility()); // the row on screen

        // the row's reset button (slot 0, button 2)
        rowView(screen, position(screen, "BgDftImagLand")).findViewById(0x7fff0002).performClick();
        assertEquals("", SnsBoardSingleton.getInstance().mBgDftImgLand);
        // The default "-" makes sure the stored value is an empty string, not a missing key.
        assertEquals("", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "BgDftImgLand", "-"));
    }

    @Test
    public void saveLoadNewAndDeleteTheSavedFile() throws Exception {
        GeneralSettingActivity screen = open();
        for (int n = 1; n <= 2; n++) {
            tab(screen, n);
            row(screen, "PageName");
            type(n == 1 ? "Front" : "Back");
        }
        // These rows edit the current page, Back, as the check after loading confirms.
        row(screen, "SearchType");
        pick(2);
        row(screen, "SearchQuery");
        type("#latte");
        row(screen, "FontSize");
        pick(2);
        tab(screen, 0);
        row(screen, "DisplayPriority");
        pick(2);

        // Tapped at x 1, so the button receives the down and the lift.
        tap(screen.findViewById(R.id.btn_save), 1);
        AlertDialog save = dialog();
        ((TextView) save.findViewById(R.id.file_name_edit)).setText("cafe");
        ((TextView) save.findViewById(R.id.save_memo_edit)).setText("autumn menu");
        press(save, AlertDialog.BUTTON_POSITIVE);
        // The saved file is named after the name field plus ".xml".
        File saved = new File(SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Contents/cafe.xml");
        assertTrue(saved.exists());

        // nothing changed since the save: New clears at once
        plus(screen, 1);
        assertEquals("", names());
        assertEquals(0, SnsBoardSingleton.getInstance().mnDisplayPriority);

        plus(screen, 0);
        pick(0);
        // Loading is polled for, not asserted at once, until both pages are back.
        waitFor(() -> pages.marSnsPageItem.size() == 2);
        assertEquals("Front Back", names());
        SnsPageItem back = pages.marSnsPageItem.get(1);
        assertEquals("#latte 2 2", back.mSearchQuery + " " + back.mnSearchType + " " + back.mnFontSize);
        assertEquals(2, SnsBoardSingleton.getInstance().mnDisplayPriority);
        assertEquals("autumn menu", SnsBoardSingleton.getInstance().mContentsMemo);

        // the list's delete asks first, then removes the file
        plus(screen, 0);
        ListView files = dialog().getListView();
        files.getAdapter().getView(0, null, files).findViewById(R.id.img_remove).performClick();
        idle();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        // After deletion, the list in the open dialog has no entries left.
        assertEquals(0, files.getAdapter().getCount());
    }

    @Test
    public void newAsksFirstWhenThereAreUnsavedChanges() {
        GeneralSettingActivity screen = open();
        tab(screen, 1);
        // The new page counts as an unsaved change, so New asks first.
        plus(screen, 1);
        assertTrue(dialog().isShowing());
        // The negative button keeps the page, while the neutral button discards it.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, pages.marSnsPageItem.size());
        plus(screen, 1);
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, pages.marSnsPageItem.size());
    }

    @Test
    public void anEmptyFileNameCannotBeSaved() {
        GeneralSettingActivity screen = open();
        tab(screen, 1);
        tap(screen.findViewById(R.id.btn_save), 1);
        TextView name = dialog().findViewById(R.id.file_name_edit);
        Button ok = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        // The OK button is enabled only while the file name field holds text.
        assertFalse(ok.isEnabled());
        name.setText("x");
        assertTrue(ok.isEnabled());
        name.setText("");
        assertFalse(ok.isEnabled());
    }

    @Test
    public void applySavesAndOpensTheDeviceSelection() {
        GeneralSettingActivity screen = open();
        tab(screen, 1);
        tap(screen.findViewById(R.id.btn_apply), 1);
        String version = SnsBoardSingleton.getInstance().mContentsVersion;
        // Apply writes a contents file named by the singleton's contents version.
        assertTrue(new File(SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Contents/" + version).exists());
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MainListActivity.class.getName(), next.intent.getComponent().getClassName());
        // The device selection is started for result with page type 16 and request code 2001.
        assertEquals(16, next.intent.getIntExtra("PageType", -1));
        assertEquals(2001, next.requestCode);
        // the device selection starts with the Google account whose cloud devices it lists
        Robolectric.buildActivity(MainListActivity.class, next.intent).setup();
        idle();
        assertEquals(StandIns.GOOGLE_ACCOUNT, shadowOf(dialog()).getItems()[0]);
    }

    @Test
    public void drawerOpensTheDeviceGroups() {
        GeneralSettingActivity screen = open();
        ((ListView) screen.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MainListActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(0, next.intent.getIntExtra("PageType", -1));
        assertEquals(1000, next.requestCode);
        assertNotNull(Robolectric.buildActivity(MainListActivity.class, next.intent).setup().get());
    }
}

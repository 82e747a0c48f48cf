package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.editor.CloudDeviceCardsTest.clickRow;
import static com.jallabex.snsboard.editor.ContentsCardsTest.answer;
import static com.jallabex.snsboard.editor.ContentsCardsTest.views;
import static com.jallabex.snsboard.editor.ContentsCardsTest.menuLine;
import static com.jallabex.snsboard.editor.ContentsCardsTest.row;
import static com.jallabex.snsboard.editor.ContentsCardsTest.tap;
import static com.jallabex.snsboard.editor.ContentsCardsTest.texts;
import static com.jallabex.snsboard.editor.ContentsCardsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Arrays;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SFCardListItemView;
import com.jallabex.snsboard.editor.main.main;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.stubs.LoopbackHosts;
import com.jallabex.snsboard.stubs.MediaStoreStandIn;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The partners flow from the editor.main.main launcher: shops, devices, content types and their screens, on the Google stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PartnersFlowTest {
    /** The partner account of the stand-ins' sheets: the shops Cafe Latte Gangnam and Morning Bakery. */
    static final String PARTNER = "cafe.owner@example.com";
    private Context context;

    @Before
    public void setUp() throws Exception {
        tearDown();
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // With this account present, `main` finds one Google account at launch; tests that need
        // the chooser remove it again.
        shadowOf(AccountManager.get(context)).addAccount(new Account(PARTNER, "com.google"));
    }

    @After
    public void tearDown() throws Exception {
        // The current relay instance is shut down before the loop below nulls its field, so its
        // session does not outlive the test.
        WebSocketManager.getInstance().uninit();
        // Each manager's static `mInstance` is nulled by reflection, so the next `getInstance`
        // builds a fresh one; a class without that field makes the teardown throw
        // `NoSuchFieldException`.
        for (Class<?> manager : new Class<?>[] {WebSocketManager.class, GoogleSheetManager.class, GoogleDriveManager.class}) {
            Field instance = manager.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until done, at most 30 s. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 1200 rounds, each advancing the looper clock by 100 ms and sleeping 50 ms of real
        // time; the assert below checks the condition one last time and fails with `what` as its
        // message.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Waits until the list shows these rows. */
    static void waitRows(SFCardListActivity list, String rows) throws InterruptedException {
        // Same polling with 600 rounds; the titles must match exactly, and `assertEquals` then
        // reports the expected and actual rows.
        for (int i = 0; i < 600 && !titles(list).equals(rows); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(rows, titles(list));
    }

    private main launch() {
        // `setup` runs create, start and resume, and the idle flushes whatever those posted to the
        // main looper.
        main shops = Robolectric.buildActivity(main.class, LaunchApp.launcherIntent(context, main.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shops;
    }

    @Test
    public void shopsOfThePartnerAccountAfterPermissionsAccountAndConsent() throws Exception {
        shadowOf(AccountManager.get(context)).removeAllAccounts(); // the account is picked in the chooser
        // Marks GPS and network location as enabled for the launch.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        main shops = launch();
        // the permissions one by one, then the account chooser
        ShadowActivity shadow = shadowOf(shops);
        // Grants each permission request in turn; the loop ends when `getLastRequestedPermission`
        // returns the same request as the previous round, meaning the result handler asked for
        // nothing new.
        for (ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission(), last = null; asked != last;
                last = asked, asked = shadow.getLastRequestedPermission()) {
            shadow.grantPermissions(asked.requestedPermissions);
            // The result carries a single GRANTED entry for the request's permissions.
            shops.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // Started-for-result intents queue up in order, so earlier ones are skipped until the
        // account chooser's request code appears.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        while (chooser.requestCode != SFCardListActivity.PMS_ACCOUNTS_CHOOSE_O) chooser = shadow.getNextStartedActivityForResult(); // the permission requests
        assertEquals(SFCardListActivity.PMS_ACCOUNTS_CHOOSE_O, chooser.requestCode);
        // Added before the result is delivered, so the account named in it exists when `main`
        // looks it up.
        shadowOf(AccountManager.get(context)).addAccount(new Account(PARTNER, "com.google")); // added in the chooser
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, PARTNER).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PARTNER, YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", ""));
        // The profile title arrives asynchronously and is stored under the account name plus
        // `_title`.
        waitUntil("the chosen account's profile", () -> "Cafe Owner".equals(YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", PARTNER + "_title", "")));
        // Confirming the consent dialog with OK is what stores `AllowAccountInfo` as true.
        answer(shops, null, R.string.ok);
        assertTrue(YouFrameUtils.getSharedPreferencesBooleanValue(context, "SnsBoard", "AllowAccountInfo", false));

        // the refresh shows the brands and the shops the account may see
        tap(shops.mbtn3Dot);
        menuLine(shops, 0);
        waitRows(shops, "CAFE Cafe Latte Gangnam BAKERY Morning Bakery");
        // a brand folds away; the plus button opens every brand again
        ((SFCardListItemView) row(shops, "CAFE")).onExpandButtonClicked();
        waitRows(shops, "CAFE BAKERY Morning Bakery");
        tap(shops.mbtnExPlus);
        waitRows(shops, "CAFE Cafe Latte Gangnam BAKERY Morning Bakery");
    }

    /** The shop list of the partner, the phone's only account, once its shops show. */
    private main partnerShops() throws InterruptedException {
        // The partner is left as the only account, so `main` needs no chooser and loads shops
        // directly.
        shadowOf(AccountManager.get(context)).removeAllAccounts();
        shadowOf(AccountManager.get(context)).addAccount(new Account(PARTNER, "com.google"));
        main shops = launch();
        waitUntil("shops", () -> titles(shops).contains("Cafe Latte Gangnam"));
        return shops;
    }

    /** The screen that a row click started, with its request code. */
    static <T extends Activity> T opened(Activity from, Class<T> screen, int requestCode) {
        // Takes the next queued started-for-result intent and asserts its target class and request
        // code before building that screen from the same intent, so extras reach it as the app set
        // them.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T next = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** The content types of a device of a shop of the partner. */
    private FPShopContentsListActivity contentsOf(String shop, String device) throws InterruptedException {
        // Each call launches a fresh `main`, so two calls in one test give two separate screen
        // chains.
        main shops = partnerShops();
        clickRow(shops, shop);
        FPShopDeviceListActivity devices = opened(shops, FPShopDeviceListActivity.class, 4112);
        // Rows load asynchronously, so only the section header prefix is awaited before the next
        // click.
        waitUntil("devices", () -> titles(devices).startsWith("DEVICES "));
        clickRow(devices, device);
        FPShopContentsListActivity contents = opened(devices, FPShopContentsListActivity.class, 4352);
        waitUntil("contents", () -> titles(contents).startsWith("CONTENTS"));
        return contents;
    }

    @Test
    public void aShopsDeviceShowsTheContentTypesOfItsSheets() throws Exception {
        main shops = partnerShops();
        clickRow(shops, "Morning Bakery");
        waitRows(opened(shops, FPShopDeviceListActivity.class, 4112), "DEVICES Bakery Board Oven Board");
        // The content types differ by device: here Window Board is opened, then Counter Board,
        // each through a new chain.
        FPShopContentsListActivity contents = contentsOf("Cafe Latte Gangnam", "Window Board");
        assertEquals("CONTENTS Image DEVICE MONITORING Device Status Screen Capture", titles(contents));
        contents = contentsOf("Cafe Latte Gangnam", "Counter Board");
        assertEquals("CONTENTS Menu Image Video Theme DEVICE MONITORING Device Status Screen Capture", titles(contents));
        assertEquals("Counter Board", ((TextView) contents.mtvTitle).getText().toString());
        // the phone's account's profile, read at the start
        waitUntil("profile", () -> "Cafe Owner".equals(YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", PARTNER + "_title", "")));
    }

    /** The popup menu of a row (a menu's, or a category's with its add button), as its buttons open it. */
    private static void rowMenu(SFCardListActivity list, String title, boolean category) {
        SFCardListItemView row = (SFCardListItemView) row(list, title);
        // A category or header row opens its menu through the add-category button; a menu row
        // opens it through the expand button.
        if (category) row.onAddCategoryButtonClicked();
        else row.onExpandButtonClicked();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the chooser dialog on top. */
    private static void choose(int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) views(dialog.getWindow().getDecorView(), ListView.class).get(0);
        // The row view comes from the adapter so the dialog's item listener receives a real view;
        // the position also serves as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(Context context, int message) throws InterruptedException {
        // The resolved string doubles as the failure message, and the latest toast must equal it
        // exactly.
        waitUntil(context.getString(message), () -> context.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private FPContnetsMenuListActivity menuBoard(String device) throws InterruptedException {
        FPShopContentsListActivity contents = contentsOf("Morning Bakery", device);
        clickRow(contents, "Menu");
        FPContnetsMenuListActivity menu = opened(contents, FPContnetsMenuListActivity.class, 4368);
        waitRows(menu, "CATEGORIES 커피 아메리카노 카페라떼");
        return menu;
    }

    /** The Text tab of a sheet as the stand-in now holds it: id, flags and names of each row with an id. */
    private static String textTab() {
        GoogleSheetManager sheets = GoogleSheetManager.getInstance();
        // The check must succeed, since the loop then reads the rows it loaded into
        // `marTmlptMenuData`.
        assertTrue(sheets.onTmpltMenuSheetCheck(0, 1));
        StringBuilder sb = new StringBuilder();
        for (GoogleSheetListItem item : sheets.marTmlptMenuData) {
            // Joins the first five columns with commas and rows with spaces; a null column appends
            // as `null`, as the expected strings show.
            sb.append(item.value[0]).append(',').append(item.value[1]).append(',').append(item.value[2]).append(',').append(item.value[3]).append(',').append(item.value[4]).append(' ');
        }
        return sb.toString().trim();
    }

    /** A sheet's tab as its public feed now serves it. */
    static String versionTab(String sheet, int tab) throws IOException {
        URL feed = new URL(GoogleSheetManager.GSS_BASE_URL + "list/" + sheet + "/" + tab + "/public/values");
        try (InputStream in = feed.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theMenuBoardIsEditedSavedAndApplied() throws Exception {
        FPContnetsMenuListActivity menu = menuBoard("Bakery Board");
        assertEquals("Bread|", texts(menu.findViewById(R.id.listview)));
        // sold out, best and new exclude each other; rolling goes with any
        rowMenu(menu, "아메리카노", false);
        menuLine(menu, 0);
        // The same item data object is kept and read again after later menu actions, which change
        // its flags in place.
        SFCardItemData americano = ((SFCardListItemView) row(menu, "아메리카노")).getItemData();
        assertTrue(americano.is_soldout && !americano.is_best);
        rowMenu(menu, "아메리카노", false);
        menuLine(menu, 1);
        rowMenu(menu, "아메리카노", false);
        menuLine(menu, 3);
        assertTrue(americano.is_best && americano.is_rolling && !americano.is_soldout);
        // names and prices
        rowMenu(menu, "아메리카노", false);
        menuLine(menu, 4);
        // The popup's text fields in order: two names, then three prices.
        List<View> fields = views(menu.findViewById(R.id.flo_popup_bg), EditText.class);
        String[] typed = {"아이스 아메리카노", "Iced Americano", "4200", "4700", "5200"};
        for (int i = 0; i < typed.length; i++) ((EditText) fields.get(i)).setText(typed[i]);
        // The popup's first button confirms the entered values.
        tap(views(menu.findViewById(R.id.flo_popup_bg), Button.class).get(0));
        // a menu deleted, and added again from the category's chooser
        rowMenu(menu, "카페라떼", false);
        menuLine(menu, 5);
        answer(menu, null, R.string.ok);
        assertEquals("CATEGORIES 커피 아이스 아메리카노", titles(menu));
        rowMenu(menu, "커피", true);
        menuLine(menu, 1);
        choose(1);
        // a category added from the header's chooser and deleted
        rowMenu(menu, "CATEGORIES", true);
        choose(1);
        assertEquals("CATEGORIES 커피 아이스 아메리카노 카페라떼 음료", titles(menu));
        rowMenu(menu, "음료", true);
        // Deleting a category asks for confirmation twice, hence two OK answers.
        menuLine(menu, 2);
        answer(menu, null, R.string.ok);
        answer(menu, null, R.string.ok);
        assertEquals("CATEGORIES 커피 아이스 아메리카노 카페라떼", titles(menu));
        // the last menu dragged by its handle above the first
        ListView board = (ListView) ((ViewGroup) menu.findViewById(R.id.list_bar)).getChildAt(0);
        View from = board.getChildAt(3), to = board.getChildAt(2);
        // The `obtain` arguments are down time, event time, action, x, y and meta state.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, from.getTop() + from.getHeight() / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, to.getTop() + 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, to.getTop() + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CATEGORIES 커피 카페라떼 아이스 아메리카노", titles(menu));

        // Save writes the Text tab
        tap(menu.mbtnExtra[0]);
        waitToast(context, R.string.fpmsg_succeed_sheet_update);
        // The tab now holds the category row followed by both menus in their dragged order, with
        // the new names and the first typed price.
        assertEquals("CF01,null,커피,Coffee,null CF01002,null,카페라떼,Cafe Latte,5000 CF01001,BR,아이스 아메리카노,Iced Americano,4200", textTab());
        // Apply: saved, the version stamped, the board told through the relay, its status awaited
        tap(menu.mbtnExtra[1]);
        waitToast(context, R.string.fpmsg_succeed_refreshed);
        // The version feed must contain today's date, formatted `yyyyMMdd`, as the start of its
        // version value.
        assertTrue(versionTab("menu-bakery", 2).contains("<gsx:version>" + new SimpleDateFormat("yyyyMMdd").format(new Date())));

        // leaving with unsaved changes asks first; cancel leaves them
        rowMenu(menu, "카페라떼", false);
        // Changing a menu flag leaves unsaved changes, so the back press below shows a question
        // instead of closing.
        menuLine(menu, 3);
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isFinishing());
        answer(menu, null, R.string.cancel);
        // Cancel leaves the changes unsaved and finishes the screen.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theDevicesThemeIsSwitched() throws Exception {
        FPShopContentsListActivity contents = contentsOf("Cafe Latte Gangnam", "Counter Board");
        clickRow(contents, "Theme");
        FPContnetsThemeListActivity themes = opened(contents, FPContnetsThemeListActivity.class, 4432);
        waitRows(themes, "THEME Classic Season Night");
        // only the sheets with a theme are tabs
        assertEquals("Counter|", texts(themes.findViewById(R.id.listview)));
        clickRow(themes, "Night");
        waitToast(context, R.string.fpmsg_succeed_change_theme);
    }

    private FPContnetsImageListActivity imageSlides(String device) throws InterruptedException {
        FPShopContentsListActivity contents = contentsOf("Cafe Latte Gangnam", device);
        clickRow(contents, "Image");
        return opened(contents, FPContnetsImageListActivity.class, 4384);
    }

    /** The grid's cells, each as its image (a tap checks it, or opens the brand folder or the tag editor). */
    private static List<View> cells(FPContnetsImageListActivity slides) {
        // Child 0 of each grid cell is its image view, which carries the click handling.
        List<View> pictures = new java.util.ArrayList<>();
        for (View cell : views(slides.mfloOtion, FPContnetsImageListActivity.DynamicGridCell.class)) pictures.add(((ViewGroup) cell).getChildAt(0));
        return pictures;
    }

    private static String checked(FPContnetsImageListActivity slides) {
        StringBuilder sb = new StringBuilder();
        // Checked titles are collected in adapter order, so when every item is checked the result
        // equals the joined titles.
        for (SFCardItemData item : slides.mAdapter.getItemArrayData()) if (item.is_image_check) sb.append(item.title).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void imageSlidesAreCheckedDeletedCopiedFromTheBrandFolderAndApplied() throws Exception {
        FPContnetsImageListActivity slides = imageSlides("Window Board");
        // Waits for a known slide and the trailing `Dummy` entry, so the grid is complete before
        // the cells are counted.
        waitUntil("slides", () -> titles(slides).contains("window-2") && titles(slides).endsWith("Dummy"));
        List<String> shown = Arrays.asList(titles(slides).split(" "));
        int count = shown.size();
        assertEquals(count, cells(slides).size());
        // select all, deselect all, check one by a tap
        tap(slides.mbtn3Dot);
        menuLine(slides, 0);
        assertEquals(titles(slides), checked(slides));
        tap(slides.mbtn3Dot);
        menuLine(slides, 1);
        // The cell index is found from the title order, since cells follow the adapter order.
        cells(slides).get(shown.indexOf("window-2")).performClick();
        assertEquals("window-2", checked(slides));
        // delete moves it to the trash
        tap(slides.mbtnImageDelet);
        answer(slides, null, R.string.ok);
        waitToast(context, R.string.fpmsg_succeed_delete_file);
        assertEquals(count - 1, slides.mAdapter.getCount());
        assertFalse(titles(slides).contains("window-2"));
        // the trailing cell opens the brand folder (its images of the board's 4:3 layout); a checked one is copied in
        cells(slides).get(count - 2).performClick();
        waitRows(slides, "brand-banner");
        assertEquals(View.VISIBLE, slides.mtvAdminFolder.getVisibility());
        // The brand folder's only image is checked, and `mbtnExtra[0]` copies it into the board's
        // folder.
        cells(slides).get(0).performClick();
        tap(slides.mbtnExtra[0]);
        waitToast(context, R.string.fpmsg_succeed_copy_file);
        // Copying back into the board folder restores the count: count - 1 + 1.
        waitUntil("copied", () -> titles(slides).endsWith("Dummy") && slides.mAdapter.getCount() == count);
        // Apply stamps the version and waits for the board's status
        tap(slides.mbtnExtra[0]);
        waitToast(context, R.string.fpmsg_succeed_refreshed);
        assertTrue(versionTab("menu-cafe-window", 2).contains("<gsx:version>" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }

    /** Column 1 (flags) of the tag rows of the Photos sheet's Text tab, as its feed serves them. */
    private static String tagFlags() throws IOException {
        StringBuilder sb = new StringBuilder();
        // Splits the feed at each entry, keeps rows whose first value column is 0, and records `S`
        // if the second column is `S`; `S|S|` therefore means two tag rows, both flagged.
        for (String row : versionTab("menu-cafe-photo", 1).split("<entry>")) {
            if (!row.contains("<gsx:value1>0</gsx:value1>")) continue;
            sb.append(row.contains("<gsx:value2>S</gsx:value2>") ? "S" : "").append('|');
        }
        return sb.toString();
    }

    @Test
    public void soldOutAreasAreTaggedOnAnImageSavedAndApplied() throws Exception {
        FPContnetsImageListActivity slides = imageSlides("Counter Board");
        waitUntil("slides", () -> titles(slides).endsWith("Dummy"));
        HorizontialListView tabs = slides.findViewById(R.id.listview);
        assertEquals("Counter|Photos|", texts(tabs));
        // the Photos sheet tags its images: a tap opens the tag editor
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        waitRows(slides, "photo-1");
        assertEquals(context.getString(R.string.add_tag_image_msg), slides.mtvTitle.getText().toString());
        cells(slides).get(0).performClick();
        FPContentsImageTagEditActivity editor = opened(slides, FPContentsImageTagEditActivity.class, 4385);
        List<View> areas = views(editor.findViewById(R.id.tag_edit_bg), FPContentsImageTagEditActivity.ImageTagView.class);
        assertEquals(2, areas.size());
        FPContentsImageTagEditActivity.ImageTagView second = (FPContentsImageTagEditActivity.ImageTagView) areas.get(1);
        // The first area starts tagged and the second untagged; tapping the second's first child
        // shows its tag mark.
        assertTrue(((FPContentsImageTagEditActivity.ImageTagView) areas.get(0))._tagged && !second._tagged);
        tap(second.getChildAt(0));
        assertEquals(View.VISIBLE, second._ivTag.getVisibility());
        // Save writes the flags, Apply also tells the board
        tap(editor.mbtnExtra[0]);
        waitToast(context, R.string.fpmsg_succeed_sheet_update);
        assertEquals("S|S|", tagFlags());
        tap(editor.mbtnExtra[1]);
        waitToast(context, R.string.fpmsg_succeed_refreshed);
        // leaving with a change asks, and saving hands the change back to the grid
        tap(((ViewGroup) areas.get(0)).getChildAt(0));
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        answer(editor, null, R.string.save);
        waitUntil("saved and closed", editor::isFinishing);
        assertEquals("|S|", tagFlags());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void theContentsPagesButtonSendsTheIotButtonUpdate() throws Exception {
        FPShopContentsListActivity contents = contentsOf("Cafe Latte Gangnam", "Counter Board");
        tap(contents.mbtnExPlus);
        waitToast(context, R.string.fpmsg_succeed_applied);
    }

    @Test
    public void aPickedImageIsCroppedAndUploadedToTheBoardsFolder() throws Exception {
        File picture = new File(SnsBoardSingleton.getInstance().getStoragePath(), "DCIM/latte-art.png");
        picture.getParentFile().mkdirs();
        Files.copy(new File(LoopbackHosts.stubsDir(), "data/google/pictures/cafe-owner.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        FPContnetsImageListActivity slides = imageSlides("Window Board");
        waitUntil("slides", () -> titles(slides).endsWith("Dummy"));
        int count = slides.mAdapter.getCount();
        // the menu's "add" picks an image from the gallery
        tap(slides.mbtn3Dot);
        menuLine(slides, 2);
        ShadowActivity.IntentForResult pick = shadowOf(slides).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(slides).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.add(picture)));
        // the crop screen saves its cut, which goes up to the board's folder
        ShadowActivity.IntentForResult crop = shadowOf(slides).getNextStartedActivityForResult();
        // The crop screen is started with the picked file's path as the `SelectedImagePath` extra.
        assertEquals(4387, crop.requestCode);
        assertEquals(picture.getPath(), crop.intent.getStringExtra("SelectedImagePath"));
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        ViewGroup save = cropper.findViewById(R.id.flo_bottom_next);
        // The last child of the bottom bar is the save control.
        tap(save.getChildAt(save.getChildCount() - 1));
        waitUntil("cropped", cropper::isFinishing);
        // The cropper's result code and intent are passed to the grid by hand, since the two
        // activities were built separately.
        shadowOf(slides).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitToast(context, R.string.fpmsg_succeed_upload_file);
        waitUntil("uploaded", () -> slides.mAdapter.getCount() == count + 1);
    }

    /** The popup's message, as error answers show it. */
    private boolean shows(SFCardListActivity screen, int message) {
        // Whitespace is removed on both sides, so line breaks or spacing in the popup do not
        // affect the match.
        return texts(screen.findViewById(R.id.flo_popup_bg)).replaceAll("\\s", "").contains(context.getString(message).replaceAll("\\s", ""));
    }

    @Test
    public void anApplyForABoardTheRelayDoesNotReachEndsInTheInvalidDeviceMessage() throws Exception {
        // An Apply for Oven Board ends in the popup showing the message for another device check
        // failure.
        FPContnetsMenuListActivity menu = menuBoard("Oven Board");
        tap(menu.mbtnExtra[1]);
        waitUntil("device invalid", () -> shows(menu, R.string.fpmsg_fail_check_other));
    }

    @Test
    public void anApplyTheRelayRefusesEndsInTheServerMessage() throws Exception {
        FPContnetsMenuListActivity menu = menuBoard("Oven Board");
        WebSocketManager.getInstance().uninit(); // the relay has no session, so it does not take the request
        tap(menu.mbtnExtra[1]);
        waitUntil("refused", () -> shows(menu, R.string.fpmsg_fail_from_server));
    }
}

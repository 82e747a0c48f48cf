/*
 * Robolectric tests of the contents card list, its sort and card menus, the contents editor and
 * the navigation drawer; the static helpers are reused by CloudDeviceCardsTest. Helpers find views
 * by walking the view tree, join texts with '|', and idle the main looper after each action so
 * that posted work is done before the assertions. setUp clears the SFContentsManager singleton by
 * reflection, and launchList destroys the previous list before it builds a new one, so only one
 * list activity is live at a time. Contents are XML files that SnsSettingXmlParser writes into
 * contentsDir, and the list picks them up when it is launched again.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SFContentsManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.editor.test.test;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The contents cards of the test/blue/framek launchers: the list, its menus, the editor and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContentsCardsTest {
    private Context context;
    private String contentsDir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        // the manager outlives a test's application (and its storage) in the shared sandbox
        Field instance = SFContentsManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a manager for this
        // test's application.
        instance.set(null, null);
        // Ends with a slash, so a title plus ".xml" can be appended directly.
        contentsDir = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Contents/";
    }

    /**
     * Kept so that the next launchList can take the previous list down first.
     */
    private ActivityController<test> controller;

    private test launchList(int nCards) {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(test.class, LaunchApp.launcherIntent(context, test.class.getName())).setup();
        test list = controller.get();
        // Cards load in the background, so the launch waits until the adapter reaches the expected
        // count.
        waitFor(() -> list.mAdapter.getCount() == nCards);
        return list;
    }

    /**
     * Tries up to 200 rounds, each moving the looper clock 20 ms and sleeping 10 ms of real time,
     * so it waits about 4 s of looper time at most. It then idles 600 ms more so that follow-up
     * posts settle, and asserts the condition, which fails if it never became true. An interrupt
     * is turned into an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(condition.getAsBoolean());
    }

    static void tap(View v) {
        // Sends a single ACTION_UP at (0,0) with no ACTION_DOWN first, through the view's own
        // dispatch, then idles.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and root before children, so matches come back in layout order.
     */
    static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // Each text is followed by '|': a row with texts Alpha, first memo and 1.05.0101 gives
        // "Alpha|first memo|1.05.0101|".
        for (View v : views(root, TextView.class)) sb.append(((TextView) v).getText()).append('|');
        return sb.toString();
    }

    /**
     * Clicks the first text view whose text equals the resource string; if there is none, it
     * throws and lists all texts under the root.
     */
    static void clickText(View root, int textRes) {
        String text = root.getContext().getString(textRes);
        for (View v : views(root, TextView.class)) {
            if (text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** Types into the popup dialog's field and confirms it. */
    static void answer(Activity activity, String text, int okRes) {
        View popup = activity.findViewById(R.id.flo_popup_bg);
        // Fills only the first EditText of the popup; passing null leaves the field as it is, for
        // popups that only confirm.
        if (text != null) ((EditText) views(popup, EditText.class).get(0)).setText(text);
        clickText(popup, okRes);
    }

    static SFCardItemData card(SFCardListActivity list, int position) {
        return list.mAdapter.getItem(position);
    }

    static String titles(SFCardListActivity list) {
        StringBuilder sb = new StringBuilder();
        // Titles are joined by single spaces and trimmed, so an empty list gives "".
        for (int i = 0; i < list.mAdapter.getCount(); i++) sb.append(card(list, i).title).append(' ');
        return sb.toString().trim();
    }

    static View row(SFCardListActivity list, String title) {
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            // Builds a fresh row view with no convertView, so its texts reflect the card as it is
            // now.
            if (card(list, i).title.equals(title)) return list.mAdapter.getView(i, null, list.mListView);
        }
        throw new AssertionError("no card " + title + " in " + titles(list));
    }

    /** Picks line n of the open popup menu (the rows it shows, top to bottom). */
    static void menuLine(SFCardListActivity list, int n) {
        assertNotNull("no popup menu", list.mPopupWindow);
        View menu = list.mPopupWindow.getContentView();
        List<View> lines = new ArrayList<>();
        // Counts only the lines that are not GONE, in idlloMenuBg order, so n is the position on
        // screen and not the slot in the array.
        for (int id : SFCardListActivity.idlloMenuBg) {
            View line = menu.findViewById(id);
            if (line.getVisibility() != View.GONE) lines.add(line);
        }
        lines.get(n).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void writeContents(String title, String version, String memo) {
        SnsSettingXmlParser parser = new SnsSettingXmlParser();
        parser.mContentsFileName = title;
        parser.mContentsVersion = version;
        parser.mContentsMemo = memo;
        assertTrue(parser.saveSettingtoXml(contentsDir + title + ".xml"));
    }

    static void openCardMenu(SFCardListActivity list, String title) {
        ((ImageView) views(row(list, title), ImageView.class).get(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, list.singleton.mCardItemDataPopup.title);
    }

    @Test
    public void contentsCardsShowTheirFilesAndSortFiveWays() {
        LaunchApp.launcherIntent(context, "com.jallabex.snsboard.editor.blue.blue");
        LaunchApp.launcherIntent(context, "com.jallabex.snsboard.editor.framek.framek");
        test first = launchList(1);
        // A list with no files shows one default card, Contents.
        assertEquals("Contents", card(first, 0).title);
        writeContents("Alpha", "1.05.0101", "first memo");
        writeContents("Beta", "1.02.0101", "second memo");

        test list = launchList(3);
        String row = texts(row(list, "Alpha"));
        assertTrue(row, row.contains("Alpha|first memo|1.05.0101|"));

        // the star sorts first under sort option 0 and is kept in the list file
        views(row(list, "Beta"), TextView.class).get(0).performClick();
        waitFor(() -> titles(list).equals("Beta Alpha Contents"));
        // orders[i] is the expected order after sort option options[i]. Option 0 comes last, which
        // leaves 0 in the ContentsSort preference.
        String[] orders = { "Alpha Beta Contents", "Contents Beta Alpha", "Contents Beta Alpha", "Alpha Beta Contents", "Beta Alpha Contents" };
        int[] options = { 1, 2, 3, 4, 0 };
        for (int i = 0; i < options.length; i++) {
            tap(list.mbtn3Dot);
            menuLine(list, options[i]);
            assertEquals("sort option " + options[i], orders[i], titles(list));
        }
        assertEquals(0, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "ContentsSort", -1));
        // A new list reads the saved sort option and the starred card, so Beta stays first.
        test again = launchList(3);
        assertEquals("Beta Alpha Contents", titles(again));
    }

    @Test
    public void cardMenuRenamesChangesMemoAndDeletes() {
        test list = launchList(1);
        openCardMenu(list, "Contents");
        // Renaming also renames the XML file, so the old file must be gone.
        menuLine(list, 0);
        answer(list, "Lobby", R.string.ok);
        assertEquals("Lobby", card(list, 0).title);
        assertTrue(new File(contentsDir + "Lobby.xml").exists());
        assertFalse(new File(contentsDir + "Contents.xml").exists());

        openCardMenu(list, "Lobby");
        menuLine(list, 1);
        answer(list, "shown at the door", R.string.ok);
        SnsSettingXmlParser parser = new SnsSettingXmlParser();
        assertTrue(parser.parse(contentsDir + "Lobby.xml"));
        assertEquals("shown at the door", parser.mContentsMemo);
        assertTrue(texts(row(list, "Lobby")).contains("shown at the door"));

        openCardMenu(list, "Lobby");
        menuLine(list, 2);
        answer(list, null, R.string.ok);
        // Deleting removes both the card and its file.
        assertEquals(0, list.mAdapter.getCount());
        assertFalse(new File(contentsDir + "Lobby.xml").exists());
    }

    @Test
    public void renamingToAnExistingNameIsRefused() {
        launchList(1);
        writeContents("Alpha", "1.05.0101", "");
        test list = launchList(2);
        openCardMenu(list, "Contents");
        menuLine(list, 0);
        answer(list, "Alpha", R.string.ok);

        // The refusal message is shown, and both the titles and the original file stay unchanged.
        String shown = texts(list.findViewById(R.id.flo_popup_bg)).replaceAll("\\s", "");
        assertTrue(shown, shown.contains(context.getString(R.string.msg_eixst_same_contents).replaceAll("\\s", "")));
        assertEquals("Alpha Contents", titles(list));
        assertTrue(new File(contentsDir + "Contents.xml").exists());
    }

    private SFPrefContentsListActivity openEditor(ShadowActivity.IntentForResult started) {
        // The editor is started with request 4353 whether the card is new or existing.
        assertEquals(4353, started.requestCode);
        assertEquals(SFPrefContentsListActivity.class.getName(), started.intent.getComponent().getClassName());
        SFPrefContentsListActivity editor = Robolectric.buildActivity(SFPrefContentsListActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Finds the adapter position whose Preference has this key and clicks it with a null view,
     * then idles; it throws if no row has the key.
     */
    static void clickPref(SFPreferenceActivity editor, String key) {
        ListView lv = editor.getListView();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                lv.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void plusButtonCreatesContentsThatShowsAsACard() {
        test list = launchList(1);
        tap(list.mbtnExPlus);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // A new card starts the editor without a filename extra.
        assertEquals(null, started.intent.getStringExtra("filename"));
        SFPrefContentsListActivity editor = openEditor(started);

        clickPref(editor, "ContentsTitle");
        answer(editor, "Spring menu", R.string.ok);
        clickPref(editor, "ContentsMemo");
        answer(editor, "window board", R.string.ok);
        // mbtnExtra[0] is tapped before back, so the new file already exists when the editor
        // finishes.
        tap(editor.mbtnExtra[0]);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertTrue(new File(contentsDir + "Spring menu.xml").exists());

        // The result makes the list reload, which brings the count to 2.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> list.mAdapter.getCount() == 2);
        String row = texts(row(list, "Spring menu"));
        // A new card's version is what getNewVersion(null) returns.
        assertTrue(row, row.contains("Spring menu|window board|" + YouFrameUtils.getNewVersion(null) + "|"));
        assertFalse(list.singleton.mbCardItemDataAdded);
    }

    @Test
    public void leavingTheEditorSavesTheChangedCard() {
        test list = launchList(1);
        String version = card(list, 0).contents_version;
        list.mListView.performItemClick(row(list, "Contents"), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("Contents", started.intent.getStringExtra("filename"));
        SFPrefContentsListActivity editor = openEditor(started);

        clickPref(editor, "ContentsMemo");
        answer(editor, "new memo", R.string.ok);
        // With an unsaved change, back shows a popup instead of finishing, and only its save
        // button finishes the editor.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        answer(editor, null, R.string.save);
        assertTrue(editor.isFinishing());

        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new memo", card(list, 0).memo);
        // Saving an existing card advances its version through getNewVersion on the old value.
        assertEquals(YouFrameUtils.getNewVersion(version), card(list, 0).contents_version);
    }

    @Test
    public void applyFromTheEditorOpensTheGroupListInApplyMode() {
        test list = launchList(1);
        list.mListView.performItemClick(row(list, "Contents"), 0, 0);
        SFPrefContentsListActivity editor = openEditor(shadowOf(list).getNextStartedActivityForResult());
        tap(editor.mbtnExtra[1]);

        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Apply starts the group list with request 5120 and the apply extra, after recording the
        // open file as "Contents.xml" in the singleton.
        assertEquals(5120, started.requestCode);
        assertEquals("com.jallabex.snsboard.editor.SFCardGroupListActivity", started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("apply", false));
        assertEquals("Contents.xml", list.singleton.getContentsFilename());
    }

    @Test
    public void drawerShowsVersionHelpAndAddsAGoogleAccount() {
        shadowOf(AccountManager.get(context)).removeAllAccounts(); // a phone with no Google account yet
        test list = launchList(1);
        tap(list.mbtn3Line);
        // the drawer slides in while the window is drawn
        View decor = list.getWindow().getDecorView();
        // Drawing the window twenty times while the clock advances 50 ms each time lets the
        // drawer's slide finish, 1 s in total.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(frame));
        }
        assertTrue(list.drawerLayout.isDrawerOpen(list.drawerView));

        // Drawer item 0 shows a popup with the version, and item 1 starts an activity with the
        // help page's address.
        list.mDrawerList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(list.findViewById(R.id.flo_popup_bg)).replaceAll("\\s", "").contains("Ver.2.05.0816"));
        list.mDrawerList.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals("http://www.vendor.example/wp/", help.getDataString());

        // the account header opens the account list, whose last line adds an account
        for (View v : views(list.mDrawerFrameView, ImageView.class)) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // With no accounts, the only line is the one that adds an account.
        assertEquals(1, list.mDrawerList.getAdapter().getCount());
        list.mDrawerList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SFCardListActivity.ACT_ACCOUNTS_CHOOSE, chooser.requestCode);
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "frame.owner@gmail.com")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen account is stored in MailAccount and shown in the drawer header.
        assertEquals("frame.owner@gmail.com", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "MailAccount", ""));
        assertTrue(texts(list.mDrawerFrameView).contains("frame.owner@gmail.com"));
    }

    @Test
    public void aFailedListSaveDoesNotBlockLaterSaves() {
        SFContentsManager manager = SFContentsManager.getInstance();
        manager.init(context);
        String listFile = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/contentslist.xml";
        // Tries to delete the list file's directory, so that the first save has nowhere to write.
        new File(listFile).getParentFile().delete();
        manager.saveContentsList();
        try {
            // Gives the first save real time to run, and to fail, before the directory is made
            // again.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // mkdirs on contentsDir also recreates its parent, where the list file is written.
        new File(contentsDir).mkdirs();
        manager.saveContentsList();
        // The second save must write the file, so a failed save must not block later ones.
        waitFor(() -> new File(listFile).exists());
    }
}

/*
 * Drives GeneralSettingActivity under Robolectric through each SNS page's sign-in and source
 * look-up, then checks what the current page item, its option values, the shown row and the saved
 * SnsBoard preferences end up holding. Helpers from GeneralSettingActivityTest open the screen,
 * tap rows by key, pick items from the current dialog, type into the input dialog and poll with
 * waitFor. The local helpers wait for a newly opened dialog, because look-ups answer
 * asynchronously and replace one AlertDialog with another. setUp keeps the SnsPageManager that
 * start returns, and tearDown resets the Facebook flag and the cloud manager so one test's state
 * does not reach the next.
 */
package com.jallabex.snsboard.editor;

import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.dialog;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.open;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.pick;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.row;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.rowView;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.position;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.press;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.shown;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.snsPage;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.type;
import static com.jallabex.snsboard.editor.GeneralSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The settings screen's sign-ins and the look-ups that find a page's source, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSourcesTest {
    private Context context;
    /**
     * The page manager handed back by start; tests read the current page item and option value 25
     * from it after each pick to see what the screen stored.
     */
    private SnsPageManager pages;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // start prepares this application for the screen and returns the page manager the screen
        // edits, so it must run before any test opens the screen.
        pages = GeneralSettingActivityTest.start(context);
    }

    @After
    public void tearDown() throws Exception {
        // SnsBoardSingleton outlives each test, so the Facebook flag that
        // facebookIdOfAUserBecomesThePageSource sets by hand is cleared here; left on, later tests
        // would start signed in to Facebook.
        SnsBoardSingleton.getInstance().mbFacebookEnabled = false;
        GeneralSettingActivityTest.forgetCloudManager();
    }

    /** The drawable an icon of the SNS row shows. */
    private static int icon(GeneralSettingActivity screen, int id) {
        // Finds the SNSSelect row by key, then the icon view by id inside it, and reads from the
        // shadow the drawable resource its background was created from; tests compare this with
        // the on and off drawables to follow the sign-in state.
        return shadowOf(rowView(screen, position(screen, "SNSSelect")).findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The message of the open message dialog. */
    private static String message() {
        // Works only when the current dialog uses the popup layout that holds R.id.popup_title, as
        // the no-match and parse-error messages do.
        return ((TextView) shadowOf(dialog()).getView().findViewById(R.id.popup_title)).getText().toString();
    }

    /** The SNS page (snsPage) with the query typed; waits for the list or message. */
    private static void lookUp(GeneralSettingActivity screen, int sns, String query) throws Exception {
        // The dialog current before the look-up is kept so that the final wait can tell the result
        // dialog from both it and the query input dialog.
        AlertDialog before = dialog();
        snsPage(screen, sns);
        row(screen, "SearchQuery");
        // The SearchQuery row opens the text input; once the query is typed that input closes and
        // the look-up runs asynchronously.
        AlertDialog input = dialog();
        type(query);
        // Identity comparisons: the wait ends only when a third, different dialog is current,
        // either the list of matches or the message that nothing matched.
        waitFor(() -> dialog() != input && dialog() != before);
    }

    /** A query of the SNS at position sns that matches nothing ends in the code's own message. */
    private static void noMatch(GeneralSettingActivity screen, int sns, String query, int message) throws Exception {
        lookUp(screen, sns, query);
        // The resource string is compared with the popup's title, so noMatch fails if the look-up
        // opened a list instead of the message dialog.
        assertEquals(screen.getString(message), message());
    }

    /** Taps a view and waits for the dialog it opens. */
    private static AlertDialog tapForDialog(View view) throws Exception {
        AlertDialog before = dialog();
        view.performClick();
        // The click may open its dialog later on the looper, so this polls until dialog() returns
        // a different instance and then returns that one.
        waitFor(() -> dialog() != before);
        return dialog();
    }

    /** The open dialog once its list has n rows. */
    private static AlertDialog list(int n) throws Exception {
        // Message dialogs have no list view, hence the null check; the count check also waits for
        // rows filled in asynchronously, as list(2) does for the Drive folder list.
        waitFor(() -> dialog().getListView() != null && dialog().getListView().getCount() == n);
        return dialog();
    }

    @Test
    public void twitterSignInByPinThenAUserBecomesThePageSource() throws Exception {
        GeneralSettingActivity screen = open(context);
        // A fresh screen shows the Twitter icon off before any sign-in.
        assertEquals(R.drawable.twitter_off, icon(screen, R.id.pref_icon_twitter));
        row(screen, "SNSSelect");
        // Item 0 of the SNS picker starts the Twitter sign-in, which loads its authorization page
        // into the screen's web view and shows the flo_web overlay.
        pick(0);
        WebView web = screen.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded URL is needed to derive the PIN, so the test waits until the web view has
        // one.
        String authUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flo_web).getVisibility());
        ((EditText) screen.findViewById(R.id.pin_edit)).setText(TwitterManagerTest.pin(authUrl, "board_owner", "board-pass"));
        screen.findViewById(R.id.btn_enter_pin).performClick();
        // The icon switching to twitter_on is the only sign here that the PIN exchange finished.
        waitFor(() -> icon(screen, R.id.pref_icon_twitter) == R.drawable.twitter_on);

        // Page 0 is the Twitter page; a name with no user ends in msg_no_user rather than an empty
        // list.
        noMatch(screen, 0, "nobody", R.string.msg_no_user);
        lookUp(screen, 0, "cafe");
        pick(1);
        // pick(1) takes the second user found for "cafe"; its screen name becomes both the stored
        // query and the row's text.
        assertEquals("cafe_daily", pages.getCurrentPageItem().mSearchQuery);
        assertEquals("cafe_daily", shown(screen, "SearchQuery"));
    }

    @Test
    public void instagramWebLoginThenAUserBecomesThePageSource() throws Exception {
        GeneralSettingActivity screen = open(context);
        row(screen, "SNSSelect");
        pick(2);
        WebView web = screen.findViewById(R.id.webview);
        // Unlike Twitter, the login URL is known up front, so it is compared directly with what
        // the web view loaded.
        assertEquals(InstagramManager.getInstance().getAuthUrl(), shadowOf(web).getLastLoadedUrl());
        // the login page sends the web view to the app's callback
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, InstagramManagerTest.logIn("frame_owner", "frame-pass"));
        waitFor(() -> icon(screen, R.id.pref_icon_instagram) == R.drawable.instagram_on);
        // After the callback URL the overlay goes INVISIBLE again, and the icon turns to
        // instagram_on.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.flo_web).getVisibility());

        lookUp(screen, 2, "latte");
        pick(0);
        assertEquals("cafe_latte_art", pages.getCurrentPageItem().mSearchQuery);
        // Besides the name in mSearchQuery, the picked user's id is stored as option value 25.
        assertEquals("17841400000000003", pages.getCurrentOptionValue(25));
    }

    @Test
    public void facebookIdOfAUserBecomesThePageSource() throws Exception {
        // signed in to Facebook before
        SnsBoardSingleton.getInstance().mbFacebookEnabled = true;
        // No sign-in step runs for Facebook here because the flag was set directly; tearDown
        // clears it.
        GeneralSettingActivity screen = open(context);
        noMatch(screen, 1, "nobody.here", R.string.msg_no_user);

        lookUp(screen, 1, "jallabex.cafe");
        pick(0);
        // The picked page's numeric id goes to option 25 while the row still shows the name that
        // was typed.
        assertEquals("100064212345678", pages.getCurrentOptionValue(25));
        assertEquals("jallabex.cafe", shown(screen, "SearchQuery"));
    }

    @Test
    public void attracttTracksOfAnAccount() throws Exception {
        GeneralSettingActivity screen = open(context);
        // On page 4 an unknown account ends in msg_no_track, not msg_no_user.
        noMatch(screen, 4, "nobody@example.com", R.string.msg_no_track);

        lookUp(screen, 4, "cafe.owner@example.com");
        pick(1);
        // Option 25 joins the account and the picked track's id with a colon, and the track's
        // title becomes the query.
        assertEquals("cafe.owner@example.com:302", pages.getCurrentOptionValue(25));
        assertEquals("Latte art week", pages.getCurrentPageItem().mSearchQuery);
    }

    @Test
    public void weiboUserOfAProfilePage() throws Exception {
        GeneralSettingActivity screen = open(context);
        lookUp(screen, 6, "frame");
        // Two users match "frame", so the look-up ends in a two-row list rather than a message.
        assertEquals(2, dialog().getListView().getCount());
        pick(1);
        // Page position 6 is stored as mnSnsType 8, so page positions and stored types differ.
        assertEquals(8, pages.getCurrentPageItem().mnSnsType);
        assertEquals("1900000003", pages.getCurrentOptionValue(25));
        assertEquals("frame_board_cn", shown(screen, "SearchQuery"));
    }

    @Test
    public void driveFolderOfAnAccountThatFirstAsksConsent() throws Exception {
        AccountManager accounts = AccountManager.get(context);
        Account owner = new Account("cafe.owner@example.com", "com.google");
        shadowOf(accounts).addAccount(owner);
        // The account's "consent" user data goes from required here to given after the consent
        // activity, the two states the test walks it through.
        accounts.setUserData(owner, "consent", "required");
        GeneralSettingActivity screen = open(context);
        // the Drive singleton outlives a test's application: its credential anew, on this one's accounts
        GoogleDriveManager.getInstance().initGoogleDriveApi(owner.name);
        snsPage(screen, 3);
        // no account chosen yet: the phone's Google accounts
        row(screen, "SearchQuery");
        // With no account chosen, the SearchQuery row lists the phone's accounts, and item 1 is
        // the one added above.
        assertEquals(owner.name, shadowOf(dialog()).getItems()[1]);
        pick(1);
        row(screen, "SearchQuery");
        // The second tap, now with an account, needs consent first and starts an activity for
        // result with request code 1001.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        // the user agrees on Play services' consent screen
        accounts.setUserData(owner, "consent", "given");
        // Delivering RESULT_OK back to the screen resumes the folder look-up, which opens a folder
        // list of two rows.
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, null);
        AlertDialog folders = list(2);
        pick(0);
        // Picking row 0 goes into Photos; the same dialog then shows one row, and only after that
        // is it confirmed.
        waitFor(() -> GoogleDriveManager.getInstance().getCurrentFolderName().equals("Photos") && folders.getListView().getCount() == 1);
        press(folders, AlertDialog.BUTTON_POSITIVE);
        // the folder is shared with whoever has its link, after the user agrees
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Photos", shown(screen, "SearchQuery"));
        assertEquals(GoogleDriveManager.getInstance().getCurrentFolderId(), pages.getCurrentOptionValue(25));
        // Agreeing to share writes GdPermissionChange as true in the SnsBoard preferences.
        assertTrue(YouFrameUtils.getSharedPreferencesBooleanValue(context, "SnsBoard", "GdPermissionChange", false));
    }

    @Test
    public void baiduFolderFromItsListOrFromASharedLink() throws Exception {
        GeneralSettingActivity screen = open(context);
        snsPage(screen, 5);
        row(screen, "SearchQuery");
        // Page 5 opens a three-row folder list; picking row 0 enters a folder with two rows, and
        // OK stores CafeMenu as both query and option.
        AlertDialog folders = list(3);
        pick(0);
        waitFor(() -> folders.getListView().getCount() == 2);
        press(folders, AlertDialog.BUTTON_POSITIVE);
        assertEquals("CafeMenu", pages.getCurrentOptionValue(25));
        assertEquals("CafeMenu", shown(screen, "SearchQuery"));

        // a shared link copied to the clipboard names the folder instead
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // With a link on the clipboard the row resolves it without a list: the folder's name
        // becomes the query and the part after /s/ the option value.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://pan.baidu.com/s/1eVeNtS"));
        row(screen, "SearchQuery");
        waitFor(() -> "Events".equals(shown(screen, "SearchQuery")));
        assertEquals("Events", pages.getCurrentPageItem().mSearchQuery);
        assertEquals("1eVeNtS", pages.getCurrentOptionValue(25));

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://pan.baidu.com/s/1gOnE"));
        AlertDialog before = dialog();
        row(screen, "SearchQuery");
        waitFor(() -> dialog() != before);
        // A link that cannot be resolved shows msg_baidu_cloud_parse and leaves the earlier Events
        // source in place.
        assertEquals(context.getString(R.string.msg_baidu_cloud_parse), message());
        assertEquals("Events", pages.getCurrentPageItem().mSearchQuery);
    }

    @Test
    public void videoOptionsKeepTypeChannelAndQuality() throws Exception {
        YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "Theme", 0); // a board theme with videos
        GeneralSettingActivity screen = open(context);
        row(screen, "Video");
        AlertDialog options = dialog();
        // The sub-dialog returned here is not kept: options stays the outer dialog, and pick acts
        // on whatever dialog is current.
        tapForDialog(options.findViewById(R.id.video_type));
        pick(3);
        // a live stream: the custom channel
        tapForDialog(options.findViewById(R.id.select_popup_llayout));
        // Item 4 of the channel list opens the custom channel dialog with name and id fields.
        pick(4);
        AlertDialog channel = dialog();
        ((EditText) channel.findViewById(R.id.edit_ch_name)).setText("Cafe live");
        ((EditText) channel.findViewById(R.id.edit_ch_id)).setText("20261217");
        press(channel, AlertDialog.BUTTON_POSITIVE);
        // The channel dialog is confirmed before the options dialog; item 3 of the type list ends
        // up stored as mnVideoType 2.
        press(options, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, SnsBoardSingleton.getInstance().mnVideoType);
        assertEquals("Cafe live 20261217", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlName", "")
                + " " + YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlId", ""));

        // YouTube videos at 720p
        row(screen, "Video");
        options = dialog();
        tapForDialog(options.findViewById(R.id.video_type));
        pick(1);
        tapForDialog(options.findViewById(R.id.llo_youtube_quality));
        pick(1);
        press(options, AlertDialog.BUTTON_POSITIVE);
        // Defaults of -1 make a missing key fail; type item 1 and quality item 1 are both stored
        // as 1.
        assertEquals(1, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "VideoType", -1));
        assertEquals(1, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "YouTubeDownloadQuality", -1));
    }

    @Test
    public void youTubePlaylistOfAnAccountWithPickedVideosIsAddedAndRemoved() throws Exception {
        YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "Theme", 0);
        // Both are written before the screen opens, so it reads them on start.
        YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "VideoType", 1);
        GeneralSettingActivity screen = open(context);
        // no playlist yet: the add dialog comes at once
        row(screen, "Playlist");
        AlertDialog add = dialog();
        tapForDialog(add.findViewById(R.id.video_account));
        type("demo");
        list(1);
        pick(0);
        assertEquals("BoardDemo", ((TextView) add.findViewById(R.id.video_account_value)).getText().toString());
        // The search text for the account is kept as YouTubeQuery0.
        assertEquals("demo", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "YouTubeQuery0", ""));
        add.findViewById(R.id.select_popup_llayout).performClick();
        list(4);
        // Item 2 of the four-row selector opens the account's videos in a three-row list.
        pick(2);
        AlertDialog videos = list(3);
        pick(0);
        // While the video list is still open, the add dialog's OK stays disabled; the videos are
        // confirmed first.
        assertFalse(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(videos, AlertDialog.BUTTON_POSITIVE);
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "YouTubePlCnt", 0));
        assertEquals("Menu videos", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlName0", ""));
        // The picked videos are saved as one comma-joined string under PLboardMenu.
        assertEquals("rdMenu_v2,rdMenu_v3", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "PLboardMenu", ""));

        // the list's delete asks first
        ListView playlists = GeneralSettingActivityTest.filterList().findViewById(R.id.video_list);
        assertEquals(1, playlists.getAdapter().getCount());
        // A fresh row view from the adapter carries the remove click; idle lets the confirmation
        // dialog appear before it is accepted.
        playlists.getAdapter().getView(0, null, playlists).findViewById(R.id.img_remove).performClick();
        GeneralSettingActivityTest.idle();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // A default of -1 shows the count was written as 0 rather than left unset.
        assertEquals(0, YouFrameUtils.getSharedPreferencesIntValue(context, "SnsBoard", "YouTubePlCnt", -1));
    }

    @Test
    public void recentQueriesAreOfferedMostRecentFirst() throws Exception {
        GeneralSettingActivity screen = open(context);
        snsPage(screen, 2);
        row(screen, "SearchType");
        // Search type item 2 on page 2 is the one whose query dialog offers the recent list.
        pick(2);
        for (String query : new String[] {"#latte", "#mocha"}) {
            row(screen, "SearchQuery");
            type(query);
        }
        row(screen, "SearchQuery");
        ListView recent = dialog().findViewById(R.id.search_list);
        assertEquals(2, recent.getAdapter().getCount());
        // Position 1 holds #latte, the older query, so the newest one is first.
        recent.performItemClick(null, 1, 1);
        assertEquals("#latte", pages.getCurrentPageItem().mSearchQuery);
        // Choosing #latte moves it back to the front, so MruQuery0 is #latte and MruQuery1 is
        // #mocha.
        assertEquals("#latte #mocha", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "MruQuery0", "")
                + " " + YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", "MruQuery1", ""));
    }
}

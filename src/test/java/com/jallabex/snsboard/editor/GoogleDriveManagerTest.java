/*
 * Drives the GoogleDriveManager instance through its account, folder and permission calls on a
 * Robolectric phone that holds exactly two Google accounts. setUp empties the account list and
 * adds OWNER and OTHER. It then wires the manager to a main-looper Handler that records each
 * message's what code, and selects OWNER, so every test starts on that account unless it switches.
 * Asynchronous calls are awaited with waitFor, which pumps the main looper until the expected code
 * arrives and then empties the list, so each wait sees only codes posted after the previous one.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.stubs.LoopbackHosts;
import com.jallabex.snsboard.stubs.StandIns;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Drive as the device's Google accounts, against the loopback Drive stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveManagerTest {
    /**
     * The two names setUp registers, in this order; getGoogleAccountList is expected to return
     * them in the same order.
     */
    private static final String OWNER = "cafe.owner@example.com";
    private static final String OTHER = "other.owner@example.com";
    /**
     * The what codes of every message the handler received, in arrival order; waitFor clears it
     * after each match.
     */
    private final List<Integer> messages = new ArrayList<>();
    private Context context;
    private GoogleDriveManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        shadowOf(AccountManager.get(context)).removeAllAccounts(); // this test's phone holds its own two accounts
        for (String name : new String[] {OWNER, OTHER}) {
            shadowOf(AccountManager.get(context)).addAccount(new Account(name, "com.google"));
        }
        // init runs in every setUp, so the manager reports to this test's handler and this test's
        // application context.
        manager = GoogleDriveManager.getInstance();
        manager.init(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        // Selecting an account is the precondition for the user-info and folder calls below; tests
        // that need another account call this again first.
        manager.initGoogleDriveApi(OWNER);
    }

    /**
     * Polls at most 100 times with 50 ms sleeps (about 5 s), idling the main looper each round so
     * posted messages reach the handler; on failure the message lists everything received, and on
     * success the list is cleared.
     */
    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 100 && !messages.contains(what); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("message " + what + " in " + messages, messages.contains(what));
        messages.clear();
    }

    /**
     * Reads marFolderData as the most recent folder-list call left it.
     */
    private List<String> folderTitles() {
        List<String> titles = new ArrayList<>();
        for (IDSelectData folder : manager.marFolderData) titles.add(folder.item_title);
        return titles;
    }

    @Test
    public void theAccountsNameAndPictureAreFetched() throws Exception {
        // FPMainListActivity.onUserInfoUpdateThread, for each Google account of the device
        assertEquals(Arrays.asList(OWNER, OTHER), SnsBoardSingleton.getInstance().getGoogleAccountList(context));
        // The name goes to the "SnsBoard" preferences under "<account>_title", and the picture
        // must match byte for byte the file under the stubs data directory.
        assertTrue(manager.onGetGoogleUserInfo(OWNER));
        assertEquals("Cafe Owner", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", OWNER + "_title", ""));
        File picture = new File(SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/ProfileImage/" + OWNER + ".png");
        assertArrayEquals(Files.readAllBytes(new File(LoopbackHosts.stubsDir(), "data/google/pictures/cafe-owner.png").toPath()),
                Files.readAllBytes(picture.toPath()));
        // A successful fetch also raises this flag on SnsBoardSingleton.
        assertTrue(SnsBoardSingleton.getInstance().mbNeedProfileUpdateTmp);

        // an account without a picture still has its name
        manager.initGoogleDriveApi(OTHER);
        // OTHER was selected with initGoogleDriveApi just before; its "_picurl" preference stays
        // empty while the call still returns true.
        assertTrue(manager.onGetGoogleUserInfo(OTHER));
        assertEquals("", YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", OTHER + "_picurl", ""));
    }

    @Test
    public void theFolderListsBackButtonGoesUpToMyDriveAndNoHigher() throws Exception {
        // GeneralSettingActivity's folder list: the screen tests walk down into a folder, not back
        manager.changeGoogleDriveAccount(OWNER);
        // An empty folder id lists the top level, My Drive.
        manager.startGetGoogleDriveFolderList("");
        waitFor(GoogleDriveManager.GDMN_GET_FOLDER_LIST_SUCCEEDED);
        // Index 0 enters the first listed folder; moving up once returns to My Drive, named by the
        // my_drive string, and a second move up returns false because there is nothing above.
        assertTrue(manager.prepareMoveToSubFolder(0));
        assertFalse(manager.isMyDrive());
        assertTrue(manager.prepareMoveToUpperFolder());
        assertTrue(manager.isMyDrive());
        assertEquals(context.getString(com.jallabex.snsboard.editor.partners.R.string.my_drive), manager.getCurrentFolderName());
        assertFalse(manager.prepareMoveToUpperFolder());
    }

    @Test
    public void theWizardMakesOneStarFrameFolder() throws Exception {
        // SFWizardSNSInstarActivity: the StarFrame folder of the account, made once and shared
        manager.initGoogleDriveApi(OTHER);
        // The first call creates the folder and returns its id, then a permission check posts its
        // success code; the second call must return the same id rather than make another folder,
        // so the top-level listing holds only "StarFrame".
        String folderId = manager.onCreateStarFrameFolderThread();
        assertNotNull(folderId);
        waitFor(GoogleDriveManager.GDMN_PERMISSION_CHECK_SUCCEEDED);
        assertEquals(folderId, manager.onCreateStarFrameFolderThread());

        manager.startGetGoogleDriveFolderList("");
        waitFor(GoogleDriveManager.GDMN_GET_FOLDER_LIST_SUCCEEDED);
        assertEquals(Arrays.asList("StarFrame"), folderTitles());
    }

    @Test
    public void anAccountThatIsNotOnTheDeviceGetsNoToken() throws Exception {
        // The account is not among the device's accounts, so the folder listing ends with the
        // failure code and the user-info fetch returns false.
        manager.initGoogleDriveApi("stranger@example.com");
        manager.startGetGoogleDriveFolderList("");
        waitFor(GoogleDriveManager.GDMN_GET_FOLDER_LIST_FAILED);
        assertFalse(manager.onGetGoogleUserInfo("stranger@example.com"));
    }
}

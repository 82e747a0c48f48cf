package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.jallabex.snsboard.stubs.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** YouTube look-ups through the feed parsers against the loopback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeManagerTest {
    private Notices notices;
    private YouTubeManager manager;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        notices = new Notices(context);
        // The manager is a shared singleton, so each test initialises it again and binds its
        // notices to this test's handler.
        manager = YouTubeManager.getInstance();
        manager.init(context);
        manager.setNotifyHandler(notices.handler);
    }

    @Test
    public void aNextPageOfPlaylistsIsAddedAndAnUnknownUserFails() throws Exception {
        // the settings screen's playlists fit one page: CafeTV has a second
        String userId = "UCcafeTv000000000000002";
        manager.startGetYouTubePlaylistThread(userId, false, false);
        notices.waitFor(YouTubeManager.YTMN_GET_PLAYLIST_FINISHED);
        assertFalse(manager.isLoadMoreLast());
        // One entry ahead of the 25 playlists of the first page, and a load_more entry at the end
        // (index 26).
        assertEquals(1 + 25 + 1, manager.marPlaylistData.size());
        assertEquals("load_more", manager.getPlaylistId(26));

        // With the last argument true the following page is fetched onto the current list.
        manager.startGetYouTubePlaylistThread(userId, false, true);
        notices.waitFor(YouTubeManager.YTMN_GET_PLAYLIST_FINISHED);
        assertTrue(manager.isLoadMoreLast());
        // The load_more entry gives way to the five playlists of the second page, so
        // PLcafeEpisode30 ends up at index 30.
        assertEquals(1 + 30, manager.marPlaylistData.size());
        assertEquals(30, manager.getMatchedPlaylistIdIdx("PLcafeEpisode30"));

        manager.startGetYouTubePlaylistThread("UCnobody", false, false);
        notices.waitFor(YouTubeManager.YTMN_GET_PLAYLIST_FAILED);
        // A failed look-up leaves no playlist entries behind.
        assertEquals(0, manager.marPlaylistData.size());
    }

    @Test
    public void videosAreEnabledAsTheSavedListSays() throws Exception {
        // a playlist picked before: only its saved videos (the screen's new playlist enables all)
        manager.startGetYouTubePlVideoInfoThread("PLboardMenu", "UCboardDemo0000000000001", "rdMenu_v2");
        notices.waitFor(YouTubeManager.YTMN_GET_PL_VIDEO_FINISHED);
        assertEquals(3, manager.marPlVideoData.size());
        assertFalse(manager.marPlVideoData.get(0).enabled);
        assertTrue(manager.marPlVideoData.get(1).enabled);
        // what the setting file keeps under the plain uploads id: the user's key
        assertEquals("UCboardDemo0000000000001", YouTubeManager.getPlId("upload_video", "UCboardDemo0000000000001"));
    }
}

package com.jallabex.snsboard.editor;

import android.content.Context;
import android.os.Handler;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YouTubeChannelParser;
import com.jallabex.snsboard.parser.YouTubePlaylistVideoParser;
import com.jallabex.snsboard.parser.YouTubeUserPlaylistParser;
import com.jallabex.snsboard.utils.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * YouTube look-ups from the data feeds (Atom, read by the parser/YouTube*Parser classes): the
 * channels that match an account name, a user's playlists a page at a time, and the videos of a
 * playlist. A user's uploads stand as the playlist "upload_video:<user id>", first in the list; a
 * last entry "load_more" stands for the next page. Results go to the notify handler.
 */
public class YouTubeManager
{
	private static YouTubeManager mInstance = null;

	private Context mContext = null;
	private Handler mHandler = null;
	private boolean mbLoadMoreLast = false;
	private volatile int mnLookUp = 0;

	public ArrayList<IDSelectData> marPlaylistData = new ArrayList<IDSelectData>();
	public ArrayList<IDSelectData> marUserData = new ArrayList<IDSelectData>();
	private int mSearchSeq = 0;
	public ArrayList<IDSelectData> marPlVideoData = new ArrayList<IDSelectData>();

	private static final String FEED_URL = "http://gdata.youtube.com/feeds/api/";
	private static final int PLAYLIST_PAGE = 25;
	private static final int VIDEO_MAX = 50;

	public static final String UPLOAD_VIDEO_ID = "upload_video";
	public static final String LOAD_MORE_ID = "load_more";

	// message id.
	public static final int YTMN_GET_PLAYLIST_FINISHED = 3001;
	public static final int YTMN_GET_USER_LIST_FINISHED = 3002;
	public static final int YTMN_GET_PLAYLIST_FAILED = 3003;
	public static final int YTMN_GET_PL_VIDEO_FINISHED = 3011;
	public static final int YTMN_GET_PL_VIDEO_FAILED = 3012;

	public static YouTubeManager getInstance()
	{
		synchronized(YouTubeManager.class)
		{
			if(mInstance == null)
				mInstance = new YouTubeManager();
		}
		return mInstance;
	}

	/**
	 * The "SnsBoard" preference key under which the enabled videos of a playlist are kept: the
	 * playlist id, or for the plain uploads id "upload_video" the user id (as the setting file
	 * writes it).
	 */
	public static String getPlId(String plId, String userId)
	{
		return UPLOAD_VIDEO_ID.equals(plId) ? userId : plId;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void setNotifyHandler(Handler handler) {
		mHandler = handler;
	}

	private void notifyResult(int what) {
		if(mHandler != null)
			mHandler.sendEmptyMessage(what);
	}

	/** GET of a data feed (version 2 of the feeds, which the parsers read). */
	private String getFeed(String path, String... nameValue) throws IOException
	{
		GenericUrl url = new GenericUrl(FEED_URL + path);
		url.put("v", "2");
		for(int i = 0; i + 1 < nameValue.length; i += 2)
			url.put(nameValue[i], nameValue[i + 1]);
		return new NetHttpTransport().createRequestFactory().buildGetRequest(url).execute().parseAsString();
	}

	/** True when the last playlist request asked for the next page. */
	public boolean isLoadMoreLast() {
		return mbLoadMoreLast;
	}

	/**
	 * bAccount: the channels whose name matches user go into marUserData (YTMN_GET_USER_LIST_FINISHED).
	 * Otherwise the playlists of the user id, the first page anew or (bLoadMore) the next page
	 * added (YTMN_GET_PLAYLIST_FINISHED, or YTMN_GET_PLAYLIST_FAILED keeping the list).
	 */
	public void startGetYouTubePlaylistThread(final String user, final boolean bAccount, final boolean bLoadMore)
	{
		mbLoadMoreLast = bLoadMore;
		final int seq;
		synchronized(marUserData) {
			seq = bAccount ? ++mSearchSeq : mSearchSeq;
			if(bAccount)
				marUserData.clear();
		}
		if(!bAccount && !bLoadMore)
			marPlaylistData.clear();

		new Thread(new Runnable() {
			public void run() {
				if(bAccount) {
					YouTubeChannelParser parser = new YouTubeChannelParser();
					boolean bParsed = false;
					try {
						bParsed = parser.parse(getFeed("channels", "q", user));
					} catch (Exception e) {
						DebugLog.elog("YouTube channels: " + e);
					}
					synchronized(marUserData) {
						if(seq != mSearchSeq)
							return;
						if(bParsed)
							marUserData.addAll(parser.marUserData);
						notifyResult(YTMN_GET_USER_LIST_FINISHED);
					}
					return;
				}

				int nLoaded = 0;
				for(IDSelectData data : marPlaylistData) {
					if(!LOAD_MORE_ID.equals(data.item_id) && !data.item_id.startsWith(UPLOAD_VIDEO_ID))
						nLoaded++;
				}
				YouTubeUserPlaylistParser parser = new YouTubeUserPlaylistParser();
				try {
					if(!parser.parse(getFeed("users/" + user + "/playlists", "start-index", "" + (nLoaded + 1), "max-results", "" + PLAYLIST_PAGE)))
						throw new IOException("unreadable playlist feed");
				} catch (Exception e) {
					DebugLog.elog("YouTube playlists: " + e);
					notifyResult(YTMN_GET_PLAYLIST_FAILED);
					return;
				}

				ArrayList<IDSelectData> list = new ArrayList<IDSelectData>();
				if(!bLoadMore)
					list.add(newItem(UPLOAD_VIDEO_ID + ":" + user, mContext.getString(R.string.upload_video)));
				list.addAll(parser.marPlaylistData);
				// a full page: there may be more
				if(parser.marPlaylistData.size() == PLAYLIST_PAGE)
					list.add(newItem(LOAD_MORE_ID, mContext.getString(R.string.load_more)));
				int nLast = marPlaylistData.size() - 1;
				if(nLast >= 0 && LOAD_MORE_ID.equals(marPlaylistData.get(nLast).item_id))
					marPlaylistData.remove(nLast);
				marPlaylistData.addAll(list);
				notifyResult(YTMN_GET_PLAYLIST_FINISHED);
			}
		}).start();
	}

	private IDSelectData newItem(String id, String title)
	{
		IDSelectData data = new IDSelectData();
		data.item_id = id;
		data.item_title = title;
		return data;
	}

	/** The videos of a playlist; the uploads playlist is the uploads of its user (or userId). */
	private ArrayList<IDSelectData> getPlVideos(String plId, String userId) throws IOException
	{
		String path = "playlists/" + plId;
		if(plId.startsWith(UPLOAD_VIDEO_ID)) {
			int nColon = plId.indexOf(':');
			path = "users/" + (nColon == -1 ? userId : plId.substring(nColon + 1)) + "/uploads";
		}
		YouTubePlaylistVideoParser parser = new YouTubePlaylistVideoParser();
		if(!parser.parse(getFeed(path, "max-results", "" + VIDEO_MAX)))
			throw new IOException("unreadable video feed of " + plId);
		return parser.marPlVideoData;
	}

	/**
	 * The videos of one playlist into marPlVideoData, enabled where enabledIds (comma list of
	 * video ids, empty = all) names them; YTMN_GET_PL_VIDEO_FINISHED or _FAILED.
	 */
	public void startGetYouTubePlVideoInfoThread(final String plId, final String userId, final String enabledIds)
	{
		marPlVideoData.clear();
		final int nLookUp = mnLookUp;
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<IDSelectData> list = getPlVideos(plId, userId);
					for(IDSelectData data : list)
						data.enabled = enabledIds == null || enabledIds.length() == 0 || enabledIds.contains(data.item_id);
					if(nLookUp != mnLookUp) return;
					marPlVideoData.addAll(list);
					notifyResult(YTMN_GET_PL_VIDEO_FINISHED);
				} catch (Exception e) {
					DebugLog.elog("YouTube playlist videos: " + e);
					if(nLookUp == mnLookUp)
						notifyResult(YTMN_GET_PL_VIDEO_FAILED);
				}
			}
		}).start();
	}

	/** The videos of every registered playlist (SnsBoardSingleton.marYouTubePlId) into marPlVideoData. */
	public void startGetAllYouTubePlVideoInfoThread()
	{
		marPlVideoData.clear();
		final SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
		final ArrayList<String> arPlId = new ArrayList<String>(singleton.marYouTubePlId);
		final int nLookUp = mnLookUp;
		new Thread(new Runnable() {
			public void run() {
				ArrayList<IDSelectData> list = new ArrayList<IDSelectData>();
				try {
					for(String plId : arPlId) {
						if(nLookUp != mnLookUp) return;
						list.addAll(getPlVideos(plId, singleton.mYouTubeUserId));
					}
				} catch (Exception e) {
					DebugLog.elog("YouTube playlist videos: " + e);
					if(nLookUp == mnLookUp)
						notifyResult(YTMN_GET_PL_VIDEO_FAILED);
					return;
				}
				if(nLookUp != mnLookUp) return;
				marPlVideoData.addAll(list);
				notifyResult(YTMN_GET_PL_VIDEO_FINISHED);
			}
		}).start();
	}

	/** A running video look-up ends without a result message. */
	public void abortYouTubePlVideoDownload() {
		mnLookUp++;
	}

	public int getMatchedPlaylistIdIdx(String plId)
	{
		for(int i = 0; i < marPlaylistData.size(); i++) {
			if(marPlaylistData.get(i).item_id.equals(plId))
				return i;
		}
		return -1;
	}

	public String getPlaylistId(int index) {
		return index < 0 || index >= marPlaylistData.size() ? null : marPlaylistData.get(index).item_id;
	}

	public String getPlaylistTitle(int index) {
		return index < 0 || index >= marPlaylistData.size() ? null : marPlaylistData.get(index).item_title;
	}

	public String getUserId(int index) {
		return index < 0 || index >= marUserData.size() ? null : marUserData.get(index).item_id;
	}

	public String getUserName(int index) {
		return index < 0 || index >= marUserData.size() ? null : marUserData.get(index).item_title;
	}
}

/*
 * Searches Weibo users by keyword with one unauthenticated request per call, identified only by
 * the app key sent as "source". Each call clears marTrackData, then runs the request on a
 * low-priority thread that collects users locally. The collected users are published only if no
 * later call has started, and the handler is then notified. init or setNotifyHandler supplies that
 * handler; getTrackId and getTrackName read the published list by index.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.os.Handler;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Weibo user look-up for a Weibo profile page: the users whose name matches a keyword go into
 * marTrackData (id = uid, title = screen name), then WBMN_GET_USER_LIST_FINISHED goes to the
 * handler.
 */
public class WeiboManager
{
	private static WeiboManager mInstance = null;

	private Context mContext = null;
	private Handler mHandler = null;

	public ArrayList<IDSelectData> marTrackData = new ArrayList<IDSelectData>();
	/**
	 * Counts searches so that a slow earlier search cannot overwrite the results of a later one.
	 */
	private int mSearchSeq = 0;

	// app registration (placeholder)
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String USER_SEARCH_URL = "https://api.weibo.com/2/search/suggestions/users.json";

	// message id.
	public static final int WBMN_GET_USER_LIST_FINISHED = 2031;

	public static WeiboManager getInstance()
	{
		synchronized(WeiboManager.class)
		{
			if(mInstance == null)
				mInstance = new WeiboManager();
		}
		return mInstance;
	}

	public void init(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}

	public void setNotifyHandler(Handler handler) {
		mHandler = handler;
	}

	public void startGetWeiboUserList(final String keyword)
	{
		final int seq;
		// The instance lock guards both the counter and the list, here and at publishing.
		synchronized(this) {
			seq = ++mSearchSeq;
			marTrackData.clear();
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ArrayList<IDSelectData> list = new ArrayList<IDSelectData>();
				try {
					GenericUrl url = new GenericUrl(USER_SEARCH_URL);
					url.put("source", APP_KEY);
					url.put("q", YouFrameUtils.getSafeString(keyword));
					url.put("count", 20);
					JSONArray users = new JSONArray(new NetHttpTransport().createRequestFactory()
							.buildGetRequest(url).execute().parseAsString());
					for(int i = 0; i < users.length(); i++) {
						JSONObject user = users.getJSONObject(i);
						IDSelectData data = new IDSelectData();
						data.item_id = user.optString("uid");
						data.item_title = user.optString("screen_name");
						// The follower count defaults to 0 when the field is missing, because
						// optInt returns 0.
						data.item_value = user.optInt("followers_count");
						list.add(data);
					}
				} catch (Exception e) {
					DebugLog.elog("Weibo user search: " + e);
				}
				synchronized(WeiboManager.this) {
					// A newer search has started, so these results and their notification are
					// dropped.
					if(seq != mSearchSeq) return;
					marTrackData.addAll(list);
				}
				// Sent also after a failed request, with whatever users were read, so the screen
				// always gets an answer for the latest search.
				if(mHandler != null)
					mHandler.sendEmptyMessage(WBMN_GET_USER_LIST_FINISHED);
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public String getTrackId(int index)
	{
		// Out-of-range indexes give null instead of throwing.
		if(index < 0 || index >= marTrackData.size()) return null;
		return marTrackData.get(index).item_id;
	}

	public String getTrackName(int index)
	{
		if(index < 0 || index >= marTrackData.size()) return null;
		return marTrackData.get(index).item_title;
	}
}

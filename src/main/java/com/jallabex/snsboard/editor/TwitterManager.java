/*
 * Signs in to Twitter with PIN-based OAuth 1.0a and then searches users with the resulting login.
 * startTwitterAuthentication fetches a request token on a worker thread and broadcasts the
 * authorise address. startTwitterTokenThread has to come after it, because it signs with the
 * request token and secret that the first step leaves in fields, then keeps the access pair in
 * preferences. init has to run before either, since it supplies the context and handler that every
 * thread uses and reloads the kept access pair that isAuthorized and the user search read.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Twitter sign-in by PIN (OAuth 1.0a, "oob"): a request token, the authorise page in the screen's
 * WebView (the screen reads the PIN off it), then the access token for the PIN, kept in the
 * "SnsBoard" preferences TwitterToken/TwitterSecret. With it, user look-up.
 */
public class TwitterManager
{
	/**
	 * One shared instance, created lazily under the class lock so two first callers cannot each
	 * make one.
	 */
	private static TwitterManager mInstance = null;

	private Context mContext = null;
	private Handler mHandler = null;

	/**
	 * Written by startTwitterAuthentication and read by startTwitterTokenThread, so the PIN
	 * exchange signs with whatever the last request-token call left here.
	 */
	private String mRequestToken = null;
	private String mRequestSecret = null;
	/**
	 * Empty strings when nothing is kept, which isAuthorized treats as signed out; replaced only
	 * after a successful PIN exchange.
	 */
	private String mAccessToken = null;
	private String mAccessSecret = null;

	public ArrayList<IDSelectData> marUserData = new ArrayList<IDSelectData>();
	/**
	 * Counts searches; each search thread keeps its own number and drops its results if a newer
	 * search has started, e.g. with searches 1 and 2 started, search 1 finishing last sees 1 != 2
	 * and returns without publishing.
	 */
	private int mSearchSeq = 0;

	// app registration (placeholders)
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	private static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
	private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final String USER_SEARCH_URL = "https://api.twitter.com/1.1/users/search.json";

	public static final String ACTION_TWEETER_AUTH_URL = "snsboard.mainview.ACTION_TWEETER_AUTH_URL";
	public static final String ACTION_TWEETER_AUTH_URL_COMPLETED = "snsboard.mainview.ACTION_TWEETER_AUTH_URL_COMPLETED";

	// message id.
	public static final int TWMN_GET_USER_LIST_FINISHED = 2021;
	// the screen's "close the busy dialog" message, sent when no authorise page comes
	public static final int TWMN_AUTH_FAILED = 103;

	private static final HttpTransport TRANSPORT = new NetHttpTransport();

	public static TwitterManager getInstance()
	{
		synchronized(TwitterManager.class)
		{
			if(mInstance == null)
				mInstance = new TwitterManager();
		}
		return mInstance;
	}

	// init: reads the kept login.
	public void init(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
		mAccessToken = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "TwitterToken", "");
		mAccessSecret = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "TwitterSecret", "");
	}

	/**
	 * Both halves of the pair are needed to sign requests, so a token without its secret counts as
	 * not signed in.
	 */
	public boolean isAuthorized() {
		return !YouFrameUtils.isEmpty(mAccessToken) && !YouFrameUtils.isEmpty(mAccessSecret);
	}

	/**
	 * The HMAC key is made of the consumer secret and the token secret; the token secret is null
	 * for the request-token step, where no token exists yet.
	 */
	private OAuthHmacSigner getSigner(String tokenSecret)
	{
		OAuthHmacSigner signer = new OAuthHmacSigner();
		signer.clientSharedSecret = CONSUMER_SECRET;
		signer.tokenSharedSecret = tokenSecret;
		return signer;
	}

	/**
	 * Gets a request token, puts the authorise page's address in SnsBoardSingleton.mAuthUrl and
	 * broadcasts ACTION_TWEETER_AUTH_URL, on which the screen opens it.
	 */
	public void startTwitterAuthentication()
	{
		new Thread(new Runnable() {
			public void run() {
				try {
					// Twitter takes the token requests as POST
					OAuthGetTemporaryToken request = new OAuthGetTemporaryToken(REQUEST_TOKEN_URL) {{ usePost = true; }};
					request.transport = TRANSPORT;
					request.consumerKey = CONSUMER_KEY;
					request.signer = getSigner(null);
					// "oob" makes Twitter show a PIN on the authorise page instead of redirecting
					// to a callback.
					request.callback = "oob";
					OAuthCredentialsResponse response = request.execute();
					mRequestToken = response.token;
					mRequestSecret = response.tokenSecret;

					OAuthAuthorizeTemporaryTokenUrl authUrl = new OAuthAuthorizeTemporaryTokenUrl(AUTHORIZE_URL);
					authUrl.temporaryToken = mRequestToken;
					// Stored before the broadcast so the receiver finds the address when it
					// handles the intent.
					SnsBoardSingleton.getInstance().mAuthUrl = authUrl.build();
					mContext.sendBroadcast(new Intent(ACTION_TWEETER_AUTH_URL));
				} catch (Exception e) {
					DebugLog.elog("Twitter request token: " + e);
					// Only failure reaches the handler here; no broadcast is sent, so the screen
					// would otherwise keep waiting.
					if(mHandler != null)
						mHandler.sendEmptyMessage(TWMN_AUTH_FAILED);
				}
			}
		}).start();
	}

	/**
	 * Exchanges the PIN of the authorise page for the access token and keeps it, then broadcasts
	 * ACTION_TWEETER_AUTH_URL_COMPLETED. A refused PIN keeps the old login.
	 */
	public void startTwitterTokenThread(final String pin)
	{
		new Thread(new Runnable() {
			public void run() {
				try {
					OAuthGetAccessToken request = new OAuthGetAccessToken(ACCESS_TOKEN_URL) {{ usePost = true; }};
					request.transport = TRANSPORT;
					request.consumerKey = CONSUMER_KEY;
					request.signer = getSigner(mRequestSecret);
					request.temporaryToken = mRequestToken;
					request.verifier = YouFrameUtils.getSafeString(pin);
					OAuthCredentialsResponse response = request.execute();
					mAccessToken = response.token;
					mAccessSecret = response.tokenSecret;
					// Kept in preferences so that init restores the login after a restart.
					YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "TwitterToken", mAccessToken);
					YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "TwitterSecret", mAccessSecret);
				} catch (Exception e) {
					DebugLog.elog("Twitter access token: " + e);
				}
				// Sent after both success and failure, so the receiver can tell them apart only
				// through isAuthorized.
				mContext.sendBroadcast(new Intent(ACTION_TWEETER_AUTH_URL_COMPLETED));
			}
		}).start();
	}

	/** Looks up users by keyword into marUserData, then sends TWMN_GET_USER_LIST_FINISHED. */
	public void startGetTwitterUserList(final String keyword)
	{
		final int seq;
		// The number is taken and the list cleared under the same lock used for publishing, so an
		// older thread cannot add its users after this clear.
		synchronized(marUserData) {
			seq = ++mSearchSeq;
			marUserData.clear();
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Users are collected locally first; an error part-way still publishes those read
				// before it.
				ArrayList<IDSelectData> list = new ArrayList<IDSelectData>();
				try {
					OAuthParameters oauth = new OAuthParameters();
					oauth.consumerKey = CONSUMER_KEY;
					oauth.token = mAccessToken;
					oauth.signer = getSigner(mAccessSecret);
					GenericUrl url = new GenericUrl(USER_SEARCH_URL);
					url.put("q", YouFrameUtils.getSafeString(keyword));
					// Asks for at most 20 users per search.
					url.put("count", 20);
					JSONArray users = new JSONArray(TRANSPORT.createRequestFactory(oauth)
							.buildGetRequest(url).execute().parseAsString());
					for(int i = 0; i < users.length(); i++) {
						JSONObject user = users.getJSONObject(i);
						IDSelectData data = new IDSelectData();
						data.item_id = user.optString("id_str");
						// The "@" prefix is part of the stored title, so getUserName returns it
						// too.
						data.item_title = "@" + user.optString("screen_name");
						data.item_info = user.optString("name");
						data.thumb_url = user.optString("profile_image_url_https");
						list.add(data);
					}
				} catch (Exception e) {
					DebugLog.elog("Twitter user search: " + e);
				}
				synchronized(marUserData) {
					if(seq != mSearchSeq)
						return;
					marUserData.addAll(list);
					if(mHandler != null)
						mHandler.sendEmptyMessage(TWMN_GET_USER_LIST_FINISHED);
				}
			}
		});
		// Low priority keeps the search from competing with the UI thread.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public String getUserName(int index)
	{
		// Out-of-range indexes, including any taken from an older result list, give null.
		if(index < 0 || index >= marUserData.size()) return null;
		return marUserData.get(index).item_title;
	}
}

/*
 * Keeps one Instagram login and one user search for the app through a lazily made singleton. init
 * loads the saved token, id and user name, and getAuthUrl gives the login page. The code from the
 * redirect goes to refreshAccessToken, which exchanges it for a token plus the user's id and name
 * on a background thread and saves them. startGetInstagramUserList fills marUserData on another
 * thread, and getUserName and getUserId read it by index. Both workers report to the Handler set
 * by init or setNotifyHandler, and both reach the network through request.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Instagram sign-in (web login in a WebView, code exchanged for a token) and user look-up.
 * The login is kept in the "SnsBoard" preferences.
 */
public class InstagramManager
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static InstagramManager mInstance = null;

    private Context mContext = null;
    private Handler mHandler = null;
    private boolean mbInited = false;

    /**
     * Null until init finds a saved login or a login succeeds; the user search sends it as its
     * access_token.
     */
    private String mAccessToken = null;
    private String mLoginId = null;
    private String mLoginUserName = null;

    /**
     * Shared with the search threads, so read or write it only while holding its own lock, as
     * getUserName, getUserId and the workers do.
     */
    public ArrayList<IDSelectData> marUserData = new ArrayList<IDSelectData>();
    /**
     * Counts the searches started; a worker publishes its results only while its number is still
     * the latest.
     */
    private int mUserSearchSeq = 0;

    // app registration (placeholders)
    public static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
    // the login page sends the code here; every login view watches for this address
    public static final String REDIRECT_URI = "http://www.app.example/callback";

    private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize";
    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    private static final String ME_URL = "https://graph.instagram.com/me";
    private static final String USER_SEARCH_URL = "https://api.instagram.com/v1/users/search";

    // message id.
    public static final int IGMN_LOGIN_FINISHED = 107;
    public static final int IGMN_GET_USER_LIST_FINISHED = 2011;

    /**
     * The lock makes the check and the creation one step, so two threads calling at once still get
     * a single instance.
     */
    public static InstagramManager getInstance()
    {
        synchronized(InstagramManager.class)
        {
            if(mInstance == null)
                mInstance = new InstagramManager();
        }
        return mInstance;
    }

    // init: reads the kept login.
    public void init(Context context, Handler handler)
    {
        // The manager counts as initialised even with a null context; then nothing is loaded and
        // setLogin keeps the login only in memory.
        mbInited = true;
        mContext = context;
        mHandler = handler;
        if(mContext != null) {
            // null is the default, so with no saved login all three fields stay null.
            mAccessToken = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "InstagramToken", null);
            mLoginId = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "InstagramUserId", null);
            mLoginUserName = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "InstagramUserName", null);
        }
    }

    public boolean isInited() {
        return mbInited;
    }

    public boolean isAuthorized() {
        return !YouFrameUtils.isEmpty(mAccessToken);
    }

    public void setNotifyHandler(Handler handler) {
        mHandler = handler;
    }

    public String getAuthUrl()
    {
        // Only the redirect address is encoded; the client id is used as it stands. The request
        // asks for a code with the user_profile scope.
        return AUTH_URL + "?client_id=" + CLIENT_ID
                + "&redirect_uri=" + Uri.encode(REDIRECT_URI)
                + "&response_type=code&scope=user_profile";
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getLoginId() {
        return mLoginId;
    }

    public String getLoginUserName() {
        return mLoginUserName;
    }

    /**
     * Exchanges the code of the login page for a token, reads the user and keeps both, then
     * sends IGMN_LOGIN_FINISHED to the notify handler. A failed exchange keeps the old login.
     */
    public void refreshAccessToken(final String code)
    {
        // Runs off the calling thread because request blocks on the network, for up to 30 s to
        // connect and 30 s per read.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Builds the form body for the token endpoint; each value is URL-encoded so
                    // that & or = inside the code cannot split fields.
                    String body = "client_id=" + URLEncoder.encode(CLIENT_ID, "UTF-8")
                            + "&client_secret=" + URLEncoder.encode(CLIENT_SECRET, "UTF-8")
                            + "&grant_type=authorization_code"
                            + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URI, "UTF-8")
                            + "&code=" + URLEncoder.encode(YouFrameUtils.getSafeString(code), "UTF-8");
                    // getString throws if the reply lacks access_token, which lands in the catch
                    // and leaves the old login.
                    JSONObject token = new JSONObject(request(TOKEN_URL, body));
                    String accessToken = token.getString("access_token");

                    // A second call reads the user's id and username with the new token; if it
                    // fails, the new token is dropped too, since setLogin runs only after both
                    // calls succeed.
                    JSONObject me = new JSONObject(request(ME_URL + "?fields=id,username&access_token="
                            + URLEncoder.encode(accessToken, "UTF-8"), null));
                    setLogin(accessToken, me.getString("id"), me.getString("username"));
                } catch (Exception e) {
                    DebugLog.elog("Instagram login: " + e);
                }
                // Sent after success and failure alike, so the receiver must check isAuthorized or
                // the login fields to tell the two apart.
                if(mHandler != null)
                    mHandler.sendEmptyMessage(IGMN_LOGIN_FINISHED);
            }
        });
        thread.start();
    }

    /**
     * Sets the fields in memory first, then saves them under the same keys that init reads.
     */
    private void setLogin(String token, String id, String name)
    {
        mAccessToken = token;
        mLoginId = id;
        mLoginUserName = name;
        if(mContext != null) {
            YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "InstagramToken", token);
            YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "InstagramUserId", id);
            YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "InstagramUserName", name);
        }
    }

    /** Looks up users by keyword into marUserData, then sends IGMN_GET_USER_LIST_FINISHED. */
    public void startGetInstagramUserList(final String keyword)
    {
        final int seq;
        // Clearing and numbering under one lock means readers stop seeing old results the moment a
        // new search begins.
        synchronized(marUserData) {
            marUserData.clear();
            seq = ++mUserSearchSeq;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Results are gathered in a local list and published in one step, so readers never
                // see a half-filled list.
                ArrayList<IDSelectData> list = new ArrayList<IDSelectData>();
                try {
                    JSONObject result = new JSONObject(request(USER_SEARCH_URL + "?q="
                            + URLEncoder.encode(YouFrameUtils.getSafeString(keyword), "UTF-8")
                            + "&access_token=" + URLEncoder.encode(YouFrameUtils.getSafeString(mAccessToken), "UTF-8"), null));
                    JSONArray users = result.getJSONArray("data");
                    for(int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        IDSelectData data = new IDSelectData();
                        // optString gives "" for a missing field instead of throwing, so one
                        // incomplete user does not stop the rest.
                        data.item_id = user.optString("id");
                        data.item_title = user.optString("username");
                        data.item_info = user.optString("full_name");
                        data.thumb_url = user.optString("profile_picture");
                        list.add(data);
                    }
                } catch (Exception e) {
                    // After an error, list holds whatever was parsed before it, possibly nothing,
                    // and that is still published.
                    DebugLog.elog("Instagram user search: " + e);
                }
                synchronized(marUserData) {
                    // For example, a search for "ab" takes seq 1 and then "abc" takes 2. When "ab"
                    // finishes, 1 != 2, so its users are dropped and no message is sent; only
                    // "abc" fills the list.
                    if(seq != mUserSearchSeq) return;
                    marUserData.addAll(list);
                }
                // Also sent after a failed search, in which case the receiver finds fewer users or
                // none.
                if(mHandler != null)
                    mHandler.sendEmptyMessage(IGMN_GET_USER_LIST_FINISHED);
            }
        });
        // The lowest priority is only a hint to the scheduler that the UI work should come first.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public String getUserName(int index)
    {
        // The bounds are checked under the lock, so an index from an older list gives null rather
        // than an exception.
        synchronized(marUserData) {
            if(index < 0 || index >= marUserData.size()) return null;
            return marUserData.get(index).item_title;
        }
    }

    public String getUserId(int index)
    {
        synchronized(marUserData) {
            if(index < 0 || index >= marUserData.size()) return null;
            return marUserData.get(index).item_id;
        }
    }

    /** GET, or POST of a form body; the answer's text, or an exception on a non-2xx answer. */
    private String request(String url, String formBody) throws Exception
    {
        // With no body the connection keeps its default method, GET; a body switches it to POST
        // below.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if(formBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Error statuses take the body from getErrorStream, which may be null and then leaves
            // the text empty.
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if(in != null) {
                byte[] chunk = new byte[4096];
                int n;
                while((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
                in.close();
            }
            String text = buffer.toString("UTF-8");
            // Thrown after the body is read, so the message carries both the status and the
            // server's text.
            if(status < 200 || status >= 300)
                throw new Exception("HTTP " + status + " " + text);
            return text;
        } finally {
            // Runs after the return and after the throw alike, so the connection is released on
            // both paths.
            conn.disconnect();
        }
    }
}

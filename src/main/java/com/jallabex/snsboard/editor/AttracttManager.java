/*
 * Fetches a user's track list from a remote JSONP endpoint on a background thread and exposes it
 * by index. A caller runs init with a Handler, then startGetAttracttTrackList with an account. The
 * worker builds the request URL, downloads the body, strips the callback wrapper and checks the
 * code field. It then replaces marTrackData with the parsed entries and sends
 * IGMN_GET_TRACK_LIST_FINISHED to the handler. The single instance from getInstance keeps the
 * account, handler and list between these calls.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.os.Handler;

import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.parser.JSONParser;
import com.jallabex.snsboard.utils.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttracttManager {
	public static final String API_URL = "https://www.attractt.com/custom/track?";
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	
	/**
	 * The handler gets this as Message.what once a fetch ends, whether or not parsing produced any
	 * entries.
	 */
	public static final int IGMN_GET_TRACK_LIST_FINISHED = 2101;	
	
	public static final int IG_PATCH_TRACK_SEARCH = 10;
	public static final int IG_PATCH_TRACK_MEDIA = 11;
	
	private static final String TOKEN = "secretToken=";
	private static final String EMAIL = "email=";
	private static final String TRACK_SEQ = "track_seq=";
	
	private Context mContext = null;
	
	private boolean mbInited = false;		
	

	private	Handler mHandler = null;
	
	private String mUserAccount = "";
	private String mTrackSeq = "";
	public ArrayList<IDSelectData> marTrackData = null;
	
	private static AttracttManager mInstance = null;	
	
	public static AttracttManager
	getInstance() {
		synchronized (AttracttManager.class) {
			if (mInstance == null) {
				mInstance = new AttracttManager();
			}
		}
		return mInstance;
	}
	
	
	/**
	 * Stores the handler for the completion message. Without one the fetch still runs, but nothing
	 * is notified.
	 */
	public void
	init(Context context, Handler handler) {
		mbInited = true;
		mContext = context;
		mHandler = handler;
	}	
		
	public boolean
	isInited() {
		return mbInited;
	}
	
	public void 
	setNotifyHandler(Handler handler) {
		mHandler = handler;
	}
	
	private String 
	streamToString(InputStream is) throws IOException {
        // Lines are joined without separators, so the body's newlines are dropped. The stream is
        // closed in finally even if reading throws.
        String str  = "";
        
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
  
                reader.close();
            } finally {           
                is.close();
            }  
            
            str = sb.toString();
        }       
        
        return str;
    }

	public String  
	downloadAttracttData(String url) {
		String attract_data = null;
		try {
			URL my_url = new URL(url);
			InputStream is = my_url.openStream();
						
			attract_data = streamToString(is);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return attract_data;
	}
	
	private boolean	
	patchAttracttData(int patch_code, String pageToken) {
		// A null account ends the call without a request. A patch code other than
		// IG_PATCH_TRACK_SEARCH also does nothing, and the result is true in every case.
		if(pageToken == null) return true;
		
		if(patch_code == IG_PATCH_TRACK_SEARCH) {
			// This unencoded URL is the fallback for when UTF-8 encoding throws; normally the next
			// assignment replaces it with the email URL-encoded.
			String request_url = API_URL + TOKEN + CLIENT_SECRET + "&" + EMAIL + mUserAccount;
			try {
				request_url = API_URL + TOKEN + CLIENT_SECRET + "&" + EMAIL + URLEncoder.encode(mUserAccount, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String response = downloadAttracttData(request_url);
			
			if(patch_code == IG_PATCH_TRACK_SEARCH) {
				onGetTrackListFinished(response);
			}
		}
				
		return true;
	}
	
	private JSONObject	getJsonObjectFromResponse(String response) {
		if(response == null || response.isEmpty()) {
			DebugLog.elog("Fail Response Empty");
			return null;
		}
		
		String json_str = null;
		// The body is JSONP. The 17-character prefix attracttCallback( is skipped and the text up
		// to the last ) is kept, so attracttCallback({"code":"200"}); yields {"code":"200"}.
		int index_start = response.indexOf("attracttCallback(");
		if(index_start == -1) return null;
		response = response.substring(index_start + 17);
		int index_end = response.lastIndexOf(")");
		if(index_end == -1) return null;
		json_str = response.substring(0, index_end);
		
		JSONObject root_obj = null;		
		
		try {
			root_obj = new JSONObject(json_str);
		} catch (JSONException e) {
			DebugLog.elog("111 " + e.toString());
		}
		
		if(root_obj == null) {
			DebugLog.elog("Fail JSONObject Empty");
			return null;
		}
		
		String code = JSONParser.getJsonStringValue(root_obj, "code");
		// code is read as a string and must equal 200. A missing code or any other value rejects
		// the whole response.
		if (code == null || !code.equals("200")) { 
			DebugLog.elog("Fail Meta Code " + (code == null ? "" : code));
			return null;
		}		
		
		return root_obj;
	}
	
	
	public void
	startGetAttracttTrackList(final String name) {
		mUserAccount = name;
		
		// A fresh list is set on the caller's thread before the worker starts, so results from an
		// earlier call don't mix in.
		marTrackData = new ArrayList<IDSelectData>();
		
		// The network call runs off the caller's thread. name is passed as the page token, so a
		// null name ends the worker without a request.
		new Thread(new Runnable() { public void run() {
				patchAttracttData(IG_PATCH_TRACK_SEARCH, name);
			} }).start();
	}
	
	public String
	getTrackName(int index) {
		// Returns null for a missing list or an index outside 0 to size-1, so callers can probe
		// without their own range checks.
		if(marTrackData == null || index < 0 || index >= marTrackData.size()) return null;
		
		IDSelectData data = marTrackData.get(index);
		if(data == null) return null;
		else return data.item_title;
	}
	
	public String
	getTrackId(int index) {
		if(marTrackData == null || index < 0 || index >= marTrackData.size()) return null;
		
		IDSelectData data = marTrackData.get(index);
		if(data == null) return null;
		else return data.item_id;
	}
	
	public String
	getUserAccount() {
		return mUserAccount;
	}		
	
	private void
	onGetTrackListFinished(final String response) {
		// Parsing runs before the message is sent. The handler therefore finds marTrackData
		// holding the result or, if parsing failed, the empty list set at start.
		__onGetUserListFinished(response);
		
		if(mHandler != null) {
			mHandler.sendEmptyMessage(IGMN_GET_TRACK_LIST_FINISHED);
		}
	}
	
	private void
	__onGetUserListFinished(String response) {
		JSONObject root_obj = getJsonObjectFromResponse(response);
		if(root_obj == null) return;	
		
		JSONArray data_obj = JSONParser.getJsonObjectArray(root_obj, "resultData");
		if (data_obj == null || data_obj.length() == 0) {
			DebugLog.elog("onGetTrackListFinished() data Empty");
			return;
		}
		
		// Entries build up in a local list, and marTrackData changes once, from the empty list to
		// the complete one. Array items that are not objects are skipped.
		ArrayList<IDSelectData> list = new ArrayList<IDSelectData>();
		for (int i = 0; i < data_obj.length(); i++) {
			JSONObject obj_user = JSONParser.getJsonObjectAt(data_obj, i);
			
			if(obj_user != null) {
				IDSelectData item_data = new IDSelectData();
				
				item_data.item_id = JSONParser.getJsonStringValue(obj_user, "track_seq");
				item_data.item_title = JSONParser.getJsonStringValue(obj_user, "name");
				
				list.add(item_data);
			}
		}
		marTrackData = list;
	}
}

/*
 * Edits one device-settings XML file, chosen through singleton.mCardItemData, as a preference
 * screen with a device name, a remote-control account, a list of wireless networks and a web login
 * run by InstagramManager, and then sends those settings to a viewer device.
 * createPreferenceHierarchy parses the file into mParser, the popups and the login callback change
 * mParser fields and set mbSettingChanged, and saveDevSettingsFile writes them back with a bumped
 * version. Sending goes through No265Manager, either with a four-character code or with a server
 * found on the same network; before either, the file is saved and mParser's values are copied into
 * the singleton's mWzd fields. Results arrive as broadcasts to the inner receiver, which also
 * delivers Wi-Fi scan results for the network picker. Wireless networks are kept as a flat list of
 * (SSID, type, password) triples, read by the getSsid helpers and edited through SsidAdapter.
 */
package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallabex.snsboard.controls.ListItemView;
import com.jallabex.snsboard.controls.SFImageIconPref;
import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.controls.TouchInterceptor;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.SFDevSettingsFileParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the preference-building, click and popup hooks of SFPreferenceActivity; singleton,
 * mHandler, mViewHandler, DUI_RATIO, mfDensity, mnPageType and the popup helpers used below are
 * inherited members, not declared here.
 */
public class SFPrefDevSettingListActivity extends SFPreferenceActivity {

	// drag list
	private AbsListView mAbsListView;
	/**
	 * Target position of the latest drag step; the drag listener in popUpOptionDlg sets it
	 * together with isInvisible.
	 */
	private int mInvisibleIndex;

	// card item data
	public SFCardItemData mDeviceSttingData = null;
	// device setting
	private SFPrefCategory mPrefCatSettingFileName;
	private SFTextValuePref mPrefSettingFileName;
	
	private SFPrefCategory mPrefCatSettingFileVer;
	private SFTextValuePref mPrefSettingFileVer;

	private SFPrefCategory mPrefCatSettingFileMemo;
	private SFTextValuePref mPrefSettingFileMemo;

	private SFPrefCategory mPrefCatSettingDeviceName;
	private SFTextValuePref mPrefSettingFileDeviceName;

	private SFPrefCategory mPrefCatRemoteControlAccount;
	private SFImageIconPref mPrefRemoteControlAccount;

	private SFPrefCategory mPrefCatWirelessNetwork;
	private SFImageIconPref mPrefWirelessNetwork;

	private SFPrefCategory mPrefCatInstaAccount;
	private SFImageIconPref mPrefInstaAccount;

	/**
	 * Adapter behind the draggable network list; popUpOptionDlg(1) creates a new one each time
	 * that popup opens, and popUpCustomInput adds to or edits it.
	 */
	private SsidAdapter mSsidAdapter = null;
	/**
	 * Obtained lazily by initWifiManager; getWifiApList and the scan callbacks expect it to be set
	 * already.
	 */
	private WifiManager mWifiManager = null;
	/**
	 * Whether the password field masks its text; popUpCustomInput loads it from the PasswordHide
	 * preference each time it opens and writes it back on every toggle.
	 */
	private boolean mbPasswordHide = false;
	
	/**
	 * At most one receiver is held, because initBroadcastReceiver closes the previous one before
	 * registering a new one.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * Handled by mMainViewHandler to close the web login without storing anything.
	 */
	public static final int MSG_HIDE_TWEET_AUTH = 101;

	/**
	 * Overlay holding the login WebView; openInstagramLogin shows it and closeInstagramLogin hides
	 * it again.
	 */
	private FrameLayout mfloWebView = null;
	private WebView mWebView = null;
	private EditText mEditTextPin = null;
	/**
	 * Receives both this activity's own close request and InstagramManager's notifications, since
	 * the same handler is passed to init and to setNotifyHandler.
	 */
	private Handler mMainViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE_TWEET_AUTH) {
				closeInstagramLogin();
			} else if (msg.what == InstagramManager.IGMN_LOGIN_FINISHED) {
				// instagram login succeeded
				closeInstagramLogin();
				
				// On success the token, id and user name go into mParser, so the next
				// saveDevSettingsFile writes them and applying the settings copies them into the
				// singleton.
				mParser.mInstaToken = InstagramManager.getInstance().getAccessToken();
				mParser.mInstaUserId = InstagramManager.getInstance().getLoginId();
				mParser.mInstaUserName = InstagramManager.getInstance().getLoginUserName();
				// Marks the edit so that leaving the screen asks whether to save.
				mbSettingChanged = true;
				
				mPrefInstaAccount.updateTitle(mParser.mInstaUserName);
			}
		}

	};

	// Account tap
	private SFDevSettingsFileParser mParser = new SFDevSettingsFileParser();
	/**
	 * Every edit path sets it; saveDevSettingsFile and Cancel on dialog 1018 clear it, and
	 * doFinish reads it.
	 */
	private boolean mbSettingChanged = false; // it will show alert dialog when
												// finish preferenceView.

	// popup, dialog
	private AlertDialog mPopupOptDlg = null;
	private Button mButtonOk = null;
	private String mCurAccount = null;
	/**
	 * Accounts shown in the remote-control popup after empty names are dropped; item click
	 * positions index into this list.
	 */
	private ArrayList<String> marLoggedAccount = new ArrayList<String>();
	/**
	 * True while a dragged network row is lifted; it is cleared on drop and when the network popup
	 * is built.
	 */
	private boolean isInvisible = false;
	/**
	 * Shared by the account popup and both apply popups; each of them replaces it with a new
	 * instance.
	 */
	private SingleChoiceAdapter mSingleChoiceAdapter = null;
	/**
	 * Scan-result popup; it is dismissed and cleared when one of its rows opens the input dialog.
	 */
	private AlertDialog mPopupOptDlgSsidAdd = null;
	/**
	 * SSID and password input dialog; both its OK button and the keyboard Done action dismiss it
	 * and null the field.
	 */
	private AlertDialog mPopupInputDlg = null;

	/**
	 * Added to both the SSID and the password field in popUpCustomInput; when mButtonOk is set, it
	 * is enabled only while the edited text is non-empty.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			if (null != mButtonOk)
				mButtonOk.setEnabled(arg0.toString().length() > 0);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any use of mnPageType inside the base class's
		// onCreate already sees this value.
		mnPageType = 4865;
		super.onCreate(savedInstanceState);
		
		// InstagramManager is initialised only when not yet inited, so a later instance of this
		// activity keeps the earlier handler until shouldOverrideUrlLoading calls setNotifyHandler
		// again.
		if (! InstagramManager.getInstance().isInited())
			InstagramManager.getInstance().init(getApplicationContext(), mMainViewHandler);

		// The card chosen before this screen opened; its title names the XML file that is parsed
		// and saved here.
		mDeviceSttingData = singleton.mCardItemData;
		mfloWebView = (FrameLayout) findViewById(R.id.flo_web);
		mWebView = (WebView) findViewById(R.id.webview);
		mEditTextPin = (EditText) findViewById(R.id.pin_edit);
		updateTitleText();

		// Registered for the whole life of the activity, so apply results and scan broadcasts
		// reach it while popups are open.
		initBroadcastReceiver();

	}
	
	/**
	 * Uninitialises the viewer connection if one was started and drops the receiver before the
	 * base class tears down.
	 */
	@Override
	protected void onDestroy() {
		// disconnect viewer
		if (No265Manager.getInstance().isInited())
			No265Manager.getInstance().uninit();
		closeBroadcastReceiver();
		
		super.onDestroy();
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// BroadcastReceiver
	private void initBroadcastReceiver() {
		// Keeps only one receiver when this runs again from popUpOptionAddSsid.
		closeBroadcastReceiver();
		mBroadcastReceiver = new PrefDevSettingBroadcastReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		// Listens for Wi-Fi scan results plus the three app actions that report apply success,
		// connect failure and the end of a same-network server scan.
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(PrefDevSettingBroadcastReceiver.ACTION_RECEIVE_APPLY_SUCCEED);
		intentFilter.addAction(PrefDevSettingBroadcastReceiver.ACTION_RECEIVE_CONNECT_FAILED);
		intentFilter.addAction(PrefDevSettingBroadcastReceiver.ACTION_SERVER_SCAN_FINISHED);
		// From Android 13 an export flag is passed. RECEIVER_NOT_EXPORTED lets only system
		// broadcasts and this app's own broadcasts reach the receiver; before that, the app's
		// signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getBaseContext().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getBaseContext().registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}
	/**
	 * Does nothing when no receiver is held, so both initBroadcastReceiver and onDestroy can call
	 * it.
	 */
	private void closeBroadcastReceiver() {
		if (null != mBroadcastReceiver) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Handles ACTION_RECEIVE_APPLY_SUCCEED: it hides the busy indicator shown when sending
	 * started, releases the viewer connection and reports success.
	 */
	private void onViewerApplySucceed() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		// disconnect viewer
		if (No265Manager.getInstance().isInited())
			No265Manager.getInstance().uninit();
		// show message
		showPopUpDlg(17, getString(R.string.msg_apply_succeed));
	}

	/**
	 * Handles ACTION_RECEIVE_CONNECT_FAILED; the two singleton failure flags, reset to false
	 * before each connect attempt, choose which message is shown.
	 */
	private void onViewerConnectFailed() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		// disconnect viewer
		if (No265Manager.getInstance().isInited()) {
			No265Manager.getInstance().uninit();
		}
		if (singleton.mWzdApConnectFailed) {
			// Each flag is cleared once reported so a later failure is not shown with a stale
			// reason; the AP flag is checked first, so its message wins if both are set.
			singleton.mWzdApConnectFailed = false;
			// show msessage
			showPopUpDlg(17, getString(R.string.msg_fail_ap_connect));
			
		} else if (singleton.mWzdSvrConnectFailed) {
			singleton.mWzdSvrConnectFailed = false;
			// show msessage
			showPopUpDlg(17, getString(R.string.msg_disable_mobile_data));
			
		} else {
			// show msessage
			showPopUpDlg(17, getString(R.string.msg_fail_set_info_try_again));
		}
	}
	/**
	 * Writes mParser to storage path + /FramePartners/DevSettings/<title>.xml, the same path
	 * createPreferenceHierarchy parses.
	 */
	private void saveDevSettingsFile() {
		String strParentPath = singleton.getStoragePath() + "/FramePartners/DevSettings/";
		String strFilePath = strParentPath + mDeviceSttingData.title + ".xml";
		// The version is bumped through YouFrameUtils.getNewVersion on every save, before writing,
		// so the new value is what ends up in the file.
		mParser.mData.contents_version = YouFrameUtils.getNewVersion(mParser.mData.contents_version);
		mParser.saveDevSettingsFile(strFilePath);
		// Flags the card data as changed in the singleton; clearing mbSettingChanged stops
		// doFinish from asking to save again.
		singleton.mbCardItemDataChanged = true;
		mbSettingChanged = false;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// Override function
	@Override
	protected void initPrefList() {
		// Runs selectTap later through mHandler instead of inside this call.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				selectTap();
			}
		});
	}

	@Override
	protected boolean onPreferenceItemClick(String key) {
		// Empty keys and keys not matched below return false, leaving the click to the caller.
		if (YouFrameUtils.isEmpty(key))
			return false;

		// The keys match those set in createPreferenceHierarchy; each handled branch opens a popup
		// or the web login and returns true.
		if (key.equals("InstaAccount")) {
			openInstagramLogin();
		}  
		else if (key.equals("RemoteControlAccount")) {
			popUpOptionDlg(0);
		} 
		else if (key.equals("SettingFileDeviceName")) {
			// Dialog 2013's OK result is handled in onSfPopupUpOk as the new device name.
			showPopUpDlg(2013);
		} 
		else if (key.equals("WirelessNetwork")) {
			popUpOptionDlg(1);
		}
		else 
			return false;
		return true;
	}

	private void openInstagramLogin() {
		// While this is set, onBackPressed closes the login instead of finishing the activity.
		mbWebViewLogin = true;
		if (null != mfloWebView)
			mfloWebView.setVisibility(View.VISIBLE);
		if (null != mfloOtion)
			mfloOtion.setVisibility(View.INVISIBLE);
		if (null != mEditTextPin)
			mEditTextPin.setVisibility(View.INVISIBLE);
		Button btn = (Button) findViewById(R.id.btn_enter_pin);
		if (null != btn) 
			btn.setVisibility(View.INVISIBLE);

		// The auth URL is loaded only after initWebViewClient, so the new client catches the
		// redirect and cookies from any earlier login are already gone.
		if (mfloWebView != null) {
			initWebViewClient();
			mWebView.loadUrl(InstagramManager.getInstance().getAuthUrl());
		}
	}

	private void closeInstagramLogin() {
		// Only hides the overlay and restores the option frame; no token is stored here.
		mbWebViewLogin = false;
		if (null != mfloWebView)
			mfloWebView.setVisibility(View.INVISIBLE);
		if (null != mfloOtion) 
			mfloOtion.setVisibility(View.VISIBLE);
	}

	private void initWebViewClient() {
		// JavaScript is turned on for the login page.
		mWebView.getSettings().setJavaScriptEnabled(true);

		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(getApplicationContext());
		cookieSyncManager.startSync();

		CookieManager cookieManager = CookieManager.getInstance();
		// Both persistent and session cookies are removed so the login page starts without an
		// earlier session.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();

		cookieSyncManager.stopSync();
		cookieSyncManager.sync();
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				DebugLog.elog("onPageFinished " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.elog("shouldOverrideUrlLoading " + url);

				// redirect after login carries the code after '='
				if (url.startsWith(InstagramManager.REDIRECT_URI)) {
					// The token code is the "code" query parameter.
					// For example "...callback?code=abc" gives "abc".
					String strCode = Uri.parse(url).getQueryParameter("code");
					// The handler is set again so that token results reach this activity even if
					// InstagramManager was inited by an earlier one.
					InstagramManager.getInstance().setNotifyHandler(
							mMainViewHandler);
					// With no code the overlay is closed and settings stay unchanged; otherwise
					// the code goes to refreshAccessToken, and mMainViewHandler stores the result
					// when IGMN_LOGIN_FINISHED arrives.
					if (YouFrameUtils.isEmpty(strCode))
						mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
					else
						InstagramManager.getInstance().refreshAccessToken(strCode);
					// Returning true keeps the WebView from loading the redirect URL itself; any
					// other URL returns false and loads normally.
					return true;
				}

				return false;
			}
		});

	}

	@Override
	public void mOnClick(View v) {
		// A tap on the area around the web view closes the login.
		if (v.getId() == R.id.flo_web_bg) {
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the login overlay first; otherwise doFinish may ask to save unsaved edits.
		if (mbWebViewLogin) {
			closeInstagramLogin();
		} else {
			doFinish();
		}
	}
	
	@Override
	protected void selectTap() {
		// keep old preferences to release them after the new screen is set
		SFPrefCategory prefCatSettingFileName = mPrefCatSettingFileName;
		SFPrefCategory prefCatSettingFileVer = mPrefCatSettingFileVer;
		SFPrefCategory prefCatSettingFileMemo = mPrefCatSettingFileMemo;
		SFPrefCategory prefCatSettingDeviceName = mPrefCatSettingDeviceName;
		SFPrefCategory prefCatRemoteControlAccount = mPrefCatRemoteControlAccount;
		SFPrefCategory prefCatWirelessNetwork = mPrefCatWirelessNetwork;
		SFPrefCategory prefCatInstaAccount = mPrefCatInstaAccount;

		SFTextValuePref prefTextSettingFileName = mPrefSettingFileName;
		SFTextValuePref prefTextSettingFileVer = mPrefSettingFileVer;
		SFTextValuePref prefTextSettingFileMemo = mPrefSettingFileMemo;
		SFTextValuePref prefTextSettingDeviceName = mPrefSettingFileDeviceName;
		
		SFImageIconPref prefRemoteControlAccount = mPrefRemoteControlAccount;
		SFImageIconPref prefWirelessNetwotk = mPrefWirelessNetwork;
		SFImageIconPref prefInstAccount = mPrefInstaAccount;

		// createPreferenceHierarchy overwrites every preference field, so the locals above are the
		// only references left to the previous objects.
		PreferenceScreen screen = createPreferenceHierarchy();
		this.setPreferenceScreen(screen);

		// Listeners are bound again because the preferences just created have none.
		checkClickListener();
		// release
		if (prefCatSettingFileName != null) {
			// Each local is null on the first call, when no earlier screen exists.
			YouFrameUtils.recursiveRecycle(prefCatSettingFileName
					.getPreferenceFrameLayout());
		}
		if (prefCatSettingFileVer != null) {
			YouFrameUtils.recursiveRecycle(prefCatSettingFileVer
					.getPreferenceFrameLayout());
		}
		if (prefCatSettingFileMemo != null) {
			YouFrameUtils.recursiveRecycle(prefCatSettingFileMemo
					.getPreferenceFrameLayout());
		}
		if (prefCatSettingDeviceName != null) {
			YouFrameUtils.recursiveRecycle(prefCatSettingDeviceName
					.getPreferenceFrameLayout());
		}
		if (prefCatRemoteControlAccount != null) {
			YouFrameUtils.recursiveRecycle(prefCatRemoteControlAccount
					.getPreferenceFrameLayout());
		}
		if (prefCatWirelessNetwork != null) {
			YouFrameUtils.recursiveRecycle(prefCatWirelessNetwork
					.getPreferenceFrameLayout());
		}
		if (prefCatInstaAccount != null) {
			YouFrameUtils.recursiveRecycle(prefCatInstaAccount
					.getPreferenceFrameLayout());
		}

		if (prefTextSettingFileName != null) {
			YouFrameUtils.recursiveRecycle(prefTextSettingFileName
					.getPreferenceFrameLayout());
		}
		if (prefTextSettingFileVer != null) {
			YouFrameUtils.recursiveRecycle(prefTextSettingFileVer
					.getPreferenceFrameLayout());
		}
		if (prefTextSettingFileMemo != null) {
			YouFrameUtils.recursiveRecycle(prefTextSettingFileMemo
					.getPreferenceFrameLayout());
		}
		if (prefTextSettingDeviceName != null) {
			YouFrameUtils.recursiveRecycle(prefTextSettingDeviceName
					.getPreferenceFrameLayout());
		}

		if (prefRemoteControlAccount != null) {
			YouFrameUtils.recursiveRecycle(prefRemoteControlAccount
					.getPreferenceFrameLayout());
		}
		if (prefWirelessNetwotk != null) {
			YouFrameUtils.recursiveRecycle(prefWirelessNetwotk
					.getPreferenceFrameLayout());
		}
		if (prefInstAccount != null) {
			YouFrameUtils.recursiveRecycle(prefInstAccount.getPreferenceFrameLayout());
		}
	}

	@Override
	protected void checkClickListener() {
		// Only the four preferences that open popups or the login get this activity as click
		// listener; the null checks cover calls made before the screen exists.
		if (mPrefRemoteControlAccount != null) {
			mPrefRemoteControlAccount.setOnPreferenceClickListener(this);
		}
		if (mPrefInstaAccount != null) {
			mPrefInstaAccount.setOnPreferenceClickListener(this);
		}

		// tap-setting-device-name
		if (mPrefSettingFileDeviceName != null)
			mPrefSettingFileDeviceName.setOnPreferenceClickListener(this);
		if (mPrefWirelessNetwork != null)
			mPrefWirelessNetwork.setOnPreferenceClickListener(this);
	}

	@Override
	protected void uninitPreference() {
		// tap-setting-device
		if (mPrefCatSettingFileName != null) {
			// Unlike selectTap, this recycles the current preferences and nulls their fields, so
			// checkClickListener and later calls find no preferences.
			YouFrameUtils.recursiveRecycle(mPrefCatSettingFileName.getPreferenceFrameLayout());
			mPrefCatSettingFileName = null;
		}
		if (mPrefCatSettingFileVer != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatSettingFileVer.getPreferenceFrameLayout());
			mPrefCatSettingFileVer = null;
		}
		if (mPrefCatSettingFileMemo != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatSettingFileMemo.getPreferenceFrameLayout());
			mPrefCatSettingFileMemo = null;
		}
		if (mPrefCatSettingDeviceName != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatSettingDeviceName.getPreferenceFrameLayout());
			mPrefCatSettingDeviceName = null;
		}
		if (mPrefCatRemoteControlAccount != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatRemoteControlAccount.getPreferenceFrameLayout());
			mPrefCatRemoteControlAccount = null;
		}
		if (mPrefCatWirelessNetwork != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatWirelessNetwork.getPreferenceFrameLayout());
			mPrefCatWirelessNetwork = null;
		}
		if (mPrefCatInstaAccount != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatInstaAccount.getPreferenceFrameLayout());
			mPrefCatInstaAccount = null;
		}

		if (mPrefSettingFileName != null) {
			YouFrameUtils.recursiveRecycle(mPrefSettingFileName.getPreferenceFrameLayout());
			mPrefSettingFileName = null;
		}
		if (mPrefSettingFileVer != null) {
			YouFrameUtils.recursiveRecycle(mPrefSettingFileVer.getPreferenceFrameLayout());
			mPrefSettingFileVer = null;
		}
		if (mPrefSettingFileMemo != null) {
			YouFrameUtils.recursiveRecycle(mPrefSettingFileMemo.getPreferenceFrameLayout());
			mPrefSettingFileMemo = null;
		}
		if (mPrefSettingFileDeviceName != null) {
			YouFrameUtils.recursiveRecycle(mPrefSettingFileDeviceName.getPreferenceFrameLayout());
			mPrefSettingFileDeviceName = null;
		}
		if (mPrefRemoteControlAccount != null) {
			YouFrameUtils.recursiveRecycle(mPrefRemoteControlAccount.getPreferenceFrameLayout());
			mPrefRemoteControlAccount = null;
		}
		if (mPrefWirelessNetwork != null) {
			YouFrameUtils.recursiveRecycle(mPrefWirelessNetwork.getPreferenceFrameLayout());
			mPrefWirelessNetwork = null;
		}
		if (mPrefInstaAccount != null) {
			YouFrameUtils.recursiveRecycle(mPrefInstaAccount.getPreferenceFrameLayout());
			mPrefInstaAccount = null;
		}
	}

	@Override
	protected PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceManager preferenceManager = getPreferenceManager();
		// With no manager or root screen, null is returned before any preference field is touched.
		if (null == preferenceManager) {
			return null;
		}
		PreferenceScreen root = preferenceManager
				.createPreferenceScreen(this);
		if (null == root) {
			return null;
		}	
		
		// These stay empty when the file cannot be parsed, so the screen still builds with blank
		// titles.
		String strSettingFileDeviceName = "";
		String strRemoteControlAccount = "";
		String strWirelessNetwork = "";
		String strInstaAccount = "";
		
		String strParentPath = singleton.getStoragePath() + "/FramePartners/DevSettings/";
		String strFilePath = strParentPath + mDeviceSttingData.title + ".xml";

		// Parsing fills mParser, which then acts as the working copy that all later edits change
		// and saveDevSettingsFile writes.
		if (mParser.parse(strFilePath)) {
			strSettingFileDeviceName = mParser.mDeviceName;
			strRemoteControlAccount = mParser.mRcid;
			strInstaAccount = mParser.mInstaUserName;
			// Example: triples [Home, PSK, pw, Cafe, Open, ""] give the title "Home, Cafe"; if no
			// triple is valid, the single stored mSsidName is shown without its quotes.
			strWirelessNetwork = getSsidArrayString(mParser.marSsidData);
			if (YouFrameUtils.isEmpty(strWirelessNetwork) && !YouFrameUtils.isEmpty(mParser.mSsidName)) 
				 strWirelessNetwork = mParser.mSsidName.replace("\"", "");

		}
		
		// tap-setting-device
		// file name, version and memo are created but not added to the screen
		// setting file name
		mPrefCatSettingFileName = new SFPrefCategory(this,
				getString(R.string.setting_file_name), mnWidth, mfDensity,
				mbLandscape);

		mPrefSettingFileName = new SFTextValuePref(this,
				mDeviceSttingData.title, "", false,
				mbLandscape, mnWidth, mfDensity, false, "", false);
		mPrefSettingFileName.setKey("SettingFileName");
		mPrefSettingFileName.setPageType(mnPageType);

		// setting file version
		mPrefCatSettingFileVer = new SFPrefCategory(this,
				getString(R.string.setting_file_ver), mnWidth, mfDensity,
				mbLandscape);

		mPrefSettingFileVer = new SFTextValuePref(this,
				mDeviceSttingData.contents_version, "", false,
				mbLandscape, mnWidth, mfDensity, false, "", false);
		mPrefSettingFileVer.setKey("SettingFileVer");
		mPrefSettingFileVer.setPageType(mnPageType);

		// setting file memo
		mPrefCatSettingFileMemo = new SFPrefCategory(this,
				getString(R.string.setting_file_memo), mnWidth, mfDensity,
				mbLandscape);

		mPrefSettingFileMemo = new SFTextValuePref(this,
				mDeviceSttingData.memo, "", false,
				mbLandscape, mnWidth, mfDensity, false, "", false);
		mPrefSettingFileMemo.setKey("SettingFileMemo");
		mPrefSettingFileMemo.setPageType(mnPageType);

		// device name
		mPrefCatSettingDeviceName = new SFPrefCategory(this,
				getString(R.string.device_id), mnWidth, mfDensity, mbLandscape);
		// Only the device-name, account, network and login categories are added to root, in that
		// order.
		root.addPreference(mPrefCatSettingDeviceName);

		mPrefSettingFileDeviceName = new SFTextValuePref(this,
				strSettingFileDeviceName, "", false,
				mbLandscape, mnWidth, mfDensity, false, "", false);
		mPrefSettingFileDeviceName
				.setKey("SettingFileDeviceName");
		mPrefSettingFileDeviceName.setPageType(mnPageType);
		mPrefCatSettingDeviceName.addPreference(mPrefSettingFileDeviceName);

		// tap-account
		// remote control account
		mPrefCatRemoteControlAccount = new SFPrefCategory(this,
				getString(R.string.remote_control_account),
				mnWidth, mfDensity, mbLandscape);
		root.addPreference(mPrefCatRemoteControlAccount);

		mPrefRemoteControlAccount = new SFImageIconPref(this, strRemoteControlAccount, 0,
				mbLandscape, mnWidth, mfDensity, false, 0, false, 0);
		mPrefRemoteControlAccount.setKey("RemoteControlAccount");
		mPrefRemoteControlAccount.setPageType(mnPageType);
		mPrefRemoteControlAccount.setImageIcon(0);
		mPrefCatRemoteControlAccount.addPreference(mPrefRemoteControlAccount);

		// wireless network
		mPrefCatWirelessNetwork = new SFPrefCategory(this,
				getString(R.string.wireless_network), mnWidth,
				mfDensity, mbLandscape);
		root.addPreference(mPrefCatWirelessNetwork);

		mPrefWirelessNetwork = new SFImageIconPref(this, strWirelessNetwork, 0,
				mbLandscape, mnWidth, mfDensity, false, 0, false, 0);
		mPrefWirelessNetwork.setKey("WirelessNetwork");
		mPrefWirelessNetwork.setPageType(mnPageType);
		mPrefWirelessNetwork.setImageIcon(1);
		mPrefCatWirelessNetwork.addPreference(mPrefWirelessNetwork);

		// instagram account
		mPrefCatInstaAccount = new SFPrefCategory(this,
				getString(R.string.insta_account), mnWidth,
				mfDensity, mbLandscape);
		root.addPreference(mPrefCatInstaAccount);

		mPrefInstaAccount = new SFImageIconPref(this, strInstaAccount, 0,
				mbLandscape, mnWidth, mfDensity, false, 0, false, 0);
		mPrefInstaAccount.setKey("InstaAccount");
		mPrefInstaAccount.setPageType(mnPageType);
		mPrefInstaAccount.setImageIcon(2);
		mPrefCatInstaAccount.addPreference(mPrefInstaAccount);

		return root;
	}
	
	@Override
	protected void doFinish() {
		// With unsaved edits, dialog 1018 asks first; its OK saves and calls doFinish again, its
		// Cancel clears the flag and calls doFinish again, so the second call reaches
		// super.doFinish either way.
		if (mbSettingChanged) {
			showPopUpDlg(1018);
		} else {
			super.doFinish();
		}
	}

	@Override
	protected void onExtraPlusBtnAction() {
		// The extra plus button starts the apply flow by asking how to reach the viewer.
		popUpOptionApplyOptDlg();
	}

	@Override
	protected void onSfPopupUpOk(int dlgId, String strResult) {
		// The device name from dialog 2013 updates both the shown title and mParser; it reaches
		// the file only on a later save.
		if (dlgId == 2013) {

			mPrefSettingFileDeviceName.updateTitle(strResult);

			mParser.mDeviceName = strResult;

			mbSettingChanged = true;
		}
		else if (dlgId == 1018) {
			// saveDevSettingsFile clears mbSettingChanged, so the doFinish that follows finishes
			// instead of asking again.
			saveDevSettingsFile();
			doFinish();
		}
		else if (dlgId == 2014) {
			// Dialog 2014 returns the viewer code; anything but exactly four characters shows
			// dialog 23 and stops before the file is saved or a connection starts. Example:
			// "12345" is rejected, while "1234" goes on.
			if (YouFrameUtils.isEmpty(strResult) || strResult.length() != 4) {
				showPopUpDlg(23);
				return;
			}
			// connect to remote viewer
			// save current setting file
			saveDevSettingsFile();
			// update viewer apply data
			singleton.mWzdDeviceName = mParser.mDeviceName;
			// mParser's values are copied into the singleton's mWzd fields before connecting;
			// startApplyOnSameNetwork repeats the same copy, so both paths must change together.
			singleton.mWzdRcid = mParser.mRcid;
			singleton.mWzdInstaToken = mParser.mInstaToken;
			singleton.mWzdInstaUserId = mParser.mInstaUserId;
			singleton.mWzdInstaUserName = mParser.mInstaUserName;
			singleton.mWzdSsidName = mParser.mSsidName;
			singleton.mWzdSsidType = mParser.mSsidType;
			singleton.mWzdSsidPass = mParser.mSsidPass;
			// Cleared before addAll so entries from an earlier apply do not remain.
			singleton.marWzdSsidData.clear();
			singleton.marWzdSsidData.addAll(mParser.marSsidData);
			// init value
			singleton.mWzdStarFrameSsid = null; 
			// Results of any earlier attempt are reset; onViewerConnectFailed reads the two
			// failure flags to choose its message.
			singleton.mWzdStarFrameIp = null;
			singleton.mWzdStarFramePort = null;
			singleton.mWzdApConnectFailed = false;
			singleton.mWzdSvrConnectFailed = false;
			// The busy indicator stays until the success or failure broadcast handler hides it.
			mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
			// connect to viewer
			if (! No265Manager.getInstance().isInited()) {
				No265Manager.getInstance().init(getApplicationContext());
			}
			
			// The four-character code goes to No265Manager, which is inited first if needed.
			No265Manager.getInstance().connectCodeSendDevSettings(strResult);
		}
		
	}
	
	@Override
	protected void onSfPopupUpCancel(int dlgId) {
		// Cancel on the save prompt drops the edits: the flag is cleared, so doFinish finishes
		// without saving. Other dialog ids do nothing here.
		if (dlgId == 1018) {
			mbSettingChanged = false;
			doFinish();
		}
	}

	@Override
	protected String getSettingsDeviceName() {
		// Gives the base class the device name being edited, which may not be saved yet.
		return mParser.mDeviceName;
	}
	
	/**
	 * nTypeFlag 0 builds the account list for the remote-control id, 1 the reorderable network
	 * list with an add button in the title; any other value gives a dialog with no title text and
	 * no body.
	 */
	private void popUpOptionDlg(int nTypeFlag) { // 0:remote control account, 1:wireless
		AlertDialog.Builder alert = getAlertDialogBuildert();

		String strTitle = null;
		if (nTypeFlag == 0)
			strTitle = getString(R.string.remote_control_account);
		else if (nTypeFlag == 1)
			strTitle = getString(R.string.wireless_network);

		// create title
		LinearLayout layoutTitle = (LinearLayout) View.inflate(this,
				R.layout.popup_title, null);
		TextView tvTitle = (TextView) layoutTitle.findViewById(R.id.popup_title);
		if (null != tvTitle) {
			tvTitle.setText(strTitle);
			// Text size is 46 divided by DUI_RATIO and by density, the same formula used for every
			// popup title here.
			tvTitle.setTextSize(46.0f / DUI_RATIO / mfDensity);
		}
		
		if (nTypeFlag == 1) {
			// create Add-btn
			FrameLayout flo = (FrameLayout) layoutTitle.findViewById(R.id.popup_bg);
			FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) flo.getLayoutParams();
			// The add button in the title is a square of 76 / DUI_RATIO pixels, aligned right.
			lParam.height = Math.round(76.0f / DUI_RATIO);
			lParam.width = Math.round(76.0f / DUI_RATIO);
			lParam.gravity = Gravity.RIGHT;
			flo.setLayoutParams(lParam);
			flo.setClickable(true);
			flo.setVisibility(View.VISIBLE);
			final ImageView ivResetIc = new ImageView(this);
			flo.addView(ivResetIc, new FrameLayout.LayoutParams(
					Math.round(76.0f / DUI_RATIO), Math.round(76.0f / DUI_RATIO)));
			ivResetIc.setBackgroundResource(R.drawable.add_nor);
			flo.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_DOWN shows the pressed icon; ACTION_UP restores it and opens the scan
					// popup. Returning false does not consume the touch.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ivResetIc.setBackgroundResource(R.drawable.add_sel);
						break;
					case MotionEvent.ACTION_UP:
						ivResetIc.setBackgroundResource(R.drawable.add_nor);
						popUpOptionAddSsid();
						break;
					default:
						break;
					}
					return false;
				}
			});

		}
		
		alert.setCustomTitle(layoutTitle);
		
		// create body
		// if nTypeFlag == 0, rcid list.
		// if nTypeFlag == 1, ssid adapter.
		
		LinearLayout layoutBody = null;
		// -1 means that no row is marked as selected.
		int nResultRadioId = -1;
		// Stays 0 for the network popup, so fitPopupHeight receives a row count only for the
		// account list.
		int nCount = 0; // for popup case.
		
		if (nTypeFlag == 0) {		
			// The list is rebuilt on every opening and empty names are dropped, so click positions
			// map straight into marLoggedAccount. Example: accounts ["", a, b] with mRcid b give
			// [a, b] and radio index 1.
			marLoggedAccount.clear();
			ArrayList<String> arAccount = singleton.getGoogleAccountList(getApplicationContext());
			ArrayList<String> arTot = new ArrayList<String>();
			int inx = 0;
			for (; inx < arAccount.size(); inx++) {
				if (!YouFrameUtils.isEmpty(arAccount.get(inx))) {
					marLoggedAccount.add(arAccount.get(inx));
					if (arAccount.get(inx).equals(mParser.mRcid))
						nResultRadioId = marLoggedAccount.size() - 1;
				}
			}

			arTot.addAll(marLoggedAccount);
			nCount = arTot.size();
			mSingleChoiceAdapter = new SingleChoiceAdapter(
					getApplicationContext(), arTot);
			mSingleChoiceAdapter.setSelectedItem(nResultRadioId);

			layoutBody = (LinearLayout) View.inflate(this,
					R.layout.popup_body_list, null);
			ListView lvPopup = (ListView) layoutBody.findViewById(R.id.list);
			lvPopup.setDividerHeight(0);

			LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) lvPopup
					.getLayoutParams();
			lvPopup.setLayoutParams(itemParams);

			lvPopup.setAdapter(mSingleChoiceAdapter);
			lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen account becomes the remote-control id at once and the popup
					// closes; the file changes only on a later save.
					mParser.mRcid = marLoggedAccount.get(position);
					mbSettingChanged = true;
					mPrefRemoteControlAccount.updateTitle(mParser.mRcid);
					if (mPopupOptDlg != null) {
						mPopupOptDlg.dismiss();
						mPopupOptDlg = null;
					}
				}

			});
			alert.setView(layoutBody);
			
		} else if (nTypeFlag == 1) {
			// Names come only from valid triples, while arSsidData receives every triple, so later
			// lookups by name see the full data.
			ArrayList<String> ar = getSsidArray(mParser.marSsidData);
			
			mSsidAdapter = new SsidAdapter(this, R.layout.ssid_list_item, ar);
			mSsidAdapter.arSsidData.addAll(mParser.marSsidData);
			
			layoutBody = (LinearLayout) View.inflate(this,
					R.layout.popup_page_show, null);
			ListView lvPopup = (ListView) layoutBody.findViewById(R.id.page_list);
			lvPopup.setAdapter(mSsidAdapter);

			FrameLayout flDrawMode = (FrameLayout) layoutBody
					.findViewById(R.id.lo_center_screen);
			// The inflated list is replaced by a TouchInterceptor that supports dragging; its
			// height is 70% of mnHeight.
			flDrawMode.removeAllViews();
			// Example: density 2.0 gives 1.0 * 140 + 0.5 = 140.5, cast to 140 pixels per row.
			int nListItemHeightPx = (int) ((mfDensity / 2) * 140 + 0.5f);
			lvPopup = new TouchInterceptor(this, nListItemHeightPx);
			lvPopup.setDividerHeight(0);
			flDrawMode.addView(lvPopup, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, (int) (mnHeight * 0.7f)));
			TouchInterceptor touch = (TouchInterceptor) lvPopup;
			touch.setDragListener(new TouchInterceptor.DragListener() {

				@Override
				public boolean drag(int index_remove, int index_insert) {
					
					// show-status update.
					if (mAbsListView != null) {
						// Row views are found by ids equal to the drag indexes; their titles and
						// ids are swapped so the shown rows match before the data is redrawn.
						ListItemView v1 = (ListItemView) mAbsListView.findViewById(index_remove);
						ListItemView v2 = (ListItemView) mAbsListView.findViewById(index_insert);
						if (v1 != null && v2 != null) {
							String strTag = v1.getTitle();
							v1.setTitle(v2.getTitle());
							v1.setId(index_insert);
							v2.setTitle(strTag);
							v2.setId(index_remove);
						}
					}

					
					// while draging, item removed temporarily.
					mInvisibleIndex = index_insert;
					isInvisible = true;
					
					// check-status update.
					int nRemoveItem = mSsidAdapter.removeCheckedAt(index_remove);
					mSsidAdapter.insertCheckedAt(index_insert, nRemoveItem);					

					// item-data update.
					String curDataRemove = mSsidAdapter.arSsid.remove(index_remove);
					mSsidAdapter.insertItemAt(index_insert,
							curDataRemove);
					mSsidAdapter.notifyDataSetChanged();
					return true;
				}
			});

			touch.setDropListener(new TouchInterceptor.DropListener() {

				@Override
				public void drop(int index_from, int index_to) {
					// Drop only ends the lifted state and redraws, because the order already
					// changed during the drag.
					isInvisible = false;
					mSsidAdapter.notifyDataSetChanged();
				}
			});
			touch.setDragEnable(true);

			isInvisible = false;
			mAbsListView = lvPopup;

			lvPopup.setAdapter(mSsidAdapter);

			// build Action-Buttons
			alert.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
							// OK rebuilds the parser's network data from scratch in the current
							// list order, looking up each name's triple, so the saved order
							// follows the list.
							mParser.mSsidName = null;
							mParser.mSsidType = null;
							mParser.mSsidPass = null;
							mParser.marSsidData.clear();
							// store the valid entries in list order
							if (mSsidAdapter != null && mSsidAdapter.arSsid != null && mSsidAdapter.arSsidData != null) {
								int i = 0;
								for (; i < mSsidAdapter.arSsid.size(); i++) {
									String strSsid = mSsidAdapter.arSsid.get(i);
									String strType = getSsidType(mSsidAdapter.arSsidData, strSsid);
									String strPass = getSsidPass(mSsidAdapter.arSsidData, strSsid);
									
									// Entries with an empty or "null" name or type, or a WEP or
									// PSK type with no password, are skipped; other types get an
									// empty password.
									boolean bSecure = "WEP".equals(strType) || "PSK".equals(strType);
									if (YouFrameUtils.isEmpty(strSsid) || strSsid.equals("null") ||
										YouFrameUtils.isEmpty(strType) || strType.equals("null") ||
										(bSecure && (YouFrameUtils.isEmpty(strPass) || strPass.equals("null")))) 
										continue;
									
									if (! bSecure)
										strPass = "";
									
									// The first valid entry also fills the single mSsidName,
									// mSsidType and mSsidPass fields.
									if (mParser.marSsidData.size() == 0) {
										mParser.mSsidName = strSsid;
										mParser.mSsidType = strType;
										mParser.mSsidPass = strPass;
									}
									
									mParser.marSsidData.add(strSsid);
									mParser.marSsidData.add(strType);
									mParser.marSsidData.add(strPass);
								}
								
								// Set whenever the adapter lists exist, even if nothing was
								// edited, so pressing OK makes doFinish ask to save.
								mbSettingChanged = true;
								
								String strFullTitle = getSsidArrayString(mParser.marSsidData);
								if (YouFrameUtils.isEmpty(strFullTitle) && !YouFrameUtils.isEmpty(mParser.mSsidName)) 
									 strFullTitle = mParser.mSsidName.replace("\"", "");
								mPrefWirelessNetwork.updateTitle(strFullTitle);
							}
							
							if (mPopupOptDlg != null) {
								mPopupOptDlg.dismiss();
								mPopupOptDlg = null;
							}
						}
					});

			alert.setView(layoutBody);

		}

		// Cancel leaves mParser unchanged; since the adapter works on its own lists, edits made in
		// the network popup are then dropped.
		alert.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mPopupOptDlg = alert.create();
		mPopupOptDlg.show();
		fitPopupHeight(mPopupOptDlg, nCount);
	}

	/**
	 * Shows networks from a fresh Wi-Fi scan; the list starts empty and is filled when the
	 * scan-results broadcast arrives.
	 */
	private void popUpOptionAddSsid() {
		AlertDialog.Builder alert = getAlertDialogBuildert();

		String strTitle = null;
		strTitle = getString(R.string.wireless_network);

		// create title
		LinearLayout layoutTitle = (LinearLayout) View.inflate(this,
				R.layout.popup_title, null);
		TextView tvTitle = (TextView) layoutTitle.findViewById(R.id.popup_title);
		if (null != tvTitle) {
			tvTitle.setText(strTitle);
			tvTitle.setTextSize(46.0f / DUI_RATIO / mfDensity);
		}
		alert.setCustomTitle(layoutTitle);
		
		// create body
		LinearLayout layoutBody = null;

		mSsidListAdapter = new SsidListAdapter(this);
		
		// The manager must exist before getWifiApList calls startScan, and the receiver is
		// registered again so the scan result is delivered.
		initWifiManager();
		initBroadcastReceiver();
		getWifiApList();

		layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lvPopup = (ListView) layoutBody.findViewById(R.id.list);
		lvPopup.setDividerHeight(0);
		LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) lvPopup.getLayoutParams();
		lvPopup.setLayoutParams(itemParams);
		lvPopup.setAdapter(mSsidListAdapter);
		// The item click listener is empty; rows act through the touch listener set in
		// SsidListAdapter.getView.
		lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

		});

		alert.setView(layoutBody);

		alert.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mPopupOptDlgSsidAdd = alert.create();
		mPopupOptDlgSsidAdd.show();
		fitPopupHeight(mPopupOptDlgSsidAdd, 0);
	}
	
	/**
	 * Adds (bEdit false) or edits (bEdit true) one network's SSID and password; the result goes
	 * into mSsidAdapter and reaches mParser only through the network popup's OK.
	 */
	public void popUpCustomInput(final String strDefaultSsid, final String strDefaultType, 
			final String strDefaultPass, final boolean bEdit) {
		
		// fit default value
		String strDefaultValueSsid = null;
		String strDefaultValueType = null;
		// When adding, the caller's password is ignored and a stored one is looked up below.
		String strDefaultValuePass = bEdit ? strDefaultPass : null;
		
		String strBottomTitleOfSsidBoard = getString(R.string.network_list_msg_bottom);
		// The scan list's last row, titled network_list_msg_bottom, starts a manual entry with an
		// empty SSID and type PSK.
		if (strBottomTitleOfSsidBoard.equals(strDefaultSsid)) {
			strDefaultValueSsid = "";
			strDefaultValueType = "PSK";
		}
		else {
			strDefaultValueSsid = strDefaultSsid;
			strDefaultValueType = strDefaultType;
		}
		// A missing type defaults to PSK, so the password field stays visible.
		if (YouFrameUtils.isEmpty(strDefaultValueType))
			strDefaultValueType = "PSK";
		
		// Only the exact type "Open" hides the password row. When adding, the default password is
		// the one stored under the key SSID + type, for example "HomePSK", by an earlier OK.
		final boolean bOpen = "Open".equals(strDefaultValueType);
		
		// load pass in preference
		if (! bEdit)
			strDefaultValuePass = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), 
					"SnsBoard", strDefaultValueSsid + strDefaultValueType, null);
				
		AlertDialog.Builder alert = getAlertDialogBuildert();

		// create title
		LinearLayout layoutTitle = (LinearLayout) View.inflate(this,
				R.layout.popup_title, null);
		TextView tvTitle = (TextView) layoutTitle.findViewById(R.id.popup_title);
		if (null != tvTitle) {
			tvTitle.setText(getString(R.string.wireless_network));
			tvTitle.setTextSize(46.0f / DUI_RATIO / mfDensity);
		}
		alert.setCustomTitle(layoutTitle);
		
		// body
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_body_edit_ssid, null);

		// ssid_edit
		TextView mTvSsidText = (TextView) layoutBody.findViewById(R.id.popup_ssid_text);
		mTvSsidText.setText(getString(R.string.network_ssid));
		mTvSsidText.setTextSize(46.0f / DUI_RATIO / mfDensity);
		final EditText editSsid = (EditText) layoutBody.findViewById(R.id.popup_ssid_edit);
		editSsid.addTextChangedListener(mTextWatcher);
		editSsid.setTextSize(46.0f / DUI_RATIO / mfDensity);
		editSsid.setBackgroundDrawable(null);
		
		if (!YouFrameUtils.isEmpty(strDefaultValueSsid)) 
			editSsid.setText(strDefaultValueSsid);
		
		// Done on the keyboard only dismisses the dialog; the OK handler does not run, so the
		// typed values are not applied.
		editSsid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionID,
					KeyEvent keyEvent) {
				if (actionID == EditorInfo.IME_ACTION_DONE) {
					if (mPopupInputDlg != null) {
						mPopupInputDlg.dismiss();
						mPopupInputDlg = null;
					}
				}
				return false;
			}
		});

		// password_edit
		TextView mTvPasswordText = (TextView) layoutBody.findViewById(R.id.popup_password_text);
		mTvPasswordText.setText(getString(R.string.password));
		mTvPasswordText.setTextSize(46.0f / DUI_RATIO / mfDensity);
		final EditText editPassword = (EditText) layoutBody.findViewById(R.id.popup_password_edit);
		editPassword.addTextChangedListener(mTextWatcher);
		editPassword.setTextSize(46.0f / DUI_RATIO / mfDensity);
		editPassword.setBackgroundDrawable(null);
		
		if (!YouFrameUtils.isEmpty(strDefaultValuePass)) 
			editPassword.setText(strDefaultValuePass);
		
		editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionID,
					KeyEvent keyEvent) {
				if (actionID == EditorInfo.IME_ACTION_DONE) {
					if (null != mPopupInputDlg) {
						mPopupInputDlg.dismiss();
						mPopupInputDlg = null;
					}
				}
				return false;
			}
		});
		
		FrameLayout floPassHideBg = (FrameLayout) layoutBody.findViewById(R.id.popup_password_hide_bg);
		FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) floPassHideBg.getLayoutParams();
		lParam.height = Math.round(72.0f / DUI_RATIO);
		lParam.width = Math.round(72.0f / DUI_RATIO);
		lParam.topMargin = Math.round(15.0f / DUI_RATIO);
		floPassHideBg.setLayoutParams(lParam);
		
		// Masking is on by default when the preference has never been set.
		mbPasswordHide = YouFrameUtils.getSharedPreferencesBooleanValue(getApplicationContext(), 
				"SnsBoard", "PasswordHide", true);
		final ImageView mivPasswordHide = (ImageView) layoutBody.findViewById(R.id.popup_password_hide);
		mivPasswordHide.setImageResource(mbPasswordHide ? R.drawable.ic_visibility_black_def : R.drawable.ic_visibility_black_sel);
		editPassword.setTransformationMethod(mbPasswordHide ? new PasswordTransformationMethod() : null);
		// ACTION_UP flips masking, stores the new state and swaps the icon; returning true
		// consumes the touch.
		floPassHideBg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int nNum = event.getAction();
				switch (nNum) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					mbPasswordHide = ! mbPasswordHide;
					editPassword.setTransformationMethod(mbPasswordHide ? new PasswordTransformationMethod() : null);
					YouFrameUtils.setSharedPreferencesBooleanValue(getApplicationContext(), 
							"SnsBoard", "PasswordHide", mbPasswordHide);
					mivPasswordHide.setImageResource(mbPasswordHide ? R.drawable.ic_visibility_black_def : R.drawable.ic_visibility_black_sel);
					break;
				default:
					break;
				}
				return true;
			}

		});
		
		// OPEN network case
		if (bOpen) {
			// INVISIBLE keeps the row's space in the layout.
			View vPassword = layoutBody.findViewById(R.id.popup_password_bg);
			if (vPassword != null)
				vPassword.setVisibility(View.INVISIBLE);
		}

		// build Action-Buttons
		alert.setView(layoutBody);

		alert.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		// Defaults captured for the OK handler to tell whether anything changed.
		final String ssid = strDefaultValueSsid;
		final String pass = strDefaultValuePass;
		final String psk  = strDefaultValueType;
		alert.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String strSsid = editSsid.getText().toString();
						String strPass = editPassword.getText().toString();
						// A change needs non-empty text that differs from the default; when
						// adding, any non-empty password counts as changed.
						boolean bSsidChanged = !YouFrameUtils.isEmpty(strSsid) && !strSsid.equals(ssid);
						boolean bPassChanged = !YouFrameUtils.isEmpty(strPass) && ! (bEdit && strPass.equals(pass));
						
						// An open network is edited only when its SSID changes, a secured one when
						// its SSID or password changes; adding always calls addSsid, which becomes
						// an edit when the SSID is already listed.
						if (bEdit) {
							// EDIT
							if ((!bOpen && (bSsidChanged || bPassChanged)) || 
								(bOpen && bSsidChanged)) {
								// The type stays the default, since the dialog has no field for
								// it.
								mSsidAdapter.editSsid(ssid, strSsid, psk, strPass);
							}
						} else {
							// ADD SSID
							mSsidAdapter.addSsid(strSsid, psk, strPass);
						}
						
						mSsidAdapter.notifyDataSetChanged();
						
						// The password is stored under the entered SSID plus type, so a later add
						// of that network prefills it.
						YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), 
								"SnsBoard", strSsid + psk , strPass);
						
						// value update and confirm clicked
						if (mPopupInputDlg != null) {
							mPopupInputDlg.dismiss();
							mPopupInputDlg = null;
						}
					}
				});

		mPopupInputDlg = alert.create();
		mPopupInputDlg.show();
	}
	
	/**
	 * Joins the quote-stripped names of valid triples with ", "; it returns null for an empty list
	 * or a size not divisible by 3, and an empty string when no triple is valid.
	 */
	private String getSsidArrayString(ArrayList<String> ar) {
		if (ar == null || ar.size() == 0)
			return null;
 
		int nTotSize = ar.size();
		if (nTotSize == 0 || nTotSize % 3 != 0)
			return null;
		
		String strName = "";
		int inx = 0;
		for (; inx < nTotSize / 3; inx++) {
			String strOneSsid = ar.get(inx * 3 + 0);
			String strOnetype = ar.get(inx * 3 + 1);
			String strOnePass = ar.get(inx * 3 + 2);
			
			// WEP and PSK need a password; any other non-empty type is taken as needing none.
			boolean bSecure = "WEP".equals(strOnetype) || "PSK".equals(strOnetype);
			if (YouFrameUtils.isEmpty(strOneSsid) || strOneSsid.equals("null") ||
				YouFrameUtils.isEmpty(strOnetype) || strOnetype.equals("null") ||
				(bSecure && (YouFrameUtils.isEmpty(strOnePass) || strOnePass.equals("null")))) 
				continue;

			strName += (YouFrameUtils.isEmpty(strName) ? "" : ", ") + strOneSsid.replace("\"", "");
		}
		
		return strName;
	}
	
	/**
	 * Same filtering as getSsidArrayString, but the names come back as a list, empty rather than
	 * null on bad input.
	 */
	private ArrayList<String> getSsidArray(ArrayList<String> ar) {
		ArrayList<String> arName = new ArrayList<String>();
		if (ar == null || ar.size() == 0)
			return arName;
 
		int nTotSize = ar.size();
		if (nTotSize == 0 || nTotSize % 3 != 0)
			return arName;
		
		int inx = 0;
		for (; inx < nTotSize / 3; inx++) {
			String strOneSsid = ar.get(inx * 3 + 0);
			String strOnetype = ar.get(inx * 3 + 1);
			String strOnePass = ar.get(inx * 3 + 2);
			
			boolean bSecure = "WEP".equals(strOnetype) || "PSK".equals(strOnetype);
			if (YouFrameUtils.isEmpty(strOneSsid) || strOneSsid.equals("null") ||
				YouFrameUtils.isEmpty(strOnetype) || strOnetype.equals("null") ||
				(bSecure && (YouFrameUtils.isEmpty(strOnePass) || strOnePass.equals("null")))) 
				continue;

			arName.add(strOneSsid.replace("\"", ""));
		}
		
		return arName;
	}
	
	/**
	 * Looks up the type for a name, which may be given with or without the quotes stored around
	 * it.
	 */
	private String getSsidType(ArrayList<String> ar, String strSsid) {
		if (ar == null || ar.size() == 0)
			return null;
		
		if (YouFrameUtils.isEmpty(strSsid)) 
			return null;
 
		int nTotSize = ar.size();
		if (nTotSize == 0 || nTotSize % 3 != 0)
			return null;
		
		int inx = 0;
		for (; inx < nTotSize / 3; inx++) {
			String strOneSsid = ar.get(inx * 3 + 0);
			String strOnetype = ar.get(inx * 3 + 1);
			
			if (YouFrameUtils.isEmpty(strOneSsid) || strOneSsid.equals("null") ||
				YouFrameUtils.isEmpty(strOnetype) || strOnetype.equals("null")) 
				continue;

			// Returns the type of the first valid triple whose SSID matches, with quotes
			// stripped from the stored SSID. Returns null if none matches.
			if (strSsid.equals(strOneSsid) || strSsid.equals(strOneSsid.replace("\"", "")))
				return strOnetype;
		}
		
		return null;
	}
	
	/**
	 * Like getSsidType, but it also skips secured triples without a password and returns "" for
	 * open ones. Example: (Cafe, Open, x) gives "", while (Home, PSK, "") is skipped.
	 */
	private String getSsidPass(ArrayList<String> ar, String strSsid) {
		if (ar == null || ar.size() == 0)
			return null;
		
		if (YouFrameUtils.isEmpty(strSsid)) 
			return null;
 
		int nTotSize = ar.size();
		if (nTotSize == 0 || nTotSize % 3 != 0)
			return null;

		int inx = 0;
		for (; inx < nTotSize / 3; inx++) {
			String strOneSsid = ar.get(inx * 3 + 0);
			String strOnetype = ar.get(inx * 3 + 1);
			String strOnePass = ar.get(inx * 3 + 2);
			
			if (YouFrameUtils.isEmpty(strOneSsid) || strOneSsid.equals("null") ||
				YouFrameUtils.isEmpty(strOnetype) || strOnetype.equals("null")) 
				continue;
			
			boolean bSecure = "WEP".equals(strOnetype) || "PSK".equals(strOnetype);
			if (!bSecure) 
				strOnePass = "";
			else if (YouFrameUtils.isEmpty(strOnePass) || strOnePass.equals("null"))
				continue;

			if (strSsid.equals(strOneSsid) || strSsid.equals(strOneSsid.replace("\"", "")))
				return strOnePass;
		}
		
		return null;
	}
	
	/**
	 * Matches viewer access points by prefix and exact total length. Example: FRAMEK followed by 8
	 * characters is 14 long and matches; a STARFRAME name must be 17 long.
	 */
	private boolean isStarFrameSsid(String no265SSID) {
		if (YouFrameUtils.isEmpty(no265SSID))
			return false;
		
		if (no265SSID.startsWith(NO265_AP_PREFIX)
				&& no265SSID.length() == NO265_AP_LENGTH)
			return true;

		if (no265SSID.startsWith(NO265_AP_PREFIX_STAR)
				&& no265SSID.length() == NO265_AP_LENGTH_STAR)
			return true;
		
		return false;
	}
	
	private void initWifiManager() {
		if (null != mWifiManager)
			return;
		
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Only the first scan result after getWifiApList is used; clearing the flag stops later scan
	 * broadcasts from appending the same networks again.
	 */
	private void onWifiBroadcast(Intent intent) {
		
		if (null == mWifiManager 
				|| ! mbNo265ScanRunning)
			return;
		
		mbNo265ScanRunning = false;
		
		// fill AP List
		fillWifiApList();
	}
	
	/**
	 * Scanning is asynchronous, and results come back through SCAN_RESULTS_AVAILABLE_ACTION to
	 * onWifiBroadcast. Always returns true.
	 */
	public boolean getWifiApList() {
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		
		// set running flag
		mbNo265ScanRunning = true;

		// do scan.
		mWifiManager.startScan();		
		
		return true;
	}

	/**
	 * Any exception while filling is logged, and the list keeps whatever was added before it.
	 */
	private void fillWifiApList() {
		try {
			__fillWifiApList();
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
	}
	private void __fillWifiApList() {

		// The busy indicator is hidden first, so it is gone even when there are no results.
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		
		// get scan-list
		mScanResults = mWifiManager.getScanResults();
		if (mScanResults == null) {
			return;
		}

		// create No265-ap-list.
		mScanResultsNo265 = new ArrayList<ScanResult>();
		mScanResultsOther = new ArrayList<ScanResult>();
		for (int inx = 0; inx < mScanResults.size(); inx++) {
			ScanResult scanResult = mScanResults.get(inx);
			
			if (null == scanResult || YouFrameUtils.isEmpty(scanResult.SSID)) 
				continue;

			// SSIDs are compared without quotes; viewer access points go to mScanResultsNo265 and
			// every other network to mScanResultsOther, and only the latter is listed.
			String strScanResultSsid = scanResult.SSID.replace("\"", "");
			if (! isStarFrameSsid(strScanResultSsid)) 
				mScanResultsOther.add(scanResult);
			
			if (isStarFrameSsid(strScanResultSsid)) 
				mScanResultsNo265.add(scanResult);
		}
		
		// create ListItems.
		for (int inx = 0; inx < mScanResultsOther.size(); inx++) {
			ScanResult scanResult = mScanResultsOther.get(inx);
			
			if (null == scanResult || YouFrameUtils.isEmpty(scanResult.SSID)) 
				continue;

			String strScanResultSsid = scanResult.SSID.replace("\"", "");
			// Each listed name gets a matching triple of name, detected security and empty
			// password in arSsidData, keeping the two lists in step.
			mSsidListAdapter.addItem(strScanResultSsid);
			mSsidListAdapter.arSsidData.add(strScanResultSsid);
			mSsidListAdapter.arSsidData.add(getScanResultSecurity(scanResult));
			mSsidListAdapter.arSsidData.add("");
		}
		mSsidListAdapter.notifyDataSetChanged();
		
		// fill saved ap list.
		fillSavedApList();
	}
	
	private void fillSavedApList() {
		try {
			__fillSavedApList();
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
		
	}
	private void __fillSavedApList() {
		// Configured networks already shown by the scan are skipped; the rest are added after the
		// scanned ones.
		mWifiListLast.clear();

		if (null != mWifiManager) {
			List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();

			if (configurations != null) {
				for (int i = 0; i < configurations.size(); i++) {
					WifiConfiguration config = configurations.get(i);

					if (config == null || YouFrameUtils.isEmpty(config.SSID))
						continue;

					String strSavedSsid = config.SSID.replace("\"", "");
					
					boolean bInList = false;
					int inx = 0;
					for (; inx < mSsidListAdapter.getCount(); inx++) {
						if (strSavedSsid.equals(mSsidListAdapter.getItem(inx))) {
							bInList = true;
							break;
						}
					}
					
					if (! bInList) {
						mSsidListAdapter.addItem(strSavedSsid);
						mSsidListAdapter.arSsidData.add(strSavedSsid);
						mSsidListAdapter.arSsidData.add(getScanResultSecuritySaved(config));
						mSsidListAdapter.arSsidData.add("");
						mWifiListLast.add(config);
					}
					
				}
				
				// The manual-entry row is appended last with type PSK; SsidListAdapter draws the
				// last row with a plus icon and popUpCustomInput recognises its title. It is added
				// only when getConfiguredNetworks returns a list.
				String strBottomTitleOfSsidBoard = getString(R.string.network_list_msg_bottom);
				mSsidListAdapter.addItem(strBottomTitleOfSsidBoard);
				mSsidListAdapter.arSsidData.add(strBottomTitleOfSsidBoard);
				mSsidListAdapter.arSsidData.add("PSK");
				mSsidListAdapter.arSsidData.add("");
				mSsidListAdapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * PSK is searched before WEP because the loop runs from the end. Example:
	 * "[WPA2-PSK-CCMP][ESS]" gives PSK, and capabilities with neither give Open.
	 */
	private String getScanResultSecurity(ScanResult scanResult) {
		final String cap = scanResult.capabilities;
		final String[] securityModes = { "WEP", "PSK", };
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}

		return "Open";
	}

	/**
	 * The text between "KeyMgmt:" and "Protocols:" in WifiConfiguration.toString is searched for
	 * PSK, then WEP, else Open; without both markers, "KeyMgmt: NONE" gives Open and anything else
	 * PSK. Example: "KeyMgmt: WPA_PSK Protocols: ..." gives PSK.
	 */
	private String getScanResultSecuritySaved(WifiConfiguration config) {
		final String[] securityModes = { "WEP", "PSK", };
		String str = config.toString();

		// check the key management section of the configuration
		int pos = str.indexOf("KeyMgmt:");
		int pos2 = str.indexOf("Protocols:");

		if (pos != -1 && pos2 != -1) {
			str = str.substring(pos, pos2);
		
			for (int i = securityModes.length - 1; i >= 0; i--) {
				if (str.contains(securityModes[i])) {
					return securityModes[i];
				}
			}
			
			return "Open";
		}
		else if (str.contains("KeyMgmt: NONE")) {
			return "Open";
		}
		else
			return "PSK";
	}
	
	/**
	 * Backs the reorderable network list: arSsid holds the shown names in order, arSsidData the
	 * triples, and arChecked one flag per row; triples are looked up by name, so their own order
	 * does not matter.
	 */
	class SsidAdapter extends BaseAdapter {

		public ArrayList<String> arSsid = null;

		private Context maincon;
		private ArrayList<Integer> arChecked;
		private int mLayout;
		private int mnLastBmpAddedIdx = -1;
		
		public ArrayList<String> arSsidData = null;

		public SsidAdapter(Context context, int alayout,
				ArrayList<String> aDestsList) {
			maincon = context;
			mLayout = alayout;
			arChecked = new ArrayList<Integer>();
			// The given list is stored, not copied, so edits change the caller's list.
			arSsid = aDestsList;
			arSsidData = new ArrayList<String>();
			
			int inx = 0;
			// Every row starts unchecked (0).
			for (; inx < arSsid.size(); inx++)
				arChecked.add(0);
		}

		@Override
		public int getCount() {
			return arSsid.size();
		}

		public void setItemAt(int pos, String strFilePath) {
			if (pos < 0 || pos >= getCount())
				return;
			
			arSsid.set(pos, strFilePath);
		}
		/**
		 * An index outside 0..count-1 appends, which is how a drag to the last position is
		 * handled.
		 */
		public void insertItemAt(int pos, String strFilePath) {
			if (pos < 0 || pos >= getCount())
				arSsid.add(strFilePath);
			else			
				arSsid.add(pos, strFilePath);
		}
		
		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		public int getCurAddedBmpSize() {
			return mnLastBmpAddedIdx + 1;
		}

		public void removePageItem(int inx) {
			if (arSsid != null && inx < arSsid.size())
				arSsid.remove(inx);

			removeCheckedAt(inx);
		}

		public int getCheckedAt(int inx) {
			if (inx >= 0 && inx < arChecked.size())
				return arChecked.get(inx);
			else
				return 0;
		}
		public boolean getChecked(int inx) {
			return arChecked.get(inx) == 1;
		}

		public void setCheckedAt(int inx, int nCheck) {
			if (inx >= 0 && inx < arChecked.size())
				arChecked.set(inx, nCheck);
		}
		/**
		 * Same rule as insertItemAt: out-of-range indexes append.
		 */
		public void insertCheckedAt(int inx, int nCheck) {
			if (inx >= 0 && inx < arChecked.size())
				arChecked.add(inx, nCheck);
			else
				arChecked.add(nCheck);
		}

		/**
		 * Returns the removed flag, or 0 when the index is out of range, so the drag code can
		 * always reinsert a value.
		 */
		public int removeCheckedAt(int inx) {
			if (inx >= 0 && inx < arChecked.size())
				return arChecked.remove(inx);

			return 0;
		}
		
		public void releaseAdapter() {
			if (arChecked != null)
				arChecked.clear();
		}
		
		/**
		 * Replaces the first triple and the first shown name equal to strOldSsid. An empty or
		 * "null" name or type stops the edit, as does a secured type without a password; open
		 * types get an empty password.
		 */
		private void editSsid(String strOldSsid, String strNewSsid, String strNewType, String strNewPass) {
			if (YouFrameUtils.isEmpty(strOldSsid) || strOldSsid.equals("null") ||
				YouFrameUtils.isEmpty(strNewSsid) || strNewSsid.equals("null") ||
				YouFrameUtils.isEmpty(strNewType) || strNewType.equals("null")) 
				return;
			
			boolean bSecure = "WEP".equals(strNewType) || "PSK".equals(strNewType);
			if (!bSecure) 
				strNewPass = "";
			else if (YouFrameUtils.isEmpty(strNewPass) || strNewPass.equals("null"))
				return;
			
			// update arSsidData
			if (arSsidData != null && arSsidData.size() != 0) {
				int nTotSize = arSsidData.size();
				if (nTotSize != 0 && nTotSize % 3 == 0) {
					int inx = 0;
					for (; inx < nTotSize / 3; inx++) {
						String strOneSsid = arSsidData.get(inx * 3 + 0);
						
						if (strOldSsid.equals(strOneSsid)) {
							arSsidData.set(inx * 3 + 0, strNewSsid);
							arSsidData.set(inx * 3 + 1, strNewType);
							arSsidData.set(inx * 3 + 2, strNewPass);
							break;
						}
					}
					
					// update arSsid
					int inxSsid = 0;
					for (; inxSsid < arSsid.size(); inxSsid++) {
						String strOneSsid = arSsid.get(inxSsid);
						if (strOldSsid.equals(strOneSsid)) {
							arSsid.set(inxSsid, strNewSsid);
							break;
						}
					}
				}
			}
		}
		
		/**
		 * Appends a new network unless its SSID is already among the triples, in which case that
		 * entry is edited instead. Example: adding Home twice changes Home's password rather than
		 * listing it twice.
		 */
		private void addSsid(String strNewSsid, String strNewType, String strNewPass) {
			if (YouFrameUtils.isEmpty(strNewSsid) || strNewSsid.equals("null") ||
				YouFrameUtils.isEmpty(strNewType) || strNewType.equals("null")) 
				return;
			
			
			boolean bSecure = "WEP".equals(strNewType) || "PSK".equals(strNewType);
			if (!bSecure) 
				strNewPass = "";
			else if (YouFrameUtils.isEmpty(strNewPass) || strNewPass.equals("null"))
				return;
			
			// update arSsidData
			if (arSsidData != null) {
				int nTotSize = arSsidData.size();
				if (nTotSize % 3 == 0) {
					
					// check duplicate
					int inx = 0;
					for (; inx < nTotSize / 3; inx++) {
						String strOneSsid = arSsidData.get(inx * 3 + 0);
						
						if (strNewSsid.equals(strOneSsid)) {
							editSsid(strNewSsid, strNewSsid, strNewType, strNewPass);
							return;
						}
					}

					arSsidData.add(strNewSsid);
					arSsidData.add(strNewType);
					arSsidData.add(strNewPass);
					arSsid.add(strNewSsid);
				}
			}
		}
		
		/**
		 * Removes the triple's three items from the highest index down, so the lower ones are not
		 * shifted first. Example: for the second triple, indexes 5, 4 and then 3 are removed.
		 */
		private void removeSSid(String strSsid) {
			if (YouFrameUtils.isEmpty(strSsid) || strSsid.equals("null") ) 
				return;

			// update arSsidData
			if (arSsidData != null && arSsidData.size() != 0) {
				int nTotSize = arSsidData.size();
				if (nTotSize != 0 && nTotSize % 3 == 0) {
					int inx = 0;
					for (; inx < nTotSize / 3; inx++) {
						String strOneSsid = arSsidData.get(inx * 3 + 0);
						
						if (strSsid.equals(strOneSsid)) {
							arSsidData.remove(inx * 3 + 2);
							arSsidData.remove(inx * 3 + 1);
							arSsidData.remove(inx * 3 + 0);
							break;
						}
					}
					
					// update arSsid
					int inxSsid = 0;
					for (; inxSsid < arSsid.size(); inxSsid++) {
						String strOneSsid = arSsid.get(inxSsid);
						if (strSsid.equals(strOneSsid)) {
							arSsid.remove(inxSsid);
							break;
						}
					}
				}
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView itemView;
			if (convertView == null) {
				itemView = new ListItemView(maincon, mLayout);
			} else {
				itemView = (ListItemView) convertView;
			}

			// All sizes are design values divided by DUI_RATIO and rounded.
			int nItemHeight = Math.round(147.0f / DUI_RATIO);
			int nMoveWidth = Math.round(48.0f / DUI_RATIO);
			int nItemSmallMargin = Math.round(28.0f / DUI_RATIO);
			int nMoveImageW = Math.round(80.0f / DUI_RATIO);
			int nCheckImage = Math.round(72.0f / DUI_RATIO);
			int nCheckImageW = Math.round(72.0f / DUI_RATIO);
			int nRemoveImageW = Math.round(109.0f / DUI_RATIO);
			int nRemoveImageH = Math.round(109.0f / DUI_RATIO);

			// root
			FrameLayout flo = (FrameLayout) itemView.findViewById(R.id.layout_bg);
			FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) flo.getLayoutParams();
			lParam.height = nItemHeight;
			flo.setLayoutParams(lParam);

			FrameLayout floTopLine = (FrameLayout) itemView.findViewById(R.id.flo_top);
			FrameLayout.LayoutParams lParamTop = (FrameLayout.LayoutParams) floTopLine.getLayoutParams();
			lParamTop.height = Math.round(3.0f / DUI_RATIO);
			lParamTop.gravity = Gravity.TOP;
			floTopLine.setLayoutParams(lParamTop);
			floTopLine.setBackgroundColor(0xFFD8D8D8);

			// move button
			FrameLayout floMove = (FrameLayout) itemView.findViewById(R.id.listmove_image);
			FrameLayout.LayoutParams lParamMove = (FrameLayout.LayoutParams) floMove.getLayoutParams();
			lParamMove.width = nMoveImageW;
			lParamMove.height = nCheckImage;
			lParamMove.leftMargin = nMoveWidth;
			// Centres the move handle vertically as (item height - icon height) / 2.
			lParamMove.topMargin = Math.round((nItemHeight - nCheckImage) / 2.0f);
			floMove.setLayoutParams(lParamMove);

			FrameLayout flPage = (FrameLayout) itemView.findViewById(R.id.page_text_bg);
			FrameLayout.LayoutParams lParamPage = (FrameLayout.LayoutParams) flPage.getLayoutParams();
			lParamPage.height = Math.round(147.0f / DUI_RATIO);
			lParamPage.leftMargin = Math.round(80.0f / DUI_RATIO) + nMoveWidth + nItemSmallMargin;
			lParamPage.rightMargin = nRemoveImageW + nMoveWidth/2 + nItemSmallMargin + nCheckImageW + nItemSmallMargin;
			flPage.setLayoutParams(lParamPage);

			FrameLayout flCheck = (FrameLayout) itemView.findViewById(R.id.img_check_bg);
			FrameLayout.LayoutParams lParamCheck = (FrameLayout.LayoutParams) flCheck.getLayoutParams();
			lParamCheck.width = nCheckImageW;
			lParamCheck.height = nCheckImage;
			lParamCheck.rightMargin = nRemoveImageW + nMoveWidth/2 + nItemSmallMargin;
			lParamCheck.topMargin = Math.round((nItemHeight - nCheckImage) / 2.0f);
			flCheck.setLayoutParams(lParamCheck);
			flCheck.setVisibility(View.INVISIBLE);

			FrameLayout flRemove = (FrameLayout) itemView.findViewById(R.id.img_remove_bg);
			FrameLayout.LayoutParams lParamRemove = (FrameLayout.LayoutParams) flRemove.getLayoutParams();
			lParamRemove.width = nRemoveImageW;
			lParamRemove.height = nRemoveImageH;
			lParamRemove.rightMargin = nMoveWidth/2;
			lParamRemove.topMargin = Math.round((nItemHeight - nRemoveImageH) / 2.0f);
			flRemove.setLayoutParams(lParamRemove);

			FrameLayout floBottomLine = (FrameLayout) itemView.findViewById(R.id.flo_bottom);
			FrameLayout.LayoutParams lParamBottom = (FrameLayout.LayoutParams) floBottomLine.getLayoutParams();
			lParamBottom.height = Math.round(3.0f / DUI_RATIO);
			lParamBottom.gravity = Gravity.BOTTOM;
			floBottomLine.setLayoutParams(lParamBottom);
			floBottomLine.setBackgroundColor(0x00FFFFFF);

			// The name is captured per bind, so remove and edit act on this name rather than on
			// the row index.
			final String ssid = arSsid.get(position);

			TextView tView = (TextView) itemView.findViewById(R.id.page_text_sns);
			tView.setText(ssid);
			tView.setTextSize(46.0f / DUI_RATIO / mfDensity);
			tView.setSingleLine(true);
			
			final ImageView ivRemove = (ImageView) itemView.findViewById(R.id.img_remove);

			ivRemove.setClickable(true);
			ivRemove.setTag(position);
			ivRemove.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int nNum = event.getAction();
					switch (nNum) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP: {
						// Removal happens on ACTION_UP; returning false does not consume the
						// touch.
						removeSSid(ssid);
						mSsidAdapter.notifyDataSetChanged();
					}
						break;
					default:
						break;
					}
					return false;
				}
			});

			FrameLayout clickLayout = (FrameLayout) itemView.findViewById(R.id.layout_bg);
			clickLayout.setClickable(true);
			clickLayout.setTag(position);
			clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the edit dialog with the stored type and password and closes the scan
					// popup if it is open.
					popUpCustomInput(ssid, getSsidType(arSsidData, ssid), 
							getSsidPass(arSsidData, ssid), true);
					if (mPopupOptDlgSsidAdd != null) {
						mPopupOptDlgSsidAdd.dismiss();
						mPopupOptDlgSsidAdd = null;
					}
				}
			});
			// return View
			return itemView;
		}

	}

	/**
	 * Backs the scan popup: arSsid holds the shown names, arSsidData a triple for each name, and
	 * the last row is the manual-entry row.
	 */
	class SsidListAdapter extends BaseAdapter {

		private Context maincon;
		private LayoutInflater inflater;
		private int nSelectedItem = -1;
		private boolean bTop = false;

		private ArrayList<String> arSsid = null;
		public ArrayList<String> arSsidData = null;

		public SsidListAdapter(Context context) {
			maincon = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSsid = new ArrayList<String>();
			arSsidData = new ArrayList<String>();
		}

		public void addItem(String it) {
			arSsid.add(it);
		}

		public void addItem(String it, int inx) {
			arSsid.add(inx, it);
		}

		public void setSelectedItem(int nIdx) {
			nSelectedItem = nIdx;
		}

		public void clearItems() {
			arSsid.clear();
		}

		@Override
		public int getCount() {
			return arSsid.size();
		}

		@Override
		public String getItem(int pos) {
			return arSsid.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		public void removeItemAt(int inx) {
			if (arSsid != null && inx < arSsid.size())
				arSsid.remove(inx);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.wizard_account_li, parent, false);
			}

			// root layout
			final FrameLayout fLayoutBg = (FrameLayout) v.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams parmsRoot = (FrameLayout.LayoutParams) fLayoutBg.getLayoutParams();
			parmsRoot.height = Math.round(112.0f / DUI_RATIO);
			fLayoutBg.setLayoutParams(parmsRoot);
			fLayoutBg.setBackgroundColor(0xFFFFFFFF);

			// icon layout
			ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_li_icon);
			FrameLayout.LayoutParams parmsIcon = (FrameLayout.LayoutParams) ivIcon.getLayoutParams();
			parmsIcon.width = Math.round(72.0f / DUI_RATIO);
			parmsIcon.height = Math.round(72.0f / DUI_RATIO);
			parmsIcon.leftMargin = Math.round(48.0f / DUI_RATIO);
			ivIcon.setLayoutParams(parmsIcon);
			ivIcon.setVisibility(View.INVISIBLE);

			// title layout
			TextView tvTitle = (TextView) v.findViewById(R.id.tv_li_title);
			FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) tvTitle.getLayoutParams();
			// The last row gets a smaller left margin because it shows no Wi-Fi icon.
			parms.leftMargin = Math.round((arSsid.size()-1 == position ? 155.0f : 214.0f) / DUI_RATIO);
			tvTitle.setLayoutParams(parms);
			// Text size and radio icons depend on whether mnPageType equals 9216.
			tvTitle.setTextSize((mnPageType == 9216 ? 49.0f : 42.0f) / DUI_RATIO / mfDensity);
			tvTitle.setTextColor(0xFF4D4D4D);
		
			// contents
			String name = getItem(position);
			if (tvTitle != null) 
				tvTitle.setText(name == null ? "" : name);
			if (ivIcon != null) {
				ivIcon.setBackgroundResource(R.drawable.ic_wifi_sel);
				ivIcon.setVisibility(View.VISIBLE);
				// last item is the "add network" entry
				if (arSsid.size()-1 == position)
					ivIcon.setVisibility(View.INVISIBLE);	
			}

			// bottom
			FrameLayout flo = (FrameLayout) v.findViewById(R.id.flo_li_bottom_line);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flo.getLayoutParams();
			flo.setLayoutParams(lp);
			flo.setBackgroundColor(0x00FFFFFF);
			
			// select-validate-layout
			FrameLayout fLayoutCheck = (FrameLayout) v.findViewById(R.id.iv_li_radio_icon_bg);
			FrameLayout.LayoutParams parm2Check = (FrameLayout.LayoutParams) fLayoutCheck.getLayoutParams();
			parm2Check.height = Math.round(72.0f / DUI_RATIO);
			parm2Check.width = Math.round(89.0f / DUI_RATIO);
			parm2Check.rightMargin = Math.round(12.0f / DUI_RATIO);
			parm2Check.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			fLayoutCheck.setLayoutParams(parm2Check);
			final ImageView ivRadioIcon = (ImageView) v.findViewById(R.id.iv_li_radio_icon);
			ivRadioIcon.setLayoutParams(parm2Check);
			ivRadioIcon.setVisibility(View.VISIBLE);
			// nSelectedItem starts at -1; while it matches no row, each row shows the unselected
			// radio, or a plus for the last row.
			if (ivRadioIcon != null) {
				if (nSelectedItem == position)
					ivRadioIcon.setImageResource(mnPageType == 9216 ? R.drawable.net_radio_bt_sel 
							: R.drawable.no265_bradio_on);
				else {
					if (arSsid.size()-1 == position)
						ivRadioIcon.setImageResource(R.drawable.icon_plus_nor);
					else
						ivRadioIcon.setImageResource(mnPageType == 9216 ? R.drawable.net_radio_bt_nol 
								: R.drawable.no265_bradio_off);
				}
			}

			final String title = getItem(position);
			
			// Returning true consumes the touch on the row background. ACTION_UP opens the add
			// dialog with an empty password and closes this popup; ACTION_CANCEL only restores the
			// look.
			fLayoutBg.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int nNum = event.getAction();
					switch (nNum) {
					case MotionEvent.ACTION_DOWN:
						fLayoutBg.setBackgroundColor(0xFFEDF3FD);
						if (arSsid.size()-1 == position)
							ivRadioIcon.setImageResource(R.drawable.icon_plus_sel);
						break;
					case MotionEvent.ACTION_UP:
						fLayoutBg.setBackgroundColor(0xFFFFFFFF);
						if (arSsid.size()-1 == position)
							ivRadioIcon.setImageResource(R.drawable.icon_plus_nor);
						popUpCustomInput(title, getSsidType(arSsidData, title), "", false);
						if (mPopupOptDlgSsidAdd != null) {
							mPopupOptDlgSsidAdd.dismiss();
							mPopupOptDlgSsidAdd = null;
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						fLayoutBg.setBackgroundColor(0xFFFFFFFF);
						if (arSsid.size()-1 == position)
							ivRadioIcon.setImageResource(R.drawable.icon_plus_nor);
						break;
					default:
						break;
					}
					return true;
				}

			});

			v.setId(position);
			
			return v;
		}

	}
	
	
	/**
	 * Radio list used by the account popup and both apply popups; it copies the given names, and
	 * the row at nSelectedItem shows the selected radio.
	 */
	class SingleChoiceAdapter extends BaseAdapter {

		private Context maincon;
		private LayoutInflater inflater;
		private int nSelectedItem;

		private ArrayList<String> arMenu;

		public SingleChoiceAdapter(Context context, ArrayList<String> adsList) {
			maincon = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			arMenu = new ArrayList<String>();
			int inx = 0;
			for (; inx < adsList.size(); inx++) {
				arMenu.add(adsList.get(inx));
			}
		}

		public void addItem(String it) {
			arMenu.add(it);
		}

		public void clearItems() {
			arMenu.clear();
		}

		@Override
		public int getCount() {
			return arMenu.size();
		}

		public void setSelectedItem(int nIdx) {
			nSelectedItem = nIdx;
		}

		@Override
		public String getItem(int pos) {
			return arMenu.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		public void removeItemAt(int inx) {
			if (arMenu != null && inx < arMenu.size())
				arMenu.remove(inx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.single_choice_list30, parent,
						false);
			}

			FrameLayout fLayoutBg = (FrameLayout) v.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams parmsRoot = (FrameLayout.LayoutParams) fLayoutBg.getLayoutParams();
			parmsRoot.height = Math.round(147.0f / DUI_RATIO);
			fLayoutBg.setLayoutParams(parmsRoot);
			fLayoutBg.setBackgroundColor(0xFFFFFFFF);

			FrameLayout fLayout = (FrameLayout) v.findViewById(R.id.tv_li_title_bg);
			FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) fLayout.getLayoutParams();
			parms.leftMargin = Math.round(24.0f / DUI_RATIO);
			fLayout.setLayoutParams(parms);
			
			TextView tvTitle = (TextView) v.findViewById(R.id.tv_li_title);
			tvTitle.setTextSize(Math.round(42.0f / DUI_RATIO / mfDensity));
			tvTitle.setTextColor(0xFF4D4D4D);
			tvTitle.setLayoutParams(parms);

			if (tvTitle != null) {
				String name = getItem(position);
				// A null name is shown as "error".
				tvTitle.setText(name == null ? "error" : name);
			}
			
			// validate-layout
			FrameLayout fLayoutCheck = (FrameLayout) v.findViewById(R.id.iv_li_icon_bg);
			FrameLayout.LayoutParams parm2Check = (FrameLayout.LayoutParams) fLayoutCheck.getLayoutParams();
			parm2Check.height = Math.round(144.0f / DUI_RATIO);
			parm2Check.width = Math.round(130.0f / DUI_RATIO);
			parm2Check.gravity = Gravity.RIGHT;
			fLayoutCheck.setLayoutParams(parm2Check);
			
			ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_li_icon);
			ivIcon.setLayoutParams(parm2Check);
			
			if (ivIcon != null) {
				if (nSelectedItem == position)
					ivIcon.setImageResource(R.drawable.no265_bradio_on);
				else
					ivIcon.setImageResource(R.drawable.no265_bradio_off);

				ivIcon.setVisibility(View.VISIBLE);
			}
			
			v.setId(position);
			
			return v;
		}


	}
	
	/**
	 * Prefix and total-length pairs checked by isStarFrameSsid.
	 */
	public String NO265_AP_PREFIX = "FRAMEK";
	public int NO265_AP_LENGTH = 14;
	public String NO265_AP_PREFIX_STAR = "STARFRAME";
	public int NO265_AP_LENGTH_STAR = 17;
	private boolean mbNo265ScanRunning = false; // Wi-Fi scan in progress.
	
	// wifi
	private List<ScanResult> mScanResults = null;
	private ArrayList<ScanResult> mScanResultsNo265 = null;
	private ArrayList<ScanResult> mScanResultsOther = null;
	protected SsidListAdapter mSsidListAdapter = null;
	/**
	 * Saved networks added to the scan popup on the last fill; cleared at the start of each fill.
	 */
	private ArrayList<WifiConfiguration> mWifiListLast = new ArrayList<WifiConfiguration>();
	
	/**
	 * Dispatches the four registered actions; intents without an action are ignored.
	 */
	public class PrefDevSettingBroadcastReceiver extends BroadcastReceiver {

		// broadcast receive action
		public static final String ACTION_RECEIVE_APPLY_SUCCEED = "snsboard.prefdevview.RECEIVE_APPLY_SUCCEED";
		public static final String ACTION_RECEIVE_CONNECT_FAILED = "snsboard.prefdevview.RECEIVE_CONNECT_FAILED";
		public static final String ACTION_SERVER_SCAN_FINISHED = "snsboard.wizardview.SERVER_SCAN_FINISHED";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (null == action)
				return;
			
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				onWifiBroadcast(intent);
				
			} else if (action.equals(ACTION_RECEIVE_APPLY_SUCCEED)) {
				onViewerApplySucceed();
			} else if (action.equals(ACTION_RECEIVE_CONNECT_FAILED)) {
				onViewerConnectFailed();
			} else if (action.equals(ACTION_SERVER_SCAN_FINISHED)) {
				onViewerScanFinished();
			}
			

		}
		
		
	}
	
	/**
	 * Handles ACTION_SERVER_SCAN_FINISHED: with no server found the choice popup appears again,
	 * otherwise the found names are offered for selection. Exceptions are logged.
	 */
	private void onViewerScanFinished() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		try {
			ArrayList<String> ar = new ArrayList<String>();
			No265Manager.getInstance().fillServerList(ar); 
			
			if (ar.size() == 0) {
				popUpOptionApplyOptDlg();
			} else {
				popUpOptionApplySameNetDlg(ar);
			}
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
	}
	/**
	 * Asks how to reach the viewer: position 0 asks for a four-character code through dialog 2014,
	 * and position 1 scans the current network.
	 */
	private void popUpOptionApplyOptDlg() {
		AlertDialog.Builder alert = getAlertDialogBuildert();

		// create title
		LinearLayout layoutTitle = (LinearLayout) View.inflate(this,
				R.layout.popup_title, null);
		TextView tvTitle = (TextView) layoutTitle.findViewById(R.id.popup_title);
		if (null != tvTitle) {
			tvTitle.setText(getString(R.string.apply));
			tvTitle.setTextSize(46.0f / DUI_RATIO / mfDensity);
		}
		alert.setCustomTitle(layoutTitle);
		
		// create body: apply by device code or by scanning the current network
		LinearLayout layoutBody = null;
		int nResultRadioId = -1;
		int nCount = 0; // for popup case.
		
		ArrayList<String> arTot = new ArrayList<String>();
		arTot.add(getString(R.string.device_code));
		arTot.add(getString(R.string.scan_cur_network));
		nCount = arTot.size();
				
		mSingleChoiceAdapter = new SingleChoiceAdapter(
				getApplicationContext(), arTot);
		mSingleChoiceAdapter.setSelectedItem(nResultRadioId);

		layoutBody = (LinearLayout) View.inflate(this,
				R.layout.popup_body_list, null);
		ListView lvPopup = (ListView) layoutBody.findViewById(R.id.list);
		lvPopup.setDividerHeight(0);

		LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) lvPopup
				.getLayoutParams();
		lvPopup.setLayoutParams(itemParams);

		lvPopup.setAdapter(mSingleChoiceAdapter);
		lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The popup is closed and its field cleared before the next step, which may open a
				// new popup into the same field.
				if (mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				
				if (position == 0) {
					showPopUpDlg(2014);
				} else if (position == 1) {
					startScanViewerOnSameNetwork();
				}
			}
		});
		alert.setView(layoutBody);

		alert.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mPopupOptDlg = alert.create();
		mPopupOptDlg.show();
		fitPopupHeight(mPopupOptDlg, nCount);
	}
	
	/**
	 * Starts the same-network search with No265Manager, initing it if needed; the busy indicator
	 * shown here is hidden by the ACTION_SERVER_SCAN_FINISHED handler.
	 */
	private void startScanViewerOnSameNetwork() {
		
		// show progress
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		// new connect
		if (! No265Manager.getInstance().isInited()) {
			No265Manager.getInstance().init(getApplicationContext());
		}
			
		No265Manager.getInstance().startScanStarFrameOnSameNetwork();

	}
	
	private void popUpOptionApplySameNetDlg(ArrayList<String> ar) {
		AlertDialog.Builder alert = getAlertDialogBuildert();

		// create title
		LinearLayout layoutTitle = (LinearLayout) View.inflate(this,
				R.layout.popup_title, null);
		TextView tvTitle = (TextView) layoutTitle.findViewById(R.id.popup_title);
		if (null != tvTitle) {
			tvTitle.setText(getString(R.string.apply));
			tvTitle.setTextSize(46.0f / DUI_RATIO / mfDensity);
		}
		alert.setCustomTitle(layoutTitle);
		
		// create body		
		LinearLayout layoutBody = null;
		int nResultRadioId = -1;
		
		ArrayList<String> arTot = ar;
				
		mSingleChoiceAdapter = new SingleChoiceAdapter(
				getApplicationContext(), arTot);
		mSingleChoiceAdapter.setSelectedItem(nResultRadioId);

		layoutBody = (LinearLayout) View.inflate(this,
				R.layout.popup_body_list, null);
		ListView lvPopup = (ListView) layoutBody.findViewById(R.id.list);
		lvPopup.setDividerHeight(0);

		LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) lvPopup
				.getLayoutParams();
		lvPopup.setLayoutParams(itemParams);

		lvPopup.setAdapter(mSingleChoiceAdapter);
		lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}

				// The row position is passed to selectStarFrameServer as the server index.
				startApplyOnSameNetwork(position);
			}
		});
		
		alert.setView(layoutBody);

		alert.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mPopupOptDlg = alert.create();
		mPopupOptDlg.show();
		fitPopupHeight(mPopupOptDlg, arTot.size());
		
	}
	
	/**
	 * If the server cannot be selected or has no IP or port, scanning starts again instead of
	 * sending anything.
	 */
	private void startApplyOnSameNetwork(int position) {
		try {
			
			// select server
			boolean bSucceed = No265Manager.getInstance().selectStarFrameServer(position);
			if (! bSucceed) {
				startScanViewerOnSameNetwork();
				return;
			}

			String strServerIp = No265Manager.getInstance().mServerIp;
			String strServerPort = No265Manager.getInstance().mServerPort;
			if (YouFrameUtils.isEmpty(strServerIp) || YouFrameUtils.isEmpty(strServerPort)) {
				startScanViewerOnSameNetwork();
				return;
			}
			
			// connect to remote viewer
			// save current setting file
			saveDevSettingsFile();
			// update viewer apply data
			singleton.mWzdDeviceName = mParser.mDeviceName;
			// Same save and copy as the code-based path in onSfPopupUpOk, followed by a direct
			// connection to the chosen server's IP and port.
			singleton.mWzdRcid = mParser.mRcid;
			singleton.mWzdInstaToken = mParser.mInstaToken;
			singleton.mWzdInstaUserId = mParser.mInstaUserId;
			singleton.mWzdInstaUserName = mParser.mInstaUserName;
			singleton.mWzdSsidName = mParser.mSsidName;
			singleton.mWzdSsidType = mParser.mSsidType;
			singleton.mWzdSsidPass = mParser.mSsidPass;
			singleton.marWzdSsidData.clear();
			singleton.marWzdSsidData.addAll(mParser.marSsidData);
			// init value
			singleton.mWzdStarFrameSsid = null; 
			singleton.mWzdStarFrameIp = null;
			singleton.mWzdStarFramePort = null;
			singleton.mWzdApConnectFailed = false;
			singleton.mWzdSvrConnectFailed = false;
			// connect to viewer
			mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
			No265Manager.getInstance().startStarFrameConnection(strServerIp, strServerPort, true);
			
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
	}
	
	/**
	 * No extra buttons are handled on this screen.
	 */
	@Override
	protected void onExtraBtnClicked(int nCodeFlag) {
	}
}

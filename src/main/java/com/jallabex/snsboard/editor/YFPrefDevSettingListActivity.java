/*
 * Edits one device-settings XML file as a preference list, keeping every value in the
 * YFDevSettingsFileParser held by mParser: onLoadSettingFileThread fills it on a worker thread,
 * popups change its fields, and the parser's saveDevSettingsFile writes it back. Numeric option
 * ids tie the pieces together, so getOptionTitle, getOptionValue, fillOptionValueArray,
 * getDefaultValueIndex, onPopUpOk and onPopUpOkInput must agree on what a given id and list
 * position mean. Which rows exist depends on parser fields such as network type, viewer type and
 * multi-vision type, so refreshPreference posts selectTap to rebuild the screen through
 * createPreferenceHierarchy after those fields change. Applying or downloading scans wifi for
 * device SSIDs or searches the local network for servers, hands mParser to YouFrame30Manager, and
 * learns the outcome from broadcasts caught by Yf30DevSettingBroadcastReceiver. mbSettingChanged
 * marks unsaved edits, and doFinish asks to save while it or a fresh download is pending.
 */
package com.jallabex.snsboard.editor;

import android.net.Uri;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import com.jallabex.snsboard.controls.SFCheckPref;
import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.controls.SFTextValueResetPref;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.clouddownloader.CloudGroupManager;
import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import com.jallabex.youframe.googlesheet.StbsSheetManager;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import com.jallabex.snsboard.utils.YouFrameDefine;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.jallabex.snsboard.data.YFDevSettingManager;
import com.jallabex.youframe.clouddownloader.CustomerCodeManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
public class YFPrefDevSettingListActivity extends SFPreferenceActivity {
	/**
	 * The YF30 prefix and the length 12 are the same values isYf30Ssid tests with literals, so an
	 * SSID made of "YF30" followed by exactly eight more characters is treated as a device access
	 * point.
	 */
	public static final String NO265_AP_PREFIX = "YF30";
	public static final String NO265_AP_PREFIX_SOLUM = "YouFrame_";
	public static final int NO265_AP_LENGTH = 12;
	public static final int NO265_AP_LENGTH_SOLUM = 13;

	/**
	 * Message id for mMainViewHandler that closes the login web panel; it is sent when the login
	 * redirect carries no code and when the panel background is tapped.
	 */
	public static final int MSG_HIDE_TWEET_AUTH = 101;

	/**
	 * Option ids used as the int key in getOptionTitle, getOptionValue, fillOptionValueArray,
	 * getDefaultValueIndex, onPopUpOk and onPopUpOkInput. Those methods switch on the bare numbers
	 * rather than these names, so a value changed here must also change in every case label. Ids
	 * 20 and 35 to 40 are not assigned.
	 */
	public static final int OPT_HW_TYPE = 1;
	public static final int OPT_DSP_ORIENT = 2;
	public static final int OPT_DSP_BRIGHT = 3;
	public static final int OPT_DSP_OUTPUT = 4;
	public static final int OPT_NET_TYPE = 5;
	public static final int OPT_NET_IP_TYPE = 6;
	public static final int OPT_NET_SSID = 7;
	public static final int OPT_NET_PASS = 8;
	public static final int OPT_NET_STATIC_IP = 9;
	public static final int OPT_NET_GATEWAY = 10;
	public static final int OPT_NET_SUBNET_MASK = 11;
	public static final int OPT_NET_DNS1 = 12;
	public static final int OPT_NET_DNS2 = 13;
	public static final int OPT_LANGUAGE = 14;
	public static final int OPT_DATETIME_DATE = 15;
	public static final int OPT_DATETIME_TIME = 16;
	public static final int OPT_DATETIME_TIMEZONE = 17;
	public static final int OPT_SW_TYPE = 18;
	public static final int OPT_NET_PREFIX_LEN = 19;
	public static final int OPT_DEVICE_NAME = 21;
	public static final int OPT_DEVICE_PASS = 22;
	public static final int OPT_SCHED_REBOOT = 23;
	public static final int OPT_MV_TYPE = 24;
	public static final int OPT_MV_NAME = 25;
	public static final int OPT_USE_PF = 26;
	public static final int OPT_PF_RATIO = 27;
	public static final int OPT_PF_DP_TIME = 28;
	public static final int OPT_TRANSITION = 29;
	public static final int OPT_YOUTUBE_QUAL = 30;
	public static final int OPT_CLOUD_SERVICE = 31;
	public static final int OPT_CLOUD_CODE = 32;
	public static final int OPT_CLOUD_GROUP = 33;
	public static final int OPT_STORAGE_OPT = 34;
	public static final int OPT_RCID = 41;

	/**
	 * Sub-steps of the scheduled reboot flow: after id 23 picks the period, 92 opens the
	 * day-of-week list and 93 the day-of-month list; 91 only appears in getOptionTitle, sharing
	 * the reboot title.
	 */
	public static final int OPT_SCHED_REBOOT_D = 91;
	public static final int OPT_SCHED_REBOOT_W = 92;
	public static final int OPT_SCHED_REBOOT_M = 93;

	/**
	 * Card item the screen was opened for, taken from singleton in onCreate; saving works on
	 * mParser.mData and singleton.mCardItemData, not on this field.
	 */
	public SFCardItemData mDevSettingsData = null;
	/**
	 * The single model every row reads from through getOptionValue and every popup writes into; it
	 * is also passed to YouFrame30Manager in onPopUpOkApListDlg, so apply and download work on the
	 * same object the screen shows.
	 */
	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();

	/**
	 * Set by each edit handler and cleared by each save; doFinish prompts to save while it is
	 * true, and onSfPopupUpCancel clears it so a discarded exit can finish.
	 */
	private boolean mbSettingChanged = false;
	/**
	 * True when the activity was started with the dev_download extra; it changes what the plus
	 * button and extra buttons do and makes a fresh download count as unsaved. popupDataSave and
	 * onSfPopupUpCancel turn it off.
	 */
	private boolean mbDevSettingDownloadMode = false;
	/**
	 * Set only when a download reply arrives without an access-point or server failure flag;
	 * together with download mode it makes the plus button save instead of scan and makes exit
	 * prompt.
	 */
	private boolean mbDevSettingDownloaded = false;
	/**
	 * Receiver for scan results and device replies, registered in initBroadcastReceiver and
	 * removed in closeBroadcastReceiver; null while none is registered.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Absolute path of the XML file; stays null for a new setting until popupDataSave builds it
	 * from the title under FramePartners/YFDevSettings in the storage path.
	 */
	private String mSettingFilePath = null;
	/**
	 * Row fields are assigned in createPreferenceHierarchy only when their row is built, so a row
	 * hidden by the current network or viewer type keeps whatever object an earlier build left, or
	 * null if none was ever built.
	 */
	private SFTextValuePref mPrefDisplayOrient;    //screen orientation
	private SFTextValuePref mPrefNetworkType;      //network type
	private SFTextValuePref mPrefNetworkIpType;    //network ip type
	private SFTextValuePref mPrefNetworkSsid;      //network ssid
	private SFTextValuePref mPrefNetworkPassword;  //network password
	private SFTextValuePref mPrefNetworkStaticIp;  //network static ip
	private SFTextValuePref mPrefNetworkGateway;   //network gateway
	private SFTextValuePref mPrefNetworkSubnetMask; //network subnet mask
	private SFTextValuePref mPrefNetworkDns1;      //network dns 1
	private SFTextValuePref mPrefNetworkDns2;      //network dns 2
	private SFTextValuePref mPrefNetworkPrefixLen; //network prefix len
	private SFTextValuePref mPrefLanguage;         //language
	private SFTextValuePref mPrefDateTimeDate;     //date time - date
	private SFTextValuePref mPrefDateTimeTime;     //date time - time
	private SFTextValuePref mPrefDateTimeTimezone; //date time - time zone
	private SFTextValuePref mPrefCloudService;     //cloud setting
	private SFTextValuePref mPrefCloudCode;        //cloud setting
	private SFTextValuePref mPrefCloudGroup;       //cloud setting
	private SFTextValuePref mPrefRemoteCtrlId;     //remote controller id
	private SFTextValuePref mPrefDeviceName;       //device name
	private SFTextValuePref mPrefDevicePassword;   //device password
	private SFTextValuePref mPrefDeviceSchedReboot; //scheduled reboot period
	private SFTextValuePref mPrefStorageOpt;       //storage option
	/**
	 * Row for the viewer type (option 18); changing it can add or remove whole categories, so
	 * onPopUpOk rebuilds the list when the value changes.
	 */
	private SFTextValuePref mPrefSoftwareType;

	/**
	 * mPopupOptDlg is shared by the choice, reboot time, save, cloud group, apply summary and AP
	 * list popups, so opening one of them overwrites the reference to another; mPopupInputDlg is
	 * only the text-edit popup.
	 */
	private AlertDialog mPopupOptDlg = null;
	private AlertDialog mPopupInputDlg = null;
	private Button mButtonOk = null;

	/* enables the OK button only while the input is not empty */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// mButtonOk stays null until popUpTextEditDlg or popupDataSave assigns it, and after
			// that it refers to the positive button of the last popup that set it.
			if (mButtonOk != null)
				mButtonOk.setEnabled(s.toString().length() > 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	/**
	 * Working copy of the packed reboot value while the period, day and time popups run in turn;
	 * only the time popup's OK copies it into mParser.mnSchedReboot. Example: weekly on Monday at
	 * 04:00 is 2*1000000 + 2*10000 + 4*100 + 0 = 2020400.
	 */
	private int mnSchedRebootOptTmp = 0;
	/**
	 * File-name field of the save popup; the file-name watcher reads and rewrites it, so
	 * popupDataSave assigns it before attaching that watcher.
	 */
	private EditText metFileNameValue = null;

	/* removes characters that are not allowed in a file name */
	private TextWatcher mFileNameTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (mButtonOk != null)
				mButtonOk.setEnabled(s.toString().length() > 0);

			// The pattern accepts an empty name, or a name whose first character is not a dot and
			// which contains none of \ / : * ? " < > |. Leading dots are removed before the
			// illegal characters, so ".a/b" becomes "a/b" and then "ab".
			if (!s.toString().matches("^([^.\\\\/:*?\"<>|][^\\\\/:*?\"<>|]*)?")) {
				String strValid = s.toString().replaceFirst("^\\.+", "").replaceAll("[\\\\/:*?\"<>|]", "");
				// setText fires this watcher again with the cleaned text, and the rewriting
				// repeats until the text passes the pattern; for example "/.a" first becomes ".a",
				// which still fails, and then "a".
				metFileNameValue.setText(strValid);
				// setText puts the cursor at the start, so it is moved back to the end before the
				// user keeps typing.
				metFileNameValue.setSelection(metFileNameValue.getText().length());
				Toast.makeText(getApplicationContext(), getString(R.string.filename_save_fail_msg), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	/**
	 * Fetched lazily from CloudGroupManager.getInstance in startCloudContentGroupInfoThread and
	 * initialised there on first use; the group popups read their lists from it afterwards.
	 */
	private CloudGroupManager mCloudGroupManager = null;
	/**
	 * Entry chooser opened from the group popup; kept apart from mPopupOptDlg because the group
	 * popup is reopened while this one is still showing.
	 */
	private AlertDialog mPopupOptSubDlg = null;
	/**
	 * Draft of the chosen cloud groups, one string per group index;
	 * startCloudContentGroupInfoThread copies mParser.marCloudGroup into it, and only the group
	 * popup's OK copies it back.
	 */
	public ArrayList<String> marCloudGroupTmp = new ArrayList<>();

	/**
	 * Obtained once from the system service in initWifiManager and reused for every scan.
	 */
	private WifiManager mWifiManager = null;
	/**
	 * Set when this screen starts a scan, so only the first scan-results broadcast after that
	 * opens the AP list; results from scans started at other times are ignored.
	 */
	private boolean mbNo265ScanRunning = false;
	/**
	 * Last raw scan results read in __fillWifiApList; only the filtered SSIDs in marSsid are used
	 * afterwards.
	 */
	private List<ScanResult> mScanResults = null;
	/**
	 * Deduplicated lists behind the AP list popup: marSsid holds device SSIDs from the wifi scan,
	 * marServer the server names from YouFrame30Manager's search; the position picked in the popup
	 * is the index into one of them.
	 */
	private ArrayList<String> marSsid = new ArrayList<>();
	private ArrayList<String> marServer = new ArrayList<>();

	/**
	 * Login panel views, looked up again from the layout on each openInstagramLogin call.
	 */
	private FrameLayout mfloWebView = null;
	private WebView mWebView = null;
	private EditText mEditTextPin = null;

	/**
	 * Created on the main thread as a field, so its messages are handled there; onCreate gives it
	 * to InstagramManager.init and initWebViewClient sets it as the notify handler before the
	 * token exchange.
	 */
	private Handler mMainViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE_TWEET_AUTH) {
				closeInstagramLogin();
			}
			else if (msg.what == InstagramManager.IGMN_LOGIN_FINISHED) {
				//instagram login finished
				closeInstagramLogin();
				// The login result is copied from InstagramManager into the parser so it is saved
				// with the other settings and counts as an unsaved change.
				mParser.mInstaToken = InstagramManager.getInstance().getAccessToken();
				mParser.mInstaUserId = InstagramManager.getInstance().getLoginId();
				mParser.mInstaUserName = InstagramManager.getInstance().getLoginUserName();
				mbSettingChanged = true;

				// The user name is shown only when token, id and name are all non-empty, the same
				// rule createPreferenceHierarchy uses when it builds the row; otherwise the row is
				// cleared.
				String strUserName = !YouFrameUtils.isEmpty(mParser.mInstaToken)
						&& !YouFrameUtils.isEmpty(mParser.mInstaUserId)
						&& !YouFrameUtils.isEmpty(mParser.mInstaUserName)
						? mParser.mInstaUserName : "";
				// The SNS row exists only once createPreferenceHierarchy has run for a viewer type
				// 0, 1 or 2.
				if (mPrefSNSService != null)
					mPrefSNSService.applyNewData(strUserName);
			}
		}
	};

	/**
	 * Reads the launch extras, sets the title and registers the receiver; the file itself is
	 * parsed later, when the base class calls initPrefList.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so the value is already in place during the base class's
		// own creation steps.
		mnPageType = 5889;
        super.onCreate(savedInstanceState);

        if(InstagramManager.getInstance().isInited() == false) {
			InstagramManager.getInstance().init(getApplicationContext(), mMainViewHandler);
		}

		// The card comes from the shared singleton, while the file to open comes from the filename
		// extra.
		mDevSettingsData = singleton.mCardItemData;
		mbDevSettingDownloadMode = getIntent().getBooleanExtra("dev_download", false);

		// The extra is a title without extension; "shop1" gives
		// <storage>/FramePartners/YFDevSettings/shop1.xml. An empty or missing extra leaves
		// mSettingFilePath null, so nothing is parsed and the parser's defaults are shown.
		String strFilePath = getIntent().getStringExtra("filename");
		if(YouFrameUtils.isEmpty(strFilePath) == false) {
			mSettingFilePath = singleton.getStoragePath() + "/FramePartners/YFDevSettings/"+strFilePath+".xml";
		}

		// Only a null extra falls back to the new-setting title; an empty string is shown as an
		// empty title.
		String strTitle = strFilePath;
		if(strTitle == null)
			strTitle = getString(R.string.new_dev_setting);

		if (mtvTitle != null)
			mtvTitle.setText(strTitle);

		// Registered before any scan can start, because scan results and every device reply arrive
		// only as broadcasts to this receiver.
		initBroadcastReceiver();

		// Download mode has no file to edit, so it begins at once with the wifi scan that leads to
		// the device list.
		if(mbDevSettingDownloadMode) {
			getWifiApList();
		}
    }
	
	@Override
	protected void onDestroy() {
		// Releases the device connection if an apply or download left YouFrame30Manager running,
		// then unregisters the receiver before the base class tears down the screen.
		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		closeBroadcastReceiver();
		super.onDestroy();
	}

	private void initBroadcastReceiver() {
		// Any receiver still registered is removed first, so a second call never leaves two
		// receivers delivering the same broadcast.
		closeBroadcastReceiver();
        mBroadcastReceiver = new Yf30DevSettingBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// These action strings equal the constants declared in Yf30DevSettingBroadcastReceiver,
		// which is what onReceive compares against.
		iFilter.addAction("snsboard.yf30devview.SERVER_SCAN_FINISHED");
		iFilter.addAction("snsboard.yf30devview.RECEIVE_APPLY_SUCCEED");
		iFilter.addAction("snsboard.yf30devview.RECEIVE_CONNECT_FAILED");
		iFilter.addAction("snsboard.yf30devview.RECEIVE_DOWNLOAD_REPLY");
        getBaseContext().registerReceiver(mBroadcastReceiver, iFilter);
	}

	private void closeBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
        	unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
        }
    }

	/**
	 * Runs when the device reports that it took the settings: hides the busy overlay, releases the
	 * connection and shows the success message in popup 17.
	 */
	private void onViewerApplySucceed() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		showPopUpDlg(17, getString(R.string.msg_apply_succeed));
	}

	/**
	 * Failure flags on singleton say which step failed; the access-point flag is tested before the
	 * server flag, and each is cleared when it is reported so the next attempt starts clean. With
	 * neither set a general retry message is shown.
	 */
	private void onViewerConnectFailed() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		if(singleton.mWzdApConnectFailed) {
			singleton.mWzdApConnectFailed = false;
			showPopUpDlg(17, getString(R.string.msg_fail_ap_connect));
		}
		else if(singleton.mWzdSvrConnectFailed) {
			singleton.mWzdSvrConnectFailed = false;
			showPopUpDlg(17, getString(R.string.msg_disable_mobile_data));
		}
		else {
			showPopUpDlg(17, getString(R.string.msg_fail_set_info_try_again));
		}
	}

	/**
	 * Same failure handling as onViewerConnectFailed; on success it reads the reply from mParser,
	 * the object onPopUpOkApListDlg handed to YouFrame30Manager, rather than from the broadcast.
	 */
	private void onDevInfoDownloadReply() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		if(singleton.mWzdApConnectFailed) {
			singleton.mWzdApConnectFailed = false;
			showPopUpDlg(17, getString(R.string.msg_fail_ap_connect));
		}
		else if(singleton.mWzdSvrConnectFailed) {
			singleton.mWzdSvrConnectFailed = false;
			showPopUpDlg(17, getString(R.string.msg_disable_mobile_data));
		}
		else {
			//if receive reply successfully
			mbDevSettingDownloaded = true;

			if (mParser.mbEmptyDeviceInfo) {
				showPopUpDlg(17, getString(R.string.msg_no_saved_info_in_dev));
			} else {
				// The downloaded title, when there is one, replaces the screen title; an empty
				// title leaves the old one.
				String strTitle = mParser.mData == null ? "" : mParser.mData.title;
				if (mtvTitle != null && !YouFrameUtils.isEmpty(strTitle))
					mtvTitle.setText(strTitle);

				refreshPreference();
				// bFirstSave is true so the name is checked against existing titles, since the
				// downloaded settings have no file of their own yet.
				popupDataSave(false, true, false);
			}
		}
	}

	/* save dev settings file */
	private void saveDevSettingsFile() {
		String contentsVersion = null;
		if (mParser.mData != null) {
			contentsVersion = mParser.mData.contents_version;
		}

        // The version is bumped on every save through this method; when mParser.mData is null the
        // new version is computed but not stored anywhere.
        contentsVersion = YouFrameUtils.getNewVersion(contentsVersion);
		if (mParser.mData != null) {
			mParser.mData.contents_version = contentsVersion;
		}

		// Writes to mSettingFilePath; onSfPopupUpOk only calls this path when mData already has a
		// title, otherwise it asks for a name through popupDataSave.
		mParser.saveDevSettingsFile(mSettingFilePath);
		singleton.mbCardItemDataChanged = true;

		//reset change flag
		mbSettingChanged = false;
	}

	/**
	 * Adds a third floating button, index 2, beside the save (0) and apply (1) buttons handled in
	 * onExtraBtnClicked, plus a text label; both start the store-code prompt.
	 */
	@Override
	protected void initViewUI() {
		super.initViewUI();

		// Sizes are design units divided by DUI_RATIO. btnScreenGap is two button heights, so with
		// DUI_RATIO 1 it is 372, the button's bottom margin is 247 + 372 = 619 and the label's is
		// 312 + 372 = 684.
		int btnScreenWH			= Math.round(186.0f / DUI_RATIO);
		int btnScreenRight		= Math.round(45.0f / DUI_RATIO);
		int btnScreenBottom		= Math.round(247.0f / DUI_RATIO);
		int btnScreenGap		= btnScreenWH + btnScreenWH;
		int btnTextW			= Math.round(146.0f / DUI_RATIO);
		int btnTextH			= Math.round(81.0f / DUI_RATIO);
		int btnTextRight		= Math.round(294.0f / DUI_RATIO);
		int btnTextBottom		= Math.round(312.0f / DUI_RATIO) + btnScreenGap;

		//store code button
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(btnScreenWH, btnScreenWH);
		lps.bottomMargin	= btnScreenBottom + btnScreenGap;
		lps.rightMargin		= btnScreenRight;
		lps.gravity			= Gravity.BOTTOM | Gravity.RIGHT;
		mbtnExtra[2] = new Button(this);
		mfloExtraBtns.addView(mbtnExtra[2], lps);
		mbtnExtra[2].setBackgroundResource(getExtraBtnImgId(2, false));
		// Shows the pressed image on down and the normal one on up, and runs the action on up;
		// returning false does not consume the event.
		mbtnExtra[2].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int nAction = event.getAction();
				if (nAction == MotionEvent.ACTION_DOWN)
					mbtnExtra[2].setBackgroundResource(getExtraBtnImgId(2, true));
				else if (nAction == MotionEvent.ACTION_UP)
					mbtnExtra[2].setBackgroundResource(getExtraBtnImgId(2, false));

				if (nAction == MotionEvent.ACTION_UP)
					onExtraBtnClicked(2);
				return false;
			}
		});

		lps = new FrameLayout.LayoutParams(btnTextW, btnTextH);
		lps.bottomMargin	= btnTextBottom;
		lps.rightMargin		= btnTextRight;
		lps.gravity			= Gravity.BOTTOM | Gravity.RIGHT;
		mfloExtra[2] = new FrameLayout(this);
		mfloExtraBtns.addView(mfloExtra[2], lps);
		mfloExtra[2].setBackgroundResource(R.drawable.sfbtn_floating_text_empty);
		mfloExtra[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExtraBtnClicked(2);
			}
		});

		// The label text is drawn into a bitmap by setTextBitmap instead of being set on a
		// TextView.
		ImageView imgvwTextBox = new ImageView(this);
		lps = new FrameLayout.LayoutParams(btnTextW, btnTextH);
		mfloExtra[2].addView(imgvwTextBox, lps);
		setTextBitmap(imgvwTextBox, btnTextW, btnTextH, getString(R.string.store_code), 0xFF7F7F7F, 38.0f, 0, Gravity.CENTER, true);
	}

	/**
	 * The store-code button and its label are visible only for hardware type 12. It touches views,
	 * so onLoadSettingFileThread posts it to mHandler; onPopUpOk and onHwChanged call it directly
	 * on the main thread.
	 */
	private void showHideStarbucksIpParsingButton() {
		boolean bShow = false;
		if(mParser.mnHwType == 12) {
			bShow = true;
		}

		// The length and null checks keep the index 2 access from failing when the arrays have
		// fewer than three slots or the views were not created.
		if (mfloExtra != null && mfloExtra.length >= 3 && mfloExtra[2] != null)
			mfloExtra[2].setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);

		if (mbtnExtra != null && mbtnExtra.length >= 3 && mbtnExtra[2] != null)
			mbtnExtra[2].setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Loading is first posted to mHandler and then moved to a new thread, so the base class
	 * finishes the current step before parsing starts and file reading stays off the main thread.
	 */
	@Override
    protected void initPrefList() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onInitPrefList();
			}
		});
	}

	private void onInitPrefList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				onLoadSettingFileThread();
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. When there is no path or no file the parser keeps its defaults,
	 * which is how a new setting starts.
	 */
	private void onLoadSettingFileThread() {
		if(YouFrameUtils.isEmpty(mSettingFilePath) == false) {
			if(YouFrameUtils.FileExists(mSettingFilePath) == true) {
				mParser.parse(mSettingFilePath);
			}
		}

		// The button visibility depends on the parsed hardware type, so it is queued only after
		// parse returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showHideStarbucksIpParsingButton();
			}
		});
		// refreshPreference only reads the list position here and posts the rebuild, so it can be
		// called from this worker thread.
		refreshPreference();
	}

	/**
	 * Remembers the first visible row and its pixel offset, rebuilds through selectTap, and 100 ms
	 * later scrolls back. Example: row 5 with its top at -30 px is restored by setSelection(5) and
	 * then smoothScrollBy(30, 0). Nothing is restored when row 0 was first.
	 */
	private void refreshPreference() {
		final ListView listView = getListView();
		final int firstVisibleItem = listView == null ? 0 : listView.getFirstVisiblePosition();
		View v = listView == null ? null : listView.getChildAt(0);
		final int firstVisibleItemTop = (v == null) ? 0 : v.getTop();

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				selectTap();

				if(listView != null && firstVisibleItem > 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.setSelection(firstVisibleItem);
							listView.smoothScrollBy(-firstVisibleItemTop, 0);
						}
					}, 100);
				}
			}
		});
	}

	/**
	 * strLink is the four-character store code accepted in onSfPopupUpOk; the busy overlay is
	 * hidden after the lookup method returns.
	 */
	private void startStbsIpCheckThread(final String strLink) {
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

		new Thread(new Runnable() {
			@Override
			public void run() {
				onStbsIpCheckThread(strLink);
				mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			}
		}).start();
	}
	
	//-----------------------------------------------------------------------------------------------------
	//! IP-TBL チェック（スレッド版）
	//-----------------------------------------------------------------------------------------------------
	private void onStbsIpCheckThread(String snsType) {
		
		// Blocks this worker thread while the table lookup for the code runs; getIpTableItemLast
		// then returns the row it kept, or null.
		StbsSheetManager.getInstance().onStbsIpTableCheckThread(snsType);

		final GoogleSheetListItem li = StbsSheetManager.getInstance().getIpTableItemLast();
		if (li == null) {
			// 該当なし → ポップアップ表示
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YFPrefDevSettingListActivity.this.showPopUpDlg(24);	
				}
			});
			return;
		}

		// The network mode before the overwrite decides the screen update below: if wifi with
		// static IP (2 and 1) was already chosen, the same rows exist and only their text changes;
		// otherwise new rows are needed and the whole list is rebuilt.
		boolean bManual = false;
		if((mParser.mnNetType == 2) && (mParser.mnNetIpType == 1)) {
			bManual = true;
		}

		// IP-TBL の値を設定に反映
		mParser.mDeviceName = "CND " + li.value[1];
		mParser.mnNetType = 2;
		mParser.mnNetIpType = 1;
		mParser.mNetSsid = "ap_partner";
		// The default SSID and password are fixed values, the password ending in the store code;
		// non-empty columns 8 and 9 replace them.
		mParser.mNetPass = "wifipass" + snsType;
		mParser.mNetStaticIp = li.value[4];
		mParser.mNetGateway = li.value[3];
		mParser.mNetSubnetMask = li.value[5];
		mParser.mNetDns1 = li.value[6];
		mParser.mNetDns2 = li.value[7];
		mParser.mNetPrefixLen = "8"; // Prefix固定
		if(!YouFrameUtils.isEmpty(li.value[8])) {
			mParser.mNetSsid = li.value[8]; // WiFi-SSID
		}
		if(!YouFrameUtils.isEmpty(li.value[9])) {
			mParser.mNetPass = li.value[9]; // WiFi-PASS
		}
		mParser.mShopTel = li.value[10]; // ShopTel
		mParser.mShopPostal = li.value[11]; // ShopPostal
		mParser.mShopAddress = li.value[12]; // ShopAddress
		mParser.mShopRegion = li.value[13]; // ShopRegion
		
		// The row values change only in mParser; nothing is written to the file until the user
		// saves.
		mbSettingChanged = true;
		
		//---------------------------------------------------
		// 変更前の Network 設定に応じて表示の更新方法を切替
		//---------------------------------------------------
		if(bManual) {
			// Posted because this method runs on the worker thread and the rows are views.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YFPrefDevSettingListActivity.this.mPrefNetworkType.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(5));
					YFPrefDevSettingListActivity.this.mPrefNetworkIpType.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(6));
					YFPrefDevSettingListActivity.this.mPrefNetworkSsid.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(7));
					YFPrefDevSettingListActivity.this.mPrefNetworkPassword.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(8));
					YFPrefDevSettingListActivity.this.mPrefNetworkStaticIp.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(9));
					YFPrefDevSettingListActivity.this.mPrefNetworkGateway.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(10));
					YFPrefDevSettingListActivity.this.mPrefNetworkSubnetMask.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(11));
					YFPrefDevSettingListActivity.this.mPrefNetworkPrefixLen.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(19));
					YFPrefDevSettingListActivity.this.mPrefNetworkDns1.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(12));
					YFPrefDevSettingListActivity.this.mPrefNetworkDns2.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(13));

					// The device name row is built for viewer types 0, 1 and 2 only, so other
					// types have no row to update.
					if(mParser.mnViewerType == 0) {
						YFPrefDevSettingListActivity.this.mPrefDeviceName.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(21));
					} else if(mParser.mnViewerType == 1) { 
						YFPrefDevSettingListActivity.this.mPrefDeviceName.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(21));
					} else if(mParser.mnViewerType == 2) {
						YFPrefDevSettingListActivity.this.mPrefDeviceName.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(21));
					}
				}
			});
		} else {
			refreshPreference();
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	//! Hardware Certification check
	//-----------------------------------------------------------------------------------------------------
	private void startHwCertification() {
		// Shows the busy overlay and runs the version check on a new thread; if the check throws,
		// the overlay is hidden and the wifi scan starts anyway, so a failing check does not stop
		// the apply.
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					onHwCertificationThread();
				} catch(Exception e) {
					DebugLog.elog(e.toString());
					mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
					
					// 更新に失敗 ＝ スルー
					__getWifiApList();
				}
			}
		});
		t.start();
	}
	//-----------------------------------------------------------------------------------------------------
	//! Hardware Certification 無効確定しているかチェック（スレッド）
	//-----------------------------------------------------------------------------------------------------
	private void onHwCertificationThread() throws Exception {
		// Runs on the worker thread and compares a required version read from the sheet with the
		// installed app's versionName.
		Context context = getApplicationContext();

		// 前回の判定結果
		boolean bSeBlocked_A = YouFrameUtils.getSharedPreferencesBooleanValue(context, "SnsBoard", "SeBlocked", false);

		// The stored result is the starting point, so when the sheet row or a version string is
		// missing or has no dot, the last saved decision stays in force.
		StbsSheetManager.getInstance().onSeVersionCheckThread();
		
		GoogleSheetListItem li = StbsSheetManager.getInstance().getSeVersionItemLast();

		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		// Column 1 of the last sheet row holds the required version; a null row gives null, which
		// skips the comparison.
		String strVer = (li == null) ? null : li.value[1];
		if(!YouFrameUtils.isEmpty(strVer)) {
			String curVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if(!YouFrameUtils.isEmpty(curVerName)) {
				//---------------------------------------
				// 需要な Ver の分離
				int p = strVer.lastIndexOf(".");
				// Each version is split at its last dot into a float head and an integer tail.
				// Example: required 2.3.10 against installed 2.3.9 gives equal heads 2.3 and 10 >
				// 9, so blocked; required 2.3.9 against installed 2.3.10 is not blocked.
				if(p != -1) {
					float ofsvf = YouFrameUtils.getSafeFloat(strVer.substring(0,p)); // 数値化
					int ofsv = YouFrameUtils.getSafeInteger(strVer.substring(p+1)); // 数値化
					
					//---------------------------------------
					// 端末 Ver の分離
					int p2 = curVerName.lastIndexOf(".");
					if(p2 != -1) {
						float beforevf = YouFrameUtils.getSafeFloat(curVerName.substring(0,p2)); // 数値化
						int beforev = YouFrameUtils.getSafeInteger(curVerName.substring(p2+1)); // 数値化
						
						// 無効化判定：需要の版が端末の版より上位なら無効
						boolean bSeBlocked_B = false;
						if(ofsvf > beforevf || (ofsvf == beforevf && ofsv > beforev)) {
							bSeBlocked_B = true;
						}
						
						// 無効化判定の保存
						YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "SeBlocked", bSeBlocked_B);
						bSeBlocked_A = bSeBlocked_B;
					}
				}
			}
		}

		//---------------------------------------
		// APPLY, BLOCK
		//---------------------------------------
		if(bSeBlocked_A == true) { 
			// A blocked app shows popup 27 on the main thread; otherwise the wifi scan starts
			// straight from this worker thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YFPrefDevSettingListActivity.this.showPopUpDlg(27);
				}
			});
		} else {
			__getWifiApList();
		}
	}

	/**
	 * Called on the main thread through refreshPreference; swaps in a newly built screen and then
	 * frees the views of the rows it replaced.
	 */
	@Override
	protected void selectTap() {

		// 旧参照を保持してから画面を再構築し、旧ビューを解放する
		SFPrefCategory mPrefCatHardware = this.mPrefCatHardware;
		// These locals shadow the fields of the same names and keep the pre-rebuild rows, because
		// createPreferenceHierarchy overwrites the fields.
		SFPrefCategory mPrefCatDisplay = this.mPrefCatDisplay;
		SFPrefCategory mPrefCatNetwork = this.mPrefCatNetwork;
		SFPrefCategory mPrefCatLang = this.mPrefCatLang;
		SFPrefCategory mPrefCatDateTime = this.mPrefCatDateTime;
		SFPrefCategory mPrefCatSoftware = this.mPrefCatSoftware;
		SFPrefCategory mPrefCatDeviceSettings = this.mPrefCatDeviceSettings;
		SFPrefCategory mPrefCatContentsSettings = this.mPrefCatContentsSettings;
		SFPrefCategory mPrefCatCloudSettings = this.mPrefCatCloudSettings;
		
		SFTextValuePref mPrefHardwareType = this.mPrefHardwareType;
		SFTextValuePref mPrefDisplayOrient = this.mPrefDisplayOrient;
		SFTextValuePref mPrefNetworkType = this.mPrefNetworkType;
		SFTextValuePref mPrefNetworkIpType = this.mPrefNetworkIpType;
		SFTextValuePref mPrefNetworkSsid = this.mPrefNetworkSsid;
		SFTextValuePref mPrefNetworkPassword = this.mPrefNetworkPassword;
		SFTextValuePref mPrefNetworkStaticIp = this.mPrefNetworkStaticIp;
		SFTextValuePref mPrefNetworkGateway = this.mPrefNetworkGateway;
		SFTextValuePref mPrefNetworkSubnetMask = this.mPrefNetworkSubnetMask;
		SFTextValuePref mPrefNetworkPrefixLen = this.mPrefNetworkPrefixLen;
		SFTextValuePref mPrefNetworkDns1 = this.mPrefNetworkDns1;
		SFTextValuePref mPrefNetworkDns2 = this.mPrefNetworkDns2;
		SFTextValuePref mPrefLanguage = this.mPrefLanguage;
		SFTextValuePref mPrefDateTimeDate = this.mPrefDateTimeDate;
		SFTextValuePref mPrefDateTimeTime = this.mPrefDateTimeTime;
		SFTextValuePref mPrefDateTimeTimezone = this.mPrefDateTimeTimezone;
		SFTextValuePref mPrefSoftwareType = this.mPrefSoftwareType;
		SFTextValuePref mPrefDeviceName = this.mPrefDeviceName;
		SFTextValuePref mPrefDevicePassword = this.mPrefDevicePassword;
		SFTextValuePref mPrefDeviceSchedReboot = this.mPrefDeviceSchedReboot;
		SFTextValuePref mPrefStorageOpt = this.mPrefStorageOpt;
		SFTextValuePref mPrefContentsMvType = this.mPrefContentsMvType;
		SFTextValuePref mPrefContentsMvName = this.mPrefContentsMvName;
		SFCheckPref mPrefContentsPhotoFrame = this.mPrefContentsPhotoFrame;
		SFTextValuePref mPrefContentsPFRatio = this.mPrefContentsPFRatio;
		SFTextValuePref mPrefContentsPFDisplayTime = this.mPrefContentsPFDisplayTime;
		SFTextValuePref mPrefContentsTransition = this.mPrefContentsTransition;
		SFTextValuePref mPrefContentsYouTube = this.mPrefContentsYouTube;
		SFTextValuePref mPrefCloudService = this.mPrefCloudService;
		SFTextValuePref mPrefCloudCode = this.mPrefCloudCode;
		SFTextValuePref mPrefCloudGroup = this.mPrefCloudGroup;
		SFTextValuePref mPrefRemoteCtrlId = this.mPrefRemoteCtrlId;
		SFTextValueResetPref mPrefSNSService = this.mPrefSNSService;
		SFTextValuePref mPrefLastDumy = this.mPrefLastDumy;

		//---------------------- 新規確保 ＆ 旧参照削除 ----------------------//
		setPreferenceScreen(createPreferenceHierarchy());
		checkClickListener();
		
		//---------------------------------------------------
		// 旧参照の破棄
		//---------------------------------------------------
		if(mPrefCatHardware != null) {
			// Rows the new screen leaves out still hold their old object in the field, so they
			// appear in this list as well and are recycled here.
			YouFrameUtils.recursiveRecycle(mPrefCatHardware.getPreferenceFrameLayout());	
		}
		if(mPrefCatDisplay != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDisplay.getPreferenceFrameLayout());	
		}
		if(mPrefCatNetwork != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatNetwork.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatLang != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatLang.getPreferenceFrameLayout());	
		}
		if(mPrefCatDateTime != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDateTime.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatSoftware != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatSoftware.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatDeviceSettings != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDeviceSettings.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatContentsSettings != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatContentsSettings.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatCloudSettings != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatCloudSettings.getPreferenceFrameLayout());	
		}
		
		if(mPrefHardwareType != null) {
			YouFrameUtils.recursiveRecycle(mPrefHardwareType.getPreferenceFrameLayout());	
		}
		if(mPrefDisplayOrient != null) {
			YouFrameUtils.recursiveRecycle(mPrefDisplayOrient.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkType != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkType.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkIpType != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkIpType.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkSsid != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkSsid.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkPassword != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkPassword.getPreferenceFrameLayout());	
		}
		
		if(mPrefNetworkStaticIp != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkStaticIp.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkGateway != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkGateway.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkSubnetMask != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkSubnetMask.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkPrefixLen != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkPrefixLen.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkDns1 != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkDns1.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkDns2 != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkDns2.getPreferenceFrameLayout());	
		}
		
		if(mPrefLanguage != null) {
			YouFrameUtils.recursiveRecycle(mPrefLanguage.getPreferenceFrameLayout());	
		}
		if(mPrefDateTimeDate != null) {
			YouFrameUtils.recursiveRecycle(mPrefDateTimeDate.getPreferenceFrameLayout());	
		}
		if(mPrefDateTimeTime != null) {
			YouFrameUtils.recursiveRecycle(mPrefDateTimeTime.getPreferenceFrameLayout());	
		}
		if(mPrefDateTimeTimezone != null) {
			YouFrameUtils.recursiveRecycle(mPrefDateTimeTimezone.getPreferenceFrameLayout());	
		}
		
		if(mPrefSoftwareType != null) {
			YouFrameUtils.recursiveRecycle(mPrefSoftwareType.getPreferenceFrameLayout());	
		}
		
		if(mPrefDeviceName != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceName.getPreferenceFrameLayout());	
		}
		if(mPrefDevicePassword != null) {
			YouFrameUtils.recursiveRecycle(mPrefDevicePassword.getPreferenceFrameLayout());	
		}
		if(mPrefDeviceSchedReboot != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceSchedReboot.getPreferenceFrameLayout());	
		}
		if(mPrefStorageOpt != null) {
			YouFrameUtils.recursiveRecycle(mPrefStorageOpt.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsMvType != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsMvType.getPreferenceFrameLayout());	
		}
		if(mPrefContentsMvName != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsMvName.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsPhotoFrame != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsPhotoFrame.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsPFRatio != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsPFRatio.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsPFDisplayTime != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsPFDisplayTime.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsTransition != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsTransition.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsYouTube != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsYouTube.getPreferenceFrameLayout());	
		}
		
		if(mPrefCloudService != null) {
			YouFrameUtils.recursiveRecycle(mPrefCloudService.getPreferenceFrameLayout());	
		}
		
		if(mPrefCloudCode != null) {
			YouFrameUtils.recursiveRecycle(mPrefCloudCode.getPreferenceFrameLayout());	
		}
		if(mPrefCloudGroup != null) {
			YouFrameUtils.recursiveRecycle(mPrefCloudGroup.getPreferenceFrameLayout());	
		}
		if(mPrefRemoteCtrlId != null) {
			YouFrameUtils.recursiveRecycle(mPrefRemoteCtrlId.getPreferenceFrameLayout());	
		}
		if(mPrefSNSService != null) {
			YouFrameUtils.recursiveRecycle(mPrefSNSService.getPreferenceFrameLayout());	
		}
		if(mPrefLastDumy != null) {
			YouFrameUtils.recursiveRecycle(mPrefLastDumy.getPreferenceFrameLayout());	
		}
	}



	/**
	 * Category and row fields are filled in createPreferenceHierarchy; uninitPreference recycles
	 * their views and sets them to null.
	 */
	private SFPrefCategory mPrefCatHardware;
    
	private SFTextValuePref mPrefHardwareType;     //type
	/**
	 * Check row for the photo frame option; its state is toggled in onPreferenceItemClick rather
	 * than through a popup.
	 */
	private SFCheckPref mPrefContentsPhotoFrame;
	
	// dummy item
	private SFTextValuePref mPrefLastDumy;

	@Override
	protected void uninitPreference() {
        // Unlike selectTap, every field is set to null after its frame is recycled, so no
        // reference to the old views remains.
        if (mPrefCatHardware != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatHardware.getPreferenceFrameLayout());
            mPrefCatHardware = null;
        }
        if (mPrefCatDisplay != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatDisplay.getPreferenceFrameLayout());
            mPrefCatDisplay = null;
        }
        if (mPrefCatNetwork != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatNetwork.getPreferenceFrameLayout());
            mPrefCatNetwork = null;
        }
        if (mPrefCatLang != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatLang.getPreferenceFrameLayout());
            mPrefCatLang = null;
        }
        if (mPrefCatDateTime != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatDateTime.getPreferenceFrameLayout());
        	mPrefCatDateTime = null;
        }
        if (mPrefCatSoftware != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatSoftware.getPreferenceFrameLayout());
        	mPrefCatSoftware = null;
        }
        if (mPrefCatDeviceSettings != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatDeviceSettings.getPreferenceFrameLayout());
        	mPrefCatDeviceSettings = null;
        }
        if (mPrefCatContentsSettings != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatContentsSettings.getPreferenceFrameLayout());
        	mPrefCatContentsSettings = null;
        }
        if (mPrefCatCloudSettings != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatCloudSettings.getPreferenceFrameLayout());
        	mPrefCatCloudSettings = null;
        }
        
        if (mPrefHardwareType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefHardwareType.getPreferenceFrameLayout());
        	mPrefHardwareType = null;
        }
        if (mPrefDisplayOrient != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDisplayOrient.getPreferenceFrameLayout());
        	mPrefDisplayOrient = null;
        }
        if (mPrefNetworkType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkType.getPreferenceFrameLayout());
        	mPrefNetworkType = null;
        }
        if (mPrefNetworkIpType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkIpType.getPreferenceFrameLayout());
        	mPrefNetworkIpType = null;
        }
        if (mPrefNetworkSsid != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkSsid.getPreferenceFrameLayout());
        	mPrefNetworkSsid = null;
        }
        if (mPrefNetworkPassword != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkPassword.getPreferenceFrameLayout());
        	mPrefNetworkPassword = null;
        }
        if (mPrefNetworkStaticIp != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkStaticIp.getPreferenceFrameLayout());
        	mPrefNetworkStaticIp = null;
        }
        if (mPrefNetworkGateway != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkGateway.getPreferenceFrameLayout());
        	mPrefNetworkGateway = null;
        }
        if (mPrefNetworkSubnetMask != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkSubnetMask.getPreferenceFrameLayout());
        	mPrefNetworkSubnetMask = null;
        }
        if (mPrefNetworkPrefixLen != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkPrefixLen.getPreferenceFrameLayout());
        	mPrefNetworkPrefixLen = null;
        }
        if (mPrefNetworkDns1 != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkDns1.getPreferenceFrameLayout());
        	mPrefNetworkDns1 = null;
        }
        if (mPrefNetworkDns2 != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkDns2.getPreferenceFrameLayout());
        	mPrefNetworkDns2 = null;
        }
        if (mPrefLanguage != null) {
        	YouFrameUtils.recursiveRecycle(mPrefLanguage.getPreferenceFrameLayout());
        	mPrefLanguage = null;
        }
        if (mPrefDateTimeDate != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDateTimeDate.getPreferenceFrameLayout());
        	mPrefDateTimeDate = null;
        }
        if (mPrefDateTimeTime != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDateTimeTime.getPreferenceFrameLayout());
        	mPrefDateTimeTime = null;
        }
        if (mPrefDateTimeTimezone != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDateTimeTimezone.getPreferenceFrameLayout());
        	mPrefDateTimeTimezone = null;
        }
        if (mPrefSoftwareType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefSoftwareType.getPreferenceFrameLayout());
        	mPrefSoftwareType = null;
        }
        if (mPrefDeviceName != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDeviceName.getPreferenceFrameLayout());
        	mPrefDeviceName = null;
        }
        if (mPrefDevicePassword != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDevicePassword.getPreferenceFrameLayout());
        	mPrefDevicePassword = null;
        }
        if (mPrefDeviceSchedReboot != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDeviceSchedReboot.getPreferenceFrameLayout());
        	mPrefDeviceSchedReboot = null;
        }
        if (mPrefStorageOpt != null) {
        	YouFrameUtils.recursiveRecycle(mPrefStorageOpt.getPreferenceFrameLayout());
        	mPrefStorageOpt = null;
        }
        if (mPrefContentsMvType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsMvType.getPreferenceFrameLayout());
        	mPrefContentsMvType = null;
        }
        if (mPrefContentsMvName != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsMvName.getPreferenceFrameLayout());
        	mPrefContentsMvName = null;
        }
        if (mPrefContentsPhotoFrame != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsPhotoFrame.getPreferenceFrameLayout());
        	mPrefContentsPhotoFrame = null;
        }
        if (mPrefContentsPFRatio != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsPFRatio.getPreferenceFrameLayout());
        	mPrefContentsPFRatio = null;
        }
        if (mPrefContentsPFDisplayTime != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsPFDisplayTime.getPreferenceFrameLayout());
        	mPrefContentsPFDisplayTime = null;
        }
        if (mPrefContentsTransition != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsTransition.getPreferenceFrameLayout());
        	mPrefContentsTransition = null;
        }
        if (mPrefContentsYouTube != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsYouTube.getPreferenceFrameLayout());
        	mPrefContentsYouTube = null;
        }
        if (mPrefCloudService != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCloudService.getPreferenceFrameLayout());
        	mPrefCloudService = null;
        }
        if (mPrefCloudCode != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCloudCode.getPreferenceFrameLayout());
        	mPrefCloudCode = null;
        }
        if (mPrefCloudGroup != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCloudGroup.getPreferenceFrameLayout());
        	mPrefCloudGroup = null;
        }
        if (mPrefRemoteCtrlId != null) {
        	YouFrameUtils.recursiveRecycle(mPrefRemoteCtrlId.getPreferenceFrameLayout());
        	mPrefRemoteCtrlId = null;
        }
        if (mPrefSNSService != null) {
        	YouFrameUtils.recursiveRecycle(mPrefSNSService.getPreferenceFrameLayout());
        	mPrefSNSService = null;
        }
        
        // dummy 
        if (mPrefLastDumy != null) {
        	YouFrameUtils.recursiveRecycle(mPrefLastDumy.getPreferenceFrameLayout());
        	mPrefLastDumy = null;
        }        
	}

	@Override
	protected void checkClickListener() {
        // Makes this activity the click listener of every row that currently exists; category rows
        // and the blank last row are not included. Clicks end up in onPreferenceItemClick with the
        // row's key.
        if (mPrefHardwareType != null) mPrefHardwareType.setOnPreferenceClickListener(this);
        if (mPrefDisplayOrient != null) mPrefDisplayOrient.setOnPreferenceClickListener(this);
        if (mPrefNetworkType != null) mPrefNetworkType.setOnPreferenceClickListener(this);
        if (mPrefNetworkIpType != null) mPrefNetworkIpType.setOnPreferenceClickListener(this);
        if (mPrefNetworkSsid != null) mPrefNetworkSsid.setOnPreferenceClickListener(this);
        if (mPrefNetworkPassword != null) mPrefNetworkPassword.setOnPreferenceClickListener(this);
        if (mPrefNetworkStaticIp != null) mPrefNetworkStaticIp.setOnPreferenceClickListener(this);
        if (mPrefNetworkGateway != null) mPrefNetworkGateway.setOnPreferenceClickListener(this);
        if (mPrefNetworkSubnetMask != null) mPrefNetworkSubnetMask.setOnPreferenceClickListener(this);
        if (mPrefNetworkPrefixLen != null) mPrefNetworkPrefixLen.setOnPreferenceClickListener(this);
        if (mPrefNetworkDns1 != null) mPrefNetworkDns1.setOnPreferenceClickListener(this);
        if (mPrefNetworkDns2 != null) mPrefNetworkDns2.setOnPreferenceClickListener(this);
        if (mPrefLanguage != null) mPrefLanguage.setOnPreferenceClickListener(this);
        if (mPrefDateTimeDate != null) mPrefDateTimeDate.setOnPreferenceClickListener(this);
        if (mPrefDateTimeTime != null) mPrefDateTimeTime.setOnPreferenceClickListener(this);
        if (mPrefDateTimeTimezone != null) mPrefDateTimeTimezone.setOnPreferenceClickListener(this);
        if (mPrefSoftwareType != null) mPrefSoftwareType.setOnPreferenceClickListener(this);
        if (mPrefDeviceName != null) mPrefDeviceName.setOnPreferenceClickListener(this);
        if (mPrefDevicePassword != null) mPrefDevicePassword.setOnPreferenceClickListener(this);
        if (mPrefDeviceSchedReboot != null) mPrefDeviceSchedReboot.setOnPreferenceClickListener(this);
        if (mPrefStorageOpt != null) mPrefStorageOpt.setOnPreferenceClickListener(this);
        if (mPrefContentsPhotoFrame != null) {mPrefContentsPhotoFrame.setOnPreferenceClickListener(this);}
        if (mPrefContentsPFRatio != null) mPrefContentsPFRatio.setOnPreferenceClickListener(this);
        if (mPrefContentsPFDisplayTime != null) mPrefContentsPFDisplayTime.setOnPreferenceClickListener(this);
        if (mPrefContentsTransition != null) mPrefContentsTransition.setOnPreferenceClickListener(this);
        if (mPrefContentsYouTube != null) mPrefContentsYouTube.setOnPreferenceClickListener(this);
        if (mPrefContentsMvType != null) mPrefContentsMvType.setOnPreferenceClickListener(this);
        if (mPrefContentsMvName != null) mPrefContentsMvName.setOnPreferenceClickListener(this); 
        if (mPrefCloudService != null) mPrefCloudService.setOnPreferenceClickListener(this);
        if (mPrefCloudCode != null) mPrefCloudCode.setOnPreferenceClickListener(this);
        if (mPrefCloudGroup != null) mPrefCloudGroup.setOnPreferenceClickListener(this);
        if (mPrefRemoteCtrlId != null) mPrefRemoteCtrlId.setOnPreferenceClickListener(this);
        if (mPrefSNSService != null) mPrefSNSService.setOnPreferenceClickListener(this);
	}


	/**
	 * Category fields share the same rule as the row fields: reassigned only when their category
	 * is built.
	 */
	private SFPrefCategory 		mPrefCatDisplay;
	private SFPrefCategory 		mPrefCatNetwork;
	private SFPrefCategory 		mPrefCatLang;
	private SFPrefCategory 		mPrefCatDateTime;
	private SFPrefCategory 		mPrefCatSoftware;
	private SFPrefCategory 		mPrefCatDeviceSettings;
	private SFPrefCategory 		mPrefCatContentsSettings;
	private SFPrefCategory 		mPrefCatCloudSettings;
	/**
	 * Multi-vision name row, built only while the multi-vision type is 1 or 2.
	 */
	private SFTextValuePref		mPrefContentsMvName;

	/**
	 * Builds the whole screen from the parser's current fields; which rows appear depends on the
	 * network type, IP type, viewer type, multi-vision type, photo frame flag and cloud service.
	 */
	@Override
	protected PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceManager manager = getPreferenceManager();
		// Returns null when there is no manager or screen; selectTap then passes null to
		// setPreferenceScreen.
		if (manager == null) {
			return null;
		}

		PreferenceScreen root = manager.createPreferenceScreen(this);
		if (root == null) {
			return null;
		}
		
		// Keys set below are the strings onPreferenceItemClick switches on, so a renamed key must
		// change in both places.
		SFTextValuePref pref;
		
		// Category
		// - Hardware
		root.addPreference(
			mPrefCatHardware = new SFPrefCategory(this, getString(R.string.dev_hw), mnWidth, mfDensity,  mbLandscape)
		);
		// Each row takes its title from getOptionTitle and its text from getOptionValue for the
		// same option id.
		pref = mPrefHardwareType = new SFTextValuePref(this, getOptionTitle(1), getOptionValue(1), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("HardwareType");
		mPrefCatHardware.addPreference(pref);
				
		// - Display
		root.addPreference(
				mPrefCatDisplay = new SFPrefCategory(this, getString(R.string.dev_display), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefDisplayOrient = new SFTextValuePref(this, getOptionTitle(2), getOptionValue(2), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DisplayOrient");
		mPrefCatDisplay.addPreference(pref);
				
		// - Network
		root.addPreference(
				mPrefCatNetwork = new SFPrefCategory(this, getString(R.string.dev_network), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefNetworkType = new SFTextValuePref(this, getOptionTitle(5), getOptionValue(5), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("NetworkType");
		mPrefCatNetwork.addPreference(pref);
				
		// Type 2, shown as wifi, adds IP type, SSID and password; type 2 with IP type 1, shown as
		// static IP, also adds address, gateway, mask, prefix length and both DNS rows. Types 0
		// and 1 show only the type row.
		if( mParser.mnNetType == 2 ) {
			pref = mPrefNetworkIpType = new SFTextValuePref(this, getOptionTitle(6), getOptionValue(6), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("NetworkIpType");
			mPrefCatNetwork.addPreference(pref);
					
			pref = mPrefNetworkSsid = new SFTextValuePref(this, getOptionTitle(7), getOptionValue(7), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkSsid");
			mPrefCatNetwork.addPreference(pref);
					
			pref = mPrefNetworkPassword = new SFTextValuePref(this, getOptionTitle(8), getOptionValue(8), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkPassword");
			mPrefCatNetwork.addPreference(pref);
		}
		
		if( mParser.mnNetType == 2 && 
			mParser.mnNetIpType == 1 ) {
			
			pref = mPrefNetworkStaticIp = new SFTextValuePref(this, getOptionTitle(9), getOptionValue(9), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkStaticIp");
			mPrefCatNetwork.addPreference(pref);
					
			pref = mPrefNetworkGateway = new SFTextValuePref(this, getOptionTitle(10), getOptionValue(10), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkGateway");
			mPrefCatNetwork.addPreference(pref);

			pref = mPrefNetworkSubnetMask = new SFTextValuePref(this, getOptionTitle(11), getOptionValue(11), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkSubnetMask");
			mPrefCatNetwork.addPreference(pref);

			pref = mPrefNetworkPrefixLen = new SFTextValuePref(this, getOptionTitle(19), getOptionValue(19), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkPrefixLen");
			mPrefCatNetwork.addPreference(pref);
		
			pref = mPrefNetworkDns1 = new SFTextValuePref(this, getOptionTitle(12), getOptionValue(12), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkDns1");
			mPrefCatNetwork.addPreference(pref);
		
			pref = mPrefNetworkDns2 = new SFTextValuePref(this, getOptionTitle(13), getOptionValue(13), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkDns2");
			mPrefCatNetwork.addPreference(pref);
		}
				
		// - Lang
		root.addPreference(
				mPrefCatLang = new SFPrefCategory(this, getString(R.string.dev_lang), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefLanguage = new SFTextValuePref(this, getOptionTitle(14), getOptionValue(14), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("Language");
		mPrefCatLang.addPreference(pref);

		// - Date and Time
		root.addPreference(
				mPrefCatDateTime = new SFPrefCategory(this, getString(R.string.dev_date_time), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefDateTimeDate = new SFTextValuePref(this, getOptionTitle(15), getOptionValue(15), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DateTimeDate");
		mPrefCatDateTime.addPreference(pref);
				
		pref = mPrefDateTimeTime = new SFTextValuePref(this, getOptionTitle(16), getOptionValue(16), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DateTimeTime");
		mPrefCatDateTime.addPreference(pref);
				
		pref = mPrefDateTimeTimezone = new SFTextValuePref(this, getOptionTitle(17), getOptionValue(17), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DateTimeTimezone");
		mPrefCatDateTime.addPreference(pref);
		
		// - Software
		root.addPreference(
				mPrefCatSoftware = new SFPrefCategory(this, getString(R.string.dev_sw), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefSoftwareType = new SFTextValuePref(this, getOptionTitle(18), getOptionValue(18), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("SoftwareType");
		mPrefCatSoftware.addPreference(pref);

		// - Device Settings
		if( mParser.mnViewerType == 0 ){
			// Device and contents categories depend on the viewer type: 0 gets name, password,
			// reboot and storage; 1 and 2 get name and remote controller id. Any other value
			// leaves both categories out.
			root.addPreference(
					mPrefCatDeviceSettings = new SFPrefCategory(this, getString(R.string.dev_device_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefDeviceName = new SFTextValuePref(this, getOptionTitle(21), getOptionValue(21), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DeviceName");
			mPrefCatDeviceSettings.addPreference(pref);
				
			pref = mPrefDevicePassword = new SFTextValuePref(this, getOptionTitle(22), getOptionValue(22), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DevicePassword");
			mPrefCatDeviceSettings.addPreference(pref);
				
			pref = mPrefDeviceSchedReboot = new SFTextValuePref(this, getOptionTitle(23), getOptionValue(23), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("DeviceSchedReboot");
			mPrefCatDeviceSettings.addPreference(pref);
				
			pref = mPrefStorageOpt = new SFTextValuePref(this, getOptionTitle(34), getOptionValue(34), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("StorageOpt");
			mPrefCatDeviceSettings.addPreference(pref);
		}else if( mParser.mnViewerType == 1 ){
			root.addPreference(
					mPrefCatDeviceSettings = new SFPrefCategory(this, getString(R.string.dev_device_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefDeviceName = new SFTextValuePref(this, getOptionTitle(21), getOptionValue(21), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DeviceName");
			mPrefCatDeviceSettings.addPreference(pref);
			
			pref = mPrefRemoteCtrlId = new SFTextValuePref(this, getOptionTitle(41), getOptionValue(41), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("RemoteCtrlId");
			mPrefCatDeviceSettings.addPreference(pref);
		}else if( mParser.mnViewerType == 2 ){
			root.addPreference(
					mPrefCatDeviceSettings = new SFPrefCategory(this, getString(R.string.dev_device_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefDeviceName = new SFTextValuePref(this, getOptionTitle(21), getOptionValue(21), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DeviceName");
			mPrefCatDeviceSettings.addPreference(pref);
			
			pref = mPrefRemoteCtrlId = new SFTextValuePref(this, getOptionTitle(41), getOptionValue(41), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("RemoteCtrlId");
			mPrefCatDeviceSettings.addPreference(pref);
			
		}
		
		
		// - Contents Settings
		if( mParser.mnViewerType == 0 ){
			root.addPreference(
					mPrefCatContentsSettings = new SFPrefCategory(this, getString(R.string.dev_contents_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefContentsMvType = new SFTextValuePref(this, getOptionTitle(24), getOptionValue(24), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsMvType");
			mPrefCatContentsSettings.addPreference(pref);
		
			// The multi-vision name row appears only for types 1 and 2, which getOptionValue shows
			// as master and slave.
			if( ( mParser.mnMvType == 1 ) || ( mParser.mnMvType == 2) ){
				pref = mPrefContentsMvName = new SFTextValuePref(this, getOptionTitle(25), getOptionValue(25), false, mbLandscape, mnWidth, mfDensity, true, "", false);
				pref.setKey("ContentsMvName");
				mPrefCatContentsSettings.addPreference(pref);
			}
		
			// The SNS row shows the stored user name only when token, id and name are all
			// non-empty; this block is repeated in each viewer branch.
			String snsName = "";
			if( !YouFrameUtils.isEmpty(mParser.mInstaToken) && 
					!YouFrameUtils.isEmpty(mParser.mInstaUserId) &&
					!YouFrameUtils.isEmpty(mParser.mInstaUserName) ) {
				snsName = mParser.mInstaUserName;
			}
			mPrefSNSService = new SFTextValueResetPref(this, getString(R.string.instagram_id), snsName, true, mbLandscape, mnWidth, mfDensity, false, "", false );
			mPrefSNSService.setKey("SNSSelect");
			mPrefCatContentsSettings.addPreference(mPrefSNSService);
		
			pref = mPrefContentsTransition = new SFTextValuePref(this, getOptionTitle(29), getOptionValue(29), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsTransition");
			mPrefCatContentsSettings.addPreference(pref);
		
			mPrefContentsPhotoFrame = new SFCheckPref(this, getOptionTitle(26), mParser.mbUsePhotoFrame, mbLandscape, mnWidth, mfDensity, true, false);
			mPrefContentsPhotoFrame.setKey("ContentsPhotoFrame");
			mPrefCatContentsSettings.addPreference(mPrefContentsPhotoFrame);
		
			// Ratio and display-time rows follow the photo frame flag; toggling it in
			// onPreferenceItemClick rebuilds the list so they appear or vanish.
			if( mParser.mbUsePhotoFrame ) {
				pref = mPrefContentsPFRatio = new SFTextValuePref(this, getOptionTitle(27), getOptionValue(27), false, mbLandscape, mnWidth, mfDensity, false, "", false);
				pref.setKey("ContentsPFRatio");
				mPrefCatContentsSettings.addPreference(pref);
		
				pref = mPrefContentsPFDisplayTime = new SFTextValuePref(this, getOptionTitle(28), getOptionValue(28), false, mbLandscape, mnWidth, mfDensity, false, "", false);
				pref.setKey("ContentsPFDisplayTime");
				mPrefCatContentsSettings.addPreference(pref);
			}
		
			pref = mPrefContentsYouTube = new SFTextValuePref(this, getOptionTitle(30), getOptionValue(30), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsYouTube");
			mPrefCatContentsSettings.addPreference(pref);
		
			
			// - Cloud Settings
			root.addPreference(
					mPrefCatCloudSettings = new SFPrefCategory(this, getString(R.string.dev_cloud_settings), mnWidth, mfDensity,  mbLandscape)
					);
			// Cloud settings exist only for viewer type 0; the code and group rows need service 1
			// or 2.
			pref = mPrefCloudService = new SFTextValuePref(this, getOptionTitle(31), getOptionValue(31), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("CloudService");
			mPrefCatCloudSettings.addPreference(pref);
		
			if( ( mParser.mnCloudService == 1 ) || ( mParser.mnCloudService == 2) ) {
				pref = mPrefCloudCode = new SFTextValuePref(this, getOptionTitle(32), getOptionValue(32), false, mbLandscape, mnWidth, mfDensity, true, "", false);
				pref.setKey("CloudCode");
				mPrefCatCloudSettings.addPreference(pref);
		
				pref = mPrefCloudGroup = new SFTextValuePref(this, getOptionTitle(33), getOptionValue(33), false, mbLandscape, mnWidth, mfDensity, false, "", false);
				pref.setKey("CloudGroup");
				mPrefCatCloudSettings.addPreference(pref);			
			}
		
			// The blank last row goes into the cloud category here; for viewer types 1 and 2 it
			// goes into the contents category.
			mPrefLastDumy = new SFTextValuePref(this, "", "", false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref = mPrefLastDumy;
			mPrefCatCloudSettings.addPreference(pref);
		}else if( mParser.mnViewerType == 1 ){
			// Viewer type 1 gets multi-vision and SNS rows but no transition, photo frame, video
			// quality or cloud rows.
			root.addPreference(
					mPrefCatContentsSettings = new SFPrefCategory(this, getString(R.string.dev_contents_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefContentsMvType = new SFTextValuePref(this, getOptionTitle(24), getOptionValue(24), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsMvType");
			mPrefCatContentsSettings.addPreference(pref);
		
			if( ( mParser.mnMvType == 1 ) || ( mParser.mnMvType == 2) ){
				pref = mPrefContentsMvName = new SFTextValuePref(this, getOptionTitle(25), getOptionValue(25), false, mbLandscape, mnWidth, mfDensity, true, "", false);
				pref.setKey("ContentsMvName");
				mPrefCatContentsSettings.addPreference(pref);
			}
		
			String snsName = "";
			if( !YouFrameUtils.isEmpty(mParser.mInstaToken) && 
					!YouFrameUtils.isEmpty(mParser.mInstaUserId) &&
					!YouFrameUtils.isEmpty(mParser.mInstaUserName) ) {
				snsName = mParser.mInstaUserName;
			}
			mPrefSNSService = new SFTextValueResetPref(this, getString(R.string.instagram_id), snsName, true, mbLandscape, mnWidth, mfDensity, false, "", false );
			mPrefSNSService.setKey("SNSSelect");
			mPrefCatContentsSettings.addPreference(mPrefSNSService);
		
			mPrefLastDumy = new SFTextValuePref(this, "", "", false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref = mPrefLastDumy;
			mPrefCatContentsSettings.addPreference(pref);
		} else if (mParser.mnViewerType == 2) {
			root.addPreference(
					mPrefCatContentsSettings = new SFPrefCategory(this, getString(R.string.dev_contents_settings), mnWidth, mfDensity,  mbLandscape)
					);
			
			String snsName = "";
			if( !YouFrameUtils.isEmpty(mParser.mInstaToken) && 
					!YouFrameUtils.isEmpty(mParser.mInstaUserId) &&
					!YouFrameUtils.isEmpty(mParser.mInstaUserName) ) {
				snsName = mParser.mInstaUserName;
			}
			mPrefSNSService = new SFTextValueResetPref(this, getString(R.string.instagram_id), snsName, true, mbLandscape, mnWidth, mfDensity, false, "", false );
			mPrefSNSService.setKey("SNSSelect");
			mPrefCatContentsSettings.addPreference(mPrefSNSService);
		
			mPrefLastDumy = new SFTextValuePref(this, "", "", false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref = mPrefLastDumy;
			mPrefCatContentsSettings.addPreference(pref);
		}
		
		return root;
	}

	@Override
	protected boolean onPreferenceItemClick(String key) {
		// A row without a key is reported as not handled.
		if (YouFrameUtils.isEmpty(key)) {
			return false;
		}
		// Choice options open popUpOptionDlg and free-text options open popUpTextEditDlg, both
		// with the option id. Date and time keys match no branch, so those rows do nothing when
		// clicked.
		if (key.equals("HardwareType")) {
			popUpOptionDlg(1);
		} else if (key.equals("DisplayOrient")) {
			popUpOptionDlg(2);
		} else if (key.equals("NetworkType")) {
			popUpOptionDlg(5);
		} else if (key.equals("NetworkIpType")) {
			popUpOptionDlg(6);
		} else if (key.equals("NetworkSsid")) {
			popUpTextEditDlg(7);
		} else if (key.equals("NetworkPassword")) {
			popUpTextEditDlg(8);
		} else if (key.equals("NetworkStaticIp")) {
			popUpTextEditDlg(9);
		} else if (key.equals("NetworkGateway")) {
			popUpTextEditDlg(10);
		} else if (key.equals("NetworkSubnetMask")) {
			popUpTextEditDlg(11);
		} else if (key.equals("NetworkPrefixLen")) {
			popUpTextEditDlg(19);
		} else if (key.equals("NetworkDns1")) {
			popUpTextEditDlg(12);
		} else if (key.equals("NetworkDns2")) {
			popUpTextEditDlg(13);
		} else if (key.equals("Language")) {
			popUpOptionDlg(14);
		} else if (key.equals("DateTimeTimezone")) {
			popUpOptionDlg(17);
		} else if (key.equals("SoftwareType")) {
			popUpOptionDlg(18);
		} else if (key.equals("DeviceName")) {
			popUpTextEditDlg(21);
		} else if (key.equals("DevicePassword")) {
			popUpTextEditDlg(22);
		} else if (key.equals("DeviceSchedReboot")) {
			popUpOptionDlg(23);
		} else if (key.equals("StorageOpt")) {
			popUpOptionDlg(34);
		} else if (key.equals("ContentsMvType")) {
			popUpOptionDlg(24);
		} else if (key.equals("ContentsMvName")) {
			popUpTextEditDlg(25);
		} else if (key.equals("ContentsPhotoFrame")) {
			// Toggles the parser value, updates the check mark and rebuilds the list so the ratio
			// and display-time rows follow the new state.
			mParser.mbUsePhotoFrame = !mParser.mbUsePhotoFrame;
			mPrefContentsPhotoFrame.setCheckedEx(mParser.mbUsePhotoFrame);
			refreshPreference();
			mbSettingChanged = true;
		} else if (key.equals("ContentsPFRatio")) {
			popUpOptionDlg(27);
		} else if (key.equals("ContentsPFDisplayTime")) {
			popUpOptionDlg(28);
		} else if (key.equals("ContentsTransition")) {
			popUpOptionDlg(29);
		} else if (key.equals("ContentsYouTube")) {
			popUpOptionDlg(30);
		} else if (key.equals("CloudService")) {
			popUpOptionDlg(31);
		} else if (key.equals("CloudCode")) {
			popUpTextEditDlg(32);
		} else if (key.equals("CloudGroup")) {
			// The group list comes from the network, so this starts a fetch instead of opening a
			// popup.
			startCloudContentGroupInfoThread();
		} else if (key.equals("RemoteCtrlId")) {
			popUpTextEditDlg(41);
		} else if (key.equals("SNSSelect")) {
			openInstagramLogin();
		}
		// Every non-empty key is reported as handled, including keys with no branch.
		return true;
	}

	@Override
	protected void doFinish() {
		// Popup 1018 is the save prompt; its OK and Cancel return in onSfPopupUpOk and
		// onSfPopupUpCancel. Cancel clears both conditions and calls doFinish again, which then
		// reaches super.doFinish.
		if (mbSettingChanged == true) {
			showPopUpDlg(1018);
		} else if (mbDevSettingDownloadMode && mbDevSettingDownloaded) {
			showPopUpDlg(1018);
		} else {
			super.doFinish();
		}
	}

	@Override
	protected void onExtraPlusBtnAction() {
		// In download mode the plus button first scans for a device, and once data has arrived it
		// opens a first-save popup; outside download mode the base class decides.
		if (mbDevSettingDownloadMode && !mbDevSettingDownloaded) {
			getWifiApList();
		} else if (mbDevSettingDownloadMode && mbDevSettingDownloaded) {
			popupDataSave(false, true, false);
		} else {
			super.onExtraPlusBtnAction();
		}
	}

	@Override
	protected void onExtraBtnClicked(int id) {
		// Outside download mode every button id runs the plus-button action first. In download
		// mode that action would start a wifi list fetch or a save-as popup, so it is skipped.
		if (!mbDevSettingDownloadMode)
			onExtraPlusBtnAction();
		// Button 0 saves: with no mData or no title the popup runs as a first save, so the name is
		// checked against existing titles; otherwise the current title is offered and saving it
		// unchanged skips that check.
		if (id == 0) {
			boolean bSaveAs = mParser.mData == null || YouFrameUtils.isEmpty(mParser.mData.title) ? true : false;
			popupDataSave(false, bSaveAs, false);
		} else if (id == 1) {
			// Apply needs a saved file, so unsaved data goes through a first save with bApply
			// true; its OK calls this method again with id 1 once mData exists.
			if (mParser.mData == null) {
				popupDataSave(false, true, true);
				return;
			}
			// The version is bumped only when there are unsaved changes; applying unchanged
			// settings rewrites the file with the same version.
			String version_code = mParser.mData.contents_version;
			if (mbSettingChanged == true) {
				version_code = YouFrameUtils.getNewVersion(version_code);
			}
			mParser.mData.contents_version = version_code;
			mParser.saveDevSettingsFile(mSettingFilePath);
			singleton.mbCardItemDataChanged = true;
			mbSettingChanged = false;
			popupSettingValueOnApply();
		} else if (id == 2) {
			// Button 2 asks for the store code in popup 2015; the typed text comes back in
			// onSfPopupUpOk.
			showPopUpDlg(2015, getString(R.string.store_code));
		}
	}

	@Override
	protected void onSfPopupUpOk(int id, String param) {
		// Save on exit: downloaded settings, or settings with no title, need a name, so
		// popupDataSave runs with bOnExit true and finishes after saving; a titled file is saved
		// in place and doFinish is called again, which now finds nothing pending.
		if (id == 1018) {
			if (mbDevSettingDownloadMode && mbDevSettingDownloaded) {
				popupDataSave(true, true, false);
			} else if (mParser.mData == null || YouFrameUtils.isEmpty(mParser.mData.title)) {
				popupDataSave(true, true, false);
			} else {
				saveDevSettingsFile();
				doFinish();
			}
		} else if (id == 2015) {
			// Only a four-character code starts the lookup; null, empty or any other length shows
			// popup 23.
			if (!YouFrameUtils.isEmpty(param) && param.length() == 4) {
				startStbsIpCheckThread(param);
			} else {
				showPopUpDlg(23);
			}
		}
	}

	@Override
	protected void onSfPopupUpCancel(int id) {
		// Discarding on exit clears the change flag and leaves download mode, so the repeated
		// doFinish reaches super.doFinish instead of prompting again.
		if (id == 1018) {
			mbSettingChanged = false;
			if (mbDevSettingDownloadMode) {
				mbDevSettingDownloadMode = false;
			}
			doFinish();
		}
	}

	/**
	 * Maps an option id to its row and popup title; SSID and the two DNS options use fixed text,
	 * and unknown ids give an empty string.
	 */
	private String getOptionTitle(int id) {
		int resId = 0;
		switch (id) {
			case 1:
				resId = R.string.dev_hw_type;
				break;
			case 2:
				resId = R.string.dev_orient;
				break;
			case 5:
				resId = R.string.dev_net_type;
				break;
			case 6:
				resId = R.string.dev_net_ip_type;
				break;
			case 7:
				return "SSID";
			case 8:
				resId = R.string.dev_net_pass;
				break;
			case 9:
				resId = R.string.dev_net_static_ip;
				break;
			case 10:
				resId = R.string.dev_net_gateway;
				break;
			case 11:
				resId = R.string.dev_net_subnet;
				break;
			case 12:
				return "DNS1";
			case 13:
				return "DNS2";
			case 14:
				resId = R.string.dev_lang;
				break;
			case 15:
				resId = R.string.dev_date;
				break;
			case 16:
				resId = R.string.dev_time;
				break;
			case 17:
				resId = R.string.dev_timezone;
				break;
			case 18:
				resId = R.string.dev_sw_type;
				break;
			case 19:
				resId = R.string.dev_net_prefixlen;
				break;
			case 21:
				resId = R.string.dev_device_name;
				break;
			case 22:
				resId = R.string.dev_net_pass;
				break;
			// The reboot period and its three sub-steps share one title, so the day popups are
			// titled like the period popup.
			case 23:
			case 91:
			case 92:
			case 93:
				resId = R.string.dev_sched_reboot;
				break;
			case 24:
				resId = R.string.dev_mv_type;
				break;
			case 25:
				resId = R.string.dev_mv_name;
				break;
			case 26:
				resId = R.string.dev_use_pf;
				break;
			case 27:
				resId = R.string.dev_pf_ratio;
				break;
			case 28:
				resId = R.string.dev_pf_dp_time;
				break;
			case 29:
				resId = R.string.dev_transition;
				break;
			case 30:
				resId = R.string.dev_yt_quality;
				break;
			case 31:
				resId = R.string.dev_cloud_service;
				break;
			case 32:
				resId = R.string.dev_cloud_code;
				break;
			case 33:
				resId = R.string.dev_cloud_group;
				break;
			case 34:
				resId = R.string.dev_storage_opt;
				break;
			case 41:
				resId = R.string.remote_control_id;
				break;
			default:
				return "";
		}

		return getString(resId);
	}

	/**
	 * Wraps __getOptionValue so rows never receive null; an unset text field shows as empty.
	 */
	private String getOptionValue(int id) {
		String strValue = __getOptionValue(id);
		return strValue == null ? "" : strValue;
	}

	/**
	 * Turns the parser field behind an option id into display text. Enumerated fields fall back to
	 * a default label for unlisted values: orientation to landscape, network to wifi, IP type to
	 * DHCP, language to Korean, transition to its last label, storage to external.
	 */
	private String __getOptionValue(int id) {
		int resId = 0;
		switch (id) {
			case 1:
				// Several hardware codes share a label, for example 2 and 5 or 7 and 8; codes not
				// listed read as Unknown.
				switch (mParser.mnHwType) {
					case 1:
						return "Frame Player";
					case 2:
					case 5:
						return "Frame TV";
					case 3:
						return "Frame W (Inside)";
					case 4:
					case 6:
						return "Frame Player";
					case 7:
					case 8:
						return "Frame Player for Connected Wall";
					case 10:
						return "AIO 265";
					case 12:
						return "AIO 164";
					case 15:
						return "SoluM 161";
					case 16:
						return "SoluM 231";
					case 17:
						return "Frame T";
					case 18:
						return "Frame TV 2.0";
					case 20:
						return "AIO 490";
					case 21:
						return "AIO 265 (HDMI)";
					case 22:
						return "AIO 490 (HDMI)";
					case 23:
						return "Frame R";
					case 24:
						return "Frame SM";
					default:
						return "Unknown";
				}
			case 2:
				if (mParser.mnOrientation == 1) {
					resId = R.string.dev_orient_port;
				} else if (mParser.mnOrientation == 2) {
					resId = R.string.dev_orient_land_flip;
				} else if (mParser.mnOrientation == 3) {
					resId = R.string.dev_orient_port_flip;
				} else {
					resId = R.string.dev_orient_land;
				}
				break;
			// Any network type other than 0 and 1 is shown as wifi, which matches type 2 set by
			// the choice list and by onHwChanged.
			case 5:
				if (mParser.mnNetType == 1) {
					resId = R.string.dev_ethernet;
				} else if (mParser.mnNetType == 0) {
					resId = R.string.dev_not_use;
				} else {
					resId = R.string.dev_wifi;
				}
				break;
			case 6:
				if (mParser.mnNetIpType != 1) {
					return "DHCP";
				} else {
					resId = R.string.dev_net_static_ip;
				}
				break;
			case 7:
				return mParser.mNetSsid;
			case 8:
				return mParser.mNetPass;
			case 9:
				return mParser.mNetStaticIp;
			case 10:
				return mParser.mNetGateway;
			case 11:
				return mParser.mNetSubnetMask;
			case 12:
				return mParser.mNetDns1;
			case 13:
				return mParser.mNetDns2;
			case 14:
				int nLangIdx = mParser.mnLangIdx;
				if (nLangIdx == 1) {
					resId = R.string.dev_english;
				} else if (nLangIdx == 2) {
					resId = R.string.dev_japanese;
				} else if (nLangIdx == 3) {
					resId = R.string.dev_chn_simplified;
				} else if (nLangIdx == 4) {
					resId = R.string.dev_chn_traditonal;
				} else {
					resId = R.string.dev_korean;
				}
				break;
			case 15:
			case 16:
				resId = R.string.dev_net_synch;
				break;
			case 17:
				// An index past the end of YouFrameDefine.mTimeZoneDisplayName shows the fixed
				// Seoul label instead of failing.
				if (mParser.mnTimezoneIdx < YouFrameDefine.mTimeZoneDisplayName.length) {
					return YouFrameDefine.mTimeZoneDisplayName[mParser.mnTimezoneIdx];
				} else {
					return "(GMT+09:00) Seoul";
				}
			case 18:
				if (mParser.mnViewerType == 0) {
					resId = R.string.dev_youframe_viewer;
				} else if (mParser.mnViewerType == 1) {
					resId = R.string.dev_socialframe_viewer;
				} else if (mParser.mnViewerType == 2) {
					resId = R.string.dev_snsboard_viewer;
				} else {
					resId = R.string.dev_youframe_viewer;
				}
				break;
			case 19:
				return mParser.mNetPrefixLen;
			case 21:
				return mParser.mDeviceName;
			case 22:
				return YouFrameUtils.isEmpty(mParser.mDevicePass) ? getString(R.string.dev_not_use) : mParser.mDevicePass;
			case 23:
				// packed as type * 1000000 + day * 10000 + hour * 100 + minute
				int nType = (mParser.mnSchedReboot) / 1000000;
				int nValue = (mParser.mnSchedReboot / 10000) % 100;
				int nHour = (mParser.mnSchedReboot / 100) % 100;
				int nMinute = (mParser.mnSchedReboot) % 100;
				String strValue = "";
				// Any out-of-range part turns the value into not used: hour over 23, minute over
				// 59, a weekly day outside 1 to 7, a monthly day outside 1 to 31. Example: 2020400
				// shows every week, Monday, 04:00; 1000460 has minute 60 and shows not used.
				if (nHour > 23 || nMinute > 59 || (nType == 2 && (nValue == 0 || nValue > 7)) || (nType == 3 && (nValue == 0 || nValue > 31))) {
					nType = 0;
				}
				if (nType == 0) {
					strValue += getString(R.string.not_use);
				} else if (nType == 1) {
					strValue += getString(R.string.every_day) + String.format(", %02d:%02d", nHour, nMinute);
				} else if (nType == 2) {
					strValue += getString(R.string.every_week) + ", " + getWeekdayString(nValue) + String.format(", %02d:%02d", nHour, nMinute);
				} else if (nType == 3) {
					strValue += getString(R.string.every_month) + ", " + nValue + String.format(", %02d:%02d", nHour, nMinute);
				}
				return strValue;
			case 24:
				if (mParser.mnMvType == 1) {
					resId = R.string.dev_master;
				} else if (mParser.mnMvType == 2) {
					resId = R.string.dev_slave;
				} else {
					resId = R.string.dev_not_use;
				}
				break;
			case 25:
				return mParser.mMvName;
			case 27:
				if (mParser.mnPfImgRatio == 1) {
					resId = R.string.dev_pf_ratio_fit;
				} else {
					resId = R.string.dev_pf_ratio_original;
				}
				break;
			case 28:
				// Stored in milliseconds; 15000 shows as 15sec, and integer division drops any
				// remainder.
				return (mParser.mnPfDpTime / 1000) + "sec";
			case 29:
				if (mParser.mnTransEffect == 0) {
					resId = R.string.slide_to_left;
				} else if (mParser.mnTransEffect == 1) {
					resId = R.string.slide_to_right;
				} else if (mParser.mnTransEffect == 2) {
					resId = R.string.slide_to_top;
				} else if (mParser.mnTransEffect == 3) {
					resId = R.string.slide_to_bottom;
				} else if (mParser.mnTransEffect == 4) {
					resId = R.string.slide_fade_out;
				} else if (mParser.mnTransEffect == 5) {
					resId = R.string.slide_random;
				} else {
					resId = R.string.slide_fade_out_no_resize;
				}
				break;
			case 30:
				if (mParser.mnYtQuality == 0) {
					return "1080p (" + getString(R.string.no_audio) + ")";
				} else if (mParser.mnYtQuality == 2) {
					return getString(R.string.low_res);
				} else {
					return "720p";
				}
			case 31:
				if (mParser.mnCloudService == 0) {
					resId = R.string.dev_not_use;
				} else if (mParser.mnCloudService == 2) {
					resId = R.string.cloud_uploader;
				} else {
					resId = R.string.cloud_downloader;
				}
				break;
			case 32:
				return mParser.mCustomerCode;
			case 33:
				// Groups are joined with " - ", so [A, B] shows "A - B"; entries before the first
				// non-empty one add nothing.
				String strKeywordList = "";
				for (int i=0; i<mParser.marCloudGroup.size(); ++i) {
					strKeywordList += (YouFrameUtils.isEmpty(strKeywordList) ? "" : " - ") + mParser.marCloudGroup.get(i);
				}
				return strKeywordList;
			case 34:
				int nStorageOpt = mParser.mnStorageOpt;
				if (nStorageOpt == 1) {
					resId = R.string.storage_use_internal;
				} else if (nStorageOpt == 2) {
					resId = R.string.storage_auto_detect;
				} else {
					resId = R.string.storage_use_external;
				}
				break;
			case 41:
				return mParser.mRcid;
			default:
				return "";
		}
		return getString(resId);
	}

	/**
	 * 1 is Sunday through 7 Saturday, the same order as the day-of-week list, so list position + 1
	 * is the stored day; other values give empty text.
	 */
	private String getWeekdayString(int nWeekday) {
		switch (nWeekday) {
			case 1:
				return getString(R.string.sun);
			case 2:
				return getString(R.string.mon);
			case 3:
				return getString(R.string.tue);
			case 4:
				return getString(R.string.wed);
			case 5:
				return getString(R.string.thu);
			case 6:
				return getString(R.string.fri);
			case 7:
				return getString(R.string.sat);
		}
		return "";
	}


    
    private SFTextValuePref        mPrefContentsTransition;
    private SFTextValuePref        mPrefContentsPFRatio;
    private SFTextValuePref        mPrefContentsPFDisplayTime;
    private SFTextValuePref        mPrefContentsYouTube;
    private SFTextValuePref        mPrefContentsMvType;
    
    
    
    /**
     * Fills the choices of a popup. The position the user taps is what onPopUpOk receives, so each
     * list's order must match getDefaultValueIndex and onPopUpOk for the same id. Ids without a
     * case leave the list empty.
     */
    private void fillOptionValueArray(int nOptionType, ArrayList<String> modelArr)
    {
        switch (nOptionType)
        {
            case 14:          // language
            {
                modelArr.add(getString(R.string.dev_korean));
                modelArr.add(getString(R.string.dev_english));
                modelArr.add(getString(R.string.dev_japanese));
                break;
            }
            
            case 15:
            case 16:          // date / time
            {
                modelArr.add(getString(R.string.dev_net_synch));
                break;
            }
                
            case 17: // timezone
            {
                for (int i = 0; i < YouFrameDefine.mTimeZoneDisplayName.length; i++)
                    modelArr.add(YouFrameDefine.mTimeZoneDisplayName[i]);
                break;
            }
                
            case 1: // hardware type
            {
                // The order is tied to the index tables in getDefaultValueIndex and onPopUpOk:
                // position 0 is code 12, 1 is code 10, 2 is code 20, 3 is the default code 6, and
                // so on up to 9 for code 17.
                modelArr.add("AIO 164");
                modelArr.add("AIO 265");
                modelArr.add("AIO 490");
                modelArr.add("Frame Player");
                modelArr.add("Frame TV 2.0");
                modelArr.add("Frame W (Inside)");
                modelArr.add("Frame R");
                modelArr.add("Frame SM");
                modelArr.add("Frame Player for Connected Wall");
                modelArr.add("Frame T");                
                break;
            }
            case 2:   // display orientation
            {
                modelArr.add(getString(R.string.dev_orient_land));
                // Portrait and the two flipped orientations are listed only for hardware codes 6,
                // 18, 10, 21, 20, 22, 3 and 23; other hardware gets landscape alone, and onPopUpOk
                // stores 0 for it.
                if(mParser.mnHwType == 6 || mParser.mnHwType == 18 || mParser.mnHwType==10 || mParser.mnHwType==21 || mParser.mnHwType==20 || mParser.mnHwType==22 || mParser.mnHwType==3 || mParser.mnHwType==23)
                {
                    modelArr.add(getString(R.string.dev_orient_port));
                    modelArr.add(getString(R.string.dev_orient_land_flip));
                    modelArr.add(getString(R.string.dev_orient_port_flip));
                }
                break;
            }
            case 5:   // internet connection
            {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.dev_ethernet));
                modelArr.add(getString(R.string.dev_wifi));
                break;
            }
            
            case 6:   // internet ip type
            {
                modelArr.add("DHCP");
                modelArr.add(getString(R.string.dev_net_static_ip));
                break;
            }
            
            // Positions 0 to 3 are the period types; the working value gets type = position, so 2
            // means weekly.
            case 23:     // scheduled reboot
            {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.every_day));
                modelArr.add(getString(R.string.every_week));
                modelArr.add(getString(R.string.every_month));
            }
            break;

            case 92:            // scheduled reboot, day of week
            {
                modelArr.add(getString(R.string.sun));
                modelArr.add(getString(R.string.mon));
                modelArr.add(getString(R.string.tue));
                modelArr.add(getString(R.string.wed));
                modelArr.add(getString(R.string.thu));
                modelArr.add(getString(R.string.fri));
                modelArr.add(getString(R.string.sat));
                break;
            }
            case 93:   // scheduled reboot, day of month
            {
                // Days 1 to 31 sit at positions 0 to 30; onPopUpOk stores position + 1.
                for(int i=1 ; i <= 31 ; i++)
                    modelArr.add("" + i);
                break;
            }
            case 18:   // viewer type
            {
                // Viewer choices depend on hardware: code 12 offers only the first viewer, 20 and
                // 22 the first and third, others all three. onPopUpOk turns the second line for 20
                // and 22 back into type 2.
                if( mParser.mnHwType == 12 )
                    modelArr.add(getString(R.string.dev_youframe_viewer));
                else if( mParser.mnHwType == 20 || mParser.mnHwType == 22 )
                {
                    modelArr.add(getString(R.string.dev_youframe_viewer));
                    modelArr.add(getString(R.string.dev_snsboard_viewer));
                }
                else
                {
                    modelArr.add(getString(R.string.dev_youframe_viewer));
                    modelArr.add(getString(R.string.dev_socialframe_viewer));
                    modelArr.add(getString(R.string.dev_snsboard_viewer));
                }
                break;
            }
            case 29:   // contents transition
            {
                modelArr.add(getString(R.string.slide_to_left));
                modelArr.add(getString(R.string.slide_to_right));
                modelArr.add(getString(R.string.slide_to_top));
                modelArr.add(getString(R.string.slide_to_bottom));
                modelArr.add(getString(R.string.slide_fade_out));
                modelArr.add(getString(R.string.slide_random));
                modelArr.add(getString(R.string.slide_fade_out_no_resize));
                break;
            }
            
            case 27:        // photo frame display ratio
            {
                modelArr.add(getString(R.string.dev_pf_ratio_original));
                modelArr.add(getString(R.string.dev_pf_ratio_fit));
                break;
            }
            
            case 28:   // photo frame display time
            {
                // Six durations at positions 0 to 5, which onPopUpOk maps to 5000 through 60000
                // ms.
                modelArr.add(" 5 " + getResources().getString(R.string.seconds)); 
                modelArr.add("10 " + getResources().getString(R.string.seconds)); 
                modelArr.add("15 " + getResources().getString(R.string.seconds)); 
                modelArr.add("20 " + getResources().getString(R.string.seconds));
                modelArr.add("30 " + getResources().getString(R.string.seconds));
                modelArr.add(" 1 " + getResources().getString(R.string.minute));
                break;
            }
            
            case 30:   // YouTube quality
            {
                // Positions 0, 1 and 2 are stored directly as mnYtQuality and match the labels
                // __getOptionValue gives those values.
                modelArr.add("1080p (" + getString(R.string.no_audio) + ")");
                modelArr.add("720p"); 
                modelArr.add(getString(R.string.low_res)); 
                break;
            }

            case 24:                 // multi-vision type
                    {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.dev_master));
                modelArr.add(getString(R.string.dev_slave));
                break;
            }
            
            case 34:               // storage option
            {
                modelArr.add(getString(R.string.storage_use_external));
                modelArr.add(getString(R.string.storage_use_internal));
                break;
            }
                    
            case 31:                    // cloud service
            {
                // Position equals the stored service value: 1 is downloader and 2 uploader in
                // __getOptionValue.
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.cloud_downloader));
                modelArr.add(getString(R.string.cloud_uploader));
                break;
            }
        }
    }
    
    /**
     * Returns the list position to pre-mark in a choice popup, or -1 for none; for most ids the
     * stored value is used directly as the position.
     */
    private int getDefaultValueIndex(int nOptionType)
    {
        switch (nOptionType)
        {
            case 14:                         // language
                return mParser.mnLangIdx;
                
            case 15:
            case 16:                         // date / time
                return 0;
                
            case 17:                // timezone
                return mParser.mnTimezoneIdx;
                
            case 1:             // hardware type
            {
                switch(mParser.mnHwType)
                {
                    case 3:     return 5;   // Frame W (Inside)
                    case 10:
                    case 21:    return 1;   // AIO 265
                    case 12:    return 0;   // AIO 164
                    case 7:
                    case 8:     return 8;   // Frame Player for Connected Wall
                    case 17:    return 9;   // Frame T
                    case 18:    return 4;   // Frame TV 2.0
                    case 20:
                    case 22:    return 2;   // AIO 490
                    case 23:    return 6;   // Frame R
                    case 24:    return 7;   // Frame SM
                    default:    return 3;   // Frame Player
                }
            }
            
            case 2:              // display orientation
                return mParser.mnOrientation;
            
            // Day digits of the working value minus one; monthly day 15 (3150400) marks position
            // 14, and a day of 0 marks nothing.
            case 93:             // scheduled reboot, day of month
                return (mnSchedRebootOptTmp / 10000 % 100) - 1;
                
            case 92:             // scheduled reboot, day of week
                return (mnSchedRebootOptTmp / 10000 % 100) - 1;
                
            case 5:              // internet connection
                return mParser.mnNetType;
                
            case 6:                 // internet ip type
                return mParser.mnNetIpType;
                
            case 18:        // viewer type
            {
                if( mParser.mnHwType == 12 )
                    return 0;
                else if ( (mParser.mnHwType == 20 || mParser.mnHwType == 22) && mParser.mnViewerType >= 1 )
                    return 1;
                else
                    return mParser.mnViewerType;
            }
            
            case 23:          // scheduled reboot
            {
                // Copying the stored value here seeds the working value, so the day and time
                // popups that follow start from the saved schedule.
                mnSchedRebootOptTmp = mParser.mnSchedReboot;
                return mnSchedRebootOptTmp / 1000000;
            }
            
            case 29:              // contents transition
                return mParser.mnTransEffect;
                
            case 27:        // photo frame display ratio
                return mParser.mnPfImgRatio;
                
            case 28:         // photo frame display time
            {
                // Milliseconds to list position: 20000 becomes 20 and marks position 3; an
                // unlisted time marks position 1, the 10-second line.
                int nTimeSetting = mParser.mnPfDpTime / 1000;
                switch (nTimeSetting)
                {
                    case  5: return 0;
                    case 10: return 1;
                    case 15: return 2;
                    case 20: return 3;
                    case 30: return 4;
                    case 60: return 5;
                    default: return 1;
                }
            }
            
            case 30:                 // YouTube quality
                return mParser.mnYtQuality;
            
            case 34:               // storage option
                return mParser.mnStorageOpt;
                
            case 31:                  // cloud service
                return mParser.mnCloudService;
        }
        return -1;
    }
    
    /**
     * Writes a choice into mParser, updates its row and sets mbSettingChanged. It returns without
     * setting the flag when the hardware, network or IP type is unchanged, when another reboot
     * step follows, or for an unknown id.
     */
    private void onPopUpOk(int nOptionType, int nSelectedIndex)
    {
        switch (nOptionType)
        {
            case 14: // language
            {
                mParser.mnLangIdx = nSelectedIndex;
                mPrefLanguage.applyNewData(getOptionValue(14));
                break;
            }
            
            case 15:
            case 16: // date / time
                break;
                
            case 17: // timezone
            {
                mParser.mnTimezoneIdx = nSelectedIndex;
                mPrefDateTimeTimezone.applyNewData(getOptionValue(17));
                break;
            }

            case 1: // hardware type
            {
                // Position to hardware code; position 3 and any unlisted position become code 6.
                int new_hw_type = 0;
                switch (nSelectedIndex)
                {
                    case 0: new_hw_type = 12;   break; // AIO 164
                    case 1: new_hw_type = 10;   break; // AIO 265
                    case 2: new_hw_type = 20;   break; // AIO 490
                    case 4: new_hw_type = 18;   break; // Frame TV 2.0
                    case 5: new_hw_type = 3;    break; // Frame W (Inside)
                    case 6: new_hw_type = 23;   break; // Frame R
                    case 7: new_hw_type = 24;   break; // Frame SM
                    case 8: new_hw_type = 8;    break; // Frame Player for Connected Wall
                    case 9: new_hw_type = 17;   break; // Frame T
                    
                    default: new_hw_type = 6; break; // Frame Player
                }
                
                // Picking the current hardware only closes the popup, so onHwChanged does not
                // adjust other fields.
                if (new_hw_type == mParser.mnHwType) // not changed
                {
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    return;
                }
                
                // screen_ratio on mData follows the hardware code, the same value popupDataSave
                // gives new data.
                mParser.mnHwType = new_hw_type;
                if(mParser.mData != null)
                    mParser.mData.screen_ratio = new_hw_type;
                
                mPrefHardwareType.applyNewData(getOptionValue(1));
                // onHwChanged can move network type, orientation or viewer type to values the new
                // hardware supports; the rebuild comes after it so the rows reflect those adjusted
                // fields.
                onHwChanged();
                
                refreshPreference();
                showHideStarbucksIpParsingButton();
                break;
            }
                
            case 2: // display orientation
            {
                // The three extra orientations only exist in the list for the hardware codes
                // below, so any other hardware is forced to 0.
                int nOrient = nSelectedIndex;
                // only these hardware types offer the portrait and flip options
                if( mParser.mnHwType == 6 || mParser.mnHwType == 18 || mParser.mnHwType == 10 || mParser.mnHwType==21 || mParser.mnHwType==20 || mParser.mnHwType==22 || mParser.mnHwType==3 || mParser.mnHwType==23)
                    nOrient = nSelectedIndex;
                else
                    nOrient = 0;
                
                mParser.mnOrientation = nOrient;
                mPrefDisplayOrient.applyNewData( getOptionValue(2));
                break;
            }
                
            case 23: // scheduled reboot
            {
                // Not used stores 0 at once. Other periods seed the working value with a default
                // day and 04:00, close this popup and open the next step, so the stored value
                // changes only at the time popup's OK. Example: monthly seeds 3010400, day 1.
                switch(nSelectedIndex)
                {
                case 0: // not use
                    mParser.mnSchedReboot = 0;
                    mPrefDeviceSchedReboot.applyNewData(getOptionValue(23));
                    break;
                    
                case 1: // every day
                    mnSchedRebootOptTmp = 1000400;
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    popUpScheduledRebootDlg();
                    return;
                    
                case 2: // every week
                    mnSchedRebootOptTmp = 2020400;
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    popUpOptionDlg(92);
                    return;
                    
                case 3: // every month
                    mnSchedRebootOptTmp = 3010400;
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    popUpOptionDlg(93);
                    return;
                    
                default:
                    return;
                }
                break;
            }
                
            case 92:
            case 93: // scheduled reboot, day of week / day of month
            {
                // Keeps type, hour and minute and puts position + 1 into the day digits. Example:
                // working value 2020400 with Friday at position 5 gives 2000000 + 60000 + 400 + 0
                // = 2060400.
                mnSchedRebootOptTmp = ((mnSchedRebootOptTmp / 1000000) * 1000000) + ( (nSelectedIndex+1) * 10000 ) + (((mnSchedRebootOptTmp/100) % 100) * 100) + (mnSchedRebootOptTmp % 100);

                if(mPopupOptDlg != null)
                {
                    mPopupOptDlg.dismiss();
                    mPopupOptDlg = null;
                }
                
                popUpScheduledRebootDlg();
                
                return;
            }
                
            case 5: // internet connection
            {
                // Picking the current type only closes the popup without marking a change.
                if (nSelectedIndex == mParser.mnNetType)
                {
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    return;    // not changed!!!
                }
                
                mParser.mnNetType = nSelectedIndex;
                mPrefNetworkType.applyNewData(getOptionValue(5));
                
                // The network type decides which network rows exist, so the list is rebuilt.
                refreshPreference();
                break;
            }
            
            case 6: // internet ip type
            {
                if (nSelectedIndex == mParser.mnNetIpType)
                {
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    return;    // not changed!!!
                }
                
                mParser.mnNetIpType = nSelectedIndex;
                mPrefNetworkIpType.applyNewData(getOptionValue(6));
                refreshPreference();
                break;
            }
            
            case 18: // viewer type
            {
                // Hardware 12 lists one viewer, so its only line stores type 0.
                if(mParser.mnHwType == 12)
                    nSelectedIndex = 0;
                // The second entry of 20/22 is the SNSBoard viewer, type 2.
                else if((mParser.mnHwType == 20 || mParser.mnHwType == 22) && nSelectedIndex == 1)
                    nSelectedIndex = 2;
                
                // The rebuild happens only on a real change, since the viewer type decides which
                // categories exist.
                boolean bChanged = false;
                if (mParser.mnViewerType != nSelectedIndex)
                    bChanged = true;
                mParser.mnViewerType = nSelectedIndex;
                if( bChanged )
                {
                    // Swaps between the two preset device names when moving to or from viewer 0; a
                    // name the user typed is left alone.
                    if( "YouFrame Player".equals(mParser.mDeviceName)   && mParser.mnViewerType != 0 )
                        mParser.mDeviceName = "SocialFrame Player";
                    else if( "SocialFrame Player".equals(mParser.mDeviceName)   && mParser.mnViewerType == 0 )
                        mParser.mDeviceName = "YouFrame Player";
                    
                    refreshPreference();
                }
                break;
            }
                
            case 29: // contents transition
            {
        		mParser.mnTransEffect = nSelectedIndex;
                mPrefContentsTransition.applyNewData(getOptionValue(29));
                break;
            }
            
            case 27: // photo frame display ratio
            {
                mParser.mnPfImgRatio = nSelectedIndex;
                mPrefContentsPFRatio.applyNewData(getOptionValue(27));
                break;
            }
            case 28: // photo frame display time
            {
                // 5, 10, 15, 20, 30, 60
                switch (nSelectedIndex)
                {
                case 0:
                    mParser.mnPfDpTime =  5000;
                    break;
                case 1:
                    mParser.mnPfDpTime = 10000;
                    break;
                case 2:
                    mParser.mnPfDpTime = 15000;
                    break;
                case 3:
                    mParser.mnPfDpTime = 20000;
                    break;
                case 4:
                    mParser.mnPfDpTime = 30000;
                    break;
                case 5:
                    mParser.mnPfDpTime = 60000;
                    break;
                default:
                    mParser.mnPfDpTime = 10000;
                    break;
                }

                mPrefContentsPFDisplayTime.applyNewData(getOptionValue(28));
                break;
            }
            
            case 30: // YouTube quality
            {
                mParser.mnYtQuality = nSelectedIndex;
                mPrefContentsYouTube.applyNewData(getOptionValue(30));
                break;
            }

            case 24: // multi-vision type
            {                
                // Only a switch between 0 and non-zero adds or removes the name row, so master to
                // slave just updates the text.
                boolean bNeedRefresh = false;
                if(nSelectedIndex == 0)
                {
                    if (mParser.mnMvType != 0)
                        bNeedRefresh = true;
                }
                else
                {
                    if (mParser.mnMvType == 0)
                        bNeedRefresh = true;
                }
                    
                mParser.mnMvType = nSelectedIndex;
                mPrefContentsMvType.applyNewData(getOptionValue(24));
                
                if(bNeedRefresh == true)
                    refreshPreference();
                
                break;
            }
            
            case 34: // storage option
            {
                mParser.mnStorageOpt = nSelectedIndex;
                mPrefStorageOpt.applyNewData(getOptionValue(34));
                break;
            }
                
            case 31: // cloud service
            {                
                // Same rule as multi-vision: only a switch between 0 and non-zero changes which
                // cloud rows exist.
                boolean bNeedRefresh = false;
                if( (nSelectedIndex == 0 && mParser.mnCloudService != 0) || (nSelectedIndex != 0 && mParser.mnCloudService == 0) )
                    bNeedRefresh = true;
                    
                mParser.mnCloudService = nSelectedIndex;
                mPrefCloudService.applyNewData(getOptionValue(31));
                
                if(bNeedRefresh == true)
                    refreshPreference();
                
                break;
            }
            // Unknown ids close the popup without marking a change.
            default:
                if(mPopupOptDlg != null)
                {
                    mPopupOptDlg.dismiss();
                    mPopupOptDlg = null;
                }
                return;
        }
            
        // Reached only by cases that break out of the switch; those that return above have closed
        // their popup or opened the next step themselves.
        mbSettingChanged = true;
        if(mPopupOptDlg != null)
        {
            mPopupOptDlg.dismiss();
            mPopupOptDlg = null;
        }
    }


		
	/**
	 * Stores typed text into the parser field for the id and updates its row; ids without a case
	 * return without marking a change.
	 */
	private void onPopUpOkInput(int nType, String strVal) {
		switch (nType) {
		case 21 : {
			mParser.mDeviceName = strVal;
			mPrefDeviceName.applyNewData(getOptionValue(21));
			} break;
		
		case 22 : {
			mParser.mDevicePass = strVal;
			mPrefDevicePassword.applyNewData(getOptionValue(22));
			} break;
		
		case 7 : {
			mParser.mNetSsid = strVal;
			mPrefNetworkSsid.applyNewData(getOptionValue(7));
			} break;
		
		case 8 : {
			mParser.mNetPass = strVal;
			mPrefNetworkPassword.applyNewData(getOptionValue(8));
			} break;
		
		case 9 : {
			mParser.mNetStaticIp = strVal;
			mPrefNetworkStaticIp.applyNewData(getOptionValue(9));
			} break;
		
		case 19 : {
			mParser.mNetPrefixLen = strVal;
			mPrefNetworkPrefixLen.applyNewData(getOptionValue(19));
			} break;
			
		case 10 : {
			mParser.mNetGateway = strVal;
			mPrefNetworkGateway.applyNewData(getOptionValue(10));
			} break;
			
		case 11 : {
			mParser.mNetSubnetMask = strVal;
			mPrefNetworkSubnetMask.applyNewData(getOptionValue(11));
			} break;
		
		case 12 : {
			mParser.mNetDns1 = strVal;
			mPrefNetworkDns1.applyNewData(getOptionValue(12));
			} break;
			
		case 13 : {
			mParser.mNetDns2 = strVal;
			mPrefNetworkDns2.applyNewData(getOptionValue(13));
			} break;
		
		case 25 : {
			mParser.mMvName = strVal;
			mPrefContentsMvName.applyNewData(getOptionValue(25));
			} break;
		
		case 41 : {
			StringBuilder builder = new StringBuilder("");
			String rcid = strVal;
			List<String> rcidList = YouFrameUtils.splitCommaSemiColon(rcid);
			if (rcidList != null) {
				for (int ii = 0; ii < rcidList.size(); ii++) {
					String addr = rcidList.get(ii);
					if (addr != null) {
						addr = addr.trim();
						int atPos = addr.indexOf("@");
						if (atPos == -1)
							addr = addr + "@gmail.com";
						
						if (builder.length() == 0)
							builder.append(addr);
						else
							builder.append(";" + addr);
					}
				}
			}
			rcid = builder.toString();
			
			mParser.mRcid = rcid;
			mPrefRemoteCtrlId.applyNewData(getOptionValue(41));
			} break;
			
		case 32 : {	// for cloud downloader contents
			// A different code, compared without case, clears the chosen groups because they were
			// picked under the old code; retyping the same code keeps the groups but still marks
			// the settings changed.
			if ((strVal == null) || (!strVal.equalsIgnoreCase(mParser.mCustomerCode))) {
				mParser.mCustomerCode = strVal;
				mParser.marCloudGroup.clear();	// for different customer code.
				
				mPrefCloudCode.applyNewData(getOptionValue(32));
				mPrefCloudGroup.applyNewData(getOptionValue(33));
			}
			} break;
			
		default : return;
		}
		
		mbSettingChanged = true;
	}
	
	/**
	 * Adjusts fields the new hardware cannot keep: codes 12, 15 and 16 reset orientation and
	 * viewer to 0, and 8 and 17 reset orientation. Codes 6, 18 and 8 turn network 2 into 1; codes
	 * 12, 10, 21, 20, 22, 3, 23, 24 and 17 turn 1 into 2.
	 */
	private void onHwChanged() {
		if (mParser.mnHwType == 12) {
			mParser.mnOrientation = 0;
			mParser.mnViewerType = 0;
			
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
				
		} else if ((mParser.mnHwType == 10) ||
				   (mParser.mnHwType == 21)) {
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
		
		} else if ((mParser.mnHwType == 20) ||
				   (mParser.mnHwType == 22)) {
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
		
		} else if ((mParser.mnHwType == 6) ||
				   (mParser.mnHwType == 18)) {
			if (mParser.mnNetType == 2)
				mParser.mnNetType = 1;
			
		} else if ((mParser.mnHwType == 3) ||
				   (mParser.mnHwType == 23) ||
				   (mParser.mnHwType == 24)) {
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
			
		} else if (mParser.mnHwType == 8) {
			mParser.mnOrientation = 0;
			if (mParser.mnNetType == 2)
				mParser.mnNetType = 1;
		} else if (mParser.mnHwType == 17) {
			mParser.mnOrientation = 0;
			if (mParser.mnNetType == 1)
				mParser.mnNetType = 2;
		} else if ((mParser.mnHwType == 15) ||
				   (mParser.mnHwType == 16) ) {
			mParser.mnOrientation = 0;
			mParser.mnViewerType = 0;
		}
		
		// Hardware 12 is the only type that shows the store-code button, so visibility is
		// recomputed after each change.
		showHideStarbucksIpParsingButton();
	}
	
	// =========================================
	//      Common Methods (Utility methods)
	// =========================================
	private void popUpOptionDlg(final int nType) {
		// Tapping a line calls onPopUpOk at once, so the list itself is the confirmation and the
		// dialog only has a cancel button.
		AlertDialog.Builder builder = getAlertDialogBuildert();
		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getOptionTitle(nType));
			tv.setTextSize(46.0F / DUI_RATIO / mfDensity);
		}
		builder.setCustomTitle(titleLayout);
		
		ArrayList<String> strArray = new ArrayList<String>();
		// The item count is kept for fitPopupHeight, which sizes the dialog after it is shown.
		fillOptionValueArray(nType, strArray);
		int itemCnt = strArray.size();
		
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(getApplicationContext(), strArray);
		// For id 23 this call also loads the stored reboot value into mnSchedRebootOptTmp,
		// starting the multi-step reboot flow.
		adapter.setSelectedItem(getDefaultValueIndex(nType));
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lv = (ListView) layoutBody.findViewById(R.id.list);
		lv.setDividerHeight(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv.getLayoutParams();
		lv.setLayoutParams(lp);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPopUpOk(nType, position);
			}
		});
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
		
		fitPopupHeight(mPopupOptDlg, itemCnt);
	}
	
	/**
	 * Last step of the reboot flow: a 24-hour picker seeded from the working value. On OK the
	 * type, day and picked time are packed into mParser.mnSchedReboot; working 2060400 with 23:30
	 * picked stores 2062330.
	 */
	public void popUpScheduledRebootDlg() {
		AlertDialog.Builder builder = getAlertDialogBuildert();
		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getOptionTitle(23));
			tv.setTextSize(46.0F / DUI_RATIO / mfDensity);
		}
		builder.setCustomTitle(titleLayout);
		
		// packed as type(1000000) + day(10000) + hour(100) + minute
		int nSchedRebootOpt = mnSchedRebootOptTmp;
		// Type and day are fixed before the dialog opens and captured by the OK handler; only hour
		// and minute come from the picker.
		final int nType = nSchedRebootOpt / 1000000;
		final int nDay = nSchedRebootOpt / 10000 % 100;
		final int nHour = nSchedRebootOpt / 100 % 100;
		final int nMin = nSchedRebootOpt % 100;
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_sched_reboot, null);
		final TimePicker timePicker = (TimePicker) layoutBody.findViewById(R.id.start_time_picker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Integer.valueOf(nHour));
		timePicker.setCurrentMinute(Integer.valueOf(nMin));
		builder.setView(layoutBody);
		// The OK label is put on the negative button, the only button of this dialog.
		builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A failure while reading the picker or updating the row is only logged, and the
				// popup closes either way.
				try {
					int nHour = timePicker.getCurrentHour();
					int nMin = timePicker.getCurrentMinute();
					mParser.mnSchedReboot = (nType * 1000000) + (nDay * 10000) + (nHour * 100) + nMin;
					mPrefDeviceSchedReboot.applyNewData(getOptionValue(23));
					mbSettingChanged = true;
				} catch (Exception e) {
					DebugLog.elog("popUpScheduledRebootDlg()" + e.toString());
				}
				
				if (mPopupOptDlg != null) {
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
	}
	
	/**
	 * Opens a one-line editor for a text option; the OK button and the keyboard's done action both
	 * pass the current text to onPopUpOkInput and close the popup.
	 */
	private void popUpTextEditDlg(final int nType) {
		AlertDialog.Builder builder = getAlertDialogBuildert();

		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);		
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getOptionTitle(nType));
			tv.setTextSize(46.0F / DUI_RATIO / mfDensity);
		}
		builder.setCustomTitle(titleLayout);
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_body_edit, null);
		final EditText editText = (EditText) layoutBody.findViewById(R.id.popup_edit);
		
		// Device password (22) and cloud code (32) start empty instead of showing the stored
		// value; for 22 getOptionValue would return the not-used label when no password is set.
		if ((nType == 22) ||
			(nType == 32))
			editText.setText("");
		else
			editText.setText(getOptionValue(nType));
		
		// mTextWatcher enables mButtonOk only while the text is non-empty.
		editText.addTextChangedListener(mTextWatcher);
		editText.setTextSize(46.0F / DUI_RATIO / mfDensity);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onPopUpOkInput(nType, editText.getText().toString());
					
					if (mPopupInputDlg != null) {
						mPopupInputDlg.dismiss();
						mPopupInputDlg = null;
					}
				}
				
				return false;
			}
		});
		
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// Captured before the dialog is shown, so it is the initial text that decides below
		// whether OK starts disabled.
		String str = editText.getText().toString();
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPopUpOkInput(nType, editText.getText().toString());
				
				if (mPopupInputDlg != null) {
					mPopupInputDlg.dismiss();
					mPopupInputDlg = null;
				}
			}
		});
		
		mPopupInputDlg = builder.create();
		mPopupInputDlg.show();
		
		// disable the OK button while the initial input is empty
		if ((nType != 22) &&
			(nType != 12) &&
			(nType != 13)) {
			// Password and both DNS fields may be submitted empty, so their OK button is neither
			// rebound nor disabled. BUTTON1 is the platform's older name for the positive button.
			mButtonOk = mPopupInputDlg.getButton(AlertDialog.BUTTON1);
			if (YouFrameUtils.isEmpty(str))
				mButtonOk.setEnabled(false);
		}
	}
	
	/**
	 * Asks for a file name and memo and shows the next version. bOnExit finishes the activity
	 * after saving, bFirstSave makes the name a new title to check against existing ones, and
	 * bApply continues with the apply step.
	 */
	private void popupDataSave(final boolean bOnExit, final boolean bFirstSave, final boolean bApply) {
		AlertDialog.Builder builder = getAlertDialogBuildert();
		LinearLayout titleLayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);		
		TextView tv = (TextView) titleLayout.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(R.string.save);
			tv.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		}
		builder.setCustomTitle(titleLayout);
		
		LinearLayout layoutBody = (LinearLayout) View.inflate(this, R.layout.popup_save, null);
		TextView etFileName = (TextView) layoutBody.findViewById(R.id.file_name);
		etFileName.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		etFileName.setText(getString(R.string.file_name) + " : ");
		
		// Assigned before the file-name watcher is added, because the watcher rewrites this field.
		metFileNameValue = (EditText) layoutBody.findViewById(R.id.file_name_edit);
		metFileNameValue.setText((mParser.mData == null) ? "" : mParser.mData.title);
		metFileNameValue.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		metFileNameValue.addTextChangedListener(mFileNameTextWatcher);
		
		TextView tvMemo = (TextView) layoutBody.findViewById(R.id.popup_save_memo_title);
		tvMemo.setText(getString(R.string.memo) + " : ");
		tvMemo.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		
		final EditText metMemoValue = (EditText) layoutBody.findViewById(R.id.save_memo_edit);
		metMemoValue.setText((mParser.mData == null) ? "" : mParser.mData.memo);
		metMemoValue.setHint(getString(R.string.memo_note));
		metMemoValue.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		metMemoValue.setSingleLine(true);
		
		TextView tvVersion = (TextView) layoutBody.findViewById(R.id.version_title);
		tvVersion.setText(getString(R.string.contents_version) + " : ");
		tvVersion.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		
		// The next version is computed once when the popup opens and saved as shown, whatever
		// happens to the data meanwhile.
		String strOldVersion = mParser.mData == null ? "" : mParser.mData.contents_version;
		final String strVersion = YouFrameUtils.getNewVersion(strOldVersion); 
		TextView tvVersionName = (TextView) layoutBody.findViewById(R.id.version_name);
		tvVersionName.setText(strVersion);
		tvVersionName.setTextSize(Math.round(46.0F / DUI_RATIO / mfDensity));
		
		builder.setView(layoutBody);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strCurrentTitle = (mParser.mData == null) ? "" : mParser.mData.title;
				String strNewTitle = metFileNameValue.getText().toString();
				// A typed .xml extension is dropped because the path adds it, so "a.xml" saves as
				// a.xml rather than a.xml.xml.
				if (strNewTitle.endsWith(".xml"))
					strNewTitle = strNewTitle.substring(0, strNewTitle.length() - 4);
				
				// A rename is an edit (not a first save) of a file that already had a title, to a
				// different title.
				boolean bFileChanged = (!bFirstSave && (strNewTitle != null) && !strNewTitle.equals(strCurrentTitle) && !YouFrameUtils.isEmpty(strCurrentTitle));
				
				// The title check is skipped only when an existing file is saved under its own
				// name; new files and renames must not clash with an existing title, otherwise
				// popup 19 is shown and nothing is saved.
				if ((!bFirstSave && !bFileChanged) || !YFDevSettingManager.getInstance().checkExistingDevSettingsTitle(strNewTitle)) {
					if (mParser.mData == null) {
						// New data gets the fixed item type and the current hardware code as its
						// screen_ratio.
						mParser.mData = new SFCardItemData();
						mParser.mData.item_type = 4864;
						mParser.mData.screen_ratio = mParser.mnHwType;
					}
					
					mParser.mData.title = strNewTitle;
					String strMemo = metMemoValue.getText().toString();
					mParser.mData.memo = strMemo;
					// The path follows the new title, so later saves and applies write this file.
					mSettingFilePath = singleton.getStoragePath() + "/FramePartners/YFDevSettings/" + strNewTitle + ".xml";
					mParser.mData.contents_version = strVersion;
					
					mParser.saveDevSettingsFile(mSettingFilePath);
					singleton.mbCardItemDataChanged = true;
					mbSettingChanged = false;
					
					// keep an entry for the file saved under the previous title
					if (bFileChanged) {
						SFCardItemData cardData = new SFCardItemData();
						cardData.item_type = 4864;
						cardData.title = strCurrentTitle;
						cardData.starred = (singleton.mCardItemData == null) ? false : singleton.mCardItemData.starred;
						YFDevSettingManager.getInstance().addDevSettingsItem(cardData);
						singleton.mbCardItemDataAdded = true;
					}
					
					// A first save replaces singleton.mCardItemData with a fresh item; only its
					// title is set here.
					if (bFirstSave)
						singleton.mCardItemData = new SFCardItemData();
					if (singleton.mCardItemData != null)
						singleton.mCardItemData.title = strNewTitle;
					mtvTitle.setText(strNewTitle);
					
					// Leaving download mode here means the plus button and exit no longer treat
					// the data as an unsaved download.
					mbDevSettingDownloadMode = false;
					if (bOnExit)
						doFinish();
					
					// Download mode is already off, so onExtraBtnClicked(1) also runs the
					// plus-button action first; it then finds mData, rewrites the file without a
					// version bump because the change flag was just cleared, and opens the apply
					// summary.
					if (bApply)
						onExtraBtnClicked(1);
					
					if (mbDevSettingDownloadMode)
						mbDevSettingDownloadMode = false;
				} else {
					showPopUpDlg(19);
				}
			}
		});
		
		builder.setView(layoutBody);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();
		
		mButtonOk = mPopupOptDlg.getButton(AlertDialog.BUTTON1);
		// OK starts disabled while there is no saved title; the file-name watcher enables it once
		// text is typed.
		mButtonOk.setEnabled((mParser.mData == null || YouFrameUtils.isEmpty(mParser.mData.title)) ? false : true);
	}		
	
	private void startCloudContentGroupInfoThread() {
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		
		// The draft starts from the current groups, so cancelling the group popup leaves mParser
		// untouched.
		marCloudGroupTmp.clear();
		marCloudGroupTmp.addAll(mParser.marCloudGroup);
		
		if (mCloudGroupManager == null)
			mCloudGroupManager = CloudGroupManager.getInstance();
		if (!mCloudGroupManager.isInited())
			mCloudGroupManager.init(getApplicationContext());
		
		// The fetch for the current customer code blocks, so it runs on a new thread and the
		// result is handled on the main thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean bRet = mCloudGroupManager.updateCloudContentGroupInfo(mParser.mCustomerCode);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onGetCloudGroupInfoFinished(bRet);
					}
				});
			}
		});
		
		t.start();
	}
	
	/**
	 * Hides the busy overlay, refreshes the customer code, name and account from
	 * CustomerCodeManager with null replaced by empty, and replaces the base group list; a failed
	 * fetch shows popup 25, a successful one the group chooser.
	 */
	private void onGetCloudGroupInfoFinished(boolean bCloudDownload) {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		
		CustomerCodeManager codeManager = CustomerCodeManager.getInstance();
		if (!codeManager.isInited())
			codeManager.init(getApplicationContext());
		mParser.mCustomerCode = codeManager.getCustomerCode();
		if (mParser.mCustomerCode == null)
			mParser.mCustomerCode = "";
		mParser.mCustomerName = codeManager.getCustomerName();
		if (mParser.mCustomerName == null)
			mParser.mCustomerName = "";
		mParser.mCustomerAccount = codeManager.getCustomerAccount();
		if (mParser.mCustomerAccount == null)
			mParser.mCustomerAccount = "";
		
		// update base array
		ArrayList<String> arBase = mCloudGroupManager.getGroupBaseArray();
		mParser.marCloudGpBase.clear();
		mParser.marCloudGpBase.addAll(arBase);
		
		if (!bCloudDownload) {
			showPopUpDlg(25);
			
		} else {	// display group info.
			popUpCloudDownloaderGroupDlg();
		}
	}

	//-----------------------------------------------------------
	// Methods
	//-----------------------------------------------------------

	private void popUpCloudDownloaderGroupDlg()
	{
		// One line per group index, built from the draft; picking line i opens the entry chooser
		// for i, which reopens this popup when done. Only the button labelled OK copies the draft
		// into mParser.
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		
		//-----------------------------------------------------------
		// set custom Title
		//-----------------------------------------------------------
		LinearLayout _layout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView _textView = (TextView) _layout.findViewById(R.id.popup_title);
		if(_textView != null){
	       	_textView.setText(R.string.sel_group);
       		_textView.setTextSize(46.0f/DUI_RATIO/mfDensity);
		}
       	alertDialogBuilder.setCustomTitle(_layout);
		
		//-----------------------------------------------------------
		// set custom View
		//-----------------------------------------------------------
		ArrayList<String> marGroup = mCloudGroupManager.getGroupArrayTmp(marCloudGroupTmp);
		int nSize = marGroup.size();
        _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lstV = (ListView) _layout.findViewById(R.id.list);
		lstV.setDividerHeight(0);
		SingleChoiceAdapter adpt = new SingleChoiceAdapter(getApplicationContext(),marGroup);
		// No line is pre-marked, since each line opens another popup rather than selecting a
		// value.
		adpt.setSelectedItem(-1);
		lstV.setAdapter(adpt);
		
		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
				popUpCloudDownloaderEntryDlg(index);				
				if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		//-----------------------------------------------------------
		// set Buttons
		//-----------------------------------------------------------
		alertDialogBuilder.setView(_layout);
		// The button labelled cancel only closes; the draft is dropped the next time
		// startCloudContentGroupInfoThread copies mParser's groups into it.
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
		        if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
		        if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				
				// The draft replaces the stored groups only here, and the row text is rebuilt from
				// them.
				mParser.marCloudGroup.clear();
				mParser.marCloudGroup.addAll(marCloudGroupTmp);
				mPrefCloudGroup.applyNewData(getOptionValue(33));
				mbSettingChanged = true;
			}
		});
		
		mPopupOptDlg = alertDialogBuilder.create();
		mPopupOptDlg.show();
		
		fitPopupHeight(mPopupOptDlg,nSize);
	}
	
	private void popUpCloudDownloaderEntryDlg(final int index)
	{
		// Shows the entries available for one group index and marks the one already in the draft
		// at that index, if any.
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		
		//-----------------------------------------------------------
		// set custom Title
		//-----------------------------------------------------------
		LinearLayout _layout = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView _textView = (TextView) _layout.findViewById(R.id.popup_title);
		if(_textView != null){
	       	_textView.setText(R.string.sel_entry);
       		_textView.setTextSize(46.0f/DUI_RATIO/mfDensity);
		}
		alertDialogBuilder.setCustomTitle(_layout);
		
		//-----------------------------------------------------------
		// set custom View
		//-----------------------------------------------------------
		final ArrayList<String> arEntry = mCloudGroupManager.getEnrtyArrayTmp(index);
		// nSel stays -1, marking nothing, when the draft has no entry at this index or its entry
		// is not in the list.
		final int nSize = arEntry.size();
		int nSel = -1;
		String strGroup = null;
		if(index < marCloudGroupTmp.size())
			strGroup = marCloudGroupTmp.get(index);
		if(strGroup != null)
		{
			for(int i=0; i<arEntry.size(); i++)
			{
				if(strGroup.equals(arEntry.get(i)))
				{
					nSel = i;
					break;
				}
			}
		}
		
        _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lstV = (ListView) _layout.findViewById(R.id.list);
		lstV.setDividerHeight(0);
		SingleChoiceAdapter adpt = new SingleChoiceAdapter(getApplicationContext(),arEntry);
		adpt.setSelectedItem(nSel);
		lstV.setAdapter(adpt);
		
		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id)
			{
				// pad the group list so the chosen group index exists
				while(marCloudGroupTmp.size() <= index)
					marCloudGroupTmp.add("");
				// The loop above pads the draft, so the index test passes; the entry test guards
				// the chosen position.
				if (index < marCloudGroupTmp.size() && i < arEntry.size())
					marCloudGroupTmp.set(index, arEntry.get(i));
				
				// The group popup reopens before this one closes; it lives in mPopupOptDlg,
				// separate from mPopupOptSubDlg.
				popUpCloudDownloaderGroupDlg();
				
				if(mPopupOptSubDlg != null)
				{
					mPopupOptSubDlg.dismiss();
					mPopupOptSubDlg = null;
				}
			}
		});
		
		alertDialogBuilder.setView(_layout);
		
		mPopupOptSubDlg = alertDialogBuilder.create();
		mPopupOptSubDlg.show();
		
		fitPopupHeight(mPopupOptSubDlg, nSize);
	}

	//-----------------------------------------------------------
	// Button handling for YouFrame 30 Setting
	//-----------------------------------------------------------

	private void popupSettingValueOnApply()
	{
		// Shows a title and value summary of what will be sent, built with the same visibility
		// rules as createPreferenceHierarchy, plus network-only apply, full apply and cancel
		// buttons. Both apply buttons set mParser.mbApplyNetOnlyMode and start the wifi scan.
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		
		//-----------------------------------------------------------
		// collect the options to show
		//-----------------------------------------------------------
		
		ArrayList<String> arOption = new ArrayList<String>();
		ArrayList<String> arValue = new ArrayList<String>();
		
		arOption.add(getOptionTitle(1));
		arValue.add(getOptionValue(1));
		
		arOption.add(getOptionTitle(2));
		arValue.add(getOptionValue(2));
		
		arOption.add(getOptionTitle(5));
		arValue.add(getOptionValue(5));
		
		// Network rows follow the same conditions as on the preference screen: wifi adds IP type,
		// SSID and password; wifi with static IP adds the address rows.
		if(mParser.mnNetType == 2){
			arOption.add(getOptionTitle(6));
			arValue.add(getOptionValue(6));
			
			arOption.add(getOptionTitle(7));
			arValue.add(getOptionValue(7));
			
			arOption.add(getOptionTitle(8));
			arValue.add(getOptionValue(8));
		}
		
		if(mParser.mnNetType == 2 && mParser.mnNetIpType == 1){
			arOption.add(getOptionTitle(9));
			arValue.add(getOptionValue(9));
			
			arOption.add(getOptionTitle(10));
			arValue.add(getOptionValue(10));
			
			arOption.add(getOptionTitle(11));
			arValue.add(getOptionValue(11));
			
			arOption.add(getOptionTitle(19));
			arValue.add(getOptionValue(19));
			
			arOption.add(getOptionTitle(12));
			arValue.add(getOptionValue(12));
			
			arOption.add(getOptionTitle(13));
			arValue.add(getOptionValue(13));
		}
		
		arOption.add(getOptionTitle(14));
		arValue.add(getOptionValue(14));

		arOption.add(getOptionTitle(15));
		arValue.add(getOptionValue(15));
		
		arOption.add(getOptionTitle(16));
		arValue.add(getOptionValue(16));
		
		arOption.add(getOptionTitle(17));
		arValue.add(getOptionValue(17));
		
		arOption.add(getOptionTitle(18));
		arValue.add(getOptionValue(18));
		
		// Viewer type 0 gets the longest summary; 1 and 2 add only name, remote controller id and,
		// for 1, multi-vision.
		if(mParser.mnViewerType == 0){
			arOption.add(getOptionTitle(21));
			arValue.add(getOptionValue(21));
			
			arOption.add(getOptionTitle(22));
			arValue.add(getOptionValue(22));
			
			arOption.add(getOptionTitle(23));
			arValue.add(getOptionValue(23));
			
			arOption.add(getOptionTitle(34));
			arValue.add(getOptionValue(34));
			
			arOption.add(getOptionTitle(24));
			arValue.add(getOptionValue(24));
			
			if((mParser.mnMvType == 1) || (mParser.mnMvType == 2)){
				arOption.add(getOptionTitle(25));
				arValue.add(getOptionValue(25));
			}
			
			arOption.add(getOptionTitle(29));
			arValue.add(getOptionValue(29));
			
			arOption.add(getOptionTitle(26));
			// The photo frame option has no text form in __getOptionValue, so its flag is shown as
			// true or false.
			arValue.add((mParser.mbUsePhotoFrame==true)?"true":"false");
			if(mParser.mbUsePhotoFrame){
				arOption.add(getOptionTitle(27));
				arValue.add(getOptionValue(27));
				
				arOption.add(getOptionTitle(28));
				arValue.add(getOptionValue(28));
			}
			arOption.add(getOptionTitle(30));
			arValue.add(getOptionValue(30));
			arOption.add(getOptionTitle(31));
			arValue.add(getOptionValue(31));
			
			if((mParser.mnCloudService == 1) || (mParser.mnCloudService == 2)){ // cloud service in use
				arOption.add(getOptionTitle(32));
		    	arValue.add(getOptionValue(32));
		    	arOption.add(getOptionTitle(33));
		    	arValue.add(getOptionValue(33));
			}
		}
		else if(mParser.mnViewerType == 1){
			arOption.add(getOptionTitle(21));
			arValue.add(getOptionValue(21));
			
			arOption.add(getOptionTitle(41));
			arValue.add(getOptionValue(41));
			
			arOption.add(getOptionTitle(24));
			arValue.add(getOptionValue(24));
			
			if((mParser.mnMvType == 1) || (mParser.mnMvType == 2)){
				arOption.add(getOptionTitle(25));
				arValue.add(getOptionValue(25));
			}			
		}
		else if(mParser.mnViewerType == 2){
			arOption.add(getOptionTitle(21));
			arValue.add(getOptionValue(21));
			
			arOption.add(getOptionTitle(41));
			arValue.add(getOptionValue(41));
		}
		
		// An empty last pair adds a blank final line, like the blank row on the preference screen.
		arOption.add("");
		arValue.add("");

        SettingsListAdapter adapter = new SettingsListAdapter(getApplicationContext(), arOption, arValue);    		

        LinearLayout _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list_apply, null);
        ListView list = (ListView) _layout.findViewById(R.id.list);
        LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) list.getLayoutParams();
        // The list takes 95% of the design width and 65% of the design height; for 1080 x 1920
        // that is 1026 x 1248.
        _lp.width = Math.round((float)singleton.DUI_WIDTH*0.95f);
        _lp.height = Math.round((float)singleton.DUI_HEIGHT*0.65f);
        list.setLayoutParams(_lp);
        list.setDividerHeight(0);
		list.setAdapter(adapter);		
		
        FrameLayout _flo = (FrameLayout) _layout.findViewById(R.id.flo_okcancel_bg);
        LinearLayout.LayoutParams _lpf = (LinearLayout.LayoutParams) _flo.getLayoutParams();
        _lpf.width = Math.round((float)singleton.DUI_WIDTH*0.95f);
        _lpf.height = Math.round((float)164/DUI_RATIO);
        _flo.setLayoutParams(_lpf);
        
        FrameLayout _flo_ok = (FrameLayout) _layout.findViewById(R.id.flo_net_ok_bg);
        FrameLayout.LayoutParams _lpfl = (FrameLayout.LayoutParams) _flo_ok.getLayoutParams();
        _lpfl.width = Math.round((float)singleton.DUI_WIDTH*0.3f);
        _flo_ok.setLayoutParams(_lpfl);
        _flo_ok.setClickable(true);
        _flo_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        if(mPopupOptDlg != null){
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
		        // Network-only mode goes into the parser, so it reaches the device with the rest
		        // of the settings.
		        mParser.mbApplyNetOnlyMode = true;
		        getWifiApList();
			}});
        TextView _msg_ok = (TextView) _layout.findViewById(R.id.txt_net_ok);
        _msg_ok.setTextSize(42.0f/DUI_RATIO/mfDensity);

        _flo_ok = (FrameLayout) _layout.findViewById(R.id.flo_ok_bg);
        _lpfl = (FrameLayout.LayoutParams) _flo_ok.getLayoutParams();
        _lpfl.width = Math.round((float)singleton.DUI_WIDTH*0.15f);
        // Button placement as fractions of the width: full apply is 15% wide at 65%, cancel 15%
        // wide at 45%, and network-only 30% wide at its layout position.
        _lpfl.leftMargin = Math.round((float)singleton.DUI_WIDTH*0.65f);
        _flo_ok.setLayoutParams(_lpfl);
        _flo_ok.setClickable(true);
        _flo_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				mParser.mbApplyNetOnlyMode = false;
				getWifiApList();
				}});
        _msg_ok = (TextView) _layout.findViewById(R.id.txt_ok);
        _msg_ok.setTextSize(42.0f/DUI_RATIO/mfDensity);

        _flo_ok = (FrameLayout) _layout.findViewById(R.id.flo_cancel_bg);
        _lpfl = (FrameLayout.LayoutParams) _flo_ok.getLayoutParams();
        _lpfl.width = Math.round((float)singleton.DUI_WIDTH*0.15f);	
        _lpfl.leftMargin = Math.round((float)singleton.DUI_WIDTH*0.45f);        
        _flo_ok.setLayoutParams(_lpfl);
        _flo_ok.setClickable(true);
        _flo_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				}});
        TextView _msg_cancel = (TextView) _layout.findViewById(R.id.txt_cancel);
        _msg_cancel.setTextSize(42.0f/DUI_RATIO/mfDensity);
        
        alertDialogBuilder.setView(_layout);
        
		mPopupOptDlg = alertDialogBuilder.create();
		mPopupOptDlg.show();
	}
	
	//-----------------------------------------------------------
	// wifi handling
	//-----------------------------------------------------------

	private boolean isYf30Ssid(String ssid){
		// Device access points start with YF30 and are exactly 12 characters long; empty or null
		// names never match.
		if(YouFrameUtils.isEmpty(ssid)) return false;		
		return (ssid.startsWith("YF30") && ssid.length() == 12);
	}
	
	/**
	 * Entry point used by the buttons and the download flow; it always returns true.
	 */
	private boolean getWifiApList(){
		return __getWifiApList();
	}

	/**
	 * Callable from worker threads too; the scan results come back only through the
	 * SCAN_RESULTS_AVAILABLE_ACTION broadcast handled in onWifiBroadcast.
	 */
	private boolean __getWifiApList(){
		// The overlay stays up until __fillWifiApList hides it when results arrive.
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		mbNo265ScanRunning = true;
		marSsid.clear();
		initWifiManager();
		// The flag is armed and the list cleared before the scan starts, so the results broadcast
		// finds a clean list.
		mWifiManager.startScan();
		return true;
	}	
	
	private void initWifiManager(){
		if(mWifiManager != null) return;
		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Only the first results broadcast after a scan started here opens the AP list; the flag is
	 * cleared at once so later broadcasts are ignored.
	 */
	private void onWifiBroadcast(Intent intent){
		if(mWifiManager != null && mbNo265ScanRunning == true){
			mbNo265ScanRunning = false;
			fillWifiApList();
			popUpApListDlg(false);
		}
	}
	
	/**
	 * Any exception while reading results is only logged; the AP list then opens with whatever
	 * SSIDs were collected.
	 */
	private void fillWifiApList(){	
		try{
			__fillWifiApList();
		}
		catch(Exception e){
			DebugLog.elog(e.toString());
		}
	}
	
	private void __fillWifiApList(){
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		String strSsid = null;
		// A null result list leaves marSsid empty, so the popup offers only the current-network
		// search line.
		mScanResults = mWifiManager.getScanResults();
		if(mScanResults == null) return;
		boolean reg = false;
		for(int i = 0; i < mScanResults.size(); ++i){
			ScanResult result = mScanResults.get(i);
			if(result != null && !YouFrameUtils.isEmpty(result.SSID)){
				// Quote characters are removed before the device-SSID test, and each device SSID
				// is kept once, in scan order.
				strSsid = result.SSID.replace("\"","");
				// keep only device SSIDs, each once
				if(isYf30Ssid(strSsid)){
					reg = false;
					for(int j=0; j < marSsid.size(); ++j){
						if(strSsid.equals(marSsid.get(j))){
							reg = true;
							break;
						}
					}
					if(reg == false){
						marSsid.add(strSsid);
					}
				}
			}
		}
	}
	
	/**
	 * With at least one server found, the popup lists servers; otherwise it lists SSIDs plus the
	 * current-network search line.
	 */
	private void onViewerScanFinished(){
		fillServerList();
		popUpApListDlg( ( marServer.size() > 0 ) ? true : false);
	}
	
	private void fillServerList(){
		try{
			__fillServerList();
		}
		catch(Exception e){
			DebugLog.elog(e.toString());
		}
	}

	/**
	 * Server names are added to marServer, which is cleared only when a new server search starts.
	 */
	private void __fillServerList(){
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		String strSsid = null;
		boolean reg = false;
		ArrayList<YouFrame30Manager.No265SeverInfo> arr = YouFrame30Manager.getInstance().marNo265SeverInfo;
		if(arr == null || arr.size() == 0)
			return;
		for(int i = 0; i < arr.size(); ++i){
			YouFrame30Manager.No265SeverInfo info = arr.get(i);
			// A missing or empty name becomes the empty string, which is kept once like any other
			// name.
			strSsid = (info != null && !YouFrameUtils.isEmpty(info._name)) ? info._name : "";
			reg = false;
			for(int j=0; j < marServer.size(); ++j){
				if(strSsid.equals(marServer.get(j))){
					reg = true;
					break;
				}
			}
			if(reg == false){
				marServer.add(strSsid);
			}			
		}		
	}
		
	/**
	 * bSameNetwork selects the server list instead of the SSID list; positions are passed
	 * unchanged to onPopUpOkApListDlg.
	 */
	private void popUpApListDlg(final boolean bSameNetwork){
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		//-----------------------------------------------------------
		// set custom Title
		//-----------------------------------------------------------
		LinearLayout _layout = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView _textView = (TextView) _layout.findViewById(R.id.popup_title);
		if(_textView != null){
	       	_textView.setText(R.string.apply);
       		_textView.setTextSize(46.0f/DUI_RATIO/mfDensity);
		}
		alertDialogBuilder.setCustomTitle(_layout);
		//-----------------------------------------------------------
		// set custom View
		//-----------------------------------------------------------
		ArrayList<String> marOption = new ArrayList<String> ();
		marOption.addAll( bSameNetwork ? marServer : marSsid );
		// The SSID list gets a last line that searches the current network for servers instead of
		// joining an access point.
		if(bSameNetwork == false) marOption.add(getString(R.string.scan_cur_network));
		int nSize = marOption.size();
        SingleChoiceAdapter adpt = new SingleChoiceAdapter(getApplicationContext(),marOption);
		adpt.setSelectedItem(-1);
		
        _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lstV = (ListView) _layout.findViewById(R.id.list);
		lstV.setDividerHeight(0);				
		LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) lstV.getLayoutParams();
		lstV.setLayoutParams(_lp);
		lstV.setAdapter(adpt);
		
		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id){
				 if(mPopupOptDlg != null){
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
					}
				 onPopUpOkApListDlg(bSameNetwork, i);
			}
		});	
									
		alertDialogBuilder.setView(_layout);
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {}
		});
		mPopupOptDlg = alertDialogBuilder.create();
		mPopupOptDlg.show();		
		fitPopupHeight(mPopupOptDlg,nSize);
	}
	
	/**
	 * Starts YouFrame30Manager if needed. For an SSID or server pick it passes the download mode
	 * and mParser, clears the failure flags the reply handlers read, and connects by index; the
	 * outcome arrives as one of the broadcasts.
	 */
	private void onPopUpOkApListDlg(boolean bSameNetwork, int index){
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);				
		// The busy overlay stays up until one of the reply handlers hides it.
		if(!YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().init(getApplicationContext());
		
		// the entry after the SSIDs searches the current network for servers
		if(bSameNetwork == false && index >= marSsid.size() ){
			// Any position past the SSIDs is the search line, so marServer is cleared and the
			// search result arrives as the SERVER_SCAN_FINISHED broadcast.
			marServer.clear();
			YouFrame30Manager.getInstance().startFindYf30Server();
			return;
		}
		// The parser and mode are given to the manager before connecting, so a download reply
		// lands in the same mParser that onDevInfoDownloadReply reads.
		YouFrame30Manager.getInstance().setYFDevSettingsDownloadMode(mbDevSettingDownloadMode);
		YouFrame30Manager.getInstance().setYFDevSettingsFileParser(mParser);
		singleton.mWzdApConnectFailed = false;
		singleton.mWzdSvrConnectFailed = false;	
		
		// The index refers to marServer for a server pick and to marSsid for an access-point pick.
		if(bSameNetwork)
			YouFrame30Manager.getInstance().startConnectServerSendDevSettings(index);
		else
			YouFrame30Manager.getInstance().startConnectApSendDevSettings(index, marSsid);
	}

	/**
	 * Login row for the SNS account, created in every viewer branch of createPreferenceHierarchy;
	 * null until then and after uninitPreference.
	 */
	private SFTextValueResetPref mPrefSNSService = null;

	private void onCouldGroupCheckThread(String groupName) {
	}

	/**
	 * Two-column adapter for the apply summary; it copies the title and value lists when built, so
	 * later changes to the caller's lists do not show.
	 */
	class SettingsListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> arTitle;
		private ArrayList<String> arValue;

		public SettingsListAdapter(Context context, ArrayList<String> arTitle,
				ArrayList<String> arValue) {
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			this.arTitle = new ArrayList<String>();
			this.arTitle.addAll(arTitle);
			this.arValue = new ArrayList<String>();
			this.arValue.addAll(arValue);
		}

		public void addItem(String strTitle, String strValue) {
			arTitle.add(strTitle);
			arValue.add(strValue);
		}

		/**
		 * Indexes past the end give empty text instead of failing.
		 */
		public String getItemTitle(int nIndex) {
			if (nIndex >= arTitle.size())
				return "";
			return arTitle.get(nIndex);
		}

		public String getItemValue(int nIndex) {
			if (nIndex >= arValue.size())
				return "";
			return arValue.get(nIndex);
		}

		@Override
		public int getCount() {
			return arTitle.size();
		}

		@Override
		public String getItem(int nIndex) {
			if (nIndex >= arTitle.size())
				return "";
			return arTitle.get(nIndex);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given, and resets its sizes and text on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.settings_li, parent,
						false);
			}

			FrameLayout mfloLiBg = (FrameLayout) convertView
					.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mfloLiBg
					.getLayoutParams();
			// Each line is 95% of the design width and 82 design units high.
			params.width = Math.round(singleton.DUI_WIDTH * 0.95f);
			params.height = Math.round(82.0f / DUI_RATIO);
			mfloLiBg.setLayoutParams(params);
			mfloLiBg.setBackgroundColor(Color.WHITE);

			FrameLayout mfloTitleBg = (FrameLayout) convertView
					.findViewById(R.id.tv_li_title_bg);
			FrameLayout.LayoutParams paramsTitleBg = (FrameLayout.LayoutParams) mfloTitleBg
					.getLayoutParams();
			paramsTitleBg.width = Math.round(singleton.DUI_WIDTH * 0.35f);
			// The title column is 35% of the width and starts 74 units from the left; the value
			// column is 37.5% wide and starts 24 units after the title column ends.
			paramsTitleBg.leftMargin = Math.round(74.0f / DUI_RATIO);
			mfloTitleBg.setLayoutParams(paramsTitleBg);

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_li_title);
			float fTextSize = 36.0f / DUI_RATIO / mfDensity;
			int nTextSize = Math.round(fTextSize);
			tvTitle.setTextSize(nTextSize);
			if (tvTitle != null) {
				String strTitle = getItemTitle(position);
				if (strTitle == null)
					strTitle = "";
				tvTitle.setText(strTitle);
			}

			// the value column starts right after the title column
			int nTempMargin = paramsTitleBg.leftMargin + paramsTitleBg.width;
			FrameLayout mfloValueBg = (FrameLayout) convertView
					.findViewById(R.id.tv_li_value_bg);
			FrameLayout.LayoutParams paramsValueBg = (FrameLayout.LayoutParams) mfloValueBg
					.getLayoutParams();
			paramsValueBg.width = Math.round(singleton.DUI_WIDTH * 0.375f);
			paramsValueBg.leftMargin = nTempMargin
					+ Math.round(24.0f / DUI_RATIO);
			
			mfloValueBg.setLayoutParams(paramsValueBg);
			

			TextView tvValue = (TextView) convertView
					.findViewById(R.id.tv_li_value);
			fTextSize = 36.0f / DUI_RATIO / mfDensity;
			nTextSize = Math.round(fTextSize);
			tvValue.setTextSize(nTextSize);
			if (tvValue != null) {
				String strValue = getItemValue(position);
				if (strValue == null)
					strValue = "";
				tvValue.setText(strValue);
			}

			// The view id is set to the list position of the line it shows.
			convertView.setId(position);
			return convertView;
		}

	}

	/**
	 * Single-choice adapter that only draws the radio mark on the line whose position equals
	 * nSelectedItem; -1 marks none. Taps are handled by each list's item listener.
	 */
	class SingleChoiceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> arMenu;
		private int nSelectedItem;

		/**
		 * Copies the given titles, so the caller's list can change afterwards without affecting
		 * the adapter.
		 */
		public SingleChoiceAdapter(Context context, ArrayList<String> arTitle) {
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			arMenu = new ArrayList<String>();

			for (int i = 0; i < arTitle.size(); i++) {
				arMenu.add(arTitle.get(i));
			}

		}

		public void addItem(String strTitle) {
			arMenu.add(strTitle);
		}

		public void clearItems() {
			arMenu.clear();
		}

		@Override
		public int getCount() {
			return arMenu.size();
		}

		/**
		 * No bounds check: a position past the end simply marks nothing.
		 */
		public void setSelectedItem(int nIndex) {
			this.nSelectedItem = nIndex;
		}

		@Override
		public String getItem(int nIndex) {
			return arMenu.get(nIndex);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeItemAt(int nIdx) {
			if (arMenu != null && nIdx < arMenu.size()) {
				arMenu.remove(nIdx);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.single_choice_list30,
						parent, false);
			}

			FrameLayout mfloLiBg = (FrameLayout) convertView
					.findViewById(R.id.flo_li_bg);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mfloLiBg
					.getLayoutParams();
			// Each line is 147 design units high, with the radio icon 130 x 144 units on the
			// right.
			params.height = Math.round(147.0f / DUI_RATIO);
			mfloLiBg.setLayoutParams(params);
			mfloLiBg.setBackgroundColor(Color.WHITE);

			FrameLayout mfloTitleBg = (FrameLayout) convertView
					.findViewById(R.id.tv_li_title_bg);
			FrameLayout.LayoutParams paramsTitleBg = (FrameLayout.LayoutParams) mfloTitleBg
					.getLayoutParams();
			paramsTitleBg.leftMargin = Math.round(24.0f / DUI_RATIO);
			mfloTitleBg.setLayoutParams(paramsTitleBg);
			mfloTitleBg.setPadding(0, 0, Math.round(100.0f / DUI_RATIO), 0);

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_li_title);
			float fTextSize = 46.0f / DUI_RATIO / mfDensity;
			int nTextSize = Math.round(fTextSize);
			tvTitle.setTextSize(nTextSize);
			tvTitle.setTextColor(0xFF4D4D4D);
			tvTitle.setLayoutParams(paramsTitleBg);
			if (tvTitle != null) {
				String strTitle = getItem(position);
				if (strTitle == null)
					strTitle = "error";
				tvTitle.setText(strTitle);
			}

			FrameLayout mfloIconBg = (FrameLayout) convertView
					.findViewById(R.id.iv_li_icon_bg);
			FrameLayout.LayoutParams paramsIconBg = (FrameLayout.LayoutParams) mfloIconBg
					.getLayoutParams();
			paramsIconBg.height = Math.round(144.0f / DUI_RATIO);
			paramsIconBg.width = Math.round(130.0f / DUI_RATIO);
			paramsIconBg.gravity = Gravity.RIGHT;
			mfloIconBg.setLayoutParams(paramsIconBg);

			ImageView ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_li_icon);
			ivIcon.setLayoutParams(paramsIconBg);

			if (ivIcon != null) {
				// The icon shows the on image only for the selected position and the off image for
				// every other line.
				if (nSelectedItem == position) {
					ivIcon.setImageResource(R.drawable.no265_bradio_on);

				} else {
					ivIcon.setImageResource(R.drawable.no265_bradio_off);
				}
				ivIcon.setVisibility(View.VISIBLE);
			}

			convertView.setId(position);

			return convertView;
		}
	}

	/**
	 * Shows the web panel, hides the option area, the PIN field and the PIN button, and loads the
	 * login page after initWebViewClient clears cookies.
	 */
	private void openInstagramLogin() {

		mfloWebView = (FrameLayout) findViewById(R.id.flo_web);
		mWebView = (WebView) findViewById(R.id.webview);
		mEditTextPin = (EditText) findViewById(R.id.pin_edit);

		// While this flag is set, onBackPressed closes the panel instead of leaving the screen.
		mbWebViewLogin = true;

		if (mfloWebView != null) {
			mfloWebView.setVisibility(View.VISIBLE);
		}
		if (mfloOtion != null) {
			mfloOtion.setVisibility(View.INVISIBLE);
		}
		if (mEditTextPin != null) {
			mEditTextPin.setVisibility(View.INVISIBLE);
		}
		Button btnPin = (Button) findViewById(R.id.btn_enter_pin);
		if (btnPin != null) {
			btnPin.setVisibility(View.INVISIBLE);
		}

		// initWebViewClient and the page load need the panel; without it nothing is loaded.
		if (mfloWebView != null) {
			initWebViewClient();
			mWebView.loadUrl(InstagramManager.getInstance().getAuthUrl());
		}
	}

	/**
	 * Hides the panel and shows the option area again; the page in the web view is not cleared.
	 */
	private void closeInstagramLogin() {

		mbWebViewLogin = false;

		if (mfloWebView != null) {
			mfloWebView.setVisibility(View.INVISIBLE);
		}
		if (mfloOtion != null) {
			mfloOtion.setVisibility(View.VISIBLE);
		}
	}

	private void resetInstagramLogin() {

		// Clears the three stored values only when at least one is set, so a reset on empty data
		// does not mark a change.
		if (!YouFrameUtils.isEmpty(mParser.mInstaToken)
				|| !YouFrameUtils.isEmpty(mParser.mInstaUserId)
				|| !YouFrameUtils.isEmpty(mParser.mInstaUserName)) {

			mParser.mInstaToken = "";
			mParser.mInstaUserId = "";
			mParser.mInstaUserName = "";
			mbSettingChanged = true;
			if (mPrefSNSService != null) {
				mPrefSNSService.applyNewData("");
			}
		}
	}

	/**
	 * JavaScript is enabled for the login page, and the redirect handling below turns the callback
	 * into a token request.
	 */
	private void initWebViewClient() {

		mWebView.getSettings().setJavaScriptEnabled(true);
		// start the login from a clean cookie state
		CookieSyncManager syncManager = CookieSyncManager
				.createInstance(getApplicationContext());
		syncManager.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();

		syncManager.stopSync();
		syncManager.sync();
		// onPageFinished only logs; the login result is handled in shouldOverrideUrlLoading.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				DebugLog.elog("onPageFinished " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.elog("shouldOverrideUrlLoading " + url);

				// The callback URL is handled here instead of being loaded: its "code" parameter
				// goes to refreshAccessToken, and returning true keeps the WebView from
				// requesting the callback address.
				if (url.startsWith(InstagramManager.REDIRECT_URI)) {
					String strCode = Uri.parse(url).getQueryParameter("code");
					InstagramManager.getInstance().setNotifyHandler(
							mMainViewHandler);
					// With no code the panel is simply closed; otherwise refreshAccessToken
					// exchanges the code, and its finish message is handled in mMainViewHandler.
					if (YouFrameUtils.isEmpty(strCode))
						mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
					else
						InstagramManager.getInstance().refreshAccessToken(strCode);

					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void mOnClick(View v) {

		// Routes clicks from the SNS row's reset image and value area and from the web panel
		// background.
		switch (v.getId()) {

		case R.id.btn_img_reset:
			resetInstagramLogin();
			break;
				
		case R.id.flo_web_bg:
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
			break;

		case R.id.pref_txtvalue_bg:
			openInstagramLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * bMenuShow selects the pressed image set; index 2 and any other index use the save images.
	 */
	@Override
	protected int getExtraBtnImgId(int subbtn, boolean bMenuShow) {

		if (bMenuShow) {
			switch (subbtn) {

			case 0:
				return R.drawable.sfbtn_floating_save;

			case 1:
				return R.drawable.sfbtn_floating_apply;

			default:
				return R.drawable.sfbtn_floating_save;
			}
		} else {
			switch (subbtn) {

			case 0:
				return R.drawable.sfbtn_floating_save_s;

			case 1:
				return R.drawable.sfbtn_floating_apply_s;

			default:
				return R.drawable.sfbtn_floating_save_s;
			}
		}
	}

	/**
	 * Registered in initBroadcastReceiver for the wifi scan action and these four actions; each
	 * action goes to one handler, on the main thread.
	 */
	public class Yf30DevSettingBroadcastReceiver extends BroadcastReceiver {

		public static final String ACTION_RECEIVE_APPLY_SUCCEED = "snsboard.yf30devview.RECEIVE_APPLY_SUCCEED";
		public static final String ACTION_RECEIVE_CONNECT_FAILED = "snsboard.yf30devview.RECEIVE_CONNECT_FAILED";
		public static final String ACTION_RECEIVE_DOWNLOAD_REPLY = "snsboard.yf30devview.RECEIVE_DOWNLOAD_REPLY";
		public static final String ACTION_SERVER_SCAN_FINISHED = "snsboard.yf30devview.SERVER_SCAN_FINISHED";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// A broadcast without an action is ignored.
			if (action == null)
				return;

			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				onWifiBroadcast(intent);
			} else if (action.equals(ACTION_SERVER_SCAN_FINISHED)) {
				onViewerScanFinished();
			} else if (action.equals(ACTION_RECEIVE_APPLY_SUCCEED)) {
				onViewerApplySucceed();
			} else if (action.equals(ACTION_RECEIVE_CONNECT_FAILED)) {
				onViewerConnectFailed();
			} else if (action.equals(ACTION_RECEIVE_DOWNLOAD_REPLY)) {
				onDevInfoDownloadReply();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Back closes the login panel first; otherwise it goes through doFinish, so unsaved edits
		// or a fresh download bring up the save prompt.
		if (mbWebViewLogin) {
			closeInstagramLogin();
			return;
		}
		doFinish();
	}
}

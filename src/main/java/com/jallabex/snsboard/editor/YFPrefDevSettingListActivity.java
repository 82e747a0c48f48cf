package com.jallabex.snsboard.editor;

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

public class YFPrefDevSettingListActivity extends SFPreferenceActivity {
	public static final String NO265_AP_PREFIX = "YF30";
	public static final String NO265_AP_PREFIX_SOLUM = "YouFrame_";
	public static final int NO265_AP_LENGTH = 12;
	public static final int NO265_AP_LENGTH_SOLUM = 13;

	public static final int MSG_HIDE_TWEET_AUTH = 101;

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

	public static final int OPT_SCHED_REBOOT_D = 91;
	public static final int OPT_SCHED_REBOOT_W = 92;
	public static final int OPT_SCHED_REBOOT_M = 93;

	public SFCardItemData mDevSettingsData = null;
	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();

	private boolean mbSettingChanged = false;
	private boolean mbDevSettingDownloadMode = false;
	private boolean mbDevSettingDownloaded = false;
	private BroadcastReceiver mBroadcastReceiver = null;
	private String mSettingFilePath = null;

	/* base UI */
	private SFTextValuePref mPrefHardwareType;     //type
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
	private SFTextValuePref mPrefSoftwareType;     //software type

	private SFTextValueResetPref mPrefSNSService;

	private SFTextValuePref mPrefContentsMvType;
	private SFTextValuePref mPrefContentsMvName;
	private SFCheckPref     mPrefContentsPhotoFrame;
	private SFTextValuePref mPrefContentsPFRatio;
	private SFTextValuePref mPrefContentsPFDisplayTime;
	private SFTextValuePref mPrefContentsTransition;
	private SFTextValuePref mPrefContentsYouTube;
	private SFTextValuePref mPrefLastDumy;

	private SFPrefCategory mPrefCatDeviceSettings;
	private SFPrefCategory mPrefCatHardware;
	private SFPrefCategory mPrefCatDisplay;
	private SFPrefCategory mPrefCatNetwork;
	private SFPrefCategory mPrefCatLang;
	private SFPrefCategory mPrefCatDateTime;
	private SFPrefCategory mPrefCatSoftware;
	private SFPrefCategory mPrefCatContentsSettings;
	private SFPrefCategory mPrefCatCloudSettings;

	private AlertDialog mPopupOptDlg = null;
	private AlertDialog mPopupInputDlg = null;
	private Button mButtonOk = null;

	/* enables the OK button only while the input is not empty */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (mButtonOk != null)
				mButtonOk.setEnabled(s.toString().length() > 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	private int mnSchedRebootOptTmp = 0;
	private EditText metFileNameValue = null;

	/* removes characters that are not allowed in a file name */
	private TextWatcher mFileNameTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (mButtonOk != null)
				mButtonOk.setEnabled(s.toString().length() > 0);

			// A name is accepted when it has none of \ / : * ? " < > | and does not start with
			// '.'. Otherwise leading dots and those characters are stripped, so "..a/b" becomes
			// "ab".
			if (!s.toString().matches("^[^.\\\\/:*?\"<>|]?[^\\\\/:*?\"<>|]*")) {
				String strValid = s.toString().replaceFirst("^\\.+", "").replaceAll("[\\\\/:*?\"<>|]", "");
				// Setting the cleaned text fires this watcher again. The cleaned text always
				// matches, so it does not loop, and an all-invalid input ends up empty, which
				// disables OK.
				metFileNameValue.setText(strValid);
				metFileNameValue.setSelection(metFileNameValue.getText().length());
				Toast.makeText(getApplicationContext(), getString(R.string.filename_save_fail_msg), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	private CloudGroupManager mCloudGroupManager = null;
	private AlertDialog mPopupOptSubDlg = null;
	public ArrayList<String> marCloudGroupTmp = new ArrayList<>();

	private WifiManager mWifiManager = null;
	private boolean mbNo265ScanRunning = false;
	private List<ScanResult> mScanResults = null;
	private ArrayList<String> marSsid = new ArrayList<>();
	private ArrayList<String> marServer = new ArrayList<>();

	private FrameLayout mfloWebView = null;
	private WebView mWebView = null;
	private EditText mEditTextPin = null;

	private Handler mMainViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE_TWEET_AUTH) {
				closeInstagramLogin();
			}
			else if (msg.what == 107) {
				//instagram login finished
				closeInstagramLogin();
				// The login result is copied into the parser and marked changed so it is written
				// with the next save.
				mParser.mInstaToken = InstagramManager.getInstance().getAccessToken();
				mParser.mInstaUserId = InstagramManager.getInstance().getLoginId();
				mParser.mInstaUserName = InstagramManager.getInstance().getLoginUserName();
				mbSettingChanged = true;

				// The user name is shown only when token, id and name are all present; otherwise
				// the entry is cleared with an empty string.
				String strUserName = !YouFrameUtils.isEmpty(mParser.mInstaToken)
						&& !YouFrameUtils.isEmpty(mParser.mInstaUserId)
						&& !YouFrameUtils.isEmpty(mParser.mInstaUserName)
						? mParser.mInstaUserName : "";
				if (mPrefSNSService != null)
					mPrefSNSService.applyNewData(strUserName);
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the base class runs its
		// setup.
		mnPageType = 5889;
        super.onCreate(savedInstanceState);

        // The manager is initialised once and kept across activities; later instances reuse it.
        if(InstagramManager.getInstance().isInited() == false) {
			InstagramManager.getInstance().init(getApplicationContext(), mMainViewHandler);
		}

		mDevSettingsData = singleton.mCardItemData;
		mbDevSettingDownloadMode = getIntent().getBooleanExtra("dev_download", false);

		String strFilePath = getIntent().getStringExtra("filename");
		if(YouFrameUtils.isEmpty(strFilePath) == false) {
			// For the extra "shop1" this gives <storage>/FramePartners/YFDevSettings/shop1.xml. A
			// null or empty extra leaves the path null, so no file is loaded.
			mSettingFilePath = singleton.getStoragePath() + "/FramePartners/YFDevSettings/"+strFilePath+".xml";
		}

		// Only a null extra falls back to the new-setting title; an empty extra is shown as an
		// empty title.
		String strTitle = strFilePath;
		if(strTitle == null)
			strTitle = getString(R.string.new_dev_setting);

		if (mtvTitle != null)
			mtvTitle.setText(strTitle);

		// The receiver is registered before the AP list is requested so a scan-results broadcast
		// that follows is delivered to it.
		initBroadcastReceiver();

		if(mbDevSettingDownloadMode) {
			getWifiApList();
		}
    }
	
	@Override
	protected void onDestroy() {
		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		closeBroadcastReceiver();
		super.onDestroy();
	}

	private void initBroadcastReceiver() {
		// Dropping any earlier receiver first keeps a repeated call from leaving two registered.
		closeBroadcastReceiver();
        mBroadcastReceiver = new Yf30DevSettingBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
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

	private void onViewerApplySucceed() {
		mViewHandler.sendEmptyMessage(103);

		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		showPopUpDlg(17, getString(R.string.msg_apply_succeed));
	}

	private void onViewerConnectFailed() {
		mViewHandler.sendEmptyMessage(103);

		if (YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().uninit();

		// The AP failure is checked before the server failure. Each flag is cleared once reported
		// so it does not resurface on the next reply.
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

	private void onDevInfoDownloadReply() {
		mViewHandler.sendEmptyMessage(103);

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
				// The title is replaced only by a non-empty downloaded title; otherwise the
				// current one stays.
				String strTitle = mParser.mData == null ? "" : mParser.mData.title;
				if (mtvTitle != null && !YouFrameUtils.isEmpty(strTitle))
					mtvTitle.setText(strTitle);

				refreshPreference();
				popupDataSave(false, true, false);
			}
		}
	}

	/* save dev settings file */
	private void saveDevSettingsFile() {
		// The version is bumped on every save. Without parsed data the new version is computed but
		// not stored.
		String contentsVersion = null;
		if (mParser.mData != null) {
			contentsVersion = mParser.mData.contents_version;
		}

        contentsVersion = YouFrameUtils.getNewVersion(contentsVersion);
		if (mParser.mData != null) {
			mParser.mData.contents_version = contentsVersion;
		}

		mParser.saveDevSettingsFile(mSettingFilePath);
		singleton.mbCardItemDataChanged = true;

		//reset change flag
		mbSettingChanged = false;
	}

	@Override
	protected void initViewUI() {
		super.initViewUI();

		// With DUI_RATIO 2: WH = 93, gap = 186, button bottom margin = 124 + 186 = 310, text
		// bottom margin = 156 + 186 = 342.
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
		// Only the pressed image and the click on ACTION_UP are handled here.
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
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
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
		// Tapping the text label does the same as the round button.
		mfloExtra[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExtraBtnClicked(2);
			}
		});

		ImageView imgvwTextBox = new ImageView(this);
		lps = new FrameLayout.LayoutParams(btnTextW, btnTextH);
		mfloExtra[2].addView(imgvwTextBox, lps);
		setTextBitmap(imgvwTextBox, btnTextW, btnTextH, getString(R.string.store_code), 0xFF7F7F7F, 38.0f, 0, Gravity.CENTER, true);
	}

	/**
	 * Both the label and the button show only when the parsed hardware type is 12. The length
	 * checks cover arrays with fewer than three slots.
	 */
	private void showHideStarbucksIpParsingButton() {
		boolean bShow = false;
		if(mParser.mnHwType == 12) {
			bShow = true;
		}

		if (mfloExtra != null && mfloExtra.length >= 3 && mfloExtra[2] != null)
			mfloExtra[2].setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);

		if (mbtnExtra != null && mbtnExtra.length >= 3 && mbtnExtra[2] != null)
			mbtnExtra[2].setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
    protected void initPrefList() {
		// Posted so it runs after the current UI work; the file itself is then parsed on a worker
		// thread.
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

	private void onLoadSettingFileThread() {
		// With no path or no file the parser keeps its defaults and the list is still refreshed
		// from them.
		if(YouFrameUtils.isEmpty(mSettingFilePath) == false) {
			if(YouFrameUtils.FileExists(mSettingFilePath) == true) {
				mParser.parse(mSettingFilePath);
			}
		}

		showHideStarbucksIpParsingButton();
		refreshPreference();
	}

	private void refreshPreference() {
		// The scroll position is read before the list is rebuilt so it can be restored afterwards.
		final ListView listView = getListView();
		final int firstVisibleItem = listView == null ? 0 : listView.getFirstVisiblePosition();
		View v = listView == null ? null : listView.getChildAt(0);
		final int firstVisibleItemTop = (v == null) ? 0 : v.getTop();

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				selectTap();

				// Position 0 needs no restore. The 100 ms delay lets the rebuilt list lay out
				// before it is scrolled.
				if(listView != null && firstVisibleItem > 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.setSelection(firstVisibleItem);
							// The child's top is zero or negative when partly scrolled off. For a
							// top of -40 this scrolls 40 px so the item sits as it did before.
							listView.smoothScrollBy(-firstVisibleItemTop, 0);
						}
					}, 100);
				}
			}
		});
	}

	private void startStbsIpCheckThread(final String strLink) {
		// Message 102 is sent before the check starts and 103 when it ends. The three reply
		// handlers above also send 103.
		mViewHandler.sendEmptyMessage(102);

		new Thread(new Runnable() {
			@Override
			public void run() {
				onStbsIpCheckThread(strLink);
				mViewHandler.sendEmptyMessage(103);
			}
		}).start();
	}

}

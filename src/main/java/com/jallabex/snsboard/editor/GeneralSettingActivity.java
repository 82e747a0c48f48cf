package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.controls.FontFolderAdapter;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.IDSelectAdapter;
import com.jallabex.snsboard.controls.LoadDataSelectAdapter;
import com.jallabex.snsboard.controls.SbCheckPreference;
import com.jallabex.snsboard.controls.SbImageIconPreference;
import com.jallabex.snsboard.controls.SbPreferenceCategory;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SbVolumePreference;
import com.jallabex.snsboard.controls.SearchQueryAdapter;
import com.jallabex.snsboard.controls.SgColorPreference;
import com.jallabex.snsboard.controls.SgImageSelectPreference;
import com.jallabex.snsboard.controls.TransparentProgressDlg;
import java.util.ArrayList;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import com.jallabex.snsboard.editor.partners.R;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.google.android.apps.iosched.util.ImageLoader;
import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.utils.FontTypefaceManager;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.lang.reflect.Method;
import java.util.Locale;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.Gravity;
import android.util.TypedValue;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.utils.DebugLog;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.content.IntentFilter;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import java.io.File;
import java.util.Collections;
import android.content.res.Resources;
import android.widget.CheckedTextView;
import android.widget.CheckBox;
import android.widget.TimePicker;
import com.jallabex.snsboard.controls.FontSelectAdapter;
import com.jallabex.snsboard.controls.TouchInterceptor;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.view.Menu;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import com.jallabex.snsboard.controls.ListItemView;
// Settings screen: constants and fields for preference controls, layout views, adapters,
// colour and image pickers, YouTube and Facebook state, and drawer handling.
public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	
	/**
	 * A mutable static counter shared by every instance. It is not reset when an activity is
	 * recreated.
	 */
	static int icon_test = 0;
	
    /**
     * Compile-time constants with the distinct values 101 to 106. Java inlines them into any class
     * that reads them, so changing a value means recompiling those readers too.
     */
    public static final int MSG_HIDE_TWEET_AUTH = 101;
    public static final int MSG_SHOW_BUSYUI = 102;
    public static final int MSG_HIDE_BUSYUI = 103;
    public static final int MSG_AUTH_ICON_REFRESH = 104;
    public static final int MSG_RC_ID_RESET = 105;
    public static final int MSG_RC_ID_RESET_BG = 106;

    /**
     * Private, while the two codes after it are package-private and so readable from other classes
     * in this package. All three values differ (2000, 1001, 1002), so no two of them can be
     * confused.
     */
    private static final int REQUEST_AUTHENTICATE = 2000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
	
    /**
     * Together with DEFAULT_HEIGHT this gives a 16:9 ratio: 1920 / 1080 = 1.777...
     */
    public static final int DEFAULT_WIDTH = 1920;
    public static final int DEFAULT_HEIGHT = 1080;
    public static final int TOP_MARGIN = 30;
    private SbVolumePreference mPrefSldCommentCount;
    private SgImageSelectPreference mPrefBgDftImagLand; // default background image landscape.
    
    /**
     * Per instance, unlike the two static flags after it. A recreated activity starts with this
     * back at false.
     */
    public boolean g_bflagClose = false;
    /**
     * Static, so this flag outlives any single activity instance and is shared by all of them
     * within the process. A value set by one instance is still seen after the screen is recreated.
     */
    public static boolean g_bflagStartbyBootMsg = false;
    /**
     * Static and mutable like the flag above. Clearing it is up to whichever code set it, since a
     * new instance does not reset it.
     */
    public static boolean g_bflagTerminate = false;
    private int mnWidth;			// 장치의 가로 너비
	private AbsListView mAbsListView;
	private int mInvisibleIndex;

	/*
	 * PreferenceActivity and most of its API are deprecated, which is why deprecation warnings are
	 * suppressed. The activity itself listens for clicks, preference changes and preference clicks.
	 */


	/**
	 * All four callbacks are empty, so opening, closing or sliding the drawer triggers nothing
	 * here.
	 */
	DrawerLayout.DrawerListener myDrawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {
		}

		@Override
		public void onDrawerClosed(View drawerView) {
		}
	};

	// Left Drawer
	private DrawerListAdapter mDrawerAdapter = null;
	private ListView mDrawerList = null;
	private Button mbtnExPlus = null;
	/**
	 * mbtnExtra and mimgExtra have the same length, 3, so one index addresses a button and its
	 * image together.
	 */
	private Button[] mbtnExtra = new Button[3];
	private ImageView[] mimgExtra = new ImageView[3];
	private boolean mbExtraBtnOpen = false;
	private float mLastPosY = 0;
	private boolean mbListMovetoBottom = false;

	private String mFileName = null;

	private boolean mbInstaHashTagFilter = false;

	private BroadcastReceiver mBroadcastReceiver = null;

	private TransparentProgressDlg mBusyUiDlg = null;

	// Dispatches progress, login and parsed-data results to the settings UI
	private Handler mMainViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are sent with sendEmptyMessage(MSG_HIDE_BUSYUI) before a result dialog opens. That
			// queues the dismissal rather than running it inline, so the progress dialog closes on
			// a later looper pass, after the popup is already built.
			if (msg.what == MSG_HIDE_TWEET_AUTH) {
				// Starts the Twitter token exchange with the PIN held in the singleton, then swaps
				// the web view back out for the option layout.
				TwitterManager.getInstance().startTwitterTokenThread(
						SnsBoardSingleton.getInstance().mPinCode);
				mfloWebView.setVisibility(View.INVISIBLE);
				mfloOtion.setVisibility(View.VISIBLE);
			} else if (msg.what == InstagramManager.IGMN_LOGIN_FINISHED) {
				closeInstagramLogin();
				updateSnsServiceIcon(false);
			} else if (msg.what == MSG_SHOW_BUSYUI) {
				// The cancel listener clears mBusyUiDlg, so a later 103 finds null and does
				// nothing. Without that, a cancelled dialog would be dismissed twice.
				if (mBusyUiDlg != null)
					mBusyUiDlg.dismiss();
				mBusyUiDlg = TransparentProgressDlg.show(
						R.style.style_trans_prog_dlg, GeneralSettingActivity.this,
						"", "", true, false, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (mBusyUiDlg != null) {
									mBusyUiDlg.dismiss();
									mBusyUiDlg = null;
								}
							}
						});
			} else if (msg.what == MSG_HIDE_BUSYUI) {
				// The null check makes repeated 103 messages harmless, such as one sent by every
				// result branch while no dialog is showing.
				if (mBusyUiDlg != null) {
					mBusyUiDlg.dismiss();
					mBusyUiDlg = null;
				}
			} else if(msg.what == MSG_AUTH_ICON_REFRESH) {
				// The preference may not exist yet when this arrives, so the icon update is
				// skipped rather than failing.
				if(mPrefSNSService != null) {
					mPrefSNSService.imageIconShowHide(mnSnsAuthChecked);
				}
			} else if (msg.what == FacebookManager.FBMN_GET_USER_LIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				// An empty result gets a message dialog (id -1) instead of a list. Search type 2
				// means pages, with titles and dialog 215; any other type means users, with dialog
				// 214.
				if (FacebookManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_user;
					String strMsg = getString(R.string.msg_no_user);
					if (mnFbIdSearchType == 2) {
						nTitle = R.string.select_page;
						strMsg = getString(R.string.msg_no_page);
					}
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					if (mnFbIdSearchType == 2) {
						popUpOptionDlg(215);
					} else {
						popUpOptionDlg(214);
					}
				}
			} else if (msg.what == InstagramManager.IGMN_GET_USER_LIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (InstagramManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_user;
					String strMsg = getString(R.string.msg_no_user);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(222);
				}
			} else if (msg.what == TwitterManager.TWMN_GET_USER_LIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (TwitterManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_user;
					String strMsg = getString(R.string.msg_no_user);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(223);
				}
			} else if (msg.what == AttracttManager.IGMN_GET_TRACK_LIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (AttracttManager.getInstance().marTrackData.size() == 0) {
					int nTitle = R.string.select_track;
					String strMsg = getString(R.string.msg_no_track);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(227);
				}
			} else if (msg.what == WeiboManager.WBMN_GET_USER_LIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (WeiboManager.getInstance().marTrackData.size() == 0) {
					int nTitle = R.string.select_track;
					String strMsg = getString(R.string.msg_no_track);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(230);
				}
			} else if (msg.what == GoogleDriveManager.GDMN_GET_FOLDER_LIST_SUCCEEDED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				// The "no folder" message appears only when the list is empty at My Drive itself.
				// An empty subfolder still goes on to the list.
				if (GoogleDriveManager.getInstance().marFolderData.size() == 0
						&& GoogleDriveManager.getInstance().isMyDrive()) {
					int nTitle = R.string.google_drive;
					String strMsg = getString(R.string.msg_no_gdfolder);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					// Once the root is parsed, a list is already on screen, so only its adapter is
					// refreshed. Otherwise dialog 226 is opened for the first time.
					if (GoogleDriveManager.getInstance().mbRootParesed) {
						if (mIDSelectAdapter != null)
							mIDSelectAdapter.notifyDataSetChanged();
					} else
						popUpOptionDlg(226);
				}
			} else if (msg.what == GoogleDriveManager.GDMN_GET_FOLDER_LIST_FAILED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				int nTitle = R.string.google_drive;
				String strMsg = getString(R.string.msg_fail_get_gdfolder);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			} else if (msg.what == GoogleDriveManager.GDMN_GPS_AVAILABILTY_ERROR) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				showGooglePlayServicesAvailabilityErrorDialog(GoogleDriveManager
						.getInstance().mnLastGpsAvailError);
			} else if (msg.what == GoogleDriveManager.GDMN_GPS_USER_AUTH_ERROR) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				// Request code 1001 comes back through onActivityResult for the Drive
				// authorization. It must not be reused by the request codes below.
				startActivityForResult(
						GoogleDriveManager.getInstance().mIntentUserAuth,
						REQUEST_AUTHORIZATION);
			} else if (msg.what == GoogleDriveManager.GDMN_PERMISSION_CHECK_SUCCEEDED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
			} else if (msg.what == GoogleDriveManager.GDMN_PERMISSION_CHECK_FAILED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				int nTitle = R.string.google_drive;
				String strMsg = getString(R.string.msg_fail_gd_permission);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			} else if (msg.what == BaiduPanManager.BCMN_GET_FOLDER_LIST_SUCCEEDED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (BaiduPanManager.getInstance().marFolderData.size() == 0
						&& BaiduPanManager.getInstance().isRootDirectory()) {
					int nTitle = R.string.baidu_cloud;
					String strMsg = getString(R.string.msg_no_gdfolder);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					if (BaiduPanManager.getInstance().mbShowInitFolder) {
						popUpOptionDlg(228);
					} else {
						if (mIDSelectAdapter != null) {
							mIDSelectAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if (msg.what == BaiduPanManager.BCMN_GET_FOLDER_LIST_FAILED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				int nTitle = R.string.baidu_cloud;
				String strMsg = getString(R.string.msg_fail_get_bcfolder);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			} else if (msg.what == YouTubeManager.YTMN_GET_PLAYLIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				// A load-more result refreshes the open list in place. Only a first load decides
				// between the empty message and dialog 211.
				if(YouTubeManager.getInstance().isLoadMoreLast()) {
					if (mIDSelectAdapter != null)
						mIDSelectAdapter.notifyDataSetChanged();
				} else {
					if (YouTubeManager.getInstance().marPlaylistData.size() == 0) {
						int nTitle = R.string.select_playlist;
						String strMsg = getString(R.string.msg_no_youtube_pl);
						popUpMessageDlg(-1, getString(nTitle), strMsg);
					} else {
						popUpOptionDlg(211);
					}
				}
			} else if (msg.what == YouTubeManager.YTMN_GET_USER_LIST_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (YouTubeManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_playlist;
					String strMsg = getString(R.string.msg_fail_youtube_pl);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(212);
				}
			} else if (msg.what == YouTubeManager.YTMN_GET_PLAYLIST_FAILED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				// A failed load-more leaves the current list as it is. Only a failed first load
				// shows the error.
				if(YouTubeManager.getInstance().isLoadMoreLast()) {
					if (mIDSelectAdapter != null)
						mIDSelectAdapter.notifyDataSetChanged();
				} else {
					int nTitle = R.string.select_playlist;
					String strMsg = getString(R.string.msg_fail_youtube_pl);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				}
			} else if (msg.what == YouTubeManager.YTMN_GET_PL_VIDEO_FINISHED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				if (YouTubeManager.getInstance().marPlVideoData.size() == 0) {
					int nTitle = R.string.select_video;
					String strMsg = getString(R.string.msg_no_youtube_pl_video);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(217);
				}
			} else if (msg.what == YouTubeManager.YTMN_GET_PL_VIDEO_FAILED) {
				mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				int nTitle = R.string.select_playlist;
				String strMsg = getString(R.string.msg_fail_youtube_pl_video);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			}
		}
	};

	private final int LIST_PAGE = 1000;

	/**
	 * These are request codes for started activities. Several share numbers with message codes in
	 * mMainViewHandler (101–107, 2001), so the two sets must stay distinct by use, not by value.
	 */
	private final int BOARD_VIEW = 101;
	private final int BG_COLOR_PICKER = 102;
	private final int AR_COLOR_PICKER = 103;

	private final int BG_FOCUS_COLOR_PICKER = 104;
	private final int FONT_COLOR_PICKER = 105;
	private final int FONT_FOCUS_COLOR_PICKER = 106;

	private final int PICK_FROM_PHONE_BG_LAND = 107;
	private final int PICK_FROM_PHONE_BG_PORT = 108;
	private final int PICK_FROM_PHONE_VID_LAND = 109;
	private final int PICK_FROM_PHONE_VID_PORT = 110;
	private final int PICK_FROM_PHONE_PIC_LAND = 111;
	private final int PICK_FROM_PHONE_PIC_PORT = 112;
	private final int PICK_FROM_PHONE_PAGE_DFT = 113;

	private final int DEVICE_SELECT = 2001;
	private final int MAIN_LIST = 2002;
	private final int DATA_NEW = 2003;
	private final int DATA_LOAD = 2004;
	private final int NO265_SCAN = 2005;

	private boolean mbLandscape = false;		// 화면이 가로 방향(미니 탭)이면 true다. 아니면 false다
	private int _Width = 0;
	private int _Height = 0;

	private boolean mbKor = false;
	private boolean mbNeedPlayOnCreate = false;

	private Handler mHandler = new Handler();
	private HorizontialListView mHorizontialListView = null;
	private int mnSelectedTab = 0;
	private int mnAddPageIdx = 1;
	private FrameLayout mfloExtraBtns = null;
	private FrameLayout mfloExtraPlus = null;

	private TextView mtvSettingVer = null;
	private FrameLayout mfloOtion = null;
	private FrameLayout mfloWebView = null;
	private WebView mWebView = null;
	private EditText mEditTextPin = null;

	private FrameLayout mfloFacebookLogin = null;
	private TextView mtvFacebookUser = null;

	private int mnFbIdSearchType = 0;

	// Option Dlg
	private boolean mbFacebookFilterChanging = true;

	private int mnSnsAuthChecked = 0;
	private Bitmap[] mBmpCheck = null;
	private Bitmap[] mBmpRemove = null;
	private Bitmap[] mBmpUnlock = null;
	private Bitmap[] mBmpLock = null;

	// YouTube
	private String mYouTubeAccountTmp = null;
	private String mYouTubePlNameTmp = null;
	private String mYouTubeUserIdTmp = null;
	private String mYouTubePlIdTmp = null;
	private int mnVideoTypeTmp = -1;
	private int mnYouTubeQualityTmp = -1;
	private String mYouTubeEnabledVideosTmp = "";
	private boolean mbYtPlVidFromPlList = false;
	private boolean mbAllYtPlVidFromPlList = false;

	private boolean mbResumed = false;
	private boolean isInvisible = false;
	private PageAdapter mPageAdapter = null;
	private SearchQueryAdapter mSearchQueryAdapter = null;
	private LoadDataSelectAdapter mLoadDataSelectAdapter = null;
	private ListView mPlayListView = null;
	TextView txtSaveBtn = null;
	private FontFolderAdapter mFontFolderAdapter = null;
	private String mSelectFolderPath = "";
	private boolean mbGdBrandImage = false;
	private boolean mbFacebookLoginMode = false;

	private boolean mbInitIgOpen = false;

	private TextView mtvRegionDlgTitle = null;

	// Option Dlg
	boolean mbTwitterAuth = false;

	// Option Dlg
	private AlertDialog mPopupOptDlg = null;
	private ArrayList<String> marFont = null;
	private ArrayList<String> marSaveData = null;
	private ArrayList<String> marFontFolderList = null;

	private TextView mtvVidType = null;
	private TextView mtvVidAccount = null;
	private TextView mtvYouTubePl = null;
	private TextView mtvYouTubeQuality = null;
	private TextView mtvSelectPlTitle = null;

	private LinearLayout mlloAccount = null;
	private FrameLayout mlloAccountUd = null;

	private FrameLayout mlloVideoTypeUd = null;

	private LinearLayout mlloSelectPl = null;
	private FrameLayout mlloSelectPlUd = null;

	private LinearLayout mlloYtQuality = null;
	private FrameLayout mlloYtQualityUd = null;

	private LinearLayout mlloCache = null;
	private FrameLayout mlloCacheUd = null;


	private ArrayList<String> marFilterTmp = null;
	private ArrayList<String> marFilterIdTmp = null;

	private AlertDialog mPopupPlDlg = null;
	private Button mButtonOk = null;

	// Enables the OK button only while the file name is not empty
	private TextWatcher mFileNameTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher can fire before the OK button has been assigned, for example when the
			// text is first set.
			if (mButtonOk == null)
				return;

			// Only the length is tested, so a name of a single space still enables OK.
			mButtonOk.setEnabled(s.toString().length() > 0);
		}
	};

	private boolean mIsRoot = true;

	private IDSelectAdapter mIDSelectAdapter = null;

	private boolean mbUseEveryHourTmp = false;
	private Button mButtonAdd = null;
	private AlertDialog mPopupInputDlg = null;

	private String  msdCardPath;
	private int mnHeight;			// 장치의 세로 너비
	/**
	 * Swapped in onCreate so width is never less than height.
	 */
	private int m_nDeviceWidth;			// 장치의 가로 너비
	private int m_nDeviceHeight;		// 장치의 세로 너비

	// Preference.
	private SgColorPreference mPrefPageColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editer_drawer);

		// Main-thread StrictMode checks are turned off only on API 11-13 and on API 24+. Other
		// versions keep the default policy.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		msdCardPath = SnsBoardSingleton.getInstance().getStoragePath();

		Intent intent = this.getIntent();
		mnSelectedTab = intent.getIntExtra("TabIndex", 0);

		// onPause stores "Paused", so a pass that sees it only initializes CloudManager if it is
		// not yet inited. Any other start always calls init.
		if(  intent.getBooleanExtra("Paused", false )) {
			if(!CloudManager.getInstance().isInited())
				CloudManager.getInstance().init(getApplicationContext());
		}
		else
			CloudManager.getInstance().init(getApplicationContext());

		// 폴더 생성
		init();

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Display display = this.getWindowManager().getDefaultDisplay();

		final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

		mfDensity = metrics.density;

        mnWidth = metrics.widthPixels;
        mnHeight = metrics.heightPixels;

		int nRamRotation = display.getRotation();
		int nRotation = YouFrameUtils.getRealRotation(nRamRotation, getResources().getConfiguration());
		SnsBoardSingleton.getInstance().mnRotation = nRotation;

		// Values come from getRealRotation: 1 or 3 mean landscape and 2 or 4 mean portrait. Any
		// other value keeps the default false.
		if(nRotation == 1 || nRotation == 3) {
			mbLandscape = true;
		} else if(nRotation == 2 || nRotation == 4) {
			mbLandscape = false;
		}

		// Capped at 240 (hdpi). 480 dpi gives 240, while 160 dpi stays 160.
		int nScreenDpi = metrics.densityDpi;
		int nStandardDpi = 240;
		if(nScreenDpi <= 240)
			nStandardDpi = metrics.densityDpi;		// nStandardDpi : from 120(ldpi) to 240(hdpi)
		else if(nScreenDpi > 240)
			nStandardDpi = 240;		// nStandardDpi : 240(hdpi)

		// Base width in pixels scaled to the capped dpi. Portrait derives a 16:9 width from the
		// height: height 1920 at 480 dpi gives width 1080, and 1080 * 240 / 160 + 0.5 = 1620.
		// Landscape scales the width directly: 1920 gives 2880.
		if(!mbLandscape) {	// 세로 방향 일 경우..
			float fHeight = (float)mnHeight;
			float fWidth = fHeight * 9 / 16;
			SnsBoardSingleton.getInstance().mnBaseW = (int)(fWidth * nStandardDpi / 160 +0.5f);
		} else {		// 가로 방향 일 경우..
			float fWidth = (float)mnWidth;
			SnsBoardSingleton.getInstance().mnBaseW = (int)(fWidth * nStandardDpi / 160 + 0.5f);
		}

        // Raw size includes system bars. If reflection fails, the metrics size is used; on API 17+
        // the real metrics are also tried, and only this path fills _Width/_Height directly.
        if(YouFrameUtils.sdkVersion > android.os.Build.VERSION_CODES.HONEYCOMB) {
		    try {
			    Method mGetRawH = Display.class.getMethod("getRawHeight");
			    Method mGetRawW = Display.class.getMethod("getRawWidth");
			    m_nDeviceWidth = (Integer)mGetRawW.invoke(display);
			    m_nDeviceHeight = (Integer)mGetRawH.invoke(display);
		    } catch (Exception e) {
			    m_nDeviceWidth = metrics.widthPixels;
			    m_nDeviceHeight = metrics.heightPixels;

                int sdk = android.os.Build.VERSION.SDK_INT;
                if(sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {      // SDK >= 17
                    DisplayMetrics rawMetrics = YouFrameUtils.getRealMetrics(display);
                    if(rawMetrics != null) {
                        _Width = rawMetrics.widthPixels;
                        _Height = rawMetrics.heightPixels;
                    }
                }
		    }
	    } else {
            m_nDeviceWidth = display.getWidth();
            m_nDeviceHeight = display.getHeight();
        }

        // Fallback to the device size. This runs before the swap below, so _Width/_Height keep the
        // current orientation, while m_nDeviceWidth/Height end with width >= height.
        if(_Width == 0) _Width = m_nDeviceWidth;
        if(_Height == 0) _Height = m_nDeviceHeight;

		String p_camera_language = Locale.getDefault().getISO3Language();
		mbKor = (p_camera_language != null && p_camera_language.equals("kor")) ? true : false;

		// 폰이 회전되었을 때 무조건 width > height 하도록 하기 위해서.
		if(m_nDeviceHeight > m_nDeviceWidth) {
			int tempWidth = m_nDeviceWidth;
			m_nDeviceWidth = m_nDeviceHeight;
			m_nDeviceHeight = tempWidth;
		}

		loadSnsPageOptionData();
		initViewUI();

		mBmpCheck = new Bitmap[2];
		mBmpCheck[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.check_box_n);
		mBmpCheck[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.check_box_s);
		mBmpRemove = new Bitmap[2];
		mBmpRemove[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.delete_n);
		mBmpRemove[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.delete_s);

		// Posted so selectTap runs after onCreate has finished building the views.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				selectTap();
			}
		});

		// Tab 0 is always general settings. Page tabs are added at mnAddPageIdx, which moves up by
		// one for each page already loaded by loadSnsPageOptionData.
		mnAddPageIdx = 1;
		mListScrollAdapter = new ListViewAdapter(this, mnWidth, mfDensity);
		mListScrollAdapter.addItem(0, getString(R.string.general_settings));
		mListScrollAdapter.addItem(mnAddPageIdx, getString(R.string.page_puls));

		if(SnsPageManager.getInstance().marSnsPageItem.size() > 0) {
			for(int i=0; i<SnsPageManager.getInstance().marSnsPageItem.size(); i++) {
				mListScrollAdapter.addItem(mnAddPageIdx, getString(R.string.page) + mnAddPageIdx);
				mnAddPageIdx++;
			}
			// Exactly 12 entries means general settings, ten pages and the add tab. The entry at
			// index 11 is dropped and mnAddPageIdx becomes -1 so no add-page slot is kept.
			// Otherwise mnAddPageIdx ends at page count + 1.
			if(mListScrollAdapter.getCount() == 12) {
				mListScrollAdapter.removeItemAt(11);
				mnAddPageIdx = -1;
			}
		}

		mHorizontialListView = (HorizontialListView)findViewById(R.id.listview);
		mHorizontialListView.setBackgroundColor(0xff03a9f4);
        mHorizontialListView.setAdapter(mListScrollAdapter);
        mHorizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onTabItemClicked(position);
            }
        });

		initBroadcastReceiver();

		//SNS manager init.
		TwitterManager.getInstance().init(this.getApplicationContext(), mMainViewHandler);
		FacebookManager.getInstance().init(this.getApplicationContext(), mMainViewHandler);
		InstagramManager.getInstance().init(this.getApplicationContext(), mMainViewHandler);
		GoogleDriveManager.getInstance().init(getApplicationContext(), mMainViewHandler);
		AttracttManager.getInstance().init(getApplicationContext(), mMainViewHandler);
		BaiduPanManager.getInstance().init(getApplicationContext(), mMainViewHandler);
		WeiboManager.getInstance().init(getApplicationContext(), mMainViewHandler);

		YouTubeManager.getInstance().init(getApplicationContext());

		SnsBoardSingleton.getInstance().initStreamImageLoader(this, this.getResources());

		ImageLoader.setAnimationDuration(333);
	}

	/**
	 * Does nothing when the storage path is null. FramePartners is created before its subfolders.
	 */
	public void init() {
		if(msdCardPath == null) return;

		if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/" ) ) {
            YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/" );
        }
		if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/Fonts/") ) {
			YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/Fonts/" );
        }
		if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/Videos/")) {
			YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/Videos/" );
        }
		if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/YouTube/")) {
			YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/YouTube/" );
        }
        if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/Contents/") ) {
            YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/Contents/" );
        }
        if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/Thumbnail/") ) {
            YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/Thumbnail/" );
        }
        if(!YouFrameUtils.isDirectory( msdCardPath + "/FramePartners/Data/") ) {
            YouFrameUtils.CreateDirectory( msdCardPath + "/FramePartners/Data/" );
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

        SnsBoardSingleton.getInstance().mbMoveToMain = false;
		mbResumed = true;

		updateSnsServiceIcon(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// Written into this activity's own intent, and onCreate reads these two extras back.
		Intent intent = this.getIntent();
		intent.putExtra("TabIndex", mnSelectedTab);
		intent.putExtra("Paused", true);

		super.onPause();
		mbResumed = false;
		// The dialog is dismissed here so it does not outlive the activity window.
		if(mPopupOptDlg != null) {
			mPopupOptDlg.dismiss();
			mPopupOptDlg = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// These flags are static, so other code can still read them after this instance is gone.
		g_bflagStartbyBootMsg = false;
		g_bflagTerminate = true;
		g_bflagClose = true;

		uninitPreference();

		closeBroadcastReceiver();

		// Views are recycled before super.onDestroy while the decor view is still reachable.
		YouFrameUtils.recursiveRecycle(getWindow().getDecorView());
		FontTypefaceManager typefaceManager = FontTypefaceManager.getInstance();
		if(typefaceManager != null) {
			typefaceManager.clearTypeface();
		}

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int nNewColor = 0;
        String strPath = null;

		switch (requestCode)
		{
			case REQUEST_AUTHORIZATION :	// Drive consent given: the folder list again
				if(resultCode == RESULT_OK) {
					mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
					GoogleDriveManager.getInstance().startGetGoogleDriveFolderList("");
				}
				break;

            case 101 :
                if(mnSelectedTab != 0)
                    onTabItemClicked(0);
				YouTubeManager.getInstance().abortYouTubePlVideoDownload();
					break;

			// color pickers
			case 102 :
			case 103 :
			case 104 :
			case 105 :
			case 106 :
				// Only applied on RESULT_OK with data. If the extra is missing, the color is
				// white. Each request code maps to its own option id: 102→8, 103→26, 104→34,
				// 105→31, 106→32.
				if(resultCode == RESULT_OK && data != null) {
					nNewColor = data.getIntExtra("SelectedColor", 0xffffffff);
					// Formats as eight lowercase hex digits, so 0xff03a9f4 becomes "#ff03a9f4".
					String strSelectedColor = String.format("#%08x", nNewColor);
					switch (requestCode) {
						case 102:	// page color
							mPrefPageColor.applyNewData(strSelectedColor);
							SnsPageManager.getInstance().setCurrentOptionValue(8, nNewColor);
							break;

						case 103:	// auto read color
							mPrefAutoReadColor.applyNewData(strSelectedColor);
							SnsPageManager.getInstance().setCurrentOptionValue(26, nNewColor);
							break;

						case 104:	// page focus color
							mPrefPageFocusColor.applyNewData(strSelectedColor);
							SnsPageManager.getInstance().setCurrentOptionValue(34, nNewColor);
							break;

						case 105:	// font color
							mPrefFontColor.applyNewData(strSelectedColor);
							SnsPageManager.getInstance().setCurrentOptionValue(31, nNewColor);
							break;

						case 106:	// font focus color
							mPrefFontFocusColor.applyNewData(strSelectedColor);
							SnsPageManager.getInstance().setCurrentOptionValue(32, nNewColor);
							break;
					}

					// Both previews are refreshed, because the focus preview reads options 34 and
					// 26 and the normal preview reads option 8.
					applyFontBgSpanColor(true, true);
					applyFontBgSpanColor(false, true);
					setSettingChangedValue(true);
				}
				break;

            case 113:	// page default image
				// A null result returns without changing anything. strPath may still be null if
				// the picked row cannot be found, and it is stored as is.
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsPageManager.getInstance().setCurrentOptionValue(208, strPath);
                mPrefPageDftImg.applyNewData(strPath);
                setSettingChangedValue(true);
                break;

            case 107 :
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsBoardSingleton.getInstance().mBgDftImgLand = strPath;
				// Kept in the singleton and persisted under the "SnsBoard" preferences, so the
				// choice is not lost when the activity ends.
				YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgLand", SnsBoardSingleton.getInstance().mBgDftImgLand);
				mPrefBgDftImagLand.applyNewData(strPath);
				setSettingChangedValue(true);
				break;

			case 108 :
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsBoardSingleton.getInstance().mBgDftImgPort = strPath;
				YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgPort", SnsBoardSingleton.getInstance().mBgDftImgPort);
				mPrefBgDftImagPort.applyNewData(strPath);
				setSettingChangedValue(true);
				break;

			case 109 :
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsBoardSingleton.getInstance().mVidDftImgLand = strPath;
				YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgLand", SnsBoardSingleton.getInstance().mVidDftImgLand);
				mPrefVidDftImagLand.applyNewData(strPath);
				setSettingChangedValue(true);
				break;

			case 110 :
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsBoardSingleton.getInstance().mVidDftImgPort = strPath;
				YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgPort", SnsBoardSingleton.getInstance().mVidDftImgPort);
				mPrefVidDftImagPort.applyNewData(strPath);
				setSettingChangedValue(true);
				break;

			case 111 :
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsBoardSingleton.getInstance().mPicDftImgLand = strPath;
				YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgLand", SnsBoardSingleton.getInstance().mPicDftImgLand);
				mPrefPicDftImagLand.applyNewData(strPath);
				setSettingChangedValue(true);
				break;

			case 112 :
				if(data == null) return;
				strPath = getImageFilePath(data.getData());
				SnsBoardSingleton.getInstance().mPicDftImgPort = strPath;
				YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgPort", SnsBoardSingleton.getInstance().mPicDftImgPort);
				mPrefPicDftImagPort.applyNewData(strPath);
				setSettingChangedValue(true);
				break;

			default :
				break;
		}
	}

	/**
	 * Returns the DATA path of the first row, or null when the cursor is null or empty. A null Uri
	 * searches the whole external image table, and the newest DATE_MODIFIED row comes first.
	 */
	private String getImageFilePath(Uri Uri) {
		if(Uri == null) {
			Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		String photoPath = "";
		String[] projection = { MediaStore.Images.ImageColumns.DATA };

		Cursor imageCursor = getContentResolver().query(Uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");

		if(imageCursor != null && imageCursor.getCount() >= 1) {
			int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imageCursor.moveToFirst();
			photoPath = imageCursor.getString(columnIndex);
			if(imageCursor != null) {
				imageCursor.close();
			}
			return photoPath;
		}

		if(imageCursor != null) {
			imageCursor.close();
		}
		return null;
	}

	/**
	 * Does nothing until the matching preference exists. Focus mode uses option 34 as the text
	 * color (default 0xff5dcae9) on option 26 (default white). Normal mode uses option 8 (default
	 * 0xff6dcff6) with background 0. strFontPath stays null when there is no current page.
	 */
	private void applyFontBgSpanColor(boolean bFocus, boolean bNeedReload) {
		if((bFocus && mPrefFontFocusColor == null) || (bFocus == false && mPrefFontColor == null)) return;
		SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();
		String strFontPath = null;
		if(pageItem != null) {
			strFontPath = SnsBoardSingleton.getInstance().getExistingFontPath(pageItem.mFontName);
		}

		if(bFocus) {
			Object value = SnsPageManager.getInstance().getCurrentOptionValue(34);
			int nFontColor = (value != null) ? (Integer)value : 0xff5dcae9;

			value = SnsPageManager.getInstance().getCurrentOptionValue(26);
			int nFontBgColor = (value != null) ? (Integer)value : 0xffffffff;

			mPrefFontFocusColor.applyFontBgSpanColor(nFontColor, nFontBgColor, strFontPath, bNeedReload);
		} else {
			Object value = SnsPageManager.getInstance().getCurrentOptionValue(8);
			int nFontColor = (value != null) ? (Integer)value : 0xff6dcff6;
			int nFontBgColor = 0;
			mPrefFontColor.applyFontBgSpanColor(nFontColor, nFontBgColor, strFontPath, bNeedReload);
		}
	}

	/**
	 * 0 sends message 102 before Twitter auth starts. 1 does nothing. 2 opens the Instagram web
	 * login. Any other index is ignored.
	 */
	private void onSnsAuthSelected(int nIndex) {
		switch(nIndex) {
			case 0:
            {   //Twitter
                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                TwitterManager.getInstance().startTwitterAuthentication();
                break;
            }

            case 1:
            {   //Facebook
                break;
            }

			case 2:
            {   //Instagram
				openInstagramLogin();
                break;
            }
		}
	}

	/**
	 * Refreshes the auth flags first, then the icons, which are skipped if the preference is not
	 * yet built.
	 */
	private void updateSnsServiceIcon(boolean bAuthChecked) {
		updateAuthCheckedValue(bAuthChecked);

		if(mPrefSNSService != null) {
			mPrefSNSService.imageIconShowHide(mnSnsAuthChecked);
		}
	}

	/**
	 * Clears the stored Facebook username and shows the option panel again.
	 */
	private void closeFacebookLogin() {
		mbFacebookLoginMode = false;
        SnsBoardSingleton.getInstance().mFacebookUsername = null;
		mfloOtion.setVisibility(View.VISIBLE);
		mfloFacebookLogin.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the web view and hides the option panel and the PIN controls. mbTwitterAuth is cleared
	 * before initWebViewClient and before the auth URL loads. Nothing loads when mfloWebView is
	 * null.
	 */
	private void openInstagramLogin() {
		if(mfloWebView != null) {
			mfloWebView.setVisibility(View.VISIBLE);
		}

		if(mfloOtion != null) {
			mfloOtion.setVisibility(View.INVISIBLE);
		}

		if(mEditTextPin != null) {
			mEditTextPin.setVisibility(View.INVISIBLE);
		}

		Button enterPin = (Button)findViewById(R.id.btn_enter_pin);
		if(enterPin != null) {
			enterPin.setVisibility(View.INVISIBLE);
		}

		mbTwitterAuth = false;
		if(mfloWebView != null) {
			initWebViewClient();
			mWebView.loadUrl(InstagramManager.getInstance().getAuthUrl());
		}
	}

	private void closeInstagramLogin() {
		if(mfloWebView != null) {
			mfloWebView.setVisibility(View.INVISIBLE);
		}

		if(mfloOtion != null) {
			mfloOtion.setVisibility(View.VISIBLE);
		}
	}

	private void startService() {
		YouFrameUtils.isSnsBoardServiceRunning(this.getBaseContext());
	}
	
	private ListViewAdapter         mListScrollAdapter;

  private void popUpGmailIdDlg() {
	  
		AlertDialog.Builder alertDialogBuildert = getAlertDialogBuildert();
		LinearLayout titleView = (LinearLayout) View.inflate(
				GeneralSettingActivity.this, R.layout.popup_title, null);
		mtvRegionDlgTitle = (TextView) titleView.findViewById(R.id.popup_title);
		// set popup title
		if (mtvRegionDlgTitle != null) {
			mtvRegionDlgTitle.setText(R.string.sel_account);
		}

		alertDialogBuildert.setCustomTitle(titleView);

		LinearLayout listView = (LinearLayout) View.inflate(
				GeneralSettingActivity.this, R.layout.popup_body_list, null);

		final ArrayList<String> arAccount = new ArrayList<String>();
		Account[] accounts = AccountManager.get(GeneralSettingActivity.this).getAccountsByType("com.google");

		if (accounts != null) {
			for (int i = 0; i < accounts.length; i++) {
				arAccount.add(accounts[i].name);
			}
		}
		// Appended last so its index is always size() - 1, which onClick relies on; with no Google
		// accounts it is the only entry, at index 0.
		arAccount.add(getString(R.string.add_new_account));
		// list of accounts, the last entry adds a new one
		alertDialogBuildert.setSingleChoiceItems((CharSequence[]) arAccount.toArray(new CharSequence[(arAccount.size())]), -1,
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (arg1 ==  (arAccount.size() - 1))
						{
							Intent sendIntent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
							// Clearing FLAG_ACTIVITY_NEW_TASK keeps the settings screen in this
							// task, so the result for request 2000 comes back when it closes
							// rather than as an immediate cancel.
							sendIntent.setFlags(sendIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(sendIntent, REQUEST_AUTHENTICATE);
							overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
						}
						else {
							// remember the chosen account
							String accountEmail = arAccount.get(arg1);
							if (accountEmail != null && accountEmail.length() > 0) {
								YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", accountEmail);
							}
						}

						// Nulled after dismiss so later code never reuses the closed dialog.
						if (mPopupOptDlg != null) {
							mPopupOptDlg.dismiss();
							mPopupOptDlg = null;
						}
					}
			     });
		alertDialogBuildert.setView(listView);
		// do nothing
		alertDialogBuildert.setNegativeButton(
				getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
		});
		mPopupOptDlg = alertDialogBuildert
			.create();
		mPopupOptDlg.show();
	    fitPopupHeight(mPopupOptDlg, arAccount.size());
   }
  
	public void onTabItemClicked(final int selected) {
		mbNeedPlayOnCreate = false;
		// Re-clicking the current tab does nothing, but the add item always acts.
		if ((selected != mnAddPageIdx) && (selected == mnSelectedTab)) {
			return;
		}
		if (selected == mnAddPageIdx) {
			// add page name for the new item
			mListScrollAdapter.addItem(mnAddPageIdx,
					getString(R.string.page) + mnAddPageIdx);

			getString(R.string.page);
			int pageCount = mListScrollAdapter.getCount();
			// The count now includes the trailing add item, so the new page is second to last;
			// e.g. count 5 selects tab 3 and moves the add item to 4.
			mnSelectedTab = pageCount - 2;
			mnAddPageIdx = pageCount - 1;
			// At 12 entries the add item at index 11 is dropped and mnAddPageIdx becomes -1, which
			// no click position matches, so no more pages can be added.
			if (pageCount == 12) {
				mListScrollAdapter.removeItemAt(11);
				mnAddPageIdx = -1;
			}
			mListScrollAdapter.notifyDataSetChanged();

			mHorizontialListView.setNewItemAdded(true);
			SnsPageManager.getInstance().addNewSnsPage();
			setSettingChangedValue(true);
		} else {
			mnSelectedTab = selected;
			this.updateTabListFocusColor();
		}

		// Tab indexes are one above page indexes; tab 0 sends no page click.
		if (mnSelectedTab != 0) {
			SnsPageManager.getInstance().onPageClicked(mnSelectedTab - 1);
		}

		mHandler.post(new Runnable() {
			public void run() {
				selectTap();
			}
		});
	}
	
	private void updateTabListFocusColor() {
		if (mHorizontialListView == null || mListScrollAdapter == null)
			return;

		for (int i = 0; i < mListScrollAdapter.getCount(); i++) {
			// Item views are found by an id equal to their position; positions with no view are
			// skipped.
			View listItem = mHorizontialListView.findViewById(i);
			if (listItem == null)
				continue;

			LinearLayout btn = (LinearLayout) listItem.findViewById(R.id.list_view);
			if (btn == null)
				continue;

			// transparent white
			btn.setBackgroundColor(16777215);
			
			//*** line under selected tab
			LinearLayout tabBottom = (LinearLayout)listItem.findViewById(R.id.llo_bottom);
			if (i == mnSelectedTab) {
				tabBottom.setBackgroundColor(-1);
			}
			else 
				tabBottom.setBackgroundColor(16777215);
			//*** line under selected tab

			TextView tabTitle = (TextView) listItem
					.findViewById(R.id.list_title);
			if (tabTitle != null) {
				// E.g. DUI_RATIO 2 and density 2 give a size of 10.
				tabTitle.setTextSize(40.0F / SnsBoardSingleton.getInstance().DUI_RATIO / mfDensity);
				// opaque white when selected, half-transparent white otherwise
				tabTitle.setTextColor(i == mnSelectedTab ? -1 : Integer.MAX_VALUE);
			}
		}
	}

	/*
	 * Settings screen built from the custom Sb and Sg preference controls. The activity implements all
	 * three listener interfaces itself, so it can be passed wherever a view click, shared-preference
	 * change or preference click listener is expected.
	 */

	/**
	 * Each field holds one preference of the current hierarchy. Java leaves fields null until they
	 * are assigned, so if selectTap runs before any assignment, every recycle step in it is
	 * skipped.
	 */
	private SbPreferenceCategory mPrefCatDevice;
	

	/**
	 * Replaces the whole preference screen with a newly built hierarchy, then recycles the frame
	 * layouts of the preferences that were held before the rebuild. It may be called before any
	 * preference exists: null references are skipped, not recycled.
	 */
	private void selectTap(){
		
		// Keep the preferences built so far; their layouts are recycled after the hierarchy is rebuilt.
		SbPreferenceCategory mPrefCatDevice = this.mPrefCatDevice;
		SbPreferenceCategory mPrefCatSns = this.mPrefCatSns;
		SbPreferenceCategory mPrefCatMainContent = this.mPrefCatMainContent;
		SbPreferenceCategory mPrefCatRemote = this.mPrefCatRemote;
		SbPreferenceCategory mPrefCatGeneral = this.mPrefCatGeneral;
		SbPreferenceCategory mPrefCatDftImage = this.mPrefCatDftImage;
		SbPreferenceCategory mPrefCatAudioVideo = this.mPrefCatAudioVideo;
		SbTextValuePreference mPrefDiviceId = this.mPrefDiviceId;
		SbTextValuePreference mPrefDiviceName = this.mPrefDiviceName;
		SbImageIconPreference mPrefSNSService = this.mPrefSNSService;
		SbTextValuePreference mPrefPageDisplay = this.mPrefPageDisplay;
		SbTextValuePreference mPrefPageLock = this.mPrefPageLock;
		SbTextValuePreference mPrefSleepMode = this.mPrefSleepMode;
		SbTextValuePreference mPrefSNSRegion = this.mPrefSNSRegion;
		SbTextValuePreference mPrefVideo = this.mPrefVideo;
		SbTextValuePreference mPrefPlaylist = this.mPrefPlaylist;
		SbCheckPreference mPrefFullImageOverVideo = this.mPrefFullImageOverVideo;
		SbCheckPreference mPrefCheckAutoRead = this.mPrefCheckAutoRead;
		SbTextValuePreference mPrefTheme = this.mPrefTheme;
		SbTextValuePreference mPrefPolaroidSize = this.mPrefPolaroidSize;
		SbCheckPreference mPrefShowInstaTag = this.mPrefShowInstaTag;
		SbCheckPreference mPrefShowInstaInfo = this.mPrefShowInstaInfo;
		SbCheckPreference mPrefShowPageInfo = this.mPrefShowPageInfo;
		SbCheckPreference mPrefShowImageSquare = this.mPrefShowImageSquare;
		SbCheckPreference mPrefShowThumbnail = this.mPrefShowThumbnail;
		SbTextValuePreference mPrefImageTrans = this.mPrefImageTrans;
		SbCheckPreference mPrefUseStackGray = this.mPrefUseStackGray;
		SbCheckPreference mPrefUsePicStack = this.mPrefUsePicStack;
		SbCheckPreference mPrefImgFitScreen = this.mPrefImgFitScreen;
		SbCheckPreference mPrefVidFitScreen = this.mPrefVidFitScreen;
		SbTextValuePreference mPrefBrandLayout = this.mPrefBrandLayout;
		SbTextValuePreference mPrefBrandFolder = this.mPrefBrandFolder;
		SbCheckPreference mPrefCheckRemoteControl = this.mPrefCheckRemoteControl;
		SbTextValuePreference mPrefRemoteControlID = this.mPrefRemoteControlID;
		SbCheckPreference mPrefAutoPlay = this.mPrefAutoPlay;
		SbTextValuePreference mPrefIotSensor = this.mPrefIotSensor;
		SbPreferenceCategory mPrefCatContents = this.mPrefCatContents;
		SbPreferenceCategory mPrefCatDisplay = this.mPrefCatDisplay;
		SbPreferenceCategory mPrefCatPage = this.mPrefCatPage;
		SbPreferenceCategory mPrefCatFont = this.mPrefCatFont;
		SbTextValuePreference mPrefADDPageSelectSNS = this.mPrefADDPageSelectSNS;
		SbTextValuePreference mPrefSearchType = this.mPrefSearchType;
		SbTextValuePreference mPrefSearchQuery = this.mPrefSearchQuery;
		SbTextValuePreference mPrefSearchFilter = this.mPrefSearchFilter;
		SbTextValuePreference mPrefDisplaySchedule = this.mPrefDisplaySchedule;
		SbTextValuePreference mPrefPageName = this.mPrefPageName;
		SbTextValuePreference mPrefDisplayTime = this.mPrefDisplayTime;
		SbVolumePreference mPrefSldDisplayTime = this.mPrefSldDisplayTime;
		SbVolumePreference mPrefFlatBgDisplayTime = this.mPrefFlatBgDisplayTime;
		SbVolumePreference mPrefSldDisplayNumber = this.mPrefSldDisplayNumber;
		SbVolumePreference mPrefSldCommentCount = this.mPrefSldCommentCount;
		SgColorPreference mPrefPageColor = this.mPrefPageColor;
		SgColorPreference mPrefAutoReadColor = this.mPrefAutoReadColor;
		SbTextValuePreference mPrefFontSize = this.mPrefFontSize;
		SbTextValuePreference mPrefFontType = this.mPrefFontType;
		SbCheckPreference mPrefApplyAllPages = this.mPrefApplyAllPages;
		SbCheckPreference mPrefShowOnlyLiked = this.mPrefShowOnlyLiked;
		SgColorPreference mPrefPageFocusColor = this.mPrefPageFocusColor;
		SgColorPreference mPrefFontColor = this.mPrefFontColor;
		SgColorPreference mPrefFontFocusColor = this.mPrefFontFocusColor;
		SbTextValuePreference mPrefDisplayPriority = this.mPrefDisplayPriority;
		SbCheckPreference mPrefAutoUpdate = this.mPrefAutoUpdate;
		SbTextValuePreference mPrefDpContents = this.mPrefDpContents;
		SbTextValuePreference mPrefFontFolder = this.mPrefFontFolder;
		SgImageSelectPreference mPrefBgDftImagLand = this.mPrefBgDftImagLand;
		SgImageSelectPreference mPrefBgDftImagPort = this.mPrefBgDftImagPort;
		SgImageSelectPreference mPrefVidDftImagLand = this.mPrefVidDftImagLand;
		SgImageSelectPreference mPrefVidDftImagPort = this.mPrefVidDftImagPort;
		SgImageSelectPreference mPrefPicDftImagLand = this.mPrefPicDftImagLand;
		SgImageSelectPreference mPrefPicDftImagPort = this.mPrefPicDftImagPort;
		SgImageSelectPreference mPrefPageDftImg = this.mPrefPageDftImg;
		SbTextValuePreference mPrefContentsType = this.mPrefContentsType;
		SbTextValuePreference mPrefSearchFilterOpt = this.mPrefSearchFilterOpt;
		SbCheckPreference mPrefSearchFilterFollow = this.mPrefSearchFilterFollow;
		
		// The new screen is installed before anything is recycled, so the old layouts are torn
		// down only after they have been replaced. From here to the end of the method, every
		// unqualified mPref name means the local copy taken above, not the field. Write
		// this.mPrefX to reach whatever the rebuild leaves in the field. Because the copies are
		// taken first, the recycling below still reaches the old preferences even if the rebuild
		// stores new ones in the fields.
		setPreferenceScreen(createPreferenceHierarchy());
		checkClickListener();
		
		// Each old preference's frame layout goes to recursiveRecycle once, behind a null check. A
		// preference field added to this class needs both a local copy above and a block here.
		// Without the copy, its block would name the field and recycle whatever the rebuild put
		// there, not the old layout. Without the block, the old layout is never recycled.
		if (mPrefCatDevice != null){
			YouFrameUtils.recursiveRecycle(mPrefCatDevice.getPreferenceFrameLayout());
		}
		if (mPrefCatSns != null){
			YouFrameUtils.recursiveRecycle(mPrefCatSns.getPreferenceFrameLayout());
		}
		if (mPrefCatMainContent != null){
			YouFrameUtils.recursiveRecycle(mPrefCatMainContent.getPreferenceFrameLayout());
		}
		if (mPrefCatRemote != null){
			YouFrameUtils.recursiveRecycle(mPrefCatRemote.getPreferenceFrameLayout());
		}
		if (mPrefCatGeneral != null){
			YouFrameUtils.recursiveRecycle(mPrefCatGeneral.getPreferenceFrameLayout());
		}
		if (mPrefCatDftImage != null){
			YouFrameUtils.recursiveRecycle(mPrefCatDftImage.getPreferenceFrameLayout());
		}
		if (mPrefCatAudioVideo != null){
			YouFrameUtils.recursiveRecycle(mPrefCatAudioVideo.getPreferenceFrameLayout());
		}
		if (mPrefDiviceId != null){
			YouFrameUtils.recursiveRecycle(mPrefDiviceId.getPreferenceFrameLayout());
		}
		if (mPrefDiviceName != null){
			YouFrameUtils.recursiveRecycle(mPrefDiviceName.getPreferenceFrameLayout());
		}
		if (mPrefSNSService != null){
			YouFrameUtils.recursiveRecycle(mPrefSNSService.getPreferenceFrameLayout());
		}
		if (mPrefPageDisplay != null){
			YouFrameUtils.recursiveRecycle(mPrefPageDisplay.getPreferenceFrameLayout());
		}
		if (mPrefPageLock != null){
			YouFrameUtils.recursiveRecycle(mPrefPageLock.getPreferenceFrameLayout());
		}
		if (mPrefSleepMode != null){
			YouFrameUtils.recursiveRecycle(mPrefSleepMode.getPreferenceFrameLayout());
		}
		if (mPrefSNSRegion != null){
			YouFrameUtils.recursiveRecycle(mPrefSNSRegion.getPreferenceFrameLayout());
		}
		if (mPrefVideo != null){
			YouFrameUtils.recursiveRecycle(mPrefVideo.getPreferenceFrameLayout());
		}
		if (mPrefPlaylist != null){
			YouFrameUtils.recursiveRecycle(mPrefPlaylist.getPreferenceFrameLayout());
		}
		if (mPrefFullImageOverVideo != null){
			YouFrameUtils.recursiveRecycle(mPrefFullImageOverVideo.getPreferenceFrameLayout());
		}
		if (mPrefCheckAutoRead != null){
			YouFrameUtils.recursiveRecycle(mPrefCheckAutoRead.getPreferenceFrameLayout());
		}
		if (mPrefTheme != null){
			YouFrameUtils.recursiveRecycle(mPrefTheme.getPreferenceFrameLayout());
		}
		if (mPrefPolaroidSize != null){
			YouFrameUtils.recursiveRecycle(mPrefPolaroidSize.getPreferenceFrameLayout());
		}
		if (mPrefShowInstaTag != null){
			YouFrameUtils.recursiveRecycle(mPrefShowInstaTag.getPreferenceFrameLayout());
		}
		if (mPrefShowInstaInfo != null){
			YouFrameUtils.recursiveRecycle(mPrefShowInstaInfo.getPreferenceFrameLayout());
		}
		if (mPrefShowPageInfo != null){
			YouFrameUtils.recursiveRecycle(mPrefShowPageInfo.getPreferenceFrameLayout());
		}
		if (mPrefShowImageSquare != null){
			YouFrameUtils.recursiveRecycle(mPrefShowImageSquare.getPreferenceFrameLayout());
		}
		if (mPrefShowThumbnail != null){
			YouFrameUtils.recursiveRecycle(mPrefShowThumbnail.getPreferenceFrameLayout());
		}
		if (mPrefImageTrans != null){
			YouFrameUtils.recursiveRecycle(mPrefImageTrans.getPreferenceFrameLayout());
		}
		if (mPrefUseStackGray != null){
			YouFrameUtils.recursiveRecycle(mPrefUseStackGray.getPreferenceFrameLayout());
		}
		if (mPrefUsePicStack != null){
			YouFrameUtils.recursiveRecycle(mPrefUsePicStack.getPreferenceFrameLayout());
		}
		if (mPrefImgFitScreen != null){
			YouFrameUtils.recursiveRecycle(mPrefImgFitScreen.getPreferenceFrameLayout());
		}
		if (mPrefVidFitScreen != null){
			YouFrameUtils.recursiveRecycle(mPrefVidFitScreen.getPreferenceFrameLayout());
		}
		if (mPrefBrandLayout != null){
			YouFrameUtils.recursiveRecycle(mPrefBrandLayout.getPreferenceFrameLayout());
		}
		if (mPrefBrandFolder != null){
			YouFrameUtils.recursiveRecycle(mPrefBrandFolder.getPreferenceFrameLayout());
		}
		if (mPrefCheckRemoteControl != null){
			YouFrameUtils.recursiveRecycle(mPrefCheckRemoteControl.getPreferenceFrameLayout());
		}
		if (mPrefRemoteControlID != null){
			YouFrameUtils.recursiveRecycle(mPrefRemoteControlID.getPreferenceFrameLayout());
		}
		if (mPrefAutoPlay != null){
			YouFrameUtils.recursiveRecycle(mPrefAutoPlay.getPreferenceFrameLayout());
		}
		if (mPrefIotSensor != null){
			YouFrameUtils.recursiveRecycle(mPrefIotSensor.getPreferenceFrameLayout());
		}
		// Display is recycled before Contents, the reverse of the order in which they were copied.
		// Both names refer to the pre-rebuild copies, so this order does not change which layouts
		// are recycled.
		if (mPrefCatDisplay != null){
			YouFrameUtils.recursiveRecycle(mPrefCatDisplay.getPreferenceFrameLayout());
		}
		if (mPrefCatContents != null){
			YouFrameUtils.recursiveRecycle(mPrefCatContents.getPreferenceFrameLayout());
		}
		if (mPrefCatPage != null){
			YouFrameUtils.recursiveRecycle(mPrefCatPage.getPreferenceFrameLayout());
		}
		if (mPrefCatFont != null){
			YouFrameUtils.recursiveRecycle(mPrefCatFont.getPreferenceFrameLayout());
		}
		if (mPrefADDPageSelectSNS != null){
			YouFrameUtils.recursiveRecycle(mPrefADDPageSelectSNS.getPreferenceFrameLayout());
		}
		if (mPrefSearchType != null){
			YouFrameUtils.recursiveRecycle(mPrefSearchType.getPreferenceFrameLayout());	
		}
		if (mPrefSearchQuery != null){
			YouFrameUtils.recursiveRecycle(mPrefSearchQuery.getPreferenceFrameLayout());
		}
		if (mPrefSearchFilter != null){
			YouFrameUtils.recursiveRecycle(mPrefSearchFilter.getPreferenceFrameLayout());
		}
		if (mPrefDisplaySchedule != null){
			YouFrameUtils.recursiveRecycle(mPrefDisplaySchedule.getPreferenceFrameLayout());
		}
		if (mPrefPageName != null){
			YouFrameUtils.recursiveRecycle(mPrefPageName.getPreferenceFrameLayout());
		}
		if (mPrefDisplayTime != null){
			YouFrameUtils.recursiveRecycle(mPrefDisplayTime.getPreferenceFrameLayout());
		}
		if (mPrefSldDisplayTime != null){
			YouFrameUtils.recursiveRecycle(mPrefSldDisplayTime.getPreferenceFrameLayout());
		}
		if (mPrefFlatBgDisplayTime != null){
			YouFrameUtils.recursiveRecycle(mPrefFlatBgDisplayTime.getPreferenceFrameLayout());
		}
		if (mPrefSldDisplayNumber != null){
			YouFrameUtils.recursiveRecycle(mPrefSldDisplayNumber.getPreferenceFrameLayout());
		}
		if (mPrefSldCommentCount != null){
			YouFrameUtils.recursiveRecycle(mPrefSldCommentCount.getPreferenceFrameLayout());
		}
		if (mPrefPageColor != null){
			YouFrameUtils.recursiveRecycle(mPrefPageColor.getPreferenceFrameLayout());
		}
		if (mPrefAutoReadColor != null){
			YouFrameUtils.recursiveRecycle(mPrefAutoReadColor.getPreferenceFrameLayout());
		}
		if (mPrefFontSize != null){
			YouFrameUtils.recursiveRecycle(mPrefFontSize.getPreferenceFrameLayout());
		}
		if (mPrefFontType != null){
			YouFrameUtils.recursiveRecycle(mPrefFontType.getPreferenceFrameLayout());
		}
		if (mPrefApplyAllPages != null){
			YouFrameUtils.recursiveRecycle(mPrefApplyAllPages.getPreferenceFrameLayout());
		}
		if (mPrefShowOnlyLiked != null){
			YouFrameUtils.recursiveRecycle(mPrefShowOnlyLiked.getPreferenceFrameLayout());
		}
		if (mPrefPageFocusColor != null){
			YouFrameUtils.recursiveRecycle(mPrefPageFocusColor.getPreferenceFrameLayout());
		}
		if (mPrefFontColor != null){
			YouFrameUtils.recursiveRecycle(mPrefFontColor.getPreferenceFrameLayout());
		}
		if (mPrefFontFocusColor != null){
			YouFrameUtils.recursiveRecycle(mPrefFontFocusColor.getPreferenceFrameLayout());
		}
		if (mPrefDisplayPriority != null){
			YouFrameUtils.recursiveRecycle(mPrefDisplayPriority.getPreferenceFrameLayout());
		}
		if (mPrefAutoUpdate != null){
			YouFrameUtils.recursiveRecycle(mPrefAutoUpdate.getPreferenceFrameLayout());
		}
		if (mPrefDpContents != null){
			YouFrameUtils.recursiveRecycle(mPrefDpContents.getPreferenceFrameLayout());
		}
		if (mPrefFontFolder != null){
			YouFrameUtils.recursiveRecycle(mPrefFontFolder.getPreferenceFrameLayout());
		}
		if (mPrefBgDftImagLand != null){
			YouFrameUtils.recursiveRecycle(mPrefBgDftImagLand.getPreferenceFrameLayout());
		}
		if (mPrefBgDftImagPort != null){
			YouFrameUtils.recursiveRecycle(mPrefBgDftImagPort.getPreferenceFrameLayout());
		}
		if (mPrefVidDftImagLand != null){
			YouFrameUtils.recursiveRecycle(mPrefVidDftImagLand.getPreferenceFrameLayout());
		}
		if (mPrefVidDftImagPort != null){
			YouFrameUtils.recursiveRecycle(mPrefVidDftImagPort.getPreferenceFrameLayout());
		}
		if (mPrefPicDftImagLand != null){
			YouFrameUtils.recursiveRecycle(mPrefPicDftImagLand.getPreferenceFrameLayout());
		}
		if (mPrefPicDftImagPort != null){
			YouFrameUtils.recursiveRecycle(mPrefPicDftImagPort.getPreferenceFrameLayout());
		}
		if (mPrefPageDftImg != null){
			YouFrameUtils.recursiveRecycle(mPrefPageDftImg.getPreferenceFrameLayout());
		}
		if (mPrefContentsType != null){
			YouFrameUtils.recursiveRecycle(mPrefContentsType.getPreferenceFrameLayout());
		}
		if (mPrefSearchFilterOpt != null){
			YouFrameUtils.recursiveRecycle(mPrefSearchFilterOpt.getPreferenceFrameLayout());
		}
		if (mPrefSearchFilterFollow != null){
			YouFrameUtils.recursiveRecycle(mPrefSearchFilterFollow.getPreferenceFrameLayout());
		}
	}
    /**
     * Display density used only to turn pixel sizes into text sizes. It starts at 0 and must be
     * set to a nonzero value before addTitleVersionText runs, or the text sizes divide by zero.
     */
    private float mfDensity = 0;					// 장치의 밀도
    private SbTextValuePreference   mPrefVideo;
    private SbTextValuePreference   mPrefPlaylist;
    private SbCheckPreference       mPrefCheckRemoteControl;
    private SbCheckPreference       mPrefCheckAutoRead;
    private SbTextValuePreference   mPrefPageDisplay;
    private SbTextValuePreference   mPrefPageLock;
    private SbTextValuePreference   mPrefDisplaySchedule;
    private SbTextValuePreference   mPrefSleepMode;
    private SbCheckPreference       mPrefApplyAllPages; // apply to all pages
    private SbTextValuePreference   mPrefADDPageSelectSNS;
    private SbTextValuePreference   mPrefDiviceName;
    private SbTextValuePreference   mPrefRemoteControlID;
    private SbTextValuePreference   mPrefTheme;
    private SbCheckPreference       mPrefShowInstaInfo;
    private SbCheckPreference       mPrefShowPageInfo;
    private SbCheckPreference       mPrefShowImageSquare;
    private SbCheckPreference       mPrefShowThumbnail;
    private SbCheckPreference       mPrefUseStackGray;
    private SbCheckPreference       mPrefUsePicStack;
    private SbCheckPreference       mPrefImgFitScreen; // apply image fit screen
    private SgColorPreference       mPrefAutoReadColor;
    private SbCheckPreference       mPrefAutoUpdate;

    /**
     * Registers this activity as the click handler for every preference field that is set. Null
     * fields are skipped silently, so a call made before the fields are assigned wires nothing.
     * Calling it again is harmless, because each call replaces the listener with the same one.
     */
    public void checkClickListener()
    {
        if (mPrefSNSService != null) {
            mPrefSNSService.setOnPreferenceClickListener(this);
        }
        if (mPrefVideo != null) {
            mPrefVideo.setOnPreferenceClickListener(this);
        }
        if (mPrefPlaylist != null) {
            mPrefPlaylist.setOnPreferenceClickListener(this);
        }
        if (mPrefCheckRemoteControl != null) {
            mPrefCheckRemoteControl.setOnPreferenceClickListener(this);
        }
        if (mPrefFullImageOverVideo != null) {
            mPrefFullImageOverVideo.setOnPreferenceClickListener(this);
        }
        if (mPrefCheckAutoRead != null) {
            mPrefCheckAutoRead.setOnPreferenceClickListener(this);
        }
        if (mPrefPageDisplay != null) {
            mPrefPageDisplay.setOnPreferenceClickListener(this);
        }
        if (mPrefPageLock != null) {
            mPrefPageLock.setOnPreferenceClickListener(this);
        }
        if (mPrefDisplaySchedule != null) {
            mPrefDisplaySchedule.setOnPreferenceClickListener(this);
        }
        if (mPrefSleepMode != null) {
            mPrefSleepMode.setOnPreferenceClickListener(this);
        }
        if (mPrefApplyAllPages != null) {
            mPrefApplyAllPages.setOnPreferenceClickListener(this);
        }
        if (mPrefFontSize != null) {
            mPrefFontSize.setOnPreferenceClickListener(this);
        }
        if (mPrefFontType != null) {
            mPrefFontType.setOnPreferenceClickListener(this);
        }
        if (mPrefSNSRegion != null) {
            mPrefSNSRegion.setOnPreferenceClickListener(this);
        }
        if (mPrefADDPageSelectSNS != null) {
            mPrefADDPageSelectSNS.setOnPreferenceClickListener(this);
        }
        if (mPrefPageName != null) {
            mPrefPageName.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchType != null) {
            mPrefSearchType.setOnPreferenceClickListener(this);
        }
        if (mPrefDisplayTime != null) {
            mPrefDisplayTime.setOnPreferenceClickListener(this);
        }
        if (mPrefDiviceId != null) {
            mPrefDiviceId.setOnPreferenceClickListener(this);
        }
        if (mPrefDiviceName != null) {
            mPrefDiviceName.setOnPreferenceClickListener(this);
        }
        if (mPrefRemoteControlID != null) {
            mPrefRemoteControlID.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchQuery != null) {
            mPrefSearchQuery.setOnPreferenceClickListener(this);
        }
        if (mPrefAutoPlay != null) {
            mPrefAutoPlay.setOnPreferenceClickListener(this);
        }
        if (mPrefIotSensor != null) {
            mPrefIotSensor.setOnPreferenceClickListener(this);
        }
        if (mPrefTheme != null) {
            mPrefTheme.setOnPreferenceClickListener(this);
        }
        if (mPrefPolaroidSize != null) {
            mPrefPolaroidSize.setOnPreferenceClickListener(this);
        }
        if (mPrefShowInstaTag != null) {
            mPrefShowInstaTag.setOnPreferenceClickListener(this);
        }
        if (mPrefShowInstaInfo != null) {
            mPrefShowInstaInfo.setOnPreferenceClickListener(this);
        }
        if (mPrefShowPageInfo != null) {
            mPrefShowPageInfo.setOnPreferenceClickListener(this);
        }
        if (mPrefShowImageSquare != null) {
            mPrefShowImageSquare.setOnPreferenceClickListener(this);
        }
        if (mPrefShowThumbnail != null) {
            mPrefShowThumbnail.setOnPreferenceClickListener(this);
        }
        if (mPrefImageTrans != null) {
            mPrefImageTrans.setOnPreferenceClickListener(this);
        }
        if (mPrefUseStackGray != null) {
            mPrefUseStackGray.setOnPreferenceClickListener(this);
        }
        if (mPrefUsePicStack != null) {
            mPrefUsePicStack.setOnPreferenceClickListener(this);
        }
        if (mPrefImgFitScreen != null) {
            mPrefImgFitScreen.setOnPreferenceClickListener(this);
        }
        if (mPrefVidFitScreen != null) {
            mPrefVidFitScreen.setOnPreferenceClickListener(this);
        }
        if (mPrefBrandLayout != null) {
            mPrefBrandLayout.setOnPreferenceClickListener(this);
        }
        if (mPrefBrandFolder != null) {
            mPrefBrandFolder.setOnPreferenceClickListener(this);
        }
        if (mPrefPageColor != null) {
            mPrefPageColor.setOnPreferenceClickListener(this);
        }
        if (mPrefAutoReadColor != null) {
            mPrefAutoReadColor.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchFilter != null) {
            mPrefSearchFilter.setOnPreferenceClickListener(this);
        }
        if (mPrefShowOnlyLiked != null) {
            mPrefShowOnlyLiked.setOnPreferenceClickListener(this);
        }
        if (mPrefPageFocusColor != null) {
            mPrefPageFocusColor.setOnPreferenceClickListener(this);
        }
        if (mPrefFontColor != null) {
            mPrefFontColor.setOnPreferenceClickListener(this);
        }
        if (mPrefFontFocusColor != null) {
            mPrefFontFocusColor.setOnPreferenceClickListener(this);
        }
        if (mPrefDisplayPriority != null) {
            mPrefDisplayPriority.setOnPreferenceClickListener(this);
        }
        if (mPrefAutoUpdate != null) {
            mPrefAutoUpdate.setOnPreferenceClickListener(this);
        }
        if (mPrefDpContents != null) {
            mPrefDpContents.setOnPreferenceClickListener(this);
        }
        if (mPrefFontFolder != null) {
            mPrefFontFolder.setOnPreferenceClickListener(this);
        }

        if (mPrefBgDftImagLand != null) {
            mPrefBgDftImagLand.setOnPreferenceClickListener(this);
        }
        if (mPrefBgDftImagPort != null) {
            mPrefBgDftImagPort.setOnPreferenceClickListener(this);
        }
        if (mPrefVidDftImagLand != null) {
            mPrefVidDftImagLand.setOnPreferenceClickListener(this);
        }
        if (mPrefVidDftImagPort != null) {
            mPrefVidDftImagPort.setOnPreferenceClickListener(this);
        }
        if (mPrefPicDftImagLand != null) {
            mPrefPicDftImagLand.setOnPreferenceClickListener(this);
        }
        if (mPrefPicDftImagPort != null) {
            mPrefPicDftImagPort.setOnPreferenceClickListener(this);
        }
        if (mPrefPageDftImg != null) {
            mPrefPageDftImg.setOnPreferenceClickListener(this);
        }
        if (mPrefContentsType != null) {
            mPrefContentsType.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchFilterOpt != null) {
            mPrefSearchFilterOpt.setOnPreferenceClickListener(this);
        }
        if (mPrefSearchFilterFollow != null) {
            mPrefSearchFilterFollow.setOnPreferenceClickListener(this);
        }
    }

    public void initViewUI()
    {
        initViewUIDrawer();
    }

    /**
     * Builds the header: a drawer toggle button, the app name and the version line. Sizes are
     * given as pixel constants scaled by fDensity. With fDensity 1.5, the button is 168 / 1.5 =
     * 112 px square, and both text lines start 216 / 1.5 = 144 px from the left, clear of the
     * button.
     */
    public void addTitleVersionText(FrameLayout layoutFrame, float fDensity, boolean bDrawer)
    {
        FrameLayout.LayoutParams layoutParams;
        float fDp = 0;

        // Declared final so the anonymous touch listener below can swap its background.
        final Button btnDrawer = new Button(this);

        fDp = 168.0f / fDensity;
        layoutParams = new FrameLayout.LayoutParams(Math.round(fDp), Math.round(fDp));

        layoutFrame.addView(btnDrawer, layoutParams);
        btnDrawer.setBackgroundResource(R.drawable.btn_drawer_n);

        btnDrawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The pressed image is shown on ACTION_DOWN and the normal image is restored on
                // ACTION_UP; no other actions change the background.
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnDrawer.setBackgroundResource(R.drawable.btn_drawer_s);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnDrawer.setBackgroundResource(R.drawable.btn_drawer_n);
                        // bDrawer true means this header sits inside the open drawer, so the
                        // button closes it; otherwise the button opens it. drawerLayout and
                        // drawerView must be set by the time the finger lifts.
                        if (bDrawer) {
                            drawerLayout.closeDrawer(drawerView);
                        } else {
                            drawerLayout.openDrawer(drawerView);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's normal touch and
                // click handling still runs after the background swap.
                return false;
            }
        });


        TextView viewTxt = new TextView(this);

        fDp = 96.0f / fDensity;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(fDp));
        layoutParams.topMargin = Math.round(40.0f / fDensity);
        layoutParams.leftMargin = Math.round(216.0f / fDensity);
        layoutFrame.addView(viewTxt, layoutParams);


        // setTextSize(float) takes scaled-pixel units, so the pixel constant is also divided by
        // mfDensity. With fDensity 1.5 and mfDensity 2, the title is 60 / 1.5 / 2 = 20 sp.
        fDp = 60.0f / fDensity / mfDensity;

        viewTxt.setTextSize(fDp);
        viewTxt.setTextColor(Color.WHITE);
        viewTxt.setText(getString(R.string.app_name));

        TextView viewTxtVer = new TextView(this);

        fDp = 72.0f / fDensity;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(fDp));
        layoutParams.topMargin = Math.round(120.0f / fDensity);
        layoutParams.leftMargin = Math.round(216.0f / fDensity);
        layoutFrame.addView(viewTxtVer, layoutParams);


        // Same conversion as the title. With fDensity 1.5 and mfDensity 2, this gives 34 / 1.5 / 2
        // ≈ 11.3 sp.
        fDp = 34.0f / fDensity / mfDensity;

        viewTxtVer.setTextSize(fDp);
        // White with alpha 0x7f, about half opacity, so the version line reads dimmer than the
        // title.
        viewTxtVer.setTextColor(0x7fffffff);


        // Stays empty if the lookup fails, in which case the line shows only " Ver. ".
        String strVer = "";

        try{
            // Looks up this app's own package, so the caught exception is not expected in normal
            // runs. A null versionName would appear as "null" in the concatenation below.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            strVer = pInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewTxtVer.setText(" Ver. " + strVer);
    }

	/*
	 * Settings screen with a side drawer, save and apply buttons, and a floating plus button that
	 * opens the open, new and connect actions.
	 */

	
	
	private DrawerLayout drawerLayout 	= null;
	private FrameLayout drawerView 		= null;

	public void initViewUIDrawer() {
		int nDUIRato = 1920;
		// Layout numbers below are pixel values for a 1920 px tall reference screen, scaled by
		// fRatio; _Height must be set and nonzero before this runs. Example: _Height 1280 gives
		// fRatio 1.5, so the 168 title becomes 112 px.
		float fRatio= (float)nDUIRato/_Height;

		SnsBoardSingleton.getInstance().DUI_RATIO = fRatio;

		int TITLE_H=168;
		int nTitleHeight = Math.round(TITLE_H/fRatio);
		int SELECT_H=144;
		int nSelectHeight = Math.round(SELECT_H/fRatio);

		int FOOTER_H=214;
		int nFooterHeight = Math.round(FOOTER_H/fRatio);
		//Drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerListener(myDrawerListener);
		
		drawerView = (FrameLayout) findViewById(R.id.drawer);
		DrawerLayout.LayoutParams pPrm =(DrawerLayout.LayoutParams)drawerView.getLayoutParams();
		int DRAWER_W=912;
		int nDrawerWidth = Math.round(DRAWER_W/fRatio);
				pPrm.width = nDrawerWidth;// drawer width
				drawerView.setLayoutParams(pPrm);
		FrameLayout _floDrawerTitle = new FrameLayout(this);
		drawerView.addView(_floDrawerTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nTitleHeight+nSelectHeight));
 		_floDrawerTitle.setBackgroundColor(0xff03a9f4);
 		addTitleVersionText(_floDrawerTitle, fRatio, true );
		
		//  drawer list 
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		FrameLayout.LayoutParams pListParam = (FrameLayout.LayoutParams) mDrawerList.getLayoutParams();
		pListParam.width=Math.round(DRAWER_W/fRatio);// list width
		pListParam.topMargin= nSelectHeight+ nTitleHeight;// margin top
		mDrawerList.setLayoutParams(pListParam);

		mDrawerAdapter = new DrawerListAdapter(this);
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDrawerItemClicked(view, position, id);
			}
		});

		FrameLayout _floTitle = (FrameLayout) findViewById(R.id.lo_top_bar_bg);
			FrameLayout.LayoutParams _pTitlePrm = (FrameLayout.LayoutParams) _floTitle.getLayoutParams();
			_pTitlePrm.height = nTitleHeight;
			_floTitle.setLayoutParams(_pTitlePrm);
			_floTitle.setBackgroundColor(0xff03a9f4);
		addTitleVersionText(_floTitle, fRatio, false);
			
		
		FrameLayout _floMenuBar = (FrameLayout) findViewById(R.id.select_bar_pd);
		_floMenuBar.setPadding(0, nTitleHeight, 0, 0);
		FrameLayout _floSelect = (FrameLayout) findViewById(R.id.select_bar_bg);
		FrameLayout.LayoutParams _pSelectPrm = (FrameLayout.LayoutParams) _floSelect.getLayoutParams();
		_pSelectPrm.height = nSelectHeight;
		_floSelect.setLayoutParams(_pSelectPrm);
		_floSelect.setBackgroundColor(0xff03a9f4);

		FrameLayout _floBody = (FrameLayout) findViewById(R.id.flo_list_body_pd);
		mfloOtion = _floBody;
		mfloOtion.setPadding(0, nTitleHeight+nSelectHeight, 0, nFooterHeight);

		FrameLayout _floFooter = (FrameLayout) findViewById(R.id.flo_bottom_bg);
			FrameLayout.LayoutParams _pFooterPrm = (FrameLayout.LayoutParams) _floFooter.getLayoutParams();
			_pFooterPrm.height = nFooterHeight;
			_floFooter.setLayoutParams(_pFooterPrm);
			_floFooter.setBackgroundColor(0xff03a9f4);
			// set version
			mtvSettingVer = (TextView) findViewById(R.id.txt_setting_ver);
				FrameLayout.LayoutParams _pVerTxtPrm = (FrameLayout.LayoutParams) mtvSettingVer.getLayoutParams();
				_pVerTxtPrm.leftMargin = Math.round(48/fRatio);
				_pVerTxtPrm.topMargin = Math.round(25/fRatio);
				_pVerTxtPrm.width = m_nDeviceWidth-(_pVerTxtPrm.leftMargin*2);
				_pVerTxtPrm.height = Math.round(60/fRatio);
				mtvSettingVer.setLayoutParams(_pVerTxtPrm);
				// px to sp
				mtvSettingVer.setTextSize(40/fRatio/mfDensity);
				mtvSettingVer.setTextColor(0xffffffff);

		updateSettingFileVersion();

		Button btnSave = (Button) findViewById(R.id.btn_save);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) btnSave.getLayoutParams();
			int _dst = Math.round(288/fRatio);
			param.width = _dst;// save button width
			int _dst2 = Math.round(144/fRatio);
			param.height = _dst2;// save button height
			param.rightMargin= Math.round(324/fRatio);
			param.bottomMargin= Math.round(2/fRatio);
			btnSave.setLayoutParams(param);
			btnSave.setBackgroundResource((mbKor)?R.drawable.but_save:R.drawable.but_save_en);			
			btnSave.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// With no unsaved changes the touch is consumed, so the button shows no
					// pressed state and never saves.
					if(getSettingChangedValue() == false) {
						return true;
					}
					int _action=event.getAction();
					if(_action==MotionEvent.ACTION_DOWN)
					{
						btnSave.setBackgroundResource((mbKor)?R.drawable.but_save_sel:R.drawable.but_save_sel_en);
					} else if(_action==MotionEvent.ACTION_UP)
					{
						btnSave.setBackgroundResource((mbKor)?R.drawable.but_save:R.drawable.but_save_en);
						popupDataSave(false, -1);
					}
					return false;		
				}
			});
		Button btnSet = (Button) findViewById(R.id.btn_apply);

			param = (FrameLayout.LayoutParams) btnSet.getLayoutParams();
			_dst = Math.round(288/fRatio);
			param.width = _dst;//apply button width
			// Reuses the save button's height (_dst2), so both buttons stay the same height.
			param.height = _dst2;//apply button height
			param.rightMargin= Math.round(36/fRatio);
			param.bottomMargin= Math.round(2/fRatio);
			btnSet.setLayoutParams(param);
			btnSet.setBackgroundResource((mbKor)?R.drawable.but_apply:R.drawable.but_apply_en);			
			btnSet.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int _action=event.getAction();
					if(_action==MotionEvent.ACTION_DOWN)
					{
						btnSet.setBackgroundResource((mbKor)?R.drawable.but_apply_sel:R.drawable.but_apply_sel_en);
					} else if(_action==MotionEvent.ACTION_UP)
					{
						btnSet.setBackgroundResource((mbKor)?R.drawable.but_apply:R.drawable.but_apply_en);
						onSettingSetClicked();						
					}
					return false;		
				}
			});
			
			mfloExtraBtns = (FrameLayout) findViewById(R.id.flo_extra_btn_bg);
			mfloExtraBtns.setClickable(true);
			// Tapping the dimmed background toggles the menu closed.
			mfloExtraBtns.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraPlusBtnAction();
				}
			});
		mfloExtraBtns.setVisibility(View.INVISIBLE);
		mfloExtraBtns.setAlpha(0);
		//
			int nExBtn_W = Math.round(186/fRatio);
			int nExBtn_H = Math.round(186/fRatio);
			int EX_BTN_BOTTOM = Math.round(380/fRatio);
			int EX_BTN_RIGHT = Math.round(39/fRatio);
			int EX_IMG_W = Math.round(500/fRatio);
			int EX_IMG_H = Math.round(81/fRatio);
			int EX_IMG_BOTTOM = Math.round(445/fRatio);
			int EX_IMG_RIGHT = Math.round(285/fRatio);
			for (int i=0; i<3; i++) {
				mbtnExtra[i] = new Button(this);
				FrameLayout.LayoutParams _pTABtnParam = new FrameLayout.LayoutParams(nExBtn_W, nExBtn_H);
				// Each extra button sits one button height above the previous, stacking upward
				// from the bottom right.
				_pTABtnParam.bottomMargin =  EX_BTN_BOTTOM + (nExBtn_H*i);
				_pTABtnParam.rightMargin = EX_BTN_RIGHT;
				_pTABtnParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				mfloExtraBtns.addView(mbtnExtra[i], _pTABtnParam);
				// Index 0 is open, 1 is new, 2 is connect; the touch handlers below rely on this
				// order.
				mbtnExtra[i].setBackgroundResource((i==1)?R.drawable.but_extra_new:(i==2)?R.drawable.but_extra_connect:R.drawable.but_extra_open);


				mimgExtra[i] = new ImageView(this);
				FrameLayout.LayoutParams _pTAImgParam = new FrameLayout.LayoutParams(EX_IMG_W, EX_IMG_H);
				// The label uses the same per-index step as its button, so each label stays level
				// with its button.
				_pTAImgParam.bottomMargin =  EX_IMG_BOTTOM + (nExBtn_H*i);
				_pTAImgParam.rightMargin = EX_IMG_RIGHT;
				_pTAImgParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				mfloExtraBtns.addView(mimgExtra[i], _pTAImgParam);
				mimgExtra[i].setImageResource((i==1)?(mbKor)?R.drawable.img_extra_new:R.drawable.img_extra_new_en
						:(i==2)?(mbKor)?R.drawable.img_extra_connect:R.drawable.img_extra_connect_en
								:(mbKor)?R.drawable.img_extra_open:R.drawable.img_extra_open_en);
			}
			mbtnExtra[0].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						mbtnExtra[0].setBackgroundResource(R.drawable.but_extra_open_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						mbtnExtra[0].setBackgroundResource(R.drawable.but_extra_open);
						onExtraBtnOpen();
					}
					return false;
				}
			});
			mimgExtra[0].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraBtnOpen();
				}
			});
			mbtnExtra[1].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						mbtnExtra[1].setBackgroundResource(R.drawable.but_extra_new_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						mbtnExtra[1].setBackgroundResource(R.drawable.but_extra_new);
						onExtraBtnNew();
					}
					return false;
				}
			});
			mimgExtra[1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraBtnNew();
				}
			});
			mbtnExtra[2].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						mbtnExtra[2].setBackgroundResource(R.drawable.but_extra_connect_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						mbtnExtra[2].setBackgroundResource(R.drawable.but_extra_connect);
						onExtraBtnConnectDevice();
					}
					return false;
				}
			});
			mimgExtra[2].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraBtnConnectDevice();
				}
			});

			// The connect button and its label start hidden.
			mbtnExtra[2].setVisibility(View.INVISIBLE);
			mimgExtra[2].setVisibility(View.INVISIBLE);


			mfloExtraPlus = (FrameLayout) findViewById(R.id.flo_extra_plus_bg);
			FrameLayout.LayoutParams _pPlusPrm = (FrameLayout.LayoutParams) mfloExtraPlus.getLayoutParams();
			_pPlusPrm.width = Math.round(225/fRatio);
			_pPlusPrm.height = Math.round(225/fRatio);
			_pPlusPrm.rightMargin = Math.round(20/fRatio);
			_pPlusPrm.bottomMargin = Math.round(155/fRatio);
			mfloExtraPlus.setLayoutParams(_pPlusPrm);
			mfloExtraPlus.setVisibility(View.VISIBLE);
			mfloExtraPlus.setAlpha(1.0f);

			mbtnExPlus = new Button(this);
			mfloExtraPlus.addView(mbtnExPlus);
			mbtnExPlus.setBackgroundResource(R.drawable.but_floating_plus);
			mbtnExPlus.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						// The pressed image depends on whether the menu is open, so it matches the
						// icon the button currently shows.
						mbtnExPlus.setBackgroundResource(mbExtraBtnOpen?R.drawable.but_floating_close_s:R.drawable.but_floating_plus_s);
					}
					else if(action == MotionEvent.ACTION_UP) {
						// This toggles the menu and already sets the icon; the next line sets the
						// same icon again.
						onExtraPlusBtnAction();
						mbtnExPlus.setBackgroundResource(mbExtraBtnOpen?R.drawable.but_floating_close:R.drawable.but_floating_plus);
					}
					return false;
				}
			});

				/*계정*/
		mfloWebView = (FrameLayout) findViewById(R.id.flo_web);
		mWebView = (WebView) findViewById(R.id.webview);
		mEditTextPin = (EditText) findViewById(R.id.pin_edit);
		mfloFacebookLogin = (FrameLayout)findViewById(R.id.flo_facebook_login);
		mtvFacebookUser = (TextView)findViewById(R.id.txt_facebook_user);

		ListView listView = getListView();
		if(listView!=null){
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						// Remembers the start point so ACTION_MOVE can tell the drag direction.
						mLastPosY = event.getY();
					}
					else if(action == MotionEvent.ACTION_UP){

					}
					else if(action == MotionEvent.ACTION_MOVE) {
						float y = event.getY();
						// Finger moving down shows the plus button; moving up hides it.
						if(y> mLastPosY) {
							onListScrollDirChanged(false);
						}
						else if(y<mLastPosY) {
							onListScrollDirChanged(true);
						}
						mLastPosY = y;
					}
					// Returns false so the list still scrolls.
					return false;
				}
			});
		}


	}

	/**
	 * Toggles the extra menu. The layer is made visible before fading in, or the fade would not
	 * show; hiding waits until the 300 ms fade ends.
	 */
	private void onExtraPlusBtnAction() {
		mbExtraBtnOpen = !mbExtraBtnOpen;
		mbtnExPlus.setBackgroundResource(mbExtraBtnOpen? R.drawable.but_floating_close: R.drawable.but_floating_plus);
		if(mbExtraBtnOpen)
		mfloExtraBtns.setVisibility(View.VISIBLE);
		mfloExtraBtns.animate().alpha(mbExtraBtnOpen?1.0f:0.0f).setDuration(300).setListener(null);
 		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the flag when the delay ends, not when posted, so a second tap within 300
				// ms leaves the visibility of the latest state.
				mfloExtraBtns.setVisibility(mbExtraBtnOpen?View.VISIBLE:View.INVISIBLE);
			}
		},300);
	}



	private void onListScrollDirChanged(boolean bBottom) {
		// Drag events arrive continuously; only a change of direction restarts the fade.
		if(mbListMovetoBottom == bBottom) return ;

		mbListMovetoBottom = bBottom;
		if(!mbListMovetoBottom) {
			mfloExtraPlus.setVisibility(View.VISIBLE);
		}
		mfloExtraPlus.animate().alpha(mbListMovetoBottom?0.0f:1.0f).setDuration(300).setListener(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mfloExtraPlus.setVisibility(mbListMovetoBottom?View.INVISIBLE:View.VISIBLE);
			}
		},300);

	}

	private void onExtraBtnOpen() {
		// Closes the extra menu before acting.
		onExtraPlusBtnAction();
		// Unsaved changes trigger a save prompt first; type 2004 makes the prompt continue with
		// loading.
		if(getSettingChangedValue() == false) {
			popUpLoad();
		}
		else {
			popUpMessageDlgNewBtn(getString(R.string.load_btn), getString(R.string.popup_save_msg), 2004);

		}
	}


	private void onExtraBtnNew() {
		onExtraPlusBtnAction();
		// Unsaved changes trigger a save prompt first; type 2003 makes the prompt continue with
		// clearing.
		if(getSettingChangedValue() == false) {
			clearSettingData();
		}
		else {
			popUpMessageDlgNewBtn(getString(R.string.new_btn), getString(R.string.popup_save_msg), 2003);


		}
	}

	private void onExtraBtnConnectDevice() {
		onExtraPlusBtnAction();
		Intent intent = new Intent(getBaseContext(), NO265SettingActivity.class);
		// The result comes back to onActivityResult with request code 2005.
		startActivityForResult(intent, 2005);
		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
	}

	/**
	 * Asks whether to save before continuing. Save calls popupDataSave with the type; "do not
	 * save" goes straight to clearing (2003) or loading (2004). Other type values make both
	 * buttons do nothing; cancel always does nothing.
	 */
	final void popUpMessageDlgNewBtn(String title, String sMsg, final int type) {
		AlertDialog.Builder alert_box=getAlertDialogBuildert();

		final LinearLayout _loTitle=(LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView _tvTitle=(TextView) _loTitle.findViewById(R.id.popup_title);
		if(_tvTitle!=null)
			_tvTitle.setText(title);
		alert_box.setCustomTitle(_loTitle);

		final LinearLayout _loTitle2=(LinearLayout)View.inflate(this, R.layout.popu_body_msg, null);
		TextView _tvTitle2=(TextView) _loTitle2.findViewById(R.id.popup_title);
		if(_tvTitle2!=null)
		{
			int nLev=Build.VERSION.SDK_INT;
			// Below API 11 the message text is white, otherwise grey.
			if(nLev < Build.VERSION_CODES.HONEYCOMB) // api 11
				_tvTitle2.setTextColor(0xffffffff);
			else
				_tvTitle2.setTextColor(0xff646464);			
			_tvTitle2.setText(sMsg);
		}
		alert_box.setView(_loTitle2);
		
		alert_box.setPositiveButton(getResources().getString(R.string.save),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {								
				if(type == 2003 ) {
					popupDataSave(true, type);
				}
				else if(type == 2004) {
					popupDataSave(false, type);
				}
			}
		});


		alert_box.setNeutralButton(getResources().getString(R.string.do_not_saved),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(type == 2003 ) {
					clearSettingData();
				}
				else if(type == 2004) {
					popUpLoad();
				}

			}
		});

				
		alert_box.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});

		final AlertDialog alertD = alert_box.create();
		alertD.show();

	}


		
	/**
	 * Shows the saved files to load. The shared list is cleared and refilled on every call; with
	 * no entries a message is shown instead and no list dialog opens.
	 */
	final void popUpLoad() {
		AlertDialog.Builder alert_box=getAlertDialogBuildert();
		
			final LinearLayout _loTitle=(LinearLayout)View.inflate(this, R.layout.popup_title, null);
			TextView _tvTitle=(TextView) _loTitle.findViewById(R.id.popup_title);
			if(_tvTitle!=null)
				_tvTitle.setText(getString(R.string.load_btn));
			alert_box.setCustomTitle(_loTitle);

		if(marSaveData==null)
		{
			marSaveData=new ArrayList<String>();
		}
		else
			marSaveData.clear();
		fillOptionValueArray(36, marSaveData);
		int nSize=marSaveData.size();
		if(nSize==0)
		{
			popUpMessageDlg(-1, getString(R.string.load_btn), getString(R.string.popup_file_find_msg));
			return;
		}
		mLoadDataSelectAdapter = new LoadDataSelectAdapter(getApplicationContext(), marSaveData, SnsBoardSingleton.getInstance().getStoragePath()+"/FramePartners/Contents/", 225);
		// -1 means no item starts checked.
		int _checkedItem=-1;
		alert_box.setSingleChoiceItems(mLoadDataSelectAdapter, _checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes the shared list, so it must not change while this dialog is open.
				onLoadContents(marSaveData.get(which));
				if( mPopupOptDlg!=null )
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		alert_box.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
			});
	 
		// Stored before show so the item click handler can find it.
		mPopupOptDlg = alert_box.create();
		mPopupOptDlg.show();
		// Runs after show so the dialog window already exists when its height is set.
		fitPopupHeight(mPopupOptDlg, nSize);
	}

	/*
	 * Preference screen that writes its values into the "SnsBoard" shared preferences and reloads the
	 * screen after a reset or after a contents file is applied.
	 */



    /**
     * Caps a list dialog at 90% of a device dimension; it only ever shrinks the window and never
     * enlarges it. A null dialog or a zero count leaves it untouched.
     */
    private void fitPopupHeight(AlertDialog dlg, int cnt) {
        if(dlg == null) return;
        if(cnt == 0) return;

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightItem = (int)typedValue.getDimension(metrics);

        int heightLimit = 0;
        if(mbLandscape)
            heightLimit = m_nDeviceHeight;
        else
            heightLimit = m_nDeviceWidth;

        // Integer math truncates, e.g. 1080 * 9 / 10 = 972.
        heightLimit = (heightLimit * 9) / 10;

        // Two extra item heights are reserved beyond the rows. With 48 px items and 20 rows, 48 *
        // 22 = 1056 is over 972, so the height becomes 972.
        int calHeight = heightItem * (cnt + 2);
        if(calHeight > heightLimit) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dlg.getWindow().getAttributes());
            lp.height = heightLimit;
            dlg.getWindow().setAttributes(lp);
        }

    }


    // 초기화
    public void clearSettingData() {

        // Defaults must be written before the pages are dropped and the screen reloaded, so the
        // reload reads the reset values.
        setDefaultData();

        SnsPageManager.getInstance().pageRemoveAll();
        // The reload is posted through mHandler rather than called inline, so it runs after the
        // current message on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onApplyLoadSetting();
            }
        });
    }

    /**
     * Resets every setting to its default. The keys must match the ones the readers use exactly,
     * because a renamed key is silently treated as a separate setting.
     */
    public void setDefaultData() {

        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsFileName", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsMemo", "");

        // 동영상기본이미지
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgLand", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgPort", "");

        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgLand", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgPort", "");

        // 야간모드
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepMode", false);
        // Sleep times are minutes after midnight: 22*60 = 1320 (22:00) and 8*60 = 480 (08:00). The
        // default window therefore crosses midnight.
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepStart", 22*60);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepEnd", 8*60);

        // contents region
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ContentsRegion", 0);

        // 비디오보여주기
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowVideo", false);

        // Sns Video
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowSnsVideo", false);

        // 비디오 캐쉬 사용
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseCachedData", false);

        // 동영상형태
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "VideoType", 0);

        // Sns Video
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeUserId", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlId", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeAccount", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlName", "");

        // 사진 보여주기
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPic", true);

        // 이미지 비디오 위에 보여주기
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImgOverVideo", false);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoRead", true);

        // 테마
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "Theme", 7);

        // 인스타위자드
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenL", 0);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenT", 0);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenW", 1080);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenH", 1080);

        // 폴라로이드 크기
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "PolaroidSize", 1);
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaTag", true);
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaInfo", true);
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPageInfo", true);

        // 이미지 처리 방식
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImageSquare", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowIwThumbnail", true);

        // 이미지 전환
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ImageTransition", 0);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UsePicStack", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseStackGray", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ImgFitScreen", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "VidFitScreen", true);

        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoPlay", true);

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "YouTubeDownloadQuality", 1);

        // 노출순서 설정
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DisplayPriority", 0);

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DpPriorityPageOpt", 0);

        // 자동업데이트
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoUpdate", true);

        //IOT Sensor
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotSensorOpt", 0);

        //IOT Button Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ButtonSensorOpt", 0);

        //IOT Motion Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "MotionSensorOpt", 0);

        //IOT Door Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DoorSensorOpt", 0);

        //IOT 전원 Sensor Value
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "PowerSensorOpt", 0);

        // IOT Motion Sensor Idle Time
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "MotionSensorIdleTime", 5);

        // IOT Power Sensor 포트
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "IotPowerPort", "0");

        // IOT Power Sleep Delay
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerSleepDelay", 60);

        // IOT Power Wakeup Delay
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerWakeupDelay", 0);

        // brandWall 설정
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutX", 3);
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutY", 3);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BrandWallFolderId", "");
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "randWallFolderName", "");

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "YouTubePlCnt", 0);
    }

    /**
     * Does nothing outside remote control mode. In that mode it parses the file off the calling
     * thread.
     */
    private void onLoadContents(String contentsPath) {

        // 연동 모드에서만 설정파일이 적용된다.
        if (SnsBoardSingleton.getInstance().mbRemoteControl == false) {
            return;
        }

        // The path is built relative to msdCardPath, and contentsPath is appended without a
        // separator of its own.
        mFileName = msdCardPath + "/FramePartners/Contents/" + contentsPath;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();

                if (xmlParser.parse(mFileName)) {

                    // Settings are stored on the worker thread. Only the screen refresh below goes
                    // through mHandler.
                    xmlParser.applyParsedSetting(getBaseContext());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onApplyLoadSetting();
                        }
                    });
                } else {
                    // On a parse failure nothing is applied and the screen is not reloaded.
                    DebugLog.elog("error");
                }
            }
        });
        thread.start();
    }


    /**
     * Scales iPref by difValue against a 1920 reference in landscape or 1080 otherwise, rounding
     * to the nearest integer. For example, landscape 960 * 1280 / 1920 = 640, and portrait 540 *
     * 720 / 1080 = 360.
     */
    public int getCurrentVlaue(int iPref, int difValue)
    {
        int nRetValue = 0;
        if(mbLandscape == true)
        {
            // The product is computed in float, so it cannot overflow int. Adding 0.5 before
            // truncation rounds half up only for non-negative results; negative results are
            // rounded toward zero instead.
            nRetValue = (int)(((float)iPref * difValue / 1920 ) + 0.5f);

        }else
        {
            nRetValue = (int)(((float)iPref * difValue / 1080 ) + 0.5f);
        }

        return nRetValue;
    }

	/*
	 * Settings screen built from the custom Sb and Sg preference controls. One field is kept for each
	 * control so that uninitPreference can release its frame layout and drop the reference when the
	 * screen goes away.
	 */


    /**
     * Every preference and category field declared here is released and set to null by
     * uninitPreference. Any code that reads one of them after that call gets null and must check
     * for it or create the control again.
     */
    private SbVolumePreference mPrefSldDisplayTime;
    /// display time text;
    private SbTextValuePreference mPrefDisplayTime;
    /// flat background display time;
    private SbVolumePreference mPrefFlatBgDisplayTime;
    /**
     * Display number and comment count, like the display times, are held as SbVolumePreference
     * rather than SbTextValuePreference. uninitPreference releases them the same way.
     */
    private SbVolumePreference mPrefSldDisplayNumber;

    /// general settings
    private SbPreferenceCategory   mPrefCatGeneral;
    /// display settings
    private SbPreferenceCategory   mPrefCatDisplay;

    /// SNS setting panel
    private SbPreferenceCategory   mPrefCatSns;
    private SbTextValuePreference  mPrefSearchFilter; // the search filter
    private SbTextValuePreference  mPrefSearchFilterOpt; // the search filter option
    private SbCheckPreference      mPrefSearchFilterFollow; // the search filter follow option

    /// main content setting panel
    private SbPreferenceCategory   mPrefCatMainContent;

    /// contents setting panel
    private SbPreferenceCategory   mPrefCatContents;


    /// page setting panel
    private SbPreferenceCategory   mPrefCatPage;
    private SbCheckPreference      mPrefShowOnlyLiked; // only display liked

    /// for remote setting panel
    private SbPreferenceCategory   mPrefCatRemote;
    /**
     * The device ID and name fields use the spelling "Divice". uninitPreference refers to them by
     * that spelling, so a rename must change both places.
     */
    private SbTextValuePreference  mPrefDiviceId;

    /// for default image setting category
    private SbPreferenceCategory   mPrefCatDftImage;
    private SgImageSelectPreference mPrefBgDftImagPort; // default background image portrait.
    private SgImageSelectPreference mPrefVidDftImagLand; // default video image landscape.
    private SgImageSelectPreference mPrefVidDftImagPort; // default video image portrait.
    private SgImageSelectPreference mPrefPicDftImagLand; // default picture image landscape.
    private SgImageSelectPreference mPrefPicDftImagPort; // default picture image portrait.

    /// font setting category
    private SbPreferenceCategory   mPrefCatFont;

    /// for default page image
    private SgImageSelectPreference mPrefPageDftImg; // default page image.
    private SgColorPreference      mPrefPageFocusColor; // page focus color
    private SgColorPreference      mPrefFontColor; // font color;
    private SgColorPreference      mPrefFontFocusColor; // font focus color.
    private SbTextValuePreference  mPrefFontType; // font type
    private SbTextValuePreference  mPrefFontFolder; // font folder
    private SbTextValuePreference  mPrefContentsType; // the display content type
    private SbCheckPreference      mPrefAutoPlay;

    /// for image and video display setting.
    private SbCheckPreference      mPrefFullImageOverVideo;

    /// display settings
    private SbCheckPreference      mPrefShowInstaTag;
    private SbCheckPreference      mPrefVidFitScreen; // apply video fit screen

    /// audio and video setting category
    private SbPreferenceCategory   mPrefCatAudioVideo;
    /// brand settings
    private SbTextValuePreference  mPrefBrandLayout;

    /**
     * This is the only SbImageIconPreference field. It is released through the same
     * getPreferenceFrameLayout call as the other control types.
     */
    private SbImageIconPreference  mPrefSNSService;

    /**
     * Releases the view tree behind each custom preference and category, then clears its field.
     * Each field declared in the class has exactly one block here. A new preference field needs
     * its own block, or its frame layout is never passed to recursiveRecycle. Every block is
     * guarded by a null check, so a control that was never created is skipped. Calling the method
     * a second time does nothing, because every field is already null.
     */
    private void uninitPreference() {
        // The null check is needed because calling getPreferenceFrameLayout on a null field would
        // throw a NullPointerException. That would abort the method and leave every later block
        // unreleased.
        if (mPrefCatDevice != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatDevice.getPreferenceFrameLayout());
            // Clearing the field drops the activity's reference to the control, so it can be
            // garbage collected while the activity object still exists. It also makes the guard
            // above skip this control on a later call, so the same layout is never recycled twice.
            mPrefCatDevice = null;
        }
        if (mPrefCatSns != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatSns.getPreferenceFrameLayout());
            mPrefCatSns = null;
        }
        if (mPrefCatMainContent != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatMainContent.getPreferenceFrameLayout());
            mPrefCatMainContent = null;
        }

        if (mPrefCatRemote != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatRemote.getPreferenceFrameLayout());
            mPrefCatRemote = null;
        }

        // Categories are released from their own fields, separately from the preferences shown
        // under them. Each block reads and clears only its own field.
        if (mPrefCatGeneral != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatGeneral.getPreferenceFrameLayout());
            mPrefCatGeneral = null;
        }

        if (mPrefCatDftImage != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatDftImage.getPreferenceFrameLayout());
            mPrefCatDftImage = null;
        }

        if (mPrefCatAudioVideo != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatAudioVideo.getPreferenceFrameLayout());
            mPrefCatAudioVideo = null;
        }
        // From here on the blocks handle single preferences rather than categories. Each one
        // follows the same check, recycle and clear pattern.
        if (mPrefDiviceId != null) {
            YouFrameUtils.recursiveRecycle(mPrefDiviceId.getPreferenceFrameLayout());
            mPrefDiviceId = null;
        }
        if (mPrefDiviceName != null) {
            YouFrameUtils.recursiveRecycle(mPrefDiviceName.getPreferenceFrameLayout());
            mPrefDiviceName = null;
        }
        if (mPrefSNSService != null) {
            YouFrameUtils.recursiveRecycle(mPrefSNSService.getPreferenceFrameLayout());
            mPrefSNSService = null;
        }
        if (mPrefSNSRegion != null) {
            YouFrameUtils.recursiveRecycle(mPrefSNSRegion.getPreferenceFrameLayout());
            mPrefSNSRegion = null;
        }
        if (mPrefVideo != null) {
            YouFrameUtils.recursiveRecycle(mPrefVideo.getPreferenceFrameLayout());
            mPrefVideo = null;
        }
        if (mPrefPlaylist != null) {
            YouFrameUtils.recursiveRecycle(mPrefPlaylist.getPreferenceFrameLayout());
            mPrefPlaylist = null;
        }
        if (mPrefFullImageOverVideo != null) {
            YouFrameUtils.recursiveRecycle(mPrefFullImageOverVideo.getPreferenceFrameLayout());
            mPrefFullImageOverVideo = null;
        }
        if (mPrefCheckAutoRead != null) {
            YouFrameUtils.recursiveRecycle(mPrefCheckAutoRead.getPreferenceFrameLayout());
            mPrefCheckAutoRead = null;
        }
        if (mPrefTheme != null) {
            YouFrameUtils.recursiveRecycle(mPrefTheme.getPreferenceFrameLayout());
            mPrefTheme = null;
        }
        if (mPrefPolaroidSize != null) {
            YouFrameUtils.recursiveRecycle(mPrefPolaroidSize.getPreferenceFrameLayout());
            mPrefPolaroidSize = null;
        }

        if (mPrefShowInstaTag != null) {
            YouFrameUtils.recursiveRecycle(mPrefShowInstaTag.getPreferenceFrameLayout());
            mPrefShowInstaTag = null;
        }
        if (mPrefShowInstaInfo != null) {
            YouFrameUtils.recursiveRecycle(mPrefShowInstaInfo.getPreferenceFrameLayout());
            mPrefShowInstaInfo = null;
        }
        if (mPrefShowPageInfo != null) {
            YouFrameUtils.recursiveRecycle(mPrefShowPageInfo.getPreferenceFrameLayout());
            mPrefShowPageInfo = null;
        }
        if (mPrefShowImageSquare != null) {
            YouFrameUtils.recursiveRecycle(mPrefShowImageSquare.getPreferenceFrameLayout());
            mPrefShowImageSquare = null;
        }
        if (mPrefShowThumbnail != null) {
            YouFrameUtils.recursiveRecycle(mPrefShowThumbnail.getPreferenceFrameLayout());
            mPrefShowThumbnail = null;
        }
        if (mPrefImageTrans != null) {
            YouFrameUtils.recursiveRecycle(mPrefImageTrans.getPreferenceFrameLayout());
            mPrefImageTrans = null;
        }
        if (mPrefUseStackGray != null) {
            YouFrameUtils.recursiveRecycle(mPrefUseStackGray.getPreferenceFrameLayout());
            mPrefUseStackGray = null;
        }
        if (mPrefUsePicStack != null) {
            YouFrameUtils.recursiveRecycle(mPrefUsePicStack.getPreferenceFrameLayout());
            mPrefUsePicStack = null;
        }

        if (mPrefImgFitScreen != null) {
            YouFrameUtils.recursiveRecycle(mPrefImgFitScreen.getPreferenceFrameLayout());
            mPrefImgFitScreen = null;
        }
        if (mPrefVidFitScreen != null) {
            YouFrameUtils.recursiveRecycle(mPrefVidFitScreen.getPreferenceFrameLayout());
            mPrefVidFitScreen = null;
        }

        if (mPrefBrandLayout != null) {
            YouFrameUtils.recursiveRecycle(mPrefBrandLayout.getPreferenceFrameLayout());
            mPrefBrandLayout = null;
        }
        if (mPrefBrandFolder != null) {
            YouFrameUtils.recursiveRecycle(mPrefBrandFolder.getPreferenceFrameLayout());
            mPrefBrandFolder = null;
        }

        if (mPrefCheckRemoteControl != null) {
            YouFrameUtils.recursiveRecycle(mPrefCheckRemoteControl.getPreferenceFrameLayout());
            mPrefCheckRemoteControl = null;
        }
        if (mPrefRemoteControlID != null) {
            YouFrameUtils.recursiveRecycle(mPrefRemoteControlID.getPreferenceFrameLayout());
            mPrefRemoteControlID = null;
        }

        if (mPrefAutoPlay != null) {
            YouFrameUtils.recursiveRecycle(mPrefAutoPlay.getPreferenceFrameLayout());
            mPrefAutoPlay = null;
        }

        if (mPrefIotSensor != null) {
            YouFrameUtils.recursiveRecycle(mPrefIotSensor.getPreferenceFrameLayout());
            mPrefIotSensor = null;
        }

        // The display, contents, page and font categories are released here, not with the other
        // categories at the top. Each is still guarded and cleared on its own.
        if (mPrefCatDisplay != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatDisplay.getPreferenceFrameLayout());
            mPrefCatDisplay = null;
        }
        if (mPrefCatContents != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatContents.getPreferenceFrameLayout());
            mPrefCatContents = null;
        }
        if (mPrefCatPage != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatPage.getPreferenceFrameLayout());
            mPrefCatPage = null;
        }
        if (mPrefCatFont != null) {
            YouFrameUtils.recursiveRecycle(mPrefCatFont.getPreferenceFrameLayout());
            mPrefCatFont = null;
        }


        // These are the SNS search controls. mPrefSearchFilterOpt and mPrefSearchFilterFollow are
        // handled further down, near the end of the method.
        if (mPrefADDPageSelectSNS != null) {
            YouFrameUtils.recursiveRecycle(mPrefADDPageSelectSNS.getPreferenceFrameLayout());
            mPrefADDPageSelectSNS = null;
        }
        if (mPrefSearchType != null) {
            YouFrameUtils.recursiveRecycle(mPrefSearchType.getPreferenceFrameLayout());
            mPrefSearchType = null;
        }
        if (mPrefSearchQuery != null) {
            YouFrameUtils.recursiveRecycle(mPrefSearchQuery.getPreferenceFrameLayout());
            mPrefSearchQuery = null;
        }
        if (mPrefSearchFilter != null) {
            YouFrameUtils.recursiveRecycle(mPrefSearchFilter.getPreferenceFrameLayout());
            mPrefSearchFilter = null;
        }


        if (mPrefDisplaySchedule != null) {
            YouFrameUtils.recursiveRecycle(mPrefDisplaySchedule.getPreferenceFrameLayout());
            mPrefDisplaySchedule = null;
        }
        if (mPrefPageDisplay != null) {
            YouFrameUtils.recursiveRecycle(mPrefPageDisplay.getPreferenceFrameLayout());
            mPrefPageDisplay = null;
        }
        if (mPrefPageLock != null) {
            YouFrameUtils.recursiveRecycle(mPrefPageLock.getPreferenceFrameLayout());
            mPrefPageLock = null;
        }
        if (mPrefSleepMode != null) {
            YouFrameUtils.recursiveRecycle(mPrefSleepMode.getPreferenceFrameLayout());
            mPrefSleepMode = null;
        }
        if (mPrefPageName != null) {
            YouFrameUtils.recursiveRecycle(mPrefPageName.getPreferenceFrameLayout());
            mPrefPageName = null;
        }
        // The display time text and the display time slider are separate fields, so each needs its
        // own block.
        if (mPrefDisplayTime != null) {
            YouFrameUtils.recursiveRecycle(mPrefDisplayTime.getPreferenceFrameLayout());
            mPrefDisplayTime = null;
        }
        if (mPrefSldDisplayTime != null) {
            YouFrameUtils.recursiveRecycle(mPrefSldDisplayTime.getPreferenceFrameLayout());
            mPrefSldDisplayTime = null;
        }
        if (mPrefFlatBgDisplayTime != null) {
            YouFrameUtils.recursiveRecycle(mPrefFlatBgDisplayTime.getPreferenceFrameLayout());
            mPrefFlatBgDisplayTime = null;
        }
        if (mPrefSldDisplayNumber != null) {
            YouFrameUtils.recursiveRecycle(mPrefSldDisplayNumber.getPreferenceFrameLayout());
            mPrefSldDisplayNumber = null;
        }
        if (mPrefSldCommentCount != null) {
            YouFrameUtils.recursiveRecycle(mPrefSldCommentCount.getPreferenceFrameLayout());
            mPrefSldCommentCount = null;
        }
        if (mPrefPageColor != null) {
            YouFrameUtils.recursiveRecycle(mPrefPageColor.getPreferenceFrameLayout());
            mPrefPageColor = null;
        }
        if (mPrefAutoReadColor != null) {
            YouFrameUtils.recursiveRecycle(mPrefAutoReadColor.getPreferenceFrameLayout());
            mPrefAutoReadColor = null;
        }
        if (mPrefFontSize != null) {
            YouFrameUtils.recursiveRecycle(mPrefFontSize.getPreferenceFrameLayout());
            mPrefFontSize = null;
        }
        if (mPrefFontType != null) {
            YouFrameUtils.recursiveRecycle(mPrefFontType.getPreferenceFrameLayout());
            mPrefFontType = null;
        }
        if (mPrefApplyAllPages != null) {
            YouFrameUtils.recursiveRecycle(mPrefApplyAllPages.getPreferenceFrameLayout());
            mPrefApplyAllPages = null;
        }
        if (mPrefShowOnlyLiked != null) {
            YouFrameUtils.recursiveRecycle(mPrefShowOnlyLiked.getPreferenceFrameLayout());
            mPrefShowOnlyLiked = null;
        }
        if (mPrefPageFocusColor != null) {
            YouFrameUtils.recursiveRecycle(mPrefPageFocusColor.getPreferenceFrameLayout());
            mPrefPageFocusColor = null;
        }
        if (mPrefFontColor != null) {
            YouFrameUtils.recursiveRecycle(mPrefFontColor.getPreferenceFrameLayout());
            mPrefFontColor = null;
        }
        if (mPrefFontFocusColor != null) {
            YouFrameUtils.recursiveRecycle(mPrefFontFocusColor.getPreferenceFrameLayout());
            mPrefFontFocusColor = null;
        }
        if (mPrefDisplayPriority != null) {
            YouFrameUtils.recursiveRecycle(mPrefDisplayPriority.getPreferenceFrameLayout());
            mPrefDisplayPriority = null;
        }
        if (mPrefAutoUpdate != null) {
            YouFrameUtils.recursiveRecycle(mPrefAutoUpdate.getPreferenceFrameLayout());
            mPrefAutoUpdate = null;
        }
        if (mPrefDpContents != null) {
            YouFrameUtils.recursiveRecycle(mPrefDpContents.getPreferenceFrameLayout());
            mPrefDpContents = null;
        }
        if (mPrefFontFolder != null) {
            YouFrameUtils.recursiveRecycle(mPrefFontFolder.getPreferenceFrameLayout());
            mPrefFontFolder = null;
        }

        // There are six default image selectors, one per content kind and orientation. Each holds
        // its own frame layout and is released separately.
        if (mPrefBgDftImagLand != null) {
            YouFrameUtils.recursiveRecycle(mPrefBgDftImagLand.getPreferenceFrameLayout());
            mPrefBgDftImagLand = null;
        }
        if (mPrefBgDftImagPort != null) {
            YouFrameUtils.recursiveRecycle(mPrefBgDftImagPort.getPreferenceFrameLayout());
            mPrefBgDftImagPort = null;
        }
        if (mPrefVidDftImagLand != null) {
            YouFrameUtils.recursiveRecycle(mPrefVidDftImagLand.getPreferenceFrameLayout());
            mPrefVidDftImagLand = null;
        }
        if (mPrefVidDftImagPort != null) {
            YouFrameUtils.recursiveRecycle(mPrefVidDftImagPort.getPreferenceFrameLayout());
            mPrefVidDftImagPort = null;
        }
        if (mPrefPicDftImagLand != null) {
            YouFrameUtils.recursiveRecycle(mPrefPicDftImagLand.getPreferenceFrameLayout());
            mPrefPicDftImagLand = null;
        }
        if (mPrefPicDftImagPort != null) {
            YouFrameUtils.recursiveRecycle(mPrefPicDftImagPort.getPreferenceFrameLayout());
            mPrefPicDftImagPort = null;
        }
        if (mPrefPageDftImg != null) {
            YouFrameUtils.recursiveRecycle(mPrefPageDftImg.getPreferenceFrameLayout());
            mPrefPageDftImg = null;
        }
        if (mPrefContentsType != null) {
            YouFrameUtils.recursiveRecycle(mPrefContentsType.getPreferenceFrameLayout());
            mPrefContentsType = null;
        }

        // The last two blocks cover the search filter option and follow controls. Together with
        // the blocks above, they leave every field of the class null once the method returns.
        if (mPrefSearchFilterOpt != null) {
            YouFrameUtils.recursiveRecycle(mPrefSearchFilterOpt.getPreferenceFrameLayout());
            mPrefSearchFilterOpt = null;
        }
        if (mPrefSearchFilterFollow != null) {
            YouFrameUtils.recursiveRecycle(mPrefSearchFilterFollow.getPreferenceFrameLayout());
            mPrefSearchFilterFollow = null;
        }

    }

	/*
	 * PreferenceActivity and its preference-manager calls are deprecated on Android, so the warning is
	 * silenced for the whole class.
	 */


	/**
	 * Builds the whole screen for the selected tab. Returns null if the preference manager or the
	 * new screen is null. The theme flags decide which categories and rows exist, so adding or
	 * removing a row means checking every branch below.
	 */
	private PreferenceScreen createPreferenceHierarchy() {		
        PreferenceManager manager = getPreferenceManager();
        if (manager == null) return null;
        PreferenceScreen preferenceScreen = manager.createPreferenceScreen(this);
        if (preferenceScreen == null) return null;
        
        boolean bIsInstaWall = false;
        SnsBoardSingleton inst = SnsBoardSingleton.getInstance();
        boolean bIsBrandWall = inst.isBrandWallTheme();
        boolean isFrameKTheme = inst.isFrameKTheme();
        boolean isCoverFlowTheme = inst.isCoverFlowTheme();
        boolean is4kLedWall = inst.is4kLedWallTheme();
        boolean isSocialTheme   = inst.isSocialBarTheme();
        // bIsInstaWall covers more than the insta wall theme: it is also true for brand wall,
        // frame K, cover flow, 4k LED wall and social bar. Later tests that need the plain insta
        // wall theme call isInstaWallTheme() directly.
        if (inst.isInstaWallTheme() || bIsBrandWall || isFrameKTheme
        		|| isCoverFlowTheme || is4kLedWall || isSocialTheme) {
        	bIsInstaWall = true;
        }
        
        boolean bIsImgOnlyTheme = inst.isImageOnlyTheme();
        boolean bIsVideoOnlyTheme = inst.isVideoOnlyTheme();
        boolean bIsFestivalLedTheme = inst.isFestivalLedTheme();
        boolean bIsSnsWall = inst.isSnsWallTheme();
        boolean bIsWiredBoard = inst.isWiredBoardTheme();
        boolean bIsWiredFlat = inst.isWiredFlatTheme();
        boolean bIsNfcReaderWall = inst.isNfcReaderTheme();
        
        // Tab 0 holds board-wide settings; every other tab holds per-page settings.
        if (mnSelectedTab == 0) {
        	/// SNS services
        	preferenceScreen.addPreference(mPrefCatSns 
        			= new SbPreferenceCategory(this, getString(R.string.sns), mnWidth, mfDensity, mbLandscape));
        	
        	mPrefSNSService = new SbImageIconPreference(this,
        			getString(R.string.sns_service_authentic), mnSnsAuthChecked, mbLandscape, mnWidth, mfDensity, false);
        	mPrefSNSService.setKey("SNSSelect");
        	mPrefCatSns.addPreference(mPrefSNSService);
			
        	/// display
        	preferenceScreen.addPreference(mPrefCatDisplay 
        			= new SbPreferenceCategory(this, getString(R.string.display), mnWidth, mfDensity, mbLandscape));
        	
        	String pageDisplay = getPageOptionValueString(10);
        	mPrefPageDisplay = new SbTextValuePreference(this,
        			getString(R.string.page_display), pageDisplay, true, mbLandscape, mnWidth, mfDensity, false, "", true);
        	mPrefPageDisplay.setKey("PageDisplay");
        	mPrefCatDisplay.addPreference(mPrefPageDisplay);
        	
        	String displayPriority = getOptionValueString(37, inst.mnDisplayPriority);
        	mPrefDisplayPriority = new SbTextValuePreference(this, getString(R.string.display_priority),
        			displayPriority, true, mbLandscape, mnWidth, mfDensity, false, "", true);
        	mPrefDisplayPriority.setKey("DisplayPriority");
        	mPrefCatDisplay.addPreference(mPrefDisplayPriority);
        	
        	String sleepMode = getPageOptionValueString(24);
        	mPrefSleepMode = new SbTextValuePreference(this, getString(R.string.sleep_mode),
        			sleepMode, true, mbLandscape, mnWidth, mfDensity, false, "", false);
        	mPrefSleepMode.setKey("SleepMode");
        	mPrefCatDisplay.addPreference(mPrefSleepMode);
        	
        	/* playlist */
			if (!bIsInstaWall && !bIsImgOnlyTheme && !bIsWiredFlat) {
				preferenceScreen.addPreference(mPrefCatAudioVideo = new SbPreferenceCategory(
						this, getString(R.string.audio_video), mnWidth, mfDensity, mbLandscape));

				String Video = getPageOptionValueString(21);
				mPrefVideo = new SbTextValuePreference(this, getString(R.string.video), Video,
						true, mbLandscape, mnWidth, mfDensity, false, "", true);
				mPrefVideo.setKey("Video");
				mPrefCatAudioVideo.addPreference(mPrefVideo);
				
				mPrefPlaylist = new SbTextValuePreference(this, getString(R.string.playlist),
					"", true, mbLandscape, mnWidth, mfDensity, false, "", false);
				mPrefPlaylist.setKey("Playlist");
				mPrefCatAudioVideo.addPreference(mPrefPlaylist);
			}
        	
        	/// contents
        	preferenceScreen.addPreference(mPrefCatMainContent = new SbPreferenceCategory(this, getString(R.string.contents), mnWidth, mfDensity, mbLandscape));
        	
        	// Only theme values 0, 4 and 5 get the full-image-over-video check.
        	if (inst.mnTheme == 0 || inst.mnTheme == 4 || inst.mnTheme == 5) {
            	mPrefFullImageOverVideo = new SbCheckPreference(this, getString(R.string.full_image_over_video),
            			inst.mbShowImgOverVideo, mbLandscape, mnWidth, mfDensity, true, false);
        		mPrefFullImageOverVideo.setKey("FullImageOverVideo");
        		mPrefCatMainContent.addPreference(mPrefFullImageOverVideo);
        	}
        	
            // Auto-read is offered only to themes outside every group listed here, including cover
            // flow, which bIsInstaWall already covers.
            if (!bIsInstaWall && !bIsImgOnlyTheme && !bIsVideoOnlyTheme && !bIsFestivalLedTheme && !isCoverFlowTheme && !bIsWiredFlat) {
            	mPrefCheckAutoRead = new SbCheckPreference(this, getString(R.string.autoread), inst.mbAutoRead, mbLandscape, mnWidth, mfDensity, true, false);
            	mPrefCheckAutoRead.setKey("AutoRead");
            	mPrefCatMainContent.addPreference(mPrefCheckAutoRead);
            }
            
            // Theme values 1 and 2 count as polaroid. The page-colour and font-colour tests
            // further down repeat the same two values.
            boolean isPolaroidTheme = inst.mnTheme == 1 || inst.mnTheme == 2;
            
            String selTheme = getOptionValueString(22, inst.mnTheme);
            // The final flag is true for polaroid, the grouped walls, video-only, festival LED,
            // wired flat, wired board and SNS wall.
            mPrefTheme = new SbTextValuePreference(this, getString(R.string.template), selTheme, true, mbLandscape, mnWidth, mfDensity, false, "",
            		isPolaroidTheme || bIsInstaWall || bIsVideoOnlyTheme || bIsFestivalLedTheme || bIsWiredFlat || bIsWiredBoard
            		|| bIsSnsWall);
            mPrefTheme.setKey("Theme");
            mPrefCatMainContent.addPreference(mPrefTheme);
            
            if (isPolaroidTheme) {
            	String valName = getOptionValueString(29, inst.mnPolaroidSize);
                mPrefPolaroidSize = new SbTextValuePreference(this, getString(R.string.polaroid_size), valName, true, mbLandscape, mnWidth, mfDensity, false, "", false);
                mPrefPolaroidSize.setKey("PolaroidSize");	
                mPrefCatMainContent.addPreference(mPrefPolaroidSize);
            }

            // Video-only, festival LED and wired flat take the else branch together with the
            // grouped walls, even though bIsInstaWall is false for them.
            if (!bIsInstaWall && !bIsVideoOnlyTheme && !bIsFestivalLedTheme && !bIsWiredFlat) {
            	if (bIsWiredBoard) {
            		mPrefShowPageInfo = new SbCheckPreference(this, getString(R.string.show_page_info),
            				inst.mbShowPageInfo, mbLandscape, mnWidth, mfDensity, true, false);
                    mPrefShowPageInfo.setKey("ShowPageInfo");
                    mPrefCatMainContent.addPreference(mPrefShowPageInfo);

                	mPrefUsePicStack = new SbCheckPreference(this, getString(R.string.use_pic_stack),
                			inst.mbUseWiredBgAccum, mbLandscape, mnWidth, mfDensity, true, false);
                	mPrefUsePicStack.setKey("UsePicStack");
                	mPrefCatMainContent.addPreference(mPrefUsePicStack);
                	
                	mPrefUseStackGray = new SbCheckPreference(this, getString(R.string.use_stack_gray),
                			inst.mbUseWiredBgGray, mbLandscape, mnWidth, mfDensity, false, false);
                	mPrefUseStackGray.setKey("UseStackGray");
                	mPrefCatMainContent.addPreference(mPrefUseStackGray);
            	} else {
            		// Apart from wired board, SNS wall is the only theme in this branch that gets
            		// a row, and that row is page info alone.
            		if (bIsSnsWall) {
	                    mPrefShowPageInfo = new SbCheckPreference(this, getString(R.string.show_page_info),
	                    		inst.mbShowPageInfo, mbLandscape, mnWidth, mfDensity, false, false);
	                    mPrefShowPageInfo.setKey("ShowPageInfo");
	                    mPrefCatMainContent.addPreference(mPrefShowPageInfo);
            		}
            	}      
            } else {
				// Every theme reaching the else branch shows the tag row. Social bar skips the
				// user-info row.
				mPrefShowInstaTag = new SbCheckPreference(this, getString(R.string.show_tag_info),
						inst.mbShowInstaTag, mbLandscape, mnWidth, mfDensity, true, false);
				mPrefShowInstaTag.setKey("ShowInstaTag");
				mPrefCatMainContent.addPreference(mPrefShowInstaTag);
				
				if (!isSocialTheme) {
					mPrefShowInstaInfo = new SbCheckPreference(this, getString(R.string.show_user_info),
							inst.mbShowInstaInfo, mbLandscape, mnWidth, mfDensity, true, false);
					mPrefShowInstaInfo.setKey("ShowInstaInfo");
					mPrefCatMainContent.addPreference(mPrefShowInstaInfo);
				}
				
				if (isCoverFlowTheme) {
    				mPrefShowImageSquare = new SbCheckPreference(this, getString(R.string.show_img_square), 
    						inst.mbShowImgSquare, mbLandscape, mnWidth, mfDensity, false, false);
    				mPrefShowImageSquare.setKey("ShowImageSquare");
    				mPrefCatMainContent.addPreference(mPrefShowImageSquare);
				} else {
					// Brand wall, social bar and NFC reader do not show page info here.
					if (!bIsBrandWall && !isSocialTheme && !bIsNfcReaderWall) {
	                    mPrefShowPageInfo = new SbCheckPreference(this, getString(R.string.show_page_info),
	                    		inst.mbShowPageInfo, mbLandscape, mnWidth, mfDensity, true, false);
	                    mPrefShowPageInfo.setKey("ShowPageInfo");
	                    mPrefCatMainContent.addPreference(mPrefShowPageInfo);
					}
					// Wired flat shows the stacking and fit-to-screen checks in place of square,
					// thumbnail and image-transition.
					if (bIsWiredFlat) {
			        	mPrefUsePicStack = new SbCheckPreference(this, getString(R.string.use_pic_stack),
			        			inst.mbUseWiredBgAccum, mbLandscape, mnWidth, mfDensity, true, false);
			        	mPrefUsePicStack.setKey("UsePicStack");
			        	mPrefCatMainContent.addPreference(mPrefUsePicStack);
			        	
			        	mPrefUseStackGray = new SbCheckPreference(this, getString(R.string.use_stack_gray),
			        			inst.mbUseWiredBgGray, mbLandscape, mnWidth, mfDensity, true, false);
			        	mPrefUseStackGray.setKey("UseStackGray");
			        	mPrefCatMainContent.addPreference(mPrefUseStackGray);
			        	
			        	mPrefImgFitScreen = new SbCheckPreference(this, getString(R.string.img_fit_screen), 
								inst.mbImgFitScreen, mbLandscape, mnWidth, mfDensity, true, false);
						mPrefImgFitScreen.setKey("ImgFitScreen");
						mPrefCatMainContent.addPreference(mPrefImgFitScreen);
						
			        	mPrefVidFitScreen = new SbCheckPreference(this, getString(R.string.vid_fit_screen), 
								inst.mbVidFitScreen, mbLandscape, mnWidth, mfDensity, false, false);
			        	mPrefVidFitScreen.setKey("VidFitScreen");
			        	mPrefCatMainContent.addPreference(mPrefVidFitScreen);
					} else {
						// Social bar skips square and thumbnail but still gets image transition.
						if (!isSocialTheme) {
						    mPrefShowImageSquare = new SbCheckPreference(this, getString(R.string.show_img_square),
						    		inst.mbShowImgSquare, mbLandscape, mnWidth, mfDensity, true, false);
						    mPrefShowImageSquare.setKey("ShowImageSquare");
						    mPrefCatMainContent.addPreference(mPrefShowImageSquare);
						    
							mPrefShowThumbnail = new SbCheckPreference(this, getString(R.string.show_thumbnail),
									inst.mbShowIwThumbnail, mbLandscape, mnWidth, mfDensity, true, false);
							mPrefShowThumbnail.setKey("ShowThumbnail");
							mPrefCatMainContent.addPreference(mPrefShowThumbnail);
						}
	
						String imgTransition = getOptionValueString(52, inst.mnImageTransition);
						mPrefImageTrans = new SbTextValuePreference(this, getString(R.string.image_transition),
								imgTransition, true, mbLandscape, mnWidth, mfDensity, false, "", bIsBrandWall);
						mPrefImageTrans.setKey("ImageTrans");
						mPrefCatMainContent.addPreference(mPrefImageTrans);
					}
					
		            if (bIsBrandWall) {
		            	// Shows the grid as columns x rows, e.g. a layout of 3 and 2 reads "3 x
		            	// 2".
		            	String szLayout = "" + inst.mnBrandWallLayoutX + " x " + inst.mnBrandWallLayoutY;
		            	mPrefBrandLayout = new SbTextValuePreference(this, getString(R.string.layout),
		            			szLayout, true, mbLandscape, mnWidth, mfDensity, false, "", true);
		            	mPrefBrandLayout.setKey("BrandLayout");
		            	mPrefCatMainContent.addPreference(mPrefBrandLayout);
		            	
		            	String szFolder = inst.mBrandWallFolderName;
		            	mPrefBrandFolder = new SbTextValuePreference(this, getString(R.string.brand_img_folder),
		            			szFolder, true, mbLandscape, mnWidth, mfDensity, false, "", false);
		            	mPrefBrandFolder.setKey("BrandFolder");
		            	mPrefCatMainContent.addPreference(mPrefBrandFolder);
		            }
				}
            }

        	/// design：default imgs (but, not where 'only 1 img' themes)
			if (!bIsImgOnlyTheme) {
				preferenceScreen.addPreference(mPrefCatDftImage = new SbPreferenceCategory(
						this, getString(R.string.design), mnWidth, mfDensity, mbLandscape));

				// Cover flow sits inside bIsInstaWall, so it is let back in here. It gets the
				// background and picture slots but not the video slots.
				if ((!bIsInstaWall || isCoverFlowTheme) && !bIsVideoOnlyTheme && !bIsFestivalLedTheme && !bIsSnsWall && !bIsWiredFlat) {
					// Slot numbers 0 to 5 pick the image each row edits. The page default image on
					// the other tab uses 6, so keep the numbers distinct.
					mPrefBgDftImagLand = new SgImageSelectPreference(this, 0,
							getString(R.string.bg_dft_img_land), inst.mBgDftImgLand, mbLandscape, mnWidth,
							mfDensity, true, false, true);
					mPrefBgDftImagLand.setKey("BgDftImagLand");
					mPrefCatDftImage.addPreference(mPrefBgDftImagLand);

					mPrefBgDftImagPort = new SgImageSelectPreference(this, 1,
							getString(R.string.bg_dft_img_port), inst.mBgDftImgPort, mbLandscape, mnWidth,
							mfDensity, true, true, true);
					mPrefBgDftImagPort.setKey("BgDftImagPort");
					mPrefCatDftImage.addPreference(mPrefBgDftImagPort);
					
					if (!isCoverFlowTheme) {
						mPrefVidDftImagLand = new SgImageSelectPreference(this, 2,
								getString(R.string.vid_dft_img_land), inst.mVidDftImgLand, mbLandscape, mnWidth,
								mfDensity, false, false, true);
						mPrefVidDftImagLand.setKey("VidDftImagLand");
						mPrefCatDftImage.addPreference(mPrefVidDftImagLand);

						mPrefVidDftImagPort = new SgImageSelectPreference(this, 3,
								getString(R.string.vid_dft_img_port), inst.mVidDftImgPort, mbLandscape, mnWidth,
								mfDensity, false, true, true);
						mPrefVidDftImagPort.setKey("VidDftImagPort");
						mPrefCatDftImage.addPreference(mPrefVidDftImagPort);
					}

					mPrefPicDftImagLand = new SgImageSelectPreference(this, 4,
							getString(R.string.pic_dft_img_land), inst.mPicDftImgLand, mbLandscape, mnWidth,
							mfDensity, false, false, true);
					mPrefPicDftImagLand.setKey("PicDftImagLand");
					mPrefCatDftImage.addPreference(mPrefPicDftImagLand);

					mPrefPicDftImagPort = new SgImageSelectPreference(this, 5,
							getString(R.string.pic_dft_img_port), inst.mPicDftImgPort, mbLandscape, mnWidth,
							mfDensity, false, true, false);
					mPrefPicDftImagPort.setKey("PicDftImagPort");
					mPrefCatDftImage.addPreference(mPrefPicDftImagPort);
				} else {
					// The themes left out above get a single default-image row. It reuses slot 0
					// and the BgDftImagLand key with a generic title.
					mPrefBgDftImagLand = new SgImageSelectPreference(this, 0,
							getString(R.string.dft_img), inst.mBgDftImgLand, mbLandscape, mnWidth,
							mfDensity, true, false, false);
					mPrefBgDftImagLand.setKey("BgDftImagLand");
					mPrefCatDftImage.addPreference(mPrefBgDftImagLand);
				}
			}
			
            /// General
            preferenceScreen.addPreference(mPrefCatGeneral = new SbPreferenceCategory(this, getString(R.string.general), mnWidth, mfDensity, mbLandscape));

            final String title = getString(R.string.iot_sensor);
            String value = getOptionValueString(47, inst.mnIotSensorOpt);
            mPrefIotSensor = new SbTextValuePreference(this, title, value, true, mbLandscape, mnWidth, mfDensity, false, "", true);
            mPrefIotSensor.setKey("IoTSensor");
            mPrefCatGeneral.addPreference(mPrefIotSensor);

            {	// font
                mPrefFontFolder = new SbTextValuePreference(this, getString(R.string.font_folder),
                		inst.mFontFolderPath, true, mbLandscape, mnWidth, mfDensity, false, "", true);
                mPrefFontFolder.setFontPreference(true);
                mPrefFontFolder.setKey("FontFolder");
                mPrefCatGeneral.addPreference(mPrefFontFolder);
            }
            	
            mPrefAutoPlay = new SbCheckPreference(this, getString(R.string.auto_paly), inst.mbAutoPlay, mbLandscape, mnWidth, mfDensity, true, false);
        	mPrefAutoPlay.setKey("AutoPlay");
        	mPrefCatGeneral.addPreference(mPrefAutoPlay);
        	
            mPrefAutoUpdate = new SbCheckPreference(this, getString(R.string.auto_update), inst.mbAutoUpdate, mbLandscape, mnWidth, mfDensity, false, false);
        	mPrefAutoUpdate.setKey("AutoUpdate");
        	mPrefCatGeneral.addPreference(mPrefAutoUpdate);
        	
        /// Sub-Tabs
        } else {
            /// 컨텐츠
			SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();
			
			// With no current page, all three SNS flags stay false, so only SNS-neutral rows are
			// built.
			boolean bSNSFacebook = false;
			boolean bSNSYoutube = false;
			boolean bSNSTwitter = false;
			if (pageItem != null) {
				// mnSnsType 1, 7 and 0 map to the Facebook, YouTube and Twitter flags.
				bSNSFacebook = (pageItem.mnSnsType == 1);
				bSNSYoutube = (pageItem.mnSnsType == 7);
				bSNSTwitter = (pageItem.mnSnsType == 0);
			}
            preferenceScreen.addPreference(mPrefCatContents = new SbPreferenceCategory(this, getString(R.string.contents), mnWidth, mfDensity, mbLandscape));
        	
            /// 컨텐츠_SnS선택
            String getValName1 = getPageOptionValueString(17);
            mPrefADDPageSelectSNS = new SbTextValuePreference(this, getString(R.string.select_sns), getValName1, true, mbLandscape, mnWidth, mfDensity, false, "", true);
            mPrefADDPageSelectSNS.setKey("ADDPageSelectSNS");
        	mPrefCatContents.addPreference(mPrefADDPageSelectSNS);
            
            /// 컨텐츠_검색타입
            getValName1 = getPageOptionValueString(1);
            mPrefSearchType = new SbTextValuePreference(this, getString(R.string.search_type), getValName1, true, mbLandscape, mnWidth, mfDensity, false, "", true);
            mPrefSearchType.setKey("SearchType");
            mPrefCatContents.addPreference(mPrefSearchType);
            
            /// 컨텐츠_검색내용
            getValName1 = getPageOptionValueString(2);
            // The final flag is false for YouTube pages.
            mPrefSearchQuery = new SbTextValuePreference(this, getString(R.string.search_query), getValName1, true, mbLandscape, mnWidth, mfDensity, true, getString(R.string.type_query), !bSNSYoutube);
            mPrefSearchQuery.setKey("SearchQuery");
            mPrefCatContents.addPreference(mPrefSearchQuery);

            // YouTube pages have no contents-type row and no display-period row.
            if (!bSNSYoutube) {
                /// 컨텐츠_컨텐츠타입
                getValName1 = getPageOptionValueString(41);
                mPrefContentsType = new SbTextValuePreference(this, getString(R.string.contents_type), getValName1, true, mbLandscape, mnWidth, mfDensity, false, "", bSNSTwitter);
                mPrefContentsType.setKey("ContentsType");
                mPrefCatContents.addPreference(mPrefContentsType);
            }

			if (bSNSTwitter) {
				/// 컨텐츠_검색 필터 옵션
				getValName1 = getPageOptionValueString(206);
				int nValue = 0;
				Object valObj = SnsPageManager.getInstance().getCurrentOptionValue(206);
				// A missing option counts as 0. A value that is not an Integer throws
				// ClassCastException here.
				nValue = (valObj != null ? (Integer)valObj : 0);
				mPrefSearchFilterOpt = new SbTextValuePreference(this, getString(R.string.search_filter_opt), getValName1, true, mbLandscape, mnWidth, mfDensity, false, "", nValue != 0);
				mPrefSearchFilterOpt.setKey("SearchFilterOpt");
				mPrefCatContents.addPreference(mPrefSearchFilterOpt);

                // The free-text search filter appears only when the filter option is non-zero.
                if (nValue != 0) {
                    /// 컨텐츠_검색필터
                    getValName1 = getPageOptionValueString(3);
                    mPrefSearchFilter = new SbTextValuePreference(this, getString(R.string.search_filter), getValName1, true, mbLandscape, mnWidth, mfDensity, true, getString(R.string.type_favorite), false);
                    mPrefSearchFilter.setKey("SearchFilter");
                    mPrefCatContents.addPreference(mPrefSearchFilter);
				}
			}
			
            /// 비디오
			if (!bIsInstaWall && !bIsImgOnlyTheme && !bIsWiredFlat) {
				preferenceScreen.addPreference(mPrefCatAudioVideo = new SbPreferenceCategory(
						this, getString(R.string.video), mnWidth, mfDensity, mbLandscape));

				// On the page tab, the video row is shown only for the video-only theme.
				if (bIsVideoOnlyTheme) {
					String Video = getPageOptionValueString(21);
					mPrefVideo = new SbTextValuePreference(this, getString(R.string.video_type),
							Video, true, mbLandscape, mnWidth, mfDensity, false, "", true);
					mPrefCatAudioVideo.addPreference(mPrefVideo);
				}

				mPrefPlaylist = new SbTextValuePreference(this, getString(R.string.playlist),
						"", true, mbLandscape, mnWidth, mfDensity, false, "", false);
				mPrefPlaylist.setKey("Playlist");
				mPrefCatAudioVideo.addPreference(mPrefPlaylist);
			}
        	
            /// display
        	preferenceScreen.addPreference(mPrefCatDisplay = new SbPreferenceCategory(this, getString(R.string.display), mnWidth, mfDensity, mbLandscape));
        	
        	String dispSchedule = getPageOptionValueString(13);
        	mPrefDisplaySchedule = new SbTextValuePreference(this, getString(R.string.display_schedule), dispSchedule, true, mbLandscape, mnWidth, mfDensity, false, "", true);
        	mPrefDisplaySchedule.setKey("DisplaySchedule");
        	mPrefCatDisplay.addPreference(mPrefDisplaySchedule);
        	
			// The page default image is tied to the plain insta wall theme, not the grouped flag,
			// plus wired flat.
			if (inst.isInstaWallTheme() || bIsWiredFlat) {
				String szVal = getPageOptionValueString(208);
				mPrefPageDftImg = new SgImageSelectPreference(this, 6,
						getString(R.string.dft_img), szVal, mbLandscape, mnWidth, mfDensity, true, false, true);
				mPrefPageDftImg.setKey("PageDftImage");
				mPrefCatDisplay.addPreference(mPrefPageDftImg);
			}

			String pageName = getPageOptionValueString(16);
			mPrefPageName = new SbTextValuePreference(this, getString(R.string.page_name),
					pageName, true, mbLandscape, mnWidth, mfDensity, false, "", true);
			mPrefPageName.setKey("PageName");
			mPrefCatDisplay.addPreference(mPrefPageName);

			// Themes in this list get a slider for display time. All others get a text row stored
			// under DisplayTimeEX.
			if (!bIsInstaWall && !bIsImgOnlyTheme && !bIsVideoOnlyTheme && !bIsFestivalLedTheme && !bIsSnsWall && !bIsWiredFlat) {
				/// 페이지딜레이
				final String title = getString(R.string.dp_time);

				Object valObj = SnsPageManager.getInstance().getCurrentOptionValue(6);
				// A missing option reads as 1 here, while the background-time option below
				// defaults to 0.
				int nValue = (valObj != null ? (Integer) valObj : 1);

				int nHelp = 4;

				// The last int passed is the same option id read just above (6). The
				// background-time slider follows the same pattern with 57.
				mPrefSldDisplayTime = new SbVolumePreference(this, title, nValue, nHelp, mbLandscape, mnWidth, mfDensity, 6, true);
				mPrefCatDisplay.addPreference(mPrefSldDisplayTime);

			} else {
				String Val = getPageOptionValueString(58);
				mPrefDisplayTime = new SbTextValuePreference(this, getString(R.string.dp_time), Val, true, mbLandscape, mnWidth, mfDensity, false, "", true);
				mPrefDisplayTime.setKey("DisplayTimeEX");
				mPrefCatDisplay.addPreference(mPrefDisplayTime);
			}

			/// BG전환시간
			if (bIsWiredFlat || isSocialTheme) {
				final String title = getString(R.string.flat_bg_time);

				Object valObj = SnsPageManager.getInstance().getCurrentOptionValue(57);
				int nValue = (valObj != null ? (Integer) valObj : 0);

				int nHelp = 30;

				mPrefFlatBgDisplayTime = new SbVolumePreference(this, title, nValue, nHelp, mbLandscape, mnWidth, mfDensity, 57, true);
				mPrefCatDisplay.addPreference(mPrefFlatBgDisplayTime);
			}

			if (!bSNSYoutube) {
                String Val = getPageOptionValueString(38);
                mPrefDpContents = new SbTextValuePreference(this, getString(R.string.display_period), Val, true, mbLandscape, mnWidth, mfDensity, false, "", true);
                mPrefDpContents.setKey("DisplayContents");
                mPrefCatDisplay.addPreference(mPrefDpContents);
            }
            
            /// 컨텐츠 표시개수
            {
            	final String title = getString(R.string.number_dp_contents);

				// With no current page, the count slider starts at 4.
				int nDisplayCount = (pageItem != null ? pageItem.mnDisplayCount : 4);
				// The count slider's feed flag is on only for Facebook or Twitter pages outside
				// image-only themes.
				final boolean bEnableFeed = !bIsImgOnlyTheme && (bSNSFacebook || bSNSTwitter);

            	mPrefSldDisplayNumber = new SbVolumePreference(this, title, nDisplayCount, 19, mbLandscape, mnWidth, mfDensity, 7, bEnableFeed);
            	mPrefCatDisplay.addPreference(mPrefSldDisplayNumber);
            }
            
            if (!bIsImgOnlyTheme && !bIsSnsWall) {
	            /// comment count
	            if (bSNSFacebook || bSNSTwitter) {
					final String title = getString(R.string.number_comment);

					// The slider value is the stored count plus one, and anything above 5 wraps to
					// 0. E.g. stored 2 shows 3, stored 5 gives 6 and shows 0, and no page gives 1.
					int nValue = (pageItem != null ? pageItem.mnCommentCount : 0) + 1;
					if (nValue > 5)
						nValue = 0;
					final int nHelp = 5;
					// Unlike the count slider, the comment slider's feed flag is on for Facebook
					// only.
					final boolean bEnableFeed = bSNSFacebook;

					mPrefSldCommentCount = new SbVolumePreference(this, title, nValue, nHelp, mbLandscape, mnWidth, mfDensity, 28, bEnableFeed);
					mPrefCatDisplay.addPreference(mPrefSldCommentCount);
				}
	            if (bSNSFacebook) {
	            	boolean bShowOnlyLiked = getPageOptionValueBoolean(33);
	            	mPrefShowOnlyLiked = new SbCheckPreference(this, getString(R.string.show_only_liked),
	            			bShowOnlyLiked, mbLandscape, mnWidth, mfDensity, false, false);
	            	mPrefShowOnlyLiked.setKey("ShowOnlyLiked");
	            	mPrefCatDisplay.addPreference(mPrefShowOnlyLiked);
	            }
            }

	        // Image-only themes have no page or font categories.
	        if (!bIsImgOnlyTheme) {
	        	/// 페이지
	        	preferenceScreen.addPreference(mPrefCatPage = new SbPreferenceCategory(this, getString(R.string.page), mnWidth, mfDensity, mbLandscape));
	        	
	        	// Polaroid themes (1, 2) and SNS wall have no background-colour row.
	        	if (SnsBoardSingleton.getInstance().mnTheme != 1 && SnsBoardSingleton.getInstance().mnTheme != 2 && !bIsSnsWall) {
	                // The option must be an integral value. %08X prints an Integer as unsigned hex
	                // padded to eight digits, so the ARGB value 0xFF336699, negative as a signed
	                // int, gives "#FF336699".
	                String color = "#" + String.format("%08X", SnsPageManager.getInstance().getCurrentOptionValue(8));
	                mPrefPageColor = new SgColorPreference(this,
	                		getString(R.string.bg_color), color, true, mbLandscape, mnWidth, mfDensity, true);
	                mPrefPageColor.setKey("PageColor");
	                mPrefCatPage.addPreference(mPrefPageColor);
	        	}
		        if (!bIsSnsWall) {
					String fbgColor = "#" + String.format("%08X", SnsPageManager.getInstance().getCurrentOptionValue(34));
					mPrefPageFocusColor = new SgColorPreference(this,
							getString(R.string.focused_bg_color), fbgColor, true, mbLandscape, mnWidth, mfDensity, true);
					mPrefPageFocusColor.setKey("PageFocusColor");
					mPrefCatPage.addPreference(mPrefPageFocusColor);
		        }
				{
					/// ARGB
					String fgColor = "#" + String.format("%08X", SnsPageManager.getInstance().getCurrentOptionValue(26));
					mPrefAutoReadColor = new SgColorPreference(this,
							getString(R.string.auto_read_color), fgColor, true, mbLandscape, mnWidth, mfDensity, false);
					mPrefAutoReadColor.setKey("AutoReadColor");
					mPrefCatPage.addPreference(mPrefAutoReadColor);
				}

				/// 페이지 - 폰트
	        	preferenceScreen.addPreference(mPrefCatFont = new SbPreferenceCategory(this, getString(R.string.font), mnWidth, mfDensity, mbLandscape));
	        	
	        	String szFontSize = getPageOptionValueString(5);
	        	mPrefFontSize = new SbTextValuePreference(this, getString(R.string.font_size), szFontSize, true, mbLandscape, mnWidth, mfDensity, false, "", true);
	        	mPrefFontSize.setKey("FontSize");
	        	mPrefCatFont.addPreference(mPrefFontSize);
	        	
	        	// The font flag is set before the name goes in through applyNewData rather than
	        	// the constructor; keep that order.
	        	mPrefFontType = new SbTextValuePreference(this, getString(R.string.font_name), "", true, mbLandscape, mnWidth, mfDensity, false, "", true);
	        	mPrefFontType.setFontPreference(true);
	        	
	        	String szFontName = getPageOptionValueString(4);
	        	mPrefFontType.applyNewData(szFontName);
	        	mPrefFontType.setKey("FontType");
	        	mPrefCatFont.addPreference(mPrefFontType);

                getPageOptionValueString(4);

	        	if (SnsBoardSingleton.getInstance().mnTheme != 1 && SnsBoardSingleton.getInstance().mnTheme != 2 && !bIsSnsWall) {
	                String fontColor = "#" + String.format("%08X", SnsPageManager.getInstance().getCurrentOptionValue(31));
	                mPrefFontColor = new SgColorPreference(this,
	                		getString(R.string.font_color), fontColor, true, mbLandscape, mnWidth, mfDensity, true);
					// Runs after mPrefFontColor is assigned and before the row is keyed and added.
					// The focus-colour block below follows the same order with its own field.
					applyFontBgSpanColor(false, false);
					
	                mPrefFontColor.setKey("FontColor");
	                mPrefCatFont.addPreference(mPrefFontColor);
	        	}
				{
					String fontColor = "#" + String.format("%08X", SnsPageManager.getInstance().getCurrentOptionValue(32));
					mPrefFontFocusColor = new SgColorPreference(this,
							getString(R.string.font_focus_color), fontColor, true, mbLandscape, mnWidth, mfDensity, true);
					applyFontBgSpanColor(true, false);

					mPrefFontFocusColor.setKey("FontFocusColor");
					mPrefCatFont.addPreference(mPrefFontFocusColor);
				}
				
				/// 적용 all Pages
				mPrefApplyAllPages = new SbCheckPreference(this, getString(R.string.apply_all_pages), true, mbLandscape, mnWidth, mfDensity, false, true);
				mPrefApplyAllPages.setKey("ApplyAllPages");
				mPrefCatFont.addPreference(mPrefApplyAllPages);
			}
        }
        
        // May hold empty categories when a theme hides every row under one.
        return preferenceScreen;
	}

	/*
	 * Settings screen. Handles button clicks, the shared-preference toggles and
	 * the option dialogs opened from the preference list.
	 */


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		// This only clears mbNeedPlayOnCreate. The button dispatch is in mOnClick.
		mbNeedPlayOnCreate = false;
	}

	public void mOnClick(View v) {
		mbNeedPlayOnCreate = false;
		
		int nId = v.getId();
		switch (nId) {
		case R.id.btn_save:
			// The save prompt opens only when the stored SettingChanged flag is true.
			if(getSettingChangedValue())
				popupDataSave(false,-1);
			break;
		case R.id.btn_back:
			finish();
			// The exit animation depends on orientation: right slide in landscape, bottom slide
			// otherwise.
			overridePendingTransition(R.anim.lefe_silde_in, mbLandscape ? R.anim.right_slide_out : R.anim.bottom_sile_out);
			break;
		case R.id.btn_apply:
			onSettingSetClicked();
			break;
		case R.id.btn_enter_pin:
			String strPin = mEditTextPin.getText().toString();
			// The typed PIN is stored before message 101 is posted, so the handler sees it.
			SnsBoardSingleton.getInstance().mPinCode = strPin;
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
			break;
		case R.id.btn_auth_cancel:
			// Cancel stores an empty PIN and then posts the same message 101 as Enter PIN.
			SnsBoardSingleton.getInstance().mPinCode = "";
			mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
			break;
        case R.id.btn_facebook_login_cancel:
           closeFacebookLogin();
           updateSnsServiceIcon(false);
            break;
		default: {
			// Only ids with all of bits 16..30 set are generated favourite-image buttons; any
			// other id falls through with no action.
			if ((nId & 0x7FFF0000) != 0x7FFF0000) break;
			// Bits 4..7 give the image slot and bits 0..3 the button kind. For example, 0x7FFF0021
			// gives slot 2 and kind 1, which starts a pick with request code 109.
			int nFavIdx = (nId & 0xFF) >> 4;
			int nBtnId = nId & 0xF;

			// Image Button
			if (nBtnId == 0x1) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
	
				switch (nFavIdx) {
				// Slots 0..6 map to request codes 107..113, in the same order onPreferenceClick
				// uses for the BgDftImag/VidDftImag/PicDftImag/PageDftImage keys, so both paths
				// share one result code per slot.
				case 0: nId = 107; break;
				case 1: nId = 108; break;
				case 2: nId = 109; break;
				case 3: nId = 110; break;
				case 4: nId = 111; break;
				case 5: nId = 112; break;
				case 6: nId = 113; break;
				// Slots 7..15 return here, so no picker is started.
				default: return;
				}
				startActivityForResult(intent, nId);
				overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
			}
			else if (nBtnId == 0x2) {
				// Remove Button
				switch (nFavIdx) {
				// Slots 0..5 are cleared in three places kept in step: the singleton field, the
				// "SnsBoard" shared preference and the preference row.
				case 0:
					SnsBoardSingleton.getInstance().mBgDftImgLand = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgLand", "");
					mPrefBgDftImagLand.applyNewData("");
					break;
				case 1:
					SnsBoardSingleton.getInstance().mBgDftImgPort = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgPort", "");
					mPrefBgDftImagPort.applyNewData("");
					break;
				case 2: 
					SnsBoardSingleton.getInstance().mVidDftImgLand = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgLand", "");
					mPrefVidDftImagLand.applyNewData("");
					break;
				case 3:
					SnsBoardSingleton.getInstance().mVidDftImgPort = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgPort", "");
					mPrefVidDftImagPort.applyNewData("");
					break;
				case 4:
					SnsBoardSingleton.getInstance().mPicDftImgLand = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgLand", "");
					mPrefPicDftImagLand.applyNewData("");
					break;
				case 5:
					SnsBoardSingleton.getInstance().mPicDftImgPort = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgPort", "");
					mPrefPicDftImagPort.applyNewData("");
					break;
				case 6: 
					// The page image is stored as page option 208 on the current page, not in
					// shared preferences.
					SnsPageManager.getInstance().setCurrentOptionValue(208, "");
					mPrefPageDftImg.applyNewData("");
					break;
				default:
					return;
				}

				// This is reached only after one of the seven slots was cleared, because the
				// default case returns first.
				setSettingChangedValue(true);
			}
		}
		}
	}

	/**
	 * Nothing happens until the version label exists.
	 */
	private void updateSettingFileVersion() {
		if(mtvSettingVer == null) return;

		String strVerDate = YouFrameUtils.getVersionString(SnsBoardSingleton.getInstance().mContentsVersion);
		String strFileName = SnsBoardSingleton.getInstance().mContentsFileName;
		// Empty parts are left out. File "a.xml" with version text "v1" gives "<file_name>: a.xml
		// (v1)", and with both empty the label ends after ": ".
		String strSettingInfo = getString(R.string.file_name) + ": " +
				(YouFrameUtils.isEmpty(strFileName) ? "" : strFileName + " ") +
				(YouFrameUtils.isEmpty(strVerDate) ? "" :  "(" + strVerDate + ")");

		mtvSettingVer.setText(strSettingInfo);
		mtvSettingVer.setSingleLine(true);
		mtvSettingVer.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void onSettingSetClicked() {
		// Save Setting
		String strVersion = YouFrameUtils.getNewSettingFilename(SnsBoardSingleton.getInstance().mContentsVersion);
		// If saving fails, the label is left alone and MainListActivity is not opened.
		if(!saveSettingtoXml(strVersion)) return;

		updateSettingFileVersion();

		Intent i = new Intent(getBaseContext(), MainListActivity.class);
		i.putExtra("PageType", 16);
		startActivityForResult(i, 2001);
		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);

	}

	/**
	 * The flag is persisted, so it survives this activity. The save button turns opaque black when
	 * it is set and 0x5f alpha (about 37%) when it is cleared.
	 */
	public void setSettingChangedValue(boolean bChanged) {
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "SettingChanged", bChanged);
        if(txtSaveBtn!=null)
            txtSaveBtn.setTextColor(bChanged?0xff000000:0x5f000000);
    }
	/**
	 * Returns false when the flag was never stored.
	 */
	public boolean getSettingChangedValue() {
		return YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "SettingChanged", false);
	}

	@Override
	public boolean onPreferenceClick(Preference prefItem) {
		mbNeedPlayOnCreate = false;

		String strKey = prefItem.getKey();
		// A null or empty key is reported as not handled.
		if(YouFrameUtils.isEmpty(strKey)) return false;

		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();

		// This key is consumed with no action.
		if(strKey.equals("DiviceId")) {
			return true;
		}
        else if(strKey.equals("SNSSelect")) {
            popUpOptionDlg(15);
        }
        else if(strKey.equals("Video")) {
            popUpOptionDlg(21);
        }
        else if(strKey.equals("Playlist")) {
            popUpOptionDlg(219);
        }
        else if(strKey.equals("FullImageOverVideo")) {
            // Every toggle follows the same order: flip the singleton value, persist it, update
            // the checkbox from it, then mark settings changed. Flipping first keeps the stored
            // and shown values equal.
            singleton.mbShowImgOverVideo = !singleton.mbShowImgOverVideo;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImgOverVideo", singleton.mbShowImgOverVideo);
            mPrefFullImageOverVideo.setCheckedEx(SnsBoardSingleton.getInstance().mbShowImgOverVideo);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("AutoRead")) {
            singleton.mbAutoRead = !singleton.mbAutoRead;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoRead", singleton.mbAutoRead);
            mPrefCheckAutoRead.setCheckedEx(singleton.mbAutoRead);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("DisplayPriority")) {
            popUpOptionDlg(37);
        }
        else if(strKey.equals("Theme")) {
            popUpOptionDlg(22);
        }
        else if(strKey.equals("PolaroidSize")) {
            popUpOptionDlg(29);
        }
        else if(strKey.equals("ShowInstaTag")) {
            singleton.mbShowInstaTag = !singleton.mbShowInstaTag;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaTag", singleton.mbShowInstaTag);
            mPrefShowInstaTag.setCheckedEx(singleton.mbShowInstaTag);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowInstaInfo")) {
            singleton.mbShowInstaInfo = !singleton.mbShowInstaInfo;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaInfo", singleton.mbShowInstaInfo);
            mPrefShowInstaInfo.setCheckedEx(singleton.mbShowInstaInfo);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowPageInfo")) {
            singleton.mbShowPageInfo = !singleton.mbShowPageInfo;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPageInfo", singleton.mbShowPageInfo);
            mPrefShowPageInfo.setCheckedEx(singleton.mbShowPageInfo);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowImageSquare")) {
            singleton.mbShowImgSquare = !singleton.mbShowImgSquare;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImageSquare", singleton.mbShowImgSquare);
            mPrefShowImageSquare.setCheckedEx(singleton.mbShowImgSquare);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowThumbnail")) {
            singleton.mbShowIwThumbnail = !singleton.mbShowIwThumbnail;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowIwThumbnail", singleton.mbShowIwThumbnail);
            mPrefShowThumbnail.setCheckedEx(singleton.mbShowIwThumbnail);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ImageTrans")) {
            popUpOptionDlg(52);
        }
        else if(strKey.equals("UsePicStack")) {
            singleton.mbUseWiredBgAccum = !singleton.mbUseWiredBgAccum;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UsePicStack", singleton.mbUseWiredBgAccum);
            mPrefUsePicStack.setCheckedEx(singleton.mbUseWiredBgAccum);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("UseStackGray")) {
            singleton.mbUseWiredBgGray = !singleton.mbUseWiredBgGray;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseStackGray", singleton.mbUseWiredBgGray);
            mPrefUseStackGray.setCheckedEx(singleton.mbUseWiredBgGray);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ImgFitScreen")) {
            singleton.mbImgFitScreen = !singleton.mbImgFitScreen;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ImgFitScreen", singleton.mbImgFitScreen);
            mPrefImgFitScreen.setCheckedEx(singleton.mbImgFitScreen);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("VidFitScreen")) {
            singleton.mbVidFitScreen = !singleton.mbVidFitScreen;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "VidFitScreen", singleton.mbVidFitScreen);
            mPrefVidFitScreen.setCheckedEx(singleton.mbVidFitScreen);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("BrandLayout")) {
            popupBrandWallLayout();
        }
        else if(strKey.equals("BrandFolder")) {
            // Drive browsing needs Play services and a stored mail account. Without an account,
            // the account dialog opens instead and nothing is requested.
            if(!isGooglePlayServicesAvailable()) return true;

            String strEmail = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
            if(YouFrameUtils.isEmpty(strEmail)) {
                popUpGmailIdDlg();
                return true;
            }

            // The flag is set before the folder request starts, so the result handling can tell
            // brand folders from search folders.
            mbGdBrandImage = true;

            mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

            GoogleDriveManager.getInstance().changeGoogleDriveAccount(strEmail);
            GoogleDriveManager.getInstance().startGetGoogleDriveFolderList("");
        }
		else if(strKey.equals("AutoPlay")) {
			singleton.mbAutoPlay = !singleton.mbAutoPlay;
			YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoPlay", singleton.mbAutoPlay);
			mPrefAutoPlay.setCheckedEx(singleton.mbAutoPlay);
			setSettingChangedValue(true);
		}
		else if(strKey.equals("AutoUpdate")) {
			singleton.mbAutoUpdate = !singleton.mbAutoUpdate;
			YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoUpdate", singleton.mbAutoUpdate);
			mPrefAutoUpdate.setCheckedEx(singleton.mbAutoUpdate);
			setSettingChangedValue(true);
		}
		else if(strKey.equals("IoTSensor")) {
			popUpOptionDlg(47);
		}
		else if(strKey.equals("FontFolder")) {
			popUpOptionDlg(39);
		}
		else if(strKey.equals("BgDftImagLand") || strKey.equals("BgDftImagPort") || strKey.equals("VidDftImagLand") 
			|| strKey.equals("VidDftImagPort") || strKey.equals("PicDftImagLand") || strKey.equals("PicDftImagPort")
			|| strKey.equals("PageDftImage")) {
			// These request codes match the slot mapping in mOnClick. PageDftImage uses 113.
			int nIdx = 107;
			if(strKey.equals("BgDftImagPort")) nIdx = 108;
			else if(strKey.equals("VidDftImagLand")) nIdx = 109;
			else if(strKey.equals("VidDftImagPort")) nIdx = 110;
			else if(strKey.equals("PicDftImagLand")) nIdx = 111;
			else if(strKey.equals("PicDftImagPort")) nIdx = 112;
			else if(strKey.equals("PageDftImage")) nIdx = 113;
			
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			startActivityForResult(intent, nIdx);
			overridePendingTransition(R.anim.right_slide_in,
					R.anim.lefe_slide_out);
		}
		else if(strKey.equals("ADDPageSelectSNS")) {
			popUpOptionDlg(17);	
		}

        else if(strKey.equals("SearchType")) {
            popUpOptionDlg(1);
        }
        else if(strKey.equals("SearchQuery")) {
            // With no current page, this falls through to the query dialog.
            SnsPageItem currentPageItem = SnsPageManager.getInstance().getCurrentPageItem();
            if(currentPageItem!=null) {
                // Type 1 always needs auth bit 2. Type 2 needs it only for search type 4, and then
                // skips the checks for types 0, 3, 4 and 6.
                if(currentPageItem.mnSnsType==1 && (mnSnsAuthChecked&2)!=2) {
                    onSnsAuthSelected(1);
                    return true;
                }
                if(currentPageItem.mnSnsType==2) {
                    if(currentPageItem.mnSearchType==4 && (mnSnsAuthChecked&2)!=2) {
                        onSnsAuthSelected(1);
                        return true;
                    }
                }
                else {
                    // Type 0 needs auth bit 1. Types 3 and 6 never reach the text dialog, and type
                    // 4 browses Drive instead.
                    if (currentPageItem.mnSnsType == 0 && (mnSnsAuthChecked & 1) != 1) {
                        onSnsAuthSelected(0);
                        return true;
                    }
                    if(currentPageItem.mnSnsType==4) {
                        if(!isGooglePlayServicesAvailable()) return true;

                        String strEmail = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
                        if (YouFrameUtils.isEmpty(strEmail)) {
                            popUpGmailIdDlg();
                            return true;
                        }

                        mbGdBrandImage = false;

                        mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

                        GoogleDriveManager.getInstance().changeGoogleDriveAccount(strEmail);
                        GoogleDriveManager.getInstance().startGetGoogleDriveFolderList("");
                        return true;
                    }
                    if(currentPageItem.mnSnsType==3) return true;
                    else if(currentPageItem.mnSnsType==6) {
                        parseBaiduSharedLink();
                        return true;
                    }
                }
            }

            // Clearing the flag makes dialog 2 edit the search query.
            mbInstaHashTagFilter = false;
            popUpTextEditDlg(2);
        }
        else if(strKey.equals("SearchFilterOpt")) {
            popUpOptionDlg(206);
        }
        else if(strKey.equals("SearchFilter")) {
            SnsPageItem currentPageItem = SnsPageManager.getInstance().getCurrentPageItem();
            if(currentPageItem!=null) {
                // Missing auth for types 0 and 1 opens the auth step and stops here.
                if (currentPageItem.mnSnsType == 1 && (mnSnsAuthChecked&2)!=2) {
                    onSnsAuthSelected(1);
                    return true;
                }
                else {
                    if (currentPageItem.mnSnsType == 0 && (mnSnsAuthChecked&1)!=1) {
                        onSnsAuthSelected(0);
                        return true;
                    }
                }
                // Types 3, 4, 5, 6 and 8 have no filter UI, so the click is consumed.
                if(currentPageItem.mnSnsType==3) return true;
                else if(currentPageItem.mnSnsType==4) return true;
                else if(currentPageItem.mnSnsType==5) return true;
                else if(currentPageItem.mnSnsType==6) return true;
                else if(currentPageItem.mnSnsType==8) return true;
                else if(currentPageItem.mnSnsType==2 && currentPageItem.mnSearchType==0 && (currentPageItem.mnFilterOpt==3||currentPageItem.mnFilterOpt==4)) {
                    // Type 2 with search type 0 and filter option 3 or 4 takes a typed filter
                    // through dialog 2 instead of the option list.
                    mbInstaHashTagFilter = true;
                    popUpTextEditDlg(2);
                    return true;
                }
            }
            popUpOptionFilterId(3);
        }
        else if(strKey.equals("ContentsType")) {
            popUpOptionDlg(41);
        }

        else if(strKey.equals("DisplaySchedule")) {
			popUpOptionDlg(13);
		}
		else if(strKey.equals("PageDisplay")) {
			popUpOptionDlg(10);
		}
		else if(strKey.equals("SleepMode")) {
			popUpOptionDlg(24);
		   }
        else if(strKey.equals("PageName")) {
            popUpTextEditDlg(16);
        }
        else if(strKey.equals("DisplayTimeEX")) {
           popUpDpTimeExOptDlg();
       }
        else if(strKey.equals("SearchFilterFollow")) {
            // Options 46 and 33 belong to the current page and go through SnsPageManager, not the
            // shared preferences.
            boolean bCheck = !getPageOptionValueBoolean(46);
            SnsPageManager.getInstance().setCurrentOptionValue(46, bCheck);
            mPrefSearchFilterFollow.setCheckedEx(bCheck);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("DisplayContents")) {
            popUpOptionDlg(38);
        }
        else if(strKey.equals("ShowOnlyLiked")) {
            boolean bCheck = !getPageOptionValueBoolean(33);
            SnsPageManager.getInstance().setCurrentOptionValue(33, bCheck);
            mPrefShowOnlyLiked.setCheckedEx(bCheck);
            setSettingChangedValue(true);
        }
		else if(strKey.equals("PageColor") || strKey.equals("AutoReadColor") || strKey.equals("PageFocusColor")
				|| strKey.equals("FontColor") || strKey.equals("FontFocusColor")) {
			Intent it = new Intent(getBaseContext(), ColorPickerActivity.class);
			// Defaults apply to "PageColor"
			int nColType = 8;
			int nRequestType = 102;
			if(strKey.equals("AutoReadColor")) {
				nColType = 26;
				nRequestType = 103;
			}
			else if(strKey.equals("PageFocusColor")) {
				nColType = 34;
				nRequestType = 104;
			}
			else if(strKey.equals("FontColor")) {
				nColType = 31;
				nRequestType = 105;
			}
			else if(strKey.equals("FontFocusColor")) {
				nColType = 32;
				nRequestType = 106;
			}
			
			Object objColor = SnsPageManager.getInstance().getCurrentOptionValue(nColType);
			// -1 is passed when the page has no stored color for this option.
			int nColSel = objColor != null ? (Integer)objColor : -1;
			it.putExtra("SelectedColor", nColSel);
			startActivityForResult(it, nRequestType);
		}
		else if(strKey.equals("FontSize")) {
			popUpOptionDlg(5);
		}
		else if(strKey.equals("FontType")) {
			popUpOptionDlg(4);
		}
		else if(strKey.equals("ApplyAllPages")) {
			popUpMessageDlg(23, getString(R.string.apply_all_pages), getString(R.string.msg_apply_all_pages));
		}				
		else return false;

		return true;
	}

	/*
	 * Settings screen that shows general settings and pages as tabs in a horizontal list, saves them
	 * to a contents file, and runs SNS authorization in a WebView driven by broadcasts.
	 */


    /**
     * Returns false when nothing was saved, either because of the page check or a failed write.
     * Returns true when the existing file is still current.
     */
    private boolean saveSettingtoXml(String xmlFileName)
    {
        // Theme 3 may be saved with no enabled pages. Every other theme needs at least one,
        // otherwise a dialog is shown and nothing is written.
        if (SnsBoardSingleton.getInstance().mnTheme != 3)
        {
            if (SnsPageManager.getInstance().getEnabledPageCount() == 0)
            {
                popUpMessageDlg(-1, getString(R.string.page), getString(R.string.msg_no_play_page));
                return false;
            }
        }

        //nothing changed and the current contents file already exists: no need to save again.
        if (getSettingChangedValue() == false)
        {
            // Skipping the write needs both conditions: an unchanged setting and an existing
            // contents file under <storage>/FramePartners/Contents/. An empty file name or a
            // missing file falls through to a full save.
            String curContetsFileName = SnsBoardSingleton.getInstance().getContentsFilename();

            if (!YouFrameUtils.isEmpty(curContetsFileName))
            {
                String curFileName = SnsBoardSingleton.getInstance().getStoragePath()
                        + "/FramePartners/Contents/" + curContetsFileName;

                if (YouFrameUtils.FileExists(curFileName) == true)
                {
                    return true;
                }
            }
        }

        //setting을 파일에 쓴다. 
        boolean bResult = SnsBoardSingleton.getInstance().saveSettingtoXml(getBaseContext(), xmlFileName);
        // The changed flag is cleared only on a successful write, so a failed save stays pending
        // for the next call.
        if (bResult)
        {
            setSettingChangedValue(false);
        }

        return bResult;
    }

    private void initBroadcastReceiver()
    {
        // Unregister any previous receiver first so repeated calls never leave two receivers
        // registered.
        closeBroadcastReceiver();

        mBroadcastReceiver = new MainViewBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("snsboard.mainview.ACTION_TWEETER_AUTH_URL");
        filter.addAction("snsboard.mainview.ACTION_TWEETER_AUTH_URL_COMPLETED");
        filter.addAction("snsboard.mainview.ACTION_YOUTUBE_AUTH_URL");
        filter.addAction("snsboard.mainview.ACTION_YOUTUBE_AUTH_URL_CLOSE");
        filter.addAction("snsboard.mainview.ACTION_TWEETER_SEARCH_FINISHED");
        filter.addAction("snsboard.mainview.ACTION_NO_SELECTED_PAGE");
        filter.addAction("snsboard.mainview.ACTION_START_SNSB_ON_SCHEDULE");
        filter.addAction("snsboard.mainview.ACTION_MAKE_SHORTCUT");
        filter.addAction("snsboard.mainview.ACTION_CERTIFICATION_SUCCEEDED");
        filter.addAction("snsboard.mainview.ACTION_CERTIFICATION_FAILED");
        filter.addAction("snsboard.mainview.ACTION_APPLY_LOADED_CONTENTS");
        filter.addAction("snsboard.mainview.ACTION_YOUTUBE_REMOVE_PLAYLIST");
        filter.addAction("snsboard.mainview.ACTION_REMOVE_SEARCH_FILTER");
        filter.addAction("snsboard.mainview.ACTION_SAVEFILE_REMOVE");
        filter.addAction("snsboard.mainview.ACTION_PREF_SLIDE_CHANGE");
        filter.addAction("snsboard.mainview.ACTION_DEV_MGMT_TO_GENERAL");
        filter.addAction("snsboard.mainview.ACTION_DEV_MGMT_TO_PAGE");

        registerReceiver(mBroadcastReceiver, filter);
    }

    private void closeBroadcastReceiver()
    {
        if (mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
            // Nulling the field makes a second call a no-op; unregistering the same receiver twice
            // throws IllegalArgumentException.
            mBroadcastReceiver = null;
        }
    }

    /**
     * Reloads the stored options and rebuilds the tab list from the current page items, then
     * selects the first tab.
     */
    private void onApplyLoadSetting()
    {
        loadSnsPageOptionData();
        while (mListScrollAdapter.getCount() > 0)
        {
            mListScrollAdapter.removeItemAt(0);
        }

        // Tab layout is general settings at 0, then one tab per page, then the "page plus" tab
        // last. The plus tab goes in first at index 1, and each page is added at mnAddPageIdx,
        // which keeps the plus tab at the end. With 3 pages the tabs are general, page1, page2,
        // page3, plus, and mnAddPageIdx ends at 4, the plus tab's position.
        mnAddPageIdx = 1;
        mListScrollAdapter.addItem(0, getString(R.string.general_settings));
        mListScrollAdapter.addItem(mnAddPageIdx, getString(R.string.page_puls));

        if (SnsPageManager.getInstance().marSnsPageItem.size() > 0)
        {
            for (int i = 0; i < SnsPageManager.getInstance().marSnsPageItem.size(); i++)
            {
                mListScrollAdapter.addItem(mnAddPageIdx, getString(R.string.page) + mnAddPageIdx);
                mnAddPageIdx++;
            }

            //page list is full: drop the "add page" tab
            if (mListScrollAdapter.getCount() == 12)
            {
                mListScrollAdapter.removeItemAt(11);
                mnAddPageIdx = -1;
            }
        }

        mHorizontialListView.initValue();
        mListScrollAdapter.notifyDataSetChanged();
        mnSelectedTab = 0;

        // selectTap is posted so it runs after this method returns, once the list has been reset
        // and refreshed.
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                selectTap();
            }
        });

        // This runs after loadSnsPageOptionData, so it also clears the changed flag that a theme
        // conversion inside that call sets. A freshly applied setting starts out unchanged.
        setSettingChangedValue(false);
        updateSettingFileVersion();
    }

    private void initWebViewClient()
    {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the injected javascript: URL in onPageFinished to run. The
        // bridge it calls exists only when mbTwitterAuth is set.
        webSettings.setJavaScriptEnabled(true);
        if (mbTwitterAuth)
        {
            mWebView.addJavascriptInterface(new TweeterJavaScriptInterface(), "TweeterViewer");
        }
        mWebView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The auth start page itself is skipped. Every later page hands the content of its
                // html element to the TweeterViewer bridge.
                if (mbTwitterAuth && url != null && !url.equals(SnsBoardSingleton.getInstance().mAuthUrl))
                {
                    view.loadUrl("javascript:window.TweeterViewer.print(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Outside the Twitter flow, a redirect to the callback URL is handled here instead
                // of being loaded. The code is the "code" query parameter; without one (sign-in
                // denied) the login view closes. The handler is set before the refresh so its
                // result reaches mMainViewHandler.
                if (!mbTwitterAuth)
                {
                    if (url.startsWith(InstagramManager.REDIRECT_URI))
                    {
                        String strCode = Uri.parse(url).getQueryParameter("code");
                        InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
                        if (YouFrameUtils.isEmpty(strCode))
                            closeInstagramLogin();
                        else
                            InstagramManager.getInstance().refreshAccessToken(strCode);
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Copies every stored SnsBoard preference into the singleton, using the listed defaults when a
     * key is absent.
     */
    private void loadSnsPageOptionData()
    {
        SnsPageManager snsPageManager = SnsPageManager.getInstance();

        // The manager is initialised once, before its option data can be loaded.
        if (snsPageManager.isInited() == false)
        {
            snsPageManager.init(getApplicationContext());
        }
        snsPageManager.loadSnsPageOptionData();

        SnsBoardSingleton inst = SnsBoardSingleton.getInstance();

        // Authorization bits are refreshed before the stored settings are read.
        updateAuthCheckedValue(true);

        inst.mContentsFileName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsFileName", "");
        inst.mContentsVersion = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsVersion", "");
        inst.mContentsMemo = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsMemo", "");
        inst.mContentsSchedule = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsSchedule", "");

        // A schedule already in the past is cleared instead of being kept.
        if (YouFrameUtils.isSchedulePassed(inst.mContentsSchedule))
        {
            inst.mContentsSchedule = "";
        }

        // An empty contents version falls back to the LastSettingFile value.
        if (YouFrameUtils.isEmpty(inst.mContentsVersion))
        {
            inst.mContentsVersion = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "LastSettingFile", "");
        }

        inst.mFontFolderPath = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "FontFolderPath", "");
        inst.mBgDftImgLand = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgLand", "");
        inst.mBgDftImgPort = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgPort", "");
        inst.mVidDftImgLand = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgLand", "");
        inst.mVidDftImgPort = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgPort", "");
        inst.mPicDftImgLand = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgLand", "");
        inst.mPicDftImgPort = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgPort", "");

        inst.mnDisplayPriority = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DisplayPriority", 0);

        inst.mnDpPriorityPageOpt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DpPriorityPageOpt", 0);

        inst.mbUseSleepMode = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepMode", false);
        inst.mbUseSleepEveryHour = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepEveryHour", false);
        // Sleep times are minutes of the day: the defaults 22 * 60 = 1320 and 8 * 60 = 480 mean
        // 22:00 and 08:00.
        inst.mnSleepStart = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepStart", 22 * 60);
        inst.mnSleepEnd = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepEnd", 8 * 60);

        inst.mnContentsRegion = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ContentsRegion", 0);

        inst.mbShowVideo = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowVideo", false);
        inst.mbUseCachedData = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseCachedData", false);

        inst.mbShowSnsVideo = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowSnsVideo", false);

        inst.mnVideoType = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "VideoType", 0);

        inst.mYouTubeUserId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeUserId", "");
        inst.mYouTubePlId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlId", "");
        inst.mYouTubeAccount = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeAccount", "");
        inst.mYouTubePlName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlName", "");
        inst.mnYouTubeQuality = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "YouTubeDownloadQuality", 1);

        // The playlist array must be loaded before the current playlist is applied to the pages.
        loadYouTubePlaylistArray();
        SnsPageManager.getInstance().applyCurrentYoutubePlaylist();

        inst.mbShowOriginalPic = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPic", true);
        inst.mbShowOriginalPic = true;//original pictures are always shown
        inst.mbShowImgOverVideo = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImgOverVideo", false);
        inst.mbAutoRead = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoRead", true);
        inst.mnTheme = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "Theme", 7);

        boolean bIsChanged = false;

        // When isFrameKTheme() is true, the theme is replaced by 7 and stored. Pages are converted
        // and saved, and the settings are marked changed so the next save writes a new file.
        if (inst.isFrameKTheme())
        {
            inst.mnTheme = 7;
            bIsChanged = true;
        }

        if (bIsChanged)
        {
            YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "Theme", inst.mnTheme);

            snsPageManager.applyFramekToInstawall();
            snsPageManager.saveAllSnsPageOptionData();
            setSettingChangedValue(true);
        }

        inst.mnIwScreenL = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenL", 0);
        inst.mnIwScreenT = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenT", 0);
        inst.mnIwScreenW = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenW", 1080);
        inst.mnIwScreenH = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenH", 1080);

        inst.mnPolaroidSize = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "PolaroidSize", 1);
        inst.mbShowInstaTag = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaTag", true);
        inst.mbShowInstaInfo = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaInfo", true);
        inst.mbShowPageInfo = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPageInfo", true);
        inst.mbShowImgSquare = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImageSquare", true);
        inst.mbShowIwThumbnail = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowIwThumbnail", true);

        inst.mnImageTransition = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ImageTransition", 0);
        inst.mbUseWiredBgAccum = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UsePicStack", true);
        inst.mbUseWiredBgGray = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseStackGray", true);

        inst.mbImgFitScreen = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ImgFitScreen", true);

        inst.mbVidFitScreen = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "VidFitScreen", true);

        inst.mbAutoPlay = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoPlay", true);
        inst.mbAutoUpdate = YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoUpdate", true);

        inst.mnIotSensorOpt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotSensorOpt", 0);
        inst.mnButtonSensorOpt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ButtonSensorOpt", 0);
        inst.mnMotionSensorOpt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "MotionSensorOpt", 0);
        inst.mnDoorSensorOpt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "DoorSensorOpt", 0);
        inst.mnPowerSensorOpt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "PowerSensorOpt", 0);
        inst.mnMotionSensorIdleTime = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "MotionSensorIdleTime", 5);

        // The power port is kept as a string, defaulting to "0".
        inst.mIotPowerPort = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "IotPowerPort", "0");

        inst.mIotPowerSleepDelay = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerSleepDelay", 60);
        inst.mIotPowerWakeupDelay = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerWakeupDelay", 0);

        inst.mnBrandWallLayoutX = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutX", 3);
        inst.mnBrandWallLayoutY = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutY", 3);

        inst.mBrandWallFolderId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BrandWallFolderId", "");
        inst.mBrandWallFolderName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "randWallFolderName", "");
    }

    private String getDeviceID()
    {
        // The Ethernet MAC is preferred, with getMacAddress as the fallback. When both return
        // null, so does this method.
        String retDeviceID = YouFrameUtils.getEthernetMacAddress();

        if (retDeviceID == null)
        {
            retDeviceID = YouFrameUtils.getMacAddress(getApplicationContext());
            if (retDeviceID == null)
            {
                //error
                return null;
            }
        }

        int idx = retDeviceID.indexOf(":");

        //strip all ':' separators from the MAC address
        while (idx != -1)
        {
            String head = retDeviceID.substring(0, idx);

            head += retDeviceID.substring(idx + 1);

            retDeviceID = head;
            idx = retDeviceID.indexOf(":");
        }

        // An address made only of separators leaves an empty string, which is treated as an error.
        if (retDeviceID.length() == 0)
        {
            //error
            return null;
        }

        retDeviceID = "SBEM_" + retDeviceID.toUpperCase();

        return retDeviceID;
    }

    private void updateAuthCheckedValue(boolean bOption)
    {
        // Bitmask rebuilt from zero on every call: 1 = Twitter token and secret both non-empty, 2
        // = Facebook enabled, 4 = Instagram authorized. For example, Twitter plus Instagram gives
        // 5.
        mnSnsAuthChecked = 0;

        SnsBoardSingleton snsBoard = SnsBoardSingleton.getInstance();
        String twitterToken = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "TwitterToken", "");
        String twitterSecret = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "TwitterSecret", "");

        if (!YouFrameUtils.isEmpty(twitterToken) && !YouFrameUtils.isEmpty(twitterSecret))
        {
            mnSnsAuthChecked |= 1;
        }

        if (snsBoard.mbFacebookEnabled)
        {
            mnSnsAuthChecked |= 2;
        }

        if (InstagramManager.getInstance().isAuthorized())
        {
            mnSnsAuthChecked |= 4;
        }
    }

    private boolean getPageOptionValueBoolean(int nID)
    {
        SnsPageManager snsPageManager = SnsPageManager.getInstance();
        Object OptValue = snsPageManager.getCurrentOptionValue(nID);
        boolean bResult = false;

        //only these option ids hold boolean values
        switch (nID)
        {
            case 0:
            case 33:
            case 46:
            case 201:
                if (OptValue != null)
                {
                    bResult = (Boolean) OptValue;
                }
                break;
        }

        return bResult;
    }

	/*
	 * Settings screen that builds the summary text and dialog titles for numbered options. The values
	 * come from the current page in SnsPageManager and from SnsBoardSingleton.
	 */


	// Builds the summary text shown for a page option.
	private String getPageOptionValueString(int nOptId) {
		SnsBoardSingleton sg = SnsBoardSingleton.getInstance();
		String strValue = "";
		
		SnsPageItem page;
		Object optCurVal;
		
		// These ids take their text from the current page or the singleton, not from the stored
		// option value. They return here, before getCurrentOptionValue is called.
		switch(nOptId) {
		case 10:
			return "";
		case 13:
			page = SnsPageManager.getInstance().getCurrentPageItem();
			if (page == null)
				return "";
			
			if (!page.mbShowPage) {
				strValue = getString(R.string.not_disaply);
			} else if (page.mbShowAlways) {
				strValue = getString(R.string.always_show);
			} else {
				strValue = page.mbShowEveryHour ? getString(R.string.every_hour) + " " : "";
				// Start and end are minutes since midnight: 570 and 1080 give "09:30 ~ 18:00".
				strValue += String.format("%02d:%02d ~ %02d:%02d",
					page.mnShowStart / 60, page.mnShowStart % 60,
					page.mnShowEnd / 60, page.mnShowEnd % 60);
			}
			
			return strValue;
		case 16:
			return SnsPageManager.getInstance().getCurrentPageTitle();
		case 24:
			if (!sg.mbUseSleepMode) {
				strValue = getString(R.string.not_use);
			} else {
				strValue = sg.mbUseSleepEveryHour ? getString(R.string.every_hour) + " " : "";
				// Same minutes-since-midnight format as the page schedule: 1380 and 420 give
				// "23:00 ~ 07:00".
				strValue += String.format("%02d:%02d ~ %02d:%02d",
					sg.mnSleepStart / 60, sg.mnSleepStart % 60,
					sg.mnSleepEnd / 60, sg.mnSleepEnd % 60);
			}
			return strValue;
		case 21:
			if (!sg.mbShowVideo) {
				strValue = getString(R.string.not_disaply);
			} else if (sg.mnVideoType == 0) {
				strValue = getString(R.string.local_video);
			} else if (sg.mnVideoType == 2) {
				strValue = getString(R.string.live_stream);
			} else if (sg.mnVideoType == 3) {
				strValue = getString(R.string.hdmi_input);
			} else if (SnsBoardSingleton.getInstance().marYouTubePlName.size() == 0){
				strValue = getString(R.string.msg_no_added_yt_pl);			
			} else {
				strValue = getString(R.string.youtube_video);
			}
			return strValue;
		case 39:
			if (sg.mFontFolderPath != null)
				strValue = sg.mFontFolderPath;
			else
				strValue = "";
			
			return strValue;
		}
		
		
		optCurVal = SnsPageManager.getInstance().getCurrentOptionValue(nOptId);
		
		// A missing stored value gives an empty label for every id handled below.
		if (optCurVal == null)
			return "";
		
		switch(nOptId) {
		case 1:
		case 5:
		case 6:
		case 7:
		case 17:
		case 28:
		case 38:
		case 41:
		case 58:
		case 206:
			// For these ids the stored value must be an Integer. Any other type throws
			// ClassCastException at this cast.
			return getOptionValueString(nOptId, (Integer) optCurVal);
		case 2:
		case 3:
		case 208:
			// For these ids the stored value must be a String, which is shown as is.
			return (String) optCurVal;
		case 4:
			String fontAbsPath = (String) optCurVal;
			
			// An empty path means no custom font was chosen, and the preview font is left
			// unchanged.
			if (fontAbsPath.isEmpty())
				strValue = getString(R.string.default_value);
			else {
				// The preference may not be bound yet. When it is, the summary lookup also updates
				// its preview font.
				if (mPrefFontType != null) {
					mPrefFontType.applyNewFont(SnsBoardSingleton.getInstance().getExistingFontPath(fontAbsPath));
				}
				strValue = YouFrameUtils.getFilenameNoExt(YouFrameUtils.getFilenameFromPath(fontAbsPath));
			}
			return strValue;
		default:
			return "";
		}
	}
	
	// Builds the display text for an option id and its stored integer value.
	private String getOptionValueString(int nOptId, int nOptVal) {
		String strValue = "";

		switch(nOptId) {
		case 1:
			{
				SnsPageItem page = SnsPageManager.getInstance().getCurrentPageItem();
				// With no current page, -1 falls through to the final else and gets the tweet
				// labels.
				int nSnsType = page != null ? page.mnSnsType : -1;
				
				// What option 1 means depends on the page's SNS type. A value not listed for that
				// type leaves the label empty.
				if (nSnsType == 1) {
					if (nOptVal == 0)
						strValue = getString(R.string.timeline_page);
					else if (nOptVal == 1)
						strValue = getString(R.string.post_timeline_page);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
				}
				else if (nSnsType == 2) {
					if (nOptVal == 0)
						strValue = getString(R.string.page);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
					else if (nOptVal == 4)
						strValue = getString(R.string.location);
				}
				else if (nSnsType == 3) {
					if (nOptVal == 4)
						strValue = getString(R.string.location);
				}
				else if (nSnsType == 4) {
					if (nOptVal == 5)
						strValue = getString(R.string.folder);
				}
				else if (nSnsType == 5) {
					if (nOptVal == 0)
						strValue = getString(R.string.track);
				}
				else if (nSnsType == 8) {
					if (nOptVal == 0)
						strValue = getString(R.string.profile);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
				}
				else if (nSnsType == 6) {
					if (nOptVal == 5)
						strValue = getString(R.string.folder);
				}
				else {
					if (nOptVal == 0)
						strValue = getString(R.string.tweet_from);
					else if (nOptVal == 1)
						strValue = getString(R.string.mention_to);
					else if (nOptVal == 2)
						strValue = getString(R.string.search_for);
					else if (nOptVal == 3)
						strValue = getString(R.string.tweet_reply);
				}
			}
			break;
		case 2:
			if (nOptVal == 0) {
				// These are fixed keys, not localized resources.
				strValue = "search_1";
			} else if (nOptVal == 1) {
				strValue = "search_2";
			} else if (nOptVal == 2) {
				strValue = "search_3";
			} else if (nOptVal == 3) {
				strValue = "search_4";
			} else if (nOptVal == 4) {
				strValue = "search_5";
			}
			break;
		case 5:
		case 29:
			if (nOptVal == 0)
				strValue = getString(R.string.small);
			else if (nOptVal == 1)
				strValue = getString(R.string.normal);
			else if (nOptVal == 2)
				strValue = getString(R.string.large);
			break;
		case 6:
			if (nOptVal == 0)
				strValue = getString(R.string.time_short);
			else if (nOptVal == 1)
				strValue = getString(R.string.normal);
			else if (nOptVal == 2)
				strValue = getString(R.string.time_long);
			break;
		case 7:
			// Concatenation runs left to right, so nOptVal + 1 is added as an int before "0" is
			// appended: 0 gives "10", 2 gives "30".
			strValue = nOptVal + 1 + "0";
			break;
		case 13:
		case 16:
			// Ids 13 and 16 are answered by the first switch in getPageOptionValueString before
			// any stored value is read, so this call returns without coming back here.
			return getPageOptionValueString(nOptId);
		case 14:
			if (nOptVal == 0)
				strValue = getString(R.string.global);
			else if (nOptVal == 1)
				strValue = getString(R.string.korea);
			else if (nOptVal == 2)
				strValue = getString(R.string.usa);
			else if (nOptVal == 3)
				strValue = getString(R.string.japan);
			break;
		case 15:
		case 17:
			if (nOptVal == 0)
				strValue = getString(R.string.twitter);
			else if (nOptVal == 1)
				strValue = getString(R.string.facebook);
			else if (nOptVal == 2)
				strValue = getString(R.string.intagram);
			else if (nOptVal == 3)
				strValue = getString(R.string.siksin);
			else if (nOptVal == 4)
				strValue = getString(R.string.google_drive);
			else if (nOptVal == 5)
				strValue = getString(R.string.attract);
			else if (nOptVal == 6)
				strValue = getString(R.string.baidu_cloud);
			else if (nOptVal == 8)
				strValue = getString(R.string.weibo);
			break;
		case 21:
			if (nOptVal == 0)
				strValue = getString(R.string.show_video_options);
			else if (nOptVal == 1)
				strValue = getString(R.string.youtube_account);
			else if (nOptVal == 2)
				strValue = getString(R.string.select_playlist);
			break;
		case 22:
			if (nOptVal == 0)
				strValue = getString(R.string.card);
			else if (nOptVal == 1)
				strValue = getString(R.string.subtitle_left);
			else if (nOptVal == 2)
				strValue = getString(R.string.subtitle_right);
			else if (nOptVal == 3)
				strValue = getString(R.string.video_only);
			else if (nOptVal == 4)
				strValue = getString(R.string.blackboard);
			else if (nOptVal == 5)
				strValue = getString(R.string.leather);
			else if (nOptVal == 6)
				strValue = getString(R.string.wired_board);
			else if (nOptVal == 7)
				strValue = getString(R.string.instawall);
			else if (nOptVal == 8)
				strValue = getString(R.string.image_only);
			else if (nOptVal == 9)
				strValue = getString(R.string.festival_led);
			else if (nOptVal == 10)
				strValue = getString(R.string.festival_led) + "2";
			else if (nOptVal == 11)
				strValue = getString(R.string.festival_led) + "5";
			else if (nOptVal == 12)
					strValue = getString(R.string.image_only_flip);
			else if (nOptVal == 13)
				strValue = getString(R.string.snswall);
			else if (nOptVal == 14)
				strValue = getString(R.string.brandwall);
			else if (nOptVal == 16)
				strValue = getString(R.string.coverflow);
			else if (nOptVal == 17)
				strValue = getString(R.string.led_wall_4k);
			else if (nOptVal == 18)
				strValue = getString(R.string.wired_board_flat);
			else if (nOptVal == 19)
				strValue = getString(R.string.socialbar);
			else if (nOptVal == 20)
				strValue = getString(R.string.nfc_reader);
			break;
		case 28:
			// Values 0 to 4 show counts in steps of five (0 gives "5", 4 gives "25"). Values of 5
			// or more mean the comment is not displayed.
			if (nOptVal >= 5)
				strValue = getString(R.string.not_disaply);
			else
				strValue = "" + (nOptVal + 1) * 5;
			break;
		case 37:
			if (nOptVal == 0) {
				int nPagePrio = SnsBoardSingleton.getInstance().mnDpPriorityPageOpt;
				// The minute suffix is added only when the page priority option is positive. Zero
				// or less shows the bare page label.
				if (nPagePrio == 1) {
					strValue = " (1 " + getString(R.string.minute) + ")";
				} else if (nPagePrio > 1) {
					strValue = " (" + nPagePrio + " " + getString(R.string.minutes) + ")";
				}
				strValue = getString(R.string.page) + strValue;
			} else if (nOptVal == 1) {
				strValue = getString(R.string.time);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.random);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.video);
			}
			break;
		case 38:
			if (nOptVal == 0) {
				strValue = getString(R.string.today);
			} else if (nOptVal == 1) {
				strValue = getString(R.string.within_3day);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.within_1week);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.within_2weeks);
			} else if (nOptVal == 4) {
				strValue = getString(R.string.within_1month);
			} else if (nOptVal == 5) {
				strValue = getString(R.string.display_all);
			} else if (nOptVal == 6) {
				strValue = getString(R.string.within_3month);
			} else if (nOptVal == 7) {
				strValue = getString(R.string.within_6month);
			} 
			break;
		case 41:
			{
				boolean bInstaWall = isInstaWallContentsTheme();
				boolean bNoBgVideo = isNoBgVideoTheme();
				
				// For themes without a background video, a value with neither the image bit (2)
				// nor the video bit (4) set is shown as 6, image and video. Only the local copy
				// changes; the stored option is untouched.
				if (bNoBgVideo) {
					// Bit 1 is text, bit 2 is image and bit 4 is video. Any combination may be
					// set.
					if (!((nOptVal & 2) == 2 || (nOptVal & 4) == 4))
						nOptVal = 6; //image and video
				}
				
				String strDelim;
				
				// Theme checks run in this order. The first match decides how the text part is
				// built.
				if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
					strValue += getString(R.string.text) + ", " + getString(R.string.image);
				} else if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					strValue = "";
				} else if (bInstaWall) {
					strValue += "" + ((nOptVal & 1) == 1 ? getString(R.string.text) : "");
				} else if (SnsBoardSingleton.getInstance().isWiredFlatTheme()){
					strValue = "";
				} else if (!SnsBoardSingleton.getInstance().isWiredBoardTheme() || ((nOptVal & 1) == 1))
					strValue += "" + getString(R.string.text);

				// The delimiter is worked out again before each append so the label never starts
				// with ", ".
				strDelim = strValue.length() == 0 ? "" : ", ";
				// The SNS wall theme already shows text and image above, so the image bit is
				// ignored there.
				if (!SnsBoardSingleton.getInstance().isSnsWallTheme() && ((nOptVal & 2) == 2)) {
					strValue += "" + strDelim + getString(R.string.image);
				}
				
				strDelim = strValue.length() == 0 ? "" : ", ";
				// Video is listed only when the theme is not social bar and either page video is
				// off or the theme has no background video.
				if (!SnsBoardSingleton.getInstance().isSocialBarTheme() && (!SnsBoardSingleton.getInstance().mbShowVideo || isNoBgVideoTheme()) && ((nOptVal & 4) == 4)) {
					strValue += "" + strDelim + getString(R.string.video);
				}
			}
			break;
		case 47:
			// Bit flags are listed in a fixed order: 5 gives button sensor, then door sensor. A
			// value of 0 shows "not use".
			if ((nOptVal & 1) == 1)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.button_sensor);
			if ((nOptVal & 2) == 2)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.motion_sensor);
			if ((nOptVal & 4) == 4)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.door_sensor);
			if ((nOptVal & 8) == 8)
				strValue += (YouFrameUtils.isEmpty(strValue) ? "" : ", ") + getString(R.string.power_sensor);
			
			if (YouFrameUtils.isEmpty(strValue))
				strValue = getString(R.string.not_use);
			break;
		case 52:
			if (nOptVal == 0)
				strValue = getString(R.string.fade_inout);
			else if (nOptVal == 1)
				strValue = getString(R.string.flip);
			else if (nOptVal == 2)
				strValue = getString(R.string.scroll_to_top);
			else if (nOptVal == 3)
				strValue = getString(R.string.scroll_to_bottom);
			else if (nOptVal == 4)
				strValue = getString(R.string.scroll_to_left);
			else if (nOptVal == 5)
				strValue = getString(R.string.scroll_to_right);
			else if (nOptVal == 6)
				strValue = getString(R.string.random);
			break;
		case 56:
			if (nOptVal == 0)
				strValue = getString(R.string.show_all_contents);
			else if (nOptVal == 1)
				strValue = "1 " + getString(R.string.minute);
			else
				strValue = nOptVal + " " + getString(R.string.minutes);
				
			break;
		case 58:
			{
				// Values below 1 are shown as 5 seconds.
				if (nOptVal < 1)
					nOptVal = 5;
				
				// The value is in seconds. The hours field appears only from one hour up: 3725
				// gives "01:02:05", 90 gives "01:30".
				int nHour = nOptVal / 3600;
				if (nHour >= 1) {
					strValue = String.format("%02d:%02d:%02d", nHour, (nOptVal % 3600) / 60, nOptVal % 60);
				} else {
					strValue = String.format("%02d:%02d", nOptVal / 60, nOptVal % 60);
				}
			}
			break;
		case 206:
			if (nOptVal == 0) {
				strValue = getString(R.string.not_use);
			} else if (nOptVal == 1) {
				strValue = getString(R.string.use_white_filter);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.use_black_filter);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.use_hashtag_filter);
			} else if (nOptVal == 4) {
				strValue = getString(R.string.use_hashtag_filter_black);
			}
			break;
		case 210:
			if (nOptVal == 0) {
				strValue = getString(R.string.local_video);
			} else if (nOptVal == 1) {
				strValue = getString(R.string.youtube_video);
			} else if (nOptVal == 2) {
				strValue = getString(R.string.live_stream);
			} else if (nOptVal == 3) {
				strValue = getString(R.string.hdmi_input);
			}
			break;
		case 216:
			if (nOptVal == 0)
				strValue = "1080p (" + getString(R.string.no_audio) + ")";
			else if (nOptVal == 1)
				strValue = "720p";
			else if (nOptVal == 2)
				strValue = getString(R.string.low_res);
			break;
		default:
			break;
		}
		return strValue;
	}

	// Picks the dialog title for an option id; unknown ids give an empty title.
	private String getPopUpTitle(int nOptId) {
		// Ids 212, 214, 222 and 223 break without setting an id, so they keep this select-user
		// title.
		int nResId = R.string.select_user;

		switch(nOptId) {
		case 1:
			nResId = R.string.search_type;
			break;
		case 2:
			nResId = R.string.search_query;
			break;
		case 3:
			nResId = R.string.search_filter;
			break;
		case 4:
			nResId = R.string.font_name;
			break;
		case 5:
			nResId = R.string.font_size;
			break;
		case 6:
		case 58:
			nResId = R.string.dp_time;
			break;
		case 7:
			nResId = R.string.dp_count;
			break;
		case 10:
			nResId = R.string.page_display;
			break;
		case 13:
			nResId = R.string.display_schedule;
			break;
		case 14:
			nResId = R.string.region;
			break;
		case 15:
			nResId = R.string.sns_service_authentic;
			break;
		case 16:
			nResId = R.string.page_name;
			break;
		case 17:
			nResId = R.string.select_sns;
			break;
		case 18:
			nResId = R.string.device_id;
			break;
		case 19:
			nResId = R.string.device_name;
			break;
		case 20:
			nResId = R.string.remote_control_id;
			break;
		case 21:
			nResId = R.string.video;
			break;
		case 22:
			nResId = R.string.template;
			break;
		case 24:
			nResId = R.string.sleep_mode;
			break;
		case 28:
			nResId = R.string.number_comment;
			break;
		case 29:
			nResId = R.string.polaroid_size;
			break;
		case 36:
			nResId = R.string.load_btn;
			break;
		case 37:
			nResId = R.string.display_priority;
			break;
		case 38:
			nResId = R.string.display_period;
			break;
		case 39:
			nResId = R.string.font_folder;
			break;
		case 40:
			nResId = R.string.live_stream;
			break;
		case 41:
			nResId = R.string.contents_type;
			break;
		case 47:
			nResId = R.string.iot_sensor;
			break;
		case 48:
			nResId = R.string.button_sensor;
			break; 
		case 49:
		case 51:
			nResId = R.string.motion_sensor;
			break; 
		case 50:
			nResId = R.string.door_sensor;
			break; 
		case 52:
			nResId = R.string.image_transition;
			break;
		case 53:
			nResId = R.string.layout;
			break;
		case 54:
			nResId = R.string.brand_img_folder;
			break;
		case 55:
			nResId = R.string.power_sensor;
			break; 
		case 56:
			nResId = R.string.page;
			break;
		case 101:
			nResId = R.string.page_lock;
			break;
		case 206:
			nResId = R.string.search_filter_opt;
			break;
		case 210:
			nResId = R.string.video_type;
			break;
		case 211:
			nResId = R.string.select_playlist;
			break;
		case 212:
		case 214:
			break;
		case 213:
			nResId = R.string.youtube_account;
			break;
		case 215:
			nResId = R.string.select_page;
			break;
		case 216:
			nResId = R.string.youtube_quality;
			break;
		case 217:
			nResId = R.string.select_video;
			break;
		case 219:
		case 221:
			nResId = R.string.playlist;
			break;
		case 222:
		case 223:
			break;
		case 224:
			nResId = R.string.select_location;
			break;
		case 227:
			nResId = R.string.select_track;
			break;
		default:
			return "";
		}
		return getString(nResId);
	}

	/*
	 * Settings screen that applies each popup's result to SnsPageManager (per page) or to
	 * SnsBoardSingleton plus the "SnsBoard" shared preferences (device-wide), then refreshes the
	 * matching preference row.
	 */

    private void onPopUpOkFont(int nSelect) {
        // With no font list or an out-of-range index, nothing is stored and the setting is not
        // marked changed.
        if (marFont == null || nSelect < 0 || nSelect >= marFont.size()) {
            return;
        } else {
            // option 4: font
            SnsPageManager.getInstance().setCurrentOptionValue(4, marFont.get(nSelect));
            String tmpStr = getPageOptionValueString(4);
            mPrefFontType.applyNewData(tmpStr);
        }

        // Both span variants are reapplied so that each picks up the new font.
        applyFontBgSpanColor(true, true);
        applyFontBgSpanColor(false, true);

        setSettingChangedValue(true);
    }

    private void onPopUpOkSchedule(int nOptionId, boolean bAlwaysShow, boolean bEveryHour, int start,
        int end) {
        boolean bVal;
        // 24: sleep mode, 13: display schedule
        if (nOptionId == 24) {
            // The sleep-mode flag is stored as the inverse of bAlwaysShow, while the display-schedule
            // branch below stores bAlwaysShow unchanged in option 202.
            bVal = !bAlwaysShow;
            SnsBoardSingleton.getInstance().mbUseSleepMode = bVal;
            YouFrameUtils
                .setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepMode", bVal);
            SnsBoardSingleton.getInstance().mbUseSleepEveryHour = bEveryHour;
            YouFrameUtils
                .setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepEveryHour",
                    SnsBoardSingleton.getInstance().mbUseSleepEveryHour);
        } else if (nOptionId == 13) {
            bVal = bAlwaysShow;
            SnsPageManager.getInstance().setCurrentOptionValue(202, bVal);
            bVal = bEveryHour;
            SnsPageManager.getInstance().setCurrentOptionValue(207, bVal);
        }

        if (nOptionId == 24) {
            SnsBoardSingleton.getInstance().mnSleepStart = start;
            SnsBoardSingleton.getInstance().mnSleepEnd = end;
            YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepStart",
                SnsBoardSingleton.getInstance().mnSleepStart);
            YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "SleepEnd",
                SnsBoardSingleton.getInstance().mnSleepEnd);
            String tmpStr = getPageOptionValueString(nOptionId);
            mPrefSleepMode.applyNewData(tmpStr);
            setSettingChangedValue(true);
        } else if (nOptionId == 13) {
            SnsPageManager.getInstance().setCurrentOptionValue(203, start);
            SnsPageManager.getInstance().setCurrentOptionValue(204, end);
            String tmpStr = getPageOptionValueString(nOptionId);
            mPrefDisplaySchedule.applyNewData(tmpStr);
            setSettingChangedValue(true);
        }
    }

    private void onPopUpOkVideo(boolean bShowVideo, boolean bUseCache, boolean bShowSnsVideo,
        String account, String userId) {

        SnsBoardSingleton.getInstance().mbShowVideo = bShowVideo;
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowVideo",
            SnsBoardSingleton.getInstance().mbShowVideo);

        SnsBoardSingleton.getInstance().mbUseCachedData = bUseCache;
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseCachedData",
            SnsBoardSingleton.getInstance().mbUseCachedData);

        SnsBoardSingleton.getInstance().mbShowSnsVideo = bShowSnsVideo;
        YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowSnsVideo",
            SnsBoardSingleton.getInstance().mbShowSnsVideo);

        // -1 means no type was picked in the dialog, so the current type is kept. It is still
        // written back below.
        if (mnVideoTypeTmp != -1) {
            SnsBoardSingleton.getInstance().mnVideoType = mnVideoTypeTmp;
        }

        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "VideoType",
            SnsBoardSingleton.getInstance().mnVideoType);

        SnsBoardSingleton.getInstance().mYouTubeAccount = account;
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeAccount",
                SnsBoardSingleton.getInstance().mYouTubeAccount);
        SnsBoardSingleton.getInstance().mYouTubeUserId = userId;
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubeUserId",
            SnsBoardSingleton.getInstance().mYouTubeUserId);

        // An empty temporary name or id keeps the stored playlist rather than clearing it.
        if (!YouFrameUtils.isEmpty(mYouTubePlNameTmp)) {
            SnsBoardSingleton.getInstance().mYouTubePlName = mYouTubePlNameTmp;
        }
        if (!YouFrameUtils.isEmpty(mYouTubePlIdTmp)) {
            SnsBoardSingleton.getInstance().mYouTubePlId = mYouTubePlIdTmp;
        }
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlName",
            SnsBoardSingleton.getInstance().mYouTubePlName);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "YouTubePlId",
            SnsBoardSingleton.getInstance().mYouTubePlId);

        // -1 keeps the current quality, as with the video type.
        if (mnYouTubeQualityTmp != -1) {
            SnsBoardSingleton.getInstance().mnYouTubeQuality = mnYouTubeQualityTmp;
        }
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "YouTubeDownloadQuality",
            SnsBoardSingleton.getInstance().mnYouTubeQuality);
        // The enabled-video list is saved under a key derived from the playlist id and user id. It
        // reads the singleton's playlist id after the update above, so the key follows the newly
        // chosen playlist.
        String plId = YouTubeManager.getPlId(SnsBoardSingleton.getInstance().mYouTubePlId, userId);
        YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                plId, mYouTubeEnabledVideosTmp);

        String tmpStr = getPageOptionValueString(21);
        mPrefVideo.applyNewData(tmpStr);
        setSettingChangedValue(true);
    }

    private void onPopUpOkPage(int nOptionId, ArrayList<Boolean> marEnabled) {
        // 10: page display, 221: YouTube playlists
        if (nOptionId == 10) {
            ArrayList<SnsPageItem> marSnsPageItem = SnsPageManager.getInstance().marSnsPageItem;
            // A size mismatch drops the whole change without saving or a message, because flags
            // are matched to pages by index.
            if (marEnabled.size() != marSnsPageItem.size()) {
                return;
            }
            for (int i = 0; i < marSnsPageItem.size(); i++) {
                SnsPageItem snsPageItem = marSnsPageItem.get(i);
                if (snsPageItem == null) {
                    continue;
                }
                snsPageItem.mbShowPage = marEnabled.get(i);
            }
            SnsPageManager.getInstance().saveAllSnsPageOptionData();
            String tmpStr = getPageOptionValueString(nOptionId);
            mPrefPageDisplay.applyNewData(tmpStr);
            setSettingChangedValue(true);
        } else if (nOptionId == 221) {
            String plid = "";
            boolean bAll = true;
            for (int i = 0; i < marEnabled.size(); i++) {
                if (marEnabled.get(i)) {
                    String tmpPl = null;
                    if (i < SnsBoardSingleton.getInstance().marYouTubePlId.size()) {
                        tmpPl = SnsBoardSingleton.getInstance().marYouTubePlId.get(i);
                    }
                    if (tmpPl != null) {
                        if (plid.length() != 0) {
                            plid += ",";
                        }
                        plid += tmpPl;
                    }
                } else {
                    bAll = false;
                }
            }

            // A selection whose indexes all fall past marYouTubePlId also leaves plid empty and
            // lands here.
            if (!bAll && YouFrameUtils.isEmpty(plid)) {
                popUpMessageDlg(-1, getString(R.string.playlist),
                    getString(R.string.msg_no_selected_yt_pl));

                return;
            }

            SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
            if (snsPageItem != null) {
                // An empty string means "all playlists", so all-selected and an empty marEnabled
                // both store "". Example: flags [true, false, true] over ids A, B, C store "A,C".
                snsPageItem.mYouTubePlaylists = bAll ? "" : plid;
                SnsPageManager.getInstance().saveCurrentSnsPageOptionData();
            }

            setSettingChangedValue(true);
        }
    }

    private void onPopUpOkContentsType(int nOptionId, boolean bFBPost, boolean bInstaPost,
        boolean bTwitterPost) {
        int nEnabledType = 0;
        if (bFBPost) {
            nEnabledType |= 1;
        }
        if (bInstaPost) {
            nEnabledType |= 2;
        }

        if (nEnabledType == 0 && !isNoBgVideoTheme()) {
            String title = getString(R.string.contents_type);
            String msg = getString(R.string.msg_no_contents_type);
            popUpMessageDlg(-1, title, msg);
            return;
        }

        // Twitter's bit is added only after the first check, so outside the no-background-video
        // theme Twitter alone is refused and Facebook or Instagram is required. In that theme any
        // single type, Twitter included, passes the second check. Example: Facebook plus Twitter
        // gives 1 | 4 = 5.
        if (bTwitterPost) {
            nEnabledType |= 4;
        }

        if (nEnabledType == 0 && isNoBgVideoTheme()) {
            String title = getString(R.string.contents_type);
            String msg = getString(R.string.msg_no_contents_type_insta);
            popUpMessageDlg(-1, title, msg);
            return;
        }

        SnsPageManager.getInstance().setCurrentOptionValue(nOptionId, nEnabledType);

        if (mPrefContentsType != null) {
            String tmpStr = getOptionValueString(nOptionId, nEnabledType);
            mPrefContentsType.applyNewData(tmpStr);
        }
        setSettingChangedValue(true);
    }

    private void onPopUpOkPlVideo(ArrayList<IDSelectData> marEnabledIds, int nOptionId) {
        if (marEnabledIds == null) {
            return;
        }

        String vids = "";
        int numDisabled = 0;
        for (int i = 0; i < marEnabledIds.size(); i++) {
            IDSelectData idSelectData = marEnabledIds.get(i);
            if (idSelectData == null || !idSelectData.enabled || idSelectData.item_id == null) {
                numDisabled++;
                continue;
            }
            vids += (vids.length() > 0 ? "," : "") + idSelectData.item_id;
        }

        // A null, disabled or id-less entry counts as disabled, so this also catches an empty list
        // (0 == 0). Options other than 218 and 217 return here without any message.
        if (numDisabled == marEnabledIds.size()) {
            // 218: local playlist videos, 217: YouTube playlist videos
            if (nOptionId == 218) {
                popUpMessageDlg(-1, getString(R.string.select_video),
                    getString(R.string.msg_no_local_pl_video_sel));
            } else if (nOptionId == 217) {
                popUpMessageDlg(-1, getString(R.string.select_video),
                    getString(R.string.msg_no_youtube_pl_video_sel));
            }

            return;
        }

        // all videos selected is stored as an empty list
        if (numDisabled == 0) {
            vids = "";
        }
        // Three destinations: the current page item, a shared-preference entry keyed by the
        // temporary playlist, or the temporary field, which then enables the add button.
        if (mbAllYtPlVidFromPlList) {
            SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
            snsPageItem.mYouTubeVideos = vids;
            snsPageItem.mYouTubePlaylists = "";
            snsPageItem.mbYouTubeVideosSaved = true;
            SnsPageManager.getInstance().saveCurrentSnsPageOptionData();
            setSettingChangedValue(true);
            return;
        } else if (mbYtPlVidFromPlList) {
            // Only the preference is written here. The page item is left untouched.
            mYouTubeEnabledVideosTmp = vids;
            String plId = YouTubeManager.getPlId(mYouTubePlIdTmp, mYouTubeUserIdTmp);
            YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", plId,
                mYouTubeEnabledVideosTmp);
            setSettingChangedValue(true);
            return;
        }

        mYouTubeEnabledVideosTmp = vids;

        if (mButtonAdd != null) {
            mButtonAdd.setEnabled(true);
        }
    }

    private String getEditValueString(int nOptionId) {
        SnsBoardSingleton snsBoard = SnsBoardSingleton.getInstance();

        // 19: device name, 20: device gmail, 213: YouTube account
        if (nOptionId == 19) {
            if (YouFrameUtils.isEmpty(snsBoard.mDeviceName)) {
                return "";
            }

            return snsBoard.mDeviceName;
        }
        if (nOptionId == 20) {
            if (YouFrameUtils.isEmpty(snsBoard.mRemoteControlId)) {
                return "";
            }

            return snsBoard.mRemoteControlId;
        }
        if (nOptionId == 213) {
            if (YouFrameUtils.isEmpty(snsBoard.mRemoteControlId)) {
                return "";
            }

            return mYouTubeAccountTmp;
        }

        // The option value is cast to String, so options 2 and 3 must hold strings. Every other
        // option falls through to "".
        Object obj = SnsPageManager.getInstance().getCurrentOptionValue(nOptionId);
        String strValue = "";
        if (obj != null) {
            strValue = (String) obj;
        }
        // 2: query, 3: favorite
        if (nOptionId == 2) {
            if (obj == null || strValue.isEmpty()) {
                return "";
            }
        } else if (nOptionId == 3) {
            if (obj == null || strValue.isEmpty()) {
                return "";
            }
        } else {
            return "";
        }

        return strValue;
    }

    /**
     * Options without a hint of their own return "".
     */
    private String getEditHintString(int nOptionId) {
        if (nOptionId == 19) {
            return getString(R.string.pt_device_name);
        }
        if (nOptionId == 20) {
            return getString(R.string.pt_device_gmail);
        }
        if (nOptionId == 213) {
            return getString(R.string.pt_device_youtube);
        }

        String strDefaultValue = "";
        if (nOptionId == 2) {
            strDefaultValue = getString(R.string.type_query);
        } else if (nOptionId == 3) {
            strDefaultValue = getString(R.string.type_favorite);
        }

        return strDefaultValue;
    }

    private void onPopUpOkInput(int nOptionId, String strOut) {
        // message 102 shows the loading status
        if (nOptionId == 2) {
            // The hashtag-filter flag is one-shot and is cleared before use. The text becomes both
            // parts of the filter, and the filter row (option 3) is refreshed instead of the query
            // row.
            if (mbInstaHashTagFilter) {
                mbInstaHashTagFilter = false;
                SnsPageManager.getInstance().setCurrentFilterOptionValue(strOut, strOut);

                String tmpStr = getPageOptionValueString(3);
                mPrefSearchFilter.applyNewData(tmpStr);
                setSettingChangedValue(true);

                return;
            }

            if (SnsPageManager.getInstance().isFacebookPeoplePage(false)) {
                if (!SnsBoardSingleton.getInstance().mbFacebookEnabled) {
                    String title = mnFbIdSearchType == 2 ?
                        getString(R.string.select_page) : getString(R.string.select_user);
                    String msg = getString(R.string.msg_facebook_login);
                    popUpMessageDlg(-1, title, msg);
                } else {
                    // 102 is sent before the lookup starts, so the loading state shows first. The
                    // flag is false for a query (option 2) and true for a filter (option 3). That
                    // lets the shared result path tell the two apart.
                    mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                    mbFacebookFilterChanging = false;
                    FacebookManager.getInstance().startGetFacebookUserList(strOut, mnFbIdSearchType);
                }
            } else if (SnsPageManager.getInstance().isInstagramLocationPage()) {
                // nothing to do for a location page
            } else if (SnsPageManager.getInstance().isInstagramPeoplePage(false)) {
                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                mbFacebookFilterChanging = false;
                InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
                InstagramManager.getInstance().startGetInstagramUserList(strOut);
            } else if (SnsPageManager.getInstance().isAttracttTrackPage()) {
                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                mbFacebookFilterChanging = false;
                AttracttManager.getInstance().setNotifyHandler(mMainViewHandler);
                AttracttManager.getInstance().startGetAttracttTrackList(strOut);
            } else if (SnsPageManager.getInstance().isWeiboProfilePage()) {
                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                mbFacebookFilterChanging = false;
                WeiboManager.getInstance().setNotifyHandler(mMainViewHandler);
                WeiboManager.getInstance().startGetWeiboUserList(strOut);
            } else if (SnsPageManager.getInstance().isTwitterPeoplePage()) {
                if (!TwitterManager.getInstance().isAuthorized()) {
                    String title = getString(R.string.select_page);
                    String msg = getString(R.string.msg_twitter_login);
                    popUpMessageDlg(-1, title, msg);
                } else {
                    mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                    mbFacebookFilterChanging = false;
                    TwitterManager.getInstance().startGetTwitterUserList(strOut);
                }
            } else {
                // A plain query is stored directly, and the page-name row is refreshed from option
                // 16 after it.
                SnsPageManager.getInstance().setCurrentOptionValue(nOptionId, strOut);
                mPrefSearchQuery.applyNewData(strOut);

                String tmpStr = getPageOptionValueString(16);
                mPrefPageName.applyNewData(tmpStr);
                setSettingChangedValue(true);
            }
        } else if (nOptionId == 3) {
            if (SnsPageManager.getInstance().isFacebookPeoplePage(true)) {
                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                mbFacebookFilterChanging = true;
                FacebookManager.getInstance().startGetFacebookUserList(strOut, mnFbIdSearchType);
            } else if (SnsPageManager.getInstance().isInstagramPeoplePage(true)) {
                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                mbFacebookFilterChanging = true;
                InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
                InstagramManager.getInstance().startGetInstagramUserList(strOut);
            } else {
                // A typed filter joins the open filter list, whose OK stores the list.
                marFilterTmp.add(strOut);
                marFilterIdTmp.add(strOut);
                mSearchQueryAdapter.notifyDataSetChanged();
            }
        } else if (nOptionId == 213) {
            // The account is only held in the temporary field here. The playlist fetch reports
            // back through mMainViewHandler.
            mYouTubeAccountTmp = strOut;
            mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
            YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
            YouTubeManager.getInstance()
                .startGetYouTubePlaylistThread(mYouTubeAccountTmp, true, false);
        } else if (nOptionId == 16) {
            SnsPageManager.getInstance().setCurrentOptionValue(nOptionId, strOut);
            String tmpStr = getPageOptionValueString(nOptionId);
            mPrefPageName.applyNewData(tmpStr);
            setSettingChangedValue(true);
        } else if (nOptionId == 19) {
            // Device settings (19, 18, 20) go straight to the "SnsBoard" preferences and do not
            // call setSettingChangedValue.
            SnsBoardSingleton.getInstance().mDeviceName = strOut;
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "DeviceName",
                SnsBoardSingleton.getInstance().mDeviceName);
            mPrefDiviceName.applyNewData(strOut);
        } else if (nOptionId == 18) {
            SnsBoardSingleton.getInstance().mDeviceId = strOut;
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "DeviceId",
                SnsBoardSingleton.getInstance().mDeviceId);
            mPrefDiviceId.applyNewData(strOut);
        } else if (nOptionId == 20) {
            if (strOut.indexOf("@") == -1) {
                strOut += "@gmail.com";
            }

            SnsBoardSingleton.getInstance().mRemoteControlId = strOut;
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "RemoteControlId", SnsBoardSingleton.getInstance().mRemoteControlId);
            mPrefRemoteControlID.applyNewData(strOut);
        }
    }

	private SbTextValuePreference mPrefPageName = null; // page name
	private SbTextValuePreference mPrefSNSRegion = null;
	private SbTextValuePreference mPrefDpContents = null; // display contents
	private SbTextValuePreference mPrefDisplayPriority = null;
	private SbTextValuePreference mPrefIotSensor = null;
	private SbTextValuePreference mPrefPolaroidSize = null;
	private SbTextValuePreference mPrefImageTrans = null;
	private SbTextValuePreference mPrefFontSize = null; // font size;
	private SbTextValuePreference mPrefSearchQuery= null; // the search query
	private SbTextValuePreference mPrefSearchType= null;
	private SbTextValuePreference mPrefBrandFolder= null;

	/**
	 * Applies a choice made in a popup list, keyed by message type. nValue arrives as a list
	 * position, and several types remap it before storing. Most types persist at once under
	 * "SnsBoard" and flag the settings as changed. The online video cases (210, 40, 211/219, 212,
	 * 216) only update the Tmp fields and their labels.
	 */
	private void onPopUpOk(int nMsgType, int nValue) 
	{
		SnsBoardSingleton appInst = SnsBoardSingleton.getInstance();

		switch (nMsgType) 
		{
			// Position 0 is stored as theme 7 and position 6 as theme 0. Any position above 19
			// passes through unchanged.
			case 22:	// theme: list position -> theme id
				switch (nValue) 
				{
					case 0:
						nValue = 7;
						break;
					case 1:
						nValue = 6;
						break;
					case 2:
						nValue = 18;
						break;
					case 3:
						nValue = 20;
						break;
					case 4:
						nValue = 19;
						break;
					case 5:
						nValue = 16;
						break;
					case 6:
						nValue = 0;
						break;
					case 7:
						nValue = 13;
						break;
					case 8:
						nValue = 14;
						break;
					case 9:
						nValue = 17;
						break;
					case 10:
						nValue = 3;
						break;
					case 11:
						nValue = 8;
						break;
					case 12:
						nValue = 12;
						break;
					case 13:
						nValue = 4;
						break;
					case 14:
						nValue = 5;
						break;
					case 15:
						nValue = 1;
						break;
					case 16:
						nValue = 2;
						break;
					case 17:
						nValue = 9;
						break;
					case 18:
						nValue = 10;
						break;
					case 19:
						nValue = 11;
						break;
					default:
						break;
				}

				// Runs before the unchanged check below, so picking the current theme still shows
				// the dimension popup for themes 9, 10, 11 and 17.
				if (nValue == 9 || nValue == 10 || nValue == 11 || nValue == 17)
					popupDimension();

				// Reselecting the current theme stores nothing, does not rebuild tabs and leaves
				// the changed flag alone.
				if(appInst.mnTheme == nValue)
					return;

				// The landscape default background is cleared whenever theme 7 or 17 is left or
				// entered.
				if (appInst.mnTheme == 7 || nValue == 7 || 
					appInst.mnTheme == 17 || nValue == 17) 
					appInst.mBgDftImgLand = "";
				appInst.mnTheme = nValue;

				YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "Theme", nValue);

				// Posted to mHandler so the tabs are rebuilt after this callback returns.
				mHandler.post( new Runnable() 
				{
					@Override
					public void run()
					{
						selectTap();
					}
				});
				setSettingChangedValue(true);
				break;

			case 21:
			case 47:
			case 224:
				// nothing to apply
				break;

			case 51:	// motion sensor idle time
				// Position to seconds: position 0 gives 5 and position 3 gives 20.
				appInst.mnMotionSensorIdleTime = (nValue + 1) * 5;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "MotionSensorIdleTime", appInst.mnMotionSensorIdleTime);
				setSettingChangedValue(true);			
				break;
			case 48:	// button sensor
				int nIotChange;

				appInst.mnButtonSensorOpt = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "ButtonSensorOpt", nValue);

				// IotSensorOpt is a bitmask: button 1, motion 2, door 4, power 8. A clear uses
				// 0xff ^ bit, so only the low eight bits survive it.
				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 1);
				else
					nIotChange |= 1;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				// The combined sensor label is always formatted as type 47 from the whole mask.
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 49:	// motion sensor
				appInst.mnMotionSensorOpt= nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "MotionSensorOpt", nValue);

				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 2);
				else
					nIotChange |= 2;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 55:	// power sensor
				appInst.mnPowerSensorOpt= nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "PowerSensorOpt", nValue);

				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 8);
				else
					nIotChange |= 8;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 50:	// door sensor
				appInst.mnDoorSensorOpt= nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "DoorSensorOpt", nValue);

				nIotChange = appInst.mnIotSensorOpt;
				if (nValue == 0)
					nIotChange &= (0xff ^ 4);
				else
					nIotChange |= 4;
				appInst.mnIotSensorOpt = nIotChange;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "IotSensorOpt", nIotChange);
				mPrefIotSensor.applyNewData(getOptionValueString(47, nIotChange));
				setSettingChangedValue(true);			
				break;
			case 29:	// polaroid size
				appInst.mnPolaroidSize = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "PolaroidSize", nValue);
				mPrefPolaroidSize.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);			
				break;
			case 37:	// display priority
				appInst.mnDisplayPriority = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "DisplayPriority", nValue);
				mPrefDisplayPriority.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);			
				break;
			case 56:	// display priority page option
				appInst.mnDpPriorityPageOpt = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "DpPriorityPageOpt", nValue);
				// The page option changes the priority label text, so the label is rebuilt from
				// the current priority.
				mPrefDisplayPriority.applyNewData(getOptionValueString(37, 
					appInst.mnDisplayPriority));
				setSettingChangedValue(true);			
				break;
			case 52:	// image transition
				appInst.mnImageTransition = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(
					getBaseContext(), "SnsBoard", "ImageTransition", nValue);
				mPrefImageTrans.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);			
				break;
			case 210:	// online video type
				// Positions 2 and 3 swap: position 2 stores type 3, position 3 stores type 2, and
				// 0 and 1 are kept.
				if (nValue != 2)
				{
					if(nValue == 3)
					{
						nValue = 2;
					}
				}
				else
					nValue = 3;

				// Type 3 only shows the HDMI input notice.
				if (nValue == 3)
					popUpMessageDlg(-1, getString(R.string.hdmi_input), getString(R.string.msg_hdmi_input));

				// Switching type resets the account to the stored one and clears the playlist
				// choice.
				mnVideoTypeTmp = nValue;
				mtvVidType.setText(getOptionValueString(nMsgType, nValue));
				if(mtvVidAccount != null)
					mtvVidAccount.setText((mnVideoTypeTmp == 1) ? appInst.mYouTubeAccount : "");
				if(mtvYouTubePl != null)
					mtvYouTubePl.setText("");
				mYouTubeAccountTmp = appInst.mYouTubeAccount;
				mYouTubeUserIdTmp = appInst.mYouTubeUserId;
				mYouTubePlNameTmp = "";
				mYouTubePlIdTmp = "";					

				// The type 0 and 3 frame is hidden. Cache and quality rows show only for type 1,
				// playlist rows only for type 2. Each view is null-checked because the layout may
				// not contain it.
				boolean bHide = 
					(mnVideoTypeTmp == 0 
					|| mnVideoTypeTmp == 3);
				if (mlloVideoTypeUd != null)	mlloVideoTypeUd.setVisibility((bHide) ? View.GONE : View.VISIBLE);
				if (mlloCache != null)			mlloCache.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);
				if (mlloCacheUd != null)		mlloCacheUd.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);
				if (mlloSelectPl != null)		mlloSelectPl.setVisibility((mnVideoTypeTmp == 2) ? View.VISIBLE : View.GONE);
				if (mlloSelectPlUd != null)		mlloSelectPlUd.setVisibility((mnVideoTypeTmp == 2) ? View.VISIBLE : View.GONE);
				if (mlloYtQuality != null)		mlloYtQuality.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);
				if (mlloYtQualityUd != null)	mlloYtQualityUd.setVisibility((mnVideoTypeTmp==1)?View.VISIBLE:View.GONE);

				break;
			case 40:	// preset playlists
				switch (nValue)
				{
					case 0:
						mYouTubePlNameTmp = "Sample 2015";
						mYouTubePlIdTmp = "19628203";
						break;
					case 1:
						mYouTubePlNameTmp = "Sample Test";
						mYouTubePlIdTmp = "19626908";
						break;
					case 2:
						mYouTubePlNameTmp = "News Y";
						mYouTubePlIdTmp = "13407174";
						break;
					case 3:
						mYouTubePlNameTmp = "Arirang TV";
						mYouTubePlIdTmp = "14067349";
						break;
					// An unknown preset position leaves the current playlist untouched.
					default:
						return;
				}
				if (mtvYouTubePl != null)
					mtvYouTubePl.setText(mYouTubePlNameTmp);

				break;
			case 211:
			case 219:	// YouTube playlist
				// A position at or past the list size is ignored.
				if (nValue >= YouTubeManager.getInstance().marPlaylistData.size())
					return;
				
				String oldPlaylistId = mYouTubePlIdTmp;
				mYouTubePlNameTmp = YouTubeManager.getInstance().getPlaylistTitle(nValue);
				mYouTubePlIdTmp = YouTubeManager.getInstance().getPlaylistId(nValue);
				// Playlist ids starting with "upload_video" show the localized uploads title
				// instead of their own.
				if (mYouTubePlIdTmp != null && mYouTubePlIdTmp.startsWith("upload_video"))
					mYouTubePlNameTmp = getString(R.string.upload_video);
				mtvYouTubePl.setText(mYouTubePlNameTmp);
				// Enabled videos are reloaded only when a previous id existed and differs. The key
				// comes from getPlId(playlist, user), and an empty string is read when nothing is
				// stored.
				if(oldPlaylistId != null && !oldPlaylistId.equals(mYouTubePlIdTmp))
				{
					mYouTubeEnabledVideosTmp = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", 
						YouTubeManager.getPlId(mYouTubePlIdTmp, mYouTubeUserIdTmp), "");
				}

				// Message 102 is sent and the notify handler is set before the thread starts, so
				// its results go to mMainViewHandler.
				mbYtPlVidFromPlList = false;
				mbAllYtPlVidFromPlList = false;
				mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
				YouTubeManager.getInstance().startGetYouTubePlVideoInfoThread(mYouTubePlIdTmp, mYouTubeUserIdTmp, mYouTubeEnabledVideosTmp);

				break;
			case 212:	// YouTube account
				if (nValue >= YouTubeManager.getInstance().marUserData.size())
					return;

				mYouTubeUserIdTmp = YouTubeManager.getInstance().getUserId(nValue);
				mYouTubeAccountTmp = YouTubeManager.getInstance().getUserName(nValue);
				mtvVidAccount.setText(mYouTubeAccountTmp);

				break;
			case 216:	// YouTube quality
				mnYouTubeQualityTmp = nValue;
				mtvYouTubeQuality.setText(getOptionValueString(nMsgType, nValue));

				break;
			case 14:	// contents region
				appInst.mnContentsRegion = nValue;
				YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "ContentsRegion", nValue);
				mPrefSNSRegion.applyNewData(getOptionValueString(nMsgType, nValue));
				setSettingChangedValue(true);

				break;
			case 214:
			case 215:	// Facebook source
				if (nValue >= FacebookManager.getInstance().marUserData.size())
					return;

				String strId =  FacebookManager.getInstance().getUserId(nValue);
				String strName =  FacebookManager.getInstance().getUserName(nValue);
				// While the filter is being edited, the entry is appended to both filter lists
				// with no duplicate check, and the page source is not changed.
				if (mbFacebookFilterChanging)
				{
					if (marFilterTmp != null) marFilterTmp.add(strName);
					if (marFilterIdTmp != null) marFilterIdTmp.add(strId);
					if (mSearchQueryAdapter != null) mSearchQueryAdapter.notifyDataSetChanged();
				}
				else
				{
					// Option 25 holds the source id and option 2 its display name. The page name
					// label is then rebuilt from option 16.
					SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
					SnsPageManager.getInstance().setCurrentOptionValue(2, strName);
					mPrefSearchQuery.applyNewData(strName);			
					mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));

					setSettingChangedValue(true);			
				}
				break;
			case 223:	// Twitter source
				if (nValue >= TwitterManager.getInstance().marUserData.size())
					return;

				strName =  TwitterManager.getInstance().getUserName(nValue);
				// Everything up to and including the first '@' is dropped, so "@abc" becomes
				// "abc".
				int nIndex = strName.indexOf("@");
				if (nIndex != -1)
					strName = strName.substring(nIndex+1);
				if (!mbFacebookFilterChanging)
				{
					SnsPageManager.getInstance().setCurrentOptionValue(2, strName);
					mPrefSearchQuery.applyNewData(strName);			
					if(mPrefPageName != null)	mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
				}
				// The changed flag is set in filter mode too, although nothing is stored then.
				setSettingChangedValue(true);			

				break;
			case 222:	// Instagram source
				if (nValue >= InstagramManager.getInstance().marUserData.size())
					return;

				strId =  InstagramManager.getInstance().getUserId(nValue);
				strName =  InstagramManager.getInstance().getUserName(nValue);
				if (mbFacebookFilterChanging)
				{
					if (marFilterTmp != null) marFilterTmp.add(strName);
					if (marFilterIdTmp != null) marFilterIdTmp.add(strId);
					if (mSearchQueryAdapter != null) mSearchQueryAdapter.notifyDataSetChanged();
				}
				else				
				{
					SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
					SnsPageManager.getInstance().setCurrentOptionValue(2, strName);
					mPrefSearchQuery.applyNewData(strName);			
					if(mPrefPageName != null)	mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));

					setSettingChangedValue(true);			
				}
	
				break;
			case 227:	// Attractt track
				if (nValue >= AttracttManager.getInstance().marTrackData.size())
					return;

				// The id is account and track id joined by ':', e.g. "acct" and "12" give
				// "acct:12".
				strId =  AttracttManager.getInstance().getUserAccount() + ":" + AttracttManager.getInstance().getTrackId(nValue);
				strName =  AttracttManager.getInstance().getTrackName(nValue);
				SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
				SnsPageManager.getInstance().setCurrentOptionValue(2, strName);

				mPrefSearchQuery.applyNewData(strName);			
				if(mPrefPageName != null)
				{
					mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
				}			

				setSettingChangedValue(true);			
	
				break;
			case 230:	// Weibo track
				if (nValue >= WeiboManager.getInstance().marTrackData.size())
					return;

				strId =  WeiboManager.getInstance().getTrackId(nValue);
				strName =  WeiboManager.getInstance().getTrackName(nValue);
				SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
				SnsPageManager.getInstance().setCurrentOptionValue(2, strName);

				mPrefSearchQuery.applyNewData(strName);			
				if(mPrefPageName != null)
				{
					mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
				}			

				setSettingChangedValue(true);			

				break;
			case 226:	// Google Drive folder
				// Until GdPermissionChange is true, only the permission dialog (type 226) is shown
				// and nothing is stored.
				if(!YouFrameUtils.getSharedPreferencesBooleanValue(
						getBaseContext(), "SnsBoard", "GdPermissionChange", false))
				{
					popUpMessageDlg(226, 
						getString(R.string.google_drive), getString(R.string.msg_gdfolder_permission));
					return;
				}
				{
					String sFolderId = GoogleDriveManager.getInstance().getCurrentFolderId();
					String sFolderName = GoogleDriveManager.getInstance().getCurrentFolderName();
					mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
					GoogleDriveManager.getInstance().startAddGoogleDriveFolderPermission(sFolderId);
					// In brand image mode the folder is saved as the brand wall folder, and the
					// method returns before any page option is touched.
					if(mbGdBrandImage) {
						appInst.mBrandWallFolderId = sFolderId;
						appInst.mBrandWallFolderName = sFolderName;
						YouFrameUtils.setSharedPreferencesStringValue(
								getBaseContext(), "SnsBoard", "BrandWallFolderId", sFolderId);
						YouFrameUtils.setSharedPreferencesStringValue(
								getBaseContext(), "SnsBoard", "randWallFolderName", sFolderName);
						if(mPrefBrandFolder != null) {
							mPrefBrandFolder.applyNewData(sFolderName);
						}
						setSettingChangedValue(true);
						return;
					}
					SnsPageManager.getInstance().setCurrentOptionValue(25, sFolderId);
					SnsPageManager.getInstance().setCurrentOptionValue(2, sFolderName);
					mPrefSearchQuery.applyNewData(sFolderName);			
					if(mPrefPageName != null) {
						mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));			
					}			
					setSettingChangedValue(true);			
				}
				break;
			case 228:	// Baidu Pan folder
				{
					// The folder name serves as both the source id (25) and the display name (2).
					String strFileListName = BaiduPanManager.getInstance().getCurrentFolderName();
					SnsPageManager.getInstance().setCurrentOptionValue(25, strFileListName);
					SnsPageManager.getInstance().setCurrentOptionValue(2, strFileListName);
					mPrefSearchQuery.applyNewData(strFileListName);			
					if(mPrefPageName != null)
					{
						mPrefPageName.applyNewData(GeneralSettingActivity.this.getPageOptionValueString(16));
					}			

					setSettingChangedValue(true);			
				}
				break;
			case 15:	// SNS authentication
				onSnsAuthSelected(nValue);

				break;
			default:	// page options
				if (nMsgType == 17)
				{
					// Positions 3 to 6 store 4, 5, 6 and 8. Positions 0 to 2 are kept.
					switch (nValue)
					{
						case 3:
							nValue = 4;
							break;
						case 4:
							nValue = 5;
							break;
						case 5:
							nValue = 6;
							break;
						case 6:
							nValue = 8;
							break;
						default:
							break;
					}
					// Value 1 needs bit 2 of mnSnsAuthChecked and value 0 needs bit 1. A missing
					// bit starts that authentication.
					if (nValue == 1 && (mnSnsAuthChecked & 2) != 2)
						onSnsAuthSelected(1);
					else if (nValue == 0 && (mnSnsAuthChecked & 1) != 1)
						onSnsAuthSelected(0);
					SnsPageManager.getInstance().setCurrentOptionValue(nMsgType, nValue);
					setSettingChangedValue(true);
				}
				else if (nMsgType != 2)
				{
					// list position -> option value
					int nOptValue = nValue;
					if (nMsgType == 1)
					{
						SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();
						if (pageItem != null)
						{
							// Remapping depends on the page's SNS type. Type 0 maps positions 0 to
							// 3 onto 3, 0, 1, 2. Types 3, 4/6 and 5 always store 4, 5 and 0. Types
							// 2 and 8 remap only position 1.
							switch (pageItem.mnSnsType)
							{
								case 0:
									if (nValue == 0)
										nOptValue = 3;
									else if (nValue == 1)
										nOptValue = 0;
									else if (nValue == 2)
										nOptValue = 1;
									else if (nValue == 3)
										nOptValue = 2;
									break;
								case 2:
									if (nValue == 1)
										nOptValue = 4;
									break;
								case 3:
									nOptValue = 4;
									break;
								case 4:
								case 6:
									nOptValue = 5;
									break;
								case 5:
									nOptValue = 0;
									break;
								case 8:
									if (nValue == 1)
										nOptValue = 2;
									break;
								default:
									break;
							}
						}
					}
					else if (nMsgType == 38)
					{
						// Positions 5, 6 and 7 rotate to 6, 7 and 5.
						if (nValue == 5)
							nOptValue = 6;
						else if (nValue == 6)
							nOptValue = 7;
						else if (nValue == 7)
							nOptValue = 5;
					}
					SnsPageManager.getInstance().setCurrentOptionValue(nMsgType, nOptValue);
					setSettingChangedValue(true);
					// Labels below are formatted from the stored value, not from the list
					// position.
					nValue = nOptValue;
				}

				// These types change the tab layout, so the tabs are rebuilt after this callback.
				if (nMsgType == 17 || nMsgType == 206)
				{
					mHandler.post( new Runnable() 
					{
						@Override
						public void run()
						{
							selectTap();
						}
					});
				}
				else if (nMsgType == 1)
				{
					mPrefSearchType.applyNewData(getOptionValueString(nMsgType, nValue));
					mPrefSearchQuery.applyNewData(getPageOptionValueString(2));
					mPrefPageName.applyNewData(getPageOptionValueString(16));
				}
				else if (nMsgType == 38)
					mPrefDpContents.applyNewData(getOptionValueString(nMsgType, nValue));
				else if (nMsgType == 5)
					mPrefFontSize.applyNewData(getOptionValueString(nMsgType, nValue));
				else if (nMsgType == 2)
					mPrefSearchQuery.applyNewData(getOptionValueString(nMsgType, nValue));
				break;
		}
	}


	// Fills sarArray with the selectable values of the given option type.
	// Font and saved-contents options fill marFont / marSaveData instead.
	private void fillOptionValueArray(int nOptionType, ArrayList<String> sarArray) {
		switch(nOptionType) {
		case 22: {
			sarArray.add(getString(R.string.instawall));
			sarArray.add(getString(R.string.wired_board));
			sarArray.add(getString(R.string.wired_board_flat));
			sarArray.add(getString(R.string.nfc_reader));
			sarArray.add(getString(R.string.socialbar));
			sarArray.add(getString(R.string.coverflow));
			sarArray.add(getString(R.string.card));
			sarArray.add(getString(R.string.snswall));		
			sarArray.add(getString(R.string.brandwall));
			sarArray.add(getString(R.string.led_wall_4k));
			sarArray.add(getString(R.string.video_only));
			sarArray.add(getString(R.string.image_only));
			sarArray.add(getString(R.string.image_only_flip));
			sarArray.add(getString(R.string.blackboard) + " (" + getString(R.string.port_only) + ")");
			sarArray.add(getString(R.string.leather) + " (" + getString(R.string.port_only) + ")");
			sarArray.add(getString(R.string.subtitle_left) + " (" + getString(R.string.land_only) + ")");
			sarArray.add(getString(R.string.subtitle_right) + " (" + getString(R.string.land_only) + ")");
			sarArray.add(getString(R.string.festival_led));
			sarArray.add(getString(R.string.festival_led) + "2");
			sarArray.add(getString(R.string.festival_led) + "5");
			break;
		}

		case 4: {
			//refresh font list
			YouFrameFontUtils.fillFontArray(marFont, false, true, SnsBoardSingleton.getInstance().getStoragePath());
			YouFrameFontUtils.addCustomFontArray(marFont, false, true, SnsBoardSingleton.getInstance().mFontFolderPath);
			// Sorting must match the order getDefaultValueIndex walks, because the selected font
			// is reported as a position in marFont.
			Collections.sort(marFont, String.CASE_INSENSITIVE_ORDER);
			break;
		}
		case 2: {
			sarArray.add("search_1");
			sarArray.add("search_2");
			sarArray.add("search_3");
			sarArray.add("search_4");
			sarArray.add("search_5");
			break;
		}
		case 5:
		// Options 5 and 29 share the small, normal, large list. The selection for option 29 comes
		// from mnPolaroidSize.
		case 29: {
			sarArray.add(getString(R.string.small));
			sarArray.add(getString(R.string.normal));
			sarArray.add(getString(R.string.large));
			break;
		}
		case 6: {
			sarArray.add(getString(R.string.time_short));
			sarArray.add(getString(R.string.normal));
			sarArray.add(getString(R.string.time_long));
			break;
		}
		case 7: {
			// Values run 10, 20 up to 100.
			for (int nIdx=0; nIdx<10; nIdx++) {
				sarArray.add(String.format("%d", (nIdx + 1) * 10));
			}
			break;
		}
		case 28: {
			// Values run 5, 10 up to 25, followed by a not-display entry at position 5.
			for (int nIdx=0; nIdx<5; nIdx++) {
				sarArray.add(String.format("%d", (nIdx + 1) * 5));
			}
			sarArray.add(getString(R.string.not_disaply));
			break;
		}
		case 13: {
			sarArray.add(getString(R.string.always_show));
			break;
		}
		case 14: {
			sarArray.add(getString(R.string.global));
			break;
		}
		case 15: {
			sarArray.add(getString(R.string.twitter));
			sarArray.add(getString(R.string.facebook));
			sarArray.add(getString(R.string.intagram));
			break;
		}
		case 17: {
			sarArray.add(getString(R.string.twitter));
			sarArray.add(getString(R.string.facebook));
			sarArray.add(getString(R.string.intagram));
			sarArray.add(getString(R.string.google_drive));
			sarArray.add(getString(R.string.attract));
			sarArray.add(getString(R.string.baidu_cloud));
			sarArray.add(getString(R.string.weibo));
			break;
		}
		case 206: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.use_white_filter));
			sarArray.add(getString(R.string.use_black_filter));
			SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
			// Hashtag filters are offered only when the current page has SNS type 2 and search
			// type 0.
			if ((item != null) && (item.mnSnsType == 2) && (item.mnSearchType == 0)) 
			{
				sarArray.add(getString(R.string.use_hashtag_filter));
				sarArray.add(getString(R.string.use_hashtag_filter_black));
			}
			break;
		}
		case 40: {
			sarArray.add("SPC 2015");
			sarArray.add("SPC Test");
			sarArray.add("News Y");
			sarArray.add("Arirang TV");
			sarArray.add(getString(R.string.custom_channel));
			break;
		}
		case 41: {
			sarArray.add(getString(R.string.text));
			sarArray.add(getString(R.string.image));
			sarArray.add(getString(R.string.video));
			break;
		}
		case 56: {
			sarArray.add(getString(R.string.show_all_contents));
			// Position 0 shows all contents, and position n means n minutes, from 1 to 30.
			sarArray.add("1 " + getString(R.string.minute));
			for (int nIdx=2; nIdx<=30; nIdx++) {
				sarArray.add(nIdx + " " + getString(R.string.minutes));
			}
			break;
		}
		case 55: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.power_on_when_screen_off));
			sarArray.add(getString(R.string.power_off_when_screen_off));
			sarArray.add(getString(R.string.power_off_when_sleepmode));
			break;
		}
		case 36:
			
				// Option 36 has no braces, so strContentsPath and filePathList share the scope of
				// the whole switch. It fills marSaveData, not sarArray, and the list is replaced
				// on every call.
				marSaveData = new ArrayList<String>();
			String strContentsPath = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Contents/";
		 
				// If the contents folder is missing, the method returns with marSaveData empty
				// rather than null.
				if (!YouFrameUtils.isDirectory(strContentsPath)) return;
				String[] filePathList = (new File(strContentsPath)).list();
				if(filePathList!=null)
				for (int nIdx=0; nIdx<filePathList.length; nIdx++) {
					marSaveData.add(filePathList[nIdx]);
				}
				// Folder names are sorted case-insensitively, so a list position refers to this
				// sorted order, not to the order the file system returns.
				Collections.sort(marSaveData, String.CASE_INSENSITIVE_ORDER);
					break;
		case 37: {
			sarArray.add(getString(R.string.page));
			sarArray.add(getString(R.string.time));
			sarArray.add(getString(R.string.random));
			sarArray.add(getString(R.string.video));		
			break;
		}
		case 38: {
			sarArray.add(getString(R.string.today));
			sarArray.add(getString(R.string.within_3day));
			sarArray.add(getString(R.string.within_1week));
			sarArray.add(getString(R.string.within_2weeks));
			sarArray.add(getString(R.string.within_1month));
			sarArray.add(getString(R.string.within_3month));
			sarArray.add(getString(R.string.within_6month));
			sarArray.add(getString(R.string.display_all));
			break;
		}	
		case 47: {
			sarArray.add(getString(R.string.button_sensor));
			sarArray.add(getString(R.string.motion_sensor));
			sarArray.add(getString(R.string.door_sensor));
			sarArray.add(getString(R.string.power_sensor));
			break;
		}
		case 48: {
			sarArray.add(getString(R.string.not_use));
			break;
		}
		case 49: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.screen_off_motion_idle));
			sarArray.add(getString(R.string.screen_off_motion_detect));
			break;
		}
		case 50: {
			sarArray.add(getString(R.string.not_use));
			sarArray.add(getString(R.string.screen_off_door_opened));
			break;
		}
		case 51: {
			sarArray.add(" 5 sec");
			sarArray.add("10 sec");
			sarArray.add("15 sec");
			sarArray.add("20 sec");
			sarArray.add("25 sec");
			sarArray.add("30 sec");
			sarArray.add("35 sec");
			sarArray.add("40 sec");
			sarArray.add("45 sec");
			sarArray.add("50 sec");
			sarArray.add("55 sec");
			sarArray.add("60 sec");
			break;
		}
		case 52: {
			sarArray.add(getString(R.string.fade_inout));
			sarArray.add(getString(R.string.flip));
			sarArray.add(getString(R.string.scroll_to_top));
			sarArray.add(getString(R.string.scroll_to_bottom));
			sarArray.add(getString(R.string.scroll_to_left));
			sarArray.add(getString(R.string.scroll_to_right));
			sarArray.add(getString(R.string.random));
			break;
		}
		case 1: {
			SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
			// The search terms offered depend on the SNS type of the current page. A null page
			// uses the last branch.
			if((item != null) && item.mnSnsType == 1){
				sarArray.add(getString(R.string.timeline_page)); 
				sarArray.add(getString(R.string.post_timeline_page));
			}
			else if ((item != null) && (item.mnSnsType == 2)) {
				sarArray.add(getString(R.string.page));
				sarArray.add(getString(R.string.location));
				sarArray.add(getString(R.string.search_for));
			}
			else if ((item != null) && (item.mnSnsType == 3)) {
				sarArray.add(getString((R.string.location)));
			}
			else if ((item != null) && (item.mnSnsType == 4)) {
				sarArray.add(getString((R.string.folder)));
			}
			else if ((item != null) && (item.mnSnsType == 5)) {
				sarArray.add(getString((R.string.track)));
			}
			else if ((item != null) && (item.mnSnsType == 8)) {
				sarArray.add(getString((R.string.profile)));
				sarArray.add(getString((R.string.search_for)));
			}
			else if ((item != null) && (item.mnSnsType == 6)) {
				sarArray.add(getString((R.string.folder)));
			}
			else {
				sarArray.add(getString(R.string.tweet_reply));
				sarArray.add(getString(R.string.tweet_from));
				sarArray.add(getString(R.string.mention_to));
				sarArray.add(getString(R.string.search_for));
			}
			break;
		}
		case 21: {
			sarArray.add(getString(R.string.show_video_options));
			break;		
		
		}
		case 210:
		{ 
			sarArray.add(getString(R.string.local_video));
			sarArray.add(getString(R.string.youtube_video));
			sarArray.add(getString(R.string.hdmi_input));
			sarArray.add(getString(R.string.live_stream));
			break;
		}
		case 216: {
			sarArray.add("1080p (" + getString(R.string.no_audio) + ")");
			sarArray.add("720p");
			sarArray.add(getString(R.string.low_res));
			break;
		}
		// Unknown option types leave sarArray unchanged.
		default:
			break;
		}
	}

	// Returns the index of the currently selected value of the given option type, or -1 if none.
	private int getDefaultValueIndex(int nOptionType) {
		Object val;

		switch (nOptionType) {  
		case 22: {
			// theme id -> position in the theme list
			switch (SnsBoardSingleton.getInstance().mnTheme) {
			// Theme 0 selects position 6, the card entry, and theme 7 selects position 0,
			// instawall.
			case 0: return 6;
			case 1: return 15;
			case 2: return 16;
			case 3: return 10;
			case 4: return 13;
			case 5: return 14;
			case 6: return 1;
			case 7: return 0;
			case 8: return 11;
			case 9: return 17;
			case 10: return 18;
			case 11: return 19;
			case 12: return 12;
			case 13: return 7;
			case 14: return 8;
			case 16: return 5;
			case 17: return 9;
			case 18: return 2;
			case 19: return 4;
			case 20: return 3;
			} 
			// Theme ids without a case here, such as 15, are returned unchanged as the list
			// position.
			return SnsBoardSingleton.getInstance().mnTheme;
		}

		case 4: {
			val = SnsPageManager.getInstance().getCurrentOptionValue(nOptionType);
			if ((val == null) || YouFrameUtils.isEmpty((String)val) || (marFont == null)) return -1;
			for (int nIdx=0; nIdx<marFont.size(); nIdx++) {
				// The stored font name is compared without regard to case, matching the
				// case-insensitive sort.
				if (((String)val).equalsIgnoreCase(marFont.get(nIdx))) {
					return nIdx;
				}
			}
			return -1;
		}

		case 29: { 
			return SnsBoardSingleton.getInstance().mnPolaroidSize;
		}

		case 40:
		case 47:
		case 212:
		case 214:
		case 215:
		{ 
			return -1;
		}

		case 48: {
			return SnsBoardSingleton.getInstance().mnButtonSensorOpt;
		}

		case 222:
		case 223:
		case 224: {
			return -1;
		}
		
		case 49: {
			return SnsBoardSingleton.getInstance().mnMotionSensorOpt;
		}

		case 50: {
			return SnsBoardSingleton.getInstance().mnDoorSensorOpt;
		}

		case 55:
			return SnsBoardSingleton.getInstance().mnPowerSensorOpt;

		case 51:
			// Idle time in seconds becomes a position in the 5-second list of option 51: 5 gives
			// 0, and 60 gives 11.
			return SnsBoardSingleton.getInstance().mnMotionSensorIdleTime / 5 - 1;

		case 52: {
			return SnsBoardSingleton.getInstance().mnImageTransition;
		}
		case 210:{
			int nType = SnsBoardSingleton.getInstance().mnVideoType;
			switch(nType){
			case 2:
				// Stored types 2 and 3 are in the opposite order from the list, so stored 2
				// selects live stream at position 3, and stored 3 selects HDMI input at position
				// 2.
				nType = 3;
				break;
			case 3:
				nType = 2; 
				break;
			}
			return nType;
		}
		case 226:
		case 227:
		case 228: {
			return -1;
		}

		case 216: {
			return SnsBoardSingleton.getInstance().mnYouTubeQuality;
		}
		case 56:
			return SnsBoardSingleton.getInstance().mnDpPriorityPageOpt;
			
		case 37:
			return SnsBoardSingleton.getInstance().mnDisplayPriority;
		case 14:
			return SnsBoardSingleton.getInstance().mnContentsRegion;
			
		case 211: {
			return YouTubeManager.getInstance().getMatchedPlaylistIdIdx(SnsBoardSingleton.getInstance().mYouTubePlId);
		}
		}

		// Every option type that reaches this point must have an Integer stored value. Any other
		// type makes the cast throw ClassCastException.
		val = SnsPageManager.getInstance().getCurrentOptionValue(nOptionType);
		if (val == null) return -1;
		int nValue = (Integer) val;

		if (nOptionType == 17) {
			switch(nValue) {
			// Stored source 3 has no entry in the list of option 17. Sources 4 to 6 shift down one
			// place to google drive, attract and baidu cloud.
			case 3: return -1;
			case 4: return 3;
			case 5: return 4;
			case 6: return 5;
			case 8: return 6;
			}
			return nValue;
		}

		if (nOptionType == 1) {
			// stored search type -> position in the search term list of the current page
			SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
			if ((item != null) && (item.mnSnsType == 0)) {
				switch(nValue) {
				// For SNS type 0 the list starts with tweet reply, so stored 3 is position 0 and
				// stored 0 to 2 move up one place.
				case 0: return 1;
				case 1: return 2;
				case 2: return 3;
				case 3: return 0;
				}
			}
			else if ((item != null) && (item.mnSnsType == 2)) {
				switch(nValue) {
				// For SNS type 2 the list is page, location, search, so stored 4 (location) is
				// position 1.
				case 0: return 0;
				case 2: return 2;
				case 4: return 1;
				}
			}
			else if ((item != null) && ((item.mnSnsType == 3) || (item.mnSnsType == 4) || (item.mnSnsType == 5))) {
				return 0;
			}
			else if ((item != null) && (item.mnSnsType == 8)) {
				switch(nValue) {
				// For SNS type 8 the list is profile, search, so stored 2 is position 1.
				case 0: return 0;
				case 2: return 1;
				}
			}
			else if ((item != null) && (item.mnSnsType == 6)) {
				return 0;
			}
		}
		else if (nOptionType == 38) {
			switch(nValue) {
			// Display-all is stored as 5 but listed last at position 7. Stored 6 and 7 move down
			// to positions 5 and 6.
			case 5: return 7;
			case 6: return 5;
			case 7: return 6;
			}
		}

		// Stored values with no mapping above are returned as the list position, unchanged.
		return nValue;
	}

	private void popUpTextEditDlg(final int nType) {

		popUpCustomInput(nType);
	}

    private void popUpOptionDlgPlVideo(final int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        LinearLayout linearlayout = (LinearLayout) View.inflate(this, R.layout.popup_title_sel_all, null);
        TextView textViewTitle = (TextView) linearlayout.findViewById(R.id.popup_title);
        if (textViewTitle != null) {
            textViewTitle.setText(getPopUpTitle(type));
        }
        alert.setCustomTitle(linearlayout);

        // This is the manager's own list, so every toggle below changes its items in place; the
        // Cancel button does nothing and so does not restore earlier flags.
        final ArrayList<IDSelectData> arIdData = YouTubeManager.getInstance().marPlVideoData;
        final IDSelectAdapter adapter = new IDSelectAdapter(getApplicationContext(), arIdData, type);

        // The enabled flags are rebuilt from the current page's stored video IDs only in this
        // mode; otherwise the items keep the flags they already had.
        if(mbAllYtPlVidFromPlList) {
            SnsPageItem activePage = SnsPageManager.getInstance().getCurrentPageItem();
            String validVideoIds = null;
            if (activePage != null) {
                validVideoIds = activePage.mYouTubeVideos;
            }
            if (!YouFrameUtils.isEmpty(validVideoIds)) {
                boolean bFind = false;
                for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                    IDSelectData idData = arIdData.get(nLoop);
                    if (idData == null || idData.item_id == null) {
                        continue;
                    }
                    // Matching is a substring test on the stored ID text, not an exact match
                    // against a parsed list of IDs.
                    if (validVideoIds.contains(idData.item_id)) {
                        bFind = true;
                        break;
                    }
                }
                if (!bFind)
                    validVideoIds = "";           // no stored video is in the list: check all
            }

            for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                IDSelectData idData = arIdData.get(nLoop);
                if (idData == null || idData.item_id == null) {
                    continue;
                }

                // An empty or null ID string enables every item, so the dialog opens fully checked
                // when the page has no stored videos or none of them appear in the list.
                idData.enabled = YouFrameUtils.isEmpty(validVideoIds) ? true : validVideoIds.contains(idData.item_id);
            }
        }

        CheckedTextView checkedTextView = (CheckedTextView) linearlayout.findViewById(R.id.tv_select_all);

        // The check mark is the platform's own holo drawable, looked up by name; getIdentifier
        // returns 0 if that name does not exist.
        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        checkedTextView.setCheckMarkDrawable(id);
        // The box starts checked whatever the item flags are; its state is not kept in sync with
        // the list.
        checkedTextView.setChecked(true);
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles as a group: if every item is enabled, all are cleared,
                // otherwise all are set. A null item counts as unchecked, so its presence always
                // leads to "set all".
                boolean bChecked = true;
                for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                    IDSelectData idData = arIdData.get(nLoop);
                    if (idData == null || idData.enabled == false) {
                        bChecked = false;
                        break;
                    }
                }
                for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                    IDSelectData idData = arIdData.get(nLoop);
                    if (idData == null)
                        continue;

                    idData.enabled = !bChecked;
                }
                adapter.notifyDataSetChanged();
            }
        });
        alert.setSingleChoiceItems(adapter, getDefaultValueIndex(type), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards against a row index past the end of the list.
                if(which >= arIdData.size())
                    return;

                IDSelectData idData = arIdData.get(which);
                if(idData == null)
                    return;

                idData.enabled = !idData.enabled;
                adapter.applyCheckChange(which, idData.enabled);
            }

        });

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPopUpOkPlVideo(arIdData, type);
            }

        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mPopupOptDlg = alert.create();
        mPopupOptDlg.show();

        // Sizing is done after show(), once the dialog's window exists.
        fitPopupHeight(mPopupOptDlg, arIdData.size());
    }

    private void popUpOptionFilterId(final int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        LinearLayout linearlayout = (LinearLayout) View.inflate(this, R.layout.popup_title_add, null);
        TextView textViewTitle = (TextView) linearlayout.findViewById(R.id.popup_title);
        if (textViewTitle != null) {
            textViewTitle.setText(getPopUpTitle(type));
        }
        Button popupAddBtn = (Button) linearlayout.findViewById(R.id.popup_add_btn);
        popupAddBtn.setBackgroundResource(R.drawable.add_nor);
        popupAddBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    popupAddBtn.setBackgroundResource(R.drawable.add_sel);
                } else if (action == MotionEvent.ACTION_UP) {
                    popupAddBtn.setBackgroundResource(R.drawable.add_nor);
                    popUpTextEditDlg(3);
                }
                // Returning false leaves the event unconsumed, so normal button handling still
                // runs after the background swap.
                return false;
            }
        });
        alert.setCustomTitle(linearlayout);

        LinearLayout listview_layout = (LinearLayout) View.inflate(this, R.layout.popup_video_list, null);
        mPlayListView = (ListView) listview_layout.findViewById(R.id.video_list);

        ArrayList<String> arStrFilter = null;
        ArrayList<String> arStrFilterId = null;
        {

            // The page's filters are copied into working lists so edits stay local until OK; the
            // page itself is updated only in the positive handler.
            marFilterTmp = new ArrayList<>();
            marFilterIdTmp = new ArrayList<>();

            SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
            if (item != null) {
                marFilterTmp.addAll(item.marSearchFilter);
                marFilterIdTmp.addAll(item.marSearchFilterId);
            }

            arStrFilter = marFilterTmp;
            arStrFilterId = marFilterIdTmp;

            // Filter texts and filter IDs are kept as parallel lists; if their lengths differ the
            // pairing is unreliable, so both are discarded.
            if(arStrFilter.size() != arStrFilterId.size()){
                arStrFilter.clear();
                arStrFilterId.clear();
            }
        }

        mSearchQueryAdapter = new SearchQueryAdapter(getApplicationContext(), arStrFilter, 3);
        mPlayListView.setAdapter(mSearchQueryAdapter);

        alert.setView(listview_layout);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPageManager.getInstance().setCurrentFilterOptionArray(marFilterTmp, marFilterIdTmp);
                setSettingChangedValue(true);
                if(mPrefSearchFilter != null) {
                    mPrefSearchFilter.applyNewData(getPageOptionValueString(3));
                }
            }
        });

        mPopupPlDlg = alert.create();
        mPopupPlDlg.show();

        fitPopupHeight(mPopupPlDlg, marFilterTmp.size());
        // With no filters yet, the text entry dialog opens straight away on top of the list.
        if(marFilterTmp.size() == 0){
            popUpTextEditDlg(3);
        }
    }

    private void popupDataSave(boolean bFileName, final int type){
        AlertDialog.Builder alert = getAlertDialogBuildert();

        LinearLayout linearlayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        mtvRegionDlgTitle = (TextView) linearlayout.findViewById(R.id.popup_title);
        if (mtvRegionDlgTitle != null) {
            mtvRegionDlgTitle.setText(R.string.save);
        }
        alert.setCustomTitle(linearlayout);

        LinearLayout linear_for_insert = (LinearLayout) View.inflate(this, R.layout.popup_save, null);

        TextView textViewFileNameTitle = (TextView) linear_for_insert.findViewById(R.id.file_name);
        textViewFileNameTitle.setText(getString(R.string.file_name) + " : ");

        final EditText etFileNameValue = (EditText) linear_for_insert.findViewById(R.id.file_name_edit);
        String curFilename = SnsBoardSingleton.getInstance().getContentsFilename2();
        etFileNameValue.setText(YouFrameUtils.getFilenameNoExt(curFilename));
        etFileNameValue.addTextChangedListener(mFileNameTextWatcher);

        TextView memoTitleTextView = (TextView) linear_for_insert.findViewById(R.id.popup_save_memo_title);
        memoTitleTextView.setText(getString(R.string.memo) + " : ");

        final EditText etMemoValue = (EditText) linear_for_insert.findViewById(R.id.save_memo_edit);
        etMemoValue.setText(SnsBoardSingleton.getInstance().mContentsMemo);
        etMemoValue.setHint(getString(R.string.memo_note));

        TextView versionTitleTextView = (TextView) linear_for_insert.findViewById(R.id.version_title);
        versionTitleTextView.setText(getString(R.string.contents_version) + " : ");

        final String versionValue = YouFrameUtils.getNewSettingFilename(SnsBoardSingleton.getInstance().mContentsVersion);
        TextView versionNameTextView = (TextView) linear_for_insert.findViewById(R.id.version_name);
        versionNameTextView.setText(YouFrameUtils.getVersionString(versionValue));

        alert.setView(linear_for_insert);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String fileName = etFileNameValue.getText().toString();
                // Drops a typed extension, e.g. "board.xml" becomes "board"; only a lowercase
                // ".xml" suffix is removed.
                if (fileName.endsWith(".xml")) {
                    fileName = fileName.substring(0, fileName.length() - 4);
                }
                final String prev_filename = SnsBoardSingleton.getInstance().mContentsFileName;
                // The new name and memo go into the singleton before saving, and the schedule is
                // cleared for this save; on failure all three are put back.
                SnsBoardSingleton.getInstance().mContentsFileName = fileName;
                String memo = etMemoValue.getText().toString();
                final String prev_memo = SnsBoardSingleton.getInstance().mContentsMemo;
                SnsBoardSingleton.getInstance().mContentsMemo = memo;
                final String prev_schdule = SnsBoardSingleton.getInstance().mContentsSchedule;
                SnsBoardSingleton.getInstance().mContentsSchedule = "";

                if (saveSettingtoXml(versionValue)) {
                    // Preferences are written only after a successful save, so they never point at
                    // a file that was not written.
                    YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsFileName", fileName);
                    YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsMemo", memo);
                }else{
                    SnsBoardSingleton.getInstance().mContentsFileName = prev_filename;
                    SnsBoardSingleton.getInstance().mContentsMemo = prev_memo;
                    SnsBoardSingleton.getInstance().mContentsSchedule = prev_schdule;
                }

                // The follow-up action runs whether or not the save succeeded: 2003 clears the
                // settings, 2004 opens the load dialog, any other type updates the file version.
                if(type == 2003) {
                    clearSettingData();
                }
                else if(type == 2004) {
                    popUpLoad();
                }
                else {
                    updateSettingFileVersion();
                }
            }
        });
        alert.setView(linear_for_insert);

        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mPopupOptDlg = alert.create();
        mPopupOptDlg.show();

        // AlertDialog buttons exist only once the dialog has been shown, so this lookup must stay
        // after show().
        mButtonOk = mPopupOptDlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts disabled when there is no current filename.
        boolean enable = !YouFrameUtils.isEmpty(curFilename);
        mButtonOk.setEnabled(enable);
    }

	/**
	 * Builds and shows the option popup for the given type. Types 217, 218, 21, 219 and 220 go to
	 * their own builders before anything is built.
	 */
	private void popUpOptionDlg(final int type) {
		if (type == 217 || type == 218) {
			popUpOptionDlgPlVideo(type);
			return;
		}

		if (type == 21) {
			popUpOptionVideo(type);
			return;
		} else if (type == 219) {
			popUpOptionVideoPlaylist(type);
			return;
		} else if (type == 220) {
			popUpOptionYouTubePlaylistAdd(type);
			return;
		}
		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
		AlertDialog.Builder builder = getAlertDialogBuildert();

		// Title
		int nValueCount = 0;
		LinearLayout tvPopupTitle;
		TextView tvTitle;
		Button btnGdBack;
		// Folder browsers use a title with a back button. It starts hidden because browsing starts
		// at the top folder.
		if (type == 226) {
			tvPopupTitle = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_title_gd, null);
			tvTitle = (TextView) tvPopupTitle.findViewById(R.id.popup_title);
			if (tvTitle != null) {
				tvTitle.setText(GoogleDriveManager.getInstance().getCurrentFolderName());
			}

			btnGdBack = (Button) tvPopupTitle.findViewById(R.id.btn_popup_gd_back);
			if (btnGdBack != null) {
				btnGdBack.setVisibility(View.INVISIBLE);
			}

		} else if (type == 228) {
			tvPopupTitle = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_title_gd, null);
			tvTitle = (TextView) tvPopupTitle.findViewById(R.id.popup_title);
			if (tvTitle != null) {
				tvTitle.setText(BaiduPanManager.getInstance().getCurrentFolderName());
			}

			btnGdBack = (Button) tvPopupTitle.findViewById(R.id.btn_popup_gd_back);
			if (btnGdBack != null) {
				btnGdBack.setVisibility(View.INVISIBLE);
			}

		} else {
			tvPopupTitle = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_title, null);
			tvTitle = (TextView) tvPopupTitle.findViewById(R.id.popup_title);
			if (tvTitle != null) {
				tvTitle.setText(getPopUpTitle(type));
			}
			// A null back button marks every popup that is not a folder browser; later handlers
			// test it.
			btnGdBack = null;
		}
		builder.setCustomTitle(tvPopupTitle);

		// View
		if (type == 4) {
			// The list is reused across opens and cleared so the entries of an earlier open do not
			// repeat.
			if (marFont == null) {
				marFont = new ArrayList<String>();
			} else {
				marFont.clear();
			}

			fillOptionValueArray(type, marFont);

			nValueCount = marFont.size();
			// With no fonts a message is shown and no dialog is created, so mPopupOptDlg keeps its
			// previous value.
			if (nValueCount == 0) {
				popUpMessageDlg(-1, getString(R.string.font), getString(R.string.msg_no_font));
				return;
			}

			// Font files are listed from the "/FramePartners/Fonts/" folder under the storage
			// path.
			builder.setSingleChoiceItems(new FontSelectAdapter(GeneralSettingActivity.this.getApplicationContext(),
							marFont,
							SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Fonts/"),
							getDefaultValueIndex(type),
							new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int item) {
		    		onPopUpOkFont(item);

		    		if (mPopupOptDlg != null) {
		    			mPopupOptDlg.dismiss();
		    			mPopupOptDlg = null;
		    		}
		    	}
		    });
		} else if (type == 39) {
			if (marFontFolderList == null) {
				marFontFolderList = new ArrayList<String>();
			} else {
				marFontFolderList.clear();
			}

			// set default path
			if (YouFrameUtils.isEmpty(SnsBoardSingleton.getInstance().mFontFolderPath)) {
				mSelectFolderPath = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/";
			} else {
				mSelectFolderPath = SnsBoardSingleton.getInstance().mFontFolderPath;
			}

			// The trailing slash is trimmed so that lastIndexOf("/") finds the parent and "/" +
			// name does not double it. For example "/sdcard/FramePartners/" becomes
			// "/sdcard/FramePartners". The length check keeps the root "/" as it is.
			if (mSelectFolderPath.length() > 1 && mSelectFolderPath.endsWith("/")) {
				mSelectFolderPath = mSelectFolderPath.substring(0, mSelectFolderPath.length() - 1);
			}

			if (YouFrameUtils.isEmpty(mSelectFolderPath)) {
				mSelectFolderPath = "/";
			}

			// listFiles() returns null when the path is not a readable directory. The listing then
			// holds only "..", or nothing at the root.
			File folder = new File(mSelectFolderPath);
			if (folder.listFiles() != null) {
				for (final File fileEntry : folder.listFiles()) {
					if (fileEntry.isDirectory()) {
						marFontFolderList.add(fileEntry.getName());
					}
				}
			}

			// sort: order by abc
			Collections.sort(marFontFolderList, String.CASE_INSENSITIVE_ORDER);

			// add upper folder
			if (!mSelectFolderPath.equals("/")) {
				// ".." is inserted after sorting so it always sits at index 0. The click handler
				// treats position 0 as "up" whenever the folder is not the root.
				marFontFolderList.add(0,"..");
			}

			mFontFolderAdapter = new FontFolderAdapter(getApplicationContext(),
					marFontFolderList);

			// show upper folder menu when not in Root directory
			mIsRoot = (mSelectFolderPath.equals("/"))? true:false;
			mFontFolderAdapter.setIsRootFolder(mIsRoot);

            if (tvTitle != null) {
                tvTitle.setText(getPopUpTitle(type) + "   " + mSelectFolderPath);
            }
            final TextView tvFinalTitle = tvTitle;

			LinearLayout loFileRoot = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_body_list, null);
	        ListView lvFontFolder = (ListView) loFileRoot.findViewById(R.id.list);

	        // set dialog list height
	        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) lvFontFolder.getLayoutParams();
            // The folder list height is 60% of mnHeight.
            listParams.height = (int) (mnHeight * 0.60f);
            lvFontFolder.setLayoutParams(listParams);

	        lvFontFolder.setAdapter(mFontFolderAdapter);

	        lvFontFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

	                // go to upper folder
	                if (!mIsRoot && position == 0) {

	                	if (!mIsRoot && position == 0) {

		                    // The parent is everything before the last slash: "/sdcard/Fonts"
		                    // gives "/sdcard", and "/sdcard" gives "", which becomes "/".
		                    String parentPath = mSelectFolderPath.substring(0, mSelectFolderPath.lastIndexOf("/"));

		                    if (parentPath.isEmpty()) {
		                        parentPath = "/";
		                    }

		                    mSelectFolderPath = parentPath;

		                    // file scan
		                    if (marFontFolderList == null) {
		                        marFontFolderList = new ArrayList<String>();
		                    } else {
		                        marFontFolderList.clear();
		                    }

		                    File folder = new File(mSelectFolderPath);
		                    if (folder.listFiles() != null) {
		                        for (final File fileEntry : folder.listFiles()) {
		                            if (fileEntry.isDirectory()) {
		                                marFontFolderList.add(fileEntry.getName());
		                            }
		                        }
		                    }

		                    // sort: order by abc
		                    Collections.sort(marFontFolderList, String.CASE_INSENSITIVE_ORDER);

		                    // add upper folder
		                    if (!mSelectFolderPath.equals("/")) {
		                        marFontFolderList.add(0,"..");
		                    }

		                    // The checked index belongs to the previous listing, so it is cleared
		                    // before the new one is shown.
		                    mFontFolderAdapter.resetCheck();

		                    mIsRoot = (mSelectFolderPath.equals("/"))? true:false;
		                    mFontFolderAdapter.setIsRootFolder(mIsRoot);

		                    mFontFolderAdapter.notifyDataSetChanged();
		                }
	                } else {

		                // obtain selected directory path
		                mSelectFolderPath = mSelectFolderPath + ((mIsRoot)? "":"/") + marFontFolderList.get(position);

		                // file scan
		                if (marFontFolderList == null) {
		                    marFontFolderList = new ArrayList<String>();
		                } else {
		                    marFontFolderList.clear();
		                }

		                File folder = new File(mSelectFolderPath);
		                if (folder.listFiles() != null) {
		                    for (final File fileEntry : folder.listFiles()) {
		                        if (fileEntry.isDirectory()) {
		                            marFontFolderList.add(fileEntry.getName());
		                        }
		                    }
		                }

		                // sort: order by abc
		                Collections.sort(marFontFolderList, String.CASE_INSENSITIVE_ORDER);

		                // add upper folder
		                if (!mSelectFolderPath.equals("/")) {
		                    marFontFolderList.add(0,"..");
		                }

		                mFontFolderAdapter.resetCheck();

		                mIsRoot = (mSelectFolderPath.equals("/"))? true:false;
		                mFontFolderAdapter.setIsRootFolder(mIsRoot);

		                mFontFolderAdapter.notifyDataSetChanged();
	                }

                    if (tvFinalTitle != null) {
                        tvFinalTitle.setText(getPopUpTitle(type) + "   " + mSelectFolderPath);
                    }
	            }
	        });

	        builder.setView(loFileRoot);

			// select this folder to load fonts
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					if (mSelectFolderPath != null) {
					    // The saved path is the current folder plus the checked subfolder, ending
					    // in a slash. For example "/sdcard/FramePartners" + "/" + "Fonts" + "/".
					    // It goes to the singleton, to the "SnsBoard" shared preference
					    // "FontFolderPath" and to the preference row.
					    String fontPath = mSelectFolderPath + "/" + marFontFolderList.get(mFontFolderAdapter.getCheckedPath()) + "/";

                        SnsBoardSingleton.getInstance().mFontFolderPath = fontPath;

                        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(),
                                "SnsBoard",
                                "FontFolderPath",
                                fontPath);

                        mPrefFontFolder.applyNewData(fontPath);

	                    // Cleared after applying, as Cancel does. The next open of this popup
	                    // rebuilds the path from the singleton.
	                    mSelectFolderPath = "";
					}
				}
			});
		} else if (type == 211
			|| type == 212
			|| type == 214
			|| type == 215
			|| type == 222
			|| type == 223
			|| type == 224
			|| type == 226
			|| type == 227
			|| type == 228
			|| type == 230
				) {

			ArrayList<IDSelectData> idDataList = null;
			if (type == 211) {
				idDataList = YouTubeManager.getInstance().marPlaylistData;
			} else if (type == 212) {
				idDataList = YouTubeManager.getInstance().marUserData;
			} else if (type == 214) {
				idDataList = FacebookManager.getInstance().marUserData;
			} else if (type == 215) {
				idDataList = FacebookManager.getInstance().marUserData;
			} else if (type == 222) {
				idDataList = InstagramManager.getInstance().marUserData;
			} else if (type == 223) {
				idDataList = TwitterManager.getInstance().marUserData;
			} else if (type == 226) {
				idDataList = GoogleDriveManager.getInstance().marFolderData;
			} else if (type == 227) {
				idDataList = AttracttManager.getInstance().marTrackData;
			} else if (type == 228) {
				idDataList = BaiduPanManager.getInstance().marFolderData;
			} else if (type == 230) {
				idDataList = WeiboManager.getInstance().marTrackData;
			}

			// The title view is captured so the click and back handlers can show the current
			// folder.
			final TextView tvFinalTitle = tvTitle;

			builder.setSingleChoiceItems(mIDSelectAdapter = new IDSelectAdapter(
					GeneralSettingActivity.this.getApplicationContext(),
					idDataList, type),
					getDefaultValueIndex(type),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// enter the Google Drive folder
					if (type == 226) {
						if (!GoogleDriveManager.getInstance().prepareMoveToSubFolder(item)) {
							return;
						}

						// change title
                        if (tvFinalTitle != null) {
                            tvFinalTitle.setText(GoogleDriveManager.getInstance().getCurrentFolderName());
                        }
                        if (btnGdBack != null) {
                            btnGdBack.setVisibility(View.VISIBLE);
                        }

                    	// Only folder browsers have a back button, so only they enable OK here.
                    	if (btnGdBack != null) {
                    		mButtonOk.setEnabled(true);
                    	}

						// 102 goes to the main handler before every background fetch started from
						// this method.
						mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
						GoogleDriveManager.getInstance().startGetGoogleDriveFolderList();
						return;
					}

					// enter the Baidu Pan folder
					if (type == 228) {
						// Baidu Pan returns the new folder path and it is used as the title. An
						// empty path means the top level, as the back handler shows.
						String folderPath = BaiduPanManager.getInstance().prepareMoveToSubFolder(item);

						// change title
                        if (tvFinalTitle != null) {
                            tvFinalTitle.setText(folderPath);
                        }
                        if (btnGdBack != null) {
                            btnGdBack.setVisibility(View.VISIBLE);
                        }

                    	if (btnGdBack != null) {
                    		mButtonOk.setEnabled(true);
                    	}

						mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
						BaiduPanManager.getInstance().startGetFtpFolderList(folderPath, false);
						return;
					}

					// with load more, if choice load_more
					if (type == 211 && item < YouTubeManager.getInstance().marPlaylistData.size()) {
						String plId = YouTubeManager.getInstance().getPlaylistId(item);
						if (plId != null && plId.equals("load_more")) {
							mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
							YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
							YouTubeManager.getInstance().startGetYouTubePlaylistThread(mYouTubeUserIdTmp, false, true);
							return;
						}
					}

					onPopUpOk(type, item);
					if (mPopupOptDlg != null) {
						mPopupOptDlg.dismiss();
						mPopupOptDlg = null;
					}
				}
			});

            if (btnGdBack != null) {

            	// Acts on ACTION_UP only and returns false, so the touch is not consumed. At the
            	// Drive root or an empty Baidu path, the back button hides and OK is disabled.
            	btnGdBack.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {

							if (type == 226) {
								if (!GoogleDriveManager.getInstance().prepareMoveToUpperFolder()) {
									return false;
								}

	                            if (tvFinalTitle != null) {
	                                tvFinalTitle.setText(GoogleDriveManager.getInstance().getCurrentFolderName());
	                            }
	                            if (btnGdBack != null) {
	                                btnGdBack.setVisibility(GoogleDriveManager.getInstance().isMyDrive() ? View.INVISIBLE : View.VISIBLE);
	                            }

	                        	if (mButtonOk != null) {
	                        		mButtonOk.setEnabled(!GoogleDriveManager.getInstance().isMyDrive());
	                        	}

	        					mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
	        					GoogleDriveManager.getInstance().startGetGoogleDriveFolderList();

							} else if (type == 228) {
								String folderPath = BaiduPanManager.getInstance().prepareMoveToUpperFolder();

								if (tvFinalTitle != null) {
	                                tvFinalTitle.setText(folderPath);
	                            }
	                            if (btnGdBack != null) {
	                                btnGdBack.setVisibility(YouFrameUtils.isEmpty(folderPath) ? View.INVISIBLE : View.VISIBLE);
	                            }

	                        	if (mButtonOk != null) {
	                        		mButtonOk.setEnabled(!YouFrameUtils.isEmpty(folderPath));
	                        	}

	        					mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
								BaiduPanManager.getInstance().startGetFtpFolderList(folderPath, false);
							}
						}

						return false;
					}
            	});
            }

			nValueCount = idDataList.size();

			// The folder browsers' OK always reports item 0, since it is not tied to a row.
			if (type == 226 || type == 228) {
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						onPopUpOk(type, 0);
					}
				});
			}
		} else if (type == 21) {
			// "" and -1 mark values not yet changed in this popup; the playlist click falls back
			// to the saved type while the pending type is -1.
			mYouTubePlNameTmp = "";
                        mYouTubePlIdTmp = "";
                        mnVideoTypeTmp = -1;
                        mnYouTubeQualityTmp = -1;
                        LinearLayout llVideo = (LinearLayout) View.inflate(GeneralSettingActivity.this,
                                        R.layout.popup_video, null);

                        // show playlist video
                        TextView tvTitleShowVideo = (TextView) llVideo.findViewById(R.id.show_video_title);
                        tvTitleShowVideo.setText(getString(R.string.show_video));

                        final CheckBox chkShow = (CheckBox) llVideo.findViewById(R.id.show_video_check);
                        // The platform's holo light check drawable is looked up by name in the
                        // framework resources.
                        int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        chkShow.setButtonDrawable(identifier);
                        chkShow.setChecked(SnsBoardSingleton.getInstance().mbShowVideo ? true : false);
                        LinearLayout lloShowVideo = (LinearLayout) llVideo.findViewById(R.id.show_video);
                        lloShowVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        chkShow.setChecked(!chkShow.isChecked());
                                }
                        });

                        // video type
                        TextView tvTitleVideoType = (TextView) llVideo.findViewById(R.id.video_type_title);
                        tvTitleVideoType.setText(getString(R.string.video_type));
                        mtvVidType = (TextView) llVideo.findViewById(R.id.video_type_value);
                        mtvVidType.setText(getOptionValueString(210, SnsBoardSingleton.getInstance().mnVideoType));
                        LinearLayout lloVideoType = (LinearLayout) llVideo.findViewById(R.id.video_type);
                        lloVideoType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        popUpOptionDlg(210);
                                }
                        });

                        // youtube account
                        TextView tvTitleYouTube = (TextView) llVideo.findViewById(R.id.youtube_popup_title);
                        tvTitleYouTube.setText(getString(R.string.youtube_account));


                        mYouTubeAccountTmp = SnsBoardSingleton.getInstance().mYouTubeAccount;
                        mYouTubeUserIdTmp = SnsBoardSingleton.getInstance().mYouTubeUserId;
                        mtvVidAccount = (TextView) llVideo.findViewById(R.id.video_account_value);
                        mtvVidAccount.setText(SnsBoardSingleton.getInstance().mYouTubeAccount);
                        mlloAccount = (LinearLayout) llVideo.findViewById(R.id.video_account);
                        mlloAccount.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        popUpTextEditDlg(213);
                                }
                        });
                        mlloAccountUd = (FrameLayout) llVideo.findViewById(R.id.flo_video_account_ud);  // underline

                        // select playlist
                        mtvSelectPlTitle = (TextView) llVideo.findViewById(R.id.select_popup_title);
                        mtvSelectPlTitle.setText(getString((SnsBoardSingleton.getInstance().mnVideoType == 1)
                                                        ? R.string.select_playlist : R.string.select_channel));
                        mtvYouTubePl = (TextView) llVideo.findViewById(R.id.select_popup_text_value);
                        // Video types 0 and 3 have no playlist row. Only type 1 shows the account
                        // and cache rows, and only type 1 is titled as a playlist rather than a
                        // channel.
                        boolean isPlaylist = SnsBoardSingleton.getInstance().mnVideoType != 0
                                        && SnsBoardSingleton.getInstance().mnVideoType != 3;
                        mtvYouTubePl.setText(isPlaylist ? SnsBoardSingleton.getInstance().mYouTubePlName : "");
                        mlloSelectPl = (LinearLayout) llVideo.findViewById(R.id.select_popup_llayout);
                        mlloSelectPl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // Type 2, pending or saved, opens option list 40.
                                        // Otherwise an account is required, and the playlists of
                                        // mYouTubeUserIdTmp are fetched.
                                        if (((mnVideoTypeTmp == -1) && (SnsBoardSingleton.getInstance().mnVideoType == 2))
                                                || (mnVideoTypeTmp == 2)) {
                                                popUpOptionDlg(40);
                                        } else if (YouFrameUtils.isEmpty(mYouTubeAccountTmp)) {
                                                popUpMessageDlg(-1, getString(R.string.select_playlist), getString(R.string.pt_device_youtube));
                                        } else {
                                                mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
                                                YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
                                                YouTubeManager.getInstance().startGetYouTubePlaylistThread(mYouTubeUserIdTmp, false, false);
                                        }
                                }
                        });
                        mlloSelectPlUd = (FrameLayout) llVideo.findViewById(R.id.flo_select_popup_ud); // underline

                        // youtube quality
                        LinearLayout lloYouTubeQuality = (LinearLayout) llVideo.findViewById(R.id.llo_youtube_quality);
                        lloYouTubeQuality .setVisibility(View.GONE);
                        FrameLayout mlloYouTubeQualityUd = (FrameLayout) llVideo.findViewById(R.id.flo_youtube_quality_ud);  // underline
                        mlloYouTubeQualityUd.setVisibility(View.GONE);

                        // use cached data
                        TextView tvCache = (TextView) llVideo.findViewById(R.id.use_cached_data_title);
                        tvCache.setText(getString(R.string.use_cached_data));
                        final CheckBox chkCache = (CheckBox) llVideo.findViewById(R.id.use_cached_data_check);
                        identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        chkCache.setButtonDrawable(identifier);
                        chkCache.setChecked(SnsBoardSingleton.getInstance().mbUseCachedData);
                        mlloCache = (LinearLayout) llVideo.findViewById(R.id.use_cached_data);
                        mlloCache.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        chkCache.setChecked(!chkCache.isChecked());
                                }
                        });
                        mlloCacheUd = (FrameLayout) llVideo.findViewById(R.id.flo_cached_data_ud);  // underline

                        // Row visibility follows the saved video type, not the pending one.
                        if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
                                if (mlloAccount != null) {
                                        mlloAccount.setVisibility(View.GONE);
                                }
                                if (mlloAccountUd != null) {
                                        mlloAccountUd.setVisibility(View.GONE);
                                }
                                if (mlloCache != null) {
                                        mlloCache.setVisibility(View.GONE);
                                }
                                if (mlloCacheUd != null) {
                                        mlloCacheUd.setVisibility(View.GONE);
                                }
                        }

                        if (!isPlaylist) {
                                if (mlloSelectPl != null) {
                                        mlloSelectPl.setVisibility(View.GONE);
                                }
                                if (mlloSelectPlUd != null) {
                                        mlloSelectPlUd.setVisibility(View.GONE);
                                }
                        }

                        // show sns video
                        TextView tvShowSnsVideo = (TextView) llVideo.findViewById(R.id.show_sns_video_title);
                        tvShowSnsVideo.setText(getString(R.string.show_sns_video));

                        final CheckBox chkSnsVideo = (CheckBox) llVideo.findViewById(R.id.show_sns_video_check);
                        identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        chkSnsVideo.setButtonDrawable(identifier);
                        chkSnsVideo.setChecked(SnsBoardSingleton.getInstance().mbShowSnsVideo ? true : false);
                        LinearLayout llShowSnsVideo = (LinearLayout) llVideo.findViewById(R.id.show_sns_video);
                        llShowSnsVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        chkSnsVideo.setChecked(!chkSnsVideo.isChecked());
                                }
                        });

                        builder.setView(llVideo);

                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                        onPopUpOkVideo(chkShow.isChecked(), chkCache.isChecked(), chkSnsVideo.isChecked(), mYouTubeAccountTmp, mYouTubeUserIdTmp);
                                }
                        });
		} else if (type == 13 || type == 24) {
			final LinearLayout llText = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_text_value, null);

			// title
			String titleText = "";
			if (type == 13) {
				titleText = getString(R.string.always_show);
			} else if (type == 24) {
				titleText = getString(R.string.do_not_use_sleep_mode);
			}
			TextView tvScheduleTitle = (TextView) llText.findViewById(R.id.always_show_title);
			tvScheduleTitle.setText(titleText);

			if (type == 13) {
				titleText = getString(R.string.show_every_hour);
			} else if (type == 24) {
				titleText = getString(R.string.sleep_every_hour);
			}
			tvScheduleTitle = (TextView) llText.findViewById(R.id.every_hour_title);
			tvScheduleTitle.setText(titleText);

			// check button
			final SnsPageItem pageItem = SnsPageManager.getInstance().getCurrentPageItem();

			int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
			final CheckBox chkAlwaysShow = (CheckBox) llText.findViewById(R.id.always_show_check);
			chkAlwaysShow.setButtonDrawable(identifier);
			LinearLayout lloAlwaysShow = (LinearLayout) llText.findViewById(R.id.always_show);

			final CheckBox chkEveryHour = (CheckBox) llText.findViewById(R.id.every_hour_check);
			chkEveryHour.setButtonDrawable(identifier);
			LinearLayout lloEveryHour = (LinearLayout) llText.findViewById(R.id.every_hour);

			final TimePicker start_TimePkr = (TimePicker) llText.findViewById(R.id.start_time_picker);
			final TimePicker finish_timePkr = (TimePicker) llText.findViewById(R.id.finish_time_picker);

            boolean isAlwaysShowMode = true;
            boolean isUseScheduleEveryHour = true;
			if (type == 24) {
				// For sleep mode the first box is inverted: checked means sleep mode is off. For
				// type 13 the values come from the current page; without a page both boxes default
				// to checked.
				isAlwaysShowMode = !singleton.mbUseSleepMode;
                isUseScheduleEveryHour = singleton.mbUseSleepEveryHour;
			} else if (type == 13 && pageItem != null) {
				isAlwaysShowMode = pageItem.mbShowAlways;
                isUseScheduleEveryHour = pageItem.mbShowEveryHour;
			}
            // This must be set before the pickers get their first hour below and before their
            // listeners are attached, because both read it.
            mbUseEveryHourTmp = isUseScheduleEveryHour; // set default value
			chkAlwaysShow.setChecked(isAlwaysShowMode);
            chkEveryHour.setChecked(isUseScheduleEveryHour);

            // While "always" is checked the pickers are disabled. Both the box and its row keep
            // this in sync.
            start_TimePkr.setEnabled(!isAlwaysShowMode);
			finish_timePkr.setEnabled(!isAlwaysShowMode);

			chkAlwaysShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // disable or enable time picker
                    start_TimePkr.setEnabled(!chkAlwaysShow.isChecked());
                    finish_timePkr.setEnabled(!chkAlwaysShow.isChecked());
                }
            });

			lloAlwaysShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkAlwaysShow.setChecked(!chkAlwaysShow.isChecked());

					// disable or enable time picker
					start_TimePkr.setEnabled(!chkAlwaysShow.isChecked());
					finish_timePkr.setEnabled(!chkAlwaysShow.isChecked());
				}
			});

			chkEveryHour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // set value (the click has already toggled the box)
                    boolean useEveryHour = chkEveryHour.isChecked();
                    chkEveryHour.setChecked(useEveryHour);
                    mbUseEveryHourTmp = useEveryHour;

                    // initialize time
                    SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
                    SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();

                    // Every-hour mode forces both pickers to hour 0. Leaving it restores the hours
                    // from getTimePickerValue.
                    int initHour = (useEveryHour)? 0 : singleton.getTimePickerValue(type, item, true, true);
                    start_TimePkr.setCurrentHour(initHour);
                    initHour = (!useEveryHour)? singleton.getTimePickerValue(type, item, false, true) : 0;
                    finish_timePkr.setCurrentHour(initHour);
				}
			});

			lloEveryHour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // set value
                    boolean useEveryHour = !chkEveryHour.isChecked();
                    chkEveryHour.setChecked(useEveryHour);
                    mbUseEveryHourTmp = useEveryHour;

                    // initialize time
                    SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
                    SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();

                    int initHour = (useEveryHour)? 0 : singleton.getTimePickerValue(type, item, true, true);
                    start_TimePkr.setCurrentHour(initHour);
                    initHour = (!useEveryHour)? singleton.getTimePickerValue(type, item, false, true) : 0;
                    finish_timePkr.setCurrentHour(initHour);
				}
			});

			// start time
			start_TimePkr.setIs24HourView(true);
			start_TimePkr.setCurrentHour(mbUseEveryHourTmp? 0 : singleton.getTimePickerValue(type, pageItem, true, true));
			start_TimePkr.setCurrentMinute(singleton.getTimePickerValue(type, pageItem, true, false));
			start_TimePkr.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                    // check the use every time mode
                    if (mbUseEveryHourTmp) {

                        // the use every time mode == true, only 0 : x is valid time.
                        if (hourOfDay != 0) {
                            start_TimePkr.setCurrentHour(0);
                        }
                    }

                }
            });

			// finish time
			finish_timePkr.setIs24HourView(true);
			finish_timePkr.setCurrentHour(mbUseEveryHourTmp? 0 : singleton.getTimePickerValue(type, pageItem, false, true));
			finish_timePkr.setCurrentMinute(singleton.getTimePickerValue(type, pageItem, false, false));
            finish_timePkr.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                    // check the use every time mode
                    if (mbUseEveryHourTmp) {

                        // the use every time mode == true, only 0 : x is valid time.
                        if (hourOfDay != 0) {
                            finish_timePkr.setCurrentHour(0);
                        }
                    }

                }
            });

			// set view
			builder.setView(llText);

			// set event
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Times go out as minutes after midnight, hour * 60 + minute, so 13:45 becomes
					// 825. The ternary covers only the hour part, so in every-hour mode the minute
					// is still added: 0:15 becomes 15.
					onPopUpOkSchedule(type,
							chkAlwaysShow.isChecked(),
                            chkEveryHour.isChecked(),
							((chkEveryHour.isChecked())? 0 : start_TimePkr.getCurrentHour() * 60) + start_TimePkr.getCurrentMinute(),
                            ((chkEveryHour.isChecked())? 0 : finish_timePkr.getCurrentHour() * 60) + finish_timePkr.getCurrentMinute());
				}
			});
		} else if (type == 10) {
			ArrayList<String> options0 = new ArrayList<String>();
			ArrayList<Boolean> options1 = new ArrayList<Boolean>();

			// gather views
			ArrayList<SnsPageItem> arSnsPageItem = 	SnsPageManager.getInstance().marSnsPageItem;
			for (int i = 0; i < arSnsPageItem.size(); i++) {
				SnsPageItem item = arSnsPageItem.get(i);
				if (item != null) {
					options0.add(SnsPageManager.getInstance().getPageTitle(i, true));
					options1.add(Boolean.valueOf(item.mbShowPage));
				}
			}

			mPageAdapter = new PageAdapter(GeneralSettingActivity.this, R.layout.page_list_item, options0, options1);
			LinearLayout llPageShow = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_page_show, null);
			ListView lvPageShow = (ListView)llPageShow.findViewById(R.id.page_list);
			lvPageShow.setAdapter(mPageAdapter);
			// 1 marks a page as shown and 0 as hidden, taken from mbShowPage.
			for (int i = 0; i < options1.size(); i++) {
				if (!options1.get(i).booleanValue()) {
					mPageAdapter.setCheckedAt(i, 0);
				} else {
					mPageAdapter.setCheckedAt(i, 1);
				}
			}

			FrameLayout loLocalWallpaper = (FrameLayout) llPageShow.findViewById(R.id.lo_center_screen);
			loLocalWallpaper.removeAllViews();

			// apply dragging manager
			int remove = (int)((mfDensity/2.0f) * 140.0f + 0.5f);
			ListView tempLv = new TouchInterceptor(this, remove);
			tempLv.setDividerHeight(0);
			// The drag list fills lo_center_screen at 70% of mnHeight and shares mPageAdapter with
			// the page_list view.
			loLocalWallpaper.addView(tempLv,
					new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							(int)(mnHeight * 0.7f)));

			// set event
			TouchInterceptor ti = (TouchInterceptor) tempLv;
			ti.setDropListener(new TouchInterceptor.DropListener() {
				public void drop(int from, int to) {
					isInvisible = false;
					// The page and its show check move together, and the new order is kept.
					SnsPageManager.getInstance().pageIdxChange(from, to);
					SnsPageManager.getInstance().saveAllSnsPageOptionData();
					mPageAdapter.insertCheckedAt(to, mPageAdapter.removeCheckedAt(from));
					setSettingChangedValue(true);

					for (int i = 0; i < arSnsPageItem.size(); i++) {
						// After a drop, titles are re-read from SnsPageManager by position, so the
						// list follows the page order the manager now holds.
						options0.set(i, SnsPageManager.getInstance().getPageTitle(i, true));
					}

					mPageAdapter.notifyDataSetChanged();
				}
			});

			ti.setDragEnable(true);

			isInvisible = false;
			mAbsListView = tempLv;
			tempLv.setAdapter(mPageAdapter);

			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// OK rebuilds the visibility flags from the adapter in its current row order.
					options1.clear();
					for (int i = 0; i < mPageAdapter.getCount(); i++) {
						boolean bChecked = mPageAdapter.getChecked(i);
						options1.add(Boolean.valueOf(bChecked));
					}

					onPopUpOkPage(type, options1);
				}
			});

			builder.setView(llPageShow);
		} else if (type == 221) {
			ArrayList<Boolean> options1 = new ArrayList<Boolean>();

			// gather views
			SnsPageItem curItem = SnsPageManager.getInstance().getCurrentPageItem();
			for (int i = 0; i < SnsBoardSingleton.getInstance().marYouTubePlId.size(); i++) {
				// With no current page, or a page with no playlist list, every playlist starts
				// checked. Otherwise a playlist is checked only if the page lists its id.
				options1.add(Boolean.valueOf((curItem == null || YouFrameUtils.isEmpty(curItem.mYouTubePlaylists))? true : curItem.mYouTubePlaylists.contains(SnsBoardSingleton.getInstance().marYouTubePlId.get(i))));
			}

			// Names come from marYouTubePlName and flags are built by walking marYouTubePlId, so
			// both lists must share length and order.
			CharSequence []options0 = SnsBoardSingleton.getInstance().marYouTubePlName.toArray(new CharSequence[SnsBoardSingleton.getInstance().marYouTubePlName.size()]);
			boolean []selected = new boolean[options1.size()];
			for (int i = 0; i < options1.size(); i++) {
				selected[i] = options1.get(i).booleanValue();
			}
			builder.setMultiChoiceItems(options0, selected,
					new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int item, boolean checked) {
					// The bound check keeps a stray index from reaching options1.
					if (item < options1.size()) {
						options1.set(item, Boolean.valueOf(checked));
					}
				}
			});

			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onPopUpOkPage(type, options1);
				}
			});
		} else if (type == 41) {
			LinearLayout llContentsType = (LinearLayout) View.inflate(GeneralSettingActivity.this, R.layout.popup_contents_type, null);

			// check box
			int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

			// text
			final CheckBox chkText = (CheckBox)llContentsType.findViewById(R.id.chk_type_text);
			chkText.setButtonDrawable(identifier);

			LinearLayout lloText = (LinearLayout) llContentsType.findViewById(R.id.llo_type_text);
			// The text row is clickable only on the wired board or insta-wall themes.
			if (SnsBoardSingleton.getInstance().isWiredBoardTheme()
				|| isInstaWallContentsTheme() ) {

				lloText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
							return;
						}

						if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
							return;
						}

						chkText.setChecked(!chkText.isChecked());
					}
				});
			}

			// image
			final CheckBox chkImage = (CheckBox)llContentsType.findViewById(R.id.chk_type_image);
			chkImage.setButtonDrawable(identifier);

			LinearLayout lloImage = (LinearLayout) llContentsType.findViewById(R.id.llo_type_image);
			lloImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
						return;
					}

					if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
						return;
					}

					chkImage.setChecked(!chkImage.isChecked());
				}
			});

			// video
			final CheckBox chkVideo = (CheckBox)llContentsType.findViewById(R.id.chk_type_video);
			chkVideo.setButtonDrawable(identifier);

			LinearLayout lloVideo = (LinearLayout) llContentsType.findViewById(R.id.llo_type_video);
			lloVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
						return;
					}

					if (isNoBgVideoTheme()) {
						chkVideo.setChecked(!chkVideo.isChecked());
						return;
					}

					// While the background video is shown, the video type cannot be toggled except
					// on no-background-video themes; a message is shown instead.
					if (SnsBoardSingleton.getInstance().mbShowVideo) {
						popUpMessageDlg(-1, getString(R.string.contents_type), getString(R.string.msg_contents_type_vid));
						return;
					}

					chkVideo.setChecked(!chkVideo.isChecked());
				}
			});

			// set value
			SnsPageItem curItem = SnsPageManager.getInstance().getCurrentPageItem();
			if (curItem != null) {
				boolean isInstaWall = isInstaWallContentsTheme();
				// The insta-wall theme keeps its contents type in a separate field.
				int tempType = isInstaWall ? curItem.mnContentsTypeIw : curItem.mnContentsType;

				// bit 1: text, bit 2: image, bit 4: video
				int contentsType = 3;
				// On the SNS wall theme, a stored value missing text or image shows as 3, or 7
				// when the video bit is set. When both bits are present it falls through to the
				// last branch and keeps the stored value.
				if (SnsBoardSingleton.getInstance().isSnsWallTheme() && (tempType & 3) != 3) {
					if ((tempType & 4) == 4) {
						contentsType = 7;
					}
				} else if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					// The social bar theme always needs the image bit, so a value without it
					// becomes 2, image only.
					if ((tempType & 2) != 2) {
						contentsType = 2;
					} else {
						contentsType = tempType;
					}
				} else if (isInstaWall
						&& (tempType & 2) != 2
						&& (tempType & 4) != 4) {

					// On the insta-wall theme, a value with neither image nor video shows both
					// checked.
					contentsType = 6;
				} else {
					contentsType = tempType;
				}

				// set value and event
				if (SnsBoardSingleton.getInstance().isSnsWallTheme()) {
					chkText.setChecked(true);
					chkText.setEnabled(false);

					chkImage.setChecked(true);
					chkImage.setEnabled(false);
				} else if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					chkText.setChecked(false);
					chkText.setEnabled(false);
				} else if (isInstaWall) {
					// text
					chkText.setChecked((contentsType & 1) == 1);
					chkText.setEnabled(true);
				} else {
					if (SnsBoardSingleton.getInstance().isWiredFlatTheme()) {
						chkText.setChecked(false);
						chkText.setEnabled(false);
					} else if (SnsBoardSingleton.getInstance().isWiredBoardTheme()) {
						// text
						chkText.setChecked((contentsType & 1) == 1);
						chkText.setEnabled(true);
					} else {
						chkText.setChecked(true);
						chkText.setEnabled(false);
					}
				}

				// image
				chkImage.setChecked((contentsType & 2) == 2);

				// video
				boolean isChecked = ((contentsType & 4) == 4);
				// Video is shown unchecked while the background video is on, unless the theme has
				// no background video.
				chkVideo.setChecked(SnsBoardSingleton.getInstance().mbShowVideo && !isNoBgVideoTheme() ? false : isChecked);

				// special case
				if (SnsBoardSingleton.getInstance().isSocialBarTheme()) {
					// image
					chkImage.setChecked(true);
					chkImage.setEnabled(false);

					// video
					chkVideo.setChecked(false);
					chkVideo.setEnabled(false);
				}
			}

			// set view
			builder.setView(llContentsType);

			// set event
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onPopUpOkContentsType(type,
							chkText.isChecked(),
							chkImage.isChecked(),
							chkVideo.isChecked());
				}
			});
		} else {
			ArrayList<String> options0 = new ArrayList<String>();
			// For the remaining types the index passed to onPopUpOk is the position in the list
			// fillOptionValueArray builds.
			fillOptionValueArray(type, options0);

			CharSequence[] options = options0.toArray(new CharSequence[options0.size()]);
			nValueCount = options0.size();
			builder.setSingleChoiceItems(options, getDefaultValueIndex(type),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					onPopUpOk(type, item);

					if (mPopupOptDlg != null) {
						mPopupOptDlg.dismiss();
						mPopupOptDlg = null;
					}

					// some choices open a follow-up popup
					if (type == 40 && item == 4) {
						popUpCustomChannel();

					} else if (type == 47 && item == 0) {
						popUpOptionDlg(48);

					} else if (type == 47 && item == 1) {
						popUpOptionDlg(49);

					} else if (type == 47 && item == 2) {
						popUpOptionDlg(50);

					} else if (type == 47 && item == 3) {
						popUpOptionDlg(55);

					} else if (type == 49 && item != 0) {
						popUpOptionDlg(51);

					} else if (type == 55 && item != 0) {
						popupIotPowerSleep(item);
					}

					// This check is separate from the chain above, so it runs whatever the other
					// follow-ups did.
					if (type == 37 && item == 0) {
						popUpOptionDlg(56);
					}
				}
			});
		}

		// Cancel clears the folder path, as the font folder OK does.
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// remove path when dialog is canceled
				if (mSelectFolderPath != null) {
					mSelectFolderPath = "";
				}
			}
		});

		// mPopupOptDlg always holds the last popup shown. A popup opened from inside another, such
		// as 210 from the video popup, overwrites it.
		mPopupOptDlg = builder.create();
		mPopupOptDlg.show();

        // getButton returns the button only after show(), so this must follow it. mButtonOk is
        // what the folder click and back handlers enable or disable later.
        mButtonOk = mPopupOptDlg.getButton(DialogInterface.BUTTON_POSITIVE);
		// Once a font folder popup has been opened, mFontFolderAdapter stays set, so this runs for
		// later popups of any type too.
		if (mFontFolderAdapter != null) {
			mFontFolderAdapter.setOkButtomEnabled(mButtonOk, 0);
		}

		// folder popups start with the ok button disabled
		if (type == 226 || type == 228) {
			// Folder browsers start with OK disabled. Entering a subfolder enables it, and going
			// back to the top level disables it again.
			mButtonOk.setEnabled(false);
		}

		// nValueCount stays 0 for popups that do not count list rows.
		fitPopupHeight(mPopupOptDlg, nValueCount);
	}

	/**
	 * Live stream channel input. OK replaces the pending name and id only when both fields are
	 * non-empty. Otherwise the earlier pending values stay unchanged.
	 */
	public void popUpCustomChannel() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(R.string.live_stream);
		}

		builder.setCustomTitle(title);
		
		LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_channel_edit, null);
        final EditText edtChnName = (EditText)custom.findViewById(R.id.edit_ch_name);
        final EditText edtChnId = (EditText)custom.findViewById(R.id.edit_ch_id);
		builder.setView(custom);

		builder.setNegativeButton(getResources().getString(R.string.cancel), 
				                  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}});
		

		builder.setPositiveButton(getResources().getString(R.string.ok), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = edtChnName.getText().toString();
				String id = edtChnId.getText().toString();

				if (!YouFrameUtils.isEmpty(name)
					&& !YouFrameUtils.isEmpty(id)) {
					mYouTubePlNameTmp = name;
					mYouTubePlIdTmp = id;

			        if (mtvYouTubePl != null) {
			            mtvYouTubePl.setText(mYouTubePlNameTmp);
			        }
				}
				
				// The reference is cleared so a later call starts from a fresh dialog.
				if (mPopupInputDlg != null) {
					mPopupInputDlg.dismiss();
					mPopupInputDlg = null;
				}
			}
		});

	    mPopupInputDlg = builder.create();
	    mPopupInputDlg.show();
	}

    /**
     * Builds the video options dialog. Nothing reaches the singleton or the preferences until OK
     * calls onPopUpOkVideo.
     */
    private void popUpOptionVideo(int type) 
    {
    	// -1 means "not changed in this dialog", so onPopUpOkVideo keeps the stored video type and
    	// quality unless a sub dialog replaced these.
    	mnVideoTypeTmp = -1;
    	mnYouTubeQualityTmp = -1;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getPopUpTitle(type));
		}

		builder.setCustomTitle(title);

    	LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_video_opt, null);
        TextView textView;
        LinearLayout rLayout;

        textView = (TextView)custom.findViewById(R.id.show_video_title);
        textView.setText(getString(R.string.show_video));
        
        final CheckBox chkShow = (CheckBox)custom.findViewById(R.id.show_video_check);
        // The holo check drawable is looked up by name in the system resources. getIdentifier
        // returns 0 when no such drawable exists.
        Resources res = Resources.getSystem();
        int resId = res.getIdentifier("btn_check_holo_light", "drawable", "android");
        chkShow.setButtonDrawable(resId);
        chkShow.setChecked(SnsBoardSingleton.getInstance().mbShowVideo);

        rLayout = (LinearLayout)custom.findViewById(R.id.show_video);
        // Tapping anywhere on the row flips the check box, not only the box itself.
        rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chkShow.setChecked(chkShow.isChecked() ? false : true);
			}});
    
        textView = (TextView)custom.findViewById(R.id.video_type_title);
        textView.setText(getString(R.string.video_type));
        mtvVidType = (TextView)custom.findViewById(R.id.video_type_value);
        mtvVidType.setText(getOptionValueString(210, SnsBoardSingleton.getInstance().mnVideoType));

    	rLayout = (LinearLayout)custom.findViewById(R.id.video_type);
        rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpOptionDlg(210);
			}
		});
        
        mlloVideoTypeUd = (FrameLayout)custom.findViewById(R.id.flo_video_type_ud);
        
        mtvSelectPlTitle = (TextView)custom.findViewById(R.id.select_popup_title);
        mtvSelectPlTitle.setText(getString(R.string.select_channel));

        mtvYouTubePl = (TextView)custom.findViewById(R.id.select_popup_text_value);
        // The channel name is shown only when the saved type is 2. For other types the row starts
        // blank.
        mtvYouTubePl.setText(
        		SnsBoardSingleton.getInstance().mnVideoType == 2
        		? SnsBoardSingleton.getInstance().mYouTubePlName : "");
        
    	mlloSelectPl = (LinearLayout)custom.findViewById(R.id.select_popup_llayout);
    	mlloSelectPl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpOptionDlg(40);         
			}
		});
    	mlloSelectPlUd = (FrameLayout)custom.findViewById(R.id.flo_select_popup_ud);
        
        textView = (TextView)custom.findViewById(R.id.youtube_quality_title);
        textView.setText(getString(R.string.youtube_quality));

        mtvYouTubeQuality = (TextView)custom.findViewById(R.id.youtube_quality_value);
        mtvYouTubeQuality.setText(getOptionValueString(216, SnsBoardSingleton.getInstance().mnYouTubeQuality));
        
    	mlloYtQuality = (LinearLayout)custom.findViewById(R.id.llo_youtube_quality);
    	mlloYtQuality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpOptionDlg(216);
			}
		});
        
    	mlloYtQualityUd = (FrameLayout)custom.findViewById(R.id.flo_youtube_quality_ud);
        
        textView = (TextView)custom.findViewById(R.id.use_cached_data_title);
        textView.setText(getString(R.string.use_cached_data));
        final CheckBox chkCache = (CheckBox)custom.findViewById(R.id.use_cached_data_check);
        res = Resources.getSystem();
        resId = res.getIdentifier("btn_check_holo_light", "drawable", "android");
        chkCache.setButtonDrawable(resId);
        chkCache.setChecked(SnsBoardSingleton.getInstance().mbUseCachedData);

        mlloCache = (LinearLayout)custom.findViewById(R.id.use_cached_data);
        mlloCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chkCache.setChecked(chkCache.isChecked() ? false : true);
			}});
        
        mlloCacheUd = (FrameLayout)custom.findViewById(R.id.flo_cached_data_ud);
        
        // Row visibility follows the saved singleton type, not a type picked in this dialog.
        // Quality and cache rows show only for type 1, and the channel row only for type 2.
        if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
        	if (mlloYtQuality != null) {
            	mlloYtQuality.setVisibility(View.GONE);
        	}
        	if (mlloYtQualityUd != null) {
        		mlloYtQualityUd.setVisibility(View.GONE);
        	}
        }
        if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
            if (mlloCache != null) {
            	mlloCache.setVisibility(View.GONE);
            }
            if (mlloCacheUd != null) {
            	mlloCacheUd.setVisibility(View.GONE);
            }
        }
        if (SnsBoardSingleton.getInstance().mnVideoType != 2) {
        	if (mlloSelectPl != null) {
            	mlloSelectPl.setVisibility(View.GONE);
        	}
        	if (mlloSelectPlUd != null) {
        		mlloSelectPlUd.setVisibility(View.GONE);
        	}
        }
        // The divider under the video type row is hidden for types 0 and 3.
        if (SnsBoardSingleton.getInstance().mnVideoType == 0
        	|| SnsBoardSingleton.getInstance().mnVideoType == 3) {
        	if (mlloVideoTypeUd != null) {
        		mlloVideoTypeUd.setVisibility(View.GONE);
        	}
        }

        builder.setView(custom);

		builder.setPositiveButton(getResources().getString(R.string.ok), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This dialog has no SNS video control, so every OK here saves ShowSnsVideo as
				// false.
				onPopUpOkVideo(chkShow.isChecked(), chkCache.isChecked(), false);
			}});
        builder.setNegativeButton(getResources().getString(R.string.cancel), 
                  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}});
        mPopupOptDlg = builder.create();
        mPopupOptDlg.show();
    }
    
    /**
     * Add-playlist dialog, opened over the playlist list. mPlayListView must already be set by
     * popUpOptionYouTubePlaylist, because the Add handler rebinds it.
     */
    private void popUpOptionYouTubePlaylistAdd(int type) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		
		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getPopUpTitle(type));
		}

		builder.setCustomTitle(title);
		
		// Clears the pending selection and forces the pending video type to 1, with quality
		// unchanged (-1).
		mYouTubePlNameTmp = "";
		mYouTubePlIdTmp = "";
		mnVideoTypeTmp = 1;
		mnYouTubeQualityTmp = -1;

        LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_video_pl, null);
        TextView tv0 = (TextView)custom.findViewById(R.id.youtube_popup_title);
        tv0.setText(getString(R.string.youtube_account));
        
        // The account and user id are copied so the account editor (213) can change them without
        // touching the singleton.
        mYouTubeAccountTmp = SnsBoardSingleton.getInstance().mYouTubeAccount;
        mYouTubeUserIdTmp = SnsBoardSingleton.getInstance().mYouTubeUserId;
        mtvVidAccount = (TextView)custom.findViewById(R.id.video_account_value);
        mtvVidAccount.setText(SnsBoardSingleton.getInstance().mYouTubeAccount);

    	LinearLayout lLayout = (LinearLayout)custom.findViewById(R.id.video_account);
    	lLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpTextEditDlg(213);
			}
		});
        
        tv0 = (TextView)custom.findViewById(R.id.select_popup_title);
        tv0.setText(getString(R.string.select_playlist));
        
        mtvYouTubePl = (TextView)custom.findViewById(R.id.select_popup_text_value);
        mtvYouTubePl.setText("");
        
    	lLayout = (LinearLayout)custom.findViewById(R.id.select_popup_llayout);
    	lLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The playlist fetch needs an account, so an empty account only shows a message.
				if (YouFrameUtils.isEmpty(mYouTubeAccountTmp)) {
					popUpMessageDlg(-1, getString(R.string.select_playlist),
									getString(R.string.pt_device_youtube));
				} else {
					// Message 102 is sent before the fetch thread starts, and the handler is
					// registered before the thread can report back.
					mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
					YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
					YouTubeManager.getInstance().startGetYouTubePlaylistThread(
							mYouTubeUserIdTmp, false, false);
				}
			}
    	});
        
        builder.setView(custom);

		builder.setPositiveButton(getResources().getString(R.string.add), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPopUpOkYouTubePlaylistAdd();
				
				// The list is rebuilt from the singleton after onPopUpOkYouTubePlaylistAdd, so it
				// shows the playlist just added.
				ArrayList<String> sListArrayName;
				sListArrayName = new ArrayList<String>();
				int i;

				SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
				for (i = 0; i < singleton.marYouTubePlName.size(); i++) {
					sListArrayName.add(i, singleton.marYouTubePlName.get(i));
				}
				
		        mSearchQueryAdapter = new SearchQueryAdapter(getApplicationContext(), 
		        											 sListArrayName,
		        											 219);
		        mPlayListView.setAdapter(mSearchQueryAdapter);
		        mSearchQueryAdapter.notifyDataSetChanged();
				setSettingChangedValue(true);
			}});
        builder.setNegativeButton(getResources().getString(R.string.cancel), 
                  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}});
        mPopupPlDlg = builder.create();
        mPopupPlDlg.show();
        // getButton returns the button only after show(). Add stays disabled until a playlist is
        // picked.
        mButtonAdd = mPopupPlDlg.getButton(AlertDialog.BUTTON_POSITIVE);
        mButtonAdd.setEnabled(false);
    }

    /**
     * Saved playlist list. The title bar holds an add button, and picking a row loads that
     * playlist's videos.
     */
    private void popUpOptionYouTubePlaylist(int type) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		
		LinearLayout title = (LinearLayout)View.inflate(this, R.layout.popup_title_add, null);
		TextView tv = (TextView)title.findViewById(R.id.popup_title);
		if (tv != null) {
			tv.setText(getPopUpTitle(type));
		}

	    final Button popupAddBtn = (Button)title.findViewById(R.id.popup_add_btn);
		popupAddBtn.setBackgroundResource(R.drawable.add_nor);
		// The button swaps drawables to show it is pressed. Returning false leaves the event
		// unconsumed.
		popupAddBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int e = event.getAction();
				if (e == MotionEvent.ACTION_DOWN) {
					popupAddBtn.setBackgroundResource(R.drawable.add_sel);
				} else if (e == MotionEvent.ACTION_UP) {
					popupAddBtn.setBackgroundResource(R.drawable.add_nor);
					// The add flow opens on release, not on press.
					popUpOptionDlg(220);
				}
				return false;
			}
		});
		
		builder.setCustomTitle(title);

        LinearLayout custom = (LinearLayout)View.inflate(this, R.layout.popup_video_list, null);
    	mPlayListView = (ListView)custom.findViewById(R.id.video_list);
        ArrayList<String> sListArrayName = new ArrayList<String>();
        ArrayList<String> sListArrayResId = new ArrayList<String>();	    	
		int i;
    	
		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
		// Names and ids are parallel lists. marYouTubePlId must hold at least as many entries as
		// marYouTubePlName.
		for (i = 0; i < singleton.marYouTubePlName.size(); i++) {
			sListArrayName.add(i, singleton.marYouTubePlName.get(i));
		    sListArrayResId.add(i, singleton.marYouTubePlId.get(i));
		}
    	    	
    	mSearchQueryAdapter = new SearchQueryAdapter(getApplicationContext(), sListArrayName, type);
		mPlayListView.setAdapter(mSearchQueryAdapter);
		mPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The stored playlists are reloaded and copied again on each tap. pos is then
				// checked against both copies, since the lists may have changed since the adapter
				// was built.
				loadYouTubePlaylistArray();
				
				ArrayList<String> listArrayName = new ArrayList<String>();
			    ArrayList<String> listArrayResId = new ArrayList<String>();	    	
				int i;
		    	
				SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
				for (i = 0; i < singleton.marYouTubePlName.size(); i++) {
					listArrayName.add(i, singleton.marYouTubePlName.get(i));
				    listArrayResId.add(i, singleton.marYouTubePlId.get(i));
				}
				
				if (pos < listArrayName.size()
				     && pos < listArrayResId.size()) {
					// Only type 219 acts on a tap. Other types ignore it.
					if (type == 219) {
						mYouTubePlIdTmp = listArrayResId.get(pos);
						// A playlist with an empty id is skipped silently.
						if (YouFrameUtils.isEmpty(mYouTubePlIdTmp)) {
							return;
						}
						
						// Enabled videos are stored per playlist and user under the key from
						// YouTubeManager.getPlId. "" is used when nothing is saved.
						mYouTubeEnabledVideosTmp = YouFrameUtils.getSharedPreferencesStringValue(
				    			getApplicationContext(), "SnsBoard", 
				    			YouTubeManager.getPlId(mYouTubePlIdTmp, mYouTubeUserIdTmp), "");

						// Marks the coming video info as coming from a single playlist pick, not
						// from all playlists.
						mbYtPlVidFromPlList = true;
						mbAllYtPlVidFromPlList = false;
						mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
						YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
						YouTubeManager.getInstance().startGetYouTubePlVideoInfoThread(
								mYouTubePlIdTmp, mYouTubeUserIdTmp, mYouTubeEnabledVideosTmp);
					}
				}
			}
		});
        
        builder.setView(custom);

		builder.setPositiveButton(getResources().getString(R.string.ok), 
								  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mPrefVideo != null) {
					mPrefVideo.applyNewData(getPageOptionValueString(21));
				}
			}});
        
        mPopupPlDlg = builder.create();
        mPopupPlDlg.show();
        
        // With no saved playlists, go straight to the add dialog
        if (SnsBoardSingleton.getInstance().marYouTubePlName.size() == 0) {
        	popUpOptionYouTubePlaylistAdd(type);
        }
    }
    
    /**
     * Validates, then copies the pending values to the singleton and saves each one under
     * "SnsBoard". Returns before any change if a type 2 selection has no channel.
     */
    private void onPopUpOkVideo(boolean bShowVideo, boolean bUseCachedData, boolean bShowSnsVideo) 
    {
		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();

		// A playlist video type needs a selected channel
    	if ( (mnVideoTypeTmp == -1
    		    && singleton.mnVideoType == 2
    		    && (YouFrameUtils.isEmpty(singleton.mYouTubePlName)
    		    	|| YouFrameUtils.isEmpty(singleton.mYouTubePlId)))
    		 || (mnVideoTypeTmp == 2
    		    && (YouFrameUtils.isEmpty(mYouTubePlNameTmp) || YouFrameUtils.isEmpty(mYouTubePlIdTmp)))) {
		    	popUpMessageDlg(-1, getString(R.string.live_stream), 
		    					getString(R.string.msg_no_selected_channel));
    			return;
    	}
		
		// -1 keeps the saved type. The type is written to preferences either way.
		if (mnVideoTypeTmp != -1) {
			singleton.mnVideoType = mnVideoTypeTmp;
		}
    	YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", 
    											   "VideoType", singleton.mnVideoType);
    	
		singleton.mbShowVideo = bShowVideo;
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", 
													   "ShowVideo", singleton.mbShowVideo);
		singleton.mbUseCachedData = bUseCachedData;
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", 
							   "UseCachedData", singleton.mbUseCachedData);
		singleton.mbShowSnsVideo = bShowSnsVideo;
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", 
													   "ShowSnsVideo", singleton.mbShowSnsVideo);
		
		// -1 keeps the saved quality. The quality is written to preferences either way.
		if (mnYouTubeQualityTmp != -1) {
			singleton.mnYouTubeQuality = mnYouTubeQualityTmp;
		}
    	YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", 
    			"YouTubeDownloadQuality", singleton.mnYouTubeQuality);

    	// Only type 2 stores a channel. Each part is replaced only when its pending value is
    	// non-empty, so an empty pending value keeps the saved one.
    	if (singleton.mnVideoType == 2) {
	        if (!(YouFrameUtils.isEmpty(mYouTubePlNameTmp))) {
	    		singleton.mYouTubePlName = mYouTubePlNameTmp;
	        }
	        if (!(YouFrameUtils.isEmpty(mYouTubePlIdTmp))) {
	    		singleton.mYouTubePlId = mYouTubePlIdTmp;
	        }
	        
	    	YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", 
	    			"YouTubePlName", singleton.mYouTubePlName);
	    	YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", 
	    			"YouTubePlId", singleton.mYouTubePlId);
    	}

		// Refreshes the video summary (page option 21) on the settings screen.
		mPrefVideo.applyNewData(getPageOptionValueString(21));
		
		// Marks the settings as changed.
		setSettingChangedValue(true);
    }

    private void onPopUpOkYouTubePlaylistAdd() {
        // When the add fails, nothing below runs, so neither the singleton nor the preferences
        // change.
        if (!addToYouTubePlaylistArray(mYouTubePlNameTmp, mYouTubePlIdTmp)) {
            return;
        }

        // SnsBoardSingletonにセットする
        SnsBoardSingleton.getInstance().mYouTubeAccount = mYouTubeAccountTmp;
        SnsBoardSingleton.getInstance().mYouTubeUserId = mYouTubeUserIdTmp;
        // Past the check above both temp values are non-empty, so these branches always overwrite
        // the singleton.
        if (!YouFrameUtils.isEmpty(mYouTubePlNameTmp)) {
            SnsBoardSingleton.getInstance().mYouTubePlName = mYouTubePlNameTmp;
        }
        if (!YouFrameUtils.isEmpty(mYouTubePlIdTmp)) {
            SnsBoardSingleton.getInstance().mYouTubePlId = mYouTubePlIdTmp;
        }
        // SharedPreferencesに保存する
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubeAccount", SnsBoardSingleton.getInstance().mYouTubeAccount);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubeUserId", SnsBoardSingleton.getInstance().mYouTubeUserId);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubePlName", SnsBoardSingleton.getInstance().mYouTubePlName);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubePlId", SnsBoardSingleton.getInstance().mYouTubePlId);

        // The key comes from the singleton's playlist id, which was just set to mYouTubePlIdTmp,
        // together with the temp user id.
        YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                YouTubeManager.getPlId(SnsBoardSingleton.getInstance().mYouTubePlId,
                        mYouTubeUserIdTmp), mYouTubeEnabledVideosTmp);
    }

    private void popUpOptionVideoPlaylist(int key) {
        // Only mnVideoType 1 is handled. Type 0, or any other value, does nothing.
        if (SnsBoardSingleton.getInstance().mnVideoType == 0) {
            return;
        }

        if (SnsBoardSingleton.getInstance().mnVideoType == 1) {
            // Tab 0 opens popup 219. Any other tab loads videos from the registered playlists.
            if (mnSelectedTab == 0) {
                popUpOptionYouTubePlaylist(219);
            } else {
                // 登録済みプレイリストから選択する場合
                if (SnsBoardSingleton.getInstance().marYouTubePlName.size() == 0) {
                    // Type -1 has no branch in the OK handler, so this dialog only shows the
                    // message.
                    popUpMessageDlg(-1, getString(R.string.playlist),
                            getString(R.string.msg_no_added_yt_pl));
                } else {
                    // The flags are set before message 102 is posted and the thread starts, so
                    // later handling reads the all-playlists mode.
                    mbYtPlVidFromPlList = false;
                    mbAllYtPlVidFromPlList = true;
                    mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

                    // 全プレイリストの動画情報を取得させる
                    YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
                    YouTubeManager.getInstance().startGetAllYouTubePlVideoInfoThread();
                }
            }
        }
    }

    /**
     * 登録済みYouTubeプレイリストを読み込む
     */
    private void loadYouTubePlaylistArray() {
        // Both lists are cleared together so that names and ids stay index-aligned.
        SnsBoardSingleton.getInstance().marYouTubePlName.clear();
        SnsBoardSingleton.getInstance().marYouTubePlId.clear();

        // プレイリスト個数が保存されていない場合は単一のプレイリスト設定を読み込む
        int iCnt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard",
                "YouTubePlCnt", 0);
        // A count of 0 means the single-playlist keys without an index are read, and only when
        // mnVideoType is 1.
        if (iCnt == 0) {
            if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
                return;
            }

            String strPlName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlName", "");
            if (YouFrameUtils.isEmpty(strPlName)) {
                return;
            }
            String strPlId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlId", "");
            if (YouFrameUtils.isEmpty(strPlId)) {
                return;
            }

            SnsBoardSingleton.getInstance().marYouTubePlName.add(strPlName);
            SnsBoardSingleton.getInstance().marYouTubePlId.add(strPlId);
            return;
        }

        for (int ii = 0; ii < iCnt; ii++) {
            String strPlName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlName" + ii, "");
            // A name without an id, or an id without a name, is skipped as a pair. Later entries
            // then move down, so a list index can differ from its stored index.
            if (YouFrameUtils.isEmpty(strPlName)) {
                continue;
            }

            String strPlId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlId" + ii, "");

            if (YouFrameUtils.isEmpty(strPlId)) {
                continue;
            }

            SnsBoardSingleton.getInstance().marYouTubePlName.add(strPlName);
            SnsBoardSingleton.getInstance().marYouTubePlId.add(strPlId);
        }
    }

    /**
     * 登録済みYouTubeプレイリストを保存する
     */
    private void saveYouTubePlaylistArray() {
        SnsBoardSingleton instance = SnsBoardSingleton.getInstance();
        // If the lists are out of step, nothing is written, neither the count nor any entry.
        if (instance.marYouTubePlName.size() != instance.marYouTubePlId.size()) {
            return;
        }

        // After a removal, keys beyond the new count stay in storage. The loader stops at the
        // count, so they are not read.
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard",
                "YouTubePlCnt", instance.marYouTubePlName.size());

        for (int ii = 0; ii < instance.marYouTubePlName.size(); ii++) {
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlName" + ii,
                    instance.marYouTubePlName.get(ii));
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlId" + ii, instance.marYouTubePlId.get(ii));
        }
        // 表示ページに反映する
        SnsPageManager.getInstance().applyCurrentYoutubePlaylist();
    }

    /**
     * 登録済みYouTubeプレイリスト名とIDを削除して保存する
     * 
     * @param iPos
     *            削除するプレイリストのインデックス
     */
    public void removeYouTubePlaylistAt(int iPos) {
        int iSize = SnsBoardSingleton.getInstance().marYouTubePlName.size();
        // An out-of-range index is ignored without any change.
        if (iPos < 0 || iPos >= iSize) {
            return;
        }

        // Entries are removed only while both lists are aligned, so a name and its id always go
        // together.
        if (SnsBoardSingleton.getInstance().marYouTubePlName.size() != SnsBoardSingleton
                .getInstance().marYouTubePlId.size()) {
            return;
        }

        SnsBoardSingleton.getInstance().marYouTubePlName.remove(iPos);
        SnsBoardSingleton.getInstance().marYouTubePlId.remove(iPos);
        // リストを保存する
        saveYouTubePlaylistArray();
    }

    /**
     * YouTubeのプレイリストを追加する
     * 
     * @param strPlName
     *            プレイリスト名
     * @param strPlId
     *            プレイリストID
     * @return true: 追加した false: 名前かIDが空
     */
    private boolean addToYouTubePlaylistArray(String strPlName, String strPlId) {
        // Both values must be non-empty. On success, the whole list is saved at once.
        if (YouFrameUtils.isEmpty(strPlName) || YouFrameUtils.isEmpty(strPlId)) {
            return false;
        }

        SnsBoardSingleton.getInstance().marYouTubePlName.add(strPlName);
        SnsBoardSingleton.getInstance().marYouTubePlId.add(strPlId);
        saveYouTubePlaylistArray();
        return true;
    }

    public AlertDialog.Builder getAlertDialogBuildert() {
        // The two-argument Builder constructor and THEME_HOLO_LIGHT exist only from Honeycomb on,
        // so older releases get the default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(GeneralSettingActivity.this);
        } else {
            return new AlertDialog.Builder(GeneralSettingActivity.this,
                    AlertDialog.THEME_HOLO_LIGHT);
        }
    }

    /**
     * 入力ダイアログ
     * 
     * @param type
     *            : 種別
     */
    public void popUpCustomInput(final int type) {
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();

        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(getPopUpTitle(type));
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);

        // Facebook検索の場合
        boolean bFbSearch = false;
        if (type == 2 || type == 3) {
            // The flag passed is true only for type 3.
            if (SnsPageManager.getInstance().isFacebookPeoplePage(type == 3)) {
                bFbSearch = true;
            }
        }

        int iBodyId = R.layout.popup_body_edit;
        if (type == 2 || type == 3 || type == 213) {
            if (bFbSearch) {
                iBodyId = R.layout.popup_search_facebook;
            } else {
                iBodyId = R.layout.popup_search_query;
            }
        }

        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, iBodyId, null);

        // 検索履歴
        final ArrayList<String> arStringTitle = new ArrayList<String>();

        final EditText editText = (EditText) oLayoutBody.findViewById(R.id.popup_edit);
        editText.setHint(getEditHintString(type));
        editText.setText(getEditValueString(type));
        editText.addTextChangedListener(mFileNameTextWatcher);
        // テキスト入力された際の反応
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 決定ボタン
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String stBuf = editText.getText().toString();
                    // 履歴キューに保存する
                    applyMruString(type, stBuf, arStringTitle);
                    // 入力結果を通知
                    onPopUpOkInput(type, stBuf);
                    // The IME action, a history tap and OK all dismiss through this field.
                    // Clearing it stops a second trigger from dismissing again.
                    if (mPopupInputDlg != null) {
                        mPopupInputDlg.dismiss();
                        mPopupInputDlg = null;
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        if (type == 2 || type == 3 || type == 213) {
            // リストの高さを画面の50%にする
            ListView searchlist = (ListView) oLayoutBody.findViewById(R.id.search_list);
            // The cast needs search_list's parent to be a LinearLayout in both search layouts.
            LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams) searchlist
                    .getLayoutParams();
            // For example, mnHeight 1280 gives a list height of 640.
            oParams.height = (int) (mnHeight * 0.50f);
            searchlist.setLayoutParams(oParams);
            // Search dialogs start empty and drop the value set from getEditValueString above; the
            // history list offers earlier queries instead.
            editText.setText("");

            // 検索履歴リスト
            ListView oListView = (ListView) oLayoutBody.findViewById(R.id.search_list);

            if (type == 2 || type == 3) {
                // 有効データだけ登録する
                int iCount = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(),
                        "SnsBoard", "MruQueryCnt", 0);
                // Empty stored entries are skipped, so the list can be shorter than the saved
                // count.
                for (int ii = 0; ii < iCount; ii++) {
                    // 有効なデータを読み込む
                    String strMruQuery = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(),
                            "SnsBoard", "MruQuery" + ii, "");
                    if (YouFrameUtils.isEmpty(strMruQuery)) {
                        continue;
                    }
                    arStringTitle.add(strMruQuery);
                }
            }

            else if (type == 213) {
                // 有効データだけ登録する
                int iCount = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(),
                        "SnsBoard", "YouTubeQueryCnt", 0);
                for (int ii = 0; ii < iCount; ii++) {
                    // 有効なデータを読み込む
                    String strMruQuery = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(),
                            "SnsBoard", "YouTubeQuery" + ii, "");
                    if (YouFrameUtils.isEmpty(strMruQuery)) {
                        continue;
                    }
                    arStringTitle.add(strMruQuery);
                }

            }
            oListView.setAdapter(new SearchQueryAdapter(getApplicationContext(), arStringTitle,
                    type));
            oListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 履歴項目を選択した場合
                    if (position < arStringTitle.size()) {
                        String stBuf = arStringTitle.get(position);
                        // 履歴キューに保存する
                        applyMruString(type, stBuf, arStringTitle);

                        onPopUpOkInput(type, stBuf);
                        if (mPopupInputDlg != null) {
                            mPopupInputDlg.dismiss();
                            mPopupInputDlg = null;
                        }
                    }
                }
            });

            // This is reset each time the dialog opens, so a choice from an earlier dialog does
            // not carry over. The radio listeners act only on a check, never on an uncheck.
            mnFbIdSearchType = 0;
            // Facebookの人、ページ検索の場合は検索種別を選択させる
            if (bFbSearch) {
                RadioButton button1 = (RadioButton) oLayoutBody.findViewById(R.id.type_fb_id);
                RadioButton button2 = (RadioButton) oLayoutBody.findViewById(R.id.type_people);
                RadioButton button3 = (RadioButton) oLayoutBody.findViewById(R.id.type_page);

                button1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1 == true) {
                            mnFbIdSearchType = 0;
                        }
                    }
                });
                button2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1 == true) {
                            mnFbIdSearchType = 1;
                        }
                    }
                });
                button3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1 == true) {
                            mnFbIdSearchType = 2;
                        }
                    }
                });
            }
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // This is read after the search branch, so for types 2, 3 and 213 it sees the cleared
        // field, not the value from getEditValueString.
        String strOld = editText.getText().toString();
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String stBuf = editText.getText().toString();
                        // 履歴キューに保存する
                        applyMruString(type, stBuf, arStringTitle);

                        onPopUpOkInput(type, stBuf);
                        if (mPopupInputDlg != null) {
                            mPopupInputDlg.dismiss();
                            mPopupInputDlg = null;
                        }
                    }
                });
        mPopupInputDlg = oPopupDlgBulder.create();
        // The dialog must be shown before getButton is called, because the positive button exists
        // only after the dialog is built.
        mPopupInputDlg.show();

        // 何も入力していないときはdisableにする
        mButtonOk = mPopupInputDlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // For types 2, 3 and 213 the field was cleared above, so those dialogs open with OK
        // disabled.
        if (YouFrameUtils.isEmpty(strOld) || strOld == "") {
            mButtonOk.setEnabled(false);
        }

    }

    /**
     * 入力文字列を履歴に追加する
     * 
     * @param type
     * @param strInput
     */
    private void applyMruString(int type, String strInput, ArrayList<String> arStringTitle) {
        // Empty input leaves the history unchanged, but the caller still passes it on to
        // onPopUpOkInput.
        if (YouFrameUtils.isEmpty(strInput)) {
            return;
        }

        if (type == 2 || type == 3 || type == 213) {

            // The loop runs backwards so each removal does not shift entries not yet visited.
            // Matching ignores case: history [a, B, c] with input "b" becomes [b, a, c].
            for (int ii = arStringTitle.size() - 1; ii >= 0; ii--) {
                // 重複の場合は履歴を削除する
                if (strInput.equalsIgnoreCase(arStringTitle.get(ii))) {
                    arStringTitle.remove(ii);
                }
            }
            // 先頭に登録する
            arStringTitle.add(0, strInput);

            // SharedPreferencesで履歴を保存
            if (type == 2 || type == 3) {
                // 履歴を保存する
                for (int ii = 0; ii < arStringTitle.size(); ii++) {
                    // Strings are written before the count. Because a duplicate is removed before
                    // the new entry is added, the count never shrinks here.
                    YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                            "MruQuery" + ii, arStringTitle.get(ii));
                }
                // SharedPreferencesの件数を更新する
                YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(), "SnsBoard",
                        "MruQueryCnt", arStringTitle.size());
            }

            else if (type == 213) {
                // 履歴を保存する
                for (int ii = 0; ii < arStringTitle.size(); ii++) {
                    YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                            "YouTubeQuery" + ii, arStringTitle.get(ii));
                }
                // SharedPreferencesの件数を更新する
                YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(), "SnsBoard",
                        "YouTubeQueryCnt", arStringTitle.size());

            }
        }

    }

    private void popUpMessageDlg(final int type, String strTitle, String strDlgMsg) {
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();

        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(strTitle);
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);
        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
        TextView oTextView2 = (TextView) oLayoutBody.findViewById(R.id.popup_title);
        if (oTextView2 != null) {
            // White text suits the default dialog theme used before Honeycomb, and gray suits the
            // Holo Light theme from getAlertDialogBuildert.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                oTextView2.setTextColor(Color.WHITE);
            } else {
                oTextView2.setTextColor(0xFF646464);
            }
            oTextView2.setText(strDlgMsg);
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Type 23 applies the font to all pages and marks the settings as changed.
                        // Type 999 opens the store page and then ends the process with
                        // System.exit. Type 226 sets the GdPermissionChange flag before calling
                        // onPopUpOk.
                        if (type == 23) {
                            SnsPageManager.getInstance().applyFontSettingToAll();
                            // フォント設定変更を保持する
                            setSettingChangedValue(true);
                        } else if (type == 999) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.jallabex.snsboard.editor"));
                            startActivity(intent);
                            // 強制終了
                            System.exit(0);
                        } else if (type == 226) {
                            // Google Driveのアクセス権限を変更した際のフラグをセットする
                            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard",
                                    "GdPermissionChange", true);
                            onPopUpOk(226, 0);
                        }
                    }
                });

        // Only types 23 and 226 get a Cancel button; all other types show OK alone.
        if (type == 23 || type == 226) {
            oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        oPopupDlgBulder.create().show();
    }

    /**
     * ページ削除確認ポップアップ
     * 
     * @param idx
     *            : 削除するページの位置
     */
    private void popUpPageRemove(final int idx) {
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();

        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(R.string.delete);
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);
        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
        TextView oTextView2 = (TextView) oLayoutBody.findViewById(R.id.popup_title);
        if (oTextView2 != null) {
            oTextView2.setTextColor(0xFF646464);
            oTextView2.setText(R.string.page_delete);
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page is removed only on OK; Cancel leaves it in place.
                        listRemoveReflash(idx);
                    }
                });
        oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        oPopupDlgBulder.create().show();
    }

    /**
     * プレイリスト、フィルタ、保存ファイルの削除確認ポップアップ
     * 
     * @param idx
     * @param key
     */
    private void popUppPlayListRemove(final int idx, final int key) {
        // -1 returns before any dialog is built.
        if (idx == -1) {
            return;
        }
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();
        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(R.string.delete);
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);
        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
        TextView oTextView2 = (TextView) oLayoutBody.findViewById(R.id.popup_title);
        if (oTextView2 != null) {
            oTextView2.setTextColor(0xFF646464);
            // A key other than 219, 3 or 225 keeps the message text from the layout.
            if (key == 219) {
                oTextView2.setText(R.string.pl_delete);
            } else if (key == 3) {
                oTextView2.setText(R.string.filter_delete);
            } else if (key == 225) {
                oTextView2.setText(R.string.save_file_delete);
            }
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // removeVideo runs before removePlayList, with the same index.
                        if (key == 219) {
                            // プレイリストを削除する
                            mSearchQueryAdapter.removeVideo(idx);
                            mSearchQueryAdapter.removePlayList(idx);
                            // プレイリスト設定変更を保持する
                            setSettingChangedValue(true);

                        } else if (key == 3) {
                            // Each filter list is checked on its own, so an index that is in range
                            // for only one list removes from that list alone.
                            if (marFilterTmp != null && idx < marFilterTmp.size()) {
                                // 該当する項目を削除
                                marFilterTmp.remove(idx);
                            }
                            if (marFilterIdTmp != null && idx < marFilterIdTmp.size()) {
                                // 該当する項目を削除
                                marFilterIdTmp.remove(idx);
                            }

                            // 表示を更新する
                            if (mSearchQueryAdapter != null) {
                                mSearchQueryAdapter.notifyDataSetChanged();
                            }

                        } else if (key == 225) {
                            mLoadDataSelectAdapter.removeList(idx);
                        }
                    }
                });
        oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        oPopupDlgBulder.create().show();
    }

	/*
	 * A settings screen built on PreferenceActivity. It handles drawer navigation and page list edits,
	 * and it runs dialogs that write both SnsBoardSingleton fields and the "SnsBoard" shared
	 * preferences.
	 */


    /**
     * This removes page nIdx from both the page adapter and SnsPageManager, saves the options, and
     * refreshes titles in both lists.
     */
    private void listRemoveReflash(int nIdx)
    {
        if(mPageAdapter != null)
        {
            // The manager list is read only after pageRemove, so the save and the title loop below
            // both see the shortened list.
            mPageAdapter.removePageItem(nIdx);
            SnsPageManager.getInstance().pageRemove(nIdx);
            SnsPageManager.getInstance().saveAllSnsPageOptionData();
            setSettingChangedValue(true);
            ArrayList<SnsPageItem> arPageItems = SnsPageManager.getInstance().marSnsPageItem;
            // Removing a page shifts the later ones down, so every remaining title is rebuilt from
            // its new index; a null slot keeps the title the adapter already had.
            for(int i = 0; i < arPageItems.size(); i++)
            {
                if(arPageItems.get(i) != null)
                    mPageAdapter.setItemAt(i, SnsPageManager.getInstance().getPageTitle(i, true));
            }
            mPageAdapter.notifyDataSetChanged();
        }

        if(mListScrollAdapter != null)
        {
            int nPageCount = SnsPageManager.getInstance().marSnsPageItem.size();
            // The plus entry sits one past the page count. With 3 pages it is at index 4, and
            // entries 1 and 2 become the page string followed by "1" and "2".
            mnAddPageIdx = nPageCount + 1;
            for(int i = 1; i < nPageCount; i++)
                mListScrollAdapter.setItem(i, getString(R.string.page) + i);

            // With exactly nine pages the plus entry is put back with addItem after the removal;
            // with any other count setItem writes it at the same index.
            if(nPageCount != 9)
            {
                mListScrollAdapter.removeItemAt(mnAddPageIdx);
                mListScrollAdapter.setItem(mnAddPageIdx, getString(R.string.page_puls));
            }
            else
            {
                mListScrollAdapter.removeItemAt(mnAddPageIdx);
                mListScrollAdapter.addItem(mnAddPageIdx, getString(R.string.page_puls));
            }
            mHorizontialListView.initValue();
            mListScrollAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The selected icon shows at once and the drawer closes; the item's action runs after the
     * delay below.
     */
    private void onDrawerItemClicked(final View view, final int position, long id)
    {
        if(view != null)
        {
            ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_li_icon);
            if(ivIcon != null)
            {
                int nResId = R.drawable.ic_drawer_general_s;
                if(position == 1)
                    nResId = R.drawable.ic_drawer_page_s;
                else if(position == 2)
                    nResId = R.drawable.ic_drawer_device_s;
                ivIcon.setImageResource(nResId);
            }
        }
        drawerLayout.closeDrawer(drawerView);

        // Restore the normal icon and act on the item once the drawer has closed
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view != null)
                {
                    ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_li_icon);
                    if(ivIcon != null)
                    {
                        int nResId = R.drawable.ic_drawer_general;
                        if(position == 1)
                            nResId = R.drawable.ic_drawer_page;
                        else if(position == 2)
                            nResId = R.drawable.ic_drawer_setting;
                        ivIcon.setImageResource(nResId);
                    }
                }

                if(position == 0)
                    onTabItemClicked(0);
                else if(position == 1)
                    onTabItemClicked(1);
                else if(position == 2)
                {
                    Intent intent = new Intent(getBaseContext(), MainListActivity.class);
                    intent.putExtra("PageType", 0);
                    // Request code 1000 marks this return in onActivityResult.
                    startActivityForResult(intent, 1000);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
                }
            }
        }, 300);
    }

    private boolean isInstaWallContentsTheme()
    {
        // This is true for any of the listed themes.
        return (SnsBoardSingleton.getInstance().isInstaWallTheme() || SnsBoardSingleton.getInstance().isVideoOnlyTheme() || SnsBoardSingleton.getInstance().isImageOnlyTheme()
                || SnsBoardSingleton.getInstance().isFestivalLedTheme() || SnsBoardSingleton.getInstance().isBrandWallTheme()
                || SnsBoardSingleton.getInstance().isSocialBarTheme() || SnsBoardSingleton.getInstance().isCoverFlowTheme() || SnsBoardSingleton.getInstance().isSnsWallTheme()
                || SnsBoardSingleton.getInstance().is4kLedWallTheme() || SnsBoardSingleton.getInstance().isFrameKTheme());
    }
    
    private boolean isWiredBoardContentsTheme()
    {
        return SnsBoardSingleton.getInstance().isWiredBoardTheme() || SnsBoardSingleton.getInstance().isWiredFlatTheme();
    }

    private boolean isNoBgVideoTheme()
    {
        // This is the contents themes above plus the wired flat theme.
        return (isInstaWallContentsTheme() || SnsBoardSingleton.getInstance().isWiredFlatTheme());
    }

    private boolean isGooglePlayServicesAvailable() {
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A user-recoverable status gets the Play Services resolution dialog with request code
        // 1002; any other non-success status gets a fixed message. Only SUCCESS returns true.
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        } else if (connectionStatusCode != ConnectionResult.SUCCESS) {
            popUpMessageDlg(-1, getString(R.string.google_drive), getString(R.string.msg_google_play_service));
            return false;
        }
        return true;
    }

    private void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        // The dialog is posted to the UI thread, so this check can also run from a worker thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        connectionStatusCode, GeneralSettingActivity.this, REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            }
        });
    }

    private void popupDimension()
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText("Screen Dimension");
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popu_body_dimension, null);
        EditText editL = (EditText)dialogLayout.findViewById(R.id.popup_edit1); 
        EditText editT = (EditText)dialogLayout.findViewById(R.id.popup_edit2); 
        EditText editW = (EditText)dialogLayout.findViewById(R.id.popup_edit3); 
        EditText editH = (EditText)dialogLayout.findViewById(R.id.popup_edit4); 
        final SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
        // The fields start from the current singleton values.
        editL.setText(""+sbs.mnIwScreenL);
        editT.setText(""+sbs.mnIwScreenT);
        editW.setText(""+sbs.mnIwScreenW);
        editH.setText(""+sbs.mnIwScreenH);
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nL = YouFrameUtils.getSafeInteger(editL.getText().toString());
                int nT = YouFrameUtils.getSafeInteger(editT.getText().toString());
                int nW = YouFrameUtils.getSafeInteger(editW.getText().toString());
                int nH = YouFrameUtils.getSafeInteger(editH.getText().toString());
                
                // A zero width or height rejects the whole entry with a toast. The dialog still
                // closes and the old values stay.
                if(nW == 0 || nH == 0)
                {
                    Toast.makeText(getApplicationContext(), "Please type valid size", Toast.LENGTH_LONG).show();
                    return;
                }
                
                // Values are written and the settings flagged as changed only when at least one
                // differs, so OK on unchanged numbers marks nothing.
                if(nL != sbs.mnIwScreenL || nT != sbs.mnIwScreenT || nW != sbs.mnIwScreenW || nH != sbs.mnIwScreenH)
                {
                    sbs.mnIwScreenL = nL;
                    sbs.mnIwScreenT = nT;
                    sbs.mnIwScreenW = nW;
                    sbs.mnIwScreenH = nH;
                    // Each value goes into the "SnsBoard" shared preferences as well as the
                    // singleton, so it outlasts a restart.
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenL", nL);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenT", nT);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenW", nW);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IwScreenH", nH);
                    setSettingChangedValue(true);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void popupBrandWallLayout()
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText(R.string.layout);
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popup_body_brandwall_layout, null);
        EditText editX = (EditText)dialogLayout.findViewById(R.id.popup_edit1); 
        EditText editY = (EditText)dialogLayout.findViewById(R.id.popup_edit2); 
        final SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
        editX.setText(""+sbs.mnBrandWallLayoutX);
        editY.setText(""+sbs.mnBrandWallLayoutY);
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nX = YouFrameUtils.getSafeInteger(editX.getText().toString());
                int nY = YouFrameUtils.getSafeInteger(editY.getText().toString());
                
                // The same rule as the dimension dialog applies: a zero in either field keeps the
                // old layout.
                if(nX == 0 || nY == 0)
                {
                    Toast.makeText(getApplicationContext(), "Please type valid size", Toast.LENGTH_LONG).show();
                    return;
                }
                
                if(nX != sbs.mnBrandWallLayoutX || nY != sbs.mnBrandWallLayoutY)
                {
                    sbs.mnBrandWallLayoutX = nX;
                    sbs.mnBrandWallLayoutY = nY;
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutX", nX);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "BrandWallLayoutY", nY);
                    // The summary reads "X x Y", for example "4 x 3".
                    mPrefBrandLayout.applyNewData(sbs.mnBrandWallLayoutX + " x " + sbs.mnBrandWallLayoutY);
                    setSettingChangedValue(true);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void popupIotPowerSleep(int nOptFlag)
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText(R.string.power_sensor);
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popup_body_iotpower, null);
        EditText editPort = (EditText)dialogLayout.findViewById(R.id.popup_edit1); 
        EditText editSleep = (EditText)dialogLayout.findViewById(R.id.popup_edit2); 
        EditText editWakeup = (EditText)dialogLayout.findViewById(R.id.popup_edit3); 
        final SnsBoardSingleton sbs = SnsBoardSingleton.getInstance();
        // An unset port is shown as "0".
        editPort.setText(YouFrameUtils.isEmpty(sbs.mIotPowerPort) ? "0" : sbs.mIotPowerPort);
        // Only flag 3 shows the sleep and wakeup delay rows. Any other flag hides both, and OK
        // then leaves those delays untouched.
        if(nOptFlag == 3)
        {
            editSleep.setText(""+sbs.mIotPowerSleepDelay);
            editWakeup.setText(""+sbs.mIotPowerWakeupDelay);
        }
        else
        {
            LinearLayout padding_opt2 = (LinearLayout) dialogLayout.findViewById(R.id.popup_llo_opt2); 
            if(padding_opt2 != null)
                padding_opt2.setVisibility(View.GONE);

            LinearLayout padding_opt3 = (LinearLayout) dialogLayout.findViewById(R.id.popup_llo_opt3); 
            if(padding_opt3 != null)
                padding_opt3.setVisibility(View.GONE);
        }
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strPort = editPort.getText().toString();
                // An empty port aborts without saving anything, the delays included. Otherwise OK
                // always flags a change, even when no value differs.
                if(YouFrameUtils.isEmpty(strPort))
                    return;
                
                sbs.mIotPowerPort = strPort;
                YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "IotPowerPort", strPort);

                if(nOptFlag == 3)
                {
                    int nSleepTime = YouFrameUtils.getSafeInteger(editSleep.getText().toString());
                    int nWakeupTime = YouFrameUtils.getSafeInteger(editWakeup.getText().toString());
                    sbs.mIotPowerSleepDelay = nSleepTime;
                    sbs.mIotPowerWakeupDelay = nWakeupTime;
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerSleepDelay", nSleepTime);
                    YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard", "IotPowerWakeupDelay", nWakeupTime);
                }
                
                setSettingChangedValue(true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    private void parseBaiduSharedLink()
    {
        // A Baidu shared link on the clipboard names the folder, else the folders are listed.
        // onParseBaiduSharedLinkThread sends 103 on each of its paths.
        mMainViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
        String strClip = getClipBoardText();
        if(strClip != null && strClip.contains("pan.baidu.com/s/"))
            new Thread(new GeneralSettingActivity$117(this, strClip)).start();
        else
            BaiduPanManager.getInstance().startGetFtpFolderList("", true);
    }
    
    final void onParseBaiduSharedLinkThread(String strUrl)
    {
        // Every exit from this method sends 103 to mMainViewHandler, and a new return path must do
        // the same. Dialogs and preference summaries are posted to mHandler, never touched
        // directly here.
        if(YouFrameUtils.isEmpty(strUrl) || !strUrl.contains("baidu.com") || strUrl.lastIndexOf("/") == -1)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                    popUpMessageDlg(-1, getString(R.string.baidu_cloud), getString(R.string.msg_baidu_cloud_shared));
                }
            });
            return;
        }

        int nSlaIdx = strUrl.lastIndexOf("/");
        String strId = strUrl.substring(nSlaIdx + 1);
        final String folderName = BaiduPanManager.getInstance().parseSharedLink("https://pan.baidu.com/s/"+strId);
        if(YouFrameUtils.isEmpty(folderName))
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                    popUpMessageDlg(-1, getString(R.string.baidu_cloud), getString(R.string.msg_baidu_cloud_parse));
                }
            });
            return;
        }
        
        // Options 25 and 2 are written only after the folder name parsed; neither failure path
        // stores anything.
        SnsPageManager.getInstance().setCurrentOptionValue(25, strId);
        SnsPageManager.getInstance().setCurrentOptionValue(2, folderName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrefSearchQuery.applyNewData(folderName);
                if(mPrefPageName != null)
                    mPrefPageName.applyNewData(getPageOptionValueString(16));
                setSettingChangedValue(true);
                mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
            }
        });
    }
    
    private String getClipBoardText()
    {
        String strText = null;
        try {
            ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            if(clip.hasPrimaryClip()) {
                if(clip.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Only the first item of a plain-text clip is read. Any failure, such as an
                    // item with no text, is logged and gives null, as does an empty or non-text
                    // clipboard.
                    ClipData.Item item = clip.getPrimaryClip().getItemAt(0);
                    strText = item.getText().toString();
                }
            }
        } catch (Exception e) {
            DebugLog.elog("getClipBoardText()"+e.toString());
        }
        return strText;
    }

    private void popUpDpTimeExOptDlg()
    {
        AlertDialog.Builder builder =  getAlertDialogBuildert();
        LinearLayout titleView = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView titleTextView = (TextView)titleView.findViewById(R.id.popup_title);
        if(titleTextView != null)
            titleTextView.setText(R.string.dp_time);
        
        builder.setCustomTitle(titleView);
        LinearLayout dialogLayout = (LinearLayout) View.inflate(this, R.layout.popup_body_dp_time_ex, null);
        
        final EditText etHour = (EditText)dialogLayout.findViewById(R.id.popup_edit1);
        final EditText etMin = (EditText)dialogLayout.findViewById(R.id.popup_edit2);
        final EditText etSec = (EditText)dialogLayout.findViewById(R.id.popup_edit3);

        SnsBoardSingleton.getInstance();
        int nDpTime = 5;
        Object objDpTime = SnsPageManager.getInstance().getCurrentOptionValue(58);
        if(objDpTime != null)
            nDpTime = (Integer)objDpTime;
        // Option 58 is a number of seconds, split here for display: 3725 shows as 1 h, 2 min, 5 s.
        // The stored value must be an Integer or the cast throws; when unset, 5 is shown.
        etHour.setText(""+(nDpTime/3600));
        etMin.setText(""+((nDpTime % 3600)/60));
        etSec.setText(""+((nDpTime % 3600)%60));
        etSec.requestFocus();
        
        builder.setView(dialogLayout);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int nHour = YouFrameUtils.getSafeInteger(etHour.getText().toString());
                int nMin = YouFrameUtils.getSafeInteger(etMin.getText().toString());
                int nSec = YouFrameUtils.getSafeInteger(etSec.getText().toString());
                // 0 h, 1 min, 30 s gives 90. A total below 1, negatives included, falls back to 5,
                // so the option is never saved as zero.
                int nDpTime = nHour * 3600 + nMin*60 + nSec;
                if(nDpTime < 1)
                    nDpTime = 5;

                SnsPageManager.getInstance().setCurrentOptionValue(58, nDpTime);
                mPrefDisplayTime.applyNewData(getPageOptionValueString(58));
                setSettingChangedValue(true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    private void stopService() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Side drawer menu. getView picks icons by position, so the entries added here must keep their
     * order.
     */
    class DrawerListAdapter extends BaseAdapter
    {
        private LayoutInflater  inflater;
        private Context        mContext;
        private  ArrayList<String> arMenu;

        public DrawerListAdapter(Context context)
        {
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arMenu = new ArrayList<String>();
            arMenu.add(mContext.getString(R.string.general_settings));        // 0 : 설정
            arMenu.add(mContext.getString(R.string.page_settings));           // 1 : 개인 페이지
            arMenu.add(mContext.getString(R.string.device_management));               // 2 : 디바이스 등록
        }
        public void addItem(String strTitle)
        {
            arMenu.add(strTitle);
        }
        public void clearItems()
        {
            arMenu.clear();
        }
        @Override
        public int getCount() {
            return arMenu.size();

        }

        @Override
        public String getItem(int position) {
            return arMenu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            FrameLayout mLayout_li_bg;
            ImageView        mImg_li_icon;
            TextView mText_li_title;

            // Sizes are given for a reference layout and divided by DUI_RATIO: with a ratio of 1.5
            // the 144 px row becomes 96 px.
            float fDUI = SnsBoardSingleton.getInstance().DUI_RATIO;
            // Sizing happens only when a row is inflated; recycled rows keep the sizes already
            // applied.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.drawer_li, parent, false);

                mLayout_li_bg = (FrameLayout)convertView.findViewById(R.id.flo_li_bg);
                FrameLayout.LayoutParams flp =
                        (FrameLayout.LayoutParams)mLayout_li_bg.getLayoutParams();
                flp.height = Math.round(144 / fDUI);
                mLayout_li_bg.setLayoutParams(flp);
                mLayout_li_bg.setBackgroundColor(0xFFF0F0F0);

                mImg_li_icon = (ImageView)convertView.findViewById(R.id.iv_li_icon);
                flp = (FrameLayout.LayoutParams)mImg_li_icon.getLayoutParams();
                flp.width = Math.round(72 / fDUI);
                flp.height = Math.round(72 / fDUI);
                flp.leftMargin = Math.round(48 / fDUI);
                mImg_li_icon.setLayoutParams(flp);

                mText_li_title = (TextView)convertView.findViewById(R.id.tv_li_title);
                flp = (FrameLayout.LayoutParams)mText_li_title.getLayoutParams();
                flp.leftMargin = Math.round(214 / fDUI);
                mText_li_title.setLayoutParams(flp);
                // setTextSize takes sp, so the pixel size is also divided by density: ratio 1 and
                // density 3 give 14 sp, about 42 px.
                mText_li_title.setTextSize(42 / fDUI / mfDensity);
                mText_li_title.setTextColor(0xFF4D4D4D);

            }

            TextView tv_li_title = (TextView)convertView.findViewById(R.id.tv_li_title);
            if (tv_li_title != null)
            {
                String strTitle = getItem(position);
                if (strTitle == null)
                    strTitle = "";
                tv_li_title.setText(strTitle);
            }

            ImageView iv_li_icon = (ImageView)convertView.findViewById(R.id.iv_li_icon);
            if (iv_li_icon != null)
            {
                // Any position other than 1 or 2, including items added with addItem, gets the
                // general icon.
                int nIconId = R.drawable.ic_drawer_general;
                if (position == 1)
                    nIconId = R.drawable.ic_drawer_page;
                else if (position == 2)
                    nIconId = R.drawable.ic_drawer_setting;

                iv_li_icon.setImageResource(nIconId);
            }

            // Each bind sets the row's id to its current position.
            convertView.setId(position);
            return convertView;
        }
    };

    class TweeterJavaScriptInterface
    {
        /**
         * Without this annotation the method cannot be called from page script on API 17 and
         * later.
         */
        @JavascriptInterface
        public void print(String html)
        {
            // Page script may call this for any page the web view loads; only pages loaded after
            // the auth broadcast are scanned.
            if(!mbTwitterAuth)
                return;

            // The PIN is taken from the first <code> element inside the oauth_pin div, e.g. '<div
            // id="oauth_pin"><code>1234</code></div>' gives "1234". If any marker is missing,
            // mPinCode is left unchanged and no message is sent.
            String strPinOAuth = "<div id=\"oauth_pin\">";

            int nFind = html.indexOf(strPinOAuth);
            if(nFind == -1)
                return;

            html = html.substring(nFind+strPinOAuth.length());
            nFind = html.indexOf("</div>");
            if(nFind == -1)
                return;
            html = html.substring(0,nFind);
            nFind = html.indexOf("<code>");
            if(nFind == -1)
                return;
            html = html.substring(nFind+"<code>".length());
            nFind = html.indexOf("</code>");
            if(nFind == -1)
                return;
            String strPin = html.substring(0,nFind);


            // strip any remaining tags from the PIN text
            while(true)
            {
                nFind = strPin.indexOf("<");
                if(nFind == -1)
                    break;
                else if(nFind >= 0)
                {
                    int nStart = nFind;
                    nFind = strPin.indexOf(">");
                    // A '<' with no closing '>' drops the whole PIN rather than storing a partial
                    // one.
                    if(nFind == -1)
                        return;
                    strPin = strPin.substring(0,nStart)+
                            strPin.substring(nFind+1);
                }
            }

            // The bridge calls this off the UI thread, so the result goes through the singleton
            // and a handler message instead of touching views here.
            SnsBoardSingleton.getInstance().mPinCode = strPin;
            mMainViewHandler.sendEmptyMessage(MSG_HIDE_TWEET_AUTH);
        }
    }

    public class MainViewBroadcastReceiver extends BroadcastReceiver
    {
        public static final String ACTION_NO_SELECTED_PAGE = "snsboard.mainview.ACTION_NO_SELECTED_PAGE";
        public static final String ACTION_TWEETER_AUTH_URL = "snsboard.mainview.ACTION_TWEETER_AUTH_URL";
        public static final String ACTION_TWEETER_AUTH_URL_COMPLETED = "snsboard.mainview.ACTION_TWEETER_AUTH_URL_COMPLETED";
        public static final String ACTION_TWEETER_SEARCH_FINISHED = "snsboard.mainview.ACTION_TWEETER_SEARCH_FINISHED";

        public static final String ACTION_APPLY_LOADED_CONTENTS = "snsboard.mainview.ACTION_APPLY_LOADED_CONTENTS";

        public static final String ACTION_CERTIFICATION_FAILED = "snsboard.mainview.ACTION_CERTIFICATION_FAILED";
        public static final String ACTION_CERTIFICATION_SUCCEEDED = "snsboard.mainview.ACTION_CERTIFICATION_SUCCEEDED";

        public static final String ACTION_YOUTUBE_AUTH_URL = "snsboard.mainview.ACTION_YOUTUBE_AUTH_URL";
        public static final String ACTION_YOUTUBE_AUTH_URL_CLOSE = "snsboard.mainview.ACTION_YOUTUBE_AUTH_URL_CLOSE";

        public static final String ACTION_YOUTUBE_REMOVE_PLAYLIST = "snsboard.mainview.ACTION_YOUTUBE_REMOVE_PLAYLIST";
        public static final String ACTION_REMOVE_SEARCH_FILTER = "snsboard.mainview.ACTION_REMOVE_SEARCH_FILTER";
        public static final String ACTION_MAKE_SHORTCUT = "snsboard.mainview.ACTION_MAKE_SHORTCUT";
        public static final String ACTION_START_SNSB_ON_SCHEDULE = "snsboard.mainview.ACTION_START_SNSB_ON_SCHEDULE";

        public static final String ACTION_PREF_SLIDE_CHANGE = "snsboard.mainview.ACTION_PREF_SLIDE_CHANGE";
        public static final String ACTION_DEV_MGMT_TO_GENERAL = "snsboard.mainview.ACTION_DEV_MGMT_TO_GENERAL";
        public static final String ACTION_DEV_MGMT_TO_PAGE = "snsboard.mainview.ACTION_DEV_MGMT_TO_PAGE";

        public static final String ACTION_SAVEFILE_REMOVE = "snsboard.mainview.ACTION_SAVEFILE_REMOVE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Checked before anything else so a closing activity ignores even malformed intents.
            if(g_bflagClose)
                return;
            String action = intent.getAction();
            if(action == null)
                return;

            if(action.equals(ACTION_TWEETER_AUTH_URL))
            {
                // Clears the pending autoplay so a later search-finished broadcast does nothing
                // for it.
                mbNeedPlayOnCreate = false;

                mMainViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

                mfloWebView.setVisibility(View.VISIBLE);
                mEditTextPin.setVisibility(View.VISIBLE);
                Button btnEnterPin = (Button)findViewById(R.id.btn_enter_pin);
                if(btnEnterPin != null)
                    btnEnterPin.setVisibility(View.VISIBLE);

                mfloOtion.setVisibility(View.INVISIBLE);

                // The flag must be set before loadUrl so print accepts the auth page;
                // initWebViewClient is called before the load starts.
                mbTwitterAuth = true;
                initWebViewClient();
                mWebView.loadUrl(SnsBoardSingleton.getInstance().mAuthUrl);
            }
            else if(action.equals(ACTION_TWEETER_AUTH_URL_COMPLETED))
            {
                updateSnsServiceIcon(false);
            }
            else if(action.equals(ACTION_YOUTUBE_AUTH_URL) || 
               	    action.equals(ACTION_YOUTUBE_AUTH_URL_CLOSE))
               {
            }
            else if(intent.getAction().equals(ACTION_TWEETER_SEARCH_FINISHED))
            {
                // Autoplay is checked only once: the flag is cleared on the first search-finished
                // broadcast with autoplay on, whether or not any page is enabled.
                if(mbNeedPlayOnCreate && SnsBoardSingleton.getInstance().mbAutoPlay)
                {
                    mbNeedPlayOnCreate = false;

                    if(SnsPageManager.getInstance().getEnabledPageCount() == 0)
                        return;
                }
            }
            else if(intent.getAction().equals(ACTION_NO_SELECTED_PAGE))
            {
                popUpMessageDlg(-1,getString(R.string.page),getString(R.string.msg_no_page));
            }
            else if(intent.getAction().equals(ACTION_MAKE_SHORTCUT) ||
                intent.getAction().equals(ACTION_START_SNSB_ON_SCHEDULE) ||
                intent.getAction().equals(ACTION_CERTIFICATION_SUCCEEDED) ||
                intent.getAction().equals(ACTION_CERTIFICATION_FAILED))
            {
                ;
            }
            else if(intent.getAction().equals(ACTION_APPLY_LOADED_CONTENTS))
            {
                onApplyLoadSetting();
            }

            else if(intent.getAction().equals(ACTION_YOUTUBE_REMOVE_PLAYLIST))
            {
                // A missing extra arrives here as index -1.
                popUppPlayListRemove(intent.getIntExtra("YouTubeListSelectRemove", -1),
                                    219);

            }
            else if(intent.getAction().equals(ACTION_REMOVE_SEARCH_FILTER))
            {
                popUppPlayListRemove(intent.getIntExtra("RemoveIdx", -1),
                                    3);
            }
            else if(intent.getAction().equals(ACTION_SAVEFILE_REMOVE))
            {
                popUppPlayListRemove(intent.getIntExtra("SaveFileSelectRemove", -1),
                    225);

            }
            else if(action.equals(ACTION_PREF_SLIDE_CHANGE))
            {
                // Each slider type has its own default and mapping. A missing "type" gives 0,
                // which matches no branch but still marks the settings as changed.
                int nType = intent.getIntExtra("type", 0);
                if (nType == 6)
                {
                    int nNewVaule = intent.getIntExtra("value",1);
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }
                else if(nType == 42)
                {
                    int nNewVaule = intent.getIntExtra("value",3);
                    // The slider value is shifted up by 2 before storing, so the default 3 becomes
                    // 5 and slider 1 becomes 3.
                    nNewVaule += 2;
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }
                else if(nType == 57)
                {
                    int nNewVaule = intent.getIntExtra("value",0);
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }
                else if(nType == 7)
                {
                    int nNewVaule = intent.getIntExtra("value",4);
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);

                }
                else if (nType == 28)
                {
                    int nNewVaule = intent.getIntExtra("value", 1) - 1; // 1-based Slider값 -1
                    // Slider values 1..5 map to 0..4 and anything else, e.g. 0 or 6, is stored as
                    // 5. A missing extra gives 1, which becomes 0.
                    if(nNewVaule < 0|| nNewVaule > 4)
                        nNewVaule = 5;
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }

                // Runs for every slide change, including types that no branch handled.
                setSettingChangedValue(true);
            }
            else if(intent.getAction().equals(ACTION_DEV_MGMT_TO_GENERAL))
            {
                onTabItemClicked(0);
            }
            else if(intent.getAction().equals(ACTION_DEV_MGMT_TO_PAGE))
            {
                onTabItemClicked(1);
            }

        }
    }

    /**
     * Page list with a check toggle and a remove button per row. arChecked runs parallel to
     * arStringTitle, so every insert or remove on one must be matched on the other to keep the
     * rows aligned.
     */
    class PageAdapter extends BaseAdapter
    {
        private Context 		maincon;
        private ArrayList<String> arStringTitle = null;
        private ArrayList<Integer> arChecked = null;
        private ArrayList<Boolean> arPageShowCheck = null;

        private int mLayout;

        private int mnLastBmpAddedIdx = -1;

        public PageAdapter(Context preferencesActivity, int layout,
                           ArrayList<String> arList, ArrayList<Boolean> checkedlist)
        {
            maincon = preferencesActivity;
            mLayout = layout;
            arChecked = new ArrayList<Integer>();
            // The caller's list is stored as is. Edits made here change that list, and the
            // caller's edits show up here.
            arStringTitle = arList;
            arPageShowCheck = checkedlist;

            for (int i = 0 ; i < arStringTitle.size() ; ++i)
            {
                // Every page starts unchecked.
                arChecked.add(0);
            }
        }

        @Override
        public int getCount() {
            return arStringTitle.size();
        }

        public void setItemAt(int nIdx, String strPageName)
        {
            if (nIdx >= 0 && nIdx < getCount())
                arStringTitle.set(nIdx,strPageName);
        }

        public void insertItemAt(int nIdx, String strPageName)
        {
            // An index equal to the size, or out of range, appends at the end.
            if (nIdx >= 0 && nIdx < getCount())
                arStringTitle.add(nIdx,strPageName);
            else
                arStringTitle.add(strPageName);
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getCurAddedBmpSize()
        {
            return mnLastBmpAddedIdx + 1;
        }

        public void removePageItem(int nIdx)
        {
            if(arStringTitle != null && nIdx < arStringTitle.size())
                arStringTitle.remove(nIdx);
            // The check state is removed even when the title index was out of range.
            removeCheckedAt(nIdx);
        }

        public int getCheckedAt(int nIdx)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                return arChecked.get(nIdx);
            else
                return 0;
        }
        public boolean getChecked(int nIdx)
        {
            // Unlike getCheckedAt, this does no bounds check: an index outside the list throws
            // IndexOutOfBoundsException.
            return arChecked.get(nIdx) == 1;
        }
        public void setCheckedAt(int nIdx,int nChecked)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                arChecked.set(nIdx, nChecked);
        }
        public void insertCheckedAt(int nIdx,int nChecked)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                arChecked.add(nIdx, nChecked);
            else
                arChecked.add(nChecked);
        }

        public int removeCheckedAt(int nIdx)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                return arChecked.remove(nIdx);
            return 0;

        }

        public void releaseAdapter()
        {
            if(arChecked != null)
                arChecked.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ListItemView itemView;
            if(convertView == null)
            {
                itemView = new ListItemView(maincon, mLayout);
            }
            else
            {
                itemView = (ListItemView) convertView;
            }

            String plTitle = arStringTitle.get(position);

            TextView movie = (TextView) itemView.findViewById(R.id.page_text);
            movie.setText(plTitle);
            movie.setSingleLine(false);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.img_check);

            // Check values are used as indices into mBmpCheck, so only 0 and 1 may be stored.
            imageView.setImageBitmap(mBmpCheck[getCheckedAt(position)]);
            imageView.setClickable(true);
            // The click handler reads the row index from the tag set in this bind.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int index = (Integer) v.getTag();
                    boolean checked = getCheckedAt(index) == 1;
                    checked = !checked;
                    ((ImageView)v).setImageBitmap(mBmpCheck[checked ? 1 : 0]);
                    setCheckedAt(index, checked ? 1 : 0);

                }
            });

            final ImageView imageViewRemove = (ImageView) itemView.findViewById(R.id.img_remove);
            imageViewRemove.setImageBitmap(mBmpRemove[0]);
            imageViewRemove.setClickable(true);
            imageViewRemove.setTag(position);
            // setClickable makes the view consume ACTION_DOWN, so ACTION_UP still reaches this
            // listener even though it returns false.
            imageViewRemove.setOnTouchListener(new View.OnTouchListener()
            {
                @Override public boolean onTouch(View v, MotionEvent event)
                {
                    int nAction = event.getAction();
                    switch(nAction)
                    {
                        case MotionEvent.ACTION_DOWN:
                            imageViewRemove.setImageBitmap(mBmpRemove[1]);
                            break;
                        case MotionEvent.ACTION_UP:
                            imageViewRemove.setImageBitmap(mBmpRemove[0]);
                            popUpPageRemove(position);
                            break;
                    }

                    // Returning false leaves the event to the view's own touch handling.
                    return false;
                }});


            LinearLayout layout_bg = (LinearLayout) itemView.findViewById(R.id.layout_bg);
            layout_bg.setClickable(true);
            layout_bg.setTag(position);
            // A tap anywhere on the row toggles the same state as the check icon.
            layout_bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int index = (Integer) v.getTag();
                    boolean checked = getCheckedAt(index) == 1;
                    checked = !checked;
                    imageView.setImageBitmap(mBmpCheck[checked ? 1 : 0]);
                    setCheckedAt(index, checked ? 1 : 0);
                }
            });

            return itemView;
        }
    }

    /**
     * Tab strip adapter; the row at mnSelectedTab is drawn as selected.
     */
    class ListViewAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<String> stringTitle;
        int nBtnWidth = 112;

        private int mList_Item_W, mList_Item_H;
        public ListViewAdapter(Context mContext,int panel_id,float fDensity)
        {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stringTitle = new ArrayList<String>();

            nBtnWidth =  getCurrentVlaue(nBtnWidth, SnsBoardSingleton.getInstance().mnBaseW);

            // Sizes are scaled from a 1920 px reference height to _Height. At 1080 the item is
            // 360*1080/1920 = 202.5, rounded to 203 px wide, and 81 px high. _Height must be set
            // before this adapter is built; at 0 both sizes become 0.
            float OrgDUI = 1920.f / _Height;
            mList_Item_W = Math.round(480 * 0.75f / OrgDUI);
            mList_Item_H = Math.round(192 * 0.75f / OrgDUI);
        }

        @Override
        public int getCount()
        {
            return stringTitle.size();
        }

        @Override
        public Object getItem(int position)
        {
            return stringTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addItem(String strTitle)
        {
            if (stringTitle != null)
                stringTitle.add(strTitle);
        }
        public void addItem(int nIdx,String strTitle)
        {
            // An index outside 0..size throws, as ArrayList.add does; setItem also needs an
            // existing index.
            if (stringTitle != null)
                stringTitle.add(nIdx,strTitle);
        }
        public void setItem(int nIdx,String strTitle)
        {
            if (stringTitle != null)
                stringTitle.set(nIdx,strTitle);
        }
        public void removeItemAt(int nIdx)
        {
            // An index at or beyond the size is ignored.
            if (stringTitle != null && nIdx < stringTitle.size())
                stringTitle.remove(nIdx);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.main_listview, parent, false);
            }

            LinearLayout llo_left = (LinearLayout)convertView.findViewById(R.id.list_view);
            // Layout params are replaced on every bind, so recycled rows always get the computed
            // size.
            llo_left.setLayoutParams(new LinearLayout.LayoutParams(mList_Item_W,mList_Item_H));
            llo_left.setBackgroundColor(0x00FFFFFF);

            LinearLayout llo_right = (LinearLayout)convertView.findViewById(R.id.llo_right);
            llo_right.setBackgroundColor(0x00FFFFFF);

            LinearLayout llo_bottom = (LinearLayout)convertView.findViewById(R.id.llo_bottom);
            // Only the selected tab shows the white bottom bar; the others get a transparent bar.
            if (position == mnSelectedTab)
                llo_bottom.setBackgroundColor(0xFFFFFFFF);
            else
                llo_bottom.setBackgroundColor(0x00FFFFFF);

            TextView tv = (TextView)convertView.findViewById(R.id.list_title);
            tv.setTextSize(40 / SnsBoardSingleton.getInstance().DUI_RATIO / mfDensity);
            // Unselected titles are drawn at half alpha (0x7F).
            int nTextColor = position == mnSelectedTab ? 0xFFFFFFFF : 0x7FFFFFFF;
            tv.setTextColor(nTextColor);
            tv.setText(stringTitle.get(position));
            tv.setVisibility(View.VISIBLE);

            convertView.setId(position);

            return convertView;
        }
    };
}

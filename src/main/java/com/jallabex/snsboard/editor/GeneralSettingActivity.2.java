package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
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
import com.jallabex.snsboard.controls.SbImageIconPreference;
import com.jallabex.snsboard.controls.SearchQueryAdapter;
import com.jallabex.snsboard.controls.TransparentProgressDlg;
import com.jallabex.snsboard.editor.partners.R;
import java.util.ArrayList;

/**
 * PreferenceActivity and most of its API are deprecated, which is why deprecation warnings are
 * suppressed. The activity itself listens for clicks, preference changes and preference clicks.
 */
@SuppressWarnings("deprecation")
public class GeneralSettingActivity extends PreferenceActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener {

	private SbImageIconPreference mPrefSNSService;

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
			// Messages are sent with sendEmptyMessage(103) before a result dialog opens. That
			// queues the dismissal rather than running it inline, so the progress dialog closes on
			// a later looper pass, after the popup is already built.
			if (msg.what == 101) {
				// Starts the Twitter token exchange with the PIN held in the singleton, then swaps
				// the web view back out for the option layout.
				TwitterManager.getInstance().startTwitterTokenThread(
						SnsBoardSingleton.getInstance().mPinCode);
				mfloWebView.setVisibility(View.INVISIBLE);
				mfloOtion.setVisibility(View.VISIBLE);
			} else if (msg.what == 107) {
				closeInstagramLogin();
				updateSnsServiceIcon(false);
			} else if (msg.what == 102) {
				// The cancel listener clears mBusyUiDlg, so a later 103 finds null and does
				// nothing. Without that, a cancelled dialog would be dismissed twice.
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
			} else if (msg.what == 103) {
				// The null check makes repeated 103 messages harmless, such as one sent by every
				// result branch while no dialog is showing.
				if (mBusyUiDlg != null) {
					mBusyUiDlg.dismiss();
					mBusyUiDlg = null;
				}
			} else if(msg.what == 104) {
				// The preference may not exist yet when this arrives, so the icon update is
				// skipped rather than failing.
				if(mPrefSNSService != null) {
					mPrefSNSService.imageIconShowHide(mnSnsAuthChecked);
				}
			} else if (msg.what == 2001) {
				mMainViewHandler.sendEmptyMessage(103);
				// An empty result gets a message dialog (id -1) instead of a list. Search type 2
				// means pages, with titles and dialog 215; any other type means users, with dialog
				// 214.
				if (FacebookManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_user;
					String strMsg = getString(R.string.msg_no_user);
					if (mbFbIdSearchType == 2) {
						nTitle = R.string.select_page;
						strMsg = getString(R.string.msg_no_page);
					}
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					if (mbFbIdSearchType == 2) {
						popUpOptionDlg(215);
					} else {
						popUpOptionDlg(214);
					}
				}
			} else if (msg.what == 2011) {
				mMainViewHandler.sendEmptyMessage(103);
				if (InstagramManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_user;
					String strMsg = getString(R.string.msg_no_user);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(222);
				}
			} else if (msg.what == 2021) {
				mMainViewHandler.sendEmptyMessage(103);
				if (TwitterManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_user;
					String strMsg = getString(R.string.msg_no_user);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(223);
				}
			} else if (msg.what == 2101) {
				mMainViewHandler.sendEmptyMessage(103);
				if (AttracttManager.getInstance().marTrackData.size() == 0) {
					int nTitle = R.string.select_track;
					String strMsg = getString(R.string.msg_no_track);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(227);
				}
			} else if (msg.what == 2201) {
				mMainViewHandler.sendEmptyMessage(103);
				if (WeiboManager.getInstance().marTrackData.size() == 0) {
					int nTitle = R.string.select_track;
					String strMsg = getString(R.string.msg_no_track);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(227);
				}
			} else if (msg.what == 2041) {
				mMainViewHandler.sendEmptyMessage(103);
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
			} else if (msg.what == 2042) {
				mMainViewHandler.sendEmptyMessage(103);
				int nTitle = R.string.google_drive;
				String strMsg = getString(R.string.msg_fail_get_gdfolder);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			} else if (msg.what == 2043) {
				mMainViewHandler.sendEmptyMessage(103);
				showGooglePlayServicesAvailabilityErrorDialog(GoogleDriveManager
						.getInstance().mnLastGpsAvailError);
			} else if (msg.what == 2044) {
				mMainViewHandler.sendEmptyMessage(103);
				// Request code 1001 comes back through onActivityResult for the Drive
				// authorization. It must not be reused by the request codes below.
				startActivityForResult(
						GoogleDriveManager.getInstance().mIntentUserAuth,
						1001);
			} else if (msg.what == 2045) {
				mMainViewHandler.sendEmptyMessage(103);
			} else if (msg.what == 2046) {
				mMainViewHandler.sendEmptyMessage(103);
				int nTitle = R.string.google_drive;
				String strMsg = getString(R.string.msg_fail_gd_permission);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			} else if (msg.what == 2201) {
				mMainViewHandler.sendEmptyMessage(103);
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
			} else if (msg.what == 2202) {
				mMainViewHandler.sendEmptyMessage(103);
				int nTitle = R.string.baidu_cloud;
				String strMsg = getString(R.string.msg_fail_get_bcfolder);
				popUpMessageDlg(-1, getString(nTitle), strMsg);
			} else if (msg.what == 3001) {
				mMainViewHandler.sendEmptyMessage(103);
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
			} else if (msg.what == 3002) {
				mMainViewHandler.sendEmptyMessage(103);
				if (YouTubeManager.getInstance().marUserData.size() == 0) {
					int nTitle = R.string.select_playlist;
					String strMsg = getString(R.string.msg_fail_youtube_pl);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(212);
				}
			} else if (msg.what == 3003) {
				mMainViewHandler.sendEmptyMessage(103);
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
			} else if (msg.what == 3011) {
				mMainViewHandler.sendEmptyMessage(103);
				if (YouTubeManager.getInstance().marPlVideoData.size() == 0) {
					int nTitle = R.string.select_video;
					String strMsg = getString(R.string.msg_no_youtube_pl_video);
					popUpMessageDlg(-1, getString(nTitle), strMsg);
				} else {
					popUpOptionDlg(217);
				}
			} else if (msg.what == 3012) {
				mMainViewHandler.sendEmptyMessage(103);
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

	private boolean mbLandscape = false;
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

	private int mbFbIdSearchType = 0;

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

}

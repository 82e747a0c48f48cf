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

// Settings screen: constants and fields for preference controls, layout views, adapters,
// colour and image pickers, YouTube and Facebook state, and drawer handling.
public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{

	/**
	 * These seven have no initializer. Each must be assigned exactly once in every constructor and
	 * can't change after that. Because they are instance fields rather than compile-time
	 * constants, they can't serve as switch case labels.
	 */
	private final int LIST_PAGE;
	private final int BOARD_VIEW;
	private final int BG_COLOR_PICKER;
	private final int AR_COLOR_PICKER;
	private final int BG_FOCUS_COLOR_PICKER;
	private final int FONT_COLOR_PICKER;
	private final int FONT_FOCUS_COLOR_PICKER;
	
	/**
	 * Also blank finals, set once per instance in the constructor and read-only afterwards. Unlike
	 * the static request codes below, each activity instance holds its own copy.
	 */
	private final int PICK_FROM_PHONE_BG_LAND;
	private final int PICK_FROM_PHONE_BG_PORT;
	private final int PICK_FROM_PHONE_VID_LAND;
	private final int PICK_FROM_PHONE_VID_PORT;
	private final int PICK_FROM_PHONE_PIC_LAND;
	private final int PICK_FROM_PHONE_PIC_PORT;
	private final int PICK_FROM_PHONE_PAGE_DFT;
	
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
	 * Blank finals like the ones above. Being instance fields, they can only be compared with
	 * if/else, not used as case labels.
	 */
	private final int DEVICE_SELECT;
	private final int MAIN_LIST;
	private final int DATA_NEW;
	private final int DATA_LOAD;
	private final int NO265_SCAN;
	
    /**
     * Together with DEFAULT_HEIGHT this gives a 16:9 ratio: 1920 / 1080 = 1.777...
     */
    public static final int DEFAULT_WIDTH = 1920;
    public static final int DEFAULT_HEIGHT = 1080;
    public static final int TOP_MARGIN = 30;

    private SgColorPreference mPrefPageColor;
    private SgColorPreference mPrefPageFocusColor;
    private SbTextValuePreference mPrefFontSize;
    private SgColorPreference mPrefFontColor;
	private SgColorPreference mPrefFontFocusColor;
    private SbTextValuePreference mPrefFontFolder;
    private SbTextValuePreference mPrefFontType;
	private SbTextValuePreference mPrefSNSRegion;
	
    private SbPreferenceCategory mPrefCatGeneral;
    private SbPreferenceCategory mPrefCatMainContent;
    private SbPreferenceCategory mPrefCatContents;
    private SbPreferenceCategory mPrefCatSns;
    private SbPreferenceCategory mPrefCatRemote;
    private SbPreferenceCategory mPrefCatAudioVideo;
    private SbPreferenceCategory mPrefCatFont;
    private SbPreferenceCategory mPrefCatDftImage;
    private SbPreferenceCategory mPrefCatDisplay;
    private SbPreferenceCategory mPrefCatDevice;
    private SbPreferenceCategory mPrefCatPage;
    
    private SbTextValuePreference mPrefContentsType;
    private SbTextValuePreference mPrefDpContents;
    private SbTextValuePreference mPrefPlaylist;
    private SbTextValuePreference mPrefIotSensor;
    private SbTextValuePreference mPrefSearchQuery;
	private SbTextValuePreference mPrefSearchType;
    private SbVolumePreference mPrefSldDisplayNumber;
    private SbVolumePreference mPrefSldCommentCount;
    private SbTextValuePreference mPrefSearchFilter;
    private SbTextValuePreference mPrefSearchFilterOpt;
    private SbCheckPreference mPrefSearchFilterFollow;
    private SbCheckPreference mPrefCheckRemoteControl;
    private SbTextValuePreference mPrefRemoteControlID;
    private SbCheckPreference mPrefCheckAutoRead;
	private SgColorPreference mPrefAutoReadColor;
    private SbCheckPreference mPrefAutoPlay;
    private SbTextValuePreference mPrefVideo;
    private SbTextValuePreference mPrefImageTrans;
    private SbVolumePreference mPrefSldDisplayTime;
    private SbVolumePreference mPrefFlatBgDisplayTime;
    private SbCheckPreference mPrefImgFitScreen;
    private SbCheckPreference mPrefVidFitScreen;
    private SgImageSelectPreference mPrefVidDftImagPort;
    private SgImageSelectPreference mPrefVidDftImagLand;
    private SgImageSelectPreference mPrefPicDftImagPort;
    private SgImageSelectPreference mPrefPicDftImagLand;
    private SgImageSelectPreference mPrefBgDftImagPort;
    private SgImageSelectPreference mPrefBgDftImagLand;
    private SgImageSelectPreference mPrefPageDftImg;
    private SbTextValuePreference mPrefDisplaySchedule;
    private SbTextValuePreference mPrefDisplayTime;
    private SbTextValuePreference mPrefDisplayPriority;
    private SbTextValuePreference mPrefPolaroidSize;
    private SbCheckPreference mPrefUsePicStack;
    private SbCheckPreference mPrefUseStackGray;
    private SbCheckPreference mPrefShowThumbnail;
    private SbCheckPreference mPrefShowPageInfo;
    private SbCheckPreference mPrefShowInstaInfo;
    private SbCheckPreference mPrefShowInstaTag;
    private SbCheckPreference mPrefShowOnlyLiked;
    private SbCheckPreference mPrefFullImageOverVideo;
    private SbCheckPreference mPrefShowImageSquare;
    private SbCheckPreference mPrefAutoUpdate;
    private SbCheckPreference mPrefApplyAllPages;
    private SbImageIconPreference mPrefSNSService;
    private SbTextValuePreference mPrefPageDisplay;
    private SbTextValuePreference mPrefPageName;
    private SbTextValuePreference mPrefPageLock;
    private SbTextValuePreference mPrefDiviceId;
    private SbTextValuePreference mPrefDiviceName;
	private SbTextValuePreference mPrefBrandFolder;
	private SbTextValuePreference mPrefTheme;
	private SbTextValuePreference mPrefSleepMode;
	private SbTextValuePreference mPrefBrandLayout;
	private SbTextValuePreference mPrefADDPageSelectSNS;
    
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
    
    private float mfDensity;
    private int mnWidth;
    private int mnHeight;
    
    /**
     * These are separate from mnWidth/mnHeight and from m_nDeviceWidth/m_nDeviceHeight. Each pair
     * is its own field, so updating one pair leaves the others unchanged.
     */
    private int _Width;
    private int _Height;
    
    private int m_nDeviceWidth;
    private int m_nDeviceHeight;

	private boolean mbLandscape;
	private boolean mbKor;

	private boolean mbNeedPlayOnCreate;

	private Handler mHandler;

	private boolean mbResumed;

	/**
	 * Each of these holds an array of bitmaps rather than a single image. A null slot or a null
	 * array must be allowed for until it is filled.
	 */
	private Bitmap[] mBmpCheck;

	private Bitmap[] mBmpRemove;
	private Bitmap[] mBmpUnlock;
	private Bitmap[] mBmpLock;
	private boolean isInvisible;
	private PageAdapter mPageAdapter;
    TextView txtSaveBtn;
	private boolean mbAllYtPlVidFromPlList;
	private boolean mbYtPlVidFromPlList;
	private ListViewAdapter mListScrollAdapter;
	private AbsListView mAbsListView;

	private DrawerListAdapter mDrawerAdapter;
	private ListView mDrawerList;
    DrawerLayout.DrawerListener myDrawerListener;
	private boolean mbFacebookLoginMode;
	private boolean mbInitIgOpen;
	private TextView mtvRegionDlgTitle;
	private boolean mbFacebookFilterChanging;
	private int mnSnsAuthChecked;

	private String msdCardPath;

	private FrameLayout mfloFacebookLogin;
	private TextView mtvFacebookUser;

	private Button mbtnExPlus;

	private Button[] mbtnExtra;

	private ImageView[] mimgExtra;
	private FrameLayout mfloExtraBtns;

	private FrameLayout mfloOtion;
	private TextView mtvSettingVer;

	private float mLastPosY;

	private boolean mbListMovetoBottom;
	private String mFileName;
    private EditText mEditTextPin;
	private FrameLayout mfloWebView;
	private boolean mbExtraBtnOpen;
    private int mbFbIdSearchType;
	private boolean mbInstaHashTagFilter;
	private WebView mWebView;
	private FrameLayout mfloExtraPlus;
	private BroadcastReceiver mBroadcastReceiver;

	private HorizontialListView mHorizontialListView;
	private int mnSelectedTab;
	private int mnAddPageIdx;
	private LoadDataSelectAdapter mLoadDataSelectAdapter;
	private ListView mPlayListView;
	private Button mButtonOk;
	private String mSelectFolderPath;
	private DrawerLayout drawerLayout;
	private FrameLayout drawerView;
	private TransparentProgressDlg mBusyUiDlg;
	private boolean mbGdBrandImage;
	boolean mbTwitterAuth;
	private AlertDialog mPopupOptDlg;
	private ArrayList<String> marFont;
	private SearchQueryAdapter mSearchQueryAdapter;
	private Handler mMainViewHandler;
	private FontFolderAdapter mFontFolderAdapter;
	private ArrayList<String> marSaveData;
	private ArrayList<String> marFontFolderList;
	private int mInvisibleIndex;
	private TextView mtvVidType;
	private TextView mtvVidAccount;
	private TextView mtvSelectPlTitle;
	private TextView mtvYouTubePl;
	private TextView mtvYouTubeQuality;
	private LinearLayout mlloAccount;
	private FrameLayout mlloAccountUd;
	private FrameLayout mlloVideoTypeUd;
	private LinearLayout mlloSelectPl;
	private FrameLayout mlloSelectPlUd;
	private LinearLayout mlloYtQuality;
	private FrameLayout mlloYtQualityUd;

	private String mYouTubeAccountTmp;
	private String mYouTubePlNameTmp;
	private String mYouTubeUserIdTmp;
	private String mYouTubePlIdTmp;
	private int mnVideoTypeTmp;
	private int mnYouTubeQualityTmp;
	private String mYouTubeEnabledVideosTmp;
	private ArrayList<String> marFilterTmp;
	private ArrayList<String> marFilterIdTmp;

	private AlertDialog mPopupPlDlg;

	private LinearLayout mlloCache;
	private FrameLayout mlloCacheUd;

	private TextWatcher mFileNameTextWatcher;
	private boolean mIsRoot;
	private AlertDialog mPopupInputDlg;
	private IDSelectAdapter mIDSelectAdapter;
	private boolean mbUseEveryHourTmp;
	private Button mButtonAdd;

}

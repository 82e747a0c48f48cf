package com.jallabex.snsboard.editor;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.apps.iosched.util.ImageLoader;
import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.controls.SbImageIconPreference;
import com.jallabex.snsboard.controls.SgColorPreference;
import com.jallabex.snsboard.controls.SgImageSelectPreference;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.FontTypefaceManager;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.lang.reflect.Method;
import java.util.Locale;

public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener , Preference.OnPreferenceClickListener {

    public boolean g_bflagClose = false;
	public static boolean g_bflagTerminate = false;
	public static boolean g_bflagStartbyBootMsg = false;

    private int _Width;						// 장치의 절대적 폭
    private int _Height;						// 장치의 절대적 높이
	private float mfDensity;					// 장치의 밀도

	private String  msdCardPath;
	private int	mnWidth;			// 장치의 가로 너비
	private int mnHeight;			// 장치의 세로 너비
	/**
	 * Swapped in onCreate so width is never less than height.
	 */
	private int m_nDeviceWidth;			// 장치의 가로 너비
	private int m_nDeviceHeight;			// 장치의 세로 너비


    private HorizontialListView mHorizontialListView;
    private ListViewAdapter mListScrollAdapter;
    private int mnSelectedTab;
    private AlertDialog mPopupOptDlg;
    private boolean mbKor;
    private FrameLayout mfloWebView;
    private FrameLayout mfloOtion;
    private FrameLayout mfloFacebookLogin;
    private int mnAddPageIdx;

	private boolean mbLandscape = false;		// 화면이 가로 방향(미니 탭)이면 true다. 아니면 false다

	// Preference.
	private SgColorPreference mPrefPageColor;
	private SgColorPreference mPrefAutoReadColor;
	private SgColorPreference mPrefPageFocusColor;
	private SgColorPreference mPrefFontColor;
	private SgColorPreference mPrefFontFocusColor;
	private SbImageIconPreference mPrefSNSService;
    private SgImageSelectPreference mPrefPageDftImg;

    private SgImageSelectPreference mPrefBgDftImagLand;
    private SgImageSelectPreference mPrefBgDftImagPort;
    private SgImageSelectPreference mPrefVidDftImagLand;
    private SgImageSelectPreference mPrefVidDftImagPort;
    private SgImageSelectPreference mPrefPicDftImagLand;
    private SgImageSelectPreference mPrefPicDftImagPort;


	private Bitmap[] mBmpCheck;
	private Bitmap[] mBmpRemove;

    private WebView mWebView;
    private EditText mEditTextPin;
	private boolean mbFacebookLoginMode;
    private int mnSnsAuthChecked;
    boolean mbTwitterAuth;
    private boolean mbResumed;
	private Handler mHandler;
	private Handler mMainViewHandler;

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
                mMainViewHandler.sendEmptyMessage(102);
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
}

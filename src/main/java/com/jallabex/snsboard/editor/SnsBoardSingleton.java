/*
 * Holds the editor app's shared state as public fields on the Application object, plus helpers
 * that read those fields: finding the storage root, scaling layout values to the device size,
 * naming content files, testing the theme, and writing every setting and page item to an XML file.
 * Other code reaches the single object through getInstance. That returns the instance Android
 * constructed, or builds a detached one if no constructor has run yet. getStoragePath looks up the
 * storage root lazily and caches it in mExtStoragePath; refreshStoragePath forces a new lookup and
 * resetStoragePath clears the cache. saveSettingtoXml reads these fields and the page list of
 * SnsPageManager, writes through a temporary file, and records the new contents version only when
 * the write succeeds.
 */
package com.jallabex.snsboard.editor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.google.android.apps.iosched.util.ImageLoader;
import com.jallabex.snsboard.data.BannedTextData;
import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.network.SocketNoClientThread;
import com.jallabex.youframe.network.SocketNoServerThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SnsBoardSingleton extends Application {
	/**
	 * Set by the constructor, so it normally points at the instance Android created for the app.
	 * getInstance builds an instance itself only while this is still null.
	 */
	private static SnsBoardSingleton mInstance = null;
	/**
	 * Becomes true as soon as any instance has been constructed, whether by Android or by
	 * getInstance; nothing here sets it back to false.
	 */
	private static boolean mbInited = false;

	/**
	 * getContext prefers this activity's application context. When the SD card path is unusable on
	 * sdkVersion 19 or later, the storage refresh also reads this activity's external cache
	 * directory; if the field is still null, that read throws and the path falls back to
	 * "/mnt/sdcard".
	 */
	public SFCardListActivity		mMainView				= null;
	/**
	 * Cached storage root. Null means it has not been looked up yet, and getStoragePath recomputes
	 * it only in that case.
	 */
	public String					mExtStoragePath			= null;
	/**
	 * Cleared at the start of every storage refresh; nothing in this class adds entries to it.
	 */
	public ArrayList<String>		marExtStoragePath		= null;
	public int						mnStoragePriority		= 1;
	/**
	 * getActualValue looks only at whether this is even or odd. Even values, including 0, scale
	 * against the device height and odd values against the device width; -1 gives -1 % 2 == -1, so
	 * it counts as odd.
	 */
	public int						mnRotation				= 0;
	
	/**
	 * Reference design size in pixels. getActualValue and getActualHeight map values laid out for
	 * 1920x1080 onto m_nDeviceWidth and m_nDeviceHeight.
	 */
	public static final int			DEFAULT_WIDTH			= 1920;
	public static final int			DEFAULT_HEIGHT			= 1080;
	public int						mnBaseW					= DEFAULT_WIDTH;

	// UI scaling factor
	public float					DUI_RATIO				= 1.0f;
	public float					DUI_RATIO_SCR			= 1.0f;
	public float					DUI_RATIO_SCRDPI		= 1.0f;
	public float					DUI_DENSITY				= 1.0f;
	public int						DUI_WIDTH				= 1080;
	public int						DUI_HEIGHT				= 1920;
	
	public boolean					mbMoveToMain			= false;			// when close device, we need to move to main screen.
	public boolean					mbDeviceDeleted			= false;
	public SFCardItemData			mPopupCategoryData		= null;
	public SFCardItemData			mPopupMenuData			= null;
	
	public String					mCloudContentsVer		= "";				// 클라우드의 컨텐츠 버전 문자열
	
	/**
	 * saveSettingtoXml replaces this only after the settings file has been written and renamed.
	 * getUniqueFilename returns it as it is, and so does getContentsFilename() when no file name
	 * is set.
	 */
	public String					mContentsVersion		= "";				// 현재 설정중인 컨텐츠 버전 문자열
	/**
	 * When non-empty, every getContentsFilename variant returns this with ".xml" appended; when
	 * empty, each variant falls back to a version string, its argument, or "".
	 */
	public String					mContentsFileName		= "";				// Contents filename specified by cloud client via webpage (DB key)
	public String					mContentsMemo			= "";				// Contents memo
	public String					mContentsSchedule		= "";				// schedule cron string for auto publish...
	/**
	 * getExistingFontPath joins this directly to the file name, so it needs a trailing separator:
	 * "/sdcard/Fonts/" plus "a.ttf" gives "/sdcard/Fonts/a.ttf", while "/sdcard/Fonts" would give
	 * "/sdcard/Fontsa.ttf".
	 */
	public String					mFontFolderPath			= "";
	public String					mBgDftImgLand			= "";
	public String					mBgDftImgPort			= "";
	public String					mVidDftImgLand			= "";				// 동영상 기본이미지(가로)
	public String					mVidDftImgPort			= "";				// 동영상 기본이미지(세로)
	public String					mPicDftImgLand			= "";
	public String					mPicDftImgPort			= "";
	public String					mDeviceId				= "";
	public String					mDeviceName				= "";
	public boolean					mbRemoteControl			= true;				// 디바이스 원격제어 허용
	public String					mRemoteControlId		= null;
	public int						mnScreenRatio			= 0;				// 화면비율 - 0:4:3 1:16:9	
	public int						mnDisplayPriority		= 0;				// 표시우선순위 - 0:최신 1:태그 2:좋아요	
	public int						mnDpPriorityPageOpt		= 0;				// 표시우선순위 - 0:전체 1:페이지별

	public boolean					mbUseSleepMode			= false;			// 절전 사용 여부
	public boolean					mbUseSleepEveryHour		= false;			// 시간대 상관없는지 여부
	/**
	 * Stored as minutes after midnight; getTimePickerValue splits it into value / 60 hours and
	 * value % 60 minutes, so 1320 gives 22 and 0.
	 */
	public int						mnSleepStart			= 1320;				// 22:00에 시작
	/**
	 * Same encoding: 480 / 60 = 8 hours and 480 % 60 = 0 minutes.
	 */
	public int						mnSleepEnd				= 480;				// 08:00에 끝남
	
	public int						mnContentsRegion		= 0;				// Contents region - 0:All Country 1:China 2:Others
	public boolean					mbShowVideo				= false;			// 동영상 표시 여부
	public boolean					mbUseCachedData			= false;			// 캐쉬 데이터 사용 여부
	public boolean					mbShowSnsVideo			= false;			// SNS 동영상 허용 여부
	
	public int						mnVideoType				= 0;				// YouTube        - 0:No Video    1:Play List	   2:Single Video      3:streaming
	public String					mYouTubeUserId			= null;				// YouTube UserId (user profile)
	/**
	 * saveSettingtoXml writes an id that starts with "upload_video:" as just "upload_video". For
	 * the preference lookup it replaces only the exact id "upload_video" with mYouTubeUserId.
	 */
	public String					mYouTubePlId			= null;				// YouTube Play List ID
	public String					mYouTubeAccount			= null;				// YouTube AccountName(Email)
	public String					mYouTubePlName			= null;				// YouTube Play List name
	/**
	 * Matched with marYouTubePlId by index. saveSettingtoXml writes playlist entries only when
	 * both lists have the same size, and writes none otherwise.
	 */
	public ArrayList<String>		marYouTubePlName		= new ArrayList<String>();
	public ArrayList<String>		marYouTubePlId			= new ArrayList<String>();
	public int						mnYouTubeQuality		= 1;				// Youtube Quality - 0:360p, 1:720p, 2:1080p
	
	public boolean					mbShowOriginalPic		= true;				// 오리지널 이미지 표시 여부
	public boolean					mbShowImgOverVideo		= false;			// 그림-위-동영상 모드 표시 여부
	public boolean					mbAutoRead				= true;
	// Themes
	public int						mnTheme					= 18;
	public int						mnIwScreenL				= 0;
	public int						mnIwScreenT				= 0;
	public int						mnIwScreenW				= 1080;
	public int						mnIwScreenH				= 1080;
	public int						mnPolaroidSize			= 1;				// nail size; 0:Small, 1:Medium, 2:Large
	public boolean					mbShowInstaTag			= true;				// show insta-tag (# tags)
	public boolean					mbShowInstaInfo			= true;				// show insta-info (location & comment)
	public boolean					mbShowPageInfo			= true;				// show page-info(contents type, sns type, date, likes, comments)
	public boolean					mbShowImgSquare			= true;				// show pic mode (square or orignal ratio)
	public boolean					mbShowIwThumbnail		= true;
	/**
	 * isFlipAvailable checks this for the value 1 under themes 7 and 14.
	 */
	public int						mnImageTransition		= 0;				// (제품) 0:none   1:flipDown   2:accumerate  (3D Frame) 3:flip, 4:CoverFlow, 5:FrameK
	public boolean					mbUseWiredBgAccum		= false;			// Photo Board - use wired photo accumerate mode
	public boolean					mbUseWiredBgGray		= false;			// Photo Board - use gray scale image in background
	public boolean					mbImgFitScreen			= true;				// 이미지를 화면크기에 맞게 늘릴 것인지 여부.
	public boolean					mbVidFitScreen			= true;				// 비디오를 화면 크기에 맞게 늘릴 것인지 여부.
	public int						mnBrandWallLayoutX		= 3;				// Brand Wall Layout
	public int						mnBrandWallLayoutY		= 3;				// Brand Wall Layout
	public String					mBrandWallFolderId		= "";
	public String					mBrandWallFolderName	= "";
	
	public boolean					mbAutoPlay				= true;				// auto-play
	public boolean					mbAutoUpdate			= true;				// auto-update
	
	// IoT 관련
	public int						mnIotSensorOpt			= 0;
	public int						mnButtonSensorOpt		= 0;
	public int						mnMotionSensorOpt		= 0;
	public int						mnDoorSensorOpt			= 0;
	public int						mnPowerSensorOpt		= 0;
	public int						mnMotionSensorIdleTime	= 5;
	public String					mIotPowerPort			= "0";				// 파워제어 방식			
	public String					mIotPwrOnWhenScrOffSn	= "";
	public String					mIotPwrOnWhenScrOffPort	= "";
	public String					mIotPwrOffWhenSleepSn	= "";
	public String					mIotPwrOffWhenSleepPort	= "";
	public int						mIotPowerSleepDelay		= 60;				// 화면 절전 후 전원 off Delay
	public int						mIotPowerWakeupDelay	= 0;				// OnTimer 후 전원on Delay

	// Facebook token 관련
	public boolean					mbFacebookEnabled		= false;
	public String					mFacebookUsername		= null;
	
	// YouTube 스트리밍
	public boolean					mbYouTubeStreamMode		= false;
	
	/**
	 * Actual screen size in pixels, used as the scaling target by getActualValue and
	 * getActualHeight. With these defaults both methods return their input unchanged until real
	 * sizes are assigned.
	 */
	public int						m_nDeviceWidth			= 1920;
	public int						m_nDeviceHeight			= 1080;
	
	public String					mAuthUrl				= null;
	public String					mPinCode				= null;
	public String					mMatchedTitle			= null;
	
	public int						mnVirtScrollDist		= 0;				// for Virtual Viewer movement
	
	// Google Plus 관련
	public ImageLoader				mImageLoader			= null;				// google plus client image loader
	public int						mnTweetListW			= 0;
	public int						mnTweetListH			= 0;
	public int						mnTweetLandPicW			= 0;
	public int						mnFacebookCommentW		= 0;
	public float					mfResolutionFactor		= 1.0f;
	
	public int						mnArrayValue			= 0;				// 스피너를 어레이-값에 따라 업데이트 해야 하는 경우 사용 (YouTube)
	
	public boolean					mbNeedProfileUpdate		= false;			// 싱글톤 레벨에서 프로파일 변경을 트래킹
	public boolean					mbNeedProfileUpdateTmp	= false;
	
	public String					mLastCaptureImagePath	= null;
	public String					mLastLogFilePath		= null;
	public String					mLastSettingFilePath	= null;
	public boolean					mbSettingFileDownloaded	= false;
	
	public boolean					mbDevSettingSaved		= false;
	public ArrayList<BannedTextData>marBannedTextData		= null;
	
	// Wizard 데이터를 유지하도록 함.
	public String					mWzdDeviceName			= null;
	public String					mWzdRcid				= null;
	public String					mWzdInstaToken			= null;
	public String					mWzdInstaUserId			= null;
	public String					mWzdInstaUserName		= null;
	public String					mWzdSsidName			= null;
	public String					mWzdSsidType			= null;
	public String					mWzdSsidPass			= null;
	public ArrayList<String>		marWzdSsidData			= new ArrayList<String>();	// 입력한 SSID 정보
	public int						mWzdSnsType				= 0;
	public int						mWzdSnsCount			= 50;
	public String					mWzdSnsTimelineId		= null;

	public String					mWzdStarFrameSsid		= null;
	public String					mWzdStarFrameIp			= null;
	public String					mWzdStarFramePort		= null;
	public boolean					mWzdApConnectFailed		= false;
	public boolean					mWzdSvrConnectFailed	= false;
	
	// Frame K 사이드 메뉴 up/down 관련 socket no thread 홀더
	public SocketNoServerThread		mSocketNoServerThread	= null;
	public SocketNoClientThread		mSocketNoClientThread	= null;
	
	// Data for card selection detail view
	public SFCardItemData			mCardItemData			= null;
	public SFCardItemData			mCardItemDataPopup		= null;
	public boolean					mbCardItemDataChanged	= false;
	public boolean					mbCardItemDataAdded		= false;
	public SFCardItemData			mCardItemShop			= null;
	public SFCardItemData			mCardItemDevice			= null;
	public SFCardItemData			mCardItemContents		= null;
	
	//====================================================
	// Life cycle
	//====================================================
	/**
	 * Constructor
	 */
	public SnsBoardSingleton() {
		// Runs when Android creates the Application, and also for a detached instance built by
		// getInstance; in both cases the newest object becomes the shared one.
		mInstance = this;
		mbInited = true;
	}
	
	/**
	 * Creates an instance under a class-level lock only when none exists yet. The constructor also
	 * stores itself in mInstance, so if Android constructs the app later, its object replaces one
	 * built here, and fields set on the earlier object are not carried over.
	 */
	public static SnsBoardSingleton getInstance() {
		synchronized (SnsBoardSingleton.class) {
			if (mInstance == null) {
				mInstance = new SnsBoardSingleton();
			}
		}
		return mInstance;
	}
	
	/**
	 * Reports only whether some constructor has run; the flag is not tied to onCreate having been
	 * called.
	 */
	public static boolean isInited() {
		return mbInited;
	}

	/**
	 * Only the superclass setup runs here; every field keeps its declared default until other code
	 * assigns it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	public Context getContext() {
        // mMainView's application context, else this application once Android has attached it.
        if(mMainView != null) {
            return mMainView.getApplicationContext();
        }

        return getBaseContext() != null ? this : null;
	}
	
	/**
	 * 우선순위에 따라서 저장 장소가 변경 된다. 1. MountPoint의 마지막 2. cache path 3. internal res
	 */
	private void refreshStoragePathWithPriority() {
		// Resolves the storage root in order: first the SD card path if it has usable space, then
		// the root cut from the external cache directory, then the fixed "/mnt/sdcard". The two
		// fallbacks run only when sdkVersion is at least 19; on older versions the SD card lookup
		// result is kept even when it is empty or null.
		if (marExtStoragePath != null) {
			marExtStoragePath.clear();
		}
		
		// Always assigned first, so a refresh never keeps the previous cached path.
		mExtStoragePath = YouFrameUtils.findSDcardPath();
		
		try {
			if (YouFrameUtils.sdkVersion >= 19) {
				if (!YouFrameUtils.isEmpty(mExtStoragePath)) {
					File extFile = new File (mExtStoragePath);
					// getUsableSpace also returns 0 for a path that does not exist. Either way the
					// path is dropped so that the next fallback runs.
					if (extFile.getUsableSpace() == 0) {
						mExtStoragePath = null;
					}
				}
				
				if (YouFrameUtils.isEmpty(mExtStoragePath)) {
					// If mMainView is null this call throws, and the catch below assigns the fixed
					// fallback path.
					File extFile = mMainView.getExternalCacheDir();
					if (extFile != null && extFile.getUsableSpace() > 0) {
						String path = extFile.getPath();
						// If the app's package segment is not in the cache path, the storage path
						// stays empty and the fixed path below is used.
						int idx = path.indexOf ("/Android/data/com.jallabex.snsboard");
						if (idx != -1) {
							// Cuts the app-specific part off the cache path to get the storage
							// root. Example:
							// "/storage/emulated/0/Android/data/com.jallabex.snsboard/cache"
							// becomes "/storage/emulated/0".
							mExtStoragePath = path.substring(0, idx);
						}
					}
				}
				
				if (YouFrameUtils.isEmpty(mExtStoragePath)) {
					// Reached only when neither the SD card path nor the cache-derived root gave a
					// usable value.
					mExtStoragePath = "/mnt/sdcard";
				}
			}
		} catch (Exception e) {
			// Any exception during the lookup, including a null mMainView, ends with the same
			// fixed path.
			mExtStoragePath = "/mnt/sdcard";
		}
	}
	
	/**
	 * setting/log 파일 관련 변경사항이 있을 경우 설정값.
	 * @return
	 */
	public String refreshStoragePath() {
		// Unlike getStoragePath, this always repeats the lookup, so a changed or newly mounted
		// volume is picked up.
		refreshStoragePathWithPriority();		
		
		return mExtStoragePath;
	}
	
	/**
	 * Looks up storage only while the cache is null. An empty string cached on an old SDK is
	 * returned as it is, but a null from the SD card lookup triggers a new lookup on every call.
	 */
	public String getStoragePath() {
		
		if (mExtStoragePath == null) {
			refreshStoragePathWithPriority();
		}
		
		return mExtStoragePath;
	}
	
	/**
	 * Clears the cache so that the next getStoragePath call resolves the path again; the returned
	 * value is always null.
	 */
	public String resetStoragePath() {
		mExtStoragePath = null;
		return mExtStoragePath;
	}


	
	/**
	 * 실제 계산된 값을 반환 해 준다. (회전 상태에 따라 높이 또는 너비 기준)
	 * @param org
	 * @param bBaseH	사용되지 않음.
	 * @return
	 */
	public int getActualValue(int org, boolean bBaseH){
		// Scales a value designed for the 1920x1080 reference to this device. With an even
		// rotation, 1080 maps to m_nDeviceHeight: at a height of 720, org 100 gives 100 / 1080 *
		// 720 = 66.67, rounded to 67. With an odd rotation, 1920 maps to m_nDeviceWidth: at a
		// width of 1280, org 300 gives 200.
		float flResult;
		int baseW = DEFAULT_WIDTH;
		int baseH = DEFAULT_HEIGHT;
		int baseTmp = 1;
		
		if (mnRotation % 2 == 0) {
			baseW = baseH;
			baseTmp = m_nDeviceHeight;
		} else {
			baseW = DEFAULT_WIDTH;
			baseTmp = m_nDeviceWidth;
		}
		
		flResult = (org / (float)baseW) * baseTmp;
		// Adding 0.5 before the cast rounds halves up for positive results. For negative results
		// the cast truncates toward zero, so -66.67 becomes -66.
		return (int)(flResult + 0.5f);		
	}	
	
	/**
	 * 실제 계산된 값을 반환 해 준다.
	 * @param org
	 * @return
	 */
	public float getActualHeight(float org){
		// 일단 높이는 고정길이로 나오도록 한다.
		return (org / DEFAULT_HEIGHT) * m_nDeviceHeight;
	}
	
	/**
	 * StreamImageLoader 생성 및 초기화
	 */
	public void initStreamImageLoader(Activity activity, Resources rs) {
		
		// Creates the loader only once. Later calls, even from another activity, keep the first
		// loader and its size limit.
		if (mImageLoader != null) {
			return;
		}
		
		Context context = activity;		
		DisplayMetrics metrics = rs.getDisplayMetrics();
		// Takes the longer screen side, for example 1920 on a 1080x1920 portrait screen, so a
		// single limit fits both orientations.
		int maxImageSize = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;

		// Placeholders are added at indexes 0 through 11 in ascending order, so each add(index,
		// ...) appends. Adding out of order would shift later entries, or throw
		// IndexOutOfBoundsException for an index past the end.
		ArrayList<Drawable> arrayForAdd = new ArrayList<Drawable>();
		arrayForAdd.add(0,  activity.getResources().getDrawable(R.drawable.person_image_empty));		// default
		arrayForAdd.add(1,  new ColorDrawable(rs.getColor(R.color.plus_empty_image_background_color)));		// news feed
		arrayForAdd.add(2,  new ColorDrawable(rs.getColor(R.color.plus_empty_image_background_color)));		// video
		arrayForAdd.add(3,  new ColorDrawable(rs.getColor(R.color.plus_empty_image_background_color)));		// page
		arrayForAdd.add(4,  activity.getResources().getDrawable(R.drawable.person_image_empty));		// profile
		arrayForAdd.add(5,  new ColorDrawable(rs.getColor(R.color.plus_empty_image_background_color)));		// story card strip
		// 컨텐츠 PlusOne heading avatar
		arrayForAdd.add(6,  activity.getResources().getDrawable(R.drawable.person_image_empty));		// NewsFeed
		arrayForAdd.add(7,  activity.getResources().getDrawable(R.drawable.person_image_empty));		// PlusOne
		arrayForAdd.add(8,  activity.getResources().getDrawable(R.drawable.person_image_empty));		// Video
		arrayForAdd.add(9,  activity.getResources().getDrawable(R.drawable.person_image_empty));		// Page
		arrayForAdd.add(10, activity.getResources().getDrawable(R.drawable.person_image_empty));		// Profile
		arrayForAdd.add(11,  new ColorDrawable(rs.getColor(R.color.plus_empty_image_background_color)));		// story card strip		
		mImageLoader = new ImageLoader(context, arrayForAdd).setMaxImageSize(maxImageSize);
	}
	
	/**
	 * 그림-위-동영상 인지 여부 리턴
	 * @return	true: 그림-위-동영상, false: 그렇지 않음.
	 */
	public boolean isPictureAboveVideoMode() {
		// True only when video is shown, the image-over-video option is on, and YouTube stream
		// mode is off; stream mode alone is enough to turn it off.
		return (mbShowVideo && mbShowImgOverVideo && !mbYouTubeStreamMode);
	}
	
	/**
	 * 컨텐츠 파일이름
	 * @return
	 */
	public String getContentsFilename() {
		// With mContentsFileName "shop" this returns "shop.xml". With it empty, this returns
		// mContentsVersion unchanged, with no extension added.
		return (YouFrameUtils.isEmpty(mContentsFileName) ? 
				mContentsVersion : mContentsFileName + ".xml");
	}
	
	/**
	 * 컨텐츠 파일이름 리턴
	 * @param fileName
	 * @return
	 */
	public String getContentsFilename(String fileName) {
		// Same rule, but the fallback is the caller's name; saveSettingtoXml passes its version
		// string here to name the file it writes.
		return (YouFrameUtils.isEmpty(mContentsFileName) ? fileName : mContentsFileName + ".xml");
	}
	
	/**
	 * 컨텐츠 파일이름
	 * @return
	 */
	public String getContentsFilename2() {
		// Returns an empty string when no file name is set, so callers get something they can test
		// for instead of a version string.
		return (YouFrameUtils.isEmpty(mContentsFileName) ? "" : mContentsFileName + ".xml");
	}
	
	/**
	 * 컨텐츠 파일이름 리턴
	 * @param additionalInfo
	 * @return
	 */
	public String getUniqueFilename(String additionalInfo) {
		// The result comes only from mContentsVersion, so it changes after a successful
		// saveSettingtoXml.
		return (mContentsVersion);
	}
	
	/**
	 * font 디렉토리를 기준으로 찾기
	 * @param filename
	 * @return
	 */
	public String getExistingFontPath (String filename) {
		
		// /mnt/extSdCard/FramePartners/Fonts/xxx.ttf		
		String path = getStoragePath() + "/FramePartners/Fonts/" + filename;
		
		// Tries the FramePartners font folder under the storage root first, then mFontFolderPath.
		// If neither holds the file, the bare filename is returned, so callers always get a string
		// and never null.
		if (YouFrameUtils.FileExists(path)) {
			return path;
		} else {
			if (!YouFrameUtils.isEmpty(mFontFolderPath)) {
				path = mFontFolderPath + filename;
				if (YouFrameUtils.FileExists(path)) {
					return path;	
				}
			}
		}
		
		return filename;
	}
	
	/**
	 * 설정값을 파일로 저장한다
	 * @param context
	 * @param strContentsVer
	 * @return
	 */
	public boolean saveSettingtoXml(Context context, String strContentsVer) {
		
		// Builds the whole document in memory: one general_setting block from these fields, then
		// one page_setting block per non-null page item, with booleans written as 1 or 0. Returns
		// false on an encoding, open, write or rename error; only on success does it record
		// strContentsVer as the current contents version.
		boolean result = true;
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		stringBuffer.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n\n");
		
		// General Setting
		stringBuffer.append("<general_setting>\n");
		// Text fields pass through makeXmlString, while numeric and boolean fields are written
		// directly.
		stringBuffer.append("    <contents_filename>" + YouFrameUtils.makeXmlString(mContentsFileName) + "</contents_filename>\n");
		// The values in this tag and in contents_schedule and iot_* go in without
		// makeXmlString. They must not contain XML markup characters, or the file will not parse.
		stringBuffer.append("    <contents_version>" + strContentsVer + "</contents_version>\n");
		stringBuffer.append("    <contents_memo>" + YouFrameUtils.makeXmlString(mContentsMemo) + "</contents_memo>\n");
		stringBuffer.append("    <contents_schedule>" + mContentsSchedule + "</contents_schedule>\n");
		stringBuffer.append("    <bg_dft_img_land>" + YouFrameUtils.makeXmlString(mBgDftImgLand) + "</bg_dft_img_land>\n");
		stringBuffer.append("    <bg_dft_img_port>" + YouFrameUtils.makeXmlString(mBgDftImgPort) + "</bg_dft_img_port>\n");
		stringBuffer.append("    <vid_dft_img_land>" + YouFrameUtils.makeXmlString(mVidDftImgLand) + "</vid_dft_img_land>\n");
		stringBuffer.append("    <vid_dft_img_port>" + YouFrameUtils.makeXmlString(mVidDftImgPort) + "</vid_dft_img_port>\n");
		stringBuffer.append("    <pic_dft_img_land>" + YouFrameUtils.makeXmlString(mPicDftImgLand) + "</pic_dft_img_land>\n");
		stringBuffer.append("    <pic_dft_img_port>" + YouFrameUtils.makeXmlString(mPicDftImgPort) + "</pic_dft_img_port>\n");
		
		stringBuffer.append("    <screen_ratio>" + mnScreenRatio + "</screen_ratio>\n");
		stringBuffer.append("    <display_priority>" + mnDisplayPriority + "</display_priority>\n");
		stringBuffer.append("    <dp_priority_page_opt>" + mnDpPriorityPageOpt + "</dp_priority_page_opt>\n");

		stringBuffer.append("    <use_sleep_mode>" + (mbUseSleepMode ? 1 : 0) + "</use_sleep_mode>\n");
		stringBuffer.append("    <use_sleep_every_hour>" + (mbUseSleepEveryHour ? 1 : 0) + "</use_sleep_every_hour>\n");
		stringBuffer.append("    <sleep_start>" + mnSleepStart + "</sleep_start>\n");
		stringBuffer.append("    <sleep_end>" + mnSleepEnd + "</sleep_end>\n");
		
		stringBuffer.append("    <contents_region>" + mnContentsRegion + "</contents_region>\n");
		stringBuffer.append("    <show_video>" + (mbShowVideo ? 1 : 0) + "</show_video>\n");
		stringBuffer.append("    <use_cached_data>" + (mbUseCachedData ? 1 : 0) + "</use_cached_data>\n");
		stringBuffer.append("    <show_sns_video>" + (mbShowSnsVideo ? 1 : 0) + "</show_sns_video>\n");
		
		stringBuffer.append("    <video_type>" + mnVideoType + "</video_type>\n");
		stringBuffer.append("    <youtube_user_id>" + YouFrameUtils.makeXmlString(mYouTubeUserId) + "</youtube_user_id>\n");
		// For a playlist id of the form "upload_video:..." only the prefix "upload_video" goes
		// into the file; the rest of the id is not saved in this tag.
		stringBuffer.append("    <youtube_pl_Id>" + YouFrameUtils.makeXmlString(mYouTubePlId != null && mYouTubePlId.startsWith("upload_video:") ? "upload_video" : mYouTubePlId) + "</youtube_pl_Id>\n");
		stringBuffer.append("    <youtube_account>" + YouFrameUtils.makeXmlString(mYouTubeAccount) + "</youtube_account>\n");
		stringBuffer.append("    <youtube_pl_name>" + YouFrameUtils.makeXmlString(mYouTubePlName) + "</youtube_pl_name>\n");
		
		stringBuffer.append("    <youtube_vid_quality>" + mnYouTubeQuality + "</youtube_vid_quality>\n");
		
		// Key for reading the enabled-video list from the "SnsBoard" preferences. The exact id
		// "upload_video" is replaced by the YouTube user id, while an id with the "upload_video:"
		// prefix is used as it is. An empty key writes an empty value without any preference
		// lookup.
		String enableVideoId = mYouTubePlId == null ? "" : mYouTubePlId;
		if (enableVideoId.equals("upload_video")) {
			enableVideoId = mYouTubeUserId;
		}
		
		stringBuffer.append("    <youtube_enable_vid_title>" + YouFrameUtils.makeXmlString(enableVideoId) + "</youtube_enable_vid_title>\n");
		stringBuffer.append("    <youtube_enable_vid_value>" + 
					YouFrameUtils.makeXmlString(YouFrameUtils.isEmpty(enableVideoId) ? "" : 
					YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", enableVideoId, "")) + "</youtube_enable_vid_value>\n");
		
		// Each playlist adds three tags: its name, its id, and "id,value", where value is the
		// stored preference for that id; for example "PL1," when nothing is stored. If the two
		// lists differ in size, all playlists are skipped.
		if (marYouTubePlName.size() == marYouTubePlId.size()) {
			for (int i=0; i<marYouTubePlName.size(); i++) {
				stringBuffer.append("    <youtube_pls_name>" + YouFrameUtils.makeXmlString(marYouTubePlName.get(i)) + "</youtube_pls_name>\n");
				String plsId = marYouTubePlId.get(i);
				stringBuffer.append("    <youtube_pls_id>" + YouFrameUtils.makeXmlString(plsId) + "</youtube_pls_id>\n");
				
				stringBuffer.append("    <youtube_pls_enable_vid>" + 
						YouFrameUtils.makeXmlString(plsId + "," + YouFrameUtils.getSharedPreferencesStringValue(context, "SnsBoard", plsId, "")) + "</youtube_pls_enable_vid>\n");
			}
		}
		
		stringBuffer.append("    <show_original_pic>" + (mbShowOriginalPic ? 1 : 0) + "</show_original_pic>\n");
		stringBuffer.append("    <show_img_over_video>" + (mbShowImgOverVideo ? 1 : 0) + "</show_img_over_video>\n");
		stringBuffer.append("    <auto_read>" + (mbAutoRead ? 1 : 0) + "</auto_read>\n");
		stringBuffer.append("    <theme>" + mnTheme + "</theme>\n");
		stringBuffer.append("    <iw_screen_l>" + mnIwScreenL + "</iw_screen_l>\n");
		stringBuffer.append("    <iw_screen_t>" + mnIwScreenT + "</iw_screen_t>\n");
		stringBuffer.append("    <iw_screen_w>" + mnIwScreenW + "</iw_screen_w>\n");
		stringBuffer.append("    <iw_screen_h>" + mnIwScreenH + "</iw_screen_h>\n");
		stringBuffer.append("    <polaroid_size>" + mnPolaroidSize + "</polaroid_size>\n");
		stringBuffer.append("    <insta_tag>" + (mbShowInstaTag ? 1 : 0) + "</insta_tag>\n");
		stringBuffer.append("    <insta_info>" + (mbShowInstaInfo ? 1 : 0) + "</insta_info>\n");
		stringBuffer.append("    <page_info>" + (mbShowPageInfo ? 1 : 0) + "</page_info>\n");
		stringBuffer.append("    <img_square>" + (mbShowImgSquare ? 1 : 0) + "</img_square>\n");
		stringBuffer.append("    <show_thumbnail>" + (mbShowIwThumbnail ? 1 : 0) + "</show_thumbnail>\n");
		stringBuffer.append("    <image_trans>" + mnImageTransition + "</image_trans>\n");
		stringBuffer.append("    <use_pic_stack>" + (mbUseWiredBgAccum ? 1 : 0) + "</use_pic_stack>\n");
		stringBuffer.append("    <use_stack_gray>" + (mbUseWiredBgGray ? 1 : 0) + "</use_stack_gray>\n");
		stringBuffer.append("    <img_fit_screen>" + (mbImgFitScreen ? 1 : 0) + "</img_fit_screen>\n");
		stringBuffer.append("    <vid_fit_screen>" + (mbVidFitScreen ? 1 : 0) + "</vid_fit_screen>\n");
		stringBuffer.append("    <brand_layout_x>" + mnBrandWallLayoutX + "</brand_layout_x>\n");
		stringBuffer.append("    <brand_layout_y>" + mnBrandWallLayoutY + "</brand_layout_y>\n");
		stringBuffer.append("    <brand_folder_id>" + YouFrameUtils.makeXmlString(mBrandWallFolderId) + "</brand_folder_id>\n");
		stringBuffer.append("    <brand_folder_name>" + YouFrameUtils.makeXmlString(mBrandWallFolderName) + "</brand_folder_name>\n");
		
		stringBuffer.append("    <auto_play>" + (mbAutoPlay ? 1 : 0) + "</auto_play>\n");
		stringBuffer.append("    <auto_update>" + (mbAutoUpdate ? 1 : 0) + "</auto_update>\n");
		
		// IoT 관련 설정정보
		stringBuffer.append("    <iot_sensor>" + mnIotSensorOpt + "</iot_sensor>\n");
		stringBuffer.append("    <iot_button>" + mnButtonSensorOpt + "</iot_button>\n");
		stringBuffer.append("    <iot_motion>" + mnMotionSensorOpt + "</iot_motion>\n");
		stringBuffer.append("    <iot_door>" + mnDoorSensorOpt + "</iot_door>\n");
		stringBuffer.append("    <iot_power>" + mnPowerSensorOpt + "</iot_power>\n");
		stringBuffer.append("    <iot_motion_idle>" + mnMotionSensorIdleTime + "</iot_motion_idle>\n");
		
		stringBuffer.append("    <iot_pwr_port>" + mIotPowerPort + "</iot_pwr_port>\n");
		stringBuffer.append("    <iot_pwron_scroff_sn>" + mIotPwrOnWhenScrOffSn + "</iot_pwron_scroff_sn>\n");
		stringBuffer.append("    <iot_pwron_scroff_port>" + mIotPwrOnWhenScrOffPort + "</iot_pwron_scroff_port>\n");
		stringBuffer.append("    <iot_pwroff_sleep_sn>" + mIotPwrOffWhenSleepSn + "</iot_pwroff_sleep_sn>\n");
		stringBuffer.append("    <iot_pwroff_sleep_port>" + mIotPwrOffWhenSleepPort + "</iot_pwroff_sleep_port>\n");
		stringBuffer.append("    <iot_pwr_sleep_delay>" + mIotPowerSleepDelay + "</iot_pwr_sleep_delay>\n");
		stringBuffer.append("    <iot_pwr_wakeup_delay>" + mIotPowerWakeupDelay + "</iot_pwr_wakeup_delay>\n");
		
		stringBuffer.append("</general_setting>\n\n");

		// Page Setting
		ArrayList<SnsPageItem> marSnsPageItem = SnsPageManager.getInstance().marSnsPageItem;
		// Page items come from the SnsPageManager singleton. Null entries are skipped, so there
		// can be fewer page_setting blocks than entries in the list.
		for (int i=0; i<marSnsPageItem.size(); i++) {
		
			SnsPageItem item = marSnsPageItem.get(i);		
			if (item == null) continue;
			
			stringBuffer.append("<page_setting>\n");
			
			stringBuffer.append("    <sns_type>" + item.mnSnsType + "</sns_type>\n");
			stringBuffer.append("    <page_name>" + YouFrameUtils.makeXmlString(item.mPageName) + "</page_name>\n");
			stringBuffer.append("    <show_page>" + (item.mbShowPage ? 1 : 0) + "</show_page>\n");
			stringBuffer.append("    <show_always>" + (item.mbShowAlways ? 1 : 0) + "</show_always>\n");
			stringBuffer.append("    <show_every_hour>" + (item.mbShowEveryHour ? 1 : 0) + "</show_every_hour>\n");
			stringBuffer.append("    <show_start>" + item.mnShowStart + "</show_start>\n");
			stringBuffer.append("    <show_end>" + item.mnShowEnd + "</show_end>\n");
			stringBuffer.append("    <page_dft_img>" + YouFrameUtils.makeXmlString(item.mPageDftImage) + "</page_dft_img>\n");
			stringBuffer.append("    <search_type>" + item.mnSearchType + "</search_type>\n");
			stringBuffer.append("    <search_query>" + YouFrameUtils.makeXmlString(item.mSearchQuery) + "</search_query>\n");

			stringBuffer.append("    <search_filter_opt>" + item.mnFilterOpt + "</search_filter_opt>\n");
			
			stringBuffer.append("    <time_line_id>" + YouFrameUtils.makeXmlString(item.mTimeLineId) + "</time_line_id>\n");
			stringBuffer.append("    <page_yt_userid>" + YouFrameUtils.makeXmlString(item.mYouTubeUserId) + "</page_yt_userid>\n");
			stringBuffer.append("    <page_yt_username>" + YouFrameUtils.makeXmlString(item.mYouTubeAccount) + "</page_yt_username>\n");
			stringBuffer.append("    <page_yt_playlists>" + YouFrameUtils.makeXmlString(item.mYouTubePlaylists) + "</page_yt_playlists>\n");
			stringBuffer.append("    <page_yt_videos>" + YouFrameUtils.makeXmlString(item.mYouTubeVideos) + "</page_yt_videos>\n");
			stringBuffer.append("    <page_yt_videos_saved>" + (item.mbYouTubeVideosSaved ? 1 : 0) + "</page_yt_videos_saved>\n");
			stringBuffer.append("    <contents_type>" + item.mnContentsType + "</contents_type>\n");
			stringBuffer.append("    <contents_type_iw>" + item.mnContentsTypeIw + "</contents_type_iw>\n");
			
			// Filters and their ids are paired by index. If the two lists differ in size none are
			// written, and a pair with either side empty is skipped.
			if (item.marSearchFilter.size() == item.marSearchFilterId.size()) {
				for (int if1=0; if1<item.marSearchFilter.size(); if1++) {
					String searchFilter = item.marSearchFilter.get(if1);
					String searchFilterId = item.marSearchFilterId.get(if1);
					if (YouFrameUtils.isEmpty(searchFilter) || YouFrameUtils.isEmpty(searchFilterId)) continue;
					
					stringBuffer.append("    <search_filter>" + YouFrameUtils.makeXmlString(searchFilter) + "</search_filter>\n");
					stringBuffer.append("    <facebook_filter_id>" + YouFrameUtils.makeXmlString(searchFilterId) + "</facebook_filter_id>\n");
				}
			}
			
			stringBuffer.append("    <like_following_post>" + (item.mbLikeFollowingPost ? 1 : 0) + "</like_following_post>\n");
			stringBuffer.append("    <font_name>" + YouFrameUtils.makeXmlString(item.mFontName) + "</font_name>\n");
			stringBuffer.append("    <font_size>" + item.mnFontSize + "</font_size>\n");
			stringBuffer.append("    <font_color>" + item.mnFontColor + "</font_color>\n");
			stringBuffer.append("    <font_focus_color>" + item.mnFontFocusColor + "</font_focus_color>\n");
			stringBuffer.append("    <display_time>" + item.mnDisplayTime + "</display_time>\n");
			stringBuffer.append("    <insta_dp_time>" + item.mnInstaWallDpTime + "</insta_dp_time>\n");
			stringBuffer.append("    <insta_update_time>" + item.mnRefrashUpdateTime + "</insta_update_time>\n");
			stringBuffer.append("    <flat_bg_dp_time>" + item.mnFlatBgDpTime + "</flat_bg_dp_time>\n");
			stringBuffer.append("    <flat_bg_text_time>" + item.mnFlatTextDpTime + "</flat_bg_text_time>\n");
			stringBuffer.append("    <display_contents>" + item.mnDisplayContents + "</display_contents>\n");
			stringBuffer.append("    <display_count>" + item.mnDisplayCount + "</display_count>\n");
			stringBuffer.append("    <comment_count>" + item.mnCommentCount + "</comment_count>\n");
			stringBuffer.append("    <show_only_liked>" + (item.mbShowOnlyLikedComment ? 1 : 0) + "</show_only_liked>\n");
			stringBuffer.append("    <bg_color>" + item.mnBgColor + "</bg_color>\n");
			stringBuffer.append("    <focus_color>" + item.mnFocusColor + "</focus_color>\n");
			stringBuffer.append("    <auto_read_color>" + item.mnAutoReadColor + "</auto_read_color>\n");
			stringBuffer.append("</page_setting>\n\n");
		}
		
		// End of XML
		stringBuffer.append("</YouFrame>");
		
		// 한글등 특수문자 여부에 따라 파일 저장 시 에러가 발생 할 수 있으므로 UTF-8로 바꿔서 byte[]할 경우 오류가 없게 된다.
		byte[] data = null;
		// Encoding is checked before any file is touched, so an encoding failure returns false and
		// leaves the existing file as it was.
		try {
			data = stringBuffer.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			result = false;
			DebugLog.elog(e.toString());
			return result;
		}
		
		// When mContentsFileName is set, the file name is that name plus ".xml", whatever
		// strContentsVer is. Otherwise strContentsVer itself becomes the file name, with no
		// extension added.
		String fileName = getContentsFilename(strContentsVer);
		// The Contents folder must already exist; if it does not, opening the temporary file
		// throws FileNotFoundException and the method returns false.
		String path = getStoragePath() + "/FramePartners/Contents/" + fileName;
		
		try {
			byte[] buffer = stringBuffer.toString().getBytes("utf-8");
			// The new content is written to a temporary file first and replaces the old file only
			// after the write succeeds. If opening or writing fails, the previous settings file is
			// kept and the method returns false.
			String tmpPath = path + ".tmp";
			FileOutputStream fs = new FileOutputStream (new File(tmpPath));
			BufferedOutputStream bos = new BufferedOutputStream(fs);
			try {
				// close runs in finally even when write or flush throws, so the stream is released
				// before the exception reaches the outer catch.
				bos.write(buffer);
				bos.flush();
			} finally {
				bos.close();
			}
			// The old file is deleted before the rename. A false from renameTo is turned into an
			// IOException, so it ends in the same false result as a write failure.
			YouFrameUtils.removeFile(path);
			if (!new File(tmpPath).renameTo(new File(path))) {
				throw new IOException("rename failed: " + tmpPath);
			}
			
			// 설정 버전으로 저장
			getInstance().mContentsVersion = strContentsVer;
			// The version is kept both in the singleton and in the "SnsBoard" preferences under
			// "ContentsVersion". Neither is changed when any earlier step fails.
			YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "ContentsVersion", strContentsVer);

		} catch (UnsupportedEncodingException e) {
			result = false;
			DebugLog.log (e.toString());
		} catch (FileNotFoundException e) {
			result = false;
			DebugLog.log (e.toString());
		} catch (IOException e) {
			result = false;
			DebugLog.log (e.toString());
		}

		return result;
	}
	
	/**
	 * 동영상 전용 테마 여부.
	 * @return
	 */
	public boolean isVideoOnlyTheme() {
		// Each theme test compares mnTheme with fixed ids, and some ids pass more than one test:
		// 12 is both image-only and flip-capable, and 20 is both wired-flat and NFC reader.
		boolean isVideoOnlyTheme = false;
		if (mnTheme == 3) {
			isVideoOnlyTheme = true;
		}
		return isVideoOnlyTheme;
	}
	
	/**
	 * 인스타그램 월 테마 여부
	 * @return
	 */
	public boolean isInstaWallTheme() {
		boolean isInstaWallTheme = false;
		if (mnTheme == 7) {
			isInstaWallTheme = true;
		}
		return isInstaWallTheme;
	}
	
	/**
	 * 이미지 전용 theme (flip/polaroid) - pic show를 사용하는 장비들	
	 * @return
	 */
	public boolean isImageOnlyTheme() {
		boolean isImageOnlyTheme = false;
		if (mnTheme == 8 || mnTheme == 12) {
			isImageOnlyTheme = true;
		}
		return isImageOnlyTheme;
	}
	
	/**
	 * 플립전환 가능한 theme (image & video) - flip전환을 할 수 있는 장비들.
	 * @return
	 */
	public boolean isFlipAvailable() {
		boolean isFlipAvailable = false;
		
		// Theme 12 can always flip. Themes 7 and 14 can flip only when mnImageTransition is 1, the
		// flip-down transition in that field's list.
		if (mnTheme == 12
				|| (mnTheme == 7 && mnImageTransition == 1)
				|| (mnTheme == 14 && mnImageTransition == 1)) {
			isFlipAvailable = true;
		}
		
		return isFlipAvailable;
	}
	
	/**
	 * 축제 전용 테마 여부.
	 * @return
	 */
	public boolean isFestivalLedTheme() {
		boolean isFestivalTheme = false;
		if (mnTheme == 9 || mnTheme == 10 || mnTheme == 11) {
			isFestivalTheme = true;
		}
		return isFestivalTheme;
	}
	 
	/**
	 * WiredBoard Theme 여부
	 * @return
	 */
	public boolean isWiredBoardTheme() {
		boolean isWiredBoardTheme = false;
		if (mnTheme == 6) {
			isWiredBoardTheme = true;
		}
		return isWiredBoardTheme;
	}
	
	/**
	 * WiredFlat Board Theme 여부
	 * @return
	 */
	public boolean isWiredFlatTheme() {
		boolean isWiredFlatTheme = false;
		// Because mnTheme defaults to 18, this returns true until another theme is set.
		if (mnTheme == 18
			|| mnTheme == 20
				|| mnTheme == 21) {
			isWiredFlatTheme = true;
		}
		return isWiredFlatTheme;
	}
	
	/**
	 * WiredFlat NFC Reader Theme 여부
	 * @return
	 */
	public boolean isNfcReaderTheme() {
		boolean isNfcReaderTheme = false;
		if (mnTheme == 20) {
			isNfcReaderTheme = true;
		}
		return isNfcReaderTheme;
	}
	
	/**
	 * 소셜월 테마 여부
	 * @return
	 */
	public boolean isSnsWallTheme() {
		boolean isSnsWallTheme = false;
		if (mnTheme == 13) {
			isSnsWallTheme = true;
		}
		return isSnsWallTheme;
	}

	
	public boolean isBrandWallTheme() {
		boolean isBrandWallTheme = false;
		if (mnTheme == 14) {
			isBrandWallTheme = true;
		}
		return isBrandWallTheme;
	}
	
	public boolean isSocialBarTheme() {
		boolean isSocialBarTheme = false;
		if (mnTheme == 19) {
			isSocialBarTheme = true;
		}
		return isSocialBarTheme;
	}
	
	public boolean isFrameKTheme() {
		boolean isFrameKTheme = false;
		if (mnTheme == 15) {
			isFrameKTheme = true;
		}
		return isFrameKTheme;
	}
	
	/**
	 * 커버플로우 테마 여부
	 * @return
	 */
	public boolean isCoverFlowTheme() {
		boolean isFlowTheme = false;
		if (mnTheme == 16) {
			isFlowTheme = true;
		}
		return isFlowTheme;
	}
	
	/**
	 * 4K LED 월 테마 여부
	 * @return
	 */
	public boolean is4kLedWallTheme() {
		boolean is4kLedTheme = false;
		if (mnTheme == 17) {
			is4kLedTheme = true;
		}
		return is4kLedTheme;
	}
	
	public boolean isIfezSocialWallTheme() {
		boolean isIfezSocialWallTheme = false;
		if (mnTheme == 22) {
			isIfezSocialWallTheme = true;
		}
		return isIfezSocialWallTheme;
	}

	public boolean isIfezMediaTowerTheme() {
		boolean isIfezMediaTowerTheme = false;
		if (mnTheme == 23) {
			isIfezMediaTowerTheme = true;
		}
		return isIfezMediaTowerTheme;
	}	

	/**
	 * 다이얼로그에 표시된 시간을 리턴
	 * @param requestCode	24: 절전 시간, 13: 페이지 표시 스케줄
	 * @param targetScheduler
	 * @param isStart
	 * @param isHour
	 */
	public int getTimePickerValue(int requestCode, SnsPageItem targetScheduler, boolean isStart, boolean isHour) {

    	// Times are minutes after midnight, split into hour and minute. requestCode 24 reads the
    	// sleep window and 13 reads the given page's show window. Any other code, or 13 with a
    	// null page, gives 8:00 for a start and 22:00 for an end. For example, mnShowEnd 1050
    	// gives hour 17 and minute 30.
    	int result = isStart ? 8 : 22;
    	int hour = result;
    	int min = 0;
    			
		if (isStart) {
    		if (requestCode == 24) {
        		hour = getInstance().mnSleepStart / 60;
        		min = getInstance().mnSleepStart % 60;
    		} else if (requestCode == 13 && targetScheduler != null) {
        		hour = targetScheduler.mnShowStart / 60;
        		min = targetScheduler.mnShowStart % 60;
    		}
		} else {
    		if (requestCode == 24) {
        		hour = getInstance().mnSleepEnd / 60;
        		min = getInstance().mnSleepEnd % 60;
    		} else if (requestCode == 13 && targetScheduler != null) {
        		hour = targetScheduler.mnShowEnd / 60;
        		min = targetScheduler.mnShowEnd % 60;
    		}
		}
		// Each call returns only one part of the split, so reading both hour and minute takes two
		// calls, one with isHour true and one with it false.
		return isHour ? hour : min;
	}

	/**
	 * 구글계정 리스트를 반환한다.
	 * @param context
	 * @return
	 */
	public ArrayList<String> getGoogleAccountList(Context context) {
		// Collects the names of the device's "com.google" accounts, skipping empty names. With no
		// such accounts the list is empty, never null.
		ArrayList<String> arAccountList = new ArrayList<String> ();
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if (accounts != null) {
			for (int i=0; i<accounts.length; i++) {			
				if (!YouFrameUtils.isEmpty (accounts[i].name)) {
					arAccountList.add(accounts[i].name);
				}
			}
		}
		
		return arAccountList;
	}

	public void setLocaleFromEditor(String mLocaleId) {
	}

	public void addGoogleAccount(String string) {
	}
}

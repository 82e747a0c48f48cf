/*
 * Loads, holds and saves a display configuration stored as XML: one block of general settings
 * followed by any number of page_setting blocks. parse reads the document with a pull parser. Each
 * recognised start tag becomes a state code in m_nTagState, and the following text event is stored
 * into the matching general field or into the page item opened by the latest page_setting tag. The
 * results are pushed into shared preferences or into SnsBoardSingleton, and saveSettingtoXml
 * writes the same fields back in the tag format parse reads. applyStoragePath moves image paths to
 * a new folder and saves again.
 */
package com.jallabex.snsboard.parser;

import android.content.Context;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.SnsPageManager;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An instance starts with the constructor defaults, and parse overwrites only the fields whose
 * tags carry text. The page list and the playlist lists are never cleared. Parsing twice into one
 * instance therefore appends a second set of pages and playlists after the first, while scalar
 * fields simply take the later values.
 */
public class SnsSettingXmlParser {
	public final static String TAG = "CustomerInfoXMLParser";
	/**
	 * State code of the element whose text the next TEXT event belongs to. XMLTAG_NONE means the
	 * text is ignored. parse sets it on every start tag and resets it after every TEXT and END_TAG
	 * event, so a value is only ever taken from the text directly after its own start tag.
	 */
	private int m_nTagState;
	
    /**
     * Returned for unknown tags, the root element and after every text or end tag. No case in
     * either switch of parse matches it, so text seen in this state is dropped.
     */
    public final static int XMLTAG_NONE					= 0x0000;
    
    /**
     * General-setting codes use the 0x1000 range and page codes the 0x2000 range. Both switches in
     * parse test the same state, so every code must stay unique across both groups; a shared value
     * would let one text set two fields. The container code itself has no case, so the whitespace
     * inside general_setting is discarded.
     */
    public final static int XMLTAG_GENERAL_SETTING		= 0x1000;
    public final static int XMLTAG_CONTENTS_FILENAME	= 0x1001;
    public final static int XMLTAG_CONTENTS_VERSION	= 0x1002;
    public final static int XMLTAG_CONTENTS_MEMO		= 0x1003;
    public final static int XMLTAG_CONTENTS_SCHEDULE	= 0x1004;
    
    public final static int XMLTAG_USE_SLEEP_MODE		= 0x1010;
    public final static int XMLTAG_USE_SLEEP_EVERY_HOUR= 0x1011;
    public final static int XMLTAG_SLEEP_START			= 0x1020;
    public final static int XMLTAG_SLEEP_END			= 0x1030;
    
    public final static int XMLTAG_CONTENTS_REGION		= 0x1040;
    
    public final static int XMLTAG_SHOW_VIDEO			= 0x1050;
    public final static int XMLTAG_SHOW_SNS_VIDEO		= 0x1060;
    public final static int XMLTAG_VIDEO_TYPE			= 0x1070;
    public final static int XMLTAG_YOUTUBE_USER_ID		= 0x1080;
    public final static int XMLTAG_YOUTUBE_PL_ID		= 0x1090;
    public final static int XMLTAG_YOUTUBE_ACCOUNT		= 0x10a0;
    public final static int XMLTAG_YOUTUBE_PL_NAME		= 0x10b0;
    
    public final static int XMLTAG_SHOW_ORIGINAL_PIC	= 0x10c0;
    public final static int XMLTAG_SHOW_IMG_OVER_VIDEO	= 0x10d0;
    public final static int XMLTAG_AUTO_READ			= 0x10e0;
    public final static int XMLTAG_THEME				= 0x10f0;
    public final static int XMLTAG_POLAROID_SIZE		= 0x1100;
    public final static int XMLTAG_SHOW_INSTA_TAG		= 0x1101;
    public final static int XMLTAG_SHOW_INSTA_INFO		= 0x1102;
    public final static int XMLTAG_SHOW_PAGE_INFO		= 0x1103;
    public final static int XMLTAG_SHOW_IMG_SQUARE		= 0x1104;
    
    public final static int XMLTAG_AUTO_PLAY			= 0x1110;
    public final static int XMLTAG_YT_VID_QUALITY		= 0x1120;
    public final static int XMLTAG_YT_ENABLE_VID_TITLE	= 0x1130;
    public final static int XMLTAG_YT_ENABLE_VID_VALUE	= 0x1140;
    
    public final static int XMLTAG_SCREEN_RATIO		= 0x114a;

    public final static int XMLTAG_DISPLAY_PRIORITY	= 0x1150;
    public final static int XMLTAG_DP_PRIORITY_PAGE_OPT = 0x1151;
    
    public final static int XMLTAG_AUTO_UPDATE			= 0x1160;
    public final static int XMLTAG_USE_CACHED_DATA		= 0x1170;
    
    public final static int XMLTAG_BG_DFT_IMG_LAND		= 0x1180;
    public final static int XMLTAG_BG_DFT_IMG_PORT		= 0x1190;
    public final static int XMLTAG_VID_DFT_IMG_LAND	= 0x11a0;
    public final static int XMLTAG_VID_DFT_IMG_PORT	= 0x11b0;
    public final static int XMLTAG_PIC_DFT_IMG_LAND	= 0x11c0;
    public final static int XMLTAG_PIC_DFT_IMG_PORT	= 0x11d0;
    
    public final static int XMLTAG_YOUTUBE_PLS_NAME	= 0x11e0;
    public final static int XMLTAG_YOUTUBE_PLS_ID		= 0x11f0;
    public final static int XMLTAG_YOUTUBE_PLS_ENABLE_VID	= 0x1200;
    
    public final static int XMLTAG_IW_SCREEN_L			= 0x1201;
    public final static int XMLTAG_IW_SCREEN_T			= 0x1202;
    public final static int XMLTAG_IW_SCREEN_W			= 0x1203;
    public final static int XMLTAG_IW_SCREEN_H			= 0x1204;
  
    public final static int XMLTAG_IOT_SENSOR			= 0x1205;
    public final static int XMLTAG_IOT_BUTTON			= 0x1206;
    public final static int XMLTAG_IOT_MOTION			= 0x1207;
    public final static int XMLTAG_IOT_DOOR			= 0x1208;
    public final static int XMLTAG_IOT_MOTION_IDLE		= 0x1209;
    public final static int XMLTAG_SHOW_THUMBNAIL		= 0x120a;
    public final static int XMLTAG_IMAGE_TRANSITION	= 0x120b;
    public final static int XMLTAG_BRAND_LAYOUT_X		= 0x120f;
    public final static int XMLTAG_BRAND_LAYOUT_Y		= 0x1210;
    public final static int XMLTAG_BRAND_FOLDER_ID		= 0x120d;
    public final static int XMLTAG_BRAND_FOLDER_NAME	= 0x120e;
    public final static int XMLTAG_USE_PIC_STACK		= 0x1211;
    public final static int XMLTAG_USE_STACK_GRAY		= 0x1212;
    public final static int XMLTAG_IMG_FIT_SCREEN		= 0x1213;
    public final static int XMLTAG_VID_FIT_SCREEN		= 0x1214;
    public final static int XMLTAG_IOT_POWER			= 0x1215;
    public final static int XMLTAG_IOT_PWR_PORT		= 0x1216;
    public final static int XMLTAG_IOT_PWR_SLEEP_DELAY	= 0x1217;
    public final static int XMLTAG_IOT_PWR_WAKEUP_DELAY= 0x1218;
    public final static int XMLTAG_IOT_PWRON_SCROFF_SN	= 0x1219;
    public final static int XMLTAG_IOT_PWRON_SCROFF_PORT = 0x121a;
    public final static int XMLTAG_IOT_PWROFF_SLEEP_SN	= 0x121b;
    public final static int XMLTAG_IOT_PWROFF_SLEEP_PORT = 0x121c;
    
    /**
     * Set when a page_setting block opens; it has no case in the page switch, so the whitespace
     * right after the opening tag is dropped. Codes from here to XMLTAG_FILTER_FOLLOW are stored
     * only into the current page item.
     */
    public final static int XMLTAG_PAGE_SETTING			= 0x2000;
    public final static int XMLTAG_SNS_TYPE			= 0x2010;
    public final static int XMLTAG_PAGE_NAME			= 0x2020;
    public final static int XMLTAG_SHOW_PAGE			= 0x2030;
    public final static int XMLTAG_SHOW_ALWAYS			= 0x2040;
    public final static int XMLTAG_SHOW_EVERY_HOUR		= 0x2041;
    public final static int XMLTAG_SHOW_START			= 0x2050;
    public final static int XMLTAG_SHOW_END			= 0x2060;
    public final static int XMLTAG_PAGE_DFT_IMG		= 0x2061;
    public final static int XMLTAG_SEARCH_TYPE			= 0x2070;
    public final static int XMLTAG_SEARCH_QUERY		= 0x2080;
    public final static int XMLTAG_SEARCH_FILTER		= 0x2090;
    public final static int XMLTAG_TIME_LINE_ID		= 0x20b0;
    public final static int XMLTAG_PAGE_YT_USERID		= 0x20b1;
    public final static int XMLTAG_PAGE_YT_USERNAME	= 0x20b2;
    public final static int XMLTAG_FACEBOOK_FILTER_ID	= 0x20c0;
    public final static int XMLTAG_FONT_NAME			= 0x20d0;
    public final static int XMLTAG_FONT_SIZE			= 0x20e0;
    public final static int XMLTAG_DISPLAY_TIME		= 0x20f0;
    public final static int XMLTAG_INSTA_DP_TIME		= 0x20f1;
    public final static int XMLTAG_FLAT_BG_DP_TIME 	= 0x20f2;
    public final static int XMLTAG_INSTA_UPDATE_TIME 	= 0x20f3;
    public final static int XMLTAG_FLAT_TEXT_DP_TIME 	= 0x20f4;
    public final static int XMLTAG_DISPLAY_COUNT		= 0x2100;
    public final static int XMLTAG_COMMENT_COUNT		= 0x2110;
    public final static int XMLTAG_BG_COLOR			= 0x2120;
    public final static int XMLTAG_AUTO_READ_COLOR		= 0x2130;
    public final static int XMLTAG_FONT_COLOR			= 0x2140;
    public final static int XMLTAG_FONT_FOCUS_COLOR	= 0x2150;
    public final static int XMLTAG_SHOW_ONLY_LIKED 	= 0x2160;
    public final static int XMLTAG_FOCUS_COLOR			= 0x2170;
    public final static int XMLTAG_DP_CONTENTS			= 0x2180;
    public final static int XMLTAG_PAGE_YT_PLAYLISTS	= 0x2190;
    public final static int XMLTAG_PAGE_YT_VIDEOS		= 0x2191;
    public final static int XMLTAG_PAGE_YT_VIDEOS_SAVED = 0x2192;
    public final static int XMLTAG_PAGE_CONTENTS_TYPE = 0x21a0;
    public final static int XMLTAG_PAGE_CONTENTS_TYPE_IW = 0x21a1;
    public final static int XMLTAG_FILTER_OPT			= 0x21b0;
    public final static int XMLTAG_FILTER_FOLLOW		= 0x21b1;
  
    // general settings
    public String mContentsFileName;
    public String mContentsVersion;
    public String mContentsMemo;
    public String mContentsSchedule;
    
    /**
     * Image paths for the general defaults, held as full paths. applyStoragePath rewrites their
     * folder, getCustomImageArray lists their file names, and saveSettingtoXml writes them back.
     */
    public String mBgDftImgLand;
    public String mBgDftImgPort;
    public String mVidDftImgLand;
    public String mVidDftImgPort;
    public String mPicDftImgLand;
    public String mPicDftImgPort;
    
    /**
     * Booleans here and below come from integer tag text, where only a parsed value of 1 counts as
     * true, and are saved as 1 or 0 so a round trip keeps them.
     */
    private boolean mbUseSleepMode;
    private boolean mbUseSleepEveryHour;
    private int mnSleepStart; // minutes
    private int mnSleepEnd; // minutes
    
    /**
     * Integer options are stored exactly as parsed and written back unchanged; no range check is
     * applied anywhere in this class.
     */
    private int mnContentsRegion;
    private boolean mbShowVideo;
    private boolean mbShowSnsVideo;
    private int mnVideoType;
    /**
     * Unlike the other strings, these four YouTube values start as null and stay null unless their
     * tags carry text. They are then passed as null to the preference writer, the singleton and
     * makeXmlString.
     */
    private String mYouTubeUserId;
    private String mYouTubePlId;
    private String mYouTubeAccount;
    private String mYouTubePlName;
    
    private boolean mbShowOriginalPic;
    private boolean mbShowImgOverVideo;
    private boolean mbAutoRead;
    /**
     * Public, unlike most neighbouring fields; besides parse, other code can set it directly
     * before applyParsedSetting or saveSettingtoXml.
     */
    public int mnTheme;
    private int mnIwScreenL;
    private int mnIwScreenT;
    private int mnIwScreenW;
    private int mnIwScreenH;
    private int mnPolaroidSize;
    private boolean mbShowInstaTag;
    private boolean mbShowInstaInfo;
    private boolean mbShowPageInfo;
    private boolean mbShowImgSquare;
    public boolean mbShowIwThumbnail;
    public int mnImageTransition;
    public boolean mbUseWiredBgAccum;
    public boolean mbUseWiredBgGray;
    
    public boolean mbImgFitScreen;
    public boolean mbVidFitScreen;
    
    public int mnBrandWallLayoutX;
    public int mnBrandWallLayoutY;
    public String mBrandWallFolderId;
    public String mBrandWallFolderName;
    public boolean mbAutoPlay;
    private int mnYouTubeQuality;
    /**
     * Title and value form one dynamic preference entry: applyParsedSetting(Context) uses the
     * title as the key and the value as its content, and only when both are non-empty.
     */
    private String mYtEnableVidTitle;
    private String mYtEnableVidValue;
    
    public int mnScreenRatio;

    private int mnDisplayPriority;
    private int mnDpPriorityPageOpt;
    
    public boolean mbAutoUpdate;
    public boolean mbUseCachedData;
    
    private int mnIotSensorOpt;
    private int mnButtonSensorOpt;
    private int mnMotionSensorOpt;
    private int mnDoorSensorOpt;
    public int mnPowerSensorOpt;
    public int mnMotionSensorIdleTime;
    
    public String mIotPowerPort;
    public String mIotPwrOnWhenScrOffSn;
    public String mIotPwrOnWhenScrOffPort;
    public String mIotPwrOffWhenSleepSn;
    public String mIotPwrOffWhenSleepPort;
    public int mIotPowerSleepDelay;
    public int mIotPowerWakeupDelay;
    
    // sns pages
    public ArrayList<SnsPageItem> marSnsPageItem;
    
    // youtube play list enable videos
    private ArrayList<String> marYouTubePlName;
    /**
     * Playlist ids, appended in tag order. Index i here pairs with index i in marYouTubePlName and
     * marYouTubePlEnableVid, which is why applyParsedSetting(Context) and saveSettingtoXml compare
     * the list sizes before using them together.
     */
    private ArrayList<String> marYouTubePlId;
    /**
     * Enabled-video text per playlist, index-aligned with marYouTubePlId. parse appends an empty
     * entry for every id and later replaces it when a youtube_pls_enable_vid value names that id.
     */
    private ArrayList<String> marYouTubePlEnableVid;
    /**
     * Raw youtube_pls_enable_vid texts in tag order, kept even when empty or without a comma.
     * saveSettingtoXml writes these back verbatim, so the saved file reproduces what was read.
     */
    private ArrayList<String> marYouTubePlEnableVid0;
    
    /**
     * Sets the defaults that survive whenever a tag is absent or empty. An element such as
     * <theme></theme> produces no text event, so the field keeps the value assigned here.
     */
    public SnsSettingXmlParser()
    {
    	m_nTagState = XMLTAG_NONE;
    	
    	mContentsFileName = "";
        mContentsVersion = "";
        mContentsMemo = "";
        mContentsSchedule = "";
    	
        mBgDftImgLand = "";
        mBgDftImgPort = "";
        mVidDftImgLand = "";
        mVidDftImgPort = "";
        mPicDftImgLand = "";
        mPicDftImgPort = "";
        
        mbUseSleepMode = false;
        mbUseSleepEveryHour = false;
        // The field comments give minutes: 22*60 is 1320 and 8*60 is 480, so the default span
        // starts at minute 1320 and ends at minute 480.
        mnSleepStart = 22*60;
        mnSleepEnd = 8*60;
        
        mnContentsRegion = 0;
        mbShowVideo = false;
        mbShowSnsVideo = false;
        mnVideoType = 0;
        mYouTubeUserId = null;
        mYouTubePlId = null;
        mYouTubeAccount = null;
        mYouTubePlName = null;
        
        mbShowOriginalPic = true;
        mbShowImgOverVideo = false;
        mbAutoRead = true;
        mnTheme = 18;
        mnIwScreenL = 0;
        mnIwScreenT = 0;
        mnIwScreenW = 1080;
        mnIwScreenH = 1080;
        mnPolaroidSize = 1;
        mbShowInstaTag = true;
        mbShowInstaInfo = true;
        mbShowPageInfo = true;
        mbShowImgSquare = true;
        mbShowIwThumbnail = true;
        mnImageTransition = 0;
        mbUseWiredBgAccum = false;
        mbUseWiredBgGray = false;
        
        mbImgFitScreen = true;
        mbVidFitScreen = true;
        
        mnBrandWallLayoutX = 3;
        mnBrandWallLayoutY = 3;
        mBrandWallFolderId = "";
        mBrandWallFolderName = "";
        mbAutoPlay = true;
        mnYouTubeQuality = 1;
        mYtEnableVidTitle = null;
        mYtEnableVidValue = null;
        
        mnScreenRatio = 0;
        
        mnDisplayPriority = 0;
        mnDpPriorityPageOpt = 0;
        
        mbAutoUpdate = true;
        mbUseCachedData = false;
        
        mnIotSensorOpt = 0;
        mnButtonSensorOpt = 0;
        mnMotionSensorOpt = 0;
        mnDoorSensorOpt = 0;
        mnPowerSensorOpt = 0;
        mnMotionSensorIdleTime = 5;
        
        // The power port is held as text, and its default is the string "0" rather than a number.
        mIotPowerPort = "0";
        mIotPwrOnWhenScrOffSn = "";
        mIotPwrOnWhenScrOffPort = "";
        mIotPwrOffWhenSleepSn = "";
        mIotPwrOffWhenSleepPort = "";
        mIotPowerSleepDelay = 60;
        mIotPowerWakeupDelay = 0;
        
        // Every list is created here. parse and the playlist code call size and add on them
        // without null checks, so they must stay non-null.
        marSnsPageItem = new ArrayList<SnsPageItem>();
        
        marYouTubePlName = new ArrayList<String>();
        marYouTubePlId = new ArrayList<String>();
        marYouTubePlEnableVid = new ArrayList<String>();
        marYouTubePlEnableVid0 = new ArrayList<String>();
    }

	/**
	 * Opens the file as a buffered stream, hands it to parse(InputStream) and closes it. A missing
	 * or unreadable path is logged and gives false. parse(InputStream) catches every exception
	 * itself, so the close on the next line is always reached once the file has opened.
	 */
	public boolean parse(String szFullPathName)
	{
		boolean bRet = false;
	    
		try
		{ 
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(szFullPathName));
			// The result reflects only the parse. A failure while closing is logged, but it does
			// not change the returned value.
			bRet = parse(is);
			try { is.close(); } catch (IOException e) { DebugLog.elog(e.toString()); }
		}
		catch (FileNotFoundException ex)
		{
			DebugLog.elog(ex.toString());
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Returns true only when the loop reaches END_DOCUMENT without an exception. On failure, the
	 * fields and pages assigned before the error keep their new values, and the caller gets false.
	 * The stream is not closed here; the caller owns it.
	 */
	public boolean parse(InputStream instream)
	{
		boolean bRet = false;
		SnsPageItem pageItem = null;
		
		try
		{
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name without any prefix, so
			// the tag comparisons below see bare names.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
		
			// The input is decoded as UTF-8, the same encoding saveSettingtoXml uses when writing.
			xpp.setInput(instream, "utf-8");
			int eventType;
			eventType = xpp.getEventType();
			// Dispatches three event kinds. A start tag selects a state, a text event stores a
			// value according to that state, and an end tag closes a page or resets the state.
			// Comments, declarations and other event kinds fall through unchanged.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{ 
				if (eventType == XmlPullParser.START_TAG)
				{
					// Names are compared with equals, so matching is case-sensitive, and each tag
					// name must be spelled exactly as saveSettingtoXml writes it.
					String szName = xpp.getName();
					if (szName.equals("general_setting"))
					{
						m_nTagState = XMLTAG_GENERAL_SETTING;
					}
					else if (szName.equals("contents_filename"))
					{
						m_nTagState = XMLTAG_CONTENTS_FILENAME;
					}
					else if (szName.equals("contents_version"))
					{
						m_nTagState = XMLTAG_CONTENTS_VERSION;
					}
					else if (szName.equals("contents_memo"))
					{
						m_nTagState = XMLTAG_CONTENTS_MEMO;
					}
					else if (szName.equals("contents_schedule"))
					{
						m_nTagState = XMLTAG_CONTENTS_SCHEDULE;
					}
					else if (szName.equals("use_sleep_mode"))
					{
						m_nTagState = XMLTAG_USE_SLEEP_MODE;
					}
					else if (szName.equals("use_sleep_every_hour"))
					{
						m_nTagState = XMLTAG_USE_SLEEP_EVERY_HOUR;
					}
					else if (szName.equals("sleep_start"))
					{
						m_nTagState = XMLTAG_SLEEP_START;
					}
					else if (szName.equals("sleep_end"))
					{
						m_nTagState = XMLTAG_SLEEP_END;
					}
					else if (szName.equals("contents_region"))
					{
						m_nTagState = XMLTAG_CONTENTS_REGION;
					}
					else if (szName.equals("show_video"))
					{
						m_nTagState = XMLTAG_SHOW_VIDEO;
					}
					else if (szName.equals("show_sns_video"))
					{
						m_nTagState = XMLTAG_SHOW_SNS_VIDEO;
					}
					else if (szName.equals("video_type"))
					{
						m_nTagState = XMLTAG_VIDEO_TYPE;
					}
					else if (szName.equals("youtube_user_id"))
					{
						m_nTagState = XMLTAG_YOUTUBE_USER_ID;
					}
					else if (szName.equals("youtube_pl_Id"))
					{
						m_nTagState = XMLTAG_YOUTUBE_PL_ID;
					}
					else if (szName.equals("youtube_account"))
					{
						m_nTagState = XMLTAG_YOUTUBE_ACCOUNT;
					}
					else if (szName.equals("youtube_pl_name"))
					{
						m_nTagState = XMLTAG_YOUTUBE_PL_NAME;
					}
					
					else if (szName.equals("show_original_pic"))
					{
						m_nTagState = XMLTAG_SHOW_ORIGINAL_PIC;
					}
					else if (szName.equals("show_img_over_video"))
					{
						m_nTagState = XMLTAG_SHOW_IMG_OVER_VIDEO;
					}
					else if (szName.equals("auto_read"))
					{
						m_nTagState = XMLTAG_AUTO_READ;
					}
					else if (szName.equals("theme"))
					{
						m_nTagState = XMLTAG_THEME;
					}
					else if (szName.equals("iw_screen_l"))
					{
						m_nTagState = XMLTAG_IW_SCREEN_L;
					}
					else if (szName.equals("iw_screen_t"))
					{
						m_nTagState = XMLTAG_IW_SCREEN_T;
					}
					else if (szName.equals("iw_screen_w"))
					{
						m_nTagState = XMLTAG_IW_SCREEN_W;
					}
					else if (szName.equals("iw_screen_h"))
					{
						m_nTagState = XMLTAG_IW_SCREEN_H;
					}
					else if (szName.equals("polaroid_size"))
					{
						m_nTagState = XMLTAG_POLAROID_SIZE;
					}
					else if (szName.equals("insta_tag"))
					{
						m_nTagState = XMLTAG_SHOW_INSTA_TAG;
					}
					else if (szName.equals("insta_info"))
					{
						m_nTagState = XMLTAG_SHOW_INSTA_INFO;
					}
					else if (szName.equals("page_info"))
					{
						m_nTagState = XMLTAG_SHOW_PAGE_INFO;
					}
					else if (szName.equals("img_square"))
					{
						m_nTagState = XMLTAG_SHOW_IMG_SQUARE;
					}
					else if (szName.equals("auto_play"))
					{
						m_nTagState = XMLTAG_AUTO_PLAY;
					}
					else if (szName.equals("youtube_vid_quality"))
					{
						m_nTagState = XMLTAG_YT_VID_QUALITY;
					}
					else if (szName.equals("youtube_enable_vid_title"))
					{
						m_nTagState = XMLTAG_YT_ENABLE_VID_TITLE;
					}
					else if (szName.equals("youtube_enable_vid_value"))
					{
						m_nTagState = XMLTAG_YT_ENABLE_VID_VALUE;
					}
					
					else if (szName.equals("screen_ratio"))
					{
						m_nTagState = XMLTAG_SCREEN_RATIO;
					}
					else if (szName.equals("display_priority"))
					{
						m_nTagState = XMLTAG_DISPLAY_PRIORITY;
					}
					else if (szName.equals("dp_priority_page_opt"))
					{
						m_nTagState = XMLTAG_DP_PRIORITY_PAGE_OPT;
					}
					else if (szName.equals("auto_update"))
					{
						m_nTagState = XMLTAG_AUTO_UPDATE;
					}
					else if (szName.equals("use_cached_data"))
					{
						m_nTagState = XMLTAG_USE_CACHED_DATA;
					}
					else if (szName.equals("bg_dft_img_land"))
					{
						m_nTagState = XMLTAG_BG_DFT_IMG_LAND;
					}
					else if (szName.equals("bg_dft_img_port"))
					{
						m_nTagState = XMLTAG_BG_DFT_IMG_PORT;
					}
					else if (szName.equals("vid_dft_img_land"))
					{
						m_nTagState = XMLTAG_VID_DFT_IMG_LAND;
					}
					else if (szName.equals("vid_dft_img_port"))
					{
						m_nTagState = XMLTAG_VID_DFT_IMG_PORT;
					}
					else if (szName.equals("pic_dft_img_land"))
					{
						m_nTagState = XMLTAG_PIC_DFT_IMG_LAND;
					}
					else if (szName.equals("pic_dft_img_port"))
					{
						m_nTagState = XMLTAG_PIC_DFT_IMG_PORT;
					}
					else if (szName.equals("youtube_pls_name"))
					{
						m_nTagState = XMLTAG_YOUTUBE_PLS_NAME;
					}
					else if (szName.equals("youtube_pls_id"))
					{
						m_nTagState = XMLTAG_YOUTUBE_PLS_ID;
					}
					else if (szName.equals("youtube_pls_enable_vid"))
					{
						m_nTagState = XMLTAG_YOUTUBE_PLS_ENABLE_VID;
					}
					else if (szName.equals("iot_sensor"))
					{
						m_nTagState = XMLTAG_IOT_SENSOR;
					}
					else if (szName.equals("iot_button"))
					{
						m_nTagState = XMLTAG_IOT_BUTTON;
					}
					else if (szName.equals("iot_motion"))
					{
						m_nTagState = XMLTAG_IOT_MOTION;
					}
					else if (szName.equals("iot_door"))
					{
						m_nTagState = XMLTAG_IOT_DOOR;
					}
					else if (szName.equals("iot_power"))
					{
						m_nTagState = XMLTAG_IOT_POWER;
					}
					else if (szName.equals("iot_motion_idle"))
					{
						m_nTagState = XMLTAG_IOT_MOTION_IDLE;
					}
					else if (szName.equals("iot_pwr_port"))
					{
						m_nTagState = XMLTAG_IOT_PWR_PORT;
					}
					else if (szName.equals("iot_pwron_scroff_sn"))
					{
						m_nTagState = XMLTAG_IOT_PWRON_SCROFF_SN;
					}
					else if (szName.equals("iot_pwron_scroff_port"))
					{
						m_nTagState = XMLTAG_IOT_PWRON_SCROFF_PORT;
					}
					else if (szName.equals("iot_pwroff_sleep_sn"))
					{
						m_nTagState = XMLTAG_IOT_PWROFF_SLEEP_SN;
					}
					else if (szName.equals("iot_pwroff_sleep_port"))
					{
						m_nTagState = XMLTAG_IOT_PWROFF_SLEEP_PORT;
					}
					else if (szName.equals("iot_pwr_sleep_delay"))
					{
						m_nTagState = XMLTAG_IOT_PWR_SLEEP_DELAY;
					}
					else if (szName.equals("iot_pwr_wakeup_delay"))
					{
						m_nTagState = XMLTAG_IOT_PWR_WAKEUP_DELAY;
					}
					else if (szName.equals("show_thumbnail"))
					{
						m_nTagState = XMLTAG_SHOW_THUMBNAIL;
					}
					else if (szName.equals("image_trans"))
					{
						m_nTagState = XMLTAG_IMAGE_TRANSITION;
					}
					else if (szName.equals("use_pic_stack"))
					{
						m_nTagState = XMLTAG_USE_PIC_STACK;
					}
					else if (szName.equals("use_stack_gray"))
					{
						m_nTagState = XMLTAG_USE_STACK_GRAY;
					}
					else if (szName.equals("img_fit_screen"))
					{
						m_nTagState = XMLTAG_IMG_FIT_SCREEN;
					}
					else if (szName.equals("vid_fit_screen"))
					{
						m_nTagState = XMLTAG_VID_FIT_SCREEN;
					}
					else if (szName.equals("brand_layout_x"))
					{
						m_nTagState = XMLTAG_BRAND_LAYOUT_X;
					}
					else if (szName.equals("brand_layout_y"))
					{
						m_nTagState = XMLTAG_BRAND_LAYOUT_Y;
					}
					else if (szName.equals("brand_folder_id"))
					{
						m_nTagState = XMLTAG_BRAND_FOLDER_ID;
					}
					else if (szName.equals("brand_folder_name"))
					{
						m_nTagState = XMLTAG_BRAND_FOLDER_NAME;
					}
					else if (szName.equals("page_setting"))
					{
						// A fresh item is made for each block. Page fields whose tags are absent
						// keep whatever SnsPageItem sets by default, and this item receives all
						// page values until the closing tag.
						pageItem = new SnsPageItem();
						m_nTagState = XMLTAG_PAGE_SETTING;
					}
					
					else if (szName.equals("sns_type"))
					{
						m_nTagState = XMLTAG_SNS_TYPE;
					}
					else if (szName.equals("page_name"))
					{
						m_nTagState = XMLTAG_PAGE_NAME;
					}
					else if (szName.equals("show_page"))
					{
						m_nTagState = XMLTAG_SHOW_PAGE;
					}
					else if (szName.equals("show_always"))
					{
						m_nTagState = XMLTAG_SHOW_ALWAYS;
					}
					else if (szName.equals("show_every_hour"))
					{
						m_nTagState = XMLTAG_SHOW_EVERY_HOUR;
					}
					else if (szName.equals("show_start"))
					{
						m_nTagState = XMLTAG_SHOW_START;
					}
					else if (szName.equals("show_end"))
					{
						m_nTagState = XMLTAG_SHOW_END;
					}
					else if (szName.equals("page_dft_img"))
					{
						m_nTagState = XMLTAG_PAGE_DFT_IMG;
					}
					else if (szName.equals("search_type"))
					{
						m_nTagState = XMLTAG_SEARCH_TYPE;
					}
					else if (szName.equals("search_query"))
					{
						m_nTagState = XMLTAG_SEARCH_QUERY;
					}
					else if (szName.equals("search_filter"))
					{
						m_nTagState = XMLTAG_SEARCH_FILTER;
					}
					else if (szName.equals("time_line_id"))
					{
						m_nTagState = XMLTAG_TIME_LINE_ID;
					}
					else if (szName.equals("page_yt_userid"))
					{
						m_nTagState = XMLTAG_PAGE_YT_USERID;
					}
					else if (szName.equals("page_yt_username"))
					{
						m_nTagState = XMLTAG_PAGE_YT_USERNAME;
					}
					else if (szName.equals("facebook_filter_id"))
					{
						m_nTagState = XMLTAG_FACEBOOK_FILTER_ID;
					}
					else if (szName.equals("font_name"))
					{
						m_nTagState = XMLTAG_FONT_NAME;
					}
					else if (szName.equals("font_size"))
					{
						m_nTagState = XMLTAG_FONT_SIZE;
					}
					else if (szName.equals("display_time"))
					{
						m_nTagState = XMLTAG_DISPLAY_TIME;
					}				
					else if (szName.equals("insta_dp_time"))
					{
						m_nTagState = XMLTAG_INSTA_DP_TIME;
					}
					else if (szName.equals("insta_update_time"))
					{
						m_nTagState = XMLTAG_INSTA_UPDATE_TIME;
					}
					else if (szName.equals("flat_bg_dp_time"))
					{
						m_nTagState = XMLTAG_FLAT_BG_DP_TIME;
					}
					else if (szName.equals("flat_bg_text_time"))
					{
						m_nTagState = XMLTAG_FLAT_TEXT_DP_TIME;
					}						
					else if (szName.equals("display_count"))
					{
						m_nTagState = XMLTAG_DISPLAY_COUNT;
					}
					else if (szName.equals("comment_count"))
					{
						m_nTagState = XMLTAG_COMMENT_COUNT;
					}
					else if (szName.equals("bg_color"))
					{
						m_nTagState = XMLTAG_BG_COLOR;
					}
					else if (szName.equals("auto_read_color"))
					{
						m_nTagState = XMLTAG_AUTO_READ_COLOR;
					}
					else if (szName.equals("font_color"))
					{
						m_nTagState = XMLTAG_FONT_COLOR;
					}
					else if (szName.equals("font_focus_color"))
					{
						m_nTagState = XMLTAG_FONT_FOCUS_COLOR;
					}
					else if (szName.equals("show_only_liked"))
					{
						m_nTagState = XMLTAG_SHOW_ONLY_LIKED;
					}
					else if (szName.equals("focus_color"))
					{
						m_nTagState = XMLTAG_FOCUS_COLOR;
					}
					else if (szName.equals("display_contents"))
					{
						m_nTagState = XMLTAG_DP_CONTENTS;
					}
					else if (szName.equals("page_yt_playlists"))
					{
						m_nTagState = XMLTAG_PAGE_YT_PLAYLISTS;
					}
					else if (szName.equals("page_yt_videos"))
					{
						m_nTagState = XMLTAG_PAGE_YT_VIDEOS;
					}
					else if (szName.equals("page_yt_videos_saved"))
					{
						m_nTagState = XMLTAG_PAGE_YT_VIDEOS_SAVED;
					}
					else if (szName.equals("contents_type"))
					{
						m_nTagState = XMLTAG_PAGE_CONTENTS_TYPE;
					}
					else if (szName.equals("contents_type_iw"))
					{
						m_nTagState = XMLTAG_PAGE_CONTENTS_TYPE_IW;
					}
					else if (szName.equals("search_filter_opt"))
					{
						// The tag search_filter_opt maps to the filter option, and it is matched
						// before the else branch, so the shorter search_filter tag above is not
						// affected.
						m_nTagState = XMLTAG_FILTER_OPT;
					}
					else if (szName.equals("like_following_post"))
					{
						m_nTagState = XMLTAG_FILTER_FOLLOW;
					}
					
					else
					{
						// Any unrecognised name, including the root element written by
						// saveSettingtoXml, lands here. Its text is then ignored instead of being
						// written into the field of the previous tag.
						m_nTagState = XMLTAG_NONE;
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					// Closing a page block appends the current item, then forgets it. Page tags
					// that appear after this and before the next page_setting have no item, so
					// their text is dropped.
					if (xpp.getName().equals("page_setting"))
					{
						if (marSnsPageItem == null)
						{
							marSnsPageItem = new ArrayList<SnsPageItem>();
						}
						marSnsPageItem.add(pageItem);
						
						pageItem = null;
					}
					// Every end tag resets the state. In "<theme>5</theme>\n    <x>", the newline
					// and indentation after </theme> arrive as text in state NONE and are ignored.
					m_nTagState = XMLTAG_NONE;
				}
				else if (eventType == XmlPullParser.TEXT)
				{
					// The text of the element just opened. For <theme>5</theme>, it is "5", read
					// while the state is XMLTAG_THEME.
					String szValue = xpp.getText();

					// general_setting
					switch(m_nTagState)
					{
					// Strings pass through convertXmlString, which pairs with makeXmlString in
					// saveSettingtoXml.
					case XMLTAG_CONTENTS_FILENAME:
						mContentsFileName = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_CONTENTS_VERSION:
						mContentsVersion = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_CONTENTS_MEMO:
						mContentsMemo = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_CONTENTS_SCHEDULE:
						mContentsSchedule = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_USE_SLEEP_MODE:
						// Only a parsed value of exactly 1 turns the flag on, so "0", "2" or any
						// other result of getSafeInteger gives false.
						mbUseSleepMode = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_USE_SLEEP_EVERY_HOUR:
						mbUseSleepEveryHour = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_SLEEP_START:
						mnSleepStart = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_SLEEP_END:
						mnSleepEnd = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_CONTENTS_REGION:
						mnContentsRegion = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_SHOW_VIDEO:
						mbShowVideo = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_SHOW_SNS_VIDEO:
						mbShowSnsVideo = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_VIDEO_TYPE:
						mnVideoType = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_YOUTUBE_USER_ID:
						mYouTubeUserId = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_YOUTUBE_PL_ID:
						mYouTubePlId = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_YOUTUBE_ACCOUNT:
						mYouTubeAccount = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_YOUTUBE_PL_NAME:
						mYouTubePlName = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_SHOW_ORIGINAL_PIC:
						mbShowOriginalPic = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_SHOW_IMG_OVER_VIDEO:
						mbShowImgOverVideo = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_AUTO_READ:
						mbAutoRead = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_THEME:
						mnTheme = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IW_SCREEN_L:
						mnIwScreenL = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IW_SCREEN_T:
						mnIwScreenT = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IW_SCREEN_W:
						mnIwScreenW = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IW_SCREEN_H:
						mnIwScreenH = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_POLAROID_SIZE:
						mnPolaroidSize = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_SHOW_INSTA_TAG:
						mbShowInstaTag = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_SHOW_INSTA_INFO:
						mbShowInstaInfo = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_SHOW_PAGE_INFO:
						mbShowPageInfo = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_SHOW_IMG_SQUARE:
						mbShowImgSquare = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_AUTO_PLAY:
						mbAutoPlay = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_YT_VID_QUALITY:
						mnYouTubeQuality = YouFrameUtils.getSafeInteger(szValue);
						break;	
						
					case XMLTAG_YT_ENABLE_VID_TITLE:
						mYtEnableVidTitle = YouFrameUtils.convertXmlString(szValue);
						break;	
						
					case XMLTAG_YT_ENABLE_VID_VALUE:
						mYtEnableVidValue = YouFrameUtils.convertXmlString(szValue);
						break;
				
					case XMLTAG_SCREEN_RATIO:
						mnScreenRatio = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_DISPLAY_PRIORITY:
						mnDisplayPriority = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_DP_PRIORITY_PAGE_OPT:
						mnDpPriorityPageOpt = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_AUTO_UPDATE:
						mbAutoUpdate = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_USE_CACHED_DATA:
						mbUseCachedData = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_BG_DFT_IMG_LAND:
						mBgDftImgLand = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_BG_DFT_IMG_PORT:
						mBgDftImgPort = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_VID_DFT_IMG_LAND:
						mVidDftImgLand = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_VID_DFT_IMG_PORT:
						mVidDftImgPort = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_PIC_DFT_IMG_LAND:
						mPicDftImgLand = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_PIC_DFT_IMG_PORT:
						mPicDftImgPort = YouFrameUtils.convertXmlString(szValue);
						break;
					
					case XMLTAG_YOUTUBE_PLS_NAME:
						// Names are appended in tag order with duplicates kept. The n-th name
						// pairs with the n-th youtube_pls_id, so the order of tags in the file
						// decides which name belongs to which id.
						marYouTubePlName.add(YouFrameUtils.convertXmlString(szValue));
						break;
					
					case XMLTAG_YOUTUBE_PLS_ID:
						// Appending an empty placeholder together with each id keeps the id and
						// enabled-video lists at the same length. An enable value read later can
						// then overwrite the slot at the id's index.
						marYouTubePlId.add(YouFrameUtils.convertXmlString(szValue));
						marYouTubePlEnableVid.add("");
						break;
						
					case XMLTAG_YOUTUBE_PLS_ENABLE_VID:
						{
							// The update below relies on the two lists being index-aligned; when
							// their sizes differ, the value is skipped entirely, not even recorded
							// in marYouTubePlEnableVid0.
							if (marYouTubePlId.size() != marYouTubePlEnableVid.size())
							{
								break;
							}
							
							szValue = YouFrameUtils.convertXmlString(szValue);
							
							// The raw text is recorded before the emptiness and comma checks, so
							// saveSettingtoXml writes back even values that changed nothing here.
							marYouTubePlEnableVid0.add(szValue);
							
							if (YouFrameUtils.isEmpty(szValue))
							{
								break;
							}
							
							// value is "<playlist id>,<enabled videos>"
							int index = szValue.indexOf(",");
							// A value with no comma has no playlist id part, so it only stays in
							// marYouTubePlEnableVid0.
							if (index == -1)
							{
								break;
							}
							
							// The text is split at the first comma. For "PL1,a,b", index is 3,
							// szPlId is "PL1" and szEnableVid is "a,b", so later commas stay in
							// the video part.
							String szPlId = szValue.substring(0, index);
							String szEnableVid = szValue.substring(index+1);
							
							// Only ids already read can match, so a youtube_pls_id tag must come
							// before its enable value; saveSettingtoXml writes all ids first. When
							// an id occurs twice, only its first slot is updated.
							for (int i = 0; i < marYouTubePlId.size(); i++)
							{
								if (szPlId.equals(marYouTubePlId.get(i)))
								{
									marYouTubePlEnableVid.set(i, szEnableVid);
									break;
								}
							}
						}
						break;
						
					case XMLTAG_IOT_SENSOR:
						mnIotSensorOpt = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_BUTTON:
						mnButtonSensorOpt = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_MOTION:
						mnMotionSensorOpt = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_DOOR:
						mnDoorSensorOpt = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_PWR_PORT:
						mIotPowerPort = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_IOT_PWR_SLEEP_DELAY:
						mIotPowerSleepDelay = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_PWR_WAKEUP_DELAY:
						mIotPowerWakeupDelay = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_PWRON_SCROFF_SN:
						mIotPwrOnWhenScrOffSn = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_IOT_PWRON_SCROFF_PORT:
						mIotPwrOnWhenScrOffPort = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_IOT_PWROFF_SLEEP_SN:
						mIotPwrOffWhenSleepSn = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_IOT_PWROFF_SLEEP_PORT:
						mIotPwrOffWhenSleepPort = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_IOT_POWER:
						mnPowerSensorOpt = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_IOT_MOTION_IDLE:
						mnMotionSensorIdleTime = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_SHOW_THUMBNAIL:
						mbShowIwThumbnail = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_IMAGE_TRANSITION:
						mnImageTransition = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_BRAND_LAYOUT_X:
						mnBrandWallLayoutX = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_BRAND_LAYOUT_Y:
						mnBrandWallLayoutY = YouFrameUtils.getSafeInteger(szValue);
						break;
						
					case XMLTAG_BRAND_FOLDER_ID:
						mBrandWallFolderId = YouFrameUtils.convertXmlString(szValue);
						break;
						
					case XMLTAG_BRAND_FOLDER_NAME:
						mBrandWallFolderName = YouFrameUtils.convertXmlString(szValue);
						break;
					
					case XMLTAG_USE_PIC_STACK:
						mbUseWiredBgAccum = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_USE_STACK_GRAY:
						mbUseWiredBgGray = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
					
					case XMLTAG_IMG_FIT_SCREEN:
						mbImgFitScreen = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					case XMLTAG_VID_FIT_SCREEN:
						mbVidFitScreen = YouFrameUtils.getSafeInteger(szValue)==1;
						break;
						
					} // general setting switch
					
					
					// page setting
					if (pageItem != null)
					{
						// Runs on the same text after the general switch. Because the two code
						// ranges do not overlap, at most one of the switches stores the value. A
						// general tag inside a page block still updates the general field.
						switch(m_nTagState)
						{
						case XMLTAG_SNS_TYPE:
							pageItem.mnSnsType = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_PAGE_NAME:
							pageItem.mPageName = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_SHOW_PAGE:
							pageItem.mbShowPage = YouFrameUtils.getSafeInteger(szValue)==1;
							break;
							
						case XMLTAG_SHOW_ALWAYS:
							pageItem.mbShowAlways = YouFrameUtils.getSafeInteger(szValue)==1;
							break;
							
						case XMLTAG_SHOW_EVERY_HOUR:
							pageItem.mbShowEveryHour = YouFrameUtils.getSafeInteger(szValue)==1;
							break;
							
						case XMLTAG_SHOW_START:
							pageItem.mnShowStart = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_SHOW_END:
							pageItem.mnShowEnd = YouFrameUtils.getSafeInteger(szValue);
							break;
						
						case XMLTAG_PAGE_DFT_IMG:
							pageItem.mPageDftImage = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_SEARCH_TYPE:
							pageItem.mnSearchType = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_SEARCH_QUERY:
							pageItem.mSearchQuery = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_SEARCH_FILTER:
							// Filter texts and filter ids are appended to two separate lists. The
							// k-th search_filter pairs with the k-th facebook_filter_id purely by
							// position.
							pageItem.marSearchFilter.add(YouFrameUtils.convertXmlString(szValue));
							break;
							
						case XMLTAG_TIME_LINE_ID:
							pageItem.mTimeLineId = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_PAGE_YT_USERID:
							pageItem.mYouTubeUserId = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_PAGE_YT_USERNAME:
							pageItem.mYouTubeAccount = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_FACEBOOK_FILTER_ID:
							pageItem.marSearchFilterId.add(YouFrameUtils.convertXmlString(szValue));
							break;
							
						case XMLTAG_FONT_NAME:
							pageItem.mFontName = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_FONT_SIZE:
							pageItem.mnFontSize = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_DISPLAY_TIME:
							pageItem.mnDisplayTime = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_INSTA_DP_TIME:
							pageItem.mnInstaWallDpTime = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_FLAT_BG_DP_TIME:
							pageItem.mnFlatBgDpTime = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_INSTA_UPDATE_TIME:
							pageItem.mnRefrashUpdateTime  = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_FLAT_TEXT_DP_TIME:
							pageItem.mnFlatTextDpTime = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_DISPLAY_COUNT:
							pageItem.mnDisplayCount = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_COMMENT_COUNT:
							pageItem.mnCommentCount = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_BG_COLOR:
							pageItem.mnBgColor = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_AUTO_READ_COLOR:
							pageItem.mnAutoReadColor = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_FONT_COLOR:
							pageItem.mnFontColor = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_FONT_FOCUS_COLOR:
							pageItem.mnFontFocusColor = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_SHOW_ONLY_LIKED:
							pageItem.mbShowOnlyLikedComment = (YouFrameUtils.getSafeInteger(szValue)==1)?true:false;
							break;
							
						case XMLTAG_FOCUS_COLOR:
							pageItem.mnFocusColor = YouFrameUtils.getSafeInteger(szValue);
							break;
						
						case XMLTAG_DP_CONTENTS:
							pageItem.mnDisplayContents = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_PAGE_YT_PLAYLISTS:
							pageItem.mYouTubePlaylists = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_PAGE_YT_VIDEOS:
							pageItem.mYouTubeVideos = YouFrameUtils.convertXmlString(szValue);
							break;
							
						case XMLTAG_PAGE_YT_VIDEOS_SAVED:
							pageItem.mbYouTubeVideosSaved = YouFrameUtils.getSafeInteger(szValue)==1;
							break;
						
						case XMLTAG_PAGE_CONTENTS_TYPE:
							pageItem.mnContentsType = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_PAGE_CONTENTS_TYPE_IW:
							pageItem.mnContentsTypeIw = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_FILTER_OPT:
							pageItem.mnFilterOpt = YouFrameUtils.getSafeInteger(szValue);
							break;
							
						case XMLTAG_FILTER_FOLLOW:
							pageItem.mbLikeFollowingPost = YouFrameUtils.getSafeInteger(szValue)==1;
							break;
						}

					} // page item

					// Reset after each text event, so a second text event under the same element,
					// such as text after a nested child, cannot overwrite the value.
					m_nTagState = XMLTAG_NONE;

				} // eventType
				
				// The state and pageItem carry over between iterations, which is what ties a text
				// event to the start tag before it.
				eventType = xpp.next();
			}// while
			
			// Reached only when the whole document has been walked without an exception.
			bRet = true;
		}
		catch (Exception ex)
		{
			// Every failure, whether malformed XML, a stream error or a runtime exception in a
			// conversion, ends here and gives false.
			DebugLog.elog("SnsSettingXmlParser " + ex.toString());
			bRet = false;
		}
        
	    return bRet;		
	}
	
	/**
	 * Writes each general field into the SnsBoard preferences under a fixed key, overwriting
	 * earlier values, then stores the page count and each page by index through SnsPageManager. It
	 * uses the current field values, so calling it after parse writes the file's settings, and
	 * calling it on a fresh instance writes the defaults.
	 */
	public void applyParsedSetting(Context context)
	{
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "ContentsFileName", mContentsFileName);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "ContentsVersion", mContentsVersion);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "ContentsMemo", mContentsMemo);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "ContentsSchedule", mContentsSchedule);
		
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "BgDftImgLand", mBgDftImgLand);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "BgDftImgPort", mBgDftImgPort);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "VidDftImgLand", mVidDftImgLand);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "VidDftImgPort", mVidDftImgPort);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "PicDftImgLand", mPicDftImgLand);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "PicDftImgPort", mPicDftImgPort);
		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "UseSleepMode", mbUseSleepMode);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "UseSleepEveryHour", mbUseSleepEveryHour);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "SleepStart", mnSleepStart);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "SleepEnd", mnSleepEnd);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ContentsRegion", mnContentsRegion);		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowVideo", mbShowVideo);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowSnsVideo", mbShowSnsVideo);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "VideoType", mnVideoType);
		// These four may still be null from the constructor when the file had no such tags.
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubeUserId", mYouTubeUserId);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlId", mYouTubePlId);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubeAccount", mYouTubeAccount);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlName", mYouTubePlName);
		
		// All three playlist lists must match in length. For example, two names and two ids (which
		// added two enable slots) pass; two names with three ids skip the whole block, leaving
		// YouTubePlCnt and the indexed keys as they were.
		if (marYouTubePlName.size()!=marYouTubePlId.size() || marYouTubePlName.size()!=marYouTubePlEnableVid.size())
		{
		}
		else
		{
			YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "YouTubePlCnt", marYouTubePlName.size());
			
			for (int i = 0; i < marYouTubePlName.size(); i++)
			{
				// Names and ids use indexed keys such as YouTubePlName0 and YouTubePlId0, and
				// YouTubePlCnt tells the reader how many indices exist.
				YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlName" + i, marYouTubePlName.get(i));
				YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlId" + i, marYouTubePlId.get(i));
				// The key is the playlist id itself, and the value is the enabled-video text, or
				// the empty placeholder when no enable tag named that id.
				YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", marYouTubePlId.get(i), marYouTubePlEnableVid.get(i));
			}
		}
		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowPic", mbShowOriginalPic);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowImgOverVideo", mbShowImgOverVideo);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "AutoRead", mbAutoRead);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "Theme", mnTheme);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IwScreenL", mnIwScreenL);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IwScreenT", mnIwScreenT);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IwScreenW", mnIwScreenW);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IwScreenH", mnIwScreenH);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "PolaroidSize", mnPolaroidSize);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowInstaTag", mbShowInstaTag);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowInstaInfo", mbShowInstaInfo);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowPageInfo", mbShowPageInfo);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowImageSquare", mbShowImgSquare);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowIwThumbnail", mbShowIwThumbnail);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ImageTransition", mnImageTransition);
		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "UsePicStack", mbUseWiredBgAccum);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "UseStackGray", mbUseWiredBgGray);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ImgFitScreen", mbImgFitScreen);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "VidFitScreen", mbVidFitScreen);		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "AutoPlay", mbAutoPlay);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "YouTubeDownloadQuality", mnYouTubeQuality);
		
		// The title becomes a preference key, so the entry is skipped unless both title and value
		// are non-empty.
		if (!YouFrameUtils.isEmpty(mYtEnableVidTitle) &&
			!YouFrameUtils.isEmpty(mYtEnableVidValue))
		{
			YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", mYtEnableVidTitle, mYtEnableVidValue);
		}
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ScreenRatio", mnScreenRatio);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "DisplayPriority", mnDisplayPriority);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "DpPriorityPageOpt", mnDpPriorityPageOpt);
		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "AutoUpdate", mbAutoUpdate);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "UseCachedData", mbUseCachedData);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IotSensorOpt", mnIotSensorOpt);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ButtonSensorOpt", mnButtonSensorOpt);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "MotionSensorOpt", mnMotionSensorOpt);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "DoorSensorOpt", mnDoorSensorOpt);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "PowerSensorOpt", mnPowerSensorOpt);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "MotionSensorIdleTime", mnMotionSensorIdleTime);
		
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "IotPowerPort", mIotPowerPort);
		
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "IotPwrOnWhenScrOffSn", mIotPwrOnWhenScrOffSn);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "IotPwrOnWhenScrOffPort", mIotPwrOnWhenScrOffPort);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "IotPwrOffWhenSleepSn", mIotPwrOffWhenSleepSn);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "IotPwrOffWhenSleepPort", mIotPwrOffWhenSleepPort);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IotPowerSleepDelay", mIotPowerSleepDelay);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "IotPowerWakeupDelay", mIotPowerWakeupDelay);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "BrandWallLayoutX", mnBrandWallLayoutX);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "BrandWallLayoutY", mnBrandWallLayoutY);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "BrandWallFolderId", mBrandWallFolderId);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "randWallFolderName", mBrandWallFolderName);
		
		// save sns page items
		if (marSnsPageItem == null)
		{
			// Reached only if the public page list was set to null from outside, since the
			// constructor always creates it.
			YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "PageCount", 0);
		}
		else
		{
			// The count is stored first; each page is then saved under its position i, including
			// null entries, which are passed on as they are.
			YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "PageCount", marSnsPageItem.size());
			
			for (int i = 0; i < marSnsPageItem.size(); i++)
			{
				SnsPageManager.saveSnsPageOptionData(context, i, marSnsPageItem.get(i));
			}
		}
	}
	
	/**
	 * Copies every parsed general setting into the singleton, which holds the contents that are
	 * applied to devices (the device page may save them again with its saveSettingtoXml). The
	 * pages stay in SnsPageManager.
	 */
	public void applyParsedSetting(SnsBoardSingleton inst)
	{
		inst.mContentsFileName = mContentsFileName;
		inst.mContentsVersion = mContentsVersion;
		inst.mContentsMemo = mContentsMemo;
		inst.mContentsSchedule = mContentsSchedule;
		inst.mBgDftImgLand = mBgDftImgLand;
		inst.mBgDftImgPort = mBgDftImgPort;
		inst.mVidDftImgLand = mVidDftImgLand;
		inst.mVidDftImgPort = mVidDftImgPort;
		inst.mPicDftImgLand = mPicDftImgLand;
		inst.mPicDftImgPort = mPicDftImgPort;
		inst.mbUseSleepMode = mbUseSleepMode;
		inst.mbUseSleepEveryHour = mbUseSleepEveryHour;
		inst.mnSleepStart = mnSleepStart;
		inst.mnSleepEnd = mnSleepEnd;
		inst.mnContentsRegion = mnContentsRegion;
		inst.mbShowVideo = mbShowVideo;
		inst.mbShowSnsVideo = mbShowSnsVideo;
		inst.mnVideoType = mnVideoType;
		inst.mYouTubeUserId = mYouTubeUserId;
		inst.mYouTubePlId = mYouTubePlId;
		inst.mYouTubeAccount = mYouTubeAccount;
		inst.mYouTubePlName = mYouTubePlName;
		inst.mbShowOriginalPic = mbShowOriginalPic;
		inst.mbShowImgOverVideo = mbShowImgOverVideo;
		inst.mbAutoRead = mbAutoRead;
		inst.mnTheme = mnTheme;
		inst.mnIwScreenL = mnIwScreenL;
		inst.mnIwScreenT = mnIwScreenT;
		inst.mnIwScreenW = mnIwScreenW;
		inst.mnIwScreenH = mnIwScreenH;
		inst.mnPolaroidSize = mnPolaroidSize;
		inst.mbShowInstaTag = mbShowInstaTag;
		inst.mbShowInstaInfo = mbShowInstaInfo;
		inst.mbShowPageInfo = mbShowPageInfo;
		inst.mbShowImgSquare = mbShowImgSquare;
		inst.mbShowIwThumbnail = mbShowIwThumbnail;
		inst.mnImageTransition = mnImageTransition;
		inst.mbUseWiredBgAccum = mbUseWiredBgAccum;
		inst.mbUseWiredBgGray = mbUseWiredBgGray;
		inst.mbImgFitScreen = mbImgFitScreen;
		inst.mbVidFitScreen = mbVidFitScreen;
		inst.mnBrandWallLayoutX = mnBrandWallLayoutX;
		inst.mnBrandWallLayoutY = mnBrandWallLayoutY;
		inst.mBrandWallFolderId = mBrandWallFolderId;
		inst.mBrandWallFolderName = mBrandWallFolderName;
		inst.mbAutoPlay = mbAutoPlay;
		inst.mnYouTubeQuality = mnYouTubeQuality;
		inst.mnScreenRatio = mnScreenRatio;
		inst.mnDisplayPriority = mnDisplayPriority;
		inst.mnDpPriorityPageOpt = mnDpPriorityPageOpt;
		inst.mbAutoUpdate = mbAutoUpdate;
		inst.mbUseCachedData = mbUseCachedData;
		inst.mnIotSensorOpt = mnIotSensorOpt;
		inst.mnButtonSensorOpt = mnButtonSensorOpt;
		inst.mnMotionSensorOpt = mnMotionSensorOpt;
		inst.mnDoorSensorOpt = mnDoorSensorOpt;
		inst.mnPowerSensorOpt = mnPowerSensorOpt;
		inst.mnMotionSensorIdleTime = mnMotionSensorIdleTime;
		inst.mIotPowerPort = mIotPowerPort;
		inst.mIotPwrOnWhenScrOffSn = mIotPwrOnWhenScrOffSn;
		inst.mIotPwrOnWhenScrOffPort = mIotPwrOnWhenScrOffPort;
		inst.mIotPwrOffWhenSleepSn = mIotPwrOffWhenSleepSn;
		inst.mIotPwrOffWhenSleepPort = mIotPwrOffWhenSleepPort;
		inst.mIotPowerSleepDelay = mIotPowerSleepDelay;
		inst.mIotPowerWakeupDelay = mIotPowerWakeupDelay;
		// Copies are handed over, so pages or playlists appended to this parser later, for example
		// by a second parse, do not change the singleton's lists.
		inst.marYouTubePlName = new ArrayList<String>(marYouTubePlName);
		inst.marYouTubePlId = new ArrayList<String>(marYouTubePlId);
	}
	
	/**
	 * Appends the item, null included, to the list that saveSettingtoXml, applyParsedSetting and
	 * the getters iterate. Nothing is added when the public list has been set to null.
	 */
	public void addSnsPageItem(SnsPageItem pageItem)
	{
		if (marSnsPageItem == null)
		{
		}
		else
		{
			marSnsPageItem.add(pageItem);
		}
	}
	
	/**
	 * Builds the whole document in memory, using the same tag names parse matches, with booleans
	 * as 1 or 0 and strings passed through makeXmlString where shown. It then writes the document
	 * to disk. The returned value says whether the file at szFullPathName now holds this content.
	 */
	public boolean saveSettingtoXml(String szFullPathName) {
		StringBuffer xmlStr = new StringBuffer();

		xmlStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// parse treats this root element as unknown and ignores its whitespace text. Only the
		// child tags matter when the file is read back.
		xmlStr.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n\n");

		xmlStr.append("<general_setting>\n");

		xmlStr.append("    <contents_filename>" + YouFrameUtils.makeXmlString(mContentsFileName) + "</contents_filename>\n");
		xmlStr.append("    <contents_version>" + mContentsVersion + "</contents_version>\n");
		xmlStr.append("    <contents_memo>" + YouFrameUtils.makeXmlString(mContentsMemo) + "</contents_memo>\n");
		xmlStr.append("    <contents_schedule>" + YouFrameUtils.makeXmlString(mContentsSchedule) + "</contents_schedule>\n");
		xmlStr.append("    <bg_dft_img_land>" + YouFrameUtils.makeXmlString(mBgDftImgLand) + "</bg_dft_img_land>\n");
		xmlStr.append("    <bg_dft_img_port>" + YouFrameUtils.makeXmlString(mBgDftImgPort) + "</bg_dft_img_port>\n");
		xmlStr.append("    <vid_dft_img_land>" + YouFrameUtils.makeXmlString(mVidDftImgLand) + "</vid_dft_img_land>\n");
		xmlStr.append("    <vid_dft_img_port>" + YouFrameUtils.makeXmlString(mVidDftImgPort) + "</vid_dft_img_port>\n");
		xmlStr.append("    <pic_dft_img_land>" + YouFrameUtils.makeXmlString(mPicDftImgLand) + "</pic_dft_img_land>\n");
		xmlStr.append("    <pic_dft_img_port>" + YouFrameUtils.makeXmlString(mPicDftImgPort) + "</pic_dft_img_port>\n");
		// The general block writes every general field once; scalar tags that appear more than
		// once on reading would keep only the last value.
		xmlStr.append("    <screen_ratio>" + mnScreenRatio + "</screen_ratio>\n");
		xmlStr.append("    <display_priority>" + mnDisplayPriority + "</display_priority>\n");
		xmlStr.append("    <dp_priority_page_opt>" + mnDpPriorityPageOpt + "</dp_priority_page_opt>\n");
		xmlStr.append("    <use_sleep_mode>" + ((mbUseSleepMode)?1:0) + "</use_sleep_mode>\n");
		xmlStr.append("    <use_sleep_every_hour>" + ((mbUseSleepEveryHour)?1:0) + "</use_sleep_every_hour>\n");
		xmlStr.append("    <sleep_start>" + mnSleepStart + "</sleep_start>\n");
		xmlStr.append("    <sleep_end>" + mnSleepEnd + "</sleep_end>\n");
		xmlStr.append("    <contents_region>" + mnContentsRegion + "</contents_region>\n");
		xmlStr.append("    <show_video>" + ((mbShowVideo)?1:0) + "</show_video>\n");
		xmlStr.append("    <use_cached_data>" + ((mbUseCachedData)?1:0) + "</use_cached_data>\n");
		xmlStr.append("    <show_sns_video>" + ((mbShowSnsVideo)?1:0) + "</show_sns_video>\n");
		xmlStr.append("    <video_type>" + mnVideoType + "</video_type>\n");
		xmlStr.append("    <youtube_user_id>" + YouFrameUtils.makeXmlString(mYouTubeUserId) + "</youtube_user_id>\n");
		xmlStr.append("    <youtube_pl_Id>" + YouFrameUtils.makeXmlString(mYouTubePlId) + "</youtube_pl_Id>\n");
		xmlStr.append("    <youtube_account>" + YouFrameUtils.makeXmlString(mYouTubeAccount) + "</youtube_account>\n");
		xmlStr.append("    <youtube_pl_name>" + YouFrameUtils.makeXmlString(mYouTubePlName) + "</youtube_pl_name>\n");
		xmlStr.append("    <youtube_vid_quality>" + mnYouTubeQuality + "</youtube_vid_quality>\n");
		xmlStr.append("    <youtube_enable_vid_title>" + YouFrameUtils.makeXmlString(mYtEnableVidTitle) + "</youtube_enable_vid_title>\n");
		xmlStr.append("    <youtube_enable_vid_value>" + YouFrameUtils.makeXmlString(mYtEnableVidValue) + "</youtube_enable_vid_value>\n");
		
		// Name and id tags are written as adjacent pairs only when both lists have the same
		// length. On re-parse, each id again gets its empty enable slot, in the same order.
		if ((marYouTubePlName.size()!=marYouTubePlId.size()))
		{
		}
		else {
			for (int i = 0; i < marYouTubePlName.size(); i++) {
				xmlStr.append("    <youtube_pls_name>" + YouFrameUtils.makeXmlString(marYouTubePlName.get(i))
						+ "</youtube_pls_name>\n");
				xmlStr.append("    <youtube_pls_id>" + YouFrameUtils.makeXmlString(marYouTubePlId.get(i)) + "</youtube_pls_id>\n");
			}
		}
		
		// Raw enable values go after all playlist ids, so on re-parse every id is already known
		// when its enable value is matched.
		for (int i = 0; i < marYouTubePlEnableVid0.size(); i++) {
			xmlStr.append("    <youtube_pls_enable_vid>"
					+ YouFrameUtils.makeXmlString(marYouTubePlEnableVid0.get(i))
					+ "</youtube_pls_enable_vid>\n");
		}
		
		xmlStr.append("    <show_original_pic>" + ((mbShowOriginalPic)?1:0) + "</show_original_pic>\n");
		xmlStr.append("    <show_img_over_video>" + ((mbShowImgOverVideo)?1:0) + "</show_img_over_video>\n");
		xmlStr.append("    <auto_read>" + ((mbAutoRead)?1:0) + "</auto_read>\n");
		xmlStr.append("    <theme>" + mnTheme + "</theme>\n");
		xmlStr.append("    <iw_screen_l>" + mnIwScreenL + "</iw_screen_l>\n");
		xmlStr.append("    <iw_screen_t>" + mnIwScreenT + "</iw_screen_t>\n");
		xmlStr.append("    <iw_screen_w>" + mnIwScreenW + "</iw_screen_w>\n");
		xmlStr.append("    <iw_screen_h>" + mnIwScreenH + "</iw_screen_h>\n");
		xmlStr.append("    <polaroid_size>" + mnPolaroidSize + "</polaroid_size>\n");
		xmlStr.append("    <insta_tag>" + ((mbShowInstaTag)?1:0) + "</insta_tag>\n");
		xmlStr.append("    <insta_info>" + ((mbShowInstaInfo)?1:0) + "</insta_info>\n");
		xmlStr.append("    <page_info>" + ((mbShowPageInfo)?1:0) + "</page_info>\n");
		xmlStr.append("    <img_square>" + ((mbShowImgSquare)?1:0) + "</img_square>\n");
		
		xmlStr.append("    <show_thumbnail>" + ((mbShowIwThumbnail)?1:0) + "</show_thumbnail>\n");
		xmlStr.append("    <image_trans>" + mnImageTransition + "</image_trans>\n");
		xmlStr.append("    <use_pic_stack>" + ((mbUseWiredBgAccum)?1:0) + "</use_pic_stack>\n");
		xmlStr.append("    <use_stack_gray>" + ((mbUseWiredBgGray)?1:0) + "</use_stack_gray>\n");
		xmlStr.append("    <img_fit_screen>" + ((mbImgFitScreen)?1:0) + "</img_fit_screen>\n");
		xmlStr.append("    <vid_fit_screen>" + ((mbVidFitScreen)?1:0) + "</vid_fit_screen>\n");
		xmlStr.append("    <brand_layout_x>" + mnBrandWallLayoutX + "</brand_layout_x>\n");
		xmlStr.append("    <brand_layout_y>" + mnBrandWallLayoutY + "</brand_layout_y>\n");
		xmlStr.append("    <brand_folder_id>" + YouFrameUtils.makeXmlString(mBrandWallFolderId) + "</brand_folder_id>\n");
		xmlStr.append("    <brand_folder_name>" + YouFrameUtils.makeXmlString(mBrandWallFolderName) + "</brand_folder_name>\n");
		
		xmlStr.append("    <auto_play>" + ((mbAutoPlay)?1:0) + "</auto_play>\n");
		
		xmlStr.append("    <auto_update>" + ((mbAutoUpdate)?1:0) + "</auto_update>\n");
		
		xmlStr.append("    <iot_sensor>" + mnIotSensorOpt + "</iot_sensor>\n");
		xmlStr.append("    <iot_button>" + mnButtonSensorOpt + "</iot_button>\n");
		xmlStr.append("    <iot_motion>" + mnMotionSensorOpt + "</iot_motion>\n");
		xmlStr.append("    <iot_door>" + mnDoorSensorOpt + "</iot_door>\n");
		xmlStr.append("    <iot_power>" + mnPowerSensorOpt + "</iot_power>\n");
		xmlStr.append("    <iot_motion_idle>" + mnMotionSensorIdleTime + "</iot_motion_idle>\n");
		xmlStr.append("    <iot_pwr_port>" + mIotPowerPort + "</iot_pwr_port>\n");
		xmlStr.append("    <iot_pwron_scroff_sn>" + mIotPwrOnWhenScrOffSn + "</iot_pwron_scroff_sn>\n");
		xmlStr.append("    <iot_pwron_scroff_port>" + mIotPwrOnWhenScrOffPort + "</iot_pwron_scroff_port>\n");
		xmlStr.append("    <iot_pwroff_sleep_sn>" + mIotPwrOffWhenSleepSn + "</iot_pwroff_sleep_sn>\n");
		xmlStr.append("    <iot_pwroff_sleep_port>" + mIotPwrOffWhenSleepPort + "</iot_pwroff_sleep_port>\n");
		xmlStr.append("    <iot_pwr_sleep_delay>" + mIotPowerSleepDelay + "</iot_pwr_sleep_delay>\n");
		xmlStr.append("    <iot_pwr_wakeup_delay>" + mIotPowerWakeupDelay + "</iot_pwr_wakeup_delay>\n");
		
		xmlStr.append("</general_setting>\n\n");

		// Pages are written in list order, and null entries are skipped, so re-parsing gives a
		// list without gaps.
		if (marSnsPageItem != null) {
			for (int i = 0; i < marSnsPageItem.size(); i++) {
				SnsPageItem item = marSnsPageItem.get(i);
				if (item == null) {
				} else {
					xmlStr.append("<page_setting>\n");

					xmlStr.append("    <sns_type>" + item.mnSnsType + "</sns_type>\n");
					xmlStr.append("    <page_name>" + YouFrameUtils.makeXmlString(item.mPageName) + "</page_name>\n");
					xmlStr.append("    <show_page>" + ((item.mbShowPage) ? 1 : 0) + "</show_page>\n");
					xmlStr.append("    <show_always>" + ((item.mbShowAlways) ? 1 : 0) + "</show_always>\n");
					xmlStr.append("    <show_every_hour>" + ((item.mbShowEveryHour) ? 1 : 0) + "</show_every_hour>\n");
					xmlStr.append("    <show_start>" + item.mnShowStart + "</show_start>\n");
					xmlStr.append("    <show_end>" + item.mnShowEnd + "</show_end>\n");
					xmlStr.append("    <page_dft_img>" + YouFrameUtils.makeXmlString(item.mPageDftImage) + "</page_dft_img>\n");
					
					xmlStr.append("    <search_type>" + item.mnSearchType + "</search_type>\n");
					xmlStr.append("    <search_query>" + YouFrameUtils.makeXmlString(item.mSearchQuery) + "</search_query>\n");
					xmlStr.append("    <search_filter_opt>" + item.mnFilterOpt + "</search_filter_opt>\n");
					xmlStr.append("    <time_line_id>" + YouFrameUtils.makeXmlString(item.mTimeLineId) + "</time_line_id>\n");

					xmlStr.append("    <page_yt_userid>" + YouFrameUtils.makeXmlString(item.mYouTubeUserId) + "</page_yt_userid>\n");
					xmlStr.append("    <page_yt_username>" + YouFrameUtils.makeXmlString(item.mYouTubeAccount) + "</page_yt_username>\n");
					xmlStr.append("    <page_yt_playlists>" + YouFrameUtils.makeXmlString(item.mYouTubePlaylists) + "</page_yt_playlists>\n");
					xmlStr.append("    <page_yt_videos>" + YouFrameUtils.makeXmlString(item.mYouTubeVideos) + "</page_yt_videos>\n");
					xmlStr.append("    <page_yt_videos_saved>" + ((item.mbYouTubeVideosSaved) ? 1 : 0) + "</page_yt_videos_saved>\n");
					
					xmlStr.append("    <contents_type>" + item.mnContentsType+ "</contents_type>\n");
					xmlStr.append("    <contents_type_iw>" + item.mnContentsTypeIw + "</contents_type_iw>\n");

					// Filter and id pairs are written only when both lists have the same length,
					// and pairs with an empty side are skipped. For filters ["a","b"] and ids
					// ["1",""], only a with 1 is written, and re-parsing yields one pair.
					if (item.marSearchFilter.size() == item.marSearchFilterId.size()) {
						for (int k = 0; k < item.marSearchFilter.size(); k++) {
							String szSearchFilter = item.marSearchFilter.get(k);
							String szSearchFilterId = item.marSearchFilterId.get(k);

							if (YouFrameUtils.isEmpty(szSearchFilter) || YouFrameUtils.isEmpty(szSearchFilterId)) {
								continue;
							}

							xmlStr.append("    <search_filter>" + YouFrameUtils.makeXmlString(szSearchFilter) + "</search_filter>\n");
							xmlStr.append("    <facebook_filter_id>" + YouFrameUtils.makeXmlString(szSearchFilterId) + "</facebook_filter_id>\n");
						}
					}
					
					xmlStr.append("    <like_following_post>" + ((item.mbLikeFollowingPost)?1:0) + "</like_following_post>\n");

					xmlStr.append("    <font_name>" + YouFrameUtils.makeXmlString(item.mFontName) + "</font_name>\n");
					xmlStr.append("    <font_size>" + item.mnFontSize + "</font_size>\n");
					xmlStr.append("    <font_color>" + item.mnFontColor + "</font_color>\n");
					xmlStr.append("    <font_focus_color>" + item.mnFontFocusColor + "</font_focus_color>\n");
					xmlStr.append("    <display_time>" + item.mnDisplayTime + "</display_time>\n");
					xmlStr.append("    <insta_dp_time>" + item.mnInstaWallDpTime + "</insta_dp_time>\n");
					xmlStr.append("    <insta_update_time>" + item.mnRefrashUpdateTime + "</insta_update_time>\n");
					xmlStr.append("    <flat_bg_dp_time>" + item.mnFlatBgDpTime + "</flat_bg_dp_time>\n");
					xmlStr.append("    <flat_bg_text_time>" + item.mnFlatTextDpTime + "</flat_bg_text_time>\n");
					xmlStr.append("    <display_contents>" + item.mnDisplayContents + "</display_contents>\n");
					xmlStr.append("    <display_count>" + item.mnDisplayCount + "</display_count>\n");
					xmlStr.append("    <comment_count>" + item.mnCommentCount + "</comment_count>\n");
					xmlStr.append("    <show_only_liked>" + ((item.mbShowOnlyLikedComment)?1:0) + "</show_only_liked>\n");
					xmlStr.append("    <bg_color>" + item.mnBgColor + "</bg_color>\n");
					xmlStr.append("    <focus_color>" + item.mnFocusColor + "</focus_color>\n");
					xmlStr.append("    <auto_read_color>" + item.mnAutoReadColor + "</auto_read_color>\n");

					xmlStr.append("</page_setting>\n\n");
				}
			}
		}

		xmlStr.append("</YouFrame>");

		// XML 인코딩 확인
		byte[] forEncodeCheck = null;
		try
		{
			// The text is encoded once before any file is touched. If UTF-8 is unavailable, false
			// is returned and the old file stays unchanged.
			forEncodeCheck = xmlStr.toString().getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			DebugLog.elog(e.toString());
			return false;
		}
		
		boolean bSaved = false;
		FileOutputStream fos = null;

		try {
			byte[] bswapper = xmlStr.toString().getBytes("utf-8");

			// The new content goes to a temporary file that replaces the old file only after the
			// write succeeds. If opening or writing fails, the old file stays and false is returned.
			fos = new FileOutputStream(new File(szFullPathName + ".tmp"));
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			bos.write(bswapper);
			bos.flush();
			bos.close();

			// The old file is removed first so the rename has a free target, and the rename result
			// alone decides the returned value.
			YouFrameUtils.removeFile(szFullPathName);
			bSaved = new File(szFullPathName + ".tmp").renameTo(new File(szFullPathName));

		} catch (UnsupportedEncodingException e1) {
			DebugLog.log(e1.toString());
		} catch (FileNotFoundException e2) {
			DebugLog.log(e2.toString());
		} catch (IOException e3) {
			DebugLog.log(e3.toString());
		} finally {
			// Covers the paths where writing threw before the buffered stream was closed. When
			// close already ran, this second close only repeats it.
			if (fos != null) {
				try { fos.close(); } catch (IOException e4) { DebugLog.log(e4.toString()); }
			}
		}

		// True only when the write, flush and close completed and the new file replaced the old.
		return bSaved;
	}
	
	/**
	 * Summarises the pages as a bit mask, with one bit per group of page types. For pages of types
	 * 0, 5 and 7, the mask is 0x01 | 0x04 | 0x10, which is 0x15 (21), and no pages gives 0.
	 */
	public SFCardItemData getSFCardItemData()
	{
		int nFilter = 0;
		
		if (marSnsPageItem != null)
		{
			for (int i = 0; i < marSnsPageItem.size(); i++)
			{
				SnsPageItem pageItem = marSnsPageItem.get(i);
				if (pageItem == null)
				{
				}
				else
				{
					// Types 2 and 5 share bit 0x04, and types 4 and 6 share bit 0x08. Type 3,
					// negative values and values above 7 set no bit.
					if (pageItem.mnSnsType == 0)
					{
						nFilter = nFilter | 0x01;
					}
					else if (pageItem.mnSnsType == 1)
					{
						nFilter = nFilter | 0x02;
					}
					else if (pageItem.mnSnsType == 2)
					{
						nFilter = nFilter | 0x04;
					}
					else if (pageItem.mnSnsType == 4)
					{
						nFilter = nFilter | 0x08;
					}
					else if (pageItem.mnSnsType == 5)
					{
						nFilter = nFilter | 0x04;
					}
					else if (pageItem.mnSnsType == 6)
					{
						nFilter = nFilter | 0x08;
					}
					else if (pageItem.mnSnsType == 7)
					{
						nFilter = nFilter | 0x10;
					}
				}
			}
		}
		
		// The version text is converted by getVersionString; the file name and memo are passed as
		// stored.
		return new SFCardItemData(false, YouFrameUtils.getVersionString(mContentsVersion), mContentsFileName, mContentsMemo, 0, nFilter);
	}
	
	/**
	 * Returns each non-empty page font name once, in first-seen order. Pages with fonts "A", "",
	 * "B" and "A" give ["A", "B"]. It returns an empty list when there are no pages.
	 */
	public ArrayList<String> getFontNameArray()
	{
		ArrayList<String> arFontName = new ArrayList<String>();
		
		if (marSnsPageItem == null)
		{
			return arFontName;
		}

		for (int i = 0; i < marSnsPageItem.size(); i++)
		{
			SnsPageItem pageItem = marSnsPageItem.get(i);
			if (pageItem == null || YouFrameUtils.isEmpty(pageItem.mFontName))
			{
				continue;
			}
			
			// find duplicate
			boolean bDup = false;
			for (int k = 0; k < arFontName.size(); k++)
			{
				// A linear scan over names already collected keeps the order stable. The
				// comparison is case-sensitive, so "Arial" and "arial" both appear.
				if (pageItem.mFontName.equals(arFontName.get(k)))
				{
					bDup = true;
					break;
				}
			}
			
			// add
			if (!bDup)
			{
				arFontName.add(pageItem.mFontName);
			}
		}
		
		return arFontName;
	}
	
	/**
	 * Returns the file-name part of the landscape background image as produced by
	 * getFilenameFromPath, without the isEmpty check the other image getters apply.
	 */
	public String getInstaWallCustomImage()
	{
		String szCustomImage = "";
		
		szCustomImage = YouFrameUtils.getFilenameFromPath(mBgDftImgLand);
		
		return szCustomImage;
	}
	
	/**
	 * Collects image file names, six general slots first and then page images. Duplicates among
	 * the general slots are kept: land and port both "x.jpg" give two entries. A page image is
	 * added only when no earlier entry matches, so a page using "x.jpg" adds nothing.
	 */
	public ArrayList<String> getCustomImageArray()
	{
		ArrayList<String> arImage = new ArrayList<String>();
		
		// general
		if (!YouFrameUtils.isEmpty(mBgDftImgLand))
		{
			arImage.add(YouFrameUtils.getFilenameFromPath(mBgDftImgLand));
		}
		if (!YouFrameUtils.isEmpty(mBgDftImgPort))
		{
			arImage.add(YouFrameUtils.getFilenameFromPath(mBgDftImgPort));
		}
		if (!YouFrameUtils.isEmpty(mVidDftImgLand))
		{
			arImage.add(YouFrameUtils.getFilenameFromPath(mVidDftImgLand));
		}
		if (!YouFrameUtils.isEmpty(mVidDftImgPort))
		{
			arImage.add(YouFrameUtils.getFilenameFromPath(mVidDftImgPort));
		}
		if (!YouFrameUtils.isEmpty(mPicDftImgLand))
		{
			arImage.add(YouFrameUtils.getFilenameFromPath(mPicDftImgLand));
		}
		if (!YouFrameUtils.isEmpty(mPicDftImgPort))
		{
			arImage.add(YouFrameUtils.getFilenameFromPath(mPicDftImgPort));
		}
		
		// page
		if (marSnsPageItem != null)
		{
			for (int i = 0; i < marSnsPageItem.size(); i++)
			{
				SnsPageItem pageItem = marSnsPageItem.get(i);
				if (pageItem == null)
				{
				}
				else
				{
					// The page path is reduced to its file name before the emptiness check, so
					// pages without an image contribute nothing.
					String szImage = YouFrameUtils.getFilenameFromPath(pageItem.mPageDftImage);
					
					if (!YouFrameUtils.isEmpty(szImage))
					{
						// find duplicate
						boolean bDup = false;
						for (int k = 0; k < arImage.size(); k++)
						{
							if (szImage.equals(arImage.get(k)))
							{
								bDup = true;
								break;
							}
						}
						
						if (!bDup)
						{
							arImage.add(szImage);
						}
					}
				}
			}
		}
		
		return arImage;
	}
	
	/**
	 * Moves a path to another folder by keeping only its file name and prefixing the new target.
	 * Empty input comes back unchanged.
	 */
	private String changeImageFolder(String szFullPathName, String szNewTargetName)
	{
		String szNewPathName = szFullPathName;
		if (YouFrameUtils.isEmpty(szFullPathName))
		{
		}
		else
		{
			String szImageFilename = YouFrameUtils.getFilenameFromPath(szFullPathName);
			// No separator is inserted, so szNewTargetName must end with one. With
			// getFilenameFromPath giving "bg.jpg" and target "/img/", the result is "/img/bg.jpg";
			// with target "/img", it would be "/imgbg.jpg".
			szNewPathName = szNewTargetName + szImageFilename;
		}
		
		return szNewPathName;
	}
	
	/**
	 * Rewrites every non-empty general and page image path into szImagePath in place, then saves
	 * the settings to szSettingPathName. szSettingPathName is used only for that save, and the
	 * in-memory paths change even if the save fails.
	 */
	public void applyStoragePath(String szSettingPathName, String szImagePath)
	{
		if (!YouFrameUtils.isEmpty(mBgDftImgLand))
		{
			mBgDftImgLand = changeImageFolder(mBgDftImgLand, szImagePath);
		}
		if (!YouFrameUtils.isEmpty(mBgDftImgPort))
		{
			mBgDftImgPort = changeImageFolder(mBgDftImgPort, szImagePath);
		}
		if (!YouFrameUtils.isEmpty(mVidDftImgLand))
		{
			mVidDftImgLand = changeImageFolder(mVidDftImgLand, szImagePath);
		}
		if (!YouFrameUtils.isEmpty(mVidDftImgPort))
		{
			mVidDftImgPort = changeImageFolder(mVidDftImgPort, szImagePath);
		}
		if (!YouFrameUtils.isEmpty(mPicDftImgLand))
		{
			mPicDftImgLand = changeImageFolder(mPicDftImgLand, szImagePath);
		}
		if (!YouFrameUtils.isEmpty(mPicDftImgPort))
		{
			mPicDftImgPort = changeImageFolder(mPicDftImgPort, szImagePath);
		}
		
		// page
		if (marSnsPageItem != null)
		{
			for (int i = 0; i < marSnsPageItem.size(); i++)
			{
				SnsPageItem pageItem = marSnsPageItem.get(i);
				if (pageItem == null || YouFrameUtils.isEmpty(pageItem.mPageDftImage))
				{
				}
				else
				{
					pageItem.mPageDftImage = changeImageFolder(pageItem.mPageDftImage, szImagePath);
				}
			}
		}
		
		// The save writes the rewritten paths, so a later parse of that file sees the new folder.
		saveSettingtoXml(szSettingPathName);
	}
}

package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Settings screen that shows general settings and pages as tabs in a horizontal list, saves them
 * to a contents file, and runs SNS authorization in a WebView driven by broadcasts.
 */
public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    private BroadcastReceiver mBroadcastReceiver;
    private Handler mHandler;
    private Handler mMainViewHandler;
    private HorizontialListView mHorizontialListView;
    private ListViewAdapter mListScrollAdapter;
    private int mnSelectedTab;
    private int mnAddPageIdx;
    boolean mbTwitterAuth;
    private WebView mWebView;
    private int mnSnsAuthChecked;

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
                // of being loaded. strings[1] is the text between the first and second '='. The
                // handler is set before the refresh so its result reaches mMainViewHandler.
                if (!mbTwitterAuth)
                {
                    if (url.startsWith(InstagramManager.REDIRECT_URI))
                    {
                        String[] strings = url.split("=");
                        InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
                        InstagramManager.getInstance().refreshAccessToken(strings[1]);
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
}

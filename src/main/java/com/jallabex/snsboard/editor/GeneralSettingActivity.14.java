package com.jallabex.snsboard.editor;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

/**
 * Settings screen that applies each popup's result to SnsPageManager (per page) or to
 * SnsBoardSingleton plus the "SnsBoard" shared preferences (device-wide), then refreshes the
 * matching preference row.
 */
public class GeneralSettingActivity extends PreferenceActivity
	implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private ArrayList<String> marFont;

    private boolean mbFacebookFilterChanging;
    private int mbFbIdSearchType;
    private String mYouTubeUserIdTmp;
    private String mYouTubePlNameTmp;
    private String mYouTubePlIdTmp;
    private String mYouTubeEnabledVideosTmp;
    private boolean mbYtPlVidFromPlList;
    private boolean mbAllYtPlVidFromPlList;
    private boolean mbInstaHashTagFilter;
    private String mYouTubeAccountTmp;
    /**
     * -1 means no video type was picked yet.
     */
    private int mnVideoTypeTmp;
    /**
     * -1 means no quality was picked yet.
     */
    private int mnYouTubeQualityTmp;
    private SbTextValuePreference mPrefFontType;
    private SbTextValuePreference mPrefSleepMode;
    private SbTextValuePreference mPrefVideo;
    private SbTextValuePreference mPrefContentsType;
    private SbTextValuePreference mPrefDisplaySchedule;
    private SbTextValuePreference mPrefPageName;
    private SbTextValuePreference mPrefSearchFilter;
    private SbTextValuePreference mPrefSearchQuery;
    private SbTextValuePreference mPrefPageDisplay;
    private SbTextValuePreference mPrefDiviceName;
    private SbTextValuePreference mPrefRemoteControlID;
    private SbTextValuePreference mPrefDiviceId;
    private Button mButtonAdd;
    private Handler mMainViewHandler;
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

    private void onPopUpOkSchedule(int nOptionId, boolean bave, boolean USE_PER_HOUR, int start,
        int end) {
        boolean bVal;
        // 24: sleep mode, 13: display schedule
        if (nOptionId == 24) {
            // The sleep-mode flag is stored as the inverse of bave, while the display-schedule
            // branch below stores bave unchanged in option 202.
            bVal = !bave;
            SnsBoardSingleton.getInstance().mbUseSleepMode = bVal;
            YouFrameUtils
                .setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepMode", bVal);
            SnsBoardSingleton.getInstance().mbUseSleepEveryHour = USE_PER_HOUR;
            YouFrameUtils
                .setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseSleepEveryHour",
                    SnsBoardSingleton.getInstance().mbUseSleepEveryHour);
        } else if (nOptionId == 13) {
            bVal = bave;
            SnsPageManager.getInstance().setCurrentOptionValue(202, bVal);
            bVal = USE_PER_HOUR;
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
                    String title = mbFbIdSearchType == 2 ?
                        getString(R.string.select_page) : getString(R.string.select_user);
                    String msg = getString(R.string.msg_facebook_login);
                    popUpMessageDlg(-1, title, msg);
                } else {
                    // 102 is sent before the lookup starts, so the loading state shows first. The
                    // flag is false for a query (option 2) and true for a filter (option 3). That
                    // lets the shared result path tell the two apart.
                    mMainViewHandler.sendEmptyMessage(102);
                    mbFacebookFilterChanging = false;
                    FacebookManager.getInstance().startGetFacebookUserList(strOut, mbFbIdSearchType);
                }
            } else if (SnsPageManager.getInstance().isInstagramLocationPage()) {
                // nothing to do for a location page
            } else if (SnsPageManager.getInstance().isInstagramPeoplePage(false)) {
                mMainViewHandler.sendEmptyMessage(102);
                mbFacebookFilterChanging = false;
                InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
                InstagramManager.getInstance().startGetInstagramUserList(strOut);
            } else if (SnsPageManager.getInstance().isAttracttTrackPage()) {
                mMainViewHandler.sendEmptyMessage(102);
                mbFacebookFilterChanging = false;
                AttracttManager.getInstance().setNotifyHandler(mMainViewHandler);
                AttracttManager.getInstance().startGetAttracttTrackList(strOut);
            } else if (SnsPageManager.getInstance().isAttracttTrackPage()) {
                mMainViewHandler.sendEmptyMessage(102);
                mbFacebookFilterChanging = false;
                WeiboManager.getInstance().setNotifyHandler(mMainViewHandler);
                WeiboManager.getInstance().startGetWeiboUserList(strOut);
            } else if (SnsPageManager.getInstance().isTwitterPeoplePage()) {
                if (!TwitterManager.getInstance().isAuthorized()) {
                    String title = getString(R.string.select_page);
                    String msg = getString(R.string.msg_twitter_login);
                    popUpMessageDlg(-1, title, msg);
                } else {
                    mMainViewHandler.sendEmptyMessage(102);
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
                mMainViewHandler.sendEmptyMessage(102);
                mbFacebookFilterChanging = true;
                FacebookManager.getInstance().startGetFacebookUserList(strOut, mbFbIdSearchType);
            } else if (SnsPageManager.getInstance().isInstagramPeoplePage(true)) {
                mMainViewHandler.sendEmptyMessage(102);
                mbFacebookFilterChanging = true;
                InstagramManager.getInstance().setNotifyHandler(mMainViewHandler);
                InstagramManager.getInstance().startGetInstagramUserList(strOut);
            } else {
                SnsPageManager.getInstance().setCurrentFilterOptionValue(strOut, strOut);
                String tmpStr = getPageOptionValueString(nOptionId);
                mPrefSearchFilter.applyNewData(tmpStr);
                setSettingChangedValue(true);
            }
        } else if (nOptionId == 213) {
            // The account is only held in the temporary field here. The playlist fetch reports
            // back through mMainViewHandler.
            mYouTubeAccountTmp = strOut;
            mMainViewHandler.sendEmptyMessage(102);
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

}

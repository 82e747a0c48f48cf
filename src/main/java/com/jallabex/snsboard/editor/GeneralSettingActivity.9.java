package com.jallabex.snsboard.editor;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import com.jallabex.snsboard.controls.SbCheckPreference;
import com.jallabex.snsboard.controls.SbImageIconPreference;
import com.jallabex.snsboard.controls.SbPreferenceCategory;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SbVolumePreference;
import com.jallabex.snsboard.controls.SgColorPreference;
import com.jallabex.snsboard.controls.SgImageSelectPreference;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Settings screen built from the custom Sb and Sg preference controls. One field is kept for each
 * control so that uninitPreference can release its frame layout and drop the reference when the
 * screen goes away.
 */
public class GeneralSettingActivity extends PreferenceActivity
        implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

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
    private SbVolumePreference mPrefSldCommentCount;
    /// page color selection
    private SgColorPreference mPrefPageColor;
    private SgColorPreference mPrefAutoReadColor;

    /// general settings
    private SbPreferenceCategory   mPrefCatGeneral;
    /// display settings
    private SbPreferenceCategory   mPrefCatDisplay;
    private SbTextValuePreference  mPrefDisplaySchedule;
    private SbTextValuePreference  mPrefDisplayPriority;
    private SbTextValuePreference  mPrefPageDisplay;
    private SbTextValuePreference  mPrefPageLock;
    private SbTextValuePreference  mPrefSleepMode;

    /// SNS setting panel
    private SbPreferenceCategory   mPrefCatSns;
    private SbTextValuePreference  mPrefADDPageSelectSNS; // adding page selection SNS
    private SbTextValuePreference  mPrefSearchType; // the search type
    private SbTextValuePreference  mPrefSearchQuery; // the search query
    private SbTextValuePreference  mPrefSearchFilter; // the search filter
    private SbTextValuePreference  mPrefSearchFilterOpt; // the search filter option
    private SbCheckPreference      mPrefSearchFilterFollow; // the search filter follow option

    /// main content setting panel
    private SbPreferenceCategory   mPrefCatMainContent;

    /// contents setting panel
    private SbPreferenceCategory   mPrefCatContents;
    private SbCheckPreference      mPrefAutoUpdate; // auto update
    private SbTextValuePreference  mPrefDpContents; // display contents


    /// page setting panel
    private SbPreferenceCategory   mPrefCatPage;
    private SbCheckPreference      mPrefApplyAllPages; // apply to all pages
    private SbCheckPreference      mPrefShowOnlyLiked; // only display liked
    private SbTextValuePreference  mPrefPageName; // page name

    /// for remote setting panel
    private SbPreferenceCategory   mPrefCatRemote;
    private SbCheckPreference      mPrefCheckRemoteControl;
    private SbTextValuePreference  mPrefRemoteControlID;

    /// for device setting panel
    private SbPreferenceCategory   mPrefCatDevice;
    /**
     * The device ID and name fields use the spelling "Divice". uninitPreference refers to them by
     * that spelling, so a rename must change both places.
     */
    private SbTextValuePreference  mPrefDiviceId;
    private SbTextValuePreference  mPrefDiviceName;

    /// for default image setting category
    private SbPreferenceCategory   mPrefCatDftImage;
    private SgImageSelectPreference mPrefBgDftImagLand; // default background image landscape.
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
    private SbTextValuePreference  mPrefFontSize; // font size;
    private SbTextValuePreference  mPrefFontType; // font type
    private SbTextValuePreference  mPrefFontFolder; // font folder
    private SbTextValuePreference  mPrefContentsType; // the display content type
    private SbCheckPreference      mPrefAutoPlay;
    private SbCheckPreference      mPrefCheckAutoRead;

    /// for image and video display setting.
    private SbCheckPreference      mPrefFullImageOverVideo;
    private SbTextValuePreference  mPrefVideo;
    private SbTextValuePreference  mPrefPlaylist;
    private SbTextValuePreference  mPrefIotSensor;
    private SbTextValuePreference  mPrefTheme;
    private SbTextValuePreference  mPrefPolaroidSize;

    /// display settings
    private SbCheckPreference      mPrefShowInstaTag;
    private SbCheckPreference      mPrefShowInstaInfo;
    private SbCheckPreference      mPrefShowPageInfo;
    private SbCheckPreference      mPrefShowThumbnail;
    private SbCheckPreference      mPrefShowImageSquare;
    private SbTextValuePreference  mPrefImageTrans;
    private SbCheckPreference      mPrefUseStackGray;
    private SbCheckPreference      mPrefUsePicStack;
    private SbCheckPreference      mPrefImgFitScreen; // apply image fit screen
    private SbCheckPreference      mPrefVidFitScreen; // apply video fit screen

    /// audio and video setting category
    private SbPreferenceCategory   mPrefCatAudioVideo;
    /// brand settings
    private SbTextValuePreference  mPrefBrandLayout;
    private SbTextValuePreference  mPrefBrandFolder;

    /**
     * This is the only SbImageIconPreference field. It is released through the same
     * getPreferenceFrameLayout call as the other control types.
     */
    private SbImageIconPreference  mPrefSNSService;
    private SbTextValuePreference  mPrefSNSRegion;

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
}

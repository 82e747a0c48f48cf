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
 * Settings screen built from the custom Sb and Sg preference controls. The activity implements all
 * three listener interfaces itself, so it can be passed wherever a view click, shared-preference
 * change or preference click listener is expected.
 */
public class GeneralSettingActivity extends PreferenceActivity
    implements   View.OnClickListener,
                SharedPreferences.OnSharedPreferenceChangeListener,
                Preference.OnPreferenceClickListener

                                                       {
	/**
	 * Each field holds one preference of the current hierarchy. Java leaves fields null until they
	 * are assigned, so if selectTap runs before any assignment, every recycle step in it is
	 * skipped.
	 */
	private SbPreferenceCategory mPrefCatDevice;
	private SbPreferenceCategory mPrefCatSns;
	private SbPreferenceCategory mPrefCatMainContent;
	private SbPreferenceCategory mPrefCatRemote;
	private SbPreferenceCategory mPrefCatGeneral;
	private SbPreferenceCategory mPrefCatDftImage;
	private SbPreferenceCategory mPrefCatAudioVideo;
	
	private SbTextValuePreference mPrefDiviceId; 
	private SbTextValuePreference mPrefDiviceName; 
	private SbImageIconPreference mPrefSNSService; 
	private SbTextValuePreference mPrefPageDisplay; 
	private SbTextValuePreference mPrefPageLock; 
	private SbTextValuePreference mPrefSleepMode; 
	private SbTextValuePreference mPrefSNSRegion; 
	private SbTextValuePreference mPrefVideo; 

	private SbTextValuePreference mPrefPlaylist; 
	private SbCheckPreference mPrefFullImageOverVideo;
	private SbCheckPreference mPrefCheckAutoRead;
	private SbTextValuePreference mPrefTheme; 
	private SbTextValuePreference mPrefPolaroidSize; 
	private SbCheckPreference mPrefShowInstaTag;
	private SbCheckPreference mPrefShowInstaInfo;
	private SbCheckPreference mPrefShowPageInfo;
	private SbCheckPreference mPrefShowImageSquare;
	private SbCheckPreference mPrefShowThumbnail;
	private SbTextValuePreference mPrefImageTrans; 
	private SbCheckPreference mPrefUseStackGray;
	private SbCheckPreference mPrefUsePicStack;
	private SbCheckPreference mPrefImgFitScreen;
	private SbCheckPreference mPrefVidFitScreen;
	
	private SbTextValuePreference mPrefBrandLayout; 
	private SbTextValuePreference mPrefBrandFolder; 
	private SbCheckPreference mPrefCheckRemoteControl;
	private SbTextValuePreference mPrefRemoteControlID; 
	private SbCheckPreference mPrefAutoPlay;
	private SbTextValuePreference mPrefIotSensor;
	
	private SbPreferenceCategory mPrefCatContents;

	private SbPreferenceCategory mPrefCatDisplay;
	private SbPreferenceCategory mPrefCatPage;
	private SbPreferenceCategory mPrefCatFont;

	private SbTextValuePreference mPrefADDPageSelectSNS; 
	private SbTextValuePreference mPrefSearchType; 
	private SbTextValuePreference mPrefSearchQuery;
	private SbTextValuePreference mPrefSearchFilter;
	private SbTextValuePreference mPrefDisplaySchedule;
	private SbTextValuePreference mPrefPageName;
	private SbTextValuePreference mPrefDisplayTime;
	private SbVolumePreference mPrefSldDisplayTime;
	private SbVolumePreference mPrefFlatBgDisplayTime;
	private SbVolumePreference mPrefSldDisplayNumber;
	private SbVolumePreference mPrefSldCommentCount;
	
	private SgColorPreference mPrefPageColor;
	private SgColorPreference mPrefAutoReadColor;

	private SbTextValuePreference mPrefFontSize;
	private SbTextValuePreference mPrefFontType;
	private SbCheckPreference mPrefApplyAllPages;
	private SbCheckPreference mPrefShowOnlyLiked;
	private SgColorPreference mPrefPageFocusColor;
	private SgColorPreference mPrefFontColor;
	private SgColorPreference mPrefFontFocusColor;
	private SbTextValuePreference mPrefDisplayPriority;
	
	private SbCheckPreference mPrefAutoUpdate;
	
	private SbTextValuePreference mPrefDpContents;
	
	private SbTextValuePreference mPrefFontFolder;
	private SgImageSelectPreference mPrefBgDftImagLand;
	private SgImageSelectPreference mPrefBgDftImagPort;
	private SgImageSelectPreference mPrefVidDftImagLand;
	private SgImageSelectPreference mPrefVidDftImagPort;
	private SgImageSelectPreference mPrefPicDftImagLand;
	private SgImageSelectPreference mPrefPicDftImagPort;
	private SgImageSelectPreference mPrefPageDftImg;
	
	private SbTextValuePreference mPrefContentsType;
	
	private SbTextValuePreference mPrefSearchFilterOpt;
	private SbCheckPreference mPrefSearchFilterFollow;
	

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
}

package com.jallabex.snsboard.editor;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import com.jallabex.snsboard.controls.SbCheckPreference;
import com.jallabex.snsboard.controls.SbImageIconPreference;
import com.jallabex.snsboard.controls.SbPreferenceCategory;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SbVolumePreference;
import com.jallabex.snsboard.controls.SgColorPreference;
import com.jallabex.snsboard.controls.SgImageSelectPreference;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;

/**
 * PreferenceActivity and its preference-manager calls are deprecated on Android, so the warning is
 * silenced for the whole class.
 */
@SuppressWarnings("deprecation")
public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Zero builds the board-wide settings from SnsBoardSingleton; any other value builds the
	 * settings of the current page from SnsPageManager.
	 */
	private int mnSelectedTab;
    private int mnSnsAuthChecked;
    /**
     * These fields are assigned only when the current theme shows the row. A hidden row's field
     * stays null, or keeps the object from an earlier build, so any code reading it must allow for
     * that.
     */
    private SbPreferenceCategory mPrefCatMainContent, mPrefCatContents, mPrefCatAudioVideo,
    	mPrefCatDisplay, mPrefCatFont, mPrefCatSns, mPrefCatPage, mPrefCatDftImage, mPrefCatGeneral;
    private SbImageIconPreference mPrefSNSService;
    private SbCheckPreference mPrefUsePicStack, mPrefUseStackGray, mPrefShowImageSquare, mPrefCheckAutoRead,
    	mPrefShowInstaTag, mPrefShowInstaInfo, mPrefAutoPlay, mPrefApplyAllPages, mPrefAutoUpdate,
    	mPrefShowThumbnail, mPrefImgFitScreen, mPrefVidFitScreen,
    	mPrefFullImageOverVideo, mPrefShowPageInfo, mPrefShowOnlyLiked;
    private SbTextValuePreference mPrefFontSize, mPrefVideo, mPrefDpContents,
	    mPrefFontType, mPrefTheme, mPrefPolaroidSize, mPrefBrandLayout,
	    mPrefImageTrans, mPrefContentsType, mPrefBrandFolder, mPrefFontFolder, mPrefSearchType,
	    mPrefSearchFilter, mPrefSearchFilterOpt, mPrefIotSensor, mPrefDisplayPriority, mPrefSleepMode,
	    mPrefSearchQuery, mPrefPlaylist, mPrefPageDisplay, mPrefDisplaySchedule, mPrefPageName,
	    mPrefDisplayTime, mPrefADDPageSelectSNS;
    private SgImageSelectPreference mPrefBgDftImagLand, mPrefBgDftImagPort, mPrefVidDftImagLand,
	    mPrefVidDftImagPort, mPrefPicDftImagLand, mPrefPicDftImagPort, mPrefPageDftImg;
    private SgColorPreference mPrefPageColor, mPrefFontColor, mPrefFontFocusColor,
    	mPrefPageFocusColor, mPrefAutoReadColor;
    private SbVolumePreference mPrefSldDisplayNumber, mPrefSldDisplayTime,
            mPrefSldCommentCount, mPrefFlatBgDisplayTime;
    /**
     * Orientation, width and density are passed unchanged to every category and row so they all
     * lay out the same way.
     */
    private boolean mbLandscape;

	private int mnWidth;

	private float mfDensity;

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
				// mnSnsType 1, 5 and 8 map to the Facebook, YouTube and Twitter flags.
				bSNSFacebook = (pageItem.mnSnsType == 1);
				bSNSYoutube = (pageItem.mnSnsType == 5);
				bSNSTwitter = (pageItem.mnSnsType == 8);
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

}

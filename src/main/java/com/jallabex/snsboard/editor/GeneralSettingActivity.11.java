package com.jallabex.snsboard.editor;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.jallabex.snsboard.controls.SbCheckPreference;
import com.jallabex.snsboard.controls.SgImageSelectPreference;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Settings screen. Handles button clicks, the shared-preference toggles and
 * the option dialogs opened from the preference list.
 */
public class GeneralSettingActivity extends PreferenceActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private SbCheckPreference mPrefAutoPlay;
	private SbCheckPreference mPrefAutoUpdate;
	private SgImageSelectPreference mPrefBgDftImagLand;
	private SgImageSelectPreference mPrefBgDftImagPort;
	private SbCheckPreference mPrefCheckAutoRead;
	private SbCheckPreference mPrefFullImageOverVideo;
	private SbCheckPreference mPrefImgFitScreen;
	private SgImageSelectPreference mPrefPageDftImg;
	private SgImageSelectPreference mPrefPicDftImagLand;
	private SgImageSelectPreference mPrefPicDftImagPort;
	private SbCheckPreference mPrefSearchFilterFollow;
	private SbCheckPreference mPrefShowImageSquare;
	private SbCheckPreference mPrefShowInstaInfo;
	private SbCheckPreference mPrefShowInstaTag;
	private SbCheckPreference mPrefShowOnlyLiked;
	private SbCheckPreference mPrefShowPageInfo;
	private SbCheckPreference mPrefShowThumbnail;
	private SbCheckPreference mPrefUsePicStack;
	private SbCheckPreference mPrefUseStackGray;
	private SgImageSelectPreference mPrefVidDftImagLand;
	private SgImageSelectPreference mPrefVidDftImagPort;
	private SbCheckPreference mPrefVidFitScreen;
	private boolean mbLandscape;
	private TextView mtvSettingVer;
	private Handler mMainViewHandler;

	private EditText mEditTextPin;

	TextView txtSaveBtn	;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		// This only clears mbNeedPlayOnCreate. The button dispatch is in mOnClick.
		mbNeedPlayOnCreate = false;
	}

    /**
     * Tells the shared text dialog 2 whether it edits the query (false) or the filter (true).
     */
    private boolean mbInstaHashTagFilter;

    /**
     * True when the Drive folder list was requested for BrandFolder, false when it was requested
     * for a type 4 SearchQuery.
     */
    private boolean mbGdBrandImage;

    /**
     * Bit flags tested by the search handlers: value 1 is checked for SNS type 0, value 2 for
     * types 1 and 2.
     */
    private int mnSnsAuthChecked;

	public void mOnClick(View v) {
		mbNeedPlayOnCreate = false;
		
		int nId = v.getId();
		switch (nId) {
		case R.id.btn_save:
			// The save prompt opens only when the stored SettingChanged flag is true.
			if(getSettingChangedValue())
				popupDataSave(false,-1);
			break;
		case R.id.btn_back:
			finish();
			// The exit animation depends on orientation: right slide in landscape, bottom slide
			// otherwise.
			overridePendingTransition(R.anim.lefe_silde_in, mbLandscape ? R.anim.right_slide_out : R.anim.bottom_sile_out);
			break;
		case R.id.btn_apply:
			onSettingSetClicked();
			break;
		case R.id.btn_enter_pin:
			String strPin = mEditTextPin.getText().toString();
			// The typed PIN is stored before message 101 is posted, so the handler sees it.
			SnsBoardSingleton.getInstance().mPinCode = strPin;
			mMainViewHandler.sendEmptyMessage(101);
			break;
		case R.id.btn_auth_cancel:
			// Cancel stores an empty PIN and then posts the same message 101 as Enter PIN.
			SnsBoardSingleton.getInstance().mPinCode = "";
			mMainViewHandler.sendEmptyMessage(101);
			break;
        case R.id.btn_facebook_login_cancel:
           closeFacebookLogin();
           updateSnsServiceIcon(false);
            break;
		default: {
			// Only ids with all of bits 16..30 set are generated favourite-image buttons; any
			// other id falls through with no action.
			if ((nId & 0x7FFF0000) != 0x7FFF0000) break;
			// Bits 4..7 give the image slot and bits 0..3 the button kind. For example, 0x7FFF0021
			// gives slot 2 and kind 1, which starts a pick with request code 109.
			int nFavIdx = (nId & 0xFF) >> 4;
			int nBtnId = nId & 0xF;

			// Image Button
			if (nBtnId == 0x1) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
	
				switch (nFavIdx) {
				// Slots 0..6 map to request codes 107..113, in the same order onPreferenceClick
				// uses for the BgDftImag/VidDftImag/PicDftImag/PageDftImage keys, so both paths
				// share one result code per slot.
				case 0: nId = 107; break;
				case 1: nId = 108; break;
				case 2: nId = 109; break;
				case 3: nId = 110; break;
				case 4: nId = 111; break;
				case 5: nId = 112; break;
				case 6: nId = 113; break;
				// Slots 7..15 return here, so no picker is started.
				default: return;
				}
				startActivityForResult(intent, nId);
				overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
			}
			else if (nBtnId == 0x2) {
				// Remove Button
				switch (nFavIdx) {
				// Slots 0..5 are cleared in three places kept in step: the singleton field, the
				// "SnsBoard" shared preference and the preference row.
				case 0:
					SnsBoardSingleton.getInstance().mBgDftImgLand = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgLand", "");
					mPrefBgDftImagLand.applyNewData("");
					break;
				case 1:
					SnsBoardSingleton.getInstance().mBgDftImgPort = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "BgDftImgPort", "");
					mPrefBgDftImagPort.applyNewData("");
					break;
				case 2: 
					SnsBoardSingleton.getInstance().mVidDftImgLand = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgLand", "");
					mPrefVidDftImagLand.applyNewData("");
					break;
				case 3:
					SnsBoardSingleton.getInstance().mVidDftImgPort = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "VidDftImgPort", "");
					mPrefVidDftImagPort.applyNewData("");
					break;
				case 4:
					SnsBoardSingleton.getInstance().mPicDftImgLand = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgLand", "");
					mPrefPicDftImagLand.applyNewData("");
					break;
				case 5:
					SnsBoardSingleton.getInstance().mPicDftImgPort = "";
					YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "PicDftImgPort", "");
					mPrefPicDftImagPort.applyNewData("");
					break;
				case 6: 
					// The page image is stored as page option 208 on the current page, not in
					// shared preferences.
					SnsPageManager.getInstance().setCurrentOptionValue(208, "");
					mPrefPageDftImg.applyNewData("");
					break;
				default:
					return;
				}

				// This is reached only after one of the seven slots was cleared, because the
				// default case returns first.
				setSettingChangedValue(true);
			}
		}
		}
	}

	/**
	 * Every click and preference handler clears this flag.
	 */
	private boolean mbNeedPlayOnCreate;

	/**
	 * Nothing happens until the version label exists.
	 */
	private void updateSettingFileVersion() {
		if(mtvSettingVer == null) return;

		String strVerDate = YouFrameUtils.getVersionString(SnsBoardSingleton.getInstance().mContentsVersion);
		String strFileName = SnsBoardSingleton.getInstance().mContentsFileName;
		// Empty parts are left out. File "a.xml" with version text "v1" gives "<file_name>: a.xml
		// (v1)", and with both empty the label ends after ": ".
		String strSettingInfo = getString(R.string.file_name) + ": " +
				(YouFrameUtils.isEmpty(strFileName) ? "" : strFileName + " ") +
				(YouFrameUtils.isEmpty(strVerDate) ? "" :  "(" + strVerDate + ")");

		mtvSettingVer.setText(strSettingInfo);
		mtvSettingVer.setSingleLine(true);
		mtvSettingVer.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void onSettingSetClicked() {
		// Save Setting
		String strVersion = YouFrameUtils.getNewSettingFilename(SnsBoardSingleton.getInstance().mContentsVersion);
		// If saving fails, the label is left alone and MainListActivity is not opened.
		if(!saveSettingtoXml(strVersion)) return;

		updateSettingFileVersion();

		Intent i = new Intent(getBaseContext(), MainListActivity.class);
		i.putExtra("PageType", 16);
		startActivityForResult(i, 2001);
		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);

	}

	/**
	 * The flag is persisted, so it survives this activity. The save button turns opaque black when
	 * it is set and 0x5f alpha (about 37%) when it is cleared.
	 */
	public void setSettingChangedValue(boolean bChanged) {
		YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "SettingChanged", bChanged);
        if(txtSaveBtn!=null)
            txtSaveBtn.setTextColor(bChanged?0xff000000:0x5f000000);
    }
	/**
	 * Returns false when the flag was never stored.
	 */
	public boolean getSettingChangedValue() {
		return YouFrameUtils.getSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "SettingChanged", false);
	}

	@Override
	public boolean onPreferenceClick(Preference prefItem) {
		mbNeedPlayOnCreate = false;

		String strKey = prefItem.getKey();
		// A null or empty key is reported as not handled.
		if(YouFrameUtils.isEmpty(strKey)) return false;

		SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();

		// This key is consumed with no action.
		if(strKey.equals("DiviceId")) {
			return true;
		}
        else if(strKey.equals("SNSSelect")) {
            popUpOptionDlg(15);
        }
        else if(strKey.equals("Video")) {
            popUpOptionDlg(21);
        }
        else if(strKey.equals("Playlist")) {
            popUpOptionDlg(219);
        }
        else if(strKey.equals("FullImageOverVideo")) {
            // Every toggle follows the same order: flip the singleton value, persist it, update
            // the checkbox from it, then mark settings changed. Flipping first keeps the stored
            // and shown values equal.
            singleton.mbShowImgOverVideo = !singleton.mbShowImgOverVideo;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImgOverVideo", singleton.mbShowImgOverVideo);
            mPrefFullImageOverVideo.setCheckedEx(SnsBoardSingleton.getInstance().mbShowImgOverVideo);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("AutoRead")) {
            singleton.mbAutoRead = !singleton.mbAutoRead;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoRead", singleton.mbAutoRead);
            mPrefCheckAutoRead.setCheckedEx(singleton.mbAutoRead);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("DisplayPriority")) {
            popUpOptionDlg(37);
        }
        else if(strKey.equals("Theme")) {
            popUpOptionDlg(22);
        }
        else if(strKey.equals("PolaroidSize")) {
            popUpOptionDlg(29);
        }
        else if(strKey.equals("ShowInstaTag")) {
            singleton.mbShowInstaTag = !singleton.mbShowInstaTag;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaTag", singleton.mbShowInstaTag);
            mPrefShowInstaTag.setCheckedEx(singleton.mbShowInstaTag);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowInstaInfo")) {
            singleton.mbShowInstaInfo = !singleton.mbShowInstaInfo;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowInstaInfo", singleton.mbShowInstaInfo);
            mPrefShowInstaInfo.setCheckedEx(singleton.mbShowInstaInfo);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowPageInfo")) {
            singleton.mbShowPageInfo = !singleton.mbShowPageInfo;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowPageInfo", singleton.mbShowPageInfo);
            mPrefShowPageInfo.setCheckedEx(singleton.mbShowPageInfo);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowImageSquare")) {
            singleton.mbShowImgSquare = !singleton.mbShowImgSquare;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowImageSquare", singleton.mbShowImgSquare);
            mPrefShowImageSquare.setCheckedEx(singleton.mbShowImgSquare);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ShowThumbnail")) {
            singleton.mbShowIwThumbnail = !singleton.mbShowIwThumbnail;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ShowIwThumbnail", singleton.mbShowIwThumbnail);
            mPrefShowThumbnail.setCheckedEx(singleton.mbShowIwThumbnail);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ImageTrans")) {
            popUpOptionDlg(52);
        }
        else if(strKey.equals("UsePicStack")) {
            singleton.mbUseWiredBgAccum = !singleton.mbUseWiredBgAccum;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UsePicStack", singleton.mbUseWiredBgAccum);
            mPrefUsePicStack.setCheckedEx(singleton.mbUseWiredBgAccum);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("UseStackGray")) {
            singleton.mbUseWiredBgGray = !singleton.mbUseWiredBgGray;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "UseStackGray", singleton.mbUseWiredBgGray);
            mPrefUseStackGray.setCheckedEx(singleton.mbUseWiredBgGray);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("ImgFitScreen")) {
            singleton.mbImgFitScreen = !singleton.mbImgFitScreen;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "ImgFitScreen", singleton.mbImgFitScreen);
            mPrefImgFitScreen.setCheckedEx(singleton.mbImgFitScreen);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("VidFitScreen")) {
            singleton.mbVidFitScreen = !singleton.mbVidFitScreen;
            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "VidFitScreen", singleton.mbVidFitScreen);
            mPrefVidFitScreen.setCheckedEx(singleton.mbVidFitScreen);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("BrandLayout")) {
            popupBrandWallLayout();
        }
        else if(strKey.equals("BrandFolder")) {
            // Drive browsing needs Play services and a stored mail account. Without an account,
            // the account dialog opens instead and nothing is requested.
            if(!isGooglePlayServicesAvailable()) return true;

            String strEmail = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
            if(YouFrameUtils.isEmpty(strEmail)) {
                popUpGmailIdDlg();
                return true;
            }

            // The flag is set before the folder request starts, so the result handling can tell
            // brand folders from search folders.
            mbGdBrandImage = true;

            mMainViewHandler.sendEmptyMessage(102);

            GoogleDriveManager.getInstance().changeGoogleDriveAccount(strEmail);
            GoogleDriveManager.getInstance().startGetGoogleDriveFolderList("");
        }
		else if(strKey.equals("AutoPlay")) {
			singleton.mbAutoPlay = !singleton.mbAutoPlay;
			YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoPlay", singleton.mbAutoPlay);
			mPrefAutoPlay.setCheckedEx(singleton.mbAutoPlay);
			setSettingChangedValue(true);
		}
		else if(strKey.equals("AutoUpdate")) {
			singleton.mbAutoUpdate = !singleton.mbAutoUpdate;
			YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard", "AutoUpdate", singleton.mbAutoUpdate);
			mPrefAutoUpdate.setCheckedEx(singleton.mbAutoUpdate);
			setSettingChangedValue(true);
		}
		else if(strKey.equals("IoTSensor")) {
			popUpOptionDlg(47);
		}
		else if(strKey.equals("FontFolder")) {
			popUpOptionDlg(39);
		}
		else if(strKey.equals("BgDftImagLand") || strKey.equals("BgDftImagPort") || strKey.equals("VidDftImagLand") 
			|| strKey.equals("VidDftImagPort") || strKey.equals("PicDftImagLand") || strKey.equals("PicDftImagPort")
			|| strKey.equals("PageDftImage")) {
			// These request codes match the slot mapping in mOnClick. PageDftImage uses 113.
			int nIdx = 107;
			if(strKey.equals("BgDftImagPort")) nIdx = 108;
			else if(strKey.equals("VidDftImagLand")) nIdx = 109;
			else if(strKey.equals("VidDftImagPort")) nIdx = 110;
			else if(strKey.equals("PicDftImagLand")) nIdx = 111;
			else if(strKey.equals("PicDftImagPort")) nIdx = 112;
			else if(strKey.equals("PageDftImage")) nIdx = 113;
			
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			startActivityForResult(intent, nIdx);
			overridePendingTransition(R.anim.right_slide_in,
					R.anim.lefe_slide_out);
		}
		else if(strKey.equals("ADDPageSelectSNS")) {
			popUpOptionDlg(17);	
		}

        else if(strKey.equals("SearchType")) {
            popUpOptionDlg(1);
        }
        else if(strKey.equals("SearchQuery")) {
            // With no current page, this falls through to the query dialog.
            SnsPageItem currentPageItem = SnsPageManager.getInstance().getCurrentPageItem();
            if(currentPageItem!=null) {
                // Type 1 always needs auth bit 2. Type 2 needs it only for search type 4, and then
                // skips the checks for types 0, 3, 4 and 6.
                if(currentPageItem.mnSnsType==1 && (mnSnsAuthChecked&2)!=2) {
                    onSnsAuthSelected(1);
                    return true;
                }
                if(currentPageItem.mnSnsType==2) {
                    if(currentPageItem.mnSearchType==4 && (mnSnsAuthChecked&2)!=2) {
                        onSnsAuthSelected(1);
                        return true;
                    }
                }
                else {
                    // Type 0 needs auth bit 1. Types 3 and 6 never reach the text dialog, and type
                    // 4 browses Drive instead.
                    if (currentPageItem.mnSnsType == 0 && (mnSnsAuthChecked & 1) != 1) {
                        onSnsAuthSelected(0);
                        return true;
                    }
                    if(currentPageItem.mnSnsType==4) {
                        if(!isGooglePlayServicesAvailable()) return true;

                        String strEmail = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", "");
                        if (YouFrameUtils.isEmpty(strEmail)) {
                            popUpGmailIdDlg();
                            return true;
                        }

                        mbGdBrandImage = false;

                        mMainViewHandler.sendEmptyMessage(102);

                        GoogleDriveManager.getInstance().changeGoogleDriveAccount(strEmail);
                        GoogleDriveManager.getInstance().startGetGoogleDriveFolderList("");
                        return true;
                    }
                    if(currentPageItem.mnSnsType==3) return true;
                    else if(currentPageItem.mnSnsType==6) {
                        parseBaiduSharedLink();
                        return true;
                    }
                }
            }

            // Clearing the flag makes dialog 2 edit the search query.
            mbInstaHashTagFilter = false;
            popUpTextEditDlg(2);
        }
        else if(strKey.equals("SearchFilterOpt")) {
            popUpOptionDlg(206);
        }
        else if(strKey.equals("SearchFilter")) {
            SnsPageItem currentPageItem = SnsPageManager.getInstance().getCurrentPageItem();
            if(currentPageItem!=null) {
                // Missing auth for types 0 and 1 opens the auth step and stops here.
                if (currentPageItem.mnSnsType == 1 && (mnSnsAuthChecked&2)!=2) {
                    onSnsAuthSelected(1);
                    return true;
                }
                else {
                    if (currentPageItem.mnSnsType == 0 && (mnSnsAuthChecked&1)!=1) {
                        onSnsAuthSelected(0);
                        return true;
                    }
                }
                // Types 3, 4, 5, 6 and 8 have no filter UI, so the click is consumed.
                if(currentPageItem.mnSnsType==3) return true;
                else if(currentPageItem.mnSnsType==4) return true;
                else if(currentPageItem.mnSnsType==5) return true;
                else if(currentPageItem.mnSnsType==6) return true;
                else if(currentPageItem.mnSnsType==8) return true;
                else if(currentPageItem.mnSnsType==2 && currentPageItem.mnSearchType==0 && (currentPageItem.mnFilterOpt==3||currentPageItem.mnFilterOpt==4)) {
                    // Type 2 with search type 0 and filter option 3 or 4 takes a typed filter
                    // through dialog 2 instead of the option list.
                    mbInstaHashTagFilter = true;
                    popUpTextEditDlg(2);
                    return true;
                }
            }
            popUpOptionFilterId(3);
        }
        else if(strKey.equals("ContentsType")) {
            popUpOptionDlg(41);
        }

        else if(strKey.equals("DisplaySchedule")) {
			popUpOptionDlg(13);
		}
		else if(strKey.equals("PageDisplay")) {
			popUpOptionDlg(10);
		}
		else if(strKey.equals("SleepMode")) {
			popUpOptionDlg(24);
		   }
        else if(strKey.equals("PageName")) {
            popUpTextEditDlg(16);
        }
        else if(strKey.equals("DisplayTimeEX")) {
           popUpDpTimeExOptDlg();
       }
        else if(strKey.equals("SearchFilterFollow")) {
            // Options 46 and 33 belong to the current page and go through SnsPageManager, not the
            // shared preferences.
            boolean bCheck = !getPageOptionValueBoolean(46);
            SnsPageManager.getInstance().setCurrentOptionValue(46, bCheck);
            mPrefSearchFilterFollow.setCheckedEx(bCheck);
            setSettingChangedValue(true);
        }
        else if(strKey.equals("DisplayContents")) {
            popUpOptionDlg(38);
        }
        else if(strKey.equals("ShowOnlyLiked")) {
            boolean bCheck = !getPageOptionValueBoolean(33);
            SnsPageManager.getInstance().setCurrentOptionValue(33, bCheck);
            mPrefShowOnlyLiked.setCheckedEx(bCheck);
            setSettingChangedValue(true);
        }
		else if(strKey.equals("PageColor") || strKey.equals("AutoReadColor") || strKey.equals("PageFocusColor")
				|| strKey.equals("FontColor") || strKey.equals("FontFocusColor")) {
			Intent it = new Intent(getBaseContext(), ColorPickerActivity.class);
			// Defaults apply to "PageColor"
			int nColType = 8;
			int nRequestType = 102;
			if(strKey.equals("AutoReadColor")) {
				nColType = 26;
				nRequestType = 103;
			}
			else if(strKey.equals("PageFocusColor")) {
				nColType = 34;
				nRequestType = 104;
			}
			else if(strKey.equals("FontColor")) {
				nColType = 31;
				nRequestType = 105;
			}
			else if(strKey.equals("FontFocusColor")) {
				nColType = 32;
				nRequestType = 106;
			}
			
			Object objColor = SnsPageManager.getInstance().getCurrentOptionValue(nColType);
			// -1 is passed when the page has no stored color for this option.
			int nColSel = objColor != null ? (Integer)objColor : -1;
			it.putExtra("SelectedColor", nColSel);
			startActivityForResult(it, nRequestType);
		}
		else if(strKey.equals("FontSize")) {
			popUpOptionDlg(5);
		}
		else if(strKey.equals("FontType")) {
			popUpOptionDlg(4);
		}
		else if(strKey.equals("ApplyAllPages")) {
			popUpMessageDlg(23, getString(R.string.apply_all_pages), getString(R.string.msg_apply_all_pages));
		}				
		else return false;

		return true;
	}

}

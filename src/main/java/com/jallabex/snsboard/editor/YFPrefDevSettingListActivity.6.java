package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.YouFrameDefine;

import java.util.ArrayList;

/**
 * Preference screen that edits the device settings held in mParser. Option type numbers are shared
 * by fillOptionValueArray, getDefaultValueIndex and onPopUpOk, so all three must agree on codes
 * and list order.
 */
public class YFPrefDevSettingListActivity extends SFPreferenceActivity
{
    // UI
    private SFTextValuePref        mPrefLanguage;
    
    private SFTextValuePref        mPrefDateTimeTimezone;
    
    private SFTextValuePref        mPrefHardwareType;
    private SFTextValuePref        mPrefDisplayOrient;
    private SFTextValuePref        mPrefNetworkType;
    private SFTextValuePref        mPrefNetworkIpType;
    private SFTextValuePref        mPrefDeviceSchedReboot;
    private SFTextValuePref        mPrefStorageOpt;
    
    private SFTextValuePref        mPrefContentsTransition;
    private SFTextValuePref        mPrefContentsPFRatio;
    private SFTextValuePref        mPrefContentsPFDisplayTime;
    private SFTextValuePref        mPrefContentsYouTube;
    private SFTextValuePref        mPrefContentsMvType;
    private SFTextValuePref        mPrefCloudService;
    
    private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();
    
    
    private boolean                mbSettingChanged = false;
    private AlertDialog            mPopupOptDlg = null;
    /**
     * Packed scheduled-reboot value being edited across the chain of dialogs. It reaches
     * mParser.mnSchedReboot only outside this class.
     */
    private int                    mnSchedRebootOptTmp = 0;
    
    
    
    /**
     * Fills the choice list for an option type. An entry's position is the index that gets stored,
     * so order matters. Unknown types leave the list untouched.
     */
    private void fillOptionValueArray(int nOptionType, ArrayList<String> modelArr)
    {
        switch (nOptionType)
        {
            case 14:          // language
            {
                modelArr.add(getString(R.string.dev_korean));
                modelArr.add(getString(R.string.dev_english));
                modelArr.add(getString(R.string.dev_japanese));
                break;
            }
            
            case 15:
            case 16:          // date / time
            {
                modelArr.add(getString(R.string.dev_net_synch));
                break;
            }
                
            case 17: // timezone
            {
                for (int i = 0; i < YouFrameDefine.mTimeZoneDisplayName.length; i++)
                    modelArr.add(YouFrameDefine.mTimeZoneDisplayName[i]);
                break;
            }
                
            case 1: // hardware type
            {
                modelArr.add("AIO 164");
                modelArr.add("AIO 265");
                modelArr.add("AIO 490");
                modelArr.add("Frame Player");
                modelArr.add("Frame TV 2.0");
                modelArr.add("Frame W (Inside)");
                modelArr.add("Frame R");
                modelArr.add("Frame SM");
                modelArr.add("Frame Player for Connected Wall");
                modelArr.add("Frame T");                
                break;
            }
            case 2:   // display orientation
            {
                modelArr.add(getString(R.string.dev_orient_land));
                // Only these hardware types get portrait and flip entries; all others get
                // landscape alone. The same set is checked in onPopUpOk case 2, and the two must
                // stay in sync.
                if(mParser.mnHwType == 6 || mParser.mnHwType == 18 || mParser.mnHwType==10 || mParser.mnHwType==21 || mParser.mnHwType==20 || mParser.mnHwType==22 || mParser.mnHwType==3 || mParser.mnHwType==23)
                {
                    modelArr.add(getString(R.string.dev_orient_port));
                    modelArr.add(getString(R.string.dev_orient_land_flip));
                    modelArr.add(getString(R.string.dev_orient_port_flip));
                }
                break;
            }
            case 5:   // internet connection
            {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.dev_ethernet));
                modelArr.add(getString(R.string.dev_wifi));
                break;
            }
            
            case 6:   // internet ip type
            {
                modelArr.add("DHCP");
                modelArr.add(getString(R.string.dev_net_static_ip));
                break;
            }
            
            case 23:     // scheduled reboot
            {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.every_day));
                modelArr.add(getString(R.string.every_week));
                modelArr.add(getString(R.string.every_month));
            }
            break;

            case 92:            // scheduled reboot, day of week
            {
                modelArr.add(getString(R.string.sun));
                modelArr.add(getString(R.string.mon));
                modelArr.add(getString(R.string.tue));
                modelArr.add(getString(R.string.wed));
                modelArr.add(getString(R.string.thu));
                modelArr.add(getString(R.string.fri));
                modelArr.add(getString(R.string.sat));
                break;
            }
            case 93:   // scheduled reboot, day of month
            {
                // Entries are the days 1 to 31, so index = day - 1.
                for(int i=1 ; i <= 31 ; i++)
                    modelArr.add("" + i);
                break;
            }
            case 18:   // viewer type
            {
                // Type 12 offers one viewer and types 20/22 offer two. The positions here must
                // agree with getDefaultValueIndex and onPopUpOk case 18.
                if( mParser.mnHwType == 12 )
                    modelArr.add(getString(R.string.dev_youframe_viewer));
                else if( mParser.mnHwType == 20 || mParser.mnHwType == 22 )
                {
                    modelArr.add(getString(R.string.dev_youframe_viewer));
                    modelArr.add(getString(R.string.dev_snsboard_viewer));
                }
                else
                {
                    modelArr.add(getString(R.string.dev_youframe_viewer));
                    modelArr.add(getString(R.string.dev_socialframe_viewer));
                    modelArr.add(getString(R.string.dev_snsboard_viewer));
                }
                break;
            }
            case 29:   // contents transition
            {
                modelArr.add(getString(R.string.slide_to_left));
                modelArr.add(getString(R.string.slide_to_right));
                modelArr.add(getString(R.string.slide_to_top));
                modelArr.add(getString(R.string.slide_to_bottom));
                modelArr.add(getString(R.string.slide_fade_out));
                modelArr.add(getString(R.string.slide_random));
                modelArr.add(getString(R.string.slide_fade_out_no_resize));
                break;
            }
            
            case 27:        // photo frame display ratio
            {
                modelArr.add(getString(R.string.dev_pf_ratio_original));
                modelArr.add(getString(R.string.dev_pf_ratio_fit));
                break;
            }
            
            case 28:   // photo frame display time
            {
                // The order 5, 10, 15, 20, 30 seconds and 1 minute must match the index mapping in
                // getDefaultValueIndex and onPopUpOk case 28.
                modelArr.add(" 5 " + getResources().getString(R.string.seconds)); 
                modelArr.add("10 " + getResources().getString(R.string.seconds)); 
                modelArr.add("15 " + getResources().getString(R.string.seconds)); 
                modelArr.add("20 " + getResources().getString(R.string.seconds));
                modelArr.add("30 " + getResources().getString(R.string.seconds));
                modelArr.add(" 1 " + getResources().getString(R.string.minute));
                break;
            }
            
            case 30:   // YouTube quality
            {
                modelArr.add("1080p (" + getString(R.string.no_audio) + ")");
                modelArr.add("720p"); 
                modelArr.add(getString(R.string.low_res)); 
                break;
            }

            case 24:                 // multi-vision type
                    {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.dev_master));
                modelArr.add(getString(R.string.dev_slave));
                break;
            }
            
            case 34:               // storage option
            {
                modelArr.add(getString(R.string.storage_use_external));
                modelArr.add(getString(R.string.storage_use_internal));
                break;
            }
                    
            case 31:                    // cloud service
            {
                modelArr.add(getString(R.string.dev_not_use));
                modelArr.add(getString(R.string.cloud_downloader));
                modelArr.add(getString(R.string.cloud_uploader));
                break;
            }
        }
    }
    
    private int getDefaultValueIndex(int nOptionType)
    {
        switch (nOptionType)
        {
            case 14:                         // language
                return mParser.mnLangIdx;
                
            case 15:
            case 16:                         // date / time
                return 0;
                
            case 17:                // timezone
                return mParser.mnTimezoneIdx;
                
            case 1:             // hardware type
            {
                // These returns must match the list order filled for option 1. Several codes share
                // one entry: 10 and 21 both show as AIO 265, 20 and 22 as AIO 490, 7 and 8 as the
                // Connected Wall player. Unlisted codes show as Frame Player.
                switch(mParser.mnHwType)
                {
                    case 3:     return 5;   // Frame W (Inside)
                    case 10:
                    case 21:    return 1;   // AIO 265
                    case 12:    return 0;   // AIO 164
                    case 7:
                    case 8:     return 8;   // Frame Player for Connected Wall
                    case 17:    return 9;   // Frame T
                    case 18:    return 4;   // Frame TV 2.0
                    case 20:
                    case 22:    return 2;   // AIO 490
                    case 23:    return 6;   // Frame R
                    case 24:    return 7;   // Frame SM
                    default:    return 3;   // Frame Player
                }
            }
            
            case 2:              // display orientation
                return mParser.mnOrientation;
            
            case 93:             // scheduled reboot, day of month
                // The day field is one-based and the list index is zero-based. For example,
                // 3010400 gives 01 - 1 = 0. This reads mnSchedRebootOptTmp, so it must be set by
                // case 23 or onPopUpOk first. If it is still 0, this returns -1.
                return (mnSchedRebootOptTmp / 10000 % 100) - 1;
                
            case 92:             // scheduled reboot, day of week
                // Same day field as day of month. Weekly presets start at day 02, so index 1 is
                // the second entry of the weekday list.
                return (mnSchedRebootOptTmp / 10000 % 100) - 1;
                
            case 5:              // internet connection
                return mParser.mnNetType;
                
            case 6:                 // internet ip type
                return mParser.mnNetIpType;
                
            case 18:        // viewer type
            {
                // For 20/22 the second entry is the last one, so any stored viewer type of 1 or
                // more maps to index 1.
                if( mParser.mnHwType == 12 )
                    return 0;
                else if ( (mParser.mnHwType == 20 || mParser.mnHwType == 22) && mParser.mnViewerType >= 1 )
                    return 1;
                else
                    return mParser.mnViewerType;
            }
            
            case 23:          // scheduled reboot
            {
                // This lookup also seeds the working value from the parser, so the day-of-week and
                // day-of-month lookups that follow read the stored schedule.
                mnSchedRebootOptTmp = mParser.mnSchedReboot;
                // The millions digit is the reboot mode: 0 = not used, 1 = daily, 2 = weekly, 3 =
                // monthly, matching the list order. For example, 2020400 / 1000000 = 2.
                return mnSchedRebootOptTmp / 1000000;
            }
            
            case 29:              // contents transition
                return mParser.mnTransEffect;
                
            case 27:        // photo frame display ratio
                return mParser.mnPfImgRatio;
                
            case 28:         // photo frame display time
            {
                // mnPfDpTime is in milliseconds. For example, 15000 / 1000 = 15 gives index 2.
                // Values not in the list, such as 45000, show as 10 seconds (index 1).
                int nTimeSetting = mParser.mnPfDpTime / 1000;
                switch (nTimeSetting)
                {
                    case  5: return 0;
                    case 10: return 1;
                    case 15: return 2;
                    case 20: return 3;
                    case 30: return 4;
                    case 60: return 5;
                    default: return 1;
                }
            }
            
            case 30:                 // YouTube quality
                return mParser.mnYtQuality;
            
            case 34:               // storage option
                return mParser.mnStorageOpt;
                
            case 31:                  // cloud service
                return mParser.mnCloudService;
        }
        // Option types without a stored default return -1.
        return -1;
    }
    
    /**
     * Applies a list choice to the parser and refreshes the matching preference. Every path
     * dismisses the open dialog. mbSettingChanged is set only by cases that reach the end of the
     * switch. Unchanged values, the reboot chain and unknown types return without it.
     */
    private void onPopUpOk(int nOptionType, int nSelectedIndex)
    {
        switch (nOptionType)
        {
            case 14: // language
            {
                mParser.mnLangIdx = nSelectedIndex;
                mPrefLanguage.applyNewData(getOptionValue(14));
                break;
            }
            
            case 15:
            case 16: // date / time
                break;
                
            case 17: // timezone
            {
                mParser.mnTimezoneIdx = nSelectedIndex;
                mPrefDateTimeTimezone.applyNewData(getOptionValue(17));
                break;
            }

            case 1: // hardware type
            {
                int new_hw_type = 0;
                // Each index maps back to a single code. So a device stored as 21, 22 or 7 that
                // picks its own entry is rewritten to 10, 20 or 8, and counts as a change below.
                switch (nSelectedIndex)
                {
                    case 0: new_hw_type = 12;   break; // AIO 164
                    case 1: new_hw_type = 10;   break; // AIO 265
                    case 2: new_hw_type = 20;   break; // AIO 490
                    case 4: new_hw_type = 18;   break; // Frame TV 2.0
                    case 5: new_hw_type = 3;    break; // Frame W (Inside)
                    case 6: new_hw_type = 23;   break; // Frame R
                    case 7: new_hw_type = 24;   break; // Frame SM
                    case 8: new_hw_type = 8;    break; // Frame Player for Connected Wall
                    case 9: new_hw_type = 17;   break; // Frame T
                    
                    default: new_hw_type = 6; break; // Frame Player
                }
                
                // An unchanged code returns early, without onHwChanged, a refresh or marking
                // settings changed. The dialog is still dismissed.
                if (new_hw_type == mParser.mnHwType) // not changed
                {
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    return;
                }
                
                mParser.mnHwType = new_hw_type;
                // screen_ratio holds the hardware type code, not a ratio value.
                if(mParser.mData != null)
                    mParser.mData.screen_ratio = new_hw_type;
                
                mPrefHardwareType.applyNewData(getOptionValue(1));
                onHwChanged();
                
                refreshPreference();
                showHideStarbucksIpParsingButton();
                break;
            }
                
            case 2: // display orientation
            {
                int nOrient = nSelectedIndex;
                // only these hardware types offer the portrait and flip options
                if( mParser.mnHwType == 6 || mParser.mnHwType == 18 || mParser.mnHwType == 10 || mParser.mnHwType==21 || mParser.mnHwType==20 || mParser.mnHwType==22 || mParser.mnHwType==3 || mParser.mnHwType==23)
                    nOrient = nSelectedIndex;
                else
                    nOrient = 0;
                
                mParser.mnOrientation = nOrient;
                mPrefDisplayOrient.applyNewData( getOptionValue(2));
                break;
            }
                
            case 23: // scheduled reboot
            {
                switch(nSelectedIndex)
                {
                case 0: // not use
                    // 0 clears every field, so the mode digit reads 0 (not used).
                    mParser.mnSchedReboot = 0;
                    mPrefDeviceSchedReboot.applyNewData(getOptionValue(23));
                    break;
                    
                case 1: // every day
                    // Each preset carries only a mode digit and a starting day field: 00 for
                    // daily, 02 for weekly, 01 for monthly. The low fields start at 0400. This
                    // path returns before mbSettingChanged is set, because the chain goes on in
                    // another dialog.
                    mnSchedRebootOptTmp = 1000400;
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    popUpScheduledRebootDlg();
                    return;
                    
                case 2: // every week
                    mnSchedRebootOptTmp = 2020400;
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    // The day chosen in the next list is folded into the working value by the
                    // 92/93 case below.
                    popUpOptionDlg(92);
                    return;
                    
                case 3: // every month
                    mnSchedRebootOptTmp = 3010400;
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    popUpOptionDlg(93);
                    return;
                    
                default:
                    return;
                }
                break;
            }
                
            case 92:
            case 93: // scheduled reboot, day of week / day of month
            {
                // The packed value keeps the mode digit and the two low two-digit fields, and
                // replaces only the day field with the one-based choice. For example, 2020400 with
                // index 3 gives 2*1000000 + 4*10000 + 4*100 + 0 = 2040400.
                mnSchedRebootOptTmp = ((mnSchedRebootOptTmp / 1000000) * 1000000) + ( (nSelectedIndex+1) * 10000 ) + (((mnSchedRebootOptTmp/100) % 100) * 100) + (mnSchedRebootOptTmp % 100);

                if(mPopupOptDlg != null)
                {
                    mPopupOptDlg.dismiss();
                    mPopupOptDlg = null;
                }
                
                popUpScheduledRebootDlg();
                
                return;
            }
                
            case 5: // internet connection
            {
                if (nSelectedIndex == mParser.mnNetType)
                {
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    return;    // not changed!!!
                }
                
                mParser.mnNetType = nSelectedIndex;
                mPrefNetworkType.applyNewData(getOptionValue(5));
                
                // Network type affects which other preferences apply, so the list is rebuilt.
                refreshPreference();
                break;
            }
            
            case 6: // internet ip type
            {
                if (nSelectedIndex == mParser.mnNetIpType)
                {
                    if(mPopupOptDlg != null)
                    {
                        mPopupOptDlg.dismiss();
                        mPopupOptDlg = null;
                    }
                    return;    // not changed!!!
                }
                
                mParser.mnNetIpType = nSelectedIndex;
                mPrefNetworkIpType.applyNewData(getOptionValue(6));
                refreshPreference();
                break;
            }
            
            case 18: // viewer type
            {
                // Type 12 has only one viewer entry, so the selection is forced to 0.
                if(mParser.mnHwType == 12)
                    nSelectedIndex = 0;
                
                boolean bChanged = false;
                if (mParser.mnViewerType != nSelectedIndex)
                    bChanged = true;
                mParser.mnViewerType = nSelectedIndex;
                if( bChanged )
                {
                    // Only the two default names are swapped to follow the viewer type. Any other
                    // device name is left as it is.
                    if( "YouFrame Player".equals(mParser.mDeviceName)   && mParser.mnViewerType != 0 )
                        mParser.mDeviceName = "SocialFrame Player";
                    else if( "SocialFrame Player".equals(mParser.mDeviceName)   && mParser.mnViewerType == 0 )
                        mParser.mDeviceName = "YouFrame Player";
                    
                    refreshPreference();
                }
                break;
            }
                
            case 29: // contents transition
            {
        		mParser.mnTransEffect = nSelectedIndex;
                mPrefContentsTransition.applyNewData(getOptionValue(29));
                break;
            }
            
            case 27: // photo frame display ratio
            {
                mParser.mnPfImgRatio = nSelectedIndex;
                mPrefContentsPFRatio.applyNewData(getOptionValue(27));
                break;
            }
            case 28: // photo frame display time
            {
                // 5, 10, 15, 20, 30, 60
                switch (nSelectedIndex)
                {
                case 0:
                    mParser.mnPfDpTime =  5000;
                    break;
                case 1:
                    mParser.mnPfDpTime = 10000;
                    break;
                case 2:
                    mParser.mnPfDpTime = 15000;
                    break;
                case 3:
                    mParser.mnPfDpTime = 20000;
                    break;
                case 4:
                    mParser.mnPfDpTime = 30000;
                    break;
                case 5:
                    mParser.mnPfDpTime = 60000;
                    break;
                default:
                    // An out-of-range index falls back to 10 seconds, the same fallback used when
                    // reading.
                    mParser.mnPfDpTime = 10000;
                    break;
                }

                mPrefContentsPFDisplayTime.applyNewData(getOptionValue(28));
                break;
            }
            
            case 30: // YouTube quality
            {
                mParser.mnYtQuality = nSelectedIndex;
                mPrefContentsYouTube.applyNewData(getOptionValue(30));
                break;
            }

            case 24: // multi-vision type
            {                
                // Refresh only when the type crosses between 0 and a non-zero type. Switching
                // between master and slave does not change which preferences apply.
                boolean bNeedRefresh = false;
                if(nSelectedIndex == 0)
                {
                    if (mParser.mnMvType != 0)
                        bNeedRefresh = true;
                }
                else
                {
                    if (mParser.mnMvType == 0)
                        bNeedRefresh = true;
                }
                    
                mParser.mnMvType = nSelectedIndex;
                mPrefContentsMvType.applyNewData(getOptionValue(24));
                
                if(bNeedRefresh == true)
                    refreshPreference();
                
                break;
            }
            
            case 34: // storage option
            {
                mParser.mnStorageOpt = nSelectedIndex;
                mPrefStorageOpt.applyNewData(getOptionValue(34));
                break;
            }
                
            case 31: // cloud service
            {                
                boolean bNeedRefresh = false;
                // Same rule as multi-vision: refresh only on a change between off (0) and any
                // non-zero service.
                if( (nSelectedIndex == 0 && mParser.mnCloudService != 0) || (nSelectedIndex != 0 && mParser.mnCloudService == 0) )
                    bNeedRefresh = true;
                    
                mParser.mnCloudService = nSelectedIndex;
                mPrefCloudService.applyNewData(getOptionValue(31));
                
                if(bNeedRefresh == true)
                    refreshPreference();
                
                break;
            }
            default:
                if(mPopupOptDlg != null)
                {
                    mPopupOptDlg.dismiss();
                    mPopupOptDlg = null;
                }
                return;
        }
            
        // Reached only after a setting has actually been applied.
        mbSettingChanged = true;
        if(mPopupOptDlg != null)
        {
            mPopupOptDlg.dismiss();
            mPopupOptDlg = null;
        }
    }
}

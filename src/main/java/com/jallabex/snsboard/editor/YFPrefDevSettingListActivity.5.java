package com.jallabex.snsboard.editor;

import com.jallabex.snsboard.controls.SFCheckPref;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.YouFrameDefine;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class YFPrefDevSettingListActivity extends SFPreferenceActivity {

	private SFCheckPref mPrefContentsPhotoFrame;

	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();

	private boolean mbSettingChanged = false;

	private boolean mbDevSettingDownloadMode = false;
	private boolean mbDevSettingDownloaded = false;

	private String mSettingFilePath = null;

	@Override
	protected boolean onPreferenceItemClick(String key) {
		if (YouFrameUtils.isEmpty(key)) {
			return false;
		}
		// The ids passed here are the same ones that getOptionTitle and getOptionValue switch on,
		// so a new key needs a matching case in both.
		if (key.equals("HardwareType")) {
			popUpOptionDlg(1);
		} else if (key.equals("DisplayOrient")) {
			popUpOptionDlg(2);
		} else if (key.equals("NetworkType")) {
			popUpOptionDlg(5);
		} else if (key.equals("NetworkIpType")) {
			popUpOptionDlg(6);
		} else if (key.equals("NetworkSsid")) {
			popUpTextEditDlg(7);
		} else if (key.equals("NetworkPassword")) {
			popUpTextEditDlg(8);
		} else if (key.equals("NetworkStaticIp")) {
			popUpTextEditDlg(9);
		} else if (key.equals("NetworkGateway")) {
			popUpTextEditDlg(10);
		} else if (key.equals("NetworkSubnetMask")) {
			popUpTextEditDlg(11);
		} else if (key.equals("NetworkPrefixLen")) {
			popUpTextEditDlg(19);
		} else if (key.equals("NetworkDns1")) {
			popUpTextEditDlg(12);
		} else if (key.equals("NetworkDns2")) {
			popUpTextEditDlg(13);
		} else if (key.equals("Language")) {
			popUpOptionDlg(14);
		} else if (key.equals("DateTimeTimezone")) {
			popUpOptionDlg(17);
		} else if (key.equals("SoftwareType")) {
			popUpOptionDlg(18);
		} else if (key.equals("DeviceName")) {
			popUpTextEditDlg(21);
		} else if (key.equals("DevicePassword")) {
			popUpTextEditDlg(22);
		} else if (key.equals("DeviceSchedReboot")) {
			popUpOptionDlg(23);
		} else if (key.equals("StorageOpt")) {
			popUpOptionDlg(34);
		} else if (key.equals("ContentsMvType")) {
			popUpOptionDlg(24);
		} else if (key.equals("ContentsMvName")) {
			popUpTextEditDlg(25);
		} else if (key.equals("ContentsPhotoFrame")) {
			// The photo frame option is toggled in place with no dialog, and the change is marked
			// for saving.
			mParser.mbUsePhotoFrame = !mParser.mbUsePhotoFrame;
			mPrefContentsPhotoFrame.setCheckedEx(mParser.mbUsePhotoFrame);
			refreshPreference();
			mbSettingChanged = true;
		} else if (key.equals("ContentsPFRatio")) {
			popUpOptionDlg(27);
		} else if (key.equals("ContentsPFDisplayTime")) {
			popUpOptionDlg(28);
		} else if (key.equals("ContentsTransition")) {
			popUpOptionDlg(29);
		} else if (key.equals("ContentsYouTube")) {
			popUpOptionDlg(30);
		} else if (key.equals("CloudService")) {
			popUpOptionDlg(31);
		} else if (key.equals("CloudCode")) {
			popUpTextEditDlg(32);
		} else if (key.equals("CloudGroup")) {
			startCloudContentGroupInfoThread();
		} else if (key.equals("RemoteCtrlId")) {
			popUpTextEditDlg(41);
		} else if (key.equals("SNSSelect")) {
			openInstagramLogin();
		}
		return true;
	}

	@Override
	protected void doFinish() {
		// Leaving with unsaved edits, or with downloaded settings while still in download mode,
		// goes through popup 1018 instead of closing.
		if (mbSettingChanged == true) {
			showPopUpDlg(1018);
		} else if (mbDevSettingDownloadMode && mbDevSettingDownloaded) {
			showPopUpDlg(1018);
		} else {
			super.doFinish();
		}
	}

	@Override
	protected void onExtraPlusBtnAction() {
		// In download mode the plus button first fetches the wifi list. After the settings are
		// downloaded, it saves them as a new item.
		if (mbDevSettingDownloadMode && !mbDevSettingDownloaded) {
			getWifiApList();
		} else if (mbDevSettingDownloadMode && mbDevSettingDownloaded) {
			popupDataSave(false, true, false);
		} else {
			super.onExtraPlusBtnAction();
		}
	}

	@Override
	protected void onExtraBtnClicked(int id) {
		// Every button id runs the plus-button action first. In download mode that means the wifi
		// list fetch or the save-as popup also fires before the id is handled.
		onExtraPlusBtnAction();
		if (id == 0) {
			// Save-as is forced when there is no data or no title to save under.
			boolean bSaveAs = mParser.mData == null || YouFrameUtils.isEmpty(mParser.mData.title) ? true : false;
			popupDataSave(false, bSaveAs, false);
		} else if (id == 1) {
			if (mParser.mData == null) {
				popupDataSave(false, true, true);
				return;
			}
			String version_code = mParser.mData.contents_version;
			// The version is bumped only when something was edited, so a plain re-apply keeps the
			// stored version.
			if (mbSettingChanged == true) {
				version_code = YouFrameUtils.getNewVersion(version_code);
			}
			mParser.mData.contents_version = version_code;
			mParser.saveDevSettingsFile(mSettingFilePath);
			singleton.mbCardItemDataChanged = true;
			// Clearing the flag here keeps doFinish from asking to save again after the file has
			// been written.
			mbSettingChanged = false;
			popupSettingValueOnApply();
		} else if (id == 2) {
			showPopUpDlg(2015, getString(R.string.store_code));
		}
	}

	@Override
	protected void onSfPopupUpOk(int id, String param) {
		if (id == 1018) {
			// Downloaded settings and data without a title both have no file of their own yet, so
			// they go to the save-as flow.
			if (mbDevSettingDownloadMode && mbDevSettingDownloaded) {
				popupDataSave(true, true, false);
			} else if (mParser.mData == null || YouFrameUtils.isEmpty(mParser.mData.title)) {
				popupDataSave(true, true, false);
			} else {
				saveDevSettingsFile();
				// This closes the screen only if mbSettingChanged is false by now. Otherwise
				// doFinish shows popup 1018 again.
				doFinish();
			}
		} else if (id == 2015) {
			// A store code is accepted only at exactly four characters. Anything else shows popup
			// 23.
			if (!YouFrameUtils.isEmpty(param) && param.length() == 4) {
				startStbsIpCheckThread(param);
			} else {
				showPopUpDlg(23);
			}
		}
	}

	@Override
	protected void onSfPopupUpCancel(int id) {
		if (id == 1018) {
			// Both flags are cleared before doFinish so that its guards fail and it reaches
			// super.doFinish instead of reopening popup 1018. mbDevSettingDownloaded stays set but
			// no longer matters once download mode is off.
			mbSettingChanged = false;
			if (mbDevSettingDownloadMode) {
				mbDevSettingDownloadMode = false;
			}
			doFinish();
		}
	}

	private String getOptionTitle(int id) {
		int resId = 0;
		switch (id) {
			case 1:
				resId = R.string.dev_hw_type;
				break;
			case 2:
				resId = R.string.dev_orient;
				break;
			case 5:
				resId = R.string.dev_net_type;
				break;
			case 6:
				resId = R.string.dev_net_ip_type;
				break;
			case 7:
				return "SSID";
			case 8:
				resId = R.string.dev_net_pass;
				break;
			case 9:
				resId = R.string.dev_net_static_ip;
				break;
			case 10:
				resId = R.string.dev_net_gateway;
				break;
			case 11:
				resId = R.string.dev_net_subnet;
				break;
			case 12:
				return "DNS1";
			case 13:
				return "DNS2";
			case 14:
				resId = R.string.dev_lang;
				break;
			case 15:
				resId = R.string.dev_date;
				break;
			case 16:
				resId = R.string.dev_time;
				break;
			case 17:
				resId = R.string.dev_timezone;
				break;
			case 18:
				resId = R.string.dev_sw_type;
				break;
			case 19:
				resId = R.string.dev_net_prefixlen;
				break;
			case 21:
				resId = R.string.dev_device_name;
				break;
			case 22:
				resId = R.string.dev_net_pass;
				break;
			case 23:
			// Ids 91 to 93 share the scheduled reboot title with id 23.
			case 91:
			case 92:
			case 93:
				resId = R.string.dev_sched_reboot;
				break;
			case 24:
				resId = R.string.dev_mv_type;
				break;
			case 25:
				resId = R.string.dev_mv_name;
				break;
			case 26:
				resId = R.string.dev_use_pf;
				break;
			case 27:
				resId = R.string.dev_pf_ratio;
				break;
			case 28:
				resId = R.string.dev_pf_dp_time;
				break;
			case 29:
				resId = R.string.dev_transition;
				break;
			case 30:
				resId = R.string.dev_yt_quality;
				break;
			case 31:
				resId = R.string.dev_cloud_service;
				break;
			case 32:
				resId = R.string.dev_cloud_code;
				break;
			case 33:
				resId = R.string.dev_cloud_group;
				break;
			case 34:
				resId = R.string.dev_storage_opt;
				break;
			case 41:
				resId = R.string.remote_control_id;
				break;
			// An unknown id gives an empty title instead of a resource lookup with resId 0.
			default:
				return "";
		}

		return getString(resId);
	}

	private String getOptionValue(int id) {
		// Text fields read from the parser may be null, and this shows them as an empty string.
		String strValue = __getOptionValue(id);
		return strValue == null ? "" : strValue;
	}

	private String __getOptionValue(int id) {
		int resId = 0;
		switch (id) {
			case 1:
				// Several hardware codes share one label. Codes that are not listed show as
				// "Unknown".
				switch (mParser.mnHwType) {
					case 1:
						return "Frame Player";
					case 2:
					case 5:
						return "Frame TV";
					case 3:
						return "Frame W (Inside)";
					case 4:
					case 6:
						return "Frame Player";
					case 7:
					case 8:
						return "Frame Player for Connected Wall";
					case 10:
						return "AIO 265";
					case 12:
						return "AIO 164";
					case 15:
						return "SoluM 161";
					case 16:
						return "SoluM 231";
					case 17:
						return "Frame T";
					case 18:
						return "Frame TV 2.0";
					case 20:
						return "AIO 490";
					case 21:
						return "AIO 265 (HDMI)";
					case 22:
						return "AIO 490 (HDMI)";
					case 23:
						return "Frame R";
					case 24:
						return "Frame SM";
					default:
						return "Unknown";
				}
			case 2:
				if (mParser.mnOrientation == 1) {
					resId = R.string.dev_orient_port;
				} else if (mParser.mnOrientation == 2) {
					resId = R.string.dev_orient_land_flip;
				} else if (mParser.mnOrientation == 3) {
					resId = R.string.dev_orient_port_flip;
				} else {
					resId = R.string.dev_orient_land;
				}
				break;
			case 5:
				if (mParser.mnNetType == 1) {
					resId = R.string.dev_ethernet;
				} else if (mParser.mnNetType == 0) {
					resId = R.string.dev_not_use;
				} else {
					resId = R.string.dev_wifi;
				}
				break;
			case 6:
				// Every value except 1 is shown as DHCP.
				if (mParser.mnNetIpType != 1) {
					return "DHCP";
				} else {
					resId = R.string.dev_net_static_ip;
				}
				break;
			case 7:
				return mParser.mNetSsid;
			case 8:
				return mParser.mNetPass;
			case 9:
				return mParser.mNetStaticIp;
			case 10:
				return mParser.mNetGateway;
			case 11:
				return mParser.mNetSubnetMask;
			case 12:
				return mParser.mNetDns1;
			case 13:
				return mParser.mNetDns2;
			case 14:
				int nLangIdx = mParser.mnLangIdx;
				if (nLangIdx == 1) {
					resId = R.string.dev_english;
				} else if (nLangIdx == 2) {
					resId = R.string.dev_japanese;
				} else if (nLangIdx == 3) {
					resId = R.string.dev_chn_simplified;
				} else if (nLangIdx == 4) {
					resId = R.string.dev_chn_traditonal;
				} else {
					resId = R.string.dev_korean;
				}
				break;
			case 15:
			case 16:
				resId = R.string.dev_net_synch;
				break;
			case 17:
				// An index past the end of the table falls back to a fixed timezone label.
				if (mParser.mnTimezoneIdx < YouFrameDefine.mTimeZoneDisplayName.length) {
					return YouFrameDefine.mTimeZoneDisplayName[mParser.mnTimezoneIdx];
				} else {
					return "(GMT+09:00) Seoul";
				}
			case 18:
				if (mParser.mnViewerType == 0) {
					resId = R.string.dev_youframe_viewer;
				} else if (mParser.mnViewerType == 1) {
					resId = R.string.dev_socialframe_viewer;
				} else if (mParser.mnViewerType == 2) {
					resId = R.string.dev_snsboard_viewer;
				} else {
					resId = R.string.dev_youframe_viewer;
				}
				break;
			case 19:
				return mParser.mNetPrefixLen;
			case 21:
				return mParser.mDeviceName;
			case 22:
				// An empty device password is shown as the not-used label, not as blank.
				return YouFrameUtils.isEmpty(mParser.mDevicePass) ? getString(R.string.dev_not_use) : mParser.mDevicePass;
			case 23:
				// packed as type * 1000000 + day * 10000 + hour * 100 + minute
				int nType = (mParser.mnSchedReboot) / 1000000;
				// Worked example: 2031530 gives type 2, day 3, hour 15 and minute 30, shown as
				// weekly on the label for weekday 3 at 15:30.
				int nValue = (mParser.mnSchedReboot / 10000) % 100;
				int nHour = (mParser.mnSchedReboot / 100) % 100;
				int nMinute = (mParser.mnSchedReboot) % 100;
				String strValue = "";
				// Any field out of range turns the whole schedule into "not used" rather than
				// showing a bad time. Weekly days must be 1 to 7 and monthly days 1 to 31. A type
				// above 3 falls through every branch and yields an empty string.
				if (nHour > 23 || nMinute > 59 || (nType == 2 && (nValue == 0 || nValue > 7)) || (nType == 3 && (nValue == 0 || nValue > 31))) {
					nType = 0;
				}
				if (nType == 0) {
					strValue += getString(R.string.not_use);
				} else if (nType == 1) {
					strValue += getString(R.string.every_day) + String.format(", %02d:%02d", nHour, nMinute);
				} else if (nType == 2) {
					strValue += getString(R.string.every_week) + ", " + getWeekdayString(nValue) + String.format(", %02d:%02d", nHour, nMinute);
				} else if (nType == 3) {
					strValue += getString(R.string.every_month) + ", " + nValue + String.format(", %02d:%02d", nHour, nMinute);
				}
				return strValue;
			case 24:
				if (mParser.mnMvType == 1) {
					resId = R.string.dev_master;
				} else if (mParser.mnMvType == 2) {
					resId = R.string.dev_slave;
				} else {
					resId = R.string.dev_not_use;
				}
				break;
			case 25:
				return mParser.mMvName;
			case 27:
				if (mParser.mnPfImgRatio == 1) {
					resId = R.string.dev_pf_ratio_fit;
				} else {
					resId = R.string.dev_pf_ratio_original;
				}
				break;
			case 28:
				// Milliseconds are shown as whole seconds and truncated, so 7500 shows as "7sec".
				return (mParser.mnPfDpTime / 1000) + "sec";
			case 29:
				if (mParser.mnTransEffect == 0) {
					resId = R.string.slide_to_left;
				} else if (mParser.mnTransEffect == 1) {
					resId = R.string.slide_to_right;
				} else if (mParser.mnTransEffect == 2) {
					resId = R.string.slide_to_top;
				} else if (mParser.mnTransEffect == 3) {
					resId = R.string.slide_to_bottom;
				} else if (mParser.mnTransEffect == 4) {
					resId = R.string.slide_fade_out;
				} else if (mParser.mnTransEffect == 5) {
					resId = R.string.slide_random;
				} else {
					resId = R.string.slide_fade_out_no_resize;
				}
				break;
			case 30:
				if (mParser.mnYtQuality == 0) {
					return "1080p (" + getString(R.string.no_audio) + ")";
				} else if (mParser.mnYtQuality == 2) {
					return getString(R.string.low_res);
				} else {
					return "720p";
				}
			case 31:
				if (mParser.mnCloudService == 0) {
					resId = R.string.dev_not_use;
				} else if (mParser.mnCloudService == 2) {
					resId = R.string.cloud_uploader;
				} else {
					resId = R.string.cloud_downloader;
				}
				break;
			case 32:
				return mParser.mCustomerCode;
			case 33:
				String strKeywordList = "";
				// The groups are joined with " - ", so [a, b, c] gives "a - b - c".
				for (int i=0; i<mParser.marCloudGroup.size(); ++i) {
					strKeywordList += (YouFrameUtils.isEmpty(strKeywordList) ? "" : " - ") + mParser.marCloudGroup.get(i);
				}
				return strKeywordList;
			case 34:
				int nStorageOpt = mParser.mnStorageOpt;
				if (nStorageOpt == 1) {
					resId = R.string.storage_use_internal;
				} else if (nStorageOpt == 2) {
					resId = R.string.storage_auto_detect;
				} else {
					resId = R.string.storage_use_external;
				}
				break;
			case 41:
				return mParser.mRcid;
			default:
				return "";
		}
		return getString(resId);
	}

	private String getWeekdayString(int nWeekday) {
		// Weekday 1 is Sunday and 7 is Saturday. Any other value gives an empty string.
		switch (nWeekday) {
			case 1:
				return getString(R.string.sun);
			case 2:
				return getString(R.string.mon);
			case 3:
				return getString(R.string.tue);
			case 4:
				return getString(R.string.wed);
			case 5:
				return getString(R.string.thu);
			case 6:
				return getString(R.string.fri);
			case 7:
				return getString(R.string.sat);
		}
		return "";
	}
}

package com.jallabex.snsboard.editor;

import android.content.Context;

import com.jallabex.snsboard.controls.SFCheckPref;
import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.controls.SFTextValueResetPref;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import com.jallabex.youframe.googlesheet.StbsSheetManager;

/**
 * Preference list whose rows show the values held in mParser. selectTap rebuilds the rows; the
 * IP-table and version checks post their dialogs and row updates through mHandler.
 */
public class YFPrefDevSettingListActivity extends SFPreferenceActivity {
	
	private SFPrefCategory mPrefCatCloudSettings;
	private SFPrefCategory mPrefCatContentsSettings;
	private SFPrefCategory mPrefCatDateTime;
	private SFPrefCategory mPrefCatDeviceSettings;
	private SFPrefCategory mPrefCatDisplay;
	private SFPrefCategory mPrefCatHardware;
	private SFPrefCategory mPrefCatLang;
	private SFPrefCategory mPrefCatNetwork;
	private SFPrefCategory mPrefCatSoftware;
	private SFTextValuePref mPrefCloudCode;
	private SFTextValuePref mPrefCloudGroup;
	private SFTextValuePref mPrefCloudService;
	private SFTextValuePref mPrefContentsMvName;
	private SFTextValuePref mPrefContentsMvType;
	private SFTextValuePref mPrefContentsPFDisplayTime;
	private SFTextValuePref mPrefContentsPFRatio;
	private SFCheckPref mPrefContentsPhotoFrame;
	private SFTextValuePref mPrefContentsTransition;
	private SFTextValuePref mPrefContentsYouTube;
	private SFTextValuePref mPrefDateTimeDate;
	private SFTextValuePref mPrefDateTimeTime;
	private SFTextValuePref mPrefDateTimeTimezone;
	private SFTextValuePref mPrefDeviceName;
	private SFTextValuePref mPrefDevicePassword;
	private SFTextValuePref mPrefDeviceSchedReboot;
	private SFTextValuePref mPrefDisplayOrient;
	private SFTextValuePref mPrefHardwareType;
	private SFTextValuePref mPrefLanguage;
	private SFTextValuePref mPrefLastDumy;
	private SFTextValuePref mPrefNetworkDns1;
	private SFTextValuePref mPrefNetworkDns2;
	private SFTextValuePref mPrefNetworkGateway;
	private SFTextValuePref mPrefNetworkIpType;
	private SFTextValuePref mPrefNetworkPassword;
	private SFTextValuePref mPrefNetworkPrefixLen;
	private SFTextValuePref mPrefNetworkSsid;
	private SFTextValuePref mPrefNetworkStaticIp;
	private SFTextValuePref mPrefNetworkSubnetMask;
	private SFTextValuePref mPrefNetworkType;
	private SFTextValuePref mPrefRemoteCtrlId;
	private SFTextValueResetPref mPrefSNSService;
	private SFTextValuePref mPrefSoftwareType;
	private SFTextValuePref mPrefStorageOpt;
	
	/**
	 * The IP-table check writes sheet values straight into this parser's fields.
	 */
	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();
	
	/**
	 * Set only by the IP-table check in this file.
	 */
	private boolean mbSettingChanged = false;
	
	//-----------------------------------------------------------------------------------------------------
	//! IP-TBL チェック（スレッド版）
	//-----------------------------------------------------------------------------------------------------
	private void onStbsIpCheckThread(String snsType) {
		
		// The fetch completes before getIpTableItemLast reads its result, so these two calls must
		// stay in this order. Dialogs and row updates below go through mHandler instead of being
		// made directly.
		StbsSheetManager.getInstance().onStbsIpTableCheckThread(snsType);

		final GoogleSheetListItem li = StbsSheetManager.getInstance().getIpTableItemLast();
		// If no row matches, dialog 24 is shown, and mParser and mbSettingChanged are left
		// untouched.
		if (li == null) {
			// 該当なし → ポップアップ表示
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YFPrefDevSettingListActivity.this.showPopUpDlg(24);	
				}
			});
			return;
		}

		boolean bManual = false;
		// The old network mode must be read before the assignments below force type 2 and IP type
		// 1. If it were read after them, this test would always be true.
		if((mParser.mnNetType == 2) && (mParser.mnNetIpType == 1)) {
			bManual = true;
		}

		// IP-TBL の値を設定に反映
		mParser.mDeviceName = "CND " + li.value[1];
		mParser.mnNetType = 2;
		mParser.mnNetIpType = 1;
		mParser.mNetSsid = "ap_partner";
		mParser.mNetPass = "wifipass" + snsType;
		mParser.mNetStaticIp = li.value[4];
		mParser.mNetGateway = li.value[3];
		mParser.mNetSubnetMask = li.value[5];
		mParser.mNetDns1 = li.value[6];
		mParser.mNetDns2 = li.value[7];
		mParser.mNetPrefixLen = "8"; // Prefix固定
		// An empty SSID or password column keeps the fixed default set above. The shop fields are
		// copied even when they are empty.
		if(!YouFrameUtils.isEmpty(li.value[8])) {
			mParser.mNetSsid = li.value[8]; // WiFi-SSID
		}
		if(!YouFrameUtils.isEmpty(li.value[9])) {
			mParser.mNetPass = li.value[9]; // WiFi-PASS
		}
		mParser.mShopTel = li.value[10]; // ShopTel
		mParser.mShopPostal = li.value[11]; // ShopPostal
		mParser.mShopAddress = li.value[12]; // ShopAddress
		mParser.mShopRegion = li.value[13]; // ShopRegion
		
		// Marked as changed even when the sheet values equal the current ones.
		mbSettingChanged = true;
		
		//---------------------------------------------------
		// 変更前の Network 設定に応じて表示の更新方法を切替
		//---------------------------------------------------
		if(bManual) {
			// If the device was already in the mode forced above, only the network rows and the
			// device name are updated in place. Otherwise the whole list is refreshed.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YFPrefDevSettingListActivity.this.mPrefNetworkType.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(5));
					YFPrefDevSettingListActivity.this.mPrefNetworkIpType.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(6));
					YFPrefDevSettingListActivity.this.mPrefNetworkSsid.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(7));
					YFPrefDevSettingListActivity.this.mPrefNetworkPassword.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(8));
					YFPrefDevSettingListActivity.this.mPrefNetworkStaticIp.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(9));
					YFPrefDevSettingListActivity.this.mPrefNetworkGateway.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(10));
					YFPrefDevSettingListActivity.this.mPrefNetworkSubnetMask.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(11));
					YFPrefDevSettingListActivity.this.mPrefNetworkPrefixLen.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(19));
					YFPrefDevSettingListActivity.this.mPrefNetworkDns1.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(12));
					YFPrefDevSettingListActivity.this.mPrefNetworkDns2.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(13));

					// Viewer types 0, 1 and 2 all refresh the device name the same way. Any other
					// type leaves that row showing the old name.
					if(mParser.mnViewerType == 0) {
						YFPrefDevSettingListActivity.this.mPrefDeviceName.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(21));
					} else if(mParser.mnViewerType == 1) { 
						YFPrefDevSettingListActivity.this.mPrefDeviceName.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(21));
					} else if(mParser.mnViewerType == 2) {
						YFPrefDevSettingListActivity.this.mPrefDeviceName.applyNewData(YFPrefDevSettingListActivity.this.getOptionValue(21));
					}
				}
			});
		} else {
			refreshPreference();
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	//! Hardware Certification check
	//-----------------------------------------------------------------------------------------------------
	private void startHwCertification() {
		// This is sent before the thread starts. The thread later sends 103, either when the check
		// ends or on failure.
		mViewHandler.sendEmptyMessage(102);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					onHwCertificationThread();
				} catch(Exception e) {
					// Any exception, including a failed getPackageInfo lookup, still ends in
					// __getWifiApList, so a failed check does not stop the flow.
					DebugLog.elog(e.toString());
					mViewHandler.sendEmptyMessage(103);
					
					// 更新に失敗 ＝ スルー
					__getWifiApList();
				}
			}
		});
		t.start();
	}
	//-----------------------------------------------------------------------------------------------------
	//! Hardware Certification 無効確定しているかチェック（スレッド）
	//-----------------------------------------------------------------------------------------------------
	private void onHwCertificationThread() throws Exception {
		Context context = getApplicationContext();

		// 前回の判定結果
		boolean bSeBlocked_A = YouFrameUtils.getSharedPreferencesBooleanValue(context, "SnsBoard", "SeBlocked", false);

		StbsSheetManager.getInstance().onSeVersionCheckThread();
		
		GoogleSheetListItem li = StbsSheetManager.getInstance().getSeVersionItemLast();

		// This is sent as soon as the sheet fetch returns, whatever it found. It pairs with the
		// 102 sent by startHwCertification.
		mViewHandler.sendEmptyMessage(103);

		// A null row, an empty version, an empty device version or a version with no dot skips the
		// comparison. In those cases the stored SeBlocked result from the last run stays in force.
		String strVer = (li == null) ? null : li.value[1];
		if(!YouFrameUtils.isEmpty(strVer)) {
			String curVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if(!YouFrameUtils.isEmpty(curVerName)) {
				//---------------------------------------
				// 需要な Ver の分離
				int p = strVer.lastIndexOf(".");
				if(p != -1) {
					float ofsvf = YouFrameUtils.getSafeFloat(strVer.substring(0,p)); // 数値化
					int ofsv = YouFrameUtils.getSafeInteger(strVer.substring(p+1)); // 数値化
					
					//---------------------------------------
					// 端末 Ver の分離
					int p2 = curVerName.lastIndexOf(".");
					if(p2 != -1) {
						float beforevf = YouFrameUtils.getSafeFloat(curVerName.substring(0,p2)); // 数値化
						int beforev = YouFrameUtils.getSafeInteger(curVerName.substring(p2+1)); // 数値化
						
						// 無効化判定：需要の版が端末の版より上位なら無効
						boolean bSeBlocked_B = false;
						// The part before the last dot is compared as a float, and the part after
						// it as an integer. Example: sheet "1.2.10" gives 1.2 and 10, and device
						// "1.2.9" gives 1.2 and 9, so the device is blocked. A device at "1.3.0"
						// gives 1.3, which is above 1.2, so it is not blocked.
						if(ofsvf > beforevf || (ofsvf == beforevf && ofsv > beforev)) {
							bSeBlocked_B = true;
						}
						
						// 無効化判定の保存
						YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "SeBlocked", bSeBlocked_B);
						// The new result is saved and also used now. If the sheet cannot be read
						// next time, this stored decision still applies.
						bSeBlocked_A = bSeBlocked_B;
					}
				}
			}
		}

		//---------------------------------------
		// APPLY, BLOCK
		//---------------------------------------
		if(bSeBlocked_A == true) { 
			// When blocked, this shows dialog 27 and stops here. __getWifiApList runs only when
			// the device is not blocked.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YFPrefDevSettingListActivity.this.showPopUpDlg(27);
				}
			});
		} else {
			__getWifiApList();
		}
	}

	@Override
	protected void selectTap() {

		// 旧参照を保持してから画面を再構築し、旧ビューを解放する
		SFPrefCategory mPrefCatHardware = this.mPrefCatHardware;
		SFPrefCategory mPrefCatDisplay = this.mPrefCatDisplay;
		SFPrefCategory mPrefCatNetwork = this.mPrefCatNetwork;
		SFPrefCategory mPrefCatLang = this.mPrefCatLang;
		SFPrefCategory mPrefCatDateTime = this.mPrefCatDateTime;
		SFPrefCategory mPrefCatSoftware = this.mPrefCatSoftware;
		SFPrefCategory mPrefCatDeviceSettings = this.mPrefCatDeviceSettings;
		SFPrefCategory mPrefCatContentsSettings = this.mPrefCatContentsSettings;
		SFPrefCategory mPrefCatCloudSettings = this.mPrefCatCloudSettings;
		
		SFTextValuePref mPrefHardwareType = this.mPrefHardwareType;
		SFTextValuePref mPrefDisplayOrient = this.mPrefDisplayOrient;
		SFTextValuePref mPrefNetworkType = this.mPrefNetworkType;
		SFTextValuePref mPrefNetworkIpType = this.mPrefNetworkIpType;
		SFTextValuePref mPrefNetworkSsid = this.mPrefNetworkSsid;
		SFTextValuePref mPrefNetworkPassword = this.mPrefNetworkPassword;
		SFTextValuePref mPrefNetworkStaticIp = this.mPrefNetworkStaticIp;
		SFTextValuePref mPrefNetworkGateway = this.mPrefNetworkGateway;
		SFTextValuePref mPrefNetworkSubnetMask = this.mPrefNetworkSubnetMask;
		SFTextValuePref mPrefNetworkPrefixLen = this.mPrefNetworkPrefixLen;
		SFTextValuePref mPrefNetworkDns1 = this.mPrefNetworkDns1;
		SFTextValuePref mPrefNetworkDns2 = this.mPrefNetworkDns2;
		SFTextValuePref mPrefLanguage = this.mPrefLanguage;
		SFTextValuePref mPrefDateTimeDate = this.mPrefDateTimeDate;
		SFTextValuePref mPrefDateTimeTime = this.mPrefDateTimeTime;
		SFTextValuePref mPrefDateTimeTimezone = this.mPrefDateTimeTimezone;
		SFTextValuePref mPrefSoftwareType = this.mPrefSoftwareType;
		SFTextValuePref mPrefDeviceName = this.mPrefDeviceName;
		SFTextValuePref mPrefDevicePassword = this.mPrefDevicePassword;
		SFTextValuePref mPrefDeviceSchedReboot = this.mPrefDeviceSchedReboot;
		SFTextValuePref mPrefStorageOpt = this.mPrefStorageOpt;
		SFTextValuePref mPrefContentsMvType = this.mPrefContentsMvType;
		SFTextValuePref mPrefContentsMvName = this.mPrefContentsMvName;
		SFCheckPref mPrefContentsPhotoFrame = this.mPrefContentsPhotoFrame;
		SFTextValuePref mPrefContentsPFRatio = this.mPrefContentsPFRatio;
		SFTextValuePref mPrefContentsPFDisplayTime = this.mPrefContentsPFDisplayTime;
		SFTextValuePref mPrefContentsTransition = this.mPrefContentsTransition;
		SFTextValuePref mPrefContentsYouTube = this.mPrefContentsYouTube;
		SFTextValuePref mPrefCloudService = this.mPrefCloudService;
		SFTextValuePref mPrefCloudCode = this.mPrefCloudCode;
		SFTextValuePref mPrefCloudGroup = this.mPrefCloudGroup;
		SFTextValuePref mPrefRemoteCtrlId = this.mPrefRemoteCtrlId;
		SFTextValueResetPref mPrefSNSService = this.mPrefSNSService;
		SFTextValuePref mPrefLastDumy = this.mPrefLastDumy;

		//---------------------- 新規確保 ＆ 旧参照削除 ----------------------//
		setPreferenceScreen(createPreferenceHierarchy());
		// Recycling waits until the new screen and its listeners are in place, so old views are
		// released only after they stop being shown. Each one is null-checked because a field
		// stays null if no hierarchy was built before.
		checkClickListener();
		
		//---------------------------------------------------
		// 旧参照の破棄
		//---------------------------------------------------
		if(mPrefCatHardware != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatHardware.getPreferenceFrameLayout());	
		}
		if(mPrefCatDisplay != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDisplay.getPreferenceFrameLayout());	
		}
		if(mPrefCatNetwork != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatNetwork.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatLang != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatLang.getPreferenceFrameLayout());	
		}
		if(mPrefCatDateTime != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDateTime.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatSoftware != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatSoftware.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatDeviceSettings != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatDeviceSettings.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatContentsSettings != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatContentsSettings.getPreferenceFrameLayout());	
		}
		
		if(mPrefCatCloudSettings != null) {
			YouFrameUtils.recursiveRecycle(mPrefCatCloudSettings.getPreferenceFrameLayout());	
		}
		
		if(mPrefHardwareType != null) {
			YouFrameUtils.recursiveRecycle(mPrefHardwareType.getPreferenceFrameLayout());	
		}
		if(mPrefDisplayOrient != null) {
			YouFrameUtils.recursiveRecycle(mPrefDisplayOrient.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkType != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkType.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkIpType != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkIpType.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkSsid != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkSsid.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkPassword != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkPassword.getPreferenceFrameLayout());	
		}
		
		if(mPrefNetworkStaticIp != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkStaticIp.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkGateway != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkGateway.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkSubnetMask != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkSubnetMask.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkPrefixLen != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkPrefixLen.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkDns1 != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkDns1.getPreferenceFrameLayout());	
		}
		if(mPrefNetworkDns2 != null) {
			YouFrameUtils.recursiveRecycle(mPrefNetworkDns2.getPreferenceFrameLayout());	
		}
		
		if(mPrefLanguage != null) {
			YouFrameUtils.recursiveRecycle(mPrefLanguage.getPreferenceFrameLayout());	
		}
		if(mPrefDateTimeDate != null) {
			YouFrameUtils.recursiveRecycle(mPrefDateTimeDate.getPreferenceFrameLayout());	
		}
		if(mPrefDateTimeTime != null) {
			YouFrameUtils.recursiveRecycle(mPrefDateTimeTime.getPreferenceFrameLayout());	
		}
		if(mPrefDateTimeTimezone != null) {
			YouFrameUtils.recursiveRecycle(mPrefDateTimeTimezone.getPreferenceFrameLayout());	
		}
		
		if(mPrefSoftwareType != null) {
			YouFrameUtils.recursiveRecycle(mPrefSoftwareType.getPreferenceFrameLayout());	
		}
		
		if(mPrefDeviceName != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceName.getPreferenceFrameLayout());	
		}
		if(mPrefDevicePassword != null) {
			YouFrameUtils.recursiveRecycle(mPrefDevicePassword.getPreferenceFrameLayout());	
		}
		if(mPrefDeviceSchedReboot != null) {
			YouFrameUtils.recursiveRecycle(mPrefDeviceSchedReboot.getPreferenceFrameLayout());	
		}
		if(mPrefStorageOpt != null) {
			YouFrameUtils.recursiveRecycle(mPrefStorageOpt.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsMvType != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsMvType.getPreferenceFrameLayout());	
		}
		if(mPrefContentsMvName != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsMvName.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsPhotoFrame != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsPhotoFrame.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsPFRatio != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsPFRatio.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsPFDisplayTime != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsPFDisplayTime.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsTransition != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsTransition.getPreferenceFrameLayout());	
		}
		
		if(mPrefContentsYouTube != null) {
			YouFrameUtils.recursiveRecycle(mPrefContentsYouTube.getPreferenceFrameLayout());	
		}
		
		if(mPrefCloudService != null) {
			YouFrameUtils.recursiveRecycle(mPrefCloudService.getPreferenceFrameLayout());	
		}
		
		if(mPrefCloudCode != null) {
			YouFrameUtils.recursiveRecycle(mPrefCloudCode.getPreferenceFrameLayout());	
		}
		if(mPrefCloudGroup != null) {
			YouFrameUtils.recursiveRecycle(mPrefCloudGroup.getPreferenceFrameLayout());	
		}
		if(mPrefRemoteCtrlId != null) {
			YouFrameUtils.recursiveRecycle(mPrefRemoteCtrlId.getPreferenceFrameLayout());	
		}
		if(mPrefSNSService != null) {
			YouFrameUtils.recursiveRecycle(mPrefSNSService.getPreferenceFrameLayout());	
		}
		if(mPrefLastDumy != null) {
			YouFrameUtils.recursiveRecycle(mPrefLastDumy.getPreferenceFrameLayout());	
		}
	}
}

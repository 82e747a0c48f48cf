package com.jallabex.snsboard.editor;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.jallabex.snsboard.controls.SFCheckPref;
import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.controls.SFTextValueResetPref;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Settings screen whose categories and rows are chosen from the values held in mParser when the
 * hierarchy is built. Hardware, Display, Network, Language, Date and Time, and Software are always
 * present. The device, contents and cloud sections depend on mnViewerType.
 */
public class YFPrefDevSettingListActivity extends SFPreferenceActivity {


	// Preference UI Parts
	// - Category
	private SFPrefCategory 		mPrefCatHardware;
	private SFPrefCategory 		mPrefCatDisplay;
	private SFPrefCategory 		mPrefCatNetwork;
	private SFPrefCategory 		mPrefCatLang;
	private SFPrefCategory 		mPrefCatDateTime;
	private SFPrefCategory 		mPrefCatSoftware;
	private SFPrefCategory 		mPrefCatDeviceSettings;
	private SFPrefCategory 		mPrefCatContentsSettings;
	private SFPrefCategory 		mPrefCatCloudSettings;
		
	// - Value
	private SFTextValuePref		mPrefHardwareType;
	private SFTextValuePref		mPrefDisplayOrient;
	private SFTextValuePref		mPrefNetworkType;
	private SFTextValuePref		mPrefNetworkIpType;
	private SFTextValuePref		mPrefNetworkPassword;
	private SFTextValuePref		mPrefNetworkSsid;
	private SFTextValuePref		mPrefNetworkStaticIp;
	private SFTextValuePref		mPrefNetworkGateway;
	private SFTextValuePref		mPrefNetworkSubnetMask;
	private SFTextValuePref		mPrefNetworkDns1;
	private SFTextValuePref		mPrefNetworkDns2;
	private SFTextValuePref		mPrefNetworkPrefixLen;
	private SFTextValuePref		mPrefLanguage;
	private SFTextValuePref		mPrefDateTimeDate;
	private SFTextValuePref		mPrefDateTimeTime;
	private SFTextValuePref		mPrefDateTimeTimezone;
	private SFTextValuePref		mPrefSoftwareType;
	private SFTextValuePref		mPrefDeviceName;
	private SFTextValuePref		mPrefDevicePassword;
	private SFTextValuePref		mPrefDeviceSchedReboot;
	private SFTextValuePref		mPrefRemoteCtrlId;
	private SFTextValuePref		mPrefContentsMvType;
	private SFTextValuePref		mPrefContentsMvName;
	private SFTextValuePref		mPrefContentsTransition;
	private SFCheckPref			mPrefContentsPhotoFrame;
	private SFTextValuePref		mPrefContentsPFRatio;
	private SFTextValuePref		mPrefContentsPFDisplayTime;
	private SFTextValuePref		mPrefContentsYouTube;
	private SFTextValuePref		mPrefCloudService;
	private SFTextValuePref		mPrefCloudCode;
	private SFTextValuePref		mPrefCloudGroup;
	private SFTextValuePref		mPrefStorageOpt;

	private SFTextValuePref		mPrefLastDumy;
	
	private SFTextValueResetPref mPrefSNSService;	
	
	// Data
	private YFDevSettingsFileParser				mParser = new YFDevSettingsFileParser();

	@Override
	protected PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceManager manager = getPreferenceManager();
		// This returns null when no manager or screen is available, so callers must accept a null
		// hierarchy.
		if (manager == null) {
			return null;
		}

		PreferenceScreen root = manager.createPreferenceScreen(this);
		if (root == null) {
			return null;
		}
		
		// Each row is built through this scratch variable and also kept in its own field. Fields
		// are only assigned when their branch runs and are never cleared, so after a rebuild a
		// field can still hold a row from an earlier layout. Check the parser state before using a
		// field, not whether it is null.
		SFTextValuePref pref;
		
		// Category
		// - Hardware
		root.addPreference(
			mPrefCatHardware = new SFPrefCategory(this, getString(R.string.dev_hw), mnWidth, mfDensity,  mbLandscape)
		);
		pref = mPrefHardwareType = new SFTextValuePref(this, getOptionTitle(1), getOptionValue(1), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("HardwareType");
		mPrefCatHardware.addPreference(pref);
				
		// - Display
		root.addPreference(
				mPrefCatDisplay = new SFPrefCategory(this, getString(R.string.dev_display), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefDisplayOrient = new SFTextValuePref(this, getOptionTitle(2), getOptionValue(2), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DisplayOrient");
		mPrefCatDisplay.addPreference(pref);
				
		// - Network
		root.addPreference(
				mPrefCatNetwork = new SFPrefCategory(this, getString(R.string.dev_network), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefNetworkType = new SFTextValuePref(this, getOptionTitle(5), getOptionValue(5), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("NetworkType");
		mPrefCatNetwork.addPreference(pref);
				
		// The IP type, SSID and password rows appear only when mnNetType is 2. For any other value
		// the Network category holds just the network type row.
		if( mParser.mnNetType == 2 ) {
			pref = mPrefNetworkIpType = new SFTextValuePref(this, getOptionTitle(6), getOptionValue(6), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("NetworkIpType");
			mPrefCatNetwork.addPreference(pref);
					
			pref = mPrefNetworkSsid = new SFTextValuePref(this, getOptionTitle(7), getOptionValue(7), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkSsid");
			mPrefCatNetwork.addPreference(pref);
					
			pref = mPrefNetworkPassword = new SFTextValuePref(this, getOptionTitle(8), getOptionValue(8), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkPassword");
			mPrefCatNetwork.addPreference(pref);
		}
		
		// The static address rows need both mnNetType 2 and mnNetIpType 1, so they always follow
		// the SSID and password rows. mnNetIpType has no effect unless mnNetType is 2.
		if( mParser.mnNetType == 2 && 
			mParser.mnNetIpType == 1 ) {
			
			pref = mPrefNetworkStaticIp = new SFTextValuePref(this, getOptionTitle(9), getOptionValue(9), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkStaticIp");
			mPrefCatNetwork.addPreference(pref);
					
			pref = mPrefNetworkGateway = new SFTextValuePref(this, getOptionTitle(10), getOptionValue(10), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkGateway");
			mPrefCatNetwork.addPreference(pref);

			pref = mPrefNetworkSubnetMask = new SFTextValuePref(this, getOptionTitle(11), getOptionValue(11), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkSubnetMask");
			mPrefCatNetwork.addPreference(pref);

			// Option 19 sits between options 11 and 12 on screen. Row order comes from the order
			// of addPreference calls, not from the option index.
			pref = mPrefNetworkPrefixLen = new SFTextValuePref(this, getOptionTitle(19), getOptionValue(19), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkPrefixLen");
			mPrefCatNetwork.addPreference(pref);
		
			pref = mPrefNetworkDns1 = new SFTextValuePref(this, getOptionTitle(12), getOptionValue(12), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkDns1");
			mPrefCatNetwork.addPreference(pref);
		
			pref = mPrefNetworkDns2 = new SFTextValuePref(this, getOptionTitle(13), getOptionValue(13), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("NetworkDns2");
			mPrefCatNetwork.addPreference(pref);
		}
				
		// - Lang
		root.addPreference(
				mPrefCatLang = new SFPrefCategory(this, getString(R.string.dev_lang), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefLanguage = new SFTextValuePref(this, getOptionTitle(14), getOptionValue(14), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("Language");
		mPrefCatLang.addPreference(pref);

		// - Date and Time
		root.addPreference(
				mPrefCatDateTime = new SFPrefCategory(this, getString(R.string.dev_date_time), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefDateTimeDate = new SFTextValuePref(this, getOptionTitle(15), getOptionValue(15), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DateTimeDate");
		mPrefCatDateTime.addPreference(pref);
				
		pref = mPrefDateTimeTime = new SFTextValuePref(this, getOptionTitle(16), getOptionValue(16), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DateTimeTime");
		mPrefCatDateTime.addPreference(pref);
				
		pref = mPrefDateTimeTimezone = new SFTextValuePref(this, getOptionTitle(17), getOptionValue(17), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("DateTimeTimezone");
		mPrefCatDateTime.addPreference(pref);
		
		// - Software
		root.addPreference(
				mPrefCatSoftware = new SFPrefCategory(this, getString(R.string.dev_sw), mnWidth, mfDensity,  mbLandscape)
				);
		pref = mPrefSoftwareType = new SFTextValuePref(this, getOptionTitle(18), getOptionValue(18), false, mbLandscape, mnWidth, mfDensity, false, "", false);
		pref.setKey("SoftwareType");
		mPrefCatSoftware.addPreference(pref);

		// - Device Settings
		if( mParser.mnViewerType == 0 ){
			root.addPreference(
					mPrefCatDeviceSettings = new SFPrefCategory(this, getString(R.string.dev_device_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefDeviceName = new SFTextValuePref(this, getOptionTitle(21), getOptionValue(21), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DeviceName");
			mPrefCatDeviceSettings.addPreference(pref);
				
			pref = mPrefDevicePassword = new SFTextValuePref(this, getOptionTitle(22), getOptionValue(22), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DevicePassword");
			mPrefCatDeviceSettings.addPreference(pref);
				
			pref = mPrefDeviceSchedReboot = new SFTextValuePref(this, getOptionTitle(23), getOptionValue(23), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("DeviceSchedReboot");
			mPrefCatDeviceSettings.addPreference(pref);
				
			pref = mPrefStorageOpt = new SFTextValuePref(this, getOptionTitle(34), getOptionValue(34), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("StorageOpt");
			mPrefCatDeviceSettings.addPreference(pref);
		}else if( mParser.mnViewerType == 1 ){
			root.addPreference(
					mPrefCatDeviceSettings = new SFPrefCategory(this, getString(R.string.dev_device_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefDeviceName = new SFTextValuePref(this, getOptionTitle(21), getOptionValue(21), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DeviceName");
			mPrefCatDeviceSettings.addPreference(pref);
			
			pref = mPrefRemoteCtrlId = new SFTextValuePref(this, getOptionTitle(41), getOptionValue(41), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("RemoteCtrlId");
			mPrefCatDeviceSettings.addPreference(pref);
		}else if( mParser.mnViewerType == 2 ){
			root.addPreference(
					mPrefCatDeviceSettings = new SFPrefCategory(this, getString(R.string.dev_device_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefDeviceName = new SFTextValuePref(this, getOptionTitle(21), getOptionValue(21), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("DeviceName");
			mPrefCatDeviceSettings.addPreference(pref);
			
			pref = mPrefRemoteCtrlId = new SFTextValuePref(this, getOptionTitle(41), getOptionValue(41), false, mbLandscape, mnWidth, mfDensity, true, "", false);
			pref.setKey("RemoteCtrlId");
			mPrefCatDeviceSettings.addPreference(pref);
			
		}
		
		
		// - Contents Settings
		if( mParser.mnViewerType == 0 ){
			root.addPreference(
					mPrefCatContentsSettings = new SFPrefCategory(this, getString(R.string.dev_contents_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefContentsMvType = new SFTextValuePref(this, getOptionTitle(24), getOptionValue(24), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsMvType");
			mPrefCatContentsSettings.addPreference(pref);
		
			// The name row appears only for mnMvType 1 or 2. The type row above is shown whatever
			// the value is.
			if( ( mParser.mnMvType == 1 ) || ( mParser.mnMvType == 2) ){
				pref = mPrefContentsMvName = new SFTextValuePref(this, getOptionTitle(25), getOptionValue(25), false, mbLandscape, mnWidth, mfDensity, true, "", false);
				pref.setKey("ContentsMvName");
				mPrefCatContentsSettings.addPreference(pref);
			}
		
			// The account name is shown only when the token, user id and user name are all
			// non-empty; otherwise the row shows an empty value. The same check is repeated in all
			// three viewer-type branches, so keep them in step.
			String snsName = "";
			if( !YouFrameUtils.isEmpty(mParser.mInstaToken) && 
					!YouFrameUtils.isEmpty(mParser.mInstaUserId) &&
					!YouFrameUtils.isEmpty(mParser.mInstaUserName) ) {
				snsName = mParser.mInstaUserName;
			}
			mPrefSNSService = new SFTextValueResetPref(this, getString(R.string.instagram_id), snsName, true, mbLandscape, mnWidth, mfDensity, false, "", false );
			mPrefSNSService.setKey("SNSSelect");
			mPrefCatContentsSettings.addPreference(mPrefSNSService);
		
			pref = mPrefContentsTransition = new SFTextValuePref(this, getOptionTitle(29), getOptionValue(29), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsTransition");
			mPrefCatContentsSettings.addPreference(pref);
		
			// The ratio and display time rows below depend on the parsed mbUsePhotoFrame at build
			// time, not on this checkbox's current state. Toggling the box adds or removes nothing
			// until the hierarchy is built again.
			mPrefContentsPhotoFrame = new SFCheckPref(this, getOptionTitle(26), mParser.mbUsePhotoFrame, mbLandscape, mnWidth, mfDensity, true, false);
			mPrefContentsPhotoFrame.setKey("ContentsPhotoFrame");
			mPrefCatContentsSettings.addPreference(mPrefContentsPhotoFrame);
		
			if( mParser.mbUsePhotoFrame ) {
				pref = mPrefContentsPFRatio = new SFTextValuePref(this, getOptionTitle(27), getOptionValue(27), false, mbLandscape, mnWidth, mfDensity, false, "", false);
				pref.setKey("ContentsPFRatio");
				mPrefCatContentsSettings.addPreference(pref);
		
				pref = mPrefContentsPFDisplayTime = new SFTextValuePref(this, getOptionTitle(28), getOptionValue(28), false, mbLandscape, mnWidth, mfDensity, false, "", false);
				pref.setKey("ContentsPFDisplayTime");
				mPrefCatContentsSettings.addPreference(pref);
			}
		
			pref = mPrefContentsYouTube = new SFTextValuePref(this, getOptionTitle(30), getOptionValue(30), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsYouTube");
			mPrefCatContentsSettings.addPreference(pref);
		
			
			// - Cloud Settings
			root.addPreference(
					mPrefCatCloudSettings = new SFPrefCategory(this, getString(R.string.dev_cloud_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefCloudService = new SFTextValuePref(this, getOptionTitle(31), getOptionValue(31), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("CloudService");
			mPrefCatCloudSettings.addPreference(pref);
		
			// The code and group rows appear only for mnCloudService 1 or 2. The service row
			// itself is always shown for viewer type 0.
			if( ( mParser.mnCloudService == 1 ) || ( mParser.mnCloudService == 2) ) {
				pref = mPrefCloudCode = new SFTextValuePref(this, getOptionTitle(32), getOptionValue(32), false, mbLandscape, mnWidth, mfDensity, true, "", false);
				pref.setKey("CloudCode");
				mPrefCatCloudSettings.addPreference(pref);
		
				pref = mPrefCloudGroup = new SFTextValuePref(this, getOptionTitle(33), getOptionValue(33), false, mbLandscape, mnWidth, mfDensity, false, "", false);
				pref.setKey("CloudGroup");
				mPrefCatCloudSettings.addPreference(pref);			
			}
		
			// This row has an empty title, an empty value and no key. In every viewer-type branch
			// it is added last, so it is always the final row on the screen. For type 0 it goes
			// into the cloud category; for types 1 and 2 it goes into the contents category.
			mPrefLastDumy = new SFTextValuePref(this, "", "", false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref = mPrefLastDumy;
			mPrefCatCloudSettings.addPreference(pref);
		}else if( mParser.mnViewerType == 1 ){
			root.addPreference(
					mPrefCatContentsSettings = new SFPrefCategory(this, getString(R.string.dev_contents_settings), mnWidth, mfDensity,  mbLandscape)
					);
			pref = mPrefContentsMvType = new SFTextValuePref(this, getOptionTitle(24), getOptionValue(24), false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref.setKey("ContentsMvType");
			mPrefCatContentsSettings.addPreference(pref);
		
			if( ( mParser.mnMvType == 1 ) || ( mParser.mnMvType == 2) ){
				pref = mPrefContentsMvName = new SFTextValuePref(this, getOptionTitle(25), getOptionValue(25), false, mbLandscape, mnWidth, mfDensity, true, "", false);
				pref.setKey("ContentsMvName");
				mPrefCatContentsSettings.addPreference(pref);
			}
		
			String snsName = "";
			if( !YouFrameUtils.isEmpty(mParser.mInstaToken) && 
					!YouFrameUtils.isEmpty(mParser.mInstaUserId) &&
					!YouFrameUtils.isEmpty(mParser.mInstaUserName) ) {
				snsName = mParser.mInstaUserName;
			}
			mPrefSNSService = new SFTextValueResetPref(this, getString(R.string.instagram_id), snsName, true, mbLandscape, mnWidth, mfDensity, false, "", false );
			mPrefSNSService.setKey("SNSSelect");
			mPrefCatContentsSettings.addPreference(mPrefSNSService);
		
			mPrefLastDumy = new SFTextValuePref(this, "", "", false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref = mPrefLastDumy;
			mPrefCatContentsSettings.addPreference(pref);
		} else if (mParser.mnViewerType == 2) {
			root.addPreference(
					mPrefCatContentsSettings = new SFPrefCategory(this, getString(R.string.dev_contents_settings), mnWidth, mfDensity,  mbLandscape)
					);
			
			String snsName = "";
			if( !YouFrameUtils.isEmpty(mParser.mInstaToken) && 
					!YouFrameUtils.isEmpty(mParser.mInstaUserId) &&
					!YouFrameUtils.isEmpty(mParser.mInstaUserName) ) {
				snsName = mParser.mInstaUserName;
			}
			mPrefSNSService = new SFTextValueResetPref(this, getString(R.string.instagram_id), snsName, true, mbLandscape, mnWidth, mfDensity, false, "", false );
			mPrefSNSService.setKey("SNSSelect");
			mPrefCatContentsSettings.addPreference(mPrefSNSService);
		
			mPrefLastDumy = new SFTextValuePref(this, "", "", false, mbLandscape, mnWidth, mfDensity, false, "", false);
			pref = mPrefLastDumy;
			mPrefCatContentsSettings.addPreference(pref);
		}
		
		return root;
	}
	
}

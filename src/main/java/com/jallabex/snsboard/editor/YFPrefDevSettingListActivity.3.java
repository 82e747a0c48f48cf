package com.jallabex.snsboard.editor;

import com.jallabex.snsboard.controls.SFCheckPref;
import com.jallabex.snsboard.controls.SFPrefCategory;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.controls.SFTextValueResetPref;
import com.jallabex.snsboard.utils.YouFrameUtils;

/**
 * Preference screen for the device settings. It holds one field per category and one per value
 * row, and the two overrides below release and wire them. A new row needs a field, a release block
 * in uninitPreference and a listener line in checkClickListener. Otherwise it is either never
 * released or never answers clicks.
 */
public class YFPrefDevSettingListActivity extends SFPreferenceActivity {

	/**
	 * Category headers. They are released in uninitPreference but get no click listener in
	 * checkClickListener.
	 */
	private SFPrefCategory mPrefCatHardware;
    private SFPrefCategory mPrefCatDisplay;
    private SFPrefCategory mPrefCatNetwork;
    private SFPrefCategory mPrefCatLang;
    private SFPrefCategory mPrefCatDateTime;
    private SFPrefCategory mPrefCatSoftware;
    private SFPrefCategory mPrefCatDeviceSettings;
    private SFPrefCategory mPrefCatContentsSettings;
    private SFPrefCategory mPrefCatCloudSettings;
    
	/**
	 * Value rows. Every row except the trailing dummy item gets this activity as its click
	 * listener.
	 */
	private SFTextValuePref mPrefHardwareType;
	private SFTextValuePref mPrefDisplayOrient;
	private SFTextValuePref mPrefNetworkType;
	private SFTextValuePref mPrefNetworkIpType;
	private SFTextValuePref mPrefNetworkSsid;
	private SFTextValuePref mPrefNetworkPassword;
	private SFTextValuePref mPrefNetworkStaticIp;
	private SFTextValuePref mPrefNetworkGateway;
	private SFTextValuePref mPrefNetworkSubnetMask;
	private SFTextValuePref mPrefNetworkPrefixLen;
	private SFTextValuePref mPrefNetworkDns1;
	private SFTextValuePref mPrefNetworkDns2;
	private SFTextValuePref mPrefLanguage;
	private SFTextValuePref mPrefDateTimeDate;
	private SFTextValuePref mPrefDateTimeTime;
	private SFTextValuePref mPrefDateTimeTimezone;
	private SFTextValuePref mPrefSoftwareType;
	private SFTextValuePref mPrefDeviceName;
	private SFTextValuePref mPrefDevicePassword;
	private SFTextValuePref mPrefDeviceSchedReboot;
	private SFTextValuePref mPrefStorageOpt;
	private SFTextValuePref mPrefContentsMvType;
	private SFTextValuePref mPrefContentsMvName;
	/**
	 * The one check-box row among the value rows. It is released and wired the same way as the
	 * text rows, through getPreferenceFrameLayout and setOnPreferenceClickListener.
	 */
	private SFCheckPref mPrefContentsPhotoFrame;
	private SFTextValuePref mPrefContentsPFRatio;
	private SFTextValuePref mPrefContentsPFDisplayTime;
	private SFTextValuePref mPrefContentsTransition;
	private SFTextValuePref mPrefContentsYouTube;
	private SFTextValuePref mPrefCloudService;
	private SFTextValuePref mPrefCloudCode;
	private SFTextValuePref mPrefCloudGroup;
	private SFTextValuePref mPrefRemoteCtrlId;
	/**
	 * This row is an SFTextValueResetPref rather than an SFTextValuePref, but it goes through the
	 * same release and listener steps as the others.
	 */
	private SFTextValueResetPref mPrefSNSService;
	
	// dummy item
	private SFTextValuePref mPrefLastDumy;

	/**
	 * Releases the view tree behind every category and row, then drops the reference. Each field
	 * is checked for null first. A row that was never created is skipped, and a second call finds
	 * every field already null and does nothing.
	 */
	@Override
	protected void uninitPreference() {
        // The layout must be recycled before the field is cleared, because the field is the only
        // path to it used here. Swapping the two lines would leave the layout unrecycled.
        if (mPrefCatHardware != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatHardware.getPreferenceFrameLayout());
            mPrefCatHardware = null;
        }
        if (mPrefCatDisplay != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatDisplay.getPreferenceFrameLayout());
            mPrefCatDisplay = null;
        }
        if (mPrefCatNetwork != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatNetwork.getPreferenceFrameLayout());
            mPrefCatNetwork = null;
        }
        if (mPrefCatLang != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatLang.getPreferenceFrameLayout());
            mPrefCatLang = null;
        }
        if (mPrefCatDateTime != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatDateTime.getPreferenceFrameLayout());
        	mPrefCatDateTime = null;
        }
        if (mPrefCatSoftware != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatSoftware.getPreferenceFrameLayout());
        	mPrefCatSoftware = null;
        }
        if (mPrefCatDeviceSettings != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatDeviceSettings.getPreferenceFrameLayout());
        	mPrefCatDeviceSettings = null;
        }
        if (mPrefCatContentsSettings != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatContentsSettings.getPreferenceFrameLayout());
        	mPrefCatContentsSettings = null;
        }
        if (mPrefCatCloudSettings != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCatCloudSettings.getPreferenceFrameLayout());
        	mPrefCatCloudSettings = null;
        }
        
        // Rows follow the categories in the same recycle-then-null pattern. Every field declared
        // above has a block here, so none keeps its layout after this method returns.
        if (mPrefHardwareType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefHardwareType.getPreferenceFrameLayout());
        	mPrefHardwareType = null;
        }
        if (mPrefDisplayOrient != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDisplayOrient.getPreferenceFrameLayout());
        	mPrefDisplayOrient = null;
        }
        if (mPrefNetworkType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkType.getPreferenceFrameLayout());
        	mPrefNetworkType = null;
        }
        if (mPrefNetworkIpType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkIpType.getPreferenceFrameLayout());
        	mPrefNetworkIpType = null;
        }
        if (mPrefNetworkSsid != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkSsid.getPreferenceFrameLayout());
        	mPrefNetworkSsid = null;
        }
        if (mPrefNetworkPassword != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkPassword.getPreferenceFrameLayout());
        	mPrefNetworkPassword = null;
        }
        if (mPrefNetworkStaticIp != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkStaticIp.getPreferenceFrameLayout());
        	mPrefNetworkStaticIp = null;
        }
        if (mPrefNetworkGateway != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkGateway.getPreferenceFrameLayout());
        	mPrefNetworkGateway = null;
        }
        if (mPrefNetworkSubnetMask != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkSubnetMask.getPreferenceFrameLayout());
        	mPrefNetworkSubnetMask = null;
        }
        if (mPrefNetworkPrefixLen != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkPrefixLen.getPreferenceFrameLayout());
        	mPrefNetworkPrefixLen = null;
        }
        if (mPrefNetworkDns1 != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkDns1.getPreferenceFrameLayout());
        	mPrefNetworkDns1 = null;
        }
        if (mPrefNetworkDns2 != null) {
        	YouFrameUtils.recursiveRecycle(mPrefNetworkDns2.getPreferenceFrameLayout());
        	mPrefNetworkDns2 = null;
        }
        if (mPrefLanguage != null) {
        	YouFrameUtils.recursiveRecycle(mPrefLanguage.getPreferenceFrameLayout());
        	mPrefLanguage = null;
        }
        if (mPrefDateTimeDate != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDateTimeDate.getPreferenceFrameLayout());
        	mPrefDateTimeDate = null;
        }
        if (mPrefDateTimeTime != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDateTimeTime.getPreferenceFrameLayout());
        	mPrefDateTimeTime = null;
        }
        if (mPrefDateTimeTimezone != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDateTimeTimezone.getPreferenceFrameLayout());
        	mPrefDateTimeTimezone = null;
        }
        if (mPrefSoftwareType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefSoftwareType.getPreferenceFrameLayout());
        	mPrefSoftwareType = null;
        }
        if (mPrefDeviceName != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDeviceName.getPreferenceFrameLayout());
        	mPrefDeviceName = null;
        }
        if (mPrefDevicePassword != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDevicePassword.getPreferenceFrameLayout());
        	mPrefDevicePassword = null;
        }
        if (mPrefDeviceSchedReboot != null) {
        	YouFrameUtils.recursiveRecycle(mPrefDeviceSchedReboot.getPreferenceFrameLayout());
        	mPrefDeviceSchedReboot = null;
        }
        if (mPrefStorageOpt != null) {
        	YouFrameUtils.recursiveRecycle(mPrefStorageOpt.getPreferenceFrameLayout());
        	mPrefStorageOpt = null;
        }
        if (mPrefContentsMvType != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsMvType.getPreferenceFrameLayout());
        	mPrefContentsMvType = null;
        }
        if (mPrefContentsMvName != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsMvName.getPreferenceFrameLayout());
        	mPrefContentsMvName = null;
        }
        if (mPrefContentsPhotoFrame != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsPhotoFrame.getPreferenceFrameLayout());
        	mPrefContentsPhotoFrame = null;
        }
        if (mPrefContentsPFRatio != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsPFRatio.getPreferenceFrameLayout());
        	mPrefContentsPFRatio = null;
        }
        if (mPrefContentsPFDisplayTime != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsPFDisplayTime.getPreferenceFrameLayout());
        	mPrefContentsPFDisplayTime = null;
        }
        if (mPrefContentsTransition != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsTransition.getPreferenceFrameLayout());
        	mPrefContentsTransition = null;
        }
        if (mPrefContentsYouTube != null) {
        	YouFrameUtils.recursiveRecycle(mPrefContentsYouTube.getPreferenceFrameLayout());
        	mPrefContentsYouTube = null;
        }
        if (mPrefCloudService != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCloudService.getPreferenceFrameLayout());
        	mPrefCloudService = null;
        }
        if (mPrefCloudCode != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCloudCode.getPreferenceFrameLayout());
        	mPrefCloudCode = null;
        }
        if (mPrefCloudGroup != null) {
        	YouFrameUtils.recursiveRecycle(mPrefCloudGroup.getPreferenceFrameLayout());
        	mPrefCloudGroup = null;
        }
        if (mPrefRemoteCtrlId != null) {
        	YouFrameUtils.recursiveRecycle(mPrefRemoteCtrlId.getPreferenceFrameLayout());
        	mPrefRemoteCtrlId = null;
        }
        if (mPrefSNSService != null) {
        	YouFrameUtils.recursiveRecycle(mPrefSNSService.getPreferenceFrameLayout());
        	mPrefSNSService = null;
        }
        
        // dummy 
        if (mPrefLastDumy != null) {
        	// The dummy item is released like the others even though checkClickListener never
        	// gives it a listener.
        	YouFrameUtils.recursiveRecycle(mPrefLastDumy.getPreferenceFrameLayout());
        	mPrefLastDumy = null;
        }        
	}

	/**
	 * Registers this activity as the single click handler for every value row. Because one
	 * listener serves all rows, the click handler has to tell rows apart by the preference it
	 * receives. The call compiles only if this activity is an OnPreferenceClickListener.
	 */
	@Override
	protected void checkClickListener() {
        // A null field is skipped, so rows absent from this screen don't throw. After
        // uninitPreference every field is null, so calling this afterwards registers nothing.
        if (mPrefHardwareType != null) mPrefHardwareType.setOnPreferenceClickListener(this);
        if (mPrefDisplayOrient != null) mPrefDisplayOrient.setOnPreferenceClickListener(this);
        if (mPrefNetworkType != null) mPrefNetworkType.setOnPreferenceClickListener(this);
        if (mPrefNetworkIpType != null) mPrefNetworkIpType.setOnPreferenceClickListener(this);
        if (mPrefNetworkSsid != null) mPrefNetworkSsid.setOnPreferenceClickListener(this);
        if (mPrefNetworkPassword != null) mPrefNetworkPassword.setOnPreferenceClickListener(this);
        if (mPrefNetworkStaticIp != null) mPrefNetworkStaticIp.setOnPreferenceClickListener(this);
        if (mPrefNetworkGateway != null) mPrefNetworkGateway.setOnPreferenceClickListener(this);
        if (mPrefNetworkSubnetMask != null) mPrefNetworkSubnetMask.setOnPreferenceClickListener(this);
        if (mPrefNetworkPrefixLen != null) mPrefNetworkPrefixLen.setOnPreferenceClickListener(this);
        if (mPrefNetworkDns1 != null) mPrefNetworkDns1.setOnPreferenceClickListener(this);
        if (mPrefNetworkDns2 != null) mPrefNetworkDns2.setOnPreferenceClickListener(this);
        if (mPrefLanguage != null) mPrefLanguage.setOnPreferenceClickListener(this);
        if (mPrefDateTimeDate != null) mPrefDateTimeDate.setOnPreferenceClickListener(this);
        if (mPrefDateTimeTime != null) mPrefDateTimeTime.setOnPreferenceClickListener(this);
        if (mPrefDateTimeTimezone != null) mPrefDateTimeTimezone.setOnPreferenceClickListener(this);
        if (mPrefSoftwareType != null) mPrefSoftwareType.setOnPreferenceClickListener(this);
        if (mPrefDeviceName != null) mPrefDeviceName.setOnPreferenceClickListener(this);
        if (mPrefDevicePassword != null) mPrefDevicePassword.setOnPreferenceClickListener(this);
        if (mPrefDeviceSchedReboot != null) mPrefDeviceSchedReboot.setOnPreferenceClickListener(this);
        if (mPrefStorageOpt != null) mPrefStorageOpt.setOnPreferenceClickListener(this);
        // The order here differs from the field order: the photo-frame rows come before the two Mv
        // rows. Each line is independent, so the order has no effect on the outcome.
        if (mPrefContentsPhotoFrame != null) {mPrefContentsPhotoFrame.setOnPreferenceClickListener(this);}
        if (mPrefContentsPFRatio != null) mPrefContentsPFRatio.setOnPreferenceClickListener(this);
        if (mPrefContentsPFDisplayTime != null) mPrefContentsPFDisplayTime.setOnPreferenceClickListener(this);
        if (mPrefContentsTransition != null) mPrefContentsTransition.setOnPreferenceClickListener(this);
        if (mPrefContentsYouTube != null) mPrefContentsYouTube.setOnPreferenceClickListener(this);
        if (mPrefContentsMvType != null) mPrefContentsMvType.setOnPreferenceClickListener(this);
        if (mPrefContentsMvName != null) mPrefContentsMvName.setOnPreferenceClickListener(this); 
        if (mPrefCloudService != null) mPrefCloudService.setOnPreferenceClickListener(this);
        if (mPrefCloudCode != null) mPrefCloudCode.setOnPreferenceClickListener(this);
        if (mPrefCloudGroup != null) mPrefCloudGroup.setOnPreferenceClickListener(this);
        if (mPrefRemoteCtrlId != null) mPrefRemoteCtrlId.setOnPreferenceClickListener(this);
        // Categories and the dummy item are not listed here, so clicking them never reaches this
        // activity's handler.
        if (mPrefSNSService != null) mPrefSNSService.setOnPreferenceClickListener(this);
	}

}

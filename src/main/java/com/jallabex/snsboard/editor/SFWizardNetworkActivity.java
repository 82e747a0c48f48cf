/*
 * Shows the Wi-Fi wizard page, which lists access points in two lists: the top list holds SSIDs
 * from a fresh scan, and the bottom list holds saved Wi-Fi configurations whose SSID is not
 * already in the top list. onCreate registers a scan-results receiver, builds the UI, then calls
 * getWifiApList, which raises mbNo265ScanRunning and starts a scan. The next results broadcast
 * clears that flag and fills the top list and then the saved list, in that order, because the
 * saved list is checked against the top list. Tapping an item copies its SSID, security type and
 * stored password into the shared singleton and sets mnApListType (0 top, 1 bottom, 2 manual).
 */
package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;
import java.util.List;

public class SFWizardNetworkActivity extends SFWizardActivity {
	
	private int mnStatus = 0;
	private WifiManager mWifiManager = null;
	
	protected ImageView mivAccountImage;
	protected ListView mListViewTop = null;
	protected ListView mListViewBottom = null;

	/**
	 * Each prefix is paired with an exact total SSID length for isStarFrameSsid, e.g. "FRAMEK"
	 * plus 8 more characters gives 14.
	 */
	public String NO265_AP_PREFIX		= "FRAMEK";
	public int NO265_AP_LENGTH			= 14;
	
	public String NO265_AP_PREFIX_STAR	= "STARFRAME";
	public int NO265_AP_LENGTH_STAR		= 17;
	
	/**
	 * Set by getWifiApList and cleared by the first results broadcast after it, so each requested
	 * scan fills the lists once and unrequested broadcasts are ignored.
	 */
	private boolean mbNo265ScanRunning = false;

	private BroadcastReceiver mBroadcastReceiver = null;
	
	private List<ScanResult> mScanResults = null;   
	/**
	 * Scan results split by isStarFrameSsid; mScanResultsOther rows line up index for index with
	 * the top adapter, which __setListItemSelectedTop relies on.
	 */
	private ArrayList<ScanResult> mScanResultsNo265 = null;
	private ArrayList<ScanResult> mScanResultsOther = null;
	
	/**
	 * Saved configurations shown in the bottom list, in the same order as its rows, so a bottom
	 * list position indexes straight into it.
	 */
	private ArrayList<WifiConfiguration> mWifiListLast = new ArrayList<WifiConfiguration>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/* wizard network page */
		mnPageType = 9216;
		// mnPageType is assigned first so it already holds 9216 while the parent's onCreate runs.
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		// The reset_apdata extra wipes the SSID name, type, password and list data left in the
		// shared singleton by an earlier pass of the wizard.
		if (it.getBooleanExtra("reset_apdata", false)) {
			singleton.mWzdSsidName = null;
			singleton.mWzdSsidType = null;
			singleton.mWzdSsidPass = null;
			singleton.marWzdSsidData.clear();
		}
		
		/* set Title & PageChangeImage */
		updateTitleText();
		// The receiver is registered and the adapters built before the scan starts, so the results
		// broadcast is caught and the fill finds both adapters in place.
		pageChange();
		
		/* wifiManager for wifi connect */
		initWifiManager();
		
		/* BroadcastReceiver for wifi state */
		initBroadcastReceiver();		
		
		/* main UI for network lists */
		initViewMainUI();		
		
		/* Search AP */
		getWifiApList();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the scan receiver before the activity goes away so no broadcast reaches a
		// destroyed page.
		closeBroadcastReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void addManualNetwork() { /* override for manual */ }
	
	@Override
	protected void loadManualNetwork() { /* override for manual */ }
	
	protected void initViewMainUI() {
		int nMarginBottom = 223;
		// fListHeight is the screen height left for the list area after the 406 top offset, the
		// 183 header, two 116 title bars and the 223 bottom margin, all scaled by DUI_RATIO; with
		// DUI_RATIO 1 and a 1920 display that is 1920-406-183-232-223 = 876.
		float fListHeight = (float) 0.0;
		FrameLayout.LayoutParams flParam = null;
		
		/* Network Text */
		fListHeight = mfDisplayH - Math.round(406/DUI_RATIO) - Math.round(183/DUI_RATIO) - 
				Math.round(116/DUI_RATIO) * 2 - Math.round(nMarginBottom/DUI_RATIO);
		
		flParam = (FrameLayout.LayoutParams) mfloNetWork.getLayoutParams();
		flParam.setMargins(0, Math.round(406/DUI_RATIO), 0, 0);
		mfloNetWork.setLayoutParams(flParam);
		mfloNetWork.setVisibility(View.VISIBLE);		
		
		TextView textProcess = new TextView(this);
		FrameLayout.LayoutParams flParamsPro = null;
		flParamsPro = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				Math.round(180/DUI_RATIO));
		textProcess.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// setTextSize takes sp, so the design pixel size is scaled by DUI_RATIO and then divided
		// by density.
		textProcess.setTextSize(49.0f/DUI_RATIO/mfDensity);
		textProcess.setTextColor(Color.BLACK);
		textProcess.setText(R.string.network_setting_msg_sub);
		// With a multiplier of 0 the line height is only the added amount, 90/DUI_RATIO, not font
		// height plus extra.
		textProcess.setLineSpacing(Math.round(90/DUI_RATIO), 0);
		mfloNetWork.addView(textProcess, flParamsPro);
		
		/* top title View */
		FrameLayout floTopTitle = (FrameLayout) findViewById(R.id.network_top_bg);
		flParam = (FrameLayout.LayoutParams) floTopTitle.getLayoutParams();
		flParam.height = Math.round(116/DUI_RATIO);
		flParam.topMargin = Math.round(183/DUI_RATIO);
		floTopTitle.setLayoutParams(flParam);
		floTopTitle.setBackgroundColor(Color.WHITE);
		
		ImageView ivDividerItem = new ImageView(this);
		FrameLayout.LayoutParams flParamsItem = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				Math.round(2/DUI_RATIO));	
		ivDividerItem.setBackgroundColor(0xFFBFBFBF);
		floTopTitle.addView(ivDividerItem, flParamsItem);
		
		TextView textDidPassTop = new TextView(this);
		FrameLayout.LayoutParams flParamsPassTop = null;
		flParamsPassTop = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				Math.round(89/DUI_RATIO));	
		flParamsPassTop.topMargin = Math.round(30/DUI_RATIO);
		flParamsPassTop.leftMargin = Math.round(41/DUI_RATIO);
		textDidPassTop.setTextSize(49.0f/DUI_RATIO/mfDensity);
		textDidPassTop.setTextColor(Color.BLACK);
		textDidPassTop.setText(R.string.network_list_msg_top);
		textDidPassTop.setSingleLine(true);
		floTopTitle.addView(textDidPassTop, flParamsPassTop);
		
		final ImageView ivResetIc = new ImageView(this);
		FrameLayout.LayoutParams flParamsIc = new FrameLayout.LayoutParams(
				Math.round(72/DUI_RATIO), Math.round(72/DUI_RATIO));
		flParamsIc.topMargin = Math.round(30/DUI_RATIO);
		flParamsIc.rightMargin = Math.round(28/DUI_RATIO);
		flParamsIc.gravity = Gravity.RIGHT;
		floTopTitle.addView(ivResetIc, flParamsIc);
		ivResetIc.setImageResource(R.drawable.network_reset_btn);	
		// The icon shows its pressed image on down and restores it on up or cancel; a refresh runs
		// only on ACTION_UP, and returning true keeps the rest of the gesture coming to this
		// listener.
		ivResetIc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ivResetIc.setImageResource(R.drawable.network_reset_btn_sel);
						break;
					case MotionEvent.ACTION_UP:
						ivResetIc.setImageResource(R.drawable.network_reset_btn);
						doRefresh();
						break;
					case MotionEvent.ACTION_CANCEL:
						ivResetIc.setImageResource(R.drawable.network_reset_btn);
						break;
					default: break;
					}			
						
					return true;
				}
			});		
		
		/* AP list top View */
		/* Top Title */		
		FrameLayout floListTop = (FrameLayout) findViewById(R.id.network_list_bg);
		flParam = (FrameLayout.LayoutParams) floListTop.getLayoutParams();
		// The list area starts right under the top title bar and spans fListHeight, holding the
		// top list, a middle title bar and the bottom list.
		flParam.topMargin = Math.round(183/DUI_RATIO) + Math.round(116/DUI_RATIO);
		flParam.height = (int) fListHeight;
		floListTop.setLayoutParams(flParam);
		floListTop.setBackgroundColor(Color.WHITE);
		
		ImageView ivDividerItemC = new ImageView(this);
		FrameLayout.LayoutParams flParamsItemC = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.MATCH_PARENT, 
		Math.round(2/DUI_RATIO));	
		// The middle divider sits where the top list ends; with fListHeight 876 and DUI_RATIO 1
		// that is (876-116)/2 = 380.
		flParamsItemC.topMargin = (int)( fListHeight - Math.round(116/DUI_RATIO) ) / 2;
		ivDividerItemC.setBackgroundColor(0xFFBFBFBF);
		floListTop.addView(ivDividerItemC, flParamsItemC);
		
		TextView textDidPassC = new TextView(this);
		FrameLayout.LayoutParams flParamsPassC = null;
		flParamsPassC = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.MATCH_PARENT,
		Math.round(89/DUI_RATIO));	
		flParamsPassC.topMargin = (int)( fListHeight - Math.round(116/DUI_RATIO) ) / 2
				+ Math.round(30/DUI_RATIO);
		flParamsPassC.leftMargin = Math.round(41/DUI_RATIO);
		textDidPassC.setTextSize(49.0f/DUI_RATIO/mfDensity);
		textDidPassC.setTextColor(Color.BLACK);
		textDidPassC.setText(R.string.network_list_msg_center);
		textDidPassC.setSingleLine(true);
		floListTop.addView(textDidPassC, flParamsPassC);
		
		/* Top List */		
		mAccountAdapterTop = new AccountListAdapter(this, true);
		mListViewTop = (ListView) findViewById(R.id.network_list_top);
		FrameLayout.LayoutParams flParamsTop = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				(int) ( fListHeight - Math.round(116/DUI_RATIO) ) / 2);
		mListViewTop.setLayoutParams(flParamsTop);
		mListViewTop.setAdapter(mAccountAdapterTop);
		
		/* Bottom List */
		mAccountAdapterBottom = new AccountListAdapter(this, false);
		mListViewBottom = (ListView) findViewById(R.id.network_list_bottom);
		FrameLayout.LayoutParams flParamsBottom = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				(int) ( fListHeight - Math.round(116/DUI_RATIO) ) / 2);
		// The bottom list begins below the middle title bar, e.g. 380 + 116 = 496, and has the
		// same 380 height as the top list.
		flParamsBottom.topMargin = (int) ( fListHeight - Math.round(116/DUI_RATIO) ) / 2
				+ Math.round(116/DUI_RATIO);
		
		mListViewBottom.setLayoutParams(flParamsBottom);
		mListViewBottom.setAdapter(mAccountAdapterBottom);
	
		/* bottom title View */
		FrameLayout floBottomTitle = (FrameLayout) findViewById(R.id.network_bottom_bg);
		flParam = (FrameLayout.LayoutParams) floBottomTitle.getLayoutParams();
		// Gravity BOTTOM plus the 223 margin puts this bar just under the list area, matching the
		// margin subtracted in fListHeight.
		flParam.bottomMargin = Math.round(nMarginBottom/DUI_RATIO);
		flParam.height = Math.round(116/DUI_RATIO);
		flParam.gravity = Gravity.BOTTOM;
		floBottomTitle.setLayoutParams(flParam);
		floBottomTitle.setBackgroundColor(Color.WHITE);
		
		ImageView ivDividerItemB = new ImageView(this);
		FrameLayout.LayoutParams flParamsItemB = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				Math.round(2/DUI_RATIO));	
		ivDividerItemB.setBackgroundColor(0xFFBFBFBF);
		floBottomTitle.addView(ivDividerItemB, flParamsItemB);
		
		TextView textDidPass2 = new TextView(this);
		FrameLayout.LayoutParams flParamsPass2 = null;
		flParamsPass2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				Math.round(89/DUI_RATIO));	
		flParamsPass2.topMargin = Math.round(30/DUI_RATIO);
		flParamsPass2.leftMargin = Math.round(41/DUI_RATIO);
		textDidPass2.setTextSize(49.0f/DUI_RATIO/mfDensity);
		textDidPass2.setTextColor(Color.BLACK);
		textDidPass2.setText(R.string.network_list_msg_bottom);
		textDidPass2.setSingleLine(true);
		floBottomTitle.addView(textDidPass2, flParamsPass2);
		
		final ImageView ivPulsIc = new ImageView(this);
		FrameLayout.LayoutParams flParamsIc2 = new FrameLayout.LayoutParams(
				Math.round(72/DUI_RATIO), Math.round(72/DUI_RATIO));
		flParamsIc2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		flParamsIc2.topMargin = Math.round(30/DUI_RATIO);
		flParamsIc2.rightMargin = Math.round(28/DUI_RATIO);
		ivPulsIc.setImageResource(R.drawable.icon_plus_nor);	
		floBottomTitle.addView(ivPulsIc, flParamsIc2);
		ivPulsIc.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	switch (event.getAction()) {
		    	case MotionEvent.ACTION_DOWN:
		    		ivPulsIc.setImageResource(R.drawable.icon_plus_sel);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		ivPulsIc.setImageResource(R.drawable.icon_plus_nor);
				
		    		// Manual entry clears both list selections and the wizard SSID fields.
		    		// mnApListType 2 marks manual entry, just as 0 marks the top list and 1 the
		    		// bottom list.
		    		mAccountAdapterTop.setSelectedItem(-1);
		    		mAccountAdapterBottom.setSelectedItem(-1);
		    		mAccountAdapterTop.notifyDataSetChanged();
		    		mAccountAdapterBottom.notifyDataSetChanged();
				
		    		mbNetworkListSelected = false;
		    		singleton.mWzdSsidName = null;
		    		singleton.mWzdSsidType = null;
		    		singleton.mWzdSsidPass = null;
		    		mnApListType = 2;
				
		    		/* open manual ID/password page */
		    		Intent intentId = new Intent(getBaseContext(), SFWizardIDPasswordActivity.class);
		    		intentId.putExtra("aplisttype", mnApListType);
		    		// The aplisttype extra passes 2 to the ID/password page, and request code 9232
		    		// tags its result.
		    		startActivityForResult(intentId, 9232);
		    		overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
		    		break;
		    	case MotionEvent.ACTION_CANCEL:
		    		ivPulsIc.setImageResource(R.drawable.icon_plus_nor);
		    		break;
		    	default: 
		    		break;
		    	}			
		    	return true;
		    }
		});
		
	}		
	
	/**
	 * True when the SSID has one of the two prefixes and exactly the paired length: "FRAMEK" needs
	 * 14 characters and "STARFRAME" needs 17, so a 13-character "FRAMEK..." is false; empty or
	 * null SSIDs are false.
	 */
	private boolean isStarFrameSsid(String ssid) {
		if ( YouFrameUtils.isEmpty(ssid) )
			return false;
		if ( ssid.startsWith(NO265_AP_PREFIX) && ssid.length() == NO265_AP_LENGTH )
			return true;
		if ( ssid.startsWith(NO265_AP_PREFIX_STAR) && ssid.length() == NO265_AP_LENGTH_STAR )
			return true;
		return false;
	}

	/**
	 * Runs at most once; a later call keeps the manager already fetched.
	 */
	private void initWifiManager() {
		if ( mWifiManager != null )
			return;
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	}

	private void initBroadcastReceiver() {
		IntentFilter intFilter;
		
		// Any receiver still registered is removed first, so calling this twice never leaves two
		// receivers getting the same broadcast.
		closeBroadcastReceiver();
		/* add new BroadcastReceiver for wifi state */
		mBroadcastReceiver = new WzdNetworkBroadcastReceiver();
		intFilter = new IntentFilter();
		intFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		getBaseContext().registerReceiver(mBroadcastReceiver, intFilter);
	}

	public class WzdNetworkBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// A broadcast without an action is ignored rather than compared.
			if ( action == null )
				return;
			
			if ( action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) ) {
				onWifiBroadcast(intent);
			}
		}
	}

	private void onWifiBroadcast(Intent intent) {
		// Without a manager there is nothing to read results from, so the broadcast is dropped.
		if ( mWifiManager == null )
			return;
		
		/* check Broadcast intent state */
		if ( mbNo265ScanRunning == true ) {
			mbNo265ScanRunning = false;
			fillWifiApList();
		}
	}
	
	private void closeBroadcastReceiver() {
		
		/* receiver for SCAN_RESULTS_AVAILABLE_ACTION */
		if ( mBroadcastReceiver != null ) {
			// mBroadcastReceiver is nulled after unregistering, so a second close does nothing.
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}


	
	private void doRefresh() {
		/* Account information set default */

		mbNetworkListSelected = false;
		mAccountAdapterTop.setSelectedItem(-1);
		mAccountAdapterBottom.setSelectedItem(-1);
		mAccountAdapterTop.clearItems();
		mAccountAdapterTop.notifyDataSetChanged();
		mAccountAdapterBottom.clearItems();
		mAccountAdapterBottom.notifyDataSetChanged();
		
		/* Search AP */
		getWifiApList();
	}		
	
	public boolean getWifiApList() {
	
		/* AP list loading started */
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		// The flag must be set before startScan so the results broadcast is not ignored. The
		// startScan result is not checked, and the method returns true in every case.
		mbNo265ScanRunning = true;
		mWifiManager.startScan();
		return true;
	}
	
	private void fillWifiApList() {
		try {
			// An exception while filling is logged and swallowed, so the lists keep whatever was
			// added before it.
			__fillWifiApList();
		} catch (Exception e) { 
			DebugLog.elog(e.toString());
		}
	}
	
	private void __fillWifiApList(){

		/* AP list loading finished */
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		mScanResults = mWifiManager.getScanResults();
		// With no results both the top and saved lists are left as they were.
		if ( mScanResults == null ) {
			return;
		}
		
		String ssid;
		ScanResult scanResultItem;
		mScanResultsNo265 = new ArrayList<ScanResult>();
		mScanResultsOther = new ArrayList<ScanResult>();
		
		for (int i = 0; i < mScanResults.size(); i++) {
			scanResultItem = mScanResults.get(i);
			if (scanResultItem == null || YouFrameUtils.isEmpty(scanResultItem.SSID))
				continue;
			// Quotes are stripped before matching, so a quoted SSID is tested on its bare text;
			// each result lands in exactly one of the two lists.
			ssid = scanResultItem.SSID.replace("\"","");
			// skip frame APs
			if ( !isStarFrameSsid(ssid) ) {
				mScanResultsOther.add(scanResultItem);
			}
			
			// frame APs
			if ( isStarFrameSsid(ssid) ) {
				mScanResultsNo265.add(scanResultItem);			
			}
		}

		/* add to listview for ap list */
		for (int i = 0; i < mScanResultsOther.size(); i++) {
			scanResultItem = mScanResultsOther.get(i);
			// The first loop already dropped null or empty SSIDs, so every mScanResultsOther entry
			// becomes a row and row i is mScanResultsOther[i].
			if (scanResultItem == null || YouFrameUtils.isEmpty(scanResultItem.SSID))
				continue;
			ssid = scanResultItem.SSID.replace("\"","");
			mAccountAdapterTop.addItem(ssid);
		}
		mAccountAdapterTop.notifyDataSetChanged();

		// Runs after the top list is filled because the saved list leaves out SSIDs already shown
		// there.
		fillSavedApList();
	}
	
	private void fillSavedApList() {
		try {
			__fillSavedApList();
		} catch (Exception e) { 
			DebugLog.elog(e.toString());
		}
	}

	/**
	 * For each saved configuration with a non-empty SSID, its unquoted name is searched in the top
	 * adapter, and it is added only when absent. E.g. saved "Home" and "Office" with "Home" in the
	 * scan gives a bottom list of just "Office" and mWifiListLast holding only that configuration.
	 */
	private void __fillSavedApList() {
		boolean isExistInTopList = false;
		mWifiListLast.clear();

		List<WifiConfiguration> WifiListSaved = null;
		if (mWifiManager != null) {
			WifiListSaved = mWifiManager.getConfiguredNetworks();
			if (WifiListSaved != null) {
				WifiConfiguration tmp = null;
				mAccountAdapterBottom.clearItems();
				for (int i = 0; i < WifiListSaved.size(); i++) {
					tmp = WifiListSaved.get(i);
					
					if (tmp == null || YouFrameUtils.isEmpty(tmp.SSID))
						continue;
					
					String ssid = tmp.SSID.replace("\"","");
					
					for (int j = 0; j < mAccountAdapterTop.getCount(); j++) {
						if (ssid.equals(mAccountAdapterTop.getItem(j))) {
							isExistInTopList = true;
							break;
						}
					}

					if (isExistInTopList == false) {
						mAccountAdapterBottom.addItem(ssid);
						mWifiListLast.add(tmp);
					}
					// The flag is reset for each configuration so one match does not hide the ones
					// after it.
					isExistInTopList = false;
				}
				mAccountAdapterBottom.notifyDataSetChanged();
			}
		}
	}	
	
	@Override
	protected void setListItemSelected(int nPosition, boolean isTopList) {
		try {
			if(isTopList){
				__setListItemSelectedTop(nPosition);
			} 
			else {
				__setListItemSelectedBotton(nPosition);
			}
			// Both adapters are refreshed because selecting in one list clears the highlight in
			// the other.
			mAccountAdapterTop.notifyDataSetChanged();
			mAccountAdapterBottom.notifyDataSetChanged();
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
	}
	
	private void __setListItemSelectedTop(int nPosition) {

		// Only one list may hold a selection, so the bottom highlight is cleared first.
		mAccountAdapterBottom.setSelectedItem(-1);
		
		ScanResult scanResultItem = null;
		// A position past the end of the scan results leaves the selection state and singleton
		// fields unchanged.
		if ( mScanResultsOther != null && nPosition < mScanResultsOther.size() ) {
			scanResultItem = mScanResultsOther.get(nPosition);
			if (scanResultItem == null || YouFrameUtils.isEmpty(scanResultItem.SSID))
				return;
			mbNetworkListSelected = true;
			mnApListType = 0;

			// wizard box info update
			singleton.mWzdSsidName = scanResultItem.SSID.replace("\"","");
			// The stored password is looked up in the "SnsBoard" preferences under name plus type,
			// e.g. "HomeNet" + "PSK" = "HomeNetPSK", and is null when nothing was saved.
			singleton.mWzdSsidType = getScanResultSecurity(scanResultItem);
			singleton.mWzdSsidPass = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
					(singleton.mWzdSsidName + singleton.mWzdSsidType), null);
		}
	}

	private void __setListItemSelectedBotton(int nPosition) {

		// Clears the top highlight so only the tapped bottom row counts as chosen.
		mAccountAdapterTop.setSelectedItem(-1);
	
		WifiConfiguration scanResultItem = null;
		// The position indexes mWifiListLast, which matches the bottom rows, and out-of-range
		// positions are ignored.
		if ( mWifiListLast != null && nPosition < mWifiListLast.size() ) {
			scanResultItem = mWifiListLast.get(nPosition);
			if (scanResultItem == null || YouFrameUtils.isEmpty(scanResultItem.SSID))
				return;
			mbNetworkListSelected = true;
			mnApListType = 1;
			
			singleton.mWzdSsidName = scanResultItem.SSID.replace("\"","");
			// The type comes from the saved configuration, not a scan, so it is parsed by
			// getScanResultSecuritySaved but builds the same name-plus-type password key as the
			// top list.
			singleton.mWzdSsidType = getScanResultSecuritySaved(scanResultItem);
			// update mWzdSsidPass by savedapdata
			singleton.mWzdSsidPass = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
					(singleton.mWzdSsidName + singleton.mWzdSsidType), null);
		}
	}
	
	private String getScanResultSecurity(ScanResult scanResult) {

		final String cap = scanResult.capabilities;
		final String[] securityModes = { "WEP", "PSK" };
	
		// Modes are checked from last to first, so PSK wins when both appear;
		// "[WPA2-PSK-CCMP][ESS]" gives "PSK", "[WEP][ESS]" gives "WEP" and "[ESS]" gives "Open".
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}
	
		return "Open";
	}
	
	private String getScanResultSecuritySaved(WifiConfiguration config)	{
		
		String[] type = { "WEP", "PSK" };
	
		int PSK = 1;
		int security = -1;
	
		// The security type is read from the text form of the configuration, taking the part
		// between "KeyMgmt:" and "Protocols:".
		String cfg = config.toString();
		int idx1 = cfg.indexOf("KeyMgmt:");
		int idx2 = cfg.indexOf("Protocols:");
		// If either marker is missing, text containing "KeyMgmt: NONE" counts as open and anything
		// else as PSK.
		if ((idx1 == -1) || (idx2 == -1))
		{
			if (cfg.contains("KeyMgmt: NONE")) {
				security = -1; // means open security
			} else {
				security = 1; // means WPA[2]_PSK
			}
		} else {
			cfg = cfg.substring(idx1, idx2);
			// Later matches overwrite earlier ones, so PSK wins over WEP; a section like "KeyMgmt:
			// WPA_PSK " gives "PSK", and "KeyMgmt: NONE " matches neither and stays -1.
			for (int i = 0; i <= PSK; i++) {
				if (cfg.contains(type[i])) {
					security = i;
				}
			}
		}
	
		// -1 maps to "Open"; 0 and 1 index the type array as "WEP" and "PSK".
		if (-1 == security) {
			return "Open";
		} else {
			return type[security];
		}
	}


}

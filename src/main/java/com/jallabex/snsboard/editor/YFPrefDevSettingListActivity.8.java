package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.controls.SFTextValuePref;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.clouddownloader.CloudGroupManager;

import java.util.ArrayList;
import java.util.List;

public class YFPrefDevSettingListActivity extends SFPreferenceActivity
{
	//-----------------------------------------------------------
	// Options Variables
	//-----------------------------------------------------------	

	private AlertDialog 		mPopupOptDlg = null;

	//-----------------------------------------------------------
	// scan results
	//-----------------------------------------------------------

	private boolean 			mbNo265ScanRunning = false;
	private List<ScanResult>    mScanResults = null;
	private ArrayList<String> 	marSsid = new ArrayList<String>();
	private ArrayList<String> 	marServer = new ArrayList<String>();

	//-----------------------------------------------------------
	// Methods
	//-----------------------------------------------------------

	private void popUpCloudDownloaderGroupDlg()
	{
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		
		//-----------------------------------------------------------
		// set custom Title
		//-----------------------------------------------------------
		LinearLayout _layout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
		TextView _textView = (TextView) _layout.findViewById(R.id.popup_title);
		if(_textView != null){
	       	_textView.setText(R.string.sel_group);
       		_textView.setTextSize(46.0f/DUI_RATIO/mfDensity);
		}
       	alertDialogBuilder.setCustomTitle(_layout);
		
		//-----------------------------------------------------------
		// set custom View
		//-----------------------------------------------------------
		ArrayList<String> marGroup = mCloudGroupManager.getGroupArrayTmp(marCloudGroupTmp);
		int nSize = marGroup.size();
        _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lstV = (ListView) _layout.findViewById(R.id.list);
		lstV.setDividerHeight(0);
		SingleChoiceAdapter adpt = new SingleChoiceAdapter(getApplicationContext(),marGroup);
		// -1 means no group row starts out highlighted.
		adpt.setSelectedItem(-1);
		lstV.setAdapter(adpt);
		
		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
				// The entry dialog is opened before the group dialog is dismissed. This is safe
				// only because the entry dialog uses its own field, so mPopupOptDlg still points
				// at the group dialog here.
				popUpCloudDownloaderEntryDlg(index);				
				if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		
		//-----------------------------------------------------------
		// set Buttons
		//-----------------------------------------------------------
		alertDialogBuilder.setView(_layout);
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
		        if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
			}
		});
		// Only this button copies the working list into the parser. Closing the dialog any other
		// way leaves mParser.marCloudGroup unchanged, even after entries were picked.
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
		        if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				
				mParser.marCloudGroup.clear();
				// The list is cleared and refilled, so mParser keeps the same list object with the
				// new contents.
				mParser.marCloudGroup.addAll(marCloudGroupTmp);
				// The preference row is refreshed only after the parser list has been replaced.
				mPrefCloudGroup.applyNewData(getOptionValue(33));
				mbSettingChanged = true;
			}
		});
		
		mPopupOptDlg = alertDialogBuilder.create();
		mPopupOptDlg.show();
		
		// The popup height is fitted to the number of rows, nSize.
		fitPopupHeight(mPopupOptDlg,nSize);
	}
	
	private void popUpCloudDownloaderEntryDlg(final int index)
	{
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		
		//-----------------------------------------------------------
		// set custom Title
		//-----------------------------------------------------------
		LinearLayout _layout = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView _textView = (TextView) _layout.findViewById(R.id.popup_title);
		if(_textView != null){
	       	_textView.setText(R.string.sel_entry);
       		_textView.setTextSize(46.0f/DUI_RATIO/mfDensity);
		}
		alertDialogBuilder.setCustomTitle(_layout);
		
		//-----------------------------------------------------------
		// set custom View
		//-----------------------------------------------------------
		final ArrayList<String> arEntry = mCloudGroupManager.getEnrtyArrayTmp(index);
		final int nSize = arEntry.size();
		// Preselect the entry equal to the group already stored at this index. It stays -1, with
		// no row highlighted, when the index is past the end of the list or nothing matches.
		int nSel = -1;
		String strGroup = null;
		if(index < marCloudGroupTmp.size())
			strGroup = marCloudGroupTmp.get(index);
		if(strGroup != null)
		{
			for(int i=0; i<arEntry.size(); i++)
			{
				if(strGroup.equals(arEntry.get(i)))
				{
					nSel = i;
					break;
				}
			}
		}
		
        _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lstV = (ListView) _layout.findViewById(R.id.list);
		lstV.setDividerHeight(0);
		SingleChoiceAdapter adpt = new SingleChoiceAdapter(getApplicationContext(),arEntry);
		adpt.setSelectedItem(nSel);
		lstV.setAdapter(adpt);
		
		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id)
			{
				// pad the group list so the chosen group index exists
				while(marCloudGroupTmp.size() <= index)
					marCloudGroupTmp.add("");
				if (index < marCloudGroupTmp.size() && i < arEntry.size())
					marCloudGroupTmp.set(index, arEntry.get(i));
				
				// Reopening the group dialog rebuilds it from marCloudGroupTmp, so it shows the
				// entry just chosen.
				popUpCloudDownloaderGroupDlg();
				
				// The entry dialog is kept in mPopupOptSubDlg, not mPopupOptDlg, because the group
				// dialog opened just above takes mPopupOptDlg. Sharing one field would make this
				// call dismiss the new group dialog.
				if(mPopupOptSubDlg != null)
				{
					mPopupOptSubDlg.dismiss();
					mPopupOptSubDlg = null;
				}
			}
		});
		
		alertDialogBuilder.setView(_layout);
		
		mPopupOptSubDlg = alertDialogBuilder.create();
		mPopupOptSubDlg.show();
		
		fitPopupHeight(mPopupOptSubDlg, nSize);
	}

	//-----------------------------------------------------------
	// Button handling for YouFrame 30 Setting
	//-----------------------------------------------------------

	private void popupSettingValueOnApply()
	{
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		
		//-----------------------------------------------------------
		// collect the options to show
		//-----------------------------------------------------------
		
		ArrayList<String> arOption = new ArrayList<String>();
		// arOption and arValue must stay the same length and in the same order, because row n of
		// the adapter pairs title n with value n.
		ArrayList<String> arValue = new ArrayList<String>();
		
		arOption.add(getOptionTitle(1));
		arValue.add(getOptionValue(1));
		
		arOption.add(getOptionTitle(2));
		arValue.add(getOptionValue(2));
		
		arOption.add(getOptionTitle(5));
		arValue.add(getOptionValue(5));
		
		// Options 6 to 8 appear only when mnNetType is 2. Options 9 to 13 and 19 also need
		// mnNetIpType 1, and 19 is shown between 11 and 12.
		if(mParser.mnNetType == 2){
			arOption.add(getOptionTitle(6));
			arValue.add(getOptionValue(6));
			
			arOption.add(getOptionTitle(7));
			arValue.add(getOptionValue(7));
			
			arOption.add(getOptionTitle(8));
			arValue.add(getOptionValue(8));
		}
		
		if(mParser.mnNetType == 2 && mParser.mnNetIpType == 1){
			arOption.add(getOptionTitle(9));
			arValue.add(getOptionValue(9));
			
			arOption.add(getOptionTitle(10));
			arValue.add(getOptionValue(10));
			
			arOption.add(getOptionTitle(11));
			arValue.add(getOptionValue(11));
			
			arOption.add(getOptionTitle(19));
			arValue.add(getOptionValue(19));
			
			arOption.add(getOptionTitle(12));
			arValue.add(getOptionValue(12));
			
			arOption.add(getOptionTitle(13));
			arValue.add(getOptionValue(13));
		}
		
		arOption.add(getOptionTitle(14));
		arValue.add(getOptionValue(14));

		arOption.add(getOptionTitle(15));
		arValue.add(getOptionValue(15));
		
		arOption.add(getOptionTitle(16));
		arValue.add(getOptionValue(16));
		
		arOption.add(getOptionTitle(17));
		arValue.add(getOptionValue(17));
		
		arOption.add(getOptionTitle(18));
		arValue.add(getOptionValue(18));
		
		// Which options follow depends on mnViewerType 0, 1 or 2. Any other value adds none of
		// them.
		if(mParser.mnViewerType == 0){
			arOption.add(getOptionTitle(21));
			arValue.add(getOptionValue(21));
			
			arOption.add(getOptionTitle(22));
			arValue.add(getOptionValue(22));
			
			arOption.add(getOptionTitle(23));
			arValue.add(getOptionValue(23));
			
			arOption.add(getOptionTitle(34));
			arValue.add(getOptionValue(34));
			
			arOption.add(getOptionTitle(24));
			arValue.add(getOptionValue(24));
			
			if((mParser.mnMvType == 1) || (mParser.mnMvType == 2)){
				arOption.add(getOptionTitle(25));
				arValue.add(getOptionValue(25));
			}
			
			arOption.add(getOptionTitle(29));
			arValue.add(getOptionValue(29));
			
			arOption.add(getOptionTitle(26));
			// The value for option 26 comes from the parser flag instead of getOptionValue. When
			// the flag is true, options 27 and 28 are shown as well.
			arValue.add((mParser.mbUsePhotoFrame==true)?"true":"false");
			if(mParser.mbUsePhotoFrame){
				arOption.add(getOptionTitle(27));
				arValue.add(getOptionValue(27));
				
				arOption.add(getOptionTitle(28));
				arValue.add(getOptionValue(28));
			}
			arOption.add(getOptionTitle(30));
			arValue.add(getOptionValue(30));
			arOption.add(getOptionTitle(31));
			arValue.add(getOptionValue(31));
			
			if((mParser.mnCloudService == 1) || (mParser.mnCloudService == 2)){ // cloud service in use
				arOption.add(getOptionTitle(32));
		    	arValue.add(getOptionValue(32));
		    	arOption.add(getOptionTitle(33));
		    	arValue.add(getOptionValue(33));
			}
		}
		else if(mParser.mnViewerType == 1){
			arOption.add(getOptionTitle(21));
			arValue.add(getOptionValue(21));
			
			arOption.add(getOptionTitle(41));
			arValue.add(getOptionValue(41));
			
			arOption.add(getOptionTitle(24));
			arValue.add(getOptionValue(24));
			
			if((mParser.mnMvType == 1) || (mParser.mnMvType == 2)){
				arOption.add(getOptionTitle(25));
				arValue.add(getOptionValue(25));
			}			
		}
		else if(mParser.mnViewerType == 2){
			arOption.add(getOptionTitle(21));
			arValue.add(getOptionValue(21));
			
			arOption.add(getOptionTitle(41));
			arValue.add(getOptionValue(41));
		}
		
		// A blank pair is added to both lists so they stay the same length.
		arOption.add("");
		arValue.add("");

        SettingsListAdapter adapter = new SettingsListAdapter(getApplicationContext(), arOption, arValue);    		

        LinearLayout _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list_apply, null);
        ListView list = (ListView) _layout.findViewById(R.id.list);
        LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) list.getLayoutParams();
        // The list takes 95% of the width and 65% of the height. For example, with DUI_WIDTH 1280
        // the width is 1216.
        _lp.width = Math.round((float)singleton.DUI_WIDTH*0.95f);
        _lp.height = Math.round((float)singleton.DUI_HEIGHT*0.65f);
        list.setLayoutParams(_lp);
        list.setDividerHeight(0);
		list.setAdapter(adapter);		
		
        FrameLayout _flo = (FrameLayout) _layout.findViewById(R.id.flo_okcancel_bg);
        LinearLayout.LayoutParams _lpf = (LinearLayout.LayoutParams) _flo.getLayoutParams();
        _lpf.width = Math.round((float)singleton.DUI_WIDTH*0.95f);
        _lpf.height = Math.round((float)164/DUI_RATIO);
        _flo.setLayoutParams(_lpf);
        
        FrameLayout _flo_ok = (FrameLayout) _layout.findViewById(R.id.flo_net_ok_bg);
        FrameLayout.LayoutParams _lpfl = (FrameLayout.LayoutParams) _flo_ok.getLayoutParams();
        // Three buttons share one row: this one is 30% wide, cancel spans 45% to 60%, and ok spans
        // 65% to 80% of DUI_WIDTH.
        _lpfl.width = Math.round((float)singleton.DUI_WIDTH*0.3f);
        _flo_ok.setLayoutParams(_lpfl);
        _flo_ok.setClickable(true);
        _flo_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        if(mPopupOptDlg != null){
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
		        // Both apply buttons dismiss the dialog and start a Wi-Fi scan. They differ only
		        // in the value written to mbApplyNetOnlyMode.
		        mParser.mbApplyNetOnlyMode = true;
		        getWifiApList();
			}});
        TextView _msg_ok = (TextView) _layout.findViewById(R.id.txt_net_ok);
        _msg_ok.setTextSize(42.0f/DUI_RATIO/mfDensity);

        _flo_ok = (FrameLayout) _layout.findViewById(R.id.flo_ok_bg);
        _lpfl = (FrameLayout.LayoutParams) _flo_ok.getLayoutParams();
        _lpfl.width = Math.round((float)singleton.DUI_WIDTH*0.15f);
        _lpfl.leftMargin = Math.round((float)singleton.DUI_WIDTH*0.65f);
        _flo_ok.setLayoutParams(_lpfl);
        _flo_ok.setClickable(true);
        _flo_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				mParser.mbApplyNetOnlyMode = false;
				getWifiApList();
				}});
        _msg_ok = (TextView) _layout.findViewById(R.id.txt_ok);
        _msg_ok.setTextSize(42.0f/DUI_RATIO/mfDensity);

        _flo_ok = (FrameLayout) _layout.findViewById(R.id.flo_cancel_bg);
        _lpfl = (FrameLayout.LayoutParams) _flo_ok.getLayoutParams();
        _lpfl.width = Math.round((float)singleton.DUI_WIDTH*0.15f);	
        _lpfl.leftMargin = Math.round((float)singleton.DUI_WIDTH*0.45f);        
        _flo_ok.setLayoutParams(_lpfl);
        _flo_ok.setClickable(true);
        _flo_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if(mPopupOptDlg != null)
				{
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
				}
				}});
        TextView _msg_cancel = (TextView) _layout.findViewById(R.id.txt_cancel);
        _msg_cancel.setTextSize(42.0f/DUI_RATIO/mfDensity);
        
        alertDialogBuilder.setView(_layout);
        
		mPopupOptDlg = alertDialogBuilder.create();
		mPopupOptDlg.show();
	}
	 	
	private SFTextValuePref 	mPrefCloudGroup;
	private YFDevSettingsFileParser mParser = new YFDevSettingsFileParser();
	private boolean	mbSettingChanged = false;
	private boolean	mbDevSettingDownloadMode = false;
	private AlertDialog 		mPopupOptSubDlg = null;
	private CloudGroupManager 	mCloudGroupManager = null;
	public ArrayList<String> 	marCloudGroupTmp = new ArrayList<String>();
	
	private WifiManager 		mWifiManager = null;
	
	//-----------------------------------------------------------
	// wifi handling
	//-----------------------------------------------------------

	private boolean isYf30Ssid(String ssid){
		if(YouFrameUtils.isEmpty(ssid)) return false;		
		// Matches only SSIDs that start with "YF30" and have exactly 12 characters, e.g. "YF30"
		// plus 8 more. A null or empty SSID gives false.
		return (ssid.startsWith("YF30") && ssid.length() == 12);
	}
	
	private boolean getWifiApList(){
		return __getWifiApList();
	}

	private boolean __getWifiApList(){
		mViewHandler.sendEmptyMessage(102);
		// Set before startScan so that onWifiBroadcast acts on the scan started here.
		mbNo265ScanRunning = true;
		// marSsid is rebuilt on every scan, while marServer is left as it is.
		marSsid.clear();
		initWifiManager();
		mWifiManager.startScan();
		// Always returns true; the results arrive later through onWifiBroadcast.
		return true;
	}	
	
	private void initWifiManager(){
		// Created once and reused for later scans.
		if(mWifiManager != null) return;
		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	}
	
	private void onWifiBroadcast(Intent intent){
		if(mWifiManager != null && mbNo265ScanRunning == true){
			// Cleared straight away so that later scan broadcasts not started by __getWifiApList
			// do not open the list again.
			mbNo265ScanRunning = false;
			fillWifiApList();
			popUpApListDlg(false);
		}
	}
	
	/**
	 * Exceptions are logged and dropped, so the list dialog still opens with whatever was
	 * collected before the failure.
	 */
	private void fillWifiApList(){	
		try{
			__fillWifiApList();
		}
		catch(Exception e){
			DebugLog.elog(e.toString());
		}
	}
	
	private void __fillWifiApList(){
		mViewHandler.sendEmptyMessage(103);
		String strSsid = null;
		mScanResults = mWifiManager.getScanResults();
		if(mScanResults == null) return;
		boolean reg = false;
		for(int i = 0; i < mScanResults.size(); ++i){
			ScanResult result = mScanResults.get(i);
			if(result != null && !YouFrameUtils.isEmpty(result.SSID)){
				// Quotes are removed before the prefix and length check, so a quoted 12-character
				// name still matches.
				strSsid = result.SSID.replace("\"","");
				// keep only device SSIDs, each once
				if(isYf30Ssid(strSsid)){
					reg = false;
					// Duplicate check, so an SSID seen on several access points is listed once.
					for(int j=0; j < marSsid.size(); ++j){
						if(strSsid.equals(marSsid.get(j))){
							reg = true;
							break;
						}
					}
					if(reg == false){
						marSsid.add(strSsid);
					}
				}
			}
		}
	}
	
	private void onViewerScanFinished(){
		fillServerList();
		// The server list is shown when at least one server was found. Otherwise the dialog falls
		// back to the SSIDs from the last Wi-Fi scan plus the search row.
		popUpApListDlg( ( marServer.size() > 0 ) ? true : false);
	}
	
	private void fillServerList(){
		try{
			__fillServerList();
		}
		catch(Exception e){
			DebugLog.elog(e.toString());
		}
	}

	private void __fillServerList(){
		mViewHandler.sendEmptyMessage(103);
		String strSsid = null;
		boolean reg = false;
		ArrayList<YouFrame30Manager.No265SeverInfo> arr = YouFrame30Manager.getInstance().marNo265SeverInfo;
		if(arr == null || arr.size() == 0)
			return;
		for(int i = 0; i < arr.size(); ++i){
			YouFrame30Manager.No265SeverInfo info = arr.get(i);
			// A null entry or a nameless server becomes "". Like any other repeated name, "" is
			// listed only once.
			strSsid = (info != null && !YouFrameUtils.isEmpty(info._name)) ? info._name : "";
			reg = false;
			for(int j=0; j < marServer.size(); ++j){
				if(strSsid.equals(marServer.get(j))){
					reg = true;
					break;
				}
			}
			if(reg == false){
				marServer.add(strSsid);
			}			
		}		
	}
		
	private void popUpApListDlg(final boolean bSameNetwork){
		AlertDialog.Builder alertDialogBuilder = getAlertDialogBuildert();
		//-----------------------------------------------------------
		// set custom Title
		//-----------------------------------------------------------
		LinearLayout _layout = (LinearLayout) View.inflate(this,R.layout.popup_title, null);
		TextView _textView = (TextView) _layout.findViewById(R.id.popup_title);
		if(_textView != null){
	       	_textView.setText(R.string.apply);
       		_textView.setTextSize(46.0f/DUI_RATIO/mfDensity);
		}
		alertDialogBuilder.setCustomTitle(_layout);
		//-----------------------------------------------------------
		// set custom View
		//-----------------------------------------------------------
		ArrayList<String> marOption = new ArrayList<String> ();
		// Copied so that adding the extra row below never changes marSsid.
		marOption.addAll( bSameNetwork ? marServer : marSsid );
		// The extra row always comes after every SSID, so its index equals marSsid.size().
		if(bSameNetwork == false) marOption.add(getString(R.string.scan_cur_network));
		int nSize = marOption.size();
        SingleChoiceAdapter adpt = new SingleChoiceAdapter(getApplicationContext(),marOption);
		adpt.setSelectedItem(-1);
		
        _layout = (LinearLayout) View.inflate(this, R.layout.popup_body_list, null);
		ListView lstV = (ListView) _layout.findViewById(R.id.list);
		lstV.setDividerHeight(0);				
		LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) lstV.getLayoutParams();
		lstV.setLayoutParams(_lp);
		lstV.setAdapter(adpt);
		
		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id){
				 if(mPopupOptDlg != null){
					mPopupOptDlg.dismiss();
					mPopupOptDlg = null;
					}
				 onPopUpOkApListDlg(bSameNetwork, i);
			}
		});	
									
		alertDialogBuilder.setView(_layout);
		// AlertDialog buttons dismiss the dialog by themselves, so an empty handler is enough.
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {}
		});
		mPopupOptDlg = alertDialogBuilder.create();
		mPopupOptDlg.show();		
		fitPopupHeight(mPopupOptDlg,nSize);
	}
	
	private void onPopUpOkApListDlg(boolean bSameNetwork, int index){
		mViewHandler.sendEmptyMessage(102);				
		// The manager is set up on first use.
		if(!YouFrame30Manager.getInstance().isInited())
			YouFrame30Manager.getInstance().init(getApplicationContext());
		
		// the entry after the SSIDs searches the current network for servers
		if(bSameNetwork == false && index >= marSsid.size() ){
			// Cleared here because __fillServerList only appends. Without this, servers from
			// earlier searches would stay in the list.
			marServer.clear();
			YouFrame30Manager.getInstance().startFindYf30Server();
			return;
		}
		// The mode and parser are given to the manager before either connect call, because both
		// connect paths follow them.
		YouFrame30Manager.getInstance().setYFDevSettingsDownloadMode(mbDevSettingDownloadMode);
		YouFrame30Manager.getInstance().setYFDevSettingsFileParser(mParser);
		// Both failure flags are reset before every attempt, so a failure from an earlier try is
		// not reported again.
		singleton.mWzdApConnectFailed = false;
		singleton.mWzdSvrConnectFailed = false;	
		
		// With bSameNetwork the index points into marServer; otherwise it points into marSsid,
		// which is passed along with it.
		if(bSameNetwork)
			YouFrame30Manager.getInstance().startConnectServerSendDevSettings(index);
		else
			YouFrame30Manager.getInstance().startConnectApSendDevSettings(index, marSsid);
	}
}

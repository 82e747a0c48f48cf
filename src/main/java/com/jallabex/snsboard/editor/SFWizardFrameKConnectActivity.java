/*
 * Runs the wizard step that finds a frame device, connects to it and sends it the settings. At
 * creation it registers a broadcast receiver and starts a Wi-Fi scan. The first scan result splits
 * access points into device APs, matched by prefix and exact length, and the rest. The list then
 * shows the device APs plus a last entry for searching the current network. Choosing that entry
 * starts a same-network server scan whose names replace the list. nextPage moves mnStep from
 * select through connect, send and ack to completed, and No265Manager broadcasts drive the steps
 * between button presses. The receiver is unregistered in onDestroy.
 */
package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;
import java.util.List;

public class SFWizardFrameKConnectActivity extends SFWizardActivity {
	//step
	public static final int STEP_SELECT				= 0;
	public static final int STEP_CONNECT			= 1;
	public static final int STEP_SEND				= 2;
	public static final int STEP_ACK_RECEIVED		= 3;
	public static final int STEP_COMPLETED			= 4;
	
	private WifiManager			mWifiManager = null;
	
	protected ListView						mListView = null;
	protected TextView						mtvFrameKMsg = null;
	
	/**
	 * Holds one of the STEP_ constants. nextPage raises it by one per call, a failed send steps it
	 * back to STEP_SEND, and resetConnectStep returns it to STEP_SELECT.
	 */
	public int						mnStep = 0;
	/**
	 * Set when the settings are sent. Only an ack that arrives while it is true can advance the
	 * page, and a connect failure clears it.
	 */
	private boolean  				mbWaitingNextAck = false;
	/**
	 * Set on reaching STEP_COMPLETED; from then on onViewerConnectFailed only hides the busy UI.
	 */
	private boolean  				mbSettingCompleted = false;
	
	FrameLayout					mfloLayoutOk;
	FrameLayout					mfloLayoutCancel;
 	
	//FRAME_265
	public String		NO265_AP_PREFIX		= "FRAMEK";
	/**
	 * An SSID is a device AP only when it starts with one of these prefixes and has exactly the
	 * length paired with it; see isStarFrameSsid.
	 */
	public int			NO265_AP_LENGTH		= 14;
	public String		NO265_AP_PREFIX_STAR	= "STARFRAME";
	public int			NO265_AP_LENGTH_STAR	= 17;
	/**
	 * True from startScan until the first scan-results broadcast, so later scan broadcasts do not
	 * refill the list until getWifiApList runs again.
	 */
	private boolean				mbNo265ScanRunning = false;
	
	private BroadcastReceiver 	mBroadcastReceiver = null;
	private List<ScanResult> 	mScanResults = null;
	/**
	 * Device APs in scan order. A list position below its size picks the AP at the same index, and
	 * the position equal to its size is the trailing current-network entry.
	 */
	private ArrayList<ScanResult> 	mScanResultsNo265 = null;
	private ArrayList<ScanResult> 	mScanResultsOther = null;
	
	/**
	 * True once the current-network entry is chosen; list positions then refer to No265Manager's
	 * server list instead of mScanResultsNo265.
	 */
	private boolean				mbSameNetwork = false;
	
	protected void onCreate(Bundle savedInstanceState){
		// Set before super.onCreate; mainTextChange checks this same value to choose the message.
		mnPageType = 9728;
		super.onCreate(savedInstanceState);
		
		updateTitleText();
		pageChange();
		
		if(! No265Manager.getInstance().isInited()){
			No265Manager.getInstance().init(getApplicationContext());
		}
		
		No265Manager.getInstance().mbSFCodeConnectMode = false;
		
		// The Wi-Fi manager and receiver must exist before getWifiApList calls startScan, or
		// mWifiManager would be null and the results broadcast would go unheard.
		initWifiManager();
		initBroadcastReceiver();
		
		initViewMainUI();
		getWifiApList();			//SSIDリスト取得
	}

	@Override
	protected void onDestroy() {
        // Shuts down the manager that onCreate initialised, then unregisters the receiver before
        // the base teardown.
        No265Manager.getInstance().uninit();
		closeBroadcastReceiver();
		
        super.onDestroy();
	}
	
	protected void initViewMainUI(){
    	int							nHeight;
    	int							nPadding;
    	
     	FrameLayout.LayoutParams 	layoutParams;
    	
    	nHeight = Math.round( 223 / DUI_RATIO );
    	nPadding = Math.round( 27 / DUI_RATIO );
    	
    	layoutParams = (FrameLayout.LayoutParams)mfloFrameKConnect.getLayoutParams();
    	layoutParams.topMargin = Math.round( 389 / DUI_RATIO );
    	mfloFrameKConnect.setLayoutParams(layoutParams);
    	mfloFrameKConnect.setBackgroundColor(Color.WHITE);
    	mfloFrameKConnect.setFocusable(true);
    	mfloFrameKConnect.setFocusableInTouchMode(true);
    	
    	mtvFrameKMsg = new TextView(this);
    	layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round( 570 / DUI_RATIO ));
    	layoutParams.gravity = Gravity.TOP;
    	layoutParams.setMargins( nPadding, 0, nPadding, 0 );
    	mfloFrameKConnect.addView( mtvFrameKMsg, layoutParams );
    	mtvFrameKMsg.setTextSize(Math.round( 74 / DUI_RATIO / mfDensity));
		mtvFrameKMsg.setTextColor( Color.BLACK );
		mtvFrameKMsg.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
		mtvFrameKMsg.setLineSpacing( Math.round( 150.3f / DUI_RATIO ), 0.0f );
		
		//テキストを変更
		mainTextChange();
		
		
		//リスト
    	FrameLayout		floListBg = (FrameLayout)findViewById(R.id.flo_framek_connect_list_bg);
       	layoutParams = (FrameLayout.LayoutParams)floListBg.getLayoutParams();
       	layoutParams.topMargin = Math.round( 289 / DUI_RATIO );
       	layoutParams.bottomMargin = nHeight;
       	floListBg.setLayoutParams(layoutParams);
       	floListBg.setBackgroundColor(0xFFFFFFFF);
    	
		// One adapter serves both list kinds: device AP names plus the current-network entry, and
		// later the server names that replace them.
		mAccountAdapterTop = new SFWizardActivity.AccountListAdapter(this, true);
		mListView = (ListView)findViewById( R.id.framek_connect_list );
		mListView.setAdapter(mAccountAdapterTop);
		
    	//YESボタン
       	mfloLayoutOk = (FrameLayout) findViewById(R.id.framek_connect_ok_bg);
       	layoutParams = (FrameLayout.LayoutParams)mfloLayoutOk.getLayoutParams();
	    layoutParams.height		= Math.round( 95 / DUI_RATIO );
	    layoutParams.topMargin	= Math.round( 813 / DUI_RATIO );
	    // When _Height is under 1920, both the OK and Cancel buttons move up by 100 reference
	    // units.
	    if(_Height < 1920){
	    	layoutParams.topMargin -= Math.round( 100 / DUI_RATIO );
	    }
       	mfloLayoutOk.setLayoutParams(layoutParams);
       	mfloLayoutOk.setBackgroundColor(0xFFFFFFFF);		// WHITE
       	mfloLayoutOk.setPadding(nPadding, 0, nPadding, 0);
       	mfloLayoutOk.setClickable(true);
       	
       	final TextView tvFrameKReadyOK = new TextView(this);
       	tvFrameKReadyOK.setText(R.string.wizard_ready_ok);
    	layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round( 95 / DUI_RATIO ));
    	layoutParams.gravity = Gravity.CENTER;
    	layoutParams.setMargins( nPadding, 0, nPadding, 0 );
    	mfloLayoutOk.addView( tvFrameKReadyOK, layoutParams );
       	tvFrameKReadyOK.setTextSize( Math.round( 53 / DUI_RATIO / mfDensity) );
       	tvFrameKReadyOK.setGravity( Gravity.CENTER );
       	tvFrameKReadyOK.setTextColor( 0xFF03A9F4 );
       	// Darkens the label while pressed. On release, OK calls nextPage in every step except
       	// STEP_ACK_RECEIVED, where only the ack broadcast may advance. Returning false leaves the
       	// event to other handlers.
       	mfloLayoutOk.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
        		int nAction = event.getAction();
        		if (nAction == MotionEvent.ACTION_UP) {
					tvFrameKReadyOK.setTextColor( 0xFF03A9F4 );
        		}
        		else if(nAction == MotionEvent.ACTION_DOWN){
        			tvFrameKReadyOK.setTextColor( Color.BLACK );
        		}
    			
                if (event.getAction() == MotionEvent.ACTION_UP ){
					tvFrameKReadyOK.setTextColor( 0xFF03A9F4 );
                	if( mnStep != STEP_ACK_RECEIVED ){
                		nextPage();
                	}
                }
                return false;  //must return false for onTouch only
            }
         } ); 

       	//キャンセルボタン
       	mfloLayoutCancel = (FrameLayout) findViewById(R.id.framek_connect_cancel_bg);
       	layoutParams = (FrameLayout.LayoutParams)mfloLayoutCancel.getLayoutParams();
	    	layoutParams.height		= Math.round( 95 / DUI_RATIO );
	    	layoutParams.topMargin	= Math.round( 1032 / DUI_RATIO );
	    if(_Height < 1920){
	    	layoutParams.topMargin -= Math.round( 100 / DUI_RATIO );
	    }
       	mfloLayoutCancel.setLayoutParams(layoutParams);
       	mfloLayoutCancel.setBackgroundColor(0xFFFFFFFF);		// WHITE
       	mfloLayoutCancel.setPadding(nPadding, 0, nPadding, 0);
       	mfloLayoutCancel.setClickable(true);
       	
       	final TextView tvFrameKReadyCancel = new TextView(this);
       	tvFrameKReadyCancel.setText(R.string.wizard_ready_no);
     	layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round( 95 / DUI_RATIO ));
    	layoutParams.gravity = Gravity.CENTER;
    	layoutParams.setMargins( nPadding, 0, nPadding, 0 );
    	mfloLayoutCancel.addView( tvFrameKReadyCancel, layoutParams );
       	tvFrameKReadyCancel.setTextSize( Math.round( 53 / DUI_RATIO / mfDensity) );
       	tvFrameKReadyCancel.setTextColor( Color.BLACK );
       	tvFrameKReadyCancel.setSingleLine(true);
       	tvFrameKReadyCancel.setGravity( Gravity.CENTER );

       	mfloLayoutCancel.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
        		int nAction = event.getAction();
        		if (nAction == MotionEvent.ACTION_UP) {
					tvFrameKReadyCancel.setTextColor( Color.BLACK );
        		}
        		else if(nAction == MotionEvent.ACTION_DOWN){
        			tvFrameKReadyCancel.setTextColor( 0xFF03A9F4 );
        		}
                // Cancel acts on release only in STEP_SEND and STEP_COMPLETED; in
                // STEP_ACK_RECEIVED it only restores the label colour.
                if (event.getAction() == MotionEvent.ACTION_UP ){
                	 tvFrameKReadyCancel.setTextColor( Color.BLACK );
                	 if( mnStep==STEP_SEND ){			// 接続途中のキャンセルはメッセージ表示
                          showPopUpDlg( 1015 );
                	 }
                     else if( mnStep==STEP_COMPLETED ){	// 265登録完了時のキャンセルはアプリ終了
		                  doFinish();
		                  overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		             }
                }
                return false;  //must return false for onTouch only
            }
         } ); 
       	
       	// Both buttons start hidden; the STEP_CONNECT branch of nextPage shows them once the
       	// device has connected.
       	mfloLayoutOk.setVisibility(View.INVISIBLE);
       	mfloLayoutCancel.setVisibility(View.INVISIBLE);
	}
	
    protected void 	mainTextChange() {

		// Only page type 9728, the value set in onCreate, has a message here.
		if( mnPageType == 9728 ){
			mtvFrameKMsg.setText( R.string.wizard_connect_select_msg );
		}
	}

	/*(non-Javadoc)
	 * @see com.jallabex.snsboard.editor.SFWizardActivity#nextPage()
	 */
	@Override
	protected void nextPage() {
		// Cleared on every call so that onViewerConnectFailed reports only failures of the
		// connection started from here on.
		singleton.mWzdApConnectFailed		= false;
		singleton.mWzdSvrConnectFailed		= false;
		
		// A typical run goes like this. OK in STEP_SELECT starts the connection (step 1). The
		// device-info broadcast calls nextPage, which shows OK and Cancel (step 2). OK sends the
		// settings (step 3). A nonzero ack calls nextPage and shows Finish (step 4). A later OK
		// call then shows popup 2010.
		switch (mnStep) {
		case STEP_SELECT:
			// With nothing selected, popup 16 is shown and the step stays unchanged.
			if(! mbNetworkListSelected){
				showPopUpDlg(16);
				break;
			}
			
			// In same-network mode the connection uses the IP and port saved at selection. If
			// either is empty, the selection is cleared and the user must pick again.
			if(mbSameNetwork){
				if(YouFrameUtils.isEmpty(singleton.mWzdStarFrameIp) || 
						YouFrameUtils.isEmpty(singleton.mWzdStarFramePort)){
					showPopUpDlg(16);
					mbNetworkListSelected = false;
					mAccountAdapterTop.setSelectedItem(-1);
					mAccountAdapterTop.notifyDataSetChanged();
					break;
				}
				
				mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				No265Manager.getInstance().startStarFrameConnection(singleton.mWzdStarFrameIp, singleton.mWzdStarFramePort, false);
			}else{
				// In AP mode the connection uses the SSID saved at selection; an empty one clears
				// the selection the same way.
				if(YouFrameUtils.isEmpty(singleton.mWzdStarFrameSsid)){
					showPopUpDlg(16);
					mbNetworkListSelected = false;
					mAccountAdapterTop.setSelectedItem(-1);
					mAccountAdapterTop.notifyDataSetChanged();
					break;
				}
				
				mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				No265Manager.getInstance().startStarFrameConnection(singleton.mWzdStarFrameSsid);
			}
			// Only a started connection moves on; popup 16 above keeps the list to choose from.
			mnStep ++;
			mListView.setVisibility(ListView.INVISIBLE);
			break;
			
		case STEP_CONNECT:
			mnStep ++;
			mfloLayoutOk.setVisibility(FrameLayout.VISIBLE);
			mfloLayoutCancel.setVisibility(View.VISIBLE);
			
			setBottomBtnHide( true );
			mtvFrameKMsg.setText(R.string.wizard_connected_ask_apply_msg);
			
			break;
		case STEP_SEND:
			// The step is raised before sending, so OK presses are ignored while the ack is
			// awaited. A failed send steps back to STEP_SEND, which lets OK retry.
			mnStep ++;
			// 設定情報送信 
			mbWaitingNextAck = true;
			
			mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);

			if(No265Manager.getInstance().sendStarFrameSettingToDevice()){
				// 送信成功
			} else {
				// 送信失敗
				mnStep --;
				mbWaitingNextAck = false;
				mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
				showPopUpDlg(17, getString(R.string.msg_fail_set_info_try_again) );
			}
			break;

		case STEP_ACK_RECEIVED:
			mnStep ++;
			// Marks setup as done, so later disconnects raise no popup, and turns the wizard's
			// next button into Finish.
			mbSettingCompleted  = true;
			mtvFrameKMsg.setText(R.string.wizard_applied_ask_save_msg);

			mbtnNext.setVisibility(View.VISIBLE);
			mtvNext.setVisibility(View.VISIBLE);
			mtvNext.setText(R.string.finish);
			break;

		case STEP_COMPLETED:
			showPopUpDlg( 2010 );
			break;

		default:
			break;
		}
	}
	

	/**
	 * Handles the device-info broadcast; in STEP_CONNECT the following nextPage call shows the OK
	 * and Cancel pair.
	 */
	private void onViewerConnected() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		nextPage();
	}

	/**
	 * Hides the busy UI first and drops acks when no send is pending. An ack of 0, which is also
	 * the value when the extra is missing, shows the retry message. Any other value completes the
	 * step.
	 */
	private void onViewerApplyConnected(int nAck) {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		if(! mbWaitingNextAck){
			return;
		}
		mbWaitingNextAck = false;
		
		if (nAck == 0){
			showPopUpDlg(17, getString(R.string.msg_fail_set_info_try_again) );
		}else{
			nextPage();
		}
	}
	
	/**
	 * Chooses one message: AP connect failure first, then server connect failure, then the generic
	 * retry text. The flag that is used gets reset.
	 */
	private void onViewerConnectFailed() {
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		
		mbWaitingNextAck = false;
		if(mbSettingCompleted){
			return;			// 設定完了ページに進んだ後の接続切断のため、そのままとする。
		}
		
		if(singleton.mWzdApConnectFailed){
			singleton.mWzdApConnectFailed		= false;
			showPopUpDlg(17, getString(R.string.msg_fail_ap_connect) );
		}else if(singleton.mWzdSvrConnectFailed){
			singleton.mWzdSvrConnectFailed		= false;
			showPopUpDlg(17, getString(R.string.msg_disable_mobile_data) );
		}else{
			showPopUpDlg(17, getString(R.string.msg_fail_set_info_try_again) );
		}
	}


	
	// 265APかどうかチェックする for FRAME265
	private boolean isStarFrameSsid(String ssid)
	{
		if( YouFrameUtils.isEmpty( ssid )==true )
		{
			return false;
		}
		
		// With prefix FRAMEK and length 14, FRAMEK followed by exactly eight more characters
		// matches, while FRAMEK alone or a 15-character name does not.
		if( ssid.startsWith( NO265_AP_PREFIX ) ==true ){
			if( ssid.length() == NO265_AP_LENGTH ){ 
				return true;
			}
		}
		
		// STARFRAME with length 17 likewise needs exactly eight characters after the prefix.
		if( ssid.startsWith( NO265_AP_PREFIX_STAR ) ==true ){
			if( ssid.length() == NO265_AP_LENGTH_STAR ){ 
				return true;
			}
		}
		
		return false;
	}
	
	private void initWifiManager()
	{
		// Created once; later calls keep the existing manager.
		if( mWifiManager != null )return;
		
		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	}


	// ブロードキャスト設定
	private void initBroadcastReceiver(){
		
		// Receiverクローズ
		closeBroadcastReceiver();
		
		// Receiver生成
		mBroadcastReceiver = new WzdConnectBroadcastReceiver();
		
		// The earlier close means a second call never leaves an older receiver registered
		// alongside the new one.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WzdConnectBroadcastReceiver.ACTION_SERVER_SCAN_FINISHED);
		intentFilter.addAction(WzdConnectBroadcastReceiver.ACTION_RECEIVE_DEVICE_INFO);
		intentFilter.addAction(WzdConnectBroadcastReceiver.ACTION_RECEIVE_DEVICE_APPLY_ACK);
		intentFilter.addAction(WzdConnectBroadcastReceiver.ACTION_RECEIVE_CONNECT_FAILED);
		// Registered on the base context; the activity's unregisterReceiver in
		// closeBroadcastReceiver passes through to that same context.
		getBaseContext().registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	// WZD接続待ちブロードキャストレシーバ
	public class WzdConnectBroadcastReceiver extends BroadcastReceiver
	{
		/**
		 * Custom actions that the sender must use exactly to reach onReceive.
		 */
		public static final String ACTION_SERVER_SCAN_FINISHED = "snsboard.wizardview.SERVER_SCAN_FINISHED";
		public static final String ACTION_RECEIVE_DEVICE_INFO = "snsboard.wizardview.RECEIVE_DEVICE_INFO";
		public static final String ACTION_RECEIVE_DEVICE_APPLY_ACK = "snsboard.wizardview.RECEIVE_DEVICE_APPLY_ACK";
		public static final String ACTION_RECEIVE_CONNECT_FAILED = "snsboard.wizardview.RECEIVE_CONNECT_FAILED";
		
        @Override
        public void onReceive(Context context, Intent intent) {
     	
        	// アクション取得
        	String				action = intent.getAction();
        	// Intents without an action are ignored, and unknown actions match no branch.
        	if (action == null) return;
        	
        	if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
        		// APセット社のチェック
        		onWifiBroadcast(intent);
        	}
        	else if (action.equals(ACTION_SERVER_SCAN_FINISHED)) {
        		// サーバ名を取得
        		onViewerScanFinished();
        	}
        	else if (action.equals(ACTION_RECEIVE_DEVICE_INFO)) {
        		// ゆーフレーム、接続完了
        		onViewerConnected();
        	}
        	else if (action.equals(ACTION_RECEIVE_DEVICE_APPLY_ACK)) {
        		// ゆーフレーム、設定情報受信のACK
        		int nAck = intent.getIntExtra("ack", 0);
        		onViewerApplyConnected(nAck);
        	}else if (action.equals(ACTION_RECEIVE_CONNECT_FAILED)) {
        		// ゆーフレーム、接続失敗
        		onViewerConnectFailed();
        	}
        }
	};
	/**
	 * Acts only on the first scan-results broadcast after getWifiApList; the flag is cleared
	 * before the list is filled.
	 */
	private void onWifiBroadcast(Intent intent) {
		if( mWifiManager != null ) {
			if(mbNo265ScanRunning){
				mbNo265ScanRunning = false;
				
				// セット社検索
				fillWifiApList();
			}
		}
	}
	
	private void onViewerScanFinished() {
		// サーバ名を取得
		fillServerList();
	}
	private void closeBroadcastReceiver() {
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	// フレームセットAPのリストを取得する
	public boolean getWifiApList()
	{
		// Shows the busy UI, which __fillWifiApList hides when results arrive; always returns
		// true.
		mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
		
		mbNo265ScanRunning = true;
		mWifiManager.startScan();			// APセット社 検索開始
		
		return true;
	}
	
	/**
	 * Exceptions while filling are logged and dropped, so a failing broadcast does not end the
	 * activity.
	 */
	private void fillWifiApList(){
		try {
			__fillWifiApList();
		}catch(Exception ex){
			DebugLog.elog(ex.toString());
		}
	}
	
	private void __fillWifiApList(){
		// Hidden first, so the busy UI clears even when getScanResults returns null.
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);

		mScanResults = mWifiManager.getScanResults();
		if (mScanResults == null) return;

		mScanResultsNo265 = new ArrayList<ScanResult>();
		mScanResultsOther = new ArrayList<ScanResult>();
	
		// フレームのAPとその他のAPに振り分ける
		String strScanName;
		// Quotes are stripped before matching. Each named result lands in exactly one of the two
		// lists, and results with a null or empty SSID land in neither.
		for (int k=0; k<mScanResults.size(); k++){
			ScanResult	scanResult = mScanResults.get(k);
			if(scanResult != null && ! YouFrameUtils.isEmpty(scanResult.SSID)){
				strScanName = scanResult.SSID.replace("\"","");
				if( isStarFrameSsid(strScanName)==!true)
				{
					mScanResultsOther.add(scanResult);
				}
				if( isStarFrameSsid(strScanName)==true)
				{
					mScanResultsNo265.add(scanResult);
				}
			}
		}
		
		// Device AP names are added to whatever the adapter already holds, and the current-network
		// entry is appended after them. For a fresh adapter its position therefore equals
		// mScanResultsNo265.size(), which __setListItemSelected relies on.
		for(int j=0; j<mScanResultsNo265.size(); j++){
			ScanResult	scanResult = mScanResultsNo265.get(j);
			if(scanResult != null && ! YouFrameUtils.isEmpty(scanResult.SSID)){
				strScanName = scanResult.SSID.replace("\"","");
				
				mAccountAdapterTop.addItem(strScanName);

			}
		}
		
		// add can_cur_network. -----------------------------------------------------
		mAccountAdapterTop.addItem( getString(R.string.scan_cur_network));
		mAccountAdapterTop.notifyDataSetChanged();
	}
	
	/**
	 * Redraws the list after every selection attempt, even one that returned early, and logs any
	 * exception.
	 */
	protected void setListItemSelected(int nPosition, boolean bFirst){
		try{
			__setListItemSelected(nPosition);
			mAccountAdapterTop.notifyDataSetChanged();
		}catch(Exception ex){
			DebugLog.elog(ex.toString());
		}
	}
	
	/**
	 * Returns the page to its first state and rescans. It clears the flags, empties the adapter,
	 * hides OK and Cancel, and shows the list and bottom buttons again.
	 */
	protected void resetConnectStep(){
		mnStep = STEP_SELECT;
		mbWaitingNextAck = false;
		mbSettingCompleted = false;
		mbNetworkListSelected = false;
		mbSameNetwork		= false;
		mAccountAdapterTop.clearItems();
		mAccountAdapterTop.setSelectedItem(-1);
		mAccountAdapterTop.notifyDataSetChanged();
		
		mfloLayoutOk.setVisibility(View.INVISIBLE);
		mfloLayoutCancel.setVisibility(View.INVISIBLE);
		mtvFrameKMsg.setText(R.string.wizard_connect_select_msg);
		mListView.setVisibility(ListView.VISIBLE);
		fLayoutCancel.setVisibility(FrameLayout.VISIBLE);
		fLayoutNext.setVisibility(FrameLayout.VISIBLE);
		getWifiApList();
	}

	/**
	 * With three device APs, positions 0 to 2 pick an SSID, position 3 is the current-network
	 * entry that starts a same-network scan, and higher positions are ignored.
	 */
	private void __setListItemSelected(int nPosition){
		if(mbSameNetwork){		// 同一ネットワーク上のFrameコネクト
			
			// The position goes to No265Manager, and the IP and port it then holds are saved. A
			// false return leaves the selection unchanged.
			if(! No265Manager.getInstance().selectStarFrameServer(nPosition)){
				return;
			}
			
			mbNetworkListSelected = true;
			
			singleton.mWzdStarFrameSsid = null;
			singleton.mWzdStarFrameIp = No265Manager.getInstance().mServerIp;
			singleton.mWzdStarFramePort = No265Manager.getInstance().mServerPort;
			
		}else{
			if(mScanResultsNo265 == null){
				return;
			}
			
			if(nPosition == mScanResultsNo265.size()){		// 「現在接続中のネットワークからコードで接続」
				mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
				mbSameNetwork		= true;
				// No item is marked selected here; __fillServerList replaces the items with server
				// names when the scan-finished broadcast arrives.
				No265Manager.getInstance().startScanStarFrameOnSameNetwork();
			}else if(nPosition >= mScanResultsNo265.size()){
				return;
			}else{
				ScanResult		scanResult = mScanResultsNo265.get(nPosition);
				if(scanResult == null || YouFrameUtils.isEmpty(scanResult.SSID)){
					return;
				}
				
				mbNetworkListSelected = true;
				mbSameNetwork		= false;
				
				// Saved as the system reports it, possibly in quotes, whereas the list shows the
				// name with quotes stripped.
				singleton.mWzdStarFrameSsid = scanResult.SSID;
				singleton.mWzdStarFrameIp = null;
				singleton.mWzdStarFramePort = null;
			}
		}
	}
	
	private void fillServerList(){
		try {
			__fillServerList();
		}catch(Exception ex){
			DebugLog.elog(ex.toString());
		}
	}
	
	private void __fillServerList(){
		mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
		
		ArrayList<String>	arNames = new ArrayList<String>();
		No265Manager.getInstance().fillServerList(arNames);
		
		// With no servers found, the page falls back to AP mode with the AP items still listed, so
		// the user can choose again.
		if(arNames.size() == 0){			// list empty
			mbSameNetwork		= false;				// 接続できなかったらもとに戻す
			mAccountAdapterTop.setSelectedItem(-1);
			mAccountAdapterTop.notifyDataSetChanged();
			return;
		}
		
		// Server names replace the AP items, so positions now refer to the list that
		// selectStarFrameServer receives.
		mAccountAdapterTop.clearItems();
		mAccountAdapterTop.setSelectedItem(-1);
		for(int i = 0;i<arNames.size();i++){
			mAccountAdapterTop.addItem(arNames.get(i));
		}
		
		mAccountAdapterTop.notifyDataSetChanged();
	}
}

/*
 * Finds frame devices over Wi-Fi, joins them and sends them settings. It scans for access points
 * whose SSID has a fixed prefix and length, and joins the chosen one. It then broadcasts a UDP
 * request on port 5098 to find device servers, opens a SocketNoClientThread to the chosen IP and
 * port, and pushes setting XML through it. Work runs on short-lived background threads and on a
 * Handler, and results reach the UI only as app broadcasts, most carrying a "Status" number. A
 * registered receiver routes system scan results and socket events back into the manager, and
 * mbYf30ConnectMode decides, for each callback, whether the wizard flow or the settings-editor
 * flow handles it.
 */
package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.jallabex.snsboard.parser.No265DataParser;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.data.CommandType;
import com.jallabex.youframe.data.ProtocolData;
import com.jallabex.youframe.network.SocketNoClientThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton reached through getInstance; its fields are read and written by the UI
 * thread, the receiver and the background threads it starts.
 */
public class YouFrame30Manager {
	private static YouFrame30Manager mInstance = null;
	
	private Context				 mContext = null;
	private boolean				 mbInited = false;
	private SnsBoardSingleton	 singleton = null;
	private BroadcastReceiver	 mBroadcastReceiver = null;

	public String				 mLastXmlData = null;
	/**
	 * SSID to join, stored without quotes; overwritten from the chosen scan result by
	 * startConnectNo265Ap and startStarFrameConnection(String), then read by connectNo265Ap and
	 * the connection check.
	 */
	public String				 NO265_AP_SSID = "YF30";
	/**
	 * Key put into every WifiConfiguration built for a device AP.
	 */
	public String				 NO265_AP_PASS = "123456789";
	public static final String	 NO265_AP_PREFIX = "YF30";
	public static final String	 NO265_AP_PREFIX_SOLUM = "YouFrame_";

	// alternate ap nickname length
	public static final int NO265_AP_LENGTH_SOLUM = 13; 
	// YF30 ap number-nickname length
	public static final int NO265_AP_LENGTH = 12; 
	
	/**
	 * Security labels returned by getScanResultSecurity and kept in mApType; the type is also part
	 * of the preferences key for a saved password.
	 */
	public static final String OPEN = "Open";
	public static final String WEP = "WEP";
	public static final String PSK = "PSK";
	
	private WifiManager			mWifiManager = null;
	/**
	 * Last result code sent in the "Status" extra: reset to 0 when a scan starts, 1 on success
	 * paths, and 101 to 108 for the failure paths set in this class.
	 */
	private int					mnStatus = 0;
	/**
	 * Raw list from the last handled scan; null until a scan-results broadcast arrives while a
	 * scan started here is running.
	 */
	private List<ScanResult>	mScanResults = null;
	
	/**
	 * Built by fillWifiApList in the same order as the strings it hands out, so an index picked
	 * from that list maps to the same ScanResult in startConnectNo265Ap or selectAp.
	 */
	private ArrayList<ScanResult> mScanResultsNo265 = null;
	private ArrayList<ScanResult> mScanResultsOther = null;
	
	/**
	 * Chooses which finished intent is sent, and whether the socket is closed before scanning.
	 */
	private boolean				mbFullScan = false;
	/**
	 * Gate for scan results: onWifiBroadcast handles them only while this is true.
	 */
	private boolean				mbNo265ScanRunning = false;
	/**
	 * True while a UDP discovery thread runs; blocks a second one from starting and is polled by
	 * closeNoClientSocketThread.
	 */
	private boolean				mbFindNo265ServerRun = false;
	/**
	 * Polled by onNo265ConnectionThread between steps so discovery can end early.
	 */
	private boolean				mbStopFindNo265Server = false;
	/**
	 * Set when the socket is closed here, so the disconnect event that follows does not start a
	 * reconnect.
	 */
	private boolean				mbNoClientClosedByUser = false;
	/**
	 * Armed just before a socket thread starts; the first device-info reply clears it, so later
	 * replies are ignored.
	 */
	private boolean				mbWaitingDeviceInfo = false;
	
	private SocketNoClientThread mSocketNoClientThread = null;
	
	/**
	 * Server address found by discovery or picked from marNo265SeverInfo; the port is kept as text
	 * and parsed with getSafeInteger when the socket starts.
	 */
	public String				mServerIp = null;
	public String				mServerPort = null;
	public String				mServerName = null;
	
	public String				mDeviceId = null;
	public String				mDeviceName = null;
	public String				mRemoteId = null;
	public String				mIgToken = null;
	public String				mIgId = null;

	/**
	 * Access-point settings that getSettingInfoXml sends to the device.
	 */
	public String				mApName = null;
	public String				mApPass = null;
	public String				mApType = null;
	public String				mbtName = null;
	public String				mbtAddr = null;
	
	private MvSlaveRunnable		mMvSlaveRunnable = null;
	private Handler				mHandler = null;
	private WiFiConnectionCheckRunnable mWiFiConnectionCheckRunnable = null;

	private int					mnWiFiConnectionCheckCnt = 0;
	
	/**
	 * Servers found by the last discovery, unique by IP; indexes shown through fillServerList
	 * select entries for selectStarFrameServer and startNo265ConnectionPost.
	 */
	public ArrayList<No265SeverInfo> marNo265SeverInfo = new ArrayList<No265SeverInfo>();

	private YFDevSettingsFileParser mParser = null;
	private boolean				mbDevSettingsDownloadMode = false;
	
	private String				mStarFrameCode = null;
	/**
	 * When true, scan, reply, ack and disconnect events take the settings-editor path; set by
	 * startFindYf30Server and the two SendDevSettings starters.
	 */
	public boolean				mbYf30ConnectMode = false;
	/**
	 * Once true, sendWifiBroadcastCodeConnect sends no more failure intents for this session.
	 */
	public boolean				mbSFCodeConnectCompleted = false;
	
	/**
	 * The instance is created inside a lock on the class, so only one is ever built, even when
	 * first calls race.
	 */
	public static YouFrame30Manager getInstance() {
        synchronized (YouFrame30Manager.class) {
            if(mInstance == null) {
            	mInstance = new YouFrame30Manager();
            }
        }
        return mInstance;
    }
	
	/**
	 * Runs once until uninit clears mbInited; a later call is ignored, even with a different
	 * Context. new Handler() binds to the caller's Looper, so the first call must come from a
	 * thread that has one.
	 */
	public void init(Context context) {
		if( mbInited ) return;
		mbInited = true;
		
		mContext = context;
		
		singleton = SnsBoardSingleton.getInstance();
		
		mDeviceId = null;
		mDeviceName = null;
		mRemoteId = null;
		mIgToken = null;
		mApName = null;
		mApPass = null;
		mApType = null;
		mbtName = null;
		mbtAddr = null;
		// a session starts in the set-up wizard's mode; the YF settings editor's connects set
		// the code-connect mode again
		mbYf30ConnectMode = false;
		
		// Handler and runnable survive uninit and are reused by the next init.
		if( mHandler == null ) {
			mHandler = new Handler();
		}
		if( mWiFiConnectionCheckRunnable == null ) {
			mWiFiConnectionCheckRunnable = new WiFiConnectionCheckRunnable();
		}
		
		// The WifiManager is fetched before the receiver is registered, so the first scan callback
		// finds it set.
		initWifiManager();
		initBroadcastReceiver();
	}
	
	public boolean isInited() {
		return mbInited;
	}
	
	/**
	 * Stops discovery and the socket, unregisters the receiver and cancels the connection check.
	 * It then removes each saved network whose unquoted SSID passes isYf30Ssid. If any was
	 * removed, the config is saved and the radio is dropped and reconnected 500 ms later, so the
	 * phone leaves the device AP.
	 */
	public void uninit() {
		// check exist yf30 ssid on the ap list, and remove it
		
		mbStopFindNo265Server = true;
		// Can block for up to 5 s while a discovery thread winds down.
		closeNoClientSocketThread();
		
		closeBroadcastReceiver();
		
		if( mHandler != null && mWiFiConnectionCheckRunnable != null ) {
			mHandler.removeCallbacks(mWiFiConnectionCheckRunnable);
		}
		if( mWifiManager != null ) {
			List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
			boolean bRemoved = false;
			if(configs != null) {
				for (int i = 0; i < configs.size(); i++) {
					WifiConfiguration tst = configs.get( i );
					if( tst == null || YouFrameUtils.isEmpty(tst.SSID) ) continue;
					// Saved SSIDs carry quotes, e.g. "\"ABC\"" becomes ABC, so they can be tested
					// like scan names.
					String sst = tst.SSID.replace("\"", "");
					if(	isYf30Ssid( sst ) == false ) {
						continue;
					}
					int nId = tst.networkId;
					mWifiManager.removeNetwork(nId);
					bRemoved = true;
				}
			}
			
			if(bRemoved) {
				mWifiManager.saveConfiguration();
				mWifiManager.disconnect();
				YouFrameUtils.sleep(500);
				mWifiManager.reconnect();
			}
		}
		
		mbInited = false;
	}
	
	/**
	 * Unregisters any earlier receiver first, so at most one is registered. It listens for the
	 * system scan-results action and the six actions defined on YF30BroadcastReceiver.
	 */
	private void initBroadcastReceiver() {
		closeBroadcastReceiver();
		mBroadcastReceiver = new YF30BroadcastReceiver();
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentToReceiveFilter.addAction(YF30BroadcastReceiver.ACTION_DEVICE_INFO_REPLY);
		intentToReceiveFilter.addAction(YF30BroadcastReceiver.ACTION_DEVICE_INFO_APPLY_ACK);
		intentToReceiveFilter.addAction(YF30BroadcastReceiver.ACTION_DEVICE_INFO_DOWNLOAD_REPLY);
		intentToReceiveFilter.addAction(YF30BroadcastReceiver.ACTION_DEVICE_DISCONNECTED);
		intentToReceiveFilter.addAction(YF30BroadcastReceiver.ACTION_RECONNECT_SUCCEED);
		intentToReceiveFilter.addAction(YF30BroadcastReceiver.ACTION_RECONNECT_FAIL);
		
		mContext.registerReceiver(mBroadcastReceiver, intentToReceiveFilter);
	}
	
	/**
	 * Nulling the field turns a second call into a no-op; unregistering a receiver that is not
	 * registered throws.
	 */
	private void closeBroadcastReceiver() {
		if(mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	/**
	 * Ignores scan results when no scan was started here, since the system also sends them for its
	 * own scans. Each path clears mbNo265ScanRunning, so only the first result after startScan is
	 * used. Editor mode searches the list for the device SSID, quick mode broadcasts status 1 at
	 * once, and full-scan mode sends nothing here.
	 */
	private void onWifiBroadcast(Intent intent) {
		
		if( mWifiManager == null || mbNo265ScanRunning == false ) return;
		
		mScanResults = mWifiManager.getScanResults();
		
		if( mbYf30ConnectMode ) {
			mbNo265ScanRunning = false;
			onWifiBroadcastCodeConnect();
			return;
		}
		
		if(mbFullScan) {
			mbNo265ScanRunning = false;
		}
		else {
			mbNo265ScanRunning = false;
			mnStatus = 1;
			sendWifiBroadcast();
		}
	}

	/**
	 * One-shot per socket start through mbWaitingDeviceInfo; in wizard mode it only tells the UI
	 * that the device answered.
	 */
	private void onReceiveDeviceInfo() {
		if( mbWaitingDeviceInfo == false ) return;
		mbWaitingDeviceInfo = false;
		
		if( mbYf30ConnectMode ) {
			onReceiveDeviceInfoCodeConnect();
			return;
		}
		
		Intent intent = new Intent("snsboard.YF30_RECEIVE_DEVICE_INFO");
		mContext.sendBroadcast(intent);
	}

	private void onReceiveDeviceInfoApplyAck(int ack) {
		if( mbYf30ConnectMode ) {
			onReceiveDeviceInfoApplyAckCodeConnect(ack);
			return;
		}
		
		Intent intent = new Intent("snsboard.YF30_DEVICE_INFO_APPLY_ACK");
		intent.putExtra("ack", ack);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Acts only in editor mode. It marks the session complete before parsing, so a later
	 * disconnect sends no failure intent, then hands the XML to mParser, which
	 * setYFDevSettingsFileParser must have set.
	 */
	private void onReceiveDeviceInfoDownloadReply(String szData) {
		DebugLog.elog2("onReceiveDeviceInfoDownloadReply ");
		if( mbYf30ConnectMode ) {
			mbSFCodeConnectCompleted = true;
			mParser.parseString(szData);
			Intent intent = new Intent("snsboard.yf30devview.RECEIVE_DOWNLOAD_REPLY");
			mContext.sendBroadcast(intent);
			return;
		}
	}
	
	/**
	 * Reacts only to the current socket thread: the intent's "hashcode" extra (-1 when missing)
	 * must equal mSocketNoClientThread.hashCode(), so events from a replaced thread are dropped.
	 * Disconnects caused by closeNoClientSocketThread are skipped as well. In wizard mode a new
	 * socket thread is started with reconnect set.
	 */
	private void onDeviceDisconnected(Intent intent) {
		int nHashCode = -1;
		if( mbNoClientClosedByUser || mSocketNoClientThread == null ) return;
		
		if( intent != null ) {
			nHashCode = intent.getIntExtra("hashcode", -1);
		}
		if( nHashCode != mSocketNoClientThread.hashCode() ) return;
		
		DebugLog.elog2("NO265 DISCONNECTED_FROM_SVR.... ");
		
		if( mbYf30ConnectMode ) {
			onDeviceDisconnectedCodeConnect();
			return;
		}
		
		startNoSocketThread(true);
	}
	
	/**
	 * Only logs; neither mode acts on a successful reconnect.
	 */
	private void onReconnectSucceeded(Intent intent) {
		
		DebugLog.elog2("NO265 RECONNECT_SUCCEED.... ");
		
		if( mbYf30ConnectMode ) {
			return;
		}
	}
	
	/**
	 * Forgets the server address in both modes, so the next startNoSocketThread has to find the
	 * server again; the wizard also gets status 107.
	 */
	private void onReconnectFailed(Intent intent) {
		
		DebugLog.elog2("NO265 RECONNECT_FAIL.... ");
		mServerIp = null;
		mServerPort = null;
		
		if( mbYf30ConnectMode ) {
			return;
		}
		
		mnStatus = 107;
		sendWifiBroadcast();
	}
	
	/**
	 * Accepts only an unquoted SSID that starts with NO265_AP_PREFIX and has exactly
	 * NO265_AP_LENGTH characters, i.e. the four-character prefix plus eight more; null or empty is
	 * rejected.
	 */
	private boolean isYf30Ssid(String ssid) {
		if(YouFrameUtils.isEmpty(ssid) == true )
			return false;
		
		if( !ssid.startsWith(NO265_AP_PREFIX) || ssid.length() != NO265_AP_LENGTH )
			return false;
		else
			return true;
	}
	
	private void initWifiManager() {
		if( mWifiManager != null ) return;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Editor mode is routed to the failure intent; otherwise a full scan and a quick scan report
	 * on different actions, both carrying mnStatus.
	 */
	private void sendWifiBroadcast() {
		if( mbYf30ConnectMode ) {
			sendWifiBroadcastCodeConnect();
			return;
		}
		
		if(mbFullScan) {
			Intent intent = new Intent("snsboard.YF30_SCAN_FINISHED");
			intent.putExtra("Status", mnStatus);
			mContext.sendBroadcast(intent);
		}
		else {
			Intent intent = new Intent("snsboard.YF30_WIFI_SCAN_FINISHED");
			intent.putExtra("Status", mnStatus);
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Strips the quotes the platform puts around a plain SSID; returns null when Wi-Fi info is
	 * missing, and may return an empty value unchanged.
	 */
	public String getCurrentSsid() {
		
		if( mWifiManager == null ) return null;
		WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
		if( wifiinfo == null ) return null;
		String szSsid = wifiinfo.getSSID();
		if( !YouFrameUtils.isEmpty(szSsid) ) {
			szSsid = szSsid.replace("\"", "");
		}
		return szSsid;
	}
	
	/**
	 * Splits the last scan into device SSIDs (bNo265 true) or all others, adding each name to
	 * arrapList and its ScanResult to the member list at the same position. Only getWifiApList
	 * clears the member lists, so call this once per scan with an empty arrapList to keep indexes
	 * aligned. It does nothing until a scan result has arrived.
	 */
	public void fillWifiApList(ArrayList<String> arrapList, boolean bNo265) {
		if(arrapList == null || mScanResults == null) return;
		
		if(bNo265 && mScanResultsNo265 == null) {
			mScanResultsNo265 = new ArrayList<ScanResult>();
		}
		if(!bNo265 && mScanResultsOther == null) {
			mScanResultsOther = new ArrayList<ScanResult>();
		}
		
		for(int i=0; i<mScanResults.size(); i++) {
			ScanResult result = mScanResults.get(i);
			if( result == null || YouFrameUtils.isEmpty(result.SSID) ) continue;
			
			String szSsid = result.SSID.replace("\"", "");
			
			if(bNo265 && isYf30Ssid(szSsid) == false ) continue;
			if(!bNo265 && isYf30Ssid(szSsid) == true ) continue;
			
			arrapList.add( szSsid );
			if(bNo265) {
				mScanResultsNo265.add( result );
			}
			else {
				mScanResultsOther.add( result );
			}
		}
	}
	
	/**
	 * PSK is checked before WEP, so a capabilities string such as "[WPA2-PSK-CCMP][ESS]" gives
	 * PSK; anything with neither gives Open.
	 */
	private String getScanResultSecurity(ScanResult scanResult) {
		
		String cap = scanResult.capabilities;
		final String[] securityModes = { WEP, PSK };
		for(int i = securityModes.length - 1; i >= 0; i--) {
			if(cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}
		
		return OPEN;
	}
	
	/**
	 * Takes the device identity and AP name from the parser and clears the rest of the AP
	 * selection, so a password must be chosen again.
	 */
	public void setNo265Info(No265DataParser parser) {
		if( parser == null ) return;
		
		mDeviceId = parser.mDeviceId;
		mDeviceName = parser.mDeviceName;
		mRemoteId = parser.mRemoteId;
		mIgToken = null;
		
		mApName = parser.mApName;
		mApType = null;
		mApPass = null;
		mbtName = null;
		mbtAddr = null;
	}
	
	/**
	 * The index refers to the list filled with bNo265 false. For WEP or PSK it loads a saved
	 * password under name plus type, e.g. "HomeNet" + "PSK" gives "HomeNetPSK". It returns true
	 * even when none is saved, so check isApSettingCompleted.
	 */
	public boolean selectAp(int nSelection) {
		if( mScanResultsOther == null ) return false;
		if( nSelection < 0 || nSelection >= mScanResultsOther.size() ) return false;
		
		ScanResult result = mScanResultsOther.get(nSelection);
		if( result == null ) return false;
		
		mApName = result.SSID;
		mApType = getScanResultSecurity(result);
		mApPass = null;
		
		if( YouFrameUtils.isEmpty(mApName) || YouFrameUtils.isEmpty(mApType) ) {
			mApName = null;
			mApType = null;
			return false;
		}
		
		if( isNeedPassword() ) {
			mApPass = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard",
					mApName + mApType,
					null);
		}
		
		return true;
	}

	/**
	 * Ignored when empty or when the selected AP needs no password; otherwise kept and saved under
	 * the same key selectAp reads.
	 */
	public void setSelectedApPass(String szApPass) {
		if( YouFrameUtils.isEmpty(szApPass) ) return;
		if( isNeedPassword() == false ) return;
		
		mApPass = szApPass;
		YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard",
				mApName + mApType,
				mApPass);
	}
	
	public boolean isNeedPassword() {
		return (mApName != null && mApType != null && (mApType.equals(WEP) || mApType.equals(PSK) ) );
	}
	
	/**
	 * An Open AP is complete with a name and type alone; WEP or PSK also need mApPass.
	 */
	public boolean isApSettingCompleted() {
		return (mApName != null && mApType != null && (!isNeedPassword() || mApPass != null) );
	}

	/**
	 * Sends the XML behind the prefix "65:" on the open socket; false when there is no socket, the
	 * XML is empty or the send reports failure.
	 */
	public boolean sendSettingInfoToDevice(String xmldata) {
		if( mSocketNoClientThread == null ) return false;
		if( YouFrameUtils.isEmpty(xmldata) ) return false;
		String szNoCmd = "65:" + xmldata;
		return mSocketNoClientThread.sendNo265Command(szNoCmd);
	}

	/**
	 * Exceptions are logged and turned into false; a negative index, for example, throws inside
	 * and ends here.
	 */
	public boolean selectStarFrameServer(int nSelection) {
		try {
			return __selectStarFrameServer(nSelection);
		}
		catch (Exception e) {
			DebugLog.elog2(e.toString());
		}
		return false;
	}
	/**
	 * The address is cleared first, so any failure leaves no stale server selected.
	 */
	private boolean __selectStarFrameServer(int nSelection) {
		mServerIp = null;
		mServerPort = null;
		
		if( nSelection >= marNo265SeverInfo.size() ) return false;
		No265SeverInfo info = marNo265SeverInfo.get(nSelection);
		if( info == null ) return false;
		
		mServerIp = info._ip;
		mServerPort = info._port;
		return true;
	}
	/**
	 * Returns at once while a scan runs. A full scan closes the socket first. When getWifiApList
	 * fails, its status (101 or 102) is broadcast at once; on success the outcome arrives later
	 * through onWifiBroadcast.
	 */
	public void startNo265Scan( boolean bFullScan ) {
		if( mbNo265ScanRunning ) return;
		
		mbFullScan = bFullScan;
		mbNo265ScanRunning = true;
		
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				if( mbFullScan ) {
					closeNoClientSocketThread();
				}
				
				if( getWifiApList() == false ) {
					mbNo265ScanRunning = false;
					sendWifiBroadcast();
				}
			}
		} );

		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
		
	}
	
	public boolean isNo265ScanRunning() {
		return mbNo265ScanRunning;
	}
	
	/**
	 * Drops all earlier scan lists, so indexes from an older fill no longer apply. If Wi-Fi is off
	 * it turns it on and polls every 100 ms up to 30 times, about 3 s, failing with status 102. It
	 * blocks, so it runs on the scan thread.
	 */
	public boolean getWifiApList() {
		mnStatus = 0;
		if(mScanResultsNo265 != null) mScanResultsNo265.clear();
		if(mScanResultsOther != null) mScanResultsOther.clear();
		mScanResults = null;
		mScanResultsNo265 = null;
		mScanResultsOther = null;
		
		if( mWifiManager == null ) {
			mnStatus = 101;
			return false;
		}
		
		if( mWifiManager.isWifiEnabled() == false ) {
			mWifiManager.setWifiEnabled(true);
			int i = 0;
			while( i++ < 30 ) {
				if( mWifiManager.isWifiEnabled() ) break;
				YouFrameUtils.sleep(100);
			}
			
			if( i >= 30 ) {
				mnStatus = 102;
				return false;
			}
		}
		
		// Set again so a direct call, not made through startNo265Scan, still has its results
		// handled.
		mbNo265ScanRunning = true;
		mWifiManager.startScan();
		
		return true;
	}
	
	/**
	 * Takes the index from the device list filled with bNo265 true and joins on a background
	 * thread. It returns true once that thread has started, not when the link is up.
	 */
	public boolean startConnectNo265Ap(int nSelection) {
		if( mScanResultsNo265 == null ) return false;
		if( nSelection < 0 || nSelection >= mScanResultsNo265.size() ) return false;
		
		ScanResult result = mScanResultsNo265.get(nSelection);
		if( result == null || result.SSID == null ) return false;
		
		NO265_AP_SSID = result.SSID.replace("\"", "");
		
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				if( connectNo265Ap() == false ) {
					mbNo265ScanRunning = false;
					sendWifiBroadcast();
				}
			}
		} );

		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
		
		return true;
	}
	
	/**
	 * Adds a WPA network for NO265_AP_SSID, drops the current link, waits 500 ms, enables the new
	 * network while disabling the others, and reconnects. It then checks every 3 s. It returns
	 * true in every case, and each call adds one more configuration, which uninit later removes.
	 */
	public boolean connectNo265Ap() {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + NO265_AP_SSID + "\"";
		config.preSharedKey = "\"" + NO265_AP_PASS + "\"";
		
		int nId = mWifiManager.addNetwork(config);
		mWifiManager.disconnect();
		YouFrameUtils.sleep(500);
		mWifiManager.enableNetwork(nId, true);
		mWifiManager.reconnect();
		
		startWiFiConnectionCheck();
		
		return true;
	}
	
	/**
	 * Only one discovery runs at a time. Discovery here takes the first responder. With an
	 * address, a socket thread starts and the device-info reply drives the next step; without one,
	 * status 106 is sent.
	 */
	public void startNo265Connection() {
		if( mbFindNo265ServerRun ) return;
		mbFindNo265ServerRun = true;
		mbStopFindNo265Server = false;
		
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				onNo265ConnectionThread(true);
				DebugLog.elog2("startNo265Connection 333 mServerIp=" + mServerIp);
				if( YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort) ) {
					mnStatus = 106;
					sendWifiBroadcast();
				}
				else {
					mbWaitingDeviceInfo = true;
					startNoSocketThread(false);
					// Set without a broadcast; the UI learns of success from the device-info
					// intent.
					mnStatus = 1;
				}
				
				mbFindNo265ServerRun = false;
			}
		} );

		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
	}
	
	/**
	 * Collects every responder instead of the first. It sends status 108 when none answered, else
	 * a server-scan-finished intent, and the UI then passes a list index to
	 * startNo265ConnectionPost.
	 */
	public void startNo265ConnectionPre() {
		if( mbFindNo265ServerRun ) return;
		mbFindNo265ServerRun = true;
		mbStopFindNo265Server = false;
		
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				onNo265ConnectionThread(false);
				
				if( marNo265SeverInfo.size() == 0 ) {
					mnStatus = 108;
					sendWifiBroadcast();
				}
				else {
					Intent intent = new Intent("snsboard.YF30_SERVER_SCAN_FINISHED");
					mContext.sendBroadcast(intent);
				}
				
				mbFindNo265ServerRun = false;
			}
		} );

		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
	}
	
	/**
	 * Has no single-flight guard. For an index past the list the address stays as discovery left
	 * it, which is null after a search that found nothing, so status 106 follows.
	 */
	public void startNo265ConnectionPost(final int nSelection) {
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				if( nSelection < marNo265SeverInfo.size() ) {
					No265SeverInfo info = marNo265SeverInfo.get(nSelection);
					if( info != null ) {
						mServerIp = info._ip;
						mServerPort = info._port;
					}
				}
				
				if( YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort) ) {
					mnStatus = 106;
					sendWifiBroadcast();
				}
				else {
					mbWaitingDeviceInfo = true;
					startNoSocketThread(false);
					mnStatus = 1;
				}
			}
		} );

		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
	}
	
	
	/**
	 * Blocking UDP discovery of up to three rounds. Each round sends one 12-byte request to the
	 * broadcast address on port 5098, reads replies until a 3 s receive timeout, then sleeps 3 s.
	 * A reply is a 12-byte header of three ints (FourCC, command, payload size) followed by a
	 * separate datagram of XML. With bMobileAP the first address wins; otherwise all go into
	 * marNo265SeverInfo. With no early stop a search takes at least about 15 s: three timeouts
	 * plus two sleeps.
	 */
	public void onNo265ConnectionThread(boolean bMobileAP) {
		
		int cnt = 0;
		DatagramSocket ds = null;
		// Cleared so a search that finds nothing leaves no stale address behind.
		mServerIp = null;
		mServerPort = null;
		
		marNo265SeverInfo.clear();
		
		DebugLog.elog2("onNo265ConnectionThread bMobileAP=" + bMobileAP);
		
		while(true) {
			try {
				if( mbStopFindNo265Server ) return;
				
				// send
				InetAddress ia_broadcast = YouFrameUtils.getBroadcastInetAddress(mContext);
				ds = new DatagramSocket();
				ds.setBroadcast(true);
				ds.setSoTimeout(3000); // wait 3 sec for receive
				
				if( mbStopFindNo265Server ) { ds.close(); return; }
				
				int nSocketSerialCount = 0;
				int nCommand = CommandType.COMMAND_REQUEST_BROADCAST_IP_PORT;
		    	byte[] command = CommandType.makeNoCommand(nCommand, nSocketSerialCount);
		    	// The packet length is fixed at 12 bytes, the same header size that is read back
		    	// below.
		    	ByteBuffer bb = ByteBuffer.allocate( 12 );
		    	bb.put(command, 0, command.length);
		    	DatagramPacket send_packet = new DatagramPacket( bb.array(), 12, ia_broadcast, 5098);
		    	ds.send( send_packet );
		    	
		    	if( mbStopFindNo265Server ) { ds.close(); return; }
		    	
		    	// receive
		    	byte[] buffer = new byte[12];
		    	while ( true ){
		    		if( Thread.currentThread().isInterrupted() == true ) break;
		    		DatagramPacket receive_packet = new DatagramPacket(buffer, 12);

		    		// Blocks up to 3 s; a timeout throws SocketTimeoutException, an IOException,
		    		// which ends the round through the catch below.
		    		ds.receive( receive_packet );
		    		
		    		if( mbStopFindNo265Server ) break;
		    	    
		    	    // parse header
		    	    int nFCC = YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(receive_packet.getData(), 0, 4));
		    	    int nCmd = YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(receive_packet.getData(), 4, 4));
		    	    int nSize = YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(receive_packet.getData(), 8, 4));
		    	    ProtocolData msgData = new ProtocolData(nFCC, nCmd, nSize);
		    	    
		    	    // Packets with another FourCC or command are skipped, and reading goes on.
		    	    if(msgData.nFourCC == CommandType.FOURCC_NO && msgData.nCommand == CommandType.COMMAND_RESPONSE_BROADCAST_IP_PORT){
		    	    	int nBufferSize = msgData.nPayloadSize;
		    	    	// a udp datagram carries at most 65535 bytes
		    	    	if( nBufferSize < 0 || nBufferSize > 65535 ) continue;
		    	    	byte[] inBuff = new byte[nBufferSize];
		    	    	DatagramPacket receivePacket = new DatagramPacket(inBuff, nBufferSize);
		    	    	// The payload comes as its own datagram, sized from the header's length
		    	    	// field.
		    	    	ds.receive(receivePacket);

		    	    	// parse data
		    	    	String xmlData = "";
		    	    	xmlData = new String(receivePacket.getData());
		    	    	
		    	    	String szIP = YouFrameUtils.getXmlTagValueString(xmlData, "IPAddress");
		    	    	String szPort = YouFrameUtils.getXmlTagValueString(xmlData, "Port");
		    	    	
		    	    	String szNick = YouFrameUtils.getXmlTagValueString(xmlData, "device_name");
		    	    	String szType = YouFrameUtils.getXmlTagValueString(xmlData, "viewer_type");
		    	    	szNick = YouFrameUtils.convertXmlString(szNick);
		    	    	int nType = YouFrameUtils.getSafeInteger(szType);
		    	    	
		    	    	// The first valid answer is enough here; the break leaves the read loop
		    	    	// and the address check below ends the search.
		    	    	if( bMobileAP ) {
		    	    		mServerIp = szIP;
		    	    		mServerPort = szPort;
		    	    		break;
		    	    	}
		    	    	
		    	    	// add to list
		    	    	addToNo265SeverInfoArray(szIP, szPort, szNick, nType);
		    	    }

		    	}
			}
			catch (IOException e) {
				// a receive timeout ends this attempt
		   	}
		   	catch (IllegalArgumentException e) {
		   	}
		   	
		   	// Runs after every round, whether it ended by timeout, stop flag or match, so no
		   	// socket outlives its round.
		   	if( ds != null ) {
		   		ds.disconnect();
		   		ds.close();
		   		ds = null;
		   	}
		   	
		   	if( mbStopFindNo265Server ) return;
		   	if( bMobileAP && !YouFrameUtils.isEmpty(mServerIp) && !YouFrameUtils.isEmpty(mServerPort) ) {
		   		return;
		   	}
		   	
		   	cnt++;
		   	if( cnt >= 3 ) {
		   		break;
		   	}
		   	
		   	YouFrameUtils.sleep(3000);
		}
	}
	

	
	/**
	 * Without a server address, editor mode reports failure and wizard mode restarts discovery,
	 * which comes back here once it finds one. Otherwise it stops the status timer, ends any
	 * earlier socket thread and starts a new one, shared through the singleton, and restarts the
	 * timer.
	 */
	private void startNoSocketThread(boolean bReconnect) {
		if( YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort) ) {
			if( mbYf30ConnectMode ) {
				sendWifiBroadcastCodeConnect();
			}
			else {
				startNo265Connection();
			}
			return;
		}
		DebugLog.elog2("startNoSocketThread " + mServerIp);
		
		stopMvSlaveRunnable();
	
		if( mSocketNoClientThread != null ) {
			mSocketNoClientThread.terminateThread();
		}

		// Cleared so disconnects of the new thread are handled again.
		mbNoClientClosedByUser = false;
		mSocketNoClientThread = new SocketNoClientThread( mServerIp, YouFrameUtils.getSafeInteger(mServerPort), bReconnect );
		mSocketNoClientThread.mbYf30Device = true;
		singleton.mSocketNoClientThread = mSocketNoClientThread;
		new Thread(mSocketNoClientThread).start();
		
		startMvSlaveRunnable();
	}
	
	/**
	 * Flags discovery to stop and waits up to 50 × 100 ms = 5 s for it, since a receive can block
	 * for 3 s. mbNoClientClosedByUser is set before terminating, so the disconnect that follows
	 * starts no reconnect. The caller is blocked for that wait.
	 */
	public void closeNoClientSocketThread() {
		mbStopFindNo265Server = true;
		mbNoClientClosedByUser = true;
		stopMvSlaveRunnable();
		
		// wait for thread is terminated
		int i = 0;
		while( i++ < 50 && mbFindNo265ServerRun ) {
			YouFrameUtils.sleep(100);
		}
		
		if( mSocketNoClientThread != null ) {
			mSocketNoClientThread.terminateThread();
			mSocketNoClientThread = null;
		}
	}
	
	/**
	 * The first send comes after 5 s; removing callbacks first keeps at most one pending post.
	 */
	public void startMvSlaveRunnable() {
		if( mHandler == null ) mHandler = new Handler();
		if( mMvSlaveRunnable == null ) mMvSlaveRunnable = new MvSlaveRunnable();
		
		mHandler.removeCallbacks(mMvSlaveRunnable);
		mHandler.postDelayed(mMvSlaveRunnable, 5000);
	}
	private void stopMvSlaveRunnable() {
		if( mHandler != null && mMvSlaveRunnable != null ) {
			mHandler.removeCallbacks(mMvSlaveRunnable);
		}
	}

	/**
	 * Sends a status message every 5 s on the Handler's thread and stops rescheduling once there
	 * is no socket thread.
	 */
	private class MvSlaveRunnable implements Runnable {
		@Override
		public void run() {
			if( mSocketNoClientThread == null ) return;
			
			mSocketNoClientThread.sendMvSlaveStatus();
			
			if( mHandler != null && mMvSlaveRunnable != null ) {
				mHandler.removeCallbacks(mMvSlaveRunnable);
				mHandler.postDelayed(mMvSlaveRunnable, 5000);
			}
		}
	}
	
	private class WiFiConnectionCheckRunnable implements Runnable {
		@Override
		public void run() {
			onWiFiConnectionCheckRunnable();
		}
	}
	
	
	/**
	 * Runs on the Handler every 3 s after connectNo265Ap. It succeeds when the supplicant is
	 * COMPLETED on exactly NO265_AP_SSID, and discovery then starts. Otherwise, unless a handshake
	 * is under way, it re-adds and re-enables the network on a background thread. The 20th check,
	 * about 60 s after the first post, still starts one attempt, then sends status 105 and stops
	 * polling.
	 */
	public void onWiFiConnectionCheckRunnable() {
		
		mnWiFiConnectionCheckCnt++;
		
		WifiInfo wifi = mWifiManager.getConnectionInfo();
		SupplicantState supplicantState = SupplicantState.DISCONNECTED;
		if( wifi != null ) {
			supplicantState = wifi.getSupplicantState();
		}
		boolean bConnected = false;
		
		// wifi is non-null here, since the state defaults to DISCONNECTED when it is null.
		if( supplicantState == SupplicantState.COMPLETED ) {
			
			String szSSID = wifi.getSSID();
			
			DebugLog.elog2("onWiFiConnectionCheckRunnable SupplicantState.COMPLETED " + szSSID);
			
			if( !YouFrameUtils.isEmpty(szSSID) ) {
				String szNo265SSID = szSSID.replace("\"", "");
		    	// Exact, case-sensitive match with the unquoted SSID.
		    	bConnected = ( szNo265SSID.equals(NO265_AP_SSID) );
			}
			
			if( bConnected) {
				mbNo265ScanRunning = false;
				startNo265Connection();
				return;
			}
		}
		else {
			DebugLog.elog2("onWiFiConnectionCheckRunnable NOT COMPLETED " + supplicantState);
		}
		
		// retry, off the UI thread and not while a handshake is under way
		if( !SupplicantState.isHandshakeState(supplicantState) ) {
			Thread thr = new Thread(new Runnable() {
				public void run() {
					WifiConfiguration config = new WifiConfiguration();
					config.SSID = "\"" + NO265_AP_SSID + "\"";
					config.preSharedKey = "\"" + NO265_AP_PASS + "\"";
					
					int nId = mWifiManager.addNetwork(config);
					mWifiManager.disconnect();
					YouFrameUtils.sleep(500);
					mWifiManager.enableNetwork(nId, true);
					mWifiManager.reconnect();
				}
			});
			thr.setPriority(Thread.MIN_PRIORITY);
			thr.start();
		}
		
		// if retry count reaches 20, terminate ui wait ....
		if( mnWiFiConnectionCheckCnt >= 20 ) {
			DebugLog.elog2("onWiFiConnectionCheckRunnable Failed " + mnWiFiConnectionCheckCnt);
			singleton.mWzdApConnectFailed = true;
			mnStatus = 105;
			mbNo265ScanRunning = false;
			sendWifiBroadcast();
			return;
		}
		
		// retry post!!!
		if( mHandler != null && mWiFiConnectionCheckRunnable != null ) {
			mHandler.removeCallbacks(mWiFiConnectionCheckRunnable);
			mHandler.postDelayed(mWiFiConnectionCheckRunnable, 3000);
		}
		
	}
	
	
	
	
	/**
	 * Resets the counter, so each join attempt gets its own 20 checks.
	 */
	private void startWiFiConnectionCheck() {
		mnWiFiConnectionCheckCnt = 0;
		if( mHandler != null && mWiFiConnectionCheckRunnable != null ) {
			mHandler.removeCallbacks(mWiFiConnectionCheckRunnable);
			mHandler.postDelayed(mWiFiConnectionCheckRunnable, 3000);
		}
	}
	
	/**
	 * One discovered server: address, port and display name from its reply, plus viewer_type
	 * parsed with getSafeInteger.
	 */
	public class No265SeverInfo {
		public String _ip = null;
		public String _port = null;
		public String _name = null;
		public int    _type = 0;
		
		public No265SeverInfo(String ip, String port, String name, int type) {
			_ip = ip;
			_port = port;
			_name = name;
			_type = type;
		}
	}
	
	/**
	 * Ignores replies without IP or port and keeps one entry per IP, so the first reply fixes the
	 * port and name; a null name is stored as "".
	 */
	public void addToNo265SeverInfoArray(String szIP, String szPort, String szName, int nType) {
		if( YouFrameUtils.isEmpty(szIP) || YouFrameUtils.isEmpty(szPort) ) return;
		
		for(int i=0; i<marNo265SeverInfo.size(); i++) {
			No265SeverInfo info = marNo265SeverInfo.get(i);
			if( info == null ) continue;
			
			if( szIP.equals(info._ip) ) return;
		}
		marNo265SeverInfo.add( new No265SeverInfo( szIP, szPort, (szName == null ? "" : szName), nType ) );
	}
	
	/**
	 * Appends names in list order, so position i in arrServerName is index i for
	 * selectStarFrameServer and startNo265ConnectionPost.
	 */
	public void fillServerList(ArrayList<String> arrServerName) {
		if( arrServerName == null  ) return;
		
		for(int i=0; i<marNo265SeverInfo.size(); i++) {
			No265SeverInfo info = marNo265SeverInfo.get(i);
			if( info == null ) continue;
			
			arrServerName.add( info._name );
		}
	}
	
	/**
	 * Picks the first scan entry that is a device SSID and whose lowercased name ends with
	 * mStarFrameCode, and joins it. With no match it reports failure.
	 */
	private void onWifiBroadcastCodeConnect() {
		DebugLog.elog2("onWifiBroadcastCodeConnect ");
		for(int i=0; i<mScanResults.size(); i++) {
			ScanResult result = mScanResults.get(i);
			if( result == null || YouFrameUtils.isEmpty(result.SSID) ) continue;
			
			String szSsid = result.SSID.replace("\"", "");
			
			if( isYf30Ssid(szSsid) == false ) continue;
			if( mStarFrameCode == null || szSsid.toLowerCase().endsWith(mStarFrameCode) == false ) continue;
			
			// keep this ssid. goto post connection
			singleton.mWzdStarFrameSsid = result.SSID;
			startStarFrameConnection( singleton.mWzdStarFrameSsid );
			return;
		}
		sendWifiBroadcastCodeConnect();
	}
	
	public void startFindYf30Server() {
		DebugLog.elog2("startFindYf30Server() SameNetwork Scan Viewer");
		mbYf30ConnectMode = true;
		startScanStarFrameOnSameNetwork();
	}
	
	/**
	 * Takes the SSID from the caller's list at nSelection; an empty result reports failure. The
	 * completion flag is reset so later failures are reported again.
	 */
	public void startConnectApSendDevSettings(int nSelection, ArrayList<String> arrSsid) {
		String biz = null;
		if( arrSsid != null && nSelection < arrSsid.size() ) {
			biz = arrSsid.get(nSelection);
		}
		DebugLog.elog2("startConnectApSendDevSettings !!!! " + nSelection + ", " + biz);
		if( YouFrameUtils.isEmpty(biz) ) {
			sendWifiBroadcastCodeConnect();
			return;
		}
		
		mbYf30ConnectMode = true;
		mbSFCodeConnectCompleted = false;
		startStarFrameConnection(biz);
	}
	
	/**
	 * Sets editor mode before selecting, so any failure, including a bad index, goes to the
	 * editor's failure intent.
	 */
	public void startConnectServerSendDevSettings(int nSelection) {
		mbYf30ConnectMode = true;
		mbSFCodeConnectCompleted = false;
		
		if( selectStarFrameServer(nSelection) == false || YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort) ) {
			sendWifiBroadcastCodeConnect();
			return;
		}
		
		DebugLog.elog2("startConnectServerSendDevSettings !!!! " + nSelection + ", " + mServerIp);
		
		mbWaitingDeviceInfo = true;
		startNoSocketThread(false);
	}
	
	
	/**
	 * In download mode it asks the device for its settings, otherwise it sends the parser's
	 * settings XML; a failed send reports failure.
	 */
	private void onReceiveDeviceInfoCodeConnect() {
		DebugLog.elog2("onReceiveDeviceInfoCodeConnect ");
		
		if( mbDevSettingsDownloadMode ) {
			if( sendRequestSettingsFromDevice() == false ) {
				sendWifiBroadcastCodeConnect();
			}
			return;
		}
		
		if( sendStarFrameSettingToDevice() == false ) {
			sendWifiBroadcastCodeConnect();
		}
	}
	
	/**
	 * ack 0, which is also what the receiver passes when the extra is missing, means failure; any
	 * other value means the settings were applied.
	 */
	private void onReceiveDeviceInfoApplyAckCodeConnect(int ack) {
		DebugLog.elog2("onReceiveDeviceInfoApplyAckCodeConnect " + ack);
		mbSFCodeConnectCompleted = true;
		
		mContext.sendBroadcast(new Intent( 
			(ack == 0) ? "snsboard.yf30devview.RECEIVE_CONNECT_FAILED" : "snsboard.yf30devview.RECEIVE_APPLY_SUCCEED"
		) );
	}
	
	private void onDeviceDisconnectedCodeConnect() {
		DebugLog.elog2("onDeviceDisconnectedCodeConnect ");
		sendWifiBroadcastCodeConnect();
	}
	
	private void onReconnectSucceededCodeConnect() {
		DebugLog.elog2("onReconnectSucceededCodeConnect ");
		sendWifiBroadcastCodeConnect();
	}
	
	private void onReconnectFailedCodeConnect() {
		DebugLog.elog2("onReconnectFailedCodeConnect ");
		sendWifiBroadcastCodeConnect();
	}
	
	
	/**
	 * Suppressed once the session has completed, so a disconnect after success is not reported as
	 * a failure.
	 */
	private void sendWifiBroadcastCodeConnect() {
		DebugLog.elog2("sendWifiBroadcastCodeConnect " + mbSFCodeConnectCompleted);
		if( mbSFCodeConnectCompleted ) return;
		
		mContext.sendBroadcast(new Intent("snsboard.yf30devview.RECEIVE_CONNECT_FAILED"));
	}
	// no client socket functions end..... =========================
	
	
	

	// star frame device view functions start.....
	
	public void startScanStarFrameOnSameNetwork() {
		// Only one discovery runs at a time. This collects all responders and sends a finished
		// intent chosen by mode, even when none answered; callers read the result with
		// fillServerList.
		if( mbFindNo265ServerRun ) return;
		mbFindNo265ServerRun = true;
		mbStopFindNo265Server = false;
		
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				onNo265ConnectionThread(false);
				
				if( mbYf30ConnectMode ) {
					mContext.sendBroadcast(new Intent("snsboard.yf30devview.SERVER_SCAN_FINISHED"));
					mbFindNo265ServerRun = false;
					return;
				}
				
				mContext.sendBroadcast(new Intent("snsboard.wizardview.SERVER_SCAN_FINISHED"));
				mbFindNo265ServerRun = false;
			}
		} );
		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
	}
	/**
	 * Stores the address even when empty and then returns silently, leaving no thread started.
	 */
	public void startStarFrameConnection(final String szIp, final String szPort) {
		mServerIp = szIp;
		mServerPort = szPort;
		
		if( YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort) ) {
        	return;
        }

		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
	        	mbWaitingDeviceInfo = true;
				startNoSocketThread(false);
				mnStatus = 1;
			}
		} );
		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
	}
	/**
	 * Joins the device AP named by szSsid on a background thread; the connection check then finds
	 * the server.
	 */
	public void startStarFrameConnection(String szSsid) {
		if( YouFrameUtils.isEmpty(szSsid) ) return;
		
		DebugLog.elog2("startStarFrameConnection " + szSsid);
		NO265_AP_SSID = szSsid.replace("\"", "");
		
		Thread splash_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				if( connectNo265Ap() == false ) {
					mbNo265ScanRunning = false;
					sendWifiBroadcast();
				}
			}
		} );
		// start thread
		splash_thread.setPriority(Thread.MIN_PRIORITY);
		splash_thread.start();
	}
	public void setYFDevSettingsFileParser( YFDevSettingsFileParser parser ) {
		mParser = parser;
	}
	public boolean sendStarFrameSettingToDevice() {
		try {
			return __sendStarFrameSettingToDevice();
		}
		catch (Exception e) {
			DebugLog.elog2(e.toString());
		}
		return false;
	}
	/**
	 * The command prefix depends on the parser: "67:" when mbApplyNetOnlyMode is set, "65:"
	 * otherwise.
	 */
	private boolean __sendStarFrameSettingToDevice() {
		if( mSocketNoClientThread == null ) return false;
		if( mParser == null ) return false;
		String szXml = mParser.getDevSettingsInfoXml();
		if( szXml == null ) return false;
		String szCmd = null;
		if(mParser.mbApplyNetOnlyMode) {
			szCmd = "67:" + szXml;
		}
		else {
			szCmd = "65:" + szXml;
		}
		return mSocketNoClientThread.sendNo265Command(szCmd);
	}
	/**
	 * AP tags appear only when isApSettingCompleted holds, each escaped with makeXmlString;
	 * viewer_type is always written. For example, an Open AP "Cafe" gives ap_name and ap_type Open
	 * with no password tag.
	 */
	public String getSettingInfoXml(int nViewerType) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<YouFrame version=\"0.1\" xmlns:vendor=\"http://vendor.example/\">\n");
		if( isApSettingCompleted() ) {
			if( !YouFrameUtils.isEmpty(mApName) ) sb.append("\t<ap_name>" + YouFrameUtils.makeXmlString(mApName) + "</ap_name>\n");
			if( !YouFrameUtils.isEmpty(mApType) ) sb.append("\t<ap_type>" + YouFrameUtils.makeXmlString(mApType) + "</ap_type>\n");
			if( !YouFrameUtils.isEmpty(mApPass) ) sb.append("\t<ap_password>" + YouFrameUtils.makeXmlString(mApPass) + "</ap_password>\n");
		}
		sb.append("\t<viewer_type>" + nViewerType + "</viewer_type>\n");
		sb.append("</YouFrame>");
		return sb.toString();
	}
	
	public boolean sendRequestSettingsFromDevice() {
		try {
			return __sendRequestSettingsFromDevice();
		}
		catch (Exception e) {
			DebugLog.elog2(e.toString());
		}
		return false;
	}
	/**
	 * Sends the bare command "68" with no payload; the reply arrives as the download-reply action.
	 */
	private boolean __sendRequestSettingsFromDevice() {
		if( mSocketNoClientThread == null ) return false;
		return mSocketNoClientThread.sendNo265Command("68");
	}
	
	
	/**
	 * Read when the device-info reply arrives, so it must be set before the connection starts.
	 */
	public void setYFDevSettingsDownloadMode(boolean bDownloadMode) {
		mbDevSettingsDownloadMode = bDownloadMode;
	}


	// star frame device view functions end..... =========================
	public class YF30BroadcastReceiver extends BroadcastReceiver {
		
		/**
		 * Actions registered in initBroadcastReceiver; senders must use these exact strings.
		 */
		public static final String ACTION_DEVICE_DISCONNECTED = "snsboard.YF30.DEVICE_DISCONNECTED";
		public static final String ACTION_DEVICE_INFO_APPLY_ACK = "snsboard.YF30.DEVICE_INFO_APPLY_ACK";
		public static final String ACTION_DEVICE_INFO_DOWNLOAD_REPLY = "snsboard.YF30.DEVICE_INFO_DOWNLOAD_REPLY";
		public static final String ACTION_DEVICE_INFO_REPLY = "snsboard.YF30.DEVICE_INFO_REPLY";
		public static final String ACTION_RECONNECT_FAIL = "snsboard.YF30.RECONNECT_FAIL";
		public static final String ACTION_RECONNECT_SUCCEED = "snsboard.YF30.RECONNECT_SUCCEED";
		
		/**
		 * Registered without a Handler, so it runs on the main thread. Dispatch is by exact action
		 * string, and an intent without an action is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if( action == null ) return;
			
			if( action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {			
				onWifiBroadcast(intent);
			}
			else if (action.equals(ACTION_DEVICE_INFO_REPLY)) {			
				onReceiveDeviceInfo();
			}
			else if (action.equals(ACTION_DEVICE_INFO_APPLY_ACK)) {			
				onReceiveDeviceInfoApplyAck( intent.getIntExtra("ack", 0) );
			}
			else if (action.equals(ACTION_DEVICE_INFO_DOWNLOAD_REPLY)) {			
				onReceiveDeviceInfoDownloadReply( intent.getStringExtra("dev_info") );
			}
			else if (action.equals(ACTION_DEVICE_DISCONNECTED)) {			
				onDeviceDisconnected(intent);
			}
			else if (action.equals(ACTION_RECONNECT_SUCCEED)) {			
				onReconnectSucceeded(intent);
			}
			else if (action.equals(ACTION_RECONNECT_FAIL)) {			
				onReconnectFailed(intent);
			}
		}
	};
	
}

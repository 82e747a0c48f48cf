/*
 * Finds and configures picture-frame devices over Wi-Fi from a single shared instance: it scans
 * for access points, splits them by SSID pattern into device APs and ordinary APs, joins a device
 * AP, finds the device's server with a UDP broadcast, then opens a TCP client thread and sends XML
 * setting commands through it. Work runs on short-lived worker threads, Handler callbacks and the
 * registered receiver, which coordinate only through unsynchronized flag fields such as
 * mbNo265ScanRunning, mbFindNo265ServerRun, mbStopFindNo265Server and the three mode flags.
 * Results go back to the UI as app broadcasts carrying a Status code. init must run first, since
 * it supplies the Context, WifiManager, Handler and receiver that nearly every other method uses.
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
import java.util.Locale;

/**
 * One instance, reached through getInstance, holds every piece of connection state, so all screens
 * share the same scan results, server address and socket thread.
 */
public class No265Manager {
    private static No265Manager mInstance = null;

    /**
     * Largest payload size accepted from a discovery reply header; a header claiming zero, a
     * negative size or more than this is skipped.
     */
    private static final int MAX_DATAGRAM_SIZE = 65535;

    private Context mContext = null;
    private boolean mbInited = false;
    private SnsBoardSingleton singleton = null;
    private BroadcastReceiver mBroadcastReceiver = null;

    public static final String OPEN = "Open";
    public static final String WEP = "WEP";
    public static final String PSK = "PSK";

    /**
     * A device SSID must start with this prefix and have exactly NO265_AP_LENGTH characters, i.e.
     * 6 prefix characters plus 8 more.
     */
    public String NO265_AP_PREFIX = "FRAMEK";
    public int NO265_AP_LENGTH = 14;

    /**
     * Second accepted device SSID form: 9 prefix characters plus 8 more gives the required length
     * of 17.
     */
    public String NO265_AP_PREFIX_STAR = "STARFRAME";
    public int NO265_AP_LENGTH_STAR = 17;

    /**
     * Replaced with the chosen device SSID by startConnectNo265Ap and
     * startStarFrameConnection(String); connectNo265Ap and the retry in
     * onWiFiConnectionCheckRunnable build their network entry from it.
     */
    public String NO265_AP_SSID = "NODC";
    /**
     * Used as the pre-shared key each time a device AP network entry is added.
     */
    public String NO265_AP_PASS = "framek2016";

    private WifiManager mWifiManager = null;
    /**
     * Sent as the "Status" extra by sendWifiBroadcast; getWifiApList resets it to 0, successful
     * steps set 1, and each failure path sets its own code (101, 102, 105, 106, 107, 108).
     */
    private int mnStatus = 0;

    /**
     * Raw result of the last WifiManager scan; the two lists below are filtered from it by
     * fillWifiApList so that selectAp and startConnectNo265Ap can look an entry up by the index
     * the UI shows.
     */
    private List<ScanResult> mScanResults = null;
    private ArrayList<ScanResult> mScanResultsNo265 = null;
    private ArrayList<ScanResult> mScanResultsOther = null;

    /**
     * Chosen per scan: a full scan drops any open device socket first and routes the finished
     * broadcast to NO265_SCAN_FINISHED instead of WIFI_SCAN_FINISHED.
     */
    private boolean mbFullScan = false;
    /**
     * True while a scan or AP join is in progress; onWifiBroadcast ignores scan-result broadcasts
     * unless it is set, and startNo265Scan refuses a second scan while it is set.
     */
    private boolean mbNo265ScanRunning = false;
    /**
     * Keeps at most one discovery worker running at a time; closeNoClientSocketThread polls it to
     * wait for that worker to end.
     */
    private boolean mbFindNo265ServerRun = false;
    /**
     * Polled throughout onNo265ConnectionThread so a close or uninit can abort discovery; it stays
     * true until the next discovery start resets it.
     */
    private boolean mbStopFindNo265Server = false;
    /**
     * Set by closeNoClientSocketThread so disconnect and need-reconnect events from a socket
     * closed on purpose do not start a reconnect.
     */
    private boolean mbNoClientClosedByUser = false;
    /**
     * One-shot gate: set just before a socket thread starts, cleared by the first device-info
     * reply, so later replies are not forwarded again.
     */
    private boolean mbWaitingDeviceInfo = false;

    /**
     * Current TCP client thread; startNoSocketThread also publishes it on the shared
     * SnsBoardSingleton.
     */
    private SocketNoClientThread mSocketNoClientThread = null;

    public String mServerIp = null;
    public String mServerPort = null;
    public String mServerName = null;

    public String mDeviceId = null;
    public String mDeviceName = null;
    public String mRemoteId = null;
    public String mIgToken = null;
    public String mIgId = null;

    public String mApName = null;
    public String mApPass = null;
    public String mApType = null;

    public String mbtName = null;
    public String mbtAddr = null;

    private MvSlaveRunnable mMvSlaveRunnable = null;

    private Handler mHandler = null;
    private WiFiConnectionCheckRunnable mWiFiConnectionCheckRunnable = null;
    /**
     * Counts connection-check runs since startWiFiConnectionCheck; the check gives up at 20 runs.
     */
    private int mnWiFiConnectionCheckCnt = 0;

    /**
     * Servers found by a list-mode discovery, at most one per IP address; fillServerList,
     * startNo265ConnectionPost and selectStarFrameServer index into it.
     */
    public ArrayList<No265SeverInfo> marNo265SeverInfo = new ArrayList<No265SeverInfo>();
    public class No265SeverInfo {
        public No265SeverInfo(String ip, String port, String name) {
            _ip = ip;
            _port = port;
            _name = name;
        }

        public String _ip = null;
        public String _port = null;
        public String _name = null;
    }

    /**
     * Star frame mode sends results to the wizard view's broadcasts instead of the default ones;
     * once set it is never cleared in this class.
     */
    private boolean mbStarFrameMode = false;
    private String mStarFrameCode = null;
    /**
     * Code-connect mode overrides both other routes; mbSFCodeConnectCompleted makes sure only one
     * final result is broadcast per attempt.
     */
    public boolean mbSFCodeConnectMode = false;
    public boolean mbSFCodeConnectCompleted = false;

    /**
     * Creation is locked on the class, so concurrent first calls still produce a single instance.
     */
    public static No265Manager getInstance() {
        synchronized (No265Manager.class) {
            if (mInstance == null) {
                mInstance = new No265Manager();
            }
            return mInstance;
        }
    }

    /**
     * A repeat call does nothing until uninit clears mbInited. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one; all postDelayed callbacks below
     * run on that thread.
     */
    public void init(Context c) {

        if (mbInited) {
            return;
        }
        mbInited = true;
        mContext = c;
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

        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mWiFiConnectionCheckRunnable == null) {
            mWiFiConnectionCheckRunnable = new WiFiConnectionCheckRunnable();
        }

        // The WifiManager is needed before the receiver exists, because a scan-result broadcast
        // handled by onWifiBroadcast reads it.
        initWifiManager();
        initBroadcastReceiver();
    }

    public boolean isInited() {
        return mbInited;
    }

    /**
     * Routes system scan-result broadcasts and the socket thread's app broadcasts to the matching
     * handler; actions not in the filter never arrive, and an intent with no action is ignored.
     */
    public class No265BroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_DEVICE_INFO_REPLY = "snsboard.no265.DEVICE_INFO_REPLY";
        public static final String ACTION_DEVICE_INFO_APPLY_ACK = "snsboard.no265.DEVICE_INFO_APPLY_ACK";
        public static final String ACTION_DEVICE_DISCONNECTED = "snsboard.no265.DEVICE_DISCONNECTED";
        public static final String ACTION_RECONNECT_SUCCEED = "snsboard.no265.RECONNECT_SUCCEED";
        public static final String ACTION_RECONNECT_FAIL = "snsboard.no265.RECONNECT_FAIL";
        public static final String ACTION_DEVICE_NEED_RECONNECT = "snsboard.no265.ACTION_DEVICE_NEED_RECONNECT";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                onWifiBroadcast(intent);
            }
            else if (action.equals(ACTION_DEVICE_INFO_REPLY)) {
                onReceiveDeviceInfo();
            }
            else if (action.equals(ACTION_DEVICE_INFO_APPLY_ACK)) {
                // A missing "ack" extra reads as 0, which the code-connect path reports as
                // failure.
                int ack = intent.getIntExtra("ack", 0);
                onReceiveDeviceInfoApplyAck(ack);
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
            else if (action.equals(ACTION_DEVICE_NEED_RECONNECT)) {
                onDeviceNeedReconnect(intent);
            }
        }
    }

    private void initBroadcastReceiver() {
        // Unregistering any previous receiver first keeps a second init from registering two
        // receivers that would handle every event twice.
        closeBroadcastReceiver();
        mBroadcastReceiver = new No265BroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(No265BroadcastReceiver.ACTION_DEVICE_INFO_REPLY);
        intentFilter.addAction(No265BroadcastReceiver.ACTION_DEVICE_INFO_APPLY_ACK);
        intentFilter.addAction(No265BroadcastReceiver.ACTION_DEVICE_DISCONNECTED);
        intentFilter.addAction(No265BroadcastReceiver.ACTION_RECONNECT_SUCCEED);
        intentFilter.addAction(No265BroadcastReceiver.ACTION_RECONNECT_FAIL);
        intentFilter.addAction(No265BroadcastReceiver.ACTION_DEVICE_NEED_RECONNECT);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void closeBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Teardown order: abort discovery, close the socket, unregister, stop the connection check,
     * then remove every saved network whose SSID matches a device pattern. If any were removed,
     * the configuration is saved and the radio is disconnected, given 500 ms, and reconnected so
     * it no longer stays on a device AP.
     */
    public void uninit() {

        mbStopFindNo265Server = true;

        closeNoClientSocketThread();
        closeBroadcastReceiver();

        if (mHandler != null && mWiFiConnectionCheckRunnable != null) {
            mHandler.removeCallbacks(mWiFiConnectionCheckRunnable);
        }

        if (mWifiManager != null) {
            boolean removed = false;
            List<WifiConfiguration> workingConfigs = mWifiManager.getConfiguredNetworks();
            if (workingConfigs != null) {
                for (int idx = 0; idx < workingConfigs.size(); ++idx) {
                    WifiConfiguration c = workingConfigs.get(idx);
                    if (c == null || YouFrameUtils.isEmpty(c.SSID)) {
                        continue;
                    }
                    // Configured SSIDs are stored wrapped in double quotes; they are stripped so
                    // the prefix and length test sees the bare name.
                    String ssid = c.SSID.replace("\"", "");
                    if (isStarFrameSsid(ssid)) {
                        mWifiManager.removeNetwork(c.networkId);
                        removed = true;
                    }
                }
            }
            if (removed) {
                mWifiManager.saveConfiguration();
                mWifiManager.disconnect();
                YouFrameUtils.sleep(500);
                mWifiManager.reconnect();
            }
        }

        mbInited = false;
    }

    /**
     * Entered on every scan-result broadcast; results are read here only when this class asked for
     * the scan.
     */
    private void onWifiBroadcast(Intent intent) {
        if (mWifiManager == null || !mbNo265ScanRunning) {
            return;
        }
        mScanResults = mWifiManager.getScanResults();

        // In code-connect mode the results are searched for the SSID matching the typed code
        // instead of being handed to the UI.
        if (mbSFCodeConnectMode) {
            mbNo265ScanRunning = false;
            onWifiBroadcastCodeConnect();
            return;
        }

        // A full scan only clears the running flag here; the UI then reads the stored results
        // through fillWifiApList.
        if (mbFullScan) {
            // Full Scan 요청, wifi 전체 scan 완료
            mbNo265ScanRunning = false;
        }
        else {
            // Status 1 marks a successful scan; with no mode flag and mbFullScan false this goes
            // out as WIFI_SCAN_FINISHED.
            mbNo265ScanRunning = false;
            mnStatus = 1;
            sendWifiBroadcast();
        }
    }

    private void onReceiveDeviceInfo() {
        // Only the first reply after a connect start passes; duplicates or unsolicited replies
        // stop here.
        if (!mbWaitingDeviceInfo) {
            return;
        }
        mbWaitingDeviceInfo = false;

        // In code-connect mode the reply triggers sending the stored wizard settings instead of
        // notifying a screen.
        if (mbSFCodeConnectMode) {
            onReceiveDeviceInfoCodeConnect();
            return;
        }
        if (mbStarFrameMode) {
            Intent intent = new Intent("snsboard.wizardview.RECEIVE_DEVICE_INFO");
            mContext.sendBroadcast(intent);
        }
        else {
            Intent intent = new Intent("snsboard.NO265_RECEIVE_DEVICE_INFO");
            mContext.sendBroadcast(intent);
        }
    }

    private void onReceiveDeviceInfoApplyAck(int ack) {
        // The ack value is forwarded unchanged to whichever screen owns the current mode.
        if (mbSFCodeConnectMode) {
            onReceiveDeviceInfoApplyAckCodeConnect(ack);
            return;
        }
        if (mbStarFrameMode) {
            Intent intent = new Intent("snsboard.wizardview.RECEIVE_DEVICE_APPLY_ACK");
            intent.putExtra("ack", ack);
            mContext.sendBroadcast(intent);
        }
        else {
            Intent intent = new Intent("snsboard.NO265_DEVICE_INFO_APPLY_ACK");
            intent.putExtra("ack", ack);
            mContext.sendBroadcast(intent);
        }
    }

    private void onDeviceDisconnected(Intent intent) {
        // No reaction when the socket was closed deliberately or no socket exists.
        if (mbNoClientClosedByUser || mSocketNoClientThread == null) {
            return;
        }
        // Only events from the current socket thread count: the sender's hashCode travels in the
        // intent, and a missing extra gives -1, which is treated like a stale event.
        int hashcode = intent != null ? intent.getIntExtra("hashcode", -1) : -1;
        if (hashcode != mSocketNoClientThread.hashCode()) {
            return;
        }

        DebugLog.elog2("NO265 DISCONNECTED_FROM_SVR.... ");
        if (mbSFCodeConnectMode) {
            onDeviceDisconnectedCodeConnect();
            return;
        }
        if (mbStarFrameMode) {
            Intent inte = new Intent("snsboard.wizardview.RECEIVE_CONNECT_FAILED");
            mContext.sendBroadcast(inte);
            return;
        }
        // Outside the wizard modes the link is rebuilt with bReconnect true; if the address was
        // cleared meanwhile, startNoSocketThread falls back to a fresh discovery.
        startNoSocketThread(true);
    }

    private void onReconnectSucceeded(Intent intent) {
        //Device와 reconnect에 성공한 경우
        DebugLog.elog2("NO265 RECONNECT_SUCCEED.... ");
        if (mbSFCodeConnectMode) {
            return;
        }
        if (mbStarFrameMode) {
        }
    }

    private void onReconnectFailed(Intent intent) {
        //Device와 reconnect이 실패한 경우
        DebugLog.elog("NO265 RECONNECT_FAIL.... ");
        // Clearing the address makes the next startNoSocketThread rediscover the server before
        // connecting.
        mServerIp = null;
        mServerPort = null;

        if (mbSFCodeConnectMode) {
            return;
        }
        if (mbStarFrameMode) {
            return;
        }
        // Status 107 is reported only in the default mode; both wizard modes return before this.
        mnStatus = 107;
        sendWifiBroadcast();
    }

    private void onDeviceNeedReconnect(Intent intent) {
        // Same stale-event filter as onDeviceDisconnected, but the reconnect happens in every
        // mode.
        if (mbNoClientClosedByUser || mSocketNoClientThread == null) {
            return;
        }
        int hashcode = intent != null ? intent.getIntExtra("hashcode", -1) : -1;
        if (hashcode != mSocketNoClientThread.hashCode()) {
            return;
        }
        DebugLog.elog2("NO265 DISCONNECTED_FROM_SVR.... => NeedReconnect");
        startNoSocketThread(true);
    }

    /**
     * Example: "FRAMEK" followed by 8 characters (length 14) matches; "FRAMEK12" (length 8) or the
     * prefix followed by 9 characters does not. Null or empty input returns false.
     */
    private boolean isStarFrameSsid(String ssid) {

        if (YouFrameUtils.isEmpty(ssid)) {
            return false;
        }

        if (ssid.startsWith(NO265_AP_PREFIX) && ssid.length() == NO265_AP_LENGTH) {
            return true;
        }
        if (ssid.startsWith(NO265_AP_PREFIX_STAR) && ssid.length() == NO265_AP_LENGTH_STAR) {
            return true;
        }

        return false;
    }

    private void initWifiManager() {
        if (mWifiManager != null) {
            return;
        }
        // Looked up once; later inits reuse the same manager.
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Chooses the result broadcast by mode, in priority order: code connect, star frame, then full
     * scan versus AP scan. Every route except code connect carries mnStatus.
     */
    private void sendWifiBroadcast() {
        if (mbSFCodeConnectMode) {
            sendWifiBroadcastCodeConnect();
            return;
        }
        if (mbStarFrameMode) {
            // Star frame mode reports every status, including success codes, through the
            // connect-failed action; the receiver tells them apart by the Status extra.
            Intent intent = new Intent("snsboard.wizardview.RECEIVE_CONNECT_FAILED");
            intent.putExtra("Status", mnStatus);
            mContext.sendBroadcast(intent);
            return;
        }
        if (mbFullScan) {
            Intent intent = new Intent("snsboard.NO265_SCAN_FINISHED");
            intent.putExtra("Status", mnStatus);
            mContext.sendBroadcast(intent);
        }
        else {
            Intent intent = new Intent("snsboard.WIFI_SCAN_FINISHED");
            intent.putExtra("Status", mnStatus);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns the bare SSID of the current connection with its surrounding quotes removed, or null
     * when Wi-Fi info is unavailable.
     */
    public String getCurrentSsid() {
        if (mWifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        if (!YouFrameUtils.isEmpty(ssid)) {
            ssid = ssid.replace("\"", "");
        }
        return ssid;
    }

    /**
     * Appends matching SSIDs to arr and the same ScanResults, in the same order, to the device
     * list or the other list, so position i in arr maps to position i in that list when both start
     * empty. getWifiApList nulls both lists before each scan, and they are recreated here on first
     * use.
     */
    public void fillWifiApList(ArrayList<String> arr, boolean bNo265) {

        if (arr == null || mScanResults == null) {
            return;
        }
        if (bNo265 && mScanResultsNo265 == null) {
            mScanResultsNo265 = new ArrayList<ScanResult>();
        }
        if (!bNo265 && mScanResultsOther == null) {
            mScanResultsOther = new ArrayList<ScanResult>();
        }
        for (int i = 0; i < mScanResults.size(); ++i) {
            ScanResult scanResult = mScanResults.get(i);
            // Hidden networks report an empty SSID and are left out of both lists.
            if (scanResult == null || YouFrameUtils.isEmpty(scanResult.SSID)) {
                continue;
            }

            String ssid = scanResult.SSID.replace("\"", "");
            if (bNo265) {
                if (!isStarFrameSsid(ssid)) {
                    continue;
                }
            }
            else {
                if (isStarFrameSsid(ssid)) {
                    continue;
                }
            }
            arr.add(ssid);

            if (bNo265) {
                mScanResultsNo265.add(scanResult);
            }
            else {
                mScanResultsOther.add(scanResult);
            }
        }
    }

    /**
     * Checks PSK first, then WEP, because the loop runs from the last array entry down. Example:
     * capabilities "[WPA2-PSK-CCMP][ESS]" gives PSK, "[WEP][ESS]" gives WEP, and "[ESS]" falls
     * through to Open.
     */
    private String getScanResultSecurity(ScanResult scanResult) {
        String cap = scanResult.capabilities;
        final String[] securityModes = { WEP, PSK };
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return OPEN;
    }

    /**
     * Takes the device identifiers from a parsed reply and clears the fields the user must enter
     * again, such as the AP password and token. A null parser leaves everything unchanged.
     */
    public void setNo265Info(No265DataParser no265info) {
        if (no265info == null) {
            return;
        }
        mDeviceId = no265info.mDeviceId;
        mDeviceName = no265info.mDeviceName;
        mRemoteId = no265info.mRemoteId;
        mIgToken = null;
        mApName = no265info.mApName;
        mApType = null;
        mApPass = null;
        mbtName = null;
        mbtAddr = null;
    }

    /**
     * The index refers to the list built by fillWifiApList(arr, false). On success the SSID and
     * security type are kept for a command 16 send, and for a WEP or PSK network any previously
     * saved password is restored.
     */
    public boolean selectAp(int selectedIdx) {
        if (mScanResultsOther == null) {
            return false;
        }
        if (selectedIdx < 0 || selectedIdx >= mScanResultsOther.size()) {
            return false;
        }
        ScanResult selectedResult = mScanResultsOther.get(selectedIdx);
        if (selectedResult == null) {
            return false;
        }
        mApName = selectedResult.SSID;
        mApType = getScanResultSecurity(selectedResult);
        mApPass = null;
        // getScanResultSecurity never returns empty, so in practice this resets the selection only
        // when the SSID is empty.
        if (YouFrameUtils.isEmpty(mApName) || YouFrameUtils.isEmpty(mApType)) {
            mApName = null;
            mApType = null;
            return false;
        }
        if (isNeedPassword()) {
            //SharedPreference에 값을 불러와서 복원시킴.
            mApPass = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", mApName + mApType, null);
        }
        return true;
    }

    /**
     * An empty password is ignored, as is a password for an open network; otherwise it is kept and
     * saved under the same key selectAp reads.
     */
    public void setSelectedApPass(String pass) {
        if (YouFrameUtils.isEmpty(pass)) {
            return;
        }
        if (!isNeedPassword()) {
            return;
        }
        mApPass = pass;
        //SharedPreference에 저장
        YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", mApName + mApType, mApPass);
    }

    public boolean isNeedPassword() {
        if (mApName == null || mApType == null) {
            return false;
        }
        if (mApType.equals(No265Manager.WEP) || mApType.equals(No265Manager.PSK)) {
            return true;
        }
        return false;
    }

    /**
     * Commands 17, 18 and 19 first store their value (name, remote id, or account token and id),
     * and command 16 sends the AP chosen through selectAp. The value sent in the command tag is
     * the command plus 4096, e.g. 17 becomes 4113. The XML goes out with a "65:" prefix. Returns
     * false when no socket thread exists.
     */
    public boolean sendNextStepToDevice(int command, String name, String fromScl) {
        if (mSocketNoClientThread == null) {
            return false;
        }
        if (command == 17) {
            mDeviceName = name;
        }
        else if (command == 18) {
            mRemoteId = name;
        }
        else if (command == 19) {
            mIgToken = InstagramManager.getInstance().getAccessToken();
            mIgId = InstagramManager.getInstance().getLoginUserName();
        }

        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlString.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n");
        xmlString.append("\t<command>" + (command + 4096) + "</command>\n");

        // Every step also carries the device language as a three-letter ISO code and the current
        // time zone index.
        xmlString.append("\t<locale>" + Locale.getDefault().getISO3Language() + "</locale>\n");
        xmlString.append("\t<timezone_index>" + YouFrameUtils.getCurrentTimeZoneIndex() + "</timezone_index>\n");

        if (command == 17) {
            if (!YouFrameUtils.isEmpty(mDeviceName)) {
                xmlString.append("\t<device_name>" + YouFrameUtils.makeXmlString(mDeviceName) + "</device_name>\n");
            }
        }
        else if (command == 16) {
            if (!YouFrameUtils.isEmpty(mApName)) {
                xmlString.append("\t<ap_name>" + YouFrameUtils.makeXmlString(mApName) + "</ap_name>\n");
            }
            if (!YouFrameUtils.isEmpty(mApType)) {
                xmlString.append("\t<ap_type>" + YouFrameUtils.makeXmlString(mApType) + "</ap_type>\n");
            }
            if (!YouFrameUtils.isEmpty(mApPass)) {
                xmlString.append("\t<ap_password>" + YouFrameUtils.makeXmlString(mApPass) + "</ap_password>\n");
            }
        }
        else if (command == 18) {
            if (!YouFrameUtils.isEmpty(mRemoteId)) {
                xmlString.append("\t<remote_ctrl_id>" + YouFrameUtils.makeXmlString(mRemoteId) + "</remote_ctrl_id>\n");
            }
        }
        else if (command == 19) {
            if (!YouFrameUtils.isEmpty(mIgToken)) {
                // The token and account id go in without makeXmlString, unlike the other values.
                xmlString.append("\t<instagram_token>" + mIgToken + "</instagram_token>\n");
            }
            if (!YouFrameUtils.isEmpty(mIgId)) {
                xmlString.append("\t<instagram_id>" + mIgId + "</instagram_id>\n");
            }
        }

        xmlString.append("</YouFrame>");

        String command65 = "65:" + xmlString.toString();
        return mSocketNoClientThread.sendNo265Command(command65);
    }

    /**
     * A step back is a bare command tag with 8192 added, e.g. command 17 is sent as 8209.
     */
    public boolean sendPrevStepToDevice(int command) {
        if (mSocketNoClientThread == null) {
            return false;
        }
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlString.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n");
        xmlString.append("\t<command>" + (command + 8192) + "</command>\n");
        xmlString.append("</YouFrame>");
        String command65 = "65:" + xmlString.toString();
        return mSocketNoClientThread.sendNo265Command(command65);
    }

    /**
     * The running flag is set before the worker starts, so a second call returns at once instead
     * of starting a parallel scan. A successful start finishes later in onWifiBroadcast; a failed
     * start broadcasts its status from the worker.
     */
    public void startNo265Scan(boolean full) {
        if (mbNo265ScanRunning) {
            return;
        }
        mbFullScan = full;
        mbNo265ScanRunning = true;
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mbFullScan) {
                    //NO265과 연결된 경우 연결을 끊어주어야 한다.
                    closeNoClientSocketThread();
                }
                if (!getWifiApList()) {
                    mbNo265ScanRunning = false;
                    sendWifiBroadcast();
                }
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    public boolean isNo265ScanRunning() {
        return mbNo265ScanRunning;
    }

    /**
     * Clears old results, turns Wi-Fi on if needed and starts a scan whose results arrive in
     * onWifiBroadcast. Returns false with status 101 when there is no WifiManager, or 102 when the
     * radio does not come on.
     */
    public boolean getWifiApList() {
        mnStatus = 0;
        if (mScanResultsNo265 != null) {
            mScanResultsNo265.clear();
        }
        if (mScanResultsOther != null) {
            mScanResultsOther.clear();
        }

        mScanResults = null;
        mScanResultsNo265 = null;
        mScanResultsOther = null;

        if (mWifiManager == null) {
            mnStatus = 101;
            return false;
        }
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
            int cnt = 0;
            // The check runs up to 30 times with a 100 ms sleep between (about 3 s). cnt is
            // post-incremented, so a radio that never comes on leaves cnt at 31 and status 102;
            // one already on at the first check leaves cnt at 1.
            while (cnt++ < 30 && !mWifiManager.isWifiEnabled()) { //3 sec
                YouFrameUtils.sleep(100);
            }
            if (cnt >= 30) {
                mnStatus = 102;
                return false;
            }
        }
        // Set again because connectCodeSendDevSettings reaches this without going through
        // startNo265Scan.
        mbNo265ScanRunning = true;
        mWifiManager.startScan();
        return true;
    }

    /**
     * The index refers to the list built by fillWifiApList(arr, true). The chosen SSID, without
     * quotes, becomes NO265_AP_SSID before the join runs on a low-priority worker. Returns true
     * once the worker starts, not when the join succeeds.
     */
    public boolean startConnectNo265Ap(int selectedIdx) {

        if (mScanResultsNo265 == null) {
            return false;
        }
        if (selectedIdx < 0 || selectedIdx >= mScanResultsNo265.size()) {
            return false;
        }
        ScanResult selectedResult = mScanResultsNo265.get(selectedIdx);
        if (selectedResult == null) {
            return false;
        }
        if (selectedResult.SSID == null) {
            return false;
        }
        NO265_AP_SSID = selectedResult.SSID.replace("\"", "");

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!connectNo265Ap()) {
                    mbNo265ScanRunning = false;
                    sendWifiBroadcast();
                }
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
        return true;
    }

    /**
     * Adds a network entry for the device AP, drops the current link, waits for the disconnect,
     * enables the new entry exclusively and reconnects, then leaves success or failure to the
     * 3-second connection check. It returns true in every case. It calls mWifiManager directly, so
     * init must have run.
     */
    public boolean connectNo265Ap() {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects a text SSID and passphrase in double quotes.
        wifiConfig.SSID = "\"" + NO265_AP_SSID + "\"";
        wifiConfig.preSharedKey = "\"" + NO265_AP_PASS + "\"";
        int netId = mWifiManager.addNetwork(wifiConfig);
        mWifiManager.disconnect();
        waitTillWiFiDisconnected();
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
        startWiFiConnectionCheck();
        return true;
    }

    /**
     * Polls every 100 ms, up to 30 times (about 3 s), for the supplicant to reach DISCONNECTED,
     * and returns either way; the final count is only logged.
     */
    private void waitTillWiFiDisconnected() {
        int cnt = 0;
        while (cnt++ < 30) {
            YouFrameUtils.sleep(100);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                break;
            }
        }
        DebugLog.elog2("waitTillWiFiDisconnected " + cnt);
    }

    /**
     * Discovery in connect mode takes the first server that replies. If none replies, status 106
     * is broadcast; otherwise the TCP thread starts and the device-info reply is awaited. The
     * running flag is cleared at the end, whatever the outcome.
     */
    public void startNo265Connection() {
        //No265에 Connection 수행하는 스레드 시작.
        if (mbFindNo265ServerRun) {
            return;
        }
        mbFindNo265ServerRun = true;
        mbStopFindNo265Server = false;

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                //NO265 아이피, 포트번호 리턴
                onNo265ConnectionThread(true);
                if (YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort)) {
                    mnStatus = 106;
                    sendWifiBroadcast();
                }
                else {
                    mbWaitingDeviceInfo = true;
                    startNoSocketThread(false); //NO265에 TCP Socket 연결
                    mnStatus = 1;
                }
                mbFindNo265ServerRun = false;
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    /**
     * Discovery in list mode gathers every server that replies into marNo265SeverInfo. An empty
     * list gives status 108; otherwise SERVER_SCAN_FINISHED lets the UI call fillServerList and
     * then startNo265ConnectionPost with the chosen index.
     */
    public void startNo265ConnectionPre() {
        //No265에 Connection 수행하는 스레드 시작.
        if (mbFindNo265ServerRun) {
            return;
        }
        mbFindNo265ServerRun = true;
        mbStopFindNo265Server = false;

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                //NO265 아이피, 포트번호 리턴
                onNo265ConnectionThread(false);
                if (marNo265SeverInfo.size() == 0) {
                    mnStatus = 108;
                    sendWifiBroadcast();
                }
                else {
                    Intent intent = new Intent("snsboard.SERVER_SCAN_FINISHED");
                    mContext.sendBroadcast(intent);
                }
                mbFindNo265ServerRun = false;
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    /**
     * Connects to a server picked from the list. An index at or past the list size keeps whatever
     * address is already stored, and an empty address gives status 106. Unlike the other starters,
     * this does not check or set mbFindNo265ServerRun.
     */
    public void startNo265ConnectionPost(final int idx) {
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                if (idx < marNo265SeverInfo.size()) {
                    No265SeverInfo info = marNo265SeverInfo.get(idx);
                    if (info != null) {
                        mServerIp = info._ip;
                        mServerPort = info._port;
                    }
                }
                if (YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort)) {
                    mnStatus = 106;
                    sendWifiBroadcast();
                }
                else {
                    mbWaitingDeviceInfo = true;
                    startNoSocketThread(false); //NO265에 TCP Socket 연결
                    mnStatus = 1;
                }
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    /**
     * Runs up to 3 rounds of UDP broadcast discovery. Each round sends a 12-byte request to port
     * 5098 on the broadcast address, then reads 12-byte headers plus a separate payload datagram
     * until a receive times out after 3 s. In connect mode the first reply sets mServerIp and
     * mServerPort and ends the search; in list mode every reply is added to the list. It blocks
     * its caller, so it is only called from worker threads.
     */
    public void onNo265ConnectionThread(boolean bServerConnect) {

        DebugLog.elog2("onNo265ConnectionThread 111 " + bServerConnect);

        mServerIp = null;
        mServerPort = null;
        // Old results are cleared first, so a failed search always leaves an empty address and an
        // empty list.
        marNo265SeverInfo.clear();

        for (int ii = 0; ii < 3; ++ii) {

            DatagramSocket client = null;

            try {
                if (mbStopFindNo265Server) {
                    return;
                }

                InetAddress inetAddress = YouFrameUtils.getBroadcastInetAddress(mContext);

                // A new socket each round, with a 3 s timeout, turns silence into a
                // SocketTimeoutException (an IOException) that ends the round through the catch
                // below.
                client = new DatagramSocket();
                client.setBroadcast(true);
                client.setSoTimeout(3000);

                if (mbStopFindNo265Server) {
                    client.close();
                    return;
                }

                ByteBuffer byteBuffer = ByteBuffer.allocate(12);
                byteBuffer.put(CommandType.makeNoCommand(CommandType.COMMAND_REQUEST_BROADCAST_IP_PORT, 0));
                DatagramPacket requestCommand = new DatagramPacket(byteBuffer.array(), byteBuffer.array().length, inetAddress, 5098);

                client.send(requestCommand);

                if (mbStopFindNo265Server) {
                    client.close();
                    return;
                }

                byte[] buf = new byte[12];

                // Each header is three 4-byte integers read from offsets 0, 4 and 8; only a header
                // with the expected fourcc and the response command leads to reading a payload.
                while (!Thread.currentThread().isInterrupted()) {

                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    client.receive(packet);

                    if (mbStopFindNo265Server) {
                        break;
                    }

                    /* fourcc header data */
                    ProtocolData protocolData = new ProtocolData(
                            YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(packet.getData(), 0, 4)),
                            YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(packet.getData(), 4, 4)),
                            YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(packet.getData(), 8, 4)));

                    if (protocolData.nFourCC == CommandType.FOURCC_NO) {

                        if (protocolData.nCommand == CommandType.COMMAND_RESPONSE_BROADCAST_IP_PORT) {
                            /* payload data */
                            int payloadSize = protocolData.nPayloadSize;
                            if (payloadSize <= 0 || payloadSize > MAX_DATAGRAM_SIZE) {
                                continue;
                            }
                            byte[] payloadData = new byte[payloadSize];
                            DatagramPacket payloadPacket = new DatagramPacket(payloadData, payloadSize);
                            // The XML payload arrives as its own datagram right after the header,
                            // and the buffer is sized from the header's size field.
                            client.receive(payloadPacket);

                            /* payload xml */
                            String xmlString = new String(payloadPacket.getData());

                            /* Server response header data payload */
                            String ipAddress = YouFrameUtils.getXmlTagValueString(xmlString, "IPAddress");
                            String port = YouFrameUtils.getXmlTagValueString(xmlString, "Port");
                            String device_name = YouFrameUtils.convertXmlString(YouFrameUtils.getXmlTagValueString(xmlString, "device_name"));

                            DebugLog.elog2("onNo265ConnectionThread 222 " + bServerConnect + "," + ipAddress + "," + port);

                            if (bServerConnect) {
                                mServerIp = ipAddress;
                                mServerPort = port;
                                break;
                            }
                            else {
                                addToNo265SeverInfoArray(ipAddress, port, device_name);
                            }
                        }
                    }
                }

            } catch(IOException | IllegalArgumentException e) {
            }

            if (client != null) {
                // The socket is closed in every round, including rounds that ended through an
                // exception.
                client.disconnect();
                client.close();
            }

            if (mbStopFindNo265Server) {
                return;
            }
            // Connect mode stops retrying once an address is known; list mode always runs all 3
            // rounds unless stopped, which takes at least 15 s (three 3 s timeouts plus two 3 s
            // pauses).
            if (bServerConnect) {
                if (!YouFrameUtils.isEmpty(mServerIp) && !YouFrameUtils.isEmpty(mServerPort)) {
                    break;
                }
            }
            // The pause comes only between rounds, never after the last one.
            if (ii < 2) {
                YouFrameUtils.sleep(3000);
            }
        }
    }

    /**
     * Replaces any existing socket thread with a new one for the stored address; with no address
     * it starts discovery, which calls back here once a server is found. The status timer is
     * stopped before the old thread ends and restarted only after the new thread is running.
     */
    private void startNoSocketThread(boolean bReconnect) {

        if (YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort)) {
            startNo265Connection(); //접속 정보 없음, NO265 server connection부터 다시..
            return;
        }

        DebugLog.elog2("startNoSocketThread 111 bReconnect="+bReconnect+","+mServerIp+","+mServerPort);

        stopMvSlaveRunnable();

        if (mSocketNoClientThread != null) {
            mSocketNoClientThread.terminateThread();
        }
        // Cleared before the new thread exists so its disconnect events are handled again.
        mbNoClientClosedByUser = false;
        // The port string is converted with getSafeInteger, and bReconnect tells the thread
        // whether this is a reconnect.
        mSocketNoClientThread = new SocketNoClientThread(mServerIp, YouFrameUtils.getSafeInteger(mServerPort), bReconnect);
        singleton.mSocketNoClientThread = mSocketNoClientThread;
        new Thread(mSocketNoClientThread).start();

        startMvSlaveRunnable();
    }

    /**
     * Aborts discovery, stops status messages and waits up to 50 × 100 ms (5 s) for a running
     * discovery worker to finish before ending the socket thread. It blocks, so callers run it on
     * a worker thread. The user-close flag suppresses the disconnect event that the termination
     * causes.
     */
    public void closeNoClientSocketThread() {

        mbStopFindNo265Server = true;
        mbNoClientClosedByUser = true;

        stopMvSlaveRunnable();

        int cnt = 0;
        while (cnt++ < 50) {
            if (!mbFindNo265ServerRun) {
                break;
            }
            YouFrameUtils.sleep(100);
        }

        if (mSocketNoClientThread != null) {
            mSocketNoClientThread.terminateThread();
            mSocketNoClientThread = null;
        }
    }

    /**
     * Removing any pending post first keeps exactly one status message scheduled, 5 s from now.
     */
    public void startMvSlaveRunnable() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mMvSlaveRunnable == null) {
            mMvSlaveRunnable = new MvSlaveRunnable();
        }
        mHandler.removeCallbacks(mMvSlaveRunnable);
        mHandler.postDelayed(mMvSlaveRunnable, 5000);
    }

    private void stopMvSlaveRunnable() {
        if (mHandler != null && mMvSlaveRunnable != null) {
            mHandler.removeCallbacks(mMvSlaveRunnable);
        }
    }

    /**
     * While a socket thread exists, sends a status message every 5 s and reschedules itself; once
     * the socket is null it stops rescheduling.
     */
    private class MvSlaveRunnable implements Runnable {
        @Override
        public void run() {
            if (mSocketNoClientThread == null) {
                return;
            }

            mSocketNoClientThread.sendMvSlaveStatus();

            if (mHandler != null && mMvSlaveRunnable != null) {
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
     * Runs every 3 s on the Handler thread after a device AP join. Being COMPLETED on the device
     * SSID starts discovery and ends the checks. A state outside the association and handshake
     * steps, such as DISCONNECTED or COMPLETED on another network, triggers a new join on a worker
     * thread. After 20 runs (about 60 s) it reports status 105 and stops.
     */
    public void onWiFiConnectionCheckRunnable() {

        ++mnWiFiConnectionCheckCnt;

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // A missing WifiInfo counts as DISCONNECTED, so the SSID is read only after the state
        // check proves wifiInfo is non-null.
        SupplicantState suppState = SupplicantState.DISCONNECTED;
        if (wifiInfo != null) {
            suppState = wifiInfo.getSupplicantState();
        }
        if (suppState == SupplicantState.COMPLETED) {
            String ssid = wifiInfo.getSSID();
            DebugLog.elog2("onWiFiConnectionCheckRunnable SupplicantState.COMPLETED " + ssid);
            if (!YouFrameUtils.isEmpty(ssid)) {
                ssid = ssid.replace("\"", "");
                if (ssid.equals(NO265_AP_SSID)) {
                    // Clearing the scan flag here makes later scan-result broadcasts pass through
                    // onWifiBroadcast unprocessed.
                    mbNo265ScanRunning = false;
                    startNo265Connection();
                    return;
                }
            }
        }
        else {
            DebugLog.elog2("onWiFiConnectionCheckRunnable NOT COMPLETED " + suppState);
        }

        if (!SupplicantState.isHandshakeState(suppState)) {
            // The re-join waits up to 3 s for the disconnect, so it runs off the Handler thread to
            // keep that thread free.
            Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                    WifiConfiguration wifiConfig = new WifiConfiguration();
                    wifiConfig.SSID = "\"" + NO265_AP_SSID + "\"";
                    wifiConfig.preSharedKey = "\"" + NO265_AP_PASS + "\"";
                    int netId = mWifiManager.addNetwork(wifiConfig);
                    mWifiManager.disconnect();
                    waitTillWiFiDisconnected();
                    mWifiManager.enableNetwork(netId, true);
                    mWifiManager.reconnect();
                }
            });
            thr.setPriority(Thread.MIN_PRIORITY);
            thr.start();
        }

        if (mnWiFiConnectionCheckCnt >= 20) {
            DebugLog.elog2("onWiFiConnectionCheckRunnable Failed " + mnWiFiConnectionCheckCnt);
            // Also sets the wizard's failure flag on the shared singleton, alongside status 105.
            singleton.mWzdApConnectFailed = true;
            mnStatus = 105;
            mbNo265ScanRunning = false;
            sendWifiBroadcast();
            return;
        }

        if (mHandler != null && mWiFiConnectionCheckRunnable != null) {
            mHandler.removeCallbacks(mWiFiConnectionCheckRunnable);
            mHandler.postDelayed(mWiFiConnectionCheckRunnable, 3000);
        }
    }

    /**
     * Resets the run counter and schedules the first check 3 s after the join request; removing
     * pending callbacks first keeps a single check chain.
     */
    private void startWiFiConnectionCheck() {
        //No265 Ap와의 wifi접속이 이루어졌는지 체크..
        mnWiFiConnectionCheckCnt = 0;
        if (mHandler != null && mWiFiConnectionCheckRunnable != null) {
            mHandler.removeCallbacks(mWiFiConnectionCheckRunnable);
            mHandler.postDelayed(mWiFiConnectionCheckRunnable, 3000);
        }
    }

    /**
     * Entries with an empty IP or port are dropped, and only the first reply from each IP is kept,
     * because one server can answer in several discovery rounds. A null name is stored as "" so
     * fillServerList never adds null.
     */
    public void addToNo265SeverInfoArray(String ip, String port, String name) {
        if (YouFrameUtils.isEmpty(ip) || YouFrameUtils.isEmpty(port)) {
            return;
        }
        for (int i = 0; i < marNo265SeverInfo.size(); ++i) {
            No265SeverInfo ins = marNo265SeverInfo.get(i);
            if (ins == null) {
                continue;
            }
            if (ip.equals(ins._ip)) { //중복 불허
                return;
            }
        }
        if (name == null) {
            name = "";
        }
        marNo265SeverInfo.add(new No265SeverInfo(ip, port, name));
    }

    /**
     * Adds names in list order; entries are never null, so position i in arr matches server i.
     */
    public void fillServerList(ArrayList<String> arr) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < marNo265SeverInfo.size(); ++i) {
            No265SeverInfo ins = marNo265SeverInfo.get(i);
            if (ins == null) {
                continue;
            }
            arr.add(ins._name);
        }
    }

    /**
     * Any exception, such as ArrayList.get throwing for a negative index, is logged and returned
     * as false.
     */
    public boolean selectStarFrameServer(int selectedIdx) {

        try {
            return __selectStarFrameServer(selectedIdx);
        }
        catch (Exception e) {
            DebugLog.elog(e.toString());
        }
        return false;
    }

    /**
     * The address is cleared first, so a failed selection leaves no stale server for
     * startStarFrameConnection or startNoSocketThread to use.
     */
    private boolean __selectStarFrameServer(int selectedIdx) {

        mServerIp = null;
        mServerPort = null;

        if (selectedIdx >= marNo265SeverInfo.size()) {
            return false;
        }
        No265SeverInfo info = marNo265SeverInfo.get(selectedIdx);
        if (info == null) {
            return false;
        }
        mServerIp = info._ip;
        mServerPort = info._port;
        return true;
    }

    /**
     * List-mode discovery for the wizard on the network the phone is already on. It always
     * broadcasts SERVER_SCAN_FINISHED; the wizard reads the list, even if empty, through
     * fillServerList.
     */
    public void startScanStarFrameOnSameNetwork() {

        if (mbFindNo265ServerRun) {
            return;
        }
        mbFindNo265ServerRun = true;
        mbStopFindNo265Server = false;
        mbStarFrameMode = true;

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                //NO265 아이피, 포트번호 리턴
                onNo265ConnectionThread(false);
                Intent intent = new Intent("snsboard.wizardview.SERVER_SCAN_FINISHED");
                mContext.sendBroadcast(intent);

                mbFindNo265ServerRun = false;
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    /**
     * Stores the address and modes before the empty check, so an empty address still switches
     * modes without connecting. Otherwise the device-info wait is armed and the socket starts on a
     * worker thread.
     */
    public void startStarFrameConnection(String ip, String port, boolean bSFCodeConnectMode) {

        mServerIp = ip;
        mServerPort = port;

        mbStarFrameMode = true;
        mbSFCodeConnectMode = bSFCodeConnectMode;

        if (YouFrameUtils.isEmpty(mServerIp) || YouFrameUtils.isEmpty(mServerPort)) {
            return;
        }

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                mbWaitingDeviceInfo = true;
                startNoSocketThread(false); //TCP Socket 연결
                mnStatus = 1;
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    /**
     * Joins a device AP by SSID in star frame mode; quotes are removed so a raw ScanResult SSID
     * can be passed in. The connection check then continues with discovery and the socket.
     */
    public void startStarFrameConnection(String starframe) {

        if (YouFrameUtils.isEmpty(starframe)) {
            return;
        }

        mbStarFrameMode = true;

        NO265_AP_SSID = starframe.replace("\"", "");

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!connectNo265Ap()) {
                    mbNo265ScanRunning = false;
                    sendWifiBroadcast();
                }
            }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();
    }

    /**
     * Any exception while building or sending the settings is logged and reported as false.
     */
    public boolean sendStarFrameSettingToDevice() {

        try {
            return __sendStarFrameSettingToDevice();
        }
        catch (Exception e) {
            DebugLog.elog(e.toString());
        }
        return false;
    }

    /**
     * Sends every wizard setting stored on the shared singleton in one command 16384: device name,
     * remote id, account values, one or more AP items, and either the code-connect marker or the
     * SNS fields. Returns false without a socket thread.
     */
    private boolean __sendStarFrameSettingToDevice() {

        if (mSocketNoClientThread == null) {
            return false;
        }

        // This local shadows the field but reads the same singleton instance.
        SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();

        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlString.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n");
        xmlString.append("\t<command>16384</command>\n");

        xmlString.append("\t<locale>" + Locale.getDefault().getISO3Language() + "</locale>\n");
        xmlString.append("\t<timezone_index>" + YouFrameUtils.getCurrentTimeZoneIndex() + "</timezone_index>\n");

        if (!YouFrameUtils.isEmpty(singleton.mWzdDeviceName)) {
            xmlString.append("\t<device_name>" + YouFrameUtils.makeXmlString(singleton.mWzdDeviceName) + "</device_name>\n");
        }

        if (!YouFrameUtils.isEmpty(singleton.mWzdRcid)) {
            xmlString.append("\t<remote_ctrl_id>" + YouFrameUtils.makeXmlString(singleton.mWzdRcid) + "</remote_ctrl_id>\n");
        }

        if (!YouFrameUtils.isEmpty(singleton.mWzdInstaToken)) {
            xmlString.append("\t<instagram_token>" + YouFrameUtils.makeXmlString(singleton.mWzdInstaToken) + "</instagram_token>\n");
        }
        if (!YouFrameUtils.isEmpty(singleton.mWzdInstaUserId)) {
            xmlString.append("\t<instagram_id>" + YouFrameUtils.makeXmlString(singleton.mWzdInstaUserId) + "</instagram_id>\n");
        }
        if (!YouFrameUtils.isEmpty(singleton.mWzdInstaUserName)) {
            xmlString.append("\t<instagram_username>" + YouFrameUtils.makeXmlString(singleton.mWzdInstaUserName) + "</instagram_username>\n");
        }

        int size = singleton.marWzdSsidData.size();
        // marWzdSsidData is read as triples of SSID, type and password. Example: 6 entries give 2
        // AP items. Any other size, including 0, falls back to one item built from the single SSID
        // fields.
        if (size > 0 && size%3 == 0) { //여러개
            for (int i = 0; i < size/3; ++i) {
                String ssid = singleton.marWzdSsidData.get(3*i + 0);
                String sType = singleton.marWzdSsidData.get(3*i + 1);
                String pass = singleton.marWzdSsidData.get(3*i + 2);
                // An item is skipped when its SSID or type is empty or the literal text "null", or
                // when a WEP or PSK type has no usable password; other types are sent with no
                // password.
                if (YouFrameUtils.isEmpty(ssid) || ssid.equals("null")) {
                    continue;
                }
                if (YouFrameUtils.isEmpty(sType) || sType.equals("null")) {
                    continue;
                }
                if (WEP.equals(sType) || PSK.equals(sType)) {
                    if (YouFrameUtils.isEmpty(pass) || pass.equals("null")) {
                        continue;
                    }
                }
                else {
                    pass = "";
                }
                xmlString.append("\t<ap_item>");
                if (!YouFrameUtils.isEmpty(ssid)) {
                    xmlString.append("\t  <ap_name>" + YouFrameUtils.makeXmlString(ssid) + "</ap_name>\n");
                }
                if (!YouFrameUtils.isEmpty(sType)) {
                    xmlString.append("\t  <ap_type>" + YouFrameUtils.makeXmlString(sType) + "</ap_type>\n");
                }
                if (!YouFrameUtils.isEmpty(pass)) {
                    xmlString.append("\t  <ap_password>" + YouFrameUtils.makeXmlString(pass) + "</ap_password>\n");
                }
                xmlString.append("\t</ap_item>");
            }
        }
        else { //1개
            xmlString.append("\t<ap_item>");
            if (!YouFrameUtils.isEmpty(singleton.mWzdSsidName)) {
                xmlString.append("\t  <ap_name>" + YouFrameUtils.makeXmlString(singleton.mWzdSsidName) + "</ap_name>\n");
            }
            if (!YouFrameUtils.isEmpty(singleton.mWzdSsidType)) {
                xmlString.append("\t  <ap_type>" + YouFrameUtils.makeXmlString(singleton.mWzdSsidType) + "</ap_type>\n");
            }
            if (!YouFrameUtils.isEmpty(singleton.mWzdSsidPass)) {
                xmlString.append("\t  <ap_password>" + YouFrameUtils.makeXmlString(singleton.mWzdSsidPass) + "</ap_password>\n");
            }
            xmlString.append("\t</ap_item>");
        }

        if (mbSFCodeConnectMode) {
            xmlString.append("\t<code_connect>1</code_connect>\n");
        }
        else {
            // Maps the wizard's SNS choice to the value the device receives: 1 becomes 4, 2
            // becomes 7, and any other value becomes 2.
            int nsns = 2;
            if (singleton.mWzdSnsType == 1) {
                nsns = 4;
            }
            else if (singleton.mWzdSnsType == 2) {
                nsns = 7;
            }
            xmlString.append("\t<sns_type>" + nsns + "</sns_type>\n");
            xmlString.append("\t<sns_count>" + singleton.mWzdSnsCount + "</sns_count>\n");
            xmlString.append("\t<sns_timeline_id>" + singleton.mWzdSnsTimelineId + "</sns_timeline_id>\n");
        }
        xmlString.append("</YouFrame>");
        String command65 = "65:" + xmlString.toString();
        return mSocketNoClientThread.sendNo265Command(command65);
    }

    /**
     * Starts the code-connect chain: scan, find the device SSID ending in the code, join it,
     * discover the server, open the socket, send settings on the device-info reply, and report the
     * apply ack. A scan that cannot start broadcasts failure at once and returns false.
     */
    public boolean connectCodeSendDevSettings(String code) {

        DebugLog.elog("connectCodeSendDevSettings " + code);

        mbSFCodeConnectMode = true;
        mbSFCodeConnectCompleted = false;

        // Lowercased so the SSID match in onWifiBroadcastCodeConnect ignores case.
        mStarFrameCode = code.toLowerCase();
        mbNo265ScanRunning = true;
        if (!getWifiApList()) {
            mbNo265ScanRunning = false;
            sendWifiBroadcastCodeConnect();
            return false;
        }
        return true;
    }

    private void onWifiBroadcastCodeConnect() {

        DebugLog.elog("onWifiBroadcastCodeConnect ");

        // The first device SSID whose lowercase form ends with the code is joined. Example: code
        // "ab12" matches a 17-character name with the second prefix ending in "AB12". If nothing
        // matches, failure is broadcast.
        for (int i = 0; i < mScanResults.size(); ++i) {
            ScanResult scanResult = mScanResults.get(i);
            if (scanResult == null || YouFrameUtils.isEmpty(scanResult.SSID)) {
                continue;
            }

            String ssid = scanResult.SSID.replace("\"", "");
            if (isStarFrameSsid(ssid) && ssid.toLowerCase().endsWith(mStarFrameCode)) {
                // Stored as returned by the scan; startStarFrameConnection strips any quotes.
                singleton.mWzdStarFrameSsid = scanResult.SSID;
                startStarFrameConnection(singleton.mWzdStarFrameSsid);
                return;
            }
        }
        sendWifiBroadcastCodeConnect();
    }

    private void onReceiveDeviceInfoCodeConnect() {

        DebugLog.elog("onReceiveDeviceInfoCodeConnect ");

        // A failed send, including one with no socket thread, ends the attempt with a failure
        // broadcast.
        if (!sendStarFrameSettingToDevice()) {
            sendWifiBroadcastCodeConnect();
        }
    }

    private void onReceiveDeviceInfoApplyAckCodeConnect(int ack) {

        DebugLog.elog("onReceiveDeviceInfoApplyAckCodeConnect " + ack);

        // The ack finishes the attempt: 0 is reported as failure and any other value as success,
        // and the completed flag stops any later failure broadcast.
        mbSFCodeConnectMode = false;
        mbSFCodeConnectCompleted = true;
        if (ack == 0) {
            Intent intent = new Intent("snsboard.prefdevview.RECEIVE_CONNECT_FAILED");
            mContext.sendBroadcast(intent);
        }
        else {
            Intent intent = new Intent("snsboard.prefdevview.RECEIVE_APPLY_SUCCEED");
            mContext.sendBroadcast(intent);
        }
    }

    private void onDeviceDisconnectedCodeConnect() {

        DebugLog.elog("onDeviceDisconnectedCodeConnect ");

        sendWifiBroadcastCodeConnect();
    }

    private void onReconnectSucceededCodeConnect() {

        DebugLog.elog("onReconnectSucceededCodeConnect ");

        sendWifiBroadcastCodeConnect();
    }

    private void onReconnectFailedCodeConnect() {

        DebugLog.elog("onReconnectFailedCodeConnect ");

        sendWifiBroadcastCodeConnect();
    }

    /**
     * Broadcasts failure at most once per attempt: the first call sets the completed flag, and
     * only connectCodeSendDevSettings clears it again.
     */
    private void sendWifiBroadcastCodeConnect() {

        DebugLog.elog("sendWifiBroadcastCodeConnect " + mbSFCodeConnectCompleted);

        if (mbSFCodeConnectCompleted) {
            return;
        }

        mbSFCodeConnectMode = false;
        mbSFCodeConnectCompleted = true;

        Intent intent = new Intent("snsboard.prefdevview.RECEIVE_CONNECT_FAILED");
        mContext.sendBroadcast(intent);
    }
}

/*
 * Connects the editor app to a cloud service. It registers for GCM push messages and listens for
 * local broadcasts that carry GCM notifications and websocket commands. A command or reply that
 * arrives over both channels is handled only once, and each reply is passed on as an app
 * broadcast. Server calls become form-encoded POST requests to a RunQuery endpoint, which one
 * background worker runs from a FIFO queue. The responses to the customer setup calls set
 * mbGcmIdSet and mbAppPurchaseSet, and requestDeviceList waits for these flags using delayed
 * handler messages. Fetched device lists are parsed into Device objects, handed to
 * SFGroupDeviceManager and saved to a file, and screen captures and logs are downloaded with up to
 * three attempts each. init must run first, because it stores the Context used for every broadcast
 * and preference access.
 */
package com.jallabex.snsboard.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.api.client.json.gson.GsonFactory;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Device;
import com.jallabex.snsboard.data.SFGroupDeviceManager;
import com.jallabex.snsboard.data.SnsDeviceItem;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.parser.JSONParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its state (account id, GCM id, setup flags, dedupe keys, request queue)
 * is shared between the main thread, the handler and several worker threads.
 */
public class CloudManager {
	private Context mContext = null;;
	private static CloudManager mInstance;


	public CloudManager() {
	}
	/**
	 * Creates the single instance on the first call under the class lock. Later calls return that
	 * same object.
	 */
	public static CloudManager getInstance() {
		synchronized (CloudManager.class) {
			if (mInstance == null) {
				mInstance = new CloudManager();
			}
		}
		return mInstance;
	}

	private boolean mbInited = false;
	/**
	 * The order matters. mRemoteControlId is reset to null so that initSNSEndpointManager, reached
	 * through initGcmRegistration, treats the stored account as new, reopens the websocket and
	 * queues addCustomer again. The endpoint manager receives mServiceHandler, so the messages it
	 * posts there end up in onServiceHandler.
	 */
	public void init(Context context) {
		mbInited = true;
		mContext = context;
		mRemoteControlId = null;

		mSNSEndpointManager = new SNSCloudEndpointManager(mContext, mServiceHandler);
		// the device lists fetched here fill it
		SFGroupDeviceManager.getInstance().init(mContext);
		
        // GCM 초기화를 하기 위해서 백그라운드 Thread를 생성하도록 한다..
		initBroadcastReceiver();
		// Reads the stored GCM id, runs endpoint setup and starts the GCM registration thread
		// unless one is already running.
		initGcmRegistration(true);
	}
	public boolean isInited() { return mbInited; }

	// 브로드캐스트 리시버 ====================================================
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Closes any earlier receiver first, so calling init again does not register a second receiver
	 * for the same actions.
	 */
	private void initBroadcastReceiver() {
		// 이전에 등록된 브로드캐스트 리시버를 클로즈 하도록 한다..
		closeBroadcastReceiver();
		// 브로드캐스트 리시버 생성
		mBroadcastReceiver = new SnsBoardBroadcastReceiver();

		// intent filter 셋팅
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("snsboard.action.GCM_NOTIFY_MESSAGE");
        intentFilter.addAction("snsboard.action.ACTION_WEBSOCKET_COMMAND");

		// 브로드캐스트 리시버 등록
		if (mContext != null) {
			// From API 33, a receiver registered at runtime must state whether it is exported, and
			// RECEIVER_NOT_EXPORTED limits delivery to this app. On older versions, only senders
			// that hold the app's own permission can reach it.
			if (Build.VERSION.SDK_INT >= 33) mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			else mContext.registerReceiver(mBroadcastReceiver, intentFilter, mContext.getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}
	private void closeBroadcastReceiver() {
		// 브로드 캐스트 리시버가 있는 경우에 mContext가 셋팅되어 있는 상태에서 브로드 캐스트 리시버를 클로즈하도록 한다.
		if (mBroadcastReceiver != null && mContext != null) {
			// The field is cleared after unregistering, so a second close call skips
			// unregisterReceiver, which throws for a receiver that is not registered.
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	/**
	 * Routes the two registered actions. For websocket commands, type 0 is a command and type 1 is
	 * a reply, and other types are ignored. The false flag marks the item as coming from the
	 * websocket, so it can be matched against the same item arriving by GCM.
	 */
	public class SnsBoardBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 여기부터 브로드 캐스트 리시버 수신처리 시작---------------
			String action = intent.getAction();
			if (action == null) return;
			if (action.equals("snsboard.action.GCM_NOTIFY_MESSAGE")) {
                // A GCM notification carries its kind ("onRegistered", "onMessage", "onError" and
                // so on) and a payload, and these are handled together by onGcmNotify.
                onGcmNotify(intent.getStringExtra("notify_type"), intent.getStringExtra("notify_message"));
            }
            else if (action.equals("snsboard.action.ACTION_WEBSOCKET_COMMAND")) {
                int nType = intent.getIntExtra("type", 0);
                String deviceId = intent.getStringExtra("deviceId");
                if(nType == 0) {
                    onGcmCommand(deviceId, intent.getIntExtra("cmd", 0), intent.getStringExtra("msg"), false);
                }
                else if (nType == 1) {
                    onGcmReply(deviceId, intent.getIntExtra("cmd", 0), intent.getStringExtra("msg"), false);
                }
            }

		}
    }


    // GCM ====================================================
    // GCM 푸시 통신/제어를 위한 부분임.
    private final String mProjectID = "YOUR_GCM_SENDER_ID";
    /**
     * Loaded from the "SnsBoard"/"GCMID" preference at startup. It is replaced and saved on
     * "onRegistered" and cleared on "onUnregistered".
     */
    private String mGcmRegistrationID = null;
    /**
     * Counts failed registration attempts since the last doGcmInitialize. It sets the back-off
     * delay and triggers the endpoint retry on the tenth failure.
     */
    private int mnGcmRetry = 0;
    private GoogleCloudMessaging mGoogleCloudMessaging;

    private InitGcmThread mInitGcmThread = null;
    /**
     * Stops a second InitGcmThread from starting while one is running. run clears it as soon as
     * doGcmInitialize returns, which happens after the registration thread is started, not after
     * registration finishes.
     */
    private boolean mbInitGcmRunning = false;
    private class InitGcmThread extends Thread {
        private boolean mbInit = false;
        public InitGcmThread(boolean bInit) {
            mbInit = bInit;
        }
        public void run() {
            doGcmInitialize();
            mbInitGcmRunning = false;
        }
    }
    /**
     * The stored id is loaded before endpoint setup, so addCustomer's follow-up setEditorGcmRegId
     * can send the previous id while a new one is still being requested.
     */
    private void initGcmRegistration(boolean bInit) {
        mGcmRegistrationID = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "GCMID", "");
        initSNSEndpointManager();

        if (mbInitGcmRunning == false) {
            mbInitGcmRunning = true;
            mInitGcmThread = new InitGcmThread(bInit);
            mInitGcmThread.start();
        }
    }

    /**
     * Always returns true, so the Play Services check in doGcmInitialize always passes.
     */
    private boolean checkPlayServices() {
        return true;
    }
    /**
     * Always returns true, so every consent guard in this class lets the call through.
     */
    private boolean isUserConsentUseEmailInfo() {
        return true;
    }
    /**
     * Resets the retry count to zero, so the first registration attempt runs without delay. Errors
     * thrown while starting the registration thread are only logged.
     */
    private void doGcmInitialize() {

        if(!checkPlayServices()) {
            DebugLog.elog("No valid Google Play Services APK found.");
            return;
        }
        if(mContext == null) {
            DebugLog.elog("No valid Google Play Services APK found.");
            return;
        }
        else mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(mContext);
        mnGcmRetry = 0;
        try {
            registerGcmInBackground();
        }
        catch (ExceptionInInitializerError e1) {
            DebugLog.elog("doGcmInitialize() " + e1.toString());
        }
        catch (Exception e) {
            DebugLog.elog("doGcmInitialize() " + e.toString());
        }
    }
    /**
     * On a retry, the delay is mnGcmRetry * 2 seconds, up to 60 seconds. For example, retry 3
     * waits 6000 ms, retry 30 waits 60000 ms, and any retry above 30 also waits 60000 ms. A
     * success reports "onRegistered" with the new id. An IOException or
     * ExceptionInInitializerError reports "onError", which increments the count and calls this
     * method again, so attempts repeat until one succeeds.
     */
    private void registerGcmInBackground() {
        // 백그라운드 작업을 쓰레드로 돌리도록 한다...
        (new Thread(new Runnable() {
            public void run() {
                try {
                    if(mnGcmRetry > 0) {
                        // 재시도 횟수에 따라 딜레이를 넣도록 한다.
                        try {
                            if(mnGcmRetry > 30) Thread.sleep((long)60000);
                            else Thread.sleep((long)((mnGcmRetry * 2) * 1000));
                        } catch (InterruptedException e) {
                            DebugLog.elog(e.toString());
                        }
                    }

                    // Gets the GCM instance again when it is missing, for example when this runs
                    // before doGcmInitialize has set it.
                    if(mGoogleCloudMessaging == null && mContext != null) mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(mContext);
                    String regId = mGoogleCloudMessaging.register(mProjectID);

                    // 구글 클라우드 서버에 등록 과정이 완료되어 발급 받은 아이디를 SharedPreference 에 저장 합니다
                    onGcmNotify("onRegistered", regId);

                } catch (ExceptionInInitializerError e) {
                    onGcmNotify("onError", null);
                } catch (IOException ex) {
                    onGcmNotify("onError", null);
                }
            }
        })).start();
    }
    /**
     * Called from the broadcast receiver and from registration threads. An empty notify type is
     * ignored.
     */
    private void onGcmNotify(String strNotifyType, String strMessage) {
        if(YouFrameUtils.isEmpty(strNotifyType) == true) return;

        if(strNotifyType.equals("onRegistered")) {
            mGcmRegistrationID = strMessage;
            YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "GCMID", strMessage);
            // initSNSEndpointManager returns early when the account has not changed, so the new id
            // is sent to the cloud separately on the next line.
            initSNSEndpointManager();
            // the customer may have been added before this id came: hand it to the cloud now
            if(mRemoteControlId != null) setEditorGcmRegId(mRemoteControlId, mGcmRegistrationID);
        }
        else if (strNotifyType.equals("onUnregistered")) {
            mGcmRegistrationID = null;
        }
        else if (strNotifyType.equals("onMessage")) {
            // The payload format is prefix, device id, a colon, a 3-character command and then
            // optional data. For example, "SNSBCMD:abc:201xyz" gives device "abc", command "201"
            // and data "xyz". If nothing follows the command, the data stays null. A payload
            // without a second colon is dropped.
            if(strMessage != null) {
                String strCommand = null;
                final String CONST_ONMESSAGE =  "SNSBCMD:";
                final String CONST_REPLY = "SNSBREPLY:";
                if(strMessage.startsWith(CONST_ONMESSAGE)) {
                    strCommand = strMessage.substring(CONST_ONMESSAGE.length());
                    // deviceId를 짤라내도록 한다
                    int nIdxDeviceId = strCommand.indexOf(":");
                    if(nIdxDeviceId == -1) return;
                    String deviceId = strCommand.substring(0, nIdxDeviceId);
                    strCommand = strCommand.substring(nIdxDeviceId + 1);
                    String strData = null;
                    if(strCommand.length() > 3) {
                        strData = strCommand.substring(3);
                        strCommand = strCommand.substring(0,3);
                    }
                    onGcmCommand(deviceId, YouFrameUtils.getSafeInteger(strCommand), strData, true);
                }
                else if (strMessage.startsWith(CONST_REPLY)) {
                    strCommand = strMessage.substring(CONST_REPLY.length());
                    // deviceId를 짤라내도록 한다
                    int nIdxDeviceId = strCommand.indexOf(":");
                    if(nIdxDeviceId == -1) return;
                    String deviceId = strCommand.substring(0, nIdxDeviceId);
                    strCommand = strCommand.substring(nIdxDeviceId + 1);
                    String strData = null;
                    if(strCommand.length() > 3) {
                        strData = strCommand.substring(3);
                        strCommand = strCommand.substring(0,3);
                    }
                    onGcmReply(deviceId, YouFrameUtils.getSafeInteger(strCommand), strData, true);
                }
            }
        }
        else if (strNotifyType.equals("onError") || strNotifyType.equals("onRecoverableError")) {
            // Each failure increases the back-off used by the next registerGcmInBackground
            // attempt.
            ++mnGcmRetry;
            DebugLog.ilog("onGcmNotify onError.." + strMessage + " mnGcmRetry = " + mnGcmRetry);
            registerGcmInBackground(); // 딜레이 후에 레퍼런스를 다시 얻어 오도록 한다...

            // Runs only on exactly the tenth failure, and only if an id was stored earlier, so
            // endpoint setup is tried once more with that older id.
            if(mnGcmRetry == 10 && YouFrameUtils.isEmpty(mGcmRegistrationID) == false) {
                initSNSEndpointManager(); // 마지막으로 endpoints 초기화를 한 번 해보도록 한다...
            }
        }
    }
    // 에코를 방지하기 위해서 GCM과 WS를 두개 동시에 쓰는데 넘어오는 명령이 통신중에 변경될수 있으므로 저장해두고 같은 놈이 중복가 들어올 경우는 막도록한다.
    private String mGcmCommandLast = "";
    /**
     * The last key seen for commands from GCM, replies from GCM and each websocket kind. The same
     * item can arrive on both channels, and these keys let only the first copy through.
     */
    private String mGcmReplyLast = "";
    private String mWsCommandLast = "";
    private String mWsReplyLast = "";
    /**
     * The key is the device id, the command number and the trimmed data joined together. For
     * example, "abc", 201 and " x " give "abc201x". When the key matches the last one seen on the
     * other channel, both keys are cleared and this copy is dropped. Otherwise the key is recorded
     * for this channel.
     */
    private void onGcmCommand(String strDeviceId, int nCmd, String strData, boolean bGcm) {
        if(strData != null) strData = strData.trim();
        String strCmd = strDeviceId + nCmd + (strData == null ? "" : strData);

        if(bGcm) {
            if(strCmd.equals(mWsCommandLast)) {
                // WS에서 이미 처리를 했다면 이번 명령은 무시한다.
                mGcmCommandLast = "";
                mWsCommandLast = "";
                DebugLog.elog("onGcmCommand() Already Done from WS " + strCmd);
                return;
            }
            mGcmCommandLast = strCmd;
        }
        else {
            if(strCmd.equals(mGcmCommandLast)) {
                // GCM에서 이미 처리를 했다면 이번 명령은 무시한다.
                mGcmCommandLast = "";
                mWsCommandLast = "";
                DebugLog.elog("onGcmCommand() Already Done from GCM " + strCmd);
                return;
            }
            mWsCommandLast = strCmd;
        }
    }
    /**
     * Uses the same dedupe rule as onGcmCommand. Because both keys are cleared on a match, a third
     * identical copy would get through again. A reply that passes is broadcast with its device id,
     * command and data.
     */
    private void onGcmReply(String strDeviceId, int nCmd, String strData, boolean bGcm) {
        if(strData != null) strData = strData.trim();
        String strCmd = strDeviceId + nCmd + (strData == null ? "" : strData);

        if(bGcm) {
            if(strCmd.equals(mWsReplyLast)) {
                // WS에서 이미 처리를 했다면 이번 명령은 무시한다.
                mGcmReplyLast = "";
                mWsReplyLast = "";
                DebugLog.elog("onGcmReply() Already Done from WS " + strCmd);
                return;
            }
            mGcmReplyLast = strCmd;
        }
        else {
            if(strCmd.equals(mGcmReplyLast)) {
                // GCM에서 이미 처리를 했다면 이번 명령은 무시한다.
                mGcmReplyLast = "";
                mWsReplyLast = "";
                DebugLog.elog("onGcmReply() Already Done from GCM " + strCmd);
                return;
            }
            mWsReplyLast = strCmd;
        }

        Intent intent = new Intent("snsboard.cardview.ACTION_GCM_REPLY");
        intent.putExtra("device_id", strDeviceId);
        intent.putExtra("command", nCmd);
        intent.putExtra("message", strData);
        // Command 401 is logged separately, and it is still broadcast like any other reply.
        if(nCmd == 401) {
            DebugLog.elog2("onGcmReply() SBSBCMD_CHECK_ALIVE " + strDeviceId);
        }
        mContext.sendBroadcast(intent);
    }


	// 클라우드 클라이언트 엔드포인트 =================================================
	private SNSCloudEndpointManager mSNSEndpointManager = null;
	/**
	 * The account name of the current customer. It is null until initSNSEndpointManager accepts
	 * one, and it is used as the remote-control id in requests and in the prefix of outgoing
	 * messages.
	 */
	private String mRemoteControlId = null;
	/**
	 * Does nothing if no account is stored or if the account equals the current one, so repeated
	 * calls cost nothing until the account changes. For a new account, it reopens the websocket,
	 * stores the id and queues addCustomer. When that request completes, the queue runs the GCM
	 * id, purchase status and file version requests.
	 */
	public void initSNSEndpointManager() {
		if(isUserConsentUseEmailInfo() == false) return;
		try {
			String accountName = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
			if(YouFrameUtils.isEmpty(accountName)) return;
			if(accountName.equals(mRemoteControlId)) return;
			
			// WebSocket 을 이 위치에서 초기화 한다.
			WebSocketManager.getInstance().uninit();
			WebSocketManager.getInstance().init("ws://203.0.113.10:8080/ws");
			
			mRemoteControlId = accountName;

			if (mSNSEndpointManager == null) mSNSEndpointManager = new SNSCloudEndpointManager(mContext, mServiceHandler);
            addCustomer(mRemoteControlId);
		}
		catch (Exception e) {
			DebugLog.elog("initSNSEndpointManager() " + e.toString());
		}
	}

	/**
	 * Message code for polling until the customer setup flags are set.
	 */
	public static int MH_CLOUD_GET_DEVICE_DELAYED = 4097;
	/**
	 * Set when the setEditorGcmRegId and setAppPurchaseStatus requests finish. requestDeviceList
	 * resets both when the account changes.
	 */
	private boolean mbGcmIdSet = false;
	private boolean mbAppPurchaseSet = false;
    /**
     * When the account changes, it restarts setup and begins polling. When setup is incomplete, it
     * only polls. Otherwise it fetches at once. Polling re-checks once per second and fetches
     * anyway on the 11th tick, about 11 seconds later, even if the flags are still false.
     */
    public void requestDeviceList(String rcId) {
		if(isUserConsentUseEmailInfo() == false) return;
        if(rcId.equals(mRemoteControlId) == false) {
			mbGcmIdSet = false;
			mbAppPurchaseSet = false;
			initSNSEndpointManager();
            mnGetDeviceWaitCnt = 0;
            mServiceHandler.sendEmptyMessageDelayed(MH_CLOUD_GET_DEVICE_DELAYED, 1000);
        }
		else if(mbGcmIdSet == false || mbAppPurchaseSet == false) {
            mnGetDeviceWaitCnt = 0;
			mServiceHandler.sendEmptyMessageDelayed(MH_CLOUD_GET_DEVICE_DELAYED, 1000);
		}
		else {
			__requestDeviceList();
		}
    }
	/**
	 * Clears the list of online device ids before the fetch, so only the devices in this response
	 * will be in it.
	 */
	private void __requestDeviceList() {
		if(isUserConsentUseEmailInfo() == false) return;

		SFGroupDeviceManager.getInstance().clearOnlineDeviceIdArray();
		getDeviceList(mRemoteControlId);
	}
    /**
     * The file URL is the bucket path, the account id and a unique name from the singleton. For
     * example, account "a" and name "f.dat" give ".../snsboardcloud/a/f.dat". For each device, it
     * records the contents info and sends command 201 with that URL. After the loop, the contents
     * version is stored for the account.
     */
    public void requestSettingApplyToDevice(ArrayList<String> arrayDeviceId, String srcFileName) {
        SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
        String destFileName = singleton.getUniqueFilename(srcFileName);
        String cloudPath = "http://commondatastorage.googleapis.com/snsboardcloud/"+mRemoteControlId+"/";
        String ret = cloudPath+ destFileName;
        for(int i = 0; i < arrayDeviceId.size(); ++i) {
			setContentsInfo(arrayDeviceId.get(i), ret, YouFrameUtils.getVersionString(singleton.mContentsVersion), singleton.mContentsMemo, null);
            requestSendControlcommand(arrayDeviceId.get(i), 201, ret);
        }
        // The same contents version that was just sent to each device is stored as the account's
        // file version.
        String contentsName = SnsBoardSingleton.getInstance().mContentsVersion;
        setFileVersion(mRemoteControlId, contentsName);
    }
    /**
     * Items that are null or have no device id are skipped. Each remaining device gets its own
     * setGroup request.
     */
    public void requestSetGroupNameToDevice(ArrayList<SnsDeviceItem> arrayDevice, String strGroupName) {
        for(int i = 0; i < arrayDevice.size(); ++i) {
            SnsDeviceItem item = arrayDevice.get(i);
            if(item != null && item.mDeviceId != null) {
                setGroup(item.mDeviceId, strGroupName);
            }
        }
	}
    /**
     * Sends the group name for one device without checking its id.
     */
    public void requestSetGroupNameToDevice(String strDeviceId, String strGroupName) {
        setGroup(strDeviceId, strGroupName);
    }
	/**
	 * The message text uses the layout that onGcmNotify parses, with the account id in the
	 * device-id slot and the command right after the colon.
	 */
	public void requestSendControlcommand(String deviceId, int nCmd) {
        sendMessage(deviceId, "SNSBCMD:"+mRemoteControlId+":"+nCmd);
	}
	/**
	 * The number is appended directly after the command. For example, command 201 with data 5
	 * gives "...:2015".
	 */
	public void requestSendControlcommand(String deviceId, int nCmd, int nData) {
        sendMessage(deviceId, "SNSBCMD:"+mRemoteControlId+":"+nCmd+nData);
	}
	/**
	 * Command 111 also updates the device name on the server before the message is sent.
	 */
	public void requestSendControlcommand(String deviceId, int nCmd, String strData) {
	    if(nCmd == 111) {
            setDeviceName(deviceId, strData);
        }
        sendMessage(deviceId, "SNSBCMD:"+mRemoteControlId+":"+nCmd+strData);
	}

    /**
     * Removes the link between each listed device and the current account, skipping empty ids. It
     * does not call the device delete request.
     */
    public void requestDeleteDevice(ArrayList<String> arrayDeviceId) {
        for(int i = 0; i < arrayDeviceId.size(); ++i) {
            String strDeviceId = arrayDeviceId.get(i);
            if(YouFrameUtils.isEmpty(strDeviceId) == false) {
                removeRemoteCtrlId(strDeviceId, mRemoteControlId);
            }
        }
    }
    /**
     * Empty ids are ignored. Otherwise, the device is unlinked from the current account.
     */
    public void requestDeleteDevice(String strDeviceId) {
        if(YouFrameUtils.isEmpty(strDeviceId)) return;
        removeRemoteCtrlId(strDeviceId, mRemoteControlId);
    }

    /**
     * Counts polling ticks since the last requestDeviceList call that started polling.
     */
    private int mnGetDeviceWaitCnt = 0;
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates it. Here
	 * that is the thread where the singleton is first constructed, and onServiceHandler runs
	 * there.
	 */
	private Handler mServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloudManager.this.onServiceHandler(msg);
		}
	};

	/**
	 * Handles three message kinds: the setup polling tick, a device list result and an API
	 * response from the endpoint manager.
	 */
	public void onServiceHandler(Message msg)
	{
		if(msg.what == MH_CLOUD_GET_DEVICE_DELAYED) {
			if(mbGcmIdSet == false || mbAppPurchaseSet == false) {
				// Fetches after more than 10 waiting ticks even if setup is incomplete, so one
				// lost response cannot block the list forever.
				if(++mnGetDeviceWaitCnt > 10) __requestDeviceList();
				else mServiceHandler.sendEmptyMessageDelayed(MH_CLOUD_GET_DEVICE_DELAYED, 1000);
			}
			else __requestDeviceList();
		}
 		else if(msg.what == CONSTANTS.NM_DEVICE_LIST) {
			Bundle data = msg.getData();
			// A missing or empty list gives the EMPTY broadcast rather than FAILED.
			List<Device> findList = (List<Device>) data.getSerializable(CONSTANTS.CMD_DEVICE_LIST_DEVICE);


            if(findList == null || findList.size() == 0) {
                Intent cardViewIntent = new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY");
                mContext.sendBroadcast(cardViewIntent);
                return;
            }


            for(int i = 0; i < findList.size(); ++i) {
				Device device = findList.get(i);
            }

            // Hands the devices to SFGroupDeviceManager before sending the FINISHED broadcast, so
            // listeners see the updated devices when they respond.
            SFGroupDeviceManager.getInstance().addDeviceFromCloud(findList);

            Intent cardViewIntent = new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_FINISHED");
            mContext.sendBroadcast(cardViewIntent);
        }
        else if(msg.what == CONSTANTS.NM_API_RESPONSE) {
			Bundle data = msg.getData();
			if(data == null) return;
			String cmd = data.getString(CONSTANTS.CONST_RESPONSE_COMMAND);
			if(cmd == null) return;

			int code = data.getInt(CONSTANTS.CONST_RESPONSE_CODE);
			int result = data.getInt(CONSTANTS.CONST_RESPONSE_RESULT);
			// A call counts as successful when HTTP 200 and the service's success result are both
			// present. A 503 for the add-customer command also counts as success, so the follow-up
			// setup calls are still sent.
			boolean bCmdSuccess = 200 == code && CONSTANTS.RESPONSE_SUCCESS == result;
			if(cmd.equals(CONSTANTS.CMD_CUSTOMER_ADD_CUSTOMER) && 503 == code) bCmdSuccess = true;
            if (bCmdSuccess) {
				String retMessage = data.getString(CONSTANTS.CONST_RESPONSE_MESSAGE);
				DebugLog.ilog("RESPONSE Succeed " + cmd + ":" + retMessage);

				// The same three follow-ups that _onRunQueryThread sends after a queued
				// addCustomer.
				if (cmd.equals(CONSTANTS.CMD_CUSTOMER_ADD_CUSTOMER)) {
					setEditorGcmRegId(mRemoteControlId, mGcmRegistrationID);
					setAppPurchaseStatus(mRemoteControlId, true);
					getFileVersion(mRemoteControlId);
				} else if (cmd.equals(CONSTANTS.CMD_CUSTOMER_SET_EDITOR_GCM_REGID)) {
					mbGcmIdSet = true;
				} else if (cmd.equals(CONSTANTS.CMD_CUSTOMER_SET_APP_PURCHASE_STATUS)) {
					mbAppPurchaseSet = true;
				} else if (cmd.equals(CONSTANTS.CMD_CUSTOMER_GET_FILE_VERSION)) {
					// The file version is kept as the raw response message.
					SnsBoardSingleton.getInstance().mCloudContentsVer = retMessage;
				}
			} else {
				DebugLog.elog("RESPONSE Fail " + cmd + " " + code + ", " + result);
			}
		}
	}
	
	// 스크린 캡쳐기능 ========================================================
	public void startRequestScreenCaptureThread(final String deviceId) {
		final CloudUploadManager mang = new CloudUploadManager(mContext, null);
		new Thread(new Runnable() { public void run() { onRequestScreenCaptureThread(mang, deviceId); } }).start();
	}
	/**
	 * Refreshes the upload token and removes the existing capture for this device. Only then does
	 * it send command 303 to ask the device for a new one.
	 */
	private boolean onRequestScreenCaptureThread(CloudUploadManager mang, String deviceId) {
		mang.updateAuthToken();
		mang.deleteExistingCaptureFile(deviceId);
		// 원격 폰에 요청명령을 날린다.
		sendMessage(deviceId, "SNSBCMD:"+mRemoteControlId+":303");
		return true;
	}
	/**
	 * Reports the download result through a broadcast whose boolean extra "ret" holds the outcome.
	 */
	public void startDownloadCaptureImageThread(final String deviceId) {
		new Thread(new Runnable() { public void run() { 
			boolean ret = onDownloadCaptureImageThread(deviceId);
			Intent intent = new Intent("snsboard.prefdevview.ACTION_CAPTURE_RESULT");
			intent.putExtra("ret", ret);
			mContext.sendBroadcast(intent);
		}}).start();
	}
	/**
	 * Saves to <storage>/Download/<deviceId>_yyyyMMdd_HHmmss.png and makes up to three attempts,
	 * one second apart. The saved path is cleared first and is set only on success, so it stays
	 * null if all attempts fail.
	 */
	private boolean onDownloadCaptureImageThread(String deviceId) {
		boolean ret = false;
		String cloudPath = "http://commondatastorage.googleapis.com/snsboardcloud/"+ "Capture/"+deviceId +"/capture.png";
		
		// 다운로드를 한다.
		String localPath = SnsBoardSingleton.getInstance().getStoragePath() + "/Download/";
		if(YouFrameUtils.isDirectory(localPath) == false) YouFrameUtils.CreateDirectory(localPath);
		localPath += deviceId + "_";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date(System.currentTimeMillis());
		localPath += simpleDateFormat.format(date) + ".png";
		
		SnsBoardSingleton.getInstance().mLastCaptureImagePath = null;

		for(int i = 0; i < 3; ++i) {
			ret = YouFrameUtils.downloadFile(cloudPath, localPath);
			if(ret) {
				SnsBoardSingleton.getInstance().mLastCaptureImagePath = localPath;
				break;
			}
			YouFrameUtils.sleep(1000);
		}
		return ret;
	}

	// 로그 업로드기능 =================================================
	public void startRequestLogUploadThread(final String deviceId) {
		final CloudUploadManager mang = new CloudUploadManager(mContext, null);
		new Thread(new Runnable() { public void run() { onRequestLogUploadThread(mang, deviceId); } }).start();
	}
	/**
	 * Removes the device's existing log file before sending command 419.
	 */
	private boolean onRequestLogUploadThread(CloudUploadManager mang, String deviceId) {
		mang.updateAuthToken();
		mang.deleteExistingLogFile(deviceId);
		// 원격 폰에 요청명령을 날린다.
		sendMessage(deviceId, "SNSBCMD:"+mRemoteControlId+":419");
		return true;
	}
	/**
	 * Reports the log download result in the boolean extra "ret".
	 */
	public void startDownloadLogFileThread(final String deviceId) {
		new Thread(new Runnable() { public void run() { 
			boolean ret = onDownloadLogFileThread(deviceId);
			Intent intent = new Intent("snsboard.prefdevview.ACTION_LOG_UPLOADE_RESULT");
			intent.putExtra("ret", ret);
			mContext.sendBroadcast(intent);
		}}).start();
	}
	/**
	 * Saves to <storage>/Download/<deviceId>_yyyyMMdd_HHmmss.txt, with the same three attempts and
	 * the same path handling as the capture download.
	 */
	private boolean onDownloadLogFileThread(String deviceId) {
		boolean ret = false;
		String cloudPath = "http://commondatastorage.googleapis.com/snsboardcloud/"+ "SNSBoardLog/"+deviceId +"/log.txt";
		// 다운로드를 한다.
		String localPath = SnsBoardSingleton.getInstance().getStoragePath() + "/Download/";
		if(YouFrameUtils.isDirectory(localPath) == false) YouFrameUtils.CreateDirectory(localPath);
		localPath += deviceId + "_";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date(System.currentTimeMillis());
		localPath += simpleDateFormat.format(date) + ".txt";
		
		SnsBoardSingleton.getInstance().mLastLogFilePath = null;

		for(int i = 0; i < 3; ++i) {
			ret = YouFrameUtils.downloadFile(cloudPath, localPath);
			if(ret) {
				SnsBoardSingleton.getInstance().mLastLogFilePath = localPath;
				break;
			}
			YouFrameUtils.sleep(1000);
		}
		return ret;
	}
	
	
	// app engine 데이터 요청하는 부분 ================================================
	public void getDeviceList(String strRemoteCtrlId) {
        if(YouFrameUtils.isEmpty(strRemoteCtrlId)) {
            mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_FAILED"));
            return;
        }
		startGetAppEngineDataThread("getDeviceList", strRemoteCtrlId);
    }
    /**
     * Runs the query on a new thread. Exceptions are only logged, so in that case listeners
     * receive no broadcast.
     */
    public void startGetAppEngineDataThread(final String strCmd, final String _rcid) {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    onGetAppEngineDataThread(strCmd, _rcid);
                }
                catch (Exception e) {
                    DebugLog.elog("onGetAppEngineDataThread() " + e.toString());
                }
            }
        })).start();
    }
    /**
     * A null body or the text "null" becomes "". An empty or HTML body, or one that fails JSON
     * parsing, gives FAILED. A missing or empty "data" array gives EMPTY. Entries without a device
     * id or name are skipped, and if none remain the result is also EMPTY.
     */
    public void onGetAppEngineDataThread(String strCmd, String _rcid) {
		String jsonData = getAppEngineRunQueryResponse(strCmd, _rcid);
        if(YouFrameUtils.isEmpty(jsonData) || jsonData.equalsIgnoreCase("null")) jsonData = "";

        if(strCmd.equals("getDeviceList")) {
            if(YouFrameUtils.isEmpty(jsonData) || jsonData.contains("<html>") || jsonData.contains("</html>")) {
                DebugLog.elog("getDeviceList() Empty " + jsonData);
                mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_FAILED"));
                return;
            }

            JSONObject json = JSONParser.getJsonObject(jsonData);
            if(json == null) {
                DebugLog.elog("getDeviceList() jsonObject NULL " + jsonData.length() + ", " + jsonData);
                mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_FAILED"));
                return;
            }
            JSONArray jsonArray = JSONParser.getJsonObjectArray(json, "data");
            if(jsonArray == null || jsonArray.length() == 0) {
                DebugLog.elog("getDeviceList() data Array Empty");
                mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY"));
                return;
            }
            SnsBoardSingleton singleton = SnsBoardSingleton.getInstance();
            Context ctx = singleton.getContext();

            ArrayList<Device> findList = new ArrayList<Device>();
            for(int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jobj = JSONParser.getJsonObjectAt(jsonArray, i);
                if(jobj == null) continue;
                Device device = new Device();

                String deviceId = JSONParser.getJsonStringValue(jobj, "device_id");
                String deviceName = JSONParser.getJsonStringValue(jobj, "device_name");
                if(YouFrameUtils.isEmpty(deviceId) || YouFrameUtils.isEmpty(deviceName)) continue;

                device.setDeviceId(deviceId);
                device.setDeviceName(deviceName);
                device.setGroup(YouFrameUtils.getSafeString(JSONParser.getJsonStringValue(jobj, "group")));
                // Boolean fields are true only for the text "true" in any case. Any other value or
                // a missing field gives false.
                device.setLicensed("true".equalsIgnoreCase(JSONParser.getJsonStringValue(jobj, "licensed")));
                device.setRemoteCtrlEnabled("true".equalsIgnoreCase(JSONParser.getJsonStringValue(jobj, "remote_ctrl_enabled")));
                device.setSettingFileUrl(YouFrameUtils.getSafeString(JSONParser.getJsonStringValue(jobj, "setting_file_url")));
                device.setStatus("true".equalsIgnoreCase(JSONParser.getJsonStringValue(jobj, "status")));
                device.setVolume(YouFrameUtils.getSafeInteger(JSONParser.getJsonStringValue(jobj, "volume")));
                device.setExtAdStatus(YouFrameUtils.getSafeInteger(JSONParser.getJsonStringValue(jobj, "ext_ad_status")));
                device.setViewerVersion(YouFrameUtils.getSafeString(JSONParser.getJsonStringValue(jobj, "viewer_version")));
                device.setViewerStatus(YouFrameUtils.getSafeInteger(JSONParser.getJsonStringValue(jobj, "viewer_status")));
                device.setContentsVersion(YouFrameUtils.getSafeString(JSONParser.getJsonStringValue(jobj, "contents_version")));
                device.setContentsMemo(YouFrameUtils.getSafeString(JSONParser.getJsonStringValue(jobj, "contents_memo")));

                // Stores each device's last-connected value in the "last_connected" preferences,
                // keyed by device id.
                YouFrameUtils.setSharedPreferencesStringValue(ctx, "last_connected", deviceId, JSONParser.getJsonStringValue(jobj,"last_connected"));
                findList.add(device);
            }

            if(findList.size() == 0) {
                mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_EMPTY"));
                return;
            }

            SFGroupDeviceManager.getInstance().addDeviceFromCloud(findList);
            // the account's list as SnsGroupManager.loadSavedDeviceList reads it back
            String strDataPath = singleton.getStoragePath() + "/FramePartners/Data/";
            YouFrameUtils.CreateDirectory(strDataPath);
            FileOutputStream fos = null;
            try {
                // Writes <rcid>.dat, replacing the previous file. It contains the device-list
                // constant followed by the list as JSON, encoded in UTF-8. A write failure is
                // logged, and FINISHED is still broadcast.
                fos = new FileOutputStream(strDataPath + _rcid + ".dat");
                fos.write((CONSTANTS.CMD_DEVICE_LIST_DEVICE + GsonFactory.getDefaultInstance().toString(findList)).getBytes("UTF-8"));
            } catch (IOException e) {
                DebugLog.elog("getDeviceList() save " + e.toString());
            } finally {
                if (fos != null) {
                    try { fos.close(); } catch (IOException e) { DebugLog.elog("getDeviceList() close " + e.toString()); }
                }
            }
            Intent cardViewIntent = new Intent("snsboard.cardview.ACTION_GET_DEVICE_LIST_FINISHED");
            mContext.sendBroadcast(cardViewIntent);
        }
    }

    /**
     * Returns null when either argument is empty, without calling the server. Otherwise it posts
     * cmd and rcid to the RunQuery endpoint.
     */
    public String getAppEngineRunQueryResponse(String strCmd, String _rcid) {
		if(YouFrameUtils.isEmpty(strCmd)) return null;
        if(YouFrameUtils.isEmpty(_rcid)) return null;

        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", strCmd);
		if(!YouFrameUtils.isEmpty(_rcid)) {
			map.put("rcid", _rcid);
		}

		String url = "http://runquery.example/cloud/RunQuery";
		return getAppEngineRunQueryResponse(url, map);
    }
	/**
	 * Builds a form body such as "cmd=getDeviceList&rcid=a+b", with parameters in HashMap
	 * iteration order. Values are URL-encoded with the platform default charset. Returns the body
	 * only for HTTP 200. It returns null for a malformed URL, a non-200 status or an I/O error.
	 * Error statuses make getInputStream throw, so they are logged by the inner catch.
	 */
	public static String getAppEngineRunQueryResponse(String targetURL, Map<String, String> data) {
        URL url;
        try {
            url = new URL(targetURL);
        } catch (MalformedURLException e) {
            return null;
        }
        String retResponse = null;
        StringBuilder sb = new StringBuilder();

        Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> param = it.next();
            sb.append(param.getKey());
            sb.append('=');
            sb.append(URLEncoder.encode(param.getValue()));
            if (it.hasNext()) {
                sb.append('&');
            }
        }

        byte[] buf = sb.toString().getBytes();
        HttpURLConnection urlc = null;
        OutputStream os = null;
        try {
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestMethod("POST");
            urlc.setDoInput(true);
            urlc.setDoOutput(true);
            urlc.setUseCaches(false);

            // Connect and read timeouts are five minutes each, so a worker thread can wait up to
            // that long for each stage.
            urlc.setConnectTimeout(1000 * 60 * 5);
            urlc.setReadTimeout(1000 * 60 * 5);

            // Fixed-length streaming sends the body without buffering it, and the byte count must
            // match buf exactly.
            urlc.setFixedLengthStreamingMode(buf.length);
            urlc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // On API levels above 13, asks the server to close the connection after the response,
            // so each request opens a new connection.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                urlc.setRequestProperty("Connection", "close");
            }
            os = urlc.getOutputStream();
            os.write(buf);
            try {
                String response = streamToString(urlc.getInputStream());
                int res = urlc.getResponseCode();
                if (res != 200) {
                    DebugLog.elog("__getAppEngineRunQueryResponse() Failed " + res + ", " + urlc.getResponseMessage());
                } else {
                    retResponse = response;
                }
            } catch (IOException e) {
                DebugLog.elog("getAppEngineRunQueryResponse() 111 " + data.toString() + "," + e.toString());
            }
        } catch (IOException e) {
            DebugLog.elog("getAppEngineRunQueryResponse() 222 " + e.toString());
        } catch (Exception e) {
            DebugLog.elog("getAppEngineRunQueryResponse() 333 " + e.toString());
        } finally {
            try {
                if (urlc != null) {
                    urlc.disconnect();
                }
                if (os != null)
                    os.close();
            } catch (IOException ex) {
                DebugLog.elog("getAppEngineRunQueryResponse() 444 " + ex.toString());
            }
        }

        return retResponse;
    }
    /**
     * Joins lines with no separators, so "a\nb" becomes "ab". A null stream gives "". The stream
     * is closed even if reading fails.
     */
    public static String streamToString(InputStream is) throws IOException {
        String string = "";
        String line = "";
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            }
            finally {
                is.close();
            }
            string = sb.toString();
        }

        return string;
    }
    // ===============================================================
    private void setContentsInfo(String deviceId, String url, String version, String memo, String group) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Device.setContentsInfo");
        map.put("deviceId", deviceId);
        map.put("url", url);
        map.put("version", version);
        map.put("memo", memo);
        startRunQueryThread("Device.setContentsInfo", map);
    }
    private void deleteDevice(String deviceId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Device.deleteDevice");
        map.put("deviceId", deviceId);
        startRunQueryThread("Device.deleteDevice", map);
    }
    private void setDeviceName(String deviceId, String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Device.setDeviceName");
        map.put("deviceId", deviceId);
        map.put("name", name);
        startRunQueryThread("Device.setDeviceName", map);
    }
    private void removeRemoteCtrlId(String deviceId, String remoteCtrlId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Device.removeRemoteCtrlId");
        map.put("deviceId", deviceId);
        map.put("remoteCtrlId", remoteCtrlId);
        startRunQueryThread("Device.removeRemoteCtrlId", map);
    }
    private void setGroup(String deviceId, String group) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Device.setGroup");
        map.put("deviceId", deviceId);
        map.put("group", group);
        startRunQueryThread("Device.setGroup", map);
    }
    private void sendMessage(String deviceId, String message) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Device.sendMessage");
        map.put("deviceId", deviceId);
        map.put("message", message);
        startRunQueryThread("Device.sendMessage", map);
    }
    private void addCustomer(String remoteCtrlId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Customer.addCustomer");
        map.put("remoteCtrlId", remoteCtrlId);
        startRunQueryThread("Customer.addCustomer", map);
    }
    private void setFileVersion(String remoteCtrlId, String version) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Customer.setFileVersion");
        map.put("remoteCtrlId", remoteCtrlId);
        map.put("version", version);
        startRunQueryThread("Customer.setFileVersion", map);
    }
    private void getFileVersion(String remoteCtrlId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Customer.getFileVersion");
        map.put("remoteCtrlId", remoteCtrlId);
        startRunQueryThread("Customer.getFileVersion", map);
    }
    private void setEditorGcmRegId(String remoteCtrlId, String regId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Customer.setEditorGcmRegId");
        map.put("remoteCtrlId", remoteCtrlId);
        map.put("regId", regId);
        startRunQueryThread("Customer.setEditorGcmRegId", map);
    }
    private void setAppPurchaseStatus(String remoteCtrlId, boolean bPurchased) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmd", "Customer.setAppPurchaseStatus");
        map.put("remoteCtrlId", remoteCtrlId);
        map.put("status", (bPurchased ? "true" : "false"));
        startRunQueryThread("Customer.setAppPurchaseStatus", map);
    }
    /**
     * FIFO of pending request maps. It is guarded by its own lock together with
     * mbRunQueryThreadRunning.
     */
    private ArrayList<Map<String, String>> marRunQuery = new ArrayList<Map<String, String>>();
    private boolean mbRunQueryThreadRunning = false;
    /**
     * Adding the request and checking the flag happen under one lock, and the worker clears the
     * flag under the same lock only when the queue is empty. So a request added while the worker
     * is draining is always handled by that worker, and at most one worker runs at a time.
     */
    private void startRunQueryThread(final String strCmd, Map<String, String> map) {
        // one thread drains the queue; calls come from the main thread and from that thread
        synchronized (marRunQuery) {
            marRunQuery.add(map);
            if(mbRunQueryThreadRunning) return;
            mbRunQueryThreadRunning = true;
        }
        (new Thread(new Runnable() {
            public void run() {
                try {
                    while(true) {
                        Map<String, String> map;
                        synchronized (marRunQuery) {
                            if(marRunQuery.size() == 0) { mbRunQueryThreadRunning = false; break; }
                            map = marRunQuery.remove(0);
                        }
                        onRunQueryThread(map);
                    }
                } catch (Exception e) {
                	DebugLog.elog("startRunQueryThread() " + e.toString());
                    // Clearing the flag lets the next request start a new worker, which also runs
                    // any requests still waiting in the queue.
                    mbRunQueryThreadRunning = false;                
                }
            }
        })).start();
    }
    /**
     * Exceptions are caught for each request, so one failing call does not stop the rest of the
     * queue.
     */
    private void onRunQueryThread(Map<String, String> map) {
        try {
            _onRunQueryThread(map);
        }
        catch (Exception e) {
            DebugLog.elog("onRunQueryThread() " + map.get("cmd") + ", " + e.toString());
        }
    }
    /**
     * Handles the result based on "cmd", whatever the response body is. After addCustomer, it
     * queues three follow-ups that this same worker then runs. The two setup flags are set once
     * their requests complete. The file version is stored as the raw body, which can be null.
     */
    private void _onRunQueryThread(Map<String, String> map) {
        String url = "http://runquery.example/cloud/RunQuery";
        String jsonData = getAppEngineRunQueryResponse(url, map);
        String cmd = map.get("cmd");
        DebugLog.elog("onRunQueryThread() cmd="+cmd + "," + jsonData);
        if(cmd.equals(CONSTANTS.CMD_CUSTOMER_ADD_CUSTOMER)) {
            setEditorGcmRegId(mRemoteControlId, mGcmRegistrationID);
            setAppPurchaseStatus(mRemoteControlId, true);
            getFileVersion(mRemoteControlId);
        }
        else if (cmd.equals(CONSTANTS.CMD_CUSTOMER_SET_EDITOR_GCM_REGID)) {
            mbGcmIdSet = true;
        }
        else if (cmd.equals(CONSTANTS.CMD_CUSTOMER_SET_APP_PURCHASE_STATUS)) {
            mbAppPurchaseSet = true;
        }
        else if (cmd.equals(CONSTANTS.CMD_CUSTOMER_GET_FILE_VERSION)) {
            SnsBoardSingleton.getInstance().mCloudContentsVer = jsonData;
        }
    }
    public void stopConnectionCheck() {
    }
}

/*
 * Queues requests for a cloud endpoint service and runs them one at a time on a low-priority
 * background thread, reporting each outcome to an Android Handler. Each public request method
 * wraps its arguments in an EndpointItem and hands it to startEndpointItemThread, which appends it
 * to a shared list and starts a worker thread only if none is running. The worker removes items in
 * arrival order and passes each to onEndpointThread, which dispatches on the command string to one
 * generated Snsboardcloud API call. Results go back as Messages: single-call results through
 * SendAPIResponse, and device or customer lists through SendDeviceList and SendCustomerList. The
 * pending list and the running flag are the shared state, and both are read and changed under the
 * manager's monitor.
 */
package com.jallabex.snsboard.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.Snsboardcloud;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.CollectionResponseCustomer;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.CollectionResponseDevice;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Customer;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Device;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Response;
import com.jallabex.snsboard.parser.JSONParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SNSCloudEndpointManager {

	private Context mContext = null;
	private Handler mNotifyHandler = null;
	private Snsboardcloud mSnsboardcloudService = null;
	/**
	 * Pending requests in arrival order. startEndpointItemThread appends and getNextEndpointItem
	 * removes from the front, both while holding this object's lock.
	 */
	public ArrayList<EndpointItem> marEndpointItem = new ArrayList<EndpointItem>();
	/**
	 * True while a worker thread exists. It is set when a worker is started and cleared by that
	 * worker when it finds the queue empty, so at most one worker drains the queue at a time.
	 */
	private boolean mThreadRunning = false;
	/**
	 * Last device list fetched by the worker. SendDeviceList reads it right after the list command
	 * finishes, on the same thread.
	 */
	private List<Device> listDevices;
	/**
	 * Last customer list fetched by the worker, read by SendCustomerList right after the fetch.
	 */
	private List<Customer> listCustomers;
	private CollectionResponseCustomer mCollectionCustomer;
	private CollectionResponseDevice mCollectionDevice;
	
	
	/**
	 * The handler receives every result Message; a null handler means requests still run but
	 * nothing is reported. The service client is built here, before any request can be queued.
	 */
	public SNSCloudEndpointManager(Context context, Handler notifyHandler)
	{
		DebugLog.log( " SNSCloudManager") ;
		mContext = context;
		mNotifyHandler = notifyHandler;
		InitManager();
	}
	
	/**
	 * Builds the service client once, using the Android-compatible HTTP transport, Gson for JSON
	 * and no request initializer. The null check keeps repeated calls from replacing an existing
	 * client.
	 */
	private void InitManager()
	{
		if (mSnsboardcloudService == null) {
			Snsboardcloud.Builder builder = new Snsboardcloud.Builder(
				AndroidHttp.newCompatibleTransport(), new GsonFactory(), null);
			// Every generated API call made by onEndpointThread resolves against this root URL.
			builder.setRootUrl("https://api-host.example/_ah/api");
			mSnsboardcloudService = builder.build();
		}
	}
		
	/**
	 * One queued request: a command string plus whichever argument fields the chosen constructor
	 * fills. Fields left unset keep their defaults (null, 0, false), and onEndpointThread reads
	 * only the fields that matter for each command.
	 */
	public class EndpointItem {
		
		public String _command;
		public String _id;
		public String _sParam1;
		public String _sParam2;
		public int _nParam1 = 0;
		public int _nParam2 = 0;
		public Date _dtParam;
		public boolean _bParam = false;
		public Device _device = null;
		public Customer _customer = null;

		/**
		 * Carries a whole Device object; used for add and update, where the dispatcher reads the
		 * id, name, remote-control flag and remote-control id from it.
		 */
		public EndpointItem(String command, Device item) {
			_device = item;
			_command = command;
		}

		/**
		 * Carries a whole Customer object; the update branch sends this object as the request
		 * body.
		 */
		public EndpointItem(String command, Customer item) {
			_customer = item;
			_command = command;
		}
		
		/**
		 * Target id goes to _id and the string value to _sParam1. The setters in the public API
		 * use this form, as does deleteDevice with an empty string.
		 */
		public EndpointItem(String command, String id, String param)
		{
			_id = id;
			_command = command;
			_sParam1 = param;
		}

		public EndpointItem(String command, String id, int param)
		{
			_id = id;
			_command = command;
			_nParam1 = param;
		}

		public EndpointItem(String command, String id, Date param)
		{
			_id = id;
			_command = command;
			_dtParam = param;
		}

		public EndpointItem(String command, String id, boolean param)
		{
			_id = id;
			_command = command;
			_bParam = param;
		}
		
		/**
		 * Argument order differs from field order: param4 goes to _sParam2, and param2 and param3
		 * to the two ints. For setDeviceSubInfoFromViewer(id, ip, port, status, version), ip lands
		 * in _sParam1, port in _nParam1, status in _nParam2 and version in _sParam2. The
		 * dispatcher passes them back as (id, sParam1, nParam1, nParam2, sParam2), which restores
		 * the caller's order.
		 */
		public EndpointItem(String command, String id, String param1, int param2, int param3, String param4)
		{
			_id = id;
			_command = command;
			_sParam1 = param1;
			_sParam2 = param4;
			_nParam1 = param2;
			_nParam2 = param3;
		}
				
		/**
		 * No _id is set here, so the single string goes to _sParam1. The getters, the list
		 * request, addCustomer and deleteCustomer all put their one argument here, and their
		 * dispatch branches read sParam1.
		 */
		public EndpointItem(String command, String param)
		{
			_command = command;
			_sParam1 = param;
		}
				
		/**
		 * Command with no arguments, used only for the customer list request.
		 */
		public EndpointItem(String command)
		{
			_command = command;
		}
		
	}

	
	// Device
		public void getDeviceList(String packageName)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_LIST_DEVICE, packageName)); }
		/**
		 * The Device object travels whole; its fields are read only when the worker runs, so
		 * changes the caller makes before then are what get sent.
		 */
		public void addDevice(Device device)					{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_ADD_DEVICE, device)); }
		public void updateDevice(Device device)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_UPDATE_DEVICE, device)); }
		/**
		 * The empty third argument selects the (command, id, String) constructor, so the device id
		 * lands in _id, which the delete branch reads.
		 */
		public void deleteDevice(String deviceId)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_DELETE_DEVICE, deviceId, "")); }
		/**
		 * This and the following getters use the two-argument constructor, so the device id is
		 * stored in _sParam1 rather than _id.
		 */
		public void getDeviceName(String deviceId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_DEVICE_NAME, deviceId)); }
		public void getRemoteCtrlId(String deviceId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_REMOTE_CTRL_ID, deviceId)); }
		public void getSettingFileUrl(String deviceId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_SETTING_FILE_URL, deviceId)); }
		public void getGcmRegId(String deviceId)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_GCM_REG_ID, deviceId)); }
		public void getLicensed(String deviceId)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_LICENSED, deviceId)); }
		public void getRemoteCtrlEnabled(String deviceId)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_REMOTE_CTRL_ENABLED, deviceId)); }
		public void getGroup(String deviceId)					{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_GROUP, deviceId)); }
		public void getCustomSetting(String deviceId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_CUSTOM_SETTING, deviceId)); }
		public void getVolume(String deviceId)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_VOLUME, deviceId)); }
		public void getLastConnected(String deviceId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_LAST_CONNECTED, deviceId)); }
		public void getExtAdStatus(String deviceId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_EX_AD_STATUS, deviceId)); }
		public void getAdControlId(String deviceId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_AD_CTRL_ID, deviceId)); }
		public void getGeoLocation(String deviceId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_GEO_LOCATION, deviceId)); }
		public void getStatus(String deviceId)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_STATUS, deviceId)); }
		public void getViewerVersion(String deviceId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_VIEWER_VERSION, deviceId)); }
		public void getViewerStatus(String deviceId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_GET_VIEWER_STATUS, deviceId)); }

		/**
		 * This and the following setters use a three-argument constructor, so the device id goes
		 * to _id and the value to the field matching its type: String to _sParam1, boolean to
		 * _bParam, int to _nParam1 and Date to _dtParam.
		 */
		public void setDeviceName(String deviceId, String deviceName)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_DEVICE_NAME, deviceId, deviceName)); }
		public void setRemoteCtrlId(String deviceId, String remoteCtrlId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_REMOTE_CTRL_ID, deviceId, remoteCtrlId)); }
		public void setSettingFileUrl(String deviceId, String settingFileUrl)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_SETTING_FILE_URL, deviceId, settingFileUrl)); }
		public void setGcmRegId(String deviceId, String gcmRegId)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_GCM_REG_ID, deviceId, gcmRegId)); }
		public void setLicensed(String deviceId, boolean licensed)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_LICENSED, deviceId, licensed)); }
		public void setRemoteCtrlEnabled(String deviceId, boolean enabled)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_REMOTE_CTRL_ENABLED, deviceId, enabled)); }
		public void setGroup(String deviceId, String group)						{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_GROUP, deviceId, group)); }
		public void setCustomSetting(String deviceId, boolean customSetting)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_CUSTOM_SETTING, deviceId, customSetting)); }
		public void setVolume(String deviceId, int volume)						{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_VOLUME, deviceId, volume)); }
		public void setLastConnected(String deviceId, Date date)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_LAST_CONNECTED, deviceId, date)); }
		public void setExtAdStatus(String deviceId, int extAdStatus)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_EX_AD_STATUS, deviceId, extAdStatus)); }
		public void setAdControlId(String deviceId, String adControlId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_AD_CTRL_ID, deviceId, adControlId)); }
		public void setGeoLocation(String deviceId, String geoLocation)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_GEO_LOCATION, deviceId, geoLocation)); }
		public void setStatus(String deviceId, boolean status)					{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_STATUS, deviceId, status)); }
		public void addRemoteCtrlId(String deviceId, String remoteCtrlId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_ADD_REMOTE_CTRL_ID, deviceId, remoteCtrlId)); }
		public void removeRemoteCtrlId(String deviceId, String remoteCtrlId)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_REMOVE_REMOTE_CTRL_ID, deviceId, remoteCtrlId)); }
		public void setViewerVersion(String deviceId, String viewerVersion)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_VIEWER_VERSION, deviceId, viewerVersion)); }
		public void setViewerStatus(String deviceId, int viewerStatus)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_VIEWER_STATUS, deviceId, viewerStatus)); }

		public void setContentsVersion(String deviceId, String contentsVersion)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_CONTENTS_VERSION, deviceId, contentsVersion)); }
		public void setContentsMemo(String deviceId, String contentsMemo)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_CONTENTS_MEMO, deviceId, contentsMemo)); }
		/**
		 * The only request using the six-argument constructor; its field mapping is traced at that
		 * constructor.
		 */
		public void setDeviceSubInfoFromViewer(String deviceId, String ipAddress, int port, int status, String version)
			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SET_SUBINFO_FROM_VIEWER, deviceId, ipAddress, port, status, version)); }
		public void sendMessage(String deviceId, String message)				{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SEND_MESSAGE, deviceId, message)); }
		/**
		 * The editor id is stored in _id and the message in _sParam1; the dispatch branch passes
		 * them to the API as (sParam1, id).
		 */
		public void sendMessageToEditor(String editorId, String message)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_DEVICE_SEND_MESSAGE_TO_EDITOR, editorId, message)); }

		// Customer
		public void getCustomerList()	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_LIST_CUSTOMER)); }
		/**
		 * The new customer's name is carried in _sParam1; no id is involved.
		 */
		public void addCustomer(String customerName)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_ADD_CUSTOMER, customerName)); }
		public void updateCustomer(Customer customer)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_UPDATE_CUSTOMER, customer)); }
		/**
		 * Unlike deleteDevice, the customer id is stored in _sParam1, and the delete-customer
		 * branch reads sParam1.
		 */
		public void deleteCustomer(String customerId)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_DELETE_CUSTOMER, customerId)); }

		/**
		 * The customer id goes to _id and the value to _sParam1 or _bParam. Several dispatch
		 * branches pass these to the API value first and id second.
		 */
		public void setName(String customerId, String customerName)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_NAME, customerId, customerName)); }
		public void setAddress(String customerId, String customerAddress)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_ADDRESS, customerId, customerAddress)); }
		public void setAppPurchaseStatus(String customerId, boolean purchaseStatus)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_APP_PURCHASE_STATUS, customerId, purchaseStatus)); }
		public void setEditorGcmRegId(String customerId, String gcmRegId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_EDITOR_GCM_REGID, customerId, gcmRegId)); }
		public void setFileVersion(String customerId, String fileVersion)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_FILE_VERSION, customerId, fileVersion)); }
		public void setPhone(String customerId, String customerPhone)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_PHONE, customerId, customerPhone)); }
		public void setBankAccount(String customerId, String bankAccount)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_SET_BANK_ACCOUNT, customerId, bankAccount)); }

		/**
		 * As with the device getters, the customer id lands in _sParam1.
		 */
		public void getName(String customerId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_NAME, customerId)); }
		public void getAddress(String customerId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_ADDRESS, customerId)); }
		public void getAppPurchaseStatus(String customerId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_APP_PURCHASE_STATUS, customerId)); }
		public void getEditorGcmRegId(String customerId)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_EDITOR_GCM_REGID, customerId)); }
		public void getFileVersion(String customerId)		{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_FILE_VERSION, customerId)); }
		public void getPhone(String customerId)			{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_PHONE, customerId)); }
		public void getBankAccount(String customerId)	{ startEndpointItemThread(new EndpointItem(CONSTANTS.CMD_CUSTOMER_GET_BANK_ACCOUNT, customerId)); }


	/**
	 * Callable from any thread and returns immediately; the request only runs later on the worker.
	 * Because adding the item and checking the flag share one lock with the worker's empty check,
	 * an item added while a worker is finishing is either picked up by that worker or causes a new
	 * one to start.
	 */
	public synchronized void startEndpointItemThread(EndpointItem item)
	{
		if (item == null)
			return;
		
		// The item is queued before the flag is checked, so it is never dropped even when a worker
		// is already running.
		marEndpointItem.add(item);

		// A running worker will reach this item in turn, so no second thread is started.
		if (mThreadRunning)
			return;
		
		mThreadRunning = true;
		EndpointThread thread = new EndpointThread();
		// Minimum priority keeps network work from competing with the UI thread; the worker is not
		// a daemon and ends on its own once the queue is empty.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Returns the oldest pending item, or null when none remain. The worker already holds this
	 * lock when it calls here; Java monitors are reentrant, so the nested synchronization does not
	 * block.
	 */
	private synchronized EndpointItem getNextEndpointItem()
	{
		EndpointItem item = null;
		int nCount = marEndpointItem.size();
		if (nCount == 0)
			return null;
		
		// Removing from index 0 keeps requests in first-in, first-out order, so for example a
		// setVolume queued before a getVolume for the same device is sent first.
		item = marEndpointItem.remove(0);
		return item;
	}


	class EndpointThread extends Thread
	{
        /**
         * Drains the queue until it is empty, then ends. Only one request is in flight at a time,
         * and a slow call delays everything queued behind it.
         */
        public void run() {

    		EndpointItem item = null;
    		for (;;) {
    			synchronized (SNSCloudEndpointManager.this) {
    				item = getNextEndpointItem();
    				if (item == null) {
    					// Cleared only after the queue was seen empty, under the same lock as
    					// enqueueing, so the next enqueue starts a new worker.
    					mThreadRunning = false;
    					break;
    				}
    			}
    			
    			// Runs outside the synchronized block so callers can keep queueing while a network
    			// call is in progress. Exceptions from the call are caught inside
    			// onEndpointThread, so one failing request does not stop the loop.
    			onEndpointThread(item._device, item._customer, item._command, item._id,
    					item._sParam1, item._sParam2, item._nParam1, item._nParam2, item._bParam, item._dtParam);
    		}
		}
	}

	/**
	 * Runs one request on the worker thread by comparing the command against each known constant
	 * in turn and making the matching blocking API call. Each field argument means something
	 * different per command, as set by the EndpointItem constructor used. Any exception is logged
	 * and no Message is sent, so a handler waiting for a reply gets nothing. A command that
	 * matches no branch does nothing.
	 */
	public void onEndpointThread(Device device, Customer customer, String command, String id, String sParam1, String sParam2,
			int nParam1, int nParam2, boolean bParam, Date dtParam)
	{
		try {
			// The list request first tries a raw HTTP call parsed by hand, then falls back to the
			// typed call if that yields no list.
			if (command.equals(CONSTANTS.CMD_DEVICE_LIST_DEVICE)) {
				// Cleared first so a failed or skipped raw attempt leaves null, which triggers the
				// fallback below.
				listDevices = null;
				Snsboardcloud.Device.ListDevice snsboardCloudDeviceListDevice = mSnsboardcloudService.device().listDevice();
				// The caller's string, carried in sParam1, is sent as the remoteCtrlId request
				// parameter.
				snsboardCloudDeviceListDevice.set("remoteCtrlId", sParam1);
				HttpRequest request = snsboardCloudDeviceListDevice.buildHttpRequest();
				if (request != null) {
					request.setConnectTimeout(300000);	// 5 min
					request.setReadTimeout(300000);		// 5 min
					// Blocking call on the worker thread, bounded by the connect and read timeouts
					// just set.
					HttpResponse response = request.execute();
					listDevices = getDeviceListFromResponse(response);
				}
				// Reached when the raw response could not be parsed or had no devices. For a body
				// of {"items":[]}, getDeviceListFromResponse returns null, so the request is sent
				// a second time through the typed execute and its item list is used.
				if (listDevices == null) {
					mCollectionDevice = snsboardCloudDeviceListDevice.execute();
					listDevices = mCollectionDevice.getItems();
				}
				// The list is always reported once one of the two paths completes without an
				// exception, even when it is null.
				SendDeviceList();
				
			} else if (command.equals(CONSTANTS.CMD_DEVICE_ADD_DEVICE)) {
				// Device id, name, remote-control enabled flag and remote-control id are sent as
				// separate arguments; other Device fields are not passed.
				Response result = mSnsboardcloudService.device().addDevice(device.getDeviceId(), device.getDeviceName(),
						device.getRemoteCtrlEnabled(), device.getRemoteCtrlId()).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_UPDATE_DEVICE)) {
				Response result = mSnsboardcloudService.device().updateDevice(device.getDeviceId(), device.getDeviceName(),
						device.getRemoteCtrlEnabled(), device.getRemoteCtrlId()).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_DELETE_DEVICE)) {
				Response result = mSnsboardcloudService.device().deleteDevice(id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_DEVICE_NAME)) {
				Response result = mSnsboardcloudService.device().setDeviceName(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_REMOTE_CTRL_ID)) {
				Response result = mSnsboardcloudService.device().setRemoteCtrlId(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_LICENSED)) {
				Response result = mSnsboardcloudService.device().setLicensed(id, bParam).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_REMOTE_CTRL_ENABLED)) {
				Response result = mSnsboardcloudService.device().setRemoteCtrlEnabled(id, bParam).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_SETTING_FILE_URL)) {
				Response result = mSnsboardcloudService.device().setSettingFileUrl(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_GCM_REG_ID)) {
				Response result = mSnsboardcloudService.device().setGcmRegId(id, sParam1).execute();

				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_GCM_REG_ID)) {
				Response result = mSnsboardcloudService.device().setGcmRegId(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_GROUP)) {
				Response result = mSnsboardcloudService.device().setGroup(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_CUSTOM_SETTING)) {
				Response result = mSnsboardcloudService.device().setCustomSetting(id, bParam).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_VOLUME)) {
				Response result = mSnsboardcloudService.device().setVolume(id, nParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_LAST_CONNECTED)) {
				// The java.util.Date from the queued item is converted to the API client's
				// DateTime type.
				Response result = mSnsboardcloudService.device().setLastConnected(id, new DateTime(dtParam)).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_EX_AD_STATUS)) {
				Response result = mSnsboardcloudService.device().setExtAdStatus(id, nParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_AD_CTRL_ID)) {
				// Unlike the neighbouring setters, this call passes sParam1 first and the device
				// id second.
				Response result = mSnsboardcloudService.device().setAdControlId(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_GEO_LOCATION)) {
				Response result = mSnsboardcloudService.device().setGeoLocation(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_STATUS)) {
				Response result = mSnsboardcloudService.device().setStatus(id, bParam).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_SUBINFO_FROM_VIEWER)) {
				// The five values are passed in the caller's original order; see the six-argument
				// EndpointItem constructor.
				Response result = mSnsboardcloudService.device().setDeviceSubInfoFromViewer(id, sParam1, nParam1, nParam2, sParam2).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_ADD_REMOTE_CTRL_ID)) {
				Response result = mSnsboardcloudService.device().addRemoteCtrlId(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_REMOVE_REMOTE_CTRL_ID)) {
				Response result = mSnsboardcloudService.device().removeRemoteCtrlId(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_VIEWER_VERSION)) {
				Response result = mSnsboardcloudService.device().setViewerVersion(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_VIEWER_STATUS)) {
				Response result = mSnsboardcloudService.device().setViewerStatus(id, nParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_CONTENTS_VERSION)) {
				Response result = mSnsboardcloudService.device().setContentsVersion(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SET_CONTENTS_MEMO)) {
				Response result = mSnsboardcloudService.device().setContentsMemo(id, sParam1).execute();
				SendAPIResponse(result);
				
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_DEVICE_NAME)) {
				// The device getters queue their id in _sParam1, so each of these branches reads
				// sParam1 instead of id.
				Response result = mSnsboardcloudService.device().getDeviceName(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_REMOTE_CTRL_ID)) {
				Response result = mSnsboardcloudService.device().getRemoteCtrlId(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_LICENSED)) {
				Response result = mSnsboardcloudService.device().getLicensed(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_REMOTE_CTRL_ENABLED)) {
				Response result = mSnsboardcloudService.device().getRemoteCtrlEnabled(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_SETTING_FILE_URL)) {
				Response result = mSnsboardcloudService.device().getSettingFileUrl(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_GCM_REG_ID)) {
				Response result = mSnsboardcloudService.device().getGcmRegId(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_GROUP)) {
				Response result = mSnsboardcloudService.device().getGroup(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_CUSTOM_SETTING)) {
				Response result = mSnsboardcloudService.device().getCustomSetting(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_VOLUME)) {
				Response result = mSnsboardcloudService.device().getVolume(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_LAST_CONNECTED)) {
				Response result = mSnsboardcloudService.device().getLastConnected(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_EX_AD_STATUS)) {
				Response result = mSnsboardcloudService.device().getExtAdStatus(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_AD_CTRL_ID)) {
				Response result = mSnsboardcloudService.device().getAdControlId(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_GEO_LOCATION)) {
				Response result = mSnsboardcloudService.device().getGeoLocation(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_STATUS)) {
				Response result = mSnsboardcloudService.device().getStatus(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_VIEWER_VERSION)) {
				Response result = mSnsboardcloudService.device().getViewerVersion(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_VIEWER_STATUS)) {
				Response result = mSnsboardcloudService.device().getViewerStatus(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SEND_MESSAGE)) {
				Response result = mSnsboardcloudService.device().sendMessage(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_SEND_MESSAGE_TO_EDITOR)) {
				// The message in sParam1 comes first and the editor id second.
				Response result = mSnsboardcloudService.device().sendMessageToEditor(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_LIST_CUSTOMER)) {
				// The typed call's item list is kept for SendCustomerList; the collection object
				// itself is kept in a field.
				mCollectionCustomer = mSnsboardcloudService.customer().listCustomer().execute();
				listCustomers = mCollectionCustomer.getItems();
				SendCustomerList();
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_ADD_CUSTOMER)) {
				Response result = mSnsboardcloudService.customer().addCustomer(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_UPDATE_CUSTOMER)) {
				// The Customer object queued by updateCustomer is sent whole.
				Response result = mSnsboardcloudService.customer().updateCustomer(customer).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_DELETE_CUSTOMER)) {
				Response result = mSnsboardcloudService.customer().deleteCustomer(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_NAME)) {
				// These customer setters pass the value in sParam1 first and the customer id
				// second.
				Response result = mSnsboardcloudService.customer().setName(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_ADDRESS)) {
				Response result = mSnsboardcloudService.customer().setAddress(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_APP_PURCHASE_STATUS)) {
				Response result = mSnsboardcloudService.customer().setAppPurchaseStatus(id, bParam).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_EDITOR_GCM_REGID)) {
				Response result = mSnsboardcloudService.customer().setEditorGcmRegId(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_FILE_VERSION)) {
				Response result = mSnsboardcloudService.customer().setFileVersion(id, sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_PHONE)) {
				Response result = mSnsboardcloudService.customer().setPhone(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_SET_BANK_ACCOUNT)) {
				Response result = mSnsboardcloudService.customer().setBankAccount(sParam1, id).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_DEVICE_GET_VOLUME)) {
				Response result = mSnsboardcloudService.customer().getName(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_NAME)) {
				Response result = mSnsboardcloudService.customer().getName(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_ADDRESS)) {
				Response result = mSnsboardcloudService.customer().getAddress(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_APP_PURCHASE_STATUS)) {
				Response result = mSnsboardcloudService.customer().getAppPurchaseStatus(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_EDITOR_GCM_REGID)) {
				Response result = mSnsboardcloudService.customer().getEditorGcmRegId(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_FILE_VERSION)) {
				Response result = mSnsboardcloudService.customer().getFileVersion(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_PHONE)) {
				Response result = mSnsboardcloudService.customer().getPhone(sParam1).execute();
				SendAPIResponse(result);
			} else if (command.equals(CONSTANTS.CMD_CUSTOMER_GET_BANK_ACCOUNT)) {
				Response result = mSnsboardcloudService.customer().getBankAccount(sParam1).execute();
				SendAPIResponse(result);
			}

		} catch (Exception e) {
			// Covers network, parse and null-access failures alike; only the message is logged,
			// and the worker moves on to the next item.
			DebugLog.elog(e.getMessage() );
		}
	}

	/**
	 * Packs the server's code, result, command and message into a Bundle under fixed keys.
	 * Handler.sendMessage queues it to the handler's thread, so the receiver runs there and not on
	 * the worker thread.
	 */
	private void SendAPIResponse(Response result)
	{
		if (mNotifyHandler == null) return;
		Message msg = new Message();
		msg.what = CONSTANTS.NM_API_RESPONSE;
		
		Bundle data = new Bundle();
		data.putInt(CONSTANTS.CONST_RESPONSE_CODE, result.getCode());
		data.putInt(CONSTANTS.CONST_RESPONSE_RESULT, result.getResult());
		data.putString(CONSTANTS.CONST_RESPONSE_COMMAND, result.getCommand());
		data.putString(CONSTANTS.CONST_RESPONSE_MESSAGE, result.getMessage());
		msg.setData(data);
		mNotifyHandler.sendMessage(msg);
	}
	
	/**
	 * Sends the current device list under the list command's constant as the key, so the receiver
	 * looks it up with that same constant.
	 */
	private void SendDeviceList()
	{
		if (mNotifyHandler == null) return;
		Message msg = new Message();
		msg.what = CONSTANTS.NM_DEVICE_LIST;
		
		Bundle data = new Bundle();
		// The list object itself is placed in the Bundle; a null list is sent as a null value.
		data.putSerializable(CONSTANTS.CMD_DEVICE_LIST_DEVICE, (Serializable) listDevices);
		msg.setData(data);
		mNotifyHandler.sendMessage(msg);
	}
	
	/**
	 * Same pattern as SendDeviceList, keyed by the customer list command constant.
	 */
	private void SendCustomerList()
	{
		if (mNotifyHandler == null) return;
		Message msg = new Message();
		msg.what = CONSTANTS.NM_CUSTOMER_LIST;
		
		Bundle data = new Bundle();
		data.putSerializable(CONSTANTS.CMD_CUSTOMER_LIST_CUSTOMER, (Serializable) listCustomers);
		msg.setData(data);
		mNotifyHandler.sendMessage(msg);
	}

	/**
	 * Builds Device objects by hand from the raw JSON body's "items" array. It returns null when
	 * the response is null, when there is no "items" array or it is empty, or when any step
	 * throws, and the caller treats each of these as a cue to use the typed fallback.
	 */
	private List<Device> getDeviceListFromResponse(HttpResponse respose)
	{
		List<Device> listDevice = null;
		JSONObject jsonData = null;
		JSONArray jsonArray = null;
		
		if (respose == null) return null;
		
		try {
			// parseAsString reads the whole response body, so the response cannot be read again
			// afterwards.
			jsonData = JSONParser.getJsonObject(respose.parseAsString());
			if (jsonData != null) {
				jsonArray = JSONParser.getJsonObjectArray(jsonData, "items");
				// An empty array gives null rather than an empty list, so "no devices" also sends
				// the caller to the fallback request.
				if (jsonArray != null && jsonArray.length() != 0) {
					listDevice = new ArrayList<Device>();
					
					for (int i=0; i<jsonArray.length(); i++) {
						// The cast throws if an element is not a JSON object; the catch below then
						// discards the whole list, not just that element.
						jsonData = (JSONObject) jsonArray.get(i);
						if (jsonData != null) {
							Device device = new Device();
							device.setDeviceId(JSONParser.GetStringValue(jsonData, "deviceId"));
							device.setDeviceName(JSONParser.GetStringValue(jsonData, "deviceName"));
							// Boolean fields are read as strings and are true only for the exact
							// text "true"; a missing field or any other text gives false.
							device.setLicensed("true".equals(JSONParser.GetStringValue(jsonData, "licensed")));
							device.setRemoteCtrlEnabled("true".equals(JSONParser.GetStringValue(jsonData, "remoteCtrlEnabled")));
							device.setSettingFileUrl(JSONParser.GetStringValue(jsonData, "settingFileUrl"));
							device.setCustomSetting("true".equals(JSONParser.GetStringValue(jsonData, "customSetting")));
							device.setStatus("true".equals(JSONParser.GetStringValue(jsonData, "status")));
							// Numeric fields are read as strings and converted through
							// YouFrameUtils helpers, not parsed directly.
							device.setVolume(YouFrameUtils.getSafeInteger(JSONParser.GetStringValue(jsonData, "volume")));
							device.setExtAdStatus(YouFrameUtils.getSafeInteger(JSONParser.GetStringValue(jsonData, "extAdStatus")));
							device.setViewerVersion(JSONParser.GetStringValue(jsonData, "viewerVersion"));
							device.setViewerStatus(YouFrameUtils.getSafeInteger(JSONParser.GetStringValue(jsonData, "viewerStatus")));
							device.setContentsVersion(JSONParser.GetStringValue(jsonData, "contentsVersion"));
							device.setContentsMemo(JSONParser.GetStringValue(jsonData, "contentsMemo"));
							// The registration time is read as a long, so values past the int
							// range are kept.
							device.setRegisteredTime(YouFrameUtils.getSafeLong(JSONParser.GetStringValue(jsonData, "registeredTime")));
							device.setGcmRegId(JSONParser.GetStringValue(jsonData, "gcmRegId"));
							device.setGroup(JSONParser.GetStringValue(jsonData, "group"));
							device.setRemoteCtrlId(JSONParser.GetStringValue(jsonData, "remoteCtrlId"));
							listDevice.add(device);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.elog("getDeviceListFromResponse() " + e.toString());
			// Partial results are dropped, so the caller never gets a half-built list.
			listDevice = null;
		}
		
		return listDevice;
	}
}

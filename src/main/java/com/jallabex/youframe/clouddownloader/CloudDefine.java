/*
 * Holds the shared constants of the cloud download and upload code: SVC_ ids, timing and retry
 * limits, file and folder name parts, endpoint strings, and the numeric codes for handler
 * messages, notifications, edit tags, transfer errors and states. AuthTokenManager and
 * CloudGroupManager join CLOUD_BASE_URL, CUSTOMER_INFO_DIR and the suffixes to a customer code to
 * name remote and local files. They also compare download results against the CFTE codes. Several
 * code families reuse the same numbers, so a value only has meaning within the family it is read
 * as.
 */
package com.jallabex.youframe.clouddownloader;

public class CloudDefine 
{
	//============================================================
	//	Cloud Service
	//============================================================
	public static final int SVC_NONE 		= 0;
	public static final int SVC_DOWNLOADER 	= 1;
	public static final int SVC_UPLOADER 	= 2;
	
	public static final String CLOUD_MANAGER_DIR = "/cloudmanager/";
	public static final long CLOUD_CHUNK_SIZE = 5242880L; // 5 * 1024 * 1024 
	/**
	 * All intervals and delays are in milliseconds: 5*60*1000 = 300000 ms is five minutes, and the
	 * _ERR variant is the shorter one-minute value.
	 */
	public static final int CLOUD_VER_CHECK_INTERVAL = 5*60*1000;			// msec
	public static final int CLOUD_VER_CHECK_INTVL_ERR = 1*60*1000;			// msec
	public static final int UPDATER_VER_CHECK_INTERVAL = 10*60*1000;		// msec
	public static final int UPDATER_VER_CHECK_INIT_DELAY = 1*60*1000;		// msec
	public static final int CLOUD_VER_CHECK_INIT_DELAY = 30*1000;			// msec
	public static final int MAX_THREAD = 10;
	public static final int MAX_GROUP = 5;
	/**
	 * These are retry caps. MAX_RERTY_AUTH_REFRESH bounds the credential build attempts in
	 * AuthTokenManager, and MAX_RERTY_MGR bounds the group info download attempts in
	 * CloudGroupManager; both use waits that double from one second.
	 */
	public static final int MAX_RERTY_FILE = 5;
	public static final int MAX_RERTY_MGR = 5;
	public static final int MAX_RERTY_AUTH_REFRESH = 5;

	public static final int CLOUD_REPORT_CUSTOMER_CODE = 	1;
	public static final int CLOUD_REPORT_SERVICE_TYPE = 	2;
	public static final int CLOUD_REPORT_VALUE_CHANGE = 	3;	
	public static final int CLOUD_REPORT_STORAGE_PRIORITY = 4;
	public static final int CLOUD_REPORT_STORAGE_SD_ONLY =  5;
	
	//============================================================
	//	Keys & IDs
	//============================================================
	public static final String CUSTOMER_INFO_FILE = "CustomerInfo.xml";
	
	/**
	 * The customer code is appended directly, so code ABC gives the prefix <base>ABC.
	 * AuthTokenManager then adds CUSTOMER_INFO_DIR and ABC + PRIVATE_KEY_SUFFIX, and
	 * CloudGroupManager adds / and ABC + FILE_GROUPINFO_SUFFIX.
	 */
	public static final String CLOUD_BASE_URL = "https://commondatastorage.googleapis.com/sgyouframe_";
	public static final String CUSTOMER_INFO_DIR = "/customerInfo/";

	/**
	 * Callers prefix these suffixes with the customer code. CloudGroupManager does so with
	 * FILE_GROUPINFO_SUFFIX, giving ABC_GroupInfo.xml both in the app files directory and under
	 * the remote prefix.
	 */
	public static final String FILE_GROUPINFO_SUFFIX = "_GroupInfo.xml";
	public static final String FILE_VERSIONINFO_SUFFIX = "_UpdateVer.xml";
	public static final String FILE_FILEINFO_SUFFIX	= "_FileInfo.xml";
	public static final String FILE_UPLOADING_VER_SUFFIX = "_Uploading.ver";
	public static final String FILE_DOWNLOAD_HISTORY_FILE = "DownloadHistory.xml";
	public static final String FILE_UPLOAD_HISTORY_FILE = "UploadHistory.xml";
	
	/**
	 * Names both the remote key object and its local file; AuthTokenManager reuses the local file
	 * when it is present.
	 */
	public static final String PRIVATE_KEY_SUFFIX = "_Key.p12";

	/**
	 * The folder suffixes end in a slash, so a file name can be appended directly.
	 */
	public static final String DOWNLOAD_FOLDER_SUFFIX = "_Download/";
	public static final String UPLOAD_FOLDER_SUFFIX = "_Upload/";
	public static final String YOUFRAME_FOLDER_NAME = "YouFrame";
	public static final String DOWNLOAD_INSTANTLY = "Download Instantly";
	public static final String PHOTOFRAME_FOLDER_NAME = "PhotoFrame";
		
	public static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
	public static final String SECRET_ACCESS_KEY = "YOUR_SECRET_ACCESS_KEY";
	public static final String ENDPOINT_BOS = "http://gz.bcebos.com";
	public static final String BAIDU_BUCKET = "sgyouframe";
	public static final String BAIDU_BUCKET_PUBLIC = "sgcloud";
	public static final String BAIDU_DATA_URL = "http://sgcloud.gz.bcebos.com/data/";
	public static final String BAIDU_DATA_SUFFIX = ".xml";
	//============================================================
	//	Popup
	//============================================================
	public static final int MSG_DELAYED_CLOSE_POPUP = 10;
	/**
	 * The delayed popup close messages use 10 and 11, which stay clear of the 1-5 busy UI and
	 * popup ids below.
	 */
	public static final int MSG_DELAYED_CLOSE_POPUP_SUB = 11;

	public static final int MSG_SHOW_BUSYUI = 1;
	public static final int MSG_HIDE_BUSYUI = 2;
	public static final int MSG_SHOW_CUSTOMER_CODE_POPUP = 3;
	public static final int MSG_HIDE_TWITTER_AUTH = 4;
	public static final int MSG_HIDE_INSTAGRAM_AUTH = 5;

	//============================================================
	//--- Update Result Messages
	public static final int MSG_CUSTOMER_INFO_UPDATE_SUCCEED = 		4096;
	/**
	 * The update result messages come in succeed/fail pairs: 4096-4097 for customer info,
	 * 4352-4354 for group info and 4609-4611 for upload.
	 */
	public static final int MSG_CUSTOMER_INFO_UPDATE_FAIL = 		4097;
	public static final int MSG_CLOUD_GROUP_INFO_UPDATE_SUCCEED = 	4352;
	public static final int MSG_CLOUD_GROUP_INFO_UPDATE_FAIL = 		4353;
	public static final int MSG_CLOUD_GROUP_INFO_UPDATE_SUCCEED_GCM = 4354;
	public static final int MSG_CLOUD_UPLOAD_SUCCEED = 				4609;
	public static final int MSG_CLOUD_UPLOAD_FAIL = 				4610;
	public static final int MSG_CLOUD_UPLOAD_NEW_VERSION = 			4611;
	
	//============================================================
	//--- Cloud Notification
	public static final int CN_CLOUD_NONE = 						0;

	//--- Group Select
	public static final int CN_CLOUD_SELECT_GROUP = 				4096;
	/**
	 * CN_CLOUD_SELECT_GROUP and CN_CLOUD_GROUP_CHANGE share 4096 and 4097 with the customer info
	 * update messages, so they cannot be told apart from those messages by value alone.
	 */
	public static final int CN_CLOUD_GROUP_CHANGE = 				4097;
	public static final int CN_CLOUD_NEW_VERSION = 					4098;

	//--- Download
	public static final int CN_CLOUD_PREPAREING_FILE_INFO = 		4099;
	public static final int CN_CLOUD_FAIL_FILE_INFO = 				4100;
	public static final int CN_CLOUD_PREPAREING_DL_LIST = 			4101;
	public static final int CN_CLOUD_START_DOWNLOAD = 				4102;
	public static final int CN_CLOUD_RESUME_DOWNLOAD = 				4103;
	public static final int CN_CLOUD_SHOW_DOWNLOADED_PROGRESS = 	4104;
	public static final int CN_CLOUD_DOWNLOAD_FAIL = 				4105;
	public static final int CN_CLOUD_FAIL_NEED_LARGE_DISK = 		4106;
	/**
	 * The download codes are not contiguous: 4107-4111 and 4114 are not assigned here.
	 * CN_CLOUD_UPDATE_FAILED (4115) sits in this range, while CN_CLOUD_UPDATE_FINISHED is 18.
	 */
	public static final int CN_CLOUD_PREPAREING_VIEWER_UPDATE = 	4112;
	public static final int CN_CLOUD_UPDATING_CONTENTS = 			4113;
	public static final int CN_CLOUD_DELETE_PREV_DATA = 			4116;
	public static final int CN_CLOUD_DOWNLOAD_HOST_FAIL = 			4117;
	
	public static final int CN_CLOUD_UPDATE_FINISHED = 				18;
	public static final int CN_CLOUD_UPDATE_FAILED = 				4115;
	
	//--- Upload
	public static final int CN_CLOUD_UP_FAIL_INVALID_ID  =          33;
	public static final int CN_CLOUD_UP_WARN_SELECT_ENTRY  =        32;

	//--- Fail Code
	public static final int CN_CLOUD_FAIL_CONNECT_INTERNET = 		11;
	/**
	 * The fail codes 11-14 are declared out of numeric order; check the values rather than the
	 * declaration order.
	 */
	public static final int CN_CLOUD_FAIL_DOWNLOAD_GROUP_INFO = 	13;
	public static final int CN_CLOUD_FAIL_INVALID_CODE = 			12;
	public static final int CN_CLOUD_NO_EXT_STORAGE = 				14;	

	public static final int CN_NEW_PROJECT = 						35;
	public static final int CN_OPEN_PROJECT = 						36;
	public static final int CN_WIFI_CONNECTED = 					37;
		
	//============================================================
	//--- Edit Input
	public static final int EDIT_INPUT_GROUP_NEW = 			0;
	public static final int EDIT_INPUT_ENTRY_NEW = 			1;
	public static final int EDIT_INPUT_GROUP_RENAME = 		2;
	public static final int EDIT_INPUT_ENTRY_RENAME = 		3;	
	
	
	/**
	 * An edit tag packs an action into the top 16 bits and a value into the low 16 bits. For
	 * example, EDTAG_ENTRY_RENAME | 3 is 0x7FF30003; masking it with EDTAG_MASK gives back
	 * EDTAG_ENTRY_RENAME, and masking with EDTAG_VALUE_MASK gives 3. A value must fit in 0-65535
	 * or it spills into the action bits.
	 */
	public static final int EDTAG_MASK = 			0xFFFF0000;
	public static final int EDTAG_VALUE_MASK = 		0x0000FFFF;

	/**
	 * Each action is a 16-bit constant shifted left by 16. All of them stay below 0x8000 before
	 * the shift, so the packed int remains positive.
	 */
	public static final int EDTAG_GROUP_RENAME = 	(0x7ff1) << 16;
	public static final int EDTAG_GROUP_DELETE =    (0x7ff2) << 16;
	public static final int EDTAG_SELECT_ALL = 		(0x7ff5) << 16;
	public static final int EDTAG_ENTRY_RENAME = 	(0x7ff3) << 16;
	public static final int EDTAG_ENTRY_DELETE = 	(0x7ff4) << 16;
	public static final int EDTAG_ENTRY_EDIT   =    (0x7ff6) << 16;

	//============================================================
	//--- Key
	public static final int MSG_CALENDAR_CHANGED = 					0xff01;
	
	//============================================================
	//--- Error
	public static final int CFTE_SUCCEED = 	0;
	/**
	 * These are transfer result codes returned by download routines. CloudGroupManager returns
	 * true on CFTE_SUCCEED, stops on CFTE_AUTH_FAIL, retries only on CFTE_UNKNOWN and treats every
	 * other code as failure.
	 */
	public static final int CFTE_FILE_NOT_FOUND = 1;
	public static final int CFTE_UNKNOWN_HOST = 2;
	public static final int CFTE_AUTH_FAIL = 3;
	public static final int CFTE_SOCKET_TIMEOUT = 4;
	public static final int CFTE_CONNECTION_EXCEPTION = 5;
	public static final int CFTE_NULLPOINTER_EXCEPTION = 6;
	public static final int CFTE_SERVICE_UNAVAILABLE = 7;

	public static final int CFTE_UNKNOWN = 255;
	
	/**
	 * The 240 block marks local precondition failures; CloudGroupManager returns
	 * CFTE_INVALID_CUSTOMER_CODE (241) when it has no context or customer code, before any
	 * download.
	 */
	public static final int CFTE_INVALID_CUSTOMER_CODE = 	240 + 1;
	public static final int CFTE_INVALID_URL_OR_PATH = 		240 + 2;
	public static final int CFTE_NOT_INITIALIZED = 			240 + 0;
	public static final int CFTE_SUCCEED_COPY = 			224;
	
	//============================================================
	//--- Group File State
	
	public static final int CFTS_READY = 0;
	/**
	 * CFTS_ABORTED (240) and CFTS_FAILED (255) sit well apart from the 0-3 progress states, so a
	 * check for < 240 separates normal states from end-by-error states.
	 */
	public static final int CFTS_DOWNLOADING = 1;
	public static final int CFTS_UPLOADING = 2;
	public static final int CFTS_FINISHED = 3;
	public static final int CFTS_ABORTED = 240;
	public static final int CFTS_FAILED = 255;
	
	
	/**
	 * The upload codes run 0-13, with CUE_SUCCEED at 0 as in the CFTE family.
	 */
	public static final int CUE_SUCCEED = 	0;
	public static final int CUE_NO_EXT_SDCARD = 1;
	public static final int CUE_NO_INTERNET = 2;
	public static final int CUE_NO_YF_FOLDER = 3;
	public static final int CUE_NO_COSTOMER_CODE = 4;
	public static final int CUE_FAIL_DOWNLOAD_VER_INFO = 			5;
	public static final int CUE_FAIL_MAKE_VER_INFO = 				6;
	public static final int CUE_NO_UPLOAD_FILE = 					7;
	public static final int CUE_FAIL_MAKE_FILE_INFO = 				8;
	public static final int CUE_FAIL_UPLOAD_FILE = 					9;
	public static final int CUE_FAIL_UPLOAD_GROUP_INFO = 			10;
	public static final int CUE_FAIL_UPLOAD_VERSION_INFO = 			11;
	public static final int CUE_FAIL_UPLOAD_FILE_INFO = 			12;
	
	public static final int CUE_PREV_ABORT_NOT_COMPLETED = 			13;
	
	
	/**
	 * 4096 is a single bit above every other CUE value, so it cannot collide with codes 0-13.
	 */
	public static final int CUE_FAIL_CLOUD_SQL_ERR = 0x01000;
}

/*
 * Uploads a batch of local files to a Google Cloud Storage bucket with a service-account
 * credential, using parallel worker threads, retries for each file and restarts of the whole
 * batch. A caller first runs initAuthToken, which builds the transport, credential and Storage
 * client on a background thread. startCloudUpload then waits for that refresh to end, fills a
 * shared status list and starts up to twelve CloudUploadThread workers, which claim READY entries
 * from the list under the manager's lock. When the last worker finds nothing pending,
 * notifyUploadFinished either schedules a batch restart through mRestartUploadHandler or posts
 * UMNM_UPLOAD_SUCCEED or UMNM_UPLOAD_FAILED to the caller's Handler. An auth failure on any file
 * aborts all workers, refreshes the token and restarts the unfinished entries.
 */
package com.jallabex.snsboard.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.storage.Storage;
import com.google.api.services.storage.model.ObjectAccessControl;
import com.google.api.services.storage.model.StorageObject;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class CloudUploadManager {
	/**
	 * Number of attempts at building the credential in onGetAuthToken; with the doubling sleep
	 * between attempts, a total failure waits 1+2+4+8 = 15 seconds.
	 */
	private static final int MAX_RERTY_AUTH = 5;	
	/**
	 * Serves both as the number of attempts per file in CloudUploadThread and as the limit on
	 * whole-batch restarts in notifyUploadFinished.
	 */
	private static final int MAX_RERTY_UPLOAD = 3;	
	/**
	 * Upper bound on workers started per batch; with 30 paths, 12 threads start and each pulls
	 * further entries as it finishes one.
	 */
	private static final int MAX_UPLOAD_THREAD = 12;
	
	/**
	 * Per-file states held in UploadInfo.upload_status; FINISHED is never reset, while ABORTED
	 * counts as unfinished so the batch cannot end while an auth restart is pending.
	 */
	private static final int ULS_READY = 0;
	private static final int ULS_UPLOADING = 1;
	private static final int ULS_FINISHED = 2;
	private static final int ULS_FAILED = 3;
	private static final int ULS_ABORTED = 4;
	private static final int ULS_SKIPPED = 5;
	
	//Event sending
	public static final int UMNM_UPLOAD_SUCCEED = 0x4001;
	/**
	 * Posted once per batch when no restart remains; SUCCEED is posted instead when no entry ended
	 * FAILED.
	 */
	public static final int UMNM_UPLOAD_FAILED = 0x4002;
	
	/**
	 * Results of uploadImageFileToCloudStorage: only ULE_UNKNOWN is retried for the same file,
	 * ULE_AUTH_FAIL aborts the batch for a token refresh, and the rest map to FINISHED, SKIPPED or
	 * FAILED.
	 */
	private static final int ULE_SUCCEED = 0;
	private static final int ULE_FILE_NOT_FOUND = 1;
	private static final int ULE_UNKNOWN_HOST = 2;
	private static final int ULE_AUTH_FAIL = 3;
	private static final int ULE_SERVICE_UNAVAILABLE = 4;
	private static final int ULE_FILE_NOT_FOUND_CLOUD = 5;
	
	/**
	 * Default result, kept when the upload throws an error not mapped to a specific code, such as
	 * a socket timeout or connect error.
	 */
	private static final int ULE_UNKNOWN = 255;
	
	/**
	 * Key asset copied from the app's assets into the files directory the first time
	 * onGetAuthToken finds it missing.
	 */
	private static final String SNSBOARDCLOUD_KEY_FILE_NAME = "snsboardcloud_Key.p12";
	private static final String SNSBOARDCLOUD_SERVICE_ACCOUNT = "YOUR_SERVICE_ACCOUNT_ID@developer.gserviceaccount.com";
	private static final String SNSBOARDCLOUD_BUCKET_NAME = "snsboardcloud";
	/**
	 * Public URL prefix of the bucket; object names are appended to it to form the address that
	 * checkAlreadyUploaded probes.
	 */
	private static final String COMMONDATASTORAGE_GOOGLEAPIS_URL = "http://commondatastorage.googleapis.com/snsboardcloud/";
	
	private static final	JsonFactory			mJSonFactory = new JacksonFactory();
	/**
	 * Static, so it is shared by every instance and rebuilt on each auth attempt.
	 */
	private static	HttpTransport		mHttpTransport = null;
	private static	GoogleCredential	mGoogleCredential = new GoogleCredential();
	private	static final String STORAGE_SCOPE  = "https://www.googleapis.com/auth/devstorage.read_write";
	
	/**
	 * Rebuilt together with the credential in onGetAuthToken; workers and the delete methods read
	 * it.
	 */
	public static Storage		mCloudStorage = null;

	private Context				mContext = null;
	private Handler				mNotifyHandler = null;
	/**
	 * Volatile because GetAuthTokenThread clears it while checkAuthTokenRefreshing and the restart
	 * handler poll it from other threads.
	 */
	private volatile boolean	mbAuthTokenRefreshing = false;
	/**
	 * Result of the last onGetAuthToken; no batch starts or restarts while it is false.
	 */
	private boolean				mbValidAuthToken = false;
	private boolean				mbCloudUploading = false;
	/**
	 * Set on an auth failure; workers test it before every attempt and leave, so the restart
	 * handler can wait until no entry is UPLOADING.
	 */
	private boolean				mbAbortAllCloudUpload = false;
	/**
	 * Token refreshes caused by auth failures, capped at 3 in the MSG_REFRESH_TOKEN branch and
	 * cleared before each whole-batch restart.
	 */
	private int					mnAuthTokenRetry = 0;
	/**
	 * Whole-batch restarts done in the current batch; cleared by startCloudUpload.
	 */
	private int					mnAllUploadRetry = 0;
	private String				msdCardPath = null;
	private String				mGmailID = null;
	/**
	 * One entry per input path with index equal to its position; shared by all workers and guarded
	 * by synchronized(this).
	 */
	private ArrayList<UploadInfo>		marUploadInfo;
	/**
	 * Paths of entries that ended FAILED, rebuilt by checkUploadFailed and handed out by
	 * getUploadFailedFileArray.
	 */
	private ArrayList<String>			marFailedUpload;
	
	public CloudUploadManager (Context context, Handler handler)
	{
		mContext = context;
		mNotifyHandler = handler;
	}
	
	public boolean isCloudUploading()
	{
		return mbCloudUploading;
	}
	
	/**
	 * Returns false without starting when a batch is running, the token is not valid, a refresh is
	 * still running after the wait, or the list is null or empty; the Gmail id becomes the
	 * top-level folder of every object name.
	 */
	public boolean startCloudUpload(String gmail_id, String sd_card_path, ArrayList<String> ar_img_path)
	{
		msdCardPath = sd_card_path;
		mGmailID = gmail_id;
		
		// checkAuthTokenRefreshing sleeps on the calling thread for up to 30 seconds, and it must
		// run before mbValidAuthToken is read so that a refresh in progress can finish first.
		if (mbCloudUploading || !checkAuthTokenRefreshing() || !mbValidAuthToken || mHttpTransport == null || mGoogleCredential == null || ar_img_path == null
				|| ar_img_path.size() == 0) {
			return false;
		}

		DebugLog.ilog("startCloudUpload() " + ar_img_path.size());
		
		mbCloudUploading = true;
		mnAllUploadRetry = 0;
		// Entries must exist before any worker starts, because each worker is handed an entry
		// already claimed here.
		initUploadInfo(ar_img_path);
		
		int count = getUploadInfoCcount();
	    // Five paths start five threads; twenty paths start twelve, and the remaining eight are
	    // pulled by those threads.
	    for (int cn = 0; cn < count; cn++) {
	    	if (cn >= MAX_UPLOAD_THREAD)
	    		break;
	    		
	        UploadInfo upload_info = getNextUploadInfo();
	        if (upload_info == null)
	        	break;		//  something wrong
	        
	        Thread t = new CloudUploadThread(upload_info);
	        t.start();
	    }
	    
	    return true;
	}
	
	/**
	 * Null until the first batch finishes, then holds the failed paths of the latest batch.
	 */
	public ArrayList<String> getUploadFailedFileArray()
	{
		return marFailedUpload;
	}
	/**
	 * Returns at once when a credential is already built; otherwise starts a background refresh
	 * without waiting, and startCloudUpload does the waiting.
	 */
	public void initAuthToken()
	{
		if (mbValidAuthToken && mHttpTransport != null && mGoogleCredential != null)
			return;
		
		refreshAuthToken();
	}
	
	/**
	 * Synchronous refresh on the calling thread, which blocks through all retries and sleeps of
	 * onGetAuthToken.
	 */
	public void updateAuthToken()
	{
		mbAuthTokenRefreshing = true;
		mbValidAuthToken = onGetAuthToken();
		mbAuthTokenRefreshing = false;
	}

	/**
	 * Stores the result before clearing the refreshing flag, so a waiter that sees the flag
	 * cleared also reads the final mbValidAuthToken.
	 */
	private class GetAuthTokenThread extends Thread {
		public void run() {
			mbValidAuthToken = onGetAuthToken();	
			mbAuthTokenRefreshing = false;
		}
	
	}
	
	private void refreshAuthToken()
	{
		if (mbAuthTokenRefreshing)
			return;
		
		// The flag is set before the thread starts, so a second call in between returns instead of
		// starting a second refresh.
		mbAuthTokenRefreshing = true;
		Thread th = new GetAuthTokenThread();
		th.start();	
	}

	/**
	 * Returns true on the first attempt in which loading the key and building the transport,
	 * credential and Storage client throw nothing; returns false when the key file is still
	 * missing after the copy, or when every attempt fails or an interrupt ends the loop.
	 */
	private boolean onGetAuthToken()
	{
        // Load the service account key file.
		String key_file_path = mContext.getFilesDir() + "/" + SNSBOARDCLOUD_KEY_FILE_NAME;

        if (!YouFrameUtils.FileExists(key_file_path)) {
        	// When the copy does not produce the file, the method fails at once without entering
        	// the retry loop.
        	YouFrameUtils.copyAssertToSdcard(mContext, SNSBOARDCLOUD_KEY_FILE_NAME, key_file_path, false, false);
    		if (!YouFrameUtils.FileExists(key_file_path))
    			return false;
        }

		boolean bfail = false;
        for(int cn = 0; cn < MAX_RERTY_AUTH; cn++) {
        	bfail = false;
	        try {
	    		ArrayList<String> arrayList = new ArrayList<String>();
	    		arrayList.add(STORAGE_SCOPE);	
	    	
	    		// A new transport is built on every attempt, so a failed attempt leaves a fresh
	    		// transport but possibly a credential from an earlier attempt.
	    		mHttpTransport = null;
	    		mHttpTransport = AndroidHttp.newCompatibleTransport();
	    		
	    		mGoogleCredential = new GoogleCredential.Builder()
	    			.setTransport(mHttpTransport)
	    			.setJsonFactory(mJSonFactory)
	    			.setServiceAccountId(SNSBOARDCLOUD_SERVICE_ACCOUNT)
					.setServiceAccountScopes(arrayList)
					.setServiceAccountPrivateKeyFromP12File(new File(key_file_path))
					.build();
				
	    		mCloudStorage = new Storage.Builder(mHttpTransport, mJSonFactory, mGoogleCredential).
					setApplicationName("Google-Cloud-AndroidSample/1.0").build();

	        } catch (GeneralSecurityException e) {
				DebugLog.elog("onGetAuthToken()() " + e.toString());
				bfail = true;
			} catch (IOException e) {
				DebugLog.elog("onGetAuthToken()() " + e.toString());
				bfail = true;
			}
	        
	        DebugLog.ilog("Succeed onGetAuthToken()().... " + cn);
	        if (!bfail) {
	        	return true;
	        }
	        
        	DebugLog.elog("Failed onGetAuthToken()().... " + cn);

        	//  Delay before next retry
	        if (cn != MAX_RERTY_AUTH - 1) {
	        	try {
	        		Thread.sleep(1000 * (1 << cn));		//  1, 2, 4, 8 sec delay
	    		} catch (InterruptedException ie) {
	    			// An interrupt ends the retries, and the method returns false.
	    			Thread.currentThread().interrupt(); // set interrupt flag
	    			break;
	    		}
	        }
        }
		return false;
	}

	/**
	 * Polls every 100 ms, at most 300 times; with no refresh running, cn stays 0 and 1 < 300 is
	 * true, while after a full wait cn is 300 and it returns false.
	 */
	private boolean checkAuthTokenRefreshing()
	{
		//  Wait up to 30 sec while a token refresh is running
		int cn = 0;
		while (cn < 300 && mbAuthTokenRefreshing) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
			cn++;
		}
		
		return cn + 1 < 300;
	}

	/**
	 * Processes its first entry, then keeps claiming entries until none are READY; whichever
	 * worker finds every entry settled ends the batch.
	 */
	private class CloudUploadThread extends Thread {
		UploadInfo		upload_info = null;
		
		CloudUploadThread(UploadInfo info)
		{
			upload_info = info;
		}
		
		public void run() {	        	
			do {
	        	//  Upload one by one with retry
				long sleepTime = 1000;
	        	for(int cn = 0; cn < MAX_RERTY_UPLOAD; cn++) {
	    			if (mbAbortAllCloudUpload) {
	    				upload_info.upload_status = ULS_ABORTED;
	    				return;
	    			}

	    	        int ret = uploadImageFileToCloudStorage(upload_info.upload_file_path, upload_info.upload_idx);
	        		// Retrying stops on any result other than ULE_UNKNOWN, on abort, or on the
	        		// last attempt; two timeouts followed by a success end FINISHED after waits of
	        		// 1 and 2 seconds, while ULE_UNKNOWN_HOST fails at once through the default
	        		// branch.
	        		if (mbAbortAllCloudUpload || ret != ULE_UNKNOWN || cn == MAX_RERTY_UPLOAD - 1) {
	        			switch (ret) {
	        			case ULE_SUCCEED:
		    	            upload_info.upload_status = ULS_FINISHED;
		    	            break;
	        			case ULE_FILE_NOT_FOUND:
		    	            upload_info.upload_status = ULS_SKIPPED;
		    	            break;
	        			case ULE_AUTH_FAIL:
		    	            // ABORTED keeps isAllUploadFinished false; the worker exits without
		    	            // claiming more, and the restart handler takes over.
		    	            upload_info.upload_status = ULS_ABORTED;
	    	            	restartUploadOnAuthFail();			//  Rerty if cloud is working.
		    	            return;
	        			default:
		    	            upload_info.upload_status = ULS_FAILED;
		    	            break;
	        			}
	    	            
	    	            break;
	        		}         		
	    	        
	    	        try {
	    	            Thread.sleep(sleepTime);
	    	            sleepTime *= 2;		//  1, 2 sec delay
	    	        } catch (InterruptedException ie) {
	    	            Thread.currentThread().interrupt(); // set interrupt flag
	    	            break;
	    	        }
	        	}
	        	
    			// Leaves the remaining entries READY so the restart after the token refresh can
    			// pick them up.
    			if (mbAbortAllCloudUpload)
    				return;
	        	
		        upload_info = getNextUploadInfo();
			} while (upload_info != null);
			
	    	// Holding the manager's lock lets only one worker at a time run the finish check;
	    	// clearing mbCloudUploading first keeps a second worker that finishes at the same
	    	// moment from notifying again.
	    	synchronized (CloudUploadManager.this) {
		    	if (isAllUploadFinished()) {
		    		if (mbCloudUploading) {
		    			mbCloudUploading = false;
		    			notifyUploadFinished();
		    		}
		    	}
	    	}
		}
	}

	/**
	 * Holds one file's state; index 0 is named and uploaded differently by
	 * uploadImageFileToCloudStorage.
	 */
	private class UploadInfo {
		private int upload_idx = 0;
		private int upload_status = ULS_READY;
		private String		upload_file_path = "";
		
		UploadInfo(int idx, String path)
		{
			upload_idx = idx;
			upload_status = ULS_READY;
			upload_file_path = path;
		}
	}
	
	/**
	 * Reuses the list across batches; each index equals the path's position in the input list.
	 */
	private void initUploadInfo(ArrayList<String> ar_img_path)
	{
		synchronized(this) {
			if (marUploadInfo == null)
				marUploadInfo = new ArrayList<UploadInfo>();
			else
				marUploadInfo.clear();
			
			for (int cn = 0; cn < ar_img_path.size(); cn++) {
				marUploadInfo.add(new UploadInfo(cn, ar_img_path.get(cn)));
			}
			
		}
	}

	/**
	 * Reads the size without the lock and needs initUploadInfo to have run, since the list is null
	 * before that.
	 */
	private int getUploadInfoCcount()
	{
		return marUploadInfo.size();
	}
	
    /**
     * Claims the first READY entry by marking it UPLOADING under the lock, so two workers never
     * get the same entry; returns null when none is READY.
     */
    private UploadInfo getNextUploadInfo()
    {
    	synchronized(this) {
	    	for (int cn = 0; cn < marUploadInfo.size(); cn++) {
	    		UploadInfo info = marUploadInfo.get(cn);
	    		if (info == null)
	    			continue;
	    		
	    		if (info.upload_status == ULS_READY) {
	    			info.upload_status = ULS_UPLOADING;
	    			return info;
	    		}
	    	}	    	
    	}
    	
    	return null;
    }
    
    /**
     * True only when every entry is FINISHED, SKIPPED or FAILED.
     */
    private boolean isAllUploadFinished()
    {
    	synchronized(this) {
	    	boolean bfound = false;
	    	
	    	for (int cn = 0; cn < marUploadInfo.size(); cn++) {
	    		UploadInfo info = marUploadInfo.get(cn);
	    		if (info == null)
	    			continue;
	    		
    			if (info.upload_status == ULS_READY || info.upload_status == ULS_UPLOADING
	    				|| info.upload_status == ULS_ABORTED) {
    				bfound = true;
    				break;
    			}
	    	}	    	
	    	
	    	return !bfound;
    	}
    }
    
    /**
     * True when no entry is UPLOADING, meaning every worker has stopped; ABORTED and READY entries
     * do not block it.
     */
    private boolean isAllUploadAborted()
    {
    	synchronized(this) {
	    	boolean bfound = false;
	    	
	    	for (int cn = 0; cn < marUploadInfo.size(); cn++) {
	    		UploadInfo info = marUploadInfo.get(cn);
	    		if (info == null)
	    			continue;
	    		
    			if (info.upload_status == ULS_UPLOADING) {
    				bfound = true;
    				break;
    			}
	    	}	    	
	    	
	    	return !bfound;
    	}
    }
    
    /**
     * Rebuilds the failed-path list and returns true when it holds at least one path; SKIPPED
     * entries do not count as failures.
     */
    private boolean checkUploadFailed()
    {
    	boolean bfound = false;
    	if (marFailedUpload == null)
    		marFailedUpload = new ArrayList<String>();
    	else
    		marFailedUpload.clear();
    	
    	synchronized(this) {
	    	
	    	for (int cn = 0; cn < marUploadInfo.size(); cn++) {
	    		UploadInfo info = marUploadInfo.get(cn);
	    		if (info == null)
	    			continue;
	    		
    			if (info.upload_status == ULS_FAILED) {
    				marFailedUpload.add(info.upload_file_path);
    				bfound = true;
    			}
	    	}	    	
    	}
    	
    	if (marFailedUpload.size() > 0)
		    return true;
	    else
	    	return bfound;
    }
    
    /**
     * Every entry that is not FINISHED goes back to READY, including FAILED and SKIPPED ones, so a
     * restart tries them all again.
     */
    private void resetUnfinishedUploadInfo()
    {
    	synchronized(this) {
	    	for (int cn = 0; cn < marUploadInfo.size(); cn++) {
	    		UploadInfo info = marUploadInfo.get(cn);
	    		if (info == null)
	    			continue;
	    		
	    		if (info.upload_status != ULS_FINISHED)
	    			info.upload_status = ULS_READY;
	    	}    	
    	}
    }
    
    /**
     * Marks each unfinished entry FAILED, so the following notify reports failure and lists those
     * paths.
     */
    private void resetUploadInfoOnTokenRefreshFail()
    {
    	synchronized(this) {
	    	for (int cn = 0; cn < marUploadInfo.size(); cn++) {
	    		UploadInfo info = marUploadInfo.get(cn);
	    		if (info == null)
	    			continue;
	    		
	    		if (info.upload_status != ULS_FINISHED)
	    			info.upload_status = ULS_FAILED;
	    	}    	
    	}
    }
	/**
	 * With failures, the first three calls restart the batch, as mnAllUploadRetry is 0, 1 and 2
	 * before the post-increment; the fourth call reports UMNM_UPLOAD_FAILED.
	 */
	private void notifyUploadFinished() 
	{
		boolean bfail = checkUploadFailed();
		if (bfail) {
			if (mnAllUploadRetry++ < MAX_RERTY_UPLOAD) {
				DebugLog.ilog("mnAllUploadRetry = " + mnAllUploadRetry);
				mnAuthTokenRetry = 0;		//  reset retry counter
				// Set back to true so startCloudUpload stays refused while the restart is pending.
				mbCloudUploading = true;
				
				// MSG_RESTART_UPLOAD then polls every 100 ms until this refresh ends.
				refreshAuthToken();
				mRestartUploadHandler.sendEmptyMessageDelayed(MSG_RESTART_UPLOAD, 100);
				return;
			}
		}
		mbCloudUploading = false;
		if (mNotifyHandler != null) {
			if (bfail) 
				mNotifyHandler.sendEmptyMessage(UMNM_UPLOAD_FAILED);
			else
				mNotifyHandler.sendEmptyMessage(UMNM_UPLOAD_SUCCEED);
		}
	}

	/**
	 * Steps of mRestartUploadHandler in order: wait for workers to stop, refresh the token, then
	 * restart the unfinished entries.
	 */
	private static final int MSG_WAIT_ALL_ABORT = 1;
	private static final int MSG_REFRESH_TOKEN = 2;
	private static final int MSG_RESTART_UPLOAD = 3;
	
    /**
     * Only the first worker to hit an auth failure starts the sequence, because later ones find
     * the abort flag already set.
     */
    private void restartUploadOnAuthFail()
    {
    	if (mbAbortAllCloudUpload)
    		return;
    	
		DebugLog.ilog("restartUploadOnAuthFail()....");
		mbAbortAllCloudUpload = true;
		mRestartUploadHandler.sendEmptyMessageDelayed(MSG_WAIT_ALL_ABORT, 100);
		
    }
    
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the manager, and its steps run on that thread.
     */
    private Handler mRestartUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == MSG_WAIT_ALL_ABORT) {
	            DebugLog.ilog("MSG_WAIT_ALL_ABORT....");

    			// Polls every 100 ms until no worker is still uploading.
    			if (isAllUploadAborted())
    				mRestartUploadHandler.sendEmptyMessage(MSG_REFRESH_TOKEN);
    			else
    				mRestartUploadHandler.sendEmptyMessageDelayed(MSG_WAIT_ALL_ABORT, 100);
        	}
        	else if (msg.what == MSG_REFRESH_TOKEN) {
	            DebugLog.ilog("MSG_REFRESH_TOKEN....");
    			
	            // Cleared before the restart so the new workers do not abort at once.
	            mbAbortAllCloudUpload = false;
 				// At most three auth-triggered refreshes per batch; the fourth auth failure marks
 				// the unfinished entries FAILED and ends the batch.
 				if (mnAuthTokenRetry < 3) {
 					mnAuthTokenRetry++;
 					refreshAuthToken();
					mRestartUploadHandler.sendEmptyMessageDelayed(MSG_RESTART_UPLOAD, 100);	
 				}
 				else {		//  Token refresh retries used up: mark unfinished uploads as failed
 					resetUploadInfoOnTokenRefreshFail();
 					notifyUploadFinished();
 				}
        	}
        	else if (msg.what == MSG_RESTART_UPLOAD) {
	            DebugLog.ilog("MSG_RESTART_UPLOAD....");
    			
				// Polling with a delayed message avoids checkAuthTokenRefreshing, which would
				// sleep on this handler's thread.
				if (mbAuthTokenRefreshing) {		//  Check again later instead of blocking this thread
					mRestartUploadHandler.sendEmptyMessageDelayed(MSG_RESTART_UPLOAD, 100);
					return;
				}
				// Starts workers as startCloudUpload does, after first returning unfinished
				// entries to READY.
				if (mbValidAuthToken && mHttpTransport != null && mGoogleCredential != null) {
					resetUnfinishedUploadInfo();

			        int count = getUploadInfoCcount();
				    for (int cn = 0; cn < count; cn++) {
				    	if (cn >= MAX_UPLOAD_THREAD)
				    		break;
				    		
				        UploadInfo upload_info = getNextUploadInfo();
				        if (upload_info == null)
				        	break;		//  something wrong
				        
					    Thread t = new CloudUploadThread(upload_info);
					    t.start();
				    }	
					
				}
				else {		//  Token refresh failed: mark unfinished uploads as failed
		            DebugLog.ilog("Token Refresh Failed.... mnAuthTokenRetry = " + mnAuthTokenRetry);
		            resetUploadInfoOnTokenRefreshFail();

		    		notifyUploadFinished();
				}
        	}
        }
    };
    
    /**
     * Entry 0 is always uploaded under the Gmail id plus a unique name from SnsBoardSingleton;
     * other entries go under font/ for ttf, otf and ttc or image/ otherwise, named by
     * getByteHexString, and are skipped when already present. An empty path or one without '/'
     * returns ULE_FILE_NOT_FOUND, which the worker records as SKIPPED.
     */
    private int uploadImageFileToCloudStorage(String src_path, int upload_idx)
	{
    	if (src_path == null || src_path.length() == 0) {
    		DebugLog.elog("uploadImageFileToCloudStorage() ULE_FILE_NOT_FOUND upload_idx = " + upload_idx + ", path = " + src_path);
        	return ULE_FILE_NOT_FOUND;
    	}
    	
		int pos = src_path.lastIndexOf('/');
		if (pos == -1) {
    		DebugLog.elog("uploadImageFileToCloudStorage() ULE_FILE_NOT_FOUND upload_idx = " + upload_idx + ", path = " + src_path);
			return ULE_FILE_NOT_FOUND;
		}

		String dst_name = "";
		if (upload_idx == 0)
			dst_name = mGmailID + "/" + SnsBoardSingleton.getInstance().getUniqueFilename(src_path.substring(pos + 1));	
		else {
			String ext = YouFrameUtils.getFileExtFromPath(src_path).toLowerCase(); 
			String fn = YouFrameUtils.getByteHexString(src_path.substring(pos + 1));
			// font
			if (ext.equals("ttf") || ext.equals("otf") || ext.equals("ttc"))
				dst_name = mGmailID + "/font/" + fn;
			// image
			else 
				dst_name = mGmailID + "/image/" + fn;
		}
		
		String url = COMMONDATASTORAGE_GOOGLEAPIS_URL + dst_name;	
		
		// An object already found in the bucket counts as success without uploading it again.
		if (upload_idx != 0) {
			if (checkAlreadyUploaded(url))
				return ULE_SUCCEED;
		}
			
		return uploadFileToCloudStorage(src_path, url, dst_name);
	}

    /**
     * Maps the extension, ignoring case, to a content type; any other extension, such as ttf, gets
     * binary/octet-stream.
     */
    private static String getCloudFileTypeString(String path)
    {
    	String ext = YouFrameUtils.getFileExtFromPath(path).toLowerCase();
		if (ext.equals("xml"))
		    return "text/xml";		
		else if (ext.equals("png"))
		    return "image/png";		
		else if (ext.equals("jpg"))
		    return "image/jpeg";		
		else if (ext.equals("jpeg"))
		    return "image/jpeg";		
		else		
		    return "binary/octet-stream";		

    }
	/**
	 * Inserts the object readable by allUsers with an attachment disposition; HTTP statuses are
	 * recognised only from the exception's message text, and timeouts, connect errors and missing
	 * local files stay ULE_UNKNOWN, so the worker retries them.
	 */
	private int uploadFileToCloudStorage(String local_path, String url, String cloud_path)
	{
	    int ret_value = ULE_UNKNOWN;
	    BufferedInputStream input_stream = null;
		try {
	        File file = new File(local_path);
	        input_stream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
	        InputStreamContent content = new InputStreamContent(
	        		getCloudFileTypeString(local_path), input_stream);
	
	        StorageObject object = new StorageObject();
	        object.setName(cloud_path);
	        List<ObjectAccessControl> objectAccessControls = new ArrayList<ObjectAccessControl>();
	        ObjectAccessControl objectAccessControl = new ObjectAccessControl();
	        objectAccessControl.setEntity("allUsers");
	        objectAccessControl.setRole("READER");
	        objectAccessControls.add(objectAccessControl);
	        object.setAcl(objectAccessControls);
	        object.setContentDisposition("attachment");
	        
	        Storage.Objects.Insert insertObject = mCloudStorage.objects().insert(SNSBOARDCLOUD_BUCKET_NAME, object, content);
	        // Direct upload sends the whole file in one request instead of a resumable session.
	        insertObject.getMediaHttpUploader().setDirectUploadEnabled(true);
	
	        insertObject.execute();
	        ret_value = ULE_SUCCEED;
	        DebugLog.elog("uploadFileToCloudStorage() succeed " + local_path);
	    } catch (UnknownHostException ue) {
			DebugLog.elog("uploadFileToCloudStorage() Fail CFTE_UNKNOWN_HOST " + local_path + " " + ue.toString());
			ret_value = ULE_UNKNOWN_HOST;
	    } catch (SocketTimeoutException se) {
			DebugLog.elog("uploadFileToCloudStorage() Fail CFTE_SOCKET_TIMEOUT " + local_path + " " + se.toString());
		} catch (ConnectException ce) {
			DebugLog.elog("uploadFileToCloudStorage() Fail CFTE_CONNECTION_EXCEPTION " + local_path + " " + ce.toString());			
		} catch(NullPointerException ne) {
			DebugLog.elog("uploadFileToCloudStorage() Fail CFTE_NULLPOINTER_EXCEPTION " + local_path + " " + ne.toString());	
	    } catch(FileNotFoundException fe) {
			DebugLog.elog("uploadFileToCloudStorage() Fail CFTE_FILE_NOT_FOUND " + local_path + " " + fe.toString());	
	    } catch (IOException ie) {
	    	if (ie.getMessage() != null) {
	    		String msg = ie.toString();
	    		if (ie.getMessage().contains("401 Unauthorized") || ie.getMessage().contains("403 Forbidden")) {
	    			DebugLog.elog("uploadFileToCloudStorage() Auth Fail " + local_path + " " + msg);
	    			ret_value = ULE_AUTH_FAIL;
	    		}
	    		else if (ie.getMessage().contains("404 Not Found")) {
	    			DebugLog.elog("uploadFileToCloudStorage() Fail " + local_path + " " + msg);	
	    			ret_value = ULE_FILE_NOT_FOUND_CLOUD;
	    		}
	    		else if (ie.getMessage().contains("503 Service Unavailable")) {
	    			DebugLog.elog("uploadFileToCloudStorage() Fail " + local_path + " " + msg);	
	    			ret_value = ULE_SERVICE_UNAVAILABLE;
	    		}
	    		else {
	    			DebugLog.elog("uploadFileToCloudStorage() Fail 222 " + local_path + " " + msg);	
	    		}
		    }
	    	else {
				DebugLog.elog("uploadFileToCloudStorage() Fail 333 " + local_path + " " + ie.toString());						    	
	    	}
	    }
	    catch (Exception e) {
			DebugLog.elog("uploadFileToCloudStorage() Fail 444 " + local_path + " " + e.toString());						    	
	    }
	    finally {
	    	// The stream is closed on every path; a failure to close is ignored.
	    	if (input_stream != null) {
	    		try {
	    			input_stream.close();
	    		} catch (IOException ce) {
	    		}
	    	}
	    }
	    
	    return ret_value;
	}
	
	/**
	 * Sends a HEAD request with the credential and returns true only when it completes without an
	 * exception; any error, including a network fault, returns false, so the file is uploaded
	 * again.
	 */
	private boolean checkAlreadyUploaded(String url)
	{
		boolean bexist = false;
		
	    HttpResponse response = null;
	    HttpRequest request = null ;
	    // Uses the static transport and credential, so an auth refresh must have built them first.
	    HttpRequestFactory requestFactory = mHttpTransport.createRequestFactory(mGoogleCredential);
	    if (requestFactory == null)
	    	return false;
	    
	    try {
	      request = requestFactory.buildHeadRequest(new GenericUrl(url));
	      if (request == null)
	    	  return false;  

	      response = request.execute();				//  Reaching here means already uploaded
	      bexist = true;
	    } catch (UnknownHostException ue) {
			DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + ue.toString());						    
	    } catch (SocketTimeoutException se) {
			DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + se.toString());						    
	      //  Time out condition, etc
	  } catch (ConnectException ce) {
			DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + ce.toString());						    
	    } catch(NullPointerException ne) {
			DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + ne.toString());						    
		} catch(FileNotFoundException fe) {
			bexist = false;			//  404 Error
			DebugLog.elog("checkAlreadyUploaded() Fail 111 CFTE_FILE_NOT_FOUND " + url + " " + fe.toString());						    
	  } catch (IOException ie) {
	    	if (ie.getMessage() != null) {
	    		String msg = ie.toString();
	    		if (ie.getMessage().contains("401 Unauthorized") || ie.getMessage().contains("403 Forbidden")) {
	    			DebugLog.elog("checkAlreadyUploaded() Auth Fail " + url + " " + msg);
	    		}
	    		else if (ie.getMessage().contains("404 Not Found")) {
	    			bexist = false;			//  404 Error
	    			DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + msg);	
	    		}
	    		else if (ie.getMessage().contains("503 Service Unavailable")) {
	    			DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + msg);	
	    		}
	    		else {
	    			DebugLog.elog("checkAlreadyUploaded() Fail 222 " + url + " " + msg);	
	    		}
		    }
	    	else {
				DebugLog.elog("checkAlreadyUploaded() Fail 333 " + url + " " + ie.toString());						
	    	}
		} catch (Exception e) {
			DebugLog.elog("checkAlreadyUploaded() Fail 444 " + url + " " + e.toString());						    
		}
	
	    finally {
	    	try {
	    		if (response != null)
	    			response.disconnect();
	    	} catch (Exception e) {
				DebugLog.elog("checkAlreadyUploaded() Fail " + url + " " + e.toString());		  
	    	}
	    }
	    
	    return bexist;
	}
	
    /**
     * Deletes Capture/<filename>/capture.png from the bucket when the HEAD check finds it; a
     * failure is only logged, and both network calls run on the calling thread.
     */
    public void deleteExistingCaptureFile(String filename)
	{
        String m_cloudPath = "Capture/" +filename+"/capture.png";
        String m_fullPath = "http://commondatastorage.googleapis.com/snsboardcloud/" + m_cloudPath;
        if(checkAlreadyUploaded(m_fullPath)) {
        	try {
        		Storage.Objects.Delete d = mCloudStorage.objects().delete("snsboardcloud", m_cloudPath);
	            if(d != null) {
	            	d.execute();
	            }
            } catch (Exception e) {
				DebugLog.elog("deleteExistingCaptureFile() Fail " + m_cloudPath + " " + e.toString());						    
            }

        }
        
	}

    /**
     * Same as deleteExistingCaptureFile, but for SNSBoardLog/<filename>/log.txt.
     */
    public void deleteExistingLogFile(String filename)
	{
        String m_cloudPath = "SNSBoardLog/" +filename+"/log.txt";
        String m_fullPath = "http://commondatastorage.googleapis.com/snsboardcloud/" + m_cloudPath;
        if(checkAlreadyUploaded(m_fullPath)) {
        	try {
        		Storage.Objects.Delete d = mCloudStorage.objects().delete("snsboardcloud", m_cloudPath);
	            if(d != null) {
	            	d.execute();
	            }
            } catch (Exception e) {
				DebugLog.elog("deleteExistingCaptureFile() Fail " + m_cloudPath + " " + e.toString());						    
            }

        }
        
	}
	
}

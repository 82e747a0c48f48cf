/*
 * A singleton that browses folders on an FTP server beneath a fixed working directory and also
 * fetches shared-link web pages to read a directory name from JSON embedded in them. init must run
 * first, because its Handler is how results come back. startGetFtpFolderList then runs a worker
 * thread that connects once (the connection is reused), changes to the requested folder, fills
 * marFolderData with the sorted subfolder names, and posts a BCMN_ message. The prepare methods
 * turn the current absolute path into a folder name relative to the working directory, ready to
 * pass back to startGetFtpFolderList for the next listing.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.os.Handler;

import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.parser.JSONParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduPanManager {
	//////////////////////////////////////////////////////////////
	// Service Configuration
	//////////////////////////////////////////////////////////////
	public static final boolean USE_FTP_CLIENT = true;
	public static final String	FTP_SERVER = "ftp://ftp.host.example";
	/**
	 * Every path handled is rooted here: isRootDirectory compares against it, and the prepare
	 * methods strip it as a prefix to get relative names.
	 */
	public static final String	FTP_WORKING_DIR = "/www/SNSBoardCloud";
	public static final String	FTP_ID = "FTP_USER_PLACEHOLDER";
	public static final String	FTP_PASS = "FTP_PASSWORD_PLACEHOLDER";
	public static final int		FTP_PORT = 21;
	
	/**
	 * Message codes sent to mHandler by onGetFtpFolderList, one per listing attempt.
	 */
	public static final int		BCMN_GET_FOLDER_LIST_SUCCEEDED = 2201;
	public static final int		BCMN_GET_FOLDER_LIST_FAILED = 2202;
	
	private static BaiduPanManager mInstance = null;
	
	/**
	 * The null check sits inside the class lock, so two threads calling at once cannot each create
	 * an instance.
	 */
	public static BaiduPanManager getInstance() {
		synchronized(BaiduPanManager.class) {
			if (mInstance == null)
				mInstance = new BaiduPanManager();
		}
		
		return mInstance;
	}
	
	/****************************************************************
	 member variables (and their initializing)
	 ****************************************************************/
	private Context mContext = null;
	private boolean mbInited = false;
	private Handler mHandler = null;
	/**
	 * Stays connected between listings; ftpDisconnect sets it to null after any failed step, so
	 * the next listing reconnects from scratch.
	 */
	private FTPClient mFTPClient = null;
	/**
	 * Absolute path of the last requested folder. It is updated before the directory change, so it
	 * holds the requested path even if that listing then fails.
	 */
	private String mCurDir = FTP_WORKING_DIR;
	/**
	 * Created on the first startGetFtpFolderList call and refilled by each worker; stays null
	 * until then.
	 */
	public ArrayList<IDSelectData> marFolderData = null;
	/**
	 * Stored for callers to read; nothing in this class acts on it.
	 */
	public boolean mbShowInitFolder = false;
	
	/*****************************************************************
	 function : init ()
	 *****************************************************************/
	public void init(Context context, Handler handler) {
		// Only stores the references; no network work happens until a listing is started.
		mbInited = true;
		mContext = context;
		mHandler = handler;
	}
	
	public boolean isInited() {
		return mbInited;
	}
	
	public boolean isAuthorized() {
		// Always true, since the FTP login happens inside each connection attempt rather than in a
		// separate authorization step.
		return true;
	}
	
	/**
	 * Lines are joined with no separator, so "a\nb" becomes "ab". A null stream gives "". The
	 * stream is closed even if reading throws, and bytes are decoded with the platform default
	 * charset.
	 */
	private String streamToString(InputStream is) throws IOException {
		String str = "";
		
		if (is != null) {
		    StringBuilder sb = new StringBuilder();
		    String line;
	
			try {
			    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			    while ((line = reader.readLine()) != null) {
		            sb.append(line);
			    }
			    reader.close();
			} finally {
				is.close();
			}
			
			str = sb.toString();
		}
		
		return str;
	}
	
	/**
	 * Simple GET through the Apache client; the whole body is read into a string. Any failure,
	 * including a bad URI, prints the stack trace and returns null.
	 */
	public String downloadWebData(String strUrl) {
		String strReturn = null;
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet();
			getRequest.setURI(new URI(strUrl));
			HttpResponse httpResponse = httpClient.execute(getRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
	
			strReturn = streamToString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strReturn;
    }
	
	/**
	 * Returns the body only on HTTP 200. Any other status logs the error body and returns null.
	 * The method name must be exactly "GET" or "POST" (case-sensitive), otherwise null is returned
	 * before any connection is made.
	 */
	public String downloadWebData(String strUrl, String strMethodType, String strRequestData) {
		if (YouFrameUtils.isEmpty(strUrl) || YouFrameUtils.isEmpty(strMethodType)) {
			return null;
		}
		
		if (!strMethodType.equals("POST") && !strMethodType.equals("GET")) {
			return null;
		}
		
		String strReturn = null;
		HttpURLConnection connection = null;
		InputStream responseStream = null;
		OutputStream requestStream = null;
		InputStream errorStream = null;
		
		try {
			URL serverUrl = new URL(strUrl);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod(strMethodType);
			
			if (strMethodType.equals("GET")) {
				connection.setUseCaches(false);
				// Caps waiting for response data at 30 seconds; no connect timeout is set here.
				connection.setReadTimeout(30000);
				connection.setRequestProperty("Connection", "keep-alive");
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 7 Build/LMY47V; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.81 Safari/537.36");
			} else if (strMethodType.equals("POST")) {
				connection.setDoInput(true);
				// setDoOutput must be true before getOutputStream is called, or there is no
				// request body to write.
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestProperty("Connection", "close");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				connection.setRequestProperty("Accept", "text/html");
				
				requestStream = connection.getOutputStream();
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(requestStream);
				
				if (strRequestData != null) {
					outputStreamWriter.write(strRequestData);
				}
				
				// Flushing pushes the form data into the connection before getResponseCode sends
				// the request and waits.
				outputStreamWriter.flush();
			}
	
			// This call sends the request (for GET, this is the first network traffic) and blocks
			// until the status line arrives.
			int responseCode = connection.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				responseStream = connection.getInputStream();
	            strReturn = streamToString(responseStream);
			} else {
	            errorStream = connection.getErrorStream();
				// getErrorStream may be null when there is no error body; streamToString then
				// yields "" for the log.
				DebugLog.elog("downloadWebData() status=" + responseCode + ", msg=" + streamToString(errorStream));
			}
		} catch (MalformedURLException e) {
			DebugLog.elog("downloadInstagramData() " + e.toString());
		} catch (Exception e) {
			DebugLog.elog("downloadInstagramData() " + e.toString());
		} finally {
			// Runs on every path. An IOException while closing is only logged, so the body already
			// read is still returned.
			try {
				if (connection != null) {
					connection.disconnect();
				}
				
				if (responseStream != null) {
					responseStream.close();
				}
						
				if (requestStream != null) {
					requestStream.close();
				}
				
				if (errorStream != null) {
					errorStream.close();
				}
			} catch(IOException e) {
				DebugLog.elog("downloadInstagramData() " + e.toString());
			}
		}

		return strReturn;
	}
	
	/**
	 * Finds the marker, then the first "{" after it, then the first ";" after that brace, and
	 * trims the slice back to its last "}". Example: "window.yunData = {\"a\":1};" gives
	 * "{\"a\":1};", which is trimmed to "{\"a\":1}". The object must therefore contain no ";"
	 * before its end.
	 */
	private String getYunDataFromHtml(String strHtml) {
		if (YouFrameUtils.isEmpty(strHtml)) {
			return null;
		}
		
		int iIndex = strHtml.indexOf("window.yunData");
		if (iIndex == -1) {
			return null;
		}
		
		iIndex = strHtml.indexOf("{", iIndex);
		if (iIndex == -1) {
			return null;
		}
		
		int iPrevIndex = iIndex;
		iIndex = strHtml.indexOf(";", iPrevIndex);
		if (iIndex == -1) {
			return null;
		}
		
		++iIndex;
		String strData = strHtml.substring(iPrevIndex, iIndex);
		
		iIndex = strData.lastIndexOf("}");
		if (iIndex == -1) {
			return null;
		}
		
		++iIndex;
		strHtml = strData.substring(0, iIndex);
		
		return strHtml;
	}

	/**
	 * Fetches the page with GET, extracts the embedded JSON, and returns the "server_filename" of
	 * the first "file_list" entry whose "isdir" string equals "1". Returns null when the page, the
	 * JSON or the list is missing or empty, when no entry is a directory, or on any exception.
	 */
	public String parseSharedLink(String strSharedLink) {
		String strRet = null;
		
		try {
			String strHtml = downloadWebData(strSharedLink, "GET", null);
			if (YouFrameUtils.isEmpty(strHtml)) {
				return null;
			}
			
			String strYunData = getYunDataFromHtml(strHtml);
			if (YouFrameUtils.isEmpty(strYunData)) {
				return null;
			}
			
			JSONObject yunJsonObject = JSONParser.getJsonObject(strYunData);
			if (yunJsonObject == null) {
				return null;
			}
			
			JSONArray fileJsonArray = JSONParser.getJsonObjectArray(yunJsonObject, "file_list");
			if (fileJsonArray == null || fileJsonArray.length() == 0) {
				return null;
			}
			
			for(int i=0; i<fileJsonArray.length(); i++) {
				JSONObject jsonObjectFile = JSONParser.getJsonObjectAt(fileJsonArray, i);
				if (jsonObjectFile == null) {
					continue;
				}
				
				String strIsDir = JSONParser.GetStringValue(jsonObjectFile, "isdir");
				if (YouFrameUtils.isEmpty(strIsDir)) {
					continue;
				}
				
				if (strIsDir.equals("1") == false) {
					continue;
				}
				
				strRet = JSONParser.GetStringValue(jsonObjectFile, "server_filename");
				break;
			}
		} catch (Exception e) {
			DebugLog.elog("parseSharedLink() " + e.toString());
		}
		
		return strRet;
	}
	
	/**
	 * Exact string match only, so a path with a trailing slash does not count as the root.
	 */
	public boolean isRootDirectory() {
		if (FTP_WORKING_DIR.equals(mCurDir)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns mCurDir relative to the working directory with leading slashes removed; for example,
	 * "/www/SNSBoardCloud/photos/2020" gives "photos/2020", and the root gives "". The prefix is
	 * removed by length, which assumes the working directory is where mCurDir starts.
	 */
	public String getCurrentFolderName() {
		if (YouFrameUtils.isEmpty(mCurDir)) {
			return "";
		}
		
		if (mCurDir.equals(FTP_WORKING_DIR)) {
			return "";
		}
		
		//////////////////////////////////////////////////////////////
		// Split Working Directory with current directory.
		// And create new current directory with the remain part.
		//////////////////////////////////////////////////////////////
		String strWorkingDir = FTP_WORKING_DIR;
		int nPos = mCurDir.indexOf(strWorkingDir);
		if (nPos == -1) {
			return "";
		}
		
		String subCurDir = mCurDir.substring(strWorkingDir.length());
		while(YouFrameUtils.isEmpty(subCurDir) == false && subCurDir.startsWith("/")) {
			subCurDir = subCurDir.substring(1);
		}
		
		return subCurDir;
	}
	
	/**
	 * Drops the last path segment, then makes the result relative. From "/www/SNSBoardCloud/a/b",
	 * the parent "/www/SNSBoardCloud/a" gives "a". From "/www/SNSBoardCloud/a", the result is "",
	 * which startGetFtpFolderList treats as the root. mCurDir is not changed here.
	 */
	public String prepareMoveToUpperFolder() {
		if (YouFrameUtils.isEmpty(mCurDir)) {
			return "";
		}
		
		if (mCurDir.equals(FTP_WORKING_DIR)) {
			return "";
		}
		
		int nPos = mCurDir.lastIndexOf("/");
		if (nPos == -1) {
			return "";
		}
		
		String topDirectory = mCurDir.substring(0, nPos);
		if (mCurDir.equals(FTP_WORKING_DIR)) {
			return "";
		}
		
		//////////////////////////////////////////////////////////////
		// Split Working Directory with current directory.
		// And create new current directory with the remain part.
		//////////////////////////////////////////////////////////////
		String strWorkingDir = FTP_WORKING_DIR;
		nPos = topDirectory.indexOf(strWorkingDir);
		if (nPos == -1) {
			return "";
		}
		
		String subCurDir = topDirectory.substring(strWorkingDir.length());
		while(YouFrameUtils.isEmpty(subCurDir) == false && subCurDir.startsWith("/")) {
			subCurDir = subCurDir.substring(1);
		}
		
		return subCurDir;
	}
	
	/**
	 * Requires a prior startGetFtpFolderList so that marFolderData exists, and the index refers to
	 * the last completed listing. With mCurDir "/www/SNSBoardCloud/a" and title "b", the result is
	 * "a/b". An empty title gives the current folder's relative name.
	 */
	public String prepareMoveToSubFolder(int nSubIndex) {
		if (nSubIndex < 0 || nSubIndex >= marFolderData.size()) {
			return "";
		}
		
		IDSelectData idSelectData = marFolderData.get(nSubIndex);
		if (idSelectData == null) {
			return "";
		}
		
		String subDirectory = mCurDir + (YouFrameUtils.isEmpty(idSelectData.item_title) ? "" : "/" + idSelectData.item_title);
		
		//////////////////////////////////////////////////////////////
		// Split Working Directory with current directory.
		// And create new current directory with the remain part.
		//////////////////////////////////////////////////////////////
		String strWorkingDir = FTP_WORKING_DIR;
		int nPos = subDirectory.indexOf(strWorkingDir);
		if (nPos == -1) {
			return "";
		}
		
		String subCurDir = subDirectory.substring(strWorkingDir.length());
		while(YouFrameUtils.isEmpty(subCurDir) == false && subCurDir.startsWith("/")) {
			subCurDir = subCurDir.substring(1);
		}
		
		return subCurDir;
	}
	
	/**
	 * The list is created here, on the caller's thread, if needed. Each worker clears and fills it
	 * while holding the instance lock, so workers run one at a time. Callers should read
	 * marFolderData only after one of the BCMN_ messages arrives.
	 */
	public void startGetFtpFolderList(final String folderName, boolean bShowInitFolder) {
		// Set on the caller's thread before the worker starts, so it is visible as soon as this
		// call returns.
		mbShowInitFolder = bShowInitFolder;
		
		if (marFolderData == null) {
			marFolderData = new ArrayList<>();
		}
		
		//////////////////////////////////////////////////////////////
		// Create New Thread for FTP communication.
		//////////////////////////////////////////////////////////////
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (BaiduPanManager.this) {
					marFolderData.clear();
					// Clearing first means the list holds only this listing's entries, or is empty
					// if the listing fails early.
					onGetFtpFolderList(folderName);
				}
			}
		});
		
		thread.start();
	}

	/**
	 * Sends the succeeded message only when patchFtpFolderListData returns true; a false result or
	 * any exception sends the failed message instead. With no handler set, the outcome is silent.
	 */
	public void onGetFtpFolderList(String folderName) {
		try {
			if (patchFtpFolderListData(folderName)) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(BCMN_GET_FOLDER_LIST_SUCCEEDED);
				}
			
				return;
			}
		} catch (Exception e) {
			DebugLog.elog("onGetFtpFolderList()" + e.toString());
		}
		
		if (mHandler != null) {
			mHandler.sendEmptyMessage(BCMN_GET_FOLDER_LIST_FAILED);
		}
	}
	
	/**
	 * Connects only when no client exists and reuses it otherwise. Each failing step calls
	 * ftpDisconnect, which nulls mFTPClient so the next call starts a fresh connection. folderName
	 * is relative to the working directory, and empty means the root.
	 */
	private boolean patchFtpFolderListData(String folderName) throws IOException {
		if (USE_FTP_CLIENT) {
			if (mFTPClient == null) {
				////////////////////////////////////////////////////
				// Initialize FTP connection.
				////////////////////////////////////////////////////
		    	if (ftpConnect() == false) {
		    		ftpDisconnect();
		    		return false;
		    	}
		    	
		    	// The working-directory query checks that the new session answers commands before
		    	// it is used.
		    	if (ftpGetCurrentWorkingDirectory() == null) {
		    		ftpDisconnect();
		    		return false;
		    	}
			}
	    	
	    	//////////////////////////////////////////////////////////////
			// Go to the folder.
			//////////////////////////////////////////////////////////////
		    mCurDir = FTP_WORKING_DIR + (YouFrameUtils.isEmpty(folderName) ? "" : "/" + folderName);
		    
	    	if (ftpChangeDirectory(mCurDir) == false) {
	    		ftpDisconnect();
	    		return false;
	    	}
	    	
	    	///////////////////////////////////////////////////////
	    	// Fill the folder list
	    	///////////////////////////////////////////////////////
	    	if (ftpFillFolderList(mCurDir) == false) {
	    		ftpDisconnect();
	    		return false;
	    	}
		}
		
		return true;
	}
	
	/**
	 * Connect to Server.
	 * @return boolean { if succeeded to connect Server, it return 'true', other else, it return false }
	 */
	private boolean ftpConnect() {
		InetAddress inetAddress = null;
		
		try {
			inetAddress = InetAddress.getByName(new URL(FTP_SERVER).getHost());
		} catch (Exception e) {
			DebugLog.elog("ftpConnect()" + e.toString());
		}
		
		if (inetAddress == null) {
			DebugLog.elog("ftpConnect() Failed to get Host");
			return false;
		}
		
		try {
			///////////////////////////////////////////////////
			// Initialize FTP Client and connect host.
			///////////////////////////////////////////////////
			mFTPClient = new FTPClient();
			mFTPClient.connect(inetAddress, FTP_PORT);
			
			///////////////////////////////////////////////////
			// Check Reply from Server
			///////////////////////////////////////////////////
			int replyCode = mFTPClient.getReplyCode();
			boolean bResult = FTPReply.isPositiveCompletion(replyCode);
			if (bResult) {
				boolean bLogin = mFTPClient.login(FTP_ID, FTP_PASS);
				// Binary type and passive mode are set right after login, before any listing; in
				// passive mode the client opens the data connections itself.
				mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
				mFTPClient.enterLocalPassiveMode();
				
				if (bLogin) {
					//////////////////////////////////////////////////////////
					// Success Login
					//////////////////////////////////////////////////////////
					DebugLog.elog("ftpConnect() Succeeded to login " + inetAddress.toString());
				} else {
					//////////////////////////////////////////////////////////
					// Failure Login
					//////////////////////////////////////////////////////////
					DebugLog.elog("ftpConnect() Failed to login " + inetAddress.toString());
					return false;
				}
			} else {
				return false;
			}
			
			return true;
		} catch (Exception e) {
        	DebugLog.elog("ftpConnect() Failed to connect Host " + e.toString() + ", " + inetAddress.toString());
		}
		
		return false;
	}
	
	/**
	 * Disconnect to Server.
	 * @return boolean { if succeeded to disconnect Server, it return 'true', other else, it return false }
	 */
	private boolean ftpDisconnect() {
		if (mFTPClient == null) {
			return false;
		}
		
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
			mFTPClient = null;
			return true;
		} catch (Exception e) {
			DebugLog.elog("ftpDisconnect()" + e.toString());
			try {
				mFTPClient.disconnect();
			} catch (Exception ex) {
				DebugLog.elog("ftpDisconnect()" + ex.toString());
			}
			mFTPClient = null;
		}
		
		return false;
	}
	
	/**
	 * Returns null on any error, which patchFtpFolderListData treats as a failed connection.
	 */
	private String ftpGetCurrentWorkingDirectory() {
		if (mFTPClient == null) {
			return null;
		}
		
		try {
			return mFTPClient.printWorkingDirectory();
		} catch (Exception e) {
			DebugLog.elog("ftpGetCurrentWorkingDirectory()" + e.toString());
		}
		
		return null;
	}
	
	private boolean ftpChangeDirectory(String folderName) {
		if (mFTPClient == null) {
			return false;
		}
		
		try {
			// The boolean result of changeWorkingDirectory is discarded, so this method fails only
			// when an exception is thrown.
			mFTPClient.changeWorkingDirectory(folderName);
			return true;
		} catch (Exception e) {
			DebugLog.elog("ftpChangeDirectory()" + e.toString());
		}
		
		return false;
	}
	
	/**
	 * Adds every listed entry that is not a plain file, skipping "." and "..", with both id and
	 * title set to the name, then sorts the list. On an exception it returns false and the list
	 * may be partly filled.
	 */
	private boolean ftpFillFolderList(String folderName) {
		if (mFTPClient == null) {
			return false;
		}
		
		try {
			FTPFile[] ftpFileList = mFTPClient.listFiles(folderName);
			
			if (ftpFileList.length > 0) {
				for(FTPFile ftpFile : ftpFileList) {
					if (ftpFile == null) {
						continue;
					}
					
					// isFile is false for directories and also for links and unknown entry types,
					// so those are kept as folders too.
					if (ftpFile.isFile()) {
						continue;
					}
					
					// The parameter is reused as the entry name here; the path was already used by
					// listFiles above.
					folderName = ftpFile.getName();
					if (YouFrameUtils.isEmpty(folderName)) {
						continue;
					}
					
					if (folderName.equals(".") || folderName.equals("..")) {
						continue;
					}
	
					///////////////////////////////////////////////////////
					// Create new FolderData and add into existing folder list
					///////////////////////////////////////////////////////
					IDSelectData newFolderData = new IDSelectData();
					newFolderData.item_id = folderName;
					newFolderData.item_title = folderName;
					marFolderData.add(newFolderData);
				}
			}
		} catch (Exception e) {
			DebugLog.elog("ftpFillFolderList()" + e.toString());
			return false;
		}
		
		//////////////////////////////////////////////////////////////
		// Sort Data in Folder List
		//////////////////////////////////////////////////////////////
		if (marFolderData.size() > 0) {
			// Sorts by IDSelectData's own natural ordering, so indices passed to
			// prepareMoveToSubFolder refer to this sorted order.
			Collections.sort(marFolderData);
		}
		
		return true;
	}
}

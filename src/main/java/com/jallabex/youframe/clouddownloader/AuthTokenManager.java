/*
 * Builds an authorized HTTP transport, credential and Cloud Storage client for a customer's
 * service account, and keeps them in static fields shared by the whole process. Callers get the
 * singleton, call init with a context, then call refreshAuthToken with a customer code and
 * account. That call runs on the caller's thread. It fetches the customer's .p12 key into the app
 * files directory if the key is absent, then retries building the credential with doubling waits.
 * Afterwards getHttpRequestFactory returns request factories signed by that credential, or null
 * while the last refresh has not succeeded.
 */
package com.jallabex.youframe.clouddownloader;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.storage.Storage;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

public class AuthTokenManager 
{
	//============================================================
	//	Constants
	//============================================================
	//--- Key
	private static final String STORAGE_SCOPE = "https://www.googleapis.com/auth/devstorage.read_write";
	private static final JsonFactory mJSonFactory = new JacksonFactory();
	/**
	 * These fields are static, so every caller sees the transport, client and credential of the
	 * latest refresh, and each refresh attempt replaces them.
	 */
	private static HttpTransport mHttpTransport = null;
	private static Storage mCloudStorage;
	/**
	 * Starts as an empty credential, so getHttpRequestFactory's null check passes before any
	 * refresh; only mbValidAuthToken blocks its use until a refresh succeeds.
	 */
	private static GoogleCredential mGoogleCredential = new GoogleCredential();

	//============================================================
	//	Variables
	//============================================================
	private static AuthTokenManager mInstance;
	
	private Context mContext = null; 		// Application's context
	private boolean mbInited = false;
	
	private String mCustomerCode = null;
	private String mCustomerAccount = null;
	
	private boolean mbAuthTokenRefreshing = false;
	private boolean mbValidAuthToken = false;	

	
	/**
	 * Creates the single shared instance on first use; the class lock makes concurrent first calls
	 * produce one object.
	 */
	public static AuthTokenManager getInstance() 
	{
	    synchronized (AuthTokenManager.class) 
	    {
	        if (mInstance == null) 
	        {
	        	mInstance = new AuthTokenManager();  
	        }
	    }
	    return mInstance;
	}
	
	/**
	 * Must run before refreshAuthToken, which dereferences this context to find the files
	 * directory for the key file.
	 */
	public void init(Context context)
	{
		mbInited = true;
		mContext = context;		
	}
	
	public boolean isInited()
	{
		return mbInited;
	}
	
	public boolean isAuthTokenRefreshing()
	{
		return mbAuthTokenRefreshing;
	}
	
	/**
	 * Returns null unless the last refresh succeeded (or setValidAuthToken(true) was called) and a
	 * transport exists; each call creates a new factory bound to the current credential.
	 */
	public HttpRequestFactory getHttpRequestFactory()
	{
		HttpRequestFactory factory = null;
		
		if(mbValidAuthToken && mHttpTransport != null && mGoogleCredential != null)
		{
			factory = mHttpTransport.createRequestFactory(mGoogleCredential);
		}
		return factory;
	}
	
	public Storage getCloudStorage()
	{
		return mCloudStorage;
	}
	
	/**
	 * Setting false makes getHttpRequestFactory return null until the next successful refresh.
	 */
	public void setValidAuthToken(boolean bValid)
	{
		mbValidAuthToken = bValid;
	}
	
	/**
	 * Blocks until onRefreshAuthTokenThread finishes, which can include a key download and up to
	 * 15 s of waits. mbAuthTokenRefreshing is true for exactly that span. An empty code or account
	 * returns false without touching the stored state.
	 */
	public boolean refreshAuthToken(String sCustomerCode, String sAccount)
	{
		if(YouFrameUtils.isEmpty(sCustomerCode)) return false;
		if(YouFrameUtils.isEmpty(sAccount)) return false;

		mCustomerCode = sCustomerCode;
		mCustomerAccount = sAccount;
	
		mbAuthTokenRefreshing = true;
		mbValidAuthToken = onRefreshAuthTokenThread();		
		mbAuthTokenRefreshing = false;
		
		return mbValidAuthToken;
	}
	
	//============================================================
	//	Thread
	//============================================================
	private boolean onRefreshAuthTokenThread()
	{
		long lSleepTime = 1000;				// msec

		if (YouFrameUtils.isEmpty(mCustomerCode)) 
		{
			return false;
		}

		if (YouFrameUtils.isEmpty(mCustomerAccount)) 
		{
			return false;
		}

		// The key file sits at filesDir/<code>_Key.p12, so code ABC gives filesDir/ABC_Key.p12. An
		// existing file is reused without a new download.
		String sKeyFilePath = mContext.getFilesDir() + "/" + mCustomerCode + CloudDefine.PRIVATE_KEY_SUFFIX;
		if(!YouFrameUtils.FileExists(sKeyFilePath))
		{
			// The remote copy sits under the customer's prefix: CLOUD_BASE_URL + ABC +
			// /customerInfo/ + ABC_Key.p12.
			String strLink = CloudDefine.CLOUD_BASE_URL + mCustomerCode + CloudDefine.CUSTOMER_INFO_DIR + mCustomerCode + CloudDefine.PRIVATE_KEY_SUFFIX;
			if(!YouFrameUtils.downloadFile(strLink, sKeyFilePath))
			{
				return false;
			}
		}
				
		// Makes up to MAX_RERTY_AUTH_REFRESH (5) attempts; waits of 1, 2, 4 and 8 s separate them,
		// and no wait follows the last.
		for(int i = 0; i < CloudDefine.MAX_RERTY_AUTH_REFRESH; i++)
		{		
			boolean bExit = false;

			try
			{
				//--------------------------------------------------
				//	Cloud Storage 구성하기
				//--------------------------------------------------
				// Authorization.

				mHttpTransport = null;
				// The previous client is cleared before the build, so a failed attempt leaves no
				// stale client behind.
				mCloudStorage = null;

				ArrayList<String> scopes = new ArrayList<String>();
				scopes.add(STORAGE_SCOPE);

				// Each attempt gets a fresh transport; the credential reads the service account
				// key from the .p12 file and asks only for the read-write storage scope.
				mHttpTransport = AndroidHttp.newCompatibleTransport();
				mGoogleCredential = new GoogleCredential.Builder().setTransport(mHttpTransport)
						.setJsonFactory(mJSonFactory).setServiceAccountId(mCustomerAccount)
						.setServiceAccountScopes(scopes).setServiceAccountPrivateKeyFromP12File(new File(sKeyFilePath))
						.build();

				mCloudStorage = new Storage.Builder(mHttpTransport, mJSonFactory, mGoogleCredential)
						.setApplicationName("Google-Cloud-AndroidSample/1.0").build();

				bExit = true;
			}
			catch(GeneralSecurityException e)
			{
				DebugLog.elog("onRefreshAuthTokenThread() Failed " + i + " " + e.toString());
			}
			catch(IOException e)
			{
				DebugLog.elog("onRefreshAuthTokenThread() Failed " + i + " " + e.toString());
			}
			
			if(bExit)
			{
				return true;
			}
	
			// The last attempt failed, so this returns without sleeping.
			if(i == (CloudDefine.MAX_RERTY_AUTH_REFRESH-1))
			{
				return false;
			}
			
			try 
			{
				Thread.sleep(lSleepTime);
				lSleepTime *= 2;
			} 
			catch (InterruptedException e) 
			{
				// Restores the interrupt flag so the caller can see it, and gives up instead of
				// retrying.
				Thread.currentThread().interrupt();
				return false;
			}
		}
				
		// Reached only when MAX_RERTY_AUTH_REFRESH is zero or less, since every pass ends in a
		// return or a wait.
		return false;
	}


}

/*
 * Downloads a customer's group info XML from cloud storage and keeps it in memory as a list of
 * groups, each with a sorted list of entry strings. updateCloudContentGroupInfo drives the whole
 * path: it validates the customer code through CustomerCodeManager, refreshes the shared
 * AuthTokenManager credential, then downloads and parses the file with retries. The getters read
 * the resulting list, which is emptied at the start of every update and stays empty if any step
 * fails. init must be called before an update, or the update returns false at once.
 */
package com.jallabex.youframe.clouddownloader;

import android.content.Context;

import com.google.api.client.http.HttpRequestFactory;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.clouddownloader.data.CloudGroupItem;
import com.jallabex.youframe.clouddownloader.data.GroupInfo;
import com.jallabex.youframe.clouddownloader.parser.CloudContentsGroupXmlParser;

import java.util.ArrayList;
import java.util.Collections;

public class CloudGroupManager 
{
	//============================================================
	//	Variables
	//============================================================
	private static CloudGroupManager mInstance;
	
	private Context mContext = null; 		// Application's context
	private boolean mbInited = false;
	
	private String mCustomerCode = null;
	/**
	 * These are fetched on first use during an update; mHttpRequestFactory carries the credential
	 * of the last refresh.
	 */
	private CustomerCodeManager mCustomerCodeManager = null;
	private AuthTokenManager	mAuthTokenManager = null;
	private HttpRequestFactory mHttpRequestFactory = null;
	private int mnAuthTokenRetry = 0;
	
	/**
	 * Holds the groups in file order; after a successful parse each item's entries are sorted.
	 */
	private ArrayList<CloudGroupItem> marCloudGroupItem = null;
	
	//============================================================
	//	Override
	//============================================================
	public CloudGroupManager() 
	{
		marCloudGroupItem = new ArrayList<CloudGroupItem>();
	}
	
	/**
	 * Creates one shared instance under a class lock; the public constructor can still create
	 * separate instances.
	 */
	public static CloudGroupManager getInstance() 
	{
	    synchronized (CloudGroupManager.class) 
	    {
	        if (mInstance == null) 
	        {
	        	mInstance = new CloudGroupManager();  
	        }
	    }
	    return mInstance;
	}
	
	public void init(Context context)
	{
		mbInited = true;
		mContext = context;		
	}
	
	public boolean isInited()
	{
		return mbInited;
	}

	//============================================================
	//	Public Methods
	//============================================================
	public boolean updateCloudContentGroupInfo(String sCustomerCode)
	{
		// Runs entirely on the caller's thread and can block for the key and file downloads plus
		// the retry waits.
		if(!isInited()) return false;
		
		// Cleared before any check, so every false return leaves the getters reporting no groups.
		clearCloudGroupEntryData();

		mCustomerCode = sCustomerCode;
		if(mContext == null)
		{
			return false;
		}

		if ((mCustomerCode == null) || (mCustomerCode.length() == 0))
		{
			return false;
		}
		
    	//----------------------------------------------------------------
    	//	Customer Code Refresh
    	//----------------------------------------------------------------
    	if(mCustomerCodeManager == null) {
    		mCustomerCodeManager = CustomerCodeManager.getInstance();
    	}
    	if(!mCustomerCodeManager.isInited()) {
    		mCustomerCodeManager.init(mContext);
    	}
    	
    	// Invalid Customer Code
		if(!mCustomerCodeManager.onCustomerCodeParsingThread(mCustomerCode))
		{
			return false;
		}
    	
    	//----------------------------------------------------------------
    	//	AuthToken Refresh
    	//----------------------------------------------------------------    	
		if(mAuthTokenManager == null) {
			mAuthTokenManager = AuthTokenManager.getInstance();
		}
    	if(!mAuthTokenManager.isInited()) {
    		mAuthTokenManager.init(mContext);
    	}

    	//----------------------------------------------------------------
    	//	Refresh AuthToken
    	//----------------------------------------------------------------
		String sCustomerAccount = mCustomerCodeManager.getCustomerAccount();		
		// The account comes from CustomerCodeManager after its parsing step succeeds;
		// AuthTokenManager rejects an empty one, which ends the update with false.
		if(!mAuthTokenManager.refreshAuthToken(mCustomerCode, sCustomerAccount))
		{
			return false;
		}

		// Null here means the refresh left no usable credential, and the downloads below need this
		// factory.
		mHttpRequestFactory = mAuthTokenManager.getHttpRequestFactory();
		if (mHttpRequestFactory == null)
		{
			return false;
		}
		
		//----------------------------------------------------------------
		//	Load CloudContentGroupInfo
		//----------------------------------------------------------------
		long lSleepTime = 1000; // mSec
		// Makes up to MAX_RERTY_MGR (5) attempts. Only CFTE_UNKNOWN retries, waiting 1, 2, 4, 8
		// and then 16 s, so five unknown failures cost 31 s before returning false. CFTE_AUTH_FAIL
		// and every other code end the loop at once.
		for(int i = 0; i < CloudDefine.MAX_RERTY_MGR; i++)
		{			
			boolean bBreak = false;
			int nRet = onCloudContentGroupParsingThread(true);
			switch(nRet)
			{
				case CloudDefine.CFTE_SUCCEED:			// success
					return true;

				case CloudDefine.CFTE_AUTH_FAIL:
					return false;
					
				case CloudDefine.CFTE_UNKNOWN:
					bBreak = true;
					break;
			}
			
			if(bBreak)
			{
				YouFrameUtils.sleep(lSleepTime);
				lSleepTime *= 2;
				continue;
			}
			
        	// If we get here there is an error
			return false;
		}
		return false;
	}
	
	//============================================================
	//	CloudGroupEntry
	//============================================================	
	public void clearCloudGroupEntryData()
	{
		marCloudGroupItem.clear();		
	}
	
	/**
	 * Returns one name per group in list order; a null item yields an empty string, so indexes
	 * stay aligned with the group list.
	 */
	public ArrayList<String> getGroupBaseArray()
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		for(int i = 0; i < marCloudGroupItem.size(); i++)
		{
			CloudGroupItem item = marCloudGroupItem.get(i);			
			arrayList.add(item != null?item.group_name:"");
		}
		return arrayList;
	}
	
	/**
	 * Pairs each group name with the caller's string at the same index, so group Family with
	 * arrayList ["3 new"] gives "Family: 3 new". A shorter arrayList leaves later rows as just the
	 * name and colon, and extra caller strings are ignored.
	 */
	public ArrayList<String> getGroupArrayTmp(ArrayList<String> arrayList)
	{
		ArrayList<String> arrayListTmp = new ArrayList<String>();
		for(int i = 0; i < marCloudGroupItem.size(); i++)
		{
			CloudGroupItem item = marCloudGroupItem.get(i);
			
			String sTmp = "";
			if(item != null)
			{
				sTmp = item.group_name + ": ";
			}
			
			if(i < arrayList.size())
			{
				sTmp += arrayList.get(i);
			}
			
			arrayListTmp.add(sTmp);
		}
		return arrayListTmp;
	}

	
	//============================================================
	//	CloudGroupEntry Array
	//============================================================
	public ArrayList<String> getEnrtyArrayTmp(int n)
	{
		// Returns a new list holding group n's entries, so callers can change it without touching
		// the stored group; an n past the end gives an empty list.
		ArrayList<String> arrayList = new ArrayList<String>();		
		CloudGroupItem item = (n<marCloudGroupItem.size())?marCloudGroupItem.get(n):null;

		if(item == null) return arrayList;
		
		arrayList.addAll(item.arCloudGroupEntry);

		return arrayList;
	}
	
	//============================================================
	// Private Methods - single executor
	//============================================================	
	private int onCloudContentGroupParsingThread(boolean bUpdate)
	{
		// The default result for the precondition checks below; the caller treats it like any
		// non-retryable failure.
		int nRet = CloudDefine.CFTE_INVALID_CUSTOMER_CODE;

		if (mContext == null)
		{
			DebugLog.elog("onCloudContentGroupParsingThread() Fail CustomerCode");
			return nRet;
		}

		if ((mCustomerCode == null) || (mCustomerCode.length() == 0))
		{
			DebugLog.elog("onCloudContentGroupParsingThread() Fail CustomerCode");
			return nRet;
		}

		CloudContentsGroupXmlParser parser = new CloudContentsGroupXmlParser();

		// For customer ABC, the local name is filesDir/ABC_GroupInfo.xml and the remote name is
		// CLOUD_BASE_URL + ABC/ABC_GroupInfo.xml.
		String path = mContext.getFilesDir() + "/" + mCustomerCode + CloudDefine.FILE_GROUPINFO_SUFFIX;
		String strURL = CloudDefine.CLOUD_BASE_URL + mCustomerCode + "/" + mCustomerCode + CloudDefine.FILE_GROUPINFO_SUFFIX;

		// The download result code is returned unchanged; failures only log here and leave the
		// list as the caller cleared it.
		nRet = CloudUtils.downloadCloudFile(strURL, path, mHttpRequestFactory);
		switch(nRet)
		{
			case CloudDefine.CFTE_FILE_NOT_FOUND:
			case CloudDefine.CFTE_UNKNOWN_HOST:
			case CloudDefine.CFTE_SOCKET_TIMEOUT:
			case CloudDefine.CFTE_CONNECTION_EXCEPTION:
			case CloudDefine.CFTE_NULLPOINTER_EXCEPTION:
			default:
				{
					DebugLog.elog("onCloudContentGroupParsingThread() Fail " + nRet);
				}
				break;
				
			case CloudDefine.CFTE_AUTH_FAIL:
				{
					DebugLog.elog("onCloudContentGroupParsingThread() Fail AUTH_FAIL " + mnAuthTokenRetry);
				}
				break;

			case CloudDefine.CFTE_SUCCEED:
				{
					// Cleared again so each parse fills the list from scratch. If Parse fails, the
					// list stays empty but the result is still CFTE_SUCCEED.
					marCloudGroupItem.clear();

					if (parser.Parse(path))
					{
						ArrayList<GroupInfo> arrayList = parser.getCloudContentGroupInfoList();

						// Parse Group
						if (arrayList != null)
						{
							// Records are applied in file order, and addToCloudGroupItemArray
							// depends on that order.
							for (int i = 0; i < arrayList.size(); i++)
							{
								GroupInfo info = arrayList.get(i);
								if (info == null) continue;
								addToCloudGroupItemArray(info);
							}
						}
						
						// Sort the entries of each group
						for(int i = 0; i < marCloudGroupItem.size(); i++)
						{
							CloudGroupItem item = marCloudGroupItem.get(i);
							if((item != null) && (item.arCloudGroupEntry != null))
							{
								// The entries are Strings, so they sort in natural String order:
								// by UTF-16 code unit and case-sensitive.
								Collections.sort(item.arCloudGroupEntry);
							}
						}					
					}
				}
				break;
		}
		return nRet;
	}
	
	/**
	 * Record kind "0" starts a new group named by group_value, and kind "1" adds group_value as an
	 * entry to the first group whose name equals group_name. For the records (0, Family) then (1,
	 * Family, Trip), the list becomes Family with entry Trip. If the "1" record came first, or no
	 * group matched, the entry is dropped. Other ids are ignored.
	 */
	private void addToCloudGroupItemArray(GroupInfo info)
	{
		if(info == null) return;
		
		if(info.group_id.equals("0"))
		{
			CloudGroupItem item = new CloudGroupItem();
			item.group_name = info.group_value;
			
			marCloudGroupItem.add(item);
		}
		else if(info.group_id.equals("1"))
		{
			for(int i = 0; i < marCloudGroupItem.size(); i++)
			{
				CloudGroupItem item = marCloudGroupItem.get(i);
				
				if((item == null) || (!item.group_name.equals(info.group_name)))
				{
					continue;
				}
				item.arCloudGroupEntry.add(info.group_value);
				break;
			}
		}		
	}

}

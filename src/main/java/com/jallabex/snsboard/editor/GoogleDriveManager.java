/*
 * Wraps two separate Google Drive clients behind one lazily created singleton. The user-account
 * client (`mGdService`) is built from a chosen account name. It browses folders, shares a folder
 * with anyone holding the link, fetches the profile name and picture, and finds or creates a
 * fixed-title folder in the Drive root. The service-account client (`mGoogleDrive`, plus
 * `mGoogleSheets`) is built on demand from a downloaded P12 key. It lists, caches and downloads
 * folder images, writes sheet ranges, and trashes, uploads and copies files. Each `start*` method
 * runs its `on*` counterpart on a new thread, which reports through the `Handler` passed to `init`
 * using the `GDMN_*` codes, after first storing any status code or auth intent in public fields.
 * Folder navigation keeps parallel id and name stacks whose last entry is the current folder, and
 * listing results land in `marFolderData`.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.Permission;
import com.google.api.services.drive.model.PermissionList;
import com.google.api.services.drive.model.User;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.UpdateValuesResponse;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GoogleDriveManager {
	/**
	 * Joined around a file id (prefix + id + suffix) to build the direct download address used by
	 * `downloadGdFile` and as the fallback in `getGdFolderImageArray`.
	 */
	public static final String GD_URL_PREFIX2="https://docs.google.com/uc?id=";
	public static final String GD_URL_SURFIX="&export=download";
	/**
	 * Message codes sent with `sendEmptyMessage` to the `Handler` given to `init`; the receiver
	 * can tell outcomes apart only by these values, because no data travels with the message.
	 */
	public static final int GDMN_GET_FOLDER_LIST_SUCCEEDED= 2041;
	public static final int GDMN_GET_FOLDER_LIST_FAILED= 2042;
	public static final int GDMN_GPS_AVAILABILTY_ERROR= 2043;
	public static final int GDMN_GPS_USER_AUTH_ERROR= 2044;
	public static final int GDMN_PERMISSION_CHECK_SUCCEEDED= 2045;
	public static final int GDMN_PERMISSION_CHECK_FAILED= 2046;
	
	/**
	 * Created on first `getInstance` call and kept for the process; all state below is shared by
	 * every caller and worker thread.
	 */
	private static GoogleDriveManager mInstance = null;
	private Drive mGoogleDrive = null;
	private Sheets  mGoogleSheets = null;
	
    private String mGoogleDriveId = null;
    /**
     * Transport and Gson factory used only by the user-account client; the service-account path
     * builds its own transport and uses the Jackson factory declared further down.
     */
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
	/**
	 * The user-account client and its credential, both set together by `__initGoogleDriveApi`;
	 * `isAuthorized` needs both plus a non-empty `mGoogleDriveId`.
	 */
	Drive mGdService;
	GoogleAccountCredential credential;
	private Context mContext = null;
	private boolean mbInited = false;
	private Handler mHandler = null;
	/**
	 * Folder entries of the folder last listed. A new request clears the list on the caller's
	 * thread, and the worker fills it only after every page has loaded.
	 */
	public ArrayList<IDSelectData> marFolderData = null;
	/**
	 * Set false when the account changes and true by either `prepareMove*` call.
	 */
	public boolean mbRootParesed = false;
	/**
	 * The lock makes listing threads run one at a time. The counter lets a thread still waiting
	 * for the lock drop itself when a newer request has since started; `volatile` makes the worker
	 * see the caller's latest increment.
	 */
	private final Object mFolderListLock = new Object();
	private volatile int mnFolderListRequest = 0;
	
	/**
	 * Filled just before the matching error message is sent, so a handler reading them on that
	 * message sees the current value.
	 */
	public int mnLastGpsAvailError = 0;
	public Intent mIntentUserAuth = null;
	
	//support child folder navigation
	private ArrayList<String> marFolderId = new ArrayList<String>();
	/**
	 * Kept in step with `marFolderId`: index 0 is the root with its localized name, and each
	 * deeper folder is pushed on the end.
	 */
	private ArrayList<String> marFolderName = new ArrayList<String>();
	
	/**
	 * Class-level synchronization makes concurrent first calls create only one instance.
	 */
	public static GoogleDriveManager getInstance() {
		 
        synchronized (GoogleDriveManager.class) {
            if (mInstance == null) {
            	mInstance = new GoogleDriveManager();
            }
        }
 
        return mInstance;
    }
	
	/**
	 * Only stores the context and handler; no Drive client is built here, so `initGoogleDriveApi`
	 * or `changeGoogleDriveAccount` must follow before any user-account call.
	 */
	public void init(Context context, Handler handler) 
	{
		mbInited = true;
		mContext = context;
		mHandler = handler;
	}
	
	public boolean isInited()
	{
		return mbInited ;
	}
	
	public boolean isAuthorized()
	{
		if( !YouFrameUtils.isEmpty(mGoogleDriveId) && 
			credential != null && mGdService != null )
			return true;
		
		return false;
	}
	
	/**
	 * The account name is taken from `mGoogleDriveId`, not from the parameter, so both callers
	 * assign that field first. Backoff lets the credential retry token fetches, and `mContext`
	 * must already be set by `init`, since `getPackageName` is called on it.
	 */
	private void __initGoogleDriveApi(String email) {
        credential = 
            GoogleAccountCredential.usingOAuth2(
            		mContext,
                    Collections.singleton("https://www.googleapis.com/auth/drive")).
                    setBackOff(new ExponentialBackOff()).
                    setSelectedAccountName(mGoogleDriveId);

        mGdService = new Drive.Builder(
            transport, jsonFactory, credential).
            setApplicationName(mContext.getPackageName()).
            build();
        
    }
	
	/**
	 * When a client already exists, only the credential's selected account is switched;
	 * `mGoogleDriveId` keeps its old value. Otherwise the id is stored and both objects are built.
	 * An empty email still marks the root for refresh before returning.
	 */
	public void changeGoogleDriveAccount(String email)
	{
		mbRootParesed = false; //need root refresh
		if( YouFrameUtils.isEmpty(email) )
			return ;
		
		if( credential != null && mGdService != null )
			credential.setSelectedAccountName(email);
		else {
			mGoogleDriveId = email;
			__initGoogleDriveApi(email);
		}
	}
	
	/**
	 * Always rebuilds the credential and client for the given account, replacing any earlier ones.
	 */
	public void initGoogleDriveApi(String email)
	{
		mGoogleDriveId = email;
		__initGoogleDriveApi(email);	
	}
	
	/**
	 * True while the stack holds at most the root entry, including before anything has been
	 * listed.
	 */
	public boolean isMyDrive()
	{
		if( marFolderId.size() <= 1 || marFolderName.size() <= 1 )
			return true;
		
		return false;
	}
	
	/**
	 * The current folder is the top of the stack; an empty string means no listing has resolved
	 * the root yet.
	 */
	public String getCurrentFolderId()
	{
		if( marFolderId.size() == 0 )
			return "";
		
		return marFolderId.get( marFolderId.size() - 1);
	}
	
	public String getCurrentFolderName()
	{
		if( marFolderName.size() == 0 )
			return "";
		
		return marFolderName.get( marFolderName.size() - 1);
	}
	
	/**
	 * Pops one level but never the root entry; the caller then loads the new top with
	 * `startGetGoogleDriveFolderList()`. For example, stacks [root, A, B] become [root, A], and A
	 * becomes current.
	 */
	public boolean prepareMoveToUpperFolder()
	{
		mbRootParesed = true;
		if( marFolderId.size() <= 1 || marFolderName.size() <= 1 )
			return false;
		
		marFolderId.remove(marFolderId.size() - 1);
		marFolderName.remove(marFolderName.size() - 1);
		
		return true;
	}
	
	/**
	 * Pushes the chosen entry of the last listing; `nSelected` indexes `marFolderData`, so that
	 * list must come from a previous listing of the current top. A bad index or a null entry
	 * changes nothing and returns false.
	 */
	public boolean prepareMoveToSubFolder(int nSelected)
	{
		mbRootParesed = true;
		if( nSelected < 0 || nSelected >= marFolderData.size() )
			return false;
		
		IDSelectData selected = marFolderData.get(nSelected);
		if( selected == null )
			return false;
		
		marFolderId.add(selected.item_id);
		marFolderName.add(selected.item_title);
		
		return true;
	}
	
	/**
	 * Each call takes a new request number and empties the shown list at once. If calls 1, 2 and 3
	 * arrive quickly, any thread that gets the lock after call 3 sees a number other than 3 and
	 * returns, so only the newest pending request queries Drive. An empty id makes the worker
	 * start from the root.
	 */
	public void startGetGoogleDriveFolderList(
			String strFolderId)
	{
		final int nRequest = ++mnFolderListRequest;
		if( marFolderData != null )
			marFolderData.clear();
		else 
			marFolderData = new ArrayList<IDSelectData>();
		
		final String folderId = strFolderId;
    	Thread t = new Thread(new Runnable() {
    		public void run() {    			
    			synchronized (mFolderListLock) {
    				// Checked under the lock, so a request overtaken while waiting is skipped
    				// instead of overwriting newer results.
    				if( nRequest != mnFolderListRequest )
    					return;
    				onGetGoogleDriveFolderList(folderId);
    			}
    		}
    	});
    	
    	t.start();
	}
	
	/**
	 * Reloads the current top folder. With an empty stack the root is not yet known, so the caller
	 * must first request with an empty id; until then this fails at once.
	 */
	public void startGetGoogleDriveFolderList()
	{
		if( marFolderId.size() == 0 )
		{
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GET_FOLDER_LIST_FAILED);
			
		} else {
			startGetGoogleDriveFolderList(
					marFolderId.get(marFolderId.size()-1));
		}
	}
	
	/**
	 * The two specific exceptions are caught before the general one because both are
	 * `IOException`s; anything else, including a null client, is reported as
	 * `GDMN_GET_FOLDER_LIST_FAILED`.
	 */
	public void onGetGoogleDriveFolderList(
			String strFolderId)
	{
		try 
		{
			patchGoogleDriveFolderDataFromApi(
					strFolderId);
			
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GET_FOLDER_LIST_SUCCEEDED);
			
		}
		catch (GooglePlayServicesAvailabilityIOException availabilityException) {
			DebugLog.elog("onGetGoogleDriveFolderList()" + availabilityException.toString());
			// Stored before sending so the handler can pass the status code to the Play Services
			// error dialog.
			mnLastGpsAvailError = availabilityException.getConnectionStatusCode();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_AVAILABILTY_ERROR);
	      
	    } catch (UserRecoverableAuthIOException userRecoverableException) {
			DebugLog.elog("onGetGoogleDriveFolderList()" + userRecoverableException.toString());
			// The intent lets the UI ask the user to grant Drive access; after that the listing
			// can be started again.
			mIntentUserAuth = userRecoverableException.getIntent();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_USER_AUTH_ERROR);

	    } catch (Exception e) {
			DebugLog.elog("onGetGoogleDriveFolderList()" + e.toString());
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GET_FOLDER_LIST_FAILED);
		}
	}
	
	/**
	 * With an empty id, resolves the root through `about` and resets both stacks to that single
	 * root entry. It then pages through the non-trashed children, keeps only folders, sorts them
	 * with `IDSelectData`'s own ordering and copies them into `marFolderData`. A failure on any
	 * page throws before the copy, leaving the list as cleared by the starter.
	 */
	private void patchGoogleDriveFolderDataFromApi(
			String strFolderId) throws IOException 
	{	
		if( YouFrameUtils.isEmpty(strFolderId ) )
		{
			//no folder id given, start from the root folder
			About about = mGdService.about().get().execute();
			if( about != null )
			{
				strFolderId = about.getRootFolderId();
				marFolderId.clear();
				marFolderId.add(strFolderId);
				marFolderName.clear();
				marFolderName.add(mContext.getString(R.string.my_drive));
				
			}
				
		}
		
		// Reached empty only when `about` returned null, in which case nothing is listed and the
		// caller still reports success.
		if( YouFrameUtils.isEmpty(strFolderId ) )
			return;
		
		String q = "'" + strFolderId  + "' in parents and trashed = false";
        ArrayList<IDSelectData> folderData = new ArrayList<IDSelectData>();
        Drive.Files.List request = mGdService.files().list().setQ(q);
        do {
          FileList files = request.execute();
          for( Iterator<File> iter = files.getItems().iterator(); iter.hasNext(); )
          {
        	  File file = iter.next();
        	  String mimeType = file.getMimeType();  
        	  
        	  
        	  //only folders are listed
        	  if( !YouFrameUtils.isEmpty(mimeType) &&
        			  mimeType.equals("application/vnd.google-apps.folder") )
        	  {
	        	  IDSelectData item = new IDSelectData();
	        	  item.item_id = file.getId();
	        	  item.item_title = file.getTitle();
	        	  folderData.add(item);
        	  }
          }
          // A null or empty next-page token ends the loop after the last page.
          request.setPageToken(  files.getNextPageToken());
        } while (request.getPageToken() != null &&
        		 request.getPageToken().length() > 0 );
        
        if( folderData.size() > 0 )
        	Collections.sort(folderData);
        // Clear-then-add keeps the same list object that UI code may already hold.
        marFolderData.clear();
        marFolderData.addAll(folderData);
	}
	
	/**
	 * Shares the folder on a new thread; the outcome arrives as a `PERMISSION_CHECK` or error
	 * message.
	 */
	public void startAddGoogleDriveFolderPermission(
			String strFolderId)
	{
		final String folderId = strFolderId;
		Thread t = new Thread(new Runnable() {
    		public void run() {    			
    			onGetGoogleDriveFolderPermission(folderId);
    		}
    	});
    	
    	t.start();
	}
	
	/**
	 * An empty id makes the worker return without any request, yet success is still reported. Also
	 * called directly from `__onCreateStarFrameFolderThread` on that method's own thread.
	 */
	public void onGetGoogleDriveFolderPermission(
			String strFolderId)
	{
		try 
		{
			patchGoogleDriveFolderPermissionFromApi(
					strFolderId);
			
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_PERMISSION_CHECK_SUCCEEDED);
			
		} catch (GooglePlayServicesAvailabilityIOException availabilityException) {
			DebugLog.elog("onGetGoogleDriveFolderPermission()" + availabilityException.toString());
			mnLastGpsAvailError = availabilityException.getConnectionStatusCode();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_AVAILABILTY_ERROR);
	      
	    } catch (UserRecoverableAuthIOException userRecoverableException) {
			DebugLog.elog("onGetGoogleDriveFolderPermission()" + userRecoverableException.toString());
			mIntentUserAuth = userRecoverableException.getIntent();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_USER_AUTH_ERROR);

	    } catch (Exception e) {
			DebugLog.elog("onGetGoogleDriveFolderPermission()" + e.toString());
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_PERMISSION_CHECK_FAILED);
		}
	}
	
	/**
	 * Scans the folder's permissions for an "anyone" entry with the reader or writer role. Only
	 * when none is found does it insert an "anyone / reader" permission with `withLink` set, so
	 * anyone with the link can read. Running it twice therefore adds at most one such entry.
	 */
	private void patchGoogleDriveFolderPermissionFromApi(
			String strFolderId) throws IOException 
	{	
		if( YouFrameUtils.isEmpty(strFolderId ) )
			return ;
	
		boolean bPermission = false;
		PermissionList permissions =
				mGdService.permissions().list(strFolderId).execute();
		
		for( Iterator<Permission> iterator = permissions.getItems().iterator(); iterator.hasNext(); )
        {
			Permission permission = iterator.next();
			String strType = permission.getType();
			String strRole = permission.getRole();
			DebugLog.elog( 
					"permission Id: " + permission.getId() + 
					", type:" + strType +
					", role:" + strRole
					);
	
			
			// A writer entry for anyone already grants at least read access, so it also counts as
			// shared.
			if( strType.equals("anyone") &&
					(strRole.equals("reader") ||
					 strRole.equals("writer")) )
			{
				bPermission = true;
				break;
			}
	   	}
		
		if( !bPermission )
		{
			final Permission newPermission = new Permission();
			newPermission.setType("anyone");
			newPermission.setRole("reader");
			newPermission.setValue("");
			newPermission.setWithLink(true);
			mGdService.permissions().insert(strFolderId, newPermission).execute();  
		}
		
	}
	
	/**
	 * The boolean result of `onGetGoogleUserInfo` is dropped here; callers of this path learn of
	 * changes only through the singleton flag or error messages.
	 */
	public void startGetGoogleUserInfo(
			final String userEmail)
	{
		Thread t = new Thread(new Runnable() {
    		public void run() {    			
    			onGetGoogleUserInfo(userEmail);
    		}
    	});
    	
    	t.start();
	}
	
	/**
	 * Reads the account profile from `about`, preferring the user's display name over the
	 * top-level name. A changed name or picture is saved in the `SnsBoard` preferences under email
	 * + "_title" and email + "_picurl", and a change raises `mbNeedProfileUpdateTmp`. Returns true
	 * whenever a name or picture URL was present, even if unchanged. General errors are only
	 * logged and send no message.
	 */
	public boolean onGetGoogleUserInfo(String userEmail)
	{
		boolean bUpdated = false;
		try 
		{
			About about = mGdService.about().get().execute();
			
			if(about != null )
			{
				String userDisplayName = about.getName();
				String userPictureUrl = null;
				
				User user = about.getUser();
				if( user != null )
				{
					userDisplayName = user.getDisplayName();
					
					User.Picture picture = 
							user.getPicture();
					if( picture != null )
					{
						userPictureUrl = picture.getUrl();
					}
				}
				
				if( !YouFrameUtils.isEmpty(userDisplayName) )
				{
					bUpdated = true;
					
					//update user info if changed
					String prev =YouFrameUtils.getSharedPreferencesStringValue(mContext, 
									"SnsBoard", 
									userEmail + "_title", 
									"");
					// Comparing against the stored value avoids raising the update flag when
					// nothing changed.
					if(!userDisplayName.equals(prev)) 
					{
						YouFrameUtils.setSharedPreferencesStringValue(mContext, 
								"SnsBoard", 
								userEmail + "_title",
								userDisplayName);
						
						SnsBoardSingleton.getInstance().mbNeedProfileUpdateTmp  = true; //update 
					}
				}
				
				if( !YouFrameUtils.isEmpty(userPictureUrl) )
				{
					bUpdated = true;
					
					String prevUrl =YouFrameUtils.getSharedPreferencesStringValue(mContext, 
							"SnsBoard", 
							userEmail + "_picurl", 
							"");
					// A picture is fetched only when its URL differs from the one stored after the
					// last successful save.
					if(!userPictureUrl.equals(prevUrl)) 
					{
						String profilePath = 
								SnsBoardSingleton.getInstance().getStoragePath() +
								"/FramePartners/ProfileImage/" +
								userEmail+".png";
					
						String tempPath = profilePath+".tmp";
					
						// A leftover temp file from an earlier failed attempt is removed so the
						// download starts from nothing.
						if( YouFrameUtils.FileExists(tempPath))
							YouFrameUtils.removeFile(tempPath);
						
						if( YouFrameUtils.downloadFile(userPictureUrl, tempPath) ) 
						{
							// The old picture is deleted first because `File.renameTo` may fail
							// when the target already exists on some platforms.
							if( YouFrameUtils.FileExists(profilePath) )
								YouFrameUtils.removeFile(profilePath);
							
							java.io.File tmp = new java.io.File(tempPath);
							java.io.File move = new java.io.File(profilePath);
							// The URL is recorded only after the file is in place, so a failed
							// rename leaves the old URL stored and the download is tried again
							// next time.
							if( tmp.renameTo(move)) {
								YouFrameUtils.setSharedPreferencesStringValue(mContext,
										"SnsBoard",
										userEmail + "_picurl",
										userPictureUrl);
								SnsBoardSingleton.getInstance().mbNeedProfileUpdateTmp = true; //need profile update
							}
							else {
								DebugLog.elog( "onGetGoogleUserInfo() failed to rename !!! " );
							}
							
							// Cleans up the temp file when the rename did not consume it.
							if( YouFrameUtils.FileExists(tempPath))
								YouFrameUtils.removeFile(tempPath);
						}
					}
				}
				
			}
		} catch (GooglePlayServicesAvailabilityIOException availabilityException) {
			DebugLog.elog("onGetGoogleUserInfo()" + availabilityException.toString());
			mnLastGpsAvailError = availabilityException.getConnectionStatusCode();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_AVAILABILTY_ERROR);
	      
	    } catch (UserRecoverableAuthIOException userRecoverableException) {
			DebugLog.elog("onGetGoogleUserInfo()" + userRecoverableException.toString());
			mIntentUserAuth = userRecoverableException.getIntent();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_USER_AUTH_ERROR);

	    } catch (Exception e) {
			DebugLog.elog("onGetGoogleUserInfo()" + e.toString());
		}	
		
		return bUpdated;
	}
	
	/**
	 * The folder id returned by the worker is discarded; the sharing step inside still reports
	 * through the handler.
	 */
	public void startCreateStarFrameFolderThread()
	{
		Thread t = new Thread(new Runnable() {
    		public void run() {    			
    			onCreateStarFrameFolderThread();
    		}
    	});
    	
    	t.start();
	}
	
	/**
	 * Returns the folder id, or null on any failure; general exceptions are only logged and send
	 * no message.
	 */
	public String onCreateStarFrameFolderThread()
	{
		String folderId = null;
		try 
		{
			folderId = __onCreateStarFrameFolderThread();
		} catch (GooglePlayServicesAvailabilityIOException availabilityException) {
			DebugLog.elog("onGetGoogleDriveFolderList()" + availabilityException.toString());
			mnLastGpsAvailError = availabilityException.getConnectionStatusCode();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_AVAILABILTY_ERROR);
	      
	    } catch (UserRecoverableAuthIOException userRecoverableException) {
			DebugLog.elog("onGetGoogleDriveFolderList()" + userRecoverableException.toString());
			mIntentUserAuth = userRecoverableException.getIntent();
			if( mHandler != null )
				mHandler.sendEmptyMessage(GDMN_GPS_USER_AUTH_ERROR);

	    }catch (Exception e) {
			DebugLog.elog("onGetGoogleDriveFolderList()" + e.toString());
		}
		
		return folderId;	
	}
	/**
	 * Finds a folder with the fixed title among the root's non-trashed children, or creates one,
	 * then shares it with anyone holding the link. Returns null when the root id cannot be
	 * resolved.
	 */
	public String  __onCreateStarFrameFolderThread() throws Exception
	{
		String rootFolderId = null;
		About about = mGdService.about().get().execute();
		if(about != null )
			rootFolderId = about.getRootFolderId();
		else 
			return null;
		
		if( YouFrameUtils.isEmpty(rootFolderId ) )
			return null;
		
		String folderId = null;
		
		String query = "'" + rootFolderId  + "' in parents and trashed = false";
		Drive.Files.List request = mGdService.files().list().setQ(query);
        do {
        	FileList files = request.execute();
        	for( Iterator<File> iter = files.getItems().iterator(); iter.hasNext(); )
        	{
        		File file = iter.next();
        		String mimeType = file.getMimeType();     
        		//only folders are checked
        		if( !YouFrameUtils.isEmpty(mimeType) &&
        				mimeType.equals("application/vnd.google-apps.folder") )
        		{
        			String title = file.getTitle();
        			if( "StarFrame".equals(title))
        			{
        				folderId = file.getId();
        				// The break leaves only the current page's loop. Remaining pages are still
        				// fetched, and a later match would replace `folderId`.
        				break;
        			}
        		}
        	}
        	request.setPageToken(  files.getNextPageToken());
        } while (request.getPageToken() != null &&
        		request.getPageToken().length() > 0 );
        
        if( YouFrameUtils.isEmpty(folderId))
        {
        	
        	// No parent is set, so Drive places the new folder in the account's root; only the id
        	// field is requested back.
        	File files = new File();
            files.setTitle("StarFrame");
            files.setMimeType("application/vnd.google-apps.folder");

            File file = mGdService.files().insert(files)
                    .setFields("id")
                    .execute();
            folderId = file.getId();
        }
        
        
        // Runs synchronously on this thread and sends a `PERMISSION_CHECK` message; it applies to
        // both a found folder and a newly created one.
        onGetGoogleDriveFolderPermission(folderId);
       
		
		return folderId;
	}
	
	/**
	 * Sets the service-account identity and tries to build the service clients, storing the
	 * outcome in `mbValidAuthToken`; every service-account method calls this when the flag is
	 * false or its client is null.
	 */
	private void updateAuthToken()
	{
		Random rand = new Random(System.currentTimeMillis());
		int nDummy = rand.nextInt(7);
		
		mCustomerCode = "demo";
		mCustomerAccount= "service-account@demo.example";
		
		DebugLog.elog( "updateAuthToken() " + mCustomerCode );
		mbValidAuthToken = onRefreshAuthTokenThread();
	}
	
	/**
	 * Needs a customer code and account. It locates or downloads the P12 key named after the code
	 * in the app's files directory, then builds the credential, Drive and Sheets clients, trying
	 * up to 5 times. Returns true on the first attempt that builds everything, and false if the
	 * key cannot be fetched, all attempts fail, or the sleep is interrupted.
	 */
	private boolean onRefreshAuthTokenThread()
	{
		if( mCustomerCode == null || mCustomerCode.length() == 0 )
			return false;
		if( mCustomerAccount == null || mCustomerAccount.length() == 0 )
			return false;
		
		// A missing context from `init` is filled from the app singleton so this path also works
		// without `init`.
		if( mContext == null )
			mContext = SnsBoardSingleton.getInstance().getContext();
		
		// For code "demo" this is files-dir + "/demo_Key.p12"; the key is downloaded once and
		// reused afterwards.
		String certificatePath = mContext.getFilesDir() + "/" + mCustomerCode + "_Key.p12";
		
		//download the customer key file when it is missing
		if( !YouFrameUtils.FileExists(certificatePath))
		{
			// The remote location embeds the customer code in both the bucket name and the file
			// name.
			String certificateUrl = "https://storage.example/bucket_" + mCustomerCode + 
					"/customerInfo/" + mCustomerCode + "_Key.p12";
			if( !YouFrameUtils.downloadFile(certificateUrl, certificatePath)) 
				return false;
		}
		
		
		int maxRetries = 5;
	    long retryInterval = 1000L;
	    for (int retry = 0; retry < maxRetries; retry++) {
	      try {
	        mHttpTransport = null;
	        // Cleared first so a failed attempt leaves the Drive client null, which the callers'
	        // null checks treat as not authorized.
	        mGoogleDrive = null;
	 
	        mHttpTransport = AndroidHttp.newCompatibleTransport();
	        // Reading the P12 key can throw `GeneralSecurityException` or `IOException`; both are
	        // caught below and lead to a retry.
	        mGoogleCredential =
	            new GoogleCredential.Builder()
	                .setTransport(mHttpTransport)
	                .setJsonFactory(mJSonFactory)
	                .setServiceAccountId(mCustomerAccount)
	                .setServiceAccountScopes(
	                		Collections.singleton("https://www.googleapis.com/auth/drive"))
	                .setServiceAccountPrivateKeyFromP12File(
	                    new java.io.File(certificatePath)
	                    )
	                .build();
	        
	        
	    	mGoogleDrive =
	            new Drive.Builder(mHttpTransport, mJSonFactory, mGoogleCredential)
	                .setApplicationName("com.jallabex.snsboard.editor.partners")
	                .build();
	    	
	    	// The Sheets client shares the same transport and credential as the Drive client.
	    	mGoogleSheets =
		            new Sheets.Builder(mHttpTransport, mJSonFactory, mGoogleCredential)
		                .setApplicationName("com.jallabex.snsboard.editor.partners")
		                .build();
	    	
	        
	        return true;
	      } catch (GeneralSecurityException e) {
	    	  DebugLog.elog( "onRefreshAuthTokenThread() Failed " + retry + " " + e.toString());
	      } catch (IOException e) {
	    	  DebugLog.elog( "onRefreshAuthTokenThread() Failed " + retry + " " + e.toString());
	      }
	      
	      // No sleep follows the last attempt, so the method returns at once after it.
	      if( retry == (maxRetries -1 ) )
	    	  break;
	      
	      try {// Make this thread sleep for a retry interval.
	    	  Thread.sleep(retryInterval);
	    	  // Waits grow 1000, 2000, 4000 and 8000 ms between the 5 attempts, at most 15 s in
	    	  // total.
	    	  retryInterval *= 2;  // Bump the retry interval for the next attempt.
	      }  catch (InterruptedException ex) {
	    	  // Restores the interrupt flag for the caller and gives up without further attempts.
	    	  Thread.currentThread().interrupt();
	    	  return false;
	      }
	      
	    }
	    
		
		return false;
	}
	
    private final JsonFactory mJSonFactory = new JacksonFactory();
    
    private HttpTransport mHttpTransport = null;
    
    private GoogleCredential mGoogleCredential  = new GoogleCredential();
    
    private String mAuthToken = null;
    
    private HttpRequestFactory mHttpRequestFactory = null;
    
    private String mCustomerCode = null;
    private String mCustomerAccount = null;
    
    private boolean mbAuthTokenRefreshing = false;
    /**
     * True only after `onRefreshAuthTokenThread` succeeded. It is cleared when an error's text
     * mentions a usage or rate limit, forcing a rebuild on the next call.
     */
    private boolean mbValidAuthToken = false;
    
    /**
     * Downloads only the first file in listing order whose MIME type is png, jpeg, jpg or gif, and
     * returns `downloadGdFile`'s result for it. It returns false when no page holds an image, or
     * when listing fails.
     */
    public boolean downloadGdFolderImgFile(
    		String strFolderId,
    		String localFilePath)
	{
		if( YouFrameUtils.isEmpty(strFolderId ) ||
			YouFrameUtils.isEmpty(localFilePath ) )
			return false;
		
		// Builds the service clients on first use, or again after a rate-limit error cleared the
		// flag.
		if( !mbValidAuthToken || mGoogleDrive == null ) //just do create
		{
			updateAuthToken();
		}
		
		
		if(!mbValidAuthToken || mGoogleDrive == null )
		{
			DebugLog.elog( "downloadGdFolderImgFile() Invalid Token ");
			return false;
		}
		
		try
		{
			String query = "'" + strFolderId  + "' in parents and trashed = false";
			Drive.Files.List request = mGoogleDrive.files().list().setQ(query);
			do {
				FileList files = request.execute();
				List<File> fileList = files.getItems();
				for( int i = 0 ; i < fileList.size(); i++ )
				{
					File file = fileList.get(i);
					if( file == null )
						continue;
					
					String mimeType = file.getMimeType(); 
					if(!YouFrameUtils.isEmpty(mimeType) &&
						( mimeType.equals("image/png") ||
						  mimeType.equals("image/jpeg") ||
						  mimeType.equals("image/jpg") ||
						  mimeType.equals("image/gif") ) )
					{
						return downloadGdFile(file.getId(), localFilePath, file.getFileSize());
					}
				}
				
				request.setPageToken(  files.getNextPageToken());
			} while (request.getPageToken() != null &&
					request.getPageToken().length() > 0 );
			
			
		}
		catch(IOException e)
		{
			String err  = e.toString();
			DebugLog.elog( "downloadGdFolderImgFile() files().list " +  err);
			
			// Rate-limit and usage-limit text in the error marks the service clients invalid, so
			// the next call rebuilds them.
			if( err != null && 
				(err.contains("usageLimits") ||
				err.contains("userRateLimitExceeded") ||
				err.contains("User Rate Limit Exceeded")))
			{
				mbValidAuthToken = false;
			}
		} catch (Exception e) {
			DebugLog.elog( "downloadGdFolderImgFile() files().list " + e.toString());
		}
		
		return false;
	}
    
    public ArrayList<String> getGdFolderImageArray(
    		String strFolderId,
    		String localCacheFolder)
    {
    	// Zero width and height turn off the aspect-ratio filter.
    	return getGdFolderImageArray(strFolderId, localCacheFolder, 0, 0);
    }
    
    /**
     * Lists the folder's images, optionally keeping only those close to a requested aspect ratio.
     * Each missing image is cached as `localCacheFolder` + file id, with no separator added, so
     * the folder path must end with one. Returns the file ids sorted by lowercase title, an empty
     * list when there are none, or null on bad input, invalid auth or any listing error.
     */
    public ArrayList<String> getGdFolderImageArray(
    		String strFolderId,
    		String localCacheFolder,
    		int nReqWidth,
    		int nReqHeight )
	{
		if( YouFrameUtils.isEmpty(strFolderId ) ||
			YouFrameUtils.isEmpty(localCacheFolder ) )
			return null;
		
		if( !mbValidAuthToken || mGoogleDrive == null ) //just do create
		{
			updateAuthToken();
		}
		
		if(!mbValidAuthToken || mGoogleDrive == null )
		{
			DebugLog.elog( "getGdFolderImageArray() Invalid Token ");
			return null;
		}
	
		ArrayList<String> result = new ArrayList<String>();
		
		try
		{
			String query = "'" + strFolderId  + "' in parents and trashed = false";
			Drive.Files.List request = mGoogleDrive.files().list().setQ(query);
			do {
				FileList files = request.execute();
				List<File> fileList= files.getItems();
				for( int i = 0 ; i < fileList.size(); i++ )
				{
					File file = fileList.get(i);
					if( file == null )
						continue;
					
					String mimeType = file.getMimeType(); 
					if(!YouFrameUtils.isEmpty(mimeType) &&
						( mimeType.equals("image/png") ||
						  mimeType.equals("image/jpeg") ||
						  mimeType.equals("image/jpg") ||
						  mimeType.equals("image/gif") ) )
					{
						if( nReqWidth > 0 &&
							nReqHeight > 0 ) //need check width-height ratio
						{
							File.ImageMediaMetadata metaData = file.getImageMediaMetadata();
							// Images without size metadata skip the filter and are kept.
							if( metaData != null && metaData.getWidth() != null && metaData.getHeight() != null )
							{
								int nWidth = metaData.getWidth().intValue();
								int nHeight = metaData.getHeight().intValue();
								if( nWidth > 0 &&
									nHeight > 0 )
								{
									// Ratios are compared at one decimal place. A 1080×1920
									// request gives round(5.625)=6, a 720×1280 image also gives 6
									// and is kept, and a 1920×1080 image gives round(17.8)=18 and
									// is skipped.
									if( Math.round((float)(nReqWidth * 10)/(float)nReqHeight) !=
										Math.round((float)(nWidth* 10)/ (float)nHeight ) )
										continue; //different ratio , then skip
								}
							}
						}
						
						// The lowercase title before the colon makes the later sort ignore case;
						// the appended id keeps entries for same-named files distinct and is
						// recovered after sorting.
						String strName = file.getTitle().toLowerCase()+":"+file.getId();
						result.add(strName);
						
						
						// An existing cache file is never refreshed, so a changed image under the
						// same id keeps its old copy.
						String localFilePath = localCacheFolder + file.getId();
						if( !YouFrameUtils.FileExists(localFilePath))
						{
						
							// The thumbnail link is tried first. If it is missing or the download
							// fails, the direct export address gives the full file instead.
							if( !downloadImageFile( file.getThumbnailLink(), localFilePath) )
							{
								//backup url call
								String fileUrl = GD_URL_PREFIX2 + file.getId() + GD_URL_SURFIX;
								downloadImageFile(fileUrl, localFilePath);
							}
						}
						
						
					}
				}
				
				request.setPageToken(  files.getNextPageToken());
			} while (request.getPageToken() != null &&
					request.getPageToken().length() > 0 );
			
		}
		catch(IOException e)
		{
			String err  = e.toString();
			DebugLog.elog( "getGdFolderImageArray() files().list " +  err);
			
			if( err != null && 
				(err.contains("usageLimits") ||
				err.contains("userRateLimitExceeded") ||
				err.contains("User Rate Limit Exceeded")))
			{
				mbValidAuthToken = false;
			}
			return null;
		} catch (Exception e) {
			DebugLog.elog( "getGdFolderImageArray() files().list " + e.toString());
			return null;
		}
		
		// Sorting the "title:id" keys orders by lowercase title, with the id breaking ties.
		Collections.sort(result); 
		
		
		
		// Walking backwards lets entries be removed without shifting indices not yet visited. For
		// example, "beach.png:x1" becomes "x1", and the last colon is used so a colon inside a
		// title does not cut too early.
		for( int i = result.size() -1 ; i >= 0; i-- )
		{
			String strItem = result.get(i);
			if( YouFrameUtils.isEmpty(strItem))
			{
				result.remove(i);
				continue;
			}
			
			int nPos = strItem.lastIndexOf(":");
			if( nPos == -1 )
			{
				result.remove(i);
				continue;
			}
			
			result.set(i, strItem.substring(nPos+1));
		}
		
		return result;
	}
    
    /**
     * Downloads to a ".tmp" sibling and renames it onto the target only when the download is
     * non-empty, so a half-written or empty file never appears at `targetPath`. The temp file is
     * always removed, and an empty link returns false at once so the caller can try its fallback.
     */
    private boolean downloadImageFile(
    		String attachmentLink,
    		String targetPath)
    {
    	if( YouFrameUtils.isEmpty(attachmentLink))
    		return false;
    	
    	boolean bResult = false;
    	
    	String tempPath = targetPath + ".tmp";
    	if( YouFrameUtils.downloadFile(attachmentLink, tempPath) )
    	{
    		java.io.File file = new java.io.File(tempPath);
    		if( file.length() > 0L )//skip empty downloads
    		{
    			java.io.File move  = new java.io.File(targetPath);
    			if( file.renameTo(move) ) {
    				bResult = true;
    			}
    			else {
    				// A failed rename also deletes the target, leaving no stale cache file for
    				// that id.
    				if( YouFrameUtils.FileExists(targetPath))
    					YouFrameUtils.removeFile(targetPath);
    			}
    		}
    	}
    	
    	if( YouFrameUtils.FileExists(tempPath))
			YouFrameUtils.removeFile(tempPath);
    	
    	return bResult;
    }
	
	/**
	 * Writes the rows of `inObj` into `range` (A1 notation) of the sheet. `USER_ENTERED` makes
	 * Sheets parse each value as if it were typed, so numbers and formulas are interpreted.
	 * Returns true once the update call returns.
	 */
	public boolean updateGoogleSheetData(
			String strSheetId,
			String range,
    		List<List<Object>> inObj)
	{
		if( YouFrameUtils.isEmpty(strSheetId) ||
			YouFrameUtils.isEmpty(range ) ||
			inObj == null )
			return false;
		
		if( !mbValidAuthToken || mGoogleSheets == null ) //just do create
		{
			updateAuthToken();
		}
		
		
		if(!mbValidAuthToken || mGoogleSheets == null )
		{
			DebugLog.elog( "updateGoogleSheetData() Invalid Token ");
			return false;
		}
		
		boolean result = false;
		try
		{
			final ValueRange requestBody = new ValueRange();
			requestBody.setRange(range);
			// Each inner list of `inObj` is one row of the range.
			requestBody.setMajorDimension("ROWS"); //or Columns
			
			requestBody.setValues(inObj);
			
			Sheets.Spreadsheets.Values.Update update = mGoogleSheets.spreadsheets().values().update(
					strSheetId, range, requestBody);
			update.setValueInputOption("USER_ENTERED");
			UpdateValuesResponse response = update.execute();
			DebugLog.elog( "updateGoogleSheetData() response " + response.toString());
			result = true;
		}
		catch(IOException e)
		{
			String err  = e.toString();
			DebugLog.elog( "updateGoogleSheetData() spreadsheets().update " +  err);
			
			if( err != null && 
				(err.contains("usageLimits") ||
				err.contains("userRateLimitExceeded") ||
				err.contains("User Rate Limit Exceeded")))
			{
				mbValidAuthToken = false;
			}
		}
		catch (Exception e) {
			DebugLog.elog( "updateGoogleSheetData() spreadsheets().update " + e.toString());
		}
		
		return result;
	}
	
	/**
	 * First moves the file to the trash. If that fails, it falls back to renaming the file with a
	 * "_deleted" suffix and replacing its content with a local placeholder file as `text/html`,
	 * returning true when the fallback succeeds. Returns false only when both steps fail or the
	 * input or auth is invalid.
	 */
	public boolean removeGoogleDriveFile(
			String strFileId)
	{
		if( YouFrameUtils.isEmpty(strFileId ))
			return false;
		// just do create
		if( !mbValidAuthToken || mGoogleDrive == null )
		{
			updateAuthToken();
		}
		
		
		if(!mbValidAuthToken || mGoogleDrive == null )
		{
			DebugLog.elog( "removeGoogleDriveFile() Invalid Token ");
			return false;
		}
		
		boolean result = false;
		try
		{
			Drive.Files.Trash trashCmd = mGoogleDrive.files().trash(strFileId);
			File file = trashCmd.execute();
			
			result = true;
		}
		catch(IOException e)
		{
			String err  = e.toString();
			DebugLog.elog( "removeGoogleDriveFile() files().trash " +  err);
			
			if( err != null && 
				(err.contains("usageLimits") ||
				err.contains("userRateLimitExceeded") ||
				err.contains("User Rate Limit Exceeded")))
			{
				mbValidAuthToken = false;
			}
		}
		catch (Exception e) {
			DebugLog.elog( "removeGoogleDriveFile() files().trash " + e.toString());
		}
		
		if(result)
			return true;
			
		//trash failed: rename the file and replace its content instead
		try {
				
				File file = mGoogleDrive.files().get(strFileId).execute();
				file.setTitle(file.getTitle()+"_deleted");
				file.setMimeType("text/html");
				
				String tempPath = 
						SnsBoardSingleton.getInstance().getStoragePath() +
						"/FramePartners/test.tmp";
	
				java.io.File tmp = new java.io.File(tempPath);
				// Creates the placeholder when absent so `FileContent` has a file to upload; its
				// parent directory must already exist.
				if (!tmp.exists())
					tmp.createNewFile();

				FileContent mediaContent = new FileContent("text/html", tmp);
				
				mGoogleDrive.files().update(strFileId, file, mediaContent).execute();
				
				return true;
			
			
		}
		catch(IOException e2)
		{
			String err  = e2.toString();
			DebugLog.elog( "removeGoogleDriveFile() files().trash " +  err);
			
			if( err != null && 
					(err.contains("usageLimits") ||
							err.contains("userRateLimitExceeded") ||
							err.contains("User Rate Limit Exceeded")))
			{
				mbValidAuthToken = false;
			}
		}
		catch (Exception e2) {
			DebugLog.elog( "removeGoogleDriveFile() files().trash " + e2.toString());
		}
		
		return result;
	}

	/**
	 * Uploads a local file into `strDstParent` under its own file name. The type comes from the
	 * extension: jpg, jpeg and png map to image types, and any other extension, such as "gif", is
	 * sent as `image/png`. Returns false for a missing file, empty name or extension, invalid auth
	 * or any upload error.
	 */
	public boolean uploadGoogleDriveFile(String strSrcPath, String strDstParent) {

		if (YouFrameUtils.isEmpty(strSrcPath) || YouFrameUtils.isEmpty(strDstParent)
				|| !YouFrameUtils.FileExists(strSrcPath))
			return false;
		// just do create
		if( !mbValidAuthToken || mGoogleDrive == null )
		{
			updateAuthToken();
		}
		
		
		if(!mbValidAuthToken || mGoogleDrive == null )
		{
			DebugLog.elog( "removeGoogleDriveFile() Invalid Token ");
			return false;
		}

		boolean result = false;
		try {
			String title = YouFrameUtils.getFilenameFromPath(strSrcPath);
			if (YouFrameUtils.isEmpty(title))
				return false;

			String ext = YouFrameUtils.getFileExtFromPath(strSrcPath);
			if (YouFrameUtils.isEmpty(ext))
				return false;
			
			String fileMimeType = "image/png";
			if ("png".equalsIgnoreCase(ext)) {
				fileMimeType = "image/png";
			} else if ("jpg".equalsIgnoreCase(ext)) {
				fileMimeType = "image/jpg";
			} else if ("jpeg".equalsIgnoreCase(ext)) {
				fileMimeType = "image/jpeg";
			}

			File body = new File();
			body.setTitle(title);
			body.setDescription("Uploaded by Frame Partners");
			body.setMimeType(fileMimeType);

			// Set the parent folder.
			if (strDstParent != null && strDstParent.length() > 0) {
				body.setParents(Arrays.asList(new ParentReference().setId(strDstParent)));
			}

			// File's content.
			java.io.File uploadFile = new java.io.File(strSrcPath);
			FileContent mediaContent = new FileContent(fileMimeType, uploadFile);

			Drive.Files.Insert insert = mGoogleDrive.files().insert(body, mediaContent);
			File file = insert.execute();
			result = true;
		} catch (IOException e) {
			String err = e.toString();
			DebugLog.elog("removeGoogleDriveFile() files().trash " + err);

			if (err != null && (err.contains("usageLimits") || err.contains("userRateLimitExceeded")
					|| err.contains("User Rate Limit Exceeded"))) {
				mbValidAuthToken = false;
			}
		} catch (Exception e) {
			DebugLog.elog("removeGoogleDriveFile() files().trash " + e.toString());
		}

		return result;
	}

	/**
	 * Copies a file into another folder and keeps its title. For example, "photo.png" is copied as
	 * "_photo.png" into the source's parents, moved to `strDstParent` by removing all old parents,
	 * then patched back to "photo.png". Returns true only when all four requests succeed.
	 */
	public boolean copyGoogleDriveFile(String strFileId, String strDstParent) {
		if (YouFrameUtils.isEmpty(strFileId) || YouFrameUtils.isEmpty(strDstParent))
			return false;

		// just do create
		if (!mbValidAuthToken || mGoogleDrive == null) {
			updateAuthToken();
		}

		if (!mbValidAuthToken || mGoogleDrive == null) {
			DebugLog.elog("copyGoogleDriveFile() Invalid Token ");
			return false;
		}

		boolean result = false;
		try {
			File srcFile = mGoogleDrive.files().get(strFileId).execute();
			String title = srcFile.getTitle();

			final String nameTail = "_";
			String duplicateTitle = nameTail + title;

			com.google.api.services.drive.model.File copyMetadata =
					new com.google.api.services.drive.model.File();
			copyMetadata.setTitle(duplicateTitle);
			com.google.api.services.drive.model.File copyFile =
					mGoogleDrive.files().copy(strFileId, copyMetadata).execute();
			String strNewFileId = copyFile.getId();

			// Builds the comma-separated parent list that the move request expects, such as
			// "p1,p2".
			StringBuilder previousParents = new StringBuilder();
			for (ParentReference parent : copyFile.getParents()) {
				previousParents.append(previousParents.length() == 0 ? "" : ",");
				previousParents.append(parent.getId());
			}

			// The null body changes only the parents. The response holds just id and parents, so
			// the patch below sends those plus the restored title.
			copyFile = mGoogleDrive.files().update(strNewFileId, null)
					.setAddParents(strDstParent)
					.setRemoveParents(previousParents.toString())
					.setFields("id, parents")
					.execute();
			copyFile.setTitle(title);

			Drive.Files.Patch patch = mGoogleDrive.files().patch(copyFile.getId(), copyFile);
			patch.setFields("title");
			patch.execute();

			result = true;
		} catch (IOException e) {
			String err = e.toString();
			DebugLog.elog("copyGoogleDriveFile() files().trash " + err);

			if (err != null && (err.contains("usageLimits") || err.contains("userRateLimitExceeded")
					|| err.contains("User Rate Limit Exceeded"))) {
				mbValidAuthToken = false;
			}
		} catch (Exception e) {
			DebugLog.elog("copyGoogleDriveFile() files().trash " + e.toString());
		}

		return result;
	}

	/**
	 * Returns true at once if `localPath` already exists, without checking its size. It tries the
	 * direct export address first, accepting any non-empty result. Otherwise it downloads through
	 * the API and accepts the file only if its size equals `fileSize` from the file's metadata. On
	 * failure it removes both the target and the temp file.
	 */
	public boolean downloadGdFile(
    		String strFileId,
    		String localPath,
    		long fileSize
    		)
	{
		if( YouFrameUtils.FileExists(localPath))
			return true;
		
		if( YouFrameUtils.isEmpty(strFileId ))
			return false;
		
		boolean bResult = false;
		String tmpPath = localPath + ".tmp";
		String gdwebUri = GD_URL_PREFIX2 + strFileId + GD_URL_SURFIX;
		
		try 
		{
			if( YouFrameUtils.downloadFile(gdwebUri, tmpPath))
			{
				java.io.File file = new java.io.File(tmpPath);
				if( file.length() > 0L &&
					file.renameTo(new java.io.File(localPath)) )
				{
						bResult = true;
				}
			}
			
			// The temp file is removed between attempts so the API download starts from an empty
			// file.
			if( YouFrameUtils.FileExists(tmpPath))
				YouFrameUtils.removeFile(tmpPath);
			
			if( bResult )
				return true;
			
			//try to download with API
			if( YouFrameUtils.FileExists(localPath))
				YouFrameUtils.removeFile(localPath);
			
			downloadGdFilewithApi(strFileId, tmpPath);
			
			// A mismatched size means a partial or wrong download, so the file is dropped rather
			// than renamed into place.
			if( YouFrameUtils.getFileSize(tmpPath) == fileSize )
			{
				java.io.File file = new java.io.File(tmpPath);
				if( file.renameTo(new java.io.File(localPath)) )
					bResult = true;
			}
		} catch (Exception e) {
			DebugLog.elog( "downloadGdFile() " + localPath + "," + e.toString());
			bResult = false;
		}
	
		if( !bResult)
		{
			if( YouFrameUtils.FileExists(localPath))
				YouFrameUtils.removeFile(localPath);
		}
		
		if( YouFrameUtils.FileExists(tmpPath))
			YouFrameUtils.removeFile(tmpPath);
		
		return bResult;
	}
	
	/**
	 * Streams the file's media content into `savePath`. Errors are only logged, so a partial file
	 * may remain and the caller must verify its size; the stream is closed in all cases.
	 */
	private void downloadGdFilewithApi(
    		String strFileId,
    		String savePath
    		)
	{
		OutputStream outputStream = null; 
		try 
		{
			outputStream = new FileOutputStream(new java.io.File(savePath));    
				mGoogleDrive.files().get(strFileId).executeMediaAndDownloadTo(outputStream);
				if( outputStream != null )
					outputStream.flush();
				
		}	
		
		catch(IOException e2)
		{
			String err  = e2.toString();
			DebugLog.elog( "downloadGdFilewithApi() files().list " +  err);
			
			if( err != null && 
				(err.contains("usageLimits") ||
				err.contains("userRateLimitExceeded") ||
				err.contains("User Rate Limit Exceeded")))
			{
				mbValidAuthToken = false;
			}
		} catch (Exception e) {
			DebugLog.elog( "downloadGdFilewithApi() files().list " + e.toString());
		} finally {
			if( outputStream != null )
			{
				try {
					outputStream.close();
				} catch (Exception e) {
					DebugLog.elog( "downloadGdFilewithApi() " + e.toString());
				} finally {
					outputStream = null;
				}
			}
		}
		
	}
}

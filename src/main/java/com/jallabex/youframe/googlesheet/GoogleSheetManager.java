/*
 * Loads partner categories, shops, devices, menu data and template rows from public spreadsheet
 * feeds into shared lists, and tracks the selected category, shop and device. Each start method
 * runs its on-method on a new thread. The on-method fetches the tab list, finds a tab by title,
 * fetches its rows and passes them to a parse method, which replaces a list only when some row
 * survives. onPartnersShopCheck records the tab list that onPartnersDeviceCheck reuses, so they
 * run in that order. Partner lists are cached as JSON and reloaded before each fetch, and the
 * selection drives the getSelected lookups and the menu, template and image fetches.
 */
package com.jallabex.youframe.googlesheet;

import android.content.Context;
import android.os.Handler;

import com.jallabex.snsboard.editor.GoogleDriveManager;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.parser.JSONParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance, reached through getInstance, holds every list and selection below, so all callers
 * and worker threads see the same data.
 */
public class GoogleSheetManager
{
	/**
	 * Created on the first getInstance call while holding the class lock.
	 */
	private static GoogleSheetManager			mInstance						= null;

	/**
	 * Captured once in the constructor, it supplies the storage root for downloaded files and the
	 * Context used for the preference cache.
	 */
	private SnsBoardSingleton					singleton						= null;

	/**
	 * The tab-list feed is GSS_BASE_URL + GSS_WORKSHEETS + sheetId + GSS_SURFIX. One tab's rows
	 * come from GSS_BASE_URL + GSS_LIST + sheetId + "/" + tabIndex + GSS_SURFIX.
	 */
	public static final String					GSS_BASE_URL					= "https://spreadsheets.google.com/feeds/";
	public static final String					GSS_WORKSHEETS					= "worksheets/";
	public static final String					GSS_LIST						= "list/";
	public static final String					GSS_SURFIX						= "/public/values";
	/**
	 * Default partners sheet, used by onPartnersShopCheck and onPartnersDeviceCheck when the
	 * caller passes an empty id.
	 */
	public static final String					GSS_PARTNERS_SHEET_ID			= "1ccMCawkabPpD0iWZSwG2xM0n9uI2JToNCYBBaqG6CAA";
	public static final String					GSS_PARTNERS_SHEET_ID_MONO		= "1jZ7zD0G3t2dVZMqNXwuVDf_zwNMZpDGOV2CP9yMgNmQ";

	/**
	 * Fallback menu sheet for onPartnersMenuSheetCheck, used when no category is selected or its
	 * sheet_url yields no id.
	 */
	public static final String					GSS_MENU_SHEET_ID				= "149SvaPUOi6wdddrNfjQUsK6OE1cCCD2Kg2ogsGc_D4Y";
	/**
	 * Tab titles are compared case-sensitively (String.equals) with each worksheet entry's content
	 * in getWorkSheetIndex, so they must match the sheet exactly.
	 */
	public static final String					GSS_SHOP_LIST_TAB				= "ShopList";
	public static final String					GSS_BRAND_LIST_TAB				= "BrandList";
	public static final String					GSS_DEVICE_LIST_TAB				= "DeviceList";
	public static final String					GSS_TEXT_TAB					= "Text";
	public static final String					GSS_IMAGE_TAB					= "Image";
	public static final String					GSS_VIDEO_TAB					= "Vidoe";
	public static final String					GSS_MENU_CAT_TAB				= "Category";
	public static final String					GSS_MENU_DETAIL_TAB				= "MenuDetail";

	private Handler								mNotifyHandler					= null;

	/**
	 * Tab list and feed start index saved by onPartnersShopCheck. onPartnersDeviceCheck reuses
	 * both instead of fetching the tab list again, so until a shop check succeeds it finds no tab.
	 */
	public ArrayList<GoogleSheetListItem>		marWorkSheetItem				= null;
	public int                                  mnStartIndex                    = 0;
	/**
	 * Parse and load methods refill these lists in place with clear then addAll. A caller holding
	 * a reference keeps the same object and sees the new rows.
	 */
	public ArrayList<PartnersCatData>			marPartnersCatData				= new ArrayList<PartnersCatData>();
	public ArrayList<PartnersShopData>			marPartnersShopData				= new ArrayList<PartnersShopData>();
	public ArrayList<PartnersDeviceData>		marPartnersDeviceData			= new ArrayList<PartnersDeviceData>();

	/**
	 * Guards for the start methods: each is set before its worker thread starts and cleared when
	 * the on-method returns. A second start while one is running is dropped, not queued.
	 */
	private boolean								mbPartnersShopCheckRunning		= false;
	private boolean								mbPartnersDeviceCheckRunning	= false;
	private boolean								mbPartnersMenuCheckRunning		= false;

	/**
	 * Filled only from the network by onPartnersMenuSheetCheck and, unlike the partner lists,
	 * never cached. checkEmptyCategory, checkEmptyMenu and the getMenu lookups read them.
	 */
	public ArrayList<MenuCategoryData>			marMenuCatData					= new ArrayList<MenuCategoryData>();
	public ArrayList<MenuDetailData>			marMenuDetailData				= new ArrayList<MenuDetailData>();

	private boolean								mbTmpltMenuSheetCheckRunning	= false;
	/**
	 * The main list holds rows for the requested template type. The sub list holds Text rows
	 * fetched because an image row asked for tag editing. onTmpltMenuSheetCheck clears both before
	 * filling them.
	 */
	public ArrayList<GoogleSheetListItem>		marTmlptMenuData				= new ArrayList<GoogleSheetListItem>();
	public ArrayList<GoogleSheetListItem>		marTmlptMenuDataSub				= new ArrayList<GoogleSheetListItem>();
	/**
	 * Set by parseTmpltMenuData when an image row has option[11] equal to "1".
	 * onTmpltMenuSheetCheck then fetches the Text tab a second time, and those rows go to
	 * marTmlptMenuDataSub.
	 */
	private boolean								mbNeedTagEditData				= false;

	/**
	 * Result of the last onParseGoogleDriveImageFolderThread call. Both are cleared at the start
	 * of every call, so a failed call leaves them null and empty.
	 */
	public String								mParsedFolderIdLast				= null;
	public ArrayList<String>					marParsedImageLast				= new ArrayList<String>();

	/**
	 * Same pair for onBrandImageFolderCheck. The id stays null when the folder yields no images.
	 */
	public String								mBrandFolderIdLast				= null;
	public ArrayList<String>					marBrandImageLast				= new ArrayList<String>();

	/**
	 * Set by setSelectedShop and setSelectedDevice. Read by the getSelected methods,
	 * onPartnersMenuSheetCheck, onTmpltMenuSheetCheck and onBrandImageFolderCheck.
	 */
	public PartnersCatData						mSelectedCatData				= null;
	public PartnersShopData						mSelectedShopData				= null;
	public PartnersDeviceData					mSelectedDeviceData				= null;

	public GoogleSheetManager()
	{
		// Later storage-path and Context lookups all go through this captured reference.
		singleton = SnsBoardSingleton.getInstance();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public static GoogleSheetManager getInstance()
	{
		// The class lock keeps two first callers from each building an instance. After the block,
		// both return the same one.
		synchronized( GoogleSheetManager.class )
		{
			if( mInstance == null )
			{
				mInstance = new GoogleSheetManager();
			}
		}
		return mInstance;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public void setNotifyHandler( Handler handler )
	{
		mNotifyHandler = handler;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public static String parseDriveId( String sUrlOrId )
	{
		// Null or empty input gives null, which callers treat the same as an empty id.
		if( YouFrameUtils.isEmpty( sUrlOrId ) ) return null;

		String sDriveUrl = sUrlOrId;
		String sDriveId = sUrlOrId;

		// Trace: ".../d/ABC/edit#gid=0" is cut at the last "/edit" to ".../d/ABC". Keeping the
		// text after the last "/" gives "ABC", and with no "id=" that is the result.
		int nIndex = sDriveUrl.lastIndexOf( "/edit" );
		if( nIndex != -1 )
		{
			sDriveUrl = sDriveUrl.substring( 0, nIndex );
		}
		// A "/htmlview" tail is cut the same way, after any "/edit" cut.
		nIndex = sDriveUrl.lastIndexOf( "/htmlview" );
		if( nIndex != -1 )
		{
			sDriveUrl = sDriveUrl.substring( 0, nIndex );
		}
		// A bare id with no slash passes through unchanged. Otherwise only the last path segment
		// is kept, including any query text after it.
		nIndex = sDriveUrl.lastIndexOf( "/" );
		if( nIndex != -1 )
		{
			sDriveUrl = sDriveUrl.substring( nIndex + 1 );
		}
		// Trace: ".../open?id=XYZ&usp=sharing" leaves "open?id=XYZ&usp=sharing" after the slash
		// step. This step gives "XYZ&usp=sharing", and the "&" cut below gives "XYZ".
		nIndex = sDriveUrl.indexOf( "id=" );
		if( nIndex != -1 )
		{
			sDriveId = sDriveUrl.substring( nIndex + 3 );
		}
		else
		{
			sDriveId = sDriveUrl;
		}

		// Query and fragment tails are cut in the order "&", "?", "#", each at its first
		// occurrence.
		nIndex = sDriveId.indexOf( "&" );
		if( nIndex != -1 )
		{
			sDriveId = sDriveId.substring( 0, nIndex );
		}
		nIndex = sDriveId.indexOf( "?" );
		if( nIndex != -1 )
		{
			sDriveId = sDriveId.substring( 0, nIndex );
		}

		nIndex = sDriveId.indexOf( "#" );
		if( nIndex != -1 )
		{
			sDriveId = sDriveId.substring( 0, nIndex );
		}

		return sDriveId;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	private int getWorkSheetIndex( ArrayList<GoogleSheetListItem> oSheetDataArray, String sTabName, int nStartIndex )
	{
		GoogleSheetListItem oSheetItem = null;

		// Returns 0 for a null list, an empty name or no match. A match at position 0 with a start
		// index of 0 also gives 0, which getSheetListItemArray treats as not found.
		if( oSheetDataArray == null ) return 0;
		if( YouFrameUtils.isEmpty( sTabName ) ) return 0;

		// The first entry whose content equals sTabName wins; null entries still count toward the
		// position.
		for( int i = 0; i < oSheetDataArray.size(); i++ )
		{
			oSheetItem = oSheetDataArray.get( i );
			if( oSheetItem == null ) continue;

			if( sTabName.equals( oSheetItem.content ) )
			{
				// The feed index is the list position shifted by the parser's start index.
				// Example: start 1 with the tab at position 2 gives index 3.
				return nStartIndex + i;
			}
		}
		return 0;
	}

	private ArrayList<GoogleSheetListItem> getSheetListItemArray( ArrayList<GoogleSheetListItem> oSheetDataArray, String sSheetId, String sTabName,
			int nStartIndex )
	{
		// 0 is the not-found value from getWorkSheetIndex. Null results are logged and returned,
		// and every parse method ignores null.
		int nIndex = getWorkSheetIndex( oSheetDataArray, sTabName, nStartIndex );
		if( nIndex == 0 )
		{
			DebugLog.elog( "getSheetListItemArray() No Matched WorkSheet " + sTabName + ", " + sSheetId );
			return null;
		}

		// The list feed URL for this one tab, built from its numeric index rather than its title.
		String sWorkSheetUrl = GSS_BASE_URL + GSS_LIST + sSheetId + "/" + nIndex + GSS_SURFIX;

		GoogleSheetDataParser oSheetDataPaser = new GoogleSheetDataParser();
		// parse fetches and parses the feed; false means the fetch or the parse failed.
		if( !oSheetDataPaser.parse( sWorkSheetUrl ) )
		{
			DebugLog.elog( "getSheetListItemArray() Failed to get Sheet Info " + sTabName + ", " + sSheetId );
			return null;
		}
		ArrayList<GoogleSheetListItem> oSheetListItemArray = oSheetDataPaser.getSheetListItemArray();
		// An empty tab also returns null, so the parse method keeps the previous list contents
		// instead of emptying them.
		if( oSheetListItemArray.size() == 0 )
		{
			DebugLog.elog( "getSheetListItemArray() No Template Data " + sTabName + ", " + sSheetId );
			return null;
		}
		return oSheetListItemArray;
	}

	/**
	 * Builds a JSON array of quoted strings for the inner classes' toString output. Null or empty
	 * elements become "", so ["a", null, "b"] gives ["a","","b"]. An empty list gives "[]", and a
	 * null list throws inside the try and yields "".
	 */
	public static String getJsonString( ArrayList<String> oArrayList )
	{
		try
		{
			String sJson = "[";
			String sToken = null;
			for( int i = 0; i < oArrayList.size(); i++ )
			{
				sToken = oArrayList.get( i );
				if( YouFrameUtils.isEmpty( sToken ) ) sToken = "";
				sJson += "\"" + sToken + "\"";
				// Adds a comma after every element except the last.
				if( oArrayList.size() > 0 && i < oArrayList.size() - 1 )
				{
					sJson += ",";
				}
			}
			sJson += "]";
			return sJson;
		}
		catch( Exception exception )
		{
			DebugLog.elog( "getJsonString() " + exception.toString() );
		}
		return "";
	}

	/**
	 * Same layout for integers, each written quoted: [1, 5] gives ["1","5"].
	 * loadLastPartnersDeviceData reads them back as strings. A null element throws, and the whole
	 * result becomes "".
	 */
	public static String getJsonIntString( ArrayList<Integer> oArrayList )
	{
		try
		{
			String sJson = "[";
			Integer nToken = null;
			for( int i = 0; i < oArrayList.size(); i++ )
			{
				nToken = oArrayList.get( i );
				sJson += "\"" + nToken.intValue() + "\"";
				if( oArrayList.size() > 0 && i < oArrayList.size() - 1 )
				{
					sJson += ",";
				}
			}
			sJson += "]";
			return sJson;
		}
		catch( Exception exception )
		{
			DebugLog.elog( "getJsonString() " + exception.toString() );
		}
		return "";
	}

	// //////////////////// //////////////// //////////////// ////////////////
	// //////////////// //////////////// //////////////// ////////////////

	public void startPartnersShopCheck( final String sSheedId )
	{
		// The flag is checked and set on the caller's thread. The worker clears it after
		// onPartnersShopCheck returns, whatever the result.
		if( mbPartnersShopCheckRunning ) return;

		mbPartnersShopCheckRunning = true;
		// The work runs on a new plain Thread. This method returns at once, and the results appear
		// only in the shared lists.
		new Thread( new Runnable() {
			public void run()
			{
				onPartnersShopCheck( sSheedId );
				mbPartnersShopCheckRunning = false;
			}
		} ).start();
	}

	public boolean onPartnersShopCheck( String sSheedId )
	{
		// Loads the cached lists first, so if the network steps below fail the lists still hold
		// the last saved rows.
		loadLastPartnersCatData();
		loadLastPartnersShopData();

		try
		{
			String sGoogleSheedId = sSheedId;
			// An empty id falls back to GSS_PARTNERS_SHEET_ID.
			if( YouFrameUtils.isEmpty( sGoogleSheedId ) ) sGoogleSheedId = GSS_PARTNERS_SHEET_ID;

			// get all tab sheet information
			String sWorkSheetUrl = GSS_BASE_URL + GSS_WORKSHEETS + sGoogleSheedId + GSS_SURFIX;
			GoogleSheetDataParser oSheetDataPaser = new GoogleSheetDataParser();
			// Only a failed or empty tab-list fetch returns false. Failures on single tabs below
			// are logged inside getSheetListItemArray, and the method still returns true.
			if( !oSheetDataPaser.parse( sWorkSheetUrl ) )
			{
				DebugLog.elog( "onPartnersShopCheck() Failed to get WorkSheet Info SheetControl" );
				return false;
			}
			ArrayList<GoogleSheetListItem> oSheetDataArray = oSheetDataPaser.getSheetListItemArray();
			if( oSheetDataArray.size() == 0 )
			{
				DebugLog.elog( "onPartnersShopCheck() No WorkSheet Data " );
				return false;
			}

			int nStartIndex = oSheetDataPaser.getStartIndex();

			// Saved for onPartnersDeviceCheck, which needs this call to have run first for the
			// same sheet.
			marWorkSheetItem = oSheetDataArray;
			mnStartIndex = nStartIndex;

			ArrayList<GoogleSheetListItem> oSheetListItemArray = null;
			// The brand tab feeds the category list and the shop tab feeds the shop list. Each tab
			// is fetched and parsed on its own, so one failure does not stop the other.
			oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_BRAND_LIST_TAB, nStartIndex );
			parsePartnersCatData( oSheetListItemArray );

			oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_SHOP_LIST_TAB, nStartIndex );
			parsePartnersShopData( oSheetListItemArray );
		}
		catch( Exception exception )
		{
			DebugLog.elog( "onPartnersShopCheck() " + exception.toString() );
		}

		// Also returned after a caught exception.
		return true;
	}

	// //////////////// //////////////// //////////////// ////////////////

	private void parsePartnersCatData( ArrayList<GoogleSheetListItem> oSheetListItemArray )
	{
		// Null means the tab fetch failed; the current list and its cache are left untouched.
		if( oSheetListItemArray == null ) return;

		/*
		 * // [Property (Row) name]: 01 // [category] 02 // [sheet_url] 03 // [icon_url] 04 // [customer_code] 05 // [manager_url]"
		 */

		ArrayList<PartnersCatData> oPartnersCatArray = new ArrayList<PartnersCatData>();
		PartnersCatData oPartnersCatData = null;
		GoogleSheetListItem oSheetItem = null;

		File oFile = null;

		// Icons are stored under <storage>/FramePartners/Data/Category/, and each folder level is
		// created if missing.
		String sPartnersPath = singleton.getStoragePath() + "/FramePartners/Data/";
		if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

		sPartnersPath += "Category/";
		if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

		String sFilePath;

		for( int i = 0; i < oSheetListItemArray.size(); i++ )
		{
			oSheetItem = oSheetListItemArray.get( i );
			if( oSheetItem == null ) continue;
			// Skips rows whose object_id is -1 and rows with an empty category column.
			if( oSheetItem.object_id == -1 ) continue;
			if( YouFrameUtils.isEmpty( oSheetItem.value[0] ) ) continue;

			oPartnersCatData = new PartnersCatData();

			// Column map: value[0] category, [1] sheet_url, [2] icon_url, [3] customer_code, [4]
			// manager_url, [5] brand_img_folder_url. Null cells become "".
			oPartnersCatData.id = oSheetItem.object_id;
			oPartnersCatData.category = ( oSheetItem.value[0] == null ) ? "" : oSheetItem.value[0];
			oPartnersCatData.sheet_url = ( oSheetItem.value[1] == null ) ? "" : oSheetItem.value[1];
			oPartnersCatData.icon_url = ( oSheetItem.value[2] == null ) ? "" : oSheetItem.value[2];
			oPartnersCatData.brand_img_folder_url = ( oSheetItem.value[5] == null ) ? "" : oSheetItem.value[5];
			oPartnersCatData.customer_code = ( oSheetItem.value[3] == null ) ? "" : oSheetItem.value[3];
			oPartnersCatData.manager_url = ( oSheetItem.value[4] == null ) ? "" : oSheetItem.value[4];
			oPartnersCatArray.add( oPartnersCatData );

			// The local name is the last path part of icon_url. Because an existing file is never
			// downloaded again, a new icon under the same name keeps the old copy.
			sFilePath = sPartnersPath + YouFrameUtils.getFilenameFromPath( oPartnersCatData.icon_url );
			if( !YouFrameUtils.FileExists( sFilePath ) )
			{
				// Downloads to a ".tmp" file and renames it only if it is non-empty, so an empty
				// download never reaches the final name.
				if( YouFrameUtils.downloadFile( oPartnersCatData.icon_url, sFilePath + ".tmp" ) )
				{
					oFile = new File( sFilePath + ".tmp" );
					if( oFile.length() > 0 )
					{
						// If the rename fails, any file at the final name is deleted, so the next
						// pass downloads again.
						if( !oFile.renameTo( new File( sFilePath ) ) )
						{
							if( YouFrameUtils.FileExists( sFilePath ) ) YouFrameUtils.removeFile( sFilePath );
						}
					}
				}

				// The temp file is removed on every path, including a failed download or an empty
				// file.
				if( YouFrameUtils.FileExists( sFilePath + ".tmp" ) ) YouFrameUtils.removeFile( sFilePath + ".tmp" );
			}
		}

		// The list is replaced only when at least one row survived, so an empty or fully filtered
		// tab never wipes earlier data.
		if( oPartnersCatArray.size() == 0 ) return;

		marPartnersCatData.clear();
		marPartnersCatData.addAll( oPartnersCatArray );

		// The cache is written only after a replacement, from the new list contents.
		saveLastPartnersCatData();
	}

	private void saveLastPartnersCatData()
	{
		try
		{
			String sInfoJson = "{";
			// ArrayList.toString joins the elements' toString output between "[" and "]" with ",
			// ". With PartnersCatData.toString this yields a JSON array of objects.
			sInfoJson += "\"partners_cat\":" + marPartnersCatData.toString();
			sInfoJson += "}";

			Context context = singleton.getContext();
			if( context != null )
			{
				// Saved under "SnsBoard" / "PartnersCatLast". With no Context, nothing is saved.
				YouFrameUtils.setSharedPreferencesStringValue( context, "SnsBoard", "PartnersCatLast", sInfoJson );
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "saveLastPartnersCatData() " + exception.toString() );
		}
	}

	public void loadLastPartnersCatData()
	{
		try
		{
			Context context = singleton.getContext();
			if( context == null ) return;

			// The "" default means no cache yet, and then the list is left unchanged.
			String sInfoJson = YouFrameUtils.getSharedPreferencesStringValue( context, "SnsBoard", "PartnersCatLast", "" );
			if( YouFrameUtils.isEmpty( sInfoJson ) ) return;

			JSONObject oSheetObject = null;
			oSheetObject = JSONParser.getJsonObject( sInfoJson );
			if( oSheetObject != null )
			{
				JSONArray oSheetRowArray = JSONParser.getJsonObjectArray( oSheetObject, "partners_cat" );
				if( oSheetRowArray != null )
				{
					JSONObject oRowItem = null;
					ArrayList<PartnersCatData> oPartnersCatArray = new ArrayList<PartnersCatData>();
					PartnersCatData oPartnersCatData = null;
					for( int i = 0; i < oSheetRowArray.length(); i++ )
					{
						oRowItem = JSONParser.getJsonObjectAt( oSheetRowArray, i );
						if( oRowItem == null ) continue;

						oPartnersCatData = new PartnersCatData();

						// toString writes the id quoted, so it is read as a string and converted
						// with getSafeInteger.
						oPartnersCatData.id = YouFrameUtils.getSafeInteger( JSONParser.getJsonStringValue( oRowItem, "id" ) );

						oPartnersCatData.category = JSONParser.getJsonStringValue( oRowItem, "category" );
						// Each missing key becomes "", matching the never-null fields produced by
						// parsing.
						if( oPartnersCatData.category == null ) oPartnersCatData.category = "";

						oPartnersCatData.sheet_url = JSONParser.getJsonStringValue( oRowItem, "sheet_url" );
						if( oPartnersCatData.sheet_url == null ) oPartnersCatData.sheet_url = "";

						oPartnersCatData.icon_url = JSONParser.getJsonStringValue( oRowItem, "icon_url" );
						if( oPartnersCatData.icon_url == null ) oPartnersCatData.icon_url = "";

						oPartnersCatData.brand_img_folder_url = JSONParser.getJsonStringValue( oRowItem, "brand_img_folder_url" );
						if( oPartnersCatData.brand_img_folder_url == null ) oPartnersCatData.brand_img_folder_url = "";

						oPartnersCatData.customer_code = JSONParser.getJsonStringValue( oRowItem, "customer_code" );
						if( oPartnersCatData.customer_code == null ) oPartnersCatData.customer_code = "";

						oPartnersCatData.manager_url = JSONParser.getJsonStringValue( oRowItem, "manager_url" );
						if( oPartnersCatData.manager_url == null ) oPartnersCatData.manager_url = "";

						oPartnersCatArray.add( oPartnersCatData );
					}

					// An empty or unreadable cache leaves the current list unchanged.
					if( oPartnersCatArray.size() == 0 ) return;

					marPartnersCatData.clear();
					marPartnersCatData.addAll( oPartnersCatArray );
				}
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "loadLastPartnersCatData() " + exception.toString() );
		}
	}

	// //////////////// //////////////// //////////////// ////////////////

	private void parsePartnersShopData( ArrayList<GoogleSheetListItem> oSheetListItemArray )
	{
		// Null leaves both the shop list and its cache as they are.
		if( oSheetListItemArray == null ) return;

		/*
		 * [Property (Row) name]: 01 [category] 02 [shop_name] 03 [menu_devices] 04 [accounts]
		 */

		ArrayList<PartnersShopData> oPartnersShopArray = new ArrayList<PartnersShopData>();
		PartnersShopData oPartnersShopData = null;
		GoogleSheetListItem oSheetItem = null;

		for( int i = 0; i < oSheetListItemArray.size(); i++ )
		{
			oSheetItem = oSheetListItemArray.get( i );
			if( oSheetItem == null ) continue;
			if( oSheetItem.object_id == -1 ) continue;
			// A row needs both a shop name in value[1] and a category in value[0].
			if( YouFrameUtils.isEmpty( oSheetItem.value[1] ) ) continue;
			if( YouFrameUtils.isEmpty( oSheetItem.value[0] ) ) continue;

			oPartnersShopData = new PartnersShopData();

			oPartnersShopData.id = oSheetItem.object_id;

			oPartnersShopData.category = ( oSheetItem.value[0] == null ) ? "" : oSheetItem.value[0];
			oPartnersShopData.shop_name = ( oSheetItem.value[1] == null ) ? "" : oSheetItem.value[1];

			String sToken = null;
			// Columns value[2] to value[11], ten in all, hold device ids. Blank cells are skipped,
			// and filled ones keep their column order.
			for( int k = 2; k < 12; k++ )
			{
				sToken = ( oSheetItem.value[k] == null ) ? "" : oSheetItem.value[k];
				if( YouFrameUtils.isEmpty( sToken ) ) continue;

				oPartnersShopData.menu_devices.add( sToken );
			}

			// option[0] to option[4] hold account tokens that hasPermission checks later.
			for( int k = 0; k < 5; k++ )
			{
				sToken = ( oSheetItem.option[k] == null ) ? "" : oSheetItem.option[k];
				if( YouFrameUtils.isEmpty( sToken ) ) continue;

				oPartnersShopData.accounts.add( sToken );
			}
			oPartnersShopArray.add( oPartnersShopData );
		}

		// Same rule as for categories: the list and cache change only when a row survived.
		if( oPartnersShopArray.size() == 0 ) return;

		marPartnersShopData.clear();
		marPartnersShopData.addAll( oPartnersShopArray );

		saveLastPartnersShopData();
	}

	private void saveLastPartnersShopData()
	{
		try
		{
			String sInfoJson = "{";
			// Same layout as the category cache, with menu_devices and accounts as nested string
			// arrays.
			sInfoJson += "\"partners_shop\":" + marPartnersShopData.toString();
			sInfoJson += "}";

			Context context = singleton.getContext();
			if( context != null )
			{
				YouFrameUtils.setSharedPreferencesStringValue( context, "SnsBoard", "PartnersShopLast", sInfoJson );
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "saveLastPartnersShopData() " + exception.toString() );
		}
	}

	public void loadLastPartnersShopData()
	{
		try
		{
			Context context = singleton.getContext();
			if( context == null ) return;

			// Shop cache key "PartnersShopLast". A missing cache leaves the list unchanged.
			String sInfoJson = YouFrameUtils.getSharedPreferencesStringValue( context, "SnsBoard", "PartnersShopLast", "" );
			if( YouFrameUtils.isEmpty( sInfoJson ) ) return;

			JSONObject oSheetObject = null;
			oSheetObject = JSONParser.getJsonObject( sInfoJson );
			if( oSheetObject != null )
			{
				JSONArray oSheetRowArray = JSONParser.getJsonObjectArray( oSheetObject, "partners_shop" );
				if( oSheetRowArray != null )
				{
					JSONObject oRowItem = null;
					ArrayList<PartnersShopData> oPartnersShopArray = new ArrayList<PartnersShopData>();
					PartnersShopData oPartnersShopData = null;
					for( int i = 0; i < oSheetRowArray.length(); i++ )
					{
						oRowItem = JSONParser.getJsonObjectAt( oSheetRowArray, i );
						if( oRowItem == null ) continue;

						oPartnersShopData = new PartnersShopData();

						oPartnersShopData.id = YouFrameUtils.getSafeInteger( JSONParser.getJsonStringValue( oRowItem, "id" ) );

						oPartnersShopData.category = JSONParser.getJsonStringValue( oRowItem, "category" );
						if( oPartnersShopData.category == null ) oPartnersShopData.category = "";

						oPartnersShopData.shop_name = JSONParser.getJsonStringValue( oRowItem, "shop_name" );
						if( oPartnersShopData.shop_name == null ) oPartnersShopData.shop_name = "";

						JSONArray oStringArray = null;
						String sToken = null;
						// Drops empty strings in the stored arrays, matching the rule used while
						// parsing.
						if( ( oStringArray = JSONParser.getJsonObjectArray( oRowItem, "menu_devices" ) ) != null )
						{
							for( int k = 0; k < oStringArray.length(); k++ )
							{
								sToken = JSONParser.getJsonStringAt( oStringArray, k );
								if( YouFrameUtils.isEmpty( sToken ) ) continue;

								oPartnersShopData.menu_devices.add( sToken );
							}
						}

						if( ( oStringArray = JSONParser.getJsonObjectArray( oRowItem, "accounts" ) ) != null )
						{
							for( int k = 0; k < oStringArray.length(); k++ )
							{
								sToken = JSONParser.getJsonStringAt( oStringArray, k );
								if( YouFrameUtils.isEmpty( sToken ) ) continue;

								oPartnersShopData.accounts.add( sToken );
							}
						}

						oPartnersShopArray.add( oPartnersShopData );
					}

					if( oPartnersShopArray.size() == 0 ) return;

					marPartnersShopData.clear();
					marPartnersShopData.addAll( oPartnersShopArray );
				}
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "loadLastPartnersShopData() " + exception.toString() );
		}
	}

	// //////////////// //////////////// //////////////// ////////////////
	// //////////////// //////////////// //////////////// ////////////////

	public void startPartnersDeviceCheck( final String sSheedId )
	{
		// Same single-run guard as startPartnersShopCheck, with its own flag.
		if( mbPartnersDeviceCheckRunning ) return;

		mbPartnersDeviceCheckRunning = true;
		new Thread( new Runnable() {
			public void run()
			{
				onPartnersDeviceCheck( sSheedId );
				mbPartnersDeviceCheckRunning = false;
			}
		} ).start();
	}

	public boolean onPartnersDeviceCheck( String sSheedId )
	{
		// Loads the cached device list first as the fallback.
		loadLastPartnersDeviceData();

		try
		{
			String sGoogleSheedId = sSheedId;
			if( YouFrameUtils.isEmpty( sGoogleSheedId ) ) sGoogleSheedId = GSS_PARTNERS_SHEET_ID;

			ArrayList<GoogleSheetListItem> oSheetListItemArray = null;
			// Uses the tab list and start index from the last onPartnersShopCheck. Before one has
			// run, marWorkSheetItem is null, no tab is found and only the cached list remains.
			// sGoogleSheedId is used only in the row URL, so it should name the same sheet.
			oSheetListItemArray = getSheetListItemArray( marWorkSheetItem, sGoogleSheedId, GSS_DEVICE_LIST_TAB, mnStartIndex );
			parsePartnersDeviceData( oSheetListItemArray );
		}
		catch( Exception exception )
		{
			DebugLog.elog( "onPartnersDeviceCheck() " + exception.toString() );
		}

		// Returns true in every case, including when no tab was found.
		return true;
	}

	// //////////////// //////////////// //////////////// ////////////////

	private void parsePartnersDeviceData( ArrayList<GoogleSheetListItem> oSheetListItemArray )
	{
		// Null leaves the device list and its cache as they are.
		if( oSheetListItemArray == null ) return;

		/*
		 * [Property (Row) name]: 01 [shop_name] 02 [device_id], present device 03 [device_name], present device 04 [menu_sheet_id] 05 [menu_sheet_name]
		 * 06 [order], row count 07 [text] 08 [image] 09 [video] 10 [board_id(orientation)]
		 */

		ArrayList<PartnersDeviceData> oPartnersDeviceArray = new ArrayList<PartnersDeviceData>();
		PartnersDeviceData oPartnersDeviceData = null;
		GoogleSheetListItem oSheetItem = null;
		int nTemplateType = 0;

		for( int i = 0; i < oSheetListItemArray.size(); i++ )
		{
			oSheetItem = oSheetListItemArray.get( i );
			if( oSheetItem == null ) continue;
			if( oSheetItem.object_id == -1 ) continue;
			// Rows need a device id in value[1]. Shop name, device name, sheet id and sheet name
			// are checked below once read.
			if( YouFrameUtils.isEmpty( oSheetItem.value[1] ) ) continue;

			oPartnersDeviceData = new PartnersDeviceData();

			oPartnersDeviceData.id = oSheetItem.object_id;
			oPartnersDeviceData.shop_name = ( oSheetItem.value[0] == null ) ? "" : oSheetItem.value[0];
			oPartnersDeviceData.device_id = ( oSheetItem.value[1] == null ) ? "" : oSheetItem.value[1];
			oPartnersDeviceData.device_name = ( oSheetItem.value[2] == null ) ? "" : oSheetItem.value[2];
			if( YouFrameUtils.isEmpty( oPartnersDeviceData.shop_name ) ) continue;
			if( YouFrameUtils.isEmpty( oPartnersDeviceData.device_id ) ) continue;
			if( YouFrameUtils.isEmpty( oPartnersDeviceData.device_name ) ) continue;

			// value[3] holds the menu sheet id or link, value[4] its name and value[5] the row
			// count.
			String sSheetId = ( oSheetItem.value[3] == null ) ? "" : oSheetItem.value[3];
			String sSheetName = ( oSheetItem.value[4] == null ) ? "" : oSheetItem.value[4];
			String sRowCount = ( oSheetItem.value[5] == null ) ? "" : oSheetItem.value[5];
			if( YouFrameUtils.isEmpty( sSheetId ) ) continue;
			if( YouFrameUtils.isEmpty( sSheetName ) ) continue;

			// parse template type
			nTemplateType = getTemplateType( oSheetItem.option );

			// check same device name & id and add sheet id
			boolean bAdded = false;
			PartnersDeviceData oPreviousData = null;
			// Rows with the same shop, device id and device name (ignoring case) merge into the
			// first entry. Each adds one sheet id, name and type, and the types are ORed together.
			// Example: types 1 then 2 give menu_tmplt_types [1,2] and tmplt_type 3.
			for( int k = 0; k < oPartnersDeviceArray.size(); k++ )
			{
				oPreviousData = oPartnersDeviceArray.get( k );
				if( oPreviousData == null ) continue;

				if( oPartnersDeviceData.shop_name.equalsIgnoreCase( oPreviousData.shop_name ) )
				{
					if( oPartnersDeviceData.device_id.equalsIgnoreCase( oPreviousData.device_id ) )
					{
						if( oPartnersDeviceData.device_name.equalsIgnoreCase( oPreviousData.device_name ) )
						{
							oPreviousData.menu_sheet_ids.add( sSheetId );
							oPreviousData.menu_sheet_names.add( sSheetName );
							oPreviousData.menu_tmplt_types.add( nTemplateType );
							oPreviousData.tmplt_type |= nTemplateType;
							bAdded = true;
						}
					}
				}
			}
			if( bAdded ) continue;

			// new PartnersDeviceData item
			oPartnersDeviceData.menu_sheet_ids.add( sSheetId );
			oPartnersDeviceData.menu_sheet_names.add( sSheetName );
			oPartnersDeviceData.menu_tmplt_types.add( nTemplateType );
			oPartnersDeviceData.tmplt_type = nTemplateType;
			oPartnersDeviceData.row_count= YouFrameUtils.getSafeInteger( sRowCount );
			// row_count comes from value[5] with a floor of 20, so blank or "12" gives 20 and "30"
			// gives 30. Only the first row of a merged device sets it.
			if( oPartnersDeviceData.row_count < 20 ) oPartnersDeviceData.row_count = 20;

			oPartnersDeviceArray.add( oPartnersDeviceData );
		}
		// The list is replaced and cached only when some device survived.
		if( oPartnersDeviceArray.size() == 0 ) return;

		marPartnersDeviceData.clear();
		marPartnersDeviceData.addAll( oPartnersDeviceArray );

		saveLastPartnersDeviceData();
	}

	// each "Y"/"TRUE" option column sets one template bit
	private int getTemplateType( String[] sOptionArray )
	{
		// Example: options {"Y", "", "TRUE"} give 1 | 4 = 5. The match is case-sensitive, so "y"
		// or "true" sets no bit.
		int nMask = 0;

		if( sOptionArray == null ) return 0;

		// The length checks stop a short option array from throwing; missing entries set no bit.
		if( sOptionArray.length > 0 )
		{
			if( "Y".equals( sOptionArray[0] ) || "TRUE".equals( sOptionArray[0] ) ) nMask |= 1;
		}
		if( sOptionArray.length > 1 )
		{
			if( "Y".equals( sOptionArray[1] ) || "TRUE".equals( sOptionArray[1] ) ) nMask |= 2;
		}
		if( sOptionArray.length > 2 )
		{
			if( "Y".equals( sOptionArray[2] ) || "TRUE".equals( sOptionArray[2] ) ) nMask |= 4;
		}
		if( sOptionArray.length > 3 )
		{
			if( "Y".equals( sOptionArray[3] ) || "TRUE".equals( sOptionArray[3] ) ) nMask |= 8;
		}
		if( sOptionArray.length > 4 )
		{
			if( "Y".equals( sOptionArray[4] ) || "TRUE".equals( sOptionArray[4] ) ) nMask |= 16;
		}

		return nMask;
	}

	private void saveLastPartnersDeviceData()
	{
		try
		{
			String sInfoJson = "{";
			// row_count is not part of this JSON, so devices restored from the cache get the
			// default 20.
			sInfoJson += "\"partners_device\":" + marPartnersDeviceData.toString();
			sInfoJson += "}";

			Context context = singleton.getContext();
			if( context != null )
			{
				YouFrameUtils.setSharedPreferencesStringValue( context, "SnsBoard", "PartnersDeviceLast", sInfoJson );
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "saveLastPartnersDeviceData() " + exception.toString() );
		}
	}

	public void loadLastPartnersDeviceData()
	{
		try
		{
			Context context = singleton.getContext();
			if( context == null ) return;

			// Device cache key "PartnersDeviceLast".
			String sInfoJson = YouFrameUtils.getSharedPreferencesStringValue( context, "SnsBoard", "PartnersDeviceLast", "" );
			if( YouFrameUtils.isEmpty( sInfoJson ) ) return;

			JSONObject oSheetObject = null;
			oSheetObject = JSONParser.getJsonObject( sInfoJson );
			if( oSheetObject != null )
			{
				JSONArray oSheetRowArray = JSONParser.getJsonObjectArray( oSheetObject, "partners_device" );
				if( oSheetRowArray != null )
				{
					JSONObject oRowItem = null;
					ArrayList<PartnersDeviceData> oPartnersDeviceArray = new ArrayList<PartnersDeviceData>();
					PartnersDeviceData oPartnersDeviceData = null;
					int nInt;

					for( int i = 0; i < oSheetRowArray.length(); i++ )
					{
						oRowItem = JSONParser.getJsonObjectAt( oSheetRowArray, i );
						if( oRowItem == null ) continue;

						oPartnersDeviceData = new PartnersDeviceData();

						oPartnersDeviceData.id = YouFrameUtils.getSafeInteger( JSONParser.getJsonStringValue( oRowItem, "id" ) );

						oPartnersDeviceData.shop_name = JSONParser.getJsonStringValue( oRowItem, "shop_name" );
						if( oPartnersDeviceData.shop_name == null ) oPartnersDeviceData.shop_name = "";

						oPartnersDeviceData.device_id = JSONParser.getJsonStringValue( oRowItem, "device_id" );
						if( oPartnersDeviceData.device_id == null ) oPartnersDeviceData.device_id = "";

						oPartnersDeviceData.device_name = JSONParser.getJsonStringValue( oRowItem, "device_name" );
						if( oPartnersDeviceData.device_name == null ) oPartnersDeviceData.device_name = "";

						JSONArray oStringArray = null;
						String sToken = null;
						if( ( oStringArray = JSONParser.getJsonObjectArray( oRowItem, "menu_sheet_ids" ) ) != null )
						{
							for( int k = 0; k < oStringArray.length(); k++ )
							{
								sToken = JSONParser.getJsonStringAt( oStringArray, k );
								if( YouFrameUtils.isEmpty( sToken ) ) continue;

								oPartnersDeviceData.menu_sheet_ids.add( sToken );
							}
						}

						if( ( oStringArray = JSONParser.getJsonObjectArray( oRowItem, "menu_sheet_names" ) ) != null )
						{
							for( int k = 0; k < oStringArray.length(); k++ )
							{
								sToken = JSONParser.getJsonStringAt( oStringArray, k );
								if( YouFrameUtils.isEmpty( sToken ) ) continue;

								oPartnersDeviceData.menu_sheet_names.add( sToken );
							}
						}

						// tmplt_type is read back as stored, not recomputed from menu_tmplt_types.
						oPartnersDeviceData.tmplt_type = YouFrameUtils.getSafeInteger( JSONParser.getJsonStringValue( oRowItem, "tmplt_type" ) );

						JSONArray oIntArray = null;
						if( ( oIntArray = JSONParser.getJsonObjectArray( oRowItem, "menu_tmplt_types" ) ) != null )
						{
							for( int k = 0; k < oIntArray.length(); k++ )
							{
								// written quoted by getJsonIntString, like the id and tmplt_type
								nInt = YouFrameUtils.getSafeInteger( JSONParser.getJsonStringAt( oIntArray, k ) );
								oPartnersDeviceData.menu_tmplt_types.add( nInt );
							}
						}

						oPartnersDeviceArray.add( oPartnersDeviceData );
					}

					if( oPartnersDeviceArray.size() == 0 ) return;

					marPartnersDeviceData.clear();
					marPartnersDeviceData.addAll( oPartnersDeviceArray );
				}
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "loadLastPartnersDeviceData() " + exception.toString() );
		}
	}

	// //////////////// //////////////// //////////////// ////////////////
	// //////////////// //////////////// //////////////// ////////////////

	public void startPartnersMenuSheetCheck()
	{
		// Same single-run guard, for the menu sheet.
		if( mbPartnersMenuCheckRunning ) return;

		mbPartnersMenuCheckRunning = true;
		new Thread( new Runnable() {
			public void run()
			{
				onPartnersMenuSheetCheck();
				mbPartnersMenuCheckRunning = false;
			}
		} ).start();
	}

	public boolean onPartnersMenuSheetCheck()
	{
		// Takes the sheet from the selected category's sheet_url, falling back to
		// GSS_MENU_SHEET_ID when there is none.
		String sGoogleSheedId = "";
		if( mSelectedCatData != null )
		{
			sGoogleSheedId = parseDriveId( mSelectedCatData.sheet_url );
		}

		try
		{
			if( YouFrameUtils.isEmpty( sGoogleSheedId ) ) sGoogleSheedId = GSS_MENU_SHEET_ID;

			// get all tab sheet information
			String sWorkSheetUrl = GSS_BASE_URL + GSS_WORKSHEETS + sGoogleSheedId + GSS_SURFIX;
			GoogleSheetDataParser oSheetDataPaser = new GoogleSheetDataParser();
			if( !oSheetDataPaser.parse( sWorkSheetUrl ) )
			{
				DebugLog.elog( "onPartnersMenuSheetCheck() Failed to get WorkSheet Info SheetControl" );
				// As in onPartnersShopCheck, only a failed or empty tab-list fetch returns false.
				return false;
			}
			ArrayList<GoogleSheetListItem> oSheetDataArray = oSheetDataPaser.getSheetListItemArray();
			if( oSheetDataArray.size() == 0 )
			{
				DebugLog.elog( "onPartnersMenuSheetCheck() No WorkSheet Data " );
				return false;
			}

			int nStartIndex = oSheetDataPaser.getStartIndex();

			ArrayList<GoogleSheetListItem> oSheetListItemArray = null;
			// The category and detail tabs are fetched separately, and a failed one leaves its
			// list unchanged. Neither result is cached.
			oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_MENU_CAT_TAB, nStartIndex );
			parseMenuCategoryData( oSheetListItemArray );
			oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_MENU_DETAIL_TAB, nStartIndex );
			parseMenuDetailData( oSheetListItemArray );
		}
		catch( Exception exception )
		{
			DebugLog.elog( "onPartnersMenuSheetCheck() " + exception.toString() );
		}

		return true;
	}

	// //////////////// //////////////// //////////////// ////////////////
	// //////////////// //////////////// //////////////// ////////////////

	private void parseMenuCategoryData( ArrayList<GoogleSheetListItem> oSheetListItemArray )
	{
		// Null leaves marMenuCatData unchanged.
		if( oSheetListItemArray == null ) return;

		/*
		 * [Property (Row) name]: 01 [object_id] 02 [category_id] 03 [category_kor] 04 [category_eng]"
		 */

		ArrayList<MenuCategoryData> oMenuCatArray = new ArrayList<MenuCategoryData>();
		MenuCategoryData oMenuCatData = null;
		GoogleSheetListItem oSheetItem = null;

		for( int i = 0; i < oSheetListItemArray.size(); i++ )
		{
			oSheetItem = oSheetListItemArray.get( i );
			if( oSheetItem == null ) continue;
			if( oSheetItem.object_id == -1 ) continue;
			// A row needs value[0] (category id) plus both names in value[1] and value[2].
			if( YouFrameUtils.isEmpty( oSheetItem.value[1] ) ) continue;
			if( YouFrameUtils.isEmpty( oSheetItem.value[2] ) ) continue;
			if( YouFrameUtils.isEmpty( oSheetItem.value[0] ) ) continue;

			oMenuCatData = new MenuCategoryData();

			oMenuCatData.id = oSheetItem.object_id;
			// Column map: value[0] category_id, [1] category_kor, [2] category_eng.
			oMenuCatData.category_id = ( oSheetItem.value[0] == null ) ? "" : oSheetItem.value[0];
			oMenuCatData.category_kor = ( oSheetItem.value[1] == null ) ? "" : oSheetItem.value[1];
			oMenuCatData.category_eng = ( oSheetItem.value[2] == null ) ? "" : oSheetItem.value[2];
			oMenuCatArray.add( oMenuCatData );
		}

		// Replaced only when at least one row survived.
		if( oMenuCatArray.size() == 0 ) return;

		marMenuCatData.clear();
		marMenuCatData.addAll( oMenuCatArray );
	}

	private void parseMenuDetailData( ArrayList<GoogleSheetListItem> oSheetListItemArray )
	{
		if( oSheetListItemArray == null ) return;

		/*
		 * [Property (Row) name]: 01 [index] 02 [category_id] 03 [object_id(menu_id)] 04 [menu_kor] 05 [menu_eng] 06 [price_101] 07 [price_102] 08
		 * [price_103] 09 [price_104] 10 [price_169] 11 [price_1610] 12 [price_1611] 13 [image_url] 14 [base_menu_id] 15 [soldout]
		 */

		ArrayList<MenuDetailData> oMenuDetailArray = new ArrayList<MenuDetailData>();
		MenuDetailData oMenuDetailData = null;
		GoogleSheetListItem oSheetItem = null;

		for( int i = 0; i < oSheetListItemArray.size(); i++ )
		{
			oSheetItem = oSheetListItemArray.get( i );
			if( oSheetItem == null ) continue;
			if( oSheetItem.object_id == -1 ) continue;
			// A row needs value[0] (menu id) and at least one of value[8] to value[11]. A row with
			// only value[5] to value[7] filled is dropped.
			if( YouFrameUtils.isEmpty( oSheetItem.value[0] ) ) continue;
			if( YouFrameUtils.isEmpty( oSheetItem.value[8] ) &&
			    YouFrameUtils.isEmpty( oSheetItem.value[9] ) &&
			    YouFrameUtils.isEmpty( oSheetItem.value[10] ) &&
			    YouFrameUtils.isEmpty( oSheetItem.value[11] ) ) continue;

			oMenuDetailData = new MenuDetailData();

			oMenuDetailData.id = oSheetItem.object_id;

			oMenuDetailData.menu_id = ( oSheetItem.value[0] == null ) ? "" : oSheetItem.value[0];
			oMenuDetailData.menu_kor = ( oSheetItem.value[3] == null ) ? "" : oSheetItem.value[3];
			oMenuDetailData.menu_eng = ( oSheetItem.value[4] == null ) ? "" : oSheetItem.value[4];

			// menu_prices always gets seven entries in column order, index 0 to 6 from value[5] to
			// value[11]. checkEmptyMenu reads them by these positions.
			oMenuDetailData.menu_prices.add( ( oSheetItem.value[5] == null ) ? "" : oSheetItem.value[5] );
			oMenuDetailData.menu_prices.add( ( oSheetItem.value[6] == null ) ? "" : oSheetItem.value[6] );
			oMenuDetailData.menu_prices.add( ( oSheetItem.value[7] == null ) ? "" : oSheetItem.value[7] );
			oMenuDetailData.menu_prices.add( ( oSheetItem.value[8] == null ) ? "" : oSheetItem.value[8] );

			oMenuDetailData.menu_prices.add( ( oSheetItem.value[9] == null ) ? "" : oSheetItem.value[9] );
			oMenuDetailData.menu_prices.add( ( oSheetItem.value[10] == null ) ? "" : oSheetItem.value[10] );
			oMenuDetailData.menu_prices.add( ( oSheetItem.value[11] == null ) ? "" : oSheetItem.value[11] );
			// value[12] is the image folder link that onDownloadMenuDetailImage resolves through
			// getMenuDetailDataImgUrl.
			oMenuDetailData.image_url = ( oSheetItem.value[12] == null ) ? "" : oSheetItem.value[12];

			oMenuDetailArray.add( oMenuDetailData );
		}

		if( oMenuDetailArray.size() == 0 ) return;

		marMenuDetailData.clear();
		marMenuDetailData.addAll( oMenuDetailArray );
	}

	/**
	 * Returns the image_url of the first menu_id match (ignoring case), or null when there is
	 * none.
	 */
	private String getMenuDetailDataImgUrl( String menuId )
	{
		if( YouFrameUtils.isEmpty( menuId ) ) return null;

		MenuDetailData oMenuDetailData = null;
		for( int i = 0; i < marMenuDetailData.size(); i++ )
		{
			oMenuDetailData = marMenuDetailData.get( i );
			if( oMenuDetailData == null ) continue;

			if( menuId.equalsIgnoreCase( oMenuDetailData.menu_id ) )
			{
				return oMenuDetailData.image_url;
			}
		}
		return null;
	}

	// //////////////// //////////////// //////////////// ////////////////
	// //////////////// //////////////// //////////////// ////////////////

	public void startTmpltMenuSheetCheck( final int mnDeviceIndex, final int mnTemplateType )
	{
		// Same single-run guard; the device index and type are captured for the worker.
		if( mbTmpltMenuSheetCheckRunning ) return;

		mbTmpltMenuSheetCheckRunning = true;
		new Thread( new Runnable() {
			public void run()
			{
				onTmpltMenuSheetCheck( mnDeviceIndex, mnTemplateType );
				mbTmpltMenuSheetCheckRunning = false;
			}
		} ).start();
	}

	public boolean onTmpltMenuSheetCheck( int mnDeviceIndex, int mnTemplateType )
	{
		// Resolved from the selected device. It is "" when no device is selected or no sheet fits,
		// which ends the call with false.
		String sGoogleSheedId = getSelectedGoogleSheedId( mnDeviceIndex, mnTemplateType );

		try
		{
			if( YouFrameUtils.isEmpty( sGoogleSheedId ) )
			{
				DebugLog.elog( "onTmpltMenuSheetCheck() Failed to get Template Sheet ID" );
				return false;
			}

			// get all tab sheet information
			String sWorkSheetUrl = GSS_BASE_URL + GSS_WORKSHEETS + sGoogleSheedId + GSS_SURFIX;
			GoogleSheetDataParser oSheetDataPaser = new GoogleSheetDataParser();
			if( !oSheetDataPaser.parse( sWorkSheetUrl ) )
			{
				DebugLog.elog( "onTmpltMenuSheetCheck() Failed to get WorkSheet Info SheetControl" );
				return false;
			}
			ArrayList<GoogleSheetListItem> oSheetDataArray = oSheetDataPaser.getSheetListItemArray();
			if( oSheetDataArray.size() == 0 )
			{
				DebugLog.elog( "onTmpltMenuSheetCheck() No WorkSheet Data " );
				return false;
			}

			int nStartIndex = oSheetDataPaser.getStartIndex();

			// Cleared only after the tab list loaded, so a failed fetch keeps the previous
			// template rows.
			marTmlptMenuData.clear();
			marTmlptMenuDataSub.clear();
			mbNeedTagEditData = false;

			ArrayList<GoogleSheetListItem> oSheetListItemArray = null;
			// Type 1 or 16 reads the Text tab, 2 the Image tab and 4 GSS_VIDEO_TAB. Any other
			// value, such as a combined mask like 3, fetches nothing and leaves both lists empty.
			if( mnTemplateType == 1 || mnTemplateType == 16 )
			{
				oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_TEXT_TAB, nStartIndex );
				parseTmpltMenuData( oSheetListItemArray, mnTemplateType );
			}
			else if( mnTemplateType == 2 )
			{
				oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_IMAGE_TAB, nStartIndex );
				parseTmpltMenuData( oSheetListItemArray, mnTemplateType );
			}
			else if( mnTemplateType == 4 )
			{
				oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_VIDEO_TAB, nStartIndex );
				parseTmpltMenuData( oSheetListItemArray, mnTemplateType );
			}

			// check image template need sub text category
			if( mbNeedTagEditData )
			{
				// Runs only after the image pass raised the flag. Since the flag stays true,
				// parseTmpltMenuData sends these type-1 rows to marTmlptMenuDataSub.
				oSheetListItemArray = getSheetListItemArray( oSheetDataArray, sGoogleSheedId, GSS_TEXT_TAB, nStartIndex );
				parseTmpltMenuData( oSheetListItemArray, 1 );
			}
		}
		catch( Exception exception )
		{
			DebugLog.elog( "onTmpltMenuSheetCheck() " + exception.toString() );
		}
		// Also returned after a caught exception.
		return true;
	}

	// //////////////// //////////////// //////////////// ////////////////

	private void parseTmpltMenuData( ArrayList<GoogleSheetListItem> oSheetListItemArray, int mnTemplateType )
	{
		// Null leaves the lists as the caller cleared them.
		if( oSheetListItemArray == null ) return;

		/*
		 * [Property (Row) name]: 01 [object_id(menu_id)] 02 [category_id] 04 [menu_kor] 05 [menu_eng] 06 [price_101] 07 [price_102] 08 [price_103]
		 * 09 [price_104] 10 [price_169] 11 [price_1610] 12 [price_1611] 13 [base_menu_id] 14 [orientation] 15 [sub text category] 16 [tag_edit] 17 [linked_added_menu] 18 [soldout]
		 */

		ArrayList<GoogleSheetListItem> oTmpltMenuArray = new ArrayList<GoogleSheetListItem>();
		GoogleSheetListItem oSheetItem = null;

		for( int i = 0; i < oSheetListItemArray.size(); i++ )
		{
			oSheetItem = oSheetListItemArray.get( i );
			if( oSheetItem == null ) continue;
			if( oSheetItem.object_id == -1 ) continue;
			// Every type requires a non-empty value[0].
			if( YouFrameUtils.isEmpty( oSheetItem.value[0] ) ) continue;

			if( mnTemplateType == 1 )
			{
				// Text keeps only rows with object_id 11 or higher.
				if( oSheetItem.object_id < 11 ) continue;
			}
			else if( mnTemplateType == 2 )
			{
				// Image keeps rows with option[9] or option[10] set. Among those, option[11] equal
				// to "1" raises the flag. Only onTmpltMenuSheetCheck clears the flag, never this
				// method.
				if( !YouFrameUtils.isEmpty( oSheetItem.option[9] ) || !YouFrameUtils.isEmpty( oSheetItem.option[10] ) )
				{
					if( !YouFrameUtils.isEmpty( oSheetItem.option[11] ) && "1".equals( oSheetItem.option[11] ) )
					{
						mbNeedTagEditData = true;
					}
				}
				else
				{
					continue;
				}
			}
			else if( mnTemplateType == 4 )
			{
				// take first row only
				if( oSheetItem.object_id != 1 ) continue;
			}
			else if( mnTemplateType == 16 )
			{
				// Type 16 keeps rows whose option[8] is exactly "Y" or "TRUE".
				if( !"Y".equals( oSheetItem.option[8] ) && !"TRUE".equals( oSheetItem.option[8] ) ) continue;
			}

			// Any other type value keeps every row that passed the common checks.
			oTmpltMenuArray.add( oSheetItem );
		}

		if( oTmpltMenuArray.size() == 0 ) return;

		// Sorted by GoogleSheetListItem's own compareTo.
		Collections.sort( oTmpltMenuArray );

		// The rows are appended rather than replacing the list; the caller's clear stops repeated
		// calls from piling up rows.
		if( mbNeedTagEditData && mnTemplateType == 1 )
		{
			marTmlptMenuDataSub.addAll( oTmpltMenuArray );
		}
		else
		{
			marTmlptMenuData.addAll( oTmpltMenuArray );
		}
	}

	/**
	 * Lists a Drive folder's images into <storage>/FramePartners/Data/Thumbnail/ on the caller's
	 * thread. Returns false for an empty link, an unparsable id or a null listing.
	 */
	public boolean onParseGoogleDriveImageFolderThread( String sFolderUrl )
	{
		// init previous parsed cache data
		mParsedFolderIdLast = null;
		marParsedImageLast.clear();

		if( YouFrameUtils.isEmpty( sFolderUrl ) ) return false;

		String sPartnersPath = singleton.getStoragePath() + "/FramePartners/Data/";
		if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

		sPartnersPath += "Thumbnail/";
		if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

		// Accepts either a full link or a bare id.
		String sFolderId = parseDriveId( sFolderUrl );
		if( YouFrameUtils.isEmpty( sFolderId ) ) return false;

		ArrayList<String> oImageArray = GoogleDriveManager.getInstance().getGdFolderImageArray( sFolderId, sPartnersPath );
		if( oImageArray == null ) return false;

		// save parsed data
		mParsedFolderIdLast = sFolderId;
		// The cache fields are set only on success; failures keep the values cleared above.
		marParsedImageLast.addAll( oImageArray );
		return true;
	}

	// parse brand folder images
	public boolean onBrandImageFolderCheck( int nMaxWidth, int nMaxHeight )
	{
		try
		{
			// init brand image data
			mBrandFolderIdLast = null;
			marBrandImageLast.clear();

			// Comes from the selected category's brand_img_folder_url. With no category or an
			// empty link, the method returns false.
			String sFolderId = getSelectedBrandImageFolderId();

			if( YouFrameUtils.isEmpty( sFolderId ) )
			{
				DebugLog.elog( "onBrandImageFolderCheck() Failed to get BrandImageFolder ID" );
				return false;
			}

			String sPartnersPath = singleton.getStoragePath() + "/FramePartners/Data/";
			if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

			sPartnersPath += "Thumbnail/";
			if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

			// Same listing as the folder overload, with the size limits passed through to
			// GoogleDriveManager.
			ArrayList<String> oImageArray = GoogleDriveManager.getInstance().getGdFolderImageArray( sFolderId, sPartnersPath, nMaxWidth, nMaxHeight );
			// No images still counts as success, but mBrandFolderIdLast stays null and the list
			// stays empty.
			if( oImageArray == null || oImageArray.isEmpty() ) return true;

			mBrandFolderIdLast = sFolderId;
			marBrandImageLast.addAll( oImageArray );
		}
		catch( Exception exception )
		{
			DebugLog.elog( "onBrandImageFolderCheck() " + exception.toString() );
		}
		// Also returned after a caught exception.
		return true;
	}

	public void onDownloadMenuDetailImage()
	{
		// Works through each main template row's value[0]; the one-id overload skips bad or
		// already downloaded ids.
		GoogleSheetListItem oSheetItem = null;
		for( int i = 0; i < marTmlptMenuData.size(); i++ )
		{
			oSheetItem = marTmlptMenuData.get( i );
			if( oSheetItem == null ) continue;

			onDownloadMenuDetailImage( oSheetItem.value[0] );
		}
	}

	public void onDownloadMenuDetailImage( String menuId )
	{
		if( YouFrameUtils.isEmpty( menuId ) ) return;
		// Only 7-character menu ids are handled; any other length returns quietly.
		if( menuId.length() != 7 ) return;

		String sPartnersPath = singleton.getStoragePath() + "/FramePartners/Data/";
		if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

		sPartnersPath += "MenuDetail/";
		if( !YouFrameUtils.isDirectory( sPartnersPath ) ) YouFrameUtils.CreateDirectory( sPartnersPath );

		sPartnersPath += menuId;
		// The target is <storage>/FramePartners/Data/MenuDetail/<menuId>. If that path exists,
		// nothing is fetched again.
		if( YouFrameUtils.FileExists( sPartnersPath ) ) return;

		// The folder id comes from the matching MenuDetailData.image_url, so marMenuDetailData
		// must be filled first. With no match, parseDriveId gets null and the method returns.
		String sFolderId = parseDriveId( getMenuDetailDataImgUrl( menuId ) );
		if( YouFrameUtils.isEmpty( sFolderId ) ) return;

		GoogleDriveManager.getInstance().downloadGdFolderImgFile( sFolderId, sPartnersPath );
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public void setSelectedShop( Object pObjCat, Object pObjShop )
	{
		// Any other object type throws ClassCastException, and null clears that part of the
		// selection. Nothing checks that the shop belongs to the category.
		mSelectedCatData = (PartnersCatData) pObjCat;
		mSelectedShopData = (PartnersShopData) pObjShop;
	}

	public void setSelectedDevice( String sDeviceName )
	{
		// Cleared first, so every early return leaves no device selected.
		mSelectedDeviceData = null;

		if( YouFrameUtils.isEmpty( sDeviceName ) ) return;
		if( mSelectedShopData == null ) return;

		String sDeviceId = null;
		PartnersDeviceData oDeviceData = null;

		// Walks the shop's device ids in order. The first device entry matching both id and name
		// (ignoring case) becomes the selection.
		for( int i = 0; i < mSelectedShopData.menu_devices.size(); i++ )
		{
			sDeviceId = mSelectedShopData.menu_devices.get( i );
			if( YouFrameUtils.isEmpty( sDeviceId ) ) continue;

			for( int k = 0; k < marPartnersDeviceData.size(); k++ )
			{
				oDeviceData = marPartnersDeviceData.get( k );
				if( oDeviceData == null ) continue;

				if( sDeviceId.equalsIgnoreCase( oDeviceData.device_id ) )
				{
					if( sDeviceName.equalsIgnoreCase( oDeviceData.device_name ) )
					{
						mSelectedDeviceData = oDeviceData;
						return;
					}
				}
			}
		}
	}

	// selected partners and shop information

	public String getSelectedBrandImageFolderId()
	{
		if( mSelectedCatData != null )
		{
			// Returns the parsed id, or null when the link is empty.
			return parseDriveId( mSelectedCatData.brand_img_folder_url );
		}
		return null;
	}

	public String getSelectedBrandCustomerCode()
	{
		if( mSelectedCatData != null )
		{
			return mSelectedCatData.customer_code;
		}
		return null;
	}

	public String getSelectedBrandManagerUrl()
	{
		if( mSelectedCatData != null )
		{
			return mSelectedCatData.manager_url;
		}
		return null;
	}

	/**
	 * Counts the shop's device ids whose matching device holds every bit of nTmpltMask. Mask 3
	 * counts tmplt_type 3 or 7 but not 1, and mask 0 counts every found device. A repeated id in
	 * menu_devices is counted twice.
	 */
	public int getSelectedShopSheetCount( int nTmpltMask )
	{
		if( mSelectedShopData == null ) return 0;

		String sDeviceId = null;
		PartnersDeviceData oDeviceData = null;
		int nCount = 0;

		for( int i = 0; i < mSelectedShopData.menu_devices.size(); i++ )
		{
			sDeviceId = mSelectedShopData.menu_devices.get( i );
			if( YouFrameUtils.isEmpty( sDeviceId ) ) continue;

			for( int k = 0; k < marPartnersDeviceData.size(); k++ )
			{
				oDeviceData = marPartnersDeviceData.get( k );
				if( oDeviceData == null ) continue;

				if( sDeviceId.equalsIgnoreCase( oDeviceData.device_id ) )
				{
					if( ( oDeviceData.tmplt_type & nTmpltMask ) == nTmpltMask )
					{
						nCount++;
					}
					// Stops at the first entry with this id, so another entry with the same id but
					// a different name is never checked.
					break;
				}
			}
		}

		return nCount;
	}

	/**
	 * Returns device_name values, not ids, for the shop's devices that pass the mask test. With no
	 * shop selected, the list is empty.
	 */
	public ArrayList<String> getSelectedShopDeviceIdArray( int nTmpltMask )
	{
		ArrayList<String> oSheetArray = new ArrayList<String>();
		if( mSelectedShopData == null ) return oSheetArray;

		String sDeviceId = null;
		PartnersDeviceData oDeviceData = null;

		for( int i = 0; i < mSelectedShopData.menu_devices.size(); i++ )
		{
			sDeviceId = mSelectedShopData.menu_devices.get( i );
			if( YouFrameUtils.isEmpty( sDeviceId ) ) continue;

			for( int k = 0; k < marPartnersDeviceData.size(); k++ )
			{
				oDeviceData = marPartnersDeviceData.get( k );
				if( oDeviceData == null ) continue;

				if( sDeviceId.equalsIgnoreCase( oDeviceData.device_id ) )
				{
					// 255 matches any device that has at least one template type
					if( ( ( nTmpltMask == 255 ) && ( oDeviceData.tmplt_type != 0 ) ) ||
					    ( ( oDeviceData.tmplt_type & nTmpltMask ) == nTmpltMask ) )
					{
						oSheetArray.add( oDeviceData.device_name );
					}
					// Same first-match-by-id rule as getSelectedShopSheetCount.
					break;
				}
			}
		}

		return oSheetArray;
	}

	public String getSelectedGoogleSheedId( int nDeviceIndex, int nTmpltMask )
	{
		// Returns "" with no selected device, and onTmpltMenuSheetCheck then stops.
		if( mSelectedDeviceData == null ) return "";

		int nTokenIndex = 0;

		// When the lists line up, nDeviceIndex counts only sheets whose type holds every mask bit.
		// Example: types [1,2,1], mask 1, index 1. i=0 is match 0, i=1 fails, i=2 is match 1, so
		// menu_sheet_ids[2] is returned.
		if( mSelectedDeviceData.menu_sheet_ids.size() == mSelectedDeviceData.menu_tmplt_types.size() )
		{
			for( int i = 0; i < mSelectedDeviceData.menu_tmplt_types.size(); i++ )
			{
				if( ( mSelectedDeviceData.menu_tmplt_types.get( i ) & nTmpltMask ) == nTmpltMask )
				{
					if( nDeviceIndex == nTokenIndex )
					{
						return parseDriveId( mSelectedDeviceData.menu_sheet_ids.get( i ) );
					}
					nTokenIndex++;
				}
			}
		}
		else
		{
			// Otherwise the index is used by position and the mask is ignored; an index out of
			// range gives "".
			if( nDeviceIndex < mSelectedDeviceData.menu_sheet_ids.size() )
			{
				return parseDriveId( mSelectedDeviceData.menu_sheet_ids.get( nDeviceIndex ) );
			}
		}

		return "";
	}

	public String getSelectedDeviceId()
	{
		if( mSelectedDeviceData == null ) return "";

		return mSelectedDeviceData.device_id;
	}

	public String getSelectedDeviceId( int nDeviceIndex, int nTmpltMask )
	{
		// The index and mask are not used; this returns the same value as the no-argument
		// overload.
		if( mSelectedDeviceData == null ) return "";

		return mSelectedDeviceData.device_id;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public void checkEmptyCategory( GoogleSheetListItem pSheetItem )
	{
		if( pSheetItem == null ) return;

		// Fills the names in value[2] and value[3] only when both are empty. It uses the category
		// whose category_id matches value[0] ignoring case, and writes into the item passed in.
		if( YouFrameUtils.isEmpty( pSheetItem.value[0] ) ) return;

		boolean bCheckCategory = YouFrameUtils.isEmpty( pSheetItem.value[2] ) && YouFrameUtils.isEmpty( pSheetItem.value[3] );
		if( !bCheckCategory ) return;

		MenuCategoryData item = null;
		// The loop does not stop at a match, so with duplicate category ids the last one wins.
		for( int i = 0; i < marMenuCatData.size(); i++ )
		{
			item = marMenuCatData.get( i );
			if( item == null ) continue;

			if( pSheetItem.value[0].equalsIgnoreCase( item.category_id ) )
			{
				pSheetItem.value[2] = item.category_kor;
				pSheetItem.value[3] = item.category_eng;
			}
		}
	}

	public void checkEmptyMenu( GoogleSheetListItem pSheetItem )
	{
		if( pSheetItem == null ) return;
		if( YouFrameUtils.isEmpty( pSheetItem.value[0] ) ) return;

		// Names (value[2], value[3]) and prices (value[4] to value[7]) are checked separately.
		// Each group is filled only when all of its slots are empty.
		boolean bCheckCategory = YouFrameUtils.isEmpty( pSheetItem.value[2] ) && YouFrameUtils.isEmpty( pSheetItem.value[3] );
		boolean bCheckPrices = YouFrameUtils.isEmpty( pSheetItem.value[4] ) && YouFrameUtils.isEmpty( pSheetItem.value[5] ) &&
		                       YouFrameUtils.isEmpty( pSheetItem.value[6] ) && YouFrameUtils.isEmpty( pSheetItem.value[7] );

		if( !bCheckCategory && !bCheckPrices ) return;

		MenuDetailData item = null;
		for( int i = 0; i < marMenuDetailData.size(); i++ )
		{
			item = marMenuDetailData.get( i );
			if( item == null ) continue;

			// The loop does not stop at a match, so with duplicate menu ids the last one wins.
			if( pSheetItem.value[0].equalsIgnoreCase( item.menu_id ) )
			{
				if( bCheckCategory )
				{
					pSheetItem.value[2] = item.menu_kor;
					pSheetItem.value[3] = item.menu_eng;
				}

				if( bCheckPrices )
				{
					// Price map from menu_prices: value[4] gets [4], value[5] gets [5], value[6]
					// gets [6] and value[7] gets [3]. Example: prices
					// ["1000","","","","1200","",""] give value[4]="1200", while value[5] stays ""
					// because [1] is also empty.
					pSheetItem.value[4] = item.menu_prices.get( 4 );
					pSheetItem.value[5] = item.menu_prices.get( 5 );
					pSheetItem.value[6] = item.menu_prices.get( 6 );
					pSheetItem.value[7] = item.menu_prices.get( 3 );

					// Still-empty slots 4 to 6 fall back to menu_prices [0] to [2], where those
					// are non-empty.
					if( YouFrameUtils.isEmpty( pSheetItem.value[4] ) )
					{
						if( !YouFrameUtils.isEmpty( item.menu_prices.get( 0 ) ) ) pSheetItem.value[4] = item.menu_prices.get( 0 );
					}

					if( YouFrameUtils.isEmpty( pSheetItem.value[5] ) )
					{
						if( !YouFrameUtils.isEmpty( item.menu_prices.get( 1 ) ) ) pSheetItem.value[5] = item.menu_prices.get( 1 );
					}

					if( YouFrameUtils.isEmpty( pSheetItem.value[6] ) )
					{
						if( !YouFrameUtils.isEmpty( item.menu_prices.get( 2 ) ) ) pSheetItem.value[6] = item.menu_prices.get( 2 );
					}
				}
			}
		}
	}

	/**
	 * Returns the first category whose category_id matches ignoring case, or null for an empty id
	 * or no match.
	 */
	public MenuCategoryData getMenuCategoryData( String pCatId )
	{
		if( YouFrameUtils.isEmpty( pCatId ) ) return null;

		MenuCategoryData item = null;
		for( int i = 0; i < marMenuCatData.size(); i++ )
		{
			item = marMenuCatData.get( i );
			if( item == null ) continue;

			if( pCatId.equalsIgnoreCase( item.category_id ) )
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the first menu whose menu_id matches ignoring case, or null.
	 */
	public MenuDetailData getMenuDetailData( String menuId )
	{
		if( YouFrameUtils.isEmpty( menuId ) ) return null;

		MenuDetailData item = null;
		for( int i = 0; i < marMenuDetailData.size(); i++ )
		{
			item = marMenuDetailData.get( i );
			if( item == null ) continue;

			if( menuId.equalsIgnoreCase( item.menu_id ) )
			{
				return item;
			}
		}
		return null;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public class PartnersCatData implements Comparable<PartnersCatData>
	{
		/**
		 * One brand-tab row; id is the row's object_id, and compareTo orders by it ascending.
		 */
		public int		id						= 0;

		public String	category				= "";
		public String	sheet_url				= "";
		public String	icon_url				= "";
		public String	brand_img_folder_url	= "";
		public String	customer_code			= "";
		public String	manager_url				= "";

		@Override
		public int compareTo( PartnersCatData another )
		{
			if( this.id > another.id )
				return 1;
			else if( this.id < another.id )
				return -1;
			else
				return 0;
		}

		/**
		 * This output is the cache format: a JSON object whose fields, id included, are all
		 * strings ("id":"7"). loadLastPartnersCatData reads these same keys back, so renaming one
		 * breaks reading existing caches.
		 */
		@Override
		public String toString()
		{
			try
			{
				String sCategory = YouFrameUtils.isEmpty( category ) ? "" : category;
				String sSheetUrl = YouFrameUtils.isEmpty( sheet_url ) ? "" : sheet_url;
				String sIconUrl = YouFrameUtils.isEmpty( icon_url ) ? "" : icon_url;

				String sBrandImgFolderUrl = YouFrameUtils.isEmpty( brand_img_folder_url ) ? "" : brand_img_folder_url;
				String sCustomerCode = YouFrameUtils.isEmpty( customer_code ) ? "" : customer_code;
				String sManagerUrl = YouFrameUtils.isEmpty( manager_url ) ? "" : manager_url;

				String sDataInfo = "{";
				sDataInfo += "\"id\":\"" + id + "\",";
				sDataInfo += "\"category\":\"" + sCategory + "\",";
				sDataInfo += "\"sheet_url\":\"" + sSheetUrl + "\",";
				sDataInfo += "\"icon_url\":\"" + sIconUrl + "\",";

				sDataInfo += "\"brand_img_folder_url\":\"" + sBrandImgFolderUrl + "\",";
				sDataInfo += "\"customer_code\":\"" + sCustomerCode + "\",";
				sDataInfo += "\"manager_url\":\"" + sManagerUrl + "\"";
				sDataInfo += "}";

				return sDataInfo;
			}
			catch( Exception exception )
			{
				DebugLog.elog( "toString() 111 " + exception.toString() );
			}
			return "";
		}
	};

	public class PartnersShopData implements Comparable<PartnersShopData>
	{
		/**
		 * One shop-tab row. menu_devices holds device ids matched against
		 * PartnersDeviceData.device_id, and accounts holds tokens for hasPermission.
		 */
		public int					id				= 0;
		public String				category		= "";
		public String				shop_name		= "";
		public ArrayList<String>	menu_devices	= new ArrayList<String>();
		public ArrayList<String>	accounts		= new ArrayList<String>();

		@Override
		public int compareTo( PartnersShopData another )
		{
			if( this.id > another.id )
				return 1;
			else if( this.id < another.id )
				return -1;
			else
				return 0;
		}

		/**
		 * Shop cache format, read back by loadLastPartnersShopData with the same keys.
		 */
		@Override
		public String toString()
		{
			try
			{
				String sCategory = YouFrameUtils.isEmpty( category ) ? "" : category;
				String sShopName = YouFrameUtils.isEmpty( shop_name ) ? "" : shop_name;

				String sDataInfo = "{";
				sDataInfo += "\"id\":\"" + id + "\",";
				sDataInfo += "\"category\":\"" + sCategory + "\",";
				sDataInfo += "\"shop_name\":\"" + sShopName + "\",";
				sDataInfo += "\"menu_devices\":" + GoogleSheetManager.getJsonString( menu_devices ) + ",";
				sDataInfo += "\"accounts\":" + GoogleSheetManager.getJsonString( accounts );
				sDataInfo += "}";

				return sDataInfo;
			}
			catch( Exception exception )
			{
				DebugLog.elog( "toString() 222 " + exception.toString() );
			}
			return "";
		}

		/**
		 * True when pTokenId equals any accounts entry ignoring case; an empty token is always
		 * false.
		 */
		public boolean hasPermission( String pTokenId )
		{
			if( YouFrameUtils.isEmpty( pTokenId ) ) return false;

			String sSubToken = null;
			for( int i = 0; i < accounts.size(); i++ )
			{
				sSubToken = accounts.get( i );
				if( pTokenId.equalsIgnoreCase( sSubToken ) )
				{
					return true;
				}
			}
			return false;
		}
	};

	public class PartnersDeviceData implements Comparable<PartnersDeviceData>
	{
		/**
		 * The three menu lists are parallel, with one entry per merged sheet row, and tmplt_type
		 * is the OR of menu_tmplt_types.
		 */
		public int					id					= 0;
		public String				shop_name			= "";
		public String				device_id			= "";
		public String				device_name			= "";
		public ArrayList<String>	menu_sheet_ids		= new ArrayList<String>();
		public ArrayList<String>	menu_sheet_names	= new ArrayList<String>();
		public int					tmplt_type			= 0;
		public ArrayList<Integer>	menu_tmplt_types	= new ArrayList<Integer>();
		/**
		 * The default of 20 is also the floor applied while parsing.
		 */
		public int					row_count			= 20;

		@Override
		public int compareTo( PartnersDeviceData another )
		{
			if( this.id > another.id )
				return 1;
			else if( this.id < another.id )
				return -1;
			else
				return 0;
		}

		/**
		 * Device cache format. It leaves out row_count, and tmplt_type and menu_tmplt_types are
		 * written as quoted numbers.
		 */
		@Override
		public String toString()
		{
			try
			{
				String sShopName = YouFrameUtils.isEmpty( shop_name ) ? "" : shop_name;
				String sDeviceId = YouFrameUtils.isEmpty( device_id ) ? "" : device_id;
				String sDeviceName = YouFrameUtils.isEmpty( device_name ) ? "" : device_name;

				String sDataSheet = "{";
				sDataSheet += "\"id\":\"" + id + "\",";

				sDataSheet += "\"tmplt_type\":\"" + tmplt_type + "\",";

				sDataSheet += "\"shop_name\":\"" + sShopName + "\",";
				sDataSheet += "\"device_id\":\"" + sDeviceId + "\",";
				sDataSheet += "\"device_name\":\"" + sDeviceName + "\",";
				sDataSheet += "\"menu_sheet_ids\":" + GoogleSheetManager.getJsonString( menu_sheet_ids ) + ",";
				sDataSheet += "\"menu_sheet_names\":" + GoogleSheetManager.getJsonString( menu_sheet_names ) + ",";

				sDataSheet += "\"menu_tmplt_types\":" + GoogleSheetManager.getJsonIntString( menu_tmplt_types );
				sDataSheet += "}";

				return sDataSheet;
			}
			catch( Exception exception )
			{
				DebugLog.elog( "toString() 333 " + exception.toString() );
			}
			return "";
		}
	};

	public class MenuCategoryData implements Comparable<MenuCategoryData>
	{
		/**
		 * One category-tab row. category_id is compared with menu rows' value[0] in
		 * checkEmptyCategory and getMenuCategoryData.
		 */
		public int		id				= 0;

		public String	category_id		= "";
		public String	category_kor	= "";
		public String	category_eng	= "";

		@Override
		public int compareTo( MenuCategoryData another )
		{
			if( this.id > another.id )
				return 1;
			else if( this.id < another.id )
				return -1;
			else
				return 0;
		}
	}

	public class MenuDetailData implements Comparable<MenuDetailData>
	{
		/**
		 * One detail-tab row. menu_prices holds seven strings in column order, and comp is a
		 * prefix used only by compareTo.
		 */
		public int					id			= 0;
		public String				menu_id		= "";
		public String				menu_kor	= "";
		public String				menu_eng	= "";
		public ArrayList<String>	menu_prices	= new ArrayList<String>();
		public String				image_url	= "";
		/**
		 * parseMenuDetailData never sets comp, so it stays "" unless a caller assigns it.
		 */
		public String				comp		= "";

		@Override
		public int compareTo( MenuDetailData another )
		{
			// An item whose menu_id starts with its own non-empty comp sorts before an item that
			// does not. Ties fall back to ascending id, and with comp "" on both sides the order
			// is by id alone.
			boolean bThis = ( !YouFrameUtils.isEmpty( this.comp ) &&
			                  this.menu_id != null &&
			                  this.menu_id.startsWith( this.comp ) );
			boolean bThat = ( !YouFrameUtils.isEmpty( another.comp ) &&
			                  another.menu_id != null &&
			                  another.menu_id.startsWith( another.comp ) );

			if( bThis && !bThat ) { return -1; }
			if( !bThis && bThat ) { return 1; }

			if( this.id > another.id ) { return 1; }
			if( this.id < another.id ) { return -1; }
			return 0;
		}
	}
}

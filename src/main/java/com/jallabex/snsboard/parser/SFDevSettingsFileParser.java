/*
 * Reads and writes a device-settings XML file that describes one card item of type 4864 together
 * with device, remote-control, Instagram and Wi-Fi access-point settings. parse(String) fills
 * mData and the string fields through a tag-state pull-parser loop. It collects access-point
 * values into marSsidData in arrival order and pads that list to a multiple of three at every
 * ap_item boundary. getSFCardItemData then derives the rcid_enabled, instagram_logged and
 * wifi_selected flags from which strings were found. saveDevSettingsFile writes the current fields
 * back with the same tag names that parse reads, writing one ap_item per usable triple.
 */
package com.jallabex.snsboard.parser;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SFDevSettingsFileParser
{
	public static final int XMLTAG_NONE			= 0;		

	public static final int XMLTAG_DEVSETTINGS_ITEM				= 0x1000;		
	
	public static final int XMLTAG_DEVSETTINGS_STARRED			= 0x1001;		
	public static final int XMLTAG_DEVSETTINGS_VERSION			= 0x1002;		
	public static final int XMLTAG_DEVSETTINGS_TITLE				= 0x1003;		
	public static final int XMLTAG_DEVSETTINGS_MEMO				= 0x1004;		
	public static final int XMLTAG_DEVSETTINGS_SCR_RATIO		= 0x1005;	

	public static final int XMLTAG_DEVSETTINGS_RCID_ENABLED		= 0x1006;	
	public static final int XMLTAG_DEVSETTINGS_IG_LOGGED			= 0x1007;	
	public static final int XMLTAG_DEVSETTINGS_WIFI_SELECTED	= 0x1008;	
	
	public static final int XMLTAG_DEVSETTINGS_DEVICE_NAME		= 0x1011;	
	public static final int XMLTAG_DEVSETTINGS_RCID					= 0x1012;	
	public static final int XMLTAG_DEVSETTINGS_IG_TOKEN			= 0x1013;	
	public static final int XMLTAG_DEVSETTINGS_IG_USERID			= 0x1014;	
	public static final int XMLTAG_DEVSETTINGS_IG_USERNAME	= 0x1015;	
	public static final int XMLTAG_DEVSETTINGS_SSID_NAME			= 0x1016;	
	public static final int XMLTAG_DEVSETTINGS_SSID_TYPE		= 0x1017;	
	public static final int XMLTAG_DEVSETTINGS_SSID_PASS		= 0x1018;	

	public static final int XMLTAG_DEVSETTINGS_AP_ITEM		= 0x1019;	
	
	
	/**
	 * Selects which field the next text event fills; XMLTAG_NONE means the text is dropped.
	 */
	private int mnTagState = XMLTAG_NONE;
	
	/**
	 * Created only when a devsetting_item start tag is seen. While it is null, all text is
	 * ignored, getSFCardItemData returns null and saving returns false.
	 */
	public SFCardItemData mData	= null;

	public String mDeviceName		= null;
	public String mRcid		= null;
	public String mInstaToken			= null;
	public String mInstaUserId			= null;
	public String mInstaUserName		= null;
	/**
	 * The last access-point name, type and password read; saving uses them when marSsidData does
	 * not hold a whole number of triples.
	 */
	public String mSsidName			= null;
	public String mSsidType			= null;
	public String mSsidPass			= null;

	/**
	 * Flat list in which each three consecutive entries are one access point's name, type and
	 * password. It is never cleared, so a second parse on the same object appends to the first
	 * one's entries.
	 */
	public ArrayList<String> marSsidData	= new ArrayList<String>();


	////////////////////////////////////////////////////////////////////
	// Public Interfaces
	////////////////////////////////////////////////////////////////////
	public boolean parse( String strFileName )
	{
		boolean isSucceeded = false;
		
		try {
			BufferedInputStream bis = new BufferedInputStream( new FileInputStream( strFileName ) );
			try {
				// The inner finally closes the file whether parsing returns or throws; failures
				// while opening or closing are logged and give false.
				isSucceeded = parse( bis );
			} finally {
				bis.close();
			}
		} catch( Exception ex ) {
			DebugLog.elog( "parse()" + ex.toString() );			
		}

		return isSucceeded;
	}
	
	private boolean parse( InputStream is )
	{
		// Starts true and turns false only when the pull loop throws, so a document without any
		// devsetting_item still reports success.
		boolean isSucceeded = true;
		
		try {
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			xppf.setNamespaceAware( true );

			// read the stream with the xml parser
			XmlPullParser parser = xppf.newPullParser();
			parser.setInput( is, "utf-8" );
			int xmlType = parser.getEventType();
			while ( XmlPullParser.END_DOCUMENT != xmlType )
			{
				switch( xmlType )
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					{
						String strName = parser.getName();

						if ( strName.equals( "devsetting_item" ) ) 
						{
							// Each devsetting_item start replaces mData, so when several items are
							// present only the last one is kept; the item type is fixed here
							// rather than read from the file.
							mData = new SFCardItemData();
							mData.item_type = 4864;
							
							mnTagState = XMLTAG_DEVSETTINGS_ITEM;
						
						} else if ( strName.equals( "devsetting_starred" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_STARRED;
							
						} else if ( strName.equals( "devsetting_version" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_VERSION;
							
						} else if ( strName.equals( "devsetting_title" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_TITLE;
							
						} else if ( strName.equals( "devsetting_memo" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_MEMO;
							
						} else if ( strName.equals( "devsetting_scr_ratio" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_SCR_RATIO;
						
						} else if ( strName.equals( "device_name" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_DEVICE_NAME;
							
						} else if ( strName.equals( "remote_ctrl_id" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_RCID;
							
						} else if ( strName.equals( "instagram_token" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_IG_TOKEN;
							
						} else if ( strName.equals( "instagram_id" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_IG_USERID;
							
						} else if ( strName.equals( "instagram_username" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_IG_USERNAME;
							
						} else if ( strName.equals( "ap_name" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_SSID_NAME;
							
						} else if ( strName.equals( "ap_type" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_SSID_TYPE;
							
						} else if ( strName.equals( "ap_password" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_SSID_PASS;
							
						} else if ( strName.equals( "ap_item" ) ) {
							mnTagState = XMLTAG_DEVSETTINGS_AP_ITEM;
							
							// Pads with empty strings so the next access point starts on a triple
							// boundary. Example: an earlier ap_item holding only a name and a type
							// leaves 2 entries, and one empty password is added to make 3. Slots
							// follow arrival order, so an ap_item that lists the type before the
							// name stores them in swapped slots.
							while ( marSsidData.size() > 0 && ( marSsidData.size() % 3) != 0 ){
								marSsidData.add("");
							}
														
						} else {
							mnTagState = XMLTAG_NONE;
						}
					}
					break;

				case XmlPullParser.END_TAG:
					{
						String strName = parser.getName();
						// Padding again at the close covers an ap_item that is the last one or
						// that is missing its trailing fields.
						if ( strName.equals( "ap_item" ) ) {
							while ( marSsidData.size() > 0 && ( marSsidData.size() % 3) != 0 ){
								marSsidData.add("");
							}
						}
						// Resetting on every end tag keeps the whitespace between elements from
						// being stored in the field that was just closed.
						mnTagState = XMLTAG_NONE;
					}
					break;

				case XmlPullParser.TEXT:
					{
						String strValue = parser.getText();
						strValue = YouFrameUtils.convertXmlString( strValue );						
						
						// Text is applied only after a devsetting_item has started; device and
						// access-point tags that appear before it are ignored as well.
						if ( mData != null ){
				    		switch( mnTagState )
				    		{
				    		case XMLTAG_DEVSETTINGS_STARRED:
				    			// Only the exact text "1" counts as starred; anything else,
				    			// including "true", gives false.
				    			mData.starred = "1".equals( strValue );
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_TITLE:
				    			mData.title = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_MEMO:
				    			mData.memo = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_VERSION:
				    			mData.contents_version = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_SCR_RATIO:
				    			mData.screen_ratio = YouFrameUtils.getSafeInteger( strValue );
				    			break;

				    			
				    		case XMLTAG_DEVSETTINGS_DEVICE_NAME:
				    			mDeviceName = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_RCID:
				    			mRcid = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_IG_TOKEN:
				    			mInstaToken = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_IG_USERID:
				    			mInstaUserId = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_IG_USERNAME:
				    			mInstaUserName = strValue;
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_SSID_NAME:
				    			mSsidName = strValue;
				    			// Besides overwriting the single field, each access-point tag
				    			// appends one slot to marSsidData.
				    			marSsidData.add(mSsidName);
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_SSID_TYPE:
				    			mSsidType = strValue;
				    			marSsidData.add(mSsidType);
				    			break;
				    			
				    		case XMLTAG_DEVSETTINGS_SSID_PASS:
				    			mSsidPass = strValue;
				    			marSsidData.add(mSsidPass);
				    			break;
				    			
				    			
				    		default:
				    			break;
				    		}
						}
			    		
			    		// Only the first text event after a start tag is stored; later text before
			    		// the next start tag is dropped.
			    		mnTagState = XMLTAG_NONE;
					}
					break;
				}
				xmlType = parser.next();
			}

		} catch( Exception ex ) {
			DebugLog.elog( "parse() " + ex.toString() );
			isSucceeded = false;
		}

		return isSucceeded;
	}

	/**
	 * Call after parse. The three flags are recomputed from the string fields on each call, and
	 * the same mData object is returned rather than a copy.
	 */
	public SFCardItemData getSFCardItemData()
	{
		if ( mData == null ){
			return null;
		}

		
		// check if the parameters are exist or not
		if ( YouFrameUtils.isEmpty( mRcid) ){
			mData.rcid_enabled = false;
		} else {
			mData.rcid_enabled = true;
		}
		
		if ( YouFrameUtils.isEmpty( mInstaToken ) ){
			mData.instagram_logged = false;
		} else {
			mData.instagram_logged = true;
		}
		
		// wifi_selected looks only at mSsidName, the last access-point name read, and not at the
		// whole list.
		if ( YouFrameUtils.isEmpty( mSsidName ) ){
			mData.wifi_selected = false;
		} else {
			mData.wifi_selected = true;
		}
		
		
		return mData;
	}
	

	////////////////////////////////////////////////////////////////////
	// Save the settings to file system
	////////////////////////////////////////////////////////////////////

	public boolean saveDevSettingsFile( String strPathName )
	{
		try {
			// Any exception from building or writing the file is logged and turned into false.
			return __saveDevSettingsFile( strPathName );
			
		} catch( Exception ex ) {
			DebugLog.elog( ex.toString() );
			return false;
		}
	}
	
	private boolean __saveDevSettingsFile( String strPathName ) throws Exception
	{
		// Nothing is written without an item, so an object whose parse found no devsetting_item
		// cannot be saved.
		if ( mData == null ){
			return false;
		}

			
		StringBuffer sb = new StringBuffer();
		
		sb.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n" );
		sb.append( "<YouFrame version=\"0.1\" xmlns:jallabex=\"http://vendor.example/\">" + "\n" );
		sb.append( "\n" );
		
		sb.append( "<devsetting_item>" + "\n" );
		
		// Written as "1" or "0" to match the only value parse accepts as starred.
		sb.append( "    <devsetting_starred>" + ( (mData.starred == true) ? "1" : "0" ) + "</devsetting_starred>" + "\n" );
		sb.append( "    <devsetting_version>" + YouFrameUtils.makeXmlString( mData.contents_version ) + "</devsetting_version>" + "\n" );
		sb.append( "    <devsetting_title>" + YouFrameUtils.makeXmlString( mData.title ) + "</devsetting_title>" + "\n" );
		sb.append( "    <devsetting_memo>" + YouFrameUtils.makeXmlString( mData.memo ) + "</devsetting_memo>" + "\n" );
		sb.append( "    <devsetting_scr_ratio>" + mData.screen_ratio + "</devsetting_scr_ratio>" + "\n" );
		
		// Optional fields are written only when non-empty, so they are left out of the file rather
		// than stored empty.
		if ( !YouFrameUtils.isEmpty( mDeviceName ) ){
			sb.append( "	" + "<device_name>" + YouFrameUtils.makeXmlString( mDeviceName ) + "</device_name>" + "\n" );
		}
		
		if ( !YouFrameUtils.isEmpty( mRcid ) ){
			sb.append( "	" + "<remote_ctrl_id>" + YouFrameUtils.makeXmlString( mRcid ) + "</remote_ctrl_id>" + "\n" );
		}
		
		if ( !YouFrameUtils.isEmpty( mInstaToken ) ){
			sb.append( "	" + "<instagram_token>" + YouFrameUtils.makeXmlString( mInstaToken ) + "</instagram_token>" + "\n" );
		}
		
		if ( !YouFrameUtils.isEmpty( mInstaUserId ) ){
			sb.append( "	" + "<instagram_id>" + YouFrameUtils.makeXmlString( mInstaUserId ) + "</instagram_id>" + "\n" );
		}
		
		if ( !YouFrameUtils.isEmpty( mInstaUserName ) ){
			sb.append( "	" + "<instagram_username>" + YouFrameUtils.makeXmlString( mInstaUserName ) + "</instagram_username>" + "\n" );
		}
	
		
		int nApDataCount = marSsidData.size();
		// A list that is empty or not a whole number of triples falls back to the single mSsid*
		// fields in one ap_item. Example: 6 entries form two triples and take the loop path, while
		// 4 entries take this single-item path.
		if ( nApDataCount <= 0 || ( ( nApDataCount % 3 ) != 0 ) ) {
			// so the ap data is defined as a single data
			
			sb.append( "	" + "<ap_item>" );
			// ssid name
			if ( !YouFrameUtils.isEmpty( mSsidName ) ){
				sb.append( "	  " + "<ap_name>" + YouFrameUtils.makeXmlString( mSsidName ) + "</ap_name>" + "\n" );
			}
			
			// ssid type
			if ( !YouFrameUtils.isEmpty( mSsidType ) ){
				sb.append( "	  " + "<ap_type>" + YouFrameUtils.makeXmlString( mSsidType ) + "</ap_type>" + "\n" );
			}
			
			// ssid pass
			if ( !YouFrameUtils.isEmpty( mSsidPass ) ){
				sb.append( "	  " + "<ap_password>" + YouFrameUtils.makeXmlString( mSsidPass ) + "</ap_password>" + "\n" );
			}

			sb.append( "	" + "</ap_item>" );
			
		} else {

			// Triple i sits at indices 3i, 3i+1 and 3i+2; for example, i = 1 reads entries 3, 4
			// and 5.
			for ( int i = 0; i < (nApDataCount / 3) ; i++ ) {
				String strSsidName = marSsidData.get( 3 * i + 0 );
				String strSsidType = marSsidData.get( 3 * i + 1 );
				String strSsidPass = marSsidData.get( 3 * i + 2 );
				// Triples whose name or type is empty or the literal text "null" are left out of
				// the file, and so are the padding-only triples.
				if ( YouFrameUtils.isEmpty( strSsidName ) || strSsidName.equals( "null" ) ){
					continue;
				}

				if ( YouFrameUtils.isEmpty( strSsidType ) || strSsidType.equals( "null" ) ){
					continue;
				}

				// A password is required only for the WEP and PSK types; for any other type it is
				// blanked so that no ap_password is written. Example: ("home", "OPEN", "x") is
				// saved without a password, while ("home", "PSK", "") is skipped entirely.
				if ( "WEP".equals( strSsidType ) || 
					"PSK".equals( strSsidType ) ) {
					// use wep/wpa mode
					if ( YouFrameUtils.isEmpty( strSsidPass ) || strSsidPass.equals( "null" ) ){
						continue;
					}
				} else {
					strSsidPass = "";
				}

				
				sb.append( "	" + "<ap_item>" );
				// ssid name
				if ( !YouFrameUtils.isEmpty( strSsidName ) ){
					sb.append( "	  " + "<ap_name>" + YouFrameUtils.makeXmlString( strSsidName ) + "</ap_name>" + "\n" );
				}
				
				// ssid type
				if ( !YouFrameUtils.isEmpty( strSsidType ) )
				{
					sb.append( "	  " + "<ap_type>" + YouFrameUtils.makeXmlString( strSsidType ) + "</ap_type>" + "\n" );
				}
				
				// ssid pass
				if ( !YouFrameUtils.isEmpty( strSsidPass ) )
				{
					sb.append( "	  " + "<ap_password>" + YouFrameUtils.makeXmlString( strSsidPass ) + "</ap_password>" + "\n" );
				}
				sb.append( "	" + "</ap_item>" );
			}
		}
		
		sb.append( "</devsetting_item>" + "\n" + "\n" );

		sb.append( "</YouFrame>" );
		
		// check if the file was saved
		// if so, we need to delete the current one
		if ( YouFrameUtils.FileExists( strPathName ) ){
			YouFrameUtils.removeFile( strPathName );
		}
		
		// save as a file
		String strXml = sb.toString();
		// Encoded as UTF-8 to match the encoding in the header and the encoding parse reads with.
		byte[] by = strXml.getBytes("utf-8");		
		FileOutputStream	fos    = new FileOutputStream( new File( strPathName ) );
		BufferedOutputStream bos  = new BufferedOutputStream( fos );
		try {
			bos.write( by );
			bos.flush();
		} finally {
			// Closing in finally releases the file even when the write fails; the exception still
			// reaches saveDevSettingsFile, which returns false.
			bos.close();
		}

		return true;
	}

}

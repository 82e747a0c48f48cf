/*
 * Scans a YouTube channel feed whose entry elements hold a title, an author with name, userId and
 * uri, and a thumbnail url. One shared loop, __parse, collects these values per entry. At each
 * entry's end tag it either adds an IDSelectData to marUserData (parse) or compares the entry with
 * the display name stored by findMatchedChannelUserId and stops at the first match. The bEntry and
 * bAuthor flags decide which text counts, and per-entry values are cleared after every entry.
 */
package com.jallabex.snsboard.parser;

import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YouTubeChannelParser {

	public static final int XMLTAG_NONE = 0;
	
	public static final int XMLTAG_TITLE = 0x1000;
	public static final int XMLTAG_NAME = 0x2000;
	public static final int XMLTAG_USER_ID = 0x3000;
	public static final int XMLTAG_USER_URI = 0x4000;
	public static final int XMLTAG_THUMB_URL = 0x5000;
	
	// output
	public ArrayList<IDSelectData>	marUserData = null;
	
	private String mUserName = null;
	/**
	 * Cleared at the start of a search and set only on a match, so it stays null when no entry
	 * matches.
	 */
	private String mUserId = null;
	
	/**
	 * find YouTube user 'channel id' matched with display user name
	 * @param xmlstr channel feed xml
	 * @param userName display user name
	 * @return matched channel user id, or null
	 */
	public String findMatchedChannelUserId (String xmlstr, String userName) {
		if (YouFrameUtils.isEmpty(xmlstr) || YouFrameUtils.isEmpty(userName))
			return null;
		
		mUserName = userName;
		
		// __parse returns true even when nothing matched, so mUserId decides the result.
		if (__parse(xmlstr, true)) {
			return mUserId;
		}
		
		return null;
	}
	
	public boolean parse (String xmlstr) {
		if (YouFrameUtils.isEmpty(xmlstr))
			return false;
		
		return __parse(xmlstr, false);
	}
	
	/**
	 * bFind true searches for mUserName and fills mUserId; false rebuilds marUserData from every
	 * complete entry.
	 */
	private boolean __parse (String xmlstr, boolean bFind) {
		if (bFind)
			mUserId = null;
		else
			marUserData = new ArrayList<IDSelectData>();
		
		InputStream bis = null;
		String strTitle = null;
		String strName = null;
		String strUserId = null;
		String strUriId = null;
		String strUrlThumb = null;
		// Flags for being inside an entry and inside its author, so feed-level title, name or uri
		// text is discarded.
		boolean bEntry = false;
		boolean bAuthor = false;
		
		try {
			bis = new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
	        parserCreator.setNamespaceAware(true);
	        XmlPullParser parser = parserCreator.newPullParser();
	        parser.setInput(bis, "utf-8");
	        
	        int parserEvent = parser.getEventType();
	        int nTagState = XMLTAG_NONE;
	        
	        while (parserEvent != XmlPullParser.END_DOCUMENT) {
	        	if (parserEvent == XmlPullParser.START_DOCUMENT) {
	        		
	        	} else if (parserEvent == XmlPullParser.START_TAG) {
	        		String strTag = parser.getName();
	        		// entry and author only set flags; the chain below still runs for them and
	        		// resets nTagState through the else branch.
	        		if (strTag.equals("entry")) {
	        			bEntry = true;
	        		} else if (strTag.equals("author")) {
	        			if (bEntry)
	        				bAuthor = true;
	        		}
	        		
	        		if (strTag.equals("title")) {
	        			nTagState = XMLTAG_TITLE;
	        		} else if (strTag.equals("name")) {
	        			nTagState = XMLTAG_NAME;
	        		} else if (strTag.equals("userId")) {
	        			nTagState = XMLTAG_USER_ID;
	        		} else if (strTag.equals("uri")) {
	        			nTagState = XMLTAG_USER_URI;
	        		} else if (strTag.equals("thumbnail") && bEntry) {
        				for (int i = 0; i < parser.getAttributeCount(); i++) {
        					String strKey = parser.getAttributeName(i);
        					if (strKey != null && strKey.equals("url")) {
        						String strValue = parser.getAttributeValue(i);
        						strUrlThumb = strValue;
        						break;
        					}
        				}
	        		} else {
	        			nTagState = XMLTAG_NONE;
	        		}
	        	} else if (parserEvent == XmlPullParser.END_TAG) {
	        		String strTag = parser.getName();
	        		if (strTag.equals("entry")) {
	        			bEntry = false;
	        			
	        			if (bFind) {
	    	        		// Title and author name must both equal the searched name, ignoring
	    	        		// case; a null title or name fails because equalsIgnoreCase returns
	    	        		// false for null.
	    	        		if (mUserName.equalsIgnoreCase(strTitle) && mUserName.equalsIgnoreCase(strName) &&
	    	        				(!YouFrameUtils.isEmpty(strUserId) || !YouFrameUtils.isEmpty(strUriId))) {
	    	        			// found matched
	    	        			if (YouFrameUtils.isEmpty(strUserId)) {
	    	        				// Without a userId the id is the uri's last path segment, e.g.
	    	        				// a/b/XYZ gives XYZ; a uri with no slash gives lastIndexOf -1
	    	        				// and so the whole uri.
	    	        				int posUri = strUriId.lastIndexOf("/");
	    	        				mUserId = strUriId.substring(posUri+1);
	    	        			} else {
	    	        				mUserId = strUserId;
	    	        			}
	    	        			
	    	        			// Leaves the event loop at the first match, so later entries are
	    	        			// never read and the method returns true.
	    	        			break;
	    	        		}
	    	        	} else {
	    	        		if (!YouFrameUtils.isEmpty(strTitle) && !YouFrameUtils.isEmpty(strName) &&
	    	        				(!YouFrameUtils.isEmpty(strUserId) || !YouFrameUtils.isEmpty(strUriId))) {
	    	        			if (YouFrameUtils.isEmpty(strUserId)) {
	    	        				int posUri = strUriId.lastIndexOf("/");
	    	        				strUserId = strUriId.substring(posUri+1);
	    	        			}
	    	        			
	    	        			// create new entry data
	    	        			IDSelectData entry_data = new IDSelectData();
	    	        			entry_data.item_id = strUserId;
	    	        			// The author name becomes the item title, while the entry title
	    	        			// goes to item_info.
	    	        			entry_data.item_title = strName;
	    	        			entry_data.thumb_url = strUrlThumb;
	    	        			entry_data.item_info = strTitle;
	    	        			
	    	        			marUserData.add(entry_data);
	    	        		}
	        			}
	        			
	        			// Cleared after every entry, matched or not, so an entry missing a field
	        			// cannot inherit one from the entry before it.
	        			strTitle = null;
	        			strName = null;
	        			strUserId = null;
	        			strUriId = null;
	        			strUrlThumb = null;
	        		} else if (strTag.equals("author")) {
	        			bAuthor = false;
	        		}
	        	} else if (parserEvent == XmlPullParser.TEXT) {
	        		String strData = YouFrameUtils.convertXmlString(parser.getText());
	        		switch (nTagState) {
        				case XMLTAG_TITLE:
        					// Title text outside an entry, such as the feed's own title, is
        					// dropped rather than carried into the first entry.
        					if (bEntry)
        						strTitle = strData;
        					else
        						strTitle = null;
        					break;
        				case XMLTAG_NAME:
        					if (bEntry && bAuthor)
        						strName = strData;
        					else
        						strName = null;
        					break;
        				case XMLTAG_USER_ID:
        					if (bEntry && bAuthor)
        						strUserId = strData;
        					else
        						strUserId = null;
        					break;
        				case XMLTAG_USER_URI:
        					if (bEntry && bAuthor)
        						strUriId = strData;
        					else
        						strUriId = null;
        					break;
	        		}
	        		
	        		// End tags here leave nTagState as is; it is cleared after each text event and
	        		// on the next start tag.
	        		nTagState = XMLTAG_NONE;
	        	}
	        	
	        	parserEvent = parser.next ();
	        }
	        
	        return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		return false;
	}
}

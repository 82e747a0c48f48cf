/*
 * Reads a YouTube playlist feed and appends one IDSelectData for each entry element that yields
 * both a title and a video id. Per-entry values are cleared at each entry's start tag. The title
 * comes from the entry's first title text, and the video id and thumbnail url come from a
 * thumbnail's url attribute. Results pile up in marPlVideoData across calls, because the list is
 * created only once per instance.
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

public class YouTubePlaylistVideoParser {

	public static final int XMLTAG_NONE = 0;
	
	public static final int XMLTAG_TITLE = 0x1000;
	public static final int XMLTAG_THUMB_URL = 0x3000;
	
	// output
	public ArrayList<IDSelectData>	marPlVideoData = new ArrayList<IDSelectData>();
	
	public YouTubePlaylistVideoParser () {
	}
	
	public boolean parse (String xmlstr) {
		if (YouFrameUtils.isEmpty(xmlstr))
			return false;
		
		InputStream bis = null;
		String strTitle = null;
		String strVideoId = null;
		String strThumbUrl = null;
		boolean bEntry = false;
		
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
	        		if (strTag.equals("entry")) {
	        			strTitle = null;
	        			strVideoId = null;
	        			strThumbUrl = null;
	        			bEntry = true;
	        		} else if (bEntry && strTag.equals("title") && strTitle == null) {
        				nTagState = XMLTAG_TITLE;
	        		} else if (bEntry && strTag.equals("thumbnail") && strVideoId == null) {
	        			for (int i = 0; i < parser.getAttributeCount(); i++) {
        					String strKey = parser.getAttributeName(i);
        					if (strKey != null && strKey.equals("url")) {
        						String strValue = parser.getAttributeValue(i);
        						strThumbUrl = strValue;
        						
        						// video id is the path segment after "/vi/"
        						int posKey = strValue.indexOf("/vi/");
        						// A url without /vi/ or without a slash after the id sets only
        						// strThumbUrl, and the loop goes on to later attributes.
        						if (posKey != -1) {
        							int posAfter = strValue.indexOf("/", posKey+4);
        							if (posAfter != -1) {
        								// Example: for a url ending in /vi/abc123/default.jpg,
        								// posKey+4 points at the a and posAfter at the next slash,
        								// giving abc123.
        								strVideoId = strValue.substring(posKey+4, posAfter);
        								break;
        							}
        						}
        					}
        				}
	        		} else {
	        			nTagState = XMLTAG_NONE;
	        		}
	        	} else if (parserEvent == XmlPullParser.END_TAG) {
	        		String strTag = parser.getName();
	        		if (strTag.equals("entry")) {
	        			// Entries lacking a title or a parsable id are dropped; the thumbnail url
	        			// may still be null here.
	        			if (!YouFrameUtils.isEmpty(strTitle) && !YouFrameUtils.isEmpty(strVideoId)) {
		        			// add new playlist video data
		        			IDSelectData entry_data = new IDSelectData();
		        			entry_data.item_id = strVideoId;
		        			entry_data.item_title = strTitle;
		        			entry_data.thumb_url = strThumbUrl;
		        			
		        			marPlVideoData.add(entry_data);
	        			}
	        			
	        			// Values are not cleared here but at the next entry's start tag.
	        			bEntry = false;
	        		}
	        	} else if (parserEvent == XmlPullParser.TEXT) {
	        		String strData = YouFrameUtils.convertXmlString(parser.getText());
	        		switch (nTagState) {
        				case XMLTAG_TITLE:
        					strTitle = strData;
        					break;
	        		}
	        		
	        		nTagState = XMLTAG_NONE;
	        	}
	        	
	        	parserEvent = parser.next ();
	        }
	        
	        // True once the document end is reached, even if no entry was added; errors print a
	        // stack trace and give false.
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

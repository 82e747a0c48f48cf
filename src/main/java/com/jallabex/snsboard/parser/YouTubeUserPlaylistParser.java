/*
 * Reads a YouTube user playlist feed and appends one IDSelectData for each entry element that has
 * both a title and a playlistId, together with its thumbnail url and its countHint as a video
 * count. Start tags choose which value the following text fills. bEntry guards that choice, so
 * text at feed level is ignored. Each entry's end tag emits the record and clears the per-entry
 * values. Results accumulate in marPlaylistData across calls on the same instance.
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

public class YouTubeUserPlaylistParser {

	public static final int XMLTAG_NONE = 0;
	
	public static final int XMLTAG_TITLE = 0x1000;
	public static final int XMLTAG_PLAYLIST_ID = 0x2000;
	public static final int XMLTAG_THUMB_URL = 0x3000;
	public static final int XMLTAG_VIDEO_COUNT = 0x4000;
	
	// output
	public ArrayList<IDSelectData>	marPlaylistData = new ArrayList<IDSelectData>();
	
	public YouTubeUserPlaylistParser () {
	}
	
	public boolean parse (String xmlstr) {
		if (YouFrameUtils.isEmpty(xmlstr))
			return false;
		
		InputStream bis = null;
		String strTitle = null;
		String strPlId = null;
		String strUrlThumb = null;
		// Stays 0 for an entry without countHint, and that 0 is stored as item_value.
		int nVideoCount = 0;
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
	        			bEntry = true;
	        		}
	        		
	        		// A repeated title, playlistId or thumbnail within one entry overwrites the
	        		// earlier value, so the last one wins.
	        		if (strTag.equals("title")) {
	        			nTagState = XMLTAG_TITLE;
	        		} else if (strTag.equals("playlistId")) {
	        			nTagState = XMLTAG_PLAYLIST_ID;
	        		} else if (strTag.equals("thumbnail")) {
	        			for (int i = 0; i < parser.getAttributeCount(); i++) {
        					String strKey = parser.getAttributeName(i);
        					if (strKey != null && strKey.equals("url")) {
        						String strValue = parser.getAttributeValue(i);
        						strUrlThumb = strValue;
        						break;
        					}
        				}
	        		} else if (strTag.equals("countHint")) {
	        			nTagState = XMLTAG_VIDEO_COUNT;
	        		} else {
	        			nTagState = XMLTAG_NONE;
	        		}
	        	} else if (parserEvent == XmlPullParser.END_TAG) {
	        		String strTag = parser.getName();
	        		if (strTag.equals("entry")) {
	        			// Entries lacking a title or playlistId are skipped, but their values are
	        			// still cleared below.
	        			if (!YouFrameUtils.isEmpty(strTitle) && !YouFrameUtils.isEmpty(strPlId)) {
		        			// add new playlist data
		        			IDSelectData entry_data = new IDSelectData();
		        			entry_data.item_id = strPlId;
		        			entry_data.item_title = strTitle;
		        			entry_data.thumb_url = strUrlThumb;
		        			// Carries the video count, e.g. countHint text 12 becomes 12.
		        			entry_data.item_value = nVideoCount;
		        			
		        			marPlaylistData.add(entry_data);
	        			}
	        			
	        			bEntry = false;
	        			
	        			strTitle = null;
	        			strPlId = null;
	        			strUrlThumb = null;
	        			nVideoCount = 0;
	        		}
	        	} else if (parserEvent == XmlPullParser.TEXT) {
	        		String strData = YouFrameUtils.convertXmlString(parser.getText());
	        		switch (nTagState) {
        				case XMLTAG_TITLE:
        					if (bEntry)
        						strTitle = strData;
        					else
        						strTitle = null;
        					break;
        				case XMLTAG_PLAYLIST_ID:
        					if (bEntry)
        						strPlId = strData;
        					else
        						strPlId = null;
        					break;
        				case XMLTAG_VIDEO_COUNT:
        					if (bEntry)
        						nVideoCount = YouFrameUtils.getSafeInteger(strData);
        					break;
	        		}
	        		
	        		// Only the first text event after a recognized start tag is used.
	        		nTagState = XMLTAG_NONE;
	        	}
	        	
	        	parserEvent = parser.next ();
	        }
	        
	        // True whenever the document end is reached, even with no playlists; parse errors
	        // print a stack trace and give false after the stream is closed.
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

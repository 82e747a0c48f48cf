/*
 * Reads a small XML document of viewer settings, from a file path, a string or a stream, into a
 * viewer type and three version strings held in public fields. The path and string entry points
 * both hand their stream to parse(InputStream), which walks pull-parser events. A start tag picks
 * which field the next text fills, and that text or any end tag clears the choice. Fields persist
 * across calls, so a later parse only overwrites values whose tags it finds; getViewerVersion then
 * picks one version by viewer type.
 */
package com.jallabex.snsboard.parser;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YF30DataParser {
	
	public static final int XMLTAG_NONE = 0;
	public static final int XMLTAG_VIEWER_TYPE = 0x2000;
	public static final int XMLTAG_YF_VER = 0x2001;
	public static final int XMLTAG_SB_VER = 0x2002;
	public static final int XMLTAG_IG_VER = 0x2003;
	
	public static final int XMLTAG_JSON = 0x1000;
	
	/**
	 * Says which field the next TEXT event fills; it is cleared after each text event, so only the
	 * first text run after a recognized start tag is stored.
	 */
	private int m_nTagState = 0;
	
	/**
	 * Defaults to 0, which getViewerVersion maps to the yf_ver value, so a document without
	 * viewer_type reports that version.
	 */
	public int mnViewerType = 0;
	public String mYfVer = null;
	public String mSbVer = null;
	public String mIwVer = null;
	
	public YF30DataParser () {
		super();
		
		mnViewerType = 0;
	}

	/**
	 * parse(InputStream) closes the buffered stream; a missing file is logged and yields false.
	 */
	public boolean parse (String strFilename) {
		boolean bResult = false;
		
		try {
			FileInputStream	fs = new FileInputStream(strFilename);
			BufferedInputStream reader = new BufferedInputStream(fs);
			bResult = parse(reader);
		} catch (Exception ex) {
			DebugLog.elog("parse() " + ex.toString());
		}
		
		return bResult;
	}
	
	public boolean parseString (String strData) {
		boolean bResult = false;
		
		try {
			// The string is encoded with the platform default charset, while parse(InputStream)
			// reads the bytes as UTF-8.
			ByteArrayInputStream reader = new ByteArrayInputStream(strData.getBytes());
			bResult = parse(reader);
		} catch (Exception ex) {
			DebugLog.elog("parse() " + ex.toString());
		}
		
		return bResult;
	}
	
	public boolean parse (InputStream strStream) {
		if (strStream == null)	return false;
	
		try
	    {
	    	XmlPullParserFactory factpar = XmlPullParserFactory.newInstance();
	        // Namespace awareness makes getName return local names, so prefixed tags still match
	        // the plain names below.
	        factpar.setNamespaceAware(true);
	        XmlPullParser parser = factpar.newPullParser();
	        parser.setInput(strStream, "utf-8");
	        
	        int eventType = parser.getEventType();
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	if (eventType == XmlPullParser.START_DOCUMENT) {
	        		
	        	} else if (eventType == XmlPullParser.START_TAG) {
	        		String	strTag = parser.getName();
	        		if (strTag.equals("viewer_type")) {
	        			m_nTagState = XMLTAG_VIEWER_TYPE;
	        		} else if (strTag.equals("yf_ver")) {
	        			m_nTagState = XMLTAG_YF_VER;
	        		} else if (strTag.equals("sb_ver")) {
	        			m_nTagState = XMLTAG_SB_VER;
	        		} else if (strTag.equals("iw_ver")) {
	        			m_nTagState = XMLTAG_IG_VER;
	        		} else {
	        			m_nTagState = XMLTAG_NONE;
	        		}
	        	} else if (eventType == XmlPullParser.END_TAG) {
	        		m_nTagState = XMLTAG_NONE;
	        	} else if (eventType == XmlPullParser.TEXT) {
	        		String strData = YouFrameUtils.convertXmlString(parser.getText());
	        		switch (m_nTagState) {
	        			case XMLTAG_VIEWER_TYPE:
	        				mnViewerType = YouFrameUtils.getSafeInteger(strData);
	        				break;
	        			case XMLTAG_YF_VER:
	        				mYfVer = strData;
	        				break;
	        			case XMLTAG_SB_VER:
	        				mSbVer = strData;
	        				break;
	        			case XMLTAG_IG_VER:
	        				mIwVer = strData;
	        				break;
	        		}
	        		
	        		m_nTagState = XMLTAG_NONE;
	        	}
	        	
	        	eventType = parser.next ();
	        }
	        
        	// True means the end of the document was reached, not that any known tag was found.
        	return true;
	    }
	    catch (Exception ex)
	    {
	    	DebugLog.elog("YF30DataParser " + ex.toString());
	        return false;
	    }
	    finally
	    {
	    	// Both the path and string callers rely on this close.
	    	if (strStream != null) {
	    		try {
					strStream.close();
				} catch (IOException e) {
					DebugLog.elog("YF30DataParser " + e.toString());
				}
	    	}
	    }
	}
	
	public int getViewerType () {
		return mnViewerType;
	}
	
	/**
	 * Example: viewer_type 1 returns the sb_ver text; a type other than 0, 1 or 2 returns null, as
	 * does a type whose version tag was absent.
	 */
	public String getViewerVersion () {
		String strVersion = null;
		
		if (mnViewerType == 0) {
			strVersion = mYfVer;
		} else if (mnViewerType == 1) {
			strVersion = mSbVer;
		} else if (mnViewerType == 2) {
			strVersion = mIwVer;
		}
		
		return strVersion;
	}
}

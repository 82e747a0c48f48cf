/*
 * Reads a flat XML command message, from a file path or an in-memory string, into public fields: a
 * command number plus device, remote-control, Instagram token and access-point strings. Both entry
 * points feed parse(InputStream), a pull-parser loop in which a start tag sets m_nTagState and the
 * next text event stores its converted text in the matching field. End tags and each consumed text
 * event reset the state. The locale tag is not stored in a field but pushed straight into
 * SnsBoardSingleton. Fields keep values from earlier parses unless the new document overwrites
 * them, and unlisted tags are ignored.
 */
package com.jallabex.snsboard.parser;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class No265DataParser
{
	public static final int XMLTAG_NONE	= 0;		
	public static final int XMLTAG_JSON					= 0x1000;
	public static final int XMLTAG_COMMAND  			= 0x2000;

	public static final int XMLTAG_DEVICE_ID  			= 0x2001;
	public static final int XMLTAG_DEVICE_NAME  		= 0x2002;
	public static final int XMLTAG_REMOTE_ID  			= 0x2003;
	public static final int XMLTAG_IG_TOKEN  			= 0x2004;
	public static final int XMLTAG_AP_NAME  			= 0x2005;
	public static final int XMLTAG_AP_PASS  			= 0x2006;
	public static final int XMLTAG_AP_TYPE  			= 0x2007;
	public static final int XMLTAG_IG_ID  			= 0x2008;
	public static final int XMLTAG_LOCALE  			= 0x2009;
	
	
	/**
	 * Selects which field the next text event fills; while it is XMLTAG_NONE, text is dropped.
	 */
	private int m_nTagState = XMLTAG_NONE;
	
	/**
	 * Stays 0 until a command tag's text has been converted by getSafeInteger.
	 */
	public int	mnCommand			= 0;
	public String    mDeviceId 			= null;
	public String	mDeviceName			= null;	
	public String		mRemoteId			= null;	
	public String  	mIgToken			= null;	
	public String  	mApName			= null;	
	public String  	mApPass			= null;	
	public String  	mApType			= null;	
		
	////////////////////////////////////////////////////////////////////
	// Public Interfaces
	////////////////////////////////////////////////////////////////////
	public boolean parse( String strFileName )
	{
		
		boolean isSucceeded = false;
		
		try {
			// The stream is closed by the finally block in parse(InputStream), so it is not closed
			// here; a file that cannot be opened is logged and gives false.
			BufferedInputStream bis = new BufferedInputStream( new FileInputStream( strFileName ) );
			isSucceeded = parse( bis );
		} catch( Exception ex ) {
			DebugLog.elog( "parse() " + ex.toString() );			
		}

		return isSucceeded;
	}

	public boolean parseString( String xmlString )
	{
		boolean isSucceeded = false;
		
		try {
			// The bytes come from the platform default charset and are read back as UTF-8 by
			// parse(InputStream).
			ByteArrayInputStream ais = new ByteArrayInputStream( xmlString.getBytes() );
			isSucceeded = parse( ais );
		} catch( Exception ex ) {
			DebugLog.elog( "parse() " + ex.toString() );			
		}

		return isSucceeded;
	}
	
	public boolean parse( InputStream is )
	{
		// A null stream returns false without touching any field.
		if ( is == null ){
			return false;
		}
		
		try {
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			xppf.setNamespaceAware(true);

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

						if ( strName.equals( "command" ) ) {
							m_nTagState = XMLTAG_COMMAND;
						} else if ( strName.equals( "locale" ) ) {
			            	m_nTagState = XMLTAG_LOCALE;
			            } else if ( strName.equals( "device_id" ) ) {
							m_nTagState = XMLTAG_DEVICE_ID;
						} else if ( strName.equals( "device_name" ) ) {
							m_nTagState = XMLTAG_DEVICE_NAME;
						} else if ( strName.equals( "remote_ctrl_id" ) ) {
							m_nTagState = XMLTAG_REMOTE_ID;
						} else if ( strName.equals( "instagram_token" ) ) {
							m_nTagState = XMLTAG_IG_TOKEN;
						} else if ( strName.equals( "ap_name" ) ) {
							m_nTagState = XMLTAG_AP_NAME;
						} else if ( strName.equals( "ap_password" ) ) {
							m_nTagState = XMLTAG_AP_PASS;
						} else if ( strName.equals( "ap_type" ) ) {
							m_nTagState = XMLTAG_AP_TYPE;
						} else {							
							m_nTagState = XMLTAG_NONE;
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// Resetting on end tags keeps the whitespace between elements from being
					// stored in the field that was just closed.
					m_nTagState = XMLTAG_NONE;
					break;

				case XmlPullParser.TEXT:
					{
						String strValue = parser.getText();
						strValue = YouFrameUtils.convertXmlString( strValue );						
						
			    		switch( m_nTagState )
			    		{

			                // Applied immediately, so it takes effect even if a later part of the
			                // document fails to parse.
			                case XMLTAG_LOCALE:
			                	// speeking language defined in editor app
			                	SnsBoardSingleton.getInstance().setLocaleFromEditor( strValue );
			                    break;
			                    
			                case XMLTAG_COMMAND:
			                	mnCommand =  YouFrameUtils.getSafeInteger( strValue );
			                    break;
			                    
			                case XMLTAG_DEVICE_ID:
			                	mDeviceId = strValue;	
			                    break;
			                    
			                    
			                case XMLTAG_DEVICE_NAME:
			                	mDeviceName = strValue;	
			                    break;
			                    
			                case XMLTAG_REMOTE_ID:
			                	mRemoteId = strValue;	
			                    break;
			                    
			                case XMLTAG_IG_TOKEN:
			                	mIgToken = strValue;	
			                    break;
			                    
			                case XMLTAG_AP_NAME:
			                	mApName = strValue;	
			                    break;
			                    
			                case XMLTAG_AP_PASS:
			                	mApPass = strValue;	
			                    break;
			                    
			                case XMLTAG_AP_TYPE:
			                	mApType = strValue;	
			                    break;
			            }
			    		
			    		// Only the first text event after a start tag is stored; any further text
			    		// before the next start tag is dropped.
			    		m_nTagState = XMLTAG_NONE;
					}
					break;
				}
				xmlType = parser.next();
			}

		} catch( Exception ex ) {
			DebugLog.elog( "No265DataParser " + ex.toString() );
			// Fields filled before the failure keep their new values even though false is
			// returned.
			return false;
		} finally {

			if ( is != null ){
				try {
					// This also closes the streams opened by parse(String) and parseString, which
					// do not close them themselves.
					is.close();
				} catch( IOException ex ) {
					DebugLog.elog( "No265DataParser " + ex.toString() );
				}
			}
		}
		
		return true;
	}

}

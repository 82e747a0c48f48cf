/*
 * Loads banned-text entries from the banned.xml app asset into a list of BannedTextData.
 * Parse(Context) opens the asset and hands the stream to the private Parse(InputStream). That
 * method builds a new marBannedTextData on each call and walks the pull-parser events, using
 * m_nTagState to tie each text event to the banned start tag just before it. Callers read the list
 * through getBannedTextDataArray after Parse, and it stays null until a parse has started.
 */
package com.jallabex.snsboard.parser;

import android.content.Context;

import com.jallabex.snsboard.data.BannedTextData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

///////////////////////////////////////////////////////
// define banned text data parser
///////////////////////////////////////////////////////

public class BannedTextParser 
{
	public static final int XMLTAG_NONE = 0;	
	public static final int XMLTAG_BANNED = 4096;

	private int m_nTagState = XMLTAG_NONE;
	/**
	 * Null until the first Parse(InputStream) call, and replaced with a new list on every parse,
	 * so results from an earlier parse are dropped.
	 */
	public ArrayList<BannedTextData> marBannedTextData = null;
	
	
	////////////////////////////////////////////////////////////////////
	// Public Interfaces
	////////////////////////////////////////////////////////////////////

	public boolean Parse( Context context )
	{
		boolean isSucceeded = false;
		
		BufferedInputStream bis;
		try {
			bis = new BufferedInputStream( context.getAssets().open( "banned.xml" ) );
			// Returns false when the asset cannot be opened, in which case the previous list is
			// left untouched; otherwise the stream overload's result is passed on.
			isSucceeded = Parse( bis );
		} catch( IOException ex ) {
			return false;
		}

		return isSucceeded;
	}

	private boolean Parse( InputStream is )
	{	
		marBannedTextData = new ArrayList<BannedTextData>();
		
		BannedTextData data = null;
		
		try {
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			xppf.setNamespaceAware(true);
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
					String strName = parser.getName();
					if ( strName.equals( "banned" ) )
					{
						m_nTagState = XMLTAG_BANNED;
						// A fresh entry for each banned tag; it is added to the list only in the
						// TEXT branch, after its text is set.
						data = new BannedTextData();
						
						if ( parser.getAttributeCount() > 0 )
						{
							// Only the first attribute is examined, so ascii is honoured only when
							// it comes first; values other than "1" or "0" leave mbAscii at its
							// default.
							String attr_name = parser.getAttributeName( 0 ); 
							if ( attr_name != null && attr_name.equals( "ascii" ) ){
								String attr_value = parser.getAttributeValue( 0 ); 
								if ( attr_value != null ){
									if ( attr_value.equals( "1" ) ){
										data.mbAscii = true;
									} else if ( attr_value.equals( "0" ) ){
										data.mbAscii = false;
									}
								}
							}
						}
					} else {						
						m_nTagState = XMLTAG_NONE;
					}
					break;

				case XmlPullParser.END_TAG:
					break;

				case XmlPullParser.TEXT:
					String strValue = parser.getText();
					
					switch( m_nTagState )
		    		{
		    		case XMLTAG_BANNED:
		    			if ( data != null ){
		    				data.mBannedText = strValue;
		    				// Only the first text event after a banned start tag is kept, because
		    				// data and the tag state are cleared right after it.
		    				marBannedTextData.add( data );
		    			}
		    			data = null;
		    			break;
		    		}
		    		m_nTagState = XMLTAG_NONE;
		    		
					break;
				}
				xmlType = parser.next();
			}

		} catch( Exception ex ) {
			ex.printStackTrace();
			return false;
		} finally {
			// The stream is closed here whether parsing succeeded or threw, so the caller's stream
			// cannot be reused afterwards.
			if ( is != null ){
				try {
					is.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
		}

		return true;
	}
		

	public ArrayList<BannedTextData> getBannedTextDataArray()
	{
		return marBannedTextData;
	}
}

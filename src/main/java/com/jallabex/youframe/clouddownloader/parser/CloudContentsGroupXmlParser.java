/*
 * Reads an XML list of info elements from a file or a ByteBuffer into GroupInfo records. Both
 * public Parse overloads funnel into the private stream version, which starts a fresh list, walks
 * the pull-parser events and closes the stream when done. The group and id attributes come from
 * each info start tag, the value from its text, and the record is added at the matching end tag.
 * Call Parse before getCloudContentGroupInfoList, which returns null until then.
 */
package com.jallabex.youframe.clouddownloader.parser;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.clouddownloader.data.GroupInfo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CloudContentsGroupXmlParser {
	public static final int XMLTAG_NONE = 0x0000;
	public static final int XMLTAG_INFO = 0x1000;

	/**
	 * Marks whether the next TEXT event belongs to an info start tag; set on each start tag and
	 * reset after every TEXT event.
	 */
	private int m_nTagState = XMLTAG_NONE;
	
	private ArrayList<GroupInfo> marCloudContentGroupInfo = null;
	
	public boolean Parse(String filename)
	{
		boolean bResult = false;
		
		try
		{
			// The stream opened here is closed by the stream overload's finally block.
			bResult = Parse(new BufferedInputStream(new FileInputStream(filename)));	
		}
		catch (FileNotFoundException e)
		{
			bResult = false;
			DebugLog.elog("CloudContentsGroupXmlParser " + e.toString());
		}
		
		return bResult;
	}

	
	public boolean Parse(ByteBuffer byteBuffer)
	{
		InputStream inputStream = YouFrameUtils.ByteBufferToInputStream(byteBuffer);
		
		return Parse(inputStream);
	}
	
	private boolean Parse(InputStream inputStream)
	{
		boolean bResult = true;
		
		// A new list per call, so results from an earlier parse are dropped; after a failure it
		// keeps the records added before the error.
		marCloudContentGroupInfo = new ArrayList<GroupInfo>();
		
		try
		{
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = xmlPullParserFactory.newPullParser();
			
			xpp.setInput(inputStream, "utf-8");
			int eventType = xpp.getEventType();
			
			GroupInfo curGroupInfo = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
					
				case XmlPullParser.START_TAG:
					String strTag = xpp.getName();
					if (strTag.equals("info")==true)
					{
						curGroupInfo = new GroupInfo();
						curGroupInfo.group_name = YouFrameUtils.convertXmlString(xpp.getAttributeValue(null, "group"));
						curGroupInfo.group_id = xpp.getAttributeValue(null, "id");
						
						m_nTagState = XMLTAG_INFO;
					}
					else 
					{
						m_nTagState = XMLTAG_NONE;
					}
					break;
					
				case XmlPullParser.TEXT:
					String value = xpp.getText();
					
					if (value != null && m_nTagState == XMLTAG_INFO)
					{
						curGroupInfo.group_value = YouFrameUtils.convertXmlString(value);
					}

					// Resetting here means only the first TEXT event after an info start tag is
					// stored as group_value.
					m_nTagState = XMLTAG_NONE;
					break;
					
				case XmlPullParser.END_TAG:
					String endTag = xpp.getName();
					if (endTag!=null && endTag.equals("info")==true)
					{
						marCloudContentGroupInfo.add(curGroupInfo);
						curGroupInfo = null;
					}
					break;
				} // switch
				
			    eventType = xpp.next();
			} // while
		} 
		catch (Exception e)
		{
			bResult = false;
			DebugLog.elog("CloudContentsGroupXmlParser " + e.toString());
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					DebugLog.elog("CloudContentsGroupXmlParser " + e.toString());
				}
			}
		}
		
		return bResult;
	}

	public ArrayList<GroupInfo> getCloudContentGroupInfoList() {
		return marCloudContentGroupInfo;
	}

	
}

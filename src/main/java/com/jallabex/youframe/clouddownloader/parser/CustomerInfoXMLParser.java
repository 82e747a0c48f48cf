/*
 * Downloads a customer's XML info document over the network and fills one CustomerInfo plus a
 * project ID from it. Parse builds the address from the customer code and keeps only info elements
 * whose code attribute matches, while parseUrl reads a given address and takes every info element.
 * In both, the id, account, code and prj attributes come from the info start tag and the customer
 * name from its first text. Results are read afterwards through getCustomerInformation and
 * getProjectID; each call replaces the CustomerInfo.
 */
package com.jallabex.youframe.clouddownloader.parser;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.youframe.clouddownloader.data.CustomerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomerInfoXMLParser {
	public static final String TAG = "CustomerInfoXMLParser";
	public static final int XMLTAG_NONE = 0x0000;
	public static final int XMLTAG_INFO = 0x1000;

	/**
	 * True only between a matching info start tag and the next TEXT event, so the name is taken
	 * from that text alone.
	 */
	private int tagState = XMLTAG_NONE;
	private String projectId;
	public CustomerInfo m_itemCustomerInfo;

	public CustomerInfoXMLParser()
	{
		m_itemCustomerInfo = new CustomerInfo();
	}
	
	public boolean Parse(String customerCode)
	{
		boolean bResult = true;
		m_itemCustomerInfo = null;
		m_itemCustomerInfo = new CustomerInfo();

		InputStream inputStream = null;
		try
		{
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = xmlPullParserFactory.newPullParser();

			// URLEncoder turns spaces into +, which is rewritten to %20 for the path; for example
			// "A B" becomes "A%20B", while a literal + is already encoded as %2B and stays intact.
			String Url = "http://storage.example/bucket_"
					+ URLEncoder.encode(customerCode, "UTF-8").replace("+", "%20")
					+ "/customerInfo/CustomerInfo.xml";

			// Opening the stream performs the network request, so this call blocks until the
			// server answers or fails, and any failure lands in the catch and returns false.
			inputStream = new URL(Url).openStream();
			
			xpp.setInput(inputStream, "utf-8");
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						String strTag = xpp.getName();
						if (strTag.equals("info"))
						{
							String code = xpp.getAttributeValue(null, "code");

							// Written as customerCode.equals(code) so a missing code attribute
							// (null) just fails the match; with several matching info tags, the
							// last one wins.
							if (customerCode.equals(code))
							{
								m_itemCustomerInfo.setID(xpp.getAttributeValue(null,"id"));
								m_itemCustomerInfo.setAccount(xpp.getAttributeValue(null,"account"));
								m_itemCustomerInfo.setCustomerCode(xpp.getAttributeValue(null,"code"));

								projectId = xpp.getAttributeValue(null, "prj");

								tagState = XMLTAG_INFO;
							}
							else
							{
								tagState = XMLTAG_NONE;
							}
						}
						else
						{
							tagState = XMLTAG_NONE;
						}
						break;

					case XmlPullParser.TEXT:
						String value = xpp.getText();

						if (tagState == XMLTAG_INFO)
						{
							m_itemCustomerInfo.setCustomerName(value);
						}

						tagState = XMLTAG_NONE;
						break;

					case XmlPullParser.END_TAG:
						break;
				} // switch

				eventType = xpp.next();
			} // while
		}// try
		catch (Exception e)
		{
			bResult = false;
			DebugLog.elog("CloudContentsVersionXmlParser " + e.toString());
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
					DebugLog.elog("CloudContentsVersionXmlParser "+ e.toString());
				}
			}
		}

		// True means the document parsed, not that a matching customer was found; a miss leaves
		// the fresh CustomerInfo with empty fields.
		return bResult;
	}

	public CustomerInfo getCustomerInformation()
	{
		return m_itemCustomerInfo;
	}

	public String getProjectID()
	{
		return projectId;
	}

	public boolean parseUrl(String url)
	{
		boolean bResult = true;
		m_itemCustomerInfo = null;
		m_itemCustomerInfo = new CustomerInfo();

		InputStream inputStream = null;
		try
		{
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = xmlPullParserFactory.newPullParser();

			inputStream = new URL(url).openStream();

			xpp.setInput(inputStream, "utf-8");
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						String strTag = xpp.getName();
						// No code filter here: each info tag overwrites the fields, so the last
						// info element in the document decides the result.
						if (strTag.equals("info"))
						{
							m_itemCustomerInfo.setID(xpp.getAttributeValue(null,"id"));
							m_itemCustomerInfo.setAccount(xpp.getAttributeValue(null,"account"));
							m_itemCustomerInfo.setCustomerCode(xpp.getAttributeValue(null,"code"));

							projectId = xpp.getAttributeValue(null, "prj");

							tagState = XMLTAG_INFO;

						}
						else
						{
							tagState = XMLTAG_NONE;
						}
						break;

					case XmlPullParser.TEXT:
						String value = xpp.getText();

						if (tagState == XMLTAG_INFO)
						{
							m_itemCustomerInfo.setCustomerName(value);
						}

						tagState = XMLTAG_NONE;
						break;

					case XmlPullParser.END_TAG:
						break;
				} // switch

				eventType = xpp.next();
			} // while
		}// try
		catch (Exception e)
		{
			bResult = false;
			DebugLog.elog("CloudContentsVersionXmlParser " + e.toString());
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
					DebugLog.elog("CloudContentsVersionXmlParser "	+ e.toString());
				}
			}
		}

		return bResult;
	}
}

/*
 * Downloads an XML document from a URL and turns each entry element into a GoogleSheetListItem,
 * collecting the items in a list along with a sheet title and a start index. parse runs an
 * XmlPullParser event loop. A START_TAG maps the element name to one of the XMLTAG_* codes kept in
 * m_nTagState. The following TEXT event is converted and stored into the open item or an instance
 * field according to that code. Any END_TAG, and any consumed text, resets the state. The list,
 * title and start index are never cleared between calls, so results accumulate on one instance and
 * are read through the getters after parse returns.
 */
package com.jallabex.youframe.googlesheet;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance holds its own parse results: a new one starts with an empty list, a null title and
 * a start index of 1, and parse fills them in place.
 */
public class GoogleSheetDataParser {
	/**
	 * With this state, a TEXT event matches no switch case and is dropped; it is the state between
	 * elements and after any text has been consumed.
	 */
	public static final int XMLTAG_NONE				= 0;

	/**
	 * Codes are grouped by range: 0x1000 for entry, 0x2xxx for the content, startIndex and title
	 * elements, 0x3xxx for per-item fields, and 0x4xxx for the object id, options and values. Only
	 * their distinctness matters, since they are compared in the switch in parse. XMLTAG_ENTRY has
	 * no case there, so text lying directly inside an entry is ignored.
	 */
	public static final int XMLTAG_ENTRY				= 0x1000;
	public static final int XMLTAG_CONTENT				= 0x2001;
	public static final int XMLTAG_START_INDEX			= 0x2002;
	public static final int XMLTAG_TITLE				= 0x2003;

	public static final int XMLTAG_VERSION				= 0x3001;
	public static final int XMLTAG_VERSION_TEST		= 0x3002;
	public static final int XMLTAG_RELEASED			= 0x3003;
	public static final int XMLTAG_SHECDULE			= 0x3004;
	public static final int XMLTAG_MEMO				= 0x3005;
	public static final int XMLTAG_VIEWER_VER			= 0x3006;
	public static final int XMLTAG_VIEWER_URL			= 0x3007;
	public static final int XMLTAG_VIEWER_SIZE			= 0x3008;
	public static final int XMLTAG_GROUP_VERSION		= 0x3009;
	public static final int XMLTAG_GROUP_NAME			= 0x300a;
	public static final int XMLTAG_INTERVAL			= 0x300b;
	public static final int XMLTAG_VOLUME				= 0x300c;
	public static final int XMLTAG_GCM_COMMAND			= 0x300d;
	public static final int XMLTAG_LAST_ACCIDENT		= 0x300e;
	public static final int XMLTAG_AUTO_UPDATE			= 0x300f;

	public static final int XMLTAG_OBJECT_ID			= 0x4001;

	/**
	 * Options 1 to 10 use 0x4011 to 0x401a and options 11 to 20 jump to 0x4041 to 0x404a, which
	 * keeps them clear of the value codes 0x4021 to 0x4034.
	 */
	public static final int XMLTAG_OPTION_01			= 0x4011;
	public static final int XMLTAG_OPTION_02			= 0x4012;
	public static final int XMLTAG_OPTION_03			= 0x4013;
	public static final int XMLTAG_OPTION_04			= 0x4014;
	public static final int XMLTAG_OPTION_05			= 0x4015;
	public static final int XMLTAG_OPTION_06			= 0x4016;
	public static final int XMLTAG_OPTION_07			= 0x4017;
	public static final int XMLTAG_OPTION_08			= 0x4018;
	public static final int XMLTAG_OPTION_09			= 0x4019;
	public static final int XMLTAG_OPTION_10			= 0x401a;

	public static final int XMLTAG_OPTION_11			= 0x4041;
	public static final int XMLTAG_OPTION_12			= 0x4042;
	public static final int XMLTAG_OPTION_13			= 0x4043;
	public static final int XMLTAG_OPTION_14			= 0x4044;
	public static final int XMLTAG_OPTION_15			= 0x4045;
	public static final int XMLTAG_OPTION_16			= 0x4046;
	public static final int XMLTAG_OPTION_17			= 0x4047;
	public static final int XMLTAG_OPTION_18			= 0x4048;
	public static final int XMLTAG_OPTION_19			= 0x4049;
	public static final int XMLTAG_OPTION_20			= 0x404a;

	public static final int XMLTAG_VALUE_01			= 0x4021;
	public static final int XMLTAG_VALUE_02			= 0x4022;
	public static final int XMLTAG_VALUE_03			= 0x4023;
	public static final int XMLTAG_VALUE_04			= 0x4024;
	public static final int XMLTAG_VALUE_05			= 0x4025;
	public static final int XMLTAG_VALUE_06			= 0x4026;
	public static final int XMLTAG_VALUE_07			= 0x4027;
	public static final int XMLTAG_VALUE_08			= 0x4028;
	public static final int XMLTAG_VALUE_09			= 0x4029;
	public static final int XMLTAG_VALUE_10			= 0x402a;

	public static final int XMLTAG_VALUE_11			= 0x402b;
	public static final int XMLTAG_VALUE_12			= 0x402c;
	public static final int XMLTAG_VALUE_13			= 0x402d;
	public static final int XMLTAG_VALUE_14			= 0x402e;
	public static final int XMLTAG_VALUE_15			= 0x402f;
	public static final int XMLTAG_VALUE_16			= 0x4030;
	public static final int XMLTAG_VALUE_17			= 0x4031;
	public static final int XMLTAG_VALUE_18			= 0x4032;
	public static final int XMLTAG_VALUE_19			= 0x4033;
	public static final int XMLTAG_VALUE_20			= 0x4034;

	/**
	 * Set by each START_TAG and read by the next TEXT event, then reset, so only text that
	 * directly follows a recognized opening tag is stored.
	 */
	private int m_nTagState		= XMLTAG_NONE;

	/**
	 * Holds the first title text seen while no entry is open; it stays null if the document has
	 * none.
	 */
	private String mSheetTitle	= null;
	/**
	 * Defaults to 1 and is overwritten by every startIndex text, so the last one in the document
	 * wins.
	 */
	private int mnStartIndex	= 1;
	/**
	 * Items are appended when their entry starts, so an entry with no recognized fields still
	 * appears in the list with its default values.
	 */
	private ArrayList<GoogleSheetListItem> marGoogleSheetListItem = new ArrayList<GoogleSheetListItem>();

	/**
	 * Returns true only when END_DOCUMENT is reached. Any exception, whether from the URL, the
	 * network or malformed XML, is logged and returns false, and items added before the failure
	 * stay in the list.
	 */
	public boolean parse(String strURL) {
		InputStream is = null; // URL input stream
	    try {
	    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    	// With namespaces on, getName returns the local name without a prefix, so the string
	    	// comparisons below match prefixed elements by their local part.
	    	factory.setNamespaceAware(true);
	    	XmlPullParser xpp = factory.newPullParser();

	    	// A malformed URL string throws here and ends in the catch block, giving false.
	    	URL url = new URL(strURL);
	    	is = url.openStream();
	    	// The stream is decoded as UTF-8 regardless of any encoding the document itself
	    	// declares.
	    	xpp.setInput(is, "utf-8");

	    	// The item currently being filled. It is null outside entries, and every per-item case
	    	// checks it, so fields outside an entry are discarded.
	    	GoogleSheetListItem item = null;
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String lStrTagName = xpp.getName();
					// The new item is created and listed before any of its children are read; text
					// handlers then write into it through this reference.
					if (lStrTagName.equals("entry")) {
						item = new GoogleSheetListItem();
						marGoogleSheetListItem.add(item);
						m_nTagState = XMLTAG_ENTRY;
					} else if (lStrTagName.equals("content")) {
						m_nTagState = XMLTAG_CONTENT;
					} else if (lStrTagName.equals("startIndex")) {
						m_nTagState = XMLTAG_START_INDEX;
					} else if (lStrTagName.equals("title")) {
						m_nTagState = XMLTAG_TITLE;
					} else if (lStrTagName.equals("version")) {
						m_nTagState = XMLTAG_VERSION;
					} else if (lStrTagName.equals("versiontest")) {
						m_nTagState = XMLTAG_VERSION_TEST;
					} else if (lStrTagName.equals("released")) {
						m_nTagState = XMLTAG_RELEASED;
					} else if (lStrTagName.equals("schedule")) {
						m_nTagState = XMLTAG_SHECDULE;
					} else if (lStrTagName.equals("memo")) {
						m_nTagState = XMLTAG_MEMO;
					} else if (lStrTagName.equals("viewerver")) {
						m_nTagState = XMLTAG_VIEWER_VER;
					} else if (lStrTagName.equals("viewerurl")) {
						m_nTagState = XMLTAG_VIEWER_URL;
					} else if (lStrTagName.equals("viewersize")) {
						m_nTagState = XMLTAG_VIEWER_SIZE;
					} else if (lStrTagName.equals("groupversion")) {
						m_nTagState = XMLTAG_GROUP_VERSION;
					} else if (lStrTagName.equals("groupname")) {
						m_nTagState = XMLTAG_GROUP_NAME;
					} else if (lStrTagName.equals("interval")) {
						m_nTagState = XMLTAG_INTERVAL;
					} else if (lStrTagName.equals("volume")) {
						m_nTagState = XMLTAG_VOLUME;
					} else if (lStrTagName.equals("gcmcommand")) {
						m_nTagState = XMLTAG_GCM_COMMAND;
					} else if (lStrTagName.equals("lastaccident")) {
						m_nTagState = XMLTAG_LAST_ACCIDENT;
					} else if (lStrTagName.equals("autoupdate")) {
						m_nTagState = XMLTAG_AUTO_UPDATE;
					} else if (lStrTagName.equals("objectid")) {
						m_nTagState = XMLTAG_OBJECT_ID;
					} else if (lStrTagName.equals("option1")) {
						m_nTagState = XMLTAG_OPTION_01;
					} else if (lStrTagName.equals("option2")) {
						m_nTagState = XMLTAG_OPTION_02;
					} else if (lStrTagName.equals("option3")) {
						m_nTagState = XMLTAG_OPTION_03;
					} else if (lStrTagName.equals("option4")) {
						m_nTagState = XMLTAG_OPTION_04;
					} else if (lStrTagName.equals("option5")) {
						m_nTagState = XMLTAG_OPTION_05;
					} else if (lStrTagName.equals("option6")) {
						m_nTagState = XMLTAG_OPTION_06;
					} else if (lStrTagName.equals("option7")) {
						m_nTagState = XMLTAG_OPTION_07;
					} else if (lStrTagName.equals("option8")) {
						m_nTagState = XMLTAG_OPTION_08;
					} else if (lStrTagName.equals("option9")) {
						m_nTagState = XMLTAG_OPTION_09;
					} else if (lStrTagName.equals("option10")) {
						m_nTagState = XMLTAG_OPTION_10;
					} else if (lStrTagName.equals("option11")) {
						m_nTagState = XMLTAG_OPTION_11;
					} else if (lStrTagName.equals("option12")) {
						m_nTagState = XMLTAG_OPTION_12;
					} else if (lStrTagName.equals("option13")) {
						m_nTagState = XMLTAG_OPTION_13;
					} else if (lStrTagName.equals("option14")) {
						m_nTagState = XMLTAG_OPTION_14;
					} else if (lStrTagName.equals("option15")) {
						m_nTagState = XMLTAG_OPTION_15;
					} else if (lStrTagName.equals("option16")) {
						m_nTagState = XMLTAG_OPTION_16;
					} else if (lStrTagName.equals("option17")) {
						m_nTagState = XMLTAG_OPTION_17;
					} else if (lStrTagName.equals("option18")) {
						m_nTagState = XMLTAG_OPTION_18;
					} else if (lStrTagName.equals("option19")) {
						m_nTagState = XMLTAG_OPTION_19;
					} else if (lStrTagName.equals("option20")) {
						m_nTagState = XMLTAG_OPTION_20;
					} else if (lStrTagName.equals("value1")) {
						m_nTagState = XMLTAG_VALUE_01;
					} else if (lStrTagName.equals("value2")) {
						m_nTagState = XMLTAG_VALUE_02;
					} else if (lStrTagName.equals("value3")) {
						m_nTagState = XMLTAG_VALUE_03;
					} else if (lStrTagName.equals("value4")) {
						m_nTagState = XMLTAG_VALUE_04;
					} else if (lStrTagName.equals("value5")) {
						m_nTagState = XMLTAG_VALUE_05;
					} else if (lStrTagName.equals("value6")) {
						m_nTagState = XMLTAG_VALUE_06;
					} else if (lStrTagName.equals("value7")) {
						m_nTagState = XMLTAG_VALUE_07;
					} else if (lStrTagName.equals("value8")) {
						m_nTagState = XMLTAG_VALUE_08;
					} else if (lStrTagName.equals("value9")) {
						m_nTagState = XMLTAG_VALUE_09;
					} else if (lStrTagName.equals("value10")) {
						m_nTagState = XMLTAG_VALUE_10;
					} else if (lStrTagName.equals("value11")) {
						m_nTagState = XMLTAG_VALUE_11;
					} else if (lStrTagName.equals("value12")) {
						m_nTagState = XMLTAG_VALUE_12;
					} else if (lStrTagName.equals("value13")) {
						m_nTagState = XMLTAG_VALUE_13;
					} else if (lStrTagName.equals("value14")) {
						m_nTagState = XMLTAG_VALUE_14;
					} else if (lStrTagName.equals("value15")) {
						m_nTagState = XMLTAG_VALUE_15;
					} else if (lStrTagName.equals("value16")) {
						m_nTagState = XMLTAG_VALUE_16;
					} else if (lStrTagName.equals("value17")) {
						m_nTagState = XMLTAG_VALUE_17;
					} else if (lStrTagName.equals("value18")) {
						m_nTagState = XMLTAG_VALUE_18;
					} else if (lStrTagName.equals("value19")) {
						m_nTagState = XMLTAG_VALUE_19;
					} else if (lStrTagName.equals("value20")) {
						m_nTagState = XMLTAG_VALUE_20;
					} else {
						m_nTagState = XMLTAG_NONE;
					}

				} else if(eventType == XmlPullParser.END_TAG) {
					// Only the entry end tag closes the current item; a closing tag of any other
					// element leaves it open.
					String lStrTagName = xpp.getName();
					if (lStrTagName.equals("entry")) {
						item = null;
					}
					// Resetting on every end tag keeps whitespace or text between elements from
					// landing in the last field.
					m_nTagState = XMLTAG_NONE;
				} else if(eventType == XmlPullParser.TEXT) {
					// Only the first TEXT event after a start tag is used, because the state is
					// reset at the end of this branch.
					String lStrData = xpp.getText();
					String lStrContent = YouFrameUtils.convertXmlString(lStrData);
					switch (m_nTagState) {
					case XMLTAG_CONTENT:
						if (item != null) {
							item.content = lStrContent;
						}
						break;
					case XMLTAG_START_INDEX:
						// Applied whether or not an entry is open.
						mnStartIndex = YouFrameUtils.getSafeInteger(lStrContent);
						break;
					case XMLTAG_TITLE:
						// Titles inside entries are ignored, and only the first outer title is
						// kept. For example, with a document title followed by entries that each
						// have titles, mSheetTitle keeps the document title.
						if (mSheetTitle == null && item == null) {
							mSheetTitle = lStrContent;
						}
						break;
					case XMLTAG_VERSION:
						if (item != null) {
							item.version = lStrContent;
						}
						break;
					case XMLTAG_VERSION_TEST:
						if (item != null) {
							item.version_test = lStrContent;
						}
						break;
					case XMLTAG_RELEASED:
						if (item != null) {
							// True when the text converts to 1 or equals "Y" in either case; for
							// example "1" or "y" gives true.
							item.released = YouFrameUtils.getSafeInteger(lStrContent) == 1 || lStrContent.equalsIgnoreCase("Y");
						}
						break;
					case XMLTAG_SHECDULE:
						if (item != null) {
							item.schedule = lStrContent;
						}
						break;
					case XMLTAG_VIEWER_VER:
						if (item != null) {
							item.viewer_ver = lStrContent;
						}
						break;
					case XMLTAG_VIEWER_URL:
						if (item != null) {
							item.viewer_url = lStrContent;
						}
						break;
					case XMLTAG_VIEWER_SIZE:
						if (item != null) {
							// Stored as a long rather than an int.
							item.viewer_size = YouFrameUtils.getSafeLong(lStrContent);
						}
						break;
					case XMLTAG_GROUP_VERSION:
						if (item != null) {
							item.group_version = lStrContent;
						}
						break;
					case XMLTAG_GROUP_NAME:
						if (item != null) {
							item.group_name = lStrContent;
						}
						break;
					case XMLTAG_INTERVAL:
						if (item != null) {
							item.interval = YouFrameUtils.getSafeInteger(lStrContent);
						}
						break;
					case XMLTAG_VOLUME:
						if (item != null) {
							item.volume = lStrContent;
						}
						break;
					case XMLTAG_GCM_COMMAND:
						if (item != null) {
							item.gcm_command = lStrContent;
						}
						break;
					case XMLTAG_LAST_ACCIDENT:
						if (item != null) {
							item.last_accident = lStrContent;
						}
						break;
					case XMLTAG_AUTO_UPDATE:
						if (item != null) {
							// Same rule as released: text converting to 1, or "Y" in either case,
							// gives true.
							item.auto_update = YouFrameUtils.getSafeInteger(lStrContent) == 1 || lStrContent.equalsIgnoreCase("Y");
						}
						break;
					case XMLTAG_OBJECT_ID:
						if (item != null) {
							// The exact labels "ID", "No" and "Playlist ID", in any case, give -1
							// instead of a number, so a row whose cell holds one of these words is
							// marked with -1.
							if (lStrContent != null && (lStrContent.equalsIgnoreCase("ID") || lStrContent.equalsIgnoreCase("No") || lStrContent.equalsIgnoreCase("Playlist ID"))) {
								item.object_id = -1;
							} else {
								item.object_id = YouFrameUtils.getSafeInteger(lStrContent);
								// Only the exact string "0" may keep an object_id of 0; for
								// example, text "00" that converts to 0 still ends as -1 because
								// it is not equal to "0".
								if (item.object_id == 0 && !"0".equals(lStrContent)) {//0が不正なデータだった場合は-1にする
									item.object_id = -1;
								}
							}
						}
						break;
					// Each option tag N writes to option index N minus 1, so option1 fills
					// option[0] and option20 fills option[19].
					case XMLTAG_OPTION_01:
						if (item != null) {
							item.option[0] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_02:
						if (item != null) {
							item.option[1] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_03:
						if (item != null) {
							item.option[2] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_04:
						if (item != null) {
							item.option[3] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_05:
						if (item != null) {
							item.option[4] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_06:
						if (item != null) {
							item.option[5] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_07:
						if (item != null) {
							item.option[6] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_08:
						if (item != null) {
							item.option[7] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_09:
						if (item != null) {
							item.option[8] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_10:
						if (item != null) {
							item.option[9] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_11:
						if (item != null) {
							item.option[10] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_12:
						if (item != null) {
							item.option[11] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_13:
						if (item != null) {
							item.option[12] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_14:
						if (item != null) {
							item.option[13] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_15:
						if (item != null) {
							item.option[14] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_16:
						if (item != null) {
							item.option[15] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_17:
						if (item != null) {
							item.option[16] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_18:
						if (item != null) {
							item.option[17] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_19:
						if (item != null) {
							item.option[18] = lStrContent;
						}
						break;
					case XMLTAG_OPTION_20:
						if (item != null) {
							item.option[19] = lStrContent;
						}
						break;
					// Each value tag N writes to value index N minus 1, so value1 fills value[0]
					// and value20 fills value[19].
					case XMLTAG_VALUE_01:
						if (item != null) {
							item.value[0] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_02:
						if (item != null) {
							item.value[1] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_03:
						if (item != null) {
							item.value[2] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_04:
						if (item != null) {
							item.value[3] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_05:
						if (item != null) {
							item.value[4] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_06:
						if (item != null) {
							item.value[5] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_07:
						if (item != null) {
							item.value[6] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_08:
						if (item != null) {
							item.value[7] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_09:
						if (item != null) {
							item.value[8] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_10:
						if (item != null) {
							item.value[9] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_11:
						if (item != null) {
							item.value[10] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_12:
						if (item != null) {
							item.value[11] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_13:
						if (item != null) {
							item.value[12] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_14:
						if (item != null) {
							item.value[13] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_15:
						if (item != null) {
							item.value[14] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_16:
						if (item != null) {
							item.value[15] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_17:
						if (item != null) {
							item.value[16] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_18:
						if (item != null) {
							item.value[17] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_19:
						if (item != null) {
							item.value[18] = lStrContent;
						}
						break;
					case XMLTAG_VALUE_20:
						if (item != null) {
							item.value[19] = lStrContent;
						}
						break;
					}
					// Consuming the text clears the state, so a second TEXT event inside the same
					// element cannot overwrite the stored value.
					m_nTagState = XMLTAG_NONE;
				}
		    	// Advancing can throw on malformed input; that exits the loop through the catch
		    	// block with the results gathered so far kept.
		    	eventType = xpp.next();
			}

			// Reached only after the whole document has been read; the finally block still closes
			// the stream before the method returns.
			return true;
	    } catch (Exception e) {
	    	// The exception is logged and swallowed, and control falls through to return false.
	    	DebugLog.elog("GoogleSheetDataParser " + e.toString());
	    } finally {
	   		// The stream is closed on both success and failure. A close error is only logged and
	   		// does not change the value that is returned.
	   		try {
	   			if (is != null) {
	   				is.close();
	   			}
	   		} catch (IOException e) {
	   	    	DebugLog.elog("GoogleSheetDataParser " + e.toString());
	   		}
	    }
		return false;
	}

	//────────────────────────────────────────────────────
	// データの取得
	//────────────────────────────────────────────────────
	public String getSheetTitle() {
		// Null when the document had no title outside an entry, or when parse has not run or
		// failed before one was read.
		return mSheetTitle;
	}
	public int getStartIndex() {
		// Returns 1 unless a startIndex element was parsed.
		return mnStartIndex;
	}
	public ArrayList<GoogleSheetListItem> getSheetListItemArray() {
		// Returns the field itself, so changes a caller makes to this list also change the
		// parser's stored results.
		return marGoogleSheetListItem;
	}
}

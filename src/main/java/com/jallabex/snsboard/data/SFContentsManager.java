/*
 * Keeps an in-memory list of content cards (marContentsData) in step with the setting XML files in
 * FramePartners/Contents under the storage path, and with an index file, contentslist.xml, one
 * folder up. loadContentsList fills the list on a worker thread. It writes a default setting file
 * while a preference flag is unset. It then reads the index and merges in folder files the index
 * lacks, or rebuilds from the folder when the index is missing or unreadable. Finally it
 * broadcasts that loading is done. Each editing method changes the list and the matching file,
 * then calls saveContentsList, which snapshots the list and writes the index on a worker thread.
 */
package com.jallabex.snsboard.data;

import android.content.Context;
import android.content.Intent;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.parser.SnsSettingXmlParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SFContentsManager {
	private Context mContext = null;
	private boolean mbInited = false;
	private static SFContentsManager mInstance = null;
	private SnsBoardSingleton singleton = null;	
	
	public SFContentsManager()
	{
		singleton = SnsBoardSingleton.getInstance();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// singleton
	public static SFContentsManager getInstance() {
		// Creation happens under the class lock, so threads racing on the first call all get the
		// same instance.
		synchronized (SFContentsManager.class) {
			if (mInstance == null) {
				mInstance = new SFContentsManager();
			}
		}
		return mInstance;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public void init(Context context) {
		// loadContentsList reads and writes preferences and sends its broadcast through this
		// Context, so call init before loading.
		mbInited = true;
		mContext = context;		
	}
	
	public boolean isInited() {
		return mbInited;
	}  
	
	////////////////////////////////////////////////////////////////////////////////
	public ArrayList<SFCardItemData> marContentsData = new ArrayList<SFCardItemData>();
	
	public void loadContentsList() {
		// The list is cleared on the caller's thread before the worker starts, so callers see an
		// empty list until the worker fills it again.
		marContentsData.clear();
		
		final Runnable onLoadContentsListThread = new Runnable() {
			public void run() {
				try {
					onLoadContentsListThread();
					// If the first pass finds nothing, the flag is reset so that the second pass
					// writes the default Contents.xml again. That pass then picks the file up from
					// the folder. The list is still empty here, so the second pass does not
					// duplicate entries.
					if(marContentsData.size() == 0) {
						YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "dft_contents_added", false);
						onLoadContentsListThread();
					}
					// This is sent after both passes, even if the list is still empty. An
					// exception in either pass skips the broadcast and is only logged.
					mContext.sendBroadcast(new Intent("snsboard.editor.ACTION_CONTENTS_LIST_LOADED"));
				} catch(Exception e) {
					DebugLog.elog("onLoadContentsListThread()" + e.toString());
				}
			}
		};
		
		Thread thread = new Thread(onLoadContentsListThread);
		thread.start();
	}
		
	private void onLoadContentsListThread() {
		String sfPath = singleton.getStoragePath() + "/FramePartners/";
		String filePath = sfPath + "contentslist.xml";
		
		// The flag is set only when the default file was written, so a failed write is tried again
		// on the next load.
		if(YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "dft_contents_added", false) == false) {
			if(addDefaultContentsSettings()) {
				YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "dft_contents_added", true);
			}
		}
		
		// parse appends straight into marContentsData, so entries read before a parse failure stay
		// in the list when the folder rebuild runs. The duplicate pass below then drops the
		// repeated titles.
		if(YouFrameUtils.FileExists(filePath) && parse(filePath)) {
			updateContentsList();
		} else {
			initContentsList();
			saveContentsList();
		}
		
		// drop empty entries and duplicated titles
		for(int i=marContentsData.size()-1; i>=0; i--) {
			SFCardItemData item = marContentsData.get(i);
			if(item == null || YouFrameUtils.isEmpty(item.title)) {
				marContentsData.remove(i);
				continue;
			}
			
			boolean found = false;
			
			for(int j=0; j<i; j++) {
				SFCardItemData itemCompare = marContentsData.get(j);
				if(itemCompare == null) continue;
				if(item.title.equals(itemCompare.title)) {
					found = true;
					break;
				}
			}
			
			if(found) 
				marContentsData.remove(i);
		}
	}
	
	public boolean addDefaultContentsSettings() {
		String mStoragePath = singleton.getStoragePath();
		String mDefaultSettingFile = mStoragePath + "/FramePartners/Contents/" + "Contents.xml";
		SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
		xmlParser.mContentsFileName = "Contents";
		Calendar cal = Calendar.getInstance();
		// The version is built from today's month and day, padded to two digits. On March 7 it
		// gives "1.00.0307".
		xmlParser.mContentsVersion = String.format("1.00.%02d%02d", (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));
		xmlParser.mnTheme = 18; 
		// The result of the write decides whether the caller marks the default as added.
		return xmlParser.saveSettingtoXml(mDefaultSettingFile);
	}
	
	private void initContentsList() {
		try {
			// Exceptions are logged here, so a failure mid-scan leaves whatever was added so far,
			// and loading goes on to save that list.
			__initContentsList();
		} catch(Exception e) {
			DebugLog.elog("initContentsList()" + e.toString());
		}
	}
	
	private void __initContentsList() {
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		if(YouFrameUtils.isDirectory(mStoragePath) == false) return;
		
		File mDir = new File(mStoragePath);
		String[] files = mDir.list();		
		if(files != null) {
			for(int i=0; i<files.length; i++) {
				String name = files[i];
				// Only names ending in .xml count. Folder entries and other files are skipped.
				if(YouFrameUtils.isEmpty(name) || name.equals(".") || name.equals("..") || !name.endsWith(".xml"))
					continue;
				
				String filePath = mStoragePath + name;
				SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
				// A file is taken only if the contents file name stored inside it equals its own
				// name without ".xml". For example, "Trip.xml" must declare "Trip". Later lookups
				// build paths as title + ".xml".
				if(xmlParser.parse(filePath) && name.equals(xmlParser.mContentsFileName + ".xml")) {					
					SFCardItemData itemData = xmlParser.getSFCardItemData();
					marContentsData.add(itemData);
				}
			}
		}
		
		// Sorting uses SFCardItemData's natural ordering, which is the same ordering that the add
		// methods below keep.
		Collections.sort(marContentsData);
	}
	
	private void updateContentsList() {
		try {
			__updateContentsList();
		} catch(Exception e) {
			DebugLog.elog("updateContentsList()" + e.toString());
		}
	}
	
	/**
	 * First, folder files whose base name matches no listed title are added. Second, listed
	 * entries whose title + ".xml" file no longer exists are removed.
	 */
	private void __updateContentsList() {
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		if(YouFrameUtils.isDirectory(mStoragePath) == false) return;
		
		File mDir = new File(mStoragePath);
		String[] files = mDir.list();		
		boolean bChanged = false;
		if(files != null) {
			for(int i=0; i<files.length; i++) {
				String name = files[i];
				if(YouFrameUtils.isEmpty(name) || name.equals(".") || name.equals("..") || !name.endsWith(".xml"))
					continue;
				
				boolean bAdded = false;
				String filenameNoExt = YouFrameUtils.getFilenameNoExt(name);
				for(int j=0; j<marContentsData.size(); j++) {
					SFCardItemData item = marContentsData.get(j);
					// A file whose base name cannot be derived is compared against nothing, so it
					// is parsed and may be added.
					if(filenameNoExt == null || item == null) continue;
					if(filenameNoExt.equals(item.title)) {
						bAdded = true;
						break;
					}
				}
				
				if(bAdded) continue;
				
				String filePath = mStoragePath + name;
				SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
				if(xmlParser.parse(filePath) && name.equals(xmlParser.mContentsFileName + ".xml")) {					
					SFCardItemData itemData = xmlParser.getSFCardItemData();
					marContentsData.add(itemData);
					bChanged = true;
				}
			}
		}
		
		for(int i=marContentsData.size()-1; i>=0; i--) {
			SFCardItemData item = marContentsData.get(i);
			// Null entries are kept here. The duplicate pass in onLoadContentsListThread removes
			// them.
			if(item == null) continue;
			String filePath = mStoragePath + item.title + ".xml";
			if(YouFrameUtils.FileExists(filePath) == false)
				marContentsData.remove(i);
		}
		
		Collections.sort(marContentsData);
		
		// Only additions set bChanged, so removing vanished entries alone does not rewrite the
		// index.
		if(bChanged)
			saveContentsList();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	public void deleteContentsList() {
		// Every entry whose selected flag is set is removed, together with its setting file. The
		// index is written once, at the end, and only if something was removed.
		boolean bDeleted = false;
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		
		for(int i=marContentsData.size()-1; i>=0; i--) {
			SFCardItemData item = marContentsData.get(i);
			if(item == null || !item.selected) continue;
			
			marContentsData.remove(i);
			String filePath = mStoragePath + item.title + ".xml";
			if(YouFrameUtils.FileExists(filePath))
				YouFrameUtils.removeFile(filePath);			
			
			bDeleted = true;
		}
		
		if(bDeleted)
			saveContentsList();
	}
	
	public void deleteContentsItem(SFCardItemData item) {
		if(item == null) return;
		
		boolean bDeleted = false;
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		
		for(int i=marContentsData.size()-1; i>=0; i--) {
			SFCardItemData itemCompare = marContentsData.get(i);
			// Matching is by object identity, not title, so an equal but separate copy of an entry
			// is not removed.
			if(itemCompare != item) continue;
			
			marContentsData.remove(i);
			String filePath = mStoragePath + itemCompare.title + ".xml";
			if(YouFrameUtils.FileExists(filePath))
				YouFrameUtils.removeFile(filePath);			
			
			bDeleted = true;
		}
		
		if(bDeleted)
			saveContentsList();
	}
	
	public boolean updateContentsItem(SFCardItemData item)  {
		// The item's setting file is read again and copied into the existing list object. The
		// index is saved only when copyContentsData reports success. False comes back if the file
		// cannot be parsed or the copy fails.
		if(item == null) return false;
		
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		String filePath = mStoragePath + item.title + ".xml";
		
		SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
		if(xmlParser.parse(filePath)) {
			SFCardItemData itemNew = xmlParser.getSFCardItemData();
			if(item.copyContentsData(itemNew)) {
				saveContentsList();
				return true;
			}
		}
		return false;
	}
	
	public SFCardItemData addContentsItem(SFCardItemData item) {
		// The setting file must already exist under the item's title. The list gets a fresh object
		// built from that file, with only the starred flag taken from the argument. The caller
		// gets that object back, or null.
		if(item == null || YouFrameUtils.isEmpty(item.title))
			return null;
		
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		String filePath = mStoragePath + item.title + ".xml";
		SFCardItemData itemNew = null;
		
		SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
		if(xmlParser.parse(filePath)) {
			itemNew = xmlParser.getSFCardItemData();
			itemNew.starred = item.starred;
			marContentsData.add(itemNew);
			Collections.sort(marContentsData);
			saveContentsList();
		}
		return itemNew;
	}
	
	public boolean checkExistingContentsTitle(String title) {
		// The comparison is an exact, case-sensitive title match. A null or empty title returns
		// false.
		if(YouFrameUtils.isEmpty(title)) return false;
		
		for(int i=0; i<marContentsData.size(); i++) {
			SFCardItemData itemCompare = marContentsData.get(i);
			if(itemCompare == null) continue;
			
			if(title.equals(itemCompare.title))
				return true;
		}
		return false;
	}
	
	public boolean changeContentsTitle(SFCardItemData item, String title) {
		// A null item, an empty title or an unchanged title returns false before any file is
		// touched.
		if(item == null || YouFrameUtils.isEmpty(title) || title.equals(item.title))
			return false;
					
		String sfPath = singleton.getStoragePath() + "/FramePartners/Contents/";
		String filePath = sfPath + item.title + ".xml";
		String newFilePath = sfPath + title + ".xml";
		
		if(YouFrameUtils.FileExists(filePath)) {
			SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
			if(xmlParser.parse(filePath)) {
				xmlParser.mContentsFileName = title;
				// The new file is written before the old one is deleted, so a failed write leaves
				// the old file and the old title in place.
				if(xmlParser.saveSettingtoXml(newFilePath) == false)
					return false;
				// The in-memory title changes only once the file is written under the new name.
				item.title = title;
				
				if(YouFrameUtils.FileExists(filePath)) 
					YouFrameUtils.removeFile(filePath);
				
				saveContentsList();
				return true;
			}
		}
		
		return false;
	}
	
	public boolean changeContentsMemo(SFCardItemData item, String memo) {
		// The memo in memory is set before the file is checked, so it changes even when the file
		// is missing and false is returned.
		if(item == null || memo.equals(item.memo))
			return false;
					
		item.memo = memo;
		
		String sfPath = singleton.getStoragePath() + "/FramePartners/Contents/";
		String filePath = sfPath + item.title + ".xml";
		
		if(YouFrameUtils.FileExists(filePath)) {
			SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
			if(xmlParser.parse(filePath)) {
				xmlParser.mContentsMemo = memo;
				// The write result is not checked; true depends only on the file having been
				// parsed.
				xmlParser.saveSettingtoXml(filePath);
				saveContentsList();
				return true;
			}
		}
		
		return false;
	}
	
	public void resetLongClickSelection() {
		// This clears the selection flags that deleteContentsList acts on.
		for(int i=0; i<marContentsData.size(); i++) {
			SFCardItemData item = marContentsData.get(i);
			if(item == null) continue;
			item.selected = false;
		}
	}
	
	public boolean saveDownloadedSettingFile(String downloadedPath, String contentsTitle) {
		// The download must exist and a title must be given. Otherwise nothing is changed.
		if(YouFrameUtils.isEmpty(downloadedPath) ||  YouFrameUtils.FileExists(downloadedPath) == false)
			return false;
		
		if(YouFrameUtils.isEmpty(contentsTitle))
			return false;
		
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		String destPath = mStoragePath + contentsTitle + ".xml";
		
		if(YouFrameUtils.FileExists(downloadedPath)) {
			SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
			if(xmlParser.parse(downloadedPath)) {
				// The downloaded settings are rewritten under the new title into the Contents
				// folder. The download is then deleted, the item is added in sorted order, and the
				// index is saved.
				xmlParser.mContentsFileName = contentsTitle;
				if(xmlParser.saveSettingtoXml(destPath) == false)
					return false;
				
				if(YouFrameUtils.FileExists(downloadedPath)) 
					YouFrameUtils.removeFile(downloadedPath);
				
				marContentsData.add(xmlParser.getSFCardItemData());
				Collections.sort(marContentsData);
				saveContentsList();
				singleton.mbSettingFileDownloaded = true;
				return true;
			}			
		}		
		return false;
	}
	
	public boolean saveWizardContentsSettings(String contentsTitle) {
		if(YouFrameUtils.isEmpty(contentsTitle))
			return false;
		
		String mStoragePath = singleton.getStoragePath() + "/FramePartners/Contents/";
		String mOutputSettingFile = mStoragePath + contentsTitle + ".xml";
		
		// For wizard types 1 and 2, these defaults are kept unless type 1 supplies a timeline id.
		int mnSnsType = 7;
		String timelineId = "PLg4mbcy80PYBDR--TW0xHj8dlE_uiyN_C";
		String searchQuery = "";
		int searchType = 0;
		
		// Type 0 gives 2. Without both a user id and a user name, this uses search type 2 with the
		// query "StarFrame" and no timeline. With both, it uses search type 0 with the name as the
		// query and the id as the timeline. Type 1 gives 4 with search type 5 and the given
		// timeline when one is set. Other values give 2 with an empty timeline and an empty query.
		if(singleton.mWzdSnsType == 0) {
			mnSnsType = 2;
			if(YouFrameUtils.isEmpty(singleton.mWzdInstaUserId) || YouFrameUtils.isEmpty(singleton.mWzdInstaUserName)) {
				timelineId = "";
				searchType = 2;
				searchQuery = "StarFrame";				
			} else {
				searchType = 0;
				searchQuery = singleton.mWzdInstaUserName;
				timelineId = singleton.mWzdInstaUserId;
			}
		} else if(singleton.mWzdSnsType == 1) {
			searchQuery = "StarFrame";
			if(YouFrameUtils.isEmpty(singleton.mWzdSnsTimelineId) == false) {
				mnSnsType = 4;
				searchType = 5;
				timelineId = singleton.mWzdSnsTimelineId;
			}
		} else if(singleton.mWzdSnsType == 2) {
			searchQuery = "StarFrame";
		} else {
			mnSnsType = 2;
			timelineId = "";
		}
		
		SnsSettingXmlParser xmlParser = new SnsSettingXmlParser();
		xmlParser.mContentsFileName = contentsTitle;
		Calendar cal = Calendar.getInstance();
		xmlParser.mContentsVersion = String.format("1.00.%02d%02d", (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));
		xmlParser.mbAutoPlay = true;
		xmlParser.mbAutoUpdate = true;
		xmlParser.mbUseCachedData = false;
		
		SnsPageItem pageItem = new SnsPageItem();
		pageItem.mnSnsType = mnSnsType;
		pageItem.mnSearchType = searchType;
		pageItem.mSearchQuery = searchQuery;
		pageItem.mTimeLineId = timelineId;
		pageItem.mnContentsType = 6;
		pageItem.mnContentsTypeIw = 6;
		// This uses integer division. A count of 30 gives 2, 25 gives 1, 10 gives 0, and anything
		// under 10 gives -1.
		pageItem.mnDisplayCount = (singleton.mWzdSnsCount / 10) - 1;
		
		xmlParser.addSnsPageItem(pageItem);
		// The write result is not checked. The item is added and true is returned for any
		// non-empty title.
		xmlParser.saveSettingtoXml(mOutputSettingFile);
		marContentsData.add(xmlParser.getSFCardItemData());
		Collections.sort(marContentsData);
		saveContentsList();		
		singleton.mbSettingFileDownloaded = true;
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	// contents list
	private boolean mbSaveThreadRunning = false;
	private boolean mbSavePending = false;
	// the list as the last save request found it, which the write walks
	private ArrayList<SFCardItemData> marSaveData = new ArrayList<SFCardItemData>();
	
	public void saveContentsList()  {
		// Only one writer thread runs at a time. A request made during a write sets mbSavePending,
		// and all such requests are served by one more pass of the running thread, which writes
		// the list as the last request copied it.
		synchronized(this) {
			// The snapshot is taken on the caller's thread under the lock. Each request replaces
			// it, so the writer always takes the newest copy. Later changes to marContentsData do
			// not alter a snapshot already taken.
			marSaveData = new ArrayList<SFCardItemData>(marContentsData);
			if(mbSaveThreadRunning) {
				mbSavePending = true;
				return;
			}
			
			mbSaveThreadRunning = true;
		}
		
		final Runnable onSaveContentsListThread = new Runnable() {
			public void run() {
				try {
					// repeat while another save was requested during writing
					boolean bRepeat;
					do {
						// Pending is cleared before writing, so any request that arrives during
						// this write is seen by the check after it.
						synchronized(SFContentsManager.this) {
							mbSavePending = false;
						}
						onSaveContentsListThread();
						// Checking pending and clearing the running flag under one lock means a
						// new request either sees the thread running and sets pending, which this
						// check catches, or sees it stopped and starts its own thread.
						synchronized(SFContentsManager.this) {
							bRepeat = mbSavePending;
							if(!bRepeat)
								mbSaveThreadRunning = false;
						}
					} while(bRepeat);
				} catch(Exception e) {
					DebugLog.elog("onSaveContentsListThread()" + e.toString());
					// Resetting the flag lets a later saveContentsList start a fresh writer
					// thread.
					synchronized(SFContentsManager.this) {
						mbSaveThreadRunning = false;
					}
				}
			}
		};
		
		Thread thread = new Thread(onSaveContentsListThread);
		thread.start();
	}
	
	/**
	 * The old index is deleted first. The whole document is then built in memory, encoded as UTF-8
	 * and written in one go. Each non-null entry becomes one contents_item, with starred as 1 or
	 * 0, and version, title and memo escaped by makeXmlString. The tag names match the ones parse
	 * reads back.
	 */
	private void onSaveContentsListThread() throws Exception {
		String sfPath = singleton.getStoragePath() + "/FramePartners/";
		String path = sfPath + "contentslist.xml";
		YouFrameUtils.removeFile(path);

		StringBuffer xmlbuf = new StringBuffer();
		xmlbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xmlbuf.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n\n");
		
		ArrayList<SFCardItemData> arSaveData;
		synchronized(this) {
			// Only the reference is read under the lock. A later request assigns a new list
			// instead of changing this one, so iterating it here is unaffected.
			arSaveData = marSaveData;
		}
		for (int i=0; i<arSaveData.size(); i++) {
			SFCardItemData item = arSaveData.get(i);
			if (item == null)
				continue;

			xmlbuf.append("<contents_item>\n");
			xmlbuf.append("    <contents_starred>" + (item.starred ? "1" : "0") + "</contents_starred>\n");		
			xmlbuf.append("    <contents_version>" + YouFrameUtils.makeXmlString(item.contents_version) + "</contents_version>\n");
			xmlbuf.append("    <contents_title>" + YouFrameUtils.makeXmlString(item.title) + "</contents_title>\n");
			xmlbuf.append("    <contents_memo>" + YouFrameUtils.makeXmlString(item.memo) + "</contents_memo>\n");
			xmlbuf.append("    <contents_scr_ratio>" + item.screen_ratio + "</contents_scr_ratio>\n");
			xmlbuf.append("    <contents_sns_type>" + item.sns_type + "</contents_sns_type>\n");
			
			xmlbuf.append("</contents_item>\n\n");
		}
		xmlbuf.append("</YouFrame>");				
						
		byte[] data = xmlbuf.toString().getBytes("utf-8");		
		FileOutputStream fos = new FileOutputStream(new File(path));
		BufferedOutputStream bos = new BufferedOutputStream(fos);			
		try {
			bos.write(data);
			bos.flush();
		} finally {
			// Closing the buffered stream also closes the FileOutputStream under it.
			bos.close();
		}
	}
		
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	// xml parsing
	public static final int XMLTAG_NONE = 0x0000;
	/**
	 * These are the states parse uses to route a TEXT event to the field of the current item.
	 */
	public static final int XMLTAG_CONTENTS_ITEM = 0x1000;
	public static final int XMLTAG_CONTENTS_STARRED = 0x1001;
	public static final int XMLTAG_CONTENTS_VERSION = 0x1002;
	public static final int XMLTAG_CONTENTS_TITLE = 0x1003;
	public static final int XMLTAG_CONTENTS_MEMO = 0x1004;
	public static final int XMLTAG_CONTENTS_SCR_RATIO = 0x1005;
	public static final int XMLTAG_CONTENTS_SNS_TYPE = 0x1006;
		
	private boolean parse(String fileName) {
		// The stream is opened, handed to the stream parser, and closed in finally. An open
		// failure is logged and returns false.
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(fileName));
			
			return parse(is);
		} catch(Exception e) {
			DebugLog.elog("parse()" + e.toString());
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(Exception e) {
				}
			}
		}
		return false;		
	}
	
	// parse
	private int mnTagState = XMLTAG_NONE;
	/**
	 * Entries are appended straight into marContentsData. mnTagState is set on each start tag and
	 * reset after the first text event and at every end tag. So only text directly inside a known
	 * tag is stored, and whitespace between elements is ignored. True comes back once END_DOCUMENT
	 * is reached. Any exception returns false.
	 */
	private boolean parse(InputStream is) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "utf-8");
			
			SFCardItemData item = null;
			int eventType = xpp.getEventType();
			
			String tagName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
					if (tagName.equals("contents_item")) {
						item = new SFCardItemData();
						item.item_type = 4352;
						mnTagState = XMLTAG_CONTENTS_ITEM;
					} else if (tagName.equals("contents_starred")) {
						mnTagState = XMLTAG_CONTENTS_STARRED;						
					} else if (tagName.equals("contents_version")) {
						mnTagState = XMLTAG_CONTENTS_VERSION;
					} else if (tagName.equals("contents_title")) {
						mnTagState = XMLTAG_CONTENTS_TITLE;						
					} else if (tagName.equals("contents_memo")) {
						mnTagState = XMLTAG_CONTENTS_MEMO;
					} else if (tagName.equals("contents_scr_ratio")) {
						mnTagState = XMLTAG_CONTENTS_SCR_RATIO;
					} else if (tagName.equals("contents_sns_type")) {
						mnTagState = XMLTAG_CONTENTS_SNS_TYPE;
					} else {
						mnTagState = XMLTAG_NONE;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					tagName = xpp.getName();
					// An item reaches the list only when its closing tag is read.
					if (tagName.equals("contents_item") && item != null) {
						marContentsData.add(item);
						item = null;
					}
					mnTagState = XMLTAG_NONE;
					
				} else if (eventType == XmlPullParser.TEXT) {
					String val = YouFrameUtils.convertXmlString(xpp.getText());
					if (item != null) {
						switch(mnTagState) {
							case XMLTAG_CONTENTS_STARRED:
								// Only the exact text "1" sets starred. Any other value clears it.
								item.starred = ("1".equals(val) ? true : false);
								break;
							case XMLTAG_CONTENTS_VERSION:
								item.contents_version = val;
								break;
							case XMLTAG_CONTENTS_TITLE:
								item.title = val;
								break;
							case XMLTAG_CONTENTS_MEMO:
								item.memo = val;
								break;
							case XMLTAG_CONTENTS_SCR_RATIO:
								// getSafeInteger converts the ratio and type text into integers.
								item.screen_ratio = YouFrameUtils.getSafeInteger(val);
								break;
							case XMLTAG_CONTENTS_SNS_TYPE:
								item.sns_type = YouFrameUtils.getSafeInteger(val);
								break;
							default:
								break;
						}
					}
					mnTagState = XMLTAG_NONE;
				}
				eventType = xpp.next();
			}
		} catch(Exception e) {
			DebugLog.elog("parse() " + e.toString());
			return false;
		}
		return true;
	}
	
}

/*
 * Keeps per-video metadata (path, byte size, duration in seconds, width and height) in an XML file
 * under the storage root, and fills gaps from the Android media store or from MediaPlayer. One
 * shared instance holds the cached list: loadVideoInfo reads the XML once, getVideoInfo looks
 * entries up and probes unknown files, and saveVideoInfo rewrites the file. A low-priority
 * background thread loads the cache and lists the local videos. For those with no cached entry it
 * requests a media scan, polls the media store up to 15 times to collect their metadata, then
 * saves. Entries match on the path from "/YouFrame/" onward plus the exact file size, so a file
 * whose size changed is treated as unknown.
 */
package com.jallabex.snsboard.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallabex.snsboard.data.LocalPlayItem;
import com.jallabex.snsboard.editor.SnsBoardSingleton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoFileInfoHelper {

	/**
	 * Created lazily by getInstance and shared by the background thread and other callers.
	 */
	private static VideoFileInfoHelper mInstance = null;
	/**
	 * Null means "not loaded yet": loadVideoInfo returns early once this is non-null, and
	 * restartVideoFileInfoThread sets it back to null to force a reload from the XML file.
	 */
	public ArrayList<VideoInfo> marVideoInfo = null;
	public int mCurVideoTotalDuration = 0;
	private VideoFileInfoThread mVideoFileInfoThread = null;
	/**
	 * Set before the thread starts and cleared as the last step of its run, so start and restart
	 * ignore calls while a pass is in progress.
	 */
	private boolean mVideoFileInfoThreadRunning = false;
	private Cursor mCursor = null;
	/**
	 * Holds only the result of the latest media store query; each loadSdCardVideoData call empties
	 * and refills it.
	 */
	public ArrayList<VideoInfo> marScannedVideoInfo = null;
	
	/**
	 * Duration is in whole seconds; width and height stay at 1280x720 when no source provides
	 * them.
	 */
	public class VideoInfo {
		public String video_path = "";
		public long video_size = 0;
		public int video_duration = 0;
		public int video_width = 1280;
		public int video_height = 720;
	}
	
	public static VideoFileInfoHelper getInstance() {
		// Locking on the class keeps two threads from each creating an instance on first use.
		synchronized (VideoFileInfoHelper.class) {
			if(mInstance == null) {
				mInstance = new VideoFileInfoHelper();
			}
		}
		return mInstance;
	}
	
	public void loadVideoInfo() {
		
		if(marVideoInfo != null) {
			return;
		}
		
		// The list is created before the storage and file checks, so a missing root or XML file
		// still leaves an empty non-null list and later calls do not retry the load.
		marVideoInfo = new ArrayList<VideoFileInfoHelper.VideoInfo>();
		
		String strRootPath = SnsBoardSingleton.getInstance().getStoragePath();
		if(strRootPath == null) {
			return;
		}
		
		String strVideoLogPath = strRootPath + "/FramePartners/videoinfo.xml";
		if(!YouFrameUtils.FileExists(strVideoLogPath)) {
			return;
		}

		InputStream inputStream = null;
		
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
		
			inputStream = new BufferedInputStream(new FileInputStream(strVideoLogPath));
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "utf-8");
			
			int eventType = xpp.getEventType();
			String tagname = null;
			String tagvalue = null;
			VideoInfo videoInfo = null;
			boolean video_info_added = false;
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					
				} else if(eventType == XmlPullParser.START_TAG) {
					// The last start tag's name stays in tagname until a text event consumes it or
					// an end tag clears it. Whitespace between tags therefore never overwrites a
					// field.
					tagname = xpp.getName();
					if(tagname != null) {
						if(tagname.equals("videoinfo")) {
							videoInfo = new VideoInfo();
							video_info_added = false;
						}
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					tagname = xpp.getName();
					if(tagname != null) {
						if(tagname.equals("videoinfo")) {
							// An entry is added only if its video_path text was seen and pointed
							// to an existing file; blocks without a path are dropped.
							if(video_info_added == true) {
								marVideoInfo.add(videoInfo);
							}
							videoInfo = null;
						}
					}
					tagname = null;
				} else if(eventType == XmlPullParser.TEXT) {
					tagvalue = xpp.getText();
					if(videoInfo != null){
						if(tagname!=null && tagvalue!=null) {
							if(tagname.equals("video_path")) {
								// A stored path may be relative to the storage root (for example
								// "/YouFrame/clip.mp4") or absolute, so both forms are checked.
								videoInfo.video_path = YouFrameUtils.convertXmlString(tagvalue);
								// only entries whose file still exists are kept
								video_info_added = YouFrameUtils.FileExists(strRootPath + videoInfo.video_path)
										|| YouFrameUtils.FileExists(videoInfo.video_path);
							} else if(tagname.equals("video_size")) {
								videoInfo.video_size = YouFrameUtils.getSafeLong(tagvalue);
							} else if(tagname.equals("video_duration")) {
								videoInfo.video_duration = YouFrameUtils.getSafeInteger(tagvalue);
							} else if(tagname.equals("video_width")) {
								videoInfo.video_width = YouFrameUtils.getSafeInteger(tagvalue);
							} else if(tagname.equals("video_height")) {
								videoInfo.video_height = YouFrameUtils.getSafeInteger(tagvalue);
							}
							tagname = null;
						}
					}
				}
				eventType = xpp.next();	
			}

		} catch (Exception e) {
			DebugLog.elog(e.toString());
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				DebugLog.elog(e.toString());
			}
		}
	}
	
	public void saveVideoInfo() {

		if(marVideoInfo == null) {
			return;
		}
		
		String strRootPath = SnsBoardSingleton.getInstance().getStoragePath();
		if(strRootPath == null) {
			return;
		}
		
		String strVideoLogFile = strRootPath + "/FramePartners/videoinfo.xml";

		StringBuffer localBuffer = new StringBuffer();
		localBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		localBuffer.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n");
		for(int i = 0; i < marVideoInfo.size(); i++) {
			VideoInfo videoInfo = marVideoInfo.get(i);
			// Entries with zero size or zero duration are not written. A clip under one second has
			// duration 0 after integer division, so it is never saved and gets probed again on the
			// next run.
			if(videoInfo == null || 
					videoInfo.video_size == 0 ||
					videoInfo.video_duration == 0) {
				continue;
			}
			localBuffer.append("\t<videoinfo>\n");
			localBuffer.append("\t\t<video_path>" + YouFrameUtils.makeXmlString(videoInfo.video_path) + "</video_path>\n");
			localBuffer.append("\t\t<video_size>" + videoInfo.video_size + "</video_size>\n");
			localBuffer.append("\t\t<video_duration>" + videoInfo.video_duration + "</video_duration>\n");
			localBuffer.append("\t\t<video_width>" + videoInfo.video_width + "</video_width>\n");
			localBuffer.append("\t\t<video_height>" + videoInfo.video_height + "</video_height>\n");
			localBuffer.append("\t</videoinfo>\n");
		}
		localBuffer.append("</YouFrame>");

		String strMappingData = localBuffer.toString();
				
		try {
			byte[] xmlContentBuf = strMappingData.getBytes("utf-8");
			// The file is deleted and written from scratch with the whole list each time.
			YouFrameUtils.removeFile(strVideoLogFile);
			FileOutputStream xmlWriter = new FileOutputStream(new File(strVideoLogFile));
			BufferedOutputStream bos = new BufferedOutputStream(xmlWriter);
			try {
				bos.write(xmlContentBuf);
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.elog(e.toString());
		} catch (FileNotFoundException e) {
			DebugLog.elog(e.toString());
		} catch (IOException e) {
			DebugLog.elog(e.toString());
		}
	}

	/**
	 * Returns the substring from the first "/YouFrame/" onward, which is the form used as the
	 * cache key. For example, "/sd/YouFrame/clip.mp4" becomes "/YouFrame/clip.mp4"; a path without
	 * that segment is returned unchanged.
	 */
	public String getYouFrameVideoPath(String ansolute_video_path) {
		
		String pref_string = "/YouFrame/";
		int index = ansolute_video_path.indexOf(pref_string);
		if(index != -1) {
			return ansolute_video_path.substring(index);
		}
		return ansolute_video_path;
	}
	
	/**
	 * Looks in the cache first and falls back to a MediaPlayer probe, which needs mMainView for a
	 * context. A probed result is appended to the cache only in memory; it reaches disk on the
	 * next saveVideoInfo. If the cache is not loaded, the lookup misses and the probe result is
	 * returned without being kept.
	 */
	public VideoInfo getVideoInfo(String video_path, long init_size) {
		
		if(video_path == null) {
			return null;
		}
		
		if(!YouFrameUtils.FileExists(video_path)) {
			return null;
		}
		
		VideoInfo videoInfo = getParsedVideoInfo(video_path, init_size);
		if(videoInfo != null) {
			return videoInfo;
		}

		if(SnsBoardSingleton.getInstance().mMainView == null) {
			return null;
		}
		
		videoInfo = extractVideoInfo(video_path, init_size);
		if(marVideoInfo != null && videoInfo != null) {
			marVideoInfo.add(videoInfo);
		}
		
		return videoInfo;
	}

	/**
	 * MediaPlayer.create prepares the player synchronously and returns null if it cannot, in which
	 * case this returns null. The caller must ensure mMainView is non-null. The stored path is the
	 * shortened key form so later lookups match it.
	 */
	public VideoInfo extractVideoInfo(String video_path, long init_size) {

		String youframe_video_path = getYouFrameVideoPath(video_path);
		Uri uri = Uri.parse(video_path);
        MediaPlayer mediaPlayer = MediaPlayer.create(SnsBoardSingleton.getInstance().mMainView.getApplicationContext(), uri);
        if(mediaPlayer == null) {
        	return null;
        }
        
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.video_path = youframe_video_path;
        videoInfo.video_size = init_size;
        // Milliseconds to whole seconds, truncated: 90500 becomes 90.
        videoInfo.video_duration = (int)(mediaPlayer.getDuration() / 1000);
        videoInfo.video_width = mediaPlayer.getVideoWidth();
        videoInfo.video_height = mediaPlayer.getVideoHeight();
        
        // The player is only needed for these reads, so it is released at once.
        mediaPlayer.reset();
        mediaPlayer.release();
        
        return videoInfo;
	}
	
	public boolean isVideoFileInfoThreadRunning() {
		return mVideoFileInfoThreadRunning;
	}
	
	/**
	 * Drops the in-memory cache so the new thread reloads it from the XML file; does nothing while
	 * a pass is running.
	 */
	public void restartVideoFileInfoThread() {
		
		if(mVideoFileInfoThreadRunning == true) {
			return;
		}
		
		if(marVideoInfo != null) {
			marVideoInfo.clear();
			marVideoInfo = null;
		}
		startVideoFileInfoThread();
	}
	
	public void startVideoFileInfoThread() {
		
		if(mVideoFileInfoThreadRunning == true) {
			return;
		}
		
		// The flag is set before start so a second call made during thread startup returns early.
		mVideoFileInfoThreadRunning = true;
		mVideoFileInfoThread = new VideoFileInfoThread();
	    mVideoFileInfoThread.setPriority(Thread.MIN_PRIORITY);
	    mVideoFileInfoThread.start();
	}
	
	private class VideoFileInfoThread extends Thread {
		@Override
		public void run() {
		
			// Does nothing if the cache is already loaded, so a plain start keeps in-memory
			// entries added since the last load.
			loadVideoInfo();
			
			String root_path = SnsBoardSingleton.getInstance().getStoragePath();
			ArrayList<LocalPlayItem> arVideoPlayItem = new ArrayList<LocalPlayItem>();
			LocalPlayItem.addLocalPlayItemToArray(2, arVideoPlayItem, root_path + "/FramePartners/Videos/", "/FramePartners/Videos/");

			int i = 0;
			ArrayList<LocalPlayItem> nullVideoPlayItem = new ArrayList<LocalPlayItem>();
			for(i = 0; i < arVideoPlayItem.size(); i++) {
				
				LocalPlayItem play_item = arVideoPlayItem.get(i);
				if(play_item == null) {
					continue;
				}
				
				if(play_item.item_type == 1 && play_item.item_path.contains("#")) {
					continue;
				}
				
				long init_size = YouFrameUtils.getFileSize(play_item.item_path);
				// With an empty cache, every item goes straight to the pending list without a
				// lookup.
				if(marVideoInfo.size() == 0) {
					nullVideoPlayItem.add(play_item);
					continue;
				}
				
				VideoInfo videoInfo = getParsedVideoInfo(play_item.item_path, init_size);
				if(videoInfo == null) {
					nullVideoPlayItem.add(play_item);
				}
			}
			
			// poll the media store until the unknown videos have been scanned
			int cnt = 0;
			// Each pass queries the media store before any scan is requested, so files already
			// indexed resolve on the first pass. The sleep runs at the end of every unfinished
			// pass: 3 s after the first and 1 s after each later one, at most 3 + 14 × 1 = 17 s in
			// total.
			for(cnt = 0; cnt < 15; cnt ++) {
				
				if(nullVideoPlayItem.size() <= 0) {
					break;
				}
				
				loadSdCardVideoData();
				if(marScannedVideoInfo.size() > 0) {
					
					// Walking backward keeps remove(i) from shifting entries that have not been
					// visited yet.
					for(i = nullVideoPlayItem.size() - 1; i >= 0; i--) {
						LocalPlayItem nullVideo = nullVideoPlayItem.get(i);
						if(nullVideo == null) {
							continue;
						}
						
						if(nullVideo.item_type == 1 && nullVideo.item_path.contains("#")) {
							continue;
						}
						
						long init_size = YouFrameUtils.getFileSize(nullVideo.item_path);
						VideoInfo videoInfo = getScannedVideoInfo(nullVideo.item_path, init_size);
						if(videoInfo != null && marVideoInfo != null) {
							marVideoInfo.add(videoInfo);
							// A match moves from the scanned list into the cache and leaves the
							// pending list.
							nullVideoPlayItem.remove(i);
						}
					}
				}

				if(nullVideoPlayItem.size() == 0) {
					break;
				}
				
				// The scan is requested only once, after the first pass fails to resolve
				// everything, and only when a view context is available.
				if(cnt == 0 && SnsBoardSingleton.getInstance().mMainView != null) {
					addToMediaScanData(SnsBoardSingleton.getInstance().mMainView.getApplicationContext(), nullVideoPlayItem);
				}
				
				int dwwait = 1000;
				if((cnt + 1) == 1) {
					dwwait = 3000;
				}
				
				try {
					Thread.sleep(dwwait);
				} catch (InterruptedException e) {
					// An interrupt is logged and polling continues.
					DebugLog.elog(e.toString());
				}
			}
	
			arVideoPlayItem.clear();
			
			nullVideoPlayItem.clear();
			
			// The save runs even if some videos are still unresolved; those are looked for again
			// on the next run. The running flag is cleared only after the save.
			saveVideoInfo();
			mVideoFileInfoThreadRunning = false;
		}
	}

	/**
	 * Linear search for the first entry whose shortened path and size both equal the file's. It
	 * returns null when the cache is not loaded or the file is missing.
	 */
	private VideoInfo getParsedVideoInfo(String video_path, long init_size) {

		if(video_path == null || marVideoInfo == null) {
			return null;
		}
		
		if(!YouFrameUtils.FileExists(video_path)) {
			return null;
		}
		
		String youframe_video_path = getYouFrameVideoPath(video_path);
		int i =0;
		for(i = 0 ; i < marVideoInfo.size(); i++) {
			VideoInfo videoInfo = marVideoInfo.get(i);
			if(videoInfo == null) {
				continue;
			}
			
			if(videoInfo.video_path.equals(youframe_video_path) && videoInfo.video_size == init_size) {
				return videoInfo;
			}
		}
	
		return null;
	}

	
	/**
	 * Same matching as getParsedVideoInfo but against the media store results, whose size comes
	 * from the SIZE column and must equal the file size on disk.
	 */
	private VideoInfo getScannedVideoInfo(String video_path, long init_size) {

		if(video_path == null || marScannedVideoInfo == null) {
			return null;
		}
		
		if(!YouFrameUtils.FileExists(video_path)) {
			return null;
		}
		
		String youframe_video_path = getYouFrameVideoPath(video_path);
		int i =0;
		for(i = 0 ; i < marScannedVideoInfo.size(); i++) {
			VideoInfo videoInfo = marScannedVideoInfo.get(i);
			if(videoInfo == null) {
				continue;
			}
			
			if(videoInfo.video_path.equals(youframe_video_path) && videoInfo.video_size == init_size) {
				return videoInfo;
			}
		}
	
		return null;
	}
	
	/**
	 * Static so the anonymous client's callbacks can reach the connection to scan and disconnect;
	 * each scanMedia call replaces it.
	 */
	public static MediaScannerConnection msc; 
	
	/**
	 * connect is asynchronous: scanFile calls are issued in onMediaScannerConnected, only for
	 * paths that exist, and the connection is closed in onScanCompleted.
	 */
	public static void scanMedia(Context context, final ArrayList<String> arPath, String root_path){

		msc = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
            	try {
            		msc.disconnect();
            	} catch(Exception e) {
            		DebugLog.elog("scanMedia.onScanCompleted()" + e.toString());
            	}
            }

            @Override
            public void onMediaScannerConnected() {
            	
            	try {
                	for(int i=0; i < arPath.size(); i++){
                		String path = arPath.get(i);
                		if(path == null) {
                			continue;
                		}
                		if(YouFrameUtils.FileExists(path)) {
            				File file = new File(path);
            				msc.scanFile(file.getAbsolutePath(), null);
            			}
                	}
            	} catch(Exception e) {
            		DebugLog.elog("scanMedia.onMediaScannerConnected()" + e.toString());
            	}
            }
        });
        msc.connect();
    } 
	
	/**
	 * Collects the non-null item paths and requests a scan for them; errors are logged, and the
	 * method returns false in every case.
	 */
	public static boolean addToMediaScanData(Context context, ArrayList<LocalPlayItem> nullVideoPlayItem) {
		
		ArrayList<String> arrVideoPath = new ArrayList<String>();
		for(int i = 0; i < nullVideoPlayItem.size(); i++) {
			LocalPlayItem nullVideo = nullVideoPlayItem.get(i);
			if(nullVideo == null) {
				continue;
			}
			
			if(nullVideo.item_path == null) {
				continue;
			}
			
			arrVideoPath.add(nullVideo.item_path);
		}
		
		try {
			scanMedia(context, arrVideoPath, null);	
		} catch(Exception e) {
			DebugLog.elog("scanMedia()" + e.toString());
		}
		
		return false;
	}
	
	public void loadSdCardVideoData() {
		
		// The list is reset before the view check, so without a view the result is an empty list
		// rather than stale rows.
		if(marScannedVideoInfo == null) {
			marScannedVideoInfo = new ArrayList<VideoFileInfoHelper.VideoInfo>();
		} else {
			marScannedVideoInfo.clear();
		}
		
		String[] columns = {  
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,  
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION,
				MediaStore.Video.Media.SIZE  
			}; 
		
		if(SnsBoardSingleton.getInstance().mMainView == null) {
			return;
		}
		
        mCursor = SnsBoardSingleton.getInstance().mMainView.
        		managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        int nTotalCount = 0;
        if(mCursor != null){
        	nTotalCount = mCursor.getCount();
        }
  
        // A null cursor or a query with no rows leaves the scanned list empty.
        if(nTotalCount == 0) {
        	return;
        }
        
      	for (int nAdapterIndex = 0; nAdapterIndex < nTotalCount; nAdapterIndex++) {  
      		
			int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			mCursor.moveToPosition(nAdapterIndex);
			String column_path = mCursor.getString(column_index);
			// Rows whose file no longer exists on disk are skipped.
			if(!YouFrameUtils.FileExists(column_path)) {
				continue;
			}
			
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.video_path = getYouFrameVideoPath(column_path);
			
			column_index = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			mCursor.moveToPosition(nAdapterIndex);
			// Milliseconds to whole seconds, as in extractVideoInfo.
			long column_duration = (int)(mCursor.getLong(column_index) / 1000);
			videoInfo.video_duration = (int)column_duration;
			
			column_index = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION);
			mCursor.moveToPosition(nAdapterIndex);
			String column_resolution = mCursor.getString(column_index);
			if(column_resolution != null) {
				// The resolution text is split at the first "x": "1920x1080" gives width 1920 and
				// height 1080. A null value or one without "x" keeps the 1280x720 defaults.
				int i_pos = column_resolution.indexOf("x");
				if(i_pos != -1) {
					String width_string = column_resolution.substring(0, i_pos);
					videoInfo.video_width = YouFrameUtils.getSafeInteger(width_string);
					String height_string = column_resolution.substring(i_pos + 1);
					videoInfo.video_height = YouFrameUtils.getSafeInteger(height_string);
				}
			}
			
			column_index = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
			mCursor.moveToPosition(nAdapterIndex);
			long column_size = mCursor.getLong(column_index);
			videoInfo.video_size = column_size;
			
			marScannedVideoInfo.add(videoInfo);
      	}
	}
}

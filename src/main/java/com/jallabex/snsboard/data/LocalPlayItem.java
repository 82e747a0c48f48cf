/*
 * Represents a local picture or video found by scanning a directory tree. Items sort pictures
 * first, then by folder path segment by segment, then by file name ignoring case.
 * addLocalPlayItemToArray walks the tree and creates the items, and updateFileInfo later fills in
 * the thumbnail name and two display strings from the file itself.
 */
package com.jallabex.snsboard.data;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.VideoFileInfoHelper;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class LocalPlayItem implements Comparable<LocalPlayItem> {

	/**
	 * compareTo orders by these values, so pictures (0) come before videos (1).
	 */
	public static final int LFI_PIC = 0;
	public static final int LFI_VID = 1;
	
	public int item_type = LFI_PIC;
	public String item_filename = "";
	public String item_foldername = "";
	public String item_path = "";
	public String item_thumbnail = "";
	public String item_info_01 = "";
	public String item_info_02 = "";
	
	public LocalPlayItem(int item_type, String filename, String foldername, String path) {
		// A trailing slash is added, so a root-level item with folder "" stores "/". In
		// compareToFolder its first segment is empty, so it sorts before "Camera/".
		if (foldername != null && !foldername.endsWith("/")) foldername += "/";
		this.item_type = item_type;
		item_filename = filename;
		item_foldername = foldername;
		item_path = path;
	}
	
	/**
	 * Same segment walk as GorupListItem.compareToGroup: first segments compare ignoring case, and
	 * on a tie a path with nothing left sorts first; otherwise the remainders are compared
	 * recursively.
	 */
	public int compareToFolder(String path1, String path2) {
		int index1 = path1.indexOf("/");
		String g1 = "";
		if (index1 != -1) g1 = path1.substring(0, index1);
		else g1 = path1;
		int index2 = path2.indexOf("/");
		String g2 = "";
		if (index2 != -1) g2 = path2.substring(0, index2);
		else g2 = path2;
		
		if (g1.compareToIgnoreCase(g2) > 0) {
			return 1;
		} else if (g1.compareToIgnoreCase(g2) < 0) {
			return -1;
		}
		String subpath1 = "";
		if (index1 != -1) subpath1 = path1.substring(index1 + 1);
		String subpath2 = "";
		if (index2 != -1) subpath2 = path2.substring(index2 + 1);
		
		if (subpath1.length() == 0 && subpath2.length() == 0) return 0;
		if (subpath1.length() == 0) return -1;
		if (subpath2.length() == 0) return 1;
		return compareToFolder(subpath1, subpath2);
		
	}
	
	@Override
	public int compareTo(LocalPlayItem another) {
		if (another == null) return -1;
		if (item_type != another.item_type) {
			if (item_type < another.item_type) return -1;
			else if (item_type > another.item_type) return 1;
		}
		if (!item_foldername.equals(another.item_foldername)) {
			if (item_foldername.length() == 0) return -1;
			if (another.item_foldername.length() == 0) return 1;
			int c = compareToFolder(item_foldername, another.item_foldername);
			if (c < 0) return -1;
			else if (c > 0) return 1;
		}
		if (item_filename.compareToIgnoreCase(another.item_filename) > 0) {
			return 1;
		} else if (item_filename.compareToIgnoreCase(another.item_filename) < 0) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns false when item_path is null or the video info cannot be read. A picture returns
	 * true even if decoding its bounds fails, which leaves item_info_02 unchanged.
	 */
	public boolean updateFileInfo(Context context, String cache_path) {
		if (item_path == null) return false;
		long flen = YouFrameUtils.getFileSize(item_path);
		// The byte size is part of the thumbnail name, so a file whose size changes gets a
		// different name: "cat.jpg" of 2048 bytes yields getFilenameNoExt's result plus
		// "_2048.png".
		item_thumbnail = YouFrameUtils.getFilenameNoExt(item_filename) + "_" + Long.toString(flen) + ".png";
		if (item_type == LFI_PIC) {
			// Integer division truncates, so 1536 bytes shows as "1KB".
			item_info_01 = Long.toString(flen / 1024) + "KB";
			try {
				File f = new File(item_path);
				FileInputStream in = new FileInputStream(f);
				if (f.length() > 1) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Decodes only the header to fill outWidth and outHeight, without allocating
					// pixel memory.
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, opt);
					item_info_02 = Integer.toString(opt.outWidth) + " x " + Integer.toString(opt.outHeight);
				}
				in.close();
			} catch (Exception e) {
				DebugLog.elog("LocalPlayItem.updateFileInfo() " + item_path + ", " + e.toString());
			}
			
		} else if (item_type == LFI_VID) {
			VideoFileInfoHelper.VideoInfo vi = VideoFileInfoHelper.getInstance().getVideoInfo(item_path, flen);
			if (vi == null) return false;
			// Splits video_duration by 3600 and 60, so 3725 gives "01:02:05".
			item_info_01 = String.format("%02d:%02d:%02d", new Object[] {(vi.video_duration / 3600), 
					((vi.video_duration % 3600) / 60),
					(vi.video_duration % 60) });
			item_info_02 = String.format("%d x %d", new Object[]{ vi.video_width, vi.video_height });
		}
		return true;
	}
	
	/**
	 * Recursively scans path, adding pictures when search_type is 0 or 1 and videos when it is 0
	 * or 2. foldername is the path relative to the starting folder: subfolder "trip" inside
	 * "Camera" becomes "Camera/trip".
	 */
	public static void addLocalPlayItemToArray(int search_type, ArrayList<LocalPlayItem> array, String path, String foldername) {
		if (path == null || path.length() == 0) return;
		if (!path.endsWith("/")) path += "/";
		File _file = new File(path);
		String fname[] = _file.list();
		// list() returns null for a missing or unreadable directory, which ends this branch
		// without adding anything.
		if (fname == null) return;
		for (int i = 0; i < fname.length; i++) {
			if (fname[i] == null) continue;
			if (YouFrameUtils.isDirectory(path + fname[i])) {
				String _folder = fname[i];
				if (foldername.length() != 0) _folder = foldername + "/" + fname[i];
				addLocalPlayItemToArray(search_type, array, path + fname[i], _folder);
			} else {
				// The image test runs first, so a name that passes both tests is added as a
				// picture.
				if ((search_type == 0 || search_type == 1) && YouFrameUtils.isSupportedImageFile(fname[i])) {
					array.add(new LocalPlayItem(LFI_PIC, fname[i], foldername, path + fname[i]));
				} else if ((search_type == 0 || search_type == 2) && YouFrameUtils.isSupportedVideoFile(fname[i])) {
					array.add(new LocalPlayItem(LFI_VID, fname[i], foldername, path + fname[i]));
				}
			}
		}	
	}
}

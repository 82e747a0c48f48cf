/*
 * Pairs a file with its modification time and size. Sorting uses the modification time alone, so
 * the oldest comes first, and an item ranks before a null.
 */
package com.jallabex.snsboard.data;

import java.io.File;

public class FileTimeSizeData implements Comparable<FileTimeSizeData> {

	// property
	public File				file = null;
	public long				modified_time = 0;
	public long				file_size = 0;
	
	public FileTimeSizeData() {
	}
	
	public FileTimeSizeData(File f, long mod_time, long f_size) {
		file = f;
		modified_time = mod_time;
		file_size = f_size;
	}

	@Override
	public int compareTo(FileTimeSizeData another) {
		if (another == null) return -1;
		if (modified_time > another.modified_time) {
			return 1;
		} else if (modified_time < another.modified_time) {
			return -1;
		}
		return 0;
	}
}

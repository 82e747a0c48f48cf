/*
 * Keeps an ordered list of video paths with their durations and a cursor that wraps at both ends.
 * Playback can step forward or back, or drop a file that failed and go on with the next one.
 */
package com.jallabex.snsboard.data;

import com.jallabex.snsboard.utils.VideoFileInfoHelper;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class VideoPlaylist {
	public String slide_id;
	public int cur_index;
	public ArrayList<String> arVideoPlPath;
	public int total_duration;	
	/**
	 * This list matches arVideoPlPath by position, as long as entries go in only through
	 * addToPlaylist and come out only through removeFailedVideo.
	 */
	private ArrayList<Integer> marVideoDuration = new ArrayList<Integer>();
	
	public VideoPlaylist() {
		slide_id = null;
		cur_index = 0;
		total_duration = 0;
		arVideoPlPath = new ArrayList<String>();
	}
	
	/**
	 * The path is added only when the helper returns video info for it. Otherwise neither list nor
	 * total_duration changes.
	 */
	public void addToPlaylist(String path) {
		long size = YouFrameUtils.getFileSize(path);
		VideoFileInfoHelper.VideoInfo info = VideoFileInfoHelper.getInstance().getVideoInfo(path, size);
		if(info != null) {			
			arVideoPlPath.add(path);
			marVideoDuration.add(info.video_duration);
			total_duration += info.video_duration;
		}
	}
	
	public String getCurrentVideoPath() {
		// An index left past the end wraps, so 3 with three entries becomes 0. An empty list
		// returns null.
		if(cur_index >= arVideoPlPath.size()) {
			cur_index = 0;
		}
		
		if(cur_index >= 0 && cur_index < arVideoPlPath.size()) {
			return arVideoPlPath.get(cur_index);
		}
		
		return null;
	}
	
	public void resetVideoPlaylistIndex() {
		cur_index = 0;
	}
	
	public void setVideoPlaylistNext() {
		if(arVideoPlPath.size() == 0) return;
		
		cur_index++;
		if(cur_index >= arVideoPlPath.size()) {
			cur_index = 0;
		}
	}
	
	public void setVideoPlaylistPrev() {
		if(arVideoPlPath.size() == 0) return;
		
		// Stepping back from 0 with three entries wraps to index 2.
		cur_index--;
		if(cur_index < 0) {
			cur_index = arVideoPlPath.size() - 1;
		}
	}
	
	public void removeFailedVideo() {
		if(cur_index >= 0 && cur_index < arVideoPlPath.size()) {
			arVideoPlPath.remove(cur_index);
			// cur_index is an int, so remove(int) drops by position and returns the duration to
			// subtract.
			total_duration -= marVideoDuration.remove(cur_index);
		}
		
		// After a removal the cursor already points at the following video; only removing the last
		// one sends it back to 0.
		if(cur_index >= arVideoPlPath.size()) {
			cur_index = 0;
		}
	}
}

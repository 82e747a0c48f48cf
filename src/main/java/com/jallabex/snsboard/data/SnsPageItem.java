/*
 * Holds the settings of one board page as public mutable fields whose declared defaults make a new
 * instance usable at once. copyData carries the display, schedule, font, timing and color settings
 * from another page onto this one, while identity, search and list fields keep their own values.
 */
package com.jallabex.snsboard.data;

import java.util.ArrayList;

public class SnsPageItem {
	public int mnSnsType = 2;
	
	public String mPageName = "";
	
	public boolean mbPageLock = false;
	
	public boolean mbShowPage = true;
	public boolean mbShowAlways = true;
	public boolean mbShowEveryHour = false;
	public int mnShowStart = 480;
	public int mnShowEnd = 1320;
	
	public String mPageDftImage = "";
	
	public int mnSearchType = 0;
	public String mSearchQuery = "";
	public String mTimeLineId = "";
	
	public String mYouTubeUserId = "";
	public String mYouTubeAccount = "";
	public int mnFilterOpt = 0;
	public boolean mbLikeFollowingPost = true;
	/**
	 * The lists start empty rather than null, so callers can add to them directly; copyData never
	 * touches them.
	 */
	public ArrayList<String> marSearchFilter = new ArrayList<String>();
	public ArrayList<String> marSearchFilterId = new ArrayList<String>();
	
	
	public int mnContentsType = 3;
	public int mnContentsTypeIw = 6;
	
	public String mYouTubePlaylists = "";
	public String mYouTubeVideos = "";
	
	public boolean mbYouTubeVideosSaved = false;
	
	public String mFontName = "";
	public int mnFontSize = 1;
	public int mnFontColor = 0xff7d7d7d;
	public int mnFontFocusColor= 0;
	
	public int mnDisplayTime = 1;
	public int mnInstaWallDpTime = 5;
	/**
	 * Three timing fields share one declaration; the refresh default is 10 * 60, which is 600.
	 */
	public int mnRefrashUpdateTime = 10 * 60, mnFlatBgDpTime = 0, mnFlatTextDpTime = 10;
	
	public int mnDisplayContents = 5;
	public int mnDisplayCount = 4;
	public int mnCommentCount = 0;
	public boolean mbShowOnlyLikedComment = true;
	public int mnBgColor = 0xff6dcff6;
	public int mnFocusColor = 0;
	public int mnAutoReadColor = 0;
	
	public boolean mbHome = false;
	public boolean mbShowPageCur = false;
	
	public ArrayList<String> marFromUser = new ArrayList<String>();
	public ArrayList<String> marToUser = new ArrayList<String>();
	public ArrayList<String> marKeyword = new ArrayList<String>();
	public ArrayList<String> marOriginalQuery = new ArrayList<String>();
	
	public boolean mbSearchFinished = false;

	public SnsPageItem() {}
    
	/**
	 * item must not be null. Page name, lock, search query, timeline id, the YouTube fields, the
	 * filter and user lists, mbHome and mbSearchFinished keep this page's values.
	 */
	public void copyData(SnsPageItem item)
	{
		this.mnSnsType = item.mnSnsType;
		
		this.mbShowPage = item.mbShowPage;
		this.mbShowAlways = item.mbShowAlways;
		this.mbShowEveryHour = item.mbShowEveryHour;
		this.mnShowStart = item.mnShowStart;
		this.mnShowEnd = item.mnShowEnd;
		this.mPageDftImage = item.mPageDftImage;
		this.mnSearchType = item.mnSearchType;
		
		// This is derived, not copied. mnSnsType was taken from item just above, so a source of
		// type 2 gives 2 and any other type gives 3, whatever item's own mnContentsType holds.
		this.mnContentsType = (this.mnSnsType == 2) ? 2 : 3;
		// This is always reset to its default of 6 instead of being taken from item.
		this.mnContentsTypeIw = 6;
		
		this.mFontName = item.mFontName;
		this.mnFontSize = item.mnFontSize;
		this.mnFontColor = item.mnFontColor;
		this.mnFontFocusColor = item.mnFontFocusColor;
		
		this.mnDisplayTime = item.mnDisplayTime;
		this.mnInstaWallDpTime = item.mnInstaWallDpTime;
		this.mnRefrashUpdateTime = item.mnRefrashUpdateTime;
		this.mnFlatBgDpTime = item.mnFlatBgDpTime;
		this.mnFlatTextDpTime = item.mnFlatTextDpTime;
		
		this.mnDisplayContents = item.mnDisplayContents;
		this.mnDisplayCount = item.mnDisplayCount;
		this.mnCommentCount = item.mnCommentCount;
		this.mbShowOnlyLikedComment = item.mbShowOnlyLikedComment;
		this.mnBgColor = item.mnBgColor;
		this.mnFocusColor = item.mnFocusColor;
		this.mnAutoReadColor = item.mnAutoReadColor;
		
		this.mbShowPageCur = item.mbShowPageCur;
	}		
}

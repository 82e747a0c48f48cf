/*
 * Keeps the ordered list of board pages in one shared instance and moves each page's options to
 * and from the "SnsBoard" preference group through YouFrameUtils, under key names that end in the
 * page's list index (for example "SnsType3"). Editor code selects a page through mnPageSelect and
 * then reads or writes its options by numeric option code through getCurrentOptionValue and
 * setCurrentOptionValue; each accepted write saves the selected page again. Display code calls
 * initBoardDisplay and the next-page search, which walks the list in the direction held in
 * mnPageDirection and skips pages whose mbShowPage is false. init must supply a Context before any
 * load, save or title call, since those pass mContext on. Because keys depend on the index,
 * removing a page rewrites every page under its new index.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;

import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

/**
 * All state is held in public or private instance fields of the shared object, and callers read
 * and write the public fields directly, so the selection, direction and list seen here are the
 * ones every caller works on.
 */
public class SnsPageManager {
	/**
	 * Created on first use inside getInstance, under the class lock.
	 */
	private static SnsPageManager mInstance = null;
	
	/**
	 * Set only by init; loading, saving and title building pass it on, so they need init to have
	 * run first.
	 */
	private Context mContext = null;
	/**
	 * Becomes true on the first init and is never reset.
	 */
	private boolean mbInited = false;
	
	/**
	 * Set from "PageCount" by loadSnsPageOptionData and from the list size by addNewSnsPage; the
	 * saving methods write marSnsPageItem.size() rather than this field.
	 */
	public int mnPageCount = 0;
	/**
	 * Index of the selected page, or -1 when none; most accessors below check it against the list
	 * size before using it.
	 */
	public int mnPageSelect = -1;
	/**
	 * 0 makes the next-page search go toward higher indexes and any other value toward lower ones;
	 * getNextDisplayPage flips it when the current way finds nothing, and the flipped value stays
	 * for later calls.
	 */
	public int mnPageDirection = 0;
	/**
	 * True between a successful initBoardDisplay and the next uninitBoardDisplay.
	 */
	public boolean mbPageShowing = false;
	public boolean mbInSleepMode = false;
	
	/**
	 * The index of a page in this list is the number appended to each of its stored keys, so order
	 * in the list and order in storage must match when saving.
	 */
	public ArrayList<SnsPageItem> marSnsPageItem = null;
	
	/**
	 * The lock is taken on every call, so two threads racing on the first call still end up with
	 * one instance.
	 */
	public static SnsPageManager getInstance() {
		synchronized(SnsPageManager.class)
    	{
    		if(mInstance == null)
    			mInstance = new SnsPageManager();
    	}    	
		return mInstance;
	}

	/**
	 * Starts with an empty list and no Context; pages appear only after loadSnsPageOptionData or
	 * addNewSnsPage.
	 */
	public SnsPageManager() {
		marSnsPageItem = new ArrayList<SnsPageItem>();
	}
	
	/**
	 * Stores the Context used for preference access and string resources, and marks the manager as
	 * initialised.
	 */
	public void init(Context context) {
		mbInited = true;
		mContext = context;
	}
	
	public boolean isInited() {
		return mbInited;
	}
	
	/**
	 * The target index counts positions after the removal: with [A,B,C,D], moving 0 to 2 first
	 * gives [B,C,D] and then [B,C,A,D]. Storage is not touched here; the new order reaches storage
	 * only when a later call writes every page.
	 */
	public void pageIdxChange(int nFromIdx, int nToIdx) {
		SnsPageItem snsPageItem = marSnsPageItem.remove(nFromIdx);
		marSnsPageItem.add(nToIdx, snsPageItem);
	}

	/**
	 * After removal, PageCount and every page are written again under their new indexes.
	 */
	public void pageRemove(int nIdx) {
		marSnsPageItem.remove(nIdx);
		// PageCount shrinks by one, so the keys still stored under the old last index are never
		// read by loadSnsPageOptionData.
		saveAllSnsPageOptionData();
	}
	
	/**
	 * Clearing and saving writes PageCount 0, so the next load creates no pages.
	 */
	public void pageRemoveAll() {
		if(marSnsPageItem != null) {
			marSnsPageItem.clear();
			saveAllSnsPageOptionData();
		}	
	}
	
	/**
	 * Always starts from page 0 moving forward; if page 0 is hidden it searches for another shown
	 * page. Example: shown flags [false, false, true] give page 2. With every page hidden, the
	 * forward search fails, the direction flips, the backward search from 0 also fails, page 0 is
	 * not shown, so the previous selection is restored and false is returned.
	 */
	public boolean initBoardDisplay() {		
		int nPrevPageSelect = mnPageSelect;
		
		mbPageShowing = true;
		mnPageSelect = 0;
		mnPageDirection = 0;
		
		if(!isEnabledPage(0)) {
			mnPageSelect = getNextDisplayPage(mnPageSelect);
			if(mnPageSelect == -1) {
				mbPageShowing = false;
				mnPageSelect = nPrevPageSelect;
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only resets when a display was active, so a second call leaves mnPageSelect untouched.
	 */
	public void uninitBoardDisplay() {	
		if(mbPageShowing == true) {
			mbPageShowing = false;
			mnPageSelect = -1;
		}
	}
	
	/**
	 * Null entries are skipped rather than counted, so the result can be lower than the list size
	 * even when every real page is shown.
	 */
	public int getEnabledPageCount() {		
		int nCnt = 0;
		
		for(int nPage=0; nPage < marSnsPageItem.size(); nPage++) {
			SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
			if(snsPageItem == null) continue;			
			if(snsPageItem.mbShowPage == true) nCnt++;
		}
		
		return nCnt;
	}
	
	/**
	 * Any index outside the list, or a null entry, counts as hidden, which lets the search loops
	 * probe past the ends safely.
	 */
	private boolean isEnabledPage(int nPage) {		
		if(nPage < 0 || nPage >= marSnsPageItem.size()) return false;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
		if(snsPageItem == null) return false;
		
		return snsPageItem.mbShowPage;
	}

	/**
	 * Tries the current direction first, then flips mnPageDirection and tries the other way.
	 * Example: four shown pages, direction 0, current page 3: forward finds nothing, direction
	 * becomes 1, backward returns 2. If neither way finds a page, the current page is returned
	 * when it is itself shown, otherwise -1.
	 */
	private int getNextDisplayPage(int nCurPage) {	
		int __nCurPage = nCurPage;
		int nRet = __getNextDisplayPage(__nCurPage);
		if(nRet != -1) return nRet;
		
		// no page found in the current direction, try the other way
		if(mnPageDirection == 0)
			mnPageDirection = 1;
		else
			mnPageDirection = 0;
		
		__nCurPage = nCurPage;
		nRet = __getNextDisplayPage(__nCurPage);
		if(nRet != -1) return nRet;
		if(!isEnabledPage(nCurPage)) return -1;
		return nCurPage;
	}
	
	
	/**
	 * Checks only indexes strictly beyond nCurPage in the chosen direction, never nCurPage itself;
	 * from -1 going forward the first index checked is 0.
	 */
	private int __getNextDisplayPage(int nCurPage) {	
		if(mnPageDirection == 0) {
			while(true) {
				nCurPage++;
				if(nCurPage >= marSnsPageItem.size()) break;
				if(isEnabledPage(nCurPage)) return nCurPage;
			}
		}
		else {
			while(true) {
				nCurPage--;
				if(nCurPage < 0) break;
				if(isEnabledPage(nCurPage)) return nCurPage;
			}
		}				

		return -1;
	}
		
	/**
	 * Rebuilds the whole list from storage, reading PageCount and then, for each index, every
	 * option key with its default, so a page or key never written still loads with default values.
	 * The selection becomes 0 when at least one page exists, otherwise -1.
	 */
	public void loadSnsPageOptionData() {		
		mnPageCount = 0;
		mnPageSelect = -1;
		// Clearing first keeps a reload from appending a second copy of every page.
		if(marSnsPageItem != null) marSnsPageItem.clear();
		
		mnPageCount = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "PageCount", 0);
		if(mnPageCount > 0) mnPageSelect = 0;
		
		for(int nPage = 0; nPage < mnPageCount; nPage++) {
			SnsPageItem snsPageItem = new SnsPageItem();
			// The item is added before its fields are filled, so its list position always equals
			// nPage, the suffix used by every key read below.
			marSnsPageItem.add(snsPageItem);
			
			snsPageItem.mnSnsType = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "SnsType" + nPage, 0);
			snsPageItem.mPageName = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "PageName" + nPage, "");
			snsPageItem.mbPageLock = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "PageLock" + nPage, false);
			snsPageItem.mbShowPage = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "ShowPage" + nPage, true);					
			snsPageItem.mbShowAlways = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "ShowAlways" + nPage, true);
			snsPageItem.mbShowEveryHour = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "ShowEveryHour" + nPage, false);
			snsPageItem.mnShowStart = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "ShowStart" + nPage, 480);
			snsPageItem.mnShowEnd = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "ShowEnd" + nPage, 1320);
			snsPageItem.mPageDftImage = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "PageDftImage" + nPage, "");			
						
			snsPageItem.mnSearchType = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "SearchType" + nPage, 2 );
			snsPageItem.mSearchQuery = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "SearchQuery" + nPage, "");
			snsPageItem.mTimeLineId = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "TimeLineId" + nPage, "");
			snsPageItem.mYouTubeUserId = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "PgYouTubeUserId" + nPage, "");
			snsPageItem.mYouTubeAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "PgYouTubeAccount" + nPage, "");
			
			snsPageItem.mnContentsType = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "ContentsType" + nPage, 3);
			snsPageItem.mnContentsTypeIw = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "ContentsTypeIw" + nPage, 6);
			
			// -1 is only the read default, standing for a missing key; in that case the older
			// "UseFilter" boolean decides, true giving 1 and false giving 0.
			snsPageItem.mnFilterOpt = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FilterOpt" + nPage, -1);
			if(snsPageItem.mnFilterOpt == -1) {
				// fall back to the older boolean setting
				boolean bUseFilter = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "UseFilter" + nPage, false);
				snsPageItem.mnFilterOpt = bUseFilter ? 1 : 0;
			}
			
			// -1 again means the count key is missing: the page then reads the older single pair
			// of keys, otherwise it reads nSearchFilterCnt numbered pairs.
			int nSearchFilterCnt  = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "SearchFilterCnt" + nPage, -1);
			if(nSearchFilterCnt == -1) {			
				// older single-filter format
				String searchFilter = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "SearchFilter" + nPage, "");
				String searchFilterId = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "FacebookFilterId" + nPage, "");
				
				// A pair is kept when both parts are non-empty and differ; a pair whose text
				// equals its id is kept only for mnSnsType 2 with mnSearchType 0 and a filter
				// option of 3 or 4. Each keep adds to both lists at once, so they stay the same
				// length.
				if(!YouFrameUtils.isEmpty(searchFilter) && !YouFrameUtils.isEmpty(searchFilterId) && !searchFilter.equals(searchFilterId)) {
					snsPageItem.marSearchFilter.add(searchFilter);
					snsPageItem.marSearchFilterId.add(searchFilterId);					
				}
				else if(!YouFrameUtils.isEmpty(searchFilter) && !YouFrameUtils.isEmpty(searchFilterId) && snsPageItem.mnSnsType == 2 && snsPageItem.mnSearchType == 0) {
					if(snsPageItem.mnFilterOpt == 3 || snsPageItem.mnFilterOpt == 4 ) {
						snsPageItem.marSearchFilter.add(searchFilter);
						snsPageItem.marSearchFilterId.add(searchFilterId);
					}
				}		
			}
			else {
				// Numbered keys join page and filter index with an underscore, so page 2's first
				// pair is read from "Filter2_0" and "FilterId2_0", the same names
				// saveSnsPageOptionData writes.
				for(int nFilterIdx = 0; nFilterIdx < nSearchFilterCnt; nFilterIdx++) {
					String searchFilter = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "Filter" + nPage + "_" + nFilterIdx, "");
					String searchFilterId = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "FilterId" + nPage + "_" + nFilterIdx, "");
					
					if(!YouFrameUtils.isEmpty(searchFilter) && !YouFrameUtils.isEmpty(searchFilterId) && !searchFilter.equals(searchFilterId)) {
						snsPageItem.marSearchFilter.add(searchFilter);
						snsPageItem.marSearchFilterId.add(searchFilterId);
					}
					else if(!YouFrameUtils.isEmpty(searchFilter) && !YouFrameUtils.isEmpty(searchFilterId) && snsPageItem.mnSnsType == 2 && snsPageItem.mnSearchType == 0) {
						if(snsPageItem.mnFilterOpt == 3 || snsPageItem.mnFilterOpt == 4 ) {
							snsPageItem.marSearchFilter.add(searchFilter);
							snsPageItem.marSearchFilterId.add(searchFilterId);
						}
					}		
				}
			}
			
			snsPageItem.mbLikeFollowingPost = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "LikeFollowingPost" + nPage, true);
			snsPageItem.mYouTubePlaylists = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "YouTubePlaylists" + nPage, "");
			snsPageItem.mYouTubeVideos = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "YouTubeVideos" + nPage, "");
			snsPageItem.mbYouTubeVideosSaved = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "YouTubeVideosSaved" + nPage, false);							
			// The saved-videos flag or any stored video list empties the playlist string for this
			// load.
			if(snsPageItem.mbYouTubeVideosSaved == true || !YouFrameUtils.isEmpty(snsPageItem.mYouTubeVideos))
				snsPageItem.mYouTubePlaylists = "";
			
			snsPageItem.mFontName = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "FontName" + nPage, "");
			snsPageItem.mnFontSize = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FontSize" + nPage, 1);
			snsPageItem.mnFontColor = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FontColor" + nPage, 0);
			snsPageItem.mnFontFocusColor = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FontFocusColor" + nPage, 0);
			
			snsPageItem.mnDisplayTime = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "DisplayTime" + nPage, 1);
			snsPageItem.mnInstaWallDpTime = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "InstaDpTime" + nPage, 5);
			snsPageItem.mnRefrashUpdateTime = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "InstaUpdateTime" + nPage, 600);
			snsPageItem.mnFlatBgDpTime = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FlatBgDpTime" + nPage, 0);
			snsPageItem.mnFlatTextDpTime = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FlatTextDpTime" + nPage, 10);

			snsPageItem.mnDisplayContents = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "DisplayContents" + nPage, 5 );
			snsPageItem.mnDisplayCount = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "DisplayCount" + nPage, 4);
			snsPageItem.mnCommentCount = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "CommentCount" + nPage, 0);
			snsPageItem.mbShowOnlyLikedComment = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "ShowOnlyLiked" + nPage, true);
			
			snsPageItem.mnBgColor = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "BgColor" + nPage, -9580554);
			snsPageItem.mnFocusColor = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "FocusColor" + nPage, 0);
			snsPageItem.mnAutoReadColor = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "AutoReadColor" + nPage, 0);
			
			// A background value equal to -9580554, including the read default for a missing key,
			// is replaced by -2425347, so a page with no stored background loads with -2425347.
			if(snsPageItem.mnBgColor == -9580554) snsPageItem.mnBgColor = -2425347;
			
			// Search type 3 survives only on pages with mnSnsType 0; every other type turns it
			// into 0.
			if(snsPageItem.mnSnsType != 0 ) {
				if(snsPageItem.mnSearchType == 3)
				snsPageItem.mnSearchType = 0;
			}
			
			// Together with the next line, this leaves the stored filter option only on pages of
			// mnSnsType 2; all other types load with 0.
			if(snsPageItem.mnSnsType != 1 && snsPageItem.mnSnsType != 2) snsPageItem.mnFilterOpt = 0;
			if(snsPageItem.mnSnsType == 1) snsPageItem.mnFilterOpt = 0;
			// Types 3 to 7 get fixed values that override what was stored, the same overrides
			// setCurrentOptionValue applies when the type is set; type 3 also gets a fixed query
			// and timeline id.
			if(snsPageItem.mnSnsType == 3) {
				snsPageItem.mnSearchType = 4;
				snsPageItem.mSearchQuery = "동명 이자카야";
				snsPageItem.mTimeLineId = "359363";
			}
			else if(snsPageItem.mnSnsType == 4) {
				snsPageItem.mnSearchType = 5;
			}
			else if(snsPageItem.mnSnsType == 5) {
				snsPageItem.mnSearchType = 0;
				snsPageItem.mnContentsType = 6;
				snsPageItem.mnContentsTypeIw = 6;
				snsPageItem.mnDisplayContents = 5;
			}
			else if(snsPageItem.mnSnsType == 6) {
				snsPageItem.mnSearchType = 5;
			}
			else if(snsPageItem.mnSnsType == 7) {
				snsPageItem.mnSearchType = 0;
			}
		}
	}	
	
	/**
	 * Writes only the selected page plus PageCount taken from the list size; with no valid
	 * selection or a null entry nothing is written, not even the count.
	 */
	public void saveCurrentSnsPageOptionData() {		
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return;
		
		YouFrameUtils.setSharedPreferencesIntValue(mContext, "SnsBoard", "PageCount", marSnsPageItem.size());
		saveSnsPageOptionData(mContext, mnPageSelect, snsPageItem);
	}	

	/**
	 * Sets the lowest bit of mnContentsTypeIw on every non-null page, so 6 (binary 110) becomes 7
	 * while an odd value stays the same. Only memory changes; a later save stores it.
	 */
	public void applyFramekToInstawall() {		
		for(int nPage = 0; nPage < marSnsPageItem.size(); nPage++) {
			SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
			if(snsPageItem == null) continue;
			snsPageItem.mnContentsTypeIw = snsPageItem.mnContentsTypeIw | 0x01;
		}
	}	

	/**
	 * PageCount is written first, then each page under its current list index; a null entry makes
	 * saveSnsPageOptionData return early, leaving that index's old keys as they were.
	 */
	public void saveAllSnsPageOptionData() {		
		YouFrameUtils.setSharedPreferencesIntValue(mContext, "SnsBoard", "PageCount", marSnsPageItem.size());
		for(int nPage = 0; nPage < marSnsPageItem.size(); nPage++) {
			SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
			saveSnsPageOptionData(mContext, nPage, snsPageItem);
		}
	}		

	/**
	 * Static so it can write any item under any index with any Context; the key names here mirror
	 * those read in loadSnsPageOptionData and must stay in step with them.
	 */
	public static void saveSnsPageOptionData(Context context, int nPage, SnsPageItem snsPageItem) {	
		if(snsPageItem == null) return;
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "SnsType" + nPage, snsPageItem.mnSnsType);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "PageName" + nPage, snsPageItem.mPageName);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "PageLock" + nPage, snsPageItem.mbPageLock);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowPage" + nPage, snsPageItem.mbShowPage);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowAlways" + nPage, snsPageItem.mbShowAlways);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowEveryHour" + nPage, snsPageItem.mbShowEveryHour);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ShowStart" + nPage, snsPageItem.mnShowStart);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ShowEnd" + nPage, snsPageItem.mnShowEnd);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "PageDftImage" + nPage, snsPageItem.mPageDftImage);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "SearchType" + nPage, snsPageItem.mnSearchType);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "SearchQuery" + nPage, snsPageItem.mSearchQuery);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "TimeLineId" + nPage, snsPageItem.mTimeLineId);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "PgYouTubeUserId" + nPage, snsPageItem.mYouTubeUserId);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "PgYouTubeAccount" + nPage, snsPageItem.mYouTubeAccount);
				
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ContentsType" + nPage, snsPageItem.mnContentsType);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "ContentsTypeIw" + nPage, snsPageItem.mnContentsTypeIw);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FilterOpt" + nPage, snsPageItem.mnFilterOpt);
		
		// If the two lists differ in length no pair is written and the count is stored as 0.
		int nSearchFilterCnt = snsPageItem.marSearchFilter.size();		
		if(snsPageItem.marSearchFilter.size() != snsPageItem.marSearchFilterId.size())
			nSearchFilterCnt = 0;
		
		// nFilterCnt, not nFilterIdx, numbers the stored keys, so pairs with an empty part are
		// dropped and the rest stay contiguous. Example: ("a","1"), ("","2"), ("b","3") store
		// Filter<n>_0=a and Filter<n>_1=b with count 2.
		int nFilterCnt = 0;
		for(int nFilterIdx = 0; nFilterIdx < nSearchFilterCnt; nFilterIdx++) {
			String searchFilter = snsPageItem.marSearchFilter.get(nFilterIdx);
			String searchFilterId = snsPageItem.marSearchFilterId.get(nFilterIdx);
			
			if(YouFrameUtils.isEmpty(searchFilter) || YouFrameUtils.isEmpty(searchFilterId)) continue;
			
			YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "Filter" + nPage + "_" + nFilterCnt, searchFilter);
			YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "FilterId" + nPage + "_" + nFilterCnt, searchFilterId);
			
			nFilterCnt++;
		}
		// The count is written even when it is 0, so a later load takes the numbered branch and
		// not the older single-pair keys.
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "SearchFilterCnt" + nPage, nFilterCnt);
		
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "LikeFollowingPost" + nPage, snsPageItem.mbLikeFollowingPost);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubePlaylists" + nPage, snsPageItem.mYouTubePlaylists);
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "YouTubeVideos" + nPage, snsPageItem.mYouTubeVideos);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "YouTubeVideosSaved" + nPage, snsPageItem.mbYouTubeVideosSaved);
		
		YouFrameUtils.setSharedPreferencesStringValue(context, "SnsBoard", "FontName" + nPage, snsPageItem.mFontName);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FontSize" + nPage, snsPageItem.mnFontSize);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FontColor" + nPage, snsPageItem.mnFontColor);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FontFocusColor" + nPage, snsPageItem.mnFontFocusColor);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "DisplayTime" + nPage, snsPageItem.mnDisplayTime);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "InstaDpTime" + nPage, snsPageItem.mnInstaWallDpTime);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "InstaUpdateTime" + nPage, snsPageItem.mnRefrashUpdateTime);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FlatBgDpTime" + nPage, snsPageItem.mnFlatBgDpTime);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FlatTextDpTime" + nPage, snsPageItem.mnFlatTextDpTime);
			
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "DisplayContents" + nPage, snsPageItem.mnDisplayContents);	
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "DisplayCount" + nPage, snsPageItem.mnDisplayCount);	
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "CommentCount" + nPage, snsPageItem.mnCommentCount);
		YouFrameUtils.setSharedPreferencesBooleanValue(context, "SnsBoard", "ShowOnlyLiked" + nPage, snsPageItem.mbShowOnlyLikedComment);
		
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "BgColor" + nPage, snsPageItem.mnBgColor);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "FocusColor" + nPage, snsPageItem.mnFocusColor);
		YouFrameUtils.setSharedPreferencesIntValue(context, "SnsBoard", "AutoReadColor" + nPage, snsPageItem.mnAutoReadColor);
	}
	
	/**
	 * At most 10 pages are allowed; the new page is appended, copies the previous last page
	 * through copyData when there is one, becomes the selection, and only it and PageCount are
	 * saved.
	 */
	public boolean addNewSnsPage() {		
		if(marSnsPageItem.size() >= 10) return false;
		
		SnsPageItem snsPageItem = new SnsPageItem();		
		marSnsPageItem.add(snsPageItem);
		
		// a new page starts as a copy of the previous last page
		if(marSnsPageItem.size() > 1) {
			SnsPageItem prevSnsPageItem = marSnsPageItem.get(marSnsPageItem.size() - 2);
			if(prevSnsPageItem != null)				
				snsPageItem.copyData(prevSnsPageItem);
		}
		
		mnPageCount = marSnsPageItem.size();
		mnPageSelect = mnPageCount - 1;
		saveCurrentSnsPageOptionData();
		
		return true;
	}
	
	/**
	 * Returns false for an index at or beyond the list end or for the page already selected;
	 * otherwise the newly selected page is written back to storage.
	 */
	public boolean onPageClicked(int nPage) {
		if(nPage >= marSnsPageItem.size() || mnPageSelect == nPage) return false;
		mnPageSelect = nPage;
		
		saveCurrentSnsPageOptionData();
		
		return true;
	}
	
	/**
	 * Returns null when nothing valid is selected; callers below rely on this for their false
	 * results.
	 */
	public SnsPageItem getCurrentPageItem() {
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return null;
		return marSnsPageItem.get(mnPageSelect);
	}
	
	/**
	 * Uses the short form, which is the page name alone when one is set.
	 */
	public String getCurrentPageTitle() {
		if(mnPageSelect == -1) return "";
		return getPageTitle(mnPageSelect, false);
	}
	
	/**
	 * With bDetail false the result is the page name if set, else the query line. With bDetail
	 * true it is the localized page word plus the 1-based number, then ": name" if set, then a
	 * type label in parentheses unless the video-only theme is active, a newline, and the query
	 * line. Example: index 0 named "Lobby" gives the page word, "1: Lobby", a label, "\n", then
	 * the query line.
	 */
	public String getPageTitle(int nPage, boolean bDetail) {		
		String szPageTitle = "";
		
		if(bDetail) szPageTitle = mContext.getString(R.string.page) + (nPage + 1);
		
		// An index outside the list still gets the numbered prefix in the detailed form, and an
		// empty string in the short form.
		if(nPage < 0 || nPage >= marSnsPageItem.size()) return szPageTitle;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
		if(snsPageItem == null) return szPageTitle;
		
		if(!YouFrameUtils.isEmpty(snsPageItem.mPageName)) {
			if(bDetail == false)
				return snsPageItem.mPageName;
			else
				szPageTitle = szPageTitle + ": " + snsPageItem.mPageName;				
		}
		
		if(bDetail) {
			if(SnsBoardSingleton.getInstance().isVideoOnlyTheme() == false) {
				if(snsPageItem.mnSnsType == 0)	szPageTitle += "  (" + mContext.getString(R.string.twitter) + ")";				
				else if(snsPageItem.mnSnsType == 1) szPageTitle += "  (" + mContext.getString(R.string.facebook) + ")";
				else if(snsPageItem.mnSnsType == 2) szPageTitle += "  (" + mContext.getString(R.string.intagram) + ")";				
				else if(snsPageItem.mnSnsType == 4) szPageTitle += "  (" + mContext.getString(R.string.google_drive) + ")";
				else if(snsPageItem.mnSnsType == 3) szPageTitle += "  (" + mContext.getString(R.string.siksin) + ")";
				else if(snsPageItem.mnSnsType == 5) szPageTitle += "  (" + mContext.getString(R.string.attract) + ")";	
				else if(snsPageItem.mnSnsType == 6) szPageTitle += "  (" + mContext.getString(R.string.baidu_cloud) + ")";
				else if(snsPageItem.mnSnsType == 7) szPageTitle += "  (" + mContext.getString(R.string.youtube) + ")";
				else if(snsPageItem.mnSnsType == 8) szPageTitle += "  (" + mContext.getString(R.string.weibo) + ")";			
			}			
			szPageTitle += "\n";
		}
		
		// Under the video-only theme the query is treated as empty, so no query line is added.
		String szSearchQuery = "";
		if(SnsBoardSingleton.getInstance().isVideoOnlyTheme() == false)
			szSearchQuery = snsPageItem.mSearchQuery;			
				
		if(!YouFrameUtils.isEmpty(szSearchQuery)) {
			// The label is picked by search type and, for search types 0 and 1, refined by SNS
			// type; types 0, 1 and 3 end in ": @", others in ": ", and unknown search types add no
			// label.
			if(snsPageItem.mnSearchType == 0) {				
				int nTextId = R.string.tweet_from_short;				
				if(snsPageItem.mnSnsType == 1) nTextId = R.string.timeline_page_short;
				else if(snsPageItem.mnSnsType == 2) nTextId = R.string.profile;
				else if(snsPageItem.mnSnsType == 5) nTextId = R.string.track;
				else if(snsPageItem.mnSnsType == 7) nTextId = R.string.playlist;
				else if(snsPageItem.mnSnsType == 8) nTextId = R.string.profile;
				
				szPageTitle += mContext.getString(nTextId) + ": @";				
			}
			else if(snsPageItem.mnSearchType == 1) {
				int nTextId = R.string.mention_to_short;
				if(snsPageItem.mnSnsType == 1) nTextId = R.string.post_timeline_pag_short;
				
				szPageTitle += mContext.getString(nTextId) + ": @";
			}
			else if(snsPageItem.mnSearchType == 3)
				szPageTitle += mContext.getString(R.string.tweet_reply) + ": @";				
			else if(snsPageItem.mnSearchType == 2) {
				szPageTitle += mContext.getString(R.string.search_for_short) + ": ";
			}
			else if(snsPageItem.mnSearchType == 4) {
				szPageTitle += mContext.getString(R.string.location) + ": ";
			}
			else if(snsPageItem.mnSearchType == 5) {
				szPageTitle += mContext.getString(R.string.folder) + ": ";
			}
			else if(snsPageItem.mnSearchType == 6) {
				szPageTitle += mContext.getString(R.string.curation) + ": ";
			}
						
			// Leading "@" characters are stripped for the label types that already end in "@", so
			// a query "@@abc" shows as ": @abc" with one "@".
			if(snsPageItem.mnSearchType == 0 || snsPageItem.mnSearchType == 1 || snsPageItem.mnSearchType == 3) {
				while(szSearchQuery.startsWith("@")) {
					szSearchQuery = szSearchQuery.substring(1);
				}
			}
			
			// Only for mnSnsType 2 profile pages with filter option 3 is the first filter text
			// shown after the query in parentheses.
			if(snsPageItem.mnSearchType == 0 && snsPageItem.mnSnsType == 2 && snsPageItem.mnFilterOpt == 3 && snsPageItem.marSearchFilter.size() > 0) {
				String szFilter = snsPageItem.marSearchFilter.get(0);
				if(!YouFrameUtils.isEmpty(szFilter)) szSearchQuery = szSearchQuery + " (" + szFilter + ")";
			}
			
			szPageTitle += szSearchQuery;
		}
		
		return szPageTitle;
	}
	
	/**
	 * True for a selected page of mnSnsType 0 with any search type other than 2.
	 */
	public boolean isTwitterPeoplePage() {
		SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
		if(snsPageItem == null) return false;
						
		if(snsPageItem.mnSnsType != 0 || snsPageItem.mnSearchType == 2)
			return false;
		return true;
	}
	
	/**
	 * Requires mnSnsType 1; search type 2 is accepted only when bAllowAllTimelinePage is true.
	 */
	public boolean isFacebookPeoplePage(boolean bAllowAllTimelinePage) {
		SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
		if(snsPageItem == null)
			return false;
		
		if(snsPageItem.mnSnsType != 1)
			return false;
		else if(bAllowAllTimelinePage == false && snsPageItem.mnSearchType == 2)
			return false;
		
		return true;
	}
		
	/**
	 * Requires mnSnsType 2; unless bAllowAllTimelinePage is true only search type 0 qualifies.
	 */
	public boolean isInstagramPeoplePage(boolean bAllowAllTimelinePage) {
		SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
		if(snsPageItem == null)
			return false;
		
		if(snsPageItem.mnSnsType != 2)
			return false;
		else if(bAllowAllTimelinePage == false && snsPageItem.mnSearchType != 0)
			return false;
		return true;
	}
	
	/**
	 * True only for mnSnsType 2 combined with search type 4.
	 */
	public boolean isInstagramLocationPage() {
		SnsPageItem snsPageItem = getCurrentPageItem();
		if(snsPageItem == null)
			return false;
		
		if(snsPageItem.mnSnsType == 2 && snsPageItem.mnSearchType == 4)
			return true;
		
		return false;
	}
	
	/**
	 * True only for mnSnsType 2 combined with search type 6.
	 */
	public boolean isInstagramCurationPage() {
		SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
		if(snsPageItem == null)
			return false;
		
		if(snsPageItem.mnSnsType == 2 && snsPageItem.mnSearchType == 6)
			return true;
		
		return false;
	}

	/**
	 * True only for mnSnsType 5 combined with search type 0.
	 */
	public boolean isAttracttTrackPage() {
		SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
		if(snsPageItem == null)
			return false;
		if(snsPageItem.mnSnsType != 5 || snsPageItem.mnSearchType != 0)
			return false;
		return true;
	}

	/**
	 * True only for mnSnsType 8 combined with search type 0.
	 */
	public boolean isWeiboProfilePage() {
		SnsPageItem snsPageItem = SnsPageManager.getInstance().getCurrentPageItem();
		if(snsPageItem == null)
			return false;
		if(snsPageItem.mnSnsType != 8 || snsPageItem.mnSearchType != 0)
			return false;
		return true;
	}

	/**
	 * Maps a numeric option code to a boxed field of the selected page; unknown codes and a
	 * missing selection give null. Several codes return a substitute instead of the stored value
	 * when it is 0 or when a theme test from SnsBoardSingleton holds.
	 */
	public Object getCurrentOptionValue(int nType) {
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return null;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return null;
		
		Object val = null;
		switch(nType) {
		case 0:
			val = snsPageItem.mbShowPage;
			break;
		case 1:
			val = snsPageItem.mnSearchType;
			break;
		case 2:
			val = snsPageItem.mSearchQuery;
			break;
		case 3:
		{
			// Joins the non-empty filter texts with ", ", placing the separator only once
			// something has been added: ["a","","b"] gives "a, b".
			String szFilter = "";
			for(int nIdx=0; nIdx < snsPageItem.marSearchFilter.size(); nIdx++) {
				String szFilterItem = snsPageItem.marSearchFilter.get(nIdx);
				if(YouFrameUtils.isEmpty(szFilterItem)) continue;
				
				szFilter += szFilter.isEmpty() ? "" : ", ";
				szFilter += szFilterItem;
			}
			val = szFilter;
			break;
		}
		case 7:
			val = snsPageItem.mnDisplayCount;
			break;
		case 8:
			val = snsPageItem.mnBgColor;
			// When isSnsWallTheme holds, either of the two background values used by
			// loadSnsPageOptionData is reported as -1.
			if(SnsBoardSingleton.getInstance().isSnsWallTheme()) {
				if(snsPageItem.mnBgColor == -9580554 || snsPageItem.mnBgColor == -2425347)
					val = -1;
			}
			break;
		case 16:
			val = snsPageItem.mPageName;
			break;				
		case 17:
			val = snsPageItem.mnSnsType;
			break;
					
		case 25:
			val = snsPageItem.mTimeLineId;
			break;
		
		case 60:
			val = snsPageItem.mYouTubeUserId;
			break;
		case 61:
			val = snsPageItem.mYouTubeAccount;
			break;
		case 26:
			val = snsPageItem.mnAutoReadColor;
			// A stored 0 means unset: it is replaced with -1 when isSnsWallTheme holds, otherwise
			// with a value chosen by mnSnsType; types not listed keep 0.
			if(snsPageItem.mnAutoReadColor == 0) {
				if(SnsBoardSingleton.getInstance().isSnsWallTheme())
					val = -1;
				else if(snsPageItem.mnSnsType == 0)
					val = -1;
				else if(snsPageItem.mnSnsType == 1)
					val = -65281;				
				else if(snsPageItem.mnSnsType == 2) 
					val = -1019478;
				else if(snsPageItem.mnSnsType == 4)
					val = -10010886;				
				else if(snsPageItem.mnSnsType == 3)
					val = -65281;
				else if(snsPageItem.mnSnsType == 5)
					val = -1019478;
				else if(snsPageItem.mnSnsType == 6)
					val = -1;
				else if(snsPageItem.mnSnsType == 7)
					val = -10010886;	
				else if(snsPageItem.mnSnsType == 8)
					val = -1019478;			
			}

			break;
		case 27:
			// Returns the page's own list, not a copy, so changes made by the caller alter the
			// page directly.
			val = snsPageItem.marSearchFilterId;
			break;

		case 4:
			val = snsPageItem.mFontName;
			break;
		case 5:
			val = snsPageItem.mnFontSize;
			break;
		case 31:			
			val = snsPageItem.mnFontColor;
			if(SnsBoardSingleton.getInstance().isSnsWallTheme()) {
				// Only under isSnsWallTheme is the one listed font colour swapped; every other
				// value passes through.
				if(snsPageItem.mnFontColor == -8553091)
					val = -16777216;
			}
			break;
		case 32:	
			val = snsPageItem.mnFontFocusColor;
			// A stored 0 is unset and replaced by a per-type colour; the hex literals are int
			// values, so the result is boxed as an Integer like the other colour codes.
			if(snsPageItem.mnFontFocusColor == 0) {
				if(SnsBoardSingleton.getInstance().isSnsWallTheme()) 
					val = 0xFF000000;
				else if(snsPageItem.mnSnsType == 0)
					val = 0xFF000000;				
				else if(snsPageItem.mnSnsType == 1)					
					val = 0xFFFFFFFF;	
				else if(snsPageItem.mnSnsType == 2)
					val = 0xFFFFFFFF;
				else if(snsPageItem.mnSnsType == 4)
					val = 0xFFFFFFFF;
				else if(snsPageItem.mnSnsType == 3)
					val = 0xFFFFFFFF;				
				else if(snsPageItem.mnSnsType == 5)
					val = 0xFFFFFFFF;
				else if(snsPageItem.mnSnsType == 6)
					val = 0xFF000000;	
				else if(snsPageItem.mnSnsType == 7)
					val = 0xFFFFFFFF;
				else if(snsPageItem.mnSnsType == 8)
					val = 0xFFFFFFFF;					
			}
			
			break;
		
		case 6:
			val = snsPageItem.mnDisplayTime;
			break;
		case 62:			
			val = snsPageItem.mnRefrashUpdateTime;
			break;
			
		case 33:
			val = snsPageItem.mbShowOnlyLikedComment;
			break;
		
		case 28:
			val = snsPageItem.mnCommentCount;
			break;		
		case 34:
			val = snsPageItem.mnFocusColor;
			if(snsPageItem.mnFocusColor == 0) {
				if(SnsBoardSingleton.getInstance().isSnsWallTheme())
					val = -1;
				else if(snsPageItem.mnSnsType == 0)
					val = -10630423;				
				else if(snsPageItem.mnSnsType == 1)
					val = -12887655;		
				else if(snsPageItem.mnSnsType == 2)
					val = -10400186;				
				else if(snsPageItem.mnSnsType == 4)
					val = -3128279;
				else if(snsPageItem.mnSnsType == 3)
					val = -12887655;				
				else if(snsPageItem.mnSnsType == 5)
					val = -10400186;
				else if(snsPageItem.mnSnsType == 6)
					val = -10630423;		
				else if(snsPageItem.mnSnsType == 7)
					val = -3128279;
				else if(snsPageItem.mnSnsType == 8)
					val = -10400186;
			}
			break;			
		
		// Codes 42 and 58 read the same field, matching the setter.
		case 42:
		case 58:
			val = snsPageItem.mnInstaWallDpTime;
			break;
		
		case 57:
			val = snsPageItem.mnFlatBgDpTime;
			break;
		
		case 63:
			val = snsPageItem.mnFlatTextDpTime;
			break;
			
		case 41:
			// The same theme test guards code 41 in setCurrentOptionValue; both must list the same
			// themes so a value written under a theme is read back from the same field.
			if(SnsBoardSingleton.getInstance().isInstaWallTheme() ||
				SnsBoardSingleton.getInstance().isVideoOnlyTheme() ||
				SnsBoardSingleton.getInstance().isFestivalLedTheme() ||
				SnsBoardSingleton.getInstance().isImageOnlyTheme() ||
				SnsBoardSingleton.getInstance().isBrandWallTheme() ||
				SnsBoardSingleton.getInstance().isCoverFlowTheme() ||
				SnsBoardSingleton.getInstance().isSnsWallTheme() ||
				SnsBoardSingleton.getInstance().is4kLedWallTheme() ||
				SnsBoardSingleton.getInstance().isIfezSocialWallTheme() ||
				SnsBoardSingleton.getInstance().isIfezMediaTowerTheme() ||
				SnsBoardSingleton.getInstance().isFrameKTheme())
				val = snsPageItem.mnContentsTypeIw;
			else
				val = snsPageItem.mnContentsType;
			break;

		case 38:
			val = snsPageItem.mnDisplayContents;
			break;
			
		case 46:
			val = snsPageItem.mbLikeFollowingPost;
			break;
		
		case 202:	
			val = snsPageItem.mbShowAlways;
			break;
		case 205:
			val = snsPageItem.mbPageLock;
			break;
		case 206:
			val = snsPageItem.mnFilterOpt;
			break;
			
		case 207:	
			val = snsPageItem.mbShowEveryHour;
			break;
		case 203:	
			val = snsPageItem.mnShowStart;
			break;
		case 204:	
			val = snsPageItem.mnShowEnd;
			break;
		case 208:
			val = snsPageItem.mPageDftImage;
			break;	
		}
		
		return val;
	}
	
	/**
	 * The base is first passed through SnsBoardSingleton.getActualHeight and pixelsToSp, then
	 * scaled by the page font size: 0 gives 0.85, 1 gives 1.1, 2 gives 1.3, anything else or no
	 * valid selection leaves it unscaled. Example: 20 at size 1 gives 22.
	 */
	public float getCurrentFontSize(float fFontSizeBase) {
		float fSize = YouFrameUtils.pixelsToSp(mContext, SnsBoardSingleton.getInstance().getActualHeight(fFontSizeBase));		
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return fSize;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return fSize;
		
		float fScale = 0f;
		if(snsPageItem.mnFontSize == 0)
			fScale = 0.85f;
		else if(snsPageItem.mnFontSize == 1)
			fScale = 1.1f;
		else if(snsPageItem.mnFontSize == 2)
			fScale = 1.3f;
		else
			return fSize;
		
		fSize = fSize * fScale;
		
		return fSize;
	}
	
	/**
	 * Same scaling as getCurrentFontSize on an int, rounded half up: 15 at size 1 is 16.5, plus
	 * 0.5 truncates to 17.
	 */
	public int applyCurrentFontSize(int nFontSizeBase) {
		int nSize = SnsBoardSingleton.getInstance().getActualValue(nFontSizeBase, true);
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return nSize;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return nSize;
		
		float fScale = 0f;
		if(snsPageItem.mnFontSize == 0)
			fScale = 0.85f;
		else if(snsPageItem.mnFontSize == 1)
			fScale = 1.1f;
		else if(snsPageItem.mnFontSize == 2)
			fScale = 1.3f;
		else
			return nSize;
		
		nSize = (int)((nSize * fScale) + 0.5f);
		
		return nSize;
	}
	
	/**
	 * Display time 1 shortens the duration to 75 percent and 0 to 50 percent; any other value
	 * leaves it. Integer division truncates, so 333 at setting 0 gives 16650 / 100 = 166.
	 */
	public int getCurrentAniDuration(int nDuration) {
		int nRetDuration = nDuration;
		
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return nRetDuration;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return nRetDuration;
		
		if(snsPageItem.mnDisplayTime == 1)
			nRetDuration = 75 * nDuration / 100;
		else if(snsPageItem.mnDisplayTime == 0)
			nRetDuration = 50 * nDuration / 100;

		return nRetDuration;
	}
	
	/**
	 * Requires mnPageSelect to be a valid index, as the first list access has no range check.
	 * Copies the four font fields from the selected page to the others and then rewrites every
	 * page.
	 */
	public void applyFontSettingToAll() {
		SnsPageItem sourceSnsPageItem = marSnsPageItem.get(mnPageSelect);
		if(sourceSnsPageItem == null) return;
		
		for(int nPage = 0; nPage < marSnsPageItem.size(); nPage++) {
			if(nPage == mnPageSelect) continue;
			SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
			if(snsPageItem == null) return;
						
			snsPageItem.mFontName = sourceSnsPageItem.mFontName;
			snsPageItem.mnFontSize = sourceSnsPageItem.mnFontSize;
			snsPageItem.mnFontColor = sourceSnsPageItem.mnFontColor;
			snsPageItem.mnFontFocusColor  = sourceSnsPageItem.mnFontFocusColor;			
		}
		
		saveAllSnsPageOptionData();
	}
	
	/**
	 * Casts val to the field's boxed type, so a value of the wrong type throws ClassCastException
	 * and a null for an Integer or Boolean field throws NullPointerException on unboxing. An
	 * unknown code returns without saving; any accepted code saves the selected page and sets
	 * "SettingChanged".
	 */
	public void setCurrentOptionValue(int nType, Object val) {
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return;
		
		// Kept so the type-reset block below runs only when the SNS type really changes.
		int nSnsTypeOld = snsPageItem.mnSnsType;
		
		switch(nType) {
		case 0:
			snsPageItem.mbShowPage = (Boolean)val;
			break;
		case 1:
			snsPageItem.mnSearchType = (Integer)val;			
			break;
		case 2:
			snsPageItem.mSearchQuery = (String)val;
			break;
		case 16:
			snsPageItem.mPageName = (String)val;
			break;				
		case 17:
			snsPageItem.mnSnsType = (Integer)val;
			break;
					
		case 25:
			snsPageItem.mTimeLineId = (String)val;
			break;
			
		case 60:
			snsPageItem.mYouTubeUserId = (String)val;
			break;
		case 61:
			snsPageItem.mYouTubeAccount = (String)val;
			break;
			
		case 4:
			snsPageItem.mFontName = (String)val;
			break;
		case 5:
			snsPageItem.mnFontSize = (Integer)val;
			break;
		case 6:
			snsPageItem.mnDisplayTime = (Integer)val;
			break;
		case 62:
			snsPageItem.mnRefrashUpdateTime = (Integer)val;
			break;
			
		case 31:
			snsPageItem.mnFontColor = (Integer)val;
			break;			
		case 32:
			snsPageItem.mnFontFocusColor = (Integer)val;
			break;
		
		case 7:
			snsPageItem.mnDisplayCount = (Integer)val;			
			break;

		case 8:
			snsPageItem.mnBgColor = (Integer)val;
			break;
		case 34:
			snsPageItem.mnFocusColor = (Integer)val;
			break;
		case 26:
			snsPageItem.mnAutoReadColor = (Integer)val;
			break;
			
		case 33:
			snsPageItem.mbShowOnlyLikedComment = (Boolean)val;
			break;
		case 28:
			snsPageItem.mnCommentCount = (Integer)val;
			break;
		
		case 42:
		case 58:
			snsPageItem.mnInstaWallDpTime = (Integer)val;
			break;
			
		case 57:											
			snsPageItem.mnFlatBgDpTime = (Integer)val;
			break;
			
		case 63:											
			snsPageItem.mnFlatTextDpTime = (Integer)val;
			break;
			
		case 41:
			if(SnsBoardSingleton.getInstance().isInstaWallTheme() || 
				SnsBoardSingleton.getInstance().isVideoOnlyTheme() ||
				SnsBoardSingleton.getInstance().isFestivalLedTheme() ||
				SnsBoardSingleton.getInstance().isImageOnlyTheme() ||
				SnsBoardSingleton.getInstance().isBrandWallTheme() ||
				SnsBoardSingleton.getInstance().isCoverFlowTheme() ||
				SnsBoardSingleton.getInstance().isSnsWallTheme() ||
				SnsBoardSingleton.getInstance().is4kLedWallTheme() ||
				SnsBoardSingleton.getInstance().isIfezSocialWallTheme() ||
				SnsBoardSingleton.getInstance().isIfezMediaTowerTheme() ||
				SnsBoardSingleton.getInstance().isFrameKTheme())
				snsPageItem.mnContentsTypeIw = (Integer)val;
			else
				snsPageItem.mnContentsType = (Integer)val;
			break;
			
		case 38:
			snsPageItem.mnDisplayContents = (Integer)val;
			break;
									
		case 46:
			snsPageItem.mbLikeFollowingPost = (Boolean)val;
			break;
			
		case 203: 
			snsPageItem.mnShowStart = (Integer)val;
			break;
		case 204: 
			snsPageItem.mnShowEnd = (Integer)val;
			break;
		case 202: 
			snsPageItem.mbShowAlways = (Boolean)val;
			break;
		case 205: 
			snsPageItem.mbPageLock = (Boolean)val;
			break;	
		case 206: 
			snsPageItem.mnFilterOpt = (Integer)val;
			break;
		case 207: 
			snsPageItem.mbShowEveryHour = (Boolean)val;
			break;
		case 208:
			snsPageItem.mPageDftImage = (String)val;
			break;
			
		default:
			return;
		}
		
		// A new search type makes the old query and ids meaningless, so they are emptied even when
		// the type value is unchanged.
		if(nType == 1 ) {
			snsPageItem.mSearchQuery = "";
			snsPageItem.mTimeLineId = "";
			snsPageItem.mYouTubeUserId = "";
			snsPageItem.mYouTubeAccount = "";
		}
		else if(nType == 17 ) {
			snsPageItem.marSearchFilter.clear();
			snsPageItem.marSearchFilterId.clear();
			
			snsPageItem.mSearchQuery = "";
			snsPageItem.mTimeLineId = "";
			snsPageItem.mYouTubeUserId = "";
			snsPageItem.mYouTubeAccount = "";
		}
						
		// changing the SNS type resets the type-specific defaults
		if(nType == 17 && nSnsTypeOld != snsPageItem.mnSnsType) {
			snsPageItem.mnAutoReadColor = 0;					
			snsPageItem.mnFocusColor = 0;						
			snsPageItem.mnFontFocusColor = 0;
			snsPageItem.mnSearchType = snsPageItem.mnSnsType == 0 ? 3 : 0;
			snsPageItem.mnContentsType = snsPageItem.mnSnsType == 2 ? 2 : 3;	
		}
		
		// Runs after the reset so the fixed per-type values win. Example: changing from type 0 to
		// 5 first sets contents type 3, then this block sets it to 6.
		if(nType == 17 ) {
			if(snsPageItem.mnSnsType == 3) {
				snsPageItem.mnSearchType = 4;
				snsPageItem.mSearchQuery = "동명 이자카야";
				snsPageItem.mTimeLineId = "359363";
			}
			else if(snsPageItem.mnSnsType == 4)
				snsPageItem.mnSearchType = 5;
			else if(snsPageItem.mnSnsType == 5) {
				snsPageItem.mnSearchType = 0;
				snsPageItem.mnContentsType = 6;
				snsPageItem.mnContentsTypeIw = 6;
				snsPageItem.mnDisplayContents = 5;
			}
			else if(snsPageItem.mnSnsType == 6)
				snsPageItem.mnSearchType = 5;
			else if(snsPageItem.mnSnsType == 7) 
				snsPageItem.mnSearchType = 0;
		}
		
		
		saveCurrentSnsPageOptionData();		
		// Set after every accepted option change, following the save of the selected page.
		YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "SettingChanged", true);
	}
	
	/**
	 * With either list null nothing changes; with lists of different lengths the page's filters
	 * are cleared and saved empty.
	 */
	public void setCurrentFilterOptionArray(ArrayList<String> alSearchFilter, ArrayList<String> alSearchFilterId) {
		if(alSearchFilter == null || alSearchFilterId == null) return;
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return;
		snsPageItem.marSearchFilter.clear();
		snsPageItem.marSearchFilterId.clear();
		
		if(alSearchFilter.size() == alSearchFilterId.size()) {
			snsPageItem.marSearchFilter.addAll(alSearchFilter);
			snsPageItem.marSearchFilterId.addAll(alSearchFilterId);
		}		
		
		saveCurrentSnsPageOptionData();					
	}
	
	/**
	 * Replaces all filters with one pair; an empty text or id returns before anything is cleared.
	 */
	public void setCurrentFilterOptionValue(String szSearchFilter, String szSearchFilterId) {
		if(YouFrameUtils.isEmpty(szSearchFilter) || YouFrameUtils.isEmpty(szSearchFilterId)) return;
		if(mnPageSelect < 0 || mnPageSelect >= marSnsPageItem.size()) return;
		
		SnsPageItem snsPageItem = marSnsPageItem.get(mnPageSelect);
		if(snsPageItem == null) return;
		snsPageItem.marSearchFilter.clear();
		snsPageItem.marSearchFilterId.clear();
		snsPageItem.marSearchFilter.add(szSearchFilter);
		snsPageItem.marSearchFilterId.add(szSearchFilterId);
		saveCurrentSnsPageOptionData();					
	}

	/**
	 * A page keeps mYouTubePlaylists only if the string contains at least one non-empty id from
	 * SnsBoardSingleton's list; the test is a substring match, and an empty id list clears every
	 * page. Only memory changes here.
	 */
	public void applyCurrentYoutubePlaylist() {
		ArrayList<String> alYouTubePlaylistId = SnsBoardSingleton.getInstance().marYouTubePlId;
		
		for(int nPage = 0; nPage < marSnsPageItem.size(); nPage++) {
			SnsPageItem snsPageItem = marSnsPageItem.get(nPage);
			if(snsPageItem == null) continue;
			
			// keep the saved playlists only if they still contain a known playlist id
			boolean bExist = false;			
			for(int nIdx = 0; nIdx < alYouTubePlaylistId.size(); nIdx++) {
				String szPlaylistId = alYouTubePlaylistId.get(nIdx);
				if(YouFrameUtils.isEmpty(szPlaylistId) || YouFrameUtils.isEmpty(snsPageItem.mYouTubePlaylists))
					continue;
				
				if(snsPageItem.mYouTubePlaylists.contains(szPlaylistId)) {
					bExist = true;
					break;
				}					
			}	
			
			if(bExist == false) snsPageItem.mYouTubePlaylists = "";
		}
	}
		
	/**
	 * The range includes nStart and excludes nEnd; when nStart is greater the range runs across
	 * the wrap, so with 1320 and 480 the value 1400 and 100 match but 600 does not. Equal bounds
	 * never match.
	 */
	public boolean isHourMinTriggered(int nStart, int nEnd, int nHourMin) {
		if(nStart < nEnd) {
			if(nHourMin >= nStart && nHourMin < nEnd) return true;						
		}
		else if(nStart > nEnd) {
			// range wraps past midnight
			if(nHourMin >= nStart || nHourMin < nEnd) return true;
		}
		
		return false;
	}	
}

/*
 * Finds one row in a public Google Sheets feed and keeps it for later reads. Each check first
 * parses the worksheet feed of a fixed spreadsheet and finds the worksheet position by title. It
 * then builds the list feed URL for that position, parses its rows and keeps the first row whose
 * value[0] matches a key: the caller's IP string for the IP table, or "0" for the SE version
 * sheet. Each check clears its result field first, so its getter returns null after any failed
 * check until a later one matches. Instances come from getInstance.
 */
package com.jallabex.youframe.googlesheet;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class StbsSheetManager {

    /**
     * A worksheet feed URL is base + GSS_WORKSHEETS + spreadsheet id + GSS_SURFIX; a list feed URL
     * is base + GSS_LIST + id + "/" + worksheet index + GSS_SURFIX.
     */
    public static final String GSS_BASE_URL = "https://spreadsheets.google.com/feeds/";
    public static final String GSS_WORKSHEETS = "worksheets/";
    public static final String GSS_LIST = "list/";
    public static final String GSS_SURFIX = "/public/values";

    /**
     * Spreadsheet id and worksheet title passed together to the IP table check.
     */
    public static final String GSS_IPTABLE_INFO = "YOUR_IPTABLE_SHEET_ID";
    public static final String GSS_IPTABLE = "IPTable";

    public static final String GSS_SE_VERSION_INFO = "YOUR_SE_VERSION_SHEET_ID";
    public static final String GSS_SE_VERSION = "SEVersion";

    protected SnsBoardSingleton singleton = null;

    /**
     * Last matched rows, written only by the two check methods and read through the getters.
     */
    private GoogleSheetListItem mIpTableItemLast = null;
    private GoogleSheetListItem mSeVersionItemLast = null;

    public StbsSheetManager() {
        singleton = SnsBoardSingleton.getInstance();
    }

    public void init() {
    }

    private static StbsSheetManager mInstance = null;
    public static StbsSheetManager getInstance() {
        // Both the null check and the creation happen under the class lock, so concurrent first
        // calls create a single instance.
        synchronized (StbsSheetManager.class) {
            if (mInstance == null) {
                mInstance = new StbsSheetManager();
            }
        }

        return mInstance;
    }

    /**
     * Returns the list position of the first item whose content equals title exactly
     * (case-sensitive), plus startIdx. For example, startIdx 1 with a match at position 2 gives 3.
     * It returns 0 for a null array, an empty title or no match, and callers treat 0 as not found,
     * so a match that adds up to 0 is handled the same way.
     */
    private int getWorkSheetIndex(ArrayList<GoogleSheetListItem> workSheetArray, String title, int startIdx) {
        if( workSheetArray == null || YouFrameUtils.isEmpty(title) ) return 0;
        for(int idx = 0; idx < workSheetArray.size(); idx++) {
            GoogleSheetListItem sheetItem = workSheetArray.get(idx);
            if( sheetItem != null ) {
                if( title.equals( sheetItem.content ) ) {
                    return idx + startIdx;
                }
            }
        }

        return 0;
    }

    /**
     * Returns null when the title has no worksheet, the parse fails or there are no rows, so a
     * non-null result always holds at least one item.
     */
    private ArrayList<GoogleSheetListItem> getSheetListItemArray(ArrayList<GoogleSheetListItem> workSheetArray, String driveId, String workSheetTitle, int startIdx) {
        int workSheetIndex = getWorkSheetIndex(workSheetArray, workSheetTitle, startIdx);
        if(workSheetIndex==0) {
            DebugLog.elog("getSheetListItemArray() No Matched WorkSheet " + workSheetTitle + ", " + driveId);
            return null;
        }

        GoogleSheetDataParser sheetData = new GoogleSheetDataParser();
        String itemUrl = GSS_BASE_URL+GSS_LIST+driveId+"/"+workSheetIndex+GSS_SURFIX;
        boolean res = sheetData.parse(itemUrl);
        if( res == false ) {
            DebugLog.elog("getSheetListItemArray() Failed to get Sheet Info " + workSheetTitle + ", " + driveId);
            return null;
        }

        ArrayList<GoogleSheetListItem> sheetItemArray = sheetData.getSheetListItemArray();
        if( sheetItemArray.size() == 0 ) {
            DebugLog.elog("getSheetListItemArray() No Template Data " + workSheetTitle + ", " + driveId);
            return null;
        }

        return sheetItemArray;
    }

    /**
     * trim() strips leading and trailing whitespace, then every remaining space is removed before
     * a case-insensitive compare. For example, "Ab c" and " abc" are the same entry; an empty or
     * null argument never matches.
     */
    private boolean isSameEntry(String strDest, String strSrc) {

        if( YouFrameUtils.isEmpty(strDest) || YouFrameUtils.isEmpty(strSrc) ) {
            return false;
        }

        String strNoSpaceDest = strDest.trim().replace(" ", "");
        String strNoSpaceSrc  = strSrc.trim().replace(" ", "");
        if( strNoSpaceDest.equalsIgnoreCase( strNoSpaceSrc ) ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Trims the URL down to its id. For example, ".../d/KEY/edit#gid=0" is cut at the last "/edit"
     * to ".../d/KEY", and then after the last "/" to "KEY". ".../open?id=KEY&usp=x" becomes
     * "open?id=KEY&usp=x", then "KEY&usp=x" after "id=", then "KEY" before "&". An empty or null
     * input returns null.
     */
    private String parseDriveId(String fullUrl) {

        if( YouFrameUtils.isEmpty(fullUrl) ) {
            return null;
        }

        String deltaUrl = fullUrl;
        String driveId = null;

        // Remove surffix of URL
        int idx = deltaUrl.lastIndexOf("/edit");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(0, idx );
        }

        idx = deltaUrl.lastIndexOf("/htmlview");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(0, idx );
        }

        // Remove header of URL
        idx = deltaUrl.lastIndexOf("/");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(idx + 1);
        }

        // Remove param before id
        idx = deltaUrl.indexOf("id=");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(idx + 3);
        }

        // Remove param after id
        idx = deltaUrl.indexOf("&");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(0, idx);
        }

        idx = deltaUrl.indexOf("?");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(0, idx);
        }

        idx = deltaUrl.indexOf("#");
        if( idx != -1 ) {
            deltaUrl = deltaUrl.substring(0, idx);
        }

        driveId = deltaUrl;

        return driveId;
    }

    public GoogleSheetListItem getIpTableItemLast() {
        return mIpTableItemLast;
    }

    /**
     * Result is read through getIpTableItemLast(); the network work happens inside
     * GoogleSheetDataParser.parse.
     */
    public void onStbsIpTableCheckThread(String stbsIp) {

        // Cleared before the empty-IP check, so a skipped or failed lookup never leaves an earlier
        // match visible.
        mIpTableItemLast = null;

        if( YouFrameUtils.isEmpty(stbsIp) ) return;

        ///////////////////////////////////////////////////////////////////////////////////
        // Step 1: Get WorkSheet Info and look up the worksheet "IPTable"
        GoogleSheetDataParser sheetData = new GoogleSheetDataParser();
        String workSheetUrl = GSS_BASE_URL+GSS_WORKSHEETS+GSS_IPTABLE_INFO+GSS_SURFIX;
        boolean res = sheetData.parse(workSheetUrl);
        if( res == false ) {
            DebugLog.elog("onStbsIpTableCheckThread() Failed to get WorkSheet Info ");
            return;
        }

        ArrayList<GoogleSheetListItem> workSheetArray = sheetData.getSheetListItemArray();
        if( workSheetArray.size() == 0 ) {
            DebugLog.elog("onStbsIpTableCheckThread() No WorkSheet Data ");
            return;
        }

        // The offset from this parser is added to list positions to form the worksheet number used
        // in the list feed URL.
        int startIdx = sheetData.getStartIndex();
        // This lookup only decides whether to continue; getSheetListItemArray repeats it to build
        // the URL.
        int workSheetIndex = getWorkSheetIndex(workSheetArray, GSS_IPTABLE, startIdx);
        if(workSheetIndex==0) {
            DebugLog.elog("onStbsIpTableCheckThread() No Matched WorkSheet " + GSS_IPTABLE);
            return;
        }

        ///////////////////////////////////////////////////////////////////////////////////
        // Step 2: Fetch IPTable Info from the the matched WorkSheet
        ArrayList<GoogleSheetListItem> ipTableArray = getSheetListItemArray(workSheetArray, GSS_IPTABLE_INFO, GSS_IPTABLE, startIdx);
        if( ipTableArray == null || ipTableArray.size() == 0 ) {
            DebugLog.elog("onStbsIpTableCheckThread() No IP Table Items ");
            return;
        }

        // The first match wins. Null rows and rows with an empty value[0] are skipped, and
        // isSameEntry ignores spaces and case.
        for(int idx =0; idx< ipTableArray.size(); idx++) {
            GoogleSheetListItem itemInfo = ipTableArray.get(idx);
            if( itemInfo == null ) continue;
            if( YouFrameUtils.isEmpty( itemInfo.value[0] ) ) continue;

            if( isSameEntry(stbsIp, itemInfo.value[0]) ) {
                mIpTableItemLast = itemInfo;
                break;
            }
        }

        if( mIpTableItemLast == null ) {
            DebugLog.elog("onStbsIpTableCheckThread() No Matched IP Table Items ");
        }

        return;
    }


    public GoogleSheetListItem getSeVersionItemLast() {
        return mSeVersionItemLast;
    }

    /**
     * Same two-step flow as the IP table check, but the key is the literal "0". For example, " 0 "
     * matches after trimming, while "00" does not.
     */
    public void onSeVersionCheckThread() {

        mSeVersionItemLast = null;

        ///////////////////////////////////////////////////////////////////////////////////
        // Step 1: Get WorkSheet Info and look up the worksheet "SEVersion"
        GoogleSheetDataParser sheetData = new GoogleSheetDataParser();
        String workSheetUrl = GSS_BASE_URL+GSS_WORKSHEETS+ GSS_SE_VERSION_INFO +GSS_SURFIX;
        boolean res = sheetData.parse(workSheetUrl);
        if( res == false ) {
            DebugLog.elog("onSeVersionCheckThread() Failed to get WorkSheet Info ");
            return;
        }

        ArrayList<GoogleSheetListItem> workSheetArray = sheetData.getSheetListItemArray();
        if( workSheetArray.size() == 0 ) {
            DebugLog.elog("onSeVersionCheckThread() No WorkSheet Data ");
            return;
        }

        int startIdx = sheetData.getStartIndex();
        int workSheetIndex = getWorkSheetIndex(workSheetArray, GSS_SE_VERSION, startIdx);
        if(workSheetIndex==0) {
            DebugLog.elog("onSeVersionCheckThread() No Matched WorkSheet " + GSS_SE_VERSION);
            return;
        }

        ///////////////////////////////////////////////////////////////////////////////////
        // Step 2: Fetch SEVersion Info from the the matched WorkSheet
        ArrayList<GoogleSheetListItem> seVersionArray = getSheetListItemArray(workSheetArray, GSS_SE_VERSION_INFO, GSS_SE_VERSION, startIdx);
        if( seVersionArray == null || seVersionArray.size() == 0 ) {
            DebugLog.elog("onSeVersionCheckThread() No Se Version Items ");
            return;
        }

        for(int idx = 0; idx< seVersionArray.size(); idx++) {
            GoogleSheetListItem itemInfo = seVersionArray.get(idx);
            if( itemInfo == null ) continue;
            if( YouFrameUtils.isEmpty( itemInfo.value[0] ) ) continue;

            // value[0] is passed as the second argument; isSameEntry normalizes both sides, so the
            // argument order does not change the result.
            if( isSameEntry("0", itemInfo.value[0]) ) {
                mSeVersionItemLast = itemInfo;
                break;
            }
        }

        if( mSeVersionItemLast == null ) {
            DebugLog.elog("onSeVersionCheckThread() No Matched Se Version Items ");
        }

        return;
    }

}

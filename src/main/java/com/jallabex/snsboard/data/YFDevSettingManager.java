/*
 * Keeps an in-memory list of device-setting entries in step with two kinds of files under the
 * storage path. The first kind is one XML file per entry in FramePartners/YFDevSettings, named
 * after the entry's title. The second is an index file, FramePartners/yfdevsettinglist.xml, that
 * holds only the starred flag, version, title, memo and screen ratio of each entry.
 * loadDevSettingList reads the index on a background thread, reconciles it with the per-entry
 * files, drops untitled and duplicate entries and broadcasts completion. Mutating methods change
 * the list and the entry files, then call saveDevSettingsList, which rewrites the index on a
 * background thread and merges overlapping requests.
 */
package com.jallabex.snsboard.data;

import android.content.Context;
import android.content.Intent;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.parser.YFDevSettingsFileParser;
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

/**
 * One shared instance is reached through getInstance. marDevSettingsData is public and is read and
 * written both by callers and by the load and save threads.
 */
public class YFDevSettingManager {
    /**
     * Created lazily inside getInstance under the class lock, so concurrent first calls receive
     * the same object.
     */
    private static YFDevSettingManager mInstance = null;
    /**
     * Set by init and used by the load thread for shared preferences and for the completion
     * broadcast, so init must run before loadDevSettingList.
     */
    private Context mContext = null;
    private boolean mbInited = false;

    /**
     * Supplies the storage path that every file path in this class is built from.
     */
    private SnsBoardSingleton singleton = null;

    /**
     * Sorted by SFCardItemData's natural order after each load, directory update and add. After a
     * load finishes, titles are unique and each title maps to the entry file title.xml.
     */
    public ArrayList<SFCardItemData> marDevSettingsData = new ArrayList<SFCardItemData>();

    /**
     * These two flags are read and written only while holding this object's monitor. Running means
     * a save thread exists; pending means another save was requested while that thread was
     * writing.
     */
    private boolean mbSaveThreadRunning = false;
    private boolean mbSavePending = false;

    /**
     * States for parseDevSettingsList. The values from the item tag through screen ratio
     * correspond to the elements the index file contains.
     */
    public final static int XMLTAG_NONE = 0;
    public final static int XMLTAG_DEVSETTINGS_ITEM = 4096;
    public final static int XMLTAG_DEVSETTINGS_STARRED= 4097;
    public final static int XMLTAG_DEVSETTINGS_VERSION= 4098;
    public final static int XMLTAG_DEVSETTINGS_TITLE = 4099;
    public final static int XMLTAG_DEVSETTINGS_MEMO = 4100;
    public final static int XMLTAG_DEVSETTINGS_SCR_RATIO = 4101;
    public final static int XMLTAG_DEVSETTINGS_RCID_ENABLED = 4102;
    public final static int XMLTAG_DEVSETTINGS_IG_LOGGED = 4103;
    public final static int XMLTAG_DEVSETTINGS_WIFI_SELECTED = 4104;
    public final static int XMLTAG_DEVSETTINGS_DEVICE_NAME = 4113;
    public final static int XMLTAG_DEVSETTINGS_RCID = 4114;
    public final static int XMLTAG_DEVSETTINGS_IG_TOKEN = 4115;
    public final static int XMLTAG_DEVSETTINGS_IG_USERID = 4116;
    public final static int XMLTAG_DEVSETTINGS_IG_USERNAME = 4117;
    public final static int XMLTAG_DEVSETTINGS_SSID_NAME = 4118;
    public final static int XMLTAG_DEVSETTINGS_SSID_TYPE = 4119;
    public final static int XMLTAG_DEVSETTINGS_SSID_PASS = 4120;

    /**
     * Current parser state. It is set on each start tag, cleared on every end tag, and cleared
     * after the first text chunk, so only text directly inside a recognised element is stored.
     */
    private int mnTagState = XMLTAG_NONE;

    /**
     * Public, but getInstance hands out one shared object. A second instance would have its own
     * list and save flags while writing to the same paths.
     */
    public YFDevSettingManager() {
        singleton = SnsBoardSingleton.getInstance();
    }

    /**
     * Synchronizing on the class object prevents two instances from being created. The return
     * after the block reads the field that was already assigned.
     */
    public static YFDevSettingManager getInstance() {
        synchronized (YFDevSettingManager.class) {
            if (mInstance == null)
                mInstance = new YFDevSettingManager();
        }

        return mInstance;
    }

    /**
     * Stores the Context and marks the manager initialised. Calling it again replaces the Context
     * but leaves the list as it is.
     */
    public void init(Context context) {
        mbInited = true;
        mContext = context;
    }

    public boolean isInited() {
        return mbInited;
    }

    /**
     * The list is cleared on the caller's thread before the load thread starts. Readers therefore
     * see an empty list until the thread fills it and the YFDEVSETTING_LIST_LOADED broadcast is
     * sent.
     */
    public void loadDevSettingList() {
        marDevSettingsData.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onLoadDevSettingsListThread();

                    // Add dummy device settings for testing if not exist any devie setting data.
                    if(marDevSettingsData.size() == 0) {
                        // Clearing both preference flags makes the second pass write the CND and
                        // StoreB entry files again and reload. An empty result from the first pass
                        // thus ends with those entries, as long as their files can be written and
                        // parsed.
                        YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "yf30_cnd_added", false);
                        YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "yf30_bkkr_added", false);
                        onLoadDevSettingsListThread();
                    }

                    // Broadcast load completion
                    mContext.sendBroadcast(new Intent("snsboard.editor.YFDEVSETTING_LIST_LOADED"));
                } catch (Exception e) {
                    // An exception in either pass, or in the broadcast call, is only logged. When
                    // it happens before the broadcast, no completion broadcast is sent.
                    DebugLog.elog("onLoadDevSettingsListThread()" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Runs on the load thread. It writes the built-in entry files once per preference flag, fills
     * the list from the index file or from the entries directory, then removes untitled and
     * duplicate entries.
     */
    private void onLoadDevSettingsListThread() {
        String strPath = singleton.getStoragePath() + "/FramePartners/" + "yfdevsettinglist.xml";

        // Add dummy device settings once, tracked by a preference flag.
        boolean bAdded = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "yf30_cnd_added", false);
        // The flag is set to true right after the write call and is not cleared anywhere in this
        // method. The file is therefore written on the first load, and later only after
        // loadDevSettingList resets the flag.
        if(bAdded == false) {
            addDummyCndDevSettings();
            YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "yf30_cnd_added", true);
        }

        // Same once-only rule as above, tracked by its own preference key for the second built-in
        // entry.
        bAdded = YouFrameUtils.getSharedPreferencesBooleanValue(mContext, "SnsBoard", "yf30_bkkr_added", false);
        if(bAdded == false) {
            addDummyBkkrDevSettings();
            YouFrameUtils.setSharedPreferencesBooleanValue(mContext, "SnsBoard", "yf30_bkkr_added", true);
        }

        // A readable index is kept and only topped up from the directory. A missing or unparsable
        // index is rebuilt from the directory and written back.
        if(YouFrameUtils.FileExists(strPath)) {
            if(parseDevSettingsList(strPath)) {
                updateDevSettingsList();
            }
            else {
                // Items appended by a parse that fails partway stay in the list next to the
                // rebuilt entries; the duplicate pass below removes the repeated titles.
                initDevSettingsList();
                saveDevSettingsList();
            }
        }
        else {
            initDevSettingsList();
            saveDevSettingsList();
        }

        // Remove items without title and items with duplicate titles.
        synchronized (marDevSettingsData) {
            // Walks from the end so that removals do not shift indexes still to be visited. An
            // entry is removed when any earlier index has the same title, so the first occurrence
            // survives: titles A, B, A give i = 2 matching j = 0, leaving A, B.
            for(int i = marDevSettingsData.size() - 1; i >= 0; i--) {
                SFCardItemData oData = marDevSettingsData.get(i);
                // Null entries and entries with an empty title are dropped before the title
                // comparison, which would otherwise call equals on null.
                if(oData == null || YouFrameUtils.isEmpty(oData.title)) {
                    marDevSettingsData.remove(i);
                    continue;
                }

                for(int j = 0; j < i; j++) {
                    SFCardItemData oDataOld = marDevSettingsData.get(j);
                    if(oDataOld != null && oData.title.equals(oDataOld.title)) {
                        marDevSettingsData.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Wraps __initDevSettingsList so that an exception is only logged. Entries added before the
     * exception stay in the list.
     */
    private void initDevSettingsList() {
        try {
            __initDevSettingsList();
        } catch (Exception e) {
            DebugLog.elog("initDevSettingsList()" + e.toString());
        }
    }

    /**
     * Fills the list by parsing every .xml file in the entries directory, then sorts it. When the
     * directory does not exist, it returns without adding anything and without sorting.
     */
    private void __initDevSettingsList() {
        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";
        if(!YouFrameUtils.isDirectory(strDevSettingsDir))
            return;

        File oDevSettingsDir = new File(strDevSettingsDir);
        // File.list gives null when the directory cannot be listed; that case is checked on the
        // next line.
        String strDevSettingList[] = oDevSettingsDir.list();
        if(strDevSettingList != null) {
            for (int i = 0; i < strDevSettingList.length; i++) {
                String strDevSettingFilename = strDevSettingList[i];
                if (YouFrameUtils.isEmpty(strDevSettingFilename))
                    continue;
                // The dot entries are skipped explicitly, although the .xml suffix test below
                // would also reject them.
                if (strDevSettingFilename.equals("."))
                    continue;
                if (strDevSettingFilename.equals(".."))
                    continue;
                if (!strDevSettingFilename.endsWith(".xml"))
                    continue;

                String strDevSettingsFile = strDevSettingsDir + strDevSettingFilename;
                YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
                // A file is accepted only when its name equals its parsed title plus .xml, which
                // lets later code find an entry's file from its title alone. FrameR.xml with title
                // FrameR is added; the same file with title Frame R is skipped.
                if (oParser.parse(strDevSettingsFile)) {
                    if(oParser.mData != null && oParser.mData.title != null) {
                        if(strDevSettingFilename.equals(oParser.mData.title + ".xml"))
                            marDevSettingsData.add(oParser.getSFCardItemData());
                    }
                }
            }
        }
        // Collections.sort needs SFCardItemData to be Comparable; the resulting order is whatever
        // its compareTo defines.
        Collections.sort(marDevSettingsData);
    }


    /**
     * Wraps __updateDevSettingsList so that an exception is only logged. Any changes made before
     * the exception remain in the list.
     */
    private void updateDevSettingsList() {
        try {
            __updateDevSettingsList();
        } catch (Exception e) {
            DebugLog.elog("updateDevSettingsList()" + e.toString());
        }
    }

    /**
     * Adds entries whose files are in the directory but not yet in the list, then drops entries
     * whose title.xml no longer exists, then sorts. When the directory is missing, it returns
     * before either step.
     */
    private void __updateDevSettingsList() {
        boolean bChanged = false;

        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";
        if(!YouFrameUtils.isDirectory(strDevSettingsDir))
            return;

        File oDevSettingsDir = new File(strDevSettingsDir);
        String strDevSettingList[] = oDevSettingsDir.list();
        if(strDevSettingList != null) {
            for (int i = 0; i < strDevSettingList.length; i++) {
                String strDevSettingItemFilename = strDevSettingList[i];
                if (YouFrameUtils.isEmpty(strDevSettingItemFilename))
                    continue;
                if (strDevSettingItemFilename.equals("."))
                    continue;
                if (strDevSettingItemFilename.equals(".."))
                    continue;
                if (!strDevSettingItemFilename.endsWith(".xml"))
                    continue;

                // The file-name stem is compared against existing titles, so a file is parsed only
                // when no entry already carries that title.
                String strDevSettingItemFilenameNoExt = YouFrameUtils.getFilenameNoExt(strDevSettingItemFilename);

                boolean bExistInList = false;
                for (int j = 0; j < marDevSettingsData.size(); j++) {
                    SFCardItemData oItemData = marDevSettingsData.get(j);
                    if (strDevSettingItemFilenameNoExt != null && oItemData != null && strDevSettingItemFilenameNoExt.equals(oItemData.title)) {
                        bExistInList = true;
                        break;
                    }
                }

                if (!bExistInList) {
                    String strDevSettingsItemFilepath = strDevSettingsDir + strDevSettingItemFilename;
                    YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
                    if (oParser.parse(strDevSettingsItemFilepath)) {
                        if(oParser.mData != null && oParser.mData.title != null) {
                            // Same file-name-equals-title rule as in __initDevSettingsList, so an
                            // added entry can later be found at title.xml.
                            if(strDevSettingItemFilename.equals(oParser.mData.title + ".xml")) {
                                marDevSettingsData.add(oParser.getSFCardItemData());
                                bChanged = true;
                            }
                        }
                    }
                }
            }
        }

        // Walking backwards keeps indexes valid while removing. An entry titled X is kept only
        // while X.xml exists in the entries directory.
        for(int i = marDevSettingsData.size() - 1; i >= 0; i--) {
            SFCardItemData oDeviceSetting = marDevSettingsData.get(i);
            if(oDeviceSetting != null) {
                String strDevSettingsItemFile = strDevSettingsDir + oDeviceSetting.title + ".xml";
                if(!YouFrameUtils.FileExists(strDevSettingsItemFile)) {
                    marDevSettingsData.remove(i);
                }
            }
        }

        // Sorting here covers both the newly appended entries and the list read from the index.
        Collections.sort(marDevSettingsData);

        // Update devicesetting file if list changed
        if(bChanged) {
            saveDevSettingsList();
        }
    }


    /**
     * Removes every entry whose selected flag is set and deletes its title.xml file. The index is
     * saved once, and only if at least one entry was removed.
     */
    public void deleteDevSettingsList() {
        boolean bChanged = false;

        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";

        // Remove selected item
        for(int i = marDevSettingsData.size()-1; i >= 0; i--) {
            SFCardItemData oItem = marDevSettingsData.get(i);
            // The selected flag is the one cleared by resetLongClickSelection, so entries still
            // selected from an earlier long click are removed too.
            if(oItem != null && oItem.selected) {
                marDevSettingsData.remove(i);

                String strDevSettingsItemFile = strDevSettingsDir + oItem.title + ".xml";
                if(YouFrameUtils.FileExists(strDevSettingsItemFile))
                    YouFrameUtils.removeFile(strDevSettingsItemFile);
                bChanged = true;
            }
        }

        // Update devicesetting file if list changed
        if(bChanged) {
            saveDevSettingsList();
        }
    }


    /**
     * Matches by reference, not by equals. Only the exact object held in the list is removed; a
     * different object with the same title removes nothing and triggers no save.
     */
    public void deleteDevSettingsItem(SFCardItemData oItemData) {
        if(oItemData == null)
            return;

        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";
        boolean bChanged = false;

        // Remove given item
        for(int i = marDevSettingsData.size()-1; i >= 0; i--) {
            SFCardItemData oItem = marDevSettingsData.get(i);
            if(oItem == oItemData) {
                marDevSettingsData.remove(i);

                String strDevSettingsItemFile = strDevSettingsDir + oItem.title + ".xml";
                if(YouFrameUtils.FileExists(strDevSettingsItemFile))
                    YouFrameUtils.removeFile(strDevSettingsItemFile);
                bChanged = true;
            }
        }

        // Update devicesetting file if list changed
        if(bChanged) {
            saveDevSettingsList();
        }
    }


    /**
     * Re-reads the entry file named after the item's title and copies it into the given object.
     * The index is saved and true returned only when copyDevSettingsData returns true. A file that
     * does not parse gives false with nothing changed.
     */
    public boolean updateDevSettingsItem(SFCardItemData oItemData) {
        if(oItemData == null)
            return false;
        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";

        String strDevSettingsItemFile = strDevSettingsDir + oItemData.title + ".xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        if(oParser.parse(strDevSettingsItemFile)) {
            if(oItemData.copyDevSettingsData(oParser.getSFCardItemData())) {
                saveDevSettingsList();
                return true;
            }
        }

        return false;
    }

    /**
     * Expects title.xml to exist already; it is parsed into a new object that is added, sorted in
     * and saved. No check for an existing title is made here; checkExistingDevSettingsTitle
     * answers that. Returns null for a null item, an empty title, or a file that does not parse.
     */
    public SFCardItemData addDevSettingsItem(SFCardItemData oItemData) {
        if(oItemData == null || YouFrameUtils.isEmpty(oItemData.title))
            return null;
        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";

        String strDevSettingsItemFile = strDevSettingsDir + oItemData.title + ".xml";

        SFCardItemData oNewData = null;
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        if(oParser.parse(strDevSettingsItemFile)) {
            oNewData = oParser.getSFCardItemData();
            // The caller's starred flag replaces whatever starred value the parser produced.
            oNewData.starred = oItemData.starred;

            marDevSettingsData.add(oNewData);
            Collections.sort(marDevSettingsData);

            saveDevSettingsList();
        }

        return oNewData;
    }

    /**
     * Linear exact-match search over the titles. An empty or null name returns false without
     * searching.
     */
    public boolean checkExistingDevSettingsTitle(String strName) {
        if(YouFrameUtils.isEmpty(strName))
            return false;

        boolean bExistInList = false;
        for (int i = 0; i < marDevSettingsData.size(); i++) {
            SFCardItemData oItem = marDevSettingsData.get(i);
            if (oItem != null && strName.equals(oItem.title)) {
                bExistInList = true;
                break;
            }
        }

        return bExistInList;
    }

    /**
     * Renames an entry: writes a copy of its file under the new name, updates the in-memory title,
     * deletes the old file and saves the index.
     */
    public boolean changeDevSettingsTitle(SFCardItemData oItemData, String strName) {
        // Nothing happens for a null item, an empty name, or a name equal to the current title.
        if(oItemData == null || YouFrameUtils.isEmpty(strName) || strName.equals(oItemData.title))
            return false;
        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";

        String strDevSettingItemFile = strDevSettingsDir + oItemData.title + ".xml";
        String strNewDevSettingItemFile = strDevSettingsDir + strName + ".xml";

        if(YouFrameUtils.FileExists(strDevSettingItemFile)) {
            YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
            if(oParser.parse(strDevSettingItemFile)) {
                if(oParser.mData != null) {
                    // Change title as new name
                    oParser.mData.title = strName;
                    // The new file is written before the old one is deleted. A failed write
                    // therefore returns false with the old file and the in-memory title untouched.
                    if(!oParser.saveDevSettingsFile(strNewDevSettingItemFile))
                        return false;
                    oItemData.title = strName;

                    // The old and new paths differ here because an unchanged name was rejected at
                    // entry, so this deletes only the old file.
                    if(YouFrameUtils.FileExists(strDevSettingItemFile))
                        YouFrameUtils.removeFile(strDevSettingItemFile);

                    saveDevSettingsList();

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets the memo in memory first and then in the entry file. The in-memory memo stays changed
     * even when the file is missing or does not parse and false is returned.
     */
    public boolean changeDevSettingsMemo(SFCardItemData oItemData, String strMemo) {
        if(oItemData == null || strMemo.equals(oItemData.memo))
            return false;

        // Change memo
        oItemData.memo = strMemo;

        String strDevSettingsDir = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/";
        String strDevSettingItemFile = strDevSettingsDir + oItemData.title + ".xml";
        if(YouFrameUtils.FileExists(strDevSettingItemFile)) {
            YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
            if(oParser.parse(strDevSettingItemFile)) {
                if(oParser.mData != null) {
                    oParser.mData.memo = strMemo;
                    // The entry file is rewritten in place under its current title, followed by
                    // the index save, which also carries the memo.
                    oParser.saveDevSettingsFile(strDevSettingItemFile);

                    saveDevSettingsList();

                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Clears the selected flag on every non-null entry, so a later deleteDevSettingsList removes
     * nothing until entries are selected again.
     */
    public void resetLongClickSelection() {
        for (int i = 0; i < marDevSettingsData.size(); i++) {
            SFCardItemData oItem = marDevSettingsData.get(i);
            if (oItem != null)
                oItem.selected = false;
        }
    }


    /**
     * Writes one entry file directly without touching the list. Its title equals the file-name
     * stem, so the next directory scan accepts it.
     */
    public void addDummyCndDevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/CND.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "CND";                             // YF Device Setting name
        oParser.mData.screen_ratio = 12;
        Calendar cal = Calendar.getInstance();
        // Version is 1.00. followed by two-digit month and day. Calendar.MONTH counts from 0,
        // hence the + 1, so month index 2 with day 7 formats as 1.00.0307.
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 12;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 1;
        oParser.mCustomerCode = "stbs";
        // Cloud group names are added in this order on the parser before the file is written.
        oParser.marCloudGroup.add("StoreA");
        oParser.marCloudGroup.add("Korea");
        oParser.marCloudGroup.add("Test");
        oParser.marCloudGroup.add("AIO 164");

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }

    /**
     * Same pattern as addDummyCndDevSettings for StoreB.xml, additionally setting a device name
     * and a storage option.
     */
    public void addDummyBkkrDevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/StoreB.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "StoreB";                             // YF Device Setting name
        oParser.mData.screen_ratio = 6;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 6;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 1;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "StoreB 01";
        oParser.mnStorageOpt = 1;
        oParser.mCustomerCode = "bkkr";
        oParser.marCloudGroup.add("StoreB");
        oParser.marCloudGroup.add("Korea");
        oParser.marCloudGroup.add("StoreB 4단 매장");
        oParser.marCloudGroup.add("Menu 01");

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }


    /**
     * Writes AIO 265.xml with the same pattern. The title keeps the space, and it matches the
     * file-name stem exactly.
     */
    public void addDummyAio265DevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/AIO 265.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "AIO 265";                             // YF Device Setting name
        oParser.mData.screen_ratio = 10;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 10;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "AIO 265";

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }

    /**
     * Writes AIO 490.xml. Screen ratio and hardware type are set to the same number, as in every
     * builder here.
     */
    public void addDummyAio490DevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/AIO 490.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "AIO 490";                             // YF Device Setting name
        oParser.mData.screen_ratio = 20;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 20;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "AIO 490";

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }


    /**
     * Writes Frame Player.xml. Title and file stem match, including the space.
     */
    public void addDummyFrameQDevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/Frame Player.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "Frame Player";                             // YF Device Setting name
        oParser.mData.screen_ratio = 6;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 6;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 1;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "Frame Player";

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }


    /**
     * Writes FrameT.xml. The device name differs from the title; only the title has to match the
     * file name.
     */
    public void addDummyFrameTDevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/FrameT.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "FrameT";                             // YF Device Setting name
        oParser.mData.screen_ratio = 17;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 17;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "Frame T";

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);

    }


    /**
     * Writes FrameR.xml. The device name Frame R differs from the title FrameR, which is what must
     * match the file name.
     */
    public void addDummyFrameRDevSettings() {
        // The only builder here that passes orientation 1; all the others pass 0.
        int nOrientation = 1;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/FrameR.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "FrameR";                             // YF Device Setting name
        oParser.mData.screen_ratio = 23;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 23;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "Frame R";

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }


    /**
     * Writes Frame TV 2.0.xml. The dots in the title remain part of the file-name stem.
     */
    public void addDummyFrameTV20DevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/Frame TV 2.0.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "Frame TV 2.0";                             // YF Device Setting name
        oParser.mData.screen_ratio = 18;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 18;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 1;
        oParser.mnNetIpType = 0;
        oParser.mDeviceName = "Frame TV 2.0";

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }


    /**
     * Writes PartnerS_161.xml with a customer code and four cloud group names.
     */
    public void addDummySoluM161DevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/PartnerS_161.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "PartnerS_161";                             // YF Device Setting name
        oParser.mData.screen_ratio = 15;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 15;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 0;
        oParser.mCustomerCode = "solm";
        oParser.marCloudGroup.add("PartnerS");
        oParser.marCloudGroup.add("Korea");
        oParser.marCloudGroup.add("16.1 inch");
        oParser.marCloudGroup.add("Menu 01");

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }

    /**
     * Writes PartnerS_231.xml with the same customer code as PartnerS_161 but a different ratio,
     * hardware type and cloud group.
     */
    public void addDummySoluM231DevSettings() {
        int nOrientation = 0;

        // Generate test device setting data file
        String strTestDevSettingsFilepath = singleton.getStoragePath() + "/FramePartners/" + "YFDevSettings/PartnerS_231.xml";
        YFDevSettingsFileParser oParser = new YFDevSettingsFileParser();
        oParser.mData = new SFCardItemData();
        oParser.mData.item_type = 4864;
        oParser.mData.title = "PartnerS_231";                             // YF Device Setting name
        oParser.mData.screen_ratio = 16;
        Calendar cal = Calendar.getInstance();
        oParser.mData.contents_version = String.format("1.00.%02d%02d",
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        oParser.mnHwType = 16;
        oParser.mnOrientation = nOrientation;
        oParser.mnNetType = 2;
        oParser.mnNetIpType = 0;
        oParser.mCustomerCode = "solm";
        oParser.marCloudGroup.add("PartnerS");
        oParser.marCloudGroup.add("Korea");
        oParser.marCloudGroup.add("23.1 inch");
        oParser.marCloudGroup.add("Menu 01");

        // Save device setting file
        oParser.saveDevSettingsFile(strTestDevSettingsFilepath);
    }


    /**
     * Only one save thread runs at a time. A request made while it runs just sets mbSavePending
     * and returns; the running thread then makes one more pass. Several requests during one write
     * collapse into a single extra pass that sees the latest list.
     */
    public void saveDevSettingsList() {
        synchronized (this) {
            if (mbSaveThreadRunning) {
                // If currently in Thread, it sets next standby to execute saveDevSettingsList() additionally.
                mbSavePending = true;
                return;
            }

            mbSaveThreadRunning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean bPending;
                    do {
                        synchronized (YFDevSettingManager.this) {
                            // Pending is cleared before writing, so any request that arrives
                            // during this write causes another pass.
                            mbSavePending = false;
                        }
                        onSaveDevSettingsListThread();
                        synchronized (YFDevSettingManager.this) {
                            // Reading pending and clearing running under the same lock prevents a
                            // request from seeing running as true after the loop has already
                            // decided to stop.
                            bPending = mbSavePending;
                            if (!bPending)
                                mbSaveThreadRunning = false;
                        }
                    } while (bPending);
                } catch (Exception e) {
                    // The running flag is reset on failure so that a later call can start a new
                    // save thread.
                    DebugLog.elog("onSaveDevSettingsListThread()" + e.toString());
                    synchronized (YFDevSettingManager.this) {
                        mbSaveThreadRunning = false;
                    }
                }
            }
        }).start();
    }


    /**
     * Writes the index in a fixed XML layout with one devsetting_item element per non-null entry.
     * The element names are the ones parseDevSettingsList recognises.
     */
    private void onSaveDevSettingsListThread() throws Exception {
        String strDevSettingsListFilepath = singleton.getStoragePath() + "/FramePartners/" + "yfdevsettinglist.xml";

        // Delete old file
        YouFrameUtils.removeFile(strDevSettingsListFilepath);

        // The old index is already deleted at this point. If the write below fails, no index
        // remains, and the next load rebuilds it from the entries directory.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n");
        sb.append("<YouFrame version=\"0.1\" xmlns:vendor=\"http://vendor.example/\">" + "\n");
        sb.append("\n");

        // Holds the list's monitor while reading it, the same lock the load thread's
        // duplicate-removal pass takes.
        synchronized (marDevSettingsData) {
            for (int i = 0; i < marDevSettingsData.size(); i++) {
                SFCardItemData oData = marDevSettingsData.get(i);
                if(oData == null)
                    continue;

                sb.append( "<devsetting_item>" + "\n");
                // starred is written as 1 or 0 to match the parser, which treats only 1 as true.
                // Text fields go through makeXmlString, and screen_ratio is written as a plain
                // integer.
                sb.append( "    <devsetting_starred>" + (oData.starred ? "1":"0") + "</devsetting_starred>" + "\n");
                sb.append( "    <devsetting_version>" + YouFrameUtils.makeXmlString(oData.contents_version) + "</devsetting_version>" + "\n");
                sb.append( "    <devsetting_title>" + YouFrameUtils.makeXmlString(oData.title) + "</devsetting_title>" + "\n");
                sb.append( "    <devsetting_memo>" + YouFrameUtils.makeXmlString(oData.memo) + "</devsetting_memo>" + "\n");
                sb.append( "    <devsetting_scr_ratio>" + oData.screen_ratio + "</devsetting_scr_ratio>" + "\n");
                sb.append( "</devsetting_item>" + "\n");
                sb.append( "\n");
            }
        }

        sb.append("</YouFrame>");

        // Encoded as UTF-8 to agree with the XML declaration and with the encoding passed to the
        // parser.
        byte[] a = sb.toString().getBytes("utf-8");
        File temp = new File(strDevSettingsListFilepath);

        FileOutputStream fos = new FileOutputStream(temp);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            bos.write(a);
            bos.flush();
        } finally {
            // Closing the buffered stream also closes the FileOutputStream beneath it.
            bos.close();
        }
    }


    /**
     * Opens the file and delegates to the stream overload. An exception while opening or reading
     * is logged and yields false.
     */
    private boolean parseDevSettingsList(String strFilepath) {
        boolean result = false;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(strFilepath));
            result = parseDevSettingsList(bis);
            bis.close();
        } catch (Exception e) {
            DebugLog.elog("parse()" + e.toString());
        }
        return result;
    }

    /**
     * Parses the index with a small tag state machine and appends items to the existing list
     * rather than replacing it. The result is true unless an exception is thrown, so a well-formed
     * file with no items still returns true.
     */
    private boolean parseDevSettingsList(InputStream strm) {
        boolean result = true;
        try {
            XmlPullParserFactory xmlPPF = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local element name, which is what
            // the comparisons below use.
            xmlPPF.setNamespaceAware(true);

            XmlPullParser xmlPP = xmlPPF.newPullParser();
            xmlPP.setInput(strm, "utf-8");

            // Decode xml tags
            SFCardItemData oData = null;
            int eventType = xmlPP.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    String strTag = xmlPP.getName();
                    // Each item start creates a fresh entry with item_type 4864, the same value
                    // the entry-file builders set.
                    if (strTag.equals("devsetting_item")) {
                        oData = new SFCardItemData();
                        oData.item_type = 4864;
                        mnTagState = XMLTAG_DEVSETTINGS_ITEM;
                    } else if (strTag.equals("devsetting_starred")) {
                        mnTagState = XMLTAG_DEVSETTINGS_STARRED;
                    } else if (strTag.equals("devsetting_version")) {
                        mnTagState = XMLTAG_DEVSETTINGS_VERSION;
                    } else if (strTag.equals("devsetting_title")) {
                        mnTagState = XMLTAG_DEVSETTINGS_TITLE;
                    } else if (strTag.equals("devsetting_memo")) {
                        mnTagState = XMLTAG_DEVSETTINGS_MEMO;
                    } else if (strTag.equals("devsetting_scr_ratio")) {
                        mnTagState = XMLTAG_DEVSETTINGS_SCR_RATIO;
                    } else {
                        mnTagState = XMLTAG_NONE;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String strTag = xmlPP.getName();
                    // An entry is appended only when its closing tag is read, and oData is then
                    // cleared so that later text outside an item is ignored.
                    if (strTag.equals("devsetting_item")) {
                        if(oData != null) {
                            marDevSettingsData.add(oData);
                            oData = null;
                        }
                    }

                    mnTagState = XMLTAG_NONE;
                } else if (eventType == XmlPullParser.TEXT) {
                    String strValue = xmlPP.getText();
                    // The raw element text goes through convertXmlString before it is stored.
                    strValue = YouFrameUtils.convertXmlString(strValue);

                    if(oData != null) {
                        switch (mnTagState) {
                            case XMLTAG_DEVSETTINGS_STARRED:
                                // Only the exact text 1 sets starred; any other value, including
                                // an empty one, clears it.
                                oData.starred = "1".equals(strValue) ? true : false;
                                break;
                            case XMLTAG_DEVSETTINGS_VERSION:
                                oData.contents_version = strValue;
                                break;
                            case XMLTAG_DEVSETTINGS_TITLE:
                                oData.title = strValue;
                                break;
                            case XMLTAG_DEVSETTINGS_MEMO:
                                oData.memo = strValue;
                                break;
                            case XMLTAG_DEVSETTINGS_SCR_RATIO:
                                // The screen ratio text is converted through getSafeInteger rather
                                // than Integer.parseInt.
                                oData.screen_ratio = YouFrameUtils.getSafeInteger(strValue);
                                break;
                        }
                    }

                    // Resetting here means only the first text chunk after a start tag is used.
                    // Whitespace between elements arrives with state ITEM or NONE and matches no
                    // case.
                    mnTagState = XMLTAG_NONE;
                }

                eventType = xmlPP.next();
            }
        } catch (Exception e) {
            DebugLog.elog("parse() " + e.toString());
            result = false;
        }

        return result;
    }

}

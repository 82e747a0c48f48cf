/*
 * Keeps the in-memory list of device-setting cards in marDevSettingsData and mirrors it to a
 * summary file, devsettinglist.xml, next to a DevSettings folder that holds one XML file per card,
 * named after the card's title. loadDevSettingList clears the list and reads the summary on a
 * background thread. If the summary parses, the list is merged with folder files not yet listed
 * and loses entries whose file is gone; if it is missing or does not parse, the list is rebuilt
 * from the folder and written back. Either way, untitled and duplicate-title entries are then
 * dropped and a broadcast announces the end of loading. The add, delete, rename, memo and wizard
 * methods change a card file and the list, then call saveDevSettingsList, which copies the list
 * under the object lock and writes it on at most one worker thread at a time.
 */
package com.jallabex.snsboard.data;

import android.content.Context;
import android.content.Intent;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.parser.SFDevSettingsFileParser;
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

public class SFDevSettingManager {
    /**
     * Created lazily by getInstance under the class lock, then returned to every later caller.
     */
    private static SFDevSettingManager mInstance;
    private Context mContext = null;
    /**
     * Set by init and never cleared here; isInited only reports it.
     */
    private boolean mbInited = false;
    private SnsBoardSingleton singleton = null;
    /**
     * Changed both by the loading thread and by the public methods below; the object lock is taken
     * only where the save path copies this list.
     */
    public ArrayList<SFCardItemData> marDevSettingsData = new ArrayList<SFCardItemData>();
    /**
     * True from the moment saveDevSettingsList starts a writer until hasPendingSave finds no
     * further request; read and written under the object lock.
     */
    private boolean mbSaveThreadRunning = false;
    /**
     * Set when a save is requested while a writer runs, so the writer makes another pass; the
     * writer clears it before each write.
     */
    private boolean mbSavePending = false;
    // the list as the last save request found it, which the write walks
    private ArrayList<SFCardItemData> marSaveData = new ArrayList<SFCardItemData>();
    /**
     * Tells the pull parser which element's text it is reading; each START_TAG sets it, and each
     * TEXT and END_TAG resets it to XMLTAG_NONE.
     */
    private int mnTagState = 0;

    //@formatter:off
    public static final int XMLTAG_NONE                    = 0x0000;

    /**
     * States for the elements that onSaveDevSettingsListThread writes and parseDevSettingsList
     * reads back, one per field of a summary item.
     */
    public static final int XMLTAG_DEVSETTINGS_ITEM        = 0x1000;
    public static final int XMLTAG_DEVSETTINGS_STARRED     = 0x1001;
    public static final int XMLTAG_DEVSETTINGS_VERSION     = 0x1002;
    public static final int XMLTAG_DEVSETTINGS_TITLE       = 0x1003;
    public static final int XMLTAG_DEVSETTINGS_MEMO        = 0x1004;
    public static final int XMLTAG_DEVSETTINGS_SCR_RATIO   = 0x1005;
    public static final int XMLTAG_DEVSETTINGS_RCID_ENABLED= 0x1006;
    public static final int XMLTAG_DEVSETTINGS_IG_LOGGED   = 0x1007;
    public static final int XMLTAG_DEVSETTINGS_WIFI_SELECTED = 0x1008;

    public static final int XMLTAG_DEVSETTINGS_DEVICE_NAME = 0x1011;
    public static final int XMLTAG_DEVSETTINGS_RCID        = 0x1012;
    public static final int XMLTAG_DEVSETTINGS_IG_TOKEN    = 0x1013;
    public static final int XMLTAG_DEVSETTINGS_IG_USERID   = 0x1014;
    public static final int XMLTAG_DEVSETTINGS_IG_USERNAME = 0x1015;

    public static final int XMLTAG_DEVSETTINGS_SSID_NAME   = 0x1016;
    public static final int XMLTAG_DEVSETTINGS_SSID_TYPE   = 0x1017;
    public static final int XMLTAG_DEVSETTINGS_SSID_PASS   = 0x1018;
    //@formatter:on

    /**
     * 		 Constructor
     */
    public SFDevSettingManager() {
        // Every path this class builds starts from this singleton's getStoragePath().
        singleton = SnsBoardSingleton.getInstance();
    }

    /**
     * 		 최초로 호출하는 함수
     * 		 짧은 시간내에 수회 호출되어도 한번만 생성
     * 		 Singleton클래스는 기본적으로 자원을 독점하지만 멀티스레드에서는 수회에 걸쳐 호출될 수 있으므로 혹시 모를 위험을 방지하자
     *
     * @return 클래스 국부변수에 저장하고 필요함 때마다 이 변수를 참조해 사용
     */
    public static SFDevSettingManager getInstance() {
        // Locking on the class means two threads making the first call at the same time still get
        // one instance.
        synchronized (SFDevSettingManager.class) {
            if (mInstance == null) {
                mInstance = new SFDevSettingManager();
            }
        }
        return mInstance;
    }

    /**
     * Initialize
     *
     * @param context
     */
    public void init(Context context) {
        // The stored context is what onLoadDevSettingsListThread sends its broadcast through, so
        // this must run before loadDevSettingList.
        mbInited = true;
        mContext = context;
    }

    /**
     * Return initialize flag
     *
     * @return
     */
    public boolean isInited() {
        return mbInited;
    }

    /**
     * 별도의 스레드를 돌려 devsettinglist.xml파일을 읽어온다.
     */
    public void loadDevSettingList() {
        // The list is cleared on the caller's thread before the reader starts, so it stays empty
        // for a while and then fills from the background thread; the broadcast, not a return
        // value, marks completion.
        marDevSettingsData.clear();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    // Any exception, including one from the final broadcast, is only logged, so
                    // listeners may receive no broadcast.
                    onLoadDevSettingsListThread();
                } catch(Exception e) {
                    DebugLog.elog("onLoadDevSettingsListThread()" + e.toString());
                }
            }
        }).start();
    }

    private void onLoadDevSettingsListThread() {
        // The summary sits in FramePartners, one level above the DevSettings folder that holds the
        // per-card files.
        String scanpath = singleton.getStoragePath() + "/FramePartners/devsettinglist.xml";

        // A readable summary is kept and only merged with the folder, while an unreadable one is
        // treated like a missing one. A parse that fails partway can leave the items read before
        // the error; init then adds the folder's items on top, and the duplicate pass below
        // removes the repeated titles.
        if (YouFrameUtils.FileExists(scanpath)) {
            if (parseDevSettingsList(scanpath)) {
                updateDevSettingsList();
            } else {
                initDevSettingsList();
                saveDevSettingsList();
            }

        } else {
            initDevSettingsList();
            saveDevSettingsList();
        }

        // 중복되거나 빈 문자열 설정 파일들이 발견되면 여기서 정리한다.
        for (int i = marDevSettingsData.size() - 1; i >= 0; i--) {
            SFCardItemData itemData = marDevSettingsData.get(i);
            if (itemData == null || YouFrameUtils.isEmpty(itemData.title)) {
                marDevSettingsData.remove(i);
                continue;
            }
            for (int m = 0; m < i; m++) {
                SFCardItemData searchData = marDevSettingsData.get(m);
                // An earlier null entry is skipped here; the loop removes it itself when i comes
                // down to that index.
                if (searchData == null) {
                    continue;
                }
                if (itemData.title.equals(searchData.title)) {
                    marDevSettingsData.remove(i);
                    break;
                }
            }
        }

        // 목록 로드가 끝났음을 브로드캐스트로 알린다.
        Intent intent = new Intent("snsboard.editor.ACTION_DEVSETTING_LIST_LOADED");
        // The broadcast carries no extras, so receivers read marDevSettingsData themselves.
        mContext.sendBroadcast(intent);

    }

    /**
     * 함수: initDevSettingsList<br>
     * 설명: 설정파일리스트를 처음으로 생성한다.<br>
     */
    private void initDevSettingsList() {
        // Logs and swallows any exception, so a failure keeps whatever items were added before it.
        try {
            __initDevSettingsList();
        }
        catch(Exception e){
            DebugLog.elog("initDevSettingsList()" + e.toString());
        }
    }

    private void __initDevSettingsList() {
        String dirname = singleton.getStoragePath() + "/FramePartners/DevSettings/";
        // Without the folder nothing is added and the list is left unsorted.
        if(!YouFrameUtils.isDirectory(dirname)){
            return;
        }

        File scandir = new File(dirname);
        String[] files = scandir.list();

        // File.list() returns null when the folder cannot be read; the list is then only sorted.
        if(files == null){
            Collections.sort(marDevSettingsData);
            return;
        }

        for(int i = 0; i < files.length; i++){
            String filename = files[i];
            if(YouFrameUtils.isEmpty(filename)){
                continue;
            }
            if(filename.equals(".") || filename.equals("..")){
                continue;
            }
            if(!filename.endsWith(".xml")){
                continue;
            }

            String fullpath = dirname + filename;
            SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
            if(parser.parse(fullpath)){
                if(parser.mData != null && parser.mData.title != null){
                    // A file is accepted only when its name is exactly its parsed title plus .xml.
                    // Every other method rebuilds a card's path from its title, so this check
                    // keeps that rule true: Living.xml titled Living is added, copy.xml titled
                    // Living is skipped.
                    if(filename.equals(parser.mData.title + ".xml")){
                        SFCardItemData itemdata = parser.getSFCardItemData();
                        marDevSettingsData.add(itemdata);
                    }
                }
            }
        }
        // Ordering comes from SFCardItemData's compareTo.
        Collections.sort(marDevSettingsData);
    }

    /**
     * 함수: updateDevSettingsList<br>
     * 설명: 이미 설정파일리스트가 만들어진 경우에 새로 추가된 설정파일이 있는가를 판단하고 추가한다.<br>
     */
    private void updateDevSettingsList() {
        // Logs and swallows any exception, like initDevSettingsList.
        try {
            __updateDevSettingsList();
        }
        catch(Exception e){
            DebugLog.elog("updateDevSettingsList()" + e.toString());
        }
    }

    private void __updateDevSettingsList() {
        String dirname = singleton.getStoragePath() + "/FramePartners/DevSettings/";
        if(!YouFrameUtils.isDirectory(dirname)){
            return;
        }

        File scandir = new File(dirname);
        String[] files = scandir.list();
        // Set only when a folder file was added to the list; that alone decides the save at the
        // end.
        boolean bDeviceAdded = false;

        // An unreadable folder counts as empty, so no file is added and the removal pass below
        // still checks every listed title against the disk.
        if(files == null){
            files = new String[0];
        }

        for(int i = 0; i < files.length; i++){
            String filename = files[i];
            if(YouFrameUtils.isEmpty(filename)){
                continue;
            }
            if(filename.equals(".") || filename.equals("..")){
                continue;
            }
            if(!filename.endsWith(".xml")){
                continue;
            }

            // The file name without extension is matched against listed titles, and only unmatched
            // files are parsed, so cards already listed are not reread.
            String itemname = YouFrameUtils.getFilenameNoExt(filename);
            boolean found = false;
            for(int k = 0; k < marDevSettingsData.size(); k++){
                SFCardItemData itemdata = marDevSettingsData.get(k);
                if(itemname == null || itemdata == null){
                    continue;
                }
                if(itemname.equals(itemdata.title)){
                    found = true;
                    break;
                }
            }

            if(!found){
                String fullpath = dirname + filename;
                SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
                if(parser.parse(fullpath)){
                    if(parser.mData != null && parser.mData.title != null){
                        // The same file-name-equals-title rule as in __initDevSettingsList.
                        if(filename.equals(parser.mData.title + ".xml")){
                            bDeviceAdded = true;
                            SFCardItemData newItemData = parser.getSFCardItemData();
                            marDevSettingsData.add(newItemData);
                        }
                    }
                }
            }
        }

        // 디바이스 설정이 삭제된 경우 그에 해당하는 리스트아이템을 삭제
        for(int k = marDevSettingsData.size() - 1; k >= 0; k--){
            SFCardItemData itemdata = marDevSettingsData.get(k);
            if(itemdata == null){
                continue;
            }

            String itemfname = dirname + itemdata.title + ".xml";
            if(!YouFrameUtils.FileExists(itemfname)){
                marDevSettingsData.remove(k);
            }
        }

        Collections.sort(marDevSettingsData);

        if(bDeviceAdded){
            saveDevSettingsList();
        }
    }

    /**
     * 함수: deleteDevSettingsList<br>
     * 설명: 선택된 설정파일들을 설정파일리스트에서도 삭제하고, 설정파일폴더에서도 삭제한다.<br>
     */
    public void deleteDevSettingsList() {
        // Removes every item flagged selected, together with its card file;
        // resetLongClickSelection clears those flags. Walking backwards keeps the remaining
        // indices valid while items are removed.
        String dirname = singleton.getStoragePath() + "/FramePartners/DevSettings/";
        boolean bDeviceDeleted = false;

        for(int k = marDevSettingsData.size() - 1; k >= 0; k--){
            SFCardItemData itemdata = marDevSettingsData.get(k);
            if(itemdata == null){
                continue;
            }
            if(itemdata.selected == false){
                continue;
            }

            bDeviceDeleted = true;
            marDevSettingsData.remove(k);

            String itemfname = dirname + itemdata.title + ".xml";
            if(YouFrameUtils.FileExists(itemfname)){
                YouFrameUtils.removeFile(itemfname);
            }
        }

        // The summary is written only when at least one item was removed.
        if(bDeviceDeleted){
            saveDevSettingsList();
        }
    }

    /**
     * 함수: deleteDevSettingsItem<br>
     * 설명: devitem 이 가리키는 DevSettings 설정파일과 해당 항목을 삭제한다.<br>
     *
     * @param devitem
     */
    public void deleteDevSettingsItem(SFCardItemData devitem) {
        if(devitem == null){
            return;
        }
        boolean bDeviceDeleted = false;
        String dirname = singleton.getStoragePath() + "/FramePartners/DevSettings/";

        for(int k = marDevSettingsData.size() - 1; k >= 0; k--){
            SFCardItemData itemdata = marDevSettingsData.get(k);
            // Matches by reference, not by title, so a separate object with the same title is left
            // alone.
            if(itemdata == devitem){
                bDeviceDeleted = true;
                marDevSettingsData.remove(k);

                String itemfname = dirname + itemdata.title + ".xml";
                if(YouFrameUtils.FileExists(itemfname)){
                    YouFrameUtils.removeFile(itemfname);
                }
            }
        }

        if(bDeviceDeleted){
            saveDevSettingsList();
        }
    }

    /**
     * 함수: updateDevSettingsItem<br>
     * 설명: devitem 이 가리키는 DevSettings 설정파일을 다시 읽어 해당 항목을 갱신하고 설정파일리스트를 다시 쓴다.<br>
     *
     * @param devitem
     * @return
     */
    public boolean updateDevSettingsItem(SFCardItemData devitem) {
        if (devitem == null) {
            return false;
        }
        String dirname = singleton.getStoragePath() + "/FramePartners/DevSettings/";
        // The card file is located from the item's current title, so that title must still match
        // the file name.
        String fname = dirname + devitem.title + ".xml";

        SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
        if (parser.parse(fname) == false) {
            return false;
        }

        // The list entry is not replaced; devitem itself is passed to copyDevSettingsData, and the
        // summary is written only when that returns true.
        if (devitem.copyDevSettingsData(parser.getSFCardItemData()) == false) {
            return false;
        }

        saveDevSettingsList();
        return true;
    }

    /**
     * 함수: addDevSettingsItem<br>
     * 설명: devitem 이 가리키는 DevSettings 설정파일을 설정파일리스트에 추가하고 설정파일리스트를 저장한다.<br>
     *
     * @param devitem
     * @return
     */
    public SFCardItemData addDevSettingsItem(SFCardItemData devitem) {
        if(devitem == null){
            return null;
        }
        // An empty title would point at a file named just .xml, so it is turned away here.
        if(YouFrameUtils.isEmpty(devitem.title)){
            return null;
        }
        SFCardItemData retDevItem = null;
        String dirname = singleton.getStoragePath() + "/FramePartners/DevSettings/";
        String fname = dirname + devitem.title + ".xml";

        SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
        // The card file must already exist, since this method only reads it. Nothing here checks
        // for a title that is already listed; checkExistingDevSettingsTitle can do that
        // beforehand.
        if(parser.parse(fname) == false){
            return null;
        }

        // The object stored in the list and returned is the one the parser builds, not devitem.
        retDevItem = parser.getSFCardItemData();
        marDevSettingsData.add(retDevItem);

        Collections.sort(marDevSettingsData);
        saveDevSettingsList();
        return retDevItem;
    }

    /**
     * 함수: checkExistingDevSettingsTitle<br>
     * 설명: 이미 존재하는 설정파일명과 중복되는가를 검사한다.<br>
     *
     * @param fname
     * @return
     */
    public boolean checkExistingDevSettingsTitle(String fname) {
        // Exact, case-sensitive match against listed titles; an empty name counts as not existing.
        if (YouFrameUtils.isEmpty(fname)) {
            return false;
        }
        for (int i = 0; i < marDevSettingsData.size(); i++) {
            SFCardItemData itemdata = marDevSettingsData.get(i);
            if (itemdata == null) {
                continue;
            }
            if (fname.equals(itemdata.title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames a card by writing its parsed content to newtitle.xml and then deleting the old file.
     * It returns false for an empty or unchanged title, a missing or unreadable old file, or a
     * failed write. It does not check whether newtitle is already listed.
     */
    public boolean changeDevSettingsTitle(SFCardItemData devitem, String newtitle) {
        if(devitem == null){
            return false;
        }
        if(YouFrameUtils.isEmpty(newtitle)){
            return false;
        }
        if(newtitle.equals(devitem.title)){
            return false;
        }

        String oldfullpath = singleton.getStoragePath() + "/FramePartners/DevSettings/" + devitem.title + ".xml";
        String newfullpath = singleton.getStoragePath() + "/FramePartners/DevSettings/" + newtitle + ".xml";

        // The in-memory title changes only after the file has been written under the new name.
        if(YouFrameUtils.FileExists(oldfullpath)){
            SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
            if(parser.parse(oldfullpath) && parser.mData != null){
                parser.mData.title = newtitle;
                if(!parser.saveDevSettingsFile(newfullpath))
                    return false;
                devitem.title = newtitle;

                // The old file is removed only after the new one has been written, so a failure
                // between the two steps leaves both files rather than neither.
                if(YouFrameUtils.FileExists(oldfullpath)){
                    YouFrameUtils.removeFile(oldfullpath);
                }
                saveDevSettingsList();
                return true;
            }
        }
        return false;
    }

    public boolean changeDevSettingsMemo(SFCardItemData devitem, String memo) {
        if(devitem == null){
            return false;
        }
        // Returns false when the memo is unchanged, so nothing is written.
        if(memo.equals(devitem.memo)){
            return false;
        }
        // The in-memory memo changes before the file is touched. If the card file is missing or
        // unreadable, the method returns false while devitem already holds the new memo.
        devitem.memo = memo;

        String fullpath = singleton.getStoragePath() + "/FramePartners/DevSettings/" + devitem.title + ".xml";
        if(YouFrameUtils.FileExists(fullpath)){
            SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
            if(parser.parse(fullpath) && parser.mData != null){
                parser.mData.memo = memo;
                // The save result is not checked; true is returned once the file has been parsed.
                parser.saveDevSettingsFile(fullpath);
                saveDevSettingsList();
                return true;
            }
        }
        return false;
    }

    /**
     * Selection is not part of the summary, so clearing it needs no save.
     */
    public void resetLongClickSelection() {
        for(int i = 0; i < marDevSettingsData.size(); i++){
            SFCardItemData itemdata = marDevSettingsData.get(i);
            if(itemdata == null){
                continue;
            }
            itemdata.selected = false;
        }
    }

    /**
     * 함수: saveWizardDevSettings<br>
     * 설명: Wizard 에서 등록된 장치정보를 파일로 보관한다.<br>
     *
     * @param fname
     * @return
     */
    public boolean saveWizardDevSettings(String fname) {
        if (YouFrameUtils.isEmpty(fname)) {
            return false;
        }
        // The given name becomes both the file name and the title, which keeps the rule that
        // loading checks.
        String fullpath = singleton.getStoragePath() + "/FramePartners/DevSettings/" + fname + ".xml";

        SFDevSettingsFileParser parser = new SFDevSettingsFileParser();
        // The card is built from the wizard values held by the singleton, not from a parsed file;
        // item_type matches the value parseDevSettingsList gives each item.
        parser.mData = new SFCardItemData();
        parser.mData.item_type = 4864;
        parser.mData.title = fname;
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so a zero-based month of 2 prints as 03, and with day 5
        // the version reads 1.00.0305.
        parser.mData.contents_version = String.format("1.00.%02d%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        parser.mDeviceName = singleton.mWzdDeviceName;
        parser.mRcid = singleton.mWzdRcid;
        parser.mInstaToken = singleton.mWzdInstaToken;
        parser.mInstaUserId = singleton.mWzdInstaUserId;
        parser.mInstaUserName = singleton.mWzdInstaUserName;
        parser.mSsidName = singleton.mWzdSsidName;
        parser.mSsidType = singleton.mWzdSsidType;
        parser.mSsidPass = singleton.mWzdSsidPass;
        // The wizard SSID entries are appended to the new parser's list.
        parser.marSsidData.addAll(singleton.marWzdSsidData);

        parser.saveDevSettingsFile(fullpath);
        marDevSettingsData.add(parser.getSFCardItemData());
        Collections.sort(marDevSettingsData);
        saveDevSettingsList();

        // Set on every call that gets past the empty-name check.
        singleton.mbDevSettingSaved = true;
        return true;
    }

    /**
     * 비동기 방식으로 설정파일목록를 저장하는 부분
     */
    public void saveDevSettingsList() {
        // Several calls made during one write cause at most one more write, and that write takes
        // the list as the last call found it, copied on the thread that changes the list.
        synchronized (this) {
            // The copy is taken on the caller's thread, so the writer never walks
            // marDevSettingsData while it is being changed; a newer copy replaces an older one not
            // yet written.
            marSaveData = new ArrayList<SFCardItemData>(marDevSettingsData);
            // A running writer will see mbSavePending in hasPendingSave and write again using this
            // copy.
            if(mbSaveThreadRunning){
                mbSavePending = true;
                return;
            }

            mbSaveThreadRunning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    do{
                        synchronized (SFDevSettingManager.this) {
                            // The flag is cleared before writing, so a request that arrives
                            // mid-write sets it again and causes one more pass.
                            mbSavePending = false;
                        }
                        onSaveDevSettingsListThread();
                    }while(hasPendingSave());
                } catch(Exception e) {
                    DebugLog.elog("onSaveDevSettingsListThread()" + e.toString());
                    // After an exception the loop stops; clearing the flag lets the next
                    // saveDevSettingsList start a new writer, and any pending copy waits until
                    // then.
                    mbSaveThreadRunning = false;
                }
            }
        }).start();
    }

    /**
     * Returns true when another save was requested; otherwise clears the running flag under the
     * same lock that saveDevSettingsList uses.
     */
    private synchronized boolean hasPendingSave() {
        if (mbSavePending) {
            return true;
        }
        // The running flag is cleared in the same locked step as the check, so each request is
        // either seen here or starts its own writer.
        mbSaveThreadRunning = false;
        return false;
    }

    /**
     * 설정파일목록을 실지로 저장하는 부분.
     * 기존 설정파일목록을 삭제하고 새로 만든다.
     * @throws Exception
     */
    private void onSaveDevSettingsListThread() throws Exception{
        String fullpath = singleton.getStoragePath() + "/FramePartners/devsettinglist.xml";
        // The old summary is deleted before the new text is built. Until the write below finishes,
        // no summary exists; a load in that gap finds none and rebuilds the list from the folder.
        YouFrameUtils.removeFile(fullpath);

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://jallabex.com/\">\n\n");

        ArrayList<SFCardItemData> arSaveData;
        synchronized (this) {
            // Later requests replace this field with a new list and never change this one, so it
            // can be walked without the lock.
            arSaveData = marSaveData;
        }
        for (int i = 0; i < arSaveData.size(); i++) {
            SFCardItemData itemdata = arSaveData.get(i);
            if(itemdata == null){
                continue;
            }

            // Element names must match those parseDevSettingsList recognises. Strings go through
            // makeXmlString and are read back through convertXmlString; booleans are stored as 1
            // or 0, and screen_ratio as a decimal integer.
            sb.append("<devsetting_item>\n");
            sb.append("    <devsetting_starred>" + (itemdata.starred ? "1" : "0") + "</devsetting_starred>\n");
            sb.append("    <devsetting_version>" + YouFrameUtils.makeXmlString(itemdata.contents_version) + "</devsetting_version>\n");
            sb.append("    <devsetting_title>" + YouFrameUtils.makeXmlString(itemdata.title) + "</devsetting_title>\n");
            sb.append("    <devsetting_memo>" + YouFrameUtils.makeXmlString(itemdata.memo) + "</devsetting_memo>\n");
            sb.append("    <devsetting_scr_ratio>" + itemdata.screen_ratio + "</devsetting_scr_ratio>\n");
            sb.append("    <devsetting_rcid_enabled>" + (itemdata.rcid_enabled ? "1" : "0") + "</devsetting_rcid_enabled>\n");
            sb.append("    <devsetting_ig_logged>" + (itemdata.instagram_logged ? "1" : "0") + "</devsetting_ig_logged>\n");
            sb.append("    <devsetting_wifi_selected>" + (itemdata.wifi_selected ? "1" : "0") + "</devsetting_wifi_selected>\n");
            sb.append("</devsetting_item>\n\n");
        }
        sb.append("</YouFrame>");
        // UTF-8 bytes, matching both the encoding declared in the header and the one the parser
        // sets.
        byte[] xmldat = sb.toString().getBytes("utf-8");

        FileOutputStream fout = new FileOutputStream(new File(fullpath));
        BufferedOutputStream bout = new BufferedOutputStream(fout);
        // close runs even when the write throws; the exception still reaches the writer thread's
        // catch.
        try {
            bout.write(xmldat);
            bout.flush();
        } finally {
            bout.close();
        }
    }

    /**
     * 함수: parseDevSettingsList<br>
     * 설명: 설정파일리스트를 분석해 marDevSettingsData 에 항목들을 추가한다.<br>
     *
     * @param fullpath
     * @return
     */
    private boolean parseDevSettingsList(String fullpath) {
        // Errors while opening or parsing are logged and reported as false, which makes the loader
        // rebuild the list from the folder.
        boolean bRet = false;
        InputStream din = null;
        try{
            din = new BufferedInputStream(new FileInputStream(fullpath));
            bRet = parseDevSettingsList(din);
        }
        catch(Exception e){
            DebugLog.elog("parse()" + e.toString());
        }
        finally{
            if(din != null){
                try{
                    din.close();
                }
                catch(Exception e){
                    DebugLog.elog("parse()" + e.toString());
                }
            }
        }
        return bRet;
    }

    /**
     * Each item is appended to marDevSettingsData when its closing devsetting_item arrives, so a
     * failure partway keeps the items already closed while returning false.
     */
    private boolean parseDevSettingsList(InputStream din) {
        boolean bRet = false;
        try{
            SFCardItemData itemdata = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(din, "utf-8");
            int event = xpp.getEventType();
            while(event != XmlPullParser.END_DOCUMENT){
                switch(event){
                    case XmlPullParser.START_DOCUMENT:{
                        break;
                    }
                    case XmlPullParser.START_TAG:{
                        String strTag = xpp.getName();
                        // Every item starts with the same item_type that saveWizardDevSettings
                        // sets.
                        if(strTag.equals("devsetting_item")){
                            itemdata = new SFCardItemData();
                            itemdata.item_type = 4864;
                            mnTagState = XMLTAG_DEVSETTINGS_ITEM;
                        }
                        else if(strTag.equals("devsetting_starred")){
                            mnTagState = XMLTAG_DEVSETTINGS_STARRED;
                        }
                        else if(strTag.equals("devsetting_version")){
                            mnTagState = XMLTAG_DEVSETTINGS_VERSION;
                        }
                        else if(strTag.equals("devsetting_title")){
                            mnTagState = XMLTAG_DEVSETTINGS_TITLE;
                        }
                        else if(strTag.equals("devsetting_memo")){
                            mnTagState = XMLTAG_DEVSETTINGS_MEMO;
                        }
                        else if(strTag.equals("devsetting_scr_ratio")){
                            mnTagState = XMLTAG_DEVSETTINGS_SCR_RATIO;
                        }
                        else if(strTag.equals("devsetting_rcid_enabled")){
                            mnTagState = XMLTAG_DEVSETTINGS_RCID_ENABLED;
                        }
                        else if(strTag.equals("devsetting_ig_logged")){
                            mnTagState = XMLTAG_DEVSETTINGS_IG_LOGGED;
                        }
                        else if(strTag.equals("devsetting_wifi_selected")){
                            mnTagState = XMLTAG_DEVSETTINGS_WIFI_SELECTED;
                        }
                        else{
                            // Unknown elements, including the YouFrame root, reset the state so
                            // their text is ignored.
                            mnTagState = XMLTAG_NONE;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:{
                        String strTag = xpp.getName();
                        if(strTag.equals("devsetting_item")){
                            if(itemdata != null){
                                marDevSettingsData.add(itemdata);
                                itemdata = null;
                            }
                        }
                        // Every closing tag resets the state, so whitespace between elements is
                        // never taken as a value.
                        mnTagState = XMLTAG_NONE;
                        break;
                    }
                    case XmlPullParser.TEXT:{
                        String strText = xpp.getText();
                        strText = YouFrameUtils.convertXmlString(strText);
                        // Text outside an item, such as whitespace before the first
                        // devsetting_item, is discarded.
                        if(itemdata == null){
                            mnTagState = XMLTAG_NONE;
                            break;
                        }
                        // Only the first TEXT event after a start tag is used, because the state
                        // is reset right after it; a flag is true only when the text is exactly 1.
                        switch(mnTagState){
                            case XMLTAG_DEVSETTINGS_STARRED:
                                itemdata.starred = "1".equals(strText);
                                break;
                            case XMLTAG_DEVSETTINGS_VERSION:
                                itemdata.contents_version = strText;
                                break;
                            case XMLTAG_DEVSETTINGS_TITLE:
                                itemdata.title = strText;
                                break;
                            case XMLTAG_DEVSETTINGS_MEMO:
                                itemdata.memo = strText;
                                break;
                            case XMLTAG_DEVSETTINGS_SCR_RATIO:
                                itemdata.screen_ratio = YouFrameUtils.getSafeInteger(strText);
                                break;
                            case XMLTAG_DEVSETTINGS_RCID_ENABLED:
                                itemdata.rcid_enabled = "1".equals(strText);
                                break;
                            case XMLTAG_DEVSETTINGS_IG_LOGGED:
                                itemdata.instagram_logged = "1".equals(strText);
                                break;
                            case XMLTAG_DEVSETTINGS_WIFI_SELECTED:
                                itemdata.wifi_selected = "1".equals(strText);
                                break;
                        }
                        mnTagState = XMLTAG_NONE;
                        break;
                    }
                }
                event = xpp.next();
            }
            // Reached only when the whole document was read without an exception.
            bRet = true;
        }
        catch(Exception e){
            DebugLog.elog("parse() " + e.toString());
        }
        return bRet;
    }

}

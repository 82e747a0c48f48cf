/*
 * Keeps the in-memory lists of group cards and device cards, stores them in groupdevicelist.xml
 * under the storage path, and merges them with SNS groups and with the cloud's device list. A load
 * reads the file on a background thread, adds group cards for the stored mail account's SNS
 * groups, keeps one "no group" card and then broadcasts. addDeviceFromCloud later refreshes
 * devices, per-group counts and missing group cards. Screens work on the per-account Cur lists
 * built by getGroupDataArray and getDeviceDataArray. Those lists hold the same objects as the
 * master lists, so edits show in both, and deletions are mirrored by identity. Changes end in
 * saveGroupDeviceList, which snapshots the master lists and serialises the writes; init must run
 * before anything that reads mContext.
 */
package com.jallabex.snsboard.data;

import android.content.Context;
import android.content.Intent;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Device;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.SnsGroupManager;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SFGroupDeviceManager {
	/**
	 * Parser states held in mnTagState. Group values sit in the 0x1000 block and device values in
	 * the 0x2000 block; with XMLTAG_NONE, any text is ignored.
	 */
	public static final int XMLTAG_NONE = 0x00000000;

	public static final int XMLTAG_GROUP_ITEM = 0x00001000;
	public static final int XMLTAG_GROUP_STARRED = 0x00001001;
	public static final int XMLTAG_GROUP_TITLE = 0x00001002;
	public static final int XMLTAG_GROUP_MEMO = 0x00001003;
	public static final int XMLTAG_GROUP_ACCOUNT = 0x00001004;
	public static final int XMLTAG_GROUP_NO_GP = 0x00001005;

	public static final int XMLTAG_DEVICE_ITEM = 0x00002000;
	public static final int XMLTAG_DEVICE_STARRED = 0x00002001;
	public static final int XMLTAG_DEVICE_ID = 0x00002002;
	public static final int XMLTAG_DEVICE_MEMO = 0x00002003;
	public static final int XMLTAG_DEVICE_ACCOUNT = 0x00002004;

	/**
	 * Created lazily by getInstance under a lock on the class.
	 */
	private static SFGroupDeviceManager mInstance = null;
	/**
	 * Set by init and null until then, so any method that calls mContext directly throws
	 * NullPointerException before init.
	 */
	private Context mContext = null;
	private boolean mbInited = false;
	private SnsBoardSingleton singleton = null;

	/**
	 * Master list of group cards for all accounts plus the no-group card. parse and the merges
	 * fill it, and every save writes from it.
	 */
	public ArrayList<SFCardItemData> marGroupData = new ArrayList<SFCardItemData>();
	/**
	 * Master list of device cards for all accounts. Entries with an empty title are skipped by the
	 * views, the counts and the saves.
	 */
	public ArrayList<SFCardItemData> marDeviceData = new ArrayList<SFCardItemData>();

	/**
	 * Views for the account in the MailAccount preference. getGroupDataArray and
	 * getDeviceDataArray clear, refill and return these same instances; selection-based edits walk
	 * them.
	 */
	public ArrayList<SFCardItemData> marGroupDataCur = new ArrayList<SFCardItemData>();
	public ArrayList<SFCardItemData> marDeviceDataCur = new ArrayList<SFCardItemData>();

	/**
	 * Guarded by this: true from the start of a save thread until its finally block finds no
	 * pending request.
	 */
	private volatile boolean mbSaveThreadRunning = false;
	/**
	 * Set when a save is requested while a thread is writing. It is cleared before each pass, so a
	 * request that arrives during a pass causes one more pass.
	 */
	private volatile boolean mbSavePending = false;
	// the lists as the last save request found them, which the write walks
	private ArrayList<SFCardItemData> marGroupDataSave = new ArrayList<SFCardItemData>();
	private ArrayList<SFCardItemData> marDeviceDataSave = new ArrayList<SFCardItemData>();

	/**
	 * Which element's text the parser is inside. It resets to XMLTAG_NONE after each text and end
	 * tag, so whitespace between tags writes nothing.
	 */
	private int mnTagState = XMLTAG_NONE;

	/**
	 * Caches the editor singleton, which supplies the storage path and the cloud contents version.
	 */
	public SFGroupDeviceManager() {
		singleton = SnsBoardSingleton.getInstance();
	}

	public static SFGroupDeviceManager getInstance() {
		synchronized (SFGroupDeviceManager.class) {
			if (mInstance == null) {
				mInstance = new SFGroupDeviceManager();
			}
		}

		return mInstance;
	}

	public boolean isInited() {
		return mbInited;
	}

	/**
	 * Only records the context; nothing is loaded until loadGroupDeviceList.
	 */
	public void init(Context context) {
		mbInited = true;
		mContext = context;
	}

	/**
	 * Clears the master lists on the caller's thread first, because parse only appends, then reads
	 * and merges on a new thread. Listeners learn of completion from the ACTION_GROUP_LIST_LOADED
	 * broadcast. It is sent even when loading failed, because initGroupDeviceList catches its own
	 * errors.
	 */
	public void loadGroupDeviceList() {
		marGroupData.clear();
		marDeviceData.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					onLoadGroupDeviceListThread();
				} catch (Exception e) {
					DebugLog.elog("loadGroupDeviceList()" + e.toString());
				}
			}
		}).start();
	}

	private void onLoadGroupDeviceListThread() {
		initGroupDeviceList();
		mContext.sendBroadcast(new Intent("snsboard.groupview.ACTION_GROUP_LIST_LOADED"));
	}

	private void initGroupDeviceList() {
		try {
			__initGroupDeviceList();
		} catch (Exception e) {
			DebugLog.elog("initGroupDeviceList()" + e.toString());
		}
	}

	/**
	 * A missing file leaves the lists empty. With a stored mail account, each named SNS group not
	 * flagged mbNoGroup gets a group card unless a card with the same title and account already
	 * exists. Example: SNS groups Lobby and Hall, with only Lobby in the file, add one Hall card
	 * and trigger a save.
	 */
	private void __initGroupDeviceList() {
		String strPath = singleton.getStoragePath() + "/FramePartners/groupdevicelist.xml";
		boolean bNeedToSave = false;
		if (YouFrameUtils.FileExists(strPath)) {
			parse(strPath);
		}

		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		if (!YouFrameUtils.isEmpty(strMailAccount)) {
			SnsGroupManager gm = SnsGroupManager.getInstance();
			// The first use initialises the manager with this account; an already initialised
			// manager is switched to this account and reloaded instead.
			if (!gm.isInited()) {
				gm.init(mContext, strMailAccount);
			}
			else {
				gm.setSelectMailAccount(strMailAccount);
				gm.loadSnsGroupOptionData();
			}

			YouFrameUtils.setSharedPreferencesIntValue(mContext, "SnsBoard", "GroupCount" + strMailAccount, 0);

			ArrayList<SnsGroupItem> marSnsGroupItem = gm.marSnsGroupItem;
			if (marSnsGroupItem != null && marSnsGroupItem.size() > 0) {
				for (int a = 0; a < marSnsGroupItem.size(); a++) {
					boolean bExistingItem = false;
					SnsGroupItem snsGroupItem = marSnsGroupItem.get(a);
					if (snsGroupItem != null) {
						if (!YouFrameUtils.isEmpty(snsGroupItem.mGroupName)) {
							if (!snsGroupItem.mbNoGroup) {
								for (int b = 0; b < marGroupData.size(); b++) {
									SFCardItemData data = marGroupData.get(b);
									if (data != null && data.no_group == false) {
										if (strMailAccount.equals(data.account)) {
											if (snsGroupItem.mGroupName.equals(data.title)) {
												bExistingItem = true;
												break;
											}
										}
									}
								}

								if (!bExistingItem) {
									SFCardItemData data = new SFCardItemData();
									data.item_type = 4608; // group card
									data.title = snsGroupItem.mGroupName;
									data.account = strMailAccount;
									marGroupData.add(data);
									bNeedToSave = true;
								}
							}
						}
					}
				}
			}
		}

		// Keep exactly one "no group" entry
		boolean bExistingNoGroup = false;
		// Walking from the end keeps the last no-group candidate and removes earlier ones without
		// shifting the indexes still to visit. A card with an empty title also counts as a
		// candidate. The survivor is retitled with the localized no-group string and loses its
		// account, so every account sees it.
		for (int e = marGroupData.size() - 1; e >= 0; e--) {
			SFCardItemData data = marGroupData.get(e);
			if (data != null) {
				if (data.no_group || YouFrameUtils.isEmpty(data.title)) {
					if (bExistingNoGroup) {
						marGroupData.remove(e);
					}
					else {
						data.account = "";
						data.title = mContext.getString(R.string.no_group);
						bExistingNoGroup = true;
					}
				}
			}
		}

		// Appended when the file had no such card, for example on first run, and this forces a
		// save.
		if (!bExistingNoGroup) {
			SFCardItemData data = new SFCardItemData(false, mContext.getString(R.string.no_group), "", 0, 0, true);
			marGroupData.add(data);
			bNeedToSave = true;
		}

		if (bNeedToSave) {
			saveGroupDeviceList();
		}
	}

	/**
	 * Also clears the device view, so a device list fetched earlier must be rebuilt after this
	 * call. Without a mail account, both views stay empty. The no-group card is kept whatever its
	 * account, and the order follows SFCardItemData's compareTo.
	 */
	public ArrayList<SFCardItemData> getGroupDataArray() {
		marGroupDataCur.clear();
		marDeviceDataCur.clear();

		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		if (YouFrameUtils.isEmpty(strMailAccount)) {
			return marGroupDataCur;
		}

		for (int a = 0; a < marGroupData.size(); a++) {
			SFCardItemData data = marGroupData.get(a);
			if (data != null) {
				if (data.no_group || strMailAccount.equals(data.account)) {
					marGroupDataCur.add(data);
				}
			}
		}

		Collections.sort(marGroupDataCur);

		return marGroupDataCur;
	}

	/**
	 * Reads marGroupDataCur rather than the master list, so it reflects the last getGroupDataArray
	 * call. The no-group card is left out, and names are sorted by String order.
	 */
	public ArrayList<String> getGroupNameArray() {
		ArrayList<String> arGroupName = new ArrayList<String>();
		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		if (YouFrameUtils.isEmpty(strMailAccount)) {
			return arGroupName;
		}

		for (int a = 0; a < marGroupDataCur.size(); a++) {
			SFCardItemData data = marGroupDataCur.get(a);
			if (data != null) {
				if (!data.no_group) {
					arGroupName.add(data.title);
				}
			}
		}

		Collections.sort(arGroupName);

		return arGroupName;
	}

	/**
	 * The backward walk lets removal by index skip nothing. Each selected card except the no-group
	 * one leaves both lists, the master one by identity. Its devices move to no group through
	 * requestChangeGroupName with an empty name. Counts and the file are updated once at the end,
	 * and only if something was removed.
	 */
	public void deleteGroupList() {
		boolean bChanged = false;
		for (int a = marGroupDataCur.size() - 1; a >= 0; a--) {
			SFCardItemData data = marGroupDataCur.get(a);
			if (data != null) {
				if (data.selected) {
					if (!data.no_group) {
						marGroupDataCur.remove(a);

						String strGroupTitle = data.title;
						requestChangeGroupName(strGroupTitle, "");

						for (int b = marGroupData.size() - 1; b >= 0; b--) {
							if (data == marGroupData.get(b)) {
								marGroupData.remove(b);
							}
						}

						bChanged = true;
					}
				}
			}
		}

		if (bChanged) {
			recountDevice();
			saveGroupDeviceList();
		}
	}

	/**
	 * Same as deleteGroupList for a single card matched by identity. A card that is not in
	 * marGroupDataCur, or the no-group card, changes nothing.
	 */
	public void deleteGroupItem(SFCardItemData dataKey) {
		if (dataKey == null) {
			return;
		}

		boolean bChanged = false;
		for (int a = marGroupDataCur.size() - 1; a >= 0; a--) {
			SFCardItemData data = marGroupDataCur.get(a);
			if (data == dataKey) {
				if (!data.no_group) {
					marGroupDataCur.remove(a);

					String strGroupTitle = data.title;
					requestChangeGroupName(strGroupTitle, "");

					for (int b = marGroupData.size() - 1; b >= 0; b--) {
						if (data == marGroupData.get(b)) {
							marGroupData.remove(b);
						}
					}

					bChanged = true;
				}
			}
		}

		if (bChanged) {
			recountDevice();
			saveGroupDeviceList();
		}
	}

	/**
	 * Adds to both lists with no duplicate check (checkExistingGroupTitle does that) and saves.
	 * The account is whatever MailAccount holds, possibly empty. Returns null for an empty title.
	 */
	public SFCardItemData addGroupItem(String strTitle) {
		if (YouFrameUtils.isEmpty(strTitle)) {
			return null;
		}

		SFCardItemData data = new SFCardItemData(false, strTitle, "", 0, 0, false);

		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		data.account = strMailAccount;
		marGroupDataCur.add(data);
		marGroupData.add(data);
		saveGroupDeviceList();

		return data;
	}

	/**
	 * Searches only the current view, which includes the no-group card, so its localized title
	 * also counts as taken. The comparison is case-sensitive.
	 */
	public boolean checkExistingGroupTitle(String strTitle) {
		if (YouFrameUtils.isEmpty(strTitle)) {
			return false;
		}

		for (int a = 0; a < marGroupDataCur.size(); a++) {
			SFCardItemData data = marGroupDataCur.get(a);
			if (data != null) {
				if (strTitle.equals(data.title)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns false for null, empty or unchanged titles and for the no-group card. The old title
	 * is kept so requestChangeGroupName can move its devices: renaming Lobby to Hall sets group to
	 * Hall on Lobby's devices. The recount runs after that, so counts follow the new title.
	 */
	public boolean changeGroupTitle(SFCardItemData dataKey, String strTitle) {
		if (dataKey == null || YouFrameUtils.isEmpty(strTitle) || strTitle.equals(dataKey.title)) {
			return false;
		}

		if (dataKey.no_group) {
			// No Group 이름 바꾸지 못함
			return false;
		}

		String strGroupTitle = dataKey.title;
		dataKey.title = strTitle;

		requestChangeGroupName(strGroupTitle, strTitle);
		recountDevice();
		saveGroupDeviceList();

		return true;
	}

	/**
	 * An empty memo is refused, so this cannot clear a memo. Returns true only when the stored
	 * memo changed and a save was requested.
	 */
	public boolean changeGroupMemo(SFCardItemData dataKey, String strMemo) {
		if (dataKey == null || YouFrameUtils.isEmpty(strMemo) || strMemo.equals(dataKey.memo)) {
			return false;
		}

		dataKey.memo = strMemo;
		saveGroupDeviceList();

		return true;
	}

	/**
	 * An empty key selects devices with no group, not all devices; otherwise the group must equal
	 * the key exactly. Only titled devices of the current account are included, sorted by
	 * compareTo.
	 */
	public ArrayList<SFCardItemData> getDeviceDataArray(String strGroupKey) {
		marDeviceDataCur.clear();

		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		if (YouFrameUtils.isEmpty(strMailAccount)) {
			return marDeviceDataCur;
		}

		boolean bAnyGroup = YouFrameUtils.isEmpty(strGroupKey);
		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				if (!YouFrameUtils.isEmpty(data.title)) {
					if (strMailAccount.equals(data.account)) {
						if (bAnyGroup && YouFrameUtils.isEmpty(data.group)) {
							marDeviceDataCur.add(data);
						}

						if (!bAnyGroup && strGroupKey.equals(data.group)) {
							marDeviceDataCur.add(data);
						}
					}
				}
			}
		}

		Collections.sort(marDeviceDataCur);

		return marDeviceDataCur;
	}

	/**
	 * Like deleteGroupList, for selected devices. Each one gets a cloud delete request and leaves
	 * both lists, then one save follows. Group counts are not recomputed here.
	 */
	public void deleteDeviceList() {
		boolean bChanged = false;
		for (int a = marDeviceDataCur.size() - 1; a >= 0; a--) {
			SFCardItemData data = marDeviceDataCur.get(a);
			if (data != null) {
				if (data.selected) {
					marDeviceDataCur.remove(a);

					String strDeviceId = data.device_id;
					requestDeleteDevice(strDeviceId);

					for (int b = marDeviceData.size() - 1; b >= 0; b--) {
						if (data == marDeviceData.get(b)) {
							marDeviceData.remove(b);
						}
					}

					bChanged = true;
				}
			}
		}

		if (bChanged) {
			saveGroupDeviceList();
		}
	}

	/**
	 * Single-device form of deleteDeviceList, matched by identity within marDeviceDataCur.
	 */
	public void deleteDeviceItem(SFCardItemData dataKey) {
		if (dataKey == null) {
			return;
		}

		boolean bChanged = false;
		for (int a = marDeviceDataCur.size() - 1; a >= 0; a--) {
			SFCardItemData data = marDeviceDataCur.get(a);
			if (data == dataKey) {
				marDeviceDataCur.remove(a);

				String strDeviceId = data.device_id;
				requestDeleteDevice(strDeviceId);

				for (int b = marDeviceData.size() - 1; b >= 0; b--) {
					if (data == marDeviceData.get(b)) {
						marDeviceData.remove(b);
					}
				}

				bChanged = true;
			}
		}

		if (bChanged) {
			saveGroupDeviceList();
		}
	}

	/**
	 * The local title and the save come first. The cloud rename request is sent only when
	 * device_id is non-empty.
	 */
	public boolean changeDeviceTitle(SFCardItemData dataKey, String strTitle) {
		if (dataKey == null || YouFrameUtils.isEmpty(strTitle) || strTitle.equals(dataKey.title)) {
			return false;
		}

		dataKey.title = strTitle;
		saveGroupDeviceList();

		String strDeviceId = dataKey.device_id;
		requestChangeDeviceName(strDeviceId, strTitle);

		return true;
	}

	/**
	 * Local only: unlike changeDeviceTitle, nothing goes to the cloud, and an empty memo is
	 * refused.
	 */
	public boolean changeDeviceMemo(SFCardItemData dataKey, String strMemo) {
		if (dataKey == null || YouFrameUtils.isEmpty(strMemo) || strMemo.equals(dataKey.memo)) {
			return false;
		}

		dataKey.memo = strMemo;
		saveGroupDeviceList();

		return true;
	}

	/**
	 * Copies the singleton's formatted cloud contents version onto the first matching device in
	 * the current view. Returns false when the id or the version is empty, or when the device is
	 * not in the view. No save follows.
	 */
	public boolean updateContentsVersion(String strDeviceId) {
		if (YouFrameUtils.isEmpty(strDeviceId)) {
			return false;
		}

		String strContentsVersion = YouFrameUtils.getVersionString(singleton.mCloudContentsVer);
		if (YouFrameUtils.isEmpty(strContentsVersion)) {
			return false;
		}

		for (int a = 0; a < marDeviceDataCur.size(); a++) {
			SFCardItemData data = marDeviceDataCur.get(a);
			if (data != null) {
				if (strDeviceId.equals(data.device_id)) {
					data.contents_version = strContentsVersion;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Flips only an offline device to online and returns true; an id that is already online or
	 * unknown returns false. Group cards keep their counts until recountDevice runs, and nothing
	 * is saved.
	 */
	public boolean setDeviceConnected(String strDeviceId) {
		if (YouFrameUtils.isEmpty(strDeviceId)) {
			return false;
		}

		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				if (!data.onlined) {
					if (strDeviceId.equals(data.device_id)) {
						data.onlined = true;
						return true;
					}
				}
			}
		}

		return false;
	}

	public void clearOnlineDeviceIdArray() {
	}

	/**
	 * Clears selection on the master lists, which also clears the view lists because they hold the
	 * same objects.
	 */
	public void resetLongClickSelection() {
		for (int a = 0; a < marGroupData.size(); a++) {
			SFCardItemData data = marGroupData.get(a);
			if (data != null) {
				data.selected = false;
			}
		}

		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				data.selected = false;
			}
		}
	}

	/**
	 * Without a mail account, counts stay as they were. The first step zeroes the no-group card
	 * and this account's cards. The second adds each titled device of the account to one card: an
	 * empty group goes to the first no-group card, any other group to the first card with that
	 * title. Example: two online and one offline device in Hall give Hall online_cnt 2 and
	 * offline_cnt 1. A device whose group has no card is not counted.
	 */
	public void recountDevice() {
		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		if (YouFrameUtils.isEmpty(strMailAccount)) {
			return;
		}

		// Clear the current count
		for (int a = 0; a < marGroupData.size(); a++) {
			SFCardItemData data = marGroupData.get(a);
			if (data != null) {
				if (data.no_group || strMailAccount.equals(data.account)) {
					data.online_cnt = 0;
					data.offline_cnt = 0;
				}
			}
		}

		// Count devices per group
		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				if (!YouFrameUtils.isEmpty(data.title)) {
					if (strMailAccount.equals(data.account)) {
						if (YouFrameUtils.isEmpty(data.group)) {
							for (int b = 0; b < marGroupData.size(); b++) {
								SFCardItemData group = marGroupData.get(b);
								if (group != null) {
									if (group.no_group || strMailAccount.equals(group.account)) {
										if (group.no_group) {
											if (data.onlined) {
												group.online_cnt++;
											}
											else {
												group.offline_cnt++;
											}
											break;
										}
									}
								}
							}
						}
						else {
							for (int b = 0; b < marGroupData.size(); b++) {
								SFCardItemData group = marGroupData.get(b);
								if (group != null) {
									if (group.no_group || strMailAccount.equals(group.account)) {
										if (data.group.equals(group.title)) {
											if (data.onlined) {
												group.online_cnt++;
											}
											else {
												group.offline_cnt++;
											}
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Assigns the group to every selected device in the view; an empty name also sets no_group.
	 * Each change is sent to the cloud with a 100 ms pause on the calling thread, so n devices
	 * block it for about n × 100 ms. Nothing is saved or recounted here.
	 */
	public void changeDeviceListGroupName(String strGroupName) {
		boolean bAnyGroup = YouFrameUtils.isEmpty(strGroupName);
		for (int a = 0; a < marDeviceDataCur.size(); a++) {
			SFCardItemData data = marDeviceDataCur.get(a);
			if (data != null) {
				if (data.selected) {
					data.group = strGroupName;
					data.no_group = bAnyGroup;

					String strDeviceId = data.device_id;
					CloudManager.getInstance().requestSetGroupNameToDevice(strDeviceId, strGroupName);

					YouFrameUtils.sleep(100);
				}
			}
		}
	}

	/**
	 * Single-device form of changeDeviceListGroupName, matched by identity.
	 */
	public void changeDeviceItemGroupName(SFCardItemData dataKey, String strGroupName) {
		if (dataKey == null) {
			return;
		}

		boolean bAnyGroup = YouFrameUtils.isEmpty(strGroupName);
		for (int a = 0; a < marDeviceDataCur.size(); a++) {
			SFCardItemData data = marDeviceDataCur.get(a);
			if (data == dataKey) {
				data.group = strGroupName;
				data.no_group = bAnyGroup;

				String strDeviceId = data.device_id;
				CloudManager.getInstance().requestSetGroupNameToDevice(strDeviceId, strGroupName);

				YouFrameUtils.sleep(100);
			}
		}
	}

	public synchronized void saveGroupDeviceList() {
		// At most one save thread runs. A request made while it runs only sets mbSavePending, and
		// the running thread then makes one more pass with the lists as the last request copied
		// them.
		marGroupDataSave = new ArrayList<SFCardItemData>(marGroupData);
		marDeviceDataSave = new ArrayList<SFCardItemData>(marDeviceData);
		if (mbSaveThreadRunning) {
			mbSavePending = true;
			return;
		}

		mbSaveThreadRunning = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					do {
						mbSavePending = false;
						onSaveGroupDeviceListThread();
					} while (mbSavePending);
				} catch (Exception e) {
					DebugLog.elog("onSaveGroupDeviceListThread()" + e.toString());
				} finally {
					boolean bRestart;
					synchronized (SFGroupDeviceManager.this) {
						bRestart = mbSavePending;
						mbSaveThreadRunning = bRestart;
					}
					// a request that came after the last pass already copied the lists
					if (bRestart) {
						// Reuses the same Runnable. mbSaveThreadRunning stays true, so new
						// requests keep only setting the pending flag.
						new Thread(this).start();
					}
				}
			}
		}).start();
	}

	/**
	 * Deletes the old file and rebuilds it from the latest snapshot, which is read under the lock.
	 * Groups are written with all five fields. Devices are written only when titled, with starred,
	 * id, memo and account, so device titles are not stored. The whole document is built in memory
	 * and written as UTF-8 in one call.
	 */
	private void onSaveGroupDeviceListThread() throws Exception {
		String strPath = singleton.getStoragePath() + "/FramePartners/groupdevicelist.xml";
		YouFrameUtils.removeFile(strPath);

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<YouFrame version=\"0.1\" xmlns:vendor=\"http://vendor.example/\">\n\n");

		ArrayList<SFCardItemData> arGroupData, arDeviceData;
		synchronized (this) {
			arGroupData = marGroupDataSave;
			arDeviceData = marDeviceDataSave;
		}
		for (int a = 0; a < arGroupData.size(); a++) {
			SFCardItemData data = arGroupData.get(a);
			if (data != null) {
				sb.append("<group_item>\n");
				sb.append("    <group_starred>" + (data.starred ? "1" : "0") + "</group_starred>\n");
				sb.append("    <group_title>" + YouFrameUtils.makeXmlString(data.title) + "</group_title>\n");
				sb.append("    <group_memo>" + YouFrameUtils.makeXmlString(data.memo) + "</group_memo>\n");
				sb.append("    <group_account>" + YouFrameUtils.makeXmlString(data.account) + "</group_account>\n");
				sb.append("    <group_no_gp>" + (data.no_group ? "1" : "0") + "</group_no_gp>\n");
				sb.append("</group_item>\n\n");
			}
		}

		for (int a = 0; a < arDeviceData.size(); a++) {
			SFCardItemData data = arDeviceData.get(a);
			if (data != null) {
				if (!YouFrameUtils.isEmpty(data.title)) {
					sb.append("<device_item>\n");
					sb.append("    <device_starred>" + (data.starred ? "1" : "0") + "</device_starred>\n");
					sb.append("    <device_id>" + YouFrameUtils.makeXmlString(data.device_id) + "</device_id>\n");
					sb.append("    <device_memo>" + YouFrameUtils.makeXmlString(data.memo) + "</device_memo>\n");
					sb.append("    <device_account>" + YouFrameUtils.makeXmlString(data.account) + "</device_account>\n");
					sb.append("</device_item>\n\n");
				}
			}
		}

		sb.append("</YouFrame>");

		byte[] xmlFile = sb.toString().getBytes("utf-8");
		FileOutputStream fOut = new FileOutputStream(new File(strPath));
		BufferedOutputStream bos = new BufferedOutputStream(fOut);
		try {
			bos.write(xmlFile);

			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * Returns false if the file can't be opened or parsing fails; the stream is closed either way.
	 */
	private boolean parse(String url) {
		boolean return_status = false;

		try {
			BufferedInputStream bufInput = new BufferedInputStream(new FileInputStream(url));
			try {
				return_status = parse(bufInput);
			} finally {
				bufInput.close();
			}
		} catch (Exception e) {
			DebugLog.elog("parse()" + e.toString());
		}

		return return_status;
	}

	/**
	 * A start tag of an item creates a card, field tags set mnTagState, the next text fills that
	 * field, and the item's end tag appends the card to the master list. Cards are appended, never
	 * merged, so parsing into filled lists duplicates entries. An exception returns false but
	 * keeps the cards already appended.
	 */
	private boolean parse(InputStream content_input) {
		try {
			boolean return_status = true;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(content_input, "utf-8");

			SFCardItemData group = null;
			SFCardItemData device = null;
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String szTag = xpp.getName();
					if (szTag.equals("group_item")) {
						group = new SFCardItemData();
						group.item_type = 4608; // group card
						mnTagState = XMLTAG_GROUP_ITEM;
					} else if (szTag.equals("group_starred")) {
						mnTagState = XMLTAG_GROUP_STARRED;
					} else if (szTag.equals("group_title")) {
						mnTagState = XMLTAG_GROUP_TITLE;
					} else if (szTag.equals("group_memo")) {
						mnTagState = XMLTAG_GROUP_MEMO;
					} else if (szTag.equals("group_account")) {
						mnTagState = XMLTAG_GROUP_ACCOUNT;
					} else if (szTag.equals("group_no_gp")) {
						mnTagState = XMLTAG_GROUP_NO_GP;
					} else if (szTag.equals("device_item")) {
						device = new SFCardItemData();
						device.item_type = 4624; // device card
						mnTagState = XMLTAG_DEVICE_ITEM;
					} else if (szTag.equals("device_starred")) {
						mnTagState = XMLTAG_DEVICE_STARRED;
					} else if (szTag.equals("device_id")) {
						mnTagState = XMLTAG_DEVICE_ID;
					} else if (szTag.equals("device_memo")) {
						mnTagState = XMLTAG_DEVICE_MEMO;
					} else if (szTag.equals("device_account")) {
						mnTagState = XMLTAG_DEVICE_ACCOUNT;
					} else {
						mnTagState = XMLTAG_NONE;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String szTag = xpp.getName();
					if (szTag.equals("group_item")) {
						if (group != null) {
							marGroupData.add(group);
							group = null;
						}
					} else if (szTag.equals("device_item")) {
						if (device != null) {
							marDeviceData.add(device);
							device = null;
						}
					}

					mnTagState = XMLTAG_NONE;
				} else if (eventType == XmlPullParser.TEXT) {
					String szTemp = xpp.getText();
					szTemp = YouFrameUtils.convertXmlString(szTemp);

					if (group != null) {
						switch (mnTagState) {
						case XMLTAG_GROUP_STARRED:
							// "1".equals maps any other text to false.
							group.starred = "1".equals(szTemp);
							break;
						case XMLTAG_GROUP_TITLE:
							group.title = szTemp;
							break;
						case XMLTAG_GROUP_MEMO:
							group.memo = szTemp;
							break;
						case XMLTAG_GROUP_ACCOUNT:
							group.account = szTemp;
							break;
						case XMLTAG_GROUP_NO_GP:
							group.no_group = "1".equals(szTemp);
							break;
						}
					}

					if (device != null) {
						switch (mnTagState) {
						case XMLTAG_DEVICE_STARRED:
							device.starred = "1".equals(szTemp);
							break;
						case XMLTAG_DEVICE_ID:
							device.device_id = szTemp;
							break;
						case XMLTAG_DEVICE_MEMO:
							device.memo = szTemp;
							break;
						case XMLTAG_DEVICE_ACCOUNT:
							device.account = szTemp;
							break;
						}
					}

					mnTagState = XMLTAG_NONE;
				}

				eventType = xpp.next();
			}

			return return_status;
		} catch (Exception e) {
			DebugLog.elog("parse() " + e.toString());
		}

		return false;
	}

	/**
	 * Zeroes every group's counts and blanks every device title. Views, counts and saves skip
	 * untitled devices, so a device stays hidden until updateDeviceInfo gives it a title again.
	 */
	public void clearDevice() {
		for (int a = 0; a < marGroupData.size(); a++) {
			SFCardItemData data = marGroupData.get(a);
			if (data != null) {
				data.online_cnt = 0;
				data.offline_cnt = 0;
			}
		}

		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				data.title = "";
			}
		}
	}

	/**
	 * A null list changes nothing; an empty list leaves every device blanked. Only devices with
	 * remote control enabled are taken. Known ids are updated in place, and unknown ones are
	 * appended for the current account. Offline devices that isRecentlyConnected reports as recent
	 * are queued for an alive check. A second pass counts devices per group and creates any
	 * missing group card. A save follows only if a device or group card was added, and alive
	 * checks run last.
	 */
	public void addDeviceFromCloud(List<Device> list) {
		if (list == null) {
			return;
		}

		clearDevice();

		boolean bNeedToSave = false;
		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		ArrayList<String> aliveCheckDeviceId = new ArrayList<String>();

		for (int a = 0; a < list.size(); a++) {
			Device xDevice = list.get(a);
			if (xDevice != null) {
				if (xDevice.getRemoteCtrlEnabled()) {

					int nAdStatus = 0;
					String strCloudContentsVer = null;
					boolean bActivatedExtContents = false;
					nAdStatus = xDevice.getExtAdStatus();
					if ((nAdStatus % 10) == 4) {
						bActivatedExtContents = true;
					}
					// A status above 9 carries a number in its upper digits. With nAdStatus
					// 20150014, the last digit 4 sets bActivatedExtContents and nVer is 2015001.
					// The string is then 2.01.5001: nVer / 1000000, then the next two digits, then
					// the last four.
					if (nAdStatus > 9) {
						int nVer = nAdStatus / 10;
						strCloudContentsVer = String.format("%d.%02d.%04d", nVer / 100 / 10000, (nVer / 10000) % 100,
								nVer % 10000);
					}

					// Fallbacks, in order: the device's own contents version, then a version read
					// from the settings file name, else an empty string.
					if (YouFrameUtils.isEmpty(strCloudContentsVer)) {
						strCloudContentsVer = xDevice.getContentsVersion();
					}

					if (YouFrameUtils.isEmpty(strCloudContentsVer)) {
						String strSettingFileUrl = xDevice.getSettingFileUrl();
						strSettingFileUrl = YouFrameUtils.getFilenameFromPath(strSettingFileUrl);
						if (YouFrameUtils.isEmpty(strSettingFileUrl)) {
							strCloudContentsVer = "";
						}
						else {
							strCloudContentsVer = YouFrameUtils.getVersionString(strSettingFileUrl);
						}
					}

					String strDeviceId = xDevice.getDeviceId();
					if (!YouFrameUtils.isEmpty(strDeviceId)) {
						boolean bExistingDevice = false;
						// There is no break, so every entry with this id is updated and has its
						// account reset to the current one.
						for (int b = 0; b < marDeviceData.size(); b++) {
							SFCardItemData data = marDeviceData.get(b);
							if (data != null) {
								if (strDeviceId.equals(data.device_id)) {
									data.updateDeviceInfo(xDevice, strCloudContentsVer, bActivatedExtContents);
									data.account = strMailAccount;
									bExistingDevice = true;

									if (data.onlined == false) {
										boolean bCheckAliveStatus = data.isRecentlyConnected(xDevice.getViewerStatus());
										if (bCheckAliveStatus) {
											aliveCheckDeviceId.add(data.device_id);

											String strUpdateString = "Need Alive Check 111 " + data.device_id + ", "
													+ data.title + ", " + xDevice.getViewerStatus();
											DebugLog.elog2(strUpdateString);
										}
									}
								}
							}
						}

						if (!bExistingDevice) {
							SFCardItemData data = new SFCardItemData();
							data.item_type = 4624; // device card
							data.device_id = strDeviceId;
							data.updateDeviceInfo(xDevice, strCloudContentsVer, bActivatedExtContents);
							data.account = strMailAccount;
							marDeviceData.add(data);
							bNeedToSave = true;

							if (data.onlined == false) {
								boolean bCheckAliveStatus = data.isRecentlyConnected(xDevice.getViewerStatus());
								if (bCheckAliveStatus) {
									aliveCheckDeviceId.add(data.device_id);

									String strUpdateString = "Need Alive Check 222 " + data.device_id + ", "
											+ data.title + ", " + xDevice.getViewerStatus();
									DebugLog.elog2(strUpdateString);
								}
							}
						}
					}
				}
			}
		}

		// Counts start from zero here because clearDevice reset every card. This pass works like
		// recountDevice, but a device whose group has no card gets a new one starting at count 1.
		// An empty group makes a no-group card; any other group makes a card titled after it.
		// Later devices of that group then find it.
		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				if (!YouFrameUtils.isEmpty(data.title)) {
					if (strMailAccount.equals(data.account)) {
						boolean bExistingGroup = false;
						if (YouFrameUtils.isEmpty(data.group)) {
							for (int b = 0; b < marGroupData.size(); b++) {
								SFCardItemData group = marGroupData.get(b);
								if (group != null) {
									if (group.no_group || strMailAccount.equals(group.account)) {
										if (group.no_group) {
											if (data.onlined) {
												group.online_cnt++;
											}
											else {
												group.offline_cnt++;
											}
											bExistingGroup = true;
											break;
										}
									}
								}
							}
						}
						else {
							for (int b = 0; b < marGroupData.size(); b++) {
								SFCardItemData group = marGroupData.get(b);
								if (group != null) {
									if (group.no_group || strMailAccount.equals(group.account)) {
										if (data.group.equals(group.title)) {
											if (data.onlined) {
												group.online_cnt++;
											}
											else {
												group.offline_cnt++;
											}
											bExistingGroup = true;
											break;
										}
									}
								}
							}
						}

						if (!bExistingGroup) {
							SFCardItemData group = new SFCardItemData();
							group.item_type = 4608; // group card
							group.title = data.group;
							group.account = strMailAccount;
							group.no_group = YouFrameUtils.isEmpty(data.group);
							if (data.onlined) {
								group.online_cnt++;
							}
							else {
								group.offline_cnt++;
							}
							marGroupData.add(group);
							bNeedToSave = true;
						}
					}
				}
			}
		}

		if (bNeedToSave) {
			saveGroupDeviceList();
		}

		// Sent after the save. The list is handed to a background thread and is not touched again
		// here.
		if (aliveCheckDeviceId.size() > 0) {
			requestAliveCheck(aliveCheckDeviceId);
		}
	}

	/**
	 * Runs the commands off the caller's thread, one CloudManager request per id.
	 */
	private void requestAliveCheck(ArrayList<String> arOfflineDeviceId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					onRequestAliveCheckThread(arOfflineDeviceId);
				} catch (Exception e) {
					DebugLog.elog("requestAliveCheck()" + e.toString());
				}
			}
		}).start();
	}

	private void onRequestAliveCheckThread(ArrayList<String> arOfflineDeviceId) {
		for (int a = 0; a < arOfflineDeviceId.size(); a++) {
			String strOfflineDeviceId = arOfflineDeviceId.get(a);
			if (!YouFrameUtils.isEmpty(strOfflineDeviceId)) {
				DebugLog.elog2("RequestAliveCheck " + strOfflineDeviceId);
				// 401: alive check command
				CloudManager.getInstance().requestSendControlcommand(strOfflineDeviceId, 401);
			}
		}
	}

	/**
	 * Moves every titled device of the current account from the old group to the new one, first in
	 * the view list and then in the master list. An empty new name marks the device as no group.
	 * An empty old name or account does nothing. Each master-list change is also sent to the
	 * cloud, with a 100 ms pause on the calling thread.
	 */
	private void requestChangeGroupName(String strOldName, String strNewName) {
		if (YouFrameUtils.isEmpty(strOldName)) {
			return;
		}

		String strMailAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");
		if (YouFrameUtils.isEmpty(strMailAccount)) {
			return;
		}

		boolean bAnyGroup = YouFrameUtils.isEmpty(strNewName);
		for (int a = 0; a < marDeviceDataCur.size(); a++) {
			SFCardItemData data = marDeviceDataCur.get(a);
			if (data != null) {
				if (!YouFrameUtils.isEmpty(data.title)) {
					if (data.account.equals(strMailAccount)) {
						if (strOldName.equals(data.group)) {
							data.group = strNewName;
							data.no_group = bAnyGroup;
						}
					}
				}
			}
		}

		for (int a = 0; a < marDeviceData.size(); a++) {
			SFCardItemData data = marDeviceData.get(a);
			if (data != null) {
				if (!YouFrameUtils.isEmpty(data.title)) {
					if (data.account.equals(strMailAccount)) {
						if (strOldName.equals(data.group)) {
							data.group = strNewName;
							data.no_group = bAnyGroup;

							String strDeviceId = data.device_id;
							CloudManager.getInstance().requestSetGroupNameToDevice(strDeviceId, strNewName);

							YouFrameUtils.sleep(100);
						}
					}
				}
			}
		}
	}

	private void requestChangeDeviceName(String strDeviceId, String strDeviceName) {
		if (YouFrameUtils.isEmpty(strDeviceId) || YouFrameUtils.isEmpty(strDeviceName)) {
			return;
		}

		// 111: change device name command
		CloudManager.getInstance().requestSendControlcommand(strDeviceId, 111, strDeviceName);
	}

	/**
	 * Only asks the cloud; the delete methods remove the local card themselves.
	 */
	private void requestDeleteDevice(String strDeviceId) {
		if (YouFrameUtils.isEmpty(strDeviceId)) {
			return;
		}

		CloudManager.getInstance().requestDeleteDevice(strDeviceId);
	}
}

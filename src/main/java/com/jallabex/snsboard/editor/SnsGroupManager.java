/*
 * Holds, as one shared instance, the device groups and the ungrouped devices for the selected mail
 * account, and moves devices between them. Group names are loaded from and saved to shared
 * preferences under keys that end in the account. Devices come either from a cloud Device list or
 * from a saved .dat file; each load replaces the current devices, records the offline ones, then
 * files every device under the group whose name matches its own group text, creating and saving
 * new groups when none matches. Renames and reassignments update the lists and send the resulting
 * group name to the affected devices through CloudManager. Online status arrives by device id and
 * is written to every item with that id. init must run first, because loading preferences and
 * building the no-group label both use the stored Context.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;

import com.jallabex.snsboard.cloud.CloudManager;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Device;
import com.jallabex.snsboard.data.SnsDeviceItem;
import com.jallabex.snsboard.data.SnsGroupItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SnsGroupManager {

	/**
	 * Single shared instance, created lazily by getInstance and kept for the life of the process.
	 */
	private static
	SnsGroupManager	mInstance		= null;

	private Context			mContext		= null;
	private boolean			mbInited		= false;		// 初期化済みか

	/**
	 * Groups, including the one no-group item (mbNoGroup) that loadSnsGroupOptionData adds;
	 * re-sorted with Collections.sort after most changes, so a stored position can point to a
	 * different group afterwards.
	 */
	public ArrayList<SnsGroupItem>	marSnsGroupItem			= new ArrayList<SnsGroupItem>();
	/**
	 * Devices that belong to no named group; these are the members of the no-group item, whose own
	 * arDeviceList stays unused by assingGroup.
	 */
	public ArrayList<SnsDeviceItem>	marSnsDeviceItem		= new ArrayList<SnsDeviceItem>();
	/**
	 * Ids of devices whose status was false at the last load, rebuilt by addDeviceFromCloud and
	 * loadSavedDeviceList before devices are moved into groups.
	 */
	public ArrayList<String>		marDeviceIdCheck	= new ArrayList<String>();
	/**
	 * Ids reported online through setDeviceConnected, kept so applyOnlineDevice can mark them
	 * again after the device lists are rebuilt.
	 */
	public ArrayList<String>		marOnlineDeviceId	= new ArrayList<String>();
	/**
	 * Suffix appended to every preference key, so each account has its own group list.
	 */
	private String					msSelectMailAccount	= "";

	/* インスタンス取得(唯一インスタンス生成) */
	public static SnsGroupManager getInstance()
	{
		synchronized(SnsPageManager.class) {
			if(mInstance == null) {
				mInstance = new SnsGroupManager();
			}
		}
		return mInstance;
	}

	/* 初期化 */
	public void init(Context context, String sSelectMailAccount)
	{
		// Only the first call takes effect; a context or account passed later is ignored, so
		// setSelectMailAccount is the way to switch accounts.
		if(mbInited) {
			return;
		}

		mbInited = true;

		mContext = context;

		msSelectMailAccount = sSelectMailAccount;

		// グループ設定読み込み
		loadSnsGroupOptionData();
	}

	/* 初期化済みか? */
	public boolean isInited()
	{
		return mbInited;
	}

	// グループ数を取得
	public int getGroupCount()
	{
		return marSnsGroupItem.size();
	}

	// アカウント名セット
	public void setSelectMailAccount(String sSelectMailAccount)
	{
		msSelectMailAccount = sSelectMailAccount;
	}

	/**
	 * Returns null for any position outside the list; getGroupName and setGroupName pass that on
	 * as null or a no-op.
	 */
	public SnsGroupItem getGroupItemAt(int position)
	{
		if(position < 0 || position >= getGroupCount()) {
			return null;
		}

		return marSnsGroupItem.get(position);
	}

	public String getGroupName(int position)
	{
		SnsGroupItem groupItem = getGroupItemAt(position);
		if(groupItem == null) {
			return null;
		}

		return groupItem.mGroupName;
	}

	public void setGroupName(int position, String sGroupName)
	{
		SnsGroupItem groupItem = getGroupItemAt(position);
		if(groupItem == null) {
			return;
		}

		groupItem.mGroupName = sGroupName;
		marSnsGroupItem.set(position, groupItem);
	}

	/**
	 * No duplicate check is made; the list is re-sorted, so the new group's position depends on
	 * SnsGroupItem's ordering.
	 */
	public void addGroupName(String sGroupName)
	{
		SnsGroupItem groupItem = new SnsGroupItem();
		groupItem.mGroupName = sGroupName;
		marSnsGroupItem.add(groupItem);

		sortGroupName();
	}

	public void addNoGroup()
	{
		// The label comes from a string resource, so mContext must already be set by init.
		String sNoGroupName = mContext.getString(R.string.no_group);

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			if(marSnsGroupItem.get(i).mGroupName == sNoGroupName) {
				return;
			}
		}

		SnsGroupItem groupItem = new SnsGroupItem();
		groupItem.mGroupName = sNoGroupName;
		// The flag, not the name, is what later code tests to treat this item as the ungrouped
		// bucket.
		groupItem.mbNoGroup = true;
		marSnsGroupItem.add(groupItem);

		sortGroupName();
	}

	/**
	 * The no-group item is skipped and cannot be deleted. A matching group first has its devices
	 * told on the cloud side that their group name is now empty, then those devices are moved back
	 * to the ungrouped list before the group is removed.
	 */
	public void deleteGroupName(String sGroupName)
	{
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			if(groupItem.mbNoGroup) {
				continue;
			}

			if(groupItem.mGroupName.equals(sGroupName)) {
				// クラウドのグループ名削除
				CloudManager.getInstance().requestSetGroupNameToDevice(groupItem.arDeviceList, "");

				// 未所属デバイスに戻す
				marSnsDeviceItem.addAll(groupItem.arDeviceList);

				// グループ削除
				marSnsGroupItem.remove(i);
			}
		}

		sortGroupName();
	}

	public void sortGroupName()
	{
		Collections.sort(marSnsGroupItem);
	}

	// グループ項目インデックス取得
	public int getGroupItemIndex(SnsGroupItem groupItem)
	{
		if(groupItem == null) {
			return -1;
		}

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem1 = marSnsGroupItem.get(i);
			if(groupItem1 == null) {
				continue;
			}

			if(groupItem1.mbNoGroup != groupItem.mbNoGroup) {
				continue;
			}

			// 未所属か?
			if(groupItem1.mbNoGroup && groupItem.mbNoGroup) {
				return i;
			}

			if(groupItem1.mGroupName.equals(groupItem.mGroupName)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Checks pending names (mGroupNameTmp) pairwise and returns true on the first pair that share
	 * one. Example: pending names "A", null, "A" give true; "A", "B" give false.
	 */
	public boolean findUsedNewGroupName()
	{
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem1 = marSnsGroupItem.get(i);
			if(groupItem1 == null || groupItem1.mGroupNameTmp == null) {
				continue;
			}

			for(int ii = 0; ii < marSnsGroupItem.size(); ii++) {
				if(i == ii) {
					continue;
				}

				SnsGroupItem groupItem2 = marSnsGroupItem.get(ii);
				if(groupItem2 == null) {
					continue;
				}

				if(groupItem1.mGroupNameTmp.equals(groupItem2.mGroupNameTmp)) {
					// 同じ名前の物があった
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Commits each non-empty pending name that differs from the current name, skipping the
	 * no-group item, and sends it to the group's devices. Returns true if any group changed; the
	 * list is not re-sorted or saved here.
	 */
	public boolean applyNewGroupName()
	{
		boolean		bUpdated = false;

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			if(groupItem.mbNoGroup) {
				continue;
			}

			if(YouFrameUtils.isEmpty(groupItem.mGroupNameTmp)) {
				continue;
			}

			if(groupItem.mGroupNameTmp.equals(groupItem.mGroupName)) {
				continue;
			}

			bUpdated = true;

			// 名前変更
			groupItem.mGroupName = groupItem.mGroupNameTmp;

			// このグループに所属しているデバイスに新しい名前を送信
			CloudManager.getInstance().requestSetGroupNameToDevice(groupItem.arDeviceList, groupItem.mGroupName);
		}

		return bUpdated;
	}

	// デバイスをグループに所属させる
	public void assingGroup(ArrayList<SnsDeviceItem> arDeviceItem, SnsGroupItem groupItemNo, String sNewGroupName)
	{
		// groupItemNo is the group the devices leave; sNewGroupName picks the target, with an
		// empty string meaning the no-group item. If no target exists, nothing is moved or sent.
		if(arDeviceItem == null || groupItemNo == null || sNewGroupName == null) {
			return;
		}

		// 変更先グループ
		SnsGroupItem selectItem = null;
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			// Example: "" selects the item with mbNoGroup set; "Shop" selects the named group
			// "Shop" but never the no-group item even if its label were "Shop".
			if((groupItem.mbNoGroup && sNewGroupName.length() == 0) || (!groupItem.mbNoGroup && sNewGroupName.equals(groupItem.mGroupName))) {
				selectItem = groupItem;
				break;
			}
		}
		if(selectItem == null) {
			return;
		}

		// 既存のグループから削除
		for(int i = 0; i < arDeviceItem.size(); i++) {
			SnsDeviceItem deviceItem = arDeviceItem.get(i);
			if(deviceItem == null || deviceItem.mDeviceId == null) {
				continue;
			}

			// 未所属か?
			if(groupItemNo.mbNoGroup) {
				// Removal is matched by device id and walks backwards so removing an entry does
				// not shift the entries still to be checked.
				for(int ii = marSnsDeviceItem.size() - 1; ii >= 0; ii--) {
					SnsDeviceItem removeItem = marSnsDeviceItem.get(ii);
					if(removeItem == null) {
						continue;
					}

					if(deviceItem.mDeviceId.equals(removeItem.mDeviceId)) {
						marSnsDeviceItem.remove(ii);
					}
				}
			}
			else {
				for(int ii = groupItemNo.arDeviceList.size() - 1; ii >= 0; ii--) {
					SnsDeviceItem removeItem = groupItemNo.arDeviceList.get(ii);
					if(removeItem == null) {
						continue;
					}

					if(deviceItem.mDeviceId.equals(removeItem.mDeviceId)) {
						groupItemNo.arDeviceList.remove(ii);
					}
				}
			}
		}

		// 新しいグループに追加
		if(selectItem.mbNoGroup) {
			// Ungrouped devices go to the flat list rather than into the no-group item's
			// arDeviceList.
			marSnsDeviceItem.addAll(arDeviceItem);

		}
		else {
			selectItem.arDeviceList.addAll(arDeviceItem);
		}

		// このグループに所属しているデバイスに新しい名前を送信
		CloudManager.getInstance().requestSetGroupNameToDevice(arDeviceItem, sNewGroupName);
	}

	public void clearOnlineDeviceIdArray()
	{
		marOnlineDeviceId.clear();
	}

	/**
	 * Replays every remembered online id, for use after the device lists were replaced by a fresh
	 * load.
	 */
	public void applyOnlineDevice()
	{
		for(int i = 0; i < marOnlineDeviceId.size(); i++) {
			String sDeviceId = marOnlineDeviceId.get(i);
			if(YouFrameUtils.isEmpty(sDeviceId)) {
				continue;
			}

			__setDeviceConnected(sDeviceId);
		}
	}

	public void setDeviceConnected(String sDeviceId)
	{
		if(YouFrameUtils.isEmpty(sDeviceId)) {
			return;
		}

		// The id is remembered even when no device carries it yet, so a later applyOnlineDevice
		// can still mark it; repeated calls append the id again.
		marOnlineDeviceId.add(sDeviceId);

		__setDeviceConnected(sDeviceId);
	}

	/**
	 * Marks every item with this id online, in the ungrouped list and in every group, and resets
	 * its mbStatusTmp.
	 */
	private void __setDeviceConnected(String sDeviceId)
	{
		for(int i = 0; i < marSnsDeviceItem.size(); i++) {
			SnsDeviceItem deviceItem = marSnsDeviceItem.get(i);
			if(deviceItem == null) {
				continue;
			}

			if(sDeviceId.equals(deviceItem.mDeviceId)) {
				// 接続状態をオンラインにする
				deviceItem.mbStatus = true;
				deviceItem.mbStatusTmp = false;
			}
		}

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			for(int ii = 0; ii < groupItem.arDeviceList.size(); ii++) {
				SnsDeviceItem deviceItem = groupItem.arDeviceList.get(ii);
				if(deviceItem == null) {
					continue;
				}

				if(sDeviceId.equals(deviceItem.mDeviceId)) {
					// 接続状態をオンラインにする
					deviceItem.mbStatus = true;
					deviceItem.mbStatusTmp = false;
				}
			}
		}
	}

	/**
	 * nValue packs month, day, hour and minute as MMDDhhmm followed by two digits that are
	 * ignored. Example: 1231235900 gives month 12 (stored as 11), day 31, 23:59. Year, seconds and
	 * milliseconds stay those of the current time. True when the stamp is under 24 hours old.
	 */
	private boolean isRecentlyConnected(int nValue)
	{
		long millis = System.currentTimeMillis();

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, nValue / 100000000 - 1);			// 月(0から始まる)
		cal.set(Calendar.DAY_OF_MONTH, (nValue / 1000000) % 100);	// 日
		cal.set(Calendar.HOUR_OF_DAY, (nValue / 10000) % 100);	// 時
		cal.set(Calendar.MINUTE, (nValue / 100) % 100);		// 分
		long millis2 = cal.getTimeInMillis();

		// 未来の日付ではないか?
		if(millis2 > millis) {
			// 年かまちがってる?
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
			millis2 = cal.getTimeInMillis();
		}

		if(millis - millis2 >= 24 * 60 * 60 * 1000) {
			return false;
		}

		return true;
	}

	/**
	 * Collects ids of devices that are not online yet whose mnViewerStatus stamp is under 24 hours
	 * old, from both the ungrouped list and every group.
	 */
	public ArrayList<String> getOfflineDeviceArray()
	{
		ArrayList<String> arOfflineDeviceId = new ArrayList<String>();

		for(int i = 0; i < marSnsDeviceItem.size(); i++) {
			SnsDeviceItem deviceItem = marSnsDeviceItem.get(i);
			if(deviceItem == null) {
				continue;
			}

			// オンラインなら除外
			if(deviceItem.mbStatus) {
				continue;
			}

			// 日数が古いか
			if(!isRecentlyConnected(deviceItem.mnViewerStatus)) {
				continue;
			}

			arOfflineDeviceId.add(deviceItem.mDeviceId);
		}

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			for(int ii = 0; ii < groupItem.arDeviceList.size(); ii++) {
				SnsDeviceItem deviceItem = groupItem.arDeviceList.get(ii);
				if(deviceItem == null) {
					continue;
				}

				// オンラインなら除外
				if(deviceItem.mbStatus) {
					continue;
				}

				// 日数が古いか
				if(!isRecentlyConnected(deviceItem.mnViewerStatus)) {
					continue;
				}

				arOfflineDeviceId.add(deviceItem.mDeviceId);
			}
		}

		return arOfflineDeviceId;
	}

	/**
	 * Ungrouped devices plus the members of every group.
	 */
	public int getAllDeviceCount()
	{
		int nCount = marSnsDeviceItem.size();

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			nCount += groupItem.arDeviceList.size();
		}

		return nCount;
	}

	public void setDeviceSettingVersion(String sDeviceId, String sSettingVersion)
	{
		if(YouFrameUtils.isEmpty(sDeviceId)) {
			return;
		}

		// The version text is converted once and written to every item with this id, grouped or
		// not.
		String sVersion = YouFrameUtils.getVersionString(sSettingVersion);
		for(int i = 0; i < marSnsDeviceItem.size(); i++) {
			SnsDeviceItem deviceItem = marSnsDeviceItem.get(i);
			if(deviceItem == null) {
				continue;
			}

			if(sDeviceId.equals(deviceItem.mDeviceId)) {
				deviceItem.mVersion = sVersion;
			}
		}

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			for(int ii = 0; ii < groupItem.arDeviceList.size(); ii++) {
				SnsDeviceItem deviceItem = groupItem.arDeviceList.get(ii);
				if(deviceItem == null) {
					continue;
				}

				if(sDeviceId.equals(deviceItem.mDeviceId)) {
					deviceItem.mVersion = sVersion;
				}
			}
		}
	}

	// すべてのデバイスをクリア
	public void clearDevice()
	{
		// Groups themselves are kept; only their member lists and the ungrouped list are emptied.
		marSnsDeviceItem.clear();

		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null) {
				continue;
			}

			groupItem.arDeviceList.clear();
		}
	}

	// クラウドからデバイスデータ追加
	public void addDeviceFromCloud(List<Device> list)
	{
		// A null list leaves the current devices untouched; any other list replaces them all.
		if(list == null) {
			return;
		}

		// クリア
		clearDevice();

		for (Device device : list) {
			if(device == null) {
				continue;
			}

			if(!device.getRemoteCtrlEnabled()) {
				// 遠隔操作可能なプレイヤーのみ追加する
				continue;
			}

			// バージョン取得
			String sVersion = null;

			// エクストラステータスからバージョン取得
			int nExtAdStatus = device.getExtAdStatus();
			// Values 0 to 9 and negatives skip this step. Example of the year.month.revision
			// layout: 210300150 drops its last digit to 21030015 and formats as "21.03.0015".
			if (nExtAdStatus > 9) {
				// 「年」 . 「月」 . 「リビジョン」
				nExtAdStatus /= 10;
				sVersion = String.format("%d.%02d.%04d", nExtAdStatus / 100 / 10000, nExtAdStatus / 10000 % 100, nExtAdStatus % 10000);
			}
			// Fallback order: contents version, then the file name of the setting file URL run
			// through getVersionString, else an empty string.
			if (YouFrameUtils.isEmpty(sVersion)) {
				sVersion = device.getContentsVersion();
			}
			if(YouFrameUtils.isEmpty(sVersion)) {
				sVersion = YouFrameUtils.getFilenameFromPath(device.getSettingFileUrl());
				if(YouFrameUtils.isEmpty(sVersion)) {
					sVersion = "";

				}
				else {
					sVersion = YouFrameUtils.getVersionString(sVersion);
				}
			}

			// Deviceリストに追加する
			SnsDeviceItem deviceItem = new SnsDeviceItem(
					device.getDeviceId(),
					sVersion,
					device.getDeviceName(),			// device name
					device.getGroup(),				// group name
					device.getStatus(),				// connection status
					device.getLicensed(),			// licensed
					device.getVolume(),				// volume
					device.getViewerStatus(),		// viewer status
					device.getContentsMemo(),			// contents memo
					device.getViewerVersion());			// viewer version
			// Every device enters the ungrouped list first; applyDeviceToGroup moves it later.
			marSnsDeviceItem.add(deviceItem);
		}

		// デバイスの接続状態をクリア
		marDeviceIdCheck.clear();
		// Runs before grouping, while all loaded devices are still in the ungrouped list, so every
		// offline device is recorded.
		for(int i = 0; i < marSnsDeviceItem.size(); i++) {
			SnsDeviceItem deviceItem = marSnsDeviceItem.get(i);
			if(deviceItem == null) {
				continue;
			}

			if(!deviceItem.mbStatus) {
				marDeviceIdCheck.add(deviceItem.mDeviceId);
			}
		}

		// デバイスをグループに所属させる
		applyDeviceToGroup();

		// Sorted again because applyDeviceToGroup may have appended new groups at the end.
		Collections.sort(marSnsGroupItem);
	}

	// デバイスをグループに所属させる
	private void applyDeviceToGroup()
	{
		// Walks the ungrouped list backwards because matched devices are removed at index i. Group
		// text is compared ignoring case; with no match a new group is made from the device's
		// text, so later devices with the same text in any case join it.
		boolean		bAddedGroup = false;

		// 既存のグループに所属させる
		for(int i = marSnsDeviceItem.size() - 1; i >= 0; i--) {
			SnsDeviceItem deviceItem = marSnsDeviceItem.get(i);
			if(deviceItem == null) {
				continue;
			}

			// 未所属か?
			if(YouFrameUtils.isEmpty(deviceItem.msGroupName)) {
				continue;
			}

			// 既存のグループから探す
			boolean bAdded = false;

			for(int ii = 0; ii < marSnsGroupItem.size(); ii++) {
				SnsGroupItem groupItem = marSnsGroupItem.get(ii);
				if(groupItem == null) {
					continue;
				}

				if(deviceItem.msGroupName.equalsIgnoreCase(groupItem.mGroupName)) {
					// グループへ追加
					groupItem.arDeviceList.add(deviceItem);
					bAdded = true;

					// アイテムの削除
					marSnsDeviceItem.remove(i);
					break;
				}
			}

			// 新規グループなら追加
			if(!bAdded && !YouFrameUtils.isEmpty(deviceItem.msGroupName)) {
				// 既存のグループに無いので新しく作る
				SnsGroupItem groupItem = new SnsGroupItem();
				groupItem.mGroupName = deviceItem.msGroupName;
				marSnsGroupItem.add(groupItem);

				// グループへ追加
				groupItem.arDeviceList.add(deviceItem);
				marSnsDeviceItem.remove(i);
				bAddedGroup = true;
			}
		}

		// 新しいグループが追加されたらファイルへ保存
		if(bAddedGroup) {
			// Only newly created groups trigger a save; moving devices into existing groups does
			// not.
			saveAllSnsGroupOptionData();
		}
	}

	// グループ設定読み込み
	public void loadSnsGroupOptionData()
	{
		if(marSnsGroupItem != null) {
			marSnsGroupItem.clear();
		}

		// グループ(マイグループなど)の数
		int nGroupCount = YouFrameUtils.getSharedPreferencesIntValue(mContext, "SnsBoard", "GroupCount" + msSelectMailAccount, 0);

		// グループで回す
		for(int i = 0; i < nGroupCount; i++) {

			SnsGroupItem groupItem = new SnsGroupItem();
			groupItem.mGroupName = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "GroupName"+msSelectMailAccount+i, "");

			marSnsGroupItem.add(groupItem);
		}

		// 未所属グループが無いので追加
		boolean		bFoundNoGroup = false;
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			if(marSnsGroupItem.get(i).mbNoGroup) {
				bFoundNoGroup = true;
				break;
			}
		}
		// The no-group item is never saved by saveAllSnsGroupOptionData, so a load normally ends
		// by adding it.
		if(!bFoundNoGroup) {
			addNoGroup();
		}
	}

	/**
	 * The no-group item is skipped and the remaining names get contiguous indexes. Example: [A, no
	 * group, B] stores GroupName...0 = A, GroupName...1 = B and a count of 2; names past the count
	 * are left in place but never read.
	 */
	public void saveAllSnsGroupOptionData()
	{
		int nGroupCount = 0;
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			if(marSnsGroupItem.get(i).mbNoGroup) {
				continue;
			}

			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "GroupName" + msSelectMailAccount + nGroupCount, groupItem.mGroupName);

			nGroupCount++;
		}
		YouFrameUtils.setSharedPreferencesIntValue(mContext, "SnsBoard", "GroupCount" + msSelectMailAccount, nGroupCount);
	}

	// グループ名存在チェック
	public boolean isTagMatched(int nID, ArrayList<String> arNewTagArray)
	{
		// nID does not affect the result; true when any group name appears in the given list,
		// false for a null list.
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null || groupItem.mGroupName == null) {
				continue;
			}

			if(arNewTagArray != null && arNewTagArray.contains(groupItem.mGroupName)) {
				return true;
			}
		}

		// 存在しない
		return false;
	}

	// ### name comparison method ###########################################
	/* グループ名存在チェック */
	public boolean isTagMatched(String sNewName)
	{
		// Exact, case-sensitive match, unlike the case-insensitive match used when filing devices
		// into groups.
		for(int i = 0; i < marSnsGroupItem.size(); i++) {
			SnsGroupItem groupItem = marSnsGroupItem.get(i);
			if(groupItem == null || groupItem.mGroupName == null) {
				continue;
			}

			if(groupItem.mGroupName.equals(sNewName)) {
				return true;
			}
		}

		// 存在しない
		return false;
	}

	/**
	 * Only id 35 is handled: it renames the first group in sorted order and saves; other ids do
	 * nothing.
	 */
	public void setCurrentOptionValue(int nID, Object sValue)
	{
		if(marSnsGroupItem.size() <= 0) {
			return;
		}

		// 先頭のグループを取得
		SnsGroupItem groupItem = marSnsGroupItem.get(0);
		if(groupItem == null) {
			return;
		}

		switch(nID) {
			case 35:	// グループ名
				groupItem.mGroupName = (String)sValue;
				saveAllSnsGroupOptionData();
				return;
		}
	}

	// データからデバイスアイテムを取得
	private SnsDeviceItem getDeviceItemFromData(String sData)
	{
		// Parses one device block through getConfigValueString keys, keeping only blocks whose
		// remoteCtrlEnabled is exactly "true". Returns null if the block is empty or has no device
		// id or name.
		String sValue = null;

		if(YouFrameUtils.isEmpty(sData)) {
			return null;
		}

		// 遠隔操作可能なプレイヤーのみ追加する
		sValue = YouFrameUtils.getConfigValueString(sData, "remoteCtrlEnabled");
		if(!"true".equals(sValue)) {
			return null;
		}

		// バージョン取得
		String sVersion = null;

		// contentVersion
		sVersion = YouFrameUtils.getConfigValueString(sData, "contentsVersion");
		if(YouFrameUtils.isEmpty(sVersion)) {
			sVersion = YouFrameUtils.getFilenameFromPath(YouFrameUtils.getConfigValueString(sData, "settingFileUrl"));
			if(YouFrameUtils.isEmpty(sVersion)) {
				sVersion = "";

			}
			else {
				sVersion = YouFrameUtils.getVersionString(sVersion);
			}
		}

		// デバイスアイテム作成
		SnsDeviceItem deviceItem = new SnsDeviceItem(
				YouFrameUtils.getConfigValueString(sData, "deviceId"),
				sVersion,
				YouFrameUtils.getConfigValueString(sData, "deviceName"),
				YouFrameUtils.getConfigValueString(sData, "group"),
				"true".equals(YouFrameUtils.getConfigValueString(sData, "status")),
				"true".equals(YouFrameUtils.getConfigValueString(sData, "licensed")),
				YouFrameUtils.getSafeInteger(YouFrameUtils.getConfigValueString(sData, "volume")),
				YouFrameUtils.getSafeInteger(YouFrameUtils.getConfigValueString(sData, "viewerStatus")),
				YouFrameUtils.getConfigValueString(sData, "contentsMemo"),
				YouFrameUtils.getConfigValueString(sData, "viewerVersion")			);

		if(YouFrameUtils.isEmpty(deviceItem.mDeviceId) || YouFrameUtils.isEmpty(deviceItem.msDeviceName)) {
			return null;
		}

		return deviceItem;
	}

	// アカウントに対応したデバイスリストを読み込み
	public boolean loadSavedDeviceList(String sAccount)
	{
		// Each account has its own file under the storage path, named after the account.
		String sFilename = SnsBoardSingleton.getInstance().getStoragePath() + "/FramePartners/Data/" + sAccount + ".dat";
		if(!YouFrameUtils.FileExists(sFilename)) {
			return false;
		}

		String sAllData = YouFrameUtils.readConfigValueString(sFilename);
		if(YouFrameUtils.isEmpty(sAllData)) {
			return false;
		}

		int nOffset = sAllData.indexOf("Device.listDevice");
		if(nOffset == -1) {
			return false;
		}
		// 17 is the length of "Device.listDevice", so parsing starts just after the marker.
		nOffset += 17;
		sAllData = sAllData.substring(nOffset);

		String sData = null;

		// デバイスリストを消す
		clearDevice();

		// すべてのデバイスデータをリストに読み込む
		int nStartPos, nEndPos;
		boolean isEmpty = YouFrameUtils.isEmpty(sAllData);
		while(!isEmpty) {
			// 次のデバイスデータを切り出す
			nStartPos = sAllData.indexOf("{");
			if(nStartPos == -1) {
				break;
			}
			nEndPos = sAllData.indexOf("}", nStartPos);
			sData = (nStartPos == -1) ? null : sAllData.substring(nStartPos + 1, nEndPos);
			sAllData = sAllData.substring(nEndPos + 1);

			// 文字列からデバイスアイテムを取得
			SnsDeviceItem deviceItem = getDeviceItemFromData(sData);
			if(deviceItem != null) {
				marSnsDeviceItem.add(deviceItem);
			}

			isEmpty = YouFrameUtils.isEmpty(sAllData);
		}
		// Returns false when no block gave a usable device; the device lists are already empty by
		// then.
		if(marSnsDeviceItem.size() == 0) {
			return false;
		}

		// デバイスの接続状態をクリア
		marDeviceIdCheck.clear();

		for(int i = 0; i < marSnsDeviceItem.size(); i++) {
			SnsDeviceItem deviceItem = marSnsDeviceItem.get(i);
			if(deviceItem == null) {
				continue;
			}

			if(!deviceItem.mbStatus) {
				marDeviceIdCheck.add(deviceItem.mDeviceId);
			}
		}

		// デバイスをグループに所属させる
		applyDeviceToGroup();

		// Sorted again because applyDeviceToGroup may have appended new groups.
		Collections.sort(marSnsGroupItem);

		return true;
	}
}

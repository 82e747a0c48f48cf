/*
 * Holds the data for one card in a list. Four constructors each stamp a different item_type code
 * and set the fields for their kind of card: one takes sns_type, one online and offline counts,
 * one a device id with viewer details, and one rcid, Instagram and Wi-Fi flags. compareTo keeps
 * the category and header structure fixed, then applies the sort option held in compare_opt.
 * updateDeviceInfo refreshes a card from a Device. It decodes the packed viewer status into a log
 * time, an online flag and a status digit, and falls back to a last-connected time saved in shared
 * preferences.
 */
package com.jallabex.snsboard.data;

import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Device;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SFCardItemData implements Comparable<SFCardItemData> {
	
	// property
	public String		title = "";
	public String		titlesub = "";
	public int			item_type = 0;
	public String		img_path = "";
	public boolean		is_dummy = false;
	public boolean		is_category = false;
	public boolean		is_soldout = false;
	public boolean		is_best = false;
	public boolean		is_new = false;
	public boolean		is_rolling = false;
	public boolean		is_image_check = false;
	public boolean		expanded = true;
	public boolean		is_dummy_image = false;
	public int			category_idx = 0;
	public int			item_idx = 0;
	public Object		category_data = null;
	public Object		sub_cat_data = null;
	public boolean		selected = false;
	// device data
	public String		account = "";
	public String		setting_url = "";
	public boolean		starred = false;
	public String		contents_version = "";
	public String		memo = "";
	public int			screen_ratio = 0;
	public int			sns_type = 0;
	public int			online_cnt = 0;
	public int			offline_cnt = 0;
	public boolean		no_group = false;
	public String		device_id = "";
	public String		group = "";
	public String		contents_memo = "";
	public String		viewer_version = "";
	public String		log_time = "";
	public boolean		onlined = false;
	public boolean		licensed = false;
	/**
	 * Cards start with volume 15 until the device constructor or updateDeviceInfo sets it.
	 */
	public int			volume = 15;
	public int			device_status = 0;
	public boolean		insta_login = false;
	public boolean		rcid_enabled = false;
	public boolean		instagram_logged = false;
	public boolean		wifi_selected = false;
	
	/**
	 * Values other than 0, 2, 3 and 4 skip the starred and version steps and sort titles
	 * ascending.
	 */
	public int			compare_opt = 0;
	
	public SFCardItemData() {
		
	}
	
	public SFCardItemData(boolean starred, String contents_version, String title, String memo, int ratio, int sns_type) {
		this.item_type = 0x1100;
		this.starred = starred;
		this.contents_version = contents_version;
		this.title = title;
		this.memo = memo;
		this.screen_ratio = ratio;
		this.sns_type = sns_type;
	}
	
	/**
	 * Copies only the contents fields and leaves starred, the indices, the type and the device
	 * fields as they were. Returns false without changing anything when data is null.
	 */
	public boolean copyContentsData(SFCardItemData data) {
		if (data == null) return false;
		contents_version = data.contents_version;
		title = data.title;
		memo = data.memo;
		screen_ratio = data.screen_ratio;
		sns_type = data.sns_type;
		return true;
	}
	
	/**
	 * Like copyContentsData, but takes the rcid, Instagram and Wi-Fi flags instead of sns_type.
	 */
	public boolean copyDevSettingsData(SFCardItemData data) {
		if (data == null) return false;
		contents_version = data.contents_version;
		title = data.title;
		memo = data.memo;
		screen_ratio = data.screen_ratio;
		rcid_enabled = data.rcid_enabled;
		instagram_logged = data.instagram_logged;
		wifi_selected = data.wifi_selected;
		return true;
	}
	
	/**
	 * screen_ratio comes from the caller here; updateDeviceInfo later recomputes it from the
	 * device_id prefix.
	 */
	public SFCardItemData(boolean starred, String device_id, String title, String memo, String group,
			String contents_version, String contents_memo, String viewer_version, String log_time,
			boolean onlined, int ratio, boolean licensed, boolean no_group, int vol) {
		this.item_type = 0x1210;
		this.starred = starred;
		this.device_id = device_id;
		this.title = title;
		this.memo = memo;
		this.group = group;
		this.contents_version = contents_version;
		this.contents_memo = contents_memo;
		this.viewer_version = viewer_version;
		this.log_time = log_time;
		this.onlined = onlined;
		this.screen_ratio = ratio;
		this.licensed = licensed;
		this.no_group = no_group;
		this.volume = vol;
	}
	
	public SFCardItemData(boolean starred, String contents_version, String title, String memo, int ratio, boolean rcid_enabled,
			boolean instagram_logged, boolean wifi_selected) {
		this.item_type = 0x1300;
		this.starred = starred;
		this.contents_version = contents_version;
		this.title = title;
		this.memo = memo;
		this.screen_ratio = ratio;
		this.rcid_enabled = rcid_enabled;
		this.instagram_logged = instagram_logged;
		this.wifi_selected = wifi_selected;
	}
	
	public SFCardItemData(boolean starred, String title, String memo, int online_cnt, int offline_cnt, boolean no_group) {
		this.item_type = 0x1200;
		this.starred = starred;
		this.title = title;
		this.memo = memo;
		this.online_cnt = online_cnt;
		this.offline_cnt = offline_cnt;
		this.no_group = no_group;
	}

	/**
	 * The order is category index, then dummy entries, then the category header before its items,
	 * then item index. Then compare_opt (the sort option that SFCardListAdapter.sort sets): 0
	 * starred first, 3 and 4 contents version ascending and descending; last comes title ignoring
	 * case, descending for options 2 and 4, with null titles sorted last.
	 */
	@Override
	public int compareTo(SFCardItemData another) {
		if (another == null) return -1;
		if (category_idx > another.category_idx) {
			return 1;
		} else if (category_idx < another.category_idx) {
			return -1;
		}
		if (is_dummy && !another.is_dummy) {
			return -1;
		} else if (!is_dummy && another.is_dummy) {
			return 1;
		}
		if (is_category && !another.is_category) {
			return -1;
		} else if (!is_category && another.is_category) {
			return 1;
		}
		if (item_idx > another.item_idx) {
			return 1;
		} else if (item_idx < another.item_idx) {
			return -1;
		}
		if (compare_opt == 0 && starred != another.starred) {
			return starred ? -1 : 1;
		}
		int sign = (compare_opt == 2 || compare_opt == 4) ? -1 : 1;
		// Versions decide only when both are non-null and differ ignoring case; otherwise the
		// title tiebreak below applies.
		if ((compare_opt == 3 || compare_opt == 4) && contents_version != null && another.contents_version != null
				&& contents_version.compareToIgnoreCase(another.contents_version) != 0) {
			return sign * contents_version.compareToIgnoreCase(another.contents_version);
		}
		// Null titles go last whatever the sign, so the descending options still keep them at the
		// end.
		if (title == null) return (another.title == null) ? 0 : 1;
		if (another.title == null) return -1;
		if (title.compareToIgnoreCase(another.title) > 0) {
			return sign;
		} else if (title.compareToIgnoreCase(another.title) < 0) {
			return -sign;
		}
		return 0;
	}

	/************************************
	 * SNSBoard Device
	*/
	public void updateDeviceInfo(Device dev, String contents_version, boolean insta_login) {
		// The viewer status packs its fields as decimal digits: 1215143002 gives month 12, day 15,
		// hour 14, minute 30 and, from its last digit, device status 2. The tens digit is not
		// read.
		int v_status = dev.getViewerStatus();
		setting_url = dev.getSettingFileUrl();
		title = dev.getDeviceName();
		group = dev.getGroup();
		this.contents_version = contents_version;
		contents_memo = dev.getContentsMemo();
		viewer_version = dev.getViewerVersion();
		log_time = getLastLogTime(v_status);
		onlined = isLoggedWithinHour(v_status);
		// Reset first so that a device_id without the "SB" or "FK" prefix ends with 0 rather than
		// a previous value.
		screen_ratio = 0;
		licensed = dev.getLicensed();
		no_group = YouFrameUtils.isEmpty(group);
		volume = dev.getVolume();
		device_status = getDeviceStatus(v_status);
		this.insta_login = insta_login;
		if (device_id != null) {
			if (device_id.startsWith("SB"))
				screen_ratio = 1;
			else if (device_id.startsWith("FK"))
				screen_ratio = 2;
		}
	}
	
	/**
	 * Formats the packed status without the year or status digit, so 1215143002 gives "12/15
	 * 14:30".
	 */
	public String getLastLogTime(int status) {
		int m, d, hh, mm;
		m = status / 100000000;
		d = (status / 1000000) % 100;
		hh = (status / 10000) % 100;
		mm = (status / 100) % 100;
		return String.format("%02d/%02d %02d:%02d", new Object[] {m, d, hh, mm});
	}
	
	public boolean isRecentlyConnected(int status) {
		return false;
	}
	
	/**
	 * Builds a Calendar in the current year from the packed month, day, hour and minute,
	 * subtracting one from the month because Calendar months start at 0. Seconds and milliseconds
	 * keep the current time's values. A result within the last hour counts as online; otherwise
	 * the stored last-connected time is checked.
	 */
	public boolean isLoggedWithinHour(int status) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.MONTH, ((status / 100000000) - 1));
		c.set(java.util.Calendar.DAY_OF_MONTH, ((status / 1000000) % 100));
		c.set(java.util.Calendar.HOUR_OF_DAY, ((status / 10000) % 100));
		c.set(java.util.Calendar.MINUTE, ((status / 100) % 100));
		long tm0 = c.getTimeInMillis();
		long tm1 = System.currentTimeMillis();
		// A time more than a day ahead is taken as belonging to last year; a December status read
		// in January would otherwise lie in the future.
		if (tm0 > tm1 + (24 * 3600 * 1000)) {
			c.set(java.util.Calendar.YEAR, (c.get(java.util.Calendar.YEAR) - 1));
			tm0 = c.getTimeInMillis();
		}
		boolean flag = (tm1 - tm0 < (60 * 60 * 1000));
		if (!flag) {
			flag = isLastConnectedWithinHour();
		}
		return flag;
	}
	
	/**
	 * Keeps only the last decimal digit, so 1215143002 gives 2.
	 */
	public int getDeviceStatus(int status) {
		return (status % 10);
	}
	
	/**
	 * With no stored value the timestamp is 0, so the difference is huge and the result is false.
	 */
	private boolean isLastConnectedWithinHour() {
		boolean recent = false;
		long tm0 = getLastConnectedTimestamp();
		long tm1 = System.currentTimeMillis();
		if (tm1 - tm0 < (60 * 60 * 1000)) {
			recent = true;
		}
		if (recent) DebugLog.elog("isLastConnectedWithinHour() " + recent + " " + title);
		return recent;
	}
	
	/**
	 * Same test as isLastConnectedWithinHour, with a six-hour window.
	 */
	private boolean isRecentlyConnected2() {
		boolean recent = false;
		long tm0 = getLastConnectedTimestamp();
		long tm1 = System.currentTimeMillis();
		if (tm1 - tm0 < (6 * 60 * 60 * 1000)) {
			recent = true;
		}
		if (recent) DebugLog.elog("isRecentlyConnected2() " + recent + " " + title);
		return recent;
	}
	
	/**
	 * Reads the saved text for this device_id and parses it as weekday, month name, day, time,
	 * zone and year separated by spaces. Returns epoch milliseconds, or 0 when the value is empty,
	 * "null" or unparsable.
	 */
	private long getLastConnectedTimestamp() {
		String lastConnected = YouFrameUtils.getSharedPreferencesStringValue(SnsBoardSingleton.getInstance().getContext(), "last_connected", device_id, "");
		if (YouFrameUtils.isEmpty(lastConnected) || "null".equals(lastConnected)) return 0;
		try {
			// The weekday before the first space is dropped, and the month name between the first
			// two spaces becomes its two-digit number to match the pattern below. Without a second
			// space the text is parsed unchanged.
			int first = lastConnected.indexOf(" ");
			int tt = first;
			if (tt != -1) tt = lastConnected.indexOf(" ", first + 1);
			if (tt != -1) {
				String month = lastConnected.substring(first + 1, tt);
				if ("Jan".equalsIgnoreCase(month)) month = "01";
				else if ("Feb".equalsIgnoreCase(month)) month = "02";
				else if ("Mar".equalsIgnoreCase(month)) month = "03";
				else if ("Apr".equalsIgnoreCase(month)) month = "04";
				else if ("May".equalsIgnoreCase(month)) month = "05";
				else if ("Jun".equalsIgnoreCase(month)) month = "06";
				else if ("Jul".equalsIgnoreCase(month)) month = "07";
				else if ("Aug".equalsIgnoreCase(month)) month = "08";
				else if ("Sep".equalsIgnoreCase(month)) month = "09";
				else if ("Oct".equalsIgnoreCase(month)) month = "10";
				else if ("Nov".equalsIgnoreCase(month)) month = "11";
				else if ("Dec".equalsIgnoreCase(month)) month = "12";
				
				lastConnected = month + lastConnected.substring(tt);
			}
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM dd HH:mm:ss z yyyy");
			java.util.Date date = format.parse(lastConnected);
			return date.getTime();
		} catch(Exception e) {
			DebugLog.elog(e.toString());
		}
		return 0;
	}

}

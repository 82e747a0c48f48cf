/*
 * Holds one device's display fields and orders devices by the sort mode that compareTo reads from
 * the shared singleton on every comparison. Sorting therefore follows whatever mnArrayValue the
 * singleton holds at that moment, and changing it between sorts changes the order without touching
 * the items.
 */
package com.jallabex.snsboard.data;

import com.jallabex.snsboard.editor.SnsBoardSingleton;

public class SnsDeviceItem implements Comparable<SnsDeviceItem> {
	public String mDeviceId = "";
	public String mVersion = "";
	public String msDeviceName = "";
	public String msGroupName = "";
	public boolean mbStatus = false;
	public boolean mbStatusTmp = false;
	public boolean mbLicence = false;
	public int mnVolume = 15;
	public int mnViewerStatus = 0;
	public String mMemo = "";
	public String mViewerVersion = "";

	/**
	 * Overwritten from the singleton at the start of each compareTo, so a value set here or by
	 * callers does not affect ordering.
	 */
	int mnArrayValue = 0;	//0=이름순으로, 1=이름역순으로, 2=등록순으로, 3=등록역순으로, 4=버전순으로, 5=버전역순으로, 6=플레이어버전순으로, 7=플레이어버전역순으로
	
	public SnsDeviceItem() {
	}

	public SnsDeviceItem(String deviceId, String version, String MobName,	String msGroupName, boolean status, boolean licence, int volume, int nYoutubeStatus, String dongle_memo, String nPlayerVersion) {
		// Null strings become empty so that compareTo can call compareToIgnoreCase without a null
		// check.
		mDeviceId = deviceId == null ? "" : deviceId;
		mVersion = version == null ? "" : version;
		msDeviceName = MobName == null ? "" : MobName;
		this.msGroupName = msGroupName == null ? "" : msGroupName;
		mbStatus = status;
		mbLicence = licence;
		mnVolume = volume;
		mnViewerStatus = nYoutubeStatus;
		mMemo = dongle_memo == null ? "" : dongle_memo;
		mViewerVersion = nPlayerVersion == null ? "" : nPlayerVersion;
	}

	/**
	 * It must Override "compareTo" method if to implements 'Comparable'
	 */
	@Override
	public int compareTo(SnsDeviceItem another) {
		// Modes 2 and 3 compare by name exactly like mode 0, and any mode outside 0 to 7 also
		// falls back to name order.
		mnArrayValue = SnsBoardSingleton.getInstance().mnArrayValue;

		if (mnArrayValue == 0 || mnArrayValue == 2 || mnArrayValue == 3) {// 이름순으로, 등록순으로, 등록역순으로
			return msDeviceName.compareToIgnoreCase(another.msDeviceName);
		}
		else if (mnArrayValue == 1) {// 이름역순으로
			return -msDeviceName.compareToIgnoreCase(another.msDeviceName);
		}
		else if (mnArrayValue == 4) {// 버전순으로
			// Versions are matched ignoring case, the same as the comparison, so "1.0a" and "1.0A"
			// fall to the name tiebreak.
			if (mVersion.equalsIgnoreCase(another.mVersion)) {// 버전이 같으면
				return msDeviceName.compareToIgnoreCase(another.msDeviceName);
			}
			else {
				// Versions compare as text, not as numbers: 1.10 sorts before 1.9 because their
				// third characters are 1 and 9.
				return mVersion.compareToIgnoreCase(another.mVersion);
			}
		}
		else if (mnArrayValue == 5) {// 버전역순으로
			if (mVersion.equalsIgnoreCase(another.mVersion)) {// 버전이 같으면
				return msDeviceName.compareToIgnoreCase(another.msDeviceName);
			}
			else {
				// Only the version part is negated in the reversed modes; equal versions still
				// fall back to ascending name order.
				return -mVersion.compareToIgnoreCase(another.mVersion);
			}
		}
		else if (mnArrayValue == 6) {// 플레이어버전순으로
			if (mViewerVersion.equalsIgnoreCase(another.mViewerVersion)) {// 버전이 같으면
				return msDeviceName.compareToIgnoreCase(another.msDeviceName);
			}
			else {
				return mViewerVersion.compareToIgnoreCase(another.mViewerVersion);
			}
		}
		else if (mnArrayValue == 7) {// 플레이어버전역순으로
			if (mViewerVersion.equalsIgnoreCase(another.mViewerVersion)) {// 버전이 같으면
				return msDeviceName.compareToIgnoreCase(another.msDeviceName);
			}
			else {
				return -mViewerVersion.compareToIgnoreCase(another.mViewerVersion);
			}
		}
		return msDeviceName.compareToIgnoreCase(another.msDeviceName);
	}
}

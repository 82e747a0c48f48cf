/*
 * Holds a group name, its device list and count, and orders groups by name ignoring case, with the
 * no-group entry last.
 */
package com.jallabex.snsboard.data;

import java.util.ArrayList;

public class SnsGroupItem implements Comparable<SnsGroupItem> {
	public int mnDeviceCount = 0;
	public String mGroupName = "";
	public boolean mbNoGroup = false;
	public String mGroupNameTmp = "";

	public ArrayList<SnsDeviceItem> arDeviceList = new ArrayList<SnsDeviceItem>();

	public void updateQueryArray() {

	}

	public void copyData(SnsGroupItem another) {
		this.mnDeviceCount = another.mnDeviceCount;
		this.mGroupName = another.mGroupName;
	}

	@Override
	public int compareTo(SnsGroupItem another) {
		if( another == null ) return -1;
		// A no-group item sorts after every named group, and two no-group items compare equal.
		if( mbNoGroup == true ) return another.mbNoGroup ? 0 : 1;
		if( another.mbNoGroup == true ) return -1;

		if ( mGroupName.compareToIgnoreCase(another.mGroupName) > 0)
			return 1;
		else if ( mGroupName.compareToIgnoreCase(another.mGroupName) < 0)
			return -1;
		else
			return 0;
	}
}

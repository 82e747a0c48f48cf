/*
 * Describes a named group and its count, and can be carried in an Android Parcel. Groups sort by
 * slash-separated name segments, so each group lands directly before the groups nested under it.
 * compareTo puts empty names first, then ranks by compareToGroup, and compares whole names only
 * when the segments tie.
 */
package com.jallabex.snsboard.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GorupListItem implements Parcelable, Comparable<GorupListItem> {

	public String strGorupListName; // 그룹 이름
	public int nGorupCount; // 갭수

	public GorupListItem() {
	}

	public GorupListItem(String groupName, int nGroupCount) {
		strGorupListName = groupName;
		nGorupCount = nGroupCount;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one side without the
	 * other swaps values between fields.
	 */
	public GorupListItem(Parcel in) { // 이거 순서대로 써줘야 한다.
		strGorupListName = in.readString();
		nGorupCount = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) { // 이것도 순서대로 써줘야 한다.
		dest.writeString(strGorupListName);
		dest.writeInt(nGorupCount);
	}

	public static final Parcelable.Creator<GorupListItem> CREATOR = new Parcelable.Creator<GorupListItem>() {

		@Override
		public GorupListItem createFromParcel(Parcel source) {
			return new GorupListItem(source);
		}

		@Override
		public GorupListItem[] newArray(int size) {
			return new GorupListItem[size];
		}
	};
	
	@Override
	public int compareTo(GorupListItem another) {
		if (another == null) return -1;
		if (!strGorupListName.equals(another.strGorupListName)) {
			// An empty name sorts before any non-empty one.
			if (strGorupListName.length() == 0) return -1;
			if (another.strGorupListName.length() == 0) return 1;
			// Segment order differs from plain string order: "a/b" against "a-c" compares "a" with
			// "a-c" and returns -1, while whole-string comparison would put '/' after '-'.
			int c = compareToGroup(strGorupListName, another.strGorupListName);
			if (c < 0) return -1;
			else if (c > 0) return 1;
		}
		// Reached when the segments tie: "a/" and "a" both reduce to segment "a" with nothing
		// after, so the whole names decide and "a/" sorts after "a".
		if (strGorupListName.compareToIgnoreCase(another.strGorupListName) > 0) {
			return 1;
		} else if (strGorupListName.compareToIgnoreCase(another.strGorupListName) < 0) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Recursive. Once the first segments match and path1 has no segments left, this returns 0 if
	 * path2 has none left either, otherwise -1 without looking at path2's remainder.
	 */
	public int compareToGroup(String path1, String path2) {
		int index1 = path1.indexOf("/");
		String g1 = "";
		if (index1 != -1) g1 = path1.substring(0, index1);
		else g1 = path1;
		int index2 = path2.indexOf("/");
		String g2 = "";
		if (index2 != -1) g2 = path2.substring(0, index2);
		else g2 = path2;
		
		if (g1.compareToIgnoreCase(g2) > 0) {
			return 1;
		} else if (g1.compareToIgnoreCase(g2) < 0) {
			return -1;
		}
		String subpath1 = "";
		if (index1 != -1) subpath1 = path1.substring(index1 + 1);
		String subpath2 = "";
		if (index2 != -1) subpath2 = path2.substring(index2 + 1);
		
		if (subpath1.length() == 0 && subpath2.length() == 0) return 0;
		if (subpath1.length() == 0) return -1;
		if (subpath2.length() == 0) return 1;
		return compareToGroup(subpath1, subpath2);
		
	}
}

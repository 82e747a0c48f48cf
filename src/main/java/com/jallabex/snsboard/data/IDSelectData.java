/*
 * Holds one selectable entry with a title, id, thumbnail and info, and sorts entries against an
 * optional search query. With a non-empty query, exact title matches come first, then prefix
 * matches, then the rest; with no query, titles sort alphabetically ignoring case.
 */
package com.jallabex.snsboard.data;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class IDSelectData implements Comparable<IDSelectData> {
	
	// property
	public String		item_title = null;
	public String		item_id = null;
	public String		thumb_url = null;
	public String		item_info = null;
	public int			item_value = 0;
	public boolean		enabled = true;
	public String		query = null;
	
	public IDSelectData() {
		
	}

	@Override
	public int compareTo(IDSelectData another) {
		if (another == null) return -1;
		try {
			if (!YouFrameUtils.isEmpty(query)) {
				// Only the title is lowercased, so a query containing uppercase letters matches
				// nothing. Entries in the same rank compare equal, with no title tiebreak.
				String title1 = item_title.toLowerCase();
				int ls1 = 3;
				if (title1 != null && title1.equals(query)) ls1 = 0;
				else if (title1 != null && title1.startsWith(query)) ls1 = 1;
				String title2 = another.item_title.toLowerCase();
				int ls2 = 3;
				if (title2 != null && title2.equals(query)) ls2 = 0;
				else if (title2 != null && title2.startsWith(query)) ls2 = 1;
				if (ls1 > ls2) {
					return 1;
				} else if (ls1 < ls2) {
					return -1;
				}
				return 0;
			}
		} catch (Exception e) {
			DebugLog.elog("IDSelectData compareTo " + e.toString());
		}
		// Reached when the query is empty, or after the query ranking throws and the error is
		// logged.
		if (item_title.compareToIgnoreCase(another.item_title) > 0) {
			return 1;
		} else if (item_title.compareToIgnoreCase(another.item_title) < 0) {
			return -1;
		}
		return 0;
	}
}

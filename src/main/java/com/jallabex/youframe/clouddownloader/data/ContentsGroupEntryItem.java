/*
 * Holds a contents group name with its ordered entry strings and compares two such items entry by
 * entry.
 */
package com.jallabex.youframe.clouddownloader.data;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class ContentsGroupEntryItem {
	public String contents_group;
	public ArrayList<String> arContentsEntry;
	
	public ContentsGroupEntryItem()
	{
		contents_group = "";
		arContentsEntry = null;
		arContentsEntry = new ArrayList<String>();
	}
	
	/**
	 * Empties only the entry list; contents_group keeps its value.
	 */
	public void clear()
	{
		arContentsEntry.clear();
	}
	
	// 그룹명과 항목 목록이 순서까지 같은지 검사
	public boolean isSameGroupEntry(ContentsGroupEntryItem item)
	{
		if (item == null)
			return false;
		
		// An empty own group name skips the name check, so only the entries are compared in that
		// case.
		if (YouFrameUtils.isEmpty(contents_group)==false && contents_group.equals(item.contents_group)==false)
			return false;
		
		if (arContentsEntry.size() != item.arContentsEntry.size())
			return false;
		
		try
		{
			for(int i=0; i < arContentsEntry.size(); i++)
			{
				String entry = arContentsEntry.get(i);
				// A null entry here makes the items unequal even if the other side also holds null
				// at that position.
				if (entry==null)
					return false;
						
				if (entry.equals(item.arContentsEntry.get(i))==false)
					return false;
			}
		}
		catch (Exception e) {
			DebugLog.elog("isSameGroupEntry() " + e.toString());
			return false;
		}
		
		return true;
	}	
}

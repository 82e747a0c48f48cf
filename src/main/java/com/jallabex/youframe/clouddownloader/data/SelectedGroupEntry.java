/*
 * Pairs a group name with one chosen entry name, both starting empty.
 */
package com.jallabex.youframe.clouddownloader.data;

public class SelectedGroupEntry
{
	public String group_name;
	public String entry_name;
	
	public SelectedGroupEntry()
	{
		group_name = "";
		entry_name = "";
	}
}

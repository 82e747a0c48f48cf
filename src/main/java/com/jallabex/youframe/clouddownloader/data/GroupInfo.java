/*
 * Holds one group's name, id and text value, each starting as an empty string.
 */
package com.jallabex.youframe.clouddownloader.data;

public class GroupInfo {
	public String	group_name;
	public String	group_id;
	public String 	group_value;
	
	public GroupInfo()
	{
		group_name = "";
		group_id = "";
		group_value = "";
	}
}

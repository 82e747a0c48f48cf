/*
 * Holds a group name and its list of entry strings, both starting empty rather than null.
 */
package com.jallabex.youframe.clouddownloader.data;

import java.util.ArrayList;

public class CloudGroupItem {
	public String				group_name;
	public ArrayList<String>	arCloudGroupEntry;
	
	public CloudGroupItem()
	{
		group_name = "";
		arCloudGroupEntry = null;
		arCloudGroupEntry = new ArrayList<String>();
	}
}

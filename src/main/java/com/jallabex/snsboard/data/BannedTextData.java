/*
 * Holds one banned text string and a flag that defaults to true.
 */
package com.jallabex.snsboard.data;

public class BannedTextData {
	
	// property
	public boolean		mbAscii = true;
	public String		mBannedText = "";
}

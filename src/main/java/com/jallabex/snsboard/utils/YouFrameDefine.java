/*
 * Time-zone constants shared with the YouFrame player. mTimeZoneId is the table whose positions
 * the player stores, and a static block fills mTimeZoneDisplayName in the same order when the
 * class loads, building each name from the zone's own offset.
 */
package com.jallabex.snsboard.utils;

import java.util.Locale;
import java.util.TimeZone;

/** Constants shared with the YouFrame player: its time-zone table (the index is what the player keeps). */
public class YouFrameDefine {
	/**
	 * This is a position in mTimeZoneId, so inserting or reordering entries above it changes which
	 * zone it picks.
	 */
	public static final int DEFAULT_TIMEZONE_INDEX = 69;	// (GMT+09:00) Seoul

	/**
	 * Entries must keep their order, because a stored index and DEFAULT_TIMEZONE_INDEX both point
	 * into it.
	 */
	public static final String[] mTimeZoneId = {
		"Pacific/Midway", "Pacific/Honolulu", "America/Anchorage", "America/Los_Angeles", "America/Tijuana",
		"America/Phoenix", "America/Chihuahua", "America/Denver", "America/Costa_Rica", "America/Chicago",
		"America/Mexico_City", "America/Regina", "America/Bogota", "America/New_York", "America/Caracas",
		"America/Barbados", "America/Halifax", "America/Manaus", "America/Santiago", "America/St_Johns",
		"America/Sao_Paulo", "America/Argentina/Buenos_Aires", "America/Godthab", "America/Montevideo", "Atlantic/South_Georgia",
		"Atlantic/Azores", "Atlantic/Cape_Verde", "Africa/Casablanca", "Europe/London", "Europe/Amsterdam",
		"Europe/Belgrade", "Europe/Brussels", "Europe/Sarajevo", "Africa/Windhoek", "Africa/Brazzaville",
		"Asia/Amman", "Europe/Athens", "Asia/Beirut", "Africa/Cairo", "Europe/Helsinki",
		"Asia/Jerusalem", "Africa/Harare", "Europe/Minsk", "Asia/Baghdad", "Europe/Moscow",
		"Asia/Kuwait", "Africa/Nairobi", "Asia/Tehran", "Asia/Baku", "Asia/Tbilisi",
		"Asia/Yerevan", "Asia/Dubai", "Asia/Kabul", "Asia/Karachi", "Asia/Oral",
		"Asia/Yekaterinburg", "Asia/Calcutta", "Asia/Colombo", "Asia/Katmandu", "Asia/Almaty",
		"Asia/Rangoon", "Asia/Krasnoyarsk", "Asia/Bangkok", "Asia/Shanghai", "Asia/Hong_Kong",
		"Asia/Irkutsk", "Asia/Kuala_Lumpur", "Australia/Perth", "Asia/Taipei", "Asia/Seoul",
		"Asia/Tokyo", "Asia/Yakutsk", "Australia/Adelaide", "Australia/Darwin", "Australia/Brisbane",
		"Australia/Hobart", "Australia/Sydney", "Asia/Vladivostok", "Pacific/Guam", "Asia/Magadan",
		"Pacific/Auckland", "Pacific/Fiji", "Pacific/Tongatapu",
	};

	/** "(GMT+09:00) Seoul" for each entry of mTimeZoneId. */
	public static final String[] mTimeZoneDisplayName = new String[mTimeZoneId.length];

	static {
		for (int i = 0; i < mTimeZoneId.length; i++) {
			// getRawOffset leaves out daylight saving, so the name shows the standard offset; an
			// id Java does not know falls back to GMT, which gives offset 0.
			int minutes = TimeZone.getTimeZone(mTimeZoneId[i]).getRawOffset() / 60000;
			// The city is the text after the last slash with underscores as spaces, so
			// "America/Argentina/Buenos_Aires" becomes "Buenos Aires".
			String city = mTimeZoneId[i].substring(mTimeZoneId[i].lastIndexOf('/') + 1).replace('_', ' ');
			// The sign is chosen apart from the absolute value so that negative offsets print
			// correctly: Calcutta at 330 minutes gives 330/60=5 and 330%60=30, which prints
			// "(GMT+05:30) Calcutta".
			mTimeZoneDisplayName[i] = String.format(Locale.US, "(GMT%c%02d:%02d) %s",
					minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60, city);
		}
	}
}

package com.jallabex.snsboard.utils;

import android.util.Log;

/**
 * Log helpers of the app. elog: errors, elog2: errors of the socket threads (own tag),
 * ilog: information, log: debug. A null message is logged as "null".
 */
public class DebugLog {
	public static final String TAG = "SnsBoard";
	public static final String TAG2 = "SnsBoardSocket";

	public static void elog(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void elog2(String msg) {
		Log.e(TAG2, String.valueOf(msg));
	}

	public static void ilog(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}

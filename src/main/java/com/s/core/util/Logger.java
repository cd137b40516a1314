/*
 * Logs under the tag SYSDK; debug lines show only after setDebug(true), while warnings and errors
 * always show.
 */
package com.s.core.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "SYSDK";
	/**
	 * Off by default; CoreManager.setDebug switches it.
	 */
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String msg) {
		if (debug)
			Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

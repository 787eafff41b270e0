/*
 * Wraps android.util.Log so each message goes under one tag, the class's simple name, prefixed by
 * the caller's subtag and " ==> ".
 */
package com.zalmevik.upgrade.util;

import android.util.Log;

public class SUSLog {
	private static final String TAG = SUSLog.class.getSimpleName();
	static{
		// Runs once at class load and skips the isLoggable check.
		Log.d(TAG, "static init");
	}
	public static void v(String subtag, String info) {
		// The message is built only after isLoggable passes, so disabled levels cost no
		// concatenation.
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, subtag + " ==> " + info);
		}
	}

	public static void d(String subtag, String info) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, subtag + " ==> " + info);
		}
	}

	public static void i(String subtag, String info) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, subtag + " ==> " + info);
		}
	}

	public static void w(String subtag, String info) {
		if (Log.isLoggable(TAG, Log.WARN)) {
			Log.w(TAG, subtag + " ==> " + info);
		}
	}

	public static void e(String subtag, String info) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			Log.e(TAG, subtag + " ==> " + info);
		}
	}
}

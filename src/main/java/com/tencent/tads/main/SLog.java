/*
 * Static front over android.util.Log: one-argument calls use the fixed TadSdk tag, two-argument
 * calls use the caller's tag.
 */
package com.tencent.tads.main;

import android.util.Log;

/**
 * The ad SDK's log, written through android.util.Log.
 */
public class SLog {

	private static final String TAG = "TadSdk";

	/** Test mode is on when verbose logging is switched on for the SDK's tag. */
	public static boolean isTestMode() {
		// Log.isLoggable reads the device's log level for the tag on each call, so the answer can
		// change while the app runs.
		return Log.isLoggable(TAG, Log.VERBOSE);
	}

	public static void stackTrace(String tag) {
		// The Throwable is never thrown; it only captures the current call stack so it can be
		// logged.
		Log.d(tag, Log.getStackTraceString(new Throwable("stack trace")));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

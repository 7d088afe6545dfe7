/*
 * Holds the shared application context and two checks that accept null.
 */
package com.tencent.ads.utility;

import android.content.Context;

import java.util.Collection;

public class Utils {

	/** The application context, set by the caller before the ad SDK is used. */
	public static Context CONTEXT;

	/**
	 * True exactly when Integer.parseInt takes the string.
	 */
	public static boolean isNumeric(String str) {
		// Null and empty return false before parsing is tried, so no exception is thrown for them.
		if (str == null || str.length() == 0) {
			return false;
		}
		try {
			// Accepts a sign, so "-5" and "+5" are true; "12s", " 3" and "99999999999" (past int
			// range) are false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}

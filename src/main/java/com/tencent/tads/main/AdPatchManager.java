/*
 * Stores the current patch id and MD5 in a private SharedPreferences file. Writes use commit, so
 * the values are on disk when a setter returns. The first getInstance call fixes the context, and
 * later calls ignore the one they pass.
 */
package com.tencent.tads.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the id and MD5 of the targeting patch in use.
 */
public class AdPatchManager {

	private static AdPatchManager instance;

	private final SharedPreferences prefs;

	private AdPatchManager(Context context) {
		prefs = context.getSharedPreferences("tads.main.AdPatch", Context.MODE_PRIVATE);
	}

	public static synchronized AdPatchManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdPatchManager(context);
		}
		return instance;
	}

	public String getMd5() {
		// Gives an empty string until setMd5 has run.
		return prefs.getString("md5", "");
	}

	public void setMd5(String md5) {
		prefs.edit().putString("md5", md5).commit();
	}

	public void setPatchId(String patchId) {
		prefs.edit().putString("patchId", patchId).commit();
	}
}

/*
 * Stand-in for the MMA monitoring SDK, which can't be had here: init only keeps and logs the
 * configuration URL it is given; nothing is fetched or tracked.
 */
package com.tencent.ads.mma.api;

import android.content.Context;
import android.util.Log;

public class MmaTracker {

	private static final MmaTracker INSTANCE = new MmaTracker();

	private volatile String configUrl;

	public static MmaTracker getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String configUrl) {
		Log.i("MmaTrackerStub", "init " + configUrl);
		this.configUrl = configUrl;
	}

	/** The configuration URL of the last init, or null before any. */
	public String getConfigUrl() {
		return configUrl;
	}
}

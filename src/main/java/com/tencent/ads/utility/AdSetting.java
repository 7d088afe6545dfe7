/*
 * Static, process-wide host settings with no synchronization. The app kind starts as PHONE and is
 * read by ServerUtils and AdConfig, so setApp must run before either is used.
 */
package com.tencent.ads.utility;

/**
 * The host app's ad settings, set by the caller before the ad configuration is first touched.
 */
public class AdSetting {

	public enum APP {
		PHONE, TV
	}

	/** The TV app's own play domain: when set on TV, every ad host is built on it. */
	public static String CLIENT_DOMAIN;

	private static APP app = APP.PHONE;

	public static APP getApp() {
		return app;
	}

	public static void setApp(APP app) {
		AdSetting.app = app;
	}
}

/*
 * Builds the configuration query from AdSetting's app kind on every call, so it follows the latest
 * setApp.
 */
package com.tencent.ads.utility;

public class ServerUtils {

	/**
	 * The query that asks the ad server for the SDK's configuration.
	 */
	public static String getServerString() {
		// TV gives platform=atv; PHONE gives platform=android.
		return "get_type=videosdk&platform=" + (AdSetting.getApp() == AdSetting.APP.TV ? "atv" : "android");
	}
}

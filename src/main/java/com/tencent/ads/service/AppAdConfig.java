/*
 * Holds two process-wide ad switches, rich media and MMA use, in a lazily created singleton; both
 * start false and live only in memory.
 */
package com.tencent.ads.service;

/**
 * The app's own ad settings.
 */
public class AppAdConfig {

	private static AppAdConfig instance;

	private boolean supportRichMedia = false;
	private boolean useMma = false;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AppAdConfig getInstance() {
		if (instance == null) {
			instance = new AppAdConfig();
		}
		return instance;
	}

	public boolean isSupportRichMedia() {
		return supportRichMedia;
	}

	public void setSupportRichMedia(boolean supportRichMedia) {
		this.supportRichMedia = supportRichMedia;
	}

	public boolean isUseMma() {
		return useMma;
	}

	public void setUseMma(boolean useMma) {
		this.useMma = useMma;
	}
}

/*
 * Lazily created singleton that holds an in-memory enabled switch, changed through a logged
 * setter. It answers every lview adaptor query with -1.
 */
package com.tencent.ads.strategy;

import com.tencent.tads.main.SLog;

/**
 * The server-given ad strategy. No rule sets an lview adaptor yet, so none overrides the
 * configuration's own.
 */
public class AdStrategyManager {

	private static AdStrategyManager instance;

	private boolean enabled = false;

	public static synchronized AdStrategyManager getInstance() {
		if (instance == null) {
			instance = new AdStrategyManager();
		}
		return instance;
	}

	public void setEnabled(boolean enabled) {
		SLog.d("AdStrategyManager", "setEnabled: " + enabled);
		this.enabled = enabled;
	}

	/** The lview adaptor the strategy asks for, or -1 for none. */
	public int getLviewAdaptor() {
		// Constant: every call gives -1, whatever the enabled switch says.
		return -1;
	}
}

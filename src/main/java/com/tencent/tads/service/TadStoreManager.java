/*
 * Lazily created singleton over a private SharedPreferences file. It takes its context from
 * Utils.CONTEXT on the first call, so that must be set beforehand. Setters commit synchronously.
 * When nothing is stored, the strategy switch reads false and the debug level reads 0.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.utility.Utils;

/**
 * Keeps the ad SDK's switches that outlive a run: the strategy switch and the debug level.
 */
public class TadStoreManager {

	private static TadStoreManager instance;

	private final SharedPreferences prefs;

	private TadStoreManager(Context context) {
		prefs = context.getSharedPreferences("tads.service.TadStore", Context.MODE_PRIVATE);
	}

	public static synchronized TadStoreManager getInstance() {
		if (instance == null) {
			// A null Utils.CONTEXT here throws a NullPointerException from the constructor and
			// leaves instance null.
			instance = new TadStoreManager(Utils.CONTEXT);
		}
		return instance;
	}

	public boolean isStrategyEnabled() {
		return prefs.getBoolean("strategyEnabled", false);
	}

	public void setStrategyEnabled(boolean enabled) {
		prefs.edit().putBoolean("strategyEnabled", enabled).commit();
	}

	public int getDebugLevel() {
		return prefs.getInt("debugLevel", 0);
	}

	public void setDebugLevel(int level) {
		prefs.edit().putInt("debugLevel", level).commit();
	}
}

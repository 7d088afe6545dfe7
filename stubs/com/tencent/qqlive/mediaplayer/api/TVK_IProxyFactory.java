/*
 * Stand-in for the player SDK's proxy factory interface, which can't be had here.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public interface TVK_IProxyFactory {
    TVK_ICacheMgr getCacheMgr(Context context);
}

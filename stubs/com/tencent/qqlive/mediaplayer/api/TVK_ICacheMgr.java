/*
 * Stand-in for the player SDK's cache manager interface, which can't be had here.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import java.util.Map;

public interface TVK_ICacheMgr {
    int preLoadVideoById(Context context, String vid, String definition, boolean isCharge,
            boolean isPreload, boolean isOffline, long startPos, long endPos,
            Map<String, String> requestParams, Map<String, Object> config);
}

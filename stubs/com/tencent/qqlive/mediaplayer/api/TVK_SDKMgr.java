/*
 * Stand-in for the player SDK's entry point, which can't be had here. Its cache manager hands
 * each preload to the download proxy stand-in (FactoryManager's PlayManager), which records it.
 */
package com.tencent.qqlive.mediaplayer.api;

import com.tencent.httpproxy.apiinner.FactoryManager;

public class TVK_SDKMgr {
    private static final TVK_ICacheMgr CACHE_MGR = (context, vid, definition, isCharge, isPreload, isOffline,
            startPos, endPos, requestParams, config) -> FactoryManager.getPlayManager()
                    .startPreload(vid, definition, requestParams, config);

    private static final TVK_IProxyFactory PROXY_FACTORY = context -> CACHE_MGR;

    public static TVK_IProxyFactory getProxyFactory() {
        return PROXY_FACTORY;
    }
}

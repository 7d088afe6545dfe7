/*
 * Stand-in for the download proxy's factory, which can't be had here: it hands out the one
 * PlayManager stand-in that records the preloads it is asked to run.
 */
package com.tencent.httpproxy.apiinner;

public class FactoryManager {
    private static final PlayManager PLAY_MANAGER = new PlayManager();

    public static PlayManager getPlayManager() {
        return PLAY_MANAGER;
    }
}

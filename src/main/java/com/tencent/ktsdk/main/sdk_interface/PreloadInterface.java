/*
 * Preloading contract. A caller adds a task for a video and an account and gets an id back. It can
 * later delete that id or clear all tasks, and calls checkPreloadTaskValid just before playing so
 * a stale preload can be dropped. VideoInfo and AccountInfo are mutable field holders with no
 * checks of their own.
 */
package com.tencent.ktsdk.main.sdk_interface;

import java.util.Map;

/**
 * Preloads videos ahead of playback through the player's download proxy.
 */
public interface PreloadInterface {

    class VideoInfo {
        public String vid;
        public String vidDef;
        public boolean isCharge;
        public long startPos;
        public long endPos;
        /**
         * Extra player settings; the tests put sysplayer_hevc_cap here.
         */
        public Map<String, Object> configMap;
    }

    class AccountInfo {
        public String ktLogin;
        public String openId;
        public String accessToken;
        public String vuserid;
        public String vuSession;
    }

    /**
     * The TPYE spelling is part of the public name, so renaming it breaks callers.
     */
    enum PRELOAD_TASK_TPYE {
        PRELOAD_TYPE_DEFAULT,
        PRELOAD_TYPE_NEXTVID_PREPARE
    }

    /**
     * Per the tests: a positive id on success, -1 for an unusable account and 0 for a missing or
     * empty video.
     */
    int addPreloadTask(VideoInfo videoInfo, AccountInfo userAccountInfo, PRELOAD_TASK_TPYE taskType);

    void deletePreloadTask(int preloadId);

    void clearPreloadTask();

    void checkPreloadTaskValid(VideoInfo playVideoInfo, AccountInfo userAccountInfo);
}

/*
 * Stand-in for the download proxy's play manager, which can't be had here. It downloads
 * nothing: it keeps one record of running preloads, each with the cookie and open-API values
 * in force when it started, and logs one line for every call.
 */
package com.tencent.httpproxy.apiinner;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayManager {
    private static final String TAG = "PlayManagerStub";

    /** One running preload as the proxy was asked for it. */
    public static class Preload {
        public final int id;
        public final String vid;
        public final String definition;
        public final Map<String, String> requestParams;
        public final Map<String, Object> config;
        public final String cookie;
        public final String[] openApi;

        Preload(int id, String vid, String definition, Map<String, String> requestParams,
                Map<String, Object> config, String cookie, String[] openApi) {
            this.id = id;
            this.vid = vid;
            this.definition = definition;
            this.requestParams = requestParams;
            this.config = config;
            this.cookie = cookie;
            this.openApi = openApi;
        }
    }

    private final Map<Integer, Preload> running = new LinkedHashMap<Integer, Preload>();
    private int lastId = 0;
    private String cookie;
    private String[] openApi;

    public synchronized void setCookie(String cookie) {
        Log.i(TAG, "setCookie " + cookie.replaceAll("vusession=[^;]*", "vusession=***"));
        this.cookie = cookie;
    }

    public synchronized void setOpenApi(String openId, String accessToken, String appId, String oauthType) {
        Log.i(TAG, "setOpenApi openId=" + openId + " appId=" + appId + " type=" + oauthType);
        this.openApi = new String[] {openId, accessToken, appId, oauthType};
    }

    /** Starts a preload under a new id above 0 and returns that id. */
    public synchronized int startPreload(String vid, String definition, Map<String, String> requestParams,
            Map<String, Object> config) {
        Preload preload = new Preload(++lastId, vid, definition, new HashMap<String, String>(requestParams),
                new HashMap<String, Object>(config), cookie, openApi);
        running.put(preload.id, preload);
        Log.i(TAG, "preload id=" + preload.id + " vid=" + vid + " def=" + definition
                + " params=" + requestParams + " config=" + config);
        return preload.id;
    }

    public synchronized void stopPlay(int playId) {
        Log.i(TAG, "stopPlay id=" + playId + (running.remove(playId) != null ? "" : " (not running)"));
    }

    /** The preloads running now, by id. */
    public synchronized Map<Integer, Preload> getRunning() {
        return new LinkedHashMap<Integer, Preload>(running);
    }
}

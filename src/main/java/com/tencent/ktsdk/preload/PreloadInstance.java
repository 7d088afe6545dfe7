/*
 * Tracks video preload requests sent through the player's cache manager and keeps one list entry
 * per vid and definition, so that later playback can tell whether a preload still applies.
 * addPreloadTask stops and drops any earlier entry for the same video, pushes login credentials
 * into the shared play manager, sends the request, and records the returned id with a timestamp
 * and the account used. checkPreloadTaskValid takes the video and account about to be played and
 * drops the matching entry if the video or account differs or too much time has passed.
 * deletePreloadTask and clearPreloadTask stop entries by id or all at once. Every public method is
 * synchronized on the instance, and that lock guards the shared task list.
 */
package com.tencent.ktsdk.preload;

import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.report.AllLocalConfigMng;
import com.tencent.qqlive.mediaplayer.api.TVK_ICacheMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PreloadInstance implements PreloadInterface {
    private static final String TAG = "PreloadInstance";
    public  static String PRELOAD_VER = "V2.0.0";

    /**
     * One recorded preload: mPreloadTime is the wall-clock millisecond when the request succeeded,
     * and mPreloadId is the positive id returned by preLoadVideoById, which is also the id later
     * passed to stopPlay.
     */
    private class PreLoadTask {
        public VideoInfo mVideoInfo;
        public AccountInfo mAccountInfo;
        public long mPreloadTime;
        public int mPreloadId;
    }

    /**
     * Shared by every public method, which is why all of them are synchronized; the private
     * helpers touch it only from inside those locked calls.
     */
    private ArrayList<PreLoadTask> mPreLoadTaskList = new ArrayList<PreLoadTask>();

    /**
     * Returns the index of the first entry whose vid equals the query ignoring case and whose
     * definition matches, or -1 for a null or empty vid or no match. Definitions match when both
     * are empty or when the query's is non-empty and equal ignoring case. For example, query vid
     * "abc" with def "" matches a stored "ABC" with null def, but query def "shd" does not match a
     * stored empty def.
     */
    private int getPreLoadTaskIdxByVideoInfo(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.vid)) {
            TVCommonLog.e(TAG, "### getPreLoadTaskByVideoInfo videoInfo wrong.");
            return -1;
        }

        for (int i=0; i<mPreLoadTaskList.size(); i++) {
            PreLoadTask tmpPreLoadTask = mPreLoadTaskList.get(i);
            if (tmpPreLoadTask != null && tmpPreLoadTask.mVideoInfo != null) {
                if (videoInfo.vid.equalsIgnoreCase(tmpPreLoadTask.mVideoInfo.vid)) {
                    if ((TextUtils.isEmpty(videoInfo.vidDef) && TextUtils.isEmpty(tmpPreLoadTask.mVideoInfo.vidDef))
                        || (!TextUtils.isEmpty(videoInfo.vidDef) && videoInfo.vidDef.equalsIgnoreCase(tmpPreLoadTask.mVideoInfo.vidDef))) {
                        TVCommonLog.i(TAG, "### getPreLoadTaskByVideoInfo find preloadId:" + tmpPreLoadTask.mPreloadId);
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private boolean isValidPreloadTaskIdx(int idx) {
        if (idx>=0 && idx<mPreLoadTaskList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the video info has no vid, -1 when the proxy factory, cache manager or
     * required credentials are missing, and otherwise the id from preLoadVideoById, which is
     * recorded only when positive.
     */
    public synchronized int addPreloadTask(VideoInfo videoInfo, AccountInfo userAccountInfo, PRELOAD_TASK_TPYE taskType) {

        if (videoInfo == null || TextUtils.isEmpty(videoInfo.vid)) {
            TVCommonLog.e(TAG, "### addPreloadTask videoInfo wrong.");
            return 0;
        }

        TVCommonLog.i(TAG, "### addPreloadTask vid:" + videoInfo.vid);
        TVCommonLog.i(TAG, "### addPreloadTask vidDef:" + videoInfo.vidDef);
        TVCommonLog.i(TAG, "### addPreloadTask isCharge:" + videoInfo.isCharge);
        TVCommonLog.i(TAG, "### addPreloadTask startPos:" + videoInfo.startPos);

        // The earlier entry for the same vid and definition is stopped and removed before any
        // later check, so it is gone even when this call then returns -1.
        int preloadIdx = getPreLoadTaskIdxByVideoInfo(videoInfo);

        if (isValidPreloadTaskIdx(preloadIdx)) {
            if (mPreLoadTaskList.get(preloadIdx) != null) {
                TVCommonLog.e(TAG, "### addPreloadTask delete same task preloadId:" + mPreLoadTaskList.get(preloadIdx).mPreloadId);
                FactoryManager.getPlayManager().stopPlay(mPreLoadTaskList.get(preloadIdx).mPreloadId);
            }
            mPreLoadTaskList.remove(preloadIdx);
        }

        TVK_IProxyFactory iProxyFactory = TVK_SDKMgr.getProxyFactory();
        if (iProxyFactory == null) {
            return -1;
        }

        TVK_ICacheMgr iCacheMgr = iProxyFactory.getCacheMgr(TvTencentSdk.getmInstance().getContext());
        if (iCacheMgr == null) {
            return -1;
        }

        // When the local config switch is on, the caller's account is replaced by the SDK's
        // current global login; the replaced value is what gets stored in the task and later
        // compared.
        userAccountInfo = accountInfoEnclosedHandle(userAccountInfo);

        if (userAccountInfo != null) {
            TVCommonLog.i(TAG, "### addPreloadTask ktLogin:" + userAccountInfo.ktLogin);
            TVCommonLog.i(TAG, "### addPreloadTask openId:" + userAccountInfo.openId);
            TVCommonLog.i(TAG, "### addPreloadTask accessToken empty:" + TextUtils.isEmpty(userAccountInfo.accessToken));
            TVCommonLog.i(TAG, "### addPreloadTask vuserid:" + userAccountInfo.vuserid);
            TVCommonLog.i(TAG, "### addPreloadTask vuSession empty:" + TextUtils.isEmpty(userAccountInfo.vuSession));

            // The login type match here is case-sensitive, so "QQ" falls through to the branch
            // that clears all credentials. The chosen cookie and open-API values are set on the
            // shared play manager before the preload request is sent.
            if (TextUtils.equals("qq", userAccountInfo.ktLogin)) {

                // A "qq" login must carry both openId and accessToken, otherwise nothing is
                // preloaded and -1 comes back.
                if (TextUtils.isEmpty(userAccountInfo.openId) || TextUtils.isEmpty(userAccountInfo.accessToken)) {
                    TVCommonLog.e(TAG, "### addPreloadTask accountInfo wrong.");
                    return -1;
                }
                FactoryManager.getPlayManager().setCookie("");
                FactoryManager.getPlayManager().setOpenApi(userAccountInfo.openId, userAccountInfo.accessToken, TvTencentSdk.getmInstance().getAppid(), "qzone");
            } else if (TextUtils.equals("vu", userAccountInfo.ktLogin) || TextUtils.equals("wx", userAccountInfo.ktLogin) || TextUtils.equals("ph", userAccountInfo.ktLogin)) {

                // The "vu", "wx" and "ph" logins share one cookie form and need both vuserid and
                // vuSession, or the call returns -1.
                if (TextUtils.isEmpty(userAccountInfo.vuserid) || TextUtils.isEmpty(userAccountInfo.vuSession)) {
                    TVCommonLog.e(TAG, "### addPreloadTask accountInfo wrong.");
                    return -1;
                }
                String cookie = "vuserid=" + userAccountInfo.vuserid + ";vusession=" + userAccountInfo.vuSession
                        + ";main_login=vu";

                TVCommonLog.i(TAG, "startPlayer cookie vuserid:" + userAccountInfo.vuserid);

                FactoryManager.getPlayManager().setCookie(cookie);
                FactoryManager.getPlayManager().setOpenApi("", "", TvTencentSdk.getmInstance().getAppid(), "qzone");
            }  else {
                FactoryManager.getPlayManager().setCookie("");
                FactoryManager.getPlayManager().setOpenApi("", "", TvTencentSdk.getmInstance().getAppid(), "qzone");
            }
        } else {
            FactoryManager.getPlayManager().setCookie("");
            FactoryManager.getPlayManager().setOpenApi("", "", TvTencentSdk.getmInstance().getAppid(), "qzone");
        }

        // Only PRELOAD_TYPE_NEXTVID_PREPARE selects 5; every other task type, including null,
        // keeps 4.
        int playTaskType = 4;
        if (taskType == PRELOAD_TASK_TPYE.PRELOAD_TYPE_NEXTVID_PREPARE) {
            playTaskType = 5;
        }
        TVCommonLog.i(TAG, "### addPreloadTask TaskType:" + playTaskType);
        Map<String, Object> configMap = new HashMap<String, Object>();
        configMap.put("play_task_type", "" + playTaskType);//任务类型，默认4，预拉起5。

        // The HEVC capability key is added only when the caller supplied a config map. Its own
        // "sysplayer_hevc_cap" value wins, and it must be a String or the cast throws
        // ClassCastException. Without that value, "1" is sent only if the device supports 4K; with
        // a null config map, no key is sent even on a 4K device.
        if (null != videoInfo.configMap) {
            String sysHevcCapString = (String) videoInfo.configMap.get("sysplayer_hevc_cap");
            if (!TextUtils.isEmpty(sysHevcCapString)) {
                configMap.put("sysplayer_hevc_cap", sysHevcCapString);
            } else if (CommonShellAPI.getmInstance().isSupport4K()) { //对于4k的观看，面向终端默认传递此参数
                configMap.put("sysplayer_hevc_cap", "1");
            }
        }

        Map<String, String> requestExtParamsMap = new HashMap<String, String>();
        // An explicit definition gives defnsrc "3", while an empty one or "auto" in any case gives
        // "1". For example, "shd" gives 3 and "AUTO" gives 1.
        if (!TextUtils.isEmpty(videoInfo.vidDef)
                && !("auto".equalsIgnoreCase(videoInfo.vidDef))) {
            requestExtParamsMap.put("defnsrc", "3");
        } else {
            requestExtParamsMap.put("defnsrc", "1");
        }
        requestExtParamsMap.put("incver", "" + PlayerUtils.getGetVinfoIncVer());

        int preloadId = iCacheMgr.preLoadVideoById(TvTencentSdk.getmInstance().getContext(), videoInfo.vid, videoInfo.vidDef, videoInfo.isCharge, true, false,
                videoInfo.startPos, videoInfo.endPos, requestExtParamsMap, configMap);

        TVCommonLog.i(TAG, "### addPreloadTask preloadId:" + preloadId);

        // Ids of zero or below are returned to the caller unchanged but never tracked, so they
        // cannot later be stopped through deletePreloadTask.
        if (preloadId > 0) {
            PreLoadTask preLoadTask = new PreLoadTask();
            preLoadTask.mVideoInfo = videoInfo;
            preLoadTask.mAccountInfo = userAccountInfo;
            preLoadTask.mPreloadTime = System.currentTimeMillis();
            preLoadTask.mPreloadId = preloadId;
            mPreLoadTaskList.add(preLoadTask);
        }

        return preloadId;
    }

    /**
     * Stops and removes the entries whose id matches, skipping null slots. An id that is not in
     * the list does nothing, and no stopPlay is sent for it.
     */
    public synchronized void deletePreloadTask(int preloadId) {
        TVCommonLog.i(TAG, "### deletePreloadTask preloadId:" + preloadId);
        for (int i=0; i<mPreLoadTaskList.size(); i++) {
            if (mPreLoadTaskList.get(i) == null) {
                continue;
            }

            if (mPreLoadTaskList.get(i).mPreloadId == preloadId) {
                if (mPreLoadTaskList.get(i).mVideoInfo != null) {
                    TVCommonLog.i(TAG, "### stopPlay vid:" + mPreLoadTaskList.get(i).mVideoInfo.vid);
                }
                FactoryManager.getPlayManager().stopPlay(mPreLoadTaskList.get(i).mPreloadId);
                mPreLoadTaskList.remove(i);
            }
        }
    }

    /**
     * Stops every non-null entry first and empties the list only after the loop, so no removal
     * shifts indices while the loop walks them.
     */
    public synchronized void clearPreloadTask() {
        TVCommonLog.i(TAG, "### clearPreloadTask");
        for (int i=0; i<mPreLoadTaskList.size(); i++) {
            if (mPreLoadTaskList.get(i) == null) {
                continue;
            }

            TVCommonLog.i(TAG, "### stopPlay preloadId:" + mPreLoadTaskList.get(i).mPreloadId);

            if (mPreLoadTaskList.get(i).mVideoInfo != null) {
                TVCommonLog.i(TAG, "### stopPlay vid:" + mPreLoadTaskList.get(i).mVideoInfo.vid);
            }

            FactoryManager.getPlayManager().stopPlay(mPreLoadTaskList.get(i).mPreloadId);
        }

        mPreLoadTaskList.clear();
    }

    /**
     * Looks up the entry by vid and definition and deletes it on the first failing check, tried in
     * this order: video, then account, then age. When nothing fails, or no entry matches, the list
     * is left as it was. The nested deletePreloadTask call re-enters the same monitor, which Java
     * allows because intrinsic locks are reentrant.
     */
    public synchronized void checkPreloadTaskValid(VideoInfo playVideoInfo, AccountInfo userAccountInfo) {
        int preloadIdx = getPreLoadTaskIdxByVideoInfo(playVideoInfo);

        if (!isValidPreloadTaskIdx(preloadIdx)) {
            TVCommonLog.i(TAG, "### checkPreloadTaskValid videoInfo not exist.");
            return;
        }

        PreLoadTask preLoadTask = mPreLoadTaskList.get(preloadIdx);
        if (preLoadTask == null) {
            TVCommonLog.e(TAG, "### checkPreloadTaskValid preLoadTask null.");
            return;
        }

        boolean isPreloadValid = true;
        if (isVideoInfoChange(playVideoInfo, preLoadTask.mVideoInfo)) {
            isPreloadValid = false;
        } else if (isUserInfoChange(userAccountInfo, preLoadTask.mAccountInfo)) {
            isPreloadValid = false;
        } else if (isPreloadTimeout(preLoadTask.mPreloadTime)) {
            isPreloadValid = false;
        }

        if (!isPreloadValid) {
            deletePreloadTask(preLoadTask.mPreloadId);
        }
    }

    /**
     * Reports a change when either side is null, the play vid is empty, the vids differ ignoring
     * case, or the definitions differ. Definitions count as equal when they match ignoring case or
     * are both empty. For example, "hd" against "HD" is unchanged, "" against "hd" is changed, and
     * null against "" is unchanged.
     */
    private boolean isVideoInfoChange(VideoInfo playVideoInfo, VideoInfo preloadVideoInfo) {

        if (playVideoInfo == null || preloadVideoInfo == null) {
            TVCommonLog.e(TAG, "### isVideoInfoChange playVideoInfo or preloadVideoInfo null.");
            return true;
        }

        String playVid = playVideoInfo.vid;
        String playDef = playVideoInfo.vidDef;
        String preloadVid = preloadVideoInfo.vid;
        String preloadDef = preloadVideoInfo.vidDef;
        TVCommonLog.i(TAG, "### isVideoInfoChange playVid:" + playVid);
        TVCommonLog.i(TAG, "### isVideoInfoChange preloadVid:" + preloadVid);
        TVCommonLog.i(TAG, "### isVideoInfoChange playDef:" + playDef);
        TVCommonLog.i(TAG, "### isVideoInfoChange preloadDef:" + preloadDef);

        if (TextUtils.isEmpty(playVid) || !playVid.equalsIgnoreCase(preloadVid)
                || ((TextUtils.isEmpty(playDef) || !playDef.equalsIgnoreCase(preloadDef))
                && !(TextUtils.isEmpty(playDef) && TextUtils.isEmpty(preloadDef)))
                ) {
            TVCommonLog.i(TAG, "### isVideoInfoChange change.");
            return true;
        } else {
            TVCommonLog.i(TAG, "### isVideoInfoChange not change.");
            return false;
        }
    }

    /**
     * A null account is treated as one whose fields are all null, so two null accounts compare as
     * unchanged.
     */
    private boolean isUserInfoChange(AccountInfo playUserInfo, AccountInfo preloadUserInfo) {
        String ktLoginPlay = null;
        String vuseridPlay = null;
        String vuSessionPlay = null;
        String openIdPlay = null;
        String accessTokenPlay = null;

        String ktLoginPreload = null;
        String vuseridPreload = null;
        String vuSessionPreload = null;
        String openIdPreload = null;
        String accessTokenPreload = null;

        if (null != playUserInfo) {
            ktLoginPlay = playUserInfo.ktLogin;
            vuseridPlay = playUserInfo.vuserid;
            vuSessionPlay = playUserInfo.vuSession;
            openIdPlay = playUserInfo.openId;
            accessTokenPlay = playUserInfo.accessToken;
        }

        TVCommonLog.i(TAG, "### isUserInfoChange ktLoginPlay:" + ktLoginPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange vuseridPlay:" + vuseridPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange vuSessionPlay empty:" + TextUtils.isEmpty(vuSessionPlay));
        TVCommonLog.i(TAG, "### isUserInfoChange openIdPlay:" + openIdPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange accessTokenPlay empty:" + TextUtils.isEmpty(accessTokenPlay));

        if (null != preloadUserInfo) {
            ktLoginPreload = preloadUserInfo.ktLogin;
            vuseridPreload = preloadUserInfo.vuserid;
            vuSessionPreload = preloadUserInfo.vuSession;
            openIdPreload = preloadUserInfo.openId;
            accessTokenPreload = preloadUserInfo.accessToken;
        }

        TVCommonLog.i(TAG, "### isUserInfoChange ktLoginPreload:" + ktLoginPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange vuseridPreload:" + vuseridPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange vuSessionPreload empty:" + TextUtils.isEmpty(vuSessionPreload));
        TVCommonLog.i(TAG, "### isUserInfoChange openIdPreload:" + openIdPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange accessTokenPreload empty:" + TextUtils.isEmpty(accessTokenPreload));

        // Both login types null means no change, whatever the other fields hold.
        if (null == ktLoginPlay && null == ktLoginPreload) {
            return false;
        }

        if (null == ktLoginPlay && null != ktLoginPreload) {
            TVCommonLog.i(TAG, "### isUserInfoChange change1.");
            return true;
        }

        if (null != ktLoginPlay && null == ktLoginPreload) {
            TVCommonLog.i(TAG, "### isUserInfoChange change2.");
            return true;
        }

        // Reached only with both login types non-null; different types, ignoring case, always
        // count as a change.
        if (!ktLoginPlay.equalsIgnoreCase(ktLoginPreload)) {
            TVCommonLog.i(TAG, "### isUserInfoChange change3.");
            return true;
        }

        // Same "qq" login: unchanged only if openId and accessToken are both non-empty and equal
        // ignoring case, or all four values are empty. For example, openId "a" on both sides with
        // tokens "t1" and "t2" counts as changed, and so does a set openId paired with an empty
        // token.
        if (ktLoginPlay.equalsIgnoreCase("qq")) {
            if ((!TextUtils.isEmpty(openIdPlay) && openIdPlay.equalsIgnoreCase(openIdPreload)
                    && !TextUtils.isEmpty(accessTokenPlay) && accessTokenPlay.equalsIgnoreCase(accessTokenPreload))
                    || (TextUtils.isEmpty(openIdPlay) && TextUtils.isEmpty(openIdPreload)
                    && TextUtils.isEmpty(accessTokenPlay) && TextUtils.isEmpty(accessTokenPreload))) {
                TVCommonLog.i(TAG, "### isUserInfoChange openid and accessToken not change.");
                return false;
            }
        } else if (ktLoginPlay.equalsIgnoreCase("vu") || ktLoginPlay.equalsIgnoreCase("wx") || ktLoginPlay.equalsIgnoreCase("ph")) {
            if ((!TextUtils.isEmpty(vuseridPlay) && vuseridPlay.equalsIgnoreCase(vuseridPreload)
                    && !TextUtils.isEmpty(vuSessionPlay) && vuSessionPlay.equalsIgnoreCase(vuSessionPreload))
                    || (TextUtils.isEmpty(vuseridPlay) && TextUtils.isEmpty(vuseridPreload)
                    && TextUtils.isEmpty(vuSessionPlay) && TextUtils.isEmpty(vuSessionPreload))) {
                TVCommonLog.i(TAG, "### isUserInfoChange vuserid and vuSession not change.");
                return false;
            }
        }

        TVCommonLog.i(TAG, "### isUserInfoChange change.");
        return true;
    }

    /**
     * In seconds, so 1200, while the timestamps it is compared against are in milliseconds.
     */
    final private static long PRELOAD_VALID_TIME = 20*60;//秒
    /**
     * Valid only when the stored time is positive and the elapsed milliseconds are positive, with
     * whole elapsed seconds below 1200. Integer division decides the edge: 1,199,999 ms gives 1199
     * s and is still valid, while 1,200,000 ms gives 1200 s and has timed out. Zero elapsed time
     * in the same millisecond, or a clock that moved backwards, also counts as timed out.
     */
    private boolean isPreloadTimeout(long preloadTime) {
        long playTime = System.currentTimeMillis();
        TVCommonLog.i(TAG, "### isPreloadTimeout playTime:" + playTime);
        TVCommonLog.i(TAG, "### isPreloadTimeout preloadTime:" + preloadTime);
        if (preloadTime > 0 && (playTime-preloadTime)>0
                && (playTime-preloadTime)/1000 < PRELOAD_VALID_TIME) {
            TVCommonLog.i(TAG, "### isPreloadTimeout not timeout");
            return false;
        } else {
            TVCommonLog.i(TAG, "### isPreloadTimeout timeout.");
            return true;
        }
    }

    /**
     * With LOGIN_COOKIE_SETTING equal to 1, logs and discards the caller's account and builds a
     * new one from the SDK's global login. When the global type is none of the four known ones, it
     * returns an AccountInfo with no fields assigned here, which addPreloadTask then treats like
     * an unknown login. Any other setting returns the argument untouched, null included.
     */
    private AccountInfo accountInfoEnclosedHandle(AccountInfo userAccountInfo) {
        if(AllLocalConfigMng.LOGIN_COOKIE_SETTING ==1){
            if (userAccountInfo != null) {
                TVCommonLog.i(TAG, "### addPreloadTask ktLogin:" + userAccountInfo.ktLogin);
                TVCommonLog.i(TAG, "### addPreloadTask openId:" + userAccountInfo.openId);
                TVCommonLog.i(TAG, "### addPreloadTask accessToken empty:" + TextUtils.isEmpty(userAccountInfo.accessToken));
                TVCommonLog.i(TAG, "### addPreloadTask vuserid:" + userAccountInfo.vuserid);
                TVCommonLog.i(TAG, "### addPreloadTask vuSession empty:" + TextUtils.isEmpty(userAccountInfo.vuSession));
            }

            userAccountInfo = new AccountInfo();
            if ("qq".equalsIgnoreCase(TvTencentSdk.getmInstance().getKtLogin())) {

                userAccountInfo.ktLogin = "qq";
                userAccountInfo.openId = TvTencentSdk.getmInstance().getOpenId();
                userAccountInfo.accessToken = TvTencentSdk.getmInstance().getAccessToken();
            } else if ("vu".equalsIgnoreCase(TvTencentSdk.getmInstance().getKtLogin())) {

                userAccountInfo.ktLogin = "vu";
                userAccountInfo.vuserid = TvTencentSdk.getmInstance().getVuserId();
                userAccountInfo.vuSession = TvTencentSdk.getmInstance().getVuSession();
            } else if ("wx".equalsIgnoreCase(TvTencentSdk.getmInstance().getKtLogin())) {

                userAccountInfo.ktLogin = "wx";
                userAccountInfo.vuserid = TvTencentSdk.getmInstance().getVuserId();
                userAccountInfo.vuSession = TvTencentSdk.getmInstance().getVuSession();
            } else if ("ph".equalsIgnoreCase(TvTencentSdk.getmInstance().getKtLogin())) {

                userAccountInfo.ktLogin = "ph";
                userAccountInfo.vuserid = TvTencentSdk.getmInstance().getVuserId();
                userAccountInfo.vuSession = TvTencentSdk.getmInstance().getVuSession();
            }
        }
        return userAccountInfo;
    }
}

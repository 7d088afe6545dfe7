/*
 * Checks PreloadInstance against the play manager from FactoryManager.getPlayManager. Its running
 * map lists each started preload by id with the vid, definition, config, request params, cookie
 * and open-API data it was given. setUp puts a known app id and vu login into the TvTencentSdk
 * singleton, so tests can tell the SDK's login from the task's. tearDown resets
 * LOGIN_COOKIE_SETTING and stops every preload still running, because the play manager outlives
 * each test. agePreloads rewrites recorded start times by reflection, so expiry is tested without
 * waiting.
 */
package com.tencent.ktsdk.preload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Display;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.PlayManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface.AccountInfo;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface.PRELOAD_TASK_TPYE;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface.VideoInfo;
import com.tencent.ktsdk.report.AllLocalConfigMng;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class PreloadInstanceTest {
    private static final PRELOAD_TASK_TPYE DEFAULT = PRELOAD_TASK_TPYE.PRELOAD_TYPE_DEFAULT;

    /**
     * JUnit builds a new test object for each method, so every test gets a fresh instance and an
     * empty task list.
     */
    private final PreloadInstance preload = new PreloadInstance();

    @Before
    public void setUp() {
        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        sdk.setContext(RuntimeEnvironment.getApplication());
        sdk.setAppid("app1");
        sdk.setKtLogin("vu");
        sdk.setVuserId("sdkUser");
        sdk.setVuSession("sdkSession");
    }

    @After
    public void tearDown() {
        AllLocalConfigMng.LOGIN_COOKIE_SETTING = 0;
        // Stops each remaining preload by id, so the next test starts with an empty running map.
        for (int id : running().keySet()) {
            FactoryManager.getPlayManager().stopPlay(id);
        }
    }

    private static Map<Integer, PlayManager.Preload> running() {
        return FactoryManager.getPlayManager().getRunning();
    }

    /**
     * Looks up the started preload under the returned id, so assertions read what was actually
     * sent to the play manager.
     */
    private PlayManager.Preload start(VideoInfo video, AccountInfo account, PRELOAD_TASK_TPYE type) {
        int id = preload.addPreloadTask(video, account, type);
        return running().get(id);
    }

    /** Makes every recorded preload this many seconds old. */
    private void agePreloads(long seconds) throws Exception {
        // Reaches the private mPreLoadTaskList and each task's mPreloadTime by name, so renaming
        // either field in PreloadInstance breaks these tests.
        Field list = PreloadInstance.class.getDeclaredField("mPreLoadTaskList");
        list.setAccessible(true);
        for (Object task : (List<?>) list.get(preload)) {
            Field time = task.getClass().getDeclaredField("mPreloadTime");
            time.setAccessible(true);
            // Sets the start time to now minus the given seconds; 60 makes a preload look one
            // minute old.
            time.setLong(task, System.currentTimeMillis() - seconds * 1000);
        }
    }

    private static VideoInfo video(String vid, String def) {
        VideoInfo video = new VideoInfo();
        video.vid = vid;
        video.vidDef = def;
        return video;
    }

    /**
     * A qq account carries openId and accessToken; every other login carries vuserid and
     * vuSession.
     */
    private static AccountInfo account(String login, String user, String secret) {
        AccountInfo account = new AccountInfo();
        account.ktLogin = login;
        if ("qq".equalsIgnoreCase(login)) {
            account.openId = user;
            account.accessToken = secret;
        } else {
            account.vuserid = user;
            account.vuSession = secret;
        }
        return account;
    }

    @Test
    public void addPreloadTaskStartsARecordedPreload() {
        int id = preload.addPreloadTask(video("v1", "fhd"), account("vu", "u1", "s1"), DEFAULT);

        assertTrue(id > 0);
        PlayManager.Preload started = running().get(id);
        assertEquals("v1", started.vid);
        assertEquals("fhd", started.definition);
        // The default task type is sent as play_task_type 4.
        assertEquals("4", started.config.get("play_task_type"));
        // A given definition sends defnsrc 3.
        assertEquals("3", started.requestParams.get("defnsrc"));
        // incver comes from PlayerUtils.getGetVinfoIncVer.
        assertEquals("2", started.requestParams.get("incver"));
        // Cookie order is vuserid, vusession, then main_login.
        assertEquals("vuserid=u1;vusession=s1;main_login=vu", started.cookie);
        // A non-qq login leaves the first two open-API slots empty; the third holds the SDK's app
        // id from setUp.
        assertArrayEquals(new String[] {"", "", "app1", "qzone"}, started.openApi);
    }

    @Test
    public void addingTheSameVideoAgainStopsTheEarlierPreload() {
        int first = preload.addPreloadTask(video("v1", "hd"), null, DEFAULT);
        // Vid and definition differing only in case count as the same video, so the first preload
        // is stopped.
        int second = preload.addPreloadTask(video("V1", "HD"), null, DEFAULT);

        assertFalse(running().containsKey(first));
        assertTrue(running().containsKey(second));
    }

    @Test
    public void eachLoginSetsItsOwnCookieAndOpenApi() {
        PlayManager.Preload qq = start(video("a", null), account("qq", "oid", "tok"), DEFAULT);
        // A qq login sends no cookie; its identity goes into the first two open-API slots instead.
        assertEquals("", qq.cookie);
        assertArrayEquals(new String[] {"oid", "tok", "app1", "qzone"}, qq.openApi);

        PlayManager.Preload wx = start(video("b", null), account("wx", "u2", "s2"), DEFAULT);
        // wx builds the same cookie form as vu, and main_login still reads vu.
        assertEquals("vuserid=u2;vusession=s2;main_login=vu", wx.cookie);
        assertArrayEquals(new String[] {"", "", "app1", "qzone"}, wx.openApi);

        // With no account, both the cookie and the identity slots are empty.
        PlayManager.Preload none = start(video("c", null), null, DEFAULT);
        assertEquals("", none.cookie);
        assertArrayEquals(new String[] {"", "", "app1", "qzone"}, none.openApi);
    }

    @Test
    public void unusableInputStartsNothing() {
        // qq without a token, and a non-qq login with an empty user, both give -1.
        assertEquals(-1, preload.addPreloadTask(video("v1", null), account("qq", "oid", null), DEFAULT));
        assertEquals(-1, preload.addPreloadTask(video("v1", null), account("ph", "", "s"), DEFAULT));
        // An empty vid or no video at all gives 0.
        assertEquals(0, preload.addPreloadTask(video("", null), null, DEFAULT));
        assertEquals(0, preload.addPreloadTask(null, null, DEFAULT));
        assertTrue(running().isEmpty());
    }

    @Test
    public void taskTypeAndDefinitionSourceFollowTheRequest() {
        PlayManager.Preload next = start(video("a", "auto"), null,
                PRELOAD_TASK_TPYE.PRELOAD_TYPE_NEXTVID_PREPARE);
        // NEXTVID_PREPARE is sent as play_task_type 5.
        assertEquals("5", next.config.get("play_task_type"));
        // "auto" is treated like no definition and gives defnsrc 1, just as the empty definition
        // below does.
        assertEquals("1", next.requestParams.get("defnsrc"));

        PlayManager.Preload noDef = start(video("b", ""), null, DEFAULT);
        assertEquals("4", noDef.config.get("play_task_type"));
        assertEquals("1", noDef.requestParams.get("defnsrc"));
    }

    @Test
    public void hevcCapComesFromTheVideoOrFromA4kDisplay() {
        VideoInfo given = video("a", null);
        given.configMap = new HashMap<String, Object>();
        given.configMap.put("sysplayer_hevc_cap", "0");
        VideoInfo empty = video("b", null);
        empty.configMap = new HashMap<String, Object>();
        VideoInfo none = video("c", null);

        // A cap given in the video's configMap passes through unchanged.
        assertEquals("0", start(given, null, DEFAULT).config.get("sysplayer_hevc_cap"));
        // An empty map on the default Robolectric display, which has no 4K mode, gets no cap.
        assertNull(start(empty, null, DEFAULT).config.get("sysplayer_hevc_cap"));

        // Adds a 3840-wide mode so that CommonShellAPI.isSupport4K turns true.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, 1920, 1080, 60f), new Display.Mode(2, 3840, 2160, 60f));
        // An empty configMap on a 4K display gets the cap "1".
        assertEquals("1", start(empty, null, DEFAULT).config.get("sysplayer_hevc_cap"));
        // A video with no configMap gets no cap even on a 4K display, so the map must exist for
        // the display check to apply.
        assertNull(start(none, null, DEFAULT).config.get("sysplayer_hevc_cap"));
    }

    @Test
    public void loginCookieSettingUsesTheSdksLogin() {
        // At 1, the preload ignores the given qq account and uses the SDK's vu login from setUp.
        AllLocalConfigMng.LOGIN_COOKIE_SETTING = 1;
        int id = preload.addPreloadTask(video("v1", null), account("qq", "oid", "tok"), DEFAULT);

        assertEquals("vuserid=sdkUser;vusession=sdkSession;main_login=vu", running().get(id).cookie);
    }

    @Test
    public void deletePreloadTaskStopsOnlyThatPreload() {
        int keep = preload.addPreloadTask(video("a", null), null, DEFAULT);
        int drop = preload.addPreloadTask(video("b", null), null, DEFAULT);

        preload.deletePreloadTask(drop);
        // An unknown id is ignored without error.
        preload.deletePreloadTask(drop + 100);

        assertEquals(1, running().size());
        assertTrue(running().containsKey(keep));
        // forgotten: adding "b" again stops nothing
        preload.addPreloadTask(video("b", null), null, DEFAULT);
        assertEquals(2, running().size());
    }

    @Test
    public void clearPreloadTaskStopsEveryPreload() {
        preload.addPreloadTask(video("a", null), null, DEFAULT);
        preload.addPreloadTask(video("b", "hd"), null, DEFAULT);

        preload.clearPreloadTask();

        assertTrue(running().isEmpty());
    }

    @Test
    public void checkPreloadTaskValidKeepsAFittingPreloadAndDropsAChangedOne() throws Exception {
        int kept = preload.addPreloadTask(video("a", "hd"), account("qq", "oid", "tok"), DEFAULT);
        int otherAccount = preload.addPreloadTask(video("b", null), account("vu", "u1", "s1"), DEFAULT);
        int noAccount = preload.addPreloadTask(video("c", null), account("wx", "u1", "s1"), DEFAULT);
        int otherLogin = preload.addPreloadTask(video("d", null), account("vu", "u1", "s1"), DEFAULT);
        // Sixty seconds is far below the twenty-minute limit, so only a change of account, login
        // or video can drop these.
        agePreloads(60);

        // Matching ignores case in vid, definition, login kind, openId and token, so "a" stays
        // running.
        preload.checkPreloadTaskValid(video("A", "HD"), account("QQ", "OID", "TOK"));
        // A different session drops b.
        preload.checkPreloadTaskValid(video("b", null), account("vu", "u1", "other"));
        // No account at play time drops a preload that was made with one.
        preload.checkPreloadTaskValid(video("c", null), null);
        // The same user and session under another login kind drops d.
        preload.checkPreloadTaskValid(video("d", null), account("wx", "u1", "s1"));

        assertTrue(running().containsKey(kept));
        assertFalse(running().containsKey(otherAccount));
        assertFalse(running().containsKey(noAccount));
        assertFalse(running().containsKey(otherLogin));
    }

    @Test
    public void aPreloadExpiresAfterTwentyMinutes() throws Exception {
        int id = preload.addPreloadTask(video("a", null), null, DEFAULT);

        // One second short of twenty minutes keeps the preload.
        agePreloads(20 * 60 - 1);
        preload.checkPreloadTaskValid(video("a", null), null);
        assertTrue(running().containsKey(id));

        // Exactly twenty minutes expires it, so the limit includes its own boundary.
        agePreloads(20 * 60);
        preload.checkPreloadTaskValid(video("a", null), null);
        assertFalse(running().containsKey(id));
    }
}

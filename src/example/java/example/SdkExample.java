/*
 * Drives the library end to end under Robolectric. It first fills in the shared SDK and ad
 * settings, then starts, checks, deletes and clears video preloads. Next it saves an ad
 * configuration parsed from a local XML file, asks for an update and polls until the version reads
 * "2". The SDK singleton, Utils.CONTEXT and the app kind are set first because the preload and
 * ad-configuration code read them. The AdServer is stopped in a finally block so it never outlives
 * the run.
 */
package example;

import android.content.Context;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.Utils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface.AccountInfo;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface.PRELOAD_TASK_TPYE;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface.VideoInfo;
import com.tencent.ktsdk.preload.PreloadInstance;
import com.tencent.tads.service.AdConfig;

import adserver.AdServer;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A caller of the library: preloads two videos, then loads and updates the ad configuration from
 * the stand-in ad server, which it starts on 127.0.0.1:18080 itself.
 * Run: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        // Robolectric keeps android.util.Log output to itself unless a stream is set, so SLog and
        // TVCommonLog lines would otherwise not reach the console.
        ShadowLog.stream = System.out; // the library's and the stand-ins' log lines
        Context context = RuntimeEnvironment.getApplication();
        // Must be set before AdConfig is first touched, because TadStoreManager and
        // PatchDownloader take their context from here and not from the SDK singleton.
        Utils.CONTEXT = context;
        // TV makes ServerUtils.getServerString ask for platform=atv, and it switches AdConfig to
        // its TV defaults.
        AdSetting.setApp(AdSetting.APP.TV);
        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        sdk.setContext(context);
        sdk.setAppid("example-app");
        // The "vu" login is paired with vuserId and vuSession; the preload tests show this pairing
        // builds a vuserid cookie.
        sdk.setKtLogin("vu");
        sdk.setVuserId("1001");
        sdk.setVuSession("example-session");

        AccountInfo account = new AccountInfo();
        account.ktLogin = "vu";
        account.vuserid = "1001";
        account.vuSession = "example-session";
        PreloadInstance preload = new PreloadInstance();
        // Per the tests, a positive id means a preload was started, while unusable input gives -1
        // or 0.
        int first = preload.addPreloadTask(video("vid1", "fhd"), account, PRELOAD_TASK_TPYE.PRELOAD_TYPE_DEFAULT);
        // A null definition is accepted; the tests show the request then carries defnsrc 1 instead
        // of 3, and NEXTVID_PREPARE gives task type 5.
        int second = preload.addPreloadTask(video("vid2", null), account, PRELOAD_TASK_TPYE.PRELOAD_TYPE_NEXTVID_PREPARE);
        System.out.println("example: addPreloadTask gave " + first + " and " + second);
        // Same vid, definition and account as when added, so the recorded preload is expected to
        // stay running.
        preload.checkPreloadTaskValid(video("vid1", "fhd"), account);
        System.out.println("example: checked vid1 before play");
        // Stops only the second preload and forgets it.
        preload.deletePreloadTask(second);
        System.out.println("example: deleted preload " + second);
        preload.clearPreloadTask();
        System.out.println("example: cleared the preloads");

        AdServer server = new AdServer(18080, new File("src/example/adserver"));
        try {
            AdConfig config = AdConfig.getInstance();
            // Seeds the configuration from a file first; a document without its required nodes
            // would be reported and ignored.
            config.saveConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/example/java/example/ad-config.xml")));
            print("saved", config);
            config.updateConfig(true);
            // Polls every 100 ms, at most 100 times (about ten seconds), because the update may
            // land after updateConfig returns.
            for (int i = 0; i < 100 && !"2".equals(config.getVersion()); i++) {
                Thread.sleep(100);
            }
            print("updated", config);
        } finally {
            // Runs even when parsing or the update throws, so the port is released for the next
            // run.
            server.stop();
        }
    }

    private static VideoInfo video(String vid, String definition) {
        VideoInfo video = new VideoInfo();
        video.vid = vid;
        video.vidDef = definition;
        return video;
    }

    private static void print(String when, AdConfig config) {
        System.out.println("example: " + when + ": version=" + config.getVersion()
                + " expiredTime=" + config.getExpiredTime()
                + " vidPlayInterval=" + config.getVidPlayInterval()
                + " feature TI=" + config.isFeatureEnabled("TI")
                + " lviewAdaptor=" + config.getLviewAdaptor());
    }
}

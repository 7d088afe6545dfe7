/*
 * Tests how AdConfig updates itself from a local AdServer. setUp clears the singleton, starts the
 * server on a free port over a temporary folder, and saves a baseline config from adconfig.xml
 * whose URLs point at that server. Each test writes the answer into the folder, then starts an
 * update and checks both AdConfig and the server's request log. Results of updateConfig and
 * refreshConfig are polled with waitFor. UpdateTask.run is called directly, so its results are
 * checked at once.
 */
package com.tencent.tads.service;

import static com.tencent.tads.service.AdTestData.config;
import static com.tencent.tads.service.AdTestData.doc;
import static com.tencent.tads.service.AdTestData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.mma.api.MmaTracker;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.ServerUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.AdPatchManager;

import adserver.AdServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigUpdateTest {
	/**
	 * The bytes served as the patch file; the matching case advertises their MD5.
	 */
	private static final byte[] PATCH = "targeting patch".getBytes(StandardCharsets.UTF_8);

	private File folder;
	private AdServer server;
	private AdConfig config;

	@Before
	public void setUp() throws Exception {
		Utils.CONTEXT = RuntimeEnvironment.getApplication();
		AdSetting.setApp(AdSetting.APP.PHONE);
		// Clearing the singleton first gives each test a fresh AdConfig rather than one an earlier
		// test changed.
		AdTestData.resetInstance();
		folder = Files.createTempDirectory("adserver").toFile();
		// Port 0 lets the system pick a free port; getBaseUrl reports the one it got.
		server = new AdServer(0, folder);
		config = AdConfig.getInstance();
		// An empty patch MD5 makes the baseline, whose URLs all lead to this server.
		config.saveConfig(doc(config(server.getBaseUrl(), "")));
	}

	@After
	public void tearDown() {
		server.stop();
		// AppAdConfig is a singleton that resetInstance does not clear, so the MMA flag one test
		// sets is switched back here.
		AppAdConfig.getInstance().setUseMma(false);
	}

	/** Serves adconfig.xml as the config, with the changes given as pairs of old and new text. */
	private void serve(String patchMd5, String... changes) throws Exception {
		String xml = config(server.getBaseUrl(), patchMd5);
		// Changes come in pairs of old and new text, and each old text is replaced at every place
		// it occurs; e.g. "<version>7", "<version>8" turns version 7 into 8. An odd count fails on
		// changes[i + 1].
		for (int i = 0; i < changes.length; i += 2) {
			xml = xml.replace(changes[i], changes[i + 1]);
		}
		// The server answers get_type=videosdk with the file named "videosdk", so this becomes the
		// config it serves.
		Files.write(new File(folder, "videosdk").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	private long requests(String start) {
		// Each recorded line reads "METHOD uri body", so a prefix ending in a space matches a
		// query exactly.
		return server.getRequests().stream().filter(r -> r.startsWith(start)).count();
	}

	private static String md5(byte[] data) throws Exception {
		// %032x restores leading zeros, giving 32 lower-case hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	private void runUpdate() {
		// Runs one update on the calling thread.
		new UpdateTask(config, true, false, false, ServerUtils.getServerString()).run();
	}

	@Test
	public void updateConfigFetchesTheServedConfig() throws Exception {
		serve("", "<version>7", "<version>8", "<ad>false", "<ad>true", "<pauseSpec>1;2;3;4", "<pauseSpec>5;6;7;8");

		config.updateConfig(true);

		waitFor(() -> "8".equals(config.getVersion()));
		assertTrue(config.isAdEnabled());
		assertArrayEquals(new int[] {5, 6, 7, 8}, config.getPauseSpec());
		// The trailing space in the prefix means exactly this query was fetched, and only once.
		assertEquals(1, requests("GET /dynamic/?get_type=videosdk&platform=android "));
	}

	@Test
	public void refreshConfigFetchesOnlyAnExpiredConfig() throws Exception {
		serve("", "<version>7", "<version>8");

		// The baseline saved in setUp has not expired, so no request is expected; the sleep gives
		// a stray one time to arrive.
		config.refreshConfig();
		Thread.sleep(300);
		assertEquals(0, requests("GET"));

		SharedPreferences prefs = Utils.CONTEXT.getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE);
		// Back-dating by 3601 s puts the update time one second past an hour ago.
		prefs.edit().putLong("updateTime", System.currentTimeMillis() - 3601 * 1000L).commit();
		// A new AdConfig is initialised so that it reads the back-dated time.
		AdConfig expired = new AdConfig();
		expired.init();
		expired.refreshConfig();
		waitFor(() -> "8".equals(expired.getVersion()));
	}

	@Test
	public void anAnswerThatIsNoConfigIsReportedAndChangesNothing() throws Exception {
		// An HTML page and then plain text are served, and both must be rejected.
		Files.write(new File(folder, "videosdk").toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
		runUpdate();
		Files.write(new File(folder, "videosdk").toPath(), "busy".getBytes(StandardCharsets.UTF_8));
		config.updateConfig(true);

		// One report must carry ec=402 and one desc=update+AdConfig, with '+' standing for a
		// form-encoded space.
		waitFor(() -> requests("POST /exception/ ec=402") == 1 && requests("POST /exception/ desc=update+AdConfig") == 1);
		// Neither bad answer was applied.
		assertFalse(config.isAdEnabled());
		assertEquals("", config.getVersion());
	}

	@Test
	public void aNewPatchIsDownloadedAndKeptOnlyWhenItsMd5Matches() throws Exception {
		Files.write(new File(folder, "patchconfig").toPath(), PATCH);
		AdPatchManager patches = AdPatchManager.getInstance(Utils.CONTEXT);
		SharedPreferences patchPrefs = Utils.CONTEXT.getSharedPreferences("tads.main.AdPatch", Context.MODE_PRIVATE);

		// The advertised MD5 does not match PATCH, so the patch is fetched once but not kept, and
		// getMd5 stays empty.
		serve("0123456789abcdef0123456789abcdef");
		runUpdate();
		assertEquals(1, requests("GET /dynamic/?get_type=patchconfig&patchid=p1 "));
		assertEquals("", patches.getMd5());

		// The right MD5 is sent in upper case, so the check below compares without regard to case.
		serve(md5(PATCH).toUpperCase());
		config.updateConfig(true);
		waitFor(() -> "p1".equals(patchPrefs.getString("patchId", null)));
		assertEquals(md5(PATCH), patches.getMd5().toLowerCase());
		assertArrayEquals(PATCH, Files.readAllBytes(new File(Utils.CONTEXT.getFilesDir(), "ad_patch").toPath()));

		// A third update finds the patch already kept. The total stays at two fetches: one with
		// the wrong MD5 and one with the right one.
		runUpdate();
		assertEquals(2, requests("GET /dynamic/?get_type=patchconfig"));
	}

	@Test
	public void mmaIsInitialisedOnlyWhenInUse() throws Exception {
		String mmaUrl = config.getMmaConfigUrl();
		// An update with the first flag false and no server string must not initialise MMA with
		// the config's URL.
		new UpdateTask(config, false, false, false, "").run();
		assertNotEquals(mmaUrl, MmaTracker.getInstance().getConfigUrl());

		config.updateConfig(false, true);
		waitFor(() -> mmaUrl.equals(MmaTracker.getInstance().getConfigUrl()));

		// Changing the URL to mma2 makes the equality below show that MMA was initialised again
		// with the new URL.
		config.saveConfig(doc(config(server.getBaseUrl(), "").replace("get_type=mma", "get_type=mma2")));
		AppAdConfig.getInstance().setUseMma(true);
		config.updateConfig(false);
		waitFor(() -> config.getMmaConfigUrl().equals(MmaTracker.getInstance().getConfigUrl()));
		// No GET shows that none of these calls fetched a config; the MMA stub fetches nothing
		// either.
		assertEquals(0, requests("GET"));
	}
}

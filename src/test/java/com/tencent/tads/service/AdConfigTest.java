/*
 * Checks how AdConfig loads values from the ads.service.AdConfiguration preferences and fills in
 * phone or TV defaults. It also checks how stored numbers are validated and how an XML document
 * from AdTestData is saved so that a new instance reads it back. setUp points Utils.CONTEXT at the
 * Robolectric application, selects PHONE and resets the AdConfig singleton, so each test starts
 * clean. fresh builds a separate instance through the constructor and init; reading from it shows
 * that a value reached storage and not only memory.
 */
package com.tencent.tads.service;

import static com.tencent.tads.service.AdTestData.config;
import static com.tencent.tads.service.AdTestData.doc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.Utils;

import adserver.AdServer;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Utils.CONTEXT = RuntimeEnvironment.getApplication();
		AdSetting.setApp(AdSetting.APP.PHONE);
		AdTestData.resetInstance();
		// The same file AdConfig reads, so writes made here before getInstance or fresh seed the
		// stored values.
		prefs = Utils.CONTEXT.getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE);
	}

	private static AdConfig fresh() {
		AdConfig config = new AdConfig();
		config.init();
		return config;
	}

	@Test
	public void getInstanceLoadsStoredValuesAndPhoneDefaults() {
		// Values are stored as strings, even booleans and numbers.
		prefs.edit().putString("ad", "false").putString("frequency", "5").putString("usemma", "false").commit();

		AdConfig config = AdConfig.getInstance();

		assertFalse(config.isAdEnabled());
		assertEquals(5, config.getFrequency());
		assertFalse(config.isUseMma2());
		// The phone default lview adaptor is 1; the TV test below expects 3.
		assertEquals(1, config.getLviewAdaptor());
		assertEquals("http://dp3.adhost.example/dynamic/?get_type=videosdk&platform=android_static_mma",
				config.getMmaConfigUrl());
		assertFalse(config.isAllNetworkAd());
		assertEquals(21, config.getSplashDeviceLevel());
		assertTrue(config.isUseSplashCpm());
		assertTrue(config.isFeatureEnabled("WC"));
		assertEquals("http://dp3.adhost.example/exception/", config.getExceptionUrl());
	}

	@Test
	public void tvDefaultsReplaceThePhonesWhereNothingIsStored() {
		// Set before fresh, because the defaults are chosen when init runs.
		AdSetting.setApp(AdSetting.APP.TV);
		AdConfig config = fresh();

		assertEquals(3, config.getLviewAdaptor());
		assertEquals("http://dp3.adhost.example/dynamic/?get_type=videosdk&platform=atv_static_mma",
				config.getMmaConfigUrl());
		assertTrue(config.isAllNetworkAd());
		assertEquals(11, config.getSplashDeviceLevel());
		assertFalse(config.isUseSplashCpm());
		assertFalse(config.isFeatureEnabled("TZC"));
		assertFalse(config.isFeatureEnabled("WC"));
		assertTrue(config.isFeatureEnabled("TI"));
		assertEquals(10000, config.getFeatureTimeout("TJ"));
		assertEquals(90000, config.getFeatureInterval("TJ"));
	}

	@Test
	public void savedConfigComesBackThroughTheGetters() throws Exception {
		AdConfig config = fresh();
		// The derived URLs checked below are all built from this base.
		config.saveConfig(doc(config("http://127.0.0.1:1/", "abc")));

		// Each value is read from the saving object and from a new one, so it must be both applied
		// and stored.
		for (AdConfig read : new AdConfig[] {config, fresh()}) {
			assertFalse(read.isAdEnabled());
			assertFalse(read.isSplashEnabled());
			assertEquals(3600, read.getExpiredTime());
			assertEquals(80, read.getImpressionRatio());
			assertEquals(120, read.getVidPlayInterval());
			assertEquals("http://127.0.0.1:1/exception/", read.getExceptionUrl());
			assertEquals("http://127.0.0.1:1/dynamic/?get_type=mma", read.getMmaConfigUrl());
			assertFalse(read.isFeatureEnabled("WC"));
			assertTrue(read.isFeatureEnabled("WX"));
			assertEquals(2000, read.getFeatureTimeout("WX"));
			assertEquals(30, read.getFeatureInterval("WX"));
			assertArrayEquals(new int[] {1, 2, 3, 4}, read.getPauseSpec());
			assertEquals(Collections.singletonMap("^http://a", "http://h5.example/a"), read.getH5Resources());
			assertTrue(read.isVipCheck("V2"));
			assertFalse(read.isVipCheck("TL"));
		}
		// updateUrl ends in "dynamic/?", ready for the server query to be appended.
		assertEquals("http://127.0.0.1:1/dynamic/?", config.updateUrl);
		// These values are checked only in their raw stored form.
		assertEquals("r1;r2", prefs.getString("offline_cpd_rule", null));
		assertEquals("{\"100\":\"focus,pause\"}", prefs.getString("monitoringRange", null));
	}

	@Test
	public void aConfigWithoutItsRequiredNodesIsReportedAndChangesNothing() throws Exception {
		AdServer server = new AdServer(0, Files.createTempDirectory("adserver").toFile());
		try {
			AdConfig config = AdConfig.getInstance();
			String xml = config(server.getBaseUrl(), "abc");
			config.saveConfig(doc(xml));

			// Drops expiredtime and changes vidPlayInterval to 9, so a partial apply would show 9.
			config.saveConfig(doc(xml.replace("<expiredtime>3600</expiredtime>", "").replace("<vidPlayInterval>120", "<vidPlayInterval>9")));
			// The same check with the ad node removed instead.
			config.saveConfig(doc(xml.replace("<ad>false</ad>", "").replace("<vidPlayInterval>120", "<vidPlayInterval>9")));

			// The 120 from the first save survives both rejections, in memory and in storage.
			assertEquals(120, config.getVidPlayInterval());
			assertEquals(120, fresh().getVidPlayInterval());
			// Reports go out on background threads, so the test waits until two POSTs with code
			// 402 have arrived, one per rejected document.
			AdTestData.waitFor(() -> server.getRequests().stream()
					.filter(r -> r.startsWith("POST /exception/ ec=402")).count() == 2);
		} finally {
			server.stop();
		}
	}

	@Test
	public void onlyWholeNumbersInRangeAreTaken() {
		// 99999999999 is past int range, "12s" is not numeric, 150 is too large for a ratio, -1 is
		// negative, and " 3" has a space that Integer.parseInt rejects.
		prefs.edit().putString("frequency", "99999999999").putString("vidPlayInterval", "12s")
				.putString("impressionRatio", "150").putString("impressionCount", "-1")
				.putString("showtime", " 3").commit();

		AdConfig config = fresh();

		// Each rejected value falls back to its default: 0, 300, 50, 10 and 1.
		assertEquals(0, config.getFrequency());
		assertEquals(300, config.getVidPlayInterval());
		assertEquals(50, config.getImpressionRatio());
		assertEquals(10, config.getImpressionCount());
		assertEquals(1, config.getShowTime());
	}

	@Test
	public void aPauseSpecNeedsFourWholeNumbers() {
		// Three parts are too few, so there is no spec.
		prefs.edit().putString("pauseSpec", "1;2;3").commit();
		assertNull(fresh().getPauseSpec());

		// One part that is not a whole number drops the whole spec.
		prefs.edit().putString("pauseSpec", "1;x;3;4").commit();
		assertNull(fresh().getPauseSpec());

		// Negative and zero parts are kept, so only the count and the numeric form are checked
		// here.
		prefs.edit().putString("pauseSpec", "-1;0;3;600").commit();
		assertArrayEquals(new int[] {-1, 0, 3, 600}, fresh().getPauseSpec());
	}

	@Test
	public void playTimesAndVersionAreKept() {
		AdConfig config = fresh();
		config.updateLastAdPlayTime();
		config.updateLastLoopPreAdPlayTime();
		config.setVersion("12");
		// After setVersion("12"), a new instance still reads an update time of 0.
		assertEquals(0, fresh().getUpdateTime());

		config.setVersion("-1");

		AdConfig read = fresh();
		// Both play times are stored and come back unchanged in a new instance.
		assertEquals(config.getAdPlayTime(), read.getAdPlayTime());
		assertEquals(config.getLoopPrePlayTime(), read.getLoopPrePlayTime());
		assertTrue(read.getAdPlayTime() > 0 && read.getLoopPrePlayTime() > 0);
		assertEquals("-1", read.getVersion());
		// After setVersion("-1"), a new instance reads a positive update time.
		assertTrue(read.getUpdateTime() > 0);
	}
}

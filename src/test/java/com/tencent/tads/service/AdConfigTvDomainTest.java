/*
 * Checks that once the TV app and a client domain are set before AdConfig is first built, each ad
 * host or URL AdConfig reports is derived from that domain.
 */
package com.tencent.tads.service;

import static org.junit.Assert.assertEquals;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdConfig reads AdSetting when its class loads: this class runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTvDomainTest {

	@Test
	public void aTvAppsDomainCarriesEveryAdHost() {
		// The context, app and domain must all be set before getInstance below, since they are
		// read when AdConfig first loads.
		Utils.CONTEXT = RuntimeEnvironment.getApplication();
		AdSetting.setApp(AdSetting.APP.TV);
		AdSetting.CLIENT_DOMAIN = "tv.example";

		AdConfig config = AdConfig.getInstance();

		// The live host is the bare domain under "livep.l.", while the other URLs are http ones on
		// subdomains of "play." plus the domain.
		assertEquals("livep.l.tv.example", config.getLivePHost());
		assertEquals("http://dp3.play.tv.example/exception/", config.getExceptionUrl());
		assertEquals("http://dp3.play.tv.example/dynamic/?get_type=videosdk&platform=atv_static_mma",
				config.getMmaConfigUrl());
		assertEquals("http://p-l.play.tv.example/p?", config.getExposureUrl());
		assertEquals("http://c-l.play.tv.example/lclick?busi=ping&", config.getClickUrl());
		assertEquals("http://aid.play.tv.example/fcgi-bin/aid?", config.getAdIdUrl());
	}
}

/*
 * Helpers the AdConfig tests share: the config resource as text with the server URL and patch MD5
 * filled in, parsing it into a DOM, polling for results, and clearing the AdConfig singleton
 * between tests.
 */
package com.tencent.tads.service;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** The server config of src/test/resources/adconfig.xml, and what the ad tests share. */
final class AdTestData {

	/** adconfig.xml with its URLs on serverUrl (which ends in '/') and the given patch MD5. */
	static String config(String serverUrl, String patchMd5) throws Exception {
		// The resource is looked up from the classpath root.
		try (InputStream in = AdTestData.class.getResourceAsStream("/adconfig.xml")) {
			// The placeholder includes its slash, so serverUrl must end in '/' for the paths to
			// join.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("SERVER/", serverUrl).replace("PATCHMD5", patchMd5);
		}
	}

	static Document doc(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** Waits up to ten seconds for the condition. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 tries 50 ms apart gives the ten seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checking once more after the loop fails the test if the wait timed out.
		assertTrue(condition.getAsBoolean());
	}

	/** Drops the AdConfig singleton, so that getInstance() loads afresh. */
	static void resetInstance() throws Exception {
		java.lang.reflect.Field instance = AdConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so null is passed as the target object.
		instance.set(null, null);
	}
}

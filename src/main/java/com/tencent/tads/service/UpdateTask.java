/*
 * Runs one configuration refresh. When asked, it fetches XML from the configuration's update URL
 * plus the server query and hands it to AdConfig.saveConfig. It then copies the version, patch id
 * and patch MD5 from /root/config and lets AdConfig check the patch. Any failure in that chain is
 * reported through ErrorReporter and skips the remaining steps. updateMma runs afterwards in every
 * case, even when the fetch was skipped or failed.
 */
package com.tencent.tads.service;

import com.tencent.ads.service.ErrorReporter;
import com.tencent.ads.utility.XmlUtils;
import com.tencent.tads.main.SLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Fetches the ad configuration from the ad server and stores it, then checks the targeting
 * patch and the MMA configuration.
 */
class UpdateTask implements Runnable {

	private static final String TAG = "UpdateTask";
	private static final int TIMEOUT = 10000;

	private final AdConfig config;
	private final boolean shouldUpdate;
	private final boolean shouldUpdateMma;
	private final boolean updateMma;
	/**
	 * Appended directly to updateUrl, which the tests show ending in "dynamic/?", giving for
	 * example "dynamic/?get_type=videosdk&platform=atv".
	 */
	private final String serverString;

	UpdateTask(AdConfig config, boolean shouldUpdate, boolean shouldUpdateMma, boolean updateMma,
			String serverString) {
		this.config = config;
		this.shouldUpdate = shouldUpdate;
		this.shouldUpdateMma = shouldUpdateMma;
		this.updateMma = updateMma;
		this.serverString = serverString;
	}

	@Override
	public void run() {
		SLog.d(TAG, "run shouldUpdate:" + shouldUpdate + " shouldUpdateMma:" + shouldUpdateMma
				+ " updateMma:" + updateMma);
		if (shouldUpdate) {
			try {
				Document doc = fetch(config.updateUrl + serverString);
				config.saveConfig(doc);
				String version = XmlUtils.getNodeText(doc, "/root/config/version");
				// A document without a version node keeps the previous version instead of clearing
				// it.
				if (version != null) {
					config.setVersion(version);
				}
				// Unlike the version, the patch id and MD5 are set even when their nodes are
				// absent, in which case null is passed.
				config.setPatchId(XmlUtils.getNodeText(doc, "/root/config/patchid"));
				config.setPatchMd5(XmlUtils.getNodeText(doc, "/root/config/patchmd5"));
				// Runs after both patch values are set, so it sees this document's values.
				config.checkPatch();
			} catch (Exception e) {
				// Catches everything, including parse errors and the IOException from fetch, so
				// the run goes on to the MMA step.
				ErrorReporter.reportException(e, "update AdConfig");
			}
		}
		config.updateMma(shouldUpdateMma);
	}

	private static Document fetch(String url) throws Exception {
		SLog.d(TAG, "fetch " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 answer becomes an IOException, so run handles it like every other failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// Closes the stream on every path, including a parse error, before the connection
				// is disconnected below.
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}

/*
 * Turns an error code or a throwable into a URL-encoded form body, logs it and POSTs it to the
 * exception URL that AdConfig holds at call time. Each report runs on its own new thread named
 * after the tag, so callers never wait on the network. A failed POST is only logged.
 */
package com.tencent.ads.service;

import android.util.Log;

import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends error reports to the configuration's exception URL, off the calling thread.
 */
public class ErrorReporter {

	private static final String TAG = "ErrorReporter";
	private static final int TIMEOUT = 10000;

	public static void reportError(String message, int errorCode) {
		SLog.e("reportError " + errorCode + ": " + message);
		// For example, reportError("bad", 402) posts the body ec=402&msg=bad.
		send("ec=" + errorCode + "&msg=" + encode(message));
	}

	public static void reportException(Throwable t, String description) {
		SLog.e("reportException " + description + ": " + t);
		send("desc=" + encode(description) + "&ex=" + encode(Log.getStackTraceString(t)));
	}

	private static void send(final String body) {
		// Read on the calling thread, so the report uses the URL in force when the error was
		// raised.
		final String url = AdConfig.getInstance().getExceptionUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					// UTF-8 here matches the charset used by encode, so the server decodes what
					// was encoded.
					out.write(body.getBytes(StandardCharsets.UTF_8));
					out.close();
					// getResponseCode makes the request complete; the code is only logged and not
					// checked.
					SLog.d(TAG, "report sent to " + url + ": " + conn.getResponseCode());
				} catch (Exception e) {
					// Catches everything, so a bad URL or a refused connection never escapes the
					// worker thread.
					SLog.d(TAG, "report to " + url + " failed: " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, TAG).start();
	}

	private static String encode(String value) {
		// Null becomes empty, so a missing message still yields msg= with no value.
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}

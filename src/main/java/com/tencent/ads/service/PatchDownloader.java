/*
 * Reads a URL fully into memory and hashes the bytes with MD5. It writes them to ad_patch in the
 * app's files directory only when the lowercase hex digest equals the expected value, ignoring
 * case. A non-200 answer, a digest mismatch or any exception logs and returns false. Utils.CONTEXT
 * must be set for the write.
 */
package com.tencent.ads.service;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads the targeting patch and keeps it only when its MD5 is the one expected.
 */
public class PatchDownloader {

	private static final String TAG = "PatchDownloader";
	private static final String PATCH_FILE = "ad_patch";
	private static final int TIMEOUT = 10000;

	public static boolean download(String url, String md5) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any answer other than 200 returns false, including other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				SLog.d(TAG, "download " + url + " answered " + conn.getResponseCode());
				return false;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			// Reads until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();

			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(body.toByteArray())) {
				// For a byte, %02x prints its unsigned value as two lowercase hex digits, so -1
				// gives ff and 10 gives 0a.
				hex.append(String.format("%02x", b));
			}
			// A null expected MD5 never matches, so such a download is always rejected.
			if (!hex.toString().equalsIgnoreCase(md5)) {
				SLog.d(TAG, "download md5 " + hex + " is not " + md5);
				return false;
			}
			// Overwrites any earlier patch file, and only after the digest has matched.
			FileOutputStream out = new FileOutputStream(new File(Utils.CONTEXT.getFilesDir(), PATCH_FILE));
			body.writeTo(out);
			out.close();
			return true;
		} catch (Exception e) {
			SLog.d(TAG, "download " + url + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

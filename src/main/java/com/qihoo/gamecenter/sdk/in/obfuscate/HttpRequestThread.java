/*
 * A named thread that turns the pairs into a form body, sends it as a fixed-length POST and passes
 * the UTF-8 answer to the listener from this same thread, not the main one. Any status other than
 * 200 and any exception give null, and run calls the listener once either way.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

// POSTs the pairs form-encoded and hands the answer body (null on failure) to the listener.
final class HttpRequestThread extends Thread {
	private final String url;
	private final ArrayList<BasicNameValuePair> pairs;
	private final DownloadListener listener;

	HttpRequestThread(ProDownloader aDownloader, String aUrl,
			ArrayList<BasicNameValuePair> aPairs, DownloadListener aListener) {
		super("360sdk-update-check");
		url = aUrl;
		pairs = aPairs;
		listener = aListener;
	}

	@Override
	public void run() {
		listener.onResponse(post());
	}

	private String post() {
		HttpURLConnection aConnection = null;
		OutputStream aOut = null;
		InputStream aIn = null;
		try {
			StringBuilder aForm = new StringBuilder();
			for (BasicNameValuePair aPair : pairs) {
				// A separator goes before every pair except the first, giving a=1&b=2.
				if (aForm.length() > 0) {
					aForm.append('&');
				}
				// A null value is sent as empty, as in name=, because URLEncoder.encode throws on
				// null.
				String aValue = aPair.getValue() == null ? "" : aPair.getValue();
				aForm.append(URLEncoder.encode(aPair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(aValue, "UTF-8"));
			}
			// The body bytes are computed before connecting so their count can fix the
			// Content-Length.
			byte[] aBody = aForm.toString().getBytes("UTF-8");
			aConnection = (HttpURLConnection) new URL(url).openConnection();
			aConnection.setConnectTimeout(15000);
			aConnection.setReadTimeout(15000);
			aConnection.setRequestMethod("POST");
			aConnection.setDoOutput(true);
			aConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// This must come before getOutputStream, and exactly aBody.length bytes must then be
			// written or the request fails.
			aConnection.setFixedLengthStreamingMode(aBody.length);
			aOut = aConnection.getOutputStream();
			aOut.write(aBody);
			// Closing the output finishes the body before the status is read.
			aOut.close();
			if (aConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			aIn = aConnection.getInputStream();
			ByteArrayOutputStream aAnswer = new ByteArrayOutputStream();
			byte[] aBuffer = new byte[4096];
			int aRead;
			while ((aRead = aIn.read(aBuffer)) != -1) {
				aAnswer.write(aBuffer, 0, aRead);
			}
			return aAnswer.toString("UTF-8");
		} catch (Exception aE) {
			return null;
		} finally {
			// These repeat the closes for paths where an exception skipped them; closeQuietly
			// accepts null and ignores close errors.
			SdkUtils.closeQuietly(aOut);
			SdkUtils.closeQuietly(aIn);
			if (aConnection != null) {
				aConnection.disconnect();
			}
		}
	}
}

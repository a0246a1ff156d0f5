/*
 * Runs each GET on a new thread and reports back through a Handler bound to the context's main
 * looper, so listener methods run on that looper. get returns null on any exception, and that null
 * becomes onCancelled; otherwise the decoded text goes to onResponse.
 */
package com.cyroren.crazyBoom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET in a background thread; the body, or the failure, is handed back on the main thread.
 */
public class SdkHttpTask {

	private static final String TAG = "SdkHttpTask";

	private final Handler mHandler;

	public SdkHttpTask(Context context) {
		// The handler is created once here, and every doGet posts its result through it.
		mHandler = new Handler(context.getMainLooper());
	}

	public void doGet(final SdkHttpListener listener, final String url) {
		new Thread(new Runnable() {
			public void run() {
				final String response = get(url);
				mHandler.post(new Runnable() {
					public void run() {
						if (response != null) {
							listener.onResponse(response);
						} else {
							listener.onCancelled();
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read get ten seconds each; a timeout throws and so ends in onCancelled.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A status of 400 or above makes getInputStream throw, so error responses also end as
			// null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

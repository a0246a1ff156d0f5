/*
 * Writes fixed debug and warning lines under one tag for download start, download error and a
 * delete attempt.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.util.Log;

final class UpgradeLogger {
	private static final String TAG = "UpgradeLogger";

	private UpgradeLogger() {
	}

	static void logDownloadStart() {
		Log.d(TAG, "pro download start");
	}

	static void logDownloadError() {
		Log.w(TAG, "pro download error");
	}

	static void logDeleteResult() {
		Log.d(TAG, "webview database file delete tried");
	}
}

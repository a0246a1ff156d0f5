/*
 * Logs an upgrade event at info level, including the current silentUpgrade value, through a single
 * shared instance.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.util.Log;

final class UpgradeReporter {
	private static final UpgradeReporter INSTANCE = new UpgradeReporter();

	private UpgradeReporter() {
	}

	static UpgradeReporter getInstance() {
		return INSTANCE;
	}

	void report() {
		Log.i("UpgradeReporter", "upgrade event, silent=" + UpgradeManager.silentUpgrade);
	}
}

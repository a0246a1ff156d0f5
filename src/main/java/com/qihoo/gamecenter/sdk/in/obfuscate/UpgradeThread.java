/*
 * Checks the external copy of a version against the map from getMirrorMap. If nothing is missing
 * it installs the copy at once; otherwise it hands the list of missing files to downloadUpgrade.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

// Installs the version at once when external storage already has it whole, else downloads it.
final class UpgradeThread implements Runnable {
	private final Context context;
	private final int versionCode;
	private final JSONObject data;
	private final String versionName;

	UpgradeThread(Context aContext, int aVersionCode, JSONObject aData, String aVersionName) {
		Context aApp = aContext.getApplicationContext();
		// Keeping the application context means the runnable holds no passed Activity; the given
		// context is used only when there is no application context.
		context = aApp != null ? aApp : aContext;
		versionCode = aVersionCode;
		data = aData;
		versionName = aVersionName;
	}

	public void run() {
		Map<String, String> aMd5Map = UpgradeManager.getMirrorMap(data);
		DownloadFileList aFileList = UpgradeManager.checkDownloadedFiles(context,
				versionCode, aMd5Map, true);
		if (aFileList.isEmpty()) {
			UpgradeManager.installDownloadedUpgrade(context, versionCode, versionName,
					aMd5Map.get("pro.jar"));
		} else {
			UpgradeManager.downloadUpgrade(context, aFileList, versionCode, versionName, data);
		}
	}
}

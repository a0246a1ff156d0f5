/*
 * Counts completions across all downloads that share one instance and acts only on the run that
 * brings the count to the number of addresses. That run checks the files against the map from
 * getMirrorMap. Externally it installs the version and trims older versions; internally it unpacks
 * and saves a pending upgrade with the modification times of the res dir and pro.jar. In every
 * other case it deletes the download dir.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs once per download; the last run installs or stages the version, or drops the download dir.
final class DownloadFinishTask implements Runnable {
	/**
	 * incrementAndGet is atomic, so concurrent finishers each get a distinct count and only the
	 * one reaching expectedRuns goes on.
	 */
	private final AtomicInteger runs = new AtomicInteger();
	private final int expectedRuns;
	private final Context context;
	private final int versionCode;
	private final JSONObject data;
	private final boolean useExternal;
	private final String versionName;
	private final String dir;

	DownloadFinishTask(DownloadFileList aFileList, Context aContext, int aVersionCode,
			JSONObject aData, boolean aUseExternal, String aVersionName, String aDir) {
		context = aContext;
		versionCode = aVersionCode;
		data = aData;
		useExternal = aUseExternal;
		versionName = aVersionName;
		dir = aDir;
		// downloadUpgrade hands this task to one download per address
		JSONArray aAddresses = aData.optJSONArray("addresses");
		// With no addresses array this is 0, and since the first increment gives 1, run never
		// proceeds.
		expectedRuns = aAddresses == null ? 0 : aAddresses.length();
	}

	public void run() {
		// Example: with 3 addresses, runs 1 and 2 return, run 3 proceeds, and a fourth run would
		// return too.
		if (runs.incrementAndGet() != expectedRuns) {
			return;
		}
		Map<String, String> aMd5Map = UpgradeManager.getMirrorMap(data);
		boolean aWhole = UpgradeManager.checkDownloadedFiles(context, versionCode,
				aMd5Map, useExternal).isEmpty();
		if (aWhole && useExternal) {
			UpgradeManager.installDownloadedUpgrade(context, versionCode, versionName,
					aMd5Map.get("pro.jar"));
			UpgradeManager.trimExternalVersions();
		} else if (aWhole && UpgradeManager.unpackInternalPro(context, versionCode)) {
			UpgradeManager.savePendingUpgrade(context, versionCode, versionName,
					new File(FilePaths.getResDir(context, versionCode)).lastModified(),
					new File(FilePaths.getProJarPath(context, versionCode)).lastModified());
		} else {
			SdkUtils.deleteFile(new File(dir));
		}
	}
}

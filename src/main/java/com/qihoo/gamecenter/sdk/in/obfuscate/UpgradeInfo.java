/*
 * Reads the stored upgrade tip back from the SDK preferences as one object, or removes all three
 * keys together. load returns null unless the version code is positive, the name and data strings
 * both exist, and the data parses as a JSON object.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

// The upgrade tip that handleUpdateResponse stores for the next showUpgradeDialog.
final class UpgradeInfo {
	int versionCode;
	String versionName;
	JSONObject data;

	static UpgradeInfo load(Context aContext) {
		SharedPreferences aSp = aContext.getSharedPreferences("com.qihoo.sdk_preferences",
				Context.MODE_PRIVATE);
		// The default of 0 makes a missing code fail the check below.
		int aVersionCode = aSp.getInt("upgrade_tip_version_code", 0);
		String aVersionName = aSp.getString("upgrade_tip_version_name", null);
		String aData = aSp.getString("upgrade_tip_data", null);
		if (aVersionCode <= 0 || aVersionName == null || aData == null) {
			return null;
		}
		UpgradeInfo aInfo = new UpgradeInfo();
		try {
			aInfo.data = new JSONObject(aData);
		} catch (JSONException aE) {
			return null;
		}
		aInfo.versionCode = aVersionCode;
		aInfo.versionName = aVersionName;
		return aInfo;
	}

	static void clear(Context aContext) {
		// commit writes synchronously, so a load right after this finds no tip.
		aContext.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE).edit()
				.remove("upgrade_tip_version_code").remove("upgrade_tip_version_name")
				.remove("upgrade_tip_data").commit();
	}
}

package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class UpgradeCallback {
	private final Context context;

	UpgradeCallback(Activity aActivity) {
		Context aApp = aActivity.getApplicationContext();
		// Keeps the application context so a late answer does not hold on to the activity.
		context = aApp != null ? aApp : aActivity;
	}

	// Hands the answer (null when absent or not JSON) to handleUpdateResponse and ends the check.
	void onResponse(String aBody) {
		JSONObject aJson = null;
		if (aBody != null) {
			try {
				aJson = new JSONObject(aBody);
			} catch (JSONException aE) {
			}
		}
		try {
			UpgradeManager.handleUpdateResponse(context, aJson);
		} finally {
			// In finally so that a throw while handling still clears the checking state for the
			// next check.
			UpgradeManager.resetCheckingUpdate();
		}
	}
}

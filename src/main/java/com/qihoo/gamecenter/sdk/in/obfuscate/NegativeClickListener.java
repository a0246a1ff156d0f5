/*
 * On click, starts the upgrade thread for the stored version, name and data, then reports to the
 * callback with a null result if there is one.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

// "后台升级": starts the upgrade of this version in the background.
final class NegativeClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final int versionCode;
	private final String versionName;
	private final JSONObject data;
	private final IDispatcherCallback callback;

	NegativeClickListener(CheckBox aCheckBox, Activity aActivity, int aVersionCode,
			String aVersionName, JSONObject aData, IDispatcherCallback aCallback) {
		activity = aActivity;
		versionCode = aVersionCode;
		versionName = aVersionName;
		data = aData;
		callback = aCallback;
	}

	public void onClick(DialogInterface aDialog, int aWhich) {
		// The upgrade is requested before the callback fires, so the callback never runs ahead of
		// the request.
		UpgradeManager.startUpgradeThread(activity, versionCode, versionName, data);
		if (callback != null) {
			callback.onFinished(null);
		}
	}
}

/*
 * On click, stores the checkbox state for this version through saveIgnoreUpgrade, then finishes
 * the callback with a null result if there is one.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

// "下次再说": remembers the choice for this version.
final class PositiveClickListener implements DialogInterface.OnClickListener {
	private final CheckBox checkBox;
	private final Activity activity;
	private final int versionCode;
	private final IDispatcherCallback callback;

	PositiveClickListener(CheckBox aCheckBox, Activity aActivity, int aVersionCode,
			IDispatcherCallback aCallback) {
		checkBox = aCheckBox;
		activity = aActivity;
		versionCode = aVersionCode;
		callback = aCallback;
	}

	public void onClick(DialogInterface aDialog, int aWhich) {
		// The checkbox is read at click time, not at construction, so the user's last toggle
		// counts.
		UpgradeManager.saveIgnoreUpgrade(activity, versionCode, checkBox.isChecked());
		if (callback != null) {
			callback.onFinished(null);
		}
	}
}

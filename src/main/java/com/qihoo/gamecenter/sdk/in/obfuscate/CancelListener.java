/*
 * When a dialog is cancelled, tells the dispatcher callback it is finished with a null result, if
 * a callback was given.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class CancelListener implements DialogInterface.OnCancelListener {
	private final IDispatcherCallback callback;

	CancelListener(IDispatcherCallback aCallback) {
		callback = aCallback;
	}

	public void onCancel(DialogInterface aDialog) {
		if (callback != null) {
			callback.onFinished(null);
		}
	}
}

/*
 * Stand-in for the AdMob SDK's InterstitialAd (ads are not rebuilt here). loadAd always succeeds
 * and reports onReceiveAd on the main thread; show() puts up a plain dialog standing for the ad.
 */
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

	private static final String TAG = "AdMob";

	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;
	private boolean ready = false;

	public InterstitialAd(Activity aActivity, String aAdUnitId) {
		activity = aActivity;
		adUnitId = aAdUnitId;
	}

	public void setAdListener(AdListener aListener) {
		listener = aListener;
	}

	public void loadAd(AdRequest aRequest) {
		Log.d(TAG, "loadAd " + adUnitId);
		// ready turns true before onReceiveAd is posted, so isReady() is already true right after
		// loadAd, unlike AdMob, where it stays false until the ad arrives.
		ready = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			Log.d(TAG, "show: no ad loaded");
			return;
		}
		ready = false;
		Log.d(TAG, "show " + adUnitId);
		AlertDialog aDialog = new AlertDialog.Builder(activity)
				.setTitle("AdMob")
				.setMessage("Interstitial ad " + adUnitId)
				.setPositiveButton("Close", null)
				.create();
		aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Log.d(TAG, "dismiss " + adUnitId);
				if (listener != null)
					listener.onDismissScreen(InterstitialAd.this);
			}
		});
		aDialog.show();
		if (listener != null)
			listener.onPresentScreen(this);
	}
}

/*
 * Stand-in for the Domob SDK's DomobInterstitialAd (ads are not rebuilt here). A load always
 * succeeds and reports onInterstitialAdReady on the main thread; showing puts up a plain dialog.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DomobInterstitialAd {

	public static final String INTERSITIAL_SIZE_FULL_SCREEN = "FULL_SCREEN";

	private static final String TAG = "Domob";

	private final String publisherId;
	private final String ppid;
	private DomobInterstitialAdListener listener;

	/**
	 * aActivity and aSize are ignored in this stub, while the Domob SDK uses them to build and lay
	 * out its ad.
	 */
	public DomobInterstitialAd(Activity aActivity, String aPublisherId, String aPpid, String aSize) {
		publisherId = aPublisherId;
		ppid = aPpid;
	}

	public void setInterstitialAdListener(DomobInterstitialAdListener aListener) {
		listener = aListener;
	}

	public void loadInterstitialAd() {
		Log.i(TAG, "loadInterstitialAd " + publisherId + "/" + ppid);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onInterstitialAdReady();
			}
		});
	}

	public void showInterstitialAd(Activity aActivity) {
		Log.i(TAG, "showInterstitialAd " + ppid);
		AlertDialog aDialog = new AlertDialog.Builder(aActivity)
				.setTitle("Domob")
				.setMessage("Interstitial ad " + ppid)
				.setPositiveButton("Close", null)
				.create();
		aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Log.i(TAG, "dismiss " + ppid);
				if (listener != null)
					listener.onInterstitialAdDismiss();
			}
		});
		aDialog.show();
		if (listener != null)
			listener.onInterstitialAdPresent();
	}
}

package com.cyroren.crazyBoom.ads;

import android.util.Log;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobInterstitialAd;
import cn.domob.android.ads.DomobInterstitialAdListener;

/**
 * Lazy singleton; the ad object is bound to the Activity registered at the time of first use.
 */
public class DomobInterstitialEntity {
	
	private static DomobInterstitialEntity instance = null;
	
	public static DomobInterstitialEntity getInstance()
	{
		if (instance == null) 
			instance = new DomobInterstitialEntity();
		
		return instance;
	}
	
	DomobInterstitialAd mInterstitialAd;

	/**
	 * Just an example of how to create an InterstitialAd, not inclduded with many error handling functions. 
	 */
	public DomobInterstitialEntity(){
		// Must create an Interstitial Ad by DomobInterstitialAd with DomobPubID & PPID
		mInterstitialAd = new DomobInterstitialAd(AdManager.adContainer, AdManager.DOMOB_PUBLISHER_ID, AdManager.DOMOB_InterstitialPPID, DomobInterstitialAd.INTERSITIAL_SIZE_FULL_SCREEN);
		
		mInterstitialAd.setInterstitialAdListener(new DomobInterstitialAdListener(){

			@Override
			public void onInterstitialAdClicked(DomobInterstitialAd arg0) {
				Log.i(AdManager.LOG_DOMOB, "onInterstitialAdClicked");
			}

			@Override
			public void onInterstitialAdDismiss() {
				Log.i(AdManager.LOG_DOMOB, "onInterstitialAdDismiss");
			}

			@Override
			public void onInterstitialAdFailed(DomobAdManager.ErrorCode arg0) {
				Log.i(AdManager.LOG_DOMOB, "onInterstitialAdFailed");
			}

			@Override
			public void onInterstitialAdLeaveApplication() {
				Log.i(AdManager.LOG_DOMOB, "onInterstitialAdLeaveApplication");
			}

			@Override
			public void onInterstitialAdPresent() {
				Log.i(AdManager.LOG_DOMOB, "onInterstitialAdPresent");
			}

			// A ready ad is shown at once on the current adContainer, which can be a newer
			// Activity than the one the ad was built with.
			@Override
			public void onInterstitialAdReady() {
				Log.i(AdManager.LOG_DOMOB, "onAdReady");
				mInterstitialAd.showInterstitialAd(AdManager.adContainer);
			}

			@Override
			public void onLandingPageClose() {
				Log.i(AdManager.LOG_DOMOB, "onLandingPageClose");
			}

			@Override
			public void onLandingPageOpen() {
				Log.i(AdManager.LOG_DOMOB, "onLandingPageOpen");
			}
			
        });
	}
	
	/**
	* Sends the request to load a new Interstitial Ad; it is shown as soon as it is ready.
	*
	*/
	public void request()
	{
		// There is no guard against overlapping loads; each load that becomes ready triggers
		// another show.
		mInterstitialAd.loadInterstitialAd();
	}
	
}

package com.cyroren.crazyBoom.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

/**
 * Lazy singleton whose interstitial shows itself as soon as a load succeeds.
 */
public class AdmobInterstitialEntity {
	
	private static AdmobInterstitialEntity instance = null;
	
	public static AdmobInterstitialEntity getInstance()
	{
		if (instance == null) 
			instance = new AdmobInterstitialEntity();
		
		return instance;
	}
	
	InterstitialAd mInterstitialAd;
	
	/**
	 * Just an example of how to create an InterstitialAd, not included with many error handling functions. 
	 */
	public AdmobInterstitialEntity(){
		// Must create an Interstitial Ad with your AdMob Publisher ID
		mInterstitialAd = new InterstitialAd(AdManager.adContainer, "YOUR_ADMOB_PUBLISHER_ID");
		// The listener is set once here, so every later request() reuses the same callbacks.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				Log.d(AdManager.LOG_ADMOB, "onReceiveAd");
				// Checking identity and isReady() keeps show() from being called on an ad that is
				// not this instance's or not loaded.
				if (ad == mInterstitialAd) {
					// If the Ad is the mInterstitialAd which we created and has been loaded, we know we can display the ad right away.
					if (mInterstitialAd.isReady())
						mInterstitialAd.show();
				}
			}

			@Override
			public void onPresentScreen(Ad ad) {
				Log.d(AdManager.LOG_ADMOB, "onPresentScreen");
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
				Log.d(AdManager.LOG_ADMOB, "onLeaveApplication");
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				String message = "onFailedToReceiveAd (" + error + ")";
				Log.d(AdManager.LOG_ADMOB, message);
			}
			
			@Override
			public void onDismissScreen(Ad ad) {
				Log.d(AdManager.LOG_ADMOB, "onDismissScreen");
			}
		});	
	}
	
	
	/**
	* Sends the request to load a new Interstitial Ad.
	* The request is posted to a Handler on the main looper so it executes on the main thread of the process.
	*
	*/
	public void request()
	{
	    // Loading is posted to the main looper, so request() may be called from any thread; the
	    // 100 ms delay only postpones the load.
	    Handler mHandler = new Handler(Looper.getMainLooper());
	    mHandler.postDelayed(new Runnable() {
	        public void run() {
	                
	    		AdRequest adRequest = new AdRequest(); 
	    		mInterstitialAd.loadAd(adRequest);
	                        
	         }
	     }, 100);
	}
}

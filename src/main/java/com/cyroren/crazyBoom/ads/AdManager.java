/*
 * Routes ad requests to the AdMob or Domob SDK by integer platform and mode codes. A caller first
 * passes an Activity to register, which stores it in adContainer. requestAd then matches the codes
 * and forwards interstitial requests to the matching lazily built singleton. Those singletons read
 * adContainer when first built, so register must run before the first request.
 */
package com.cyroren.crazyBoom.ads;

import android.app.Activity;

import com.umeng.socom.Log;

public class AdManager {
	
	/*****************广告平台**********************/
	
	public enum AdPlatform {
		/**
		 * Integer codes compared against requestAd's platform argument: ADMOB is 1 and DOMOB is 2.
		 */
		ADMOB(1),
		DOMOB(2);
		private int mValue;
		private AdPlatform(int type) {
			mValue = type;
		}

		public int toValue() {
			return mValue;
		}
	}
	
	public enum AdMode {
		/**
		 * Codes for requestAd's type argument: INTERSTITIAL is 1 and BANNER is 2.
		 */
		INTERSTITIAL(1),
		BANNER(2);
		private int mValue;
		private AdMode(int type) {
			mValue = type;
		}

		public int toValue() {
			return mValue;
		}
	}
	
	public static final String LOG_ADMOB = "admob";// define log name.
	
	public static final String LOG_DOMOB = "domob";// define log name.
	
	/*****************Domob****************/
	
	// update after register domob supplier;
	public static String DOMOB_PUBLISHER_ID = "YOUR_DOMOB_PUBLISHER_ID";
	// update after apply domob interstitial ad slot.
	public static String DOMOB_InterstitialPPID = "YOUR_DOMOB_INTERSTITIAL_PPID";

	/**
	 * Activity shared as context by the interstitial entities and the offer wall.
	 */
	public static Activity adContainer = null;
	
	private static AdManager instance = null;
	
	private String msg_interstitialAd = "展示插页式广告";
	private String msg_bannerAd = "展示横幅式式广告";
	
	/**
	 * Lazy singleton with no synchronization, so calls should come from one thread.
	 */
	public static AdManager getInstance()
	{
		if (instance == null) 
			instance = new AdManager();
		
		return instance;
	}
	
	public void register(Activity ctx)
	{
		adContainer = ctx;
	}
	
	/**
	 * 广告入口基准函数
	 * */
	public void requestAd(int platform, int type)
	{
		// Example: requestAd(2, 1) matches DOMOB and then INTERSTITIAL, so the Domob entity loads
		// an ad. Unmatched codes are ignored with no error.
		if(platform == AdPlatform.ADMOB.toValue())
			requestAdmob(type);
		else if(platform == AdPlatform.DOMOB.toValue())
			requestDomob(type);
	}
	
	private void requestAdmob(int type){
		if(type == AdMode.BANNER.toValue()){	
			
		}else if(type == AdMode.INTERSTITIAL.toValue()){
			AdmobInterstitialEntity.getInstance().request();
		}
	}
	
	private void requestDomob(int type){
		if(type == AdMode.BANNER.toValue()){	
			
		}else if(type == AdMode.INTERSTITIAL.toValue()){
			DomobInterstitialEntity.getInstance().request();
		}
	}
	
	
	/*****************advertisement test interfaces*****************/


	public void loadDomobInterstitialAd()
	{
		Log.d(LOG_DOMOB, msg_interstitialAd);
		DomobInterstitialEntity.getInstance().request();
	}
	
	public void loadAdmobInterstitialAd()
	{
		Log.d(LOG_ADMOB, msg_interstitialAd);
		AdmobInterstitialEntity.getInstance().request();
	}
	
	public void loadOfferWall()
	{
		DomobOfferWall.getInstance().loadOfferWall();
	}
	
	/*****************advertisement test interfaces*****************/
}

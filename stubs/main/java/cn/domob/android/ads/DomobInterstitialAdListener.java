/*
 * Stand-in for the Domob SDK's DomobInterstitialAdListener: the callbacks an interstitial reports to.
 */
package cn.domob.android.ads;

public interface DomobInterstitialAdListener {

	void onInterstitialAdReady();

	void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode);

	void onInterstitialAdPresent();

	void onInterstitialAdDismiss();

	void onInterstitialAdClicked(DomobInterstitialAd ad);

	void onInterstitialAdLeaveApplication();

	void onLandingPageOpen();

	void onLandingPageClose();
}

// Stand-in for the AdMob interstitial listener interface (the ad SDK can't be had here).
package com.admob.android.ads;

public interface InterstitialAdListener {

	void onReceiveInterstitial(InterstitialAd ad);

	void onFailedToReceiveInterstitial(InterstitialAd ad);
}

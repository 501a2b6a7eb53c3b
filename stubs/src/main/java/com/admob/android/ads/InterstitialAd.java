// Stand-in for the AdMob interstitial ad (the ad SDK and its servers can't be had here).
// No ad ever comes: requestAd answers the listener on the main thread that none was received.
package com.admob.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	public enum Event {
		APP_START
	}

	private final InterstitialAdListener listener;

	public InterstitialAd(Event event, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestAd(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedToReceiveInterstitial(InterstitialAd.this);
			}
		});
	}

	/** Nothing to show: this stand-in never receives an ad. */
	public void show(Activity activity) {
	}
}

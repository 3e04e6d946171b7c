// Stand-in for Play services' ad listener (com.google.android.gms.ads.AdListener): callers override
// the callbacks they need.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdOpened, onAdClosed and onAdLeftApplication.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

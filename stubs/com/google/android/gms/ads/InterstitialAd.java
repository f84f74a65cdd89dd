// Stand-in for the ad SDK's full-screen ad (not the SDK itself): it contacts no server, so no ad is
// ever loaded and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is not kept, so none of its callbacks ever fire, unlike in the SDK.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

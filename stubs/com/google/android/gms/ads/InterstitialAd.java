// Stand-in for the ad service's InterstitialAd: no ad server can be reached here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. The stand-in loads no ad, so isLoaded() answers false and there is nothing to
 * show.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

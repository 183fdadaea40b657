// Stand-in for the ad service's AdView: no ad server can be reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner ad's view. The stand-in loads no ad, so the banner stays empty.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}

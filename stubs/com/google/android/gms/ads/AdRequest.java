// Stand-in for the ad service's AdRequest: no ad server can be reached here.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing, since the stand-in loads no ad.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for the ad service's AdSize: no ad server can be reached here.
package com.google.android.gms.ads;

/**
 * The size of a banner ad.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}

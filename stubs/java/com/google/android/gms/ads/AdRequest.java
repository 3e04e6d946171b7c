// Stand-in for Play services' ad request (com.google.android.gms.ads.AdRequest): no ad is served
// here, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	/** The failure code the stand-in's ads report: no ad to show. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

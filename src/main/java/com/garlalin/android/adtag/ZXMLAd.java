/*
 * Declares accessors only; the values and the counting behind them belong to each implementation.
 */
package com.garlalin.android.adtag;

// An ad as the ad server describes it: its creative, where a click leads,
// and how often it has been shown.
public interface ZXMLAd {

	// 1 for a .swf creative, 0 otherwise.
	public int getType();

	public String getCreativeURL();

	public String getRedirectURL();

	public void countImpression();

	public int getImpressionCount();
}

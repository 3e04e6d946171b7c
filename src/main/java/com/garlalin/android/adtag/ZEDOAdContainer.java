package com.garlalin.android.adtag;

import android.graphics.Rect;
import android.view.View;

import java.util.Iterator;
import java.util.List;

// This interface represents the abstract API that an AdContainer
// (regardless if it is a view, activity or other GUI component)
// needs to implement. 
public interface ZEDOAdContainer {

	// Called when adding an AdContainer to a view.
	// Returns the view that should be added (an UI element, for example)
	public View getView();
	
	// Displays the given ad.
	public void showAd(ZXMLAd ad);

	// Sets the AD TAG (returned by the AdServer, after adding the current dimensions and values) for the current container
	// Also, this call with start loading the ads for that container
	public void setAdTag(String adtag, Rect pos);

	// Sets the AD TAG (like the above one, just does not include the rectangle information)
	public void setAdTag(String adtag);
	
	// Force reloading the ad for this container
	public void reload();
	
	// Returns the container Id that this AdContainer has been registered for, if any.
	public String getContainerId();

	// Sets this container as visible or invisible. 
	// When invisible, the reloading and postStats mechanisms will be stopped
	public void setInvisible();
	/**
	 * Counterpart of setInvisible; it brings the ad container back into its visible state.
	 */
	public void setVisible();
	
	public void setAdBackgroundColor(int c);
	public void setRefreshRate(int refreshRate);

	public boolean isWIFI();
	public boolean is3G();
	public String getMCC();
	public String getMNC();

	// Caching API
	// set the ad into the cache
	public ZXMLAd fetchAdToCache(String url);
	/**
	 * Fetches count ads into the cache. Unlike the single-URL form, it returns none of them.
	 */
	public void fetchAdToCache(String url, int count);
	/**
	 * howMany sets how many ads are requested. The results come back as a list instead of being
	 * only cached.
	 */
	public List<ZXMLAd> fetchAd(String url, int howMany);
	public ZXMLAd fetchAd(String url);
	public int getAdCacheSize();
	public void clearAdCache();
	public void showNextCachedAd();
	// after caching, for notifying the cache about a bid hash that has been shown
	public void postStats(ZXMLAd ad);
	// post stats for all cached ads
	public void postStats();
	// post stats for some of the cached ads
	public void postStats(List<ZXMLAd> ad);
	// get iterator over all ads in cache
	public Iterator<ZXMLAd> getCachedAds();
	/**
	 * Path of the locally stored copy of a cached ad.
	 */
	public String getLocalPath(ZXMLAd ad);
	/**
	 * Removes the ad from the cache, so later lookups for it no longer find it.
	 */
	public void deleteAdFromCache(ZXMLAd ad);

}

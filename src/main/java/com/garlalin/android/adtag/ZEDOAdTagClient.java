package com.garlalin.android.adtag;

// Implemented by the application to hear what happens to its ad tags.
// The calls come on the UI thread when the app calls the container from it.
public interface ZEDOAdTagClient {

	// An ad request is being sent for the tag.
	public void onAdRequested();

	// A real ad was loaded and is shown.
	public void onAdLoaded();

	// No ad, or a blank one, came back; the tag is hidden.
	public void onAdFailed();

	// The ad tag was opened.
	public void onAdTagOpened();

	// The ad tag was closed.
	public void onAdTagClosed();
}

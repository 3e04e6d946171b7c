// Stand-in for the Akamai media analytics plug-in (com.akamai.android.analytics.AnalyticsPlugin): it
// takes the player's session and playback events, and nothing is sent anywhere.
package com.akamai.android.analytics;

import android.content.Context;

public class AnalyticsPlugin {

	public AnalyticsPlugin(Context context, String configUrl) {
	}

	public void handleSessionInit(PluginCallBacks callBacks, boolean isSessionStarted) {
	}

	public void handlePlay() {
	}

	public void handlePause() {
	}

	public void handleBufferStart() {
	}

	public void handleBufferEnd() {
	}

	public void handleError(String error) {
	}

	public void handleEnterBackground() {
	}
}

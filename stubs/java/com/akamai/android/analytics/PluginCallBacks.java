// Stand-in for the Akamai media analytics callbacks (com.akamai.android.analytics.PluginCallBacks):
// what the player tells the analytics plug-in when asked.
package com.akamai.android.analytics;

public interface PluginCallBacks {

	String viewSize();

	boolean isPlaying();

	float playBackRate();

	float getFps();

	int droppedFrames();

	long bytesLoaded();

	String videoSize();

	String streamURL();

	float streamLength();

	float streamHeadPosition();

	boolean isLive();

	String serverIP();
}

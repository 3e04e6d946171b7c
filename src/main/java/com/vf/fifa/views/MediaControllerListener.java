/*
 * Callback asked to enter or leave fullscreen, with the target state given as the flag.
 */
package com.vf.fifa.views;

public interface MediaControllerListener {
	public void toggleFullScreen(boolean isFullscreen);

}

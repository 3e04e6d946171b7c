/*
 * Contract the host uses to open, close and query a side panel, pass data updates by type, bind
 * its toggle button and relayout for fullscreen.
 */
package com.vf.fifa.views;

import android.widget.ImageView;

public interface OverLayEventListener {

	public void open();

	public boolean isOpen();

	public void close();

	public void dataUpdated(int type);

	public void setDisplayButton(ImageView displayButton);
	
	public void fullscreen();

}

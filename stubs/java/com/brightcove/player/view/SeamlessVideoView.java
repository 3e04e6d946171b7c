// Stand-in for the Brightcove player's seamless view (com.brightcove.player.view.SeamlessVideoView):
// the same player stand-in as BrightcoveVideoView, which it extends.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

public class SeamlessVideoView extends BrightcoveVideoView {

	public SeamlessVideoView(Context context) {
		super(context);
	}

	public SeamlessVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

// Stand-in for the Brightcove player's cue point (com.brightcove.player.model.CuePoint): a position
// in milliseconds at which the player stand-in emits "cuePoint".
package com.brightcove.player.model;

import java.util.Map;

public class CuePoint {

	private final int mPosition;

	/** The player stand-in emits every cue point alike, so type and properties are not kept. */
	public CuePoint(int position, String type, Map<String, Object> properties) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}
}

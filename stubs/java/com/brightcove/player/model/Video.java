// Stand-in for the Brightcove player's video (com.brightcove.player.model.Video): a stream that the
// player stand-in plays, with its properties by name ("url" is the stream's address).
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {

	public static final String URL = "url";

	private final Map<String, Object> mProperties;

	private Video(Map<String, Object> properties) {
		mProperties = properties;
	}

	public static Video createVideo(String url) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(URL, url);
		return new Video(properties);
	}

	public Map<String, Object> getProperties() {
		return mProperties;
	}
}

// Stand-in for the Brightcove player's event (com.brightcove.player.event.Event): the properties
// that came with it.
package com.brightcove.player.event;

import java.util.Map;

/**
 * Keeps no type, unlike Brightcove's Event, which has getType.
 */
public class Event {

	private final Map<String, Object> mProperties;

	public Event(Map<String, Object> properties) {
		mProperties = properties;
	}

	public Object getProperty(String key) {
		return mProperties.get(key);
	}

	/** 0 when the property is missing or not a number. */
	public int getIntegerProperty(String key) {
		Object value = mProperties.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}

// Stand-in for the Brightcove player's event bus (com.brightcove.player.event.EventEmitter): each
// event goes at once, on the emitting thread, to the listeners of its type in the order they came.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

	private final Map<String, List<EventListener>> mListeners = new HashMap<String, List<EventListener>>();

	/**
	 * Returns nothing, unlike Brightcove's on, which returns an int token for removing the
	 * listener.
	 */
	public void on(String type, EventListener listener) {
		List<EventListener> listeners = mListeners.get(type);
		if (listeners == null) {
			listeners = new ArrayList<EventListener>();
			mListeners.put(type, listeners);
		}
		listeners.add(listener);
	}

	public void emit(String type, Map<String, Object> properties) {
		List<EventListener> listeners = mListeners.get(type);
		if (listeners == null) {
			return;
		}
		Event event = new Event(properties);
		for (EventListener listener : new ArrayList<EventListener>(listeners)) {
			listener.processEvent(event);
		}
	}
}

/*
 * One static map is shared by every caller. Sending null under a key stores null, which receive
 * cannot tell apart from a key that was never sent.
 */
package com.prisario.livsports.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one screen to the next in process memory, by key. A value stays until the
 * same key is sent again; after the process dies receive gives null.
 */
public class DataExchanger {

	private static final Map<String, Object> sValues = new HashMap<String, Object>();

	public static void send(String key, Object value) {
		sValues.put(key, value);
	}

	public static Object receive(String key) {
		return sValues.get(key);
	}
}

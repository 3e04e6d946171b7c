/*
 * Builds a new map on each call from four static fields under fixed header names, so a value
 * written to a field appears in the next map built. The map has between zero and four entries.
 */
package com.prisario.livsports.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts that LiveSportsApplication fills once at start. They go out as headers on every
 * request to the app's server; a value still null is left out.
 */
public class CustomHeader {

	public static String sCountryCode;
	public static String sDeviceResolution;
	public static String sNetworktype;
	public static String sTelephonyType;

	public static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		put(headers, "countryCode", sCountryCode);
		put(headers, "deviceResolution", sDeviceResolution);
		put(headers, "networkType", sNetworktype);
		put(headers, "telephonyType", sTelephonyType);
		return headers;
	}

	/**
	 * Every header passes through this null check, so the map never holds a null value.
	 */
	private static void put(Map<String, String> headers, String name, String value) {
		if (value != null) {
			headers.put(name, value);
		}
	}
}

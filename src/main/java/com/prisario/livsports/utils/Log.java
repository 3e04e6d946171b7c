/*
 * Each method checks one constant taken from BuildConfig.DEBUG, so calls stay in release builds
 * but print nothing.
 */
package com.prisario.livsports.utils;

import com.prisario.livsportsphone.BuildConfig;

/**
 * The app's log: passes messages on to android.util.Log in debug builds only.
 */
public class Log {

	private static final boolean ENABLED = BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.v(tag, msg);
		}
	}
}

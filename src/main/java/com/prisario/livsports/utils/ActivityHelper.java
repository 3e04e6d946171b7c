/*
 * Static helpers that build intents from the given activity and start them; both home helpers use
 * the one intent that getHomeIntent builds.
 */
package com.prisario.livsports.utils;

import android.app.Activity;
import android.content.Intent;

import com.prisario.livsports.ui.HomeActivity;

/**
 * Starts the app's screens and the share chooser.
 */
public class ActivityHelper {

	/**
	 * Passes the intent on unchanged, with no flags added.
	 */
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * Home comes to the top: a home screen already below is closed with everything above it and
	 * created again, so it reads the new extras.
	 */
	public static void startHomeActivity(Activity activity) {
		activity.startActivity(getHomeIntent(activity));
	}

	public static void startHomeActivity(Activity activity, String extraKey, int value) {
		// putExtra returns the same intent, so the extra lands on the one getHomeIntent built,
		// flag included.
		activity.startActivity(getHomeIntent(activity).putExtra(extraKey, value));
	}

	private static Intent getHomeIntent(Activity activity) {
		return new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Lets the user pick an app to share the text with.
	 */
	public static void startShareActivity(Activity activity, String text) {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		// A null title lets the platform show its default chooser title, and the chooser appears
		// even when a default share app is set.
		activity.startActivity(Intent.createChooser(share, null));
	}
}

/*
 * Reads the stored user name from a private shared-preferences file; this class only reads it.
 */
package com.vf.fifa.social;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Twitter sign-in kept on the device: the signed-in user's name.
 */
public class TwitterSession {

	private static final String PREFS = "twitter_session";
	private static final String USER_NAME = "user_name";

	private SharedPreferences mPrefs;

	public TwitterSession(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getUsername() {
		// Gives an empty string, not null, when no name is stored.
		return mPrefs.getString(USER_NAME, "");
	}
}

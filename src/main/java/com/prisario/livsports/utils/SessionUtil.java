/*
 * Decides login state from the stored session string and logs out by clearing provider flags, the
 * session and the user id in PreferencesManager.
 */
package com.prisario.livsports.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class SessionUtil {

	public static boolean isLoggedIn(Context applicationContext) {
		PreferencesManager manager = PreferencesManager
				.getInstance(applicationContext);
		return !TextUtils.isEmpty(manager.getSession());
	}

	/**
	 * The Facebook flag is checked first; if set, FacebookHelper logs out and only that flag is
	 * cleared. The session and user id are emptied in every case, which makes isLoggedIn return
	 * false.
	 */
	public static void logout(Activity context) {
		PreferencesManager manager = PreferencesManager.getInstance(context);
		if (manager.isLoggedInUsingFb()) {
			FacebookHelper.logout();
			manager.setLoginUsingFb(false);
		} else if (manager.isLoggedInUsingGplus()) {
			manager.setLoginUsingGplus(false);
		}

		manager.setSession("");
		manager.setUserId("");
	}
}

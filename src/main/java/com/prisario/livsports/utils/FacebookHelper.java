/*
 * Wraps the Facebook SDK's static active session, which holds all the state; this class keeps
 * none. initFBHelper must run first so that an active session exists. login opens a session and
 * reports through the status callback, fetchUserInfo then asks for the profile using that session,
 * and logout closes it and clears its token.
 */
package com.prisario.livsports.utils;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Facebook login for the login screen: keeps one active session, opens it on login, fetches the
 * signed-in user's profile and closes the session on logout.
 */
public class FacebookHelper {

	public interface UserInfoRecivedListener {
		/** The user is null when no profile could be fetched. */
		void onRecivedUserInfo(GraphUser user);
	}

	/**
	 * Makes the session saved in savedState (or a new one) the active session, so the screen can
	 * attach its callback to it.
	 */
	public static void initFBHelper(Activity activity, Bundle savedState, Session.StatusCallback callback) {
		Session session = Session.getActiveSession();
		if (session == null) {
			// Tries the session saved in the bundle before making a new one, so a recreated screen
			// keeps its login.
			session = Session.restoreSession(activity, callback, savedState);
		}
		if (session == null) {
			session = new Session(activity);
		}
		Session.setActiveSession(session);
	}

	/** Opens a new active session; the callback hears when it is opened. */
	public static void login(Activity activity, Session.StatusCallback callback) {
		// Passing true lets the SDK show its login UI when the session is not already open.
		Session.openActiveSession(activity, true, callback);
	}

	/** Asks for the profile of the active session's user; the listener hears on the main thread. */
	public static void fetchUserInfo(final UserInfoRecivedListener listener) {
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user) {
				// Passes the user straight through, including null.
				listener.onRecivedUserInfo(user);
			}
		}).executeAsync();
	}

	public static void logout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Closing also clears the stored token information, so this session cannot be restored
			// from it later.
			session.closeAndClearTokenInformation();
		}
	}
}

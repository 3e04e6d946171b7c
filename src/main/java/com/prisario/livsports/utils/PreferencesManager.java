/*
 * Holds user settings and login data in a private SharedPreferences file named after the package,
 * through one lazily created shared instance. Each setter writes a single key and commits right
 * away. Getters supply defaults when a key is absent: auto refresh, shake to refresh and first
 * launch default to true. Alert and login-provider flags default to false, and session and user id
 * default to "".
 */
package com.prisario.livsports.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

	private SharedPreferences mPrefs;
	/**
	 * A single Editor is reused for every write, and each setter commits its own change
	 * immediately.
	 */
	private SharedPreferences.Editor mEdit;
	private static PreferencesManager sInstance;

	private PreferencesManager(Context ctx) {
		// Uses the application context, so the cached instance keeps no reference to the Activity
		// that was passed in.
		this.mPrefs = ctx.getApplicationContext().getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		this.mEdit = mPrefs.edit();
	}

	/**
	 * The first caller's context fixes the file, and later ctx arguments are ignored. The null
	 * check is not synchronized.
	 */
	public static PreferencesManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new PreferencesManager(ctx);
		}
		return sInstance;
	}

	public boolean isAutoRefreshOn() {
		return mPrefs.getBoolean("autoRefresh", true);
	}

	public boolean isShakeToRefreshOn() {
		return mPrefs.getBoolean("shakeToRefresh", true);
	}

	public void setShakeToRefresh(boolean on) {
		// commit writes synchronously on the calling thread, and its boolean result is discarded.
		mEdit.putBoolean("shakeToRefresh", on).commit();
	}

	public void setAutoRefresh(boolean on) {
		mEdit.putBoolean("autoRefresh", on).commit();
	}

	public void setFirstLaunch(boolean isFirstLaunch) {
		mEdit.putBoolean("is_first_launch", isFirstLaunch).commit();
	}

	public boolean isFirstLaunch() {
		return mPrefs.getBoolean("is_first_launch", true);
	}

	public void setSession(String session) {
		mEdit.putString("user_session", session).commit();
	}

	public void setUserId(String userId) {
		mEdit.putString("user_id", userId).commit();
	}

	/**
	 * An empty string means no session, and SessionUtil.isLoggedIn relies on that.
	 */
	public String getSession() {
		return mPrefs.getString("user_session", "");
	}

	public String getUserId() {
		return mPrefs.getString("user_id", "");
	}

	public void setMySportsAlerts(boolean alert) {
		mEdit.putBoolean("my_sports", alert).commit();
	}

	public void setMyTeamsAlerts(boolean alert) {
		mEdit.putBoolean("my_teams", alert).commit();
	}

	public void setPromotionalAlerts(boolean alert) {
		mEdit.putBoolean("promotional", alert).commit();
	}

	public boolean getMySportsAlerts() {
		return mPrefs.getBoolean("my_sports", false);
	}

	public boolean getMyTeamsAlerts() {
		return mPrefs.getBoolean("my_teams", false);
	}

	public boolean getPromotionalAlerts() {
		return mPrefs.getBoolean("promotional", false);
	}

	public void setLoginUsingFb(boolean isloggedIn) {
		mEdit.putBoolean("login_using_fb", isloggedIn).commit();
	}

	public void setFifaLaunch(boolean isFifaLaunch) {
		mEdit.putBoolean("is_fifa_launch", isFifaLaunch).commit();
	}

	public void setLoginUsingGplus(boolean isloggedIn) {
		mEdit.putBoolean("login_using_gplus", isloggedIn).commit();
	}

	public void setLogiUsingLiv(boolean isloggedIn) {
		mEdit.putBoolean("login_using_liv", isloggedIn).commit();
	}

	public boolean isLoggedInUsingFb() {
		return mPrefs.getBoolean("login_using_fb", false);
	}

	public boolean isLoggedInUsingGplus() {
		return mPrefs.getBoolean("login_using_gplus", false);
	}

	public boolean isLoggedInUsingLiv() {
		return mPrefs.getBoolean("login_using_liv", false);
	}

	public boolean isFifaLaunch() {
		return mPrefs.getBoolean("is_fifa_launch", false);
	}

}

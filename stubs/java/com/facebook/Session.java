// Stand-in for the Facebook SDK 3.x session (com.facebook.Session). No Facebook service is reached
// and no login screen is shown: opening signs in the local identity that the settings give
// (R.string.stub_facebook_user_id and stub_facebook_access_token, res/values/stubs.xml), so the
// app's own login goes on to its server. With no user id set, opening fails.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_TOKEN = "com.facebook.Session.token";
	private static final String SAVED_USER_ID = "com.facebook.Session.userId";

	private static Session sActiveSession;

	private final Context mContext;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	private String mUserId;

	public Session(Context context) {
		mContext = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * Makes a new active session and opens it; the callback hears the outcome on the main looper.
	 * There is no login screen here, so allowLoginUI changes nothing.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.open();
		return session;
	}

	/** Gives back the session that saveSession put in the bundle, or null when it holds none. */
	public static Session restoreSession(Context context, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(SAVED_STATE)) {
			return null;
		}
		Session session = new Session(context);
		session.mState = SessionState.valueOf(bundle.getString(SAVED_STATE));
		session.mAccessToken = bundle.getString(SAVED_TOKEN);
		session.mUserId = bundle.getString(SAVED_USER_ID);
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVED_STATE, session.mState.name());
			bundle.putString(SAVED_TOKEN, session.mAccessToken);
			bundle.putString(SAVED_USER_ID, session.mUserId);
		}
	}

	private void open() {
		setState(SessionState.OPENING, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mState != SessionState.OPENING) {
					return;
				}
				String userId = mContext.getString(R.string.stub_facebook_user_id);
				if (TextUtils.isEmpty(userId)) {
					setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("No Facebook identity is set"));
				} else {
					mUserId = userId;
					mAccessToken = mContext.getString(R.string.stub_facebook_access_token);
					setState(SessionState.OPENED, null);
				}
			}
		});
	}

	/**
	 * Unlike the SDK, no token cache or cookies are cleared, since only these fields hold the
	 * token here.
	 */
	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		mUserId = null;
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Callbacks run at once on the calling thread, so closeAndClearTokenInformation reports CLOSED
	 * before it returns; the SDK posts them to a handler instead.
	 */
	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, exception);
		}
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * The SDK's Session has no such getter; it is package-private so that the Request stub can
	 * answer with the id.
	 */
	String getUserId() {
		return mUserId;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/** No login screen is started here, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}

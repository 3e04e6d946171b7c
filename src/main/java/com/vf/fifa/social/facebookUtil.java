/*
 * share stores the message and a pending flag, then either posts at once on an already open
 * session or asks the SDK to open one. The session's state changes come back through call. publish
 * clears the flag before posting, so a later state change cannot post the same message twice, and
 * complete reports to the listener only if one is set.
 */
package com.vf.fifa.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Shares a status on Facebook: opens the session when it is not open yet, then posts the message
 * and tells the listener whether it went. mContext must be an Activity, and the host activity
 * forwards its lifecycle calls and onActivityResult here.
 */
public class facebookUtil implements Session.StatusCallback {

	private Context mContext;
	private socialResponseComplete mListener;
	private String mMessage;
	/** True while a message waits for the session to open. */
	private boolean mPending;

	public facebookUtil(Context cxt) {
		mContext = cxt;
	}

	public void SetListener(socialResponseComplete listener) {
		mListener = listener;
	}

	public void share(String message) {
		mMessage = message;
		mPending = true;
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			publish(session);
		} else {
			// The cast fails with ClassCastException unless mContext is an Activity.
			Session.openActiveSession((Activity) mContext, true, this);
		}
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// A state change with nothing pending, such as a session opened elsewhere, is ignored.
		if (!mPending) {
			return;
		}
		if (state == SessionState.OPENED) {
			publish(session);
		} else if (state == SessionState.CLOSED_LOGIN_FAILED || state == SessionState.CLOSED) {
			mPending = false;
			complete(false);
		}
	}

	private void publish(Session session) {
		mPending = false;
		Request.newStatusUpdateRequest(session, mMessage, new Request.Callback() {
			@Override
			public void onCompleted(boolean success) {
				complete(success);
			}
		}).executeAsync();
	}

	private void complete(boolean success) {
		if (mListener != null) {
			mListener.SendComplete(success);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// Brings back a session saved by onSaveInstanceState, making it active again.
		Session session = Session.restoreSession(mContext, this, savedInstanceState);
		if (session != null) {
			Session.setActiveSession(session);
		}
	}

	public void onResume() {
	}

	public void onStart() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// The callback is registered only between onStart and onStop, so state changes reach
			// call only while the host is started.
			session.addCallback(this);
		}
	}

	public void onStop() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(this);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Hands the login result to the session, which then reports its new state through the
			// callbacks.
			session.onActivityResult((Activity) mContext, requestCode, resultCode, data);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}
}

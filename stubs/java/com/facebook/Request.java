// Stand-in for the Facebook SDK 3.x request (com.facebook.Request). Nothing reaches Facebook: the
// profile request answers with the session's local identity, and a status update (a share) is
// taken only from an open session. Answers come on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		/** The user is null when the session is not open. */
		void onCompleted(GraphUser user);
	}

	public interface Callback {
		void onCompleted(boolean success);
	}

	private final Runnable mAnswer;

	private Request(Runnable answer) {
		mAnswer = answer;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null);
					return;
				}
				final String userId = session.getUserId();
				callback.onCompleted(new GraphUser() {
					@Override
					public String getId() {
						return userId;
					}
				});
			}
		});
	}

	/**
	 * The message is dropped, where the SDK posts it to the feed; the answer only tells whether
	 * the session is open.
	 */
	public static Request newStatusUpdateRequest(final Session session, String message, final Callback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session != null && session.isOpened());
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(mAnswer);
	}
}

/*
 * Wraps TwitterApp so one call shares a message: share stores the text and signs in through
 * authorize, then posts it with TweetMsg once the follow check arrives. The listener receives true
 * when the tweet completes, and false on an error or when sign-in finishes without a follow check.
 */
package com.vf.fifa.social;

import android.content.Context;

import twitter4j.User;

public class twitterUtil {

	private Context mContext;
	private socialResponseComplete mListener;
	private String mMessage = new String();
	public twitterUtil(Context cxt)
	{
		mContext = cxt;
	}

	public void SetListener(socialResponseComplete listener)
	{
		mListener = listener;
	}
	
	public void share(String message)
	{
		mMessage = message;
		final TwitterApp app = new TwitterApp(mContext);
		app.setListener(new TwitterApp.TwDialogListener() {
			@Override
			public void onError(String value) {
				mListener.SendComplete(false);
			}

			@Override
			public void onComplete(String value) {
				mListener.SendComplete(false);
			}
		});

		app.setVerifyListener(new TwitterApp.TwitterEventListener() {
			@Override
			public void onVerfiyedComplete(User currentUser, boolean alreadyAFollower) {
				// Tweets whether or not the user already follows the account.
				app.TweetMsg(mMessage);
			}

			@Override
			public void onFollowedComplete(User selectedUser) {
				
			}

			@Override
			public void onTweetComplete(User user) {
				mListener.SendComplete(true);
			}
		});
		app.authorize();
	}
}

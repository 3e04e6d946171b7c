/*
 * Shares a message on Google+ through the Play services PlusClient, and serves as its own
 * connection callbacks for an Activity context. share stores the text and, when no connected
 * client exists, builds one and connects it; onConnected then launches the PlusShare intent, and
 * share launches it directly when already connected. A connection failure that has a resolution
 * starts the resolution activity. The host must forward onActivityResult here, so that a resolved
 * failure reconnects and a successful share reports true.
 */
package com.vf.fifa.social;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.prisario.livsports.LiveSportsApplication;

public class googlePlusUtil implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * These request codes tell apart the three activity results that onActivityResult handles.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private Context mContext;
	private PlusClient mPlusClient;
	private ConnectionResult mConnectionResult;
	private static final int REQ_SELECT_PHOTO = 1;
	private static final int REQ_START_SHARE = 2;
    public static final String[] AUTH_SCOPES = {
        "https://www.googleapis.com/auth/plus.login",
        "https://www.googleapis.com/auth/userinfo.email"
    };
	private socialResponseComplete mListener;
	private String mMessage;

	public void SetListener(socialResponseComplete listener)
	{
		mListener = listener;
	}

	public googlePlusUtil(Context cxt)
	{
		mContext = cxt;
	}


	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// A picked image is shared with fixed text and the MIME type that the content resolver
		// reports for its URI.
		if (requestCode == REQ_SELECT_PHOTO) {
			if (responseCode == Activity.RESULT_OK) {
				Uri selectedImage = intent.getData();
				ContentResolver cr = mContext.getContentResolver();
				String mime = cr.getType(selectedImage);
				Intent shareIntent = new PlusShare.Builder((Activity)mContext)
				.setText("hello everyone!")
				.setStream(selectedImage)
				.setType(mime)
				.getIntent();
				((Activity)mContext).startActivityForResult(shareIntent, REQ_START_SHARE);
			}
		} else if (requestCode == REQUEST_CODE_RESOLVE_ERR && responseCode == Activity.RESULT_OK) {
			// Clears the stored failure, then retries the connection after the user has resolved
			// the problem.
			mConnectionResult = null;
			mPlusClient.connect();
		}else if (requestCode == REQ_START_SHARE && responseCode == Activity.RESULT_OK) {
			if(mListener != null)
				mListener.SendComplete(true);
		}
	}



	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult((Activity)mContext, REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				mPlusClient.connect();
			}
		}
		// Kept even when the failure has no resolution; in that case no retry follows.
		mConnectionResult = result;
	}



	public void share(String message) {

		mMessage = message;
		if (mPlusClient != null && mPlusClient.isConnected()) {
			share();
		} else {
			mPlusClient = new PlusClient.Builder(mContext, this, this)
			.setScopes(AUTH_SCOPES).build();
			mPlusClient.connect();
		}
	}

	private void share()
	{
		// The content URL is the configured share image address, and the result comes back under
		// REQ_START_SHARE.
		Intent shareIntent = new PlusShare.Builder((Activity)mContext).setText(mMessage).setType("text/plain").setContentUrl(Uri.parse(LiveSportsApplication.configResponse.response.settings.shareTheMomentDefaultImage)).getIntent();
		((Activity)mContext).startActivityForResult(shareIntent, REQ_START_SHARE);
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		share();
	}

	@Override
	public void onDisconnected() {
	}

}

/*
 * Works with a PlusClient that the login screen owns. buildGoogleApiClient makes it with the Plus
 * login scope and the screen connects it; the client must be connected before
 * getGooglePlusAccessToken can read an account name. The token request blocks, so it runs on a new
 * thread and hands its result back to the main thread through a handler. logoutFromGplus forgets
 * the default account before disconnecting.
 */
package com.prisario.livsports.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;

import java.io.IOException;

/**
 * Google+ login for the login screen: builds the client, fetches the signed-in account's access
 * token off the main thread, and signs the account out.
 */
public class GooglePlusHelper {

	/**
	 * Tag for the app's Log class, which prints only in debug builds.
	 */
	private static final String TAG = GooglePlusHelper.class.getSimpleName();
	private static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public interface GooglePlusAcessToken {
		/** The token is null when none could be had. */
		void onRecivedPlusAcessToken(String token);
	}

	public static PlusClient buildGoogleApiClient(Activity activity,
			GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		return new PlusClient.Builder(activity, callbacks, failedListener).setScopes(SCOPE_PLUS_LOGIN).build();
	}

	/** Fetches the token of the client's account on a worker thread; the listener hears on the main thread. */
	public static void getGooglePlusAccessToken(final Activity activity, final GooglePlusAcessToken listener,
			final PlusClient plusClient) {
		// Read on the calling thread before the worker starts, so the worker never touches the
		// client.
		final String accountName = plusClient.getAccountName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = null;
				try {
					// GoogleAuthUtil.getToken blocks on the network, which is why it runs off the
					// main thread; the oauth2: prefix asks for an OAuth2 token for that scope.
					token = GoogleAuthUtil.getToken(activity.getApplicationContext(), accountName,
							"oauth2:" + SCOPE_PLUS_LOGIN);
				} catch (IOException e) {
					// On an IOException the token stays null, and the listener is still called
					// once.
					Log.e(TAG, "No access token: " + e.getMessage());
				}
				final String result = token;
				// Posting through a main-looper handler makes the listener run on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onRecivedPlusAcessToken(result);
					}
				});
			}
		}).start();
	}

	/** Forgets the signed-in account and drops the connection. */
	public static void logoutFromGplus(PlusClient plusClient) {
		// The account is cleared before disconnecting, so the next connect has to choose an
		// account again.
		plusClient.clearDefaultAccount();
		if (plusClient.isConnected()) {
			plusClient.disconnect();
		}
	}
}

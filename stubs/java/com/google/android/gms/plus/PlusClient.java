// Stand-in for the Play services Google+ client (com.google.android.gms.plus.PlusClient). No Google
// service is reached. As the real service does, a connection fails with SIGN_IN_REQUIRED until the
// user has picked the account to sign in with: its resolution opens AccountChoiceActivity, which
// picks the local account that a setting gives (R.string.stub_google_account, res/values/stubs.xml)
// and keeps that choice until clearDefaultAccount. Answers come on the main looper. Its access token
// comes from auth.GoogleAuthUtil.
package com.google.android.gms.plus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Unlike the SDK's client, it implements no GooglePlayServicesClient and offers no profile calls
 * such as getCurrentPerson.
 */
public class PlusClient {

	private static final String PREFERENCES = "com.google.android.gms.plus";
	private static final String CHOSEN_ACCOUNT = "chosen_account";

	public static class Builder {

		private final Context mContext;
		private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			mContext = context;
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		/** The local account is granted every scope, so none is kept. */
		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}

	private final Context mContext;
	private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
	private boolean mConnecting;
	private boolean mConnected;
	private String mAccountName;

	private PlusClient(Builder builder) {
		mContext = builder.mContext.getApplicationContext();
		mCallbacks = builder.mCallbacks;
		mFailedListener = builder.mFailedListener;
	}

	/** Does nothing while connected or connecting; a disconnect before the answer cancels it. */
	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mConnecting) {
					return;
				}
				mConnecting = false;
				String account = chosenAccount(mContext).getString(CHOSEN_ACCOUNT, null);
				if (TextUtils.isEmpty(account)) {
					Intent choice = new Intent(mContext, AccountChoiceActivity.class);
					mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							PendingIntent.getActivity(mContext, 0, choice, PendingIntent.FLAG_IMMUTABLE)));
				} else {
					mAccountName = account;
					mConnected = true;
					mCallbacks.onConnected(null);
				}
			}
		});
	}

	/** A disconnect the caller asks for is not reported through onDisconnected. */
	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/** The signed-in account, or null before a connection and after clearDefaultAccount. */
	public String getAccountName() {
		return mAccountName;
	}

	/** Forgets the signed-in account and the user's choice of it: the next connection asks again. */
	public void clearDefaultAccount() {
		mAccountName = null;
		chosenAccount(mContext).edit().remove(CHOSEN_ACCOUNT).commit();
	}

	/** Keeps the account the user picked (AccountChoiceActivity) for the next connections. */
	static void choose(Context context, String account) {
		chosenAccount(context).edit().putString(CHOSEN_ACCOUNT, account).commit();
	}

	private static SharedPreferences chosenAccount(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

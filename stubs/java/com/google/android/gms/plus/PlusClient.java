// Stand-in for the Play services Google+ client (com.google.android.gms.plus.PlusClient). No Google
// service is reached: connecting signs in the local account that a setting gives
// (R.string.stub_google_account, res/values/stubs.xml) and answers on the main looper; with no
// account set, the connection fails with SIGN_IN_REQUIRED and no resolution. Its access token comes
// from auth.GoogleAuthUtil.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.prisario.livsportsphone.R;

public class PlusClient {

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
				String account = mContext.getString(R.string.stub_google_account);
				if (TextUtils.isEmpty(account)) {
					mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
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

	/** Forgets the signed-in account; the next connection signs in the set account again. */
	public void clearDefaultAccount() {
		mAccountName = null;
	}
}

// Stand-in for Play services' token helper (com.google.android.gms.auth.GoogleAuthUtil): no Google
// service is reached; the access token of the local account (R.string.stub_google_account) is the
// one a setting gives (R.string.stub_google_access_token, res/values/stubs.xml).
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.livsportsphone.R;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	/** Fails for any account but the set one, or when no token is set. */
	public static String getToken(Context context, String accountName, String scope) throws IOException {
		// Only IOException is thrown; the SDK also throws GoogleAuthException and
		// UserRecoverableAuthException, which this stub never raises.
		String token = context.getString(R.string.stub_google_access_token);
		if (accountName == null || !accountName.equals(context.getString(R.string.stub_google_account))
				|| TextUtils.isEmpty(token)) {
			throw new IOException("No token for account " + accountName);
		}
		return token;
	}
}

// Stand-in for the Play services screen where the user picks the account to sign in with, which the
// Google+ stand-in (PlusClient) offers as the resolution of SIGN_IN_REQUIRED. It shows nothing and
// answers at once: it picks the local account that a setting gives (R.string.stub_google_account,
// res/values/stubs.xml), or is cancelled when none is set.
package com.google.android.gms.plus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisario.livsportsphone.R;

public class AccountChoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String account = getString(R.string.stub_google_account);
		if (TextUtils.isEmpty(account)) {
			setResult(RESULT_CANCELED);
		} else {
			PlusClient.choose(this, account);
			setResult(RESULT_OK);
		}
		finish();
	}
}

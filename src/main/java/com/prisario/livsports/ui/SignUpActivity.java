/*
 * Runs the registration screen: it gathers a name, email and password plus a terms checkbox,
 * validates them in a fixed order, and posts them as JSON through the shared Volley queue. When
 * the server reports success, the returned session and user id are stored, and the user is sent to
 * the first-run sports setup or to home, the same way the sign-in screen does it. Transport
 * failures get a message chosen by a fresh connectivity check. A terms link opens a web screen and
 * leaves the form in place.
 */
package com.prisario.livsports.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.IntentCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.prisario.livsports.dto.NewUser;
import com.prisario.livsports.dto.UserSession;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignUpActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Used as both the marker and the tag on the sign-up request; Volley can cancel queued
	 * requests by tag.
	 */
	private static final String REQUEST_TAG = "SignUp";
	private static final String TAG = "SignUpActivity";
	private Button mSignup;
	private EditText mUserName;
	private EditText mEmail;
	private EditText mPassword;
	private TextView mTerms;
	private CheckBox mIagree;
	/**
	 * Minimum password length. It is compared with the raw field length, so "  ab " (five
	 * characters including spaces) passes this check.
	 */
	public static final int PSWRD_LIMT = 5;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// Sets the default font; the wrapper from attachBaseContext applies it when the layout is
		// inflated.
		CalligraphyConfig.initDefault(getString(R.string.font_alegreya_sans_regular));
		setContentView(R.layout.signup_activity);
		mUserName = (EditText) findViewById(R.id.name);
		mEmail = (EditText) findViewById(R.id.email);
		mPassword = (EditText) findViewById(R.id.password);
		mIagree = (CheckBox) findViewById(R.id.i_agree);
		mTerms = (TextView) findViewById(R.id.termsConditions);
		// The terms text is itself the click target, handled in onClick under termsConditions.
		mTerms.setOnClickListener(this);
		StringBuilder sb = new StringBuilder();
		// The leading &nbsp; keeps a space before the underlined terms text. Html.fromHtml turns
		// the u tag into an underline span.
		sb.append("<html><body>&nbsp;<u>");
		sb.append(getString(R.string.terms_conditions));
		sb.append("</u></body></html>");
		mTerms.setText(Html.fromHtml(sb.toString()));
		mSignup = (Button) findViewById(R.id.signup);
		mSignup.setOnClickListener(this);
		findViewById(R.id.never_mind).setOnClickListener(this);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
	    super.attachBaseContext(new CalligraphyContextWrapper(newBase, R.attr.fontPath));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the soft keyboard whenever the screen leaves view.
		AndroidUtils.hideKeyboard(SignUpActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.never_mind: {
			FlurryAgent.logEvent(getString(R.string.sign_up_never_mind));
			ActivityHelper.startHomeActivity(SignUpActivity.this);
			finish();
			break;
		}

		case R.id.termsConditions: {
			FlurryAgent.logEvent(getString(R.string.sign_up_terms_conditions));
			Intent intent = new Intent(this, AboutOptionsWebActivity.class);
			// Tells the web screen which content to show, using the label string as the value of
			// content_type.
			intent.putExtra("content_type", "TERMS & CONDITIONS");
			startActivity(intent);
			break;
		}
		case R.id.signup: {
			FlurryAgent.logEvent(getString(R.string.sign_up_pressed));
			doSignUp();
			break;
		}

		default:
			break;
		}
	}

	private void doSignUp() {
		//validates all fields
		if(!isAnyFieldEmpty(mEmail.getText().toString().trim(),mUserName.getText().toString().trim(),mPassword.getText().toString().trim())){
			if(mPassword.length()< PSWRD_LIMT)
				AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),
						getString(R.string.short_password_error), android.R.string.ok, null, true);
			else if(!StringUtils.isEmailValid(mEmail.getText().toString().trim())){
				AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),
						getString(R.string.invalid_email), android.R.string.ok, null, true);
			}
			else if(!mIagree.isChecked()){
				AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),
						getString(R.string.t_and_c_not_accepted), android.R.string.ok, null, true);
			}
			else{
				AndroidUtils.displayProgressDailog(SignUpActivity.this, null);
				// The progress dialog was shown just before this check, so the offline branch
				// hides it again.
				if (!AndroidUtils.isInternetOn(SignUpActivity.this)) {
					AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),getString(R.string.net_not_available),android.R.string.ok, null, true);
					AndroidUtils.hideProgressDialog();
				}
				else{
					RequestQueue queue = VolleyHelper.getRequestQueue();
					// The URL comes from UrlUtil for endpoint id 300.
					String url = UrlUtil.getServerEndpoints(this, 300);
					GsonPostRequest<UserSession> signupRequest = new GsonPostRequest<UserSession>(url,
							getRequestBody(), UserSession.class,
							mSignUpSuccessListener, mSignUpErrorListener);
					signupRequest.addMarker(REQUEST_TAG);
					signupRequest.setTag(REQUEST_TAG);
					AndroidUtils.displayProgressDailog(SignUpActivity.this, null);
					queue.add(signupRequest);
				}
			}
		}
	}

	

	/**
	 * Serializes NewUser with Gson, using the untrimmed text of all three fields.
	 */
	private String getRequestBody() {
		NewUser user = new NewUser();
		user.data.name = mUserName.getText().toString();
		user.data.email = mEmail.getText().toString();
		user.data.password = mPassword.getText().toString();
        Gson gson = new Gson();
        return gson.toJson(user);


	}

	final Response.Listener<UserSession> mSignUpSuccessListener = new Response.Listener<UserSession>() {

		@Override
		public void onResponse(UserSession response) {
			Log.d(TAG, "SignUpSuccessListener::"+response);
			AndroidUtils.hideProgressDialog();
			// Only a non-null response with result true counts as success; a null response or
			// result false goes to displayError. Unlike sign-in, no settings request follows.
			if(response != null &&  response.result ){
					updatePreference(response);
					launchMySports();
			}else{
				AndroidUtils.displayError(response,SignUpActivity.this);
			}
		}
	};

	final Response.ErrorListener mSignUpErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d(TAG, "SignUpFailedListener::"+error.getMessage());
			AndroidUtils.hideProgressDialog();
			// Connectivity is checked again at failure time to choose the offline message over the
			// connection-failure message.
			if(!AndroidUtils.isInternetOn(SignUpActivity.this)){
				AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),getString(R.string.net_not_available),android.R.string.ok, null, true);
			}else{
				AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),getString(R.string.connection_failure),android.R.string.ok, null, true);
			}
		}
	};

	private void launchMySports() {
		// Raises the shared refresh flag so the sports list is reloaded with details after
		// registration.
		MySportsManager.getInstance().needRefreshSportsListWithDetails = true;
		PreferencesManager preferencesManager = PreferencesManager.getInstance(getApplicationContext());
	    if(preferencesManager.isFirstLaunch()){
	    	Intent intent = new Intent(SignUpActivity.this,
	    			StartUpMySportsActivity.class);
	    	ComponentName cn = intent.getComponent();
	    	// Starts StartUpMySportsActivity as the root of a cleared task for first-run setup.
	    	Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
	    	// Value 1008 marks sign-up as the origin; sign-in passes 1009.
	    	mainIntent.putExtra("com.prisario.livsports.NAVIGATING_FROM", 1008);
	    	ActivityHelper.startActivity(SignUpActivity.this,mainIntent);
	    }else{
	    	ActivityHelper.startHomeActivity(SignUpActivity.this,"com.prisario.livsports.NAVIGATING_FROM", 1008);
	    }
		finish();
	}

	/**
	 * Name is checked first, then email, then password, and only the first empty one gets an alert
	 * and focus.
	 */
	private boolean isAnyFieldEmpty(String email, String name, String pwd) {
		boolean isEmpty = false;
		if (TextUtils.isEmpty(name)) {
			isEmpty = true;
			AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),
					getString(R.string.empty_name), android.R.string.ok, null, true);
			mUserName.requestFocus();
		} else if (TextUtils.isEmpty(email)) {
			isEmpty = true;
			AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),
					getString(R.string.empty_email), android.R.string.ok, null, true);
			mEmail.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			isEmpty = true;
			AndroidUtils.displayAlertDialog(SignUpActivity.this, getString(R.string.liv_sports),
					getString(R.string.empty_password), android.R.string.ok, null, true);
			mPassword.requestFocus();
		}
		return isEmpty;
	}
	
	private void updatePreference(UserSession response) {
		// Does nothing unless the response is a success with data. Empty session or uid values
		// leave the stored ones unchanged.
		if(response == null || !response.result || response.data ==null)
			return;
		PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
		if(!TextUtils.isEmpty(response.data.sessionName))
			preferencesManager.setSession(response.data.sessionName);
		if(!TextUtils.isEmpty (response.data.uid))
				preferencesManager.setUserId(response.data.uid);

	}

}

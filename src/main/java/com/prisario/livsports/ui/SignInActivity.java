/*
 * Runs the sign-in screen: it checks the email and password locally, posts them as JSON through
 * the shared Volley queue, and on success stores the returned session and user id before leaving
 * the screen. The forgot-password button follows the same pattern but posts only the email and
 * shows a confirmation message. A progress dialog is shown before each request, and every response
 * or error callback hides it. mErrorListener serves the login, forgot-password and settings
 * requests alike. After a successful login, the user's server settings are fetched and copied into
 * preferences, and this fetch relies on the user id saved just before it.
 */
package com.prisario.livsports.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.prisario.livsports.dto.ForgotPassword;
import com.prisario.livsports.dto.User;
import com.prisario.livsports.dto.UserSession;
import com.prisario.livsports.dto.UserSettings;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignInActivity extends FragmentActivity implements View.OnClickListener {

	public static final String TAG = "SignInActivity";
	private EditText mEmail;
	private EditText mPassword;
	/**
	 * Captured in onCreate and used later by the settings callback; it is null until onCreate has
	 * run.
	 */
	private PreferencesManager mPreferenceManager;
	/**
	 * Holds the latest successful settings response so that setPreferenceValues can read it.
	 */
	private UserSettings mSettings;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Sets the default font, which the CalligraphyContextWrapper from attachBaseContext
		// applies when views are inflated.
		CalligraphyConfig.initDefault(getString(R.string.font_alegreya_sans_regular));
		setContentView(R.layout.signin_activity);

		mEmail = (EditText) findViewById(R.id.email);
		mPassword = (EditText) findViewById(R.id.password);
		findViewById(R.id.signin).setOnClickListener(this);
		findViewById(R.id.never_mind).setOnClickListener(this);
		findViewById(R.id.forgot_pass).setOnClickListener(this);
		mPreferenceManager = PreferencesManager.getInstance(getApplicationContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the soft keyboard whenever the screen stops being visible, so it does not remain
		// open over the next screen.
		AndroidUtils.hideKeyboard(SignInActivity.this);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase, R.attr.fontPath));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.never_mind: {
			FlurryAgent.logEvent(getString(R.string.sign_in_never_mind));
			ActivityHelper.startHomeActivity(SignInActivity.this);
			// Finishing removes this screen from the back stack, so Back from home does not return
			// here.
			finish();
			break;
		}
		case R.id.forgot_pass: {
			FlurryAgent.logEvent(getString(R.string.sign_in_forgot_password));
			resetPassword();
			break;
		}

		case R.id.signin: {
			FlurryAgent.logEvent(getString(R.string.sign_in_pressed));
			doSignIn();
			break;
		}

		default:
			break;
		}
	}

	private void resetPassword() {
		// The empty check uses the untrimmed text, so an email of only spaces passes this test and
		// is caught by the trimmed format check instead.
		if(TextUtils.isEmpty(mEmail.getText().toString()))
			AndroidUtils.displayAlertDialog(this, R.string.liv_sports, R.string.empty_email, android.R.string.ok, null);
		else if(!StringUtils.isEmailValid(mEmail.getText().toString().trim()))
			AndroidUtils.displayAlertDialog(this, R.string.liv_sports, R.string.invalid_email, android.R.string.ok, null);
		else{
			// The dialog is shown before the connectivity check, so the offline branch has to hide
			// it again.
			AndroidUtils.displayProgressDailog(SignInActivity.this, null);
			if (!AndroidUtils.isInternetOn(SignInActivity.this)) {
				AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),getString(R.string.net_not_available),android.R.string.ok, null, true);
				AndroidUtils.hideProgressDialog();
			}
			else{
				RequestQueue queue = VolleyHelper.getRequestQueue();
				// Endpoint id 2000 is resolved by UrlUtil, and mErrorListener handles any
				// transport failure.
				GsonPostRequest<UserSession> forgotPasswordRequest = new GsonPostRequest<UserSession>(
						UrlUtil.getServerEndpoints(getApplicationContext(), 2000),
						getForgotPasswordBody(), UserSession.class,
						mForgotPasswordListener, mErrorListener);
				queue.add(forgotPasswordRequest);
			}
		}
	}
	
	final Response.Listener<UserSession> mForgotPasswordListener = new Response.Listener<UserSession>() {

		@Override
		public void onResponse(UserSession response) {
			AndroidUtils.hideProgressDialog();
			// Any other outcome, including a null response, is passed to displayError.
			if(response!= null && response.result){
				AndroidUtils.displayAlertDialog(SignInActivity.this, R.string.liv_sports, R.string.forgot_pswd_msg, android.R.string.ok, null);
			}else{
				AndroidUtils.displayError(response,SignInActivity.this);
			}
			
		}
	};

	private void doSignIn() {

		// isAnyFieldEmpty shows its own alert and moves focus, so this method does nothing further
		// when a field is empty.
		if(!isAnyFieldEmpty(mEmail.getText().toString().trim(),mPassword.getText().toString().trim())){
			if(!StringUtils.isEmailValid(mEmail.getText().toString().trim())){
				AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),
						getString(R.string.invalid_email), android.R.string.ok, null, true);
			}
			else{
				AndroidUtils.displayProgressDailog(SignInActivity.this, null);
				// The order matters: the progress dialog comes first, then it is dismissed if
				// there is no connection, or left up until one of the listeners hides it.
				if (!AndroidUtils.isInternetOn(SignInActivity.this)) {
					AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),getString(R.string.net_not_available),android.R.string.ok, null, true);
					AndroidUtils.hideProgressDialog();
				}
				else{
					RequestQueue queue = VolleyHelper.getRequestQueue();
					GsonPostRequest<UserSession> loginRequest = new GsonPostRequest<UserSession>(
							UrlUtil.getServerEndpoints(getApplicationContext(), 200),
							getRequestBody(), UserSession.class,
							mSucessListener, mErrorListener);
					queue.add(loginRequest);
				}
			}
		}
	}

	/**
	 * Serializes the whole User object with Gson. The fields are copied untrimmed, so a password
	 * typed as " abc " is sent with its spaces even though validation trimmed it.
	 */
	private String getRequestBody() {
		User user = new User();
		user.data.email = mEmail.getText().toString();
		user.data.password = mPassword.getText().toString();
        Gson gson = new Gson();
        return gson.toJson(user);


	}
	
	/**
	 * Builds the forgot-password JSON from the raw email text, again without trimming.
	 */
	private String getForgotPasswordBody() {
		ForgotPassword user = new ForgotPassword();
		user.data.email = mEmail.getText().toString();
        Gson gson = new Gson();
        return gson.toJson(user);


	}

	final Response.Listener<UserSession> mSucessListener = new Response.Listener<UserSession>() {

		@Override
		public void onResponse(UserSession response) {
			Log.d(TAG, "SignUpSuccessListener::"+response);
			AndroidUtils.hideProgressDialog();
			// A null response gets the generic error alert, a result of false goes to
			// displayError, and only a true result counts as a signed-in user.
			if(response != null ){
				if (response.result) {
					// Must run before setSettingsData, because that method reads the user id that
					// this call stores.
					updatePreference(response);
					launchMySports();
					setSettingsData();

				} else {
					AndroidUtils.displayError(response,SignInActivity.this);					
				}
			}else
			{
				AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports), getString(R.string.default_error_msg), android.R.string.ok, null, true);
			}
		}
	};
	
	final Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Connectivity is checked again to choose between the offline message and the general
			// connection-failure message.
			Log.d(TAG, "SignUpFailedListener::"+error.getMessage());
			AndroidUtils.hideProgressDialog();
			if(!AndroidUtils.isInternetOn(SignInActivity.this)){
				AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),getString(R.string.net_not_available),android.R.string.ok, null, true);
			}else{
				AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),getString(R.string.connection_failure),android.R.string.ok, null, true);
			}

		}
	};

	private void updatePreference(UserSession response) {
		// Returns without writing anything unless the response is a success with data. Only
		// non-empty values overwrite what is stored, so an empty uid keeps the previously saved
		// id.
		if(response == null || !response.result || response.data ==null)
			return;
		PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
		if(!TextUtils.isEmpty(response.data.sessionName))
			preferencesManager.setSession(response.data.sessionName);
		if(!TextUtils.isEmpty (response.data.uid))
			preferencesManager.setUserId(response.data.uid);

	}

    /**
     * Sends a GET to endpoint 1100 with the stored uid as the only query parameter and copies the
     * returned settings into preferences.
     */
    private void setSettingsData() {

        Map<String, String> params = new HashedMap<String, String>();
        params.put("uid",PreferencesManager.getInstance(getApplicationContext()).getUserId());
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonRequest<UserSettings> settingsRequest = new GsonRequest<UserSettings>(
                Request.Method.GET,
                UrlUtil.getServerEndpoints(SignInActivity.this, 1100, params),
                UserSettings.class,
                new Response.Listener<UserSettings>() {
                    @Override
                    public void onResponse(UserSettings response) {
                        // hide progress bar
                        AndroidUtils.hideProgressDialog();
                        Log.v("Settings Activity result1", (response != null && response.result) + "");
                        // A failed or empty settings response leaves the existing preference
                        // values as they are.
                        if (response != null && response.result) {
							mSettings = response;
							setPreferenceValues();
                        }
                    }
					private void setPreferenceValues() {
						Log.v("Sign in activity", "Setting preference");
						// Nothing is written unless both the settings and the alerts sections are
						// present, so a response that has only one of them changes no values.
						if(mSettings!= null && mSettings.data!=null && mSettings.data.settings!=null && mSettings.data.alerts!=null){
							mPreferenceManager.setAutoRefresh(mSettings.data.settings.autoRefresh);
	                        mPreferenceManager.setShakeToRefresh(mSettings.data.settings.shakeToRefresh);
	                        mPreferenceManager.setMySportsAlerts(mSettings.data.alerts.mySports);
	                        mPreferenceManager.setMyTeamsAlerts(mSettings.data.alerts.myTeam);
	                        mPreferenceManager.setPromotionalAlerts(mSettings.data.alerts.promotional);
						}
						
						
						
					}
                }, mErrorListener);
        queue.add(settingsRequest);
    }

	/**
	 * Email is checked before password, so only the first empty field is reported and receives
	 * focus. For example, empty email and empty password show only the empty-email alert.
	 */
	private boolean isAnyFieldEmpty(String email,String pwd) {
		boolean isEmpty = false;
		if (TextUtils.isEmpty(email)) {
			isEmpty = true;
			AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),
					getString(R.string.empty_email), android.R.string.ok, null, true);
			mEmail.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			isEmpty = true;
			AndroidUtils.displayAlertDialog(SignInActivity.this, getString(R.string.liv_sports),
					getString(R.string.empty_password), android.R.string.ok, null, true);
			mPassword.requestFocus();
		}

		return isEmpty;
	}

	private void launchMySports() {
		// Raises the shared manager's refresh flag so the sports list is reloaded with details
		// after sign-in.
		MySportsManager.getInstance().needRefreshSportsListWithDetails = true;
		PreferencesManager preferencesManager = PreferencesManager.getInstance(getApplicationContext());
	    if(preferencesManager.isFirstLaunch()){
	    	Intent intent = new Intent(SignInActivity.this,
	    			StartUpMySportsActivity.class);
	    	ComponentName cn = intent.getComponent();
	    	// makeRestartActivityTask starts StartUpMySportsActivity as the root of a cleared
	    	// task, so Back cannot return to the sign-in screens.
	    	Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
	    	// Value 1009 marks this screen as the origin; the sign-up screen passes 1008 instead.
	    	mainIntent.putExtra("com.prisario.livsports.NAVIGATING_FROM", 1009);
	    	ActivityHelper.startActivity(SignInActivity.this,mainIntent);
	    }else{
	    	ActivityHelper.startHomeActivity(SignInActivity.this,"com.prisario.livsports.NAVIGATING_FROM", 1009);
	    }
		finish();
	}

}

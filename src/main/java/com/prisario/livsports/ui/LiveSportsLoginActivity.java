/*
 * Runs the login screen, which offers Facebook, Google+, email sign-up, email sign-in or skipping
 * straight to home. For Facebook, mCallback waits for an OPENED session, fetches the Graph user,
 * and posts its id and access token to the server. For Google+, the PlusClient connects in
 * onStart, and onConnectionFailed keeps the latest resolution intent; a tap on the button either
 * fetches the token at once or runs that resolution, and the token then comes back through
 * onRecivedPlusAcessToken and is posted. A successful server reply stores the session name and
 * uid, records which provider was used, and opens My Sports, finishing this activity.
 * mSignInProgress tracks the Google+ resolution flow across connection failures, activity results
 * and saved state.
 */
package com.prisario.livsports.ui;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.Gson;
import com.prisario.livsports.dto.FbUser;
import com.prisario.livsports.dto.GplusUser;
import com.prisario.livsports.dto.UserSession;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FacebookHelper;
import com.prisario.livsports.utils.GooglePlusHelper;
import com.prisario.livsports.utils.Log;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

public class LiveSportsLoginActivity extends FragmentActivity implements View.OnClickListener,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        GooglePlusHelper.GooglePlusAcessToken {
    private final static String TAG = "com.prisario.livsports.Login";
    private ImageButton mFbButton;
    private ImageButton mGPlusButton;
    private Button mSignUpButton, mSignInButton;
    /**
     * Handed to FacebookHelper in onCreate and doLogin, and attached to the active session only
     * between onStart and onStop. Only the OPENED state does anything, so opening, closed and
     * failed states are ignored here.
     */
    private Session.StatusCallback mCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if ((state == SessionState.OPENED)) {
                final String accessToken = session.getAccessToken();
                Log.d("com.prisario.livsports.Login", "Logged in with access token");
                FacebookHelper.fetchUserInfo(new FacebookHelper.UserInfoRecivedListener() {
                    @Override
                    public void onRecivedUserInfo(GraphUser user) {
                        // A null user sends nothing and shows no dialog, so the screen simply
                        // stays as it is.
                        if (user != null) {
                            pushFbTokenToServer(user.getId(), accessToken);
                            // The dialog goes up after the request is queued, and whichever
                            // Facebook listener runs first hides it.
                            AndroidUtils.displayProgressDailog(LiveSportsLoginActivity.this, null);
                        }
                    }

                });
            }
        }
    };
    /**
     * A reply counts as success only when it is non-null and its result flag is true; a null reply
     * or a false flag both go to displayError, which can receive null.
     */
    final Response.Listener<UserSession> mFbTokenPushedSucessListener = new Response.Listener<UserSession>() {

        @Override
        public void onResponse(UserSession response) {
            AndroidUtils.hideProgressDialog();
            if (response != null && response.result) {
                // Preferences are written before launchMySports calls finish(), and finish() does
                // not end this method, so the Facebook login flag is still stored afterwards.
                updatePreference(response);
                launchMySports();
                mPreferencesManager.setLoginUsingFb(true);
            } else {
                AndroidUtils.displayError(response, LiveSportsLoginActivity.this);
            }
        }
    };
    /**
     * Chooses the message from the device's connectivity at the moment the error arrives, not from
     * the VolleyError itself.
     */
    final Response.ErrorListener mFbTokenPushingErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AndroidUtils.hideProgressDialog();
            if (!AndroidUtils.isInternetOn(LiveSportsLoginActivity.this)) {
                AndroidUtils.displayAlertDialog(LiveSportsLoginActivity.this, getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
            } else {
                AndroidUtils.displayAlertDialog(LiveSportsLoginActivity.this, getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);
            }
        }
    };
    /**
     * Same rules as the Facebook success listener, except that the Google+ login flag is the one
     * recorded.
     */
    final Response.Listener<UserSession> mGplusTokenPushedSucessListener = new Response.Listener<UserSession>() {

        @Override
        public void onResponse(UserSession response) {
            AndroidUtils.hideProgressDialog();
            if (response != null && response.result) {
                updatePreference(response);
                launchMySports();
                mPreferencesManager.setLoginUsingGplus(true);
            } else {
                AndroidUtils.displayError(response, LiveSportsLoginActivity.this);
            }
        }
    };
    final Response.ErrorListener mGplusTokenPushingErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AndroidUtils.hideProgressDialog();
            if (!AndroidUtils.isInternetOn(LiveSportsLoginActivity.this)) {
                AndroidUtils.displayAlertDialog(LiveSportsLoginActivity.this, getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
            } else {
                AndroidUtils.displayAlertDialog(LiveSportsLoginActivity.this, getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);
            }
        }
    };
    /**
     * Built once in onCreate, connected in every onStart, disconnected in onStop only if
     * connected, and reconnected straight away in onDisconnected.
     */
    private PlusClient mGoogleApiClient;
    /* Set when the user tapped the Google+ button, so a connection
     * goes on to fetch the access token.
     */
    private boolean mGplusClicked;
    /**
     * Request code for the resolution intent; processResultForGplus reacts to this code alone.
     */
    private static final int RC_SIGN_IN = 0;

    private static final String SAVED_PROGRESS = "sign_in_progress";
    /**
     * Resolution from the last onConnectionFailed that arrived while no resolution was showing;
     * null until such a failure has come.
     */
    private PendingIntent mSignInIntent;
    private int mSignInError;
    /**
     * STATE_DEFAULT means no sign-in is pending, STATE_SIGN_IN means each connection failure
     * should be resolved, and STATE_IN_PROGRESS means a resolution screen is up and further
     * failures are ignored.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SIGN_IN = 1;
    private static final int STATE_IN_PROGRESS = 2;
    private int mSignInProgress;
    private PreferencesManager mPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_fragment);
        mFbButton = (ImageButton) findViewById(R.id.fb_login);
        mGPlusButton = (ImageButton) findViewById(R.id.g_plus_login);
        mSignUpButton = (Button) findViewById(R.id.sign_up);
        mSignInButton = (Button) findViewById(R.id.sign_in);
        // Receives the same bundle that onSaveInstanceState fills through Session.saveSession.
        FacebookHelper.initFBHelper(LiveSportsLoginActivity.this, savedInstanceState, mCallback);
        mFbButton.setOnClickListener(this);
        mSignInButton.setOnClickListener(this);
        mSignUpButton.setOnClickListener(this);
        mGPlusButton.setOnClickListener(this);
        // Restoring the progress keeps an in-flight resolution from being started a second time
        // after recreation; without saved state it stays STATE_DEFAULT.
        if (savedInstanceState != null) {
            mSignInProgress = savedInstanceState.getInt(SAVED_PROGRESS, STATE_DEFAULT);
        }
        // This activity is both the connection and the failure listener, so every outcome of
        // connect() comes back to onConnected or onConnectionFailed.
        mGoogleApiClient = GooglePlusHelper.buildGoogleApiClient(this, this, this);
        findViewById(R.id.never_mind).setOnClickListener(this);
        mPreferencesManager = PreferencesManager.getInstance(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both flags are read on their own, so one intent can log out of Google+ through the
            // newly built client and also show the goodbye dialog.
            boolean isSignOut = extras.getBoolean("com.prisario.livsports.plus.SIGNOUT", false);
            boolean isLoggedOut = extras.getBoolean("com.prisario.livsports.plus.IS_LOGGED_OUT", false);
            if (isSignOut) {
                GooglePlusHelper.logoutFromGplus(mGoogleApiClient);
            }
            if (isLoggedOut) {
                AndroidUtils.displayAlertDialog(this, R.string.come_back_soon_title, R.string.success_logout, android.R.string.ok, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both handlers: the Google+ one acts only on RC_SIGN_IN, while the
        // Facebook session receives all of them.
        processResultForGplus(requestCode, resultCode);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    private void processResultForGplus(int requestCode, int resultCode) {
        switch (requestCode) {
            case RC_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    // If the error resolution was successful we should continue
                    // processing errors.
                    mSignInProgress = STATE_SIGN_IN;
                } else {
                    // If the error resolution was not successful or the user canceled,
                    // we should stop processing errors.
                    mSignInProgress = STATE_DEFAULT;
                }
                if (!mGoogleApiClient.isConnecting()) {
                    // If Google Play services resolved the issue with a dialog then
                    // onStart is not called so we need to re-attempt connection here.
                    mGoogleApiClient.connect();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getApplicationContext(), this.getString(R.string.flurry_key));
        // Paired with removeCallback in onStop so session changes reach mCallback only while the
        // activity is started.
        Session.getActiveSession().addCallback(mCallback);
        // A connect here alone never fetches a token, because onConnected does that only once
        // mGplusClicked is set.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getApplicationContext());
        Session.getActiveSession().removeCallback(mCallback);
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
        // Save the state so that the user does not have to manually click login
        // twice.
        outState.putInt(SAVED_PROGRESS, mSignInProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_login:
                // Clearing the flag stops a later reconnect, such as the one in onDisconnected,
                // from starting a Google+ token fetch after the user chose Facebook.
                mGplusClicked = false;
                FlurryAgent.logEvent(getString(R.string.login_facebook));
                doFbLogin();
                break;
            case R.id.g_plus_login:
                FlurryAgent.logEvent(getString(R.string.login_google));
                // While a connect is pending, the tap only sets mGplusClicked, and the token is
                // fetched if that connect succeeds. A client that onStart already connected fetches
                // it at once, as no further onConnected comes.
                if (mGoogleApiClient.isConnected()) {
                    mGplusClicked = true;
                    onConnected(null);
                } else if (!mGoogleApiClient.isConnecting()) {
                    // We only proceed if no other connection attempt is in progress.
                    resolveSignInError();
                }
                // Set in all three branches. For example, a tap while a connect is pending leaves
                // only this flag, and the later onConnected shows the dialog and fetches the
                // token.
                mGplusClicked = true;
                break;
            case R.id.never_mind:
                FlurryAgent.logEvent(getString(R.string.login_never_mind));
                // Goes home without logging in and removes this screen from the back stack.
                ActivityHelper.startHomeActivity(this);
                finish();
                break;
            case R.id.sign_up:
                mGplusClicked = false;
                FlurryAgent.logEvent(getString(R.string.login_sign_up));
                // Sign-up and sign-in open screens of their own, and this activity stays
                // underneath them.
                ActivityHelper.startActivity(this, new Intent(this, SignUpActivity.class));
                break;
            case R.id.sign_in:
                mGplusClicked = false;
                FlurryAgent.logEvent(getString(R.string.login_sign_in));
                ActivityHelper.startActivity(this, new Intent(this, SignInActivity.class));
                break;
        }
    }

    private void doFbLogin() {
        // Uses the same callback, so an OPENED session from this login leads into the Graph user
        // fetch.
        FacebookHelper.login(LiveSportsLoginActivity.this, mCallback);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A successful connection ends any resolution flow, so the next failure is treated as new.
        mSignInProgress = STATE_DEFAULT;
        if (mGplusClicked) {
            AndroidUtils.displayProgressDailog(this, null);
            GooglePlusHelper.getGooglePlusAccessToken(this, this, mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

        // While a resolution screen is up, a failure changes nothing, so the intent being shown is
        // not replaced.
        if (mSignInProgress != STATE_IN_PROGRESS) {
            mSignInIntent = result.getResolution();
            mSignInError = result.getErrorCode();

            // In STATE_DEFAULT the failure is only stored, to be resolved when the user taps the
            // Google+ button.
            if (mSignInProgress == STATE_SIGN_IN) {
                // STATE_SIGN_IN indicates the user already clicked the sign in button
                // so we should continue processing errors until the user is signed in
                // or they click cancel.
                resolveSignInError();
            }
        }
    }

    private void resolveSignInError() {
        if (mSignInIntent != null) {
            // We have an intent which will allow our user to sign in or
            // resolve an error.  For example if the user needs to
            // select an account to sign in with, or if they need to consent
            // to the permissions your app is requesting.

            try {
                // Send the pending intent that we stored on the most recent
                // OnConnectionFailed callback.  This will allow the user to
                // resolve the error currently preventing our connection to
                // Google Play services.
                mSignInProgress = STATE_IN_PROGRESS;
                // The outcome returns to onActivityResult with RC_SIGN_IN, which sets the state
                // and reconnects.
                startIntentSenderForResult(mSignInIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.i(TAG, "Sign in intent could not be sent: " + e.getLocalizedMessage());
                // The intent was canceled before it was sent.  Attempt to connect to
                // get an updated ConnectionResult.
                mSignInProgress = STATE_SIGN_IN;
                // Back in STATE_SIGN_IN, the failure from this new connect is resolved again
                // automatically.
                mGoogleApiClient.connect();
            }
        } else {
            // No resolution intent is available yet, so try to connect again
            // to get an updated ConnectionResult.
            mGoogleApiClient.connect();
            Log.e(TAG, "resolveSignInError:  Failed= ");
        }
    }

    @Override
    public void onRecivedPlusAcessToken(String acessToken) {
        // Called by GooglePlusHelper after onConnected asked for the token; the progress dialog
        // shown there stays up until a Google+ listener hides it.
        pushGplusTokenToServer(acessToken);
    }

    private void pushFbTokenToServer(String uid, String token) {
        // The endpoint comes from UrlUtil using this numeric key; the body is an FbUser holding
        // the uid and token, sent as Gson JSON.
        String url = UrlUtil.getServerEndpoints(getApplicationContext(), 1900);
        FbUser fbUser = new FbUser();
        fbUser.data.fbuid = uid;
        fbUser.data.fbtoken = token;
        Gson gson = new Gson();
        String json = gson.toJson(fbUser);
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonPostRequest<UserSession> fbPostRequest = new GsonPostRequest<UserSession>(url, json, UserSession.class,
                mFbTokenPushedSucessListener, mFbTokenPushingErrorListener);
        // The request runs asynchronously, and its UserSession reply or its error goes to the
        // Facebook listeners.
        queue.add(fbPostRequest);
    }

    private void pushGplusTokenToServer(String acessToken) {
        // Same pattern as the Facebook push, but the body carries only the token and the replies
        // go to the Google+ listeners.
        String url = UrlUtil.getServerEndpoints(getApplicationContext(), 2010);
        GplusUser gplus = new GplusUser();
        gplus.data.token = acessToken;
        Gson gson = new Gson();
        String json = gson.toJson(gplus);
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonPostRequest<UserSession> gplusPostRequest = new GsonPostRequest<UserSession>(url, json, UserSession.class,
                mGplusTokenPushedSucessListener, mGplusTokenPushingErrorListener);
        queue.add(gplusPostRequest);
    }

    private void updatePreference(UserSession response) {
        // Checks the reply again and also needs data to be present; an empty session name or uid
        // leaves the stored value unchanged.
        if (response != null && response.result && response.data != null) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance(LiveSportsLoginActivity.this);
            if (!TextUtils.isEmpty(response.data.sessionName)) {
                preferencesManager.setSession(response.data.sessionName);
            }
            if (!TextUtils.isEmpty(response.data.uid)) {
                preferencesManager.setUserId(response.data.uid);
            }
        }
    }

    private void launchMySports() {
        MySportsManager mySportsManager = MySportsManager.getInstance();
        // Set before navigating so the next My Sports screen reloads the sports list with details.
        mySportsManager.needRefreshSportsListWithDetails = true;
        PreferencesManager preferencesManager = PreferencesManager.getInstance(getApplicationContext());
        // On first launch the start-up screen opens as the root of a fresh task through
        // makeRestartActivityTask; otherwise home opens. Both get the same navigation extra.
        if (preferencesManager.isFirstLaunch()) {
            Intent startIntent = new Intent(this, StartUpMySportsActivity.class);
            ComponentName cn = startIntent.getComponent();
            Intent startUpIntent = IntentCompat.makeRestartActivityTask(cn);
            startUpIntent.putExtra("com.prisario.livsports.NAVIGATING_FROM", 1009);
            ActivityHelper.startActivity(LiveSportsLoginActivity.this, startUpIntent);
        } else {
            ActivityHelper.startHomeActivity(LiveSportsLoginActivity.this, "com.prisario.livsports.NAVIGATING_FROM", 1009);
        }
        // Finishing keeps the back button from returning to the login screen after a successful
        // login.
        finish();
    }

    @Override
    public void onDisconnected() {
        // Reconnects at once, so a disconnect while the screen is started leads to another
        // onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }
}

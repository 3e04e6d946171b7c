/*
 * Shows four check boxes for shake-to-refresh and the my-sports, my-team and promotional alerts,
 * and saves them to the server and to local preferences. On resume with a session, it loads the
 * user's My Sports and the server settings; without a session it fills the boxes from preferences.
 * Two flags gate closing the screen: mIsMysportsLoaded, set when the My Sports load ends or when
 * there is no session, and mIsSettingsSaved, set when Done saves. finishActivity closes only when
 * both are set. Push tags are sent by a successful save that follows the My Sports load, or by a
 * successful My Sports load that follows a save.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.PostSettings;
import com.prisario.livsports.dto.UserSettings;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.PushController;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

public class SettingsActivity extends BaseActivity implements Response.ErrorListener {
	
	private CheckBox mShakeToRef;
	private CheckBox mySports;
	private CheckBox myTeam;
	private CheckBox mPromotional;
	private UserSettings mSettings;
	private View mShakeView;
	private View mSportsView;
	private View mTeamView;
	private View mPromotionalView;
	/**
	 * This becomes true when the My Sports request ends in success or error, or immediately when
	 * there is no session.
	 */
	private Boolean mIsMysportsLoaded = false;
	/**
	 * This becomes true after a successful server save or after a local-only save from Done.
	 */
	private Boolean mIsSettingsSaved = false;
	private PreferencesManager mPreferencesManager = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesManager = PreferencesManager.getInstance(getApplicationContext());
		setLayout(R.layout.settings_activity);
		setPageTitle(R.string.setting);
		initSetUp();
	}
	
		
	
	/**
	 * initialize views and set listeners
	 */
	private void initSetUp() {
		mShakeView = findViewById(R.id.settings_itemStrip1);
		mSportsView = findViewById(R.id.settings_itemStrip3);		
		mTeamView = findViewById(R.id.settings_itemStrip4);
		mPromotionalView = findViewById(R.id.settings_itemStrip5);
		// The whole row is clickable, and onClick toggles its check box. setOnClickListener(this)
		// compiles only because BaseActivity supplies the View.OnClickListener implementation.
		mShakeView.setOnClickListener(this);
		mSportsView.setOnClickListener(this);		
		mTeamView.setOnClickListener(this);
		mPromotionalView.setOnClickListener(this);
		mShakeToRef = (CheckBox)findViewById(R.id.check_shakeToRefresh);		
		mySports = (CheckBox)findViewById(R.id.check_mySportAlert);
		myTeam = (CheckBox)findViewById(R.id.check_myTeamAlert);
		mPromotional = (CheckBox)findViewById(R.id.check_myPromotionalAlert);
		View mDoneButton = findViewById(R.id.done_btn);
		mDoneButton.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		
		String pageVisited =  getString(R.string.page_visited);
		Map<String, String> eventLabels = AndroidUtils.getFlurryEventMap(this,
				R.string.page_name, R.string.settings_page);
		FlurryAgent.logEvent(pageVisited, eventLabels);
		//request user settings and MySports
		String session = mPreferencesManager.getSession();
		// A stored session decides whether values come from the server or from local preferences.
		if (!TextUtils.isEmpty(session)) {
			// The My Sports load and the settings GET run independently, and their callbacks can
			// arrive in either order.
			loadUserMySports();
			Map<String, String> params = new HashedMap<String, String>();
			params.put("uid", mPreferencesManager.getUserId());
			RequestQueue mQueue = VolleyHelper.getRequestQueue();
			GsonRequest<UserSettings> settingsRequest = new GsonRequest<UserSettings>(
					Request.Method.GET,
					UrlUtil.getServerEndpoints(this,1100,params),
					UserSettings.class, new Response.Listener<UserSettings>() {
		
						@Override
						public void onResponse(UserSettings settings) {
							
							AndroidUtils.hideProgressDialog();
							Log.v("Settings Activity result1",""+(settings != null ? settings.result : null));
							// Only a response whose result is true replaces the boxes; otherwise
							// they keep their current state.
							if(settings != null && settings.result) {
								mSettings = settings;
								setInitialValues();
							}
						}
					}, this);
			mQueue.add(settingsRequest);
		} else {
			// With no session there is no My Sports load to wait for, so this flag is set now and
			// Done alone can finish the activity.
			mIsMysportsLoaded = true;
			setInitialValuesFromPreference();
		}
		
		super.onResume();
	}
		
	
	@Override
	public void onErrorResponse(VolleyError arg0) {
		
		Log.v("Settings Activity resultError", "Error");		
		AndroidUtils.hideProgressDialog();	
		// The handler is shared by the GET and POST settings requests. Neither flag changes here,
		// so the activity stays open after an error.
		if(!AndroidUtils.isInternetOn(this)) {
			AndroidUtils.displayAlertDialog(this, 
					getString(R.string.liv_sports), 
					getString(R.string.net_not_available), 
					android.R.string.ok, null, true);
		} else {
			AndroidUtils.displayAlertDialog(this, 
					getString(R.string.liv_sports), 
					getString(R.string.connection_failure), 
					android.R.string.ok, null, true);
		}
	}
	
	
	/**
	 * if user settings fetched successfully, set the check boxes and preferences from them
	 */
	private void setInitialValues() {	
		
		// When data is null, both the check boxes and the stored preferences stay untouched.
		if(mSettings !=  null && mSettings.data !=null) {
			if(mSettings.data.settings!=null) {
				mShakeToRef.setChecked(mSettings.data.settings.shakeToRefresh);
			}
			if(mSettings.data.alerts!=null) {
				mySports.setChecked(mSettings.data.alerts.mySports);				
				myTeam.setChecked(mSettings.data.alerts.myTeam);
				mPromotional.setChecked(mSettings.data.alerts.promotional);
			}
			
			//set preference values
			setPreferenceValues();
		} 
	}
	
	/**
	 * This is used when there is no session, so the boxes show what was last stored on the device.
	 */
	private void setInitialValuesFromPreference() {
		PreferencesManager mPrefManager = PreferencesManager.getInstance(getApplicationContext());
		mShakeToRef.setChecked(mPrefManager.isShakeToRefreshOn());
		mySports.setChecked(mPrefManager.getMySportsAlerts());				
		myTeam.setChecked(mPrefManager.getMyTeamsAlerts());
		mPromotional.setChecked(mPrefManager.getPromotionalAlerts());
	}
	
	
	/**
	 * returns the request body in proper format for sending to SERVER
	 */
	private String getRequestBody() {
		Gson gson = new Gson();
		PostSettings poSettings = new PostSettings();
		PreferencesManager preferencesManager = PreferencesManager
				.getInstance(getApplicationContext());
		// This relies on PostSettings creating its nested data, alerts and settings objects;
		// otherwise these assignments throw NullPointerException.
		poSettings.data.uid = preferencesManager.getUserId();
		
		poSettings.data.alerts.mySports = mySports.isChecked();
		poSettings.data.alerts.myTeam = myTeam.isChecked();
		poSettings.data.alerts.promotional = mPromotional.isChecked();
		poSettings.data.settings.shakeToRefresh = mShakeToRef.isChecked();
		// The body is built from the check boxes, and autoRefresh is always sent as true.
		poSettings.data.settings.autoRefresh = true;
		return gson.toJson(poSettings);
	}
	
	@Override
	public void onClick(View view) {
		
		if(view.getId() == R.id.done_btn) {
			// Done posts to the server whenever a user id is stored.
			String userId = mPreferencesManager.getUserId();
			// Without a user id, settings are saved only to preferences, and no push tags are
			// sent.
			if(!TextUtils.isEmpty(userId)) {
				onDonePress();
			} else {
				setPreferenceValues();
				mIsSettingsSaved = true;
				finishActivity();
			}
		}
		
		// done_btn falls to the default case. Every click, Done included, is also passed on to
		// BaseActivity.
		switch (view.getId()) {
			case R.id.settings_itemStrip1:
				chooseCheckBox(mShakeToRef);
				break;
			
			case R.id.settings_itemStrip3:
				chooseCheckBox(mySports);
				break;
				
			case R.id.settings_itemStrip4:
				chooseCheckBox(myTeam);
				break;
				
			case R.id.settings_itemStrip5:
				chooseCheckBox(mPromotional);
				break;
				
			default:
				break;
		}	
		super.onClick(view);
	}
	
	/**
	 * run on pressing of DONE button
	 */
	private void onDonePress() {
		// The dialog is hidden either in the response listener or in onErrorResponse.
		AndroidUtils.displayProgressDailog(this, null);
		RequestQueue mQueue = VolleyHelper.getRequestQueue();
		GsonPostRequest<UserSettings> settingsRequest = new GsonPostRequest<UserSettings>(
				UrlUtil.getServerEndpoints(this, 1200), getRequestBody(), UserSettings.class, 
				new Response.Listener<UserSettings>() {
					
					@Override
					public void onResponse(UserSettings settings) {
						AndroidUtils.hideProgressDialog();
						Log.v("Settings Activity result2 ",""+(settings != null ? settings.result : null) +"UpdateSttings");
						if(settings != null && settings.result) {							
							// mSettings now holds the server's reply, so setPreferenceValues
							// stores the server's values. If the reply's data is null, it stores
							// the check boxes instead.
							mSettings = settings;								
							setPreferenceValues();
							mIsSettingsSaved = true;
							// If My Sports is still loading, its success listener sends the tags
							// once it completes.
							if(mIsMysportsLoaded) {
								submitPushTags();
							}							
							finishActivity();
							
						} else if(SettingsActivity.this!=null) {
							//Settings not updated
							AndroidUtils.displayAlertDialog(SettingsActivity.this, 
									getString(R.string.liv_sports), 
									getString(R.string.default_error_msg), 
									android.R.string.ok, null, true);
						}
					}
				}, this);
		mQueue.add(settingsRequest);
	}
	
	
	/**
	 * Check Uncheck the passed argument
	 */
	private void chooseCheckBox(CheckBox checkBox) {
		if(checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}
	
	
	/**
	 * set the current settings value to preference
	 */
	private void setPreferenceValues() {
		
		PreferencesManager mPrefManager = PreferencesManager.getInstance(getApplicationContext());
		//set from the successfully fetch Usersettings object
		if(mSettings !=  null && mSettings.data !=null) {
			if(mSettings.data.settings != null) {
				mPrefManager.setAutoRefresh(mSettings.data.settings.autoRefresh);
				mPrefManager.setShakeToRefresh(mSettings.data.settings.shakeToRefresh);
			} 
			
			if(mSettings.data.alerts != null) {
				mPrefManager.setMySportsAlerts(mSettings.data.alerts.mySports);
				mPrefManager.setMyTeamsAlerts(mSettings.data.alerts.myTeam);
				mPrefManager.setPromotionalAlerts(mSettings.data.alerts.promotional);
			}
		} else {			
			mPrefManager.setShakeToRefresh(mShakeToRef.isChecked());		
			mPrefManager.setMySportsAlerts(mySports.isChecked());
			mPrefManager.setMyTeamsAlerts(myTeam.isChecked());
			mPrefManager.setPromotionalAlerts(mPromotional.isChecked());
		}
		
	}
	
	
	/**
	 * The loaded lists are later read back from MySportsManager by submitPushTags.
	 */
	private void loadUserMySports() {
		Map<String, String> params = new HashedMap<String, String>();
		PreferencesManager preferencesManager = PreferencesManager
				.getInstance(getApplicationContext());
		params.put("uid", preferencesManager.getUserId());
		MySportsManager.getInstance().loadMySports(
				UrlUtil.getServerEndpoints(getApplicationContext(), 400, params),
				mSuccessListener, mErrorListener);
	}

	/**
	 * On Success loading My Sports
	 */
	final Response.Listener<MySports> mSuccessListener = new Response.Listener<MySports>() {
		@Override
		public void onResponse(MySports mySportsList) {
			// A successful load after a save sends the tags here, because the save listener
			// skipped them while this flag was still false.
			mIsMysportsLoaded = true;			
			if(mIsSettingsSaved) {
				submitPushTags();
			}
			finishActivity();					
		}
	};
	
	final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed load still counts as loaded so the activity can finish. This path sends no
			// push tags.
			mIsMysportsLoaded = true;			
			finishActivity();
		}
	};
	
	/**
	 * submit the push tags
	 */
	private void submitPushTags() {
		if(SettingsActivity.this!=null) {
			try {
				ArrayList<String> sportsList = new ArrayList<String>();
				ArrayList<String> teamsList = new ArrayList<String>();
				PushController pushController = new PushController();
				// Each list stays empty unless its alert preference is on and the manager has a
				// list. For example, with sports alerts off, an empty sports list is submitted.
				if(mPreferencesManager.getMySportsAlerts()) {
					ArrayList<String> userFollowedSportList = MySportsManager.getInstance().getUserFollowedSportList();
					if(userFollowedSportList !=null ) {
						sportsList = userFollowedSportList;
					}
				}
				
				if(mPreferencesManager.getMyTeamsAlerts()) {
					ArrayList<String> userFollowedTeamsList = MySportsManager.getInstance().getUserFollowedTeamList();
					if(userFollowedTeamsList !=null ) {
						teamsList = userFollowedTeamsList;
					}
				}
				
				pushController.submitAllTags(SettingsActivity.this, 
						sportsList, teamsList, 
						mPreferencesManager.getPromotionalAlerts());
				
			} catch (Exception e) {}
		}
	}
	
	private void finishActivity() {
		
		// For example, a save that finishes while My Sports is still pending leaves the activity
		// open until the My Sports listener calls this again.
		if(mIsMysportsLoaded && mIsSettingsSaved) {
			finish();
		}
	}

}

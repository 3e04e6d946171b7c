/*
 * Shows the sports list from the server at startup so the user can pick favourites, then either
 * saves the choice or skips, and goes to the home screen. onCreate builds the views and calls
 * loadModel, which reuses the list cached in MySportsManager or requests it; onResponse and
 * mErrorListener handle the reply. setAdapter snapshots each sport's fav flag into mSportsFavFlag,
 * so that Skip can write those values back through revertSportsFavFlag. Done copies the adapter's
 * fav values onto the manager's items and posts them. Both exits submit push tags built from the
 * followed sports and teams.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.SportSelectionListAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.dto.SportsListWithDetails;
import com.prisario.livsports.dto.UpdateMySports;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.PushController;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class StartUpMySportsActivity extends BaseActivity implements View.OnClickListener,Response.Listener<SportsListWithDetails>,AdapterView.OnItemClickListener {

	private final int					TOAST_DURATION		= 3500;

	private ListView					mSportsListView		= null;

	private SportSelectionListAdapter	mSelectionListAdapter	= null;

	private MySportsManager				mMySportsManager	= null;

	private ProgressBar					mProgressBar		= null;

	private LinearLayout				mBottomBar			= null;

	private Button						mLeftBtn			= null;

	private TextView					mErrorTextView		= null;
	
	/**
	 * Sports list taken from the manager in setSportsFavFlag, index-aligned with mSportsFavFlag;
	 * stays null until an adapter has been set.
	 */
	List<SportItem>						mSports				= null;
	
	/**
	 * Snapshot of each sport's fav value at the moment the adapter was set, in the same order as
	 * mSports; Skip clears it after restoring.
	 */
	private List<Boolean>				mSportsFavFlag		= new ArrayList<Boolean>();
	
	private PushController mPushController = null;
	
	private PreferencesManager mPreferencesManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreferencesManager = PreferencesManager.getInstance(getApplicationContext()); 
		//If the app is opened for the first time then initiate push controller.
		if(mPreferencesManager.isFirstLaunch()){
			// The push controller is initialised only on first launch. onResume and onStop register
			// and unregister its receivers under the same isFirstLaunch check, so all three checks
			// must change together.
			mPushController = new PushController();
			mPushController.initPushController(this);	
		}
		
		Bundle bundle = null;
		if(null != getIntent()) {
			bundle = getIntent().getExtras();
		}



		// A navigation extra of 1008 shows the registration welcome, and any other value shows the
		// login welcome; then tags are submitted with empty sport and team lists and only the
		// promotional-alerts setting.
		if(null != bundle && bundle.containsKey("com.prisario.livsports.NAVIGATING_FROM")) {
			if(bundle.getInt("com.prisario.livsports.NAVIGATING_FROM") == 1008) {
				AndroidUtils.displayAlertDialog(this,R.string.welcome_msg_title, R.string.successful_registration,android.R.string.ok,null);
			}else {
				AndroidUtils.displayAlertDialog(this, R.string.welcome_msg_title, R.string.success_login, android.R.string.ok, null);
			}
			// Not the first launch: onCreate made no push controller above.
			if(mPushController == null){
				mPushController = new PushController();
			}
			mPushController.submitAllTags(this,new ArrayList<String>(),new ArrayList<String>(),mPreferencesManager.getPromotionalAlerts());
		}
		
		hideHeader();
		setLayout(R.layout.startup_sports_selection);

		mSportsListView = (ListView) findViewById(R.id.list_view);
		mSportsListView.setOnItemClickListener(this);
		
		mErrorTextView = (TextView) findViewById(R.id.error_msg_textview);
		
		mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

		mLeftBtn = (Button) mBottomBar.findViewById(R.id.left_btn);
		mLeftBtn.setText(getString(R.string.done));
		// Done stays disabled until setAdapter runs, because handleDoneBtnClick reads
		// mSelectionListAdapter, which is null before then.
		mLeftBtn.setEnabled(false);
		mLeftBtn.setOnClickListener(this);
		
		Button skipBtn = (Button) mBottomBar.findViewById(R.id.right_btn);
		skipBtn.setText(getString(R.string.skip));
		skipBtn.setOnClickListener(this);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		mMySportsManager = MySportsManager.getInstance();

		loadModel();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		 if(mPreferencesManager.isFirstLaunch()){
			 mPushController.registerReceivers(this);
		 }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start flurry session
		FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getApplicationContext());
		if(mPreferencesManager.isFirstLaunch()){
			 mPushController.unregisterReceivers(this);
		 }
	}


	/*
	 * Sends request if there is no data present already
	 */
	private void loadModel() {
		
		// The cached list is used only when the manager does not ask for a refresh and both the
		// list and its data are present; otherwise the spinner shows and a request is made, or,
		// when offline, an alert replaces it and the spinner hides again.
		if(!mMySportsManager.needRefreshSportsListWithDetails && mMySportsManager.sportsListWithDetails != null
				&&  mMySportsManager.sportsListWithDetails.data != null ){
			
			setAdapter(mMySportsManager.sportsListWithDetails);
		
		}else{	
			
			mProgressBar.setVisibility(View.VISIBLE);
			mErrorTextView.setVisibility(View.GONE);
			
			if(!AndroidUtils.isInternetOn(this)) {
				AndroidUtils.displayAlertDialog(this, getString(R.string.liv_sports),getString(R.string.net_not_available), android.R.string.ok, null, true);
				mProgressBar.setVisibility(View.GONE);
				
			}else {
				Map<String, String> params = new HashedMap<String, String>();
				params.put("uid",mPreferencesManager.getUserId());
				// Request 500 carries the user id; the reply goes to onResponse on this activity
				// and any network failure goes to mErrorListener.
				mMySportsManager.loadAllSportsWithDetails(UrlUtil.getServerEndpoints(getApplicationContext(),500, params), this, mErrorListener);
			}
		}



	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			FlurryAgent.logEvent(getString(R.string.my_sports_done_selected));
			handleDoneBtnClick();
			break;
		case R.id.right_btn:
			FlurryAgent.logEvent(getString(R.string.my_sports_skip_selected));
			// Restores the fav flags saved before the user toggled rows, then clears the snapshot,
			// so a later revert finds mismatched sizes and does nothing. Tags are submitted after
			// the home activity is started but before finish.
			revertSportsFavFlag();
			mSportsFavFlag.clear();
			ActivityHelper.startHomeActivity(this);
			submitTagsForPush();
			finish();
			break;
		default:
			break;
		}

	}
	
	private void setSportsFavFlag(){
		
		// Clearing first keeps the snapshot the same length as mSports; if getAllSports returns
		// null, the snapshot stays empty.
		mSportsFavFlag.clear();
		
		mSports = mMySportsManager.getAllSports();
		
		if(null != mSports){
				
				for(SportItem sportItem : mSports){
					mSportsFavFlag.add(sportItem.fav);
				}
		}
	}
	
	private void revertSportsFavFlag(){
	
		//Revert flags
		if(mSports != null && mSportsFavFlag.size() == mSports.size() ){
			for(int i = 0, count = mSports.size() ; i < count ; i++){
				(mSports.get(i)).fav = mSportsFavFlag.get(i); 
			}	
		}
		
	}

	/**
	 * Shows a progress dialog that every path later hides: the offline branch, the response
	 * listener or mErrorListener.
	 */
	private void handleDoneBtnClick() {

		String uid = null;
		List<SportItem> followedSports = null;

		//Show Progress dailog 
		AndroidUtils.displayProgressDailog(this, null);

		//if internet present send request to server
		if(AndroidUtils.isInternetOn(this)) {

			uid = mPreferencesManager.getUserId();
			followedSports = new ArrayList<SportItem>();

			SportItem sportItem = null;
			// Every non-null adapter item is added whatever its fav value, and each fav is also
			// copied onto the manager's item with the same id when one exists.
			for(int i =0; i< mSelectionListAdapter.getCount(); i++) {

				sportItem = mSelectionListAdapter.getItem(i);
				if(null != sportItem ){
					followedSports.add(sportItem);		//Add item to list
					SportItem sportItemFromDetails = mMySportsManager.getSportItem(sportItem.id);
					if(sportItemFromDetails != null) {
						sportItemFromDetails.fav = sportItem.fav;
					}
				}
			}	

			UpdateMySports updateMySports = new UpdateMySports(uid, followedSports);

			Map<String, String> params = new HashedMap<String, String>();
			params.put("uid", uid);

			// Request 600 posts the selection; a reply with result true submits tags and goes
			// home, while a null reply or result false shows the default error and keeps the user
			// here.
			mMySportsManager.updateMySports(UrlUtil.getServerEndpoints(getApplicationContext(),600,params), new Response.Listener<MySports>() {

				@Override
				public void onResponse(MySports response) {

					//Remove progress dailog
					AndroidUtils.hideProgressDialog();

					if(null != response && response.result) {

						submitTagsForPush();
						launchHomeActivity();

					}else {//Show default error message
						AndroidUtils.displayAlertDialog(StartUpMySportsActivity.this, getString(R.string.liv_sports),getString(R.string.default_error_msg), android.R.string.ok, null, true);
					}
				}
			}, mErrorListener , updateMySports);

		}else {//Display No internet error dailog


			AndroidUtils.displayAlertDialog(this, getString(R.string.liv_sports),getString(R.string.net_not_available), android.R.string.ok, null, true);

			//Remove progress dailog
			AndroidUtils.hideProgressDialog();
		}
	}

	//Launch Home Activity
	private void launchHomeActivity() {
		
		ActivityHelper.startHomeActivity(this);
		
		finish();
	}

	/**
	 * Makes the error label visible, which loadModel hides again before each new request.
	 */
	private void setErrorMsg(String msg){
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

	
	/**
	 * Null reply gives the default error; result true with one or more sports fills the list; true
	 * with no sports shows no_more_data; result false shows the first server error message, or
	 * nothing if the error list is empty.
	 */
	@Override
	public void onResponse(SportsListWithDetails response) {

		mProgressBar.setVisibility(View.GONE);
		
		if(null != response ){

			if(response.result){

				if(null != response.data && null!= response.data.sports && response.data.sports.size() > 0){
					setAdapter(response);
				}else{
					setErrorMsg(getString(R.string.no_more_data));
				}

			}else{
				if(!CollectionUtils.isEmpty(response.error))
					setErrorMsg(response.error.get(0).msg);
			}

		}else{
			setErrorMsg(getString(R.string.default_error_msg));
		}
	}

	/**
	 * Shared by the list request and the update request, so it hides both the inline spinner and
	 * the progress dialog, and checks connectivity again to choose between the offline and the
	 * connection-failure messages.
	 */
	final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			mProgressBar.setVisibility(View.GONE);
			
			AndroidUtils.hideProgressDialog();
			if(!AndroidUtils.isInternetOn(StartUpMySportsActivity.this))
				AndroidUtils.displayAlertDialog(StartUpMySportsActivity.this, getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
			else
				AndroidUtils.displayAlertDialog(StartUpMySportsActivity.this, getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);

		}
	};



	@Override
	public void onItemClick(AdapterView<?> adapterView, View rootView, int position,	long id) {

		// Tapping anywhere on a row flips that row's check box; each row layout needs a view with
		// id check_box.
		CheckBox checkBx = (CheckBox) rootView.findViewById(R.id.check_box);
		checkBx.setChecked(!(checkBx.isChecked()));
	}



	/**
	 * Needs response.data.sports to be non-null; onResponse checks this, while the cached path in
	 * loadModel checks only data. The snapshot is taken after the adapter is built, from the
	 * manager's list.
	 */
	private void setAdapter(SportsListWithDetails response) {

		mSelectionListAdapter = new SportSelectionListAdapter(this,	response.data.sports);

		mSportsListView.setAdapter(mSelectionListAdapter);
		mLeftBtn.setEnabled(true);
		
		setSportsFavFlag();
		
	}
	

	
	private void submitTagsForPush(){
		
		// Sport and team lists stay empty unless the matching alert preference is on and the
		// manager returns a non-null list; any exception is swallowed, so the navigation that
		// follows still happens.
		try{
			ArrayList<String> sportList = new ArrayList<String>();
			ArrayList<String> teamList = new ArrayList<String>();
			
			if(mPushController == null ){
				mPushController = new PushController();
			}
			
			if(mPreferencesManager.getMySportsAlerts()){
				ArrayList<String> userSportList = mMySportsManager.getUserFollowedSportListFromDetails();
				if(userSportList != null){
					sportList = userSportList;					
				}
			}
			
			if(mPreferencesManager.getMyTeamsAlerts()){
				 ArrayList<String> followedTeamList = mMySportsManager.getFollowedTeamListFromDetails();
				 if(followedTeamList != null){
					 teamList = followedTeamList;
				 }
			}
			
			mPushController.submitAllTags(this, sportList, teamList, mPreferencesManager.getPromotionalAlerts());
			
		}catch (Exception e) {
			
		}
	}
	
}

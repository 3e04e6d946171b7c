/*
 * Shows the user's followed sports as an always-expanded list with floating group headers, plus an
 * edit toggle and an add button. Loading and deleting go through the MySportsManager singleton. On
 * success the fragment reads the refreshed list from the manager's mySports field rather than from
 * the response, and hands it to the adapter. The fragment is itself the error listener for the
 * load and both deletes, so one handler reports every failure and closes the delete progress
 * dialog. After a load that returns sports, and after a team delete, it resubmits push tags
 * according to the user's alert preferences.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.MySportsExpListAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.PushController;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

public class MySportsFragment extends Fragment implements Response.ErrorListener, Response.Listener<MySports>,
		View.OnClickListener, MySportsExpListAdapter.DeleteTeamListner, MySportsExpListAdapter.DeleteTournamentListner {

	private FloatingGroupExpandableListView mMySportsExpListView = null;
	private MySportsExpListAdapter mMySportsExpListAdapter = null;
	private WrapperExpandableListAdapter mWrapperAdapter = null;
	private LinearLayout mBottomTabBar = null;
	private AddSportsListener mAddSportsListener = null;
	private ProgressBar mProgressBar = null;
	private MySportsManager mMySportsManager = null;
	private ToggleButton mEditBtn = null;
	private TextView mErrorTextView = null;
	private PreferencesManager mPreferencesManager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.mysports_layout, container, false);
		mMySportsExpListView = (FloatingGroupExpandableListView) view.findViewById(R.id.sport_list);
		// On a recreated view, the old adapter goes through the copy constructor instead of being
		// replaced by an empty one. The result is then wrapped again for the new list view.
		if (mMySportsExpListAdapter == null) {
			mMySportsExpListAdapter = new MySportsExpListAdapter();
		} else {
			mMySportsExpListAdapter = new MySportsExpListAdapter(mMySportsExpListAdapter);
		}
		// The list view holds the wrapper, not the adapter, so onResponse notifies the wrapper and
		// counts groups through it.
		mWrapperAdapter = new WrapperExpandableListAdapter(mMySportsExpListAdapter);
		mMySportsExpListView.setAdapter(mWrapperAdapter);
		mMySportsExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so tapping a header does not collapse the
				// group. onResponse expands every group itself.
				return true;
			}
		});
		view.findViewById(R.id.add_sports).setOnClickListener(this);
		mEditBtn = (ToggleButton) view.findViewById(R.id.edit);
		mEditBtn.setOnClickListener(this);
		mBottomTabBar = (LinearLayout) view.findViewById(R.id.bottom_tab_bar);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		mMySportsManager = MySportsManager.getInstance();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept for the alert-preference reads in submitPushTags and in the team-delete callback.
		mPreferencesManager = PreferencesManager.getInstance(getActivity().getApplicationContext());
		// Unlike the cards screen, this fragment reloads every time the activity is created, with
		// no check for data it already holds.
		loadModel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(getActivity()!=null){
			((BaseActivity)getActivity()).showMenuButton();
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements AddSportsListener.
		mAddSportsListener = (AddSportsListener) activity;
	}

	

	private void loadModel() {
		if(getActivity()==null){
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		// The bottom bar stays hidden until a successful response shows it again.
		mBottomTabBar.setVisibility(View.GONE);
		if(!AndroidUtils.isInternetOn(getActivity())&&isVisible()){
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
			mProgressBar.setVisibility(View.GONE);
			return;
		}
		mErrorTextView.setVisibility(View.GONE);
		Map<String,String> params = new HashedMap<String, String>();
		String userId = PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId();
		params.put("uid", userId);
		// Endpoint key 400 is used with the uid parameter. The manager calls back this fragment
		// for both success and failure.
		mMySportsManager.loadMySports(UrlUtil.getServerEndpoints(getActivity().getApplicationContext(),
				400, params), this, this);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mProgressBar.setVisibility(View.GONE);
		if(getActivity()==null){
			return;
		}
		if(!AndroidUtils.isInternetOn(getActivity())&&isVisible()){
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
		}else{
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);
		}
		// Also closes the progress dialog opened by either delete call, since both deletes pass
		// this fragment as their error listener.
		AndroidUtils.hideProgressDialog();		

	}

	@Override
	public void onResponse(MySports response) {
		mProgressBar.setVisibility(View.GONE);
		if (getActivity() == null) {
			return;
		}
		// A false result, or a manager without sports data, leaves the list and bottom bar as they
		// were. The progress bar is still hidden.
		if (response != null && response.result) {
			if(mMySportsManager.mySports!=null && mMySportsManager.mySports.data!=null && mMySportsManager.mySports.data.sports!=null){
				mMySportsExpListAdapter.initialize(getActivity(), MySportsManager.getInstance().mySports.data.sports, this,
						this);
				mWrapperAdapter.notifyDataSetChanged();
				mBottomTabBar.setVisibility(View.VISIBLE);
				// Tags are submitted and groups expanded only when the response holds at least one
				// sport. The loop uses the wrapper's group count, so a count of 3 expands groups
				// 0, 1 and 2.
				if (response.data.sports.size() > 0) {
					submitPushTags();
					int totalGroup = mWrapperAdapter.getGroupCount();
					for (int index = 0; index < totalGroup; index++) {
						mMySportsExpListView.expandGroup(index);
					}
				} 
				// An empty list still shows the bottom bar, so the add button stays reachable next
				// to the no_sports_follow message.
				if(mMySportsManager.mySports.data.sports.size()<=0){
				 setErrorMsg(getString(R.string.no_sports_follow));
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			FlurryAgent.logEvent(getString(R.string.my_sports_edit_selected));
			if (mMySportsExpListAdapter != null) {
				// Passes the toggle's new checked state, so the adapter's edit mode follows the
				// button.
				mMySportsExpListAdapter.changeEditBtnActiveFlag(((ToggleButton) v).isChecked());
			}
			break;
		case R.id.add_sports:
			FlurryAgent.logEvent(getString(R.string.my_sports_add_selected));
			// Handled by the activity stored in onAttach.
			mAddSportsListener.onAddSportsClick();
			break;
		}

	}

	@Override
	public void onDeleteTournamentClick(MySports.SportFollowed sportFollowed,
			MySports.TournamentFollowed tournamentFollowed) {
		// The dialog opens before the activity check. It is closed by the success callback or by
		// onErrorResponse.
		AndroidUtils.displayProgressDailog(getActivity(), null);
		if(getActivity()!=null){
			String userId = PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId();
			Map<String,String> params = new HashedMap<String, String>();
			params.put("uid", userId);
			// Endpoint key 600 is used with the uid parameter. The manager also gets the user id,
			// the sport and the tournament to remove.
			mMySportsManager.deleteTournament(UrlUtil.getServerEndpoints(
					getActivity().getApplicationContext(), 600, params),
					userId, sportFollowed, tournamentFollowed, new Response.Listener<MySports>() {

						@Override
						public void onResponse(MySports response) {
							AndroidUtils.hideProgressDialog();
							// The answer can come after the user has left the screen.
							if (getActivity() == null) {
								return;
							}
							if (response.result) {
								FlurryAgent.logEvent(getString(R.string.my_sports_delete_action));
								// Rebinds the adapter to the manager's sports list as it stands
								// after the delete.
								mMySportsExpListAdapter.setSportFollowedList(mMySportsManager.mySports.data.sports);
								AndroidUtils.showToast(getActivity().getString(R.string.successfully_unfollow_tournament),
										getActivity());
							}
						}
					}, this);
		}
		

	}

	@Override
	public void onDeleteTeamClick(MySports.SportFollowed sportFollowed, MySports.TeamFollowed teamFollowed) {
		// This URL comes from the overload without a parameter map. The user id goes to the
		// manager as a separate argument.
		String userId = PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId();
		AndroidUtils.displayProgressDailog(getActivity(), null);
		mMySportsManager.deleteTeam(
				UrlUtil.getServerEndpoints(getActivity().getApplicationContext(), 600),
				userId, sportFollowed, teamFollowed, new Response.Listener<MySports>() {

					@Override
					public void onResponse(MySports response) {
						AndroidUtils.hideProgressDialog();
						if (getActivity() == null) {
							return;
						}
						if (response.result) {
							FlurryAgent.logEvent(getString(R.string.my_sports_delete_action));
							mMySportsExpListAdapter.setSportFollowedList(mMySportsManager.mySports.data.sports);
							AndroidUtils.showToast(getActivity().getString(R.string.successfully_unfollow_team),
									getActivity());
							// When team alerts are on, team tags are resent from the manager's
							// updated list. A null list becomes an empty one, so tags are still
							// submitted.
							if(mPreferencesManager.getMyTeamsAlerts()){
								ArrayList<String> teamList  = new ArrayList<String>();
								PushController pushController = new PushController();
								ArrayList<String> teams = MySportsManager.getInstance().getUserFollowedTeamList();
								if(teams!=null){
									teamList = teams;
								}
								pushController.submitTeamTags(getActivity() , teamList);
							}
						}
					}
				}, this);
	}
	
	private void setErrorMsg(String msg){
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}
	
	private void submitPushTags() {
		try {
			if(getActivity()!=null){
				// Both lists start empty. A category whose alerts are off, or for which the
				// manager returns null, is therefore submitted as empty, along with the
				// promotional alert flag.
				ArrayList<String> sportList  = new ArrayList<String>();
				ArrayList<String> teamList  = new ArrayList<String>();
				PushController pushController = new PushController();
				if(mPreferencesManager.getMySportsAlerts()){
					ArrayList<String> sports = MySportsManager.getInstance().getUserFollowedSportList();
					if(sports!=null){
						sportList = sports;
					}
				}
				if(mPreferencesManager.getMyTeamsAlerts()){
					ArrayList<String> teams = MySportsManager.getInstance().getUserFollowedTeamList();
					if(teams!=null){
						teamList = teams;
					}
				}
				pushController.submitAllTags(getActivity(), sportList, teamList, mPreferencesManager.getPromotionalAlerts());
			}
		
		} catch (Exception e) {
		}
	}

	/**
	 * Implemented by the attached activity, which onAttach casts to this type, so the add button
	 * can hand control back to it.
	 */
	public interface AddSportsListener {
		public void onAddSportsClick();
	}

}

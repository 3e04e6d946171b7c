/*
 * Lets the user pick the favourite teams of one sport, identified by the id that newInstace stores
 * in the fragment arguments. Once the activity exists, loadModel either uses the sports list
 * cached in the MySportsManager singleton or requests it, and setAdapter then shows that sport's
 * teams and snapshots their fav flags. The clear button unsets every flag. Done posts the
 * manager's sports list and pops the back stack on success, while the back key restores the
 * snapshot. The fragment is the error listener for both requests.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.TeamSelectionAdapter;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.dto.SportItem.TeamItem;
import com.prisario.livsports.dto.SportsListWithDetails;
import com.prisario.livsports.dto.UpdateMySports;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

public class TeamsSelectionFragment extends Fragment implements OnClickListener, OnItemClickListener,
		Response.ErrorListener, Response.Listener<SportsListWithDetails>, MySportsActivity.BackKeyListner {

	private ListView mTeamstsListView = null;
	private TeamSelectionAdapter mTeamSelectionAdapter = null;

	private MySportsManager mMySportsManager = null;
	private ProgressBar mProgressBar = null;
	private EditText mTeamSearchEditText = null;
	private RelativeLayout mHeader = null;
	private LinearLayout mBottomBar = null;
	// Model Data
	private String mSportId = null;
	/**
	 * Holds the list reference taken from the manager's sport item, not a copy, so fav changes
	 * here land on the same TeamItem objects.
	 */
	private List<TeamItem> mTeams;// for team search
	/**
	 * Parallel to mTeams by index: entry i is the fav value team i had when setAdapter last ran.
	 */
	private List<Boolean> mTeamsFavFlag = new ArrayList<Boolean>();// for reverting
																	// on back key press

	private final int TOAST_DURATION = 3500;

	/**
	 * The sport id travels in the arguments bundle, under the key that onActivityCreated reads
	 * back.
	 */
	public static TeamsSelectionFragment newInstace(String sportId) {
		TeamsSelectionFragment teamsSelctionFragment = new TeamsSelectionFragment();
		Bundle data = new Bundle();
		data.putString("com.prisario.livsports.SPORT_ID", sportId);
		teamsSelctionFragment.setArguments(data);
		return teamsSelctionFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle args) {
		// Runs on every view creation, so returning from the back stack logs another visit.
		FlurryAgent.logEvent(getString(R.string.page_visited),
				AndroidUtils.getFlurryEventMap(getActivity(), R.string.page_name, R.string.team_i_follow_page));
		return initView(inflater, viewGroup);
	}

	private View initView(LayoutInflater inflater, ViewGroup viewGroup) {
		View view = inflater.inflate(R.layout.team_selection_layout, viewGroup, false);

		// Listview
		mTeamstsListView = (ListView) view.findViewById(R.id.list_view);
		// A row click is handled by onItemClick, which toggles the row's check box.
		mTeamstsListView.setOnItemClickListener(this);
		// A view made again (back-stack return) gets the adapter kept from before.
		if (mTeamSelectionAdapter != null) {
			mTeamstsListView.setAdapter(mTeamSelectionAdapter);
		}

		// button
		mBottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);
		// The bottom bar, search box and header stay hidden until setAdapter finds at least one
		// team.
		mBottomBar.setVisibility(View.GONE);
		mBottomBar.findViewById(R.id.left_btn).setOnClickListener(this);
		mBottomBar.findViewById(R.id.right_btn).setOnClickListener(this);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		// Search
		mTeamSearchEditText = (EditText) view.findViewById(R.id.team_search);
		mTeamSearchEditText.setVisibility(View.GONE);
		// The search key hides the keyboard and filters the adapter by the typed text. Returning
		// false leaves the editor's default handling in place.
		mTeamSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.hideKeyboard(getActivity());
					if (mTeamSelectionAdapter != null) {
						mTeamSelectionAdapter.getFilter().filter(v.getText().toString());
					}
				}
				return false;
			}
		});

		mHeader = (RelativeLayout) view.findViewById(R.id.header);
		mHeader.setVisibility(View.GONE);
		mMySportsManager = MySportsManager.getInstance();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read after onCreateView, so loadModel can already use the progress bar and list view.
		mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
		loadModel();
	}

	private void loadModel() {
		// The cached list is used only when it exists and the manager has not flagged it for
		// refresh; otherwise a request is made.
		if (mMySportsManager.needRefreshSportsListWithDetails == false && mMySportsManager.sportsListWithDetails != null) {
			setAdapter();
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			// The offline alert appears only while the fragment is visible. When offline and not
			// yet visible, the request is still sent and its failure reaches onErrorResponse.
			if (AndroidUtils.isInternetOn(getActivity()) == false && isVisible()) {
				AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available),
						android.R.string.ok, null, true);
				mProgressBar.setVisibility(View.GONE);
			} else {
				String uid = PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId();
				Map<String, String> urlParams = new HashedMap<String, String>();
				urlParams.put("uid", uid);
				String urlAllSportsWithDetails = UrlUtil.getServerEndpoints(getActivity(), 500, urlParams);
				// This fragment is passed as both the success and the error listener.
				mMySportsManager.loadAllSportsWithDetails(urlAllSportsWithDetails, this, this);
			}
		}
	}

	private void setAdapter() {
		// A response can arrive after the fragment has left its activity; nothing is built then.
		if (getActivity() == null) {
			return;
		}
		SportItem mySport = mMySportsManager.getSportItem(mSportId);
		if (mySport == null) {
			return;
		}
		mTeams = mySport.teams;
		// The snapshot is retaken on every call, so a reload moves the point that the back key
		// restores to.
		setTeamsFavFlag();
		// A kept adapter is refilled in place with clear and add rather than replaced.
		if (mTeamSelectionAdapter != null) {
			// set new list to adapter
			mTeamSelectionAdapter.clear();
			for (TeamItem team : mTeams) {
				mTeamSelectionAdapter.add(team);
			}
			mTeamSelectionAdapter.notifyDataSetChanged();
		} else {
			mTeamSelectionAdapter = new TeamSelectionAdapter(getActivity(), mTeams);
			mTeamstsListView.setAdapter(mTeamSelectionAdapter);
		}
		// A null or empty team list leaves the controls hidden but still sets the adapter.
		if (mTeams != null && mTeams.size() > 0) {
			mTeamSearchEditText.setVisibility(View.VISIBLE);
			mBottomBar.setVisibility(View.VISIBLE);
			mHeader.setVisibility(View.VISIBLE);

		}
	}

	private void setTeamsFavFlag() {
		mTeamsFavFlag.clear();
		if (mTeams != null) {
			for (TeamItem team : mTeams) {
				mTeamsFavFlag.add(team.fav);
			}
		}
	}

	private void revertTeamsFavFlag() {
		// Restores only when the snapshot matches the list in size. After onBackKeyPress clears
		// the snapshot to size 0, a second call with, say, 5 teams does nothing.
		if (mTeams == null || mTeamsFavFlag.size() != mTeams.size()) {
			return;
		}
		int i = 0;
		int sizeOfTeams = mTeams.size();
		while (i < sizeOfTeams) {
			mTeams.get(i).fav = mTeamsFavFlag.get(i);
			i++;
		}
	}

	@Override
	public void onResponse(SportsListWithDetails reponse) {
		mProgressBar.setVisibility(View.GONE);
		// A reply with result false or no sports only hides the progress bar.
		if (reponse.result && reponse.data != null && reponse.data.sports != null) {
			setAdapter();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mProgressBar.setVisibility(View.GONE);
		// Also closes the progress dialog of Done, whose error listener this fragment is.
		AndroidUtils.hideProgressDialog();
		if (getActivity() == null) {
			return;
		}
		// Offline while visible gives the no-network alert; every other failure gives the
		// connection-failure alert.
		if (AndroidUtils.isInternetOn(getActivity()) == false && isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available),
					android.R.string.ok, null, true);
		} else {
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure),
					android.R.string.ok, null, true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			FlurryAgent.logEvent(getString(R.string.team_i_follow_unselect));
			// The adapter is non-null whenever mTeams is, because setAdapter creates it right
			// after setting mTeams. The change stays local until Done.
			if (mTeams != null) {
				for (TeamItem team : mTeams) {
					team.fav = false;
				}
				mTeamSelectionAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.right_btn:
			handleDoneBtnClick();
			break;
		default:
			break;
		}

	}

	private void handleDoneBtnClick() {
		// The progress dialog is shown first and is hidden on each path: here when offline, or in
		// the response or error listener.
		AndroidUtils.displayProgressDailog(getActivity(), null);
		if (AndroidUtils.isInternetOn(getActivity()) == false && isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available),
					android.R.string.ok, null, true);
			AndroidUtils.hideProgressDialog();
		} else {
			String uid = PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId();
			Map<String, String> urlParams = new HashedMap<String, String>();
			urlParams.put("uid", uid);
			String urlupdateMySport = UrlUtil.getServerEndpoints(getActivity(), 600, urlParams);
			// The request carries the manager's whole sports list, not only this sport's teams.
			UpdateMySports updateMySports = new UpdateMySports(uid, mMySportsManager.sportsListWithDetails.data.sports);
			mMySportsManager.updateMySports(urlupdateMySport, new Listener<MySports>() {
				@Override
				public void onResponse(MySports reponse) {
					AndroidUtils.hideProgressDialog();
					// The screen closes only when the server reports success, and while the user is
					// still on it.
					if (getActivity() == null) {
						return;
					}
					if (reponse.result) {
						goBack();
					}
				}
			}, this, updateMySports);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		CheckBox ckBox = (CheckBox) selectedItemView.findViewById(R.id.check_box);
		// Only the check box in the row view is toggled here.
		ckBox.setChecked(!ckBox.isChecked());
	}

	@Override
	public void onBackKeyPress() {
		FlurryAgent.logEvent(getString(R.string.team_i_follow_back));
		// Puts back the flags from the snapshot, then empties it so a later call cannot restore
		// again.
		revertTeamsFavFlag();
		mTeamsFavFlag.clear();
	}

	private void goBack() {
		// Pops the fragment back stack of the hosting activity.
		getActivity().getSupportFragmentManager().popBackStack();
	}

}

/*
 * Lets the user pick which tournaments of one sport to follow. The sport is read from the sports
 * list cached in the MySportsManager singleton, and that list is fetched from the server (endpoint
 * number 500) when the cache is marked stale or is missing. Both the fetch and the later save
 * report back to this fragment, and setAdapter fills the list from the manager rather than from
 * the response. Tournament fav flags are edited in place on shared item objects, and a snapshot
 * taken at each fill lets a back press undo unsaved edits. Done sends the whole cached sports list
 * back and leaves the screen only on a successful result.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.TournamentSelectionAdapter;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.SportItem;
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

/**
 * Acts as its own button, row-click, Volley success and error, and back-key listener, so the load,
 * the save's errors and all user input arrive at methods of this one object.
 */
public class TournamentsSelectionFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		Response.ErrorListener, Response.Listener<SportsListWithDetails>,
		MySportsActivity.BackKeyListner {

	private final int TOAST_DURATION = 3500;
	private ListView mTournamentsListView = null;
	private TournamentSelectionAdapter mTournamentSelectionAdapter = null;
	private MySportsManager mMySportsManager = null;
	private ProgressBar mProgressBar = null;
	private LinearLayout mBottomBar = null;
	private String mSportId = null;
	private List<SportItem.TournamentItem> mTournaments = null;
	// fav flags as they were when the list was shown, restored on back press
	private List<Boolean> mTournamentsFavFlag = new ArrayList<Boolean>();

	/**
	 * Stores the sport id under the argument key that onActivityCreated reads back; setAdapter
	 * uses it to pick the SportItem shown.
	 */
	public static TournamentsSelectionFragment newInstace(String sportId) {

		TournamentsSelectionFragment f = new TournamentsSelectionFragment();

		final Bundle args = new Bundle();
		args.putString("com.prisario.livsports.SPORT_ID", sportId);
		f.setArguments(args);

		return f;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		FlurryAgent.logEvent(getString(R.string.page_visited),
				AndroidUtils.getFlurryEventMap(getActivity(),
						R.string.page_name, R.string.tournaments_i_follow_page));

		View view = initView(inflater, container);

		return view;
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.tournament_selection_layout,
				container, false);

		mTournamentsListView = (ListView) view.findViewById(R.id.list_view);
		mTournamentsListView.setOnItemClickListener(this);
		// A view made again (back-stack return) gets the adapter kept from before.
		if (mTournamentSelectionAdapter != null) {
			mTournamentsListView.setAdapter(mTournamentSelectionAdapter);
		}

		mBottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);
		mBottomBar.setVisibility(View.GONE);
		mBottomBar.findViewById(R.id.left_btn).setOnClickListener(this);
		mBottomBar.findViewById(R.id.right_btn).setOnClickListener(this);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		// Set here so the manager exists before onActivityCreated calls loadModel, which reads it
		// straight away.
		mMySportsManager = MySportsManager.getInstance();

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Runs after every onCreateView, so a view made again reloads too: from the cache unless
		// it is marked stale.
		mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
		loadModel();

	}

	private void loadModel() {

		// The cached list is used only when it is not marked stale and has its sports; after Done
		// sets needRefreshSportsListWithDetails, the next load always goes to the server.
		if (!mMySportsManager.needRefreshSportsListWithDetails
				&& mMySportsManager.sportsListWithDetails != null
				&& mMySportsManager.sportsListWithDetails.data != null
				&& mMySportsManager.sportsListWithDetails.data.sports != null) {
			setAdapter();
		} else {

			mProgressBar.setVisibility(View.VISIBLE);
			// Offline and visible: show an alert and stop the spinner. Offline but not visible:
			// the request is still sent and its failure arrives in onErrorResponse.
			if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
				AndroidUtils.displayAlertDialog(getActivity(),
						getString(R.string.liv_sports),
						getString(R.string.net_not_available), android.R.string.ok,
						null, true);
				mProgressBar.setVisibility(View.GONE);
			} else {
				String uid = PreferencesManager.getInstance(
						getActivity().getApplicationContext()).getUserId();
				// The user id is the only request parameter; UrlUtil builds the URL from it and
				// endpoint number 500.
				Map<String, String> reqData = new HashedMap<String, String>();
				reqData.put("uid", uid);
				mMySportsManager.loadAllSportsWithDetails(UrlUtil
						.getServerEndpoints(getActivity(), 500, reqData),
						this, this);
			}
		}
	}

	private void setAdapter() {
		
		// A response can arrive after the fragment has left its activity; returning here keeps
		// views and resources from being used without one.
		if(getActivity() == null) {
			return ;
		}
		
		// With no item for mSportId, nothing is filled and the bottom bar stays hidden.
		SportItem sportItem = mMySportsManager.getSportItem(mSportId);
		if (sportItem != null) {
			mTournaments = sportItem.tournaments;
			// The snapshot is retaken on every fill, so a back press restores the flags as they
			// were at the latest load, not the first.
			setTournamentsFavFlag();
			// On reload, the existing adapter's contents are replaced instead of creating a new
			// adapter. The adapter holds its own copy of the list, so clearing it leaves the
			// sport's list as it is.
			if (mTournamentSelectionAdapter != null) {
				mTournamentSelectionAdapter.clear();
				for (SportItem.TournamentItem tournamentItem : mTournaments) {
					mTournamentSelectionAdapter.add(tournamentItem);
				}
				mTournamentSelectionAdapter.notifyDataSetChanged();

			} else {
				mTournamentSelectionAdapter = new TournamentSelectionAdapter(
						getActivity(), new ArrayList<SportItem.TournamentItem>(mTournaments));
				mTournamentsListView.setAdapter(mTournamentSelectionAdapter);
			}

			// The bottom bar with its clear and Done buttons appears only when there is at least
			// one tournament.
			if (mTournaments != null && mTournaments.size() > 0)
				mBottomBar.setVisibility(View.VISIBLE);

		}
	}

	private void setTournamentsFavFlag() {
		mTournamentsFavFlag.clear();
		if (mTournaments != null) {
			for (SportItem.TournamentItem tournamentItem : mTournaments) {
				mTournamentsFavFlag.add(tournamentItem.fav);
			}
		}
	}

	private void revertTournamentsFavFlag() {
		if (mTournaments != null
				&& mTournamentsFavFlag.size() == mTournaments.size()) {
			int count = mTournaments.size();
			for (int i = 0; i < count; i++) {
				mTournaments.get(i).fav = mTournamentsFavFlag.get(i);
			}
		}
	}

	@Override
	public void onResponse(SportsListWithDetails response) {

		mProgressBar.setVisibility(View.GONE);
		// A result of false or a missing sports list only hides the spinner; the list keeps what
		// it showed.
		if (response.result && response.data != null
				&& response.data.sports != null) {
			setAdapter();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		if (getActivity() != null) {
			if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
				AndroidUtils.displayAlertDialog(getActivity(),
						getString(R.string.liv_sports),
						getString(R.string.net_not_available), android.R.string.ok,
						null, true);
			} else {
				AndroidUtils.displayAlertDialog(getActivity(),
						getString(R.string.liv_sports),
						getString(R.string.connection_failure),
						android.R.string.ok, null, true);
			}
		}

		// This method is also the save request's error listener, so it hides the progress dialog
		// opened in handleDoneBtnClick.
		AndroidUtils.hideProgressDialog();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_btn:
			FlurryAgent.logEvent(getString(R.string.tournaments_i_follow_unselect));
			if (mTournaments != null) {
				for (SportItem.TournamentItem tournamentItem : mTournaments) {
					// Clears the flags in place; nothing is sent until Done, and a back press
					// brings back the snapshot.
					tournamentItem.fav = false;
				}
				mTournamentSelectionAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.right_btn:
			handleDoneBtnClick();
			break;

		}
	}

	private void handleDoneBtnClick() {

		// The dialog stays up until the save answers, through the listener below or through
		// onErrorResponse.
		AndroidUtils.displayProgressDailog(getActivity(), null);
		if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(),
					getString(R.string.liv_sports),
					getString(R.string.net_not_available), android.R.string.ok,
					null, true);
			AndroidUtils.hideProgressDialog();
		} else {
			String uid = PreferencesManager.getInstance(
					getActivity().getApplicationContext()).getUserId();
			Map<String, String> reqData = new HashedMap<String, String>();
			reqData.put("uid", uid);

			// The request carries the full cached sports list, whose tournament items hold the fav
			// flags edited here, with the user and sport ids.
			UpdateMySports mySportsUpdateReq = new UpdateMySports(uid, mSportId,
					mMySportsManager.sportsListWithDetails.data.sports);

			// Marked stale before the call, so the next loadModel fetches from the server whatever
			// the save's outcome.
			mMySportsManager.needRefreshSportsListWithDetails = true;
			mMySportsManager.updateMySports(
					UrlUtil.getServerEndpoints(getActivity(), 600, reqData),
					new Response.Listener<MySports>() {

						@Override
						public void onResponse(MySports response) {
							AndroidUtils.hideProgressDialog();
							// The screen closes only on a successful result. Otherwise the dialog
							// is hidden and the user stays here. The user may have left already.
							if (getActivity() == null) {
								return;
							}
							if (response.result) {
								goBack();
							}

						}
					}, this, mySportsUpdateReq);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the row's checkbox is toggled here; the item object is not touched by this method.
		CheckBox checkBx = ((CheckBox) view.findViewById(R.id.check_box));
		checkBx.setChecked(!checkBx.isChecked());

	}

	@Override
	public void onBackKeyPress() {
		FlurryAgent
				.logEvent(getString(R.string.tournaments_i_follow_back));
		// Undoes unsaved edits, then empties the snapshot so a second revert does nothing until
		// the list is filled again.
		revertTournamentsFavFlag();
		mTournamentsFavFlag.clear();
	}

	private void goBack() {

		// With no back-stack entry to pop, the activity itself is finished.
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
			getActivity().finish();
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
}

/*
 * Lists the team packages for one sport and lets the user pick an unpurchased one to buy.
 * onActivityCreated starts loadModel, which asks TeamPackageSubscribeManager to fetch the packages
 * with this fragment as both success and error listener. onResponse checks the result and calls
 * setAdapter, which reads the list back from the manager's teamPackages field rather than from its
 * argument. The search box and header stay hidden until a non-empty list is bound. Confirming a
 * purchase stores the chosen package on the shared manager and passes only the sport id to the
 * host activity.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.TeamPackageSelectionAdapter;
import com.prisario.livsports.dto.TeamPackages;
import com.prisario.livsports.dto.TeamPackages.TeamPackage;
import com.prisario.livsports.manager.TeamPackageSubscribeManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * This fragment will fetch the team package for selected sport and shows the
 * teams and
 * available purchase option.
 */
public class TeamPackageListFragment extends Fragment implements
		AdapterView.OnItemClickListener, Response.Listener<TeamPackages>, Response.ErrorListener {

	private ListView mTeamstsListView = null;
	private TeamPackageSelectionAdapter mTeamPackageSelectionAdapter = null;
	private TeamPackageSubscribeManager mTeamPackageSubscribeManager = null;
	private ProgressBar mProgressBar = null;
	private EditText mTeamSearchEditText = null;
	private RelativeLayout mHeader = null;
	private LinearLayout mBottomBar = null;
	private String mSportId = null;
	private TextView mErrorTextView = null;
	/**
	 * Null when the host activity does not implement OnTeamBuyClickListener; a confirmed purchase
	 * then still sets the manager's selection but notifies no one.
	 */
	private OnTeamBuyClickListener mTeamBuyClickListener = null;

	/**
	 * This is needed to get the TeamPackageListFragment object properly
	 * 
	 * @param sportId
	 * 
	 * */
	public static TeamPackageListFragment newInstace(String sportId) {
		TeamPackageListFragment teamPackageListFragment = new TeamPackageListFragment();
		Bundle bundle = new Bundle();
		// onCreate reads this same key back into mSportId, which is sent as the sportId parameter
		// and to the buy callback.
		bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
		teamPackageListFragment.setArguments(bundle);
		return teamPackageListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return initView(inflater, container);

	}

	/**
	 * all the views of layout initialization here
	 * 
	 * @param inflater
	 * @param container
	 * @return view
	 */
	private View initView(LayoutInflater inflater, ViewGroup container) {
		// Logged whenever the view is created, so a view rebuilt from the back stack logs another
		// visit.
		FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils
				.getFlurryEventMap(getActivity(), R.string.page_name,
						R.string.subscribe_team_selection_page));

		View view = inflater.inflate(R.layout.team_selection_layout, container,
				false);
		mTeamstsListView = (ListView) view.findViewById(R.id.list_view);
		mTeamstsListView.setOnItemClickListener(this);

		mBottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);

		// The bottom bar is hidden here and never shown again in this class.
		mBottomBar.setVisibility(View.GONE);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		mTeamSearchEditText = (EditText) view.findViewById(R.id.team_search);
		mTeamSearchEditText.setVisibility(View.GONE);
		mTeamSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Filtering runs only on the keyboard's search action, not while typing,
						// and only once an adapter exists.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							AndroidUtils.hideKeyboard(getActivity());
							if (mTeamPackageSelectionAdapter != null) {
								mTeamPackageSelectionAdapter.getFilter().filter(
										v.getText().toString());
							}
						}
						// Returning false lets the system continue its default handling of the
						// action.
						return false;
					}
				});
		mHeader = (RelativeLayout) view.findViewById(R.id.header);
		mHeader.setVisibility(View.GONE);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);

		// The manager is a shared singleton; the loaded packages, the sport id and the chosen
		// package are all kept on it.
		mTeamPackageSubscribeManager = TeamPackageSubscribeManager.getInstance();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// load the team list
		loadModel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Getting the object of OnTeamBuyClickListener
			mTeamBuyClickListener = (OnTeamBuyClickListener) activity;
		} catch (Exception e) {
		}
	}

	/**
	 * To load team packages for selected sports if internet on
	 */
	private void loadModel() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTeamSearchEditText.setVisibility(View.GONE);
		mHeader.setVisibility(View.GONE);
		// The offline dialog needs both no connection and a visible fragment; offline but not
		// visible, the request is still sent and its failure reaches onErrorResponse.
		if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
			AndroidUtils
					.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
							getString(R.string.net_not_available),
							android.R.string.ok, null,true);
			mProgressBar.setVisibility(View.GONE);
		} else {
			// HashedMap from Commons Collections; UrlUtil builds the endpoint from these
			// parameters.
			Map<String, String> params = new HashedMap<String, String>();
			params.put("sportId", mSportId);
			params.put("uid",
					PreferencesManager.getInstance(getActivity()).getUserId());
			// Getting the post parameter and URl link
			String endpoint = UrlUtil.getServerEndpoints(getActivity(),
					2900, params);
			mTeamPackageSubscribeManager.sportId = mSportId;
			mTeamPackageSubscribeManager
					.loadTeamPackages(endpoint, this, this);
		}
	}

	/**
	 * To set the adapter for chooseTeamListView and also append the data if
	 * list is already initialized
	 */
	private void setAdapter() {
		if (getActivity() != null) {
			List<TeamPackage> teamList = null;
			// Each level may be null; any gap leaves teamList null and the method changes nothing.
			if (mTeamPackageSubscribeManager.teamPackages != null
					&& mTeamPackageSubscribeManager.teamPackages.data != null
					&& mTeamPackageSubscribeManager.teamPackages.data.teamPackages != null) {
				teamList = mTeamPackageSubscribeManager.teamPackages.data.teamPackages;
			}
			if (teamList != null) {

				// On reload the existing adapter is emptied and refilled item by item, keeping the
				// same adapter instance; the first load creates it with the list directly.
				if (mTeamPackageSelectionAdapter != null) {
					mTeamPackageSelectionAdapter.clear();
					for (TeamPackage item : teamList) {
						mTeamPackageSelectionAdapter.add(item);
					}
					mTeamstsListView.setAdapter(mTeamPackageSelectionAdapter);
					mTeamPackageSelectionAdapter.notifyDataSetChanged();
				} else {
					mTeamPackageSelectionAdapter = new TeamPackageSelectionAdapter(
							getActivity(), teamList);
					mTeamstsListView.setAdapter(mTeamPackageSelectionAdapter);
				}
				// Search and header become visible only after data is bound.
				mTeamSearchEditText.setVisibility(View.VISIBLE);
				mHeader.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the team packages from the server response, or an error message
	 * if the response has none
	 * 
	 * @param teamPackages
	 * 
	 */
	@Override
	public void onResponse(TeamPackages teamPackages) {
		if (getActivity() != null) {
			mProgressBar.setVisibility(View.GONE);
			if (null != teamPackages) {
				// Result true with a non-empty list binds it; result true with no list shows
				// no_more_data; result false shows the first server error message, or nothing if
				// that list is empty. A null response shows the default error.
				if (teamPackages.result) {
					if (teamPackages.data != null
							&& teamPackages.data.teamPackages != null
							&& teamPackages.data.teamPackages.size() > 0) {
						setAdapter();
					} else {
						// if Result element in response is true, but data
						// not present means there is no more data to load
						setErrorMsg(getString(R.string.no_more_data));
					}
				} else {
					// if there is problem from server means Result element is
					// false, then show error msg
					if (!CollectionUtils.isEmpty(teamPackages.error)) {
						setErrorMsg(teamPackages.error.get(0).msg);
					}
				}
			} else {
				setErrorMsg(getString(R.string.default_error_msg));
			}
		}
	}

	/**
	 * Server request and response are failed then after it will return fail
	 * messages
	 * 
	 * @param error
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Hidden before the activity check, since mProgressBar is a view reference and does not
		// need the activity.
		mProgressBar.setVisibility(View.GONE);
		if (getActivity() != null) {
			// As in loadModel, the offline message needs both no connection and a visible
			// fragment; otherwise the connection failure message is shown.
			if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
				AndroidUtils.displayAlertDialog(
						getActivity(), getString(R.string.liv_sports),
						getString(R.string.net_not_available),
						android.R.string.ok, null, true);
			} else {
				AndroidUtils.displayAlertDialog(
						getActivity(), getString(R.string.liv_sports),
						getString(R.string.connection_failure),
						android.R.string.ok, null, true);
			}
		}
	}

	/**
	 * Team package adapter item click listener and set the response
	 * TeamPackage object
	 * 
	 * @param adapterView
	 * @param rowView
	 * @param position
	 * @param id
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View rowView,
			int position, long id) {

		final TeamPackage teamPackage = (TeamPackage) adapterView
				.getItemAtPosition(position);

		// Already purchased packages ignore the tap, with no dialog or message. teamPackage.team
		// must be non-null for the name check below.
		if (teamPackage != null && !teamPackage.purchased) {

			if (!TextUtils.isEmpty(teamPackage.team.name)) {
				// flurry agent log event
				HashMap<String, String> articleParams = new HashMap<String, String>();
				articleParams.put(getString(R.string.team_name),
						teamPackage.team.name);
				FlurryAgent.logEvent(getString(R.string.team_selected),
						articleParams);
			}

			new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.liv_sports))
					.setMessage(getString(R.string.team_buy_confirm_msg))
					.setNegativeButton(getString(R.string.logout_cancel_btn),
							null)
					.setPositiveButton(getString(R.string.team_buy_btn),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stored only when the user confirms, so cancelling leaves any
									// earlier selection in the manager untouched.
									mTeamPackageSubscribeManager.curSelectedTeamPackage = teamPackage;
									if (mTeamBuyClickListener != null) {
										// The activity receives only the sport id; the selected
										// package is available to it only through the manager's
										// curSelectedTeamPackage.
										mTeamBuyClickListener
												.OnTeamBuyClick(mSportId);
									}
								}
							}).show();
		}
	}

	/**
	 * display error msg into view
	 * 
	 * @param msg
	 */
	private void setErrorMsg(String msg) {
		// The error view is made visible here and never hidden again in this class.
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

	/**
	 * This interface is used to activity communicate with my fragment class
	 */
	public interface OnTeamBuyClickListener {

		/**
		 * your team buy button click listener
		 * 
		 * @param sportId
		 */
		public void OnTeamBuyClick(String sportId);

	}

}

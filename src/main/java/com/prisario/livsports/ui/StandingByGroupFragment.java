/*
 * Shows one tournament option's team standings as a list with pinned section headers, loaded as
 * JSON over Volley. onCreate reads the ids that newInstace stored, onCreateView builds the view,
 * and onActivityCreated starts the first load; onRefresh loads again. loadModel queues a GET
 * tagged with this fragment. mSuccessListener fills the adapter or shows a message, and
 * mErrorListener shows an alert. onStop cancels the tagged requests, and onStart resends a load
 * that was cut off, which mLoadCancelled tracks through the spinner's visibility.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.adapter.StandingPinnedHeaderListAdapter;
import com.prisario.livsports.customviews.PinnedHeaderListView;
import com.prisario.livsports.dto.StandingItems;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class StandingByGroupFragment extends BaseRefreshFragment {

	/**
	 * Read from the arguments in onCreate and sent as query parameters; mOptionId is also the
	 * upper-cased list title.
	 */
	private String mSportId = null;
	private String mTournamentId = null;
	private String mOptionId = null;
		
	private PinnedHeaderListView mStandingPinnedHeaderListView = null;
	private StandingPinnedHeaderListAdapter mStandingPinnedHeaderListAdapter = null;
		
	private TextView mErrorTextView = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Set when onStop cancelled a load still under way, so that onStart sends it again.
	 */
	private boolean mLoadCancelled = false;
	
	public StandingByGroupFragment() {
		
	}
	
	/**
	 * Stores the three ids under the keys that onCreate reads back, so they survive the framework
	 * re-creating the fragment.
	 */
	public static StandingByGroupFragment newInstace(String sportId,
			String tournamentId, String optionId) {
		StandingByGroupFragment standingFragment = new StandingByGroupFragment();
		Bundle bundle = new Bundle();
		bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
		bundle.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);
		bundle.putString("com.prisario.livsports.OPTION_ID", optionId);
		standingFragment.setArguments(bundle);
		return standingFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSportId = getArguments()
				.getString("com.prisario.livsports.SPORT_ID");
		mTournamentId = getArguments().getString(
				"com.prisario.livsports.TOURNAMENT_ID");
		mOptionId = getArguments()
				.getString("com.prisario.livsports.OPTION_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.pinned_header_listview_layout,
				container, false);

		mStandingPinnedHeaderListView = (PinnedHeaderListView) view
				.findViewById(R.id.pinned_header_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		TextView headerTitle = (TextView) view
				.findViewById(R.id.title_header);
		headerTitle.setText(StringUtils.toUpperCase(mOptionId));
		// A view made again (back from the back stack) shows the adapter that later loads refill.
		if (mStandingPinnedHeaderListAdapter != null) {
			mStandingPinnedHeaderListView.setAdapter(mStandingPinnedHeaderListAdapter);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the spinner and error text that loadModel touches exist.
		// mLoadCancelled is still false when onStart follows, so the first start does not load
		// twice.
		loadModel();
	}

	/**
	 * Only the first non-empty list creates and attaches the adapter; later lists go into the same
	 * adapter before a redraw. Skipped once detached from the activity.
	 */
	private void setAdapter(List<StandingItems.TeamStanding> teamStandings) {
		if (getActivity() != null) {
			if (mStandingPinnedHeaderListAdapter == null) {
				mStandingPinnedHeaderListAdapter = new StandingPinnedHeaderListAdapter(
						getActivity(), teamStandings);
				mStandingPinnedHeaderListView
						.setAdapter(mStandingPinnedHeaderListAdapter);
			} else {
				mStandingPinnedHeaderListAdapter
						.setStandingItems(teamStandings);
				mStandingPinnedHeaderListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each call clears mLoadCancelled, shows the spinner and hides old error text. Only the
	 * combination of an attached activity, no connection and a visible fragment gives the
	 * no-network alert without a request. Any other case, including offline while not visible,
	 * queues a request whose failure returns through mErrorListener.
	 */
	private void loadModel() {
		mLoadCancelled = false;
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);

		if (getActivity() != null
				&& !AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(),
					getString(R.string.liv_sports),
					getString(R.string.net_not_available),
					android.R.string.ok, null, true);
			mProgressBar.setVisibility(View.GONE);
		} else {
			Map<String, String> params = new HashedMap<String, String>();
			params.put("tournamentId", mTournamentId);
			params.put("sportId", mSportId);
			params.put("optionId", mOptionId);
			String url = UrlUtil.getServerEndpoints(getActivity(),
					1400, params);

			// Get a RequestQueue
			RequestQueue queue = VolleyHelper.getRequestQueue();
			GsonRequest<StandingItems> standingReq = new GsonRequest<StandingItems>(
					Method.GET, url, StandingItems.class, mSuccessListener,
					mErrorListener);
			queue.add(standingReq);
			// This tag is what cancelAll(this) in onStop matches.
			standingReq.setTag(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mLoadCancelled) {
			loadModel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Volley delivers nothing to either listener for a cancelled request, so no callback
		// updates views after the fragment stops; a load still under way (its spinner showing)
		// is sent again in onStart.
		mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;
		VolleyHelper.getRequestQueue().cancelAll(this);
	}

	private final Response.Listener<StandingItems> mSuccessListener = new Response.Listener<StandingItems>() {

		@Override
		public void onResponse(StandingItems response) {
			// A response that arrives after detaching touches no views. A non-empty list fills the
			// adapter. A true result with no data or an empty list shows the no-more-data text. A
			// false result shows the first server message, or nothing when the error list is null
			// or empty. A null response shows the default error.
			if (getActivity() != null) {
				mProgressBar.setVisibility(View.GONE);
				if (response != null) {
					if (response.result) {
						if (response.data != null
								&& response.data.teamStandings != null
								&& response.data.teamStandings.size() > 0) {
							setAdapter(response.data.teamStandings);
						} else {
							setErrorMsg(getString(R.string.no_more_data));
						}
					} else {
						if (!CollectionUtils.isEmpty(response.error))
							setErrorMsg(response.error.get(0).msg);
					}
				} else {
					setErrorMsg(getString(R.string.default_error_msg));
				}
			}
		}
	};

	private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Cleared before the activity check, so the spinner stops even when no alert can be
			// shown.
			mProgressBar.setVisibility(View.GONE);
			if (getActivity() != null) {
				// The device's connection state, not the VolleyError, picks the alert text.
				if (!AndroidUtils.isInternetOn(getActivity())
						&& isVisible()) {
					AndroidUtils.displayAlertDialog(getActivity(),
							getString(R.string.liv_sports),
							getString(R.string.net_not_available),
							android.R.string.ok, null, true);
				} else {
					AndroidUtils.displayAlertDialog(getActivity(),
							getString(R.string.liv_sports),
							getString(R.string.connection_failure),
							android.R.string.ok, null, true);
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Queues another request without checking for one still pending.
		loadModel();
	}

	/**
	 * Stays visible until the next loadModel hides it.
	 */
	private void setErrorMsg(String msg) {
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

}

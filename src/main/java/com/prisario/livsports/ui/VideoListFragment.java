/*
 * Shows matches with videos for one sport, tournament and video type, fetched with a Volley
 * GsonRequest to endpoint number 1500. The video type indexes a category-id array from resources
 * and also picks the adapter; only types 1 and 3 make rows tappable, and a tap hands the match's
 * first video to the host activity. Requests are tagged with the fragment so onStop can cancel
 * them, and a load cut off that way is sent again in onStart. onRefresh reloads through the same
 * loadModel path.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.LivFullVideoListAdapter;
import com.prisario.livsports.adapter.VideoListAdapter;
import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.dto.VideosItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class VideoListFragment extends BaseRefreshFragment implements
		AdapterView.OnItemClickListener {

	private ListView mVideoListview = null;
	private ProgressBar mProgressBar = null;
	private TextView mErrorTextView = null;
	private ArrayAdapter<MatchItem> mVideoListAdapter = null;
	private String[] mVideoCategories = null;
	private List<MatchItem> mMatchItems = null;
	private int mVideoType;
	private String mSportId;
	private String mTournamentId;
	private MatchPageFragment.IVideoSelectionListener mVideoSelectionListener;
	/**
	 * Set when onStop cancelled a load still under way, so that onStart sends it again.
	 */
	private boolean mLoadCancelled = false;

	/**
	 * The keys are read back in onCreate; videoType must be a valid index into the
	 * videos_category_ids array, and it also selects the adapter in setAdapter.
	 */
	public static VideoListFragment newInstace(int videoType, String sportId,
			String tournamentId) {
		VideoListFragment f = new VideoListFragment();

		final Bundle args = new Bundle();
		args.putInt("com.prisario.livsports.VIDEO_TYPE", videoType);
		args.putString("com.prisario.livsports.SPORT_ID", sportId);
		args.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mVideoType = getArguments().getInt("com.prisario.livsports.VIDEO_TYPE");
		mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
		mTournamentId = getArguments().getString(
				"com.prisario.livsports.TOURNAMENT_ID");

		FlurryAgent.logEvent(getString(R.string.page_visited),
				AndroidUtils.getFlurryEventMap(getActivity(),
						R.string.page_name, R.string.videos_page));

		mTournamentId = getArguments().getString(
				"com.prisario.livsports.TOURNAMENT_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = initView(inflater, container);

		return view;
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.listview_layout, container, false);
		mVideoListview = (ListView) view.findViewById(R.id.list_view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		// A view made again (back from the back stack) shows the adapter of the earlier load, and
		// its rows take taps where setAdapter made them do so.
		if (mVideoListAdapter != null) {
			mVideoListview.setAdapter(mVideoListAdapter);
			if (mVideoListAdapter instanceof VideoListAdapter) {
				mVideoListview.setOnItemClickListener(this);
			}
		}

		return view;

	}

	private void loadModel() {

		// Reset at the start of every load, so only a load still running at the next onStop is
		// retried.
		mLoadCancelled = false;
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);
		// Offline and visible: alert and stop. Offline but not visible: the request is still sent
		// and its failure arrives in mErrorListener.
		if (getActivity() != null && !AndroidUtils.isInternetOn(getActivity())
				&& isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(),
					getString(R.string.liv_sports),
					getString(R.string.net_not_available), android.R.string.ok,
					null, true);
			mProgressBar.setVisibility(View.GONE);
		} else {
			PreferencesManager preferencesManager = PreferencesManager
					.getInstance(getActivity().getApplicationContext());
			Map<String, String> reqParam = new HashedMap<String, String>();
			// The type is used as an index, so type 2 sends the third entry of the array; an index
			// past the end throws ArrayIndexOutOfBoundsException.
			reqParam.put("categoryId", mVideoCategories[mVideoType]);
			reqParam.put("tournamentId", mTournamentId);
			reqParam.put("sportId", mSportId);
			reqParam.put("uid", preferencesManager.getUserId());
			String videosUrl = UrlUtil.getServerEndpoints(getActivity(),
					1500, reqParam);

			RequestQueue queue = VolleyHelper.getRequestQueue();
			GsonRequest<VideosItem> videosReq = new GsonRequest<VideosItem>(
					Request.Method.GET, videosUrl, VideosItem.class,
					mSuccessListener, mErrorListener);
			queue.add(videosReq);
			// The tag is what cancelAll(this) in onStop matches.
			videosReq.setTag(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The host activity must implement IVideoSelectionListener, or this cast throws
		// ClassCastException.
		mVideoSelectionListener = (MatchPageFragment.IVideoSelectionListener) activity;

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
		// A load still under way (its spinner showing) is cancelled here and sent again in onStart.
		mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;
		// A cancelled request delivers no response, so the flag set above is the only trace that a
		// load was cut off.
		VolleyHelper.getRequestQueue().cancelAll(this);
	}

	@Override
	public void onRefresh() {

		super.onRefresh();
		loadModel();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs again after each remade view; the null check loads the resource array only once per
		// instance.
		if (mVideoCategories == null) {
			mVideoCategories = getActivity().getResources().getStringArray(
					R.array.videos_category_ids);
		}

		// Loads only while no match data has arrived; a view remade after a successful load reuses
		// the adapter attached in initView.
		if (mMatchItems == null) {
			loadModel();
		}
	}

	private final Response.Listener<VideosItem> mSuccessListener = new Response.Listener<VideosItem>() {

		public void onResponse(final VideosItem response) {

			// The fragment may have been detached while the request ran, and its views are left
			// untouched then.
			if(getActivity() == null) {
				return ;
			}
			
			mProgressBar.setVisibility(View.GONE);
			if (response != null) {
				if (response.result) {
					// A missing or empty match list counts as no data and shows the no_more_data
					// message.
					if (response.data != null && response.data.matches != null
							&& response.data.matches.size() > 0) {
						mMatchItems = response.data.matches;
						setAdapter();
					} else {
						setErrorMsg(getString(R.string.no_more_data));
					}
				} else {
					// A failed result with an empty error list shows nothing beyond the hidden
					// spinner; otherwise only the first error's message is shown.
					if (!CollectionUtils.isEmpty(response.error)) {
						setErrorMsg(response.error.get(0).msg);
					}
				}

			} else {
				setErrorMsg(getString(R.string.default_error_msg));
			}

		}

	};

	private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// The spinner is hidden before the detach check here, unlike in the success listener.
			mProgressBar.setVisibility(View.GONE);
			if(getActivity() == null) {
				return ;
			}
			
			if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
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
	};

	private void setAdapter() {
		
		if(getActivity() == null) {
			return ;
		}
		
		// Later loads refill the existing adapter, keeping the adapter type and click wiring
		// chosen on the first load.
		if (mVideoListAdapter != null) {
			mVideoListAdapter.clear();
			for (MatchItem matchItem : mMatchItems) {
				mVideoListAdapter.add(matchItem);
			}
			mVideoListAdapter.notifyDataSetChanged();
		} else {
			// Types 0 and 2 share one adapter class with the flag true or false; types 1 and 3 use
			// VideoListAdapter and are the only ones given the row-click listener. Any other type
			// leaves the adapter null.
			switch (mVideoType) {

			case 0:
				if (mVideoListAdapter == null) {
					mVideoListAdapter = new LivFullVideoListAdapter(
							getActivity(), mMatchItems, true);
				}
				break;
			case 1:
			case 3:
				if (mVideoListAdapter == null) {
					mVideoListAdapter = new VideoListAdapter(getActivity(),
							mMatchItems, mVideoType);
					mVideoListview.setOnItemClickListener(this);
				}
				break;
			case 2:
				if (mVideoListAdapter == null) {
					mVideoListAdapter = new LivFullVideoListAdapter(
							getActivity(), mMatchItems, false);
				}
				break;
			default:
				break;
			}

			// Attached only when the list has none yet, since initView may already have set one.
			if (mVideoListview.getAdapter() == null)
				mVideoListview.setAdapter(mVideoListAdapter);
		}

	}

	private void setErrorMsg(String msg) {
		// The message stays visible until the next loadModel hides it.
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A match is passed on only if its first video has a non-empty id; that video first gets
		// the match's code as its matchId, so the listener receives both.
		MatchItem item = (MatchItem) parent.getItemAtPosition(position);
		if (item != null && item.videos != null && item.videos.size() > 0) {
			if (!TextUtils.isEmpty(item.videos.get(0).videoId)) {
				if (mVideoSelectionListener != null) {
					item.videos.get(0).matchId = item.code;
					mVideoSelectionListener.onVideoItemSelected(item.videos
							.get(0));
				}
			}
		}
	}
}

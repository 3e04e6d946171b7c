/*
 * Fetches the fixtures of one tournament option from the schedule endpoint and shows them in a
 * list with pinned headers. newInstace stores the ids as arguments, onCreate copies them into
 * fields, and loadModel sends them as parameters of a Volley GET. The first load runs from
 * onActivityCreated, and later loads run from onRefresh or from onStart after an interrupted load.
 * The success listener either passes the fixtures to setAdapter or writes a message into the error
 * text view, while the error listener raises an alert dialog. The spinner's visibility marks a
 * load in flight, and onStop reads it before cancelling this fragment's requests.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.adapter.SchedulePinnedHeaderListAdapter;
import com.prisario.livsports.customviews.PinnedHeaderListView;
import com.prisario.livsports.dto.ScheduleItems;
import com.prisario.livsports.dto.ScheduleItems.ScheduleItem;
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

public class ScheduleByGroupFragment extends BaseRefreshFragment {

    /**
     * Request parameters copied from the arguments in onCreate; mOptionId is also shown,
     * upper-cased, as the header title.
     */
    private String mSportId = null,
            mTournamentId = null,
            mOptionId = null;
    /**
     * View references replaced by each initView; loadModel, onStop and the listeners use them, so
     * they need onCreateView to have run first.
     */
    private PinnedHeaderListView mSchedulePinnedHeaderListView = null;
    /**
     * Outlives the view: built by the first successful load and reattached by initView when the
     * view is made again.
     */
    private SchedulePinnedHeaderListAdapter mSchedulePinnedHeaderListAdapter = null;
    private TextView mErrorTextView = null;
    private ProgressBar mProgressBar = null;
    /**
     * Set when onStop cancelled a load still under way, so that onStart sends it again.
     */
    private boolean mLoadCancelled = false;

    /**
     * Ids go into the arguments Bundle, which the fragment keeps when the system re-creates it;
     * the keys must match the ones onCreate reads.
     */
    public static ScheduleByGroupFragment newInstace(String sportId,
                                                     String tournamentId,String optionId) {
        final ScheduleByGroupFragment scheduleByGroupFragment = new ScheduleByGroupFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
        bundle.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);
        bundle.putString("com.prisario.livsports.OPTION_ID", optionId);
        scheduleByGroupFragment.setArguments(bundle);
        return scheduleByGroupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set as in newInstace; a fragment built without them has no Bundle to
        // read here.
        mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
        mTournamentId = getArguments().getString("com.prisario.livsports.TOURNAMENT_ID");
        mOptionId = getArguments().getString("com.prisario.livsports.OPTION_ID");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The same pair is used for every transition whatever transit or nextAnim say: entering
        // slides in from the left, leaving slides out to the right.
        final int animId = enter ? R.anim.slide_in_left : R.anim.slide_out_right;
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), animId);
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.pinned_header_listview_layout, container, false);
        mSchedulePinnedHeaderListView = (PinnedHeaderListView) view
                .findViewById(R.id.pinned_header_listview);
        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        final TextView headerTitle = (TextView) view.findViewById(R.id.title_header);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerTitle
                .getLayoutParams();
        // Zeroes the title's margins in code, overriding whatever margins the layout gives it.
        params.setMargins(0, 0, 0, 0);
        headerTitle.setLayoutParams(params);
        headerTitle.setText(StringUtils.toUpperCase(mOptionId));
        // A view made again (back from the back stack) shows the adapter that later loads refill.
        if (mSchedulePinnedHeaderListAdapter != null) {
            mSchedulePinnedHeaderListView.setAdapter(mSchedulePinnedHeaderListAdapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity is attached, so the connectivity check and URL
        // building have a context.
        loadModel();
    }

    /**
     * The first call builds the adapter and attaches it; later calls swap the items into the same
     * adapter and notify it. With no activity attached the fixtures are dropped.
     */
    private void setAdapter(List<ScheduleItem> fixtures) {

        if (getActivity() != null) {
            if (mSchedulePinnedHeaderListAdapter == null) {
                mSchedulePinnedHeaderListAdapter = new SchedulePinnedHeaderListAdapter(
                        getActivity(), fixtures);
                mSchedulePinnedHeaderListView.setAdapter(mSchedulePinnedHeaderListAdapter);
            } else {
                mSchedulePinnedHeaderListAdapter.setScheduleItems(fixtures);
                mSchedulePinnedHeaderListAdapter.notifyDataSetChanged();
            }

        }
    }

    private void loadModel() {
        // Clears the interrupted-load flag and shows the spinner, which now marks this load as in
        // flight for onStop.
        mLoadCancelled = false;
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        if (getActivity() != null) {
            // The offline alert is only raised while the fragment is visible; an invisible
            // fragment that is offline still sends the request and ends in mErrorListener.
            if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
                AndroidUtils.displayAlertDialog(getActivity(),
                        getString(R.string.liv_sports), getString(R.string.net_not_available),
                        android.R.string.ok, null, true);
                // Hiding the spinner here means onStop will not treat this aborted load as
                // interrupted.
                mProgressBar.setVisibility(View.GONE);
                return;
            }
        }

        final Map<String, String> params = new HashedMap<>();
        params.put("tournamentId", mTournamentId);
        params.put("sportId", mSportId);
        params.put("optionId", mOptionId);
        // 1800 selects the schedule endpoint
        final String url = UrlUtil.getServerEndpoints(getActivity(),
                1800, params);
        final RequestQueue queue = VolleyHelper.getRequestQueue();
        final GsonRequest<ScheduleItems> scheduleReq = new GsonRequest<>(
                Request.Method.GET, url, ScheduleItems.class, mSuccessListener, mErrorListener);
        queue.add(scheduleReq);
        // cancelAll(this) in onStop matches requests by this tag.
        scheduleReq.setTag(this);
    }

    final Response.Listener<ScheduleItems> mSuccessListener = new Response.Listener<ScheduleItems>() {
        @Override
        public void onResponse(ScheduleItems response) {
            if (getActivity() != null) {
                // The spinner is hidden before any outcome, so a finished load is never resent by
                // onStart.
                mProgressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.result) {
                        // Null data, null fixtures and an empty list all end in the no_more_data
                        // message.
                        if (response.data != null && (response.data.fixtures != null) && response.data.fixtures.size() > 0) {
                            setAdapter(response.data.fixtures);
                        } else {
                            setErrorMsg(getString(R.string.no_more_data));
                        }
                    } else {
                        // A failed result with an empty or null error list shows nothing; the list
                        // keeps whatever it showed before.
                        if (!CollectionUtils.isEmpty(response.error)) {
                            setErrorMsg(response.error.get(0).msg);
                        }
                    }

                } else {
                    setErrorMsg(getString(R.string.default_error_msg));
                }
            }
        }
    };

    /**
     * Network failures only raise a dialog: net_not_available when offline and visible, otherwise
     * connection_failure. The error text view is left as it was.
     */
    final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressBar.setVisibility(View.GONE);
            if (getActivity() != null) {
                if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
                    AndroidUtils.displayAlertDialog(getActivity(),
                            getString(R.string.liv_sports), getString(R.string.net_not_available),
                            android.R.string.ok, null, true);
                } else {
                    AndroidUtils.displayAlertDialog(getActivity(),
                            getString(R.string.liv_sports), getString(R.string.connection_failure),
                            android.R.string.ok, null, true);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Set by onStop only when a load was cut off, so an ordinary return to the screen does not
        // fetch again.
        if (mLoadCancelled) {
            loadModel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // loadModel tags each request with this fragment, so this cancels any request still in
        // flight. Volley then does not call its listeners after stop; a load still under way (its
        // spinner showing) is sent again in onStart.
        mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;
        VolleyHelper.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each refresh sends a new request; the result replaces the adapter's items through
        // setAdapter.
        loadModel();
    }

    private void setErrorMsg(String msg) {
        // Stays visible until the next loadModel hides it, even if the adapter still holds items
        // from an earlier load.
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);
    }
}

/*
 * Fetches the fixtures of one tournament option from the schedule endpoint and shows them in a
 * plain list, sorted by kick-off. newInstace stores three ids and a page name as arguments;
 * onCreate copies them into fields. loadModel sends the ids as parameters of a Volley GET, and the
 * header shows the page name. The success listener passes the fixtures to setAdapter, which sorts
 * them by day and then by time before filling the adapter, or it writes a message into the error
 * text view. The spinner's visibility marks a load in flight, which onStop reads before cancelling
 * this fragment's requests so that onStart can resend it.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.adapter.ScheduleListAdapter;
import com.prisario.livsports.dto.ScheduleItems;
import com.prisario.livsports.dto.ScheduleItems.ScheduleItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class ScheduleListFragment extends BaseRefreshFragment {

    /**
     * Layout of each fixture's dateTime string: two-digit month and day, four-digit year, then
     * 24-hour hours, minutes and seconds, fourteen digits in all.
     */
    private final String FEED_DATE_FORMAT = "MMddyyyyHHmmss";
    /**
     * Used by the comparator only to cut a parsed time down to its calendar day; UI_TIME_FORMAT
     * cuts it down to hours and minutes.
     */
    private final String UI_DATE_FORMAT = "E dd/MM/yyyy";
    private final String UI_TIME_FORMAT = "HH:mm";
    /**
     * mPageName only feeds the header title; the other three become request parameters.
     */
    private String mSportId = null, mTournamentId = null, mOptionId = null, mPageName = null;
    private ListView mScheduleListView = null;
    private TextView mErrorTextView = null;
    /**
     * Outlives the view: built by the first successful load and reattached by initView when the
     * view is made again.
     */
    private ScheduleListAdapter mScheduleListAdapter = null;
    private ProgressBar mProgressBar = null;
    /**
     * Set when onStop cancelled a load still under way, so that onStart sends it again.
     */
    private boolean mLoadCancelled = false;

    /**
     * Ids and page name go into the arguments Bundle, which the fragment keeps when the system
     * re-creates it; the keys must match the ones onCreate reads.
     */
    public static ScheduleListFragment newInstace(String sportId,
                                                     String tournamentId,String optionId,String pageName) {
        final ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
        bundle.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);
        bundle.putString("com.prisario.livsports.OPTION_ID", optionId);
        bundle.putString("com.prisario.livsports.PAGENAME", pageName);
        scheduleListFragment.setArguments(bundle);
        return scheduleListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set as in newInstace; a fragment built without them has no Bundle to
        // read here.
        mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
        mTournamentId = getArguments().getString("com.prisario.livsports.TOURNAMENT_ID");
        mOptionId = getArguments().getString("com.prisario.livsports.OPTION_ID");
        mPageName = getArguments().getString("com.prisario.livsports.PAGENAME");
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
        final View view = inflater.inflate(R.layout.standing_schedule_listview, container, false);
        mScheduleListView = (ListView) view
                .findViewById(R.id.schedule_listview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);

        final TextView headerTitle = (TextView) view.findViewById(R.id.title_header);
        // The title comes from the page name, not from the option id that the request sends.
        headerTitle.setText(StringUtils.toUpperCase(mPageName));
        // A view made again (back from the back stack) shows the adapter that later loads refill.
        if (mScheduleListAdapter != null) {
            mScheduleListView.setAdapter(mScheduleListAdapter);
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

    private void setAdapter(List<ScheduleItem> fixtures) {
        ScheduleItem[] sortByDt;

        if (getActivity() != null) {
            // One set of formatters is built per call and shared by every compare call of this
            // sort; ENGLISH fixes the day-name field in UI_DATE_FORMAT.
            final SimpleDateFormat feedDateFormat = new SimpleDateFormat(FEED_DATE_FORMAT, Locale.ENGLISH);
            final SimpleDateFormat uiDateFormat = new SimpleDateFormat(UI_DATE_FORMAT, Locale.ENGLISH);
            final SimpleDateFormat uiTimeFormat = new SimpleDateFormat(UI_TIME_FORMAT, Locale.ENGLISH);
            // The sort runs on an array copy, so the response's own list keeps the feed order.
            sortByDt = new ScheduleItem[fixtures.size()];
            fixtures.toArray(sortByDt);
            // Sort by day first, then by time of day
            Arrays.sort(sortByDt, new Comparator<ScheduleItem>() {

                @Override
                public int compare(ScheduleItem lhs, ScheduleItem rhs) {
                    int result = 0;
                    try {

                        // Both strings are read with the feed format, then each side goes through
                        // format and parse. With the day format this yields midnight of its day;
                        // with the time format it yields that hour and minute on a fixed base day,
                        // with seconds dropped.
                        Date lhsDt = feedDateFormat.parse(lhs.dateTime);
                        Date rhsDt = feedDateFormat.parse(rhs.dateTime);
                        result = uiDateFormat.parse(uiDateFormat.format(lhsDt)).compareTo(uiDateFormat.parse(uiDateFormat.format(rhsDt)));
                        if (result == 0) {
                            // Runs only for fixtures on the same day. For example, kick-offs at
                            // 18:30 and 09:00 on one day give a day result of 0, and this step
                            // puts 09:00 first. Two kick-offs that differ only in seconds compare
                            // equal.
                            result = uiTimeFormat.parse(uiTimeFormat.format(lhsDt)).compareTo(uiTimeFormat.parse(uiTimeFormat.format(rhsDt)));
                        }
                    } catch (ParseException e) {
                        // Any unparsable dateTime makes the pair compare equal (result stays 0).
                        // No exception leaves the comparator, and Arrays.sort keeps equal items in
                        // their feed order.
                        e.printStackTrace();
                    }

                    return result;
                }
            });
            // A list that can grow and shrink: the adapter is built on it and a refresh clears it
            // (Arrays.asList alone threw UnsupportedOperationException there).
            final List<ScheduleItem> list = new ArrayList<ScheduleItem>(Arrays.asList(sortByDt));
            // Later loads empty the existing adapter and re-add the sorted items one by one, then
            // notify it once.
            if (mScheduleListAdapter != null) {
                mScheduleListAdapter.clear();
                for (ScheduleItem scheduleItem : list) {
                    mScheduleListAdapter.add(scheduleItem);
                }
                mScheduleListAdapter.notifyDataSetChanged();
            } else {
                // The first successful load builds the adapter on the sorted list and attaches it.
                mScheduleListAdapter = new ScheduleListAdapter(
                        getActivity(), list);
                mScheduleListView.setAdapter(mScheduleListAdapter);
            }

        }
    }

    private void loadModel() {
        mLoadCancelled = false;
        // Shows the spinner, which now marks this load as in flight for onStop, and hides any
        // earlier message.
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
        final GsonRequest<ScheduleItems> schduleReq = new GsonRequest<>(
                Request.Method.GET, url, ScheduleItems.class, mSuccessListener, mErrorListener);
        queue.add(schduleReq);
        // cancelAll(this) in onStop matches requests by this tag.
        schduleReq.setTag(this);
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
                        // Two empty cases get different messages: missing data shows no_more_data,
                        // while data with null or empty fixtures shows no_matches.
                        if (response.data != null) {
                            if (response.data.fixtures != null && response.data.fixtures.size() > 0) {
                                setAdapter(response.data.fixtures);
                            } else {
                                setErrorMsg(getString(R.string.no_matches));
                            }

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
        // Requests carry this fragment as their tag, so any pending schedule request is cancelled
        // and its listeners are not called after stop; a load still under way (its spinner
        // showing) is sent again in onStart.
        mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;
        VolleyHelper.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each refresh sends a new request; a successful result is sorted again and replaces the
        // adapter's items.
        loadModel();
    }

    private void setErrorMsg(String msg) {
        // Stays visible until the next loadModel hides it, even if the adapter still holds items
        // from an earlier load.
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);
    }
}

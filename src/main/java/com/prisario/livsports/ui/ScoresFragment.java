/*
 * Shows the match results of one sport and tournament for a chosen day, from today back to four
 * days earlier, and reloads them when the user steps between days with the arrow buttons.
 * loadModel clears the list, shows the spinner, builds the request URL from the day offset in
 * mCurrentDtNavigation and the two ids from the arguments, and queues a Volley request tagged
 * REQUEST_TAG. mSuccessListener fills the list or shows a message in the error text view, and
 * mErrorListener shows an alert. onStop cancels every tagged request and notes whether one was
 * still loading; onStart then sends it again.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.ScoreListAdapter;
import com.prisario.livsports.dto.ScoresItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.TimeUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class ScoresFragment extends BaseRefreshFragment implements View.OnClickListener {

    private final String FEED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Pattern for the header text on days older than yesterday; today and yesterday show fixed
     * strings instead.
     */
    private final String UI_DATE_FORMAT = "E dd/MM/yyyy";

    /**
     * Pattern for the "date" request parameter, built from the same day offset as the header.
     */
    private final String WEB_REQUEST_DT_FORMAT = "ddMMyyyy";

    /**
     * Shared by each scores request and by both cancelAll calls, so only this screen's requests
     * are cancelled.
     */
    private static final String REQUEST_TAG = "Scores";

    private ListView mScoreListView = null;

    private ScoreListAdapter mScoreListAdapter = null;

    private ProgressBar mProgressBar = null;

    private TextView mDateTextView = null;

    private ImageButton mLeftArrowBtn = null;

    private ImageButton mRightArrowBtn = null;

    private TextView mErrorTextView = null;

    /**
     * Day offset from today, 0 for today down to -4. The arrow buttons are disabled at both ends,
     * so clicks keep it within that range.
     */
    private int mCurrentDtNavigation = 0;

    private static final String TAG = "ScoresFragment";

    private String mSportId = null;

    private String mTournamentId = null;

    private String mCurrentSelectedDt = null;

    /**
     * True from queueing a request until mSuccessListener runs; the next load then cancels the
     * pending request first.
     */
    private boolean mIsLoading = false;

    /**
     * Set when onStop cancelled a load still under way, so that onStart sends it again.
     */
    private boolean mLoadCancelled = false;

    /**
     * Day offsets from today that setDateNavigationHeader handles; mCurrentDtNavigation always
     * holds one of them.
     */
    public interface DateNavigations {

        int FIFTH_DATE_NAVIGATION = -4;

        int FOURTH_DATE_NAVIGATION = -3;

        int THIRD_DATE_NAVIGATION = -2;

        int YESTERDAY = -1;

        int TODAY = 0;
    }

    /**
     * Keeps both ids in the arguments bundle, which onCreate reads back under the same keys; a
     * fragment created without this factory has no arguments, and onCreate then throws a
     * NullPointerException.
     */
    public static ScoresFragment newInstace(String sportId, String tournamentId) {

        ScoresFragment scoresFragment = new ScoresFragment();

        Bundle bundle = new Bundle();

        bundle.putString("com.prisario.livsports.SPORT_ID", sportId);

        bundle.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);

        scoresFragment.setArguments(bundle);

        return scoresFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");

        mTournamentId = getArguments().getString("com.prisario.livsports.TOURNAMENT_ID");


        FlurryAgent
                .logEvent(getString(R.string.page_visited),
                        AndroidUtils.getFlurryEventMap(getActivity(), R.string.page_name,
                                R.string.scores_tab_page));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Same slide animations for every transition; transit and nextAnim are ignored.
        int animResId = enter ? R.anim.slide_in_left : R.anim.slide_out_right;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), animResId);

        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.scores_layout, container, false);

        mScoreListView = (ListView) view.findViewById(R.id.list_view);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        mDateTextView = (TextView) view.findViewById(R.id.date);

        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);

        mLeftArrowBtn = (ImageButton) view.findViewById(R.id.left_arrow);

        mLeftArrowBtn.setOnClickListener(this);

        mRightArrowBtn = (ImageButton) view.findViewById(R.id.right_arrow);

        mRightArrowBtn.setOnClickListener(this);

        // The screen opens on today (offset 0), and there is no later day to step to.
        mRightArrowBtn.setEnabled(false);

        // A view made again (back from the back stack) shows the adapter that later loads refill.
        if (mScoreListAdapter != null) {
            mScoreListView.setAdapter(mScoreListAdapter);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // First load runs here because onCreateView has already set the views that loadModel uses.
        loadModel();


    }

    /**
     * Reuses the existing adapter, clearing it and adding each result, so the list view keeps one
     * adapter; a new one is made only on the first successful load.
     */
    private void setAdapter(List<ScoresItem.MatchResult> matchResults) {

        // A reply can arrive after the fragment has been detached; the list is then left
        // unchanged.
        if (getActivity() != null) {

            if (mScoreListAdapter != null) {

                mScoreListAdapter.clear();

                for (ScoresItem.MatchResult matchResult : matchResults) {

                    mScoreListAdapter.add(matchResult);
                }

                mScoreListAdapter.notifyDataSetChanged();

            } else {

                mScoreListAdapter = new ScoreListAdapter(getActivity(), matchResults);

                mScoreListView.setAdapter(mScoreListAdapter);
            }

        }
    }

    private void loadModel() {

        // Cleared here so a reload from onStart, onRefresh or a click counts as the resend of any
        // earlier cancelled load.
        mLoadCancelled = false;

        // Removes the previous day's rows so they are not shown under the spinner while the new
        // day loads.
        if (mScoreListAdapter != null) {

            mScoreListAdapter.clear();

            mScoreListAdapter.notifyDataSetChanged();
        }

        mProgressBar.setVisibility(View.VISIBLE);

        mErrorTextView.setVisibility(View.GONE);

        // The offline alert is shown only when the fragment is visible; when it is not visible the
        // request is sent anyway, and any failure reaches mErrorListener.
        if (getActivity() != null && !AndroidUtils.isInternetOn(getActivity()) && isVisible()) {

            AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                    getString(R.string.net_not_available), android.R.string.ok, null, true);

            mProgressBar.setVisibility(View.GONE);

        } else {
        	
        	// The offset becomes a request date, e.g. -1 gives yesterday in ddMMyyyy form.
        	mCurrentSelectedDt = TimeUtils.getDate(mCurrentDtNavigation, WEB_REQUEST_DT_FORMAT);

            Map<String, String> param = new HashedMap<String,String>();
            
            param.put("date", mCurrentSelectedDt);

            param.put("tournamentId", mTournamentId);

            param.put("sportId", mSportId);

            String scoresUrl = UrlUtil.getServerEndpoints(getActivity(), 900, param);

            RequestQueue queue = VolleyHelper.getRequestQueue();

            // Cancelling the earlier request stops a late reply for the previous day from filling
            // the list after the user has moved to another day.
            if(mIsLoading){

                queue.cancelAll(REQUEST_TAG);
            }


            GsonRequest<ScoresItem> scoresReq = new GsonRequest<ScoresItem>(Request.Method.GET,
                    scoresUrl, ScoresItem.class, mSuccessListener, mErrorListener);

            scoresReq.setTag(REQUEST_TAG);

            queue.add(scoresReq);

            mIsLoading = true;
        }

    }

    /**
     * Handles four cases: rows present fill the list; a successful result with no rows shows
     * no_more_data; a failed result shows its first error message; a null response shows the
     * default error. A failed result with no error entries only hides the spinner.
     */
    final Response.Listener<ScoresItem> mSuccessListener = new Response.Listener<ScoresItem>() {

        @Override
        public void onResponse(ScoresItem response) {

            mIsLoading =false;

            if (getActivity() != null) {

                mProgressBar.setVisibility(View.GONE);

                if (response != null) {

                    if (response.result) {

                        if (response.data != null && response.data.matchResults != null
                                && response.data.matchResults.size() > 0) {

                            setAdapter(response.data.matchResults);

                        } else {
                            setErrorMsg(getString(R.string.no_more_data));
                        }

                    } else if (!CollectionUtils.isEmpty(response.error)) {

                        setErrorMsg(response.error.get(0).msg);
                    }

                } else {

                    setErrorMsg(getString(R.string.default_error_msg));
                }
            }
        }
    };

    final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The spinner is hidden before the activity check; no alert is shown once the fragment
            // is detached.
            mProgressBar.setVisibility(View.GONE);

            if (getActivity() != null) {
                if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {

                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                            getString(R.string.net_not_available), android.R.string.ok, null, true);

                } else {

                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                            getString(R.string.connection_failure), android.R.string.ok, null, true);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Resends the load that onStop cancelled, for the same day offset.
        if (mLoadCancelled) {

            loadModel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels pending requests so no reply updates this fragment after it stops; a load still
        // under way (its spinner showing) is sent again in onStart.
        mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;

        // Runs after the spinner check above, so the check still sees a load that had not
        // finished.
        VolleyHelper.getRequestQueue().cancelAll(REQUEST_TAG);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        
        loadModel();
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow buttons register this listener; each click moves the offset by one
        // day and then reloads that day.
        switch (v.getId()) {
            case R.id.left_arrow: {
                mCurrentDtNavigation--;
                break;
            }

            case R.id.right_arrow: {
                mCurrentDtNavigation++;
                break;
            }
        }

        // The header and button states change before the load starts, so they update at once, even
        // when the device is offline.
        setDateNavigationHeader();

        loadModel();

    }

    // setting the right arrow and left arrow texts and enabling the items based
    // on current
    // Date navigation.
    private void setDateNavigationHeader() {

        // Each case sets only the buttons that can change when the offset is reached one step at a
        // time. At -2 both arrows are already enabled, whether coming from -1 or from -3.
        switch (mCurrentDtNavigation) {

            // Oldest day shown: the left arrow is disabled so the offset cannot go below -4.
            case DateNavigations.FIFTH_DATE_NAVIGATION: {

                mDateTextView.setText(TimeUtils.getDate(DateNavigations.FIFTH_DATE_NAVIGATION, UI_DATE_FORMAT));

                mLeftArrowBtn.setEnabled(false);

                break;
            }

            // Reached only from -4 (right) or -2 (left); re-enables the left arrow in case it came
            // from -4.
            case DateNavigations.FOURTH_DATE_NAVIGATION: {

                mDateTextView.setText(TimeUtils.getDate(DateNavigations.FOURTH_DATE_NAVIGATION, UI_DATE_FORMAT));

                mLeftArrowBtn.setEnabled(true);

                break;
            }

            case DateNavigations.THIRD_DATE_NAVIGATION: {

                mDateTextView.setText(TimeUtils.getDate(DateNavigations.THIRD_DATE_NAVIGATION, UI_DATE_FORMAT));

                break;
            }

            // Reached from today, so the right arrow becomes usable again.
            case DateNavigations.YESTERDAY: {

                mDateTextView.setText(getString(R.string.yesterday));

                mRightArrowBtn.setEnabled(true);

                break;

            }

            // No later day exists, so the right arrow is disabled again.
            case DateNavigations.TODAY: {

                mDateTextView.setText(getString(R.string.today));

                mRightArrowBtn.setEnabled(false);

                break;
            }
        }
    }

    private void setErrorMsg(String msg) {

        mErrorTextView.setVisibility(View.VISIBLE);

        mErrorTextView.setText(msg);
    }

}

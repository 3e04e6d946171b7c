package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.adapter.GameLeadersAdapter;
import com.prisario.livsports.dto.GameLeaders;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * This fragment fetches the game leaders from the server and loads them in a list view.
 * Also implements scroller updating listener.
 */
public class GameLeadersFragment extends Fragment implements Response.ErrorListener {

    private GameLeaders mGameLeaders;
    private ListView mGameLeadersList;
    private GameLeadersAdapter mAdapter;
    private ProgressBar mProgressBar = null;
    private TextView mErrorTextView = null;
    private boolean mIsLoading = false;
    private int mOffset = 0;
    /**
     * Kept as a string because it goes straight into the request parameters; setAdapter parses it
     * for the page-size comparison.
     */
    private final String MAX_ITEMS = "10";
    private ArrayList<GameLeaders.LeaderItem> mLeaders = null;
    private boolean mIsAlreadyLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.game_leaders_fragment, container, false);
        mGameLeadersList = (ListView) v.findViewById(R.id.list_view);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        mErrorTextView = (TextView) v.findViewById(R.id.error_msg_textview);
        // Holds every page loaded so far; the adapter keeps this same list.
        mLeaders = new ArrayList<GameLeaders.LeaderItem>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views from onCreateView already exist here, so the progress bar and error text can
        // be updated.
        getGameLeadersList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Make a Gson request to load gameLeaders list
     */
    private void getGameLeadersList() {
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mIsLoading = true;
        // The offline dialog is shown only when the fragment is visible; in every other case the
        // request is sent.
        if ((getActivity() != null) && !AndroidUtils.isInternetOn(getActivity()) &&
                this.isVisible()) {
            AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                    getString(R.string.net_not_available), android.R.string.ok, null, true);
            mProgressBar.setVisibility(View.GONE);
            mIsLoading = false;
        } else {
            Map<String, String> params = new HashedMap<String, String>();
            params.put("offset", String.valueOf(mOffset));
            params.put("max", MAX_ITEMS);
            String url = UrlUtil.getServerEndpoints(getActivity(), 3100, params);
            RequestQueue queue = VolleyHelper.getRequestQueue();
            /* Construction a request */
            GsonRequest<GameLeaders> leadersRequest = new GsonRequest<GameLeaders>(Request.Method
                    .GET, url, GameLeaders.class, mSuccessListener, this);
            /* Adding a request to the queue */
            queue.add(leadersRequest);
        }
    }

    final Response.Listener<GameLeaders> mSuccessListener = new Response.Listener<GameLeaders>() {

        @Override
        public void onResponse(GameLeaders response) {
            // A detached fragment drops the response before touching any view.
            if (getActivity() == null) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            // Any answer ends the load, so scrolling can ask for the page again.
            mIsLoading = false;
            if (response != null) {
                if (response.result) {
                    if (response.data != null && response.data.leaders != null && response.data
                            .leaders.size() > 0) {
                        mGameLeaders = response;
                        setAdapter();
                    } else {
                        // A successful result with no leaders is shown as the end of the data.
                        setErrorMsg(getString(R.string.no_more_data));
                    }
                } else {
                    // When the server reports failure with an empty error list, no message is
                    // shown.
                    if (!CollectionUtils.isEmpty(response.error)) {
                        setErrorMsg(response.error.get(0).msg);
                    }
                }
            } else {
                setErrorMsg(getString(R.string.default_error_msg));
            }

        }
    };

    /**
     * Callback method that an error has been occurred with the provided error code and optional
     * user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (getActivity() == null) {
            return;
        }
        AndroidUtils.hideProgressDialog();
        // The list's own spinner stops too: this screen shows no progress dialog.
        mProgressBar.setVisibility(View.GONE);
        mIsLoading = false;
        if (!AndroidUtils.isInternetOn(getActivity())) {
            AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                    getString(R.string.net_not_available), android.R.string.ok, null, true);
        } else {
            AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                    getString(R.string.connection_failure), android.R.string.ok, null, true);
        }

    }

    private void setAdapter() {
        // A page shorter than MAX_ITEMS means the server has nothing more, so later scrolls stop
        // requesting. With 7 items, no further page is fetched.
        if (mGameLeaders.data.leaders.size() < Integer.parseInt(MAX_ITEMS)) {
            mIsAlreadyLoaded = true;
        }
        for (GameLeaders.LeaderItem leaderItem : mGameLeaders.data.leaders) {
            mLeaders.add(leaderItem);
        }
        // The first page creates the adapter and attaches the scroll listener. Later pages are
        // appended to the same mLeaders list, so a notify is enough. The listener exists only
        // after a non-empty first page, so mGameLeaders is set whenever onScroll runs.
        if (mOffset == 0) {
            mAdapter = new GameLeadersAdapter(getActivity(), mLeaders);
            mGameLeadersList.setAdapter(mAdapter);
            mGameLeadersList.setOnScrollListener(new ScrollListener());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Displays an error message in the error text view.
     *
     * @param errorMsg Error string to be displayed.
     */
    private void setErrorMsg(String errorMsg) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(errorMsg);
    }

    /**
     * Listens for a scroller and implements updating the list view with the next set of data for
     * the last scrolled position
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * Stays 0 (idle) until the first state change arrives.
         */
        private int mScrollState;

        /**
         * Will be called constantly as user scrolls, implements reached bottom functionality to
         * scroll and bring more items at the bottom (last list item positions)
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            Log.v("On Scroll", "**** Now scrolling *******");

            // True once the last visible position reaches the item count.
            boolean isAtEnd = (firstVisibleItem + visibleItemCount) >= totalItemCount;
            // A scroll state of 0 is idle, so loading starts only while the user is actually
            // scrolling, not on the first layout. mIsLoading blocks a second request while one is
            // pending.
            if (!mIsLoading && isAtEnd && (mScrollState != SCROLL_STATE_IDLE) && !mIsAlreadyLoaded) {
                // The next page starts after the leaders loaded so far; with full pages of 10 the
                // offsets go 0, 10, 20, and a page that failed is asked for again.
                mOffset = mLeaders.size();
                getGameLeadersList();
            }
        }

        /**
         * Call back method when scrollers state changes, the new state is kept in mScrollState
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
        }
    }

}

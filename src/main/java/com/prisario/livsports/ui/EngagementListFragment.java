/*
 * Lists the current user's engagements. A Volley GET with a uid parameter feeds mSuccessListener,
 * which fills or refreshes the adapter or shows an error text; mErrorListener shows alert dialogs.
 * onStop cancels the requests tagged with this fragment, and onStart sends the load again if that
 * cancel cut it off. Item clicks go to the host activity when it implements
 * OnEngagementClickListener, and refresh callbacks from the base class reload the list.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.adapter.EngagementListAdapter;
import com.prisario.livsports.dto.EngagementItems;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * FolderName:com.prisario.livsports.ui
 */
public class EngagementListFragment extends BaseRefreshFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mErrorTextView = null;

    private EngagementListAdapter mEngagementListAdapter = null;
    private OnEngagementClickListener mEngagementClickListener = null;
    /**
     * Holds the last response that had at least one engagement. When it is set, onActivityCreated
     * skips the load.
     */
    private EngagementItems mEngagementItems = null;
    /**
     * Set when onStop cancelled a load still under way, so that onStart sends it again.
     */
    private boolean mLoadCancelled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        mListView = (ListView)view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        mErrorTextView = (TextView)view.findViewById(R.id.error_msg_textview);
        // A view made again (back from the back stack) shows the adapter of the earlier load.
        if (mEngagementListAdapter != null) {
            mListView.setAdapter(mEngagementListAdapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment that already has engagements, for example one coming back from the back
        // stack, shows them without sending a new request.
        if(mEngagementItems == null || mEngagementItems.data == null || mEngagementItems.data.engagements == null) {
            loadModel();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes the cast fail. The exception is
        // swallowed and mEngagementClickListener stays null, so clicks are ignored.
        try {
            mEngagementClickListener = (OnEngagementClickListener)activity;

        } catch (Exception e) {
        }
    }

    private void loadModel() {

        // Cleared on every load, so only a cancel in a later onStop can set it again.
        mLoadCancelled = false;
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);

        // The offline dialog is shown only while the fragment is visible. An offline but invisible
        // fragment takes the else branch and sends the request, and mErrorListener handles the
        // failure.
        if(getActivity()!= null && !AndroidUtils.isInternetOn(getActivity()) && isVisible()) {

            AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available),
                    android.R.string.ok, null, true);

            // Hides only the spinner; no error text is set in this case.
            mProgressBar.setVisibility(View.GONE);

        } else {

            Map<String, String> params = new HashedMap<>();
            params.put("uid", PreferencesManager.getInstance(getActivity()).getUserId());
            // UrlUtil builds the URL from 2400 and the uid map.
            final String url = UrlUtil.getServerEndpoints(getActivity(), 2400, params);
            RequestQueue queue = VolleyHelper.getRequestQueue();
            final GsonRequest<EngagementItems> engementItemsReq = new GsonRequest<EngagementItems>(Request.Method.GET, url, EngagementItems.class,
                    mSuccessListener, mErrorListener);
            queue.add(engementItemsReq);
            // The tag is set right after the request is queued, and cancelAll(this) in onStop
            // matches it.
            engementItemsReq.setTag(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Stays false on the first start, because loading then happens in onActivityCreated.
        if (mLoadCancelled) {
            loadModel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every request tagged with this fragment, so its listeners do not fire after the
        // fragment stops; a load still under way (its spinner showing) is sent again in onStart.
        mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;
        VolleyHelper.getRequestQueue().cancelAll(this);
    }

    final Response.Listener<EngagementItems> mSuccessListener = new Response.Listener<EngagementItems>() {
        @Override
        public void onResponse(EngagementItems response) {
            // getString and the views need an attached fragment, so a response that arrives after
            // detach is dropped.
            if(getActivity() == null) { return; }

            mProgressBar.setVisibility(View.GONE);


            if (response != null) {
                if (response.result) {
                    // A successful response with an empty or missing list shows the no-more-data
                    // text, and any earlier adapter content stays on screen.
                    if(response.data != null && response.data.engagements != null && response.data.engagements.size() > 0) {

                        mEngagementItems = response;
                        setAdapter();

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


    };

    final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The spinner is hidden before the detach check, so it also goes away for a fragment
            // that has been detached.
            mProgressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            // Same rule as in loadModel: the offline message is shown only while visible;
            // otherwise the generic connection-failure dialog is shown.
            if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {

                AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available),
                        android.R.string.ok, null, true);

            } else {
                AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure),
                        android.R.string.ok, null, true);
            }


        }
    };


    @Override
    public void onRefresh() {
        // super refreshes the host's ad before the list reloads.
        super.onRefresh();
        loadModel();
    }

    private void setAdapter() {

        if(getActivity() != null) {
            // Later loads reuse the adapter: it is cleared, each engagement is added in order, and
            // one notifyDataSetChanged redraws the list. The first successful load creates the
            // adapter and attaches it.
            if (mEngagementListAdapter != null) {
                mEngagementListAdapter.clear();
                for (EngagementItems.EngagementItem engagementItem : mEngagementItems.data.engagements) {
                    mEngagementListAdapter.add(engagementItem);
                }

                mEngagementListAdapter.notifyDataSetChanged();

            } else {
                mEngagementListAdapter = new EngagementListAdapter(getActivity(), mEngagementItems.data.engagements);
                mListView.setAdapter(mEngagementListAdapter);
            }
        }
    }

    private void setErrorMsg(String msg) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter through the list, so the cast assumes the list holds
        // only EngagementItem entries.
        EngagementItems.EngagementItem engagementItem = (EngagementItems.EngagementItem)parent.getItemAtPosition(position);
        if(engagementItem != null && mEngagementClickListener != null) {
            mEngagementClickListener.onEngagementClick(position, engagementItem);
        }
    }

    /**
     * Interface to be implemented by activity to receive click callbacks on engagement list items.
     */
    public interface OnEngagementClickListener {

        /**
         * Gets the list position and the clicked item; it is called only when both the item and
         * the listener are non-null.
         */
        void onEngagementClick(int position, EngagementItems.EngagementItem engagementItem);
    }

}

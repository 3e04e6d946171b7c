/*
 * Shows one tab per sport in a ViewPager with sliding tabs, taking the sports from a shared
 * singleton manager. If the manager has no cached details, it shows progress and asks the manager
 * to load them from the server with the user id. The success and error listeners then update the
 * list, the progress bar and the error text. Any sports the manager already returns are shown at
 * once and replaced when a response arrives.
 */
package com.prisario.livsports.vending.billing.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.PackageAdapter;
import com.prisario.livsports.customviews.SlidingTabLayout;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.dto.SportsListWithDetails;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * Fragment Used to list all the sports to which a user can subscribe.
 */
public class SubscribeFragment extends Fragment{
	private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private MySportsManager mMySportsManager;
    private ProgressBar mProgressBar = null;
    private TextView mErrorTextView = null;
	/**
	 * A fresh list is made on each createTabTitle call, and on success its contents are replaced;
	 * the adapter is built from this list.
	 */
	private List<SportItem> mSportItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlurryAgent.logEvent(getString(R.string.page_visited),
          AndroidUtils.getFlurryEventMap(getActivity() , R.string.page_name, R.string.phone_allsports_subscribe_football_page));
        View view = inflater.inflate(R.layout.subscribe_activity, container, false);

        mViewPager= (ViewPager) view.findViewById(R.id.viewpager);
        mSlidingTabLayout= (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mProgressBar= (ProgressBar) view.findViewById(R.id.progress_bar);
        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);

        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the view fields used by createTabTitle are already set.
		createTabTitle();
	}
	
	private void createTabTitle() {
		mMySportsManager  = MySportsManager.getInstance();
		mSportItems = new ArrayList<SportItem>();
        mErrorTextView.setVisibility(View.GONE);

		// A request is sent only when nothing is cached, but the cached-sports check below still
		// runs, so any partial data shows immediately and a later response replaces it.
		if (mMySportsManager.sportsListWithDetails == null || mMySportsManager.sportsListWithDetails.data == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            // When offline while visible, an alert is shown and no request is made; when offline
            // but not visible, the request still goes out and the error listener reports the
            // failure.
            if (getActivity() != null && !AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
                AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
                mProgressBar.setVisibility(View.GONE);
                return;
            }
            Map<String, String> params = new HashedMap<>();
            params.put("uid", PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId());
            mMySportsManager.loadAllSportsWithDetails(UrlUtil.getServerEndpoints(getActivity().getApplicationContext(), 500, params),
                    mSucessListener, mErrorListener);
        }
        if (!CollectionUtils.isEmpty(mMySportsManager.getAllSports())) {
            mSportItems.addAll(mMySportsManager.getAllSports());
            setAdapter();
        }
	}

    /**
     * Listeners are built with the fragment, and the getActivity check skips UI updates once the
     * fragment is detached.
     */
    final Response.Listener<SportsListWithDetails> mSucessListener = new Response.Listener<SportsListWithDetails>() {
        @Override
        public void onResponse(SportsListWithDetails response) {
            if ( getActivity() != null) {
                mProgressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.result) {
                        // An empty or missing sport list shows the no-more-data text. A false
                        // result shows its first error message, or nothing if there are no errors.
                        // A null response shows the default error.
                        if (response.data != null && response.data.sports  != null && response.data.sports.size() > 0) {
                            mSportItems.clear();
                            mSportItems.addAll(response.data.sports);
                            setAdapter();
                        }else {
                            setErrorMsg(getString(R.string.no_more_data));
                        }
                    } else {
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

    final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressBar.setVisibility(View.GONE);
            if ( getActivity() != null) {
                // No connection while visible gives the network-unavailable alert; every other
                // failure gives the connection-failure alert.
                if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
                } else {
                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);
                }
            }
        }
    };

    private void setAdapter() {
        if (!CollectionUtils.isEmpty(mSportItems)) {
            // A new adapter is created on each call and the tabs are rebound to it, with a black
            // indicator and no visible divider.
            mViewPager.setAdapter(new PackageAdapter(getActivity(), getChildFragmentManager(), mSportItems));
            mSlidingTabLayout.setViewPager(mViewPager);
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return Color.BLACK;
                }

                @Override
                public int getDividerColor(int position) {
                    return Color.TRANSPARENT;
                }
            });
        }
    }

    /**
     * The error text stays visible until createTabTitle hides it on the next load.
     */
    private void setErrorMsg(String msg) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);
    }

}

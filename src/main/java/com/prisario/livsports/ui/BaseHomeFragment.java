/*
 * Abstract base class for home-screen fragments. onAttach reads the sport, tournament and category
 * ids from the fragment arguments and the user id from PreferencesManager. onCreateView inflates
 * home_fragment and binds the pager, page indicator, article list and progress bar into protected
 * fields for subclasses. mMatchItems and mArticleItems are declared here but never filled in this
 * class.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * FolderName:com.prisario.livsports.ui
 */
public abstract class BaseHomeFragment extends Fragment {

    protected ViewPager mViewPager;
    protected String mSportId;
    protected String mTournamentId;
    protected String mCategory;
    protected ListView mListView;
    /**
     * Declared for subclasses; this class never assigns it.
     */
    protected List<MatchItem> mMatchItems;
    protected List<ArticleItem> mArticleItems;
    private ProgressBar mProgressBar;
    protected View mRootView;
    protected CirclePageIndicator mTabPageIndicator;
    protected String mUserId;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root's layout attributes have no
        // container to resolve against.
        mRootView = layoutInflater.inflate(R.layout.home_fragment, null);
        mTabPageIndicator = (CirclePageIndicator)mRootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.match_pager1);
        mListView = (ListView) mRootView.findViewById(R.id.home_article_list);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress);
        return mRootView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the ids and user id are set before any view
        // exists.
        handleBundleParams();
        mUserId = PreferencesManager.getInstance(getActivity()).getUserId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void handleBundleParams() {
        Bundle extra = getArguments();
        // With no arguments, all three ids stay null.
        if (extra != null) {
            mSportId = extra.getString("com.prisario.livsports.SPORT_ID");
            mTournamentId = extra.getString("com.prisario.livsports.TOURNAMENT_ID");
            mCategory = extra.getString("com.prisario.livsports.CATEGORY");
        }
    }

    /**
     * Works only after onCreateView has run; before that mProgressBar is null.
     */
    protected void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mProgressBar.setVisibility(View.GONE);

    }

}

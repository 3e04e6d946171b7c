/*
 * Shows a tabbed, swipeable set of either video pages or news pages for one sport and tournament.
 * newInstace stores the sport id, tournament id and page-type flag as arguments, and onCreate
 * reads them back. onCreateView inflates the pager and its tab strip. onActivityCreated, which
 * runs after the view exists, picks the adapter from the flag and links the tab strip to the
 * pager.
 */
package com.prisario.livsports.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prisario.livsports.adapter.LivNewsPageAdapter;
import com.prisario.livsports.adapter.VideosPageAdapter;
import com.prisario.livsports.customviews.SlidingTabLayout;
import com.prisario.livsportsphone.R;

public class NewsVideosFragment extends Fragment {
    private ViewPager mViewPager = null;
    private FragmentStatePagerAdapter mPageAdapter = null;
    private SlidingTabLayout mSlidingTabLayout;
    private String mSportId = null;
    private String mTournamentId = null;
    private boolean mIsVideosPage;

    /**
     * The three keys written here are the ones onCreate reads. isVideosPage true later selects
     * VideosPageAdapter, and false selects LivNewsPageAdapter.
     */
    public static NewsVideosFragment newInstace(String sportId , String tournamentId,boolean isVideosPage){

        NewsVideosFragment newsVideosFragment = new NewsVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.prisario.livsports.SPORT_ID",sportId);
        bundle.putString("com.prisario.livsports.TOURNAMENT_ID",tournamentId);
        bundle.putBoolean("com.prisario.livsports.PAGE_TYPE",isVideosPage);
        newsVideosFragment.setArguments(bundle);
        return newsVideosFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstace, since these reads depend on
        // the arguments it sets.
        mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
        mTournamentId = getArguments().getString("com.prisario.livsports.TOURNAMENT_ID");
        mIsVideosPage = getArguments().getBoolean("com.prisario.livsports.PAGE_TYPE");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit and nextAnim are ignored, so every transition of this fragment slides in from
        // the left on enter and out to the right on exit.
        int animId = enter ? R.anim.slide_in_left
                : R.anim.slide_out_right;
        return AnimationUtils.loadAnimation(getActivity(), animId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.viewpager_layout, container, false);
        mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
        mSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
        // Every tab position gets a black selection indicator and transparent dividers.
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

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built only once and kept in the field, so a view recreated later (a new
        // ViewPager) gets the same adapter back. It uses the child fragment manager, so its pages
        // are nested under this fragment, and it receives the application context.
        if(mPageAdapter == null){
            if(mIsVideosPage){
                mPageAdapter = new VideosPageAdapter(
                        getActivity().getApplicationContext(),
                        getChildFragmentManager(),
                        mSportId, mTournamentId);
            }else{
                mPageAdapter = new LivNewsPageAdapter(
                        getActivity().getApplicationContext(),
                        getChildFragmentManager(),
                        mSportId, mTournamentId);
            }

        }
        mViewPager.setAdapter(mPageAdapter);
        // The tab strip is linked last, once the pager already holds its adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs at info level when the fragment is destroyed.
        Log.i("WTF","NewsVideosFragment fragment destoryed");
    }
}

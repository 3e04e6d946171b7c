/*
 * Provides one video-list fragment per tab named in the videos_tabs string array, with the tab
 * count and titles both read from that array. Each page is built from its tab index plus the sport
 * and tournament ids given at construction.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisario.livsports.ui.VideoListFragment;
import com.prisario.livsportsphone.R;

public class VideosPageAdapter extends FragmentStatePagerAdapter {

	private String[] mTabs = null;
	private String mSportId = null;
	private String mTournamentId = null;

	public VideosPageAdapter(Context cntxt, FragmentManager fm,
			String sportId, String tournamentId) {
		super(fm);
		mTabs = cntxt.getResources().getStringArray(R.array.videos_tabs);
		mSportId = sportId;
		mTournamentId = tournamentId;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built for each request and given its position, so the tab index
		// decides what it lists; the state pager may destroy and rebuild pages as the user swipes.
		return VideoListFragment.newInstace(position, mSportId, mTournamentId);
	}

	@Override
	public int getCount() {
		return mTabs.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs[position];
	}

}

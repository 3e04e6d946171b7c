/*
 * Supplies one LivNewsListFragment page per title in the liv_news_tabs string array, all built for
 * the sport and tournament ids given at construction. That array fixes both the page count and
 * each tab's title.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisario.livsports.ui.LivNewsListFragment;
import com.prisario.livsportsphone.R;

/*
 * This adapter class is extended from FragmentStatePagerAdapter and is used to set the Fragments for their respective page
 */
public class LivNewsPageAdapter extends FragmentStatePagerAdapter {
	private String[] mTabs = null;
	private String mSportId = null;
	private String mTournamentId = null;
	
	public LivNewsPageAdapter(Context cntxt, FragmentManager fm, 
			String sportId, String tournamentId) {
		super(fm);
		
		mTabs = cntxt.getResources().getStringArray(R.array.liv_news_tabs);
		
		mSportId = sportId;
		mTournamentId = tournamentId;
	}
	
	@Override
	public Fragment getItem(int index) {
		// The tab title and the index are both handed to the fragment factory, so index must be
		// below the array length.
		return LivNewsListFragment.newInstace(getPageTitle(index).toString(), index, mSportId, mTournamentId);
	}
	
	@Override
	public int getCount() {
		return mTabs.length;
	}
	
	@Override
	public CharSequence getPageTitle(int pos) {
		return mTabs[pos];
	}
}

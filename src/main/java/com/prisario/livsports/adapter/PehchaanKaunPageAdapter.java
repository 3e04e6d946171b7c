/*
 * Supplies the fragments and tab titles for a pager. The tab count and titles come from the
 * pehchaan_kaun_tabs string array. getItem maps positions 0 and 1 to PehchaanAllCardsFragment and
 * position 2 to GameLeadersFragment.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisario.livsports.ui.GameLeadersFragment;
import com.prisario.livsports.ui.PehchaanAllCardsFragment;
import com.prisario.livsportsphone.R;

public class PehchaanKaunPageAdapter extends FragmentStatePagerAdapter {
	private String[] mTitles =null;

	public PehchaanKaunPageAdapter(Context context, FragmentManager  fm) {
		super(fm);
		// Titles are read once, here. Both getCount and getPageTitle index this array, so its
		// length sets the number of pages.
		mTitles = context.getResources().getStringArray(R.array.pehchaan_kaun_tabs);
		
	}
	@Override
	public Fragment getItem(int i) {
		Fragment toReturn = null;

		// Each call builds a new fragment, and the pager calls this when it needs a page it does
		// not currently hold.
		switch (i) {
		case 0:
		    	toReturn = new PehchaanAllCardsFragment();
			break;
		case 1:
			toReturn =  new PehchaanAllCardsFragment();
	        break;
		case 2:
			toReturn =  new GameLeadersFragment();
	        break;
		}
		return toReturn;
	}
	
	@Override
	public int getCount() {
		return mTitles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

}

/*
 * Turns the search_tabs string array into pager pages: its length sets the page count, its entries
 * the titles, and each page index becomes the search type given to
 * SearchLivListFragment.newInstace.
 */
package com.prisario.livsports.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisario.livsports.ui.SearchLivListFragment;
import com.prisario.livsportsphone.R;

/**
 * The search result tabs: page 0 lists all results, page 1 the videos and page 2 the news. Each
 * page reads the results from LivSearchManager when it is created.
 */
public class SearchLivPageAdapter extends FragmentStatePagerAdapter {

	/**
	 * One title per search type, in the order 0 all, 1 videos, 2 news.
	 */
	private String[] mTabs = null;

	public SearchLivPageAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		// Adding a title to the array adds a page, and that page's index is then passed on as a
		// search type.
		mTabs = activity.getResources().getStringArray(R.array.search_tabs);
	}

	@Override
	public Fragment getItem(int position) {
		// The position is the search type.
		return SearchLivListFragment.newInstace(position);
	}

	@Override
	public int getCount() {
		// getCount and getPageTitle both read mTabs, so pages and titles match one to one.
		return mTabs.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs[position];
	}

	/**
	 * Every page is built again on notifyDataSetChanged, so that it shows the latest results.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

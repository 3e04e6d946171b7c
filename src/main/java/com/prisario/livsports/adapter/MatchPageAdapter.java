/*
 * Pages through a list of matches with one MatchPageFragment per MatchItem, all sharing the
 * category given at construction; the page count follows the list's current size.
 */
package com.prisario.livsports.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.ui.MatchPageFragment;

import java.util.List;

public class MatchPageAdapter extends FragmentStatePagerAdapter {
	
	private List<MatchItem> mMatchItems;
	private String mCategory;
	
	public MatchPageAdapter(FragmentManager fm, List<MatchItem> matchItems, String category) {
		super(fm);
		mMatchItems = matchItems;
		mCategory = category;
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built on every call and receives its match and category through a
		// setter rather than through its constructor.
		MatchPageFragment matchPageFragment = MatchPageFragment.getNewInstance();
		matchPageFragment.setMatchItem(mMatchItems.get(position), mCategory);
		return matchPageFragment;
	}

	@Override
	public int getCount() {
		return mMatchItems.size();
	}

}

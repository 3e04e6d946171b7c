/*
 * Pages at most one fragment: the package selection for the sport whose name matches the localized
 * football string.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.vending.billing.ui.PackageSelectionFragment;
import com.prisario.livsportsphone.R;

import java.util.List;

public class PackageAdapter extends FragmentPagerAdapter {

	private SportItem mFootball = null;

	public PackageAdapter(Context context, FragmentManager fm , List<SportItem> sportItemList) {
		super(fm);
		String checkSportName = context.getString(R.string.football);
		if(sportItemList != null){
			// TextUtils.equals treats a single null as different, so an entry with no name never
			// matches; the first match wins.
			for(SportItem sportItem : sportItemList){
				if(TextUtils.equals(checkSportName, sportItem.name)){
					mFootball = sportItem;
					break;
				}
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		// getCount is 0 when no football entry was found, so this and getPageTitle are only called
		// with mFootball set, for position 0.
		return PackageSelectionFragment.instance(mFootball.id);
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		return mFootball.name;
	}

	@Override
	public int getCount() {
		return mFootball != null ? 1 : 0;
	}

}

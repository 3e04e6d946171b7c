/*
 * Hosts the My Sports screen in R.id.container. It shows a tournament picker when the launching
 * intent carries a sport id, and the followed-sports list otherwise. It receives the add-sport and
 * add-team-or-tournament callbacks, swaps in the matching selection fragment, and keeps that
 * fragment as the listener to notify on back presses.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.MySportsExpListAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsportsphone.R;

public class MySportsActivity extends BaseActivity implements MySportsFragment.AddSportsListener,
		MySportsExpListAdapter.SportSubItemAddListner {
	
	private BackKeyListner mBackKeyListner = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setLayout(R.layout.home_activity);
		setPageTitle(R.string.my_sports_caps);
		Intent intent = getIntent();
		// The same extra key is used for the check and the read. Without the extra, the
		// followed-sports list is shown instead.
		if (intent != null && intent.hasExtra("com.prisario.livsports.SPORT_ID")) {
			String sportId = intent.getStringExtra("com.prisario.livsports.SPORT_ID");
			// Factory results are stored as BackKeyListner and then cast to Fragment, so each one
			// must be both.
			mBackKeyListner = TournamentsSelectionFragment.newInstace(sportId);
			FragmentHelper.replaceContentFragment(this, R.id.container, (Fragment) mBackKeyListner);
		} else {
			FragmentHelper.replaceContentFragment(this, R.id.container, new MySportsFragment());
		}
	}

	@Override
	protected void onResume() {
		// The page-visit event is logged on every resume, before the superclass resume runs.
		FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.getFlurryEventMap(this, R.string.page_name,
				R.string.my_sports_page));
		super.onResume();
	}

	@Override
	public void onAddSportsClick() {
		FlurryAgent.logEvent(getString(R.string.my_sports_add_sport));
		showBackButton();
		mBackKeyListner = new SportsSelectionFragment();
		FragmentHelper.replaceAndAddContentFragment(this, R.id.container, (Fragment) mBackKeyListner);
	}

	@Override
	public void onAddTeamOrTournamentClick(String sportId, int mySportItemType) {
		showBackButton();
		// item type 2 is a team entry
		if (mySportItemType == 2) {
			mBackKeyListner = TeamsSelectionFragment.newInstace(sportId);
		} else {
			mBackKeyListner = TournamentsSelectionFragment.newInstace(sportId);
		}
		FragmentHelper.replaceAndAddContentFragment(this, R.id.container, (Fragment) mBackKeyListner);
	}

	@Override
	public void onBackPressed() {
		// The current selection fragment hears the back press only while the back stack has
		// entries. super then handles the press as usual.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0 && mBackKeyListner != null) {
			mBackKeyListner.onBackKeyPress();
		}
		super.onBackPressed();
	}
	

	public interface BackKeyListner {

		public void onBackKeyPress();
	}
}

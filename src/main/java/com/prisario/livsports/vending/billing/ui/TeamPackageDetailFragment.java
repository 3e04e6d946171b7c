/*
 * Shows the team package introduction screen and passes the buy action, with the sport id given at
 * creation, to the host activity.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsportsphone.R;

public class TeamPackageDetailFragment extends Fragment implements View.OnClickListener {

	private String mSportId = null;
	private Button mBuyNowBtn = null;
	private OnTeamPackageDetailBuyClickListener mOnTeamBuyClickListener = null;

	/**
	 * This is needed to get the TeamPackageDetailFragment object properly
	 * 
	 * @param sportId
	 * @return
	 */
	public static TeamPackageDetailFragment instance(String sportId) {
		TeamPackageDetailFragment teamPackageDetailFragment = new TeamPackageDetailFragment();
		Bundle bundle = new Bundle();
		// onCreate reads this same key back; without it mSportId stays null and the activity
		// receives null on buy.
		bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
		teamPackageDetailFragment.setArguments(bundle);
		return teamPackageDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logged on every creation, including re-creation after a configuration change.
		FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.
				getFlurryEventMap(getActivity(),
						R.string.page_name, R.string.subscribe_team_home_page));
		mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.sportsubscrib_follow_your_team, container, false);
		mBuyNowBtn = (Button) rootView
				.findViewById(R.id.followYourTeam_btn_buyNow);
		mBuyNowBtn.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// An activity that does not implement the interface leaves the listener null; the
		// exception is swallowed and buy clicks then do nothing.
		try {
			// Getting the object of OnTeamPackageDetailBuyClickListener
			mOnTeamBuyClickListener = (OnTeamPackageDetailBuyClickListener) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.followYourTeam_btn_buyNow) {
			// The analytics event is logged only when a listener exists, so clicks that nobody
			// handles are not counted.
			if(mOnTeamBuyClickListener != null){
				// flurry agent log event
				FlurryAgent
						.logEvent(getActivity()
								.getString(
										R.string.follow_your_team_buy_now_button_clicked));
			}
		}
		// buy now button click listener
		if (mOnTeamBuyClickListener != null) {
			// Only the buy button registers this fragment as its click listener, so this call runs
			// for that button alone.
			mOnTeamBuyClickListener.OnTeamPackageDetailBuyClick(mSportId);
		}
	}

	public interface OnTeamPackageDetailBuyClickListener {

		/**
		 * your team buy button click listener
		 * 
		 * @param sportId
		 */
		public void OnTeamPackageDetailBuyClick(String sportId);

	}

}

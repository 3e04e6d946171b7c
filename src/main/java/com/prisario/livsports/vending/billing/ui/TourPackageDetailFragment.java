/*
 * Shows the first tournament package for the sport id passed in the fragment arguments. onCreate
 * reads that id and gets the shared subscribe manager, onCreateView binds the views, and
 * onActivityCreated then starts the load. The success and error listeners hide the progress bar
 * and show the title, price and purchased state, an error text, or an alert dialog. A buy-now
 * click goes to the hosting activity when it implements the listener interface, and onStop clears
 * the manager's task.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.dto.TournamentPackages;
import com.prisario.livsports.manager.TourPackageSubscribeManger;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class TourPackageDetailFragment extends Fragment implements View.OnClickListener {

	private String mSportId = null;
	private TourPackageSubscribeManger mTourPackageSubscribeManger = null;
	private LinearLayout mFullTourPackageDetailView = null;
	private ProgressBar mProgressBar = null;
	private TextView mErrorTextView = null;
	private Button mBuyNowBtn = null;
	private TextView mPurchasedTxtView = null;
	private TextView mAmountTxtview = null;
	private TextView mTourNameTxtView = null;

	private OnTournamentBuyClickListener mOnTournamentBuyClickListener = null;


	public interface OnTournamentBuyClickListener {
		public void OnTournamentBuyClick();
	}

	/**
	 * Stores the sport id under the same key that onCreate reads back, so the fragment must be
	 * created through this method for getArguments to be non-null.
	 */
	public static TourPackageDetailFragment instance (String sportId) {
		TourPackageDetailFragment tourPackageDetailFragment = new TourPackageDetailFragment();
		Bundle sportBundle = new Bundle ();
		sportBundle.putString("com.prisario.livsports.SPORT_ID", sportId);
		tourPackageDetailFragment.setArguments(sportBundle);
		return tourPackageDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Tracking subscribe tour comp page visit info
		Map<String, String> param = AndroidUtils.getFlurryEventMap(getActivity(),
				R.string.page_name, R.string.subscribe_tournment_home_page);
		FlurryAgent.logEvent(getString(R.string.page_visited), param);

		Bundle sportBundle = getArguments();
		mSportId = sportBundle.getString("com.prisario.livsports.SPORT_ID");
		mTourPackageSubscribeManger  = TourPackageSubscribeManger.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return initView(inflater, container);
	}

	private View initView (LayoutInflater inflater, ViewGroup container) {
		View view =inflater.inflate(R.layout.sportsubscribe_full_tournament, container, false);

		mFullTourPackageDetailView = (LinearLayout) view.findViewById(R.id.fullTournamentSection);
		// The package section stays hidden until a response with at least one package arrives, so
		// a failed or empty load shows only the error text or a dialog.
		mFullTourPackageDetailView.setVisibility(View.GONE);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		mBuyNowBtn = (Button) view.findViewById(R.id.fullTournament_btn_buyNow);
		mBuyNowBtn.setOnClickListener(this);

		mPurchasedTxtView = (TextView) view.findViewById(R.id.purchased);
		mAmountTxtview  = (TextView) view.findViewById(R.id.fullTournament_regularCharge_Amount);

		mTourNameTxtView = (TextView) view.findViewById(R.id.fullTournament_text);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The load starts here rather than in onCreate because loadModel and both listeners use
		// the views that initView binds.
		loadModel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host activity does not implement the interface, the cast fails and the exception
		// is swallowed, so the listener stays null and buy-now clicks are ignored.
		try {
			mOnTournamentBuyClickListener = (OnTournamentBuyClickListener) activity;
		} catch(Exception ex) {

		}
	}

	final Response.Listener<TournamentPackages> mSuccessListener = new Response.Listener<TournamentPackages>() {
		@Override
		public void onResponse(TournamentPackages response) {
			// The response can arrive after the fragment is detached, so the views are updated
			// only while an activity is still attached.
			if (getActivity() != null ) {
				mProgressBar.setVisibility(View.GONE);
				if (response != null) {
					if (response.result) {
						if (response.data != null &&
								response.data.packages != null &&
								response.data.packages.size() > 0 ) {
							mFullTourPackageDetailView.setVisibility(View.VISIBLE);
							// Only the first package in the list is displayed, and any others are
							// ignored.
							showPurchased(response.data.packages.get(0).purchased);
							// For example, an amount of 499 is shown as the rs string, a space,
							// then 499.
							mAmountTxtview.setText(getString(R.string.rs) + " " +Integer.toString(response.data.packages.get(0).amount));
							mTourNameTxtView.setText(response.data.packages.get(0).tournament.title );
						}else {
							setErrorMsg(getString(R.string.no_more_data));
						}
					} else {
						// When result is false and the error list is empty, no message is set, and
						// the user sees only that the progress bar has gone.
						if (!CollectionUtils.isEmpty(response.error)) {
							setErrorMsg(response.error.get(0).msg);
						}
					}
				} else {
					setErrorMsg(getString(R.string.default_error_msg));
				}
			}
		}
	};

	final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// This listener hides the progress bar before checking the activity, so the bar is
			// hidden even after detach. When the device is offline but the fragment is not
			// visible, the connection-failure dialog is shown instead.
			mProgressBar.setVisibility(View.GONE);
			if (getActivity() != null ) {
				if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
					AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
							getString(R.string.net_not_available), android.R.string.ok, null, true);
				} else {
					AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
							getString(R.string.connection_failure), android.R.string.ok, null, true);
				}

			}
		}
	};


	private void loadModel () {
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);
		//Load the model here
		if (getActivity() != null && !AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
					getString(R.string.net_not_available), android.R.string.ok, null, true);
			mProgressBar.setVisibility(View.GONE);
		} else {
			// The query holds sportId and uid, with the user id read from preferences.
			Map<String, String> params = new HashedMap<String, String>();
			params.put("sportId", mSportId);

			String userId = PreferencesManager.getInstance(getActivity()).getUserId();
			params.put("uid", userId);

			String emptyForGetCall = UrlUtil.getServerEndpoints(getActivity(),
					2500, params);
			// The manager is a shared instance, so the sport id is set on it before each load.
			mTourPackageSubscribeManger.sportId = mSportId;
			mTourPackageSubscribeManger.loadTournamentPackages(emptyForGetCall, mSuccessListener, mErrorListener);
		}
	}

	private void showPurchased(Boolean isPurchased) {
		if (isPurchased) {
			// INVISIBLE keeps the button's space in the layout, while the purchased label uses
			// GONE and so takes no space when hidden.
			mBuyNowBtn.setVisibility(View.INVISIBLE);
			mPurchasedTxtView.setVisibility(View.VISIBLE);
		} else {
			mBuyNowBtn.setVisibility(View.VISIBLE);
			mPurchasedTxtView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.fullTournament_btn_buyNow :

			if (mOnTournamentBuyClickListener != null) {
				// The click is logged to Flurry only when a listener exists to handle it.
				FlurryAgent.logEvent(getActivity().getString(R.string.full_tournament_buy_now_button_clicked));
				mOnTournamentBuyClickListener.OnTournamentBuyClick();
			}
			break;

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The shared manager is told to clear its task each time the fragment stops. A new load
		// starts only on the next onActivityCreated.
		mTourPackageSubscribeManger.clearTask();
	}

	private void setErrorMsg (String msg) {
		// The error text is shown while the package section stays hidden.
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

}

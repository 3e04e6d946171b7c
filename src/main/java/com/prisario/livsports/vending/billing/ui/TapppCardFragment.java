/*
 * Redeems a card PIN for a team or tournament package through three chained network requests.
 * Submitting sends a verification request with a fresh random request id. checkForResults reads
 * the returned status and, when the card's denomination matches the package type, sends an
 * acceptance request that reuses the verification's request id. A successful acceptance starts the
 * purchase through the team or tournament subscribe manager, and mSuccessListener then notifies
 * the host activity. All three requests share this fragment's onErrorResponse, and the fields
 * mVerificationResponse and postData carry data from one step to the next.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.prisario.livsports.dto.BaseItem;
import com.prisario.livsports.dto.PostTappAcceptance;
import com.prisario.livsports.dto.PostTappVerification;
import com.prisario.livsports.dto.TappAcceptance;
import com.prisario.livsports.dto.TappVerification;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.manager.TeamPackageSubscribeManager;
import com.prisario.livsports.manager.TourPackageSubscribeManger;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.Random;

/**
 * Fragment that verifies and redeems a Tapp card PIN to buy a team or
 * tournament package.
 */
public class TapppCardFragment extends Fragment implements
		Response.ErrorListener, View.OnClickListener {

	/**
	 * Set from the host activity in onAttach; called only after the purchase succeeds and the user
	 * presses OK on the confirmation dialog.
	 */
	private ItapCardSucessListener mItapCardSucessListener;

	private final String MERCHANT_ID = "YOUR_MERCHANT_ID";
	private final String COUNTRY = "IN";
	private final String CURRENCY = "INR";
	/**
	 * Compared against both the verification and acceptance statuses, and also sent as the
	 * acceptanceValue of the acceptance request.
	 */
	private final String ACCEPT_VALUE = "00";
	private final String VERIFIED_VALUE = "16";
	private final String ALREADY_ACCEPTED = "27";
	private final String DUPLICATE_ID = "15";

	/**
	 * Holds the last verification request body; purchaseVideo later takes the PIN from here, so
	 * getRequestBody must have run before acceptance completes.
	 */
	private PostTappVerification postData;
	private TappVerification mVerificationResponse;
	private TappAcceptance mAcceptResponse;
	private EditText mCouponCode;

	private String mUserId;

	/**
	 * Read from the arguments in onCreate; it decides both the denomination required (60 for team,
	 * 120 otherwise) and which subscribe manager completes the purchase.
	 */
	private Boolean mIsTeamPackageSelected = false;

	/**
	 * Called when the package purchase with the Tapp PIN has been completed
	 */
	final Response.Listener<BaseItem> mSuccessListener = new Response.Listener<BaseItem>() {
		@Override
		public void onResponse(BaseItem response) {
			AndroidUtils.hideProgressDialog();
			if (getActivity() != null) {
				// A null response or a false result only closes the progress dialog; no message is
				// shown and the activity is not notified.
				if (null != response && response.result) {
					AndroidUtils.displayAlertDialog(getActivity(),
							R.string.liv_sports, R.string.pin_successful,
							android.R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (mItapCardSucessListener != null) {
										mItapCardSucessListener
												.onTapCardTransactionSucess();
									}
								}
							});
				}
			}
		}
	};

	/**
	 * To create the instance of this class
	 * 
	 * @param isteamSelected : true if selected package is team 
	 * @return TapppCardFragment object
	 */
	public static TapppCardFragment instance(Boolean isteamSelected) {
		TapppCardFragment tapppCardFragment = new TapppCardFragment();
		Bundle bundle = new Bundle();
		// onCreate reads this same key back; if it were absent, getBoolean returns false and a
		// tournament purchase is assumed.
		bundle.putBoolean(
				"com.prisario.livsports.plus.IS_TEAM_PACKAGE_SELECTED", isteamSelected);
		tapppCardFragment.setArguments(bundle);
		return tapppCardFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsTeamPackageSelected = getArguments().getBoolean(
				"com.prisario.livsports.plus.IS_TEAM_PACKAGE_SELECTED");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_coupon, container,
				false);

		mCouponCode = (EditText) rootView.findViewById(R.id.coupon_code_text);
		rootView.findViewById(R.id.submit_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ItapCardSucessListener; any other activity makes this
		// cast throw ClassCastException.
		mItapCardSucessListener = (ItapCardSucessListener) activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_btn:
			// An empty PIN only shows a toast; no request is sent.
			if (TextUtils.isEmpty((mCouponCode.getText().toString())))
				Toast.makeText(getActivity(),
						R.string.enter_coupon_code,
						Toast.LENGTH_SHORT).show();
			else
				// first request: verify the PIN
				submitCouponCode();
			break;
		}
	}

	private void submitCouponCode() {
		// Without a stored user id nothing happens at all, not even a progress dialog or a
		// message.
		mUserId = PreferencesManager.getInstance(getActivity().getApplicationContext()).getUserId();

		if (!TextUtils.isEmpty(mUserId)) {

			AndroidUtils.displayProgressDailog(getActivity(), null);
			String url = UrlUtil.getTappUrls(getActivity(), 2700);

			RequestQueue queue = VolleyHelper.getRequestQueue();

			GsonPostRequest<TappVerification> postRequestJson = new GsonPostRequest<TappVerification>(
					url, getRequestBody(), TappVerification.class,
					new Response.Listener<TappVerification>() {
						@Override
						public void onResponse(TappVerification response) {
							Log.v("On Response ", response.toString());
							AndroidUtils.hideProgressDialog();
							// Kept in a field because checkForResults and later
							// getAcceptRequestBody both read it.
							mVerificationResponse = response;
							checkForResults();
						}
					}, this,true);
			queue.add(postRequestJson);
		}
	}

	private String getRequestBody() {
		Gson gson = new Gson();
		// Assigned to the field rather than a local because checkForAcceptanceResults needs the
		// PIN in it again.
		postData = new PostTappVerification();

		Random randomNum = new Random();
		long requestId;
		// request id must be positive
		do {
			// nextLong covers the whole signed range, so about half the draws are rejected; for
			// example a draw of -42 loops again, while 42 is kept.
			requestId = randomNum.nextLong();
		} while (requestId <= 0);

		postData.requestId = String.valueOf(requestId);
		postData.merchantId = MERCHANT_ID;
		// The PIN is read from the text field at request time, so a retry after DUPLICATE_ID
		// re-reads whatever the field then holds.
		postData.pin = mCouponCode.getText().toString();
		postData.country = COUNTRY;
		postData.currency = CURRENCY;
		postData.userId = mUserId;

		return gson.toJson(postData);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AndroidUtils.hideProgressDialog();
		// The alert text depends on connectivity at the moment of failure; the error object itself
		// is not inspected.
		if (!AndroidUtils.isInternetOn(getActivity())) {
			AndroidUtils
					.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available),
							android.R.string.ok, null,true);
		} else {
			AndroidUtils
					.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure),
							android.R.string.ok, null,true);
		}
	}

	private void checkForResults() {
		if (mVerificationResponse != null) {
			String tappStatus = mVerificationResponse.status;
			// A null status ends the flow with no message, as does a null response.
			if (tappStatus != null) {
				if (tappStatus.equals(ACCEPT_VALUE)
						|| tappStatus.equals(VERIFIED_VALUE)) {
					String denomination = mVerificationResponse.denomination;
					if (denomination != null) {
						Log.v("Denomination value", "Denominamtion : "
								+ denomination);
						// The card's value must match the package: 120 for a tournament, 60 for a
						// team. A card of "60.00" with a tournament selected parses to 60.0,
						// matches neither branch, and no further request or message follows. A
						// non-numeric denomination makes parseDouble throw NumberFormatException.
						if (mIsTeamPackageSelected == false
								&& Double.parseDouble(denomination) == 120.0) {
							submitAcceptance();
						} else if (mIsTeamPackageSelected == true
								&& Double.parseDouble(denomination) == 60.0) {
							submitAcceptance();
						}

					}
				} else if (tappStatus.equals(ALREADY_ACCEPTED)) {
					AndroidUtils.displayAlertDialog(getActivity(),
							R.string.liv_sports, R.string.pin_already_used,
							android.R.string.ok, null);
				} else if (tappStatus.equals(DUPLICATE_ID)) {
					Log.v("Duplicate request ID", "Duplicate Request ID");
					// Rebuilding the body draws a new random request id, so the retry goes out
					// under a different id with the user id and PIN read again.
					submitCouponCode();
				} else {
					AndroidUtils.displayAlertDialog(getActivity(),
							R.string.liv_sports, R.string.pin_incorrect,
							android.R.string.ok, null);
				}
			}
		}
	}

	private void submitAcceptance() {

		AndroidUtils.displayProgressDailog(getActivity(), null);
		String url = UrlUtil.getTappUrls(getActivity(), 2800);

		RequestQueue queue = VolleyHelper.getRequestQueue();

		GsonPostRequest<TappAcceptance> postRequestJson = new GsonPostRequest<TappAcceptance>(
				url, getAcceptRequestBody(), TappAcceptance.class,
				new Response.Listener<TappAcceptance>() {
					@Override
					public void onResponse(TappAcceptance response) {
						Log.v("Acceptanse report", response.toString());
						AndroidUtils.hideProgressDialog();
						mAcceptResponse = response;
						checkForAcceptanceResults();
					}
				}, this,true);
		queue.add(postRequestJson);
	}

	private String getAcceptRequestBody() {
		Gson gson = new Gson();
		PostTappAcceptance postData = new PostTappAcceptance();

		// Reuses the id returned in the verification response, tying this acceptance to that
		// verification; the local postData here shadows the field.
		postData.requestId = mVerificationResponse.requestId;
		postData.acceptanceValue = ACCEPT_VALUE;
		return gson.toJson(postData);
	}

	private void checkForAcceptanceResults() {
		// Any other status, including null, is reported as an already-used PIN.
		if (mAcceptResponse.status != null
				&& mAcceptResponse.status.equals(ACCEPT_VALUE)) {
			Log.v("Acceptance status", mAcceptResponse.status);
			// The PIN comes from the postData field filled by getRequestBody, not from the text
			// field, so edits made after submitting do not change it.
			purchaseVideo(postData.pin);
		} else {
			AndroidUtils.displayAlertDialog(getActivity(),
					R.string.liv_sports, R.string.pin_already_used,
					android.R.string.ok, null);
		}
	}

	private void purchaseVideo(String tappPin) {
		PreferencesManager prefManager = PreferencesManager
				.getInstance(getActivity().getApplicationContext());
		String url = UrlUtil.getServerEndpoints(getActivity(), 2600, null);

		AndroidUtils.displayProgressDailog(getActivity(), null);

		FlurryAgent.logEvent(getActivity().getString(
				R.string.tapp_coupon_submitted));
		// Both managers get mSuccessListener and this fragment as error listener, so the outcome
		// is handled the same way for either package type.
		if (mIsTeamPackageSelected) {
			TeamPackageSubscribeManager.getInstance().teamPurchasedUsingTapp(
					url, prefManager.getUserId(), tappPin, mSuccessListener, this);
		} else {
			TourPackageSubscribeManger.getInstance()
					.tournamentPurchasedUsingTapp(url, prefManager.getUserId(),
							tappPin, mSuccessListener, this);
		}
	}

	/**
	 * Notified when the Tapp card transaction has succeeded
	 */
	public interface ItapCardSucessListener {
		public void onTapCardTransactionSucess();
	}

}

/*
 * Shows three payment options and reports the tapped one to the host activity as an int code: 0
 * for coupons, 1 for bill desk and 2 for Google Play. Only the Google Play option also logs a
 * Flurry event before reporting. The listener is the host activity, cast in onAttach.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.prisario.livsportsphone.R;

public class PaymentOptionsFragment extends Fragment implements View.OnClickListener {

    public interface OnPaymentOptionClickListener {
        void OnPaymentOptionClick(int paymentOption);
    }

    /**
     * Null until onAttach runs; onClick relies on the fragment being attached before any tap.
     */
    private OnPaymentOptionClickListener mPaymentOptionClickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_payment_options, container, false);
        view.findViewById(R.id.coupons_view).setOnClickListener(this);
        view.findViewById(R.id.bill_desk_view).setOnClickListener(this);
        view.findViewById(R.id.google_play_view).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupons_view:
                mPaymentOptionClickListener.OnPaymentOptionClick(0);
                break;
            case R.id.bill_desk_view:
                mPaymentOptionClickListener.OnPaymentOptionClick(1);
                break;
            case R.id.google_play_view:
                // Logs the event before the callback, so it is recorded even if the host then
                // moves away from this screen.
                FlurryAgent.logEvent(getActivity().getString(R.string.phone_allsports_subscribe_playstore_buynowclickevent));

                mPaymentOptionClickListener.OnPaymentOptionClick(2);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnPaymentOptionClickListener, or this cast throws
        // ClassCastException.
        mPaymentOptionClickListener = (OnPaymentOptionClickListener) activity;
    }
}

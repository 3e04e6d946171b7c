/*
 * Shows payment options for one package and user. getInstance stores the package id and user id as
 * arguments under the two key constants, and onCreateView inflates the options layout, calls
 * initViews, then reads both ids back into fields.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.livsportsphone.R;

public class PaymentOptionFragment extends Fragment {


    private static final String USER_ID = "user_id";
    private static final String PACKAGE_ID = "package_id";
    private View mRootView;
    private String mPackageId;
    private String mUserId;

    /**
     * Either id may be null. It is stored as given and read back as null.
     */
    public static PaymentOptionFragment getInstance(String packageId, String userId){
        PaymentOptionFragment paymentOptionFragment = new PaymentOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PACKAGE_ID, packageId);
        bundle.putString(USER_ID, userId);
        paymentOptionFragment.setArguments(bundle);
        return paymentOptionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.payment_options_fragment, container, false);
        initViews();

        // The arguments are read after initViews, so initViews runs before mPackageId and mUserId
        // are set. This read relies on the fragment having been built through getInstance, which
        // sets the arguments.
        final Bundle bundle = getArguments();
        mPackageId = bundle.getString(PACKAGE_ID);
        mUserId = bundle.getString(USER_ID);
        return mRootView;
    }

    private void initViews() {

    }
}

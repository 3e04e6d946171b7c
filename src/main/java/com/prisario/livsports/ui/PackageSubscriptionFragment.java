/*
 * Shows the package subscription screen. getInstance returns a fragment with no arguments, and
 * onCreateView inflates the subscription layout into mRootView, then calls initViews.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.livsportsphone.R;

public class PackageSubscriptionFragment extends Fragment {


    private static final String USER_ID = "user_id";
    private static final String PACKAGE_ID = "package_id";
    private View mRootView;

    public static PackageSubscriptionFragment getInstance(){
        PackageSubscriptionFragment packageSubscriptionFragment = new PackageSubscriptionFragment();
        return packageSubscriptionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, so the fragment manager adds the returned
        // view itself.
        mRootView = inflater.inflate(R.layout.payment_subscription_fragment, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
    }
}

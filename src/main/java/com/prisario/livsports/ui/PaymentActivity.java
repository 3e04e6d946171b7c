/*
 * Hosts the subscription flow: onCreate sets the payment layout, then loadPaymentFragment sets the
 * subscribe title and places a PackageSubscriptionFragment into the payment container, tagged with
 * its class's simple name.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;

import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsportsphone.R;

public class PaymentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because the container id used by loadPaymentFragment
        // belongs to it.
        setLayout(R.layout.payment_activity);
        loadPaymentFragment();
    }

    private void loadPaymentFragment() {
        setTitle(R.string.subscribe_title);
        PackageSubscriptionFragment subscriptionFragment = PackageSubscriptionFragment.getInstance();
        FragmentHelper.replaceContentFragment(this, R.id.payment_fragment_container,
                subscriptionFragment,PackageSubscriptionFragment.class.getSimpleName());
    }
}

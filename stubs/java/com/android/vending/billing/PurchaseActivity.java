// Stand-in for Google Play's purchase screen, which the billing stand-in (InAppBillingService)
// starts for a purchase. It shows nothing and answers at once: cancelled by the user, unless a
// test has made this SKU's next purchase paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		InAppBillingService.OwnedItem item = InAppBillingService.buy(
				request.getStringExtra(InAppBillingService.EXTRA_SKU),
				request.getStringExtra(InAppBillingService.EXTRA_DEVELOPER_PAYLOAD));
		if (item == null) {
			setResult(RESULT_CANCELED);
		} else {
			// Only the token comes back, without Play's response code, purchase data and
			// signature.
			setResult(RESULT_OK, new Intent().putExtra(InAppBillingService.EXTRA_PURCHASE_TOKEN, item.purchaseToken));
		}
		finish();
	}
}

// Stand-in for Google Play's in-app billing service, which the app's billing helper
// (com.prisario.livsports.vending.billing.util.IabHelper) talks to. No store is reached and nothing
// is paid: the app owns nothing, and every purchase on Play's purchase screen (PurchaseActivity)
// ends as cancelled by the user. Only a test may make a purchase go through, by calling
// setNextPurchasePaid(sku) before that screen answers; no setting, start or resource can.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Extras of the purchase screen's request and answer. */
	public static final String EXTRA_SKU = "com.android.vending.billing.SKU";
	public static final String EXTRA_DEVELOPER_PAYLOAD = "com.android.vending.billing.DEVELOPER_PAYLOAD";
	public static final String EXTRA_PURCHASE_TOKEN = "com.android.vending.billing.PURCHASE_TOKEN";

	/** A product the app owns until it is consumed. */
	public static final class OwnedItem {
		public final String sku;
		public final String developerPayload;
		public final String purchaseToken;

		OwnedItem(String sku, String developerPayload, String purchaseToken) {
			this.sku = sku;
			this.developerPayload = developerPayload;
			this.purchaseToken = purchaseToken;
		}
	}

	/**
	 * Owned items live only in this static list, so they are gone when the process ends, unlike
	 * Play, which keeps unconsumed purchases with the user's account.
	 */
	private static final List<OwnedItem> sOwned = new ArrayList<OwnedItem>();
	private static final Set<String> sPaidSkus = new HashSet<String>();
	private static int sLastToken;

	private InAppBillingService() {
	}

	/** For tests only: the next purchase of this SKU is paid, once. */
	public static synchronized void setNextPurchasePaid(String sku) {
		sPaidSkus.add(sku);
	}

	public static synchronized List<OwnedItem> getPurchases() {
		return new ArrayList<OwnedItem>(sOwned);
	}

	/** The intent of the purchase screen, to start for a result. */
	public static Intent getBuyIntent(Context context, String sku, String developerPayload) {
		return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku)
				.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
	}

	/** Gives the item bought, or null when nothing was paid. */
	static synchronized OwnedItem buy(String sku, String developerPayload) {
		if (sku == null || !sPaidSkus.remove(sku)) {
			return null;
		}
		// Tokens here come from a process-wide counter, such as purchase-1, not the opaque strings
		// Play issues.
		OwnedItem item = new OwnedItem(sku, developerPayload, "purchase-" + (++sLastToken));
		sOwned.add(item);
		return item;
	}

	public static synchronized int consumePurchase(String purchaseToken) {
		for (OwnedItem item : sOwned) {
			if (item.purchaseToken.equals(purchaseToken)) {
				sOwned.remove(item);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}

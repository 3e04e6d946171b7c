/*
 * Keeps purchases in a map keyed by SKU; only this package can add to it, while any caller can
 * look one up.
 */
package com.prisario.livsports.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        // A second purchase with the same SKU replaces the first.
        mPurchases.put(purchase.getSku(), purchase);
    }

    /** The owned purchase of this SKU, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}

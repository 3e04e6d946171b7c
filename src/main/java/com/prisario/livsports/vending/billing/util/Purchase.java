/*
 * An immutable value built only inside this package; outside code can read the SKU and payload,
 * while the token getter is package-private.
 */
package com.prisario.livsports.vending.billing.util;

/**
 * A product the user owns: its SKU, the developer payload given at purchase and the billing
 * service's token for it.
 */
public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    Purchase(String sku, String developerPayload, String token) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    /**
     * Package-private, so only billing code here reads the token, though toString also prints it.
     */
    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase " + mSku + " (" + mToken + ")";
    }
}

/*
 * Wraps InAppBillingService behind the listener interfaces of Play's billing helper. Set-up,
 * inventory and consumption post their work to a main-thread handler and report from there, so
 * they always answer after the calling code returns. A purchase is a two-step exchange:
 * launchPurchaseFlow stores the request code and listener and starts the buy screen, then the
 * activity passes its onActivityResult arguments to handleActivityResult, which gives the listener
 * the matching owned item. Only one purchase can be pending, since a second launch overwrites the
 * stored code and listener.
 */
package com.prisario.livsports.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.prisario.livsports.utils.Log;

/**
 * In-app billing through Google Play's billing service: set-up, the owned products, the purchase
 * screen (started for a result that the activity hands back through handleActivityResult) and
 * consumption. Listeners hear on the main thread.
 */
public class IabHelper {

    private static final String TAG = IabHelper.class.getSimpleName();
    /** A purchase screen answered with a purchase that the billing service does not hold. */
    private static final int RESULT_UNKNOWN_PURCHASE = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * All asynchronous answers are posted here, so listeners run on the main thread in the order
     * they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Request code and listener of the pending purchase; the listener is cleared once the result
     * is handled, which marks the purchase as finished.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The key checks purchase signatures of the Play store; the billing service here signs
     * nothing, so each purchase is checked against what the service holds instead.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        // Affects only logDebug; the app's Log still prints nothing in release builds.
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports success, and the result is posted rather than given during the
                // call.
                listener.onIabSetupFinished(new IabResult(InAppBillingService.RESULT_OK, "Setup successful"));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (InAppBillingService.OwnedItem item : InAppBillingService.getPurchases()) {
                    // Each owned item becomes a Purchase built from its sku, payload and token, in
                    // the order the service lists them.
                    inventory.addPurchase(new Purchase(item.sku, item.developerPayload, item.purchaseToken));
                }
                listener.onQueryInventoryFinished(new IabResult(InAppBillingService.RESULT_OK, "Inventory"), inventory);
            }
        });
    }

    /** Starts the purchase screen; its result must be handed to handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Buying " + sku + " (" + itemType + ")");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        // The extra data travels in the buy intent; the result comes back through the activity
        // under requestCode.
        activity.startActivityForResult(InAppBillingService.getBuyIntent(activity, sku, extraData), requestCode);
    }

    /** Returns false for a result that is not the pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different code, or no pending listener, means the result belongs elsewhere, and the
        // caller must handle it itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener is called, so a repeated result, or one delivered from
        // inside the listener, is not handled twice.
        mPurchaseListener = null;
        // Any result other than RESULT_OK, including a screen closed with Back, is reported as a
        // user cancel with no purchase.
        if (resultCode != Activity.RESULT_OK) {
            logDebug("Purchase cancelled");
            listener.onIabPurchaseFinished(new IabResult(InAppBillingService.RESULT_USER_CANCELED, "User cancelled"), null);
            return true;
        }
        // Matches by token; a missing intent or extra gives null, which matches no owned item.
        String token = data == null ? null : data.getStringExtra(InAppBillingService.EXTRA_PURCHASE_TOKEN);
        for (InAppBillingService.OwnedItem item : InAppBillingService.getPurchases()) {
            if (item.purchaseToken.equals(token)) {
                listener.onIabPurchaseFinished(new IabResult(InAppBillingService.RESULT_OK, "Purchased"),
                        new Purchase(item.sku, item.developerPayload, item.purchaseToken));
                return true;
            }
        }
        // Reached when the token is not among the owned items; the listener then gets
        // RESULT_UNKNOWN_PURCHASE and a null purchase.
        listener.onIabPurchaseFinished(new IabResult(RESULT_UNKNOWN_PURCHASE, "Unknown purchase " + token), null);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The service's response code sets the message, and any code other than RESULT_OK
                // is labelled "Not owned".
                int response = InAppBillingService.consumePurchase(purchase.getToken());
                listener.onConsumeFinished(purchase, new IabResult(response,
                        response == InAppBillingService.RESULT_OK ? "Consumed" : "Not owned"));
            }
        });
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}

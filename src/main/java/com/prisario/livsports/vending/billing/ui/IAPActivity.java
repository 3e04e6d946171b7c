/*
 * Runs a single in-app billing purchase through IabHelper for either a tournament package or a
 * team package, chosen by the int extra in the launching intent. Setup is asynchronous; once it
 * succeeds the inventory is queried, and if the chosen SKU is already owned it is consumed before
 * the purchase flow starts, otherwise the flow starts at once. A finished purchase is reported to
 * the server through the matching subscribe manager, and on an error response or a successful
 * reply the purchase is then consumed. Two flags steer the shared consume callback:
 * mPurchaseNotStarted makes it launch the purchase next, and mIsAfterUpdate makes it show a
 * success dialog and finish with RESULT_OK and an IS_PURCHASED extra.
 */
package com.prisario.livsports.vending.billing.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.BaseItem;
import com.prisario.livsports.dto.TeamPackages;
import com.prisario.livsports.dto.TournamentPackages;
import com.prisario.livsports.manager.TeamPackageSubscribeManager;
import com.prisario.livsports.manager.TourPackageSubscribeManger;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.Log;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsports.vending.billing.util.IabHelper;
import com.prisario.livsports.vending.billing.util.IabResult;
import com.prisario.livsports.vending.billing.util.Inventory;
import com.prisario.livsports.vending.billing.util.Purchase;
import com.prisario.livsportsphone.R;

public class IAPActivity extends BaseActivity {

    /**
     * Created in onCreate; every billing callback checks it against null and returns early if it
     * is missing.
     */
    private IabHelper mHelper;
    private static final String TAG = IAPActivity.class.getSimpleName();

    /**
     * Cleared at the top of the purchase callback even when the purchase fails, so from then on
     * the consume callback no longer relaunches the purchase.
     */
    private boolean mPurchaseNotStarted; // true until the purchase flow has
    // finished
    private boolean mIsAfterUpdate;

    /**
     * Latest purchase returned by the purchase flow, possibly null on failure; it is the item
     * consumed after the server update.
     */
    private Purchase mPurchase;
    /**
     * 1 selects the team package and 2 the tournament package; it stays 0 without extras, which
     * initSkus ignores and the SKU choice treats like the team case.
     */
    private int mIAPType;
    /**
     * Filled by initSkus from the package's productId; stays null when no package is found.
     */
    private String mSKUTournament;
    private String mSKUTeam;

    private static final String SKU_TEAM = "com.prisario.livsportsphone.team";


    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;


    // In-App SKUs

    private static final String SKU_TOURNAMENT = "com.prisario.livsportsphone.fulltournament";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.iap_activity);
        showBackButton();
        hideCartButton();
        setPageTitle(R.string.subscribe);

        Bundle extraBundle = getIntent().getExtras();

        if (extraBundle != null) {
            mIAPType = extraBundle.getInt("com.prisario.livsports.IAP_TYPE");
        }

        // Must run before setup starts, because the inventory and purchase callbacks read the SKUs
        // it fills.
        initSkus();
        mPurchaseNotStarted = true;


        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, getString(R.string.IAP_PUB_KEY));

        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // This progress dialog is hidden again as soon as the inventory callback runs.
                AndroidUtils.displayProgressDailog(IAPActivity.this, null);
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Copies a product id into the SKU field for the current type. Type 1 reads the team manager's
     * currently selected package, and type 2 reads the tournament manager's package list. Any
     * other type leaves both SKUs null.
     */
    private void initSkus() {

        switch (mIAPType) {
            case 1:
                TeamPackageSubscribeManager teamPackageSubscribeManager = TeamPackageSubscribeManager.getInstance();
                TeamPackages.TeamPackage teamPackage = teamPackageSubscribeManager.curSelectedTeamPackage;
                if (teamPackage != null) {
                    mSKUTeam = teamPackage.productId;
                }
                break;

            case 2:
                TourPackageSubscribeManger tourPackageSubscribeManger = TourPackageSubscribeManger.getInstance();
                // Always takes the first tournament package in the list.
                TournamentPackages.Package tourPackage = tourPackageSubscribeManger.tournamentPackages.data.packages.get(0);
                if (tourPackage != null) {
                    mSKUTournament = tourPackage.productId;
                }
                break;
        }
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            AndroidUtils.hideProgressDialog();

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // An already owned package is consumed first; otherwise the
            // purchase flow starts right away
            AndroidUtils.displayProgressDailog(IAPActivity.this, null);

            // Any type other than 2 uses the team SKU; for example, type 1 or a missing extra (0)
            // both pick mSKUTeam.
            String sku;
            if (2 == mIAPType) {
                sku = mSKUTournament;
            } else {
                sku = mSKUTeam;
            }

            Purchase tournamnet = inventory.getPurchase(sku);
            // An owned copy is consumed first. Because mPurchaseNotStarted is still true at this
            // point, the consume callback then calls launchPurchase.
            if ((tournamnet != null) && verifyDeveloperPayload(tournamnet)) {
                Log.d(TAG, "We have tournamnment package Consuming it.");

                mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                return;
            }
            launchPurchase();

        }
    };

    /**
     * Starts the purchase for the SKU matching mIAPType as an "inapp" item with an empty payload.
     * RC_REQUEST is the request code the helper is given, so its result comes back through
     * onActivityResult.
     */
    private void launchPurchase() {
        String sku;
        if (2 == mIAPType) {
            sku = mSKUTournament;
        } else {
            sku = mSKUTeam;
        }

        mHelper.launchPurchaseFlow(IAPActivity.this, sku, "inapp", RC_REQUEST,
                mPurchaseFinishedListener, "");
    }

    // Callback for when a purchase is finished
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // Cleared before the failure checks, so a failed or cancelled purchase also stops the
            // consume callback from launching the purchase again.
            mPurchaseNotStarted = false;
            mPurchase = purchase;


            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // The returned SKU picks which server update runs; a SKU matching neither field leads
            // to no update and no consumption.
            if (purchase.getSku().equals(mSKUTournament)) {

                UpdateTournamentPackage();
            } else if (purchase.getSku().equals(mSKUTeam)) {

                UpdateTeamPackage();
            }
        }
    };

    /**
     * Marks the flow as post-purchase, shows a progress dialog and reports the team purchase for
     * the stored user id to the URL built for endpoint 2600. The reply reaches
     * mPurchaseUpdateSuccess or mUpdateError, and both of them go on to consume the purchase.
     */
    private void UpdateTeamPackage() {

        mIsAfterUpdate = true;

        AndroidUtils.displayProgressDailog(IAPActivity.this, null);
        PreferencesManager preManager = PreferencesManager.getInstance(getApplicationContext());
        String url = UrlUtil.getServerEndpoints(IAPActivity.this, 2600);
        TeamPackageSubscribeManager teamPackageSubscribeManager = TeamPackageSubscribeManager.getInstance();
        teamPackageSubscribeManager.teamPurchasedUsingIAP(url, preManager.getUserId(), mPurchaseUpdateSuccess, mUpdateError);

    }

    /**
     * Same as the team update, but it reports through the tournament manager; the shared listeners
     * handle the reply.
     */
    private void UpdateTournamentPackage() {

        mIsAfterUpdate = true;

        AndroidUtils.displayProgressDailog(IAPActivity.this, null);
        PreferencesManager preManager = PreferencesManager.getInstance(getApplicationContext());
        String url = UrlUtil.getServerEndpoints(IAPActivity.this, 2600);
        TourPackageSubscribeManger tourPackageSubscribeManger = TourPackageSubscribeManger.getInstance();
        tourPackageSubscribeManger.tournamentPurchasedUsingIAP(url, preManager.getUserId(), mPurchaseUpdateSuccess, mUpdateError);

    }

    private final Response.Listener<BaseItem> mPurchaseUpdateSuccess = new Response.Listener<BaseItem>() {
        @Override
        public void onResponse(BaseItem response) {
            // The purchase is consumed only when the server reply is non-null and its result flag
            // is true; with no stored purchase the dialog is simply hidden.
            if (response != null && response.result) {

                if (mPurchase != null) {
                    Log.d(TAG, " Updating Success !!! " + mSKUTournament);
                    mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
                } else {
                    AndroidUtils.hideProgressDialog();
                }
            }
        }
    };

    private final Response.ErrorListener mUpdateError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            Log.d(TAG, " Updating Failed Still Consuming  !!! " + mSKUTournament);
            // A failed server update still consumes the purchase, so the item does not stay owned
            // in the store.
            mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
        }
    };

    // Called when consumption is complete
    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // The dialog is hidden first, whatever the outcome of the consumption.
            AndroidUtils.hideProgressDialog();

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Log.i(TAG, "Consumed sucessfully ");
            } else {
                Log.e(TAG, "Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");

            // The next step depends on the flags, not on whether consumption succeeded. Before any
            // purchase it opens the purchase flow; after a server update it shows the success
            // alert.
            if (mPurchaseNotStarted) {
                launchPurchase();
            } else if (mIsAfterUpdate) {

                AndroidUtils.displayAlertDialog(IAPActivity.this, R.string.liv_sports, R.string.purchase_success_msg, android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only pressing OK logs the event, sets the result and closes the
                        // activity.
                        FlurryAgent.logEvent(getString(R.string.google_play_transaction_successful));

                        Intent purchaseSuccess = new Intent();
                        purchaseSuccess.putExtra("com.prisario.livsports.IS_PURCHASED", true);
                        setResult(RESULT_OK, purchaseSuccess);
                        finish();
                    }
                });

            }
        }
    };


    /**
     * Passes every result to the helper first and falls back to the base class only when the
     * helper does not claim it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to
                // in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }

            // 0 is Activity.RESULT_CANCELED, so a cancelled purchase screen also dismisses the
            // progress dialog shown before the purchase flow.
            if (resultCode == 0) {
                AndroidUtils.hideProgressDialog();

            }
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        // The payload is not checked; every purchase is accepted.

        return true;
    }

}

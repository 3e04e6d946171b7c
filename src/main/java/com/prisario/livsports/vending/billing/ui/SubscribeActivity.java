/*
 * Runs the subscription purchase flow inside one container, swapping fragments as the user goes
 * from a sport list or package detail to payment options and then to a payment path. Fragment
 * callbacks drive each step. The buy callbacks set mIsTeamPackagesSelected, which the payment
 * handlers later read to pick the team or the tournament branch. Bill-desk and in-app purchase run
 * as separate activities started for a result. An OK result from either, a successful card
 * transaction, or the free-watch choice closes this activity with an OK result for its caller.
 */
package com.prisario.livsports.vending.billing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.dto.TeamPackages;
import com.prisario.livsports.dto.TournamentPackages;
import com.prisario.livsports.manager.TeamPackageSubscribeManager;
import com.prisario.livsports.manager.TourPackageSubscribeManger;
import com.prisario.livsports.ui.LiveSportsLoginActivity;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.SessionUtil;
import com.prisario.livsportsphone.R;

public class SubscribeActivity extends BaseActivity
        implements PackageSelectionFragment.IPackageNavigation, TourPackageDetailFragment.OnTournamentBuyClickListener,
        TeamPackageDetailFragment.OnTeamPackageDetailBuyClickListener, PaymentOptionsFragment.OnPaymentOptionClickListener,
        TeamPackageListFragment.OnTeamBuyClickListener, LiveSubscribeFragment.ILiveWatchNavigation,
        TapppCardFragment.ItapCardSucessListener {
    private static final String TAG = SubscribeActivity.class.getSimpleName();
    /**
     * Set to false by OnTournamentBuyClick and to true by OnTeamBuyClick before payment options
     * are shown, then read by OnPaymentOptionClick, doIAP and the card fragment; until a buy click
     * it stays false, so payment is treated as a tournament purchase.
     */
    private Boolean mIsTeamPackagesSelected = false;
    /**
     * Request codes let onActivityResult tell returns from the in-app purchase screen and the
     * bill-desk web screen apart from any other result.
     */
    private static final int IAP_REQUEST_CODE = 500;
    private static final int BILL_DESK_REQUEST_CODE = 1000;
    private boolean mIsFromVideoPurchase = false;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        FlurryAgent.logEvent(getString(R.string.page_visited),
          AndroidUtils.getFlurryEventMap(this, R.string.page_name, R.string.subscribe_home_page));
        setLayout(R.layout.home_activity);
        setPageTitle(R.string.subscribe);
        showBackButton();
        hideCartButton();

        // get the intent params.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras or a missing key leave the flag false, so the normal sport list is
            // shown.
            mIsFromVideoPurchase = extras.getBoolean("com.prisario.livsports.IS_FROM_VIDEO_PURCHASE", false);
        }

        // The video-purchase entry shows the logo title and LiveSubscribeFragment, whose choices
        // come back through onSubscribeClicked and onWatchFreeClicked.
        if (mIsFromVideoPurchase) {
            showImageTitle();
            setPageTitleImg(R.drawable.img_logo);
            FragmentHelper.replaceContentFragment(this, R.id.container, new LiveSubscribeFragment());
        }else {
            FragmentHelper.replaceContentFragment(this, R.id.container, new SubscribeFragment());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from one of the two payment screens is passed on, with its data
        // unchanged, before closing; a cancel or any other code leaves the user here to pick
        // another option.
        if( (requestCode == IAP_REQUEST_CODE || requestCode == BILL_DESK_REQUEST_CODE) && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onTournamentPackageClicked(String id) {
        // Package details need a session, so a logged-out user gets the login screen with a
        // purchase message instead.
        if (SessionUtil.isLoggedIn(getApplicationContext())) {
            FragmentHelper.replaceAndAddContentFragment(this, R.id.container, TourPackageDetailFragment.instance(id));
        } else {
            launchLoginActivity(getString(R.string.not_logged_in_purchase_msg));
        }
    }

    @Override
    public void onTeamPackageClicked(String id) {
        if (SessionUtil.isLoggedIn(getApplicationContext())) {
            FragmentHelper.replaceAndAddContentFragment(this, R.id.container, TeamPackageDetailFragment.instance(id));
        } else {
            launchLoginActivity(getString(R.string.not_logged_in_purchase_msg));
        }
    }


    @Override
    public void OnTournamentBuyClick() {
        mIsTeamPackagesSelected = false;
        FragmentHelper.replaceAndAddContentFragment(this, R.id.container, new PaymentOptionsFragment());
    }

    @Override
    public void OnPaymentOptionClick(int paymentOption) {

        // Option 0 opens the card screen, 1 the bill-desk web payment and 2 Google Play in-app
        // purchase; any other value does nothing.
        switch (paymentOption) {
            case 0: {
                FlurryAgent.logEvent(getString(R.string.tapp_cards_selected));
                FragmentHelper.replaceAndAddContentFragment(this, R.id.container,
                        TapppCardFragment.instance(mIsTeamPackagesSelected));
            }
            break;
            case 1: {
                FlurryAgent.logEvent(getString(R.string.billdesk_selected));
                if (mIsTeamPackagesSelected) {
                    doTeamPackagePaymentUsingBillDesk();
                } else {
                    doTourPackagePaymentUsingBillDesk();
                }
            }
            break;
            case 2:{
                FlurryAgent.logEvent(getString(R.string.google_play_selected));
                doIAP();
            }
            break;
            default:
                break;
        }
    }

    private void doIAP() {
        Intent paymentIntent=new Intent(this , IAPActivity.class);
        // IAP_TYPE is 1 for a team package and 2 for a tournament package.
        if (mIsTeamPackagesSelected) {
            paymentIntent.putExtra("com.prisario.livsports.IAP_TYPE", 1);
        }else {
            paymentIntent.putExtra("com.prisario.livsports.IAP_TYPE", 2);
        }
        startActivityForResult(paymentIntent, IAP_REQUEST_CODE);
    }

    private void doTourPackagePaymentUsingBillDesk() {
        TourPackageSubscribeManger tourPackageSubscribeManger = TourPackageSubscribeManger.getInstance();
        TournamentPackages tournamentPackages = tourPackageSubscribeManger.tournamentPackages;
        // Requires the tournament manager to already hold loaded package data with at least one
        // package, because the first package is always the one charged.
        TournamentPackages.Package pack = tournamentPackages.data.packages.get(0);
        String id = pack.id;
        String tourCode = pack.tournament.id;
        String uid = PreferencesManager.getInstance(getApplicationContext()).getUserId();
        // Fills the bill_desk_api format string with package id, user id and tournament id, in
        // that order.
        String billDeskUrl = getFullUrl(getString(R.string.bill_desk_api),id , uid, tourCode);
        Intent webIntent = new Intent(this , WebContainerActivity.class);
        webIntent.putExtra("com.prisario.livsports.PAGENAME",getString(R.string.subscribe));
        webIntent.putExtra("com.prisario.livsports.URL_ID",billDeskUrl);
        // The IS_BILL_DESK flag tells the web container it is running a payment; its result
        // returns under BILL_DESK_REQUEST_CODE.
        webIntent.putExtra("com.prisario.livsports.IS_BILL_DESK",true);
        startActivityForResult(webIntent, BILL_DESK_REQUEST_CODE);
        Log.d("Billdesk", " Billdesk URL:" + billDeskUrl);
    }

    private void doTeamPackagePaymentUsingBillDesk() {
        TeamPackageSubscribeManager teamPackageSubscribeManager = TeamPackageSubscribeManager.getInstance();
        // Uses the team package the manager records as currently selected, and the team code where
        // the tournament path uses the tournament id.
        TeamPackages.TeamPackage pack = teamPackageSubscribeManager.curSelectedTeamPackage;
        String id = pack.id;
        String teamCode = pack.team.code;
        String uid = PreferencesManager.getInstance(getApplicationContext()).getUserId();
        String billDeskUrl = getFullUrl(getString(R.string.bill_desk_api),id , uid, teamCode);

        Intent webIntent = new Intent(this , WebContainerActivity.class);
        webIntent.putExtra("com.prisario.livsports.PAGENAME",getString(R.string.subscribe));
        webIntent.putExtra("com.prisario.livsports.URL_ID",billDeskUrl);
        webIntent.putExtra("com.prisario.livsports.IS_BILL_DESK",true);
        startActivityForResult(webIntent, BILL_DESK_REQUEST_CODE);
        Log.d("Billdesk", " Billdesk URL:" + billDeskUrl);
    }

    /**
     * Uses plain String.format. For example, the template "p=%s&u=%s&c=%s" with P1, U9, T3 gives
     * "p=P1&u=U9&c=T3". Extra arguments are ignored, and too few throw a
     * MissingFormatArgumentException.
     */
    public static String getFullUrl(String url, Object... params) {
        return String.format(url, params);
    }

    @Override
    public void OnTeamPackageDetailBuyClick(String id) {
        // Buying from a team detail first lists that package's teams; payment starts only after
        // OnTeamBuyClick.
        FragmentHelper.replaceAndAddContentFragment(this, R.id.container, TeamPackageListFragment.newInstace(id));
    }

    @Override
    public void OnTeamBuyClick(String id) {
        mIsTeamPackagesSelected = true;
        FragmentHelper.replaceAndAddContentFragment(this, R.id.container, new PaymentOptionsFragment());
    }

    @Override
    public void onSubscribeClicked() {
        // A logged-in user gets the sport list. Otherwise the login screen opens and this activity
        // finishes without setResult, so its caller receives RESULT_CANCELED.
        if (SessionUtil.isLoggedIn(this)) {
            FragmentHelper.replaceAndAddContentFragment(this, R.id.container, new SubscribeFragment());
        } else {
            Intent intent = new Intent(this, LiveSportsLoginActivity.class);
            ActivityHelper.startActivity(this, intent);
            finish();
        }
    }

    @Override
    public void onWatchFreeClicked() {
        Intent purchaseSuccess = new Intent();
        // RESULT_OK with IS_PURCHASED false tells the caller to go on without a purchase.
        purchaseSuccess.putExtra("com.prisario.livsports.IS_PURCHASED", false);
        setResult(RESULT_OK, purchaseSuccess);
        finish();
    }

    @Override
    public void onTapCardTransactionSucess() {
        FlurryAgent.logEvent(getString(R.string.tappp_card_transaction_successful));
        Intent purchaseSuccess = new Intent();
        // Card success reports IS_PURCHASED true, the same way a completed purchase is reported.
        purchaseSuccess.putExtra("com.prisario.livsports.IS_PURCHASED", true);
        setResult(RESULT_OK, purchaseSuccess);
        finish();
    }

}

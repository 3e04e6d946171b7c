/*
 * Drives a Google Play purchase from the package screen on Robolectric. The helpers open each
 * screen that a previous one started for a result, pass its result back, and read or press the
 * alert on top. The tests use them to pick a package, pay or not, and then check what a freshly
 * loaded package list shows. Results never arrive on their own here, so every hop from a finished
 * screen back to its caller goes through handBack, in the order the screens were opened.
 */
package com.prisario.livsports.vending.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.prisario.livsports.Screens;
import com.prisario.livsportsphone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J30: a package bought through Google Play; the billing stand-in answers unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
public class IAPActivityTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	/** Opens the screen the caller started for a result; one that finishes at once answers the caller. */
	static <T extends Activity> T answer(Activity caller, Class<T> screen) {
		// The started intent is taken off the shadow's queue, so each call uses up one started
		// screen, in the order they were started.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// The screen is built from the very intent that was started, which keeps its extras;
		// handBack later matches that same intent to find the request code.
		T opened = Robolectric.buildActivity(screen, started.intent).setup().get();
		Screens.idle(100);
		// A screen that finishes during setup would otherwise never report back. One that is still
		// open is left for the test to drive.
		if (opened.isFinishing()) {
			handBack(caller, opened);
		}
		return opened;
	}

	/** The finished screen's result, handed to the screen that started it, as the system would. */
	static void handBack(Activity caller, Activity finished) {
		// receiveResult finds the request code by the intent the screen was started with, which is
		// why the finished screen's own getIntent is passed.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Screens.idle(100);
	}

	/** The message of the alert showing, or null. */
	static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog extends AlertDialog, so it is ruled out here; a spinner that is still
		// showing counts as no alert.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
				? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
	}

	/** OK on the alert showing. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
	}

	/** Google Play chosen on the payment options; the purchase screen has answered. */
	static IAPActivity payByGooglePlay(SubscribeActivity subscribe) {
		subscribe.findViewById(R.id.google_play_view).performClick();
		IAPActivity iap = answer(subscribe, IAPActivity.class);
		Screens.idle(200);
		answer(iap, com.android.vending.billing.PurchaseActivity.class);
		// The purchase settles when either an alert is up or the latest dialog has closed. The
		// unpaid path ends with no alert.
		Screens.waitFor(() -> alert() != null || !ShadowDialog.getLatestDialog().isShowing());
		return iap;
	}

	/** The tournament's detail on a subscribe screen opened afresh: whether it is for sale. */
	static boolean tournamentForSale() {
		SubscribeActivity subscribe = SubscribeActivityTest.openSubscribe();
		SubscribeActivityTest.tournamentDetail(subscribe);
		return subscribe.findViewById(R.id.fullTournament_btn_buyNow).getVisibility() == View.VISIBLE
				&& subscribe.findViewById(R.id.purchased).getVisibility() == View.GONE;
	}

	@Test
	public void unpaidNothingIsBoughtAndThePackageStaysForSale() {
		Screens.signUpNewUser();
		SubscribeActivity subscribe = SubscribeActivityTest.openSubscribe();
		SubscribeActivityTest.toTournamentPayment(subscribe);
		IAPActivity iap = payByGooglePlay(subscribe);

		assertNull(alert());
		assertFalse(iap.isFinishing());
		assertFalse(subscribe.isFinishing());
		assertTrue(tournamentForSale());
	}

	@Test
	public void paidTheServerRecordsTheTeamPackageAndTheListShowsItBought() {
		Screens.signUpNewUser();
		SubscribeActivity subscribe = SubscribeActivityTest.openSubscribe();
		SubscribeActivityTest.toTeamPayment(subscribe, 3);
		// Only the next purchase of this product id is answered as paid. Without this call the
		// flow ends unpaid, as in the test above.
		InAppBillingService.setNextPurchasePaid("com.prisario.livsportsphone.team.ned");
		IAPActivity iap = payByGooglePlay(subscribe);

		assertEquals(iap.getString(R.string.purchase_success_msg), alert());
		ok();
		handBack(subscribe, iap);
		// After OK the purchase screen has finished. Handing its result back makes the subscribe
		// screen finish too, with IS_PURCHASED true for its own caller.
		assertTrue(subscribe.isFinishing());
		assertTrue(shadowOf(subscribe).getResultIntent().getBooleanExtra("com.prisario.livsports.IS_PURCHASED", false));
		assertTrue(InAppBillingService.getPurchases().isEmpty());
		// A new subscribe screen reloads the teams from the server. Only row 3, the team paid for,
		// is checked; row 2 beside it is not.
		ListView teams = SubscribeActivityTest.teamPackages(SubscribeActivityTest.openSubscribe());
		assertTrue(((CheckBox) teams.getChildAt(3).findViewById(R.id.check_box)).isChecked());
		assertFalse(((CheckBox) teams.getChildAt(2).findViewById(R.id.check_box)).isChecked());
	}
}

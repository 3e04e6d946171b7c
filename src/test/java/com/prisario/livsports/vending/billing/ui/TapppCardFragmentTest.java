/*
 * Covers paying for the tournament package with a prepaid card PIN, and the third payment option's
 * web page. Before a test the backend is told which PIN is paid and for what amount. Each PIN is
 * made unique with System.nanoTime, so no earlier test has already used it. payByCard enters the
 * PIN and waits for the request to settle before any alert is read.
 */
package com.prisario.livsports.vending.billing.ui;

import static com.prisario.livsports.vending.billing.ui.IAPActivityTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.prisario.livsports.Screens;
import com.prisario.livsports.backend.BackendServer;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsportsphone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31: a package paid by TAPPP card, whose service stand-in answers unpaid unless the test pays the card; the bill desk page. */
@RunWith(RobolectricTestRunner.class)
public class TapppCardFragmentTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	/** The card's PIN entered and submitted on the TAPPP card screen of the payment options. */
	private static void payByCard(SubscribeActivity subscribe, String pin) {
		// coupons_view is the card option among the payment options; it opens the PIN form on the
		// same screen.
		subscribe.findViewById(R.id.coupons_view).performClick();
		Screens.idle(100);
		((EditText) subscribe.findViewById(R.id.coupon_code_text)).setText(pin);
		subscribe.findViewById(R.id.submit_btn).performClick();
		Screens.idle(300);
		// The request has settled once its progress dialog has closed or an alert is up; which
		// comes depends on the outcome.
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || alert() != null);
	}

	private static SubscribeActivity tournamentPayment() {
		Screens.signUpNewUser();
		SubscribeActivity subscribe = SubscribeActivityTest.openSubscribe();
		SubscribeActivityTest.toTournamentPayment(subscribe);
		return subscribe;
	}

	@Test
	public void aPaidCardBuysTheTournamentPackageOnceAndIsUsedAfterwards() throws Exception {
		String pin = "card-" + System.nanoTime();
		// The amount 120 matches the tournament package's price, shown as Rs. 120.
		BackendServer.markTapppCardPaid(pin, "120");
		SubscribeActivity subscribe = tournamentPayment();
		payByCard(subscribe, pin);

		assertEquals(subscribe.getString(R.string.pin_successful), alert());
		IAPActivityTest.ok();
		assertTrue(subscribe.isFinishing());
		assertTrue(shadowOf(subscribe).getResultIntent().getBooleanExtra("com.prisario.livsports.IS_PURCHASED", false));
		// A new screen from the server now shows the package as bought, so it is no longer for
		// sale.
		assertFalse(IAPActivityTest.tournamentForSale());

		// tournamentPayment signs up a new user, yet the same PIN is refused as already used. The
		// card is remembered, not the buyer.
		payByCard(tournamentPayment(), pin);
		assertEquals(subscribe.getString(R.string.pin_already_used), alert());
	}

	@Test
	public void anUnpaidCardIsIncorrectAndBuysNothing() {
		SubscribeActivity subscribe = tournamentPayment();
		payByCard(subscribe, "card-" + System.nanoTime());

		assertEquals(subscribe.getString(R.string.pin_incorrect), alert());
		assertTrue(IAPActivityTest.tournamentForSale());
	}

	@Test
	public void aCardOfTheWrongDenominationIsNotTakenAndAnEmptyPinIsAskedFor() throws Exception {
		String pin = "card-" + System.nanoTime();
		// A card worth 60 against a price of 120 raises no alert. The screen stays open and
		// nothing is bought.
		BackendServer.markTapppCardPaid(pin, "60");
		SubscribeActivity subscribe = tournamentPayment();
		payByCard(subscribe, pin);

		assertNull(alert());
		assertFalse(subscribe.isFinishing());
		assertTrue(IAPActivityTest.tournamentForSale());
		((EditText) subscribe.findViewById(R.id.coupon_code_text)).setText("");
		subscribe.findViewById(R.id.submit_btn).performClick();
		assertEquals(subscribe.getString(R.string.enter_coupon_code), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAConnectionTheCardGivesTheNoNetworkAlert() {
		SubscribeActivity subscribe = tournamentPayment();
		Screens.offline();
		payByCard(subscribe, "card-" + System.nanoTime());

		assertEquals(subscribe.getString(R.string.net_not_available), alert());
	}

	@Test
	public void theBillDeskPageOpensForThePackageAndBuysNothing() {
		String uid = Screens.signUpNewUser();
		SubscribeActivity subscribe = SubscribeActivityTest.openSubscribe();
		SubscribeActivityTest.toTournamentPayment(subscribe);
		subscribe.findViewById(R.id.bill_desk_view).performClick();
		WebContainerActivity page = IAPActivityTest.answer(subscribe, WebContainerActivity.class);

		// The page loads bill_desk_api filled with the package id, the new user's id and the
		// tournament key, in that order.
		assertEquals(subscribe.getString(R.string.bill_desk_api, "pkg-worldcup", uid, "worldcup"),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// Back leaves the page unpaid. Handing its result back keeps the subscribe screen open and
		// the package for sale.
		page.onBackPressed();
		IAPActivityTest.handBack(subscribe, page);
		assertFalse(subscribe.isFinishing());
		assertTrue(IAPActivityTest.tournamentForSale());
	}
}

/*
 * Tests for My Account, opened from menu row 4 of Home. It lists the signed-up user's purchases
 * read from the test backend. Purchases are created by posting straight to the backend before the
 * screen opens. The tests check the rows' texts, that a reused row view drops an amount it no
 * longer has, and the login redirect. They also check the messages for no purchases, an unknown
 * user and no connection.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.dto.UpdateTourPackagePurchase;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J8: my account from the menu shows the user's purchase history. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

	private final PreferencesManager mPreferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}


	@Test
	public void myAccountFromTheMenuListsThePurchasesOfTheUser() {
		// signUpNewUser makes a fresh user, returns their id and logs them in, so each test sees
		// only its own purchases.
		String uid = Screens.signUpNewUser();
		// One purchase comes from the purchase DTO; the other is raw JSON for a Brazil team
		// package paid at 60.
		Screens.post("purchase", new UpdateTourPackagePurchase(uid).toJson());
		Screens.post("purchase", "{\"data\":{\"uid\":\"" + uid + "\",\"paymentType\":\"AppStore\",\"totalAmountPaid\":\"60\","
				+ "\"productId\":\"com.prisario.livsportsphone.team.bra\",\"teamIds\":[\"BRA\"]}}");

		MyAccountActivity account = openFromTheMenu();
		ListView history = (ListView) account.findViewById(R.id.myAcct_history_list);
		Screens.waitFor(() -> history.getAdapter() != null);

		// Both posted purchases come back as two rows.
		assertEquals(2, history.getAdapter().getCount());
		// The list is laid out so its rows exist as children whose texts can be read.
		history.layout(0, 0, 480, 800);
		List<String> texts = AppStart.texts(history);
		assertTrue(texts.toString(), texts.contains("World Cup full tournament"));
		assertTrue(texts.toString(), texts.contains("Team package: Brazil"));
		assertTrue(texts.toString(), texts.contains("Paid by app store"));
	}

	@Test
	public void aRowReusedForAPurchaseWithoutAnAmountShowsNoAmount() {
		String uid = Screens.signUpNewUser();
		Screens.post("purchase", "{\"data\":{\"uid\":\"" + uid + "\",\"paymentType\":\"AppStore\",\"totalAmountPaid\":\"60\","
				+ "\"productId\":\"com.prisario.livsportsphone.team.bra\",\"teamIds\":[\"BRA\"]}}");
		Screens.post("purchase", "{\"data\":{\"uid\":\"" + uid + "\",\"paymentType\":\"AppStore\","
				+ "\"productId\":\"com.prisario.livsportsphone.fulltournament\"}}");

		ListView history = (ListView) openFromTheMenu().findViewById(R.id.myAcct_history_list);
		Screens.waitFor(() -> history.getAdapter() != null);
		// Row 1 is drawn into the view made for row 0, which showed an amount of 60. It must come
		// out with no amount text left over.
		View row = history.getAdapter().getView(1, history.getAdapter().getView(0, null, history), history);
		assertEquals("[World Cup full tournament, Paid by app store]", AppStart.texts(row).toString());
	}

	@Test
	public void aLoggedOutUserIsSentToLogin() {
		mPreferences.setSession("");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Row 4 is MY ACCOUNT; with an empty session it leads to the login hub instead.
		Screens.menuRow(home, 4).performClick();
		Screens.next(LiveSportsLoginActivity.class);
	}

	/**
	 * Three causes are checked in turn, each on a freshly opened screen. A new user has no
	 * purchases, an id the server does not know gives result_false, and going offline gives the
	 * network message.
	 */
	@Test
	public void noPurchasesAnUnknownUserAndNoConnectionEachSayWhy() {
		Screens.signUpNewUser();
		openFromTheMenu();
		Screens.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.no_purchases_made).equals(Screens.dialogMessage()));

		mPreferences.setUserId("u-unknown");
		openFromTheMenu();
		Screens.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.result_false).equals(Screens.dialogMessage()));

		Screens.offline();
		openFromTheMenu();
		Screens.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_not_available).equals(Screens.dialogMessage()));
	}

	/**
	 * Opens a new Home each time and follows its MY ACCOUNT row to the started My Account screen.
	 */
	private MyAccountActivity openFromTheMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.menuRow(home, 4).performClick();
		return Screens.next(MyAccountActivity.class);
	}
}

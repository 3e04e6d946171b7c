/*
 * Robolectric tests for the login hub and for the LOGIN/LOGOUT row of Home's menu, run against a
 * backend started once for the class. Before each test the shared preferences are reset to a
 * logged-out user. Each test then drives a screen and follows the activity it starts through
 * Screens.next or Screens.nextIntent. It checks the login state through SessionUtil and
 * PreferencesManager and reads the message from the latest dialog.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.plus.AccountChoiceActivity;
import com.prisario.livsports.Screens;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.SessionUtil;
import com.prisario.livsportsphone.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J4 the login hub, J7 login and logout from the menu. */
@RunWith(RobolectricTestRunner.class)
public class LiveSportsLoginActivityTest {

	/**
	 * Intent extra that the screens opened after a login carry. The tests expect 1009 there, and
	 * reading it with a default of 0 makes a missing extra fail the assertion.
	 */
	private static final String NAVIGATING_FROM = "com.prisario.livsports.NAVIGATING_FROM";

	/**
	 * Preferences the screens under test read, so setting them here decides whether those screens
	 * see a logged-in user.
	 */
	private final PreferencesManager mPreferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startBackend() {
		// Runs once for the class, so every test in it talks to the same backend.
		Screens.startBackend();
	}

	@Before
	public void loggedOut() {
		// With first launch off, a login goes straight to Home rather than to the start-up picker
		// that MySportsTest expects after a first login.
		mPreferences.setFirstLaunch(false);
		// An empty session and user id stand for a logged-out user in these tests. The login tests
		// then assert that a login filled them in.
		mPreferences.setSession("");
		mPreferences.setUserId("");
		mPreferences.setLoginUsingFb(false);
		mPreferences.setLoginUsingGplus(false);
	}


	@Test
	public void loginFromTheMenuWithFacebookReachesHomeLoggedIn() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Row 7 is the login row; its label reads LOGIN or LOGOUT depending on the session.
		View login = Screens.menuRow(home, 7);
		assertEquals("LOGIN", label(login));
		login.performClick();
		LiveSportsLoginActivity hub = Screens.next(LiveSportsLoginActivity.class);

		hub.findViewById(R.id.fb_login).performClick();
		// The Facebook login completes asynchronously, so the test polls until the hub finishes
		// before it checks the session.
		Screens.waitFor(hub::isFinishing);

		assertTrue(SessionUtil.isLoggedIn(hub));
		assertTrue(mPreferences.isLoggedInUsingFb());
		HomeActivity loggedIn = Screens.next(HomeActivity.class);
		// Home is reopened with NAVIGATING_FROM 1009, and it shows the success dialog checked
		// next.
		assertEquals(1009, loggedIn.getIntent().getIntExtra(NAVIGATING_FROM, 0));
		assertEquals(hub.getString(R.string.success_login), Screens.dialogMessage());
		assertEquals("LOGOUT", label(Screens.menuRow(loggedIn, 7)));
	}

	@Test
	public void googlePlusAsksTheUserToPickTheAccountThenLogsIn() {
		// The controller is kept so the test can move the hub through the lifecycle Android gives
		// it while the account picker is on top.
		ActivityController<LiveSportsLoginActivity> screen = Robolectric.buildActivity(LiveSportsLoginActivity.class).setup();
		LiveSportsLoginActivity hub = screen.get();
		// Lets the hub's pending start-up work run before the Google+ button is tapped.
		Screens.idle(100);

		hub.findViewById(R.id.g_plus_login).performClick();
		Intent choice = Screens.nextIntent();
		assertEquals(AccountChoiceActivity.class.getName(), choice.getComponent().getClassName());
		// The hub is paused and stopped while the picker runs, then restarted. The picker's result
		// reaches it before resume, the order of a real return with a result.
		screen.pause().stop();
		AccountChoiceActivity picked = Robolectric.buildActivity(AccountChoiceActivity.class, choice).setup().get();
		screen.restart();
		// Only the picker's result code is handed back, with no data intent.
		shadowOf(hub).receiveResult(choice, shadowOf(picked).getResultCode(), null);
		screen.resume();
		Screens.waitFor(hub::isFinishing);

		assertTrue(SessionUtil.isLoggedIn(hub));
		assertTrue(mPreferences.isLoggedInUsingGplus());
		assertEquals(1009, Screens.nextIntent().getIntExtra(NAVIGATING_FROM, 0));
	}

	@Test
	public void googlePlusLogsInWithTheAccountPickedOnAnEarlierVisit() {
		// An account picker that has already run stands for an earlier visit, so this click logs
		// in without the test handling a picker result.
		Robolectric.buildActivity(AccountChoiceActivity.class).setup();
		LiveSportsLoginActivity hub = Robolectric.buildActivity(LiveSportsLoginActivity.class).setup().get();
		Screens.idle(100);

		hub.findViewById(R.id.g_plus_login).performClick();
		Screens.waitFor(hub::isFinishing);

		assertTrue(SessionUtil.isLoggedIn(hub));
		assertTrue(mPreferences.isLoggedInUsingGplus());
	}

	@Test
	public void theHubLeadsToSignInSignUpOrBackHome() {
		LiveSportsLoginActivity hub = Robolectric.buildActivity(LiveSportsLoginActivity.class).setup().get();

		// Each click starts a screen, and nextIntent takes the started intents one at a time in
		// the order they were started.
		hub.findViewById(R.id.sign_in).performClick();
		assertEquals(SignInActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		hub.findViewById(R.id.sign_up).performClick();
		assertEquals(SignUpActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		hub.findViewById(R.id.never_mind).performClick();
		assertEquals(HomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		// Never mind sends the user Home, closes the hub and leaves them logged out.
		assertTrue(hub.isFinishing());
		assertFalse(SessionUtil.isLoggedIn(hub));
	}

	@Test
	public void logoutFromTheMenuAsksThenEndsTheSessionAndSaysComeBackSoon() {
		// A non-empty session makes row 7 act as LOGOUT.
		mPreferences.setSession("s-logged-in");
		mPreferences.setUserId("u2");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		Screens.menuRow(home, 7).performClick();
		assertEquals(home.getString(R.string.logout_confirm_msg), Screens.dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button confirms the logout in this dialog. The idle lets the logout request
		// answer before the checks.
		Screens.idle(100);

		assertFalse(SessionUtil.isLoggedIn(home));
		// Logout leaves the user id empty, not null.
		assertEquals("", mPreferences.getUserId());
		Screens.next(LiveSportsLoginActivity.class);
		assertEquals(home.getString(R.string.success_logout), Screens.dialogMessage());
	}

	@Test
	public void failuresShowTheirMessageAndLeaveTheUserLoggedOut() {
		LiveSportsLoginActivity hub = Robolectric.buildActivity(LiveSportsLoginActivity.class).setup().get();
		// Calling the token callback with null stands for Google+ returning no token, which must
		// show that text.
		hub.onRecivedPlusAcessToken(null);
		Screens.waitFor(() -> "No Google+ token".equals(Screens.dialogMessage()));

		// Going offline before the Facebook tap makes the hub show the network message. It also
		// stays open, not finishing.
		Screens.offline();
		hub.findViewById(R.id.fb_login).performClick();
		Screens.waitFor(() -> hub.getString(R.string.net_not_available).equals(Screens.dialogMessage()));
		assertFalse(SessionUtil.isLoggedIn(hub));
		assertFalse(hub.isFinishing());
	}

	@Test
	public void logoutNeedsAConnection() {
		mPreferences.setSession("s-logged-in");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home was built while online; only the logout tap happens offline, and the session must
		// survive it.
		Screens.offline();

		Screens.menuRow(home, 7).performClick();

		assertEquals(home.getString(R.string.net_not_available), Screens.dialogMessage());
		assertTrue(SessionUtil.isLoggedIn(home));
	}

	/**
	 * Reads the label of a menu row from its menu_item text view.
	 */
	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.menu_item)).getText().toString();
	}
}

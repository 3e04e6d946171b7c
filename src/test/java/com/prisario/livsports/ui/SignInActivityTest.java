/*
 * Covers the sign-in screen reached from the login hub: a successful sign-in that reaches Home and
 * replaces local settings with the server's, an empty settings answer that keeps the local ones,
 * forgot password, each input check, and error text from the server. Every test starts signed out
 * on a fresh SignInActivity opened by the hub's button. type() fills the two fields, and
 * assertRefused checks that a refused press shows its message, starts no screen and leaves the
 * user signed out.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

/** J6: sign in from the login hub with email and password, then the user's settings; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	/**
	 * The same instance the app gets from the application context, so values set here are the ones
	 * the screens read and write.
	 */
	private final PreferencesManager mPreferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	private SignInActivity mSignIn;

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	@Before
	public void openSignInFromTheHub() {
		// Clearing the session and user id makes every test start signed out whatever an earlier
		// test left behind.
		mPreferences.setFirstLaunch(false);
		mPreferences.setSession("");
		mPreferences.setUserId("");
		LiveSportsLoginActivity hub = Robolectric.buildActivity(LiveSportsLoginActivity.class).setup().get();
		hub.findViewById(R.id.sign_in).performClick();
		mSignIn = Screens.next(SignInActivity.class);
	}


	@Test
	public void aUserSignsInReachesHomeAndGetsTheSettingsKeptOnTheServer() {
		// Each local setting is set opposite to what the server is expected to return (shake off,
		// my-sports off, promotions on), so the assertions below can only pass if the server's
		// values replaced them.
		mPreferences.setShakeToRefresh(false);
		mPreferences.setMySportsAlerts(false);
		mPreferences.setPromotionalAlerts(true);
		type("vikram@example.com", "vikram123");
		mSignIn.findViewById(R.id.signin).performClick();
		// Also waits for shake-to-refresh to turn on because the settings may arrive after the
		// screen has already finished.
		Screens.waitFor(() -> mSignIn.isFinishing() && mPreferences.isShakeToRefreshOn());

		assertTrue(SessionUtil.isLoggedIn(mSignIn));
		assertEquals("u2", mPreferences.getUserId());
		assertTrue(mPreferences.getMySportsAlerts());
		assertFalse(mPreferences.getPromotionalAlerts());
		HomeActivity home = Screens.next(HomeActivity.class);
		// Reads the extra Home was started with; an absent extra defaults to 0 and fails the
		// comparison.
		assertEquals(1009, home.getIntent().getIntExtra("com.prisario.livsports.NAVIGATING_FROM", 0));
		assertEquals(home.getString(R.string.success_login), Screens.dialogMessage());
	}

	@Test
	public void settingsThatComeBackEmptyLeaveTheOnesKeptHere() {
		// Makes the settings call answer with an empty body.
		Screens.answer("user/settings", "");
		mPreferences.setShakeToRefresh(false);
		type("vikram@example.com", "vikram123");
		mSignIn.findViewById(R.id.signin).performClick();
		Screens.waitFor(mSignIn::isFinishing);
		// Gives the empty settings answer time to be handled after the screen finishes, so the
		// check below sees its effect.
		Screens.idle(500);

		assertTrue(SessionUtil.isLoggedIn(mSignIn));
		assertFalse(mPreferences.isShakeToRefreshOn());
	}

	@Test
	public void forgotPasswordSendsTheResetInstructions() {
		// An empty password is enough for forgot password, which needs only the email.
		type("asha@example.com", "");
		mSignIn.findViewById(R.id.forgot_pass).performClick();

		Screens.waitFor(() -> mSignIn.getString(R.string.forgot_pswd_msg).equals(Screens.dialogMessage()));
	}

	@Test
	public void eachCheckShowsItsMessageAndSendsNothing() {
		// A lone space is refused as empty rather than as an invalid email. The checks share one
		// screen and each reads the latest dialog, so every case must produce a new message.
		assertRefused(R.id.signin, " ", "vikram123", R.string.empty_email);
		assertRefused(R.id.signin, "vikram@example.com", " ", R.string.empty_password);
		assertRefused(R.id.signin, "vikram.example.com", "vikram123", R.string.invalid_email);
		// For forgot password, "" gives the empty-email message and "vikram" the invalid-email
		// message; the password is not checked.
		assertRefused(R.id.forgot_pass, "", "", R.string.empty_email);
		assertRefused(R.id.forgot_pass, "vikram", "", R.string.invalid_email);
		// Goes offline only after the input checks, so valid input on both buttons now reaches the
		// connection check.
		Screens.offline();
		assertRefused(R.id.signin, "vikram@example.com", "vikram123", R.string.net_not_available);
		assertRefused(R.id.forgot_pass, "vikram@example.com", "", R.string.net_not_available);
	}

	@Test
	public void aWrongPasswordOrAnUnknownEmailGetsTheServersAnswer() {
		type("vikram@example.com", "wrong-password");
		mSignIn.findViewById(R.id.signin).performClick();
		// The server's text is expected verbatim in the dialog.
		Screens.waitFor(() -> "Wrong email or password".equals(Screens.dialogMessage()));
		assertFalse(SessionUtil.isLoggedIn(mSignIn));

		type("nobody@example.com", "");
		mSignIn.findViewById(R.id.forgot_pass).performClick();
		Screens.waitFor(() -> "No account with this email".equals(Screens.dialogMessage()));
	}

	private void assertRefused(int button, String email, String password, int message) {
		type(email, password);
		mSignIn.findViewById(button).performClick();
		Screens.idle(100);
		assertEquals(mSignIn.getString(message), Screens.dialogMessage());
		// No started activity means the refused press did not go on to another screen.
		assertNull(Screens.nextIntent());
		assertFalse(SessionUtil.isLoggedIn(mSignIn));
	}

	private void type(String email, String password) {
		((EditText) mSignIn.findViewById(R.id.email)).setText(email);
		((EditText) mSignIn.findViewById(R.id.password)).setText(password);
	}
}

/*
 * Covers the sign-up screen reached from the login hub: a new user reaching Home signed in, the
 * terms link, each input check, and an email the server already knows. Every test starts signed
 * out on a fresh SignUpActivity opened by the hub's button. fill() sets the name, email, password
 * and terms box, and assertRefused checks that a refused press shows its message, starts nothing
 * and leaves the user signed out.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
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

import java.util.UUID;

/** J5: sign up from the login hub with name, email, password and the terms agreed. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

	private SignUpActivity mSignUp;

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	@Before
	public void openSignUpFromTheHub() {
		PreferencesManager preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		preferences.setFirstLaunch(false);
		// An empty session makes each test start signed out.
		preferences.setSession("");
		LiveSportsLoginActivity hub = Robolectric.buildActivity(LiveSportsLoginActivity.class).setup().get();
		hub.findViewById(R.id.sign_up).performClick();
		mSignUp = Screens.next(SignUpActivity.class);
	}


	@Test
	public void aNewUserReachesHomeWelcomedAndLoggedIn() {
		// A random UUID makes the email new on every run, so the server does not answer with
		// already-registered as it does for the address used below.
		fill("Ravi Kumar", "ravi-" + UUID.randomUUID() + "@example.com", "ravi123", true);
		mSignUp.findViewById(R.id.signup).performClick();
		Screens.waitFor(mSignUp::isFinishing);

		assertTrue(SessionUtil.isLoggedIn(mSignUp));
		// New users get an id beginning with "u-" from the backend.
		assertTrue(PreferencesManager.getInstance(mSignUp).getUserId().startsWith("u-"));
		HomeActivity home = Screens.next(HomeActivity.class);
		// Same extra as after sign-in but with its own value; an absent extra reads as 0 and
		// fails.
		assertEquals(1008, home.getIntent().getIntExtra("com.prisario.livsports.NAVIGATING_FROM", 0));
		assertEquals(home.getString(R.string.successful_registration), Screens.dialogMessage());
	}

	@Test
	public void theTermsLinkOpensTheTermsPage() {
		mSignUp.findViewById(R.id.termsConditions).performClick();
		AboutOptionsWebActivity terms = Screens.next(AboutOptionsWebActivity.class);

		// Shows that the link opens the web screen titled as the terms page and loading the
		// terms_url resource.
		assertEquals("TERMS & CONDITIONS", ((android.widget.TextView) terms.findViewById(R.id.title)).getText().toString());
		assertEquals(terms.getString(R.string.terms_url),
				shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void eachCheckShowsItsMessageAndSendsNothing() {
		// The cases change one input at a time from a valid set, so each message comes from the
		// check that input fails.
		assertRefused("", "a@example.com", "secret", true, R.string.empty_name);
		assertRefused("Ravi", " ", "secret", true, R.string.empty_email);
		assertRefused("Ravi", "a@example.com", "", true, R.string.empty_password);
		// A three-character password is refused as short, while the six-character "secret" in the
		// other cases passes.
		assertRefused("Ravi", "a@example.com", "abc", true, R.string.short_password_error);
		assertRefused("Ravi", "not-an-email", "secret", true, R.string.invalid_email);
		// Every field is valid and only the terms box is unchecked.
		assertRefused("Ravi", "a@example.com", "secret", false, R.string.t_and_c_not_accepted);
		// Offline comes last so the earlier cases reach their own checks and not the connection
		// check.
		Screens.offline();
		assertRefused("Ravi", "a@example.com", "secret", true, R.string.net_not_available);
	}

	@Test
	public void aRegisteredEmailGetsTheServersAnswer() {
		fill("Asha", "asha@example.com", "another1", true);
		mSignUp.findViewById(R.id.signup).performClick();

		Screens.waitFor(() -> "This email is already registered".equals(Screens.dialogMessage()));
		assertFalse(SessionUtil.isLoggedIn(mSignUp));
		// After the server refuses, the screen stays open for another attempt.
		assertFalse(mSignUp.isFinishing());
	}

	private void assertRefused(String name, String email, String password, boolean agreed, int message) {
		fill(name, email, password, agreed);
		mSignUp.findViewById(R.id.signup).performClick();
		Screens.idle(100);
		assertEquals(mSignUp.getString(message), Screens.dialogMessage());
		assertNull(Screens.nextIntent());
		assertFalse(SessionUtil.isLoggedIn(mSignUp));
	}

	private void fill(String name, String email, String password, boolean agreed) {
		((EditText) mSignUp.findViewById(R.id.name)).setText(name);
		((EditText) mSignUp.findViewById(R.id.email)).setText(email);
		((EditText) mSignUp.findViewById(R.id.password)).setText(password);
		((CheckBox) mSignUp.findViewById(R.id.i_agree)).setChecked(agreed);
	}
}

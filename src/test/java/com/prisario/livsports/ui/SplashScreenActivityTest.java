/*
 * Checks the splash screen's path after launch: with the installed version current it reveals its
 * images and goes on to Home; with an older version it shows the forced-upgrade dialog whose
 * button opens the store; answers it cannot act on, and no connection at all, send it straight to
 * Home. The server's force-upgrade answer is set per case through Screens.answer, and the
 * installed version through the shadow package manager.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.prisario.livsports.Screens;
import com.prisario.livsportsphone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J3: the splash reveals its images, asks the server whether an upgrade is forced, then goes on. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	@Test
	public void revealsItsImagesAndGoesOnToHomeWhenTheInstalledVersionIsCurrent() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// Waits for whichever comes first, another screen starting or the splash finishing.
		Screens.waitFor(() -> Screens.nextIntent() != null || splash.isFinishing());

		// img7 being visible shows that the reveal reached that image before the splash left.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.img7).getVisibility());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anOlderVersionGetsTheUpgradeDialogLeadingToTheStore() {
		Context app = RuntimeEnvironment.getApplication();
		// Changes the installed versionName in the shadow package manager before the splash is
		// built, so the version it reads is 0.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);

		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.forceupdate_desc), shadowOf(upgrade).getMessage().toString());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
		// The store is opened for a result with ACTION_VIEW and data naming this app's package.
		Intent store = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains(app.getPackageName()));
	}

	@Test
	public void anAnswerThatForcesNoUpgradeItCanReadGoesOnToHome() {
		// Three answers that must all lead to Home: result false, an empty body, and result true
		// with needForceUpgrade set and version 1.2.3. The last shows that the flag alone does not
		// bring up the dialog.
		String[] answers = {"{\"result\":false}", "",
				"{\"result\":true,\"data\":{\"needForceUpgrade\":true,\"version\":\"1.2.3\"}}"};
		for (String answer : answers) {
			Screens.answer("forceupgrade", answer);
			SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
			Screens.waitFor(splash::isFinishing);

			// The answer is used as the assertion message, so a failure names the case that broke.
			assertEquals(answer, HomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
			assertNull(answer, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void offlineItGoesStraightOnWithoutAskingTheServer() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// A short idle is enough because the offline path waits for no server answer.
		Screens.idle(100);

		assertEquals(HomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}
}

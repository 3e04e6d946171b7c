/*
 * Covers the settings screen opened from Home's menu and the push tags sent from it and after a
 * login. The backend starts once for the class. Before each test a new user is signed up and made
 * to follow football, cricket and the Brazil team, so the tags can be checked against those
 * choices. Tests toggle settings by tapping their strips and then Done, and then check the stored
 * preferences, the tags read by pushTags from the push library's preferences file, and the toggles
 * on a fresh screen.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.prisario.livsports.Screens;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * J9 settings from the menu: toggles loaded from the server and saved, push tags sent; J36 push
 * registration and the tags sent after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Used to set the login state and to read the stored settings that the screens act on.
	 */
	private final PreferencesManager mPreferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	/** A user who follows football and cricket and the Brazil team, logged in. */
	@Before
	public void logInAUserWhoFollowsTwoSports() {
		String uid = Screens.signUpNewUser();
		// Sports and teams are posted by id, and the tags later show them by display name:
		// Football, Cricket and Brazil.
		Screens.post("user/mysports/update?uid=" + uid, "{\"data\":{\"sportsFollowed\":[{\"id\":\"football\"},{\"id\":\"cricket\"}],"
				+ "\"tournamentsFollowed\":[],\"teamsFollowed\":[{\"id\":\"bra\"}]}}");
	}


	@Test
	public void settingsLoadTheUsersTogglesSaveTheChangesAndSendThePushTags() throws Exception {
		SettingsActivity settings = openFromTheMenu();
		// The shake toggle turning on shows that the user's settings have loaded; only then are
		// the other toggles read.
		Screens.waitFor(() -> checked(settings, R.id.check_shakeToRefresh));
		assertTrue(checked(settings, R.id.check_mySportAlert));
		assertFalse(checked(settings, R.id.check_myPromotionalAlert));

		// Strip 1 turns shake-to-refresh off and strip 5 turns promotional alerts on, as the
		// checks after Done confirm.
		settings.findViewById(R.id.settings_itemStrip1).performClick();
		settings.findViewById(R.id.settings_itemStrip5).performClick();
		settings.findViewById(R.id.done_btn).performClick();
		// Done finishes the screen and sends the tags, and the test waits for both to happen.
		Screens.waitFor(() -> settings.isFinishing() && pushTags().has("Promotion"));

		assertFalse(mPreferences.isShakeToRefreshOn());
		assertTrue(mPreferences.getPromotionalAlerts());
		assertEquals("YES", pushTags().getString("Promotion"));
		assertEquals("[\"Football\",\"Cricket\"]", pushTags().getJSONArray("Fav Sports").toString());
		assertEquals("[\"Brazil\"]", pushTags().getJSONArray("Fav Teams").toString());
		// A second screen must show the saved values when it loads again.
		SettingsActivity again = openFromTheMenu();
		Screens.waitFor(() -> checked(again, R.id.check_myPromotionalAlert));
		assertFalse(checked(again, R.id.check_shakeToRefresh));
	}

	@Test
	public void loggedOutTheSettingsAreKeptOnTheDevice() {
		// An empty session and user id log the user out, so the toggles come from and go to the
		// device.
		mPreferences.setSession("");
		mPreferences.setUserId("");
		mPreferences.setMyTeamsAlerts(true);
		SettingsActivity settings = openFromTheMenu();
		assertTrue(checked(settings, R.id.check_myTeamAlert));

		// Strip 4 turns team alerts off.
		settings.findViewById(R.id.settings_itemStrip4).performClick();
		settings.findViewById(R.id.done_btn).performClick();

		assertTrue(settings.isFinishing());
		assertFalse(mPreferences.getMyTeamsAlerts());
	}

	@Test
	public void withoutAConnectionTheSettingsCannotLoad() {
		Screens.offline();
		SettingsActivity settings = openFromTheMenu();

		Screens.waitFor(() -> settings.getString(R.string.net_not_available).equals(Screens.dialogMessage()));
		// The screen stays open after the no-network alert.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void homeRegistersForPushAndAfterALoginSendsTheFollowedSportsAsTags() throws Exception {
		// With sports alerts on and team alerts off, the tags list the two sports and an empty
		// team list.
		mPreferences.setMySportsAlerts(true);
		mPreferences.setMyTeamsAlerts(false);
		// The NAVIGATING_FROM extra carries the value after which Home shows the login success
		// message checked at the end.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new android.content.Intent().putExtra("com.prisario.livsports.NAVIGATING_FROM", 1009)).setup().get();

		// A stored registration id shows that Home registered the device for push.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.arellomobile.android.push", Context.MODE_PRIVATE)
				.contains("registration_id"));
		Screens.waitFor(() -> pushTags().optJSONArray("Fav Sports") != null && pushTags().getJSONArray("Fav Sports").length() == 2);
		assertEquals("[]", pushTags().getJSONArray("Fav Teams").toString());
		assertEquals(home.getString(R.string.success_login), Screens.dialogMessage());
	}

	private static SettingsActivity openFromTheMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.menuRow(home, 5).performClick();
		return Screens.next(SettingsActivity.class);
	}

	private static boolean checked(SettingsActivity settings, int id) {
		return ((CheckBox) settings.findViewById(id)).isChecked();
	}

	/** The tags the push service holds for this device. */
	private static JSONObject pushTags() throws Exception {
		// Missing tags read as an empty object, so the optJSONArray and has calls find nothing
		// instead of throwing.
		return new JSONObject(RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.arellomobile.android.push", Context.MODE_PRIVATE).getString("tags", "{}"));
	}
}

/*
 * Tests for the sports, tournaments and teams a user follows. The start-up picker appears after a
 * first sign-up, and My Sports is where the list is edited. Helpers sign users up through the
 * screens or post follows straight to the backend, then tick rows on the selection screen shown on
 * top and tap its Done. Network state is switched by giving the shadow ConnectivityManager no
 * active network and later restoring the saved one. Some tests close My Sports before the server
 * answers, to show that late answers are still applied.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.IntentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

/**
 * J25 and J26: the sports, tournaments and teams a user follows. The start-up picker opens after the
 * first login on a fresh install; My Sports opens
 * from the menu's MY SPORTS row.
 */
@RunWith(RobolectricTestRunner.class)
public class MySportsTest {

	private PreferencesManager mPrefs;
	private ConnectivityManager mConnectivity;
	/**
	 * The active network at setup, kept so tests can go back online after setting it to null.
	 */
	private NetworkInfo mOnline;

	@Before
	public void loggedOut() {
		Screens.startBackend();
		mPrefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		mPrefs.setSession("");
		mPrefs.setUserId("");
		mConnectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mOnline = mConnectivity.getActiveNetworkInfo();
	}

	/** Signs a new user up from the login hub. */
	private void signUp(LiveSportsLoginActivity hub) {
		hub.findViewById(R.id.sign_up).performClick();
		SignUpActivity signUp = Screens.next(SignUpActivity.class);
		((EditText) signUp.findViewById(R.id.name)).setText("Ravi");
		((EditText) signUp.findViewById(R.id.email)).setText("ravi" + System.nanoTime() + "@example.com");
		((EditText) signUp.findViewById(R.id.password)).setText("ravi1234");
		// The agreement box is ticked before the sign-up button is tapped.
		signUp.findViewById(R.id.i_agree).performClick();
		signUp.findViewById(R.id.signup).performClick();
		// The sign-up is done once its screen finishes.
		Screens.waitFor(() -> signUp.isFinishing());
	}

	/** A fresh install: the app's start, Skip on the help pages, the splash, Home, then a sign-up from Home's menu. */
	private void signUpAfterAFreshStart() throws Exception {
		Activity help = AppStart.launch(false);
		help.findViewById(R.id.skip_to_app).performClick();
		// Follows the started screens from the help page through the splash to the one that is
		// left on top, checked to be Home.
		Activity home = AppStart.follow(help);
		assertEquals(HomeActivity.class, home.getClass());
		Screens.menuRow(home, 7).performClick();
		signUp(Screens.next(LiveSportsLoginActivity.class));
	}

	/** The picker as the login screens start it for a user who has just logged in. */
	private static StartUpMySportsActivity startUpAfterLogin() {
		// Sets the manager's refresh flag and starts the picker with a restart-task intent
		// carrying NAVIGATING_FROM 1009, as the login screens start it.
		MySportsManager.getInstance().needRefreshSportsListWithDetails = true;
		Intent intent = IntentCompat.makeRestartActivityTask(
				new Intent(RuntimeEnvironment.getApplication(), StartUpMySportsActivity.class).getComponent());
		intent.putExtra("com.prisario.livsports.NAVIGATING_FROM", 1009);
		return Robolectric.buildActivity(StartUpMySportsActivity.class, intent).setup().get();
	}

	/** My Sports as the menu's MY SPORTS row opens it. */
	private static MySportsActivity mySports() {
		MySportsActivity mySports = Robolectric.buildActivity(MySportsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySportsActivity.class)).setup().get();
		// Ready once the followed list has rows or the error text is shown, so an empty or failed
		// load does not hang the wait.
		Screens.waitFor(() -> ((ViewGroup) mySports.findViewById(R.id.sport_list)).getChildCount() > 0
				|| mySports.findViewById(R.id.error_msg_textview).getVisibility() == View.VISIBLE);
		return mySports;
	}

	private static List<String> texts(Activity screen) {
		return AppStart.texts(screen.getWindow().getDecorView());
	}

	/** Ticks these rows of the selection screen on top, then taps Done and lets the save answer. */
	private static void pick(Activity screen, int doneButton, int... rows) {
		// The selection screen's list may be added after the click, so the wait covers both the
		// view and its adapter.
		Screens.waitFor(() -> screen.findViewById(R.id.list_view) != null
				&& ((ListView) screen.findViewById(R.id.list_view)).getAdapter() != null);
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		for (int row : rows) {
			// Each item click toggles that row's tick.
			shadowOf(list).performItemClick(row);
		}
		screen.findViewById(doneButton).performClick();
		// Lets the save request answer before the caller checks the result.
		Screens.idle(500);
	}

	/** Taps the view of that id in the first row of the followed list that shows the text. */
	private static void tap(Activity screen, String rowText, int id) {
		inRow(screen, rowText, id).performClick();
		Screens.idle(500);
	}

	/** The view of that id in the first row of the followed list that shows the text. */
	private static View inRow(Activity screen, String rowText, int id) {
		// Searches the followed list's children in order and returns the view of that id in the
		// first one showing the text.
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.sport_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppStart.texts(list.getChildAt(i)).contains(rowText)) {
				return list.getChildAt(i).findViewById(id);
			}
		}
		// The failure message lists every text on screen so a missing row is easy to see.
		throw new AssertionError("no row shows " + rowText + " in " + texts(screen));
	}

	/** A new user who follows football, its World Cup and Brazil. */
	private static void followFootballTheWorldCupAndBrazil() {
		String uid = Screens.signUpNewUser();
		// Writes the follows straight to the backend for the new user, without the screens.
		Screens.post("user/mysports/update?uid=" + uid, "{\"data\":{\"sportsFollowed\":[{\"id\":\"football\"}],"
				+ "\"tournamentsFollowed\":[{\"id\":\"worldcup\"}],\"teamsFollowed\":[{\"id\":\"bra\"}]}}");
		// Setting the flag makes the next My Sports load the follows just written.
		MySportsManager.getInstance().needRefreshSportsListWithDetails = true;
	}

	/** My Sports, where the step taps a save or a delete; the screen closes before the server answers. */
	private static void closeBeforeTheAnswer(Consumer<MySportsActivity> step) {
		ActivityController<MySportsActivity> screen = Robolectric.buildActivity(MySportsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySportsActivity.class)).setup();
		Screens.waitFor(() -> texts(screen.get()).contains("FOOTBALL"));
		step.accept(screen.get());
		// The screen is destroyed right after the step, and only then does the idle let the
		// server's answer arrive.
		screen.pause().stop().destroy();
		Screens.idle(500);
	}

	/** Waits for the selection screen's list, then taps its Done. */
	private static void done(Activity screen) {
		// On the selection screens Done is right_btn, while on the start-up picker Done is
		// left_btn.
		Screens.waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter() != null);
		screen.findViewById(R.id.right_btn).performClick();
	}

	@Test
	public void aSignUpOnAFreshInstallOpensThePickerWhoseDoneSavesTheTickedSportsAndGoesHome() throws Exception {
		signUpAfterAFreshStart();
		StartUpMySportsActivity startUp = Screens.next(StartUpMySportsActivity.class);
		assertEquals(startUp.getString(R.string.successful_registration), Screens.dialogMessage());

		// left_btn is the picker's Done; rows 0 and 1 are FOOTBALL and CRICKET, as the later check
		// shows.
		pick(startUp, R.id.left_btn, 0, 1);
		assertTrue(startUp.isFinishing());
		Screens.next(HomeActivity.class);
		// Finishing the picker with Done ends the first launch.
		assertFalse(mPrefs.isFirstLaunch());
		List<String> followed = texts(mySports());
		assertTrue(followed.toString(), followed.contains("FOOTBALL") && followed.contains("CRICKET"));
	}

	@Test
	public void skipGoesHomeWithoutSavingTheTicks() throws Exception {
		signUpAfterAFreshStart();
		StartUpMySportsActivity startUp = Screens.next(StartUpMySportsActivity.class);

		// right_btn is the picker's Skip, which goes Home and leaves the tick on row 0 unsaved.
		pick(startUp, R.id.right_btn, 0);
		assertEquals(HomeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(texts(mySports()).contains(startUp.getString(R.string.no_sports_follow)));
	}

	@Test
	public void thePickerAlertsOfflineAndWhenTheServerRefusesTheSave() {
		// A first launch with a session for an id the server does not know. With no network when
		// the picker opens, it alerts and never gets a list adapter.
		mPrefs.setFirstLaunch(true);
		mPrefs.setSession("s-gone");
		mPrefs.setUserId("a-user-the-server-no-longer-knows");
		shadowOf(mConnectivity).setActiveNetworkInfo(null);
		StartUpMySportsActivity offline = startUpAfterLogin();
		assertEquals(offline.getString(R.string.net_not_available), Screens.dialogMessage());
		assertNull(((ListView) offline.findViewById(R.id.list_view)).getAdapter());

		shadowOf(mConnectivity).setActiveNetworkInfo(mOnline);
		StartUpMySportsActivity startUp = startUpAfterLogin();
		// The picker loads online, then the connection drops before Done, so the save alerts
		// instead of running.
		shadowOf(mConnectivity).setActiveNetworkInfo(null);
		pick(startUp, R.id.left_btn, 0);
		assertEquals(startUp.getString(R.string.net_not_available), Screens.dialogMessage());
		shadowOf(mConnectivity).setActiveNetworkInfo(mOnline);
		// Back online, the same Done reaches the server, which refuses the unknown user. The
		// picker shows the default error and stays open.
		startUp.findViewById(R.id.left_btn).performClick();
		Screens.idle(500);
		assertEquals(startUp.getString(R.string.default_error_msg), Screens.dialogMessage());
		assertFalse(startUp.isFinishing());
	}

	/**
	 * The tall screen qualifier lets the whole followed list be laid out, so inRow finds rows low
	 * on the list.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void myListGrowsThroughTheSelectionScreensAndShrinksByDeletes() {
		mPrefs.setFirstLaunch(false);
		signUp(Robolectric.setupActivity(LiveSportsLoginActivity.class));
		HomeActivity home = Screens.next(HomeActivity.class);
		// The view tagged 2 on Home opens My Sports for the newly signed-up user.
		home.getWindow().getDecorView().findViewWithTag(2).performClick();
		MySportsActivity my = Screens.next(MySportsActivity.class);
		Screens.waitFor(() -> texts(my).contains(my.getString(R.string.no_sports_follow)));

		my.findViewById(R.id.add_sports).performClick();
		// Each selection screen adds its first two rows when Done is tapped, growing the list in
		// three steps.
		pick(my, R.id.right_btn, 0, 1);
		tap(my, "TOURNAMENTS I FOLLOW", R.id.add_btn);
		pick(my, R.id.right_btn, 0, 1);
		tap(my, "TEAMS I FOLLOW", R.id.add_btn);
		pick(my, R.id.right_btn, 0, 1);
		// The first text on screen is skipped; the followed list shows each sport's tournaments
		// and teams under it.
		assertEquals("[FOOTBALL, TOURNAMENTS I FOLLOW, WORLD CUP, WORLD CUP QUALIFIERS, TEAMS I FOLLOW, BRAZIL, GERMANY, CRICKET]",
				texts(my).subList(1, 9).toString());

		// Edit mode shows the minus buttons; a minus reveals the delete button of its row.
		my.findViewById(R.id.edit).performClick();
		tap(my, "WORLD CUP", R.id.tournament_minus_button);
		tap(my, "WORLD CUP", R.id.delete_tournament_btn);
		assertEquals(my.getString(R.string.successfully_unfollow_tournament), ShadowToast.getTextOfLatestToast());
		tap(my, "BRAZIL", R.id.team_minus_button);
		tap(my, "BRAZIL", R.id.delete_team_btn);
		assertEquals(my.getString(R.string.successfully_unfollow_team), ShadowToast.getTextOfLatestToast());
		assertEquals("[FOOTBALL, TOURNAMENTS I FOLLOW, WORLD CUP QUALIFIERS, TEAMS I FOLLOW, GERMANY, CRICKET]",
				texts(my).subList(1, 7).toString());

		// The tournaments screen no longer ticks the one deleted.
		tap(my, "TOURNAMENTS I FOLLOW", R.id.add_btn);
		// The tournaments selection list appears on top after the tap, so the test waits for it
		// before reading the ticks.
		Screens.waitFor(() -> my.findViewById(R.id.list_view) != null);
		ListView tournaments = (ListView) my.findViewById(R.id.list_view);
		// Row 0 is the deleted WORLD CUP, now unticked, and row 1 is WORLD CUP QUALIFIERS, still
		// ticked.
		assertFalse(((CheckBox) tournaments.getChildAt(0).findViewById(R.id.check_box)).isChecked());
		assertTrue(((CheckBox) tournaments.getChildAt(1).findViewById(R.id.check_box)).isChecked());
	}

	@Test
	public void aSelectionSavesNothingOfflineOrForAUserTheServerDoesNotKnow() {
		mPrefs.setSession("s-gone");
		mPrefs.setUserId("a-user-the-server-no-longer-knows");
		MySportsActivity my = mySports();
		my.findViewById(R.id.add_sports).performClick();
		// The connection drops after the selection screen has loaded, so only the save fails.
		shadowOf(mConnectivity).setActiveNetworkInfo(null);
		pick(my, R.id.right_btn, 0);
		assertEquals(my.getString(R.string.net_not_available), Screens.dialogMessage());
		// The selection screen, whose rows read Football, is still open after the refused save.
		assertTrue(texts(my).contains("Football"));

		shadowOf(mConnectivity).setActiveNetworkInfo(mOnline);
		// Online again, the retried Done reaches the server for an unknown user. My Sports is back
		// with nothing followed.
		my.findViewById(R.id.right_btn).performClick();
		Screens.idle(500);
		assertTrue(texts(my).contains(my.getString(R.string.no_sports_follow)));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void savesAndDeletesAnsweredAfterTheScreenHasClosedAreKeptWithoutACrash() {
		// The server already holds football, the World Cup and Brazil for a new user, so every
		// step has something to save or delete.
		followFootballTheWorldCupAndBrazil();
		closeBeforeTheAnswer(my -> {
			my.findViewById(R.id.add_sports).performClick();
			done(my);
		});
		closeBeforeTheAnswer(my -> {
			tap(my, "TOURNAMENTS I FOLLOW", R.id.add_btn);
			done(my);
		});
		closeBeforeTheAnswer(my -> {
			tap(my, "TEAMS I FOLLOW", R.id.add_btn);
			done(my);
		});
		closeBeforeTheAnswer(my -> {
			my.findViewById(R.id.edit).performClick();
			tap(my, "WORLD CUP", R.id.tournament_minus_button);
			// Clicked through inRow rather than tap, so the screen closes before idling lets the
			// delete answer.
			inRow(my, "WORLD CUP", R.id.delete_tournament_btn).performClick();
		});
		closeBeforeTheAnswer(my -> {
			my.findViewById(R.id.edit).performClick();
			tap(my, "BRAZIL", R.id.team_minus_button);
			inRow(my, "BRAZIL", R.id.delete_team_btn).performClick();
		});

		// A fresh My Sports shows that answers arriving after the screens closed were still
		// applied: football kept, World Cup and Brazil removed.
		List<String> followed = texts(mySports());
		assertTrue(followed.toString(), followed.contains("FOOTBALL") && !followed.contains("WORLD CUP")
				&& !followed.contains("BRAZIL"));
	}

	@Test
	public void aTeamsSaveThatCannotReachTheServerSaysSoAndLeavesNoProgressDialog() {
		followFootballTheWorldCupAndBrazil();
		MySportsActivity my = mySports();
		tap(my, "TEAMS I FOLLOW", R.id.add_btn);
		// The server is cut off after the teams screen has loaded, and pick with no rows only taps
		// Done.
		Screens.serverUnreachable();
		pick(my, R.id.right_btn);

		assertEquals(my.getString(R.string.connection_failure), Screens.dialogMessage());
		// No progress dialog may still be showing once the failure has been reported.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}
}

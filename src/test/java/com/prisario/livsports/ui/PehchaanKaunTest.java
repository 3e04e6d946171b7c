/*
 * Drives the Pehchaan Kaun card game: guessing the player on each card, the strip of cards still
 * to guess, the cards a user has won, sharing, and behaviour when offline or when the screen is
 * left mid-load. Each test starts logged in with a fixed session and a user id made unique with
 * System.nanoTime, so cards saved by one test's player never show up in another test. Tests that
 * need existing cards switch to user u1. openFromHome reaches the game the way a user would, while
 * play and leaveAndReturnWhileLoading build the activity directly, tap Play Now and a tab, and let
 * the server's reply arrive.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** J27 and J28: the Pehchaan Kaun card game, opened from Home's first engagement. */
@RunWith(RobolectricTestRunner.class)
public class PehchaanKaunTest {

	/**
	 * Kept as a field so that a test can change the user id after setup.
	 */
	private PreferencesManager mPrefs;

	@Before
	public void loggedInAsANewPlayer() {
		Screens.startBackend();
		mPrefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		mPrefs.setSession("s-pk");
		mPrefs.setUserId("pk" + System.nanoTime());
	}

	/** Home's first engagement, as a logged-in user taps it on Home's ENGAGE page. */
	private static PehchaanKaunActivity openFromHome() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		Screens.waitFor(() -> pager.getAdapter() != null);
		// Page 2 is Home's ENGAGE page; idling lets its fragment create its view before that view
		// is looked up.
		pager.setCurrentItem(2);
		Screens.idle(100);
		// The fragment for page 2 is obtained through the adapter, and its engagement list is read
		// from the fragment's view.
		ListView engagements = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView()
				.findViewById(R.id.list_view);
		Screens.waitFor(() -> engagements.getAdapter() != null);
		// Taps the first engagement without a row view; the click listener receives only the
		// position and id.
		engagements.performItemClick(null, 0, 0);
		return Screens.next(PehchaanKaunActivity.class);
	}

	/** The game as Home starts it, past its Play Now, on the given tab, with the server's answer in. */
	private static PehchaanKaunActivity play(int tab) {
		// Built from a plain intent with no extras, not through Home.
		PehchaanKaunActivity game = Robolectric.buildActivity(PehchaanKaunActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PehchaanKaunActivity.class)).setup().get();
		game.findViewById(R.id.play_now_btn).performClick();
		game.findViewById(tab).performClick();
		// The idle gives the server's answer time to reach the screen before the caller reads it.
		Screens.idle(500);
		return game;
	}

	private static List<String> texts(Activity screen) {
		return AppStart.texts(screen.getWindow().getDecorView());
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Picks the answer at that index and taps the answer button (Check). */
	private static String check(Activity game, int option) {
		RadioGroup options = (RadioGroup) game.findViewById(R.id.options_radio_group);
		// RadioGroup.check takes a view id rather than an index, so the id is read from the child
		// at that position.
		options.check(options.getChildAt(option).getId());
		game.findViewById(R.id.answer_btn).performClick();
		return text(game, R.id.result_msg);
	}

	/** The team shown on each card of the strip, in order. */
	private static List<String> strip(Activity game) {
		AdapterView<?> cards = (AdapterView<?>) game.findViewById(R.id.cards_listview);
		List<String> teams = new ArrayList<String>();
		for (int i = 0; i < cards.getAdapter().getCount(); i++) {
			// Each card is bound fresh with no convert view and its first text is taken as its
			// team. This walks the whole adapter, not just the rows on screen.
			teams.add(AppStart.texts(cards.getAdapter().getView(i, null, cards)).get(0));
		}
		return teams;
	}

	@Test
	public void everyCardAnsweredIsSavedAndTheLastLeadsToGoshBack() {
		PehchaanKaunActivity game = openFromHome();
		game.findViewById(R.id.play_now_btn).performClick();
		Screens.waitFor(() -> game.findViewById(R.id.game_layout) != null
				&& game.findViewById(R.id.game_layout).getVisibility() == View.VISIBLE);
		assertEquals("Who am I?", text(game, R.id.result_msg));
		assertEquals("[Germany, Argentina, England, India]", strip(game).toString());

		// Tapping answer with nothing selected leaves the prompt unchanged.
		game.findViewById(R.id.answer_btn).performClick();
		assertEquals("Who am I?", text(game, R.id.result_msg));
		// A wrong pick at index 0 gives the sorry message and turns the button into TRY AGAIN;
		// picking index 1 afterwards is accepted.
		assertEquals("Sorry, I am not Rafael Souza", check(game, 0));
		assertEquals("TRY AGAIN", text(game, R.id.answer_btn));
		assertEquals("Correct! I am Carlos Mendes", check(game, 1));
		assertEquals("Carlos Mendes", text(game, R.id.player_name_txt_view));
		// Four more cards follow, one for each team in the strip, each paired with the index of
		// its correct option, for five correct answers in all.
		String[] answers = {"Niklas Lange", "Mateo Ruiz", "Harry Cole", "Sunil Rao"};
		int[] options = {0, 2, 0, 1};
		for (int card = 0; card < answers.length; card++) {
			// Each round first taps the answer button to move on from the last result, then picks
			// and checks.
			game.findViewById(R.id.answer_btn).performClick();
			assertEquals("Correct! I am " + answers[card], check(game, options[card]));
		}
		Screens.idle(500);
		assertTrue(texts(game).contains(game.getString(R.string.gosh_back_text)));
		assertEquals(View.GONE, game.findViewById(R.id.pehchaan_kaun_tabs_group).getVisibility());

		// Fresh activities for the same player show the answers were saved: All Cards still shows
		// Gosh Back, and My Cards holds the five cards won.
		assertTrue(texts(play(R.id.all_cards_tab)).contains(game.getString(R.string.gosh_back_text)));
		assertEquals(5, ((GridView) play(R.id.my_cards_tab).findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	@Test
	public void aCardTappedInTheStripBecomesTheOneToGuessAndTheGameIsShared() {
		PehchaanKaunActivity game = play(R.id.all_cards_tab);
		AdapterView<?> cards = (AdapterView<?>) game.findViewById(R.id.cards_listview);
		// Tapping the second card, Argentina, makes it the card to guess and removes it from the
		// strip. The card that was in play, Brazil, moves to the end, as the new order shows.
		cards.performItemClick(null, 1, 1);
		assertEquals("Argentina", text(game, R.id.team_name_view));
		assertEquals("Rosario City", text(game, R.id.current_club_name));
		assertEquals("[Germany, England, India, Brazil]", strip(game).toString());

		game.findViewById(R.id.share_btn).performClick();
		// The share button starts a chooser, and the text to share sits in the intent wrapped
		// under EXTRA_INTENT.
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(game.getString(R.string.pk_share_url), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void myCardsShowsTheCardsWonAndZoomsIntoEach() {
		// u1 is a user the backend already holds three won cards for.
		mPrefs.setUserId("u1");
		PehchaanKaunActivity game = play(R.id.my_cards_tab);
		GridView grid = (GridView) game.findViewById(R.id.grid_view);
		assertEquals(3, grid.getAdapter().getCount());

		// Position 1 opens the zoom on Niklas Lange; next then steps to the following card, Mateo
		// Ruiz.
		shadowOf(grid).performItemClick(1);
		View zoom = game.findViewById(R.id.player_zoom_view);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		assertEquals("Niklas Lange", text(zoom, R.id.player_name_txt_view));
		game.findViewById(R.id.next_btn).performClick();
		assertEquals("Mateo Ruiz", text(zoom, R.id.player_name_txt_view));
		assertEquals("Rosario City", text(zoom, R.id.current_club_name));
		game.findViewById(R.id.close_btn).performClick();
		assertEquals(View.GONE, zoom.getVisibility());
	}

	@Test
	public void aNewPlayerHasNoCardsYetAndOfflineTheGameAlerts() {
		// A player just created by setup has won no cards, so My Cards shows the no_more_data
		// text.
		assertTrue(texts(play(R.id.my_cards_tab)).contains(
				RuntimeEnvironment.getApplication().getString(R.string.no_more_data)));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity manager reports no connection for the rest of
		// this test.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PehchaanKaunActivity game = play(R.id.all_cards_tab);
		assertEquals(game.getString(R.string.net_not_available),
				Screens.dialogMessage());
		// The game area stays hidden, so no card can be played.
		assertEquals(View.GONE, game.findViewById(R.id.game_layout).getVisibility());
	}

	@Test
	public void cardsStillLoadingWhenTheUserLeavesComeWhenTheUserReturns() {
		// Loading is still pending when the screen stops, yet the game area must appear once the
		// user is back.
		PehchaanKaunActivity game = leaveAndReturnWhileLoading(R.id.all_cards_tab);
		Screens.waitFor(() -> game.findViewById(R.id.game_layout).getVisibility() == View.VISIBLE);

		// The second round switches to u1 so that My Cards has three cards to load.
		mPrefs.setUserId("u1");
		PehchaanKaunActivity mine = leaveAndReturnWhileLoading(R.id.my_cards_tab);
		Screens.waitFor(() -> ((GridView) mine.findViewById(R.id.grid_view)).getAdapter() != null);
		assertEquals(3, ((GridView) mine.findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	/** The game on that tab, left (Home key) before the server answers, and then returned to. */
	private static PehchaanKaunActivity leaveAndReturnWhileLoading(int tab) {
		ActivityController<PehchaanKaunActivity> screen = Robolectric.buildActivity(PehchaanKaunActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PehchaanKaunActivity.class)).setup();
		screen.get().findViewById(R.id.play_now_btn).performClick();
		screen.get().findViewById(tab).performClick();
		// Runs pending fragment transactions now, so the tab's fragment is added before the screen
		// is paused rather than after it returns.
		screen.get().getSupportFragmentManager().executePendingTransactions();
		// Pausing then stopping stands for the Home key; the idle lets the server answer while the
		// screen is stopped.
		screen.pause().stop();
		Screens.idle(500);
		// Restarting then resuming brings back the same activity instance, so the returned screen
		// is the one that was left.
		screen.restart().resume();
		return screen.get();
	}
}

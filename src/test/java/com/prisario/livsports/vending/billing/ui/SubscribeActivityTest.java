/*
 * Covers the package screen, opened both from the header's cart and from a locked video. The
 * static helpers walk that screen one step at a time, waiting for the server's answer before each
 * next click: open, tournament detail, payment options, team list and picked team. The other
 * billing tests reuse these helpers. The tests check the texts each step shows, the team search,
 * the redirect to login, the offline alert, and that a bought package unlocks the video the offer
 * came from.
 */
package com.prisario.livsports.vending.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.manager.TeamPackageSubscribeManager;
import com.prisario.livsports.ui.HomeActivity;
import com.prisario.livsports.ui.LiveSportsLoginActivity;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J29: the football packages from the header's cart: the tournament package, the team packages and their search;
 * and a locked video's offer to watch free or subscribe, whose result comes back to the video's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	/** The subscribe screen as the header's cart button opens it. */
	static SubscribeActivity openSubscribe() {
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)).setup().get();
		// setup returns before the server has answered. The tournament's Know more button is only
		// found once content has loaded, so every later click waits on it.
		Screens.waitFor(() -> subscribe.findViewById(R.id.know_more_tournamnet) != null);
		return subscribe;
	}

	static List<String> texts(SubscribeActivity subscribe) {
		// Reads the visible texts under the screen's container, in layout order, so assertions can
		// compare whole lists.
		return AppStart.texts(subscribe.findViewById(R.id.container));
	}

	/** Know more of the tournament package: its detail, once the server has answered. */
	static void tournamentDetail(SubscribeActivity subscribe) {
		subscribe.findViewById(R.id.know_more_tournamnet).performClick();
		// The section can exist while still hidden, so both its presence and its visibility are
		// checked.
		Screens.waitFor(() -> subscribe.findViewById(R.id.fullTournamentSection) != null
				&& subscribe.findViewById(R.id.fullTournamentSection).getVisibility() == View.VISIBLE);
	}

	/** Know more and Buy now of the tournament package: the payment options. */
	static void toTournamentPayment(SubscribeActivity subscribe) {
		tournamentDetail(subscribe);
		subscribe.findViewById(R.id.fullTournament_btn_buyNow).performClick();
		Screens.idle(100);
	}

	/** The team packages of football, after Know more and Buy now. */
	static ListView teamPackages(SubscribeActivity subscribe) {
		subscribe.findViewById(R.id.know_more_team).performClick();
		Screens.idle(100);
		// Buy now of the team package is only reachable after its Know more. The list fills from
		// the server, so the wait is for a non-empty adapter, not just the view.
		subscribe.findViewById(R.id.followYourTeam_btn_buyNow).performClick();
		Screens.waitFor(() -> subscribe.findViewById(R.id.list_view) != null
				&& ((ListView) subscribe.findViewById(R.id.list_view)).getCount() > 0);
		return (ListView) subscribe.findViewById(R.id.list_view);
	}

	/** Picks a team's package on the list and confirms: the payment options. */
	private static void pickTeam(ListView list, int position) {
		// A null view is passed and the position doubles as the item id. The click raises a
		// confirmation alert, which must be OKed before the payment options appear.
		list.performItemClick(null, position, position);
		assertEquals(list.getContext().getString(R.string.team_buy_confirm_msg), IAPActivityTest.alert());
		IAPActivityTest.ok();
	}

	static void toTeamPayment(SubscribeActivity subscribe, int position) {
		pickTeam(teamPackages(subscribe), position);
	}

	@Test
	public void theCartOpensTheFootballPackagesAndTheTournamentPackageWithItsPrice() {
		Screens.signUpNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.cart_btn).performClick();
		SubscribeActivity subscribe = Screens.next(SubscribeActivity.class);
		// Football shows only after the server's list of sports arrives, and the team package's
		// Know more is visible with it.
		Screens.waitFor(() -> texts(subscribe).contains("Football"));
		assertEquals(View.VISIBLE, subscribe.findViewById(R.id.know_more_team).getVisibility());

		tournamentDetail(subscribe);
		// The detail shows exactly name, price and Buy now, in that order. Pressing Buy now then
		// replaces them with the three payment options.
		assertEquals(List.of("World Cup", "Rs. 120", "BUY NOW"), texts(subscribe));
		subscribe.findViewById(R.id.fullTournament_btn_buyNow).performClick();
		Screens.idle(100);
		assertEquals(List.of("GOOGLE PLAY", "TAPPP CARD", "BILL DESK"), texts(subscribe));
	}

	@Test
	public void teamPackagesListEveryFootballTeamAndTheSearchFiltersThem() {
		Screens.signUpNewUser();
		SubscribeActivity subscribe = openSubscribe();
		ListView list = teamPackages(subscribe);
		// All twelve football teams are listed before any search.
		assertEquals(12, list.getCount());
		assertTrue(AppStart.texts(list).containsAll(List.of("Brazil", "Germany", "Spain")));

		EditText search = (EditText) subscribe.findViewById(R.id.team_search);
		search.setText("land");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Filtering runs after the search action. Searching "land" keeps the two names that
		// contain it, so the test waits for the count of 2 before reading rows.
		Screens.waitFor(() -> list.getCount() == 2);
		Screens.idle(100);
		assertEquals(List.of("Netherlands", "England"), AppStart.texts(list));

		pickTeam(list, 1);
		// Position 1 refers to the filtered rows, where England is second, not to the full list.
		// The pick is kept on the manager's shared instance.
		assertEquals("England", TeamPackageSubscribeManager.getInstance().curSelectedTeamPackage.team.name);
		assertEquals(List.of("GOOGLE PLAY", "TAPPP CARD", "BILL DESK"), texts(subscribe));
	}

	@Test
	public void aUserWhoIsNotLoggedInIsSentToLogIn() {
		// With the session set empty, the screen acts for a user who is not logged in.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setSession("");
		SubscribeActivity subscribe = openSubscribe();
		subscribe.findViewById(R.id.know_more_tournamnet).performClick();

		assertEquals(subscribe.getString(R.string.not_logged_in_purchase_msg), ShadowToast.getTextOfLatestToast());
		// The switch to login comes after the toast, so the clock is advanced before the started
		// intent is read.
		Screens.idle(2100);
		assertEquals(LiveSportsLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(subscribe.isFinishing());

		// With IS_FROM_VIDEO_PURCHASE the screen shows the video offer. Its Subscribe sends a
		// logged-out user straight to login and finishes the screen.
		SubscribeActivity offer = Robolectric.buildActivity(SubscribeActivity.class, new Intent(subscribe, SubscribeActivity.class)
				.putExtra("com.prisario.livsports.IS_FROM_VIDEO_PURCHASE", true)).setup().get();
		offer.findViewById(R.id.subscribe).performClick();
		assertEquals(LiveSportsLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(offer.isFinishing());
	}

	@Test
	public void withoutAConnectionThePackagesGiveTheNoNetworkAlert() {
		Screens.signUpNewUser();
		SubscribeActivity subscribe = openSubscribe();
		// The connection is dropped only after the screen has loaded, so the failure comes from
		// the detail request alone.
		Screens.offline();
		subscribe.findViewById(R.id.know_more_tournamnet).performClick();
		Screens.waitFor(() -> IAPActivityTest.alert() != null);

		assertEquals(subscribe.getString(R.string.net_not_available), IAPActivityTest.alert());
		// After the alert the detail section stays hidden, so Buy now is never offered offline.
		assertEquals(View.GONE, subscribe.findViewById(R.id.fullTournamentSection).getVisibility());
	}

	/** Home's row of the live match's video, tapped or not; null while no list shows it. */
	private static ArticleItem liveVideo(View view, boolean tap) {
		// Searches depth first. A ListView's adapter items are scanned before its children, then
		// each child of any ViewGroup, and the first match is returned. Views that are not in a
		// list are never matched.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof ArticleItem && "Brazil vs Germany - Live".equals(((ArticleItem) item).title)) {
					if (tap) {
						list.performItemClick(null, i, i);
					}
					return (ArticleItem) item;
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ArticleItem found = liveVideo(((ViewGroup) view).getChildAt(i), tap);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aLockedVideoOffersWatchingFreeOrSubscribingAndPlaysOnceBought() {
		Screens.signUpNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		View page = home.getWindow().getDecorView();
		// Polls without tapping until the home feed lists the live match's video.
		Screens.waitFor(() -> liveVideo(page, false) != null);
		liveVideo(page, true);
		// Tapping the locked video starts the subscribe screen for a result. It stays open,
		// showing only its two offer buttons.
		SubscribeActivity offer = IAPActivityTest.answer(home, SubscribeActivity.class);
		assertEquals(List.of("WATCH FREE", "SUBSCRIBE"), texts(offer));
		offer.findViewById(R.id.watch_free).performClick();
		// Watch free finishes the offer. Once its result is handed back, home starts the player
		// even though nothing was bought.
		IAPActivityTest.handBack(home, offer);
		assertEquals(PlayerBrightCoveActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		liveVideo(page, true);
		SubscribeActivity subscribe = IAPActivityTest.answer(home, SubscribeActivity.class);
		// Subscribe turns the same screen into the package list, so the test waits for the
		// tournament's Know more before paying.
		subscribe.findViewById(R.id.subscribe).performClick();
		Screens.waitFor(() -> subscribe.findViewById(R.id.know_more_tournamnet) != null);
		toTournamentPayment(subscribe);
		InAppBillingService.setNextPurchasePaid("com.prisario.livsportsphone.fulltournament");
		IAPActivity iap = IAPActivityTest.payByGooglePlay(subscribe);
		IAPActivityTest.ok();
		// Each finished screen's result is handed back in turn: purchase to subscribe, then
		// subscribe to home. Skipping either hop leaves home never told of the purchase.
		IAPActivityTest.handBack(subscribe, iap);
		IAPActivityTest.handBack(home, subscribe);
		// Home marks the video ready to watch once the result arrives. Tapping it then opens the
		// player with no offer in between.
		Screens.waitFor(() -> liveVideo(page, false).readyToWatch);
		liveVideo(page, true);
		assertEquals(PlayerBrightCoveActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}
}

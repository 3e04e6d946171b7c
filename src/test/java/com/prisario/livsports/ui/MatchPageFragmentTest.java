/*
 * Tests for the match cards inside Home's tabs and for one card whose fragment is rebuilt by the
 * system. Home's tabs are a ViewPager whose pages hold an inner match pager. The card helper walks
 * both pagers to reach one card. The first test reads a live card and an upcoming card and follows
 * watch now and the match centre. The second shows that a recreated card, which lost its match,
 * ignores a tap on watch now.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisario.livsports.Screens;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.vending.billing.ui.SubscribeActivity;
import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J19: the match cards of Home's tabs: the match's details, watch now and the match centre page. */
@RunWith(RobolectricTestRunner.class)
public class MatchPageFragmentTest {

	/**
	 * Finds the card at index match inside the inner pager of tab index tab. It waits for the
	 * inner pager's adapter because the tab loads its matches after it appears.
	 */
	private static View card(ViewPager homeTabs, int tab, int match) {
		ViewPager matches = (ViewPager) Screens.page(homeTabs, tab).findViewById(R.id.match_pager1);
		Screens.waitFor(() -> matches.getAdapter() != null);
		return Screens.page(matches, match);
	}

	private static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void aLiveMatchShowsItsTeamsWatchNowAndItsMatchCentreAnUpcomingOneItsMatchCentreOnly() {
		Screens.startBackend();
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setUserId("");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager tabs = (ViewPager) home.findViewById(R.id.viewpager);
		// Home's tabs are ready once the pager has an adapter with all three tabs.
		Screens.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 3);

		// Tab 1 is the live tab; its first card is the live match.
		View live = card(tabs, 1, 0);
		assertEquals("Brazil vs Germany", text(live, R.id.match_title));
		assertEquals("BRAZIL", text(live, R.id.team1_name));
		assertEquals("GERMANY", text(live, R.id.team2_name));
		// An empty user id makes watch now lead to subscription, checked next.
		assertEquals(View.VISIBLE, live.findViewById(R.id.live_indicator).getVisibility());
		live.findViewById(R.id.watch_now_btn).performClick();
		assertEquals(SubscribeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		live.findViewById(R.id.match_center_btn).performClick();
		WebContainerActivity matchCentre = Screens.next(WebContainerActivity.class);
		// The match centre opens with a MATCH CENTRE title and a visible share button.
		assertEquals("MATCH CENTRE", text(matchCentre.findViewById(R.id.header_layout), R.id.title));
		assertEquals(View.VISIBLE, matchCentre.findViewById(R.id.share_btn).getVisibility());
		assertTrue(shadowOf((WebView) matchCentre.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/pages/match-centre-m5"));

		// Tab 0 holds the upcoming matches, and its second card is the Spain match.
		View upcoming = card(tabs, 0, 1);
		assertEquals("Spain vs Netherlands", text(upcoming, R.id.match_title));
		// An upcoming match hides watch now but keeps its match centre button.
		assertEquals(View.GONE, upcoming.findViewById(R.id.watch_now_btn).getVisibility());
		assertEquals(View.VISIBLE, upcoming.findViewById(R.id.match_center_btn).getVisibility());
	}

	@Test
	public void aMatchCardThatTheSystemMadeAgainWithoutItsMatchTakesATapOnWatchNow() {
		// TournamentActivity is used only as a host with a fragment_container for the card.
		ActivityController<TournamentActivity> host = Robolectric.buildActivity(TournamentActivity.class).setup();
		MatchPageFragment card = MatchPageFragment.getNewInstance();
		// The card gets an empty MatchItem and "current" before it is added.
		card.setMatchItem(new MatchItem(), "current");
		host.get().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, card).commit();
		// Running the transaction now gives the card a view before the activity is recreated.
		host.get().getSupportFragmentManager().executePendingTransactions();

		// Recreating rebuilds the fragment through the system, which never calls setMatchItem, so
		// the restored card has no match.
		host.recreate();
		View again = host.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		assertEquals(View.VISIBLE, again.findViewById(R.id.watch_now_btn).getVisibility());
		again.findViewById(R.id.watch_now_btn).performClick();
		// With no match, the tap on watch now must start no screen rather than fail.
		assertNull(Screens.nextIntent());
	}
}


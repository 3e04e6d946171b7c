/*
 * Exercises the tournament page's news and video tabs and the story detail screen under
 * Robolectric, with the user logged out before each test by an empty user id. The helpers opened
 * and tournament go through Home's tournament menu and toolbar, catch the intent Home fires, and
 * build the TournamentActivity from it. The list helper then waits for a tab's ListView to get its
 * adapter before any assertion reads its rows. The tests check row counts and texts, what a row
 * tap launches, how a story's date is formatted across time zones, the empty and offline messages,
 * paging at the end of a list, and redrawing after a back-stack return.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.dto.NewsItem;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.vending.billing.ui.SubscribeActivity;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/** J16 and J17: a tournament's LIV news and its video lists, opened from its bar at Home; a story's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideosFragmentTest {

	@Before
	public void loggedOut() {
		Screens.startBackend();
		// An empty user id marks the user as logged out, which is the state in which the video
		// test expects a live video to lead to subscription.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setUserId("");
	}

	/** Picks the tournament in the menu of Home, then a tab of the tournament's bar. */
	private static TournamentActivity tournament(String title, String tournamentId, int tab) {
		return opened(title, tournamentId, tab).get();
	}

	/** As tournament, with the page's controller, for a test to leave the page and come back. */
	private static ActivityController<TournamentActivity> opened(String title, String tournamentId, int tab) {
		// Home is built fresh on every call, so each test reaches the tournament through Home's
		// own click handler rather than through a hand-made intent.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onTournamentClick(title, "football", tournamentId, null, false);
		// The tab id picks the toolbar button, more_tab for news or video_tab for videos, and its
		// click produces the intent that is read next.
		Screens.next(HomeActivity.class).findViewById(R.id.tournament_toolbar).findViewById(tab).performClick();
		Intent page = Screens.nextIntent();
		// Stops the test at once if the button launched some other screen, before a wrong activity
		// could be built.
		assertEquals(TournamentActivity.class.getName(), page.getComponent().getClassName());
		// The activity is built from the captured intent so that its extras are exactly the ones
		// Home set, and setup drives it through create, start and resume.
		return Robolectric.buildActivity(TournamentActivity.class, page).setup();
	}

	private static ListView list(ViewPager tabs, int position) {
		ListView list = (ListView) Screens.page(tabs, position).findViewById(R.id.list_view);
		// A tab's rows exist only after its data has loaded and an adapter is set, so reading
		// counts before then would meet a null adapter.
		Screens.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void theNewsTabListsTheStoriesOfEachCategoryAndARowOpensItsStoryToSwipeOn() {
		// MORE opens the pop-up bar on its NEWS button.
		TournamentActivity worldCup = tournament("World Cup", "worldcup", R.id.more_tab);
		ViewPager tabs = (ViewPager) worldCup.findViewById(R.id.viewpager);
		assertEquals("LATEST", tabs.getAdapter().getPageTitle(0));
		ListView latest = list(tabs, 0);
		// Three stories under LATEST come from the backend's data for the worldcup tournament.
		assertEquals(3, latest.getAdapter().getCount());
		assertTrue(AppStart.texts(latest).get(0).startsWith("Brazil name unchanged side for Germany clash"));
		assertTrue(AppStart.texts(list(tabs, 1)).get(0).startsWith("The making of a World Cup striker"));

		// Selects the first tab without animation so that the click below lands on the LATEST
		// page.
		tabs.setCurrentItem(0, false);
		// Taps the second row, at position 1. The story screen must open on that same index, so
		// its page 1 holds this story and page 2 holds the next one, which is how swiping on is
		// checked.
		latest.performItemClick(latest.getChildAt(1), 1, 1);
		StoryDetailActivity story = Screens.next(StoryDetailActivity.class);
		assertEquals("LIV NEWS", ((TextView) story.findViewById(R.id.title)).getText().toString());
		ViewPager stories = (ViewPager) story.findViewById(R.id.viewpager);
		assertEquals(1, stories.getCurrentItem());
		assertTrue(url(Screens.page(stories, 1)).endsWith("/pages/news-n8"));
		assertTrue(url(Screens.page(stories, 2)).endsWith("/pages/news-n2"));
	}

	@Test
	public void aStorysDayIsTheDayOfItsUtcTimeInTheDevicesZone() {
		TournamentActivity worldCup = tournament("World Cup", "worldcup", R.id.more_tab);
		ListView latest = list((ViewPager) worldCup.findViewById(R.id.viewpager), 0);
		Instant time = Instant.parse(((NewsItem) latest.getAdapter().getItem(0)).dateTime);
		// A zone where the story's local day is not its UTC day.
		ZoneId zone = ZoneId.of(time.atZone(ZoneOffset.UTC).getHour() < 12 ? "Etc/GMT+12" : "Etc/GMT-14");
		// The default zone is JVM-wide state, so it is saved here and restored in finally;
		// otherwise later tests would run in the odd zone.
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		try {
			// The row is bound directly, with no convert view, so the binding happens while the
			// changed default zone is in force.
			View row = latest.getAdapter().getView(0, null, latest);
			// The expected text uses the same pattern in the chosen zone, so it matches only if
			// the row converted the UTC time into the device's zone.
			assertEquals(DateTimeFormatter.ofPattern("E d MMM yyyy").format(time.atZone(zone)),
					((TextView) row.findViewById(R.id.item_date)).getText().toString());
		} finally {
			TimeZone.setDefault(before);
		}
	}

	private static String url(View webView) {
		// The view must be a WebView or the cast fails; the shadow reports the URL that was last
		// loaded into it.
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	@Test
	public void theVideoTabsListTheirMatchesALockedVideoGoesToSubscriptionAnOpenOneToThePlayer() {
		TournamentActivity worldCup = tournament("World Cup", "worldcup", R.id.video_tab);
		ViewPager tabs = (ViewPager) worldCup.findViewById(R.id.viewpager);
		// Four video tabs; pages 0 to 3 are checked below in turn.
		assertEquals(4, tabs.getAdapter().getCount());
		ListView live = list(tabs, 0);
		assertEquals(1, live.getAdapter().getCount());
		assertTrue(AppStart.texts(live).contains("Brazil vs Germany"));
		// For a logged-out user the live match's watch button leads to the subscription screen,
		// with an extra flagging that the purchase began from a video.
		live.getChildAt(0).findViewById(R.id.watch_now_btn).performClick();
		Intent purchase = Screens.nextIntent();
		assertEquals(SubscribeActivity.class.getName(), purchase.getComponent().getClassName());
		assertTrue(purchase.getBooleanExtra("com.prisario.livsports.IS_FROM_VIDEO_PURCHASE", false));

		ListView highlights = list(tabs, 1);
		// Comparing the whole list fixes the order of the rows and shows that each row has a title
		// and a caption.
		assertEquals("[Highlights: Argentina 2-1 Italy, All the goals, Highlights: Brazil 3-1 Spain, All the goals]",
				AppStart.texts(highlights).toString());
		// Row 1 is the second highlight. Its tap goes straight to the player, carrying the video
		// id and the match id as extras.
		highlights.performItemClick(highlights.getChildAt(1), 1, 1);
		Intent player = Screens.nextIntent();
		assertEquals(PlayerBrightCoveActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("video-v2", player.getStringExtra("VIDEOID"));
		assertEquals("m3", player.getStringExtra("MATCHID"));

		assertTrue(AppStart.texts(list(tabs, 2)).containsAll(java.util.Arrays.asList("Argentina vs Italy", "Brazil vs Spain", "REPLAY")));
		assertTrue(AppStart.texts(list(tabs, 3)).contains("England captain after the win over France | Post-match words"));
	}

	@Test
	public void aTabWithNothingToShowSaysSoAndWithoutAConnectionTheNewsTabTellsOfIt() {
		TournamentActivity qualifiers = tournament("World Cup Qualifiers", "wcq", R.id.video_tab);
		// The qualifiers have no live videos, so the first video page shows its error text instead
		// of rows.
		TextView message = (TextView) Screens.page((ViewPager) qualifiers.findViewById(R.id.viewpager), 0)
				.findViewById(R.id.error_msg_textview);
		Screens.waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(qualifiers.getString(R.string.no_more_data), message.getText().toString());

		// Connectivity is dropped only after the video page has loaded, so it is the switch to the
		// news tab that must raise the no-network alert.
		Screens.offline();
		qualifiers.findViewById(R.id.more_tab).performClick();
		String offline = qualifiers.getString(R.string.net_not_available);
		Screens.waitFor(() -> Screens.alerts().contains(offline));
	}

	@Test
	public void theEndOfTheStoriesBringsTheNextOnesOnceEvenWhenThePageIsLeftWhileTheyLoad() {
		ActivityController<TournamentActivity> qualifiers = opened("World Cup Qualifiers", "wcq", R.id.more_tab);
		ListView features = list((ViewPager) qualifiers.get().findViewById(R.id.viewpager), 1);
		// The first load brings a full page of 20 stories.
		assertEquals(20, features.getAdapter().getCount());

		// The list's own scroll listener is taken from its shadow and called directly, so the
		// paging logic runs without a real fling.
		AbsListView.OnScrollListener scroll = shadowOf(features).getOnScrollListener();
		scroll.onScrollStateChanged(features, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// A first visible row of 15 plus 5 visible rows equals the total of 20, so the last row is
		// on screen; that is the condition under which the next page is requested.
		scroll.onScroll(features, 15, 5, 20);
		// The page is left and returned to while that request is still running.
		Screens.leaveAndReturn(qualifiers);
		Screens.waitFor(() -> features.getAdapter().getCount() > 20);
		// Idling after the first growth gives any repeated request time to land. The count must
		// stay at 21, meaning the next page, one story here, was appended exactly once.
		Screens.idle(300);
		assertEquals(21, features.getAdapter().getCount());
		assertTrue(Screens.rows(features).get(20).contains("Qualifier diary 20: Kyrgyzstan"));
	}

	@Test
	public void backFromTheBackStackTheVideoAndNewsTabsShowTheirRowsAgain() {
		TournamentActivity worldCup = tournament("World Cup", "worldcup", R.id.video_tab);
		list((ViewPager) worldCup.findViewById(R.id.viewpager), 0);
		// After a back-stack return the fragment's view is rebuilt, and its list must be filled
		// again with the same single live video.
		Screens.backStackReturn(worldCup, R.id.fragment_container);
		assertEquals(1, list((ViewPager) worldCup.findViewById(R.id.viewpager), 0).getAdapter().getCount());

		// The same check is repeated for the news tab, whose LATEST page holds three stories.
		worldCup.findViewById(R.id.more_tab).performClick();
		Screens.idle(100);
		list((ViewPager) worldCup.findViewById(R.id.viewpager), 0);
		Screens.backStackReturn(worldCup, R.id.fragment_container);
		assertEquals(3, list((ViewPager) worldCup.findViewById(R.id.viewpager), 0).getAdapter().getCount());
	}
}


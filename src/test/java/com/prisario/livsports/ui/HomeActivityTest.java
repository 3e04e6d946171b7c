/*
 * Tests HomeActivity against the backend replacement, which is started once for the class. Each
 * test begins logged out with the live-tab flag cleared, opens Home, and waits until the pager
 * adapter and the first page's article list have data. Taps on rows, match buttons and engagements
 * are checked by the intents they start, read one at a time through Screens.nextIntent. Other
 * tests feed failed or partial answers through Screens.answer or a fragment's success listener.
 * Some also leave Home and come back, or return to it through the back stack.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.footballfinal.StartAct;
import com.google.gson.Gson;
import com.prisario.livsports.Screens;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.dto.OverviewItem;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.vending.billing.ui.SubscribeActivity;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J10: Home's tabs, its articles and matches, the engagements, and what each of them opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void startBackend() {
		// The backend is started once for all tests of the class; the session is reset per test
		// instead.
		Screens.startBackend();
	}

	@Before
	public void loggedOut() {
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setSession(null);
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setUserId(null);
		// sShowLiveTab is static, so a value set in one test would otherwise carry into the next.
		HomeActivity.sShowLiveTab = false;
	}

	/** Home as the splash opens it (no extras), once its tabs and the first page's articles are in. */
	private static HomeActivity openHome() {
		return openedHome().get();
	}

	/** As openHome, with Home's controller, for a test to leave Home and come back. */
	private static ActivityController<HomeActivity> openedHome() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// Both adapters are set only after the tabs and the first page's articles have come in.
		// articles() also turns the pager to tab 0.
		Screens.waitFor(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null
				&& articles(home).getAdapter() != null);
		return controller;
	}

	/** The page of that tab, turned to as a swipe does. */
	private static Fragment page(HomeActivity home, int tab) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// The 100 ms idle is two 50 ms rounds. It lets the pager finish the turn and create the
		// page's fragment before the fragment is asked for.
		pager.setCurrentItem(tab);
		Screens.idle(100);
		return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
	}

	private static ListView articles(HomeActivity home) {
		return (ListView) page(home, 0).getView().findViewById(R.id.home_article_list);
	}

	@Test
	public void showsTheServersTabsTheFeaturedArticlesAndTheLiveNowEntry() {
		HomeActivity home = openHome();

		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// The three tab titles come from the backend's tabs answer and are joined with spaces for
		// one comparison.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("FEATURED LIVE ENGAGE", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
				+ " " + pager.getAdapter().getPageTitle(2));
		String rows = Screens.rows(articles(home)).toString();
		assertTrue(rows, rows.contains("Brazil name unchanged side for Germany clash"));
		assertTrue(rows, rows.contains("Brazil coach before Germany"));
		Screens.idle(100);
		String menu = Screens.rows((ListView) home.findViewById(R.id.menu_expandable_list)).toString();
		// toString separates rows with ", ", so the first menu row's own texts must start with
		// LIVE NOW followed by HOME.
		assertTrue(menu, menu.startsWith("[LIVE NOW HOME"));
	}

	@Test
	public void aNewsArticleOpensItsPageAFreeVideoPlaysALockedOneGoesToSubscription() {
		HomeActivity home = openHome();

		Screens.tapRow(articles(home), "Brazil name unchanged side for Germany clash");
		// nextIntent removes each started intent, so each tap is checked only against the intent
		// it started.
		Intent page = Screens.nextIntent();
		assertEquals(WebContainerActivity.class.getName(), page.getComponent().getClassName());
		// Only the ending of the page URL is fixed by the article.
		assertTrue(page.getStringExtra("com.prisario.livsports.URL_ID").endsWith("/pages/news-n1"));

		Screens.tapRow(articles(home), "Brazil coach before Germany");
		Intent player = Screens.nextIntent();
		assertEquals(PlayerBrightCoveActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("video-v6", player.getStringExtra("VIDEOID"));
		assertEquals("vod", player.getStringExtra("VIDEOTYPE"));
		// The default here is true, so this passes only when the extra is present and false.
		assertFalse(player.getBooleanExtra("delayed", true));

		ViewPager matches = (ViewPager) page(home, 0).getView().findViewById(R.id.match_pager1);
		Fragment liveMatch = (Fragment) matches.getAdapter().instantiateItem(matches, 0);
		liveMatch.getView().findViewById(R.id.watch_now_btn).performClick();
		Intent purchase = Screens.nextIntent();
		// The user is logged out by the setup, and the test expects Watch now on the live match to
		// start the subscription screen from a video purchase.
		assertEquals(SubscribeActivity.class.getName(), purchase.getComponent().getClassName());
		assertTrue(purchase.getBooleanExtra("com.prisario.livsports.IS_FROM_VIDEO_PURCHASE", false));
		// None of these taps may have started any other screen.
		assertNull(Screens.nextIntent());
	}

	@Test
	public void theEngagementsOpenTheCardGameTheSelfieAndTheWebGames() {
		// A session and the user id "u1" are set. The web engagements' URLs must end with that id.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setSession("session");
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setUserId("u1");
		HomeActivity home = openHome();
		ListView list = (ListView) page(home, 2).getView().findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());

		// A null view is passed; the position and the id are both the row index.
		list.performItemClick(null, 0, 0);
		assertEquals(PehchaanKaunActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(StartAct.class.getName(), Screens.nextIntent().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		Intent fantasy = Screens.nextIntent();
		assertEquals("Fantasy Football", fantasy.getStringExtra("com.prisario.livsports.PAGENAME"));
		assertEquals(home.getString(R.string.fantasy_football_api) + "u1", fantasy.getStringExtra("com.prisario.livsports.URL_ID"));
		list.performItemClick(null, 3, 3);
		Intent predictor = Screens.nextIntent();
		assertEquals(home.getString(R.string.score_predictor_api) + "u1", predictor.getStringExtra("com.prisario.livsports.URL_ID"));
		// The fourth engagement carries engagement type 3 in its intent.
		assertEquals(3, predictor.getIntExtra("com.prisario.livsports.ENGAGEMENT_TYPE", 0));

		// With the session cleared, the same tap must open login and finish Home.
		PreferencesManager.getInstance(home).setSession(null);
		list.performItemClick(null, 0, 0);
		assertEquals(LiveSportsLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void tabsThatDoNotComeSayWhyInsteadOfABlankOrACrash() {
		// A tabs answer with result false must show the no-more-data dialog.
		Screens.answer("home/tabs", "{\"result\":false}");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.waitFor(() -> home.getString(R.string.no_more_data).equals(Screens.dialogMessage()));

		Screens.answer("home/tabs", null);
		// A second Home is built with a failing tabs request; home is used here only to read the
		// string.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Screens.waitFor(() -> home.getString(R.string.connection_failure).equals(Screens.dialogMessage()));
	}

	@Test
	public void theEngagementsLoadWhenHomeIsLeftWhileTheyLoadAndShowAgainBackFromTheBackStack() {
		ActivityController<HomeActivity> controller = openedHome();
		HomeActivity home = controller.get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// Turning to tab 2 without smooth scrolling starts the engagements' load, and leaving at
		// once cuts into it. After coming back, the list must still get its adapter.
		pager.setCurrentItem(2, false);
		Screens.leaveAndReturn(controller);
		ListView list = (ListView) page(home, 2).getView().findViewById(R.id.list_view);
		Screens.waitFor(() -> list.getAdapter() != null);

		// The fragments in the viewpager container are replaced and brought back with new views.
		// The engagements must show all four again without a new wait.
		Screens.backStackReturn(home, R.id.viewpager);
		assertEquals(4, ((ListView) page(home, 2).getView().findViewById(R.id.list_view)).getAdapter().getCount());
	}

	@Test
	public void aRefreshWithMatchesButNoArticlesEmptiesTheArticlesAndOneCutShortByLeavingHomeRunsOnItsReturn() {
		// Auto refresh is off, so only the answers given below change the articles.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setAutoRefresh(false);
		ActivityController<HomeActivity> controller = openedHome();
		ListView articles = articles(controller.get());
		OverviewFragment featured = (OverviewFragment) page(controller.get(), 0);
		// An answer with matches but no articles is handed straight to the featured page's success
		// listener.
		featured.mSuccessListener.onResponse(new Gson().fromJson(
				"{\"result\":true,\"data\":{\"categoryId\":\"featured\",\"matches\":[{\"id\":\"m5\",\"title\":\"Brazil vs Germany\"}]}}",
				OverviewItem.class));
		Screens.idle(100);
		// The articles from the first load must be cleared.
		assertEquals(0, articles.getCount());

		// The refresh starts and Home is left before it finishes. The articles must come back
		// after Home resumes.
		featured.onRefresh();
		Screens.leaveAndReturn(controller);
		Screens.waitFor(() -> articles.getCount() > 0);
	}
}


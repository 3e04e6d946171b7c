/*
 * Tests for the live videos screen, reached through Home's LIVE NOW menu row against the test
 * backend. Each test restarts the backend and clears the user id. With no user, the live match's
 * stream is locked and watch now leads to subscription. The tests cover the listed match and where
 * its two buttons lead. They also cover the message when the server cannot be reached, and a
 * refresh cut short when the screen is left and then returned to.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.vending.billing.ui.SubscribeActivity;
import com.prisario.livsportsphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J18: the live videos screen, opened by LIVE NOW in the menu once Home knows of a live match. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideosActivityTest {

	@Before
	public void loggedOut() {
		Screens.startBackend();
		// Without a user id, watch now on the live match opens SubscribeActivity instead of the
		// stream.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setUserId("");
	}

	/** Home, once its menu offers LIVE NOW. */
	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home adds LIVE NOW to its menu only once it knows of a live match, so this waits for the
		// row to appear.
		Screens.waitFor(() -> Screens.withText(home.findViewById(R.id.menu_pane), "LIVE NOW") != null);
		return home;
	}

	@Test
	public void liveNowListsTheLiveMatchWhoseLockedStreamGoesToSubscriptionAndItsMatchCentreToItsPage() {
		Screens.tapMenu(home(), "LIVE NOW");
		LiveVideosActivity live = Screens.next(LiveVideosActivity.class);
		assertEquals("LIVE NOW", ((TextView) live.findViewById(R.id.title)).getText().toString());
		ListView matches = (ListView) live.findViewById(R.id.list_view);
		// The adapter is set once the live matches have loaded, so the count is read only after
		// that.
		Screens.waitFor(() -> matches.getAdapter() != null);
		assertEquals(1, matches.getAdapter().getCount());
		assertTrue(AppStart.texts(matches).containsAll(java.util.Arrays.asList("Brazil vs Germany", "BRAZIL", "GERMANY")));

		// Row 0 is the single live match; the child views exist because the activity was set up
		// and laid out.
		matches.getChildAt(0).findViewById(R.id.watch_now_btn).performClick();
		assertEquals(SubscribeActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		matches.getChildAt(0).findViewById(R.id.match_center_btn).performClick();
		WebContainerActivity matchCentre = Screens.next(WebContainerActivity.class);
		// The match centre page for the live match opens in the web container, and its loaded URL
		// ends with that match's page path.
		assertTrue(shadowOf((WebView) matchCentre.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/pages/match-centre-m5"));
	}

	@Test
	public void whenTheServerCannotBeReachedTheScreenSaysSo() {
		HomeActivity home = home();
		// The server is cut off only after Home has loaded, so only the live screen's own request
		// fails.
		Screens.serverUnreachable();
		Screens.tapMenu(home, "LIVE NOW");
		LiveVideosActivity live = Screens.next(LiveVideosActivity.class);
		View spinner = live.findViewById(R.id.base_container_layout).findViewById(R.id.progress_bar);
		// The spinner going GONE marks the end of the failed load, after which the alert and the
		// empty list are checked.
		Screens.waitFor(() -> spinner.getVisibility() == View.GONE);

		assertTrue(Screens.alerts().contains(live.getString(R.string.connection_failure)));
		assertEquals(0, ((ListView) live.findViewById(R.id.list_view)).getCount());
	}

	@Test
	public void aRefreshCutShortByLeavingTheScreenRunsWhenItIsBack() {
		Screens.tapMenu(home(), "LIVE NOW");
		// The intent is taken instead of the started activity so the test can build its own
		// controller and drive that screen's lifecycle.
		Intent intent = Screens.nextIntent();
		assertEquals(LiveVideosActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<LiveVideosActivity> live = Robolectric.buildActivity(LiveVideosActivity.class, intent).setup();
		Screens.waitFor(() -> ((ListView) live.get().findViewById(R.id.list_view)).getAdapter() != null);

		((VideoListFragment) live.get().getSupportFragmentManager().findFragmentById(R.id.base_container_layout)).onRefresh();
		// The spinner is captured before leaving. It is the one the refresh shows, and the test
		// ends only once it is hidden again after the return.
		View spinner = live.get().findViewById(R.id.base_container_layout).findViewById(R.id.progress_bar);
		Screens.leaveAndReturn(live);
		Screens.waitFor(() -> spinner.getVisibility() == View.GONE);
	}
}


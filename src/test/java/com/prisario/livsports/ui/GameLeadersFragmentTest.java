/*
 * Tests the leaders list of PehchaanKaunActivity against the backend replacement. gameLeaders
 * opens the screen, taps play, switches to the leaders tab and waits for the list view. Each test
 * then waits for the adapter and checks rows built through it. Scrolling is imitated by calling
 * the list's scroll listener directly. Failures come from Screens.answer, from Screens.offline, or
 * from calling the fragment's success listener with a failed answer.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.dto.GameLeaders;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: the game leaders, the third tab of Pehchaan Kaun, loaded ten at a time as the list is scrolled. */
@RunWith(RobolectricTestRunner.class)
public class GameLeadersFragmentTest {

	private static PehchaanKaunActivity gameLeaders() {
		Screens.startBackend();
		PehchaanKaunActivity pehchaanKaun = Robolectric.buildActivity(PehchaanKaunActivity.class).setup().get();
		pehchaanKaun.findViewById(R.id.play_now_btn).performClick();
		pehchaanKaun.findViewById(R.id.game_leaders_tab).performClick();
		// The tab's fragment arrives through a transaction, so the list may not exist right after
		// the click. waitFor idles the looper until it does.
		Screens.waitFor(() -> pehchaanKaun.findViewById(R.id.list_view) != null);
		return pehchaanKaun;
	}

	private static String rank(ListView leaders, int position) {
		View row = leaders.getAdapter().getView(position, null, leaders);
		// Each call builds a new row from the adapter, so the rank read is the one the adapter
		// sets for that position.
		return ((TextView) row.findViewById(R.id.rank_view)).getText().toString();
	}

	@Test
	public void theLeadersComeRankedTenAtATimeAndScrollingToTheEndBringsTheNext() {
		ListView leaders = (ListView) gameLeaders().findViewById(R.id.list_view);
		Screens.waitFor(() -> leaders.getAdapter() != null);
		// The first page holds exactly ten leaders, ranked 1 to 10 at positions 0 to 9.
		assertEquals(10, leaders.getAdapter().getCount());
		assertEquals("1", rank(leaders, 0));
		assertEquals("10", rank(leaders, 9));

		// A touch scroll is begun first, and setSelection(9) then reaches the last row. The test
		// expects the next page to be asked for after that.
		shadowOf(leaders).getOnScrollListener().onScrollStateChanged(leaders, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		leaders.setSelection(9);
		// The leader at position 10 must be ranked 11, so the second page continues the numbering.
		Screens.waitFor(() -> leaders.getAdapter().getCount() > 10);
		assertEquals("11", rank(leaders, 10));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRowReusedForALeaderWithoutNameRankOrCardsShowsNothingOfTheLeaderBefore() {
		ListView leaders = (ListView) gameLeaders().findViewById(R.id.list_view);
		Screens.waitFor(() -> leaders.getAdapter() != null);
		ArrayAdapter<GameLeaders.LeaderItem> adapter = (ArrayAdapter<GameLeaders.LeaderItem>) leaders.getAdapter();
		// A LeaderItem with no fields set is added at the end of the list.
		adapter.add(new GameLeaders.LeaderItem());
		// Row 0's view is passed as convertView, so the adapter reuses a row that already shows
		// the first leader. The empty leader must clear all of it, leaving no text.
		View row = adapter.getView(adapter.getCount() - 1, adapter.getView(0, null, leaders), leaders);
		assertEquals("[]", AppStart.texts(row).toString());
	}

	@Test
	public void whenTheServerCannotBeReachedOrThereIsNoConnectionItTellsOfItAndStopsItsSpinner() {
		// Every request fails to connect, even before the screen is built.
		Screens.serverUnreachable();
		PehchaanKaunActivity unreachable = gameLeaders();
		String failure = unreachable.getString(R.string.connection_failure);
		Screens.waitFor(() -> Screens.alerts().contains(failure));
		// The spinner inside the fragment container must be hidden once the failure is shown.
		assertEquals(View.GONE, unreachable.findViewById(R.id.fragment_container).findViewById(R.id.progress_bar).getVisibility());

		// offline also keeps a failing queue, so no request could succeed even if the network
		// check passed.
		Screens.offline();
		PehchaanKaunActivity offline = gameLeaders();
		String noNetwork = offline.getString(R.string.net_not_available);
		Screens.waitFor(() -> Screens.alerts().contains(noNetwork));
		// With no network, the list stays empty.
		assertEquals(0, ((ListView) offline.findViewById(R.id.list_view)).getCount());
	}

	/** Scrolls the list to its last row, as a user's swipe does. */
	private static void scrollToEnd(ListView leaders) {
		AbsListView.OnScrollListener scroll = shadowOf(leaders).getOnScrollListener();
		scroll.onScrollStateChanged(leaders, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// onScroll gets firstVisible = count − 5, 5 visible and total = count. With 10 rows that
		// shows rows 5 to 9, so the last visible row is the last row.
		scroll.onScroll(leaders, leaders.getAdapter().getCount() - 5, 5, leaders.getAdapter().getCount());
	}

	@Test
	public void aSecondPageThatFailsOrFindsNoConnectionIsAskedForAgainOnTheNextScroll() {
		PehchaanKaunActivity pehchaanKaun = gameLeaders();
		ListView leaders = (ListView) pehchaanKaun.findViewById(R.id.list_view);
		Screens.waitFor(() -> leaders.getAdapter() != null);

		// The server answers the second page with a failure.
		scrollToEnd(leaders);
		// The real second-page request is cancelled, so only the failed answer given next reaches
		// the fragment.
		VolleyHelper.getRequestQueue().cancelAll(request -> true);
		((GameLeadersFragment) pehchaanKaun.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).mSuccessListener
				.onResponse(new Gson().fromJson("{\"result\":false,\"error\":[{\"msg\":\"Try later\"}]}", GameLeaders.class));
		// The next try finds no connection, and the one after it the network back.
		ConnectivityManager connectivity = (ConnectivityManager) pehchaanKaun.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back after the no-connection try.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		scrollToEnd(leaders);
		// With no network, the next-page try shows the no-network dialog.
		assertEquals(pehchaanKaun.getString(R.string.net_not_available), Screens.dialogMessage());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		scrollToEnd(leaders);
		// After both failures, the second page is still asked for and arrives.
		Screens.waitFor(() -> leaders.getAdapter().getCount() > 10);
		assertEquals("11", rank(leaders, 10));
	}

	@Test
	public void leavingTheTabBeforeTheLeadersComeLetsTheirAnswerGo() {
		Screens.startBackend();
		PehchaanKaunActivity pehchaanKaun = Robolectric.buildActivity(PehchaanKaunActivity.class).setup().get();
		pehchaanKaun.findViewById(R.id.play_now_btn).performClick();
		pehchaanKaun.findViewById(R.id.game_leaders_tab).performClick();
		// The leaders fragment is put in place before the tab is switched, so the leaders' answer
		// can only arrive after that fragment is replaced.
		pehchaanKaun.getSupportFragmentManager().executePendingTransactions();
		pehchaanKaun.findViewById(R.id.all_cards_tab).performClick();
		pehchaanKaun.getSupportFragmentManager().executePendingTransactions();

		// 20 rounds of 50 ms give the leaders' answer time to arrive. The all-cards fragment must
		// still be the one shown afterwards.
		Screens.idle(1000);
		assertTrue(pehchaanKaun.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PehchaanAllCardsFragment);
	}
}

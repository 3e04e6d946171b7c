/*
 * Tests for Home's left menu, an expandable list built from the sports and tournaments the test
 * backend returns. The rows lead to each sport's and tournament's Home, to search and to the other
 * menu screens. Each test starts logged out and with the static live-tab flag cleared. openMenu
 * waits for Home's tabs and then for the menu's groups, because both arrive asynchronously. Taps
 * are checked by the class name of the next started intent.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: Home's left menu: the sports with their tournaments from the server, and each row's screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	@Before
	public void loggedOut() {
		PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		// Null here, where other tests use an empty string, also counts as logged out for the
		// menu.
		prefs.setSession(null);
		prefs.setUserId(null);
		// The flag is static and lives across tests, so it is cleared to keep one test's Home from
		// changing the next one's tabs.
		HomeActivity.sShowLiveTab = false;
	}

	/** Home as the splash opens it, with its tabs in and its menu opened on the server's sports. */
	private static HomeActivity openMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.waitFor(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
		home.findViewById(R.id.menu_btn).performClick();
		// The menu has groups only after the sports have come back from the server.
		Screens.waitFor(() -> menu(home).getExpandableListAdapter().getGroupCount() > 0);
		return home;
	}

	private static ExpandableListView menu(HomeActivity home) {
		return (ExpandableListView) home.findViewById(R.id.menu_expandable_list);
	}

	/**
	 * Class name of the next started screen, or null when nothing was started.
	 */
	private static String nextScreen() {
		Intent next = Screens.nextIntent();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void listsTheSportsWithTheirTournamentsAndOpensASportsHomeAndATournamentsHome() {
		HomeActivity home = openMenu();
		// Expanding group 0 (FOOTBALL) adds its rows HOME, WORLD CUP and WORLD CUP QUALIFIERS
		// under it.
		menu(home).expandGroup(0);
		// The fixed top and bottom rows each read as a single text, which is why they appear
		// joined.
		assertEquals("[LIVE NOW HOME MY SPORTS +, FOOTBALL, HOME, WORLD CUP, WORLD CUP QUALIFIERS, CRICKET,"
				+ " MY ACCOUNT SETTINGS ABOUT LOGIN]", Screens.rows(menu(home)).toString());
		// Position 2 is the sport's HOME row, which has no item. Position 4 is the qualifiers row,
		// whose item is the tournament with id wcq.
		assertNull(menu(home).getItemAtPosition(2));
		assertEquals("wcq", ((SportItem.TournamentItem) menu(home).getItemAtPosition(4)).id);

		Screens.tapRow(menu(home), "HOME");
		HomeActivity football = Screens.next(HomeActivity.class);
		assertEquals("FOOTBALL", ((TextView) football.findViewById(R.id.title)).getText().toString());
		football.findViewById(R.id.title).performClick();
		// The title opens a popup listing the sport's tournaments, read here as the latest popup
		// window.
		PopupWindow tournaments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) tournaments.getContentView().findViewById(R.id.list_view);
		assertEquals("[World Cup, World Cup Qualifiers]", Screens.rows(options).toString());
		Screens.tapRow(options, "World Cup Qualifiers");
		// Picking a tournament starts a screen carrying its id in the TOURNAMENT_ID extra.
		assertEquals("wcq", Screens.nextIntent().getStringExtra("com.prisario.livsports.TOURNAMENT_ID"));

		Screens.tapRow(menu(home), "WORLD CUP");
		HomeActivity worldCup = Screens.next(HomeActivity.class);
		assertEquals("WORLD CUP", ((TextView) worldCup.findViewById(R.id.title)).getText().toString());
		// A tournament's Home shows the tournament toolbar and a tab titled LIVE at index 1.
		assertEquals(View.VISIBLE, worldCup.findViewById(R.id.tournament_toolbar).getVisibility());
		ViewPager tabs = (ViewPager) worldCup.findViewById(R.id.viewpager);
		Screens.waitFor(() -> tabs.getAdapter() != null);
		assertEquals("LIVE", tabs.getAdapter().getPageTitle(1));
	}

	@Test
	public void eachRowReachesItsScreen() {
		HomeActivity home = openMenu();
		EditText search = (EditText) home.findViewById(R.id.search_edittext);
		search.setText("Brazil");
		// The search action, not a text change, starts SearchActivity with the typed query.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent searching = Screens.nextIntent();
		assertEquals(SearchActivity.class.getName(), searching.getComponent().getClassName());
		assertEquals("Brazil", searching.getStringExtra("com.prisario.livsports.SEARCH_QUERY"));
		// Row labels paired with the screen each starts while logged out. MY ACCOUNT and LOGIN
		// both lead to the login hub.
		Object[][] rows = {{"LIVE NOW", LiveVideosActivity.class}, {"SETTINGS", SettingsActivity.class},
				{"ABOUT", AboutUsActivity.class}, {"MY ACCOUNT", LiveSportsLoginActivity.class},
				{"LOGIN", LiveSportsLoginActivity.class}, {"HOME", HomeActivity.class}};
		for (Object[] row : rows) {
			Screens.tapMenu(home, (String) row[0]);
			// The row label is the assertion message, so a failure names the row.
			assertEquals((String) row[0], ((Class<?>) row[1]).getName(), nextScreen());
		}
		assertTrue(home.isFinishing());

		// A session makes MY ACCOUNT and MY SPORTS open their own screens on the next Home.
		PreferencesManager.getInstance(home).setSession("session");
		HomeActivity loggedIn = openMenu();
		Screens.tapMenu(loggedIn, "MY ACCOUNT");
		assertEquals(MyAccountActivity.class.getName(), nextScreen());
		Screens.tapMenu(loggedIn, "MY SPORTS");
		assertEquals(MySportsActivity.class.getName(), nextScreen());

		PreferencesManager.getInstance(home).setSession(null);
		HomeActivity loggedOut = openMenu();
		Screens.tapMenu(loggedOut, "MY SPORTS");
		// Logged out, MY SPORTS first shows the not-logged-in toast.
		assertEquals(loggedOut.getString(R.string.not_logged_in), ShadowToast.getTextOfLatestToast());
		// The login hub is started only after a delay, so the clock is moved past it before the
		// next intent is read.
		Screens.idle(2100);
		assertEquals(LiveSportsLoginActivity.class.getName(), nextScreen());
		assertTrue(loggedOut.isFinishing());
	}
}

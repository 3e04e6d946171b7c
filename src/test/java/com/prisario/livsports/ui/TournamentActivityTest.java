/*
 * Drives a tournament's page the way a user reaches it: Home's left menu opens the tournament's
 * home, and a bottom-bar tab there starts TournamentActivity. open/opened rebuild that path for
 * each test, list and filled wait for a list to get an adapter or rows, shown lets pending work
 * run before reading the fragment on screen, and dropDown opens the title's option list. The tests
 * then cover the bar and the More pop-up, the schedule's views and reminders, standings, scores,
 * errors, going back through the back stack, and leaving a page while its list loads.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.adapter.SchedulePinnedHeaderListAdapter;
import com.prisario.livsports.dto.ScheduleItems;
import com.prisario.livsportsphone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J12-J15: a tournament's page as its home's bottom bar opens it: the bar and the More pop-up, the
 * title's drop-down options, the schedule (list, by group, reminders), the standings and the scores.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentActivityTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	/**
	 * The tournament's home as the left menu opens it, then, once its overview is in, its page at
	 * that tab of the bottom bar.
	 */
	static TournamentActivity open(String tournament, int tab) {
		// Only the activity is needed here, so the controller is dropped.
		return opened(tournament, tab).get();
	}

	/** As open, with the page's controller, for a test to leave the page and come back. */
	static ActivityController<TournamentActivity> opened(String tournament, int tab) {
		// A new Home is built on every call, so each page comes with its own navigation history.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.menu_expandable_list);
		// The tournaments are expanded only once the menu has groups; tapRow then finds the named
		// tournament among group 0's rows.
		Screens.waitFor(() -> menu.getExpandableListAdapter().getGroupCount() > 0);
		menu.expandGroup(0);
		Screens.tapRow(menu, tournament);
		HomeActivity tournamentHome = Screens.next(HomeActivity.class);
		// Waits for the tournament's home to show its articles, which is when its bottom bar is in
		// use.
		Screens.waitFor(() -> tournamentHome.findViewById(R.id.home_article_list) != null
				&& ((ListView) tournamentHome.findViewById(R.id.home_article_list)).getAdapter() != null);
		tournamentHome.findViewById(tab).performClick();
		Intent page = Screens.nextIntent();
		assertEquals(TournamentActivity.class.getName(), page.getComponent().getClassName());
		// The tab's press only records an intent, so the page is built from that intent with
		// setup, which runs it through to resumed.
		return Robolectric.buildActivity(TournamentActivity.class, page).setup();
	}

	/** The list with this id once the page shows it filled. */
	static ListView list(TournamentActivity page, int id) {
		// Waits only for an adapter, not for rows; filled waits for rows.
		Screens.waitFor(() -> page.findViewById(id) != null && ((ListView) page.findViewById(id)).getAdapter() != null);
		return (ListView) page.findViewById(id);
	}

	/** Waits until the list with this id shows rows. */
	private static void filled(TournamentActivity page, int id) {
		Screens.waitFor(() -> ((ListView) page.findViewById(id)).getAdapter().getCount() > 0);
	}

	private static Fragment shown(TournamentActivity page) {
		// The idle runs pending work, such as fragment transactions, before the container is read.
		Screens.idle(100);
		return page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static String title(TournamentActivity page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Opens the title's drop-down and answers its options. The tab's first load comes twice (the
	 * bar's RadioGroup.check fires twice): the second answer is let in first.
	 */
	private static ListView dropDown(TournamentActivity page) {
		Screens.idle(300);
		page.findViewById(R.id.title).performClick();
		// The drop-down is the latest pop-up shown by the application.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return (ListView) menu.getContentView().findViewById(R.id.list_view);
	}

	@Test
	public void theBottomBarAndTheMorePopUpOpenTheirPages() {
		TournamentActivity page = open("WORLD CUP", R.id.more_tab);
		// Opening with More shows the news fragment and, as the next line checks, the More pop-up
		// with its four options.
		Screens.waitFor(() -> shown(page) instanceof NewsVideosFragment);
		assertEquals("LIV NEWS", title(page));
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("[TEAMS, LEAGUE, NEWS, STATS]", AppStart.texts(more.getContentView()).toString());

		more.getContentView().findViewById(R.id.teams_tab).performClick();
		assertEquals("TEAMS & PLAYERS", title(page));
		// The fragment is told what to load through its URL_ID argument; for Teams it is the
		// teams-and-players API resource.
		assertEquals(page.getString(R.string.fifa_teams_and_players_api),
				shown(page).getArguments().getString("com.prisario.livsports.URL_ID"));
		// More is pressed again before the next option, since the Teams choice has already been
		// made.
		page.findViewById(R.id.more_tab).performClick();
		more.getContentView().findViewById(R.id.tournament_stats).performClick();
		assertEquals("STATS", title(page));
		assertTrue(shown(page).getArguments().getString("com.prisario.livsports.URL_ID").endsWith("/pages/stats-worldcup"));

		page.findViewById(R.id.video_tab).performClick();
		assertEquals("VIDEOS", title(page));
		assertTrue(shown(page) instanceof NewsVideosFragment);
		page.findViewById(R.id.score_tab).performClick();
		assertEquals("SCORES", title(page));
		assertTrue(shown(page) instanceof ScoresFragment);
	}

	@Test
	public void aPurchaseFromTheVideosLoadsTheVideosAnew() {
		TournamentActivity page = open("WORLD CUP", R.id.video_tab);
		Fragment before = shown(page);
		// Starts the purchase screen, then hands back a RESULT_OK result with IS_PURCHASED set, as
		// a finished purchase would.
		page.launchVideoPurchase();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("com.prisario.livsports.IS_PURCHASED", true));

		assertTrue(((RadioButton) page.findViewById(R.id.video_tab)).isChecked());
		assertTrue(shown(page) instanceof NewsVideosFragment);
		// A different fragment instance shows that the videos were loaded anew rather than kept.
		assertNotSame(before, shown(page));
	}

	@Test
	public void theScheduleOpensOnTheFullScheduleAndItsDropDownPicksTheGroupsOrAStage() {
		TournamentActivity page = open("WORLD CUP", R.id.schedule_tab);
		// The full schedule has 14 rows, and the last, index 13, is the Argentina–Germany match.
		assertEquals(14, list(page, R.id.schedule_listview).getAdapter().getCount());
		assertTrue(Screens.rows(list(page, R.id.schedule_listview)).get(13).contains("ARGENTINA 21:00 IST GERMANY"));

		ListView options = dropDown(page);
		assertEquals("[Group Stage, Group A, Group B, Semi Final, Full Schedule]", Screens.rows(options).toString());
		Screens.tapRow(options, "Group Stage");
		String groups = Screens.rows(list(page, R.id.pinned_header_listview)).toString();
		// Expects a group header, then a date row such as "Tue 14/07/2026", then the match rows,
		// for Group A, Group B and the semi final in that order.
		assertTrue(groups, groups.matches("\\[Group A, \\w{3} \\d\\d/\\d\\d/\\d{4}, BRAZIL 18:00 IST NETHERLANDS.*"
				+ ", Group B, .*, Semi Final, .*BRAZIL 21:00 IST ENGLAND.*"));

		Screens.tapRow(dropDown(page), "Semi Final");
		// Picking one stage switches back to the plain list, with its two matches.
		assertEquals(2, list(page, R.id.schedule_listview).getAdapter().getCount());
	}

	@Test
	public void aMatchsReminderGoesIntoTheCalendarOnce() {
		TournamentActivity page = open("WORLD CUP", R.id.schedule_tab);
		// getChildAt(0) is the first row laid out, which is the first match because the list sits
		// at its top.
		View reminder = list(page, R.id.schedule_listview).getChildAt(0).findViewById(R.id.reminder);

		reminder.performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(page.getString(R.string.reminder_added),
				Screens.dialogMessage());
		// The shadow content resolver records inserts, so the first insert's title is the calendar
		// event added for the match.
		assertEquals("Brazil vs Netherlands", shadowOf(page.getContentResolver())
				.getInsertStatements().get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
		// A second press on the same row is answered with reminder_already_set.
		reminder.performClick();
		Screens.idle(100);
		assertEquals(page.getString(R.string.reminder_already_set),
				Screens.dialogMessage());
	}

	/**
	 * The row's reminder toggle is checked when it shows a reminder as set.
	 */
	private static boolean reminderShown(View row) {
		return ((ToggleButton) row.findViewById(R.id.reminder)).isChecked();
	}

	@Test
	public void aReusedScheduleRowShowsItsOwnMatchAndReminderAndAMatchWithoutATimeGetsNoReminder() {
		TournamentActivity page = open("WORLD CUP", R.id.schedule_tab);
		ListView schedule = list(page, R.id.schedule_listview);
		ScheduleItems.ScheduleItem first = (ScheduleItems.ScheduleItem) schedule.getAdapter().getItem(0);
		// A fresh row (no convertView) is bound to item 0, then the same View is passed back in as
		// convertView for other items, so binding must reset the toggle for each match.
		View row = schedule.getAdapter().getView(0, null, schedule);
		row.findViewById(R.id.reminder).performClick();
		// The model item's isReminderSet flag, not the view, tells when the reminder was stored.
		Screens.waitFor(() -> first.isReminderSet);
		assertFalse(reminderShown(schedule.getAdapter().getView(1, row, schedule)));
		assertTrue(reminderShown(schedule.getAdapter().getView(0, row, schedule)));

		((ScheduleItems.ScheduleItem) schedule.getAdapter().getItem(1)).dateTime = "TBC";
		View later = schedule.getAdapter().getView(1, row, schedule);
		// No "/" in the row's text means no date is shown for a match without a time.
		assertFalse(AppStart.texts(later).toString(), AppStart.texts(later).toString().contains("/"));
		later.findViewById(R.id.reminder).performClick();
		assertEquals(page.getString(R.string.reminder_not_added), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGroupsScheduleTakesANewListWholeAndShowsAFixtureWithoutATimeFirst() {
		TournamentActivity page = open("WORLD CUP", R.id.schedule_tab);
		Screens.tapRow(dropDown(page), "Group Stage");
		ListView groups = list(page, R.id.pinned_header_listview);
		SchedulePinnedHeaderListAdapter adapter = (SchedulePinnedHeaderListAdapter) groups.getAdapter();
		// The adapter is given a new list directly, parsed with Gson into the same ScheduleItems
		// shape the server sends: a timed Brazil–England fixture and an Italy–France one at "TBC",
		// both in group Final, with the TBC one listed second.
		adapter.setScheduleItems(new Gson().fromJson("{\"data\":{\"fixtures\":["
				+ "{\"title\":\"Brazil vs England\",\"dateTime\":\"07142026210000\",\"groupName\":\"Final\","
				+ "\"team1\":{\"name\":\"Brazil\"},\"team2\":{\"name\":\"England\"}},"
				+ "{\"title\":\"Italy vs France\",\"dateTime\":\"TBC\",\"groupName\":\"Final\","
				+ "\"team1\":{\"name\":\"Italy\"},\"team2\":{\"name\":\"France\"}}]}}", ScheduleItems.class).data.fixtures);
		// Positions 0 to 4 are the Final header, an empty date row, Italy–France, the date row,
		// then Brazil–England, so the fixture without a time is placed first under a blank date.
		assertEquals("[Final, , ITALY FRANCE REMIND ME, Tue 14/07/2026, BRAZIL 21:00 IST ENGLAND REMIND ME]", Screens.rows(groups).toString());

		// Row 4 is Brazil–England; its View is then reused for row 2, Italy–France, whose toggle
		// must come back unchecked and whose press adds nothing.
		View row = adapter.getView(4, null, groups);
		row.findViewById(R.id.reminder).performClick();
		Screens.waitFor(() -> ((ScheduleItems.ScheduleItem) adapter.getItem(4)).isReminderSet);
		View later = adapter.getView(2, row, groups);
		assertFalse(reminderShown(later));
		later.findViewById(R.id.reminder).performClick();
		assertEquals(page.getString(R.string.reminder_not_added), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStandingsOpenByGroupAndTheDropDownPicksOneGroupsTable() {
		TournamentActivity page = open("WORLD CUP", R.id.standing_tab);
		String groups = Screens.rows(list(page, R.id.pinned_header_listview)).toString();
		// By group, each group's header is followed by its table rows.
		assertTrue(groups, groups.startsWith("[Group A, Brazil 2 2 0 0 5 1 4 6, "));
		assertTrue(groups, groups.contains(", Group B, Argentina 2 2 0 0 3 1 2 6, "));

		Screens.tapRow(dropDown(page), "Group A");
		// Picking one group switches to the plain list with that group's four rows and shows the
		// header with the group's name in capitals.
		assertEquals(4, list(page, R.id.list_view).getAdapter().getCount());
		assertEquals("GROUP A", ((TextView) page.findViewById(R.id.title_header)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.header).getVisibility());
	}

	@Test
	public void theScoresStepBackADayAtATime() {
		TournamentActivity page = open("WORLD CUP", R.id.score_tab);
		Screens.waitFor(() -> shown(page) instanceof ScoresFragment);
		// The right arrow starts disabled and is enabled after one step back, where the date reads
		// YESTERDAY.
		assertFalse(page.findViewById(R.id.right_arrow).isEnabled());

		page.findViewById(R.id.left_arrow).performClick();
		ListView list = list(page, R.id.list_view);
		Screens.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("[Group B Argentina 2-1 Italy, Group B France 1-2 England]", Screens.rows(list).toString());
		assertEquals("YESTERDAY", ((TextView) page.findViewById(R.id.date)).getText().toString());
		assertTrue(page.findViewById(R.id.right_arrow).isEnabled());
	}

	@Test
	public void errorsShowOnThePage() {
		// The qualifiers have no scores for the day shown, so the page's error text shows
		// no_more_data.
		TournamentActivity qualifiers = open("WORLD CUP QUALIFIERS", R.id.score_tab);
		TextView message = (TextView) qualifiers.findViewById(R.id.error_msg_textview);
		Screens.waitFor(() -> message != null && message.getVisibility() == View.VISIBLE);
		assertEquals(qualifiers.getString(R.string.no_more_data), message.getText().toString());

		// Built by hand with an id the backend does not know; the server's "Unknown tournament"
		// text is shown on the page.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), TournamentActivity.class)
				.putExtra("com.prisario.livsports.TOURNAMENT_ID", "nowhere")
				.putExtra("com.prisario.livsports.IS_FIFA_TOURNAMENT", true)
				.putExtra("com.prisario.livsports.BOTTOM_TAB_ID", R.id.standing_tab);
		TournamentActivity page = Robolectric.buildActivity(TournamentActivity.class, unknown).setup().get();
		TextView error = (TextView) page.findViewById(R.id.error_msg_textview);
		Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("Unknown tournament", error.getText().toString());

		// Connectivity is cut through one page but the press is made on the other, so both screens
		// must see the same network state.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		qualifiers.findViewById(R.id.left_arrow).performClick();
		Screens.idle(100);
		assertEquals(page.getString(R.string.net_not_available),
				Screens.dialogMessage());
	}

	@Test
	public void backFromTheBackStackTheSchedulesStandingsAndScoresShowTheirRowsAgain() {
		TournamentActivity schedule = open("WORLD CUP", R.id.schedule_tab);
		list(schedule, R.id.schedule_listview);
		Screens.backStackReturn(schedule, R.id.fragment_container);
		// After returning through the back stack, the list must be filled again, not just present.
		assertEquals(14, list(schedule, R.id.schedule_listview).getAdapter().getCount());
		Screens.tapRow(dropDown(schedule), "Group Stage");
		list(schedule, R.id.pinned_header_listview);
		Screens.backStackReturn(schedule, R.id.fragment_container);
		assertEquals("Group A", Screens.rows(list(schedule, R.id.pinned_header_listview)).get(0));

		TournamentActivity standings = open("WORLD CUP", R.id.standing_tab);
		list(standings, R.id.pinned_header_listview);
		Screens.backStackReturn(standings, R.id.fragment_container);
		assertEquals("Group A", Screens.rows(list(standings, R.id.pinned_header_listview)).get(0));
		Screens.tapRow(dropDown(standings), "Group A");
		list(standings, R.id.list_view);
		Screens.backStackReturn(standings, R.id.fragment_container);
		assertEquals(4, list(standings, R.id.list_view).getAdapter().getCount());

		TournamentActivity scores = open("WORLD CUP", R.id.score_tab);
		Screens.waitFor(() -> shown(scores) instanceof ScoresFragment);
		scores.findViewById(R.id.left_arrow).performClick();
		filled(scores, R.id.list_view);
		Screens.backStackReturn(scores, R.id.fragment_container);
		filled(scores, R.id.list_view);
	}

	@Test
	public void aListLeftWhileItLoadsLoadsWhenThePageIsBack() {
		ActivityController<TournamentActivity> schedule = opened("WORLD CUP", R.id.schedule_tab);
		list(schedule.get(), R.id.schedule_listview);
		for (String option : new String[] {"Semi Final", "Group Stage"}) {
			Screens.tapRow(dropDown(schedule.get()), option);
			// Runs the option's fragment transaction now, so the page is left while the new list
			// is loading rather than before the switch.
			schedule.get().getSupportFragmentManager().executePendingTransactions();
			Screens.leaveAndReturn(schedule);
			// Semi Final shows the plain list and Group Stage the pinned-header one; for the
			// standings below, Group A uses list_view.
			filled(schedule.get(), option.equals("Group Stage") ? R.id.pinned_header_listview : R.id.schedule_listview);
		}

		ActivityController<TournamentActivity> standings = opened("WORLD CUP", R.id.standing_tab);
		list(standings.get(), R.id.pinned_header_listview);
		for (String option : new String[] {"Group A", "Group Stage"}) {
			Screens.tapRow(dropDown(standings.get()), option);
			standings.get().getSupportFragmentManager().executePendingTransactions();
			Screens.leaveAndReturn(standings);
			filled(standings.get(), option.equals("Group A") ? R.id.list_view : R.id.pinned_header_listview);
		}

		ActivityController<TournamentActivity> scores = opened("WORLD CUP", R.id.score_tab);
		Screens.waitFor(() -> shown(scores.get()) instanceof ScoresFragment);
		scores.get().findViewById(R.id.left_arrow).performClick();
		Screens.leaveAndReturn(scores);
		filled(scores.get(), R.id.list_view);
	}

	@Test
	public void aPageAskedWithNoneOfItsBarsTabsStillOpensTheAskedTab() {
		// The intent has no FIFA flag and names a tab the page's bar does not offer, yet the page
		// still opens the news view titled LIV NEWS.
		Intent plain = new Intent(RuntimeEnvironment.getApplication(), TournamentActivity.class)
				.putExtra("com.prisario.livsports.SPORT_ID", "cricket")
				.putExtra("com.prisario.livsports.TOURNAMENT_ID", "t20")
				.putExtra("com.prisario.livsports.BOTTOM_TAB_ID", R.id.live_tab);
		TournamentActivity page = Robolectric.buildActivity(TournamentActivity.class, plain).setup().get();
		assertEquals("LIV NEWS", title(page));
		assertTrue(shown(page) instanceof NewsVideosFragment);
	}
}


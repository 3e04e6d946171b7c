/*
 * Checks the search screen reached from Home's menu box or from the header button. It covers
 * results split across the ALL, video and news tabs, what tapping a news or video result opens, an
 * adapter given a null result, and the messages for empty text, no results, a blank query and no
 * connection. home starts the backend and builds Home for each test, and search types into a box
 * and fires its search action. results waits until a tab's list holds the expected number of rows,
 * and own finds the screen's own progress bar or message among pages that reuse the same ids.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.livsports.AppStart;
import com.prisario.livsports.Screens;
import com.prisario.livsports.adapter.SearchLivListAdapter;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: search from the menu's search box or the header's search button; its tabs; opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static HomeActivity home() {
		Screens.startBackend();
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private static void search(EditText box, String text) {
		box.setText(text);
		// Sends the keyboard's search action, which is what submits the typed text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The screen's own view with this id beside its tabs (their pages hold views with the same ids). */
	private static View own(SearchActivity search, int id) {
		// Only the direct children of the pager's parent are searched, so same-id views inside tab
		// pages are skipped; null means the screen has no such view of its own.
		ViewGroup frame = (ViewGroup) search.findViewById(R.id.viewpager).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getId() == id) {
				return frame.getChildAt(i);
			}
		}
		return null;
	}

	private static ListView results(ViewPager tabs, int tab, int count) {
		ListView list = (ListView) Screens.page(tabs, tab).findViewById(R.id.list_view);
		// Waiting for the exact count, not just for an adapter, avoids reading a list that is
		// still filling.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void theMenusSearchBoxFindsNewsAndVideosInTheirTabsAndOpensAStoryOrAVideo() {
		search((EditText) home().findViewById(R.id.search_edittext), "brazil");
		SearchActivity search = Screens.next(SearchActivity.class);
		ViewPager tabs = (ViewPager) search.findViewById(R.id.viewpager);
		Screens.waitFor(() -> own(search, R.id.progress_bar).getVisibility() == View.GONE);
		assertEquals("ALL", tabs.getAdapter().getPageTitle(0));
		// Five results in ALL, of which four are videos and one is a news story.
		results(tabs, 0, 5);
		ListView videos = results(tabs, 1, 4);
		ListView news = results(tabs, 2, 1);
		assertEquals("Brazil name unchanged side for Germany clash", ((ArticleItem) news.getItemAtPosition(0)).title);

		news.performItemClick(news.getChildAt(0), 0, 0);
		StoryDetailActivity story = Screens.next(StoryDetailActivity.class);
		// The story screen holds the single news result on page 0.
		assertTrue(shadowOf((WebView) Screens.page((ViewPager) story.findViewById(R.id.viewpager), 0)).getLastLoadedUrl()
				.endsWith("/pages/news-n1"));

		// Selects the video tab before clicking one of its rows.
		tabs.setCurrentItem(1, false);
		// Index 2 is the Brazil–Spain highlight; the player gets its video id and a VIDEOTYPE of
		// vod.
		int highlights = 2;
		assertEquals("Highlights: Brazil 3-1 Spain", ((ArticleItem) videos.getItemAtPosition(highlights)).title);
		videos.performItemClick(videos.getChildAt(highlights), highlights, highlights);
		Intent player = Screens.nextIntent();
		assertEquals(PlayerBrightCoveActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("video-v2", player.getStringExtra("VIDEOID"));
		assertEquals("vod", player.getStringExtra("VIDEOTYPE"));
	}

	@Test
	public void aNullResultInTheListKeepsTheRowItIsBoundTo() {
		search((EditText) home().findViewById(R.id.search_edittext), "brazil");
		SearchActivity search = Screens.next(SearchActivity.class);
		Screens.waitFor(() -> own(search, R.id.progress_bar).getVisibility() == View.GONE);
		ListView all = results((ViewPager) search.findViewById(R.id.viewpager), 0, 5);
		SearchLivListAdapter adapter = (SearchLivListAdapter) all.getAdapter();
		View row = adapter.getView(0, null, all);
		String shown = AppStart.texts(row).toString();
		// A null item is appended at index 5, after the five results.
		adapter.add(null);
		// Binding position 5 into the row already showing result 0 must leave its texts unchanged,
		// so a null result neither clears the row nor throws.
		assertEquals(shown, AppStart.texts(adapter.getView(5, row, all)).toString());
	}

	@Test
	public void anEmptyTextNoResultsAServersRefusalAndNoConnectionEachGetTheirMessage() {
		home().findViewById(R.id.search_btn).performClick();
		SearchActivity search = Screens.next(SearchActivity.class);
		// The header button opens search with no text, and the only alert raised is
		// empty_search_text.
		assertEquals("[" + search.getString(R.string.empty_search_text) + "]", Screens.alerts().toString());

		EditText box = (EditText) search.findViewById(R.id.search);
		TextView message = (TextView) own(search, R.id.error_msg_textview);
		search(box, "cricket bat");
		Screens.waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.empty_search_results), message.getText().toString());

		// Whitespace alone counts as no query; the wait is for the no-results message to change,
		// and then its exact text is checked.
		search(box, "   ");
		Screens.waitFor(() -> !message.getText().toString().equals(search.getString(R.string.empty_search_results)));
		assertEquals("Please enter a word to search for", message.getText().toString());

		Screens.offline();
		search(box, "brazil");
		// Index 1 is used because the empty-search alert from the start is still at index 0.
		assertEquals(search.getString(R.string.net_not_available), Screens.alerts().get(1));
	}
}

/*
 * Starts the app through AppStart as an icon tap would and checks where it lands: a first launch
 * shows the help pages, and a later one passes the splash and reaches Home with the server's three
 * tabs and its articles.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.prisario.livsports.AppStart;
import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the app's start, from LauncherActivity as a tap on the app's icon starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void aFirstLaunchShowsTheHelpPages() throws Exception {
		// With false, launch returns the help screen as the first activity shown.
		assertEquals(StartupHelpActivity.class, AppStart.launch(false).getClass());
	}

	@Test
	public void aLaterLaunchPassesTheSplashAndReachesHomeWithTheServersTabsAndArticles() throws Exception {
		Activity home = AppStart.launch(true);

		assertEquals(HomeActivity.class, home.getClass());
		ViewPager tabs = (ViewPager) home.findViewById(R.id.viewpager);
		// The tab count and the first title come from the server's answer.
		assertEquals(3, tabs.getAdapter().getCount());
		assertEquals("FEATURED", tabs.getAdapter().getPageTitle(0));
		assertTrue(AppStart.texts(home.getWindow().getDecorView()).contains("Brazil vs Germany - Live"));
	}
}

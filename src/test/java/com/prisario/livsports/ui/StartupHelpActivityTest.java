/*
 * Checks the help walkthrough: the arrows move between its three pages, and Next on the last page,
 * Skip and a swipe past the end each start the splash.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.livsports.Screens;
import com.prisario.livsports.customviews.CustomViewPager;
import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: the help walkthrough and the three ways out of it. */
@RunWith(RobolectricTestRunner.class)
public class StartupHelpActivityTest {

	@Test
	public void theArrowsPageThroughThreePagesAndNextOnTheLastGoesOnToTheSplash() {
		StartupHelpActivity help = Robolectric.setupActivity(StartupHelpActivity.class);
		CustomViewPager pages = (CustomViewPager) help.findViewById(R.id.viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// On the first page Previous is not clickable.
		assertFalse(help.findViewById(R.id.previous_btn).isClickable());

		// Two Nexts go from page 0 to page 2, the last one, where Previous becomes clickable;
		// Previous then goes back to 1.
		help.findViewById(R.id.next_btn).performClick();
		help.findViewById(R.id.next_btn).performClick();
		assertEquals(2, pages.getCurrentItem());
		assertTrue(help.findViewById(R.id.previous_btn).isClickable());
		help.findViewById(R.id.previous_btn).performClick();
		assertEquals(1, pages.getCurrentItem());

		// From page 1, the first Next reaches page 2 and the second, pressed on the last page,
		// leaves for the splash.
		help.findViewById(R.id.next_btn).performClick();
		help.findViewById(R.id.next_btn).performClick();
		assertEquals(SplashScreenActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void skipAndASwipePastTheEndGoOnToTheSplash() {
		StartupHelpActivity help = Robolectric.setupActivity(StartupHelpActivity.class);
		help.findViewById(R.id.skip_to_app).performClick();
		assertEquals(SplashScreenActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		help = Robolectric.setupActivity(StartupHelpActivity.class);
		// Calls the activity's swipe-past-the-end handler directly rather than driving a swipe on
		// the pager.
		help.onSwipeOutAtEnd();
		assertEquals(SplashScreenActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}
}

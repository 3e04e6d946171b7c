/*
 * Tests About, opened from Home's menu, with each page it leads to, and the sign-up screen's terms
 * link. Each tap records a started intent, and Screens.next opens that activity. The test then
 * reads the activity's title view and the URL its WebView last loaded.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisario.livsports.Screens;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22 and J23: About from the menu, its version, picture and the privacy, terms and FAQ pages; the sign-up's terms page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	private static String page(Activity screen, int webView) {
		// The shadow keeps the last URL passed to the WebView, so this checks the page asked for,
		// not whether it loaded.
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void aboutShowsTheVersionAndLeadsToItsPictureAndToThePrivacyTermsAndFaqPages() {
		Screens.startBackend();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The menu row is found by its visible label, so a changed label fails here.
		Screens.tapMenu(home, "ABOUT");
		AboutUsActivity about = Screens.next(AboutUsActivity.class);
		assertEquals("Version:1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

		about.findViewById(R.id.aboutus_itemStrip1).performClick();
		assertEquals("ABOUT US", title(Screens.next(AboutImageActivity.class)));
		// strips, titles and urls are parallel arrays: index i taps one strip and expects that
		// title and URL.
		int[] strips = {R.id.aboutus_itemStrip2, R.id.aboutus_itemStrip3, R.id.aboutus_itemStrip4};
		String[] titles = {"PRIVACY POLICY", "TERMS & CONDITIONS", "FAQs"};
		// The expected URLs come from the app's own string resources, so only the mapping from
		// strip to page is tested.
		String[] urls = {about.getString(R.string.privacy_url), about.getString(R.string.terms_url), about.getString(R.string.faq_url)};
		for (int i = 0; i < strips.length; i++) {
			about.findViewById(strips[i]).performClick();
			WebContainerActivity web = Screens.next(WebContainerActivity.class);
			assertEquals(titles[i], title(web));
			assertEquals(urls[i], page(web, R.id.webview));
		}
	}

	@Test
	public void theSignUpsTermsLinkShowsTheTermsPage() {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		signUp.findViewById(R.id.termsConditions).performClick();
		AboutOptionsWebActivity terms = Screens.next(AboutOptionsWebActivity.class);

		assertEquals("TERMS & CONDITIONS", title(terms));
		// This screen's WebView has the id webView, unlike WebContainerActivity's webview.
		assertEquals(terms.getString(R.string.terms_url), page(terms, R.id.webView));
	}
}

/*
 * Each test gets a fresh plain activity and a recording client and makes a 320 by 50 banner
 * container through ZEDOAdTagManager. The web view the container holds is then inspected through
 * Robolectric shadows. The tests cover tag rewriting, the JavaScript bridge reporting a loaded ad,
 * link handling, failed fetches, cache file names, network checks, and timed refresh while the
 * container is attached.
 */
package com.garlalin.android.adtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prisario.livsports.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Ad tags as an app's screen holds them: a container made by the manager, told its tag. */
@RunWith(RobolectricTestRunner.class)
public class ZEDOAdTagTest {

	/**
	 * A script tag whose settings span several lines and ask for a 300 by 50 ad; the container
	 * rewrites the width to its own 320.
	 */
	private static final String SCRIPT_TAG = "<script language=\"JavaScript\">\nvar zflag_nid=\"1408\"; var zflag_cid=\"276\";\n"
			+ "var zflag_width=\"300\";\nvar zflag_height=\"50\";\n</script>";

	/** The client's calls, with the thread each came on. */
	static class Client implements ZEDOAdTagClient {
		/**
		 * calls and threads are parallel lists: entry i of threads is the thread that made call i.
		 */
		final List<String> calls = new ArrayList<String>();
		final List<Thread> threads = new ArrayList<Thread>();

		/**
		 * Synchronized so a callback on another thread and the test's count never touch the lists
		 * at once.
		 */
		private synchronized void called(String name) {
			calls.add(name);
			threads.add(Thread.currentThread());
		}

		synchronized int count(String name) {
			int n = 0;
			for (String call : calls)
				if (call.equals(name))
					n++;
			return n;
		}

		public void onAdRequested() { called("requested"); }
		public void onAdLoaded() { called("loaded"); }
		public void onAdFailed() { called("failed"); }
		public void onAdTagOpened() { called("opened"); }
		public void onAdTagClosed() { called("closed"); }
	}

	private final Client client = new Client();
	/**
	 * Built fresh for each test, since JUnit makes a new instance per test method.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	private ZEDOAdTag container(String tag) {
		// The rect gives the container its 320 by 50 size.
		return (ZEDOAdTag) ZEDOAdTagManager.createAdContainer(client, screen, "banner", tag, new Rect(0, 0, 320, 50));
	}

	private static WebView webView(ZEDOAdTag tag) {
		// The web view is taken to be the container's first child.
		return (WebView) tag.getChildAt(0);
	}

	@Test
	public void scriptTagOverSeveralLinesIsShownAndReportedOnTheMainThread() throws Exception {
		ZEDOAdTag tag = container(SCRIPT_TAG);
		WebView view = webView(tag);
		// Creating the container requests an ad exactly once.
		assertEquals(1, client.count("requested"));
		String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
		// The loaded HTML carries the container's width of 320 in place of the tag's 300.
		assertTrue(html, html.contains("zflag_width=\"320\""));

		// The page has loaded: its bridge reports a real ad from the web view's own thread.
		final Object bridge = shadowOf(view).getJavascriptInterface("HTMLOUT");
		// The bridge's class is not visible to the test, so processHTML is found and called by
		// reflection.
		final Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
		Thread js = new Thread() {
			public void run() {
				try {
					// The page handed over has a div with id Zedo-Ad in its body.
					processHTML.invoke(bridge, "<head></head><body><div id=\"Zedo-Ad\"></div></body>");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		js.start();
		// join makes sure the bridge call has finished before the main looper runs.
		js.join();
		// Runs whatever the bridge posted to the main thread, where loaded must be reported.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, client.count("loaded"));
		assertSame(Looper.getMainLooper().getThread(), client.threads.get(client.calls.indexOf("loaded")));
		// The 300x50 ad is scaled to the 320x50 view.
		assertEquals("javascript:document.body.style.zoom=" + 320 / 300.0 + ";", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void iframeTagKeepsItsOwnKeyword() {
		// A tag given as a URL with w, h and q parts.
		ZEDOAdTag tag = container("http://adserver.example/ad;w=320;h=50;q=football");
		String url = shadowOf(webView(tag)).getLastLoadedUrl();
		// q keeps football at its end after a plus; the container may put other words before it.
		assertTrue(url, url.startsWith("http://adserver.example/ad;w=320;h=50;q="));
		assertTrue(url, url.endsWith("+football"));
	}

	@Test
	public void linksInsideTheAdServerStayInTheAd() {
		ZEDOAdTag tag = container(SCRIPT_TAG);
		WebView view = webView(tag);
		// With activity checking on, starting an intent that no activity handles throws, so the
		// test also fails if the tag tries to open the custom scheme that way.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// A link on the ad server returns false and loads inside the web view.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://adserver.example/next"));
		// Another scheme is taken over and returns true, and no screen is started for it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "adapp://open/offer"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void failedAdRequestGivesNoAd() {
		ZEDOAdTag tag = container(SCRIPT_TAG);
		// Port 1 on the loopback address refuses the connection, so both fetches fail and must
		// return null rather than throw.
		assertNull(tag.fetchAd("http://127.0.0.1:1/ad"));
		assertNull(tag.fetchAdToCache("http://127.0.0.1:1/ad"));
	}

	@Test
	public void cachedAdsKeepTheirOwnFiles() {
		ZAdCache.init(screen);
		// ZAdCache is used through static calls, so it is cleared to start empty.
		ZAdCache.clear();
		ZXMLAdImp first = new ZXMLAdImp(0, "http://adserver.example/1.gif", null);
		ZAdCache.put(first);
		String second = ZAdCache.put(new ZXMLAdImp(0, "http://adserver.example/2.gif", null));
		ZAdCache.deleteAd(first);
		// After the first ad is deleted, a new put must not be given the file name the second ad
		// still holds.
		assertNotEquals(second, ZAdCache.put(new ZXMLAdImp(0, "http://adserver.example/3.gif", null)));
	}

	@Test
	public void deviceWithNoMobileRadioShowsAds() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// No mobile network info at all, as on a device without a mobile radio.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ZEDOAdTag tag = container(SCRIPT_TAG);
		// Building the container did not throw, and it reports neither Wi-Fi nor 3G.
		assertFalse(tag.isWIFI() || tag.is3G());
	}

	@Test
	public void refreshRunsAtTheRateSetWhileTheAdIsShown() {
		final ZEDOAdTag tag = container(SCRIPT_TAG);
		ViewGroup content = screen.findViewById(android.R.id.content);
		content.addView(tag);
		// Refresh is set only after creation, which already made one request, so three requests
		// mean at least two refreshes.
		tag.setRefreshRate(1);
		Screens.waitFor(() -> client.count("requested") >= 3);
		for (Thread thread : client.threads)
			assertSame(Looper.getMainLooper().getThread(), thread);

		content.removeView(tag);
		Screens.idle(300);
		int removed = client.count("requested");
		Screens.idle(2500);
		// Once detached, the count stays the same over the longer wait, so refreshing stops while
		// the container is off screen.
		assertEquals(removed, client.count("requested"));

		content.addView(tag);
		// Attaching again restarts refreshing.
		Screens.waitFor(() -> client.count("requested") > removed);
		content.removeView(tag);
	}
}

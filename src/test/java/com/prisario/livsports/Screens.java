package com.prisario.livsports;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.livsports.backend.BackendServer;
import com.prisario.livsportsphone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the jobs' tests share: the backend replacement, the screen the app opens next, and waiting
 * for the server's answers on the main looper.
 */
public class Screens {

	public static void startBackend() {
		try {
			BackendServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the main looper run its posts and the server's answers for a while. */
	public static void idle(int millis) {
		for (int i = 0; i < millis / 50; i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Lets the main looper take the server's answers until the condition holds, or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 200 && !condition.call(); i++) {
				sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
			assertTrue(condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the screen the app started last, or null. */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen the app started, as the system would, and answers it. */
	public static <T extends Activity> T next(Class<T> screen) {
		Intent intent = nextIntent();
		assertNotNull("no screen was started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Turns the pager to a page, as a swipe does, and answers the view of that page. */
	public static View page(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	/** Taps the row of the screen's left menu that shows this label. */
	public static void tapMenu(Activity screen, String label) {
		View row = withText(screen.findViewById(R.id.menu_pane), label);
		assertNotNull("no menu row " + label, row);
		((View) row.getParent()).performClick();
	}

	/** The first view under root that shows this text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The messages of the alerts shown so far in the test, first shown first. */
	public static List<String> alerts() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		return messages;
	}

	/** No connection: the device has no network, and the app's requests cannot reach the server. */
	public static void noConnection() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		serverUnreachable();
	}

	/**
	 * The app's requests fail to connect: they go to a proxy port where nothing listens. A test that
	 * calls it (or noConnection) calls connection() after it.
	 */
	public static void serverUnreachable() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		System.setProperty("http.nonProxyHosts", "");
	}

	/** The app's requests reach the server again. */
	public static void connection() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

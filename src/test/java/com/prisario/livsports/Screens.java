/*
 * Helpers that the UI tests and AppStart share to drive the app in Robolectric. They start the
 * backend replacement and set up users through it over HTTP. They can also swap the app's Volley
 * queue for one that answers chosen paths itself or fails to connect. The app's requests finish on
 * other threads, so idle and waitFor alternate real sleeps with idling the main looper until the
 * answers are delivered. The remaining helpers open the next started screen, find views by text or
 * tag, read the dialogs shown, and walk list adapters, pagers and the fragment back stack.
 */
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.prisario.livsports.backend.BackendServer;
import com.prisario.livsports.dto.UserSession;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
			// The checked IOException is rethrown unchecked, so callers need not declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts a JSON body to the backend replacement's path under server_url (e.g. "user/signup"),
	 * as the app would, and answers the server's JSON answer: for a test to set up a user's state.
	 */
	public static String post(String path, String json) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					RuntimeEnvironment.getApplication().getString(R.string.server_url) + path)
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection throws an IOException from getInputStream for an error status.
			// That surfaces here as IllegalStateException, not as an error body.
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs up a new user at the backend and keeps the session as the sign-up screen does; answers the uid. */
	public static String signUpNewUser() {
		Context app = RuntimeEnvironment.getApplication();
		// System.nanoTime makes each email differ, so repeated sign-ups in one run never collide
		// on an existing address.
		UserSession session = new Gson().fromJson(post("user/signup", "{\"data\":{\"name\":\"New user\",\"email\":\"user"
				+ System.nanoTime() + "@example.com\",\"password\":\"secret1\"}}"), UserSession.class);
		// The parsed session name and uid are stored in PreferencesManager, which is where the app
		// reads the logged-in user from.
		PreferencesManager.getInstance(app).setSession(session.data.sessionName);
		PreferencesManager.getInstance(app).setUserId(session.data.uid);
		return session.data.uid;
	}

	/** No network: the device reports none, and each request the app sends fails as it would then. */
	public static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network is what the app's connectivity check reads. The queue swap
		// below also makes any request sent anyway fail to connect.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		serverUnreachable();
	}

	/** The app's requests fail to connect, while the device still reports a network. */
	public static void serverUnreachable() {
		// An empty path is contained in every URL. With a null body, every request the app sends
		// throws NoConnectionError and none reaches the backend.
		answer("", null);
	}

	/** Lets the main looper run its posts and the server's answers for a while. */
	public static void idle(int millis) {
		// Runs millis / 50 rounds of 50 ms each. For example, idle(1000) is 20 rounds, and any
		// value under 50 runs nothing.
		for (int i = 0; i < millis / 50; i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Lets the main looper take the server's answers until the condition holds, or fails after 10 s.
	 * A condition that throws (a view not there yet) does not hold yet.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		// At most 200 rounds of 50 ms, which is the 10 s limit. The loop stops as soon as the
		// condition holds.
		for (int i = 0; i < 200 && !holds(condition); i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		try {
			// The condition is asked once more, so a false result fails here. An exception it
			// throws is wrapped in an AssertionError with that cause.
			assertTrue(condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static boolean holds(Callable<Boolean> condition) {
		try {
			return condition.call();
		} catch (Exception e) {
			return false;
		}
	}

	/** The intent of the screen the app started last, or null. */
	public static Intent nextIntent() {
		// Robolectric removes the intent it answers, so each started screen is answered once, and
		// null comes after the last.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen the app started, as the system would, and answers it. */
	public static <T extends Activity> T next(Class<T> screen) {
		Intent intent = nextIntent();
		assertNotNull("no screen was started", intent);
		// The class names must match exactly, so a subclass of screen fails. The assertion message
		// is the name that was actually started.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row of the left menu that the app tags with this menu type (MenuFragment.onClickMenu). */
	public static View menuRow(Activity screen, int type) {
		// findViewWithTag compares tags with equals, so the int is boxed and matches an Integer
		// tag of the same value.
		View row = screen.findViewById(R.id.menu_pane).findViewWithTag(type);
		assertNotNull("no menu row of type " + type, row);
		return row;
	}

	/** The message of the dialog shown last, or null when none is. */
	public static String dialogMessage() {
		// No dialog at all and a dialog that is not an AlertDialog both answer null.
		if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
			return null;
		}
		CharSequence message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
		return message == null ? null : message.toString();
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again instead of the exception being raised, so the
			// polling loops go on.
			Thread.currentThread().interrupt();
		}
	}

	/** Turns the pager to a page, as a swipe does, and answers the view of that page. */
	public static View page(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		// The page is turned without smooth scrolling. getView answers null while the adapter's
		// fragment for that position has no view.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	/** Taps the row of the screen's left menu that shows this label. */
	public static void tapMenu(Activity screen, String label) {
		View row = withText(screen.findViewById(R.id.menu_pane), label);
		// The check comes first because the click below goes to the label's parent, the row, not
		// to the TextView that was found.
		assertNotNull("no menu row " + label, row);
		((View) row.getParent()).performClick();
	}

	/** The first view under root that shows this text, or null. */
	public static View withText(View root, String text) {
		// contentEquals compares characters, so any CharSequence with the same text matches. The
		// search is depth first and checks a parent before its children.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// For a view that is not a ViewGroup, the loop condition fails at once.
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
				// String.valueOf turns a null message into "null" instead of failing.
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		return messages;
	}

	/** The texts of each row of a list, as its adapter draws them, one string a row. */
	public static List<String> rows(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for every position, so rows
			// off screen are read too. For example, a row showing "10" and "pts" becomes "10 pts".
			rows.add(String.join(" ", AppStart.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** Taps the first row of the list whose texts begin with the given text. */
	public static void tapRow(AbsListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// Matching is by prefix of the joined row text, so the first of several rows with that
			// beginning is tapped.
			if (rows.get(i).startsWith(text)) {
				View row = list.getAdapter().getView(i, null, list);
				// The click goes through the list's item listener with a freshly built row, the
				// position, and the adapter's id for that position.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows);
	}

	/**
	 * The server answers the app's requests whose URL holds this path (e.g. "home/tabs") with this
	 * body, or fails to connect for them when the body is null; other requests reach the backend.
	 */
	public static void answer(String path, String body) {
		// Requests for other paths go through a plain BasicNetwork over HttpURLConnection, so they
		// still reach the backend.
		Network backend = new BasicNetwork(new HurlStack());
		// NoCache sends every request to this network function instead of answering it from a
		// cache.
		RequestQueue queue = new RequestQueue(new NoCache(), request -> {
			if (!request.getUrl().contains(path)) {
				return backend.performRequest(request);
			}
			if (body == null) {
				throw new NoConnectionError();
			}
			// The canned body is wrapped in a NetworkResponse with default status and headers, and
			// the request parses it as it would a server answer.
			return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8));
		});
		// start launches the queue's dispatcher threads; until then no request runs.
		queue.start();
		try {
			// VolleyHelper's static queue field is overwritten by reflection, so later requests
			// through it use this queue. A missing field fails here with IllegalStateException.
			Field field = VolleyHelper.class.getDeclaredField("sRequestQueue");
			field.setAccessible(true);
			field.set(null, queue);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Another fragment takes the place of the ones in the container and Back brings them back, as
	 * a return from the back stack does: the same fragments, each with its view made anew.
	 */
	public static void backStackReturn(FragmentActivity screen, int container) {
		FragmentManager fragments = screen.getSupportFragmentManager();
		// The empty Fragment replaces the container's fragments on the back stack.
		// executePendingTransactions runs that at once, so the pop has a transaction to undo.
		fragments.beginTransaction().replace(container, new Fragment()).addToBackStack(null).commit();
		fragments.executePendingTransactions();
		// Popping restores the same fragment instances. Their views were destroyed by the replace
		// and are created again now.
		fragments.popBackStackImmediate();
	}

	/** The user leaves the screen (another one covers it) and comes back to it. */
	public static void leaveAndReturn(ActivityController<?> screen) {
		// The calls follow the lifecycle order: pause then stop to leave, restart then resume to
		// come back. onCreate does not run again.
		screen.pause().stop();
		screen.restart().resume();
	}
}


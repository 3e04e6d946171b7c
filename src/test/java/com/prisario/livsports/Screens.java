package com.prisario.livsports;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.prisario.livsports.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of each row of a list, as its adapter draws them, one string a row. */
	public static List<String> rows(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", AppStart.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** Taps the first row of the list whose texts begin with the given text. */
	public static void tapRow(AbsListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(text)) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows);
	}
}

package com.prisario.livsports;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prisario.livsports.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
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
}

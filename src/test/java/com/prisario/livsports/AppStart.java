/*
 * Runs one Robolectric test, Launch, from a plain main method and reports the screen the app ends
 * on. main copies its first argument into the launch property and turns off preinstrumented jars
 * before JUnitCore runs the test, which reads that property. launch starts the backend, sets the
 * first-launch flag and builds LauncherActivity. It then hands the activity to follow, which keeps
 * opening each started intent until no new one appears. The test prints the final activity, its
 * title and its texts, then draws its decor view into a PNG under target.
 */
package com.prisario.livsports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.livsports.ui.LauncherActivity;
import com.prisario.livsports.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start here: starts the backend replacement, launches the app in Robolectric from
 * LauncherActivity as a user's tap would, lets it run until no new screen opens, then prints the
 * screen it settled on (activity, title, the texts on it) and writes a picture of it to
 * target/start-first.png or target/start-later.png.
 * With -Dlaunch=later (or the argument "later"): a later launch, the first one having been made.
 */
public class AppStart {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("launch", args[0]);
		}
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code is 0 only when every test passed and 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Launches the app from LauncherActivity and follows it to the screen it settles on. */
	public static Activity launch(boolean laterLaunch) throws ClassNotFoundException, InterruptedException {
		Screens.startBackend();
		// A later launch is one where the first-launch flag is false. The flag is set before
		// LauncherActivity is built, so that activity's setup already sees it.
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(!laterLaunch);
		return follow(Robolectric.buildActivity(LauncherActivity.class).setup().get());
	}

	/** Opens each screen the app starts from this one on, until no new screen opens; answers the last. */
	public static Activity follow(Activity current) throws ClassNotFoundException, InterruptedException {
		// quiet counts rounds without a new screen and is reset to 0 whenever one opens. The loop
		// ends only after 20 quiet rounds in a row: about 2 s of wall time and 10 s of looper time
		// (20 × 500 ms) after the last screen.
		for (int quiet = 0; quiet < 20; quiet++) {
			// The real sleep gives answers arriving on other threads time to be posted to the main
			// looper before it is idled.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = Screens.nextIntent();
			if (next != null) {
				// The started intent's component names the activity class. Building the activity
				// with that intent passes its extras on, as the system would.
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				current = Robolectric.buildActivity(screen, next).setup().get();
				quiet = 0;
			}
		}
		return current;
	}

	/** The texts a user sees on the screen, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty TextViews are left out. Children are still walked for any TextView that is also a
		// ViewGroup.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			boolean later = "later".equals(System.getProperty("launch"));
			Activity screen = AppStart.launch(later);
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.println("Title: " + screen.getTitle());
			View root = screen.getWindow().getDecorView();
			System.out.println("Texts: " + texts(root));
			// The decor view's laid-out size sets the bitmap's size. NATIVE graphics mode makes
			// draw render real pixels into it.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target/start-" + (later ? "later" : "first") + ".png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: " + file.getAbsolutePath());
		}
	}
}

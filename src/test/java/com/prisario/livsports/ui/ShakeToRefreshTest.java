/*
 * Checks that shaking the device reloads the list on screen when shake-to-refresh is on, leaves it
 * alone when off, and reports a missing connection when offline, and that auto refresh reloads
 * Home's articles on its own. Each test starts from a device given a shadow accelerometer with the
 * setting on. shake() pushes one synthetic reading straight to the sensor listeners. shakeReloads
 * judges a reload by the progress view turning visible and then hidden, with the rows unchanged
 * because the backend sends the same answer again.
 */
package com.prisario.livsports.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.prisario.livsports.Screens;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsportsphone.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * J24: with the setting on, a shake of the device reloads the list on screen; off, it does nothing.
 * Auto refresh reloads a list at its interval.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeToRefreshTest {

	/**
	 * One shared sensor object is used both to register the accelerometer and to tag each
	 * synthetic event, so listeners that check the event's sensor see the one they registered for.
	 */
	private static final Sensor ACCELEROMETER = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	@Before
	public void aDeviceWithAnAccelerometer() {
		// Runs before any activity is built, so a screen looking up the accelerometer during setup
		// finds it.
		shadowOf(sensors()).addSensor(ACCELEROMETER);
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShakeToRefresh(true);
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static void shake() {
		// The reading is in m/s² on x, y and z, with a magnitude of sqrt(20² + 20² + 9.8²) ≈ 29.9.
		// The event goes to the listeners synchronously, so whatever they do has already run when
		// this returns.
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[] {20f, 20f, 9.8f}).build());
	}

	/** Shakes the device and checks that the list reloads to the same rows. */
	private static void shakeReloads(FragmentActivity screen, int listId, int progressId) {
		ListView list = (ListView) screen.findViewById(listId);
		// Climbing two levels and searching from there finds the progress view in the layout that
		// holds this list, not a view with the same id elsewhere on the screen.
		View progress = ((View) list.getParent().getParent()).findViewById(progressId);
		// Rows are captured as a string because the reload fetches the same data, so equal text
		// before and after is the expected result.
		String before = Screens.rows(list).toString();

		shake();
		// Checked before any idling, so the progress must already be visible by the time the
		// listener's call returns.
		assertEquals(View.VISIBLE, progress.getVisibility());
		Screens.waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(before, Screens.rows(list).toString());
	}

	@Test
	public void aShakeReloadsHomesArticlesAndEachListOfATournament() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.waitFor(() -> ((ListView) home.findViewById(R.id.home_article_list)).getAdapter() != null);
		shakeReloads(home, R.id.home_article_list, R.id.progress);

		// Each pair is a bottom-bar tab and the id of the list it shows: the standings use the
		// pinned-header list and the More tab uses list_view.
		int[][] lists = {{R.id.schedule_tab, R.id.schedule_listview}, {R.id.standing_tab, R.id.pinned_header_listview},
				{R.id.more_tab, R.id.list_view}};
		for (int[] tabAndList : lists) {
			TournamentActivity page = TournamentActivityTest.open("WORLD CUP", tabAndList[0]);
			TournamentActivityTest.list(page, tabAndList[1]);
			// Lets the tab's own loading run for a while first, so the progress that is visible
			// right after the shake comes from the shake and not from the first load.
			Screens.idle(300);
			shakeReloads(page, tabAndList[1], R.id.progress_bar);
		}
	}

	@Test
	public void withTheSettingOffAShakeLeavesTheListAsItIs() {
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShakeToRefresh(false);
		TournamentActivity page = TournamentActivityTest.open("WORLD CUP", R.id.schedule_tab);
		ListView list = TournamentActivityTest.list(page, R.id.schedule_listview);

		shake();
		// Read at the same point where the first test sees VISIBLE, so GONE here means the shake
		// started no reload.
		assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void withAutoRefreshOnHomesArticlesReloadAtTheirIntervalAndOffTheyStay() {
		PreferencesManager preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		// Each pass sets the preference before building a fresh Home, so the on and off cases run
		// on separate screens.
		for (boolean on : new boolean[] {true, false}) {
			preferences.setAutoRefresh(on);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			Screens.waitFor(() -> ((ListView) home.findViewById(R.id.home_article_list)).getAdapter() != null);
			View progress = home.findViewById(R.id.progress);
			// Waiting for the first load's progress to hide means a VISIBLE after the clock moves
			// can only come from a new load.
			Screens.waitFor(() -> progress.getVisibility() == View.GONE);

			// Advances the main looper's clock by 15 seconds and runs any delayed work that falls
			// due within it. With the setting on, a reload must start inside that window; with it
			// off, none may.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			assertEquals(on ? View.VISIBLE : View.GONE, progress.getVisibility());
		}
	}

	@Test
	public void offlineAShakeSaysThereIsNoConnection() {
		TournamentActivity page = TournamentActivityTest.open("WORLD CUP", R.id.standing_tab);
		TournamentActivityTest.list(page, R.id.pinned_header_listview);
		// The network is taken away only after the list has filled, so only the shake meets the
		// missing connection.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		shake();
		Screens.idle(100);
		assertEquals(page.getString(R.string.net_not_available),
				Screens.dialogMessage());
	}
}

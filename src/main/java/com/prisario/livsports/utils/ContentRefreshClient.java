/*
 * Drives refreshes from two independent sources that one instance can run together: a repeating
 * timer on a main-thread handler and an accelerometer listener that reports shakes. Each register
 * call first undoes the earlier registration of its own kind, so registering again replaces it
 * rather than doubling it. The owning screen must call unRegister when it stops, or the timer
 * keeps posting and the sensor keeps delivering.
 */
package com.prisario.livsports.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * Tells a screen to refresh its content: on a shake of the device (accelerometer), or every so
 * often. Callbacks come on the main thread.
 */
public class ContentRefreshClient implements SensorEventListener {

	public interface RefreshListener {
		void onRefresh();
	}

	/**
	 * A shake is an acceleration above this many g; shakes closer together than SHAKE_GAP_MS count
	 * once.
	 */
	private static final float SHAKE_THRESHOLD_G = 2.5f;
	private static final long SHAKE_GAP_MS = 1000;

	/**
	 * Bound to the main looper, so timer callbacks run on the main thread whichever thread
	 * registers.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SensorManager mSensorManager;
	private RefreshListener mListener;
	private Runnable mAutoRefresh;
	/**
	 * Time of the last reported shake; starting at 0 lets the first shake through.
	 */
	private long mLastShakeMs;

	public void registerAutoRefreshClient(FragmentActivity activity, final RefreshListener listener,
			final int intervalMs) {
		// Cancels the earlier timer first so that only one keeps repeating.
		mHandler.removeCallbacks(mAutoRefresh);
		mAutoRefresh = new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
				// Re-posts itself after each refresh, so refreshes come every intervalMs counted
				// from the end of the previous one; the first comes one interval after
				// registering.
				mHandler.postDelayed(this, intervalMs);
			}
		};
		mHandler.postDelayed(mAutoRefresh, intervalMs);
	}

	public void registerRegisterSensor(FragmentActivity activity, RefreshListener listener) {
		// Drops any earlier sensor registration, so a second call does not register this listener
		// twice.
		unRegisterSensor();
		mListener = listener;
		mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// A device without an accelerometer simply never reports a shake.
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Stops both the shake detection and the timer.
	 */
	public void unRegister() {
		unRegisterSensor();
		mHandler.removeCallbacks(mAutoRefresh);
		mAutoRefresh = null;
	}

	private void unRegisterSensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing each axis by Earth's gravity puts it in g: a device at rest reads about 1 g in
		// total, so only strong motion goes past 2.5 g.
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// Example: axes of 20, 10 and 5 m/s² give about 2.04, 1.02 and 0.51 g, a total near 2.34
		// g, which is below the threshold; a shake 600 ms after the last one is ignored because
		// 600 is not over 1000.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD_G && now - mLastShakeMs > SHAKE_GAP_MS) {
			mLastShakeMs = now;
			mListener.onRefresh();
		}
	}

	/**
	 * Accuracy changes do not affect shake detection, so nothing is done here.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

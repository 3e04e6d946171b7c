/*
 * Keeps one static Volley queue for the process; initQueues must run before getRequestQueue is
 * used.
 */
package com.prisario.livsports.io;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue the whole app sends its requests through. The application sets it up
 * in onCreate, before any screen or adapter asks for it.
 */
public class VolleyHelper {

	/**
	 * Null until initQueues runs, so an early getRequestQueue returns null.
	 */
	private static RequestQueue sRequestQueue;

	public static void initQueues(Context context) {
		// The application context keeps the queue from holding on to an activity.
		sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static RequestQueue getRequestQueue() {
		return sRequestQueue;
	}
}

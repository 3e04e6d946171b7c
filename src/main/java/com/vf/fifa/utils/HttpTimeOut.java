/*
 * Passes zero retries and the default backoff multiplier to Volley's DefaultRetryPolicy, so only
 * the timeout varies.
 */
package com.vf.fifa.utils;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy of the match feeds: one try with the given timeout. The scheduler polls again
 * anyway, so a failed request is not retried.
 */
public class HttpTimeOut extends DefaultRetryPolicy {

	public HttpTimeOut(int timeoutMs) {
		super(timeoutMs, 0, DEFAULT_BACKOFF_MULT);
	}
}

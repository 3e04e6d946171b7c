/*
 * Checks GsonRequest's parsing on its own. parseNetworkResponse is called directly on a wrapped
 * body, with no queue or network, and the outcome is read from the returned Response.
 */
package com.prisario.livsports.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.prisario.livsports.dto.ForceUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

// A plain application: LiveSportsApplication, the manifest's, does not compile yet.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonRequestTest {

	/**
	 * The listeners are null because no response is ever delivered; only parsing runs.
	 */
	private final GsonRequest<ForceUpgrade> mRequest = new GsonRequest<ForceUpgrade>(Request.Method.GET,
			"http://127.0.0.1/api/forceupgrade", ForceUpgrade.class, null, null);

	private Response<ForceUpgrade> answer(String body) {
		return mRequest.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void serverAnswerBecomesItsDto() {
		// Success means the body mapped onto ForceUpgrade with its nested data object filled in.
		Response<ForceUpgrade> response = answer("{\"result\":true,\"data\":{\"needForceUpgrade\":true,\"version\":\"1.1\"}}");
		assertTrue(response.isSuccess());
		assertTrue(response.result.result);
		assertEquals("1.1", response.result.data.version);
	}

	@Test
	public void badJsonIsReportedAsParseError() {
		// The body is cut off mid-token, so Gson cannot parse it, and the request reports a
		// ParseError instead of throwing.
		Response<ForceUpgrade> response = answer("{\"result\":tru");
		assertFalse(response.isSuccess());
		assertTrue(response.error instanceof ParseError);
	}
}

/*
 * Checks how endpoint URLs are built. An id picks a path that is appended to a base URL from the
 * string resources. A map of parameters becomes a percent-encoded query in the map's order, and
 * pairs with null values are dropped.
 */
package com.prisario.livsports.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// A plain application: LiveSportsApplication, the manifest's, does not compile yet.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void idWithoutParametersGivesPathOnSettingsBaseUrl() {
		String server = mContext.getString(R.string.server_url);
		// A missing, null or empty parameter map gives the same bare path with no question mark.
		assertEquals(server + "forceupgrade", UrlUtil.getServerEndpoints(mContext, 2100));
		assertEquals(server + "purchase", UrlUtil.getServerEndpoints(mContext, 2600, null));
		assertEquals(server + "user/settings", UrlUtil.getServerEndpoints(mContext, 1100,
				Collections.<String, String>emptyMap()));
		assertEquals(mContext.getString(R.string.tapp_url) + "verify", UrlUtil.getTappUrls(mContext, 2700));
	}

	@Test
	public void parametersBecomeEncodedQueryAndNullValuesAreLeftOut() {
		// A LinkedHashMap keeps insertion order, so the expected query can list searchText before
		// sportId.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("searchText", "a b&c=d");
		params.put("tournamentId", null);
		params.put("sportId", "7");
		// "a b&c=d" becomes a%20b%26c%3Dd: the space turns into %20 rather than +, and & and = are
		// escaped so the value cannot split the query. The null tournamentId leaves no pair at
		// all.
		assertEquals(mContext.getString(R.string.server_url) + "search?searchText=a%20b%26c%3Dd&sportId=7",
				UrlUtil.getServerEndpoints(mContext, 800, params));
	}
}

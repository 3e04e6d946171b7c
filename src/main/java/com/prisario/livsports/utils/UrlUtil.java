/*
 * Builds request URLs by joining a base URL from resources with a path looked up by an integer
 * endpoint id. Two static tables, filled once when the class loads, hold the paths for the main
 * server and for the card service. An id missing from the chosen table throws
 * IllegalArgumentException rather than giving a broken URL. getServerEndpoints can also append a
 * query string from a map, and getflurryMap builds the analytics map for an overview page.
 */
package com.prisario.livsports.utils;

import android.content.Context;
import android.net.Uri;

import com.prisario.livsports.dto.OverviewItem;
import com.prisario.livsportsphone.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the server's endpoint ids into URLs. The base URLs are settings (R.string.server_url,
 * R.string.tapp_url), so a run or a test points them at this machine.
 */
public class UrlUtil {

	/**
	 * Filled only in the static block below and never changed afterwards.
	 */
	private static final Map<Integer, String> SERVER_PATHS = new HashMap<Integer, String>();
	private static final Map<Integer, String> TAPP_PATHS = new HashMap<Integer, String>();

	static {
		SERVER_PATHS.put(200, "user/signin");
		SERVER_PATHS.put(300, "user/signup");
		SERVER_PATHS.put(400, "user/mysports");
		SERVER_PATHS.put(500, "sports");
		SERVER_PATHS.put(600, "user/mysports/update");
		SERVER_PATHS.put(700, "news");
		SERVER_PATHS.put(800, "search");
		SERVER_PATHS.put(900, "scores");
		SERVER_PATHS.put(1000, "overview");
		SERVER_PATHS.put(1100, "user/settings");
		SERVER_PATHS.put(1200, "user/settings/update");
		SERVER_PATHS.put(1400, "standings");
		SERVER_PATHS.put(1500, "videos");
		SERVER_PATHS.put(1600, "standings/options");
		SERVER_PATHS.put(1700, "schedule/options");
		SERVER_PATHS.put(1800, "schedule");
		SERVER_PATHS.put(1900, "user/login/facebook");
		SERVER_PATHS.put(2000, "user/forgotpassword");
		SERVER_PATHS.put(2010, "user/login/googleplus");
		SERVER_PATHS.put(2100, "forceupgrade");
		SERVER_PATHS.put(2300, "pehchaankaun/cards");
		SERVER_PATHS.put(2400, "engagements");
		SERVER_PATHS.put(2500, "packages/tournament");
		SERVER_PATHS.put(2600, "purchase");
		SERVER_PATHS.put(2900, "packages/team");
		SERVER_PATHS.put(3000, "user/purchases");
		SERVER_PATHS.put(3100, "gameleaders");
		SERVER_PATHS.put(3200, "pehchaankaun/mycards");
		SERVER_PATHS.put(3300, "pehchaankaun/answer");
		SERVER_PATHS.put(3400, "home/tabs");
		TAPP_PATHS.put(2700, "verify");
		TAPP_PATHS.put(2800, "accept");
	}

	public static String getServerEndpoints(Context context, int id) {
		return getServerEndpoints(context, id, null);
	}

	/**
	 * The endpoint's URL with the parameters as its query, values URL-encoded. A null value is left
	 * out; a null or empty map gives no query.
	 */
	public static String getServerEndpoints(Context context, int id, Map<String, String> params) {
		// No separator is added between the base URL and the path, so any slash between them must
		// come from the base URL.
		StringBuilder url = new StringBuilder(context.getString(R.string.server_url))
				.append(path(SERVER_PATHS, id));
		// The first kept parameter gets '?' and each later one '&', in the map's iteration order;
		// for example, a map of q to "a b" and x to null gives the path followed by ?q=a%20b, with
		// x left out.
		char separator = '?';
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// A skipped null value does not use up the '?', so the next kept parameter still
				// starts the query.
				if (param.getValue() != null) {
					url.append(separator).append(Uri.encode(param.getKey())).append('=')
							.append(Uri.encode(param.getValue()));
					separator = '&';
				}
			}
		}
		return url.toString();
	}

	/**
	 * The TAPPP card service's URL for the id.
	 */
	public static String getTappUrls(Context context, int id) {
		// Uses the same lookup rule as the server paths but takes no query parameters.
		return context.getString(R.string.tapp_url) + path(TAPP_PATHS, id);
	}

	private static String path(Map<Integer, String> paths, int id) {
		String path = paths.get(id);
		if (path == null) {
			// Failing here turns a wrong id into an immediate error at the call site.
			throw new IllegalArgumentException("Unknown endpoint id " + id);
		}
		return path;
	}

	/**
	 * The analytics parameters of a visited overview page: its category as the page name.
	 */
	public static Map<String, String> getflurryMap(Context context, OverviewItem overview) {
		Map<String, String> map = new HashMap<String, String>();
		// A missing data object or category gives an empty map rather than an entry with a null
		// value; the overview itself must not be null.
		if (overview.data != null && overview.data.categoryId != null) {
			map.put(context.getString(R.string.page_name), overview.data.categoryId);
		}
		return map;
	}
}

/*
 * Supplies the values that CustomHeader sends by reading the country, screen size and connection
 * from the device. It also offers dp conversion and article date formatting, which delegate to
 * AndroidUtils and TimeUtils. Every method reads from the system at the moment of the call, so
 * results follow the device's current state.
 */
package com.prisario.livsports.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for the request headers, and small view helpers.
 */
public class Utils {

	/**
	 * The day is not padded: the 5th shows as 5, not 05.
	 */
	private static final String ARTICLE_DATE_FORMAT = "E d MMM yyyy";

	/**
	 * Turns a size in dp into pixels.
	 */
	public static int convertDpToPx(int dp, Context context) {
		return AndroidUtils.convertDptoPx(dp, context);
	}

	/**
	 * An article's date-time ("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC) as a date in the device's zone, e.g.
	 * "Sat 14 Jun 2014"; empty when it does not parse.
	 */
	public static String timeStampToDate(String dateTime) {
		// Unlike match times, the article value is read in UTC, so the date can move by a day; for
		// example, 2014-06-14T20:00:00Z in a zone 5.5 hours ahead gives "Sun 15 Jun 2014".
		return TimeUtils.reformat(dateTime, TimeUtils.ARTICLE_FEED_FORMAT, TimeZone.getTimeZone("UTC"),
				ARTICLE_DATE_FORMAT);
	}

	/**
	 * The network's country, or the locale's when there is none, upper-cased (e.g. "IN").
	 */
	public static String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm != null ? tm.getNetworkCountryIso() : null;
		// The network's country comes back empty when the device has no network country, so the
		// default locale's country is used instead.
		if (TextUtils.isEmpty(code)) {
			code = Locale.getDefault().getCountry();
		}
		return StringUtils.toUpperCase(code);
	}

	/**
	 * Screen width x height in pixels, e.g. "1080x1920".
	 */
	public static String getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width is written first, then height, joined by a lower-case x.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	/**
	 * The active connection's type name, "MOBILE" or "WIFI"; null when offline.
	 */
	public static String getNetWorkType(Context context) {
		NetworkInfo info = AndroidUtils.getActiveNetwork(context);
		// Uses AndroidUtils' null handling, so a missing connectivity service also gives null.
		return info != null ? info.getTypeName() : null;
	}

	/**
	 * The mobile connection's kind, e.g. "LTE"; null when offline.
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = AndroidUtils.getActiveNetwork(context);
		// Returns null only when offline; otherwise it returns whatever subtype name the active
		// connection reports.
		return info != null ? info.getSubtypeName() : null;
	}
}

/*
 * Converts server date-time strings into display strings by parsing in one pattern and formatting
 * in another through reformat, which Utils also uses for article dates. Parsing is strict, and a
 * failure gives an empty string instead of an exception. A new SimpleDateFormat is made for every
 * call, since that class is not thread-safe.
 */
package com.prisario.livsports.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times for the screens. The feed formats are the ones the server sends:
 * MatchItem.dateTime, like ScheduleItem.dateTime, is "MMddyyyyHHmmss" in the match's wall-clock
 * time (shown with " IST"); ArticleItem.dateTime, like NewsItem.dateTime, is
 * "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC. Names of days are in English, as in the other screens.
 */
public class TimeUtils {

	static final String MATCH_FEED_FORMAT = "MMddyyyyHHmmss";
	static final String ARTICLE_FEED_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String UI_DATE_FORMAT = "E dd/MM/yyyy";
	private static final String UI_TIME_FORMAT = "HH:mm";

	/**
	 * The date of a match feed's date-time, e.g. "Sat 14/06/2014"; empty when it does not parse.
	 */
	public static String getDate(String feedDateTime) {
		// The zone is null, so the feed time is read and shown in the device's zone and keeps its
		// wall-clock value; for example, "06142014213000" gives "Sat 14/06/2014".
		return reformat(feedDateTime, MATCH_FEED_FORMAT, null, UI_DATE_FORMAT);
	}

	/**
	 * The time of a match feed's date-time, e.g. "21:30"; empty when it does not parse.
	 */
	public static String getTime(String feedDateTime) {
		// For example, "06142014213000" gives "21:30"; the seconds are dropped.
		return reformat(feedDateTime, MATCH_FEED_FORMAT, null, UI_TIME_FORMAT);
	}

	/**
	 * Today moved by the given number of days (-1 is yesterday), in the given pattern.
	 */
	public static String getDate(int dayOffsetFromToday, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR carries over months and years, so -1 on 1 January gives 31
		// December of the year before.
		calendar.add(Calendar.DAY_OF_YEAR, dayOffsetFromToday);
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
	}

	/**
	 * Reads the value in one pattern (in the given zone, or the device's when null) and writes it
	 * in another, in the device's zone. Null or a value that does not fit gives "".
	 */
	static String reformat(String value, String fromPattern, TimeZone fromZone, String toPattern) {
		if (value == null) {
			return "";
		}
		SimpleDateFormat in = new SimpleDateFormat(fromPattern, Locale.ENGLISH);
		// Strict parsing rejects values such as month 13 instead of rolling them into the next
		// year.
		in.setLenient(false);
		if (fromZone != null) {
			in.setTimeZone(fromZone);
		}
		try {
			// The output uses the device's zone, so a UTC article time of 23:30 shows as the next
			// day in a zone ahead of UTC.
			return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(in.parse(value));
		} catch (ParseException e) {
			return "";
		}
	}
}

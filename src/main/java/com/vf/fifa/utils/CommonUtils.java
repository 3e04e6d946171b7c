/*
 * Static helpers for the player's overlays; the font fields and the Jackson mapper are shared by
 * all callers. Feed times are UTC strings written and read with one pattern. prepareMarkerData
 * reads the marker, config and score responses from the application's static fields. It turns each
 * goal and card into a MarkerParsedData, with its offset taken from those times and its icon and
 * URL chosen from the config.
 */
package com.vf.fifa.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.brightcove.player.model.Video;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsportsphone.R;
import com.vf.fifa.data.ConfigDetails;
import com.vf.fifa.data.Marker;
import com.vf.fifa.data.MarkerFoul;
import com.vf.fifa.data.MarkerGoal;
import com.vf.fifa.data.MarkerParsedData;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the player's overlays: feed parsing and times, sizes, the fonts from the assets, the
 * timeline markers and the fields of a video.
 */
public class CommonUtils {

	/**
	 * Null until initTypefaces runs.
	 */
	public static Typeface AlegreyaSans_Bold;
	public static Typeface AlegreyaSans_Medium;
	public static Typeface AlegreyaSans_Regular;
	public static Typeface entypo;
	public static Typeface font_awesome;

	/**
	 * One mapper serves every parse; Jackson's ObjectMapper may be shared across threads once
	 * configured.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Loads the fonts from assets/fonts; a font that cannot be loaded stays null (the default face). */
	public static void initTypefaces(Context context) {
		AlegreyaSans_Bold = loadFont(context, "fonts/AlegreyaSans-Bold.ttf");
		AlegreyaSans_Medium = loadFont(context, "fonts/AlegreyaSans-Medium.ttf");
		AlegreyaSans_Regular = loadFont(context, "fonts/AlegreyaSans-Regular.ttf");
		entypo = loadFont(context, "fonts/entypo.ttf");
		font_awesome = loadFont(context, "fonts/fontawesome.ttf");
	}

	private static Typeface loadFont(Context context, String path) {
		try {
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Object fromJson(String json, Class<?> c) throws IOException {
		// The caller casts the result to c. Malformed JSON or a type mismatch throws, since
		// Jackson's processing exceptions are IOExceptions.
		return MAPPER.readValue(json, c);
	}

	/** The feeds' time form, in UTC to the second: "2014-06-12T20:00:00Z". */
	private static SimpleDateFormat feedTimeFormat() {
		// A new format per call, because SimpleDateFormat keeps parse state and cannot be shared
		// between threads. The pattern has no zone; the zone is fixed to UTC below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static String getFormattedTime(long millis) {
		// The pattern writes no zone, so the Z is appended by hand.
		return feedTimeFormat().format(new Date(millis)) + "Z";
	}

	/** Reads a feed time, milliseconds and zone letter left out; one that does not parse gives now. */
	public static Date getDateWithoutMilli(String timestamp) {
		try {
			// parse(String) reads only as far as the pattern needs and ignores the rest, so a tail
			// such as milliseconds and Z does not make it fail.
			return feedTimeFormat().parse(timestamp);
		} catch (ParseException e) {
			// Callers get no exception, but a bad time is measured against now.
			return new Date();
		}
	}

	public static int dpToPx(Resources res, float dp) {
		// Example: 8 dp at density 2.0 is 16.0 px, and a fractional result such as 12.75 rounds to
		// 13.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
	}

	public static void hideView(View v) {
		v.setVisibility(View.GONE);
	}

	public static void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the list with the goals and cards of the marker feed, each placed in seconds from the
	 * stream's start and on team A's row when its team is the score feed's team1.
	 */
	public static void prepareMarkerData(List<MarkerParsedData> markers) {
		// Both responses must already be parsed; a null markerResponse, configResponse or inner
		// response throws NullPointerException.
		Marker marker = LiveSportsApplication.markerResponse.response;
		ConfigDetails settings = LiveSportsApplication.configResponse.response.settings;
		// streamStart wins over kickoff; with neither, the list is left unchanged.
		String start = marker.streamStart != null ? marker.streamStart : marker.kickoff;
		if (start == null) {
			return;
		}
		String teamA = null;
		// Any failure reaching team1, such as no score response yet, leaves teamA null, which puts
		// every marker on team A's row.
		try {
			teamA = LiveSportsApplication.scoreResponse.response.team1;
		} catch (Exception e) {
		}
		if (marker.goals != null) {
			for (MarkerGoal goal : marker.goals) {
				// Only the text "true", in any case, marks an own goal and picks
				// selfGoalMarkerUrl.
				boolean selfGoal = "true".equalsIgnoreCase(goal.isSelfGoal);
				addMarker(markers, start, goal.goalTime, goal.team, teamA, R.drawable.goal,
						selfGoal ? settings.selfGoalMarkerUrl : settings.goalMarkerUrl);
			}
		}
		if (marker.fouls != null) {
			for (MarkerFoul foul : marker.fouls) {
				// A foul type containing "red", in any case, is a red card; any other type, or
				// none, is a yellow card.
				boolean red = foul.foulType != null && foul.foulType.toLowerCase(Locale.US).contains("red");
				addMarker(markers, start, foul.foulTime, foul.team, teamA, red ? R.drawable.red_card : R.drawable.yellowcard,
						red ? settings.redCardMarkerUrl : settings.yellowCardMarkerUrl);
			}
		}
	}

	private static void addMarker(List<MarkerParsedData> markers, String start, String time, String team, String teamA,
			int resid, String url) {
		// An event without a time is dropped rather than placed.
		if (time == null) {
			return;
		}
		MarkerParsedData data = new MarkerParsedData();
		// The offset is in whole seconds, cut toward zero by the int cast. Example: with a start
		// at 20:00:00 and a goal at 20:23:10, the difference is 1390000 ms, giving 1390; an event
		// before the start gives a negative value.
		data.gapFromStart = (int) ((getDateWithoutMilli(time).getTime() - getDateWithoutMilli(start).getTime()) / 1000);
		data.resid = resid;
		data.markerUrl = url;
		// Team names compare ignoring case, and a null teamA counts every event as team A.
		data.isTeamA = teamA == null || teamA.equalsIgnoreCase(team);
		markers.add(data);
	}

	public static String getField(Video video, String name) {
		// A missing property gives null; any other value is returned as its toString.
		Object value = video.getProperties().get(name);
		return value == null ? null : value.toString();
	}
}

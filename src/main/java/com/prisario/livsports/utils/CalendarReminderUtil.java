/*
 * Adds one event to a chosen device calendar and then attaches a 15-minute alert reminder to it
 * through the calendar content provider. The caller builds a CalendarEvent, and addEvent turns it
 * into two inserts: the event row first, then a reminder row keyed by the new event's id. The
 * order cannot be swapped, because the reminder needs that id. The context given to the
 * constructor supplies the content resolver for every call.
 */
package com.prisario.livsports.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes events with an alert into the device calendar through the calendar provider (needs
 * READ_CALENDAR and WRITE_CALENDAR).
 */
public class CalendarReminderUtil {

	/**
	 * How long before the event starts the alert goes off.
	 */
	private static final int REMINDER_MINUTES = 15;

	/**
	 * Held for the helper's whole life and used only for its content resolver.
	 */
	private final Context mContext;

	public CalendarReminderUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the new event's uri as text, or an empty string when the calendar refused it.
	 */
	public String addEvent(CalendarEvent event) {
		try {
			ContentResolver resolver = mContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, event.calendarId);
			values.put(CalendarContract.Events.TITLE, event.title);
			values.put(CalendarContract.Events.DESCRIPTION, event.description);
			values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
			values.put(CalendarContract.Events.DTSTART, event.startMs);
			values.put(CalendarContract.Events.DTEND, event.endMs);
			// The start and end are absolute epoch milliseconds; the zone only tells the calendar
			// which zone the event belongs to, and the device's current zone is used.
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			// Marks the event as having an alarm, which matches the reminder row inserted below.
			values.put(CalendarContract.Events.HAS_ALARM, 1);
			Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
			if (eventUri == null) {
				return "";
			}
			ContentValues reminder = new ContentValues();
			// parseId reads the number at the end of the returned uri, for example 42 from an
			// events uri ending in /42, which links the reminder to this event.
			reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
			reminder.put(CalendarContract.Reminders.MINUTES, REMINDER_MINUTES);
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
			// The event's uri is returned whether or not the reminder insert produced a row.
			return eventUri.toString();
		} catch (RuntimeException e) {
			// No calendar provider, no permission or no such calendar: nothing was added.
			return "";
		}
	}

	/**
	 * One event: times in epoch milliseconds, and the id of the calendar that takes it.
	 */
	public static class CalendarEvent {
		final String title;
		final String description;
		final String location;
		final long startMs;
		final long endMs;
		final String calendarId;

		public CalendarEvent(String title, String description, String location, long startMs, long endMs,
				String calendarId) {
			this.title = title;
			this.description = description;
			this.location = location;
			this.startMs = startMs;
			this.endMs = endMs;
			this.calendarId = calendarId;
		}
	}
}

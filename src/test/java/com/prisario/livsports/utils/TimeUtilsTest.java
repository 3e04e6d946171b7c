/*
 * Checks the date helpers. A feed stamp of fourteen digits becomes a weekday date and a clock
 * time, any other input becomes empty, and a day offset from today is formatted with a pattern the
 * caller gives.
 */
package com.prisario.livsports.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

// A plain application: LiveSportsApplication, the manifest's, does not compile yet.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

	@Test
	public void feedDateTimeGivesDateAndTimeOrEmpty() {
		// The stamp splits as 06, 14, 2014, 21, 30, 00, so it is read month first: 14 June 2014, a
		// Saturday, at 21:30.
		assertEquals("Sat 14/06/2014", TimeUtils.getDate("06142014213000"));
		assertEquals("21:30", TimeUtils.getTime("06142014213000"));
		assertEquals("", TimeUtils.getDate("2014-06-14T21:30:00Z"));
		assertEquals("", TimeUtils.getTime(null));
	}

	@Test
	public void dayOffsetCountsBackFromToday() {
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEE dd/MM/yyyy", Locale.ENGLISH)),
				TimeUtils.getDate(0, "E dd/MM/yyyy"));
		assertEquals(LocalDate.now().minusDays(4).format(DateTimeFormatter.ofPattern("ddMMyyyy")),
				TimeUtils.getDate(-4, "ddMMyyyy"));
	}
}

/*
 * Checks TimeframeUtils.format for durations in milliseconds, where the precision drops smaller
 * units, and for timeframes, where custom ranges print as dates and others by their instance name.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Last1h;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TimeframeUtilsTest {

	@Test
	void formatsDurationsCutAtThePrecision() {
		long ninetyMinutes = 90 * 60 * 1000L;
		// 9000000 ms is 150 minutes, so 2h 30min; with 59 s added to 90 minutes, minute precision
		// drops the seconds rather than rounding up to 31min.
		assertEquals("2h 30min", TimeframeUtils.format(9000000));
		assertEquals("1h 30min", TimeframeUtils.format(ninetyMinutes + 59 * 1000L, TimeframeUtils.HighestFormatPrecision.minutes));
		assertEquals("1h 30min 59s", TimeframeUtils.format(ninetyMinutes + 59 * 1000L, TimeframeUtils.HighestFormatPrecision.seconds));
	}

	@Test
	void formatsCustomTimeframesByDateAndOthersByName() {
		Calendar start = new GregorianCalendar(2019, Calendar.MARCH, 4, 10, 15);
		Calendar sameDay = new GregorianCalendar(2019, Calendar.MARCH, 4, 11, 45);
		Calendar nextDay = new GregorianCalendar(2019, Calendar.MARCH, 5, 9, 0);

		assertEquals("2019-03-04 10:15 - 11:45",
				TimeframeUtils.format(new CustomTimeframe(start.getTimeInMillis(), sameDay.getTimeInMillis()), "{0}", "{0} - {1}"));
		assertEquals("from 2019-03-04 10:15 to 2019-03-05 09:00",
				TimeframeUtils.format(new CustomTimeframe(start.getTimeInMillis(), nextDay.getTimeInMillis())));

		Last1h lastHour = Last1h.getInstance();
		assertEquals(lastHour.getInstanceName(), TimeframeUtils.format(lastHour));
	}
}

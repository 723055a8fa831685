/*
 * Checks ISO 8601 handling in the time parser. It builds a timeframe from a start and an end given
 * in different zone offsets, and a blank start gives null instead of an exception. Unparsable text
 * is rejected, and a date formatted and parsed back keeps its milliseconds.
 */
package com.dynatrace.diagnostics.sdk.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimeFormatParserTest {

	@Test
	void parsesIso8601TimeframesInAnyZone() {
		LocationIndependentTimeframe timeframe = TimeFormatParser.parseTimeframeISO8601("2014-03-01T10:00:00Z",
			"2014-03-01T12:30:00+02:00");
		assertEquals(1393668000000L, timeframe.getStartTime(0));
		// The end, 12:30 at +02:00, is 10:30 UTC, so the span from the 10:00 UTC start is 30
		// minutes.
		assertEquals(TimeUnit.MINUTES.toMillis(30), timeframe.getDuration(0));
		assertNull(TimeFormatParser.parseTimeframeISO8601(" ", "2014-03-01T12:30:00Z"));
		assertThrows(IllegalArgumentException.class, () -> TimeFormatParser.parseISO8601toDate("yesterday"));
	}

	@Test
	void formatsDatesSoTheyParseBack() {
		Date date = new Date(1393668000123L);
		assertEquals(date, TimeFormatParser.parseISO8601toDate(TimeFormatParser.parseDatetoISO8601(date)));
	}
}

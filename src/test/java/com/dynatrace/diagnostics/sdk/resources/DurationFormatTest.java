/*
 * Checks formatting of millisecond durations. A span of 365+30+7+1 days, with Year as the largest
 * unit, reads "1y 1m 1w 1d". The value 2500 reads "2s 500ms", and a negative value reads "0s".
 */
package com.dynatrace.diagnostics.sdk.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.units.CommonUnit;

import org.junit.jupiter.api.Test;

class DurationFormatTest {

	@Test
	void durationsReadAsUnitSymbols() {
		long day = 24 * 60 * 60 * 1000L;
		assertEquals("1y 1m 1w 1d", DurationFormat.formatDuration((365 + 30 + 7 + 1) * day, CommonUnit.Year));
		assertEquals("2s 500ms", DurationFormat.formatDuration(2500, CommonUnit.Hour, true));
		assertEquals("0s", DurationFormat.formatDuration(-1));
	}
}

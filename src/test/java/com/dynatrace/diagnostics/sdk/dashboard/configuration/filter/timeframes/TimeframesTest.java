package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class TimeframesTest {

	private static long time(int year, int month, int day, int hour) {
		Calendar calendar = Timeframes.getCalendar();
		calendar.clear();
		calendar.set(year, month, day, hour, 0);
		return calendar.getTimeInMillis();
	}

	@Test
	void previousCalendarPeriodsEndWhereTheCurrentOneStarts() {
		long now = time(2026, Calendar.JANUARY, 8, 15); // a Thursday
		assertEquals(time(2025, Calendar.DECEMBER, 29, 0), Timeframes.LAST_WEEK.getStartTime(now));
		assertEquals(time(2026, Calendar.JANUARY, 5, 0), Timeframes.LAST_WEEK.getEndTime(now));
		assertEquals(time(2025, Calendar.DECEMBER, 1, 0), Timeframes.LAST_MONTH.getStartTime(now));
		assertEquals(time(2026, Calendar.JANUARY, 1, 0), Timeframes.LAST_MONTH.getEndTime(now));
		assertEquals(time(2025, Calendar.JANUARY, 1, 0), Timeframes.LAST_YEAR.getStartTime(now));
		assertEquals(Timeframes.THIS_YEAR.getStartTime(now), Timeframes.LAST_YEAR.getEndTime(now));
	}

	@Test
	void shiftedOffsetTimeframesNameTheirShift() {
		OffsetTimeframe shifted = new OffsetTimeframe(2, OffsetTimeframe.OffsetUnit.HOURS, 1, OffsetTimeframe.OffsetUnit.DAYS);
		assertEquals("last 2h shifted by 1d", shifted.getInstanceName());
	}

	@Test
	void timeframesSurviveTheirMemento() throws Exception {
		MementoInterface custom = MementoBuilder.saveState(Timeframes.createCustom(1000, 5000));
		LocationIndependentTimeframe restored = LocationIndependentTimeframe.restoreInstance(custom);
		assertEquals(1000, restored.getStartTime(0));
		assertEquals(4000, restored.getDuration(0));
		assertSame(Timeframes.LAST_MONTH, LocationIndependentTimeframe.restoreInstance(MementoBuilder.saveState(Timeframes.LAST_MONTH)));
		assertTrue(LocationIndependentTimeframe.restoreInstance(MementoBuilder.saveState(new DiagnoseTimeframe())) instanceof DiagnoseTimeframe);
	}

	@Test
	void autoTimeframeDecidesTheRangeOfTheDiagnoseTimeframeAndSurvivesCopies() throws Exception {
		DiagnoseTimeframe auto = new DiagnoseTimeframe();
		assertEquals(Long.MAX_VALUE, auto.getEndTime(42));
		auto.setAutoTimeframe(Timeframes.LAST_1_H);
		DiagnoseTimeframe copy = auto.copy();
		assertEquals(42 - Timeframes.ONE_HOUR, copy.getStartTime(42));
		assertEquals(42, copy.getEndTime(42));
	}
}

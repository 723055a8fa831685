/*
 * Checks the timeframe model. Calendar-based previous periods and same-day-last-week are tested
 * against fixed instants. A dashlet inherits its timeframe filter from its dashboard. A shifted
 * offset timeframe has a name. Custom, constant and diagnose timeframes survive their memento. A
 * diagnose timeframe uses its auto timeframe. Expected instants come from Timeframes.getCalendar,
 * so they use the same calendar as the code under test.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.DashboardFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.PortletFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TimeframesTest {

	/**
	 * Clearing the calendar first zeroes minutes, seconds and milliseconds; months are zero-based,
	 * as Calendar requires.
	 */
	private static long time(int year, int month, int day, int hour) {
		Calendar calendar = Timeframes.getCalendar();
		calendar.clear();
		calendar.set(year, month, day, hour, 0);
		return calendar.getTimeInMillis();
	}

	@Test
	void previousCalendarPeriodsEndWhereTheCurrentOneStarts() {
		// From a Thursday afternoon, last week runs from the Monday before this week's Monday up
		// to this week's Monday at midnight. Last month and last year likewise end exactly where
		// the current month and year start.
		long now = time(2026, Calendar.JANUARY, 8, 15); // a Thursday
		assertEquals(time(2025, Calendar.DECEMBER, 29, 0), Timeframes.LAST_WEEK.getStartTime(now));
		assertEquals(time(2026, Calendar.JANUARY, 5, 0), Timeframes.LAST_WEEK.getEndTime(now));
		assertEquals(time(2025, Calendar.DECEMBER, 1, 0), Timeframes.LAST_MONTH.getStartTime(now));
		assertEquals(time(2026, Calendar.JANUARY, 1, 0), Timeframes.LAST_MONTH.getEndTime(now));
		assertEquals(time(2025, Calendar.JANUARY, 1, 0), Timeframes.LAST_YEAR.getStartTime(now));
		assertEquals(Timeframes.THIS_YEAR.getStartTime(now), Timeframes.LAST_YEAR.getEndTime(now));
	}

	@Test
	void sameDayLastWeekIsSevenDaysBackAlsoInTheFirstWeekOfTheNextYear() {
		// The instant is a Tuesday whose week already belongs to the next year; the expected range
		// is still the whole day seven days earlier, from midnight to the next midnight.
		long now = time(2025, Calendar.DECEMBER, 30, 15); // a Tuesday, in week 1 of 2026
		assertEquals(time(2025, Calendar.DECEMBER, 23, 0), SameDayLastWeek.getInstance().getStartTime(now));
		assertEquals(time(2025, Calendar.DECEMBER, 24, 0), SameDayLastWeek.getInstance().getEndTime(now));
	}

	@Test
	void dashletFiltersKeepOldSavedInheritanceAndInheritAgainAfterReset() {
		// A dashlet type proxy that supports only the timeframe criterion; every other method
		// answers null.
		PortletTypeInterface type = (PortletTypeInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PortletTypeInterface.class },
				(proxy, method, args) -> method.getName().equals("getSupportedFilterCriterionTypes") ? Collections.singleton(TimeframeFilterCriterion.class) : null);
		PortletFilterConfig dashlet = new PortletFilterConfig(type, UUID.randomUUID());
		// saved before build 1495, with a timeframe of the dashlet's own
		MementoInterface old = new GenericMemento(AbstractFilterConfig.MEMENTO_TYPE_ID, new Version(3, 0, 0, 1400));
		// Marks the timeframe criterion as not inherited; after the restore, the dashlet keeps the
		// timeframe as its own.
		old.createChild("FilterInheritance").putString(TimeframeFilterCriterion.CRITERION_TYPE_ID, "false");
		dashlet.restoreState(old);
		assertFalse(dashlet.isInheritedCriterion(TimeframeFilterCriterion.class));

		DashboardFilterConfig dashboard = new DashboardFilterConfig();
		dashboard.getCriterion(TimeframeFilterCriterion.class).setTimeframe(Timeframes.LAST_WEEK);
		dashlet.setParentFilterConfig(dashboard);
		// reset drops the dashlet's own timeframe: afterwards the dashlet is not modified and
		// reports the dashboard's LAST_WEEK.
		dashlet.reset();
		assertFalse(dashlet.isModified());
		assertEquals(Timeframes.LAST_WEEK, dashlet.getCriterion(TimeframeFilterCriterion.class).getTimeframe());
	}

	@Test
	void shiftedOffsetTimeframesNameTheirShift() {
		// Two hours long and shifted by one day; the name uses the unit letters h and d.
		OffsetTimeframe shifted = new OffsetTimeframe(2, OffsetTimeframe.OffsetUnit.HOURS, 1, OffsetTimeframe.OffsetUnit.DAYS);
		assertEquals("last 2h shifted by 1d", shifted.getInstanceName());
	}

	@Test
	void timeframesSurviveTheirMemento() throws Exception {
		// A custom timeframe from 1000 to 5000 ms restores with start 1000 and duration 5000 minus
		// 1000, which is 4000, whatever reference time is passed.
		MementoInterface custom = MementoBuilder.saveState(Timeframes.createCustom(1000, 5000));
		LocationIndependentTimeframe restored = LocationIndependentTimeframe.restoreInstance(custom);
		assertEquals(1000, restored.getStartTime(0));
		assertEquals(4000, restored.getDuration(0));
		// A constant timeframe restores as the very same instance.
		assertSame(Timeframes.LAST_MONTH, LocationIndependentTimeframe.restoreInstance(MementoBuilder.saveState(Timeframes.LAST_MONTH)));
		assertTrue(LocationIndependentTimeframe.restoreInstance(MementoBuilder.saveState(new DiagnoseTimeframe())) instanceof DiagnoseTimeframe);
	}

	@Test
	void autoTimeframeDecidesTheRangeOfTheDiagnoseTimeframeAndSurvivesCopies() throws Exception {
		DiagnoseTimeframe auto = new DiagnoseTimeframe();
		// Without an auto timeframe, the end is open at Long.MAX_VALUE.
		assertEquals(Long.MAX_VALUE, auto.getEndTime(42));
		auto.setAutoTimeframe(Timeframes.LAST_1_H);
		// The copy keeps the auto timeframe: for reference time 42 it spans from one hour before
		// 42 up to 42.
		DiagnoseTimeframe copy = auto.copy();
		assertEquals(42 - Timeframes.ONE_HOUR, copy.getStartTime(42));
		assertEquals(42, copy.getEndTime(42));
	}
}

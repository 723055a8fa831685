/*
 * Round-trips schedules through CronExpressionHandler: fields set on one handler are generated
 * into a cron string, parsed by another handler, and compared field by field and by the
 * regenerated text. The strings follow the Quartz order of seconds, minutes, hours, day of month,
 * month, day of week and year.
 */
package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.scheduling.api.CronExpressionHandler.Recurrence;
import com.dynatrace.diagnostics.scheduling.api.CronExpressionHandler.WeekDay;
import com.dynatrace.diagnostics.scheduling.api.CronExpressionHandler.WeekDayPreciser;

import org.junit.jupiter.api.Test;

class CronExpressionHandlerTest {

	@Test
	void generatedExpressionParsesBackToTheSameFields() throws Exception {
		CronExpressionHandler handler = new CronExpressionHandler();
		handler.setMinutes(15);
		handler.setHours(7);
		// The third WeekDayPreciser constant narrows Tuesday to one occurrence per month, so the
		// recurrence read back is monthly.
		handler.setDayOfWeek(WeekDay.Tue, WeekDayPreciser.values()[2]);
		String cron = handler.generate();

		CronExpressionHandler parsed = new CronExpressionHandler();
		parsed.tryParse(cron);

		assertEquals(cron, parsed.generate());
		assertEquals(15, parsed.getMinutes());
		assertEquals(7, parsed.getHours());
		assertArrayEquals(new WeekDay[] { WeekDay.Tue }, parsed.getWeekdays());
		assertEquals(Recurrence.monthly, parsed.getRecurrence());
	}

	@Test
	void aPlainWeekdayReplacesAnEarlierNthWeekday() throws Exception {
		CronExpressionHandler handler = new CronExpressionHandler();
		handler.setMinutes(30);
		handler.setHours(9);
		handler.setDayOfWeek(WeekDay.Tue, WeekDayPreciser.first);
		// Setting a weekday without a preciser discards the earlier first-Tuesday choice, and the
		// schedule becomes weekly.
		handler.setDayOfWeek(WeekDay.Wed);

		assertEquals("0 30 9 ? * Wed *", handler.generate());
		assertEquals(Recurrence.weekly, handler.getRecurrence());
	}

	@Test
	void everyWeekdayOfMonthSurvivesTheRoundTrip() throws Exception {
		CronExpressionHandler handler = new CronExpressionHandler();
		handler.setMinutes(0);
		handler.setHours(12);
		handler.setDays(CronExpressionHandler.EVERY_WEEKDAY_OF_MONTH);

		CronExpressionHandler parsed = new CronExpressionHandler();
		parsed.tryParse(handler.generate());

		assertEquals(CronExpressionHandler.EVERY_WEEKDAY_OF_MONTH, parsed.getDays());
	}

	@Test
	void weekdayNumeralsParseToTheirWeekdays() throws Exception {
		CronExpressionHandler parsed = new CronExpressionHandler();
		// Quartz numbers the days from Sunday as 1, so 2 is Monday and 6 is Friday; generating
		// writes names, not numerals.
		parsed.tryParse("0 0 12 ? * 2,6 *");

		assertArrayEquals(new WeekDay[] { WeekDay.Mon, WeekDay.Fri }, parsed.getWeekdays());
		assertEquals("0 0 12 ? * Mon,Fri *", parsed.generate());
	}
}

/*
 * Tests TimeTable. A table with a ten minute recurrence as include and a weekday cron entry as
 * exclude survives a memento round trip, equals the original and gives a summary with no null
 * text. Setting includes or excludes replaces the earlier lists.
 */
package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimeTableTest {

	@Test
	void savedScheduleRestoresItsEntriesAndDescribesThem() {
		TimeTable timeTable = new TimeTable();
		timeTable.setTimeZone("UTC");
		RecurrenceBasedTimeTableEntry everyTenMinutes = new RecurrenceBasedTimeTableEntry();
		everyTenMinutes.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.minutes);
		// 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes.
		everyTenMinutes.setRepeatInterval(10 * 60 * 1000L);
		timeTable.addInclude(everyTenMinutes);
		// Cron fields are seconds, minutes, hours, day of month, month, day of week and year:
		// 08:30:00 on Monday through Friday.
		timeTable.addExclude(new CronExpressionBasedTimeTableEntry("0 30 8 ? * Mon,Tue,Wed,Thu,Fri *"));

		MementoInterface memento = MementoBuilder.saveState(timeTable);
		TimeTable restored = new TimeTable();
		StatefulObjectBuilder.restoreState(memento, restored);

		assertEquals(1, restored.getNumOfIncludes());
		assertEquals(1, restored.getNumOfExcludes());
		assertTrue(timeTable.equals(restored));
		// The UTC summary must show 08:30 from the cron entry and no "null" for unset parts; the
		// summary itself is the assertion message.
		String summary = restored.getSummary("UTC");
		assertFalse(summary.contains("null"), summary);
		assertTrue(summary.contains("08:30"), summary);
	}

	@Test
	void settingEntriesReplacesTheEarlierOnes() {
		TimeTable timeTable = new TimeTable();
		timeTable.setIncludes(Arrays.<TimeTableEntry>asList(new CronExpressionBasedTimeTableEntry("0 0 8 ? * Mon *")));
		timeTable.setExcludes(Arrays.<TimeTableEntry>asList(new CronExpressionBasedTimeTableEntry("0 0 9 ? * Mon *")));
		List<TimeTableEntry> includes = Arrays.<TimeTableEntry>asList(new CronExpressionBasedTimeTableEntry("0 0 10 ? * Tue *"));
		List<TimeTableEntry> excludes = Arrays.<TimeTableEntry>asList(new CronExpressionBasedTimeTableEntry("0 0 11 ? * Tue *"));

		// The second calls replace the first lists, so the getters return exactly the new ones.
		timeTable.setIncludes(includes);
		timeTable.setExcludes(excludes);

		assertEquals(includes, timeTable.getIncludes());
		assertEquals(excludes, timeTable.getExcludes());
	}
}

/*
 * Round-trips a generic task schedule and its private hourly time table through a memento.
 * Executor id, description, paused flag, parameter and private schedule all come back, and the
 * restored schedule triggers the same way as the original. A reference built with a null key falls
 * back to "DEFAULT".
 */
package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import org.junit.jupiter.api.Test;

class TaskScheduleReferenceTest {

	@Test
	void savedTaskRestoresItsExecutorParameterAndPrivateSchedule() {
		// A time table with a single include entry that recurs hourly.
		TimeTable everyHour = new TimeTable();
		RecurrenceBasedTimeTableEntry entry = new RecurrenceBasedTimeTableEntry();
		entry.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.hours);
		everyHour.addInclude(entry);
		GenericTaskSchedule<StringTaskResult> schedule = new GenericTaskSchedule<>();
		schedule.setExecutorId("cleanup");
		schedule.setDescription("nightly clean up");
		schedule.setPaused(true);
		MementoInterface param = new GenericMemento("param");
		param.putString("dir", "/tmp/x");
		schedule.setParam(param);
		// Attached as a private schedule; the restored schedule reports it as private and keeps
		// its name "Every Hour".
		schedule.setPrivateSchedule(new ScheduleReference("Every Hour", everyHour));
		TaskScheduleReference<MementoInterface, StringTaskResult> task = new TaskScheduleReference<>("cleanup task", schedule);

		MementoInterface memento = MementoBuilder.saveState(task);
		TaskScheduleReference<MementoInterface, StringTaskResult> restored = new TaskScheduleReference<>();
		StatefulObjectBuilder.restoreState(memento, restored);

		// The schedule is read through the reference's read-only view.
		TaskSchedule<MementoInterface, StringTaskResult> read = restored.getDataObjectReadOnly();
		assertEquals("cleanup task", restored.getKeyId());
		assertEquals(TaskScheduleInterface.ScheduleType.generic, read.getType());
		assertEquals("cleanup", read.getExecutorId());
		assertEquals("nightly clean up", read.getDescription());
		assertTrue(read.isPaused());
		assertEquals("/tmp/x", read.getParam().getString("dir", null));
		assertTrue(read.isSchedulePrivate());
		assertEquals("Every Hour", read.getScheduleTemplateName());
		// isTriggeredEqually compares the restored triggering with that of the original schedule.
		assertTrue(read.isTriggeredEqually(schedule));
	}

	@Test
	void taskWithoutKeyGetsTheDefaultKey() {
		// The cast selects the String constructor.
		assertEquals("DEFAULT", new TaskScheduleReference<MementoInterface, StringTaskResult>((String) null).getKeyId());
	}
}

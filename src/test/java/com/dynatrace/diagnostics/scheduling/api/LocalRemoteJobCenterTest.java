/*
 * Runs EchoExecutor through a real JobCenter behind a LocalRemoteJobCenter. The executor is
 * registered, a schedule naming it is attached under a task key, started at once and awaited, and
 * then both the result and the single task record are checked.
 */
package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.scheduling.engine.JobCenter;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.Collection;

import org.junit.jupiter.api.Test;

class LocalRemoteJobCenterTest {

	@Test
	void taskRunNowGivesItsExecutorsResultAndRecord() {
		JobCenter jobCenter = new JobCenter();
		// The schedule refers to the executor only by id, so it is registered first.
		jobCenter.getRegistry().registerExecutor(new EchoExecutor(), 1, true);
		GenericTaskSchedule<StringTaskResult> schedule = new GenericTaskSchedule<>();
		schedule.setExecutorId(EchoExecutor.ID);
		MementoInterface param = new GenericMemento("param");
		param.putString("text", "hello");
		schedule.setParam(param);
		LocalRemoteJobCenter local = new LocalRemoteJobCenter(jobCenter);

		// Scheduling returns a monitor; runScheduleNow then starts the task by its key, and
		// blockUntilDone waits for the run before the result is read.
		RemoteJobMonitorInterface<StringTaskResult> monitor = local.scheduleAndMonitorJob(null,
				new TaskScheduleReference<MementoInterface, StringTaskResult>("echo task", schedule));
		assertTrue(local.runScheduleNow(null, "echo task", null));
		monitor.blockUntilDone(null, null);

		assertEquals("hello", monitor.getResult(null).getString());
		// An empty filter returns every current record: one, finished with result ok and the echo
		// executor's id.
		Collection<TaskRecord> records = local.getCurrentJobRecords(null, new TaskRecordFilter());
		assertEquals(1, records.size());
		TaskRecord record = records.iterator().next();
		assertEquals(TaskRecord.ExecutionStatus.finished, record.getExecutionStatus());
		assertEquals(TaskRecord.ResultStatus.ok, record.getResultStatus());
		assertEquals(EchoExecutor.ID, record.getExecutorId());
	}
}

package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.scheduling.engine.JobCenter;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

import java.util.Collection;

import org.junit.jupiter.api.Test;

class LocalRemoteJobCenterTest {

	@Test
	void taskRunNowGivesItsExecutorsResultAndRecord() {
		JobCenter jobCenter = new JobCenter();
		jobCenter.getRegistry().registerExecutor(new EchoExecutor(), 1, true);
		GenericTaskSchedule<StringTaskResult> schedule = new GenericTaskSchedule<>();
		schedule.setExecutorId(EchoExecutor.ID);
		MementoInterface param = new GenericMemento("param");
		param.putString("text", "hello");
		schedule.setParam(param);
		LocalRemoteJobCenter local = new LocalRemoteJobCenter(jobCenter);

		RemoteJobMonitorInterface<StringTaskResult> monitor = local.scheduleAndMonitorJob(null,
				new TaskScheduleReference<MementoInterface, StringTaskResult>("echo task", schedule));
		assertTrue(local.runScheduleNow(null, "echo task", null));
		monitor.blockUntilDone(null, null);

		assertEquals("hello", monitor.getResult(null).getString());
		Collection<TaskRecord> records = local.getCurrentJobRecords(null, new TaskRecordFilter());
		assertEquals(1, records.size());
		TaskRecord record = records.iterator().next();
		assertEquals(TaskRecord.ExecutionStatus.finished, record.getExecutionStatus());
		assertEquals(TaskRecord.ResultStatus.ok, record.getResultStatus());
		assertEquals(EchoExecutor.ID, record.getExecutorId());
	}

	/** Answers the "text" of its parameter. */
	private static final class EchoExecutor implements TaskExecutor<MementoInterface, Void, StringTaskResult, Object> {

		static final String ID = "echo";

		@Override
		public StringTaskResult execute(MementoInterface config, Void data, Object environment, TaskFeedbackInterface feedback) {
			return new StringTaskResult(config.getString("text", null), true);
		}

		@Override
		public boolean isSuspendable() {
			return false;
		}

		@Override
		public boolean isInterruptable() {
			return false;
		}

		@Override
		public void suspend() {
		}

		@Override
		public void resume() {
		}

		@Override
		public void interrupt() {
		}

		@Override
		public String getId() {
			return ID;
		}

		@Override
		public Class<? extends Object> getEnvironmentClass() {
			return null;
		}

		@Override
		public Class<Void> getInputClass() {
			return Void.class;
		}

		@Override
		public Class<StringTaskResult> getOutputClass() {
			return StringTaskResult.class;
		}

		@Override
		public MementoInterface getDefaultParameter() {
			return null;
		}

		@Override
		public String getDescription() {
			return ID;
		}

		@Override
		public String getLabel() {
			return ID;
		}

		@Override
		public boolean isStorable() {
			return false;
		}

		@Override
		public WorkflowListener<MementoInterface> getWorkflowListener() {
			return null;
		}
	}
}

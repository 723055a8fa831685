/*
 * Tests AsynchronousProducer with a producer that emits the numbers below a count. Run directly,
 * it hands its values in batches to a feedback that is also a ResultReceiver; run through a
 * JobCenter, the final result holds every value. CountingProducer implements only produceIterative
 * and the executor metadata, so the batching comes from AsynchronousProducer.
 */
package com.dynatrace.diagnostics.scheduling.api.executors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.scheduling.api.GenericCollectionTaskResult;
import com.dynatrace.diagnostics.scheduling.api.GenericTaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.IntegerTaskResult;
import com.dynatrace.diagnostics.scheduling.api.LocalRemoteJobCenter;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.engine.JobCenter;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobMonitorInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.scheduling.DummyTaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.ResultReceiver;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class AsynchronousProducerTest {

	/**
	 * The parameter's "count" sets how many values the producer emits.
	 */
	private static MementoInterface count(int count) {
		MementoInterface param = new GenericMemento("param");
		param.putInteger("count", count);
		return param;
	}

	@Test
	void producedValuesReachTheFeedbackInBatchesAndNoneIsLost() {
		CollectingFeedback feedback = new CollectingFeedback();

		// Runs the producer directly for 25 values with null input and null environment.
		new CountingProducer().execute(count(25), null, null, feedback);

		List<Integer> sizes = new ArrayList<>();
		int total = 0;
		for (Collection<IntegerTaskResult> batch : feedback.batches) {
			sizes.add(batch.size());
			total += batch.size();
		}
		// Batches hold at most ten values, so 25 gives 10, 10 and 5, and the total shows none was
		// lost or repeated.
		assertEquals(List.of(10, 10, 5), sizes);
		assertEquals(25, total);
	}

	@Test
	void aRunOfTheJobCenterFinishesWithAllBatchesAsItsResult() {
		JobCenter jobCenter = new JobCenter();
		// Registered under the id "counting", which the schedule then names.
		jobCenter.getRegistry().registerExecutor(new CountingProducer(), 1, true);
		GenericTaskSchedule<GenericCollectionTaskResult<IntegerTaskResult>> schedule = new GenericTaskSchedule<>();
		schedule.setExecutorId("counting");
		schedule.setParam(count(15));
		LocalRemoteJobCenter local = new LocalRemoteJobCenter(jobCenter);

		RemoteJobMonitorInterface<GenericCollectionTaskResult<IntegerTaskResult>> monitor = local.scheduleAndMonitorJob(null,
				new TaskScheduleReference<MementoInterface, GenericCollectionTaskResult<IntegerTaskResult>>("counting task", schedule));
		assertTrue(local.runScheduleNow(null, "counting task", null));
		monitor.blockUntilDone(null, null);

		assertEquals(TaskRecord.ExecutionStatus.finished,
				local.getCurrentJobRecords(null, new TaskRecordFilter()).iterator().next().getExecutionStatus());
		// The monitor's result collects all 15 values.
		assertEquals(15, monitor.getResult(null).getValues().size());
	}

	/** The feedback of a run that hands its results over while it runs. */
	private static final class CollectingFeedback extends DummyTaskFeedbackInterface implements ResultReceiver<Collection<IntegerTaskResult>> {

		/**
		 * Each setResult call appends one batch, in arrival order.
		 */
		final List<Collection<IntegerTaskResult>> batches = new ArrayList<>();

		@Override
		public void setResult(Collection<IntegerTaskResult> result) {
			batches.add(result);
		}
	}

	/** Produces the numbers up to the count of its parameter. */
	private static final class CountingProducer extends AsynchronousProducer<MementoInterface, IntegerTaskResult, Object> {

		@Override
		public void produceIterative(MementoInterface param, Object execution, Receiver<IntegerTaskResult> recv, TaskFeedbackInterface taskFeedback) {
			// A missing count reads as 0, so nothing is produced; the count is read again at every
			// step.
			for (int i = 0; i < param.getInteger("count", 0); i++) {
				recv.receive(new IntegerTaskResult(i));
			}
		}

		/**
		 * Neither suspendable nor interruptable, so suspend, resume and interrupt do nothing.
		 */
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
			return "counting";
		}

		@Override
		public Class<? extends Object> getEnvironmentClass() {
			// The environment class is Object, though the direct run passes null.
			return Object.class;
		}

		@Override
		public MementoInterface getDefaultParameter() {
			return null;
		}

		@Override
		public String getDescription() {
			return getId();
		}

		@Override
		public String getLabel() {
			return getId();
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

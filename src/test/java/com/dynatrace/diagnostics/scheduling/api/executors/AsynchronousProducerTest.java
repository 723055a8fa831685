package com.dynatrace.diagnostics.scheduling.api.executors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.scheduling.api.IntegerTaskResult;
import com.dynatrace.diagnostics.sdk.scheduling.DummyTaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.ResultReceiver;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class AsynchronousProducerTest {

	@Test
	void producedValuesReachTheFeedbackInBatchesAndNoneIsLost() {
		CollectingFeedback feedback = new CollectingFeedback();

		new CountingProducer().execute(25, null, null, feedback);

		List<Integer> sizes = new ArrayList<>();
		int total = 0;
		for (Collection<IntegerTaskResult> batch : feedback.batches) {
			sizes.add(batch.size());
			total += batch.size();
		}
		assertEquals(List.of(10, 10, 5), sizes);
		assertEquals(25, total);
	}

	/** The feedback of a run that hands its results over while it runs. */
	private static final class CollectingFeedback extends DummyTaskFeedbackInterface implements ResultReceiver<Collection<IntegerTaskResult>> {

		final List<Collection<IntegerTaskResult>> batches = new ArrayList<>();

		@Override
		public void setResult(Collection<IntegerTaskResult> result) {
			batches.add(result);
		}
	}

	/** Produces the numbers up to its parameter. */
	private static final class CountingProducer extends AsynchronousProducer<Integer, IntegerTaskResult, Object> {

		@Override
		public void produceIterative(Integer count, Object execution, Receiver<IntegerTaskResult> recv, TaskFeedbackInterface taskFeedback) {
			for (int i = 0; i < count; i++) {
				recv.receive(new IntegerTaskResult(i));
			}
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
			return "counting";
		}

		@Override
		public Class<? extends Object> getEnvironmentClass() {
			return Object.class;
		}

		@Override
		public Integer getDefaultParameter() {
			return 0;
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
		public WorkflowListener<Integer> getWorkflowListener() {
			return null;
		}
	}
}

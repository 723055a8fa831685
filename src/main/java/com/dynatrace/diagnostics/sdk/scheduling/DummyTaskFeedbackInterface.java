package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoAdapter;

/**
 * Feedback for work that runs outside any schedule: progress goes nowhere, only error and cancel state are kept.
 */
public class DummyTaskFeedbackInterface extends ProgressInfoAdapter implements TaskFeedbackInterface {

	@Override
	public String getScheduleId() {
		// No schedule or system profile stands behind this feedback.
		return null;
	}

	@Override
	public String getSystemProfileId() {
		return null;
	}

	/**
	 * Refusal and queueing are ignored; the work is not held back.
	 */
	@Override
	public void refuseExecution() {
		// no scheduler to tell
	}

	@Override
	public void queueExecution(String message) {
		// no scheduler to tell
	}

	@Override
	public void cancel() {
		// Only marks the feedback canceled; the task must check that state itself.
		setCanceled();
	}
}

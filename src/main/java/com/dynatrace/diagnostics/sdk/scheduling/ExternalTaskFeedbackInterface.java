package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

/**
 * The feedback a running task reports its progress to, naming the schedule and system profile it runs for.
 */
public interface ExternalTaskFeedbackInterface extends ProgressInfoInterface {

	/**
	 * Identifies the schedule the running task belongs to.
	 */
	String getScheduleId();

	String getSystemProfileId();
}

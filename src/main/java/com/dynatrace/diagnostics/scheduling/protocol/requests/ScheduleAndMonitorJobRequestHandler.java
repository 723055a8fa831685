/*
 * Serves a request to schedule a job and monitor it: the task schedule reference, rebuilt by
 * SerializationUtil during decoding, reaches the job center here, and no value goes back.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Schedules and monitors the job of the given taskScheduleReference.
 */
public class ScheduleAndMonitorJobRequestHandler extends
		AbstractJobCenterRequestHandler<TaskScheduleReference<?, ?>, Void> {

	public ScheduleAndMonitorJobRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}

	@Override
	protected Void execute(TaskScheduleReference<?, ?> scheduleReference, JobCenterInterface jobCenter,
			ProgressInfoInterface progress)
			throws Exception {
		jobCenter.scheduleAndMonitorJob(scheduleReference);
		// Void permits only null; the caller learns of a failure only through the thrown
		// exception.
		return null;
	}

	@Override
	protected ScheduleAndMonitorJobRequestProtocol createRequestProtocol(Version clientVersion) {
		// The client version is not used to choose a protocol.
		return new ScheduleAndMonitorJobRequestProtocol();
	}
}

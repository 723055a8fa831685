/*
 * Serves a reschedule request: the decoded task schedule reference is passed unchanged to the job
 * center's reScheduleJob, and nothing is returned. createRequestProtocol builds a fresh
 * RescheduleJobRequestProtocol on each call, whatever the client version.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Executes a rescheduleJob by the given taskScheduleReference.
 */
public class RescheduleJobRequestHandler extends
		AbstractJobCenterRequestHandler<TaskScheduleReference<?, ?>, Void> {
	public RescheduleJobRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}

	@Override
	protected Void execute(TaskScheduleReference<?, ?> scheduleReference, JobCenterInterface jobCenter,
			ProgressInfoInterface progress)
			throws Exception {
		jobCenter.reScheduleJob(scheduleReference);
		// Void allows only null; failures from the job center propagate as exceptions instead.
		return null;
	}

	@Override
	protected RescheduleJobRequestProtocol createRequestProtocol(Version clientVersion) {
		return new RescheduleJobRequestProtocol();
	}
}

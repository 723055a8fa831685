/*
 * Serves a remove request for one schedule: the decoded ScheduleIdentifier is forwarded to the job
 * center, and the boolean it returns becomes the response that RemoveScheduleRequestProtocol
 * writes.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Removes the given schedule for the given system profile.
 */
public class RemoveScheduleRequestHandler extends AbstractJobCenterRequestHandler<ScheduleIdentifier,Boolean> {
	public RemoveScheduleRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}
	
	@Override
	protected Boolean execute(ScheduleIdentifier arg, JobCenterInterface jobCenter, ProgressInfoInterface progress) throws Exception {
		// The job center takes the schedule id before the profile id, the opposite of the order
		// ScheduleIdentifier's constructor uses.
		return jobCenter.removeSchedule(arg.getScheduleId(), arg.getSystemProfileId());
	}
	
	@Override
	protected RemoveScheduleRequestProtocol createRequestProtocol(Version clientVersion) {
		return new RemoveScheduleRequestProtocol();
	}
}

/*
 * Serves a pause request for a single schedule: the decoded ScheduleIdentifier is passed to the
 * job center, and the boolean it returns becomes the response that PauseScheduleRequestProtocol
 * encodes.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Pauses a given schedule of a given system profile.
 */
public class PauseScheduleRequestHandler extends AbstractJobCenterRequestHandler<ScheduleIdentifier,Boolean> {
	public PauseScheduleRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}
	
	@Override
	protected Boolean execute(ScheduleIdentifier arg, JobCenterInterface jobCenter, ProgressInfoInterface progress) throws Exception {
		// The job center call takes the schedule id first and the profile id second, which is the
		// reverse of ScheduleIdentifier's constructor order.
		return jobCenter.pauseSchedule(arg.getScheduleId(), arg.getSystemProfileId());
	}
	
	@Override
	protected PauseScheduleRequestProtocol createRequestProtocol(Version clientVersion) {
		return new PauseScheduleRequestProtocol();
	}
}

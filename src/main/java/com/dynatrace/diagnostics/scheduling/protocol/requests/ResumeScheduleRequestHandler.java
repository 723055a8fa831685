/*
 * Serves a resume request for one schedule of a profile: the ScheduleIdentifier decoded by
 * ResumeScheduleRequestProtocol goes to the job center, and its boolean result is sent back.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Resumes the given schedule of the given system profile.
 */
public class ResumeScheduleRequestHandler extends AbstractJobCenterRequestHandler<ScheduleIdentifier,Boolean> {
	public ResumeScheduleRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}
	
	@Override
	protected Boolean execute(ScheduleIdentifier arg, JobCenterInterface jobCenter, ProgressInfoInterface progress) throws Exception {
		// The schedule id is passed first and the profile id second, which is the reverse of how
		// ScheduleIdentifier is built.
		return jobCenter.resumeSchedule(arg.getScheduleId(), arg.getSystemProfileId());
	}
	
	@Override
	protected ResumeScheduleRequestProtocol createRequestProtocol(Version clientVersion) {
		return new ResumeScheduleRequestProtocol();
	}
}

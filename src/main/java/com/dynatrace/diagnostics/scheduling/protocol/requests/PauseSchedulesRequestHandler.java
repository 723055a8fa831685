/*
 * Serves a request to pause every schedule of one system profile: the payload is just the profile
 * id string, which is handed to the job center, and nothing is returned.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Pauses all schedules assigned to a given system profile.
 */
public class PauseSchedulesRequestHandler extends AbstractJobCenterRequestHandler<String,Void> {
	
	public PauseSchedulesRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}
	
	@Override
	protected Void execute(String systemProfileId, JobCenterInterface jobCenter, ProgressInfoInterface progress) throws Exception {
		jobCenter.pauseSchedules(systemProfileId);
		// Void admits only null, so completion is the only outcome reported here; failures surface
		// as the exception thrown by the job center.
		return null;
	}
	
	@Override
	protected PauseSchedulesRequestProtocol createRequestProtocol(Version clientVersion) {
		return new PauseSchedulesRequestProtocol();
	}
}

/*
 * Serves a request to run one schedule of a profile immediately. It passes the ScheduleIdentifier
 * decoded by RunScheduleNowRequestProtocol to the job center and returns the job center's boolean
 * result as the response.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Runs the given schedule of the given system profile immediately.
 */
public class RunScheduleNowRequestHandler extends AbstractJobCenterRequestHandler<ScheduleIdentifier, Boolean> {
	public RunScheduleNowRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}
	
	@Override
	protected Boolean execute(ScheduleIdentifier arg, JobCenterInterface jobCenter, ProgressInfoInterface progress) throws Exception {
		// As with the other schedule calls, the schedule id comes before the profile id in this
		// argument list.
		return jobCenter.runScheduleNow(arg.getScheduleId(), arg.getSystemProfileId());
	}
	
	@Override
	protected RunScheduleNowRequestProtocol createRequestProtocol(Version clientVersion) {
		return new RunScheduleNowRequestProtocol();
	}
}

/*
 * Serves a request that hands a time zone string to the job center through
 * setServerJobCenterTimeZone. The string is the entire payload decoded by
 * SetSlaveJobcenterServerTimezoneInfoRequestProtocol, and nothing comes back.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Sets the TimeZone info of the JobCenter of the server.
 */
public class SetSlaveJobcenterServerTimezoneInfoRequestHandler
		extends AbstractJobCenterRequestHandler<String, Void> {
	
	public SetSlaveJobcenterServerTimezoneInfoRequestHandler(JobCenterInterface jobCenter, Version clientVersion) {
		super(jobCenter, clientVersion);
	}
	
	@Override
	protected Void execute(String arg, JobCenterInterface jobCenter, ProgressInfoInterface progress) throws Exception {
		jobCenter.setServerJobCenterTimeZone(arg);
		// Only null fits Void; an exception from the job center is the only failure signal.
		return null;
	}
	
	@Override
	protected SetSlaveJobcenterServerTimezoneInfoRequestProtocol createRequestProtocol(Version clientVersion) {
		// The same protocol is used for any client version.
		return new SetSlaveJobcenterServerTimezoneInfoRequestProtocol();
	}

}

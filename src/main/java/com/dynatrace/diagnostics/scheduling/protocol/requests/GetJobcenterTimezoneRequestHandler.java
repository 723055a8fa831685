package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Request handler to get the job center's time zone string.
 */
public class GetJobcenterTimezoneRequestHandler extends AbstractJobCenterRequestHandler<Void, String> {

	/**
	 * Creates a server request handler
	 * 
	 * @param jobCenter the job center interface to delegate the request to
	 * @param version the protocol version
	 */
	public GetJobcenterTimezoneRequestHandler(JobCenterInterface jobCenter, Version version) {
		super(jobCenter, version);
	}

	/**
	 * The request carries no payload, so the Void argument is unused. The job center's time zone
	 * string is returned as is.
	 */
	@Override
	protected String execute(Void request, JobCenterInterface jobCenter, ProgressInfoInterface progressInfo)
			throws Exception {
		return jobCenter.getJobCenterTimeZone();
	}

	@Override
	protected GetJobcenterTimezoneRequestProtocol createRequestProtocol(Version version) {
		return new GetJobcenterTimezoneRequestProtocol();
	}
}

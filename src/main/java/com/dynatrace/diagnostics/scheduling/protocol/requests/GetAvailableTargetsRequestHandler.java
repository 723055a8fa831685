package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;

/**
 * Get available targets request handler
 */
public class GetAvailableTargetsRequestHandler extends
		AbstractJobCenterRequestHandler<String, Collection<String>> {

	/**
	 * Creates a get available targets request handler
	 * 
	 * @param jobCenter the job center interface to delegate the request to
	 * @param version the protocol version
	 */
	public GetAvailableTargetsRequestHandler(JobCenterInterface jobCenter, Version version) {
		super(jobCenter, version);
	}

	/**
	 * The target string received from the client is passed unchanged to the job center. Its
	 * collection, including null, goes back through the protocol.
	 */
	@Override
	protected Collection<String> execute(String target, JobCenterInterface jobCenter,
			ProgressInfoInterface progressInfo) throws Exception {
		return jobCenter.getAvailableTargets(target);
	}

	@Override
	protected GetAvailableTargetsRequestProtocol createRequestProtocol(Version version) {
		return new GetAvailableTargetsRequestProtocol();
	}
}

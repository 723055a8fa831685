/*
 * Serves the pluggable-parameters request. The request value is a system profile id, which execute
 * passes straight to the job center; the memento that comes back becomes the response.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

public class GetPluggableParametersRequestHandler extends AbstractJobCenterRequestHandler<String, MementoInterface> {

	public GetPluggableParametersRequestHandler(JobCenterInterface jobCenter, Version protocolVersion) {
		super(jobCenter, protocolVersion);
	}

	@Override
	protected MementoInterface execute(String systemProfileId, JobCenterInterface jobCenter,
			ProgressInfoInterface progressInfo) throws Exception {
		// Any exception from the job center propagates out of execute, as its signature allows.
		return jobCenter.getPluggableParameters(systemProfileId);
	}

	@Override
	protected GetPluggableParametersRequestProtocol createRequestProtocol(Version protocolVersion) {
		// The protocol version is ignored, so every version gets the same encoding.
		return new GetPluggableParametersRequestProtocol();
	}

}

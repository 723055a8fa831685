package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;

/**
 * Server side request handler returning the executors available for a task type.
 */
public class GetFilteredTasksRequestHandler extends
		AbstractJobCenterRequestHandler<Integer, Collection<ExecutorRecord>> {

	/**
	 * Creates a server request handler
	 * 
	 * @param jobCenter the job center interface to delegate the request to
	 * @param version the protocol version
	 */
	public GetFilteredTasksRequestHandler(JobCenterInterface jobCenter, Version version) {
		super(jobCenter, version);
	}

	@Override
	protected Collection<ExecutorRecord> execute(Integer taskType, JobCenterInterface jobCenter,
			ProgressInfoInterface progressInfo) throws Exception {
		// Unboxing throws on a null task type. Over the wire it is always present, because
		// readRequest reads a plain int.
		return jobCenter.getAvailableExecutors(taskType.intValue());
	}

	@Override
	protected GetFilteredTasksRequestProtocol createRequestProtocol(Version version) {
		return new GetFilteredTasksRequestProtocol();
	}
}

package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;

/**
 * Server side request handler to delegate calls to the job center getCurrentTaskRecords method.
 */
public class GetCurrentJobRecordsRequestHandler extends
		AbstractJobCenterRequestHandler<TaskRecordFilter, Collection<TaskRecord>> {

	/**
	 * Creates a server request handler
	 * 
	 * @param jobCenter the job center interface to delegate the request to
	 * @param version the protocol version
	 */
	public GetCurrentJobRecordsRequestHandler(JobCenterInterface jobCenter, Version version) {
		super(jobCenter, version);
	}

	/**
	 * Returns the job center's current task records for the filter. A null result reaches the
	 * client as an empty list.
	 */
	@Override
	protected Collection<TaskRecord> execute(TaskRecordFilter filter, JobCenterInterface jobCenter,
			ProgressInfoInterface progressInfo) throws Exception {
		return jobCenter.getCurrentTaskRecords(filter);
	}

	@Override
	protected GetCurrentJobRecordsRequest createRequestProtocol(Version version) {
		return new GetCurrentJobRecordsRequest();
	}
}

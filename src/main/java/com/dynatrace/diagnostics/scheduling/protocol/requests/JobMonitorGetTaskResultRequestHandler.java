/*
 * Handles a request for a job's task result by looking up the job monitor for the two ids in the
 * tuple and returning that monitor's result. When no monitor exists, the response is null, which
 * the protocol sends as a false presence flag.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.protocol.BaseJobMonitorRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;
import com.dynatrace.diagnostics.util.modern.Version;

public class JobMonitorGetTaskResultRequestHandler extends
		BaseJobMonitorRequestHandler<Tuple<String, String>, TaskResult> {

	public JobMonitorGetTaskResultRequestHandler(JobCenterInterface jobCenter, Version protocolVersion) {
		super(jobCenter, protocolVersion);
	}
	
	@Override
	protected JobMonitorRequestProtocol<Tuple<String, String>, TaskResult> createRequestProtocol(Version protocolVersion) {
		return new JobMonitorGetTaskResultRequestProtocol();
	}

	@Override
	protected TaskResult execute(Tuple<String, String> systemProfileAndScheduleId,
			JobCenterInterface jobCenter, ProgressInfoInterface progressInfo)
			throws Exception {

		// Tuple value1 and value2 are passed in order, and the protocol keeps the positions the
		// sender used.
		JobMonitorInterface jobMonitor = jobCenter.getJobMonitor(systemProfileAndScheduleId.getValue1(), systemProfileAndScheduleId.getValue2());
		if (jobMonitor == null) {
			// Returns null rather than throwing, so a missing monitor reaches the client as a null
			// result.
			return null;
		}
		return jobMonitor.getResult();
	}

}

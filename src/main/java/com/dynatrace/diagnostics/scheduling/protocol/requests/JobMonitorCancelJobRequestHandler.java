/*
 * Handles a cancel request for a job monitor identified by a two-string tuple. execute cancels
 * only when the job center reports a job monitor for the ids and also returns a live monitor for
 * them; otherwise nothing happens. The response is always null, which matches the protocol's empty
 * response.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.protocol.BaseJobMonitorRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;
import com.dynatrace.diagnostics.util.modern.Version;

public class JobMonitorCancelJobRequestHandler extends
		BaseJobMonitorRequestHandler<Tuple<String, String>, Void> {

	public JobMonitorCancelJobRequestHandler(JobCenterInterface jobCenter, Version protocolVersion) {
		super(jobCenter, protocolVersion);
	}
	
	@Override
	protected JobMonitorRequestProtocol<Tuple<String, String>, Void> createRequestProtocol(Version protocolVersion) {
		return new JobMonitorCancelJobRequestProtocol();
	}
	
	@Override
	protected Void execute(Tuple<String, String> systemProfileAndScheduleId,
			JobCenterInterface jobCenter, ProgressInfoInterface progressInfo)
			throws Exception {
		// The first lookup gates the second: if no monitor is reported for these ids, the live
		// monitor is never fetched.
		if (jobCenter.getJobMonitor(systemProfileAndScheduleId.getValue1(), systemProfileAndScheduleId.getValue2()) != null) {
			JobMonitorInterface jobMonitor = jobCenter.getLiveJobMonitor(systemProfileAndScheduleId.getValue1(),
					systemProfileAndScheduleId.getValue2());
			// If the live lookup yields null, the cancel is skipped without any error.
			if (jobMonitor != null) {
				jobMonitor.cancel();
			}
		}
		// Void result, so there is nothing for writeResponse to encode.
		return null;
	}
}

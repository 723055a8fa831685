/*
 * Handles an is-done query for the job monitor named by the two ids in the tuple. When the job
 * center has no monitor for those ids, the job counts as done; otherwise the monitor's own isDone
 * answer is returned.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.protocol.BaseJobMonitorRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;
import com.dynatrace.diagnostics.util.modern.Version;

public class JobMonitorIsJobDoneRequestHandler extends
		BaseJobMonitorRequestHandler<Tuple<String, String>, Boolean> {

	public JobMonitorIsJobDoneRequestHandler(JobCenterInterface jobCenter, Version protocolVersion) {
		super(jobCenter, protocolVersion);
	}

	@Override
	protected JobMonitorRequestProtocol<Tuple<String, String>, Boolean> createRequestProtocol(Version protocolVersion) {
		return new JobMonitorIsJobDoneRequestProtocol();
	}

	@Override
	protected Boolean execute(Tuple<String, String> systemProfileAndScheduleId,
			JobCenterInterface jobCenter, ProgressInfoInterface progressInfo)
			throws Exception {
		JobMonitorInterface jobMonitor = jobCenter.getJobMonitor(systemProfileAndScheduleId.getValue1(), systemProfileAndScheduleId.getValue2());
		if (jobMonitor == null) {
			// A missing monitor is reported as done, so a caller waiting for completion sees the
			// job as finished instead of getting an error.
			return Boolean.TRUE;
		}
		// The answer comes straight from the monitor that was found.
		return jobMonitor.isDone();
	}

}

/*
 * Handles a task-status refresh for the job monitor named by the two ids in the tuple, turning the
 * monitor's progress into a TaskStatus. When the job center has no monitor for those ids, a
 * finished status is built instead.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.protocol.BaseJobMonitorRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.TaskStatus;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;
import com.dynatrace.diagnostics.util.modern.Version;

public class JobMonitorRefreshTaskStatusRequestHandler extends BaseJobMonitorRequestHandler<Tuple<String, String>, TaskStatus> {

	public JobMonitorRefreshTaskStatusRequestHandler(
			JobCenterInterface jobCenter, Version protocolVersion) {
		super(jobCenter, protocolVersion);
	}

	@Override
	protected JobMonitorRequestProtocol<Tuple<String, String>, TaskStatus> createRequestProtocol(Version protocolVersion) {
		return new JobMonitorRefreshTaskStatusProtocol();
	}

	@Override
	protected TaskStatus execute(Tuple<String, String> systemProfileAndScheduleId,
			JobCenterInterface jobCenter, ProgressInfoInterface progressInfo)
			throws Exception {

		JobMonitorInterface jobMonitor = jobCenter.getJobMonitor(systemProfileAndScheduleId.getValue1(), systemProfileAndScheduleId.getValue2());
		if (jobMonitor == null) {
			// The fallback status is 100 percent, no description, done, and ready for execution,
			// so a missing monitor looks like a completed job.
			return new TaskStatus(100, null, true, true);
		}
		// The four values come from four separate calls on the monitor, not from one snapshot.
		return new TaskStatus(jobMonitor.getPercentageDone(), jobMonitor.getPercentageDoneDescription(), jobMonitor.isDone(), jobMonitor.isReadyForExecution());
	}



}

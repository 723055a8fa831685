/*
 * Handles a request to interrupt a task. The decoded ScheduleIdentifier is split into its schedule
 * id and system profile id and handed to the job center, and the Boolean result becomes the
 * response.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.AbstractJobCenterRequestHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

public class InterruptTaskRequestHandler extends AbstractJobCenterRequestHandler<ScheduleIdentifier, Boolean> {

	public InterruptTaskRequestHandler(
			JobCenterInterface jobCenter, Version protocolVersion) {
		super(jobCenter, protocolVersion);
	}
	
	@Override
	protected InterruptTaskRequestProtocol createRequestProtocol(Version protocolVersion) {
		// Every protocol version gets the same encoding, and the argument is not used.
		return new InterruptTaskRequestProtocol();
	}

	@Override
	protected Boolean execute(ScheduleIdentifier scheduleIdentifier,
			JobCenterInterface jobCenter, ProgressInfoInterface progressInfo)
			throws Exception {

		// Here the schedule id comes first and the system profile id second, which is the reverse
		// of the order the protocol writes them on the wire.
		return jobCenter.interruptTask(scheduleIdentifier.getScheduleId(), scheduleIdentifier.getSystemProfileId());
	}

}

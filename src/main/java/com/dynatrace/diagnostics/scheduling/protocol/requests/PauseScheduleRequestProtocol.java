/*
 * Encodes and decodes the pause-single-schedule exchange: the request carries two strings, the
 * schedule id and then the system profile id, and the response is one boolean. writeRequest and
 * readRequest must keep the same field order, and writeResponse and readResponse must agree on the
 * single boolean, or the two ends of the stream fall out of step.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Serialization protocol for PauseScheduleRequest.
 */
public class PauseScheduleRequestProtocol implements
		JobCenterRequestProtocol<ScheduleIdentifier,Boolean> {

	@Override
	public void writeRequest(ScheduleIdentifier arg, DataOutputInterface out,
			CommonEmitterInterface common, ProgressInfoInterface progress)
			throws IOException {
		common.emitString(out, arg.getScheduleId());
		common.emitString(out, arg.getSystemProfileId());
	}

	@Override
	public ScheduleIdentifier readRequest(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress, VoidContext context)
			throws IOException {
		String scheduleId = common.resolveString(in);
		String systemProfileId = common.resolveString(in);
		// The constructor expects the profile id first, so the values read in wire order are
		// swapped here; for example, wire order (s1, p1) yields profile p1 with schedule s1.
		return new ScheduleIdentifier(systemProfileId, scheduleId);
	}

	@Override
	public void writeResponse(Boolean response, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
		// The Boolean is unboxed, so the handler must supply a non-null response.
		out.writeBoolean(response);
	}

	@Override
	public Boolean readResponse(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress)
			throws IOException {
		return in.readBoolean();
	}

	@Override
	public int getRequestCode() {
		return JobCenterProtocol.PAUSE_SCHEDULE_FOR_SCHEDULE_ID;
	}

}

/*
 * Handles the wire format of the remove-schedule exchange: a request is two strings, the schedule
 * id followed by the system profile id, and the reply is a single boolean. Reading must mirror
 * writing field for field, because each side consumes exactly what the other wrote, in sequence.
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
 * Serialization protocol for RemoveScheduleRequest.
 */
public class RemoveScheduleRequestProtocol implements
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
		// The wire order is schedule id then profile id, but the constructor wants the profile id
		// first, so the arguments are swapped; reading (s7, p2) gives profile p2 and schedule s7.
		return new ScheduleIdentifier(systemProfileId, scheduleId);
	}

	@Override
	public void writeResponse(Boolean response, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
		// Because of unboxing, the response must be non-null here.
		out.writeBoolean(response);
	}

	@Override
	public Boolean readResponse(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress)
			throws IOException {
		// Reads exactly the one boolean that writeResponse emitted.
		return in.readBoolean();
	}

	@Override
	public int getRequestCode() {
		return JobCenterProtocol.REMOVE_SCHEDULE_FOR_SCHEDULE_ID;
	}

}

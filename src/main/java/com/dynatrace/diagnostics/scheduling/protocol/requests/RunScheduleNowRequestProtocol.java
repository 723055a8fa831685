/*
 * Defines the bytes exchanged for running a schedule now: two strings go out, the schedule id and
 * then the system profile id, and one boolean comes back. The request methods form a pair, and so
 * do the response methods; each must read in exactly the order the other side wrote.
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
 * Serialization protocol for RunScheduleNowRequest.
 */
public class RunScheduleNowRequestProtocol implements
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
		// The fields arrive with the schedule id first, but the constructor takes the profile id
		// first, so they are swapped on construction; wire values (s3, p9) produce profile p9 and
		// schedule s3.
		return new ScheduleIdentifier(systemProfileId, scheduleId);
	}

	@Override
	public void writeResponse(Boolean response, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
		// A null Boolean cannot be unboxed, so the handler must supply a value.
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
		return JobCenterProtocol.RUN_SCHEDULE_NOW;
	}

}

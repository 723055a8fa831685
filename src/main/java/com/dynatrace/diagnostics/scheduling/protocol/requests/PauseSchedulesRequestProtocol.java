/*
 * Carries a pause-schedules call over the job center protocol. The request is one string, the
 * system profile id, written with the common emitter and read back with the common resolver. The
 * call has no answer, so neither response method writes or reads any bytes. getRequestCode ties
 * this protocol to the PAUSE_SCHEDULES code.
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
 * Serialization protocol for PauseSchedulesRequest: the system profile id out, no answer.
 */
public class PauseSchedulesRequestProtocol
		implements JobCenterRequestProtocol<String,Void> {
	
	@Override
	public void writeRequest(String arg, DataOutputInterface out,
			CommonEmitterInterface common, ProgressInfoInterface progress)
			throws IOException {
		common.emitString(out, arg);
	}
	
	@Override
	public String readRequest(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress, VoidContext context)
			throws IOException {
		return common.resolveString(in);
	}
	
	/**
	 * Writes nothing, so readResponse must also consume nothing or the two sides of the stream
	 * would fall out of step.
	 */
	@Override
	public void writeResponse(Void arg, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
	}
	
	@Override
	public Void readResponse(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress)
			throws IOException {
		// Always null, since the answer carries no data.
		return null;
	}
	
	@Override
	public int getRequestCode() {
		return JobCenterProtocol.PAUSE_SCHEDULES;
	}
	
}

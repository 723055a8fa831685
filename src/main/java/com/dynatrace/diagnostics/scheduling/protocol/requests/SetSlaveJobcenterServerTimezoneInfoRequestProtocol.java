/*
 * Carries the time zone exchange as one string in the request and an empty response. writeRequest
 * and readRequest each handle exactly that one string through the common emitter and resolver.
 * Neither response method moves any data, so the two sides stay aligned.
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
 * Serialization protocol for SetSlaveJobcenterServerTimezoneInfoRequest.
 */
public class SetSlaveJobcenterServerTimezoneInfoRequestProtocol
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
		// Returns whatever string the sender emitted, without checking that it names a time zone;
		// the job center receives it unchanged.
		return common.resolveString(in);
	}
	
	@Override
	public void writeResponse(Void arg, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
		// nothing to do
	}
	
	@Override
	public Void readResponse(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress)
			throws IOException {
		// Returns null without reading, mirroring writeResponse, which writes nothing.
		return null;
	}
	
	@Override
	public int getRequestCode() {
		return JobCenterProtocol.SET_SLAVE_JOB_CENTER_SERVER_TIMEZONE_INFO;
	}
	
}

/*
 * Defines the wire format of the job-center request that fetches a timezone. The request carries
 * no payload, so writeRequest writes nothing and readRequest reads nothing and returns null. The
 * response is a single string, written by the emitter and read back by the resolver, and both
 * sides must agree on this layout to stay in step.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public class GetJobcenterTimezoneRequestProtocol implements JobCenterRequestProtocol<Void, String> {

	@Override
	public void writeRequest(Void request, DataOutputInterface output, CommonEmitterInterface emitter, ProgressInfoInterface progressInfo) throws IOException {
		// noop
	}

	@Override
	public Void readRequest(DataInputInterface input, CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		// noop
		return null;
	}

	@Override
	public void writeResponse(String timezone, DataOutputInterface output, CommonEmitterInterface emitter, VoidContext context) throws IOException {
		// The timezone string is the whole response body, and readResponse reads exactly one
		// string back.
		emitter.emitString(output, timezone);
	}

	@Override
	public String readResponse(DataInputInterface input, CommonResolverInterface resolver, ProgressInfoInterface progressInfo) throws IOException {
		return resolver.resolveString(input);
	}


	@Override
	public int getRequestCode() {
		// The code is returned as a literal rather than a named constant, unlike the other
		// protocols here.
		return 0x02;
	}

}

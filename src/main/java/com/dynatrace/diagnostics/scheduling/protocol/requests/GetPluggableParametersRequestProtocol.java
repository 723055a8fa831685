/*
 * Encodes the pluggable-parameters exchange: the request is one system profile id string and the
 * response is one memento. Each read method consumes exactly what the matching write method
 * produced, in the same order. Strings and mementos both go through the shared emitter and
 * resolver.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public class GetPluggableParametersRequestProtocol implements JobCenterRequestProtocol<String, MementoInterface> {

	@Override
	public void writeRequest(String systemProfileId, DataOutputInterface output, CommonEmitterInterface emitter, ProgressInfoInterface progressInfo)
			throws IOException {
		// This is the only request field, and readRequest reads back this one string.
		emitter.emitString(output, systemProfileId);

	}

	@Override
	public String readRequest(DataInputInterface input, CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context)
			throws IOException {
		return resolver.resolveString(input);
	}

	@Override
	public void writeResponse(MementoInterface parameters, DataOutputInterface output, CommonEmitterInterface emitter, VoidContext context)
			throws IOException {
		// The memento is written in the emitter's own memento format, so readResponse must decode
		// it with resolveMemento.
		emitter.emitMemento(output, parameters);
	}

	@Override
	public MementoInterface readResponse(DataInputInterface input, CommonResolverInterface resolver, ProgressInfoInterface progressInfo)
			throws IOException {
		return resolver.resolveMemento(input);
	}

	@Override
	public int getRequestCode() {
		// Uses the named code from JobCenterProtocol that identifies this request.
		return JobCenterProtocol.GET_PLUGGABLE_PARAMETERS;
	}

}

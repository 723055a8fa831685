/*
 * Encodes the job-monitor cancel exchange. The request is the two ids of the tuple, written and
 * read through the shared helpers of JobMonitorRequestProtocol, and the response carries no bytes
 * at all. Because writeResponse writes nothing, readResponse must read nothing and just return
 * null, or the stream would go out of step.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.protocol.JobMonitorProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;

import java.io.IOException;

public class JobMonitorCancelJobRequestProtocol extends JobMonitorRequestProtocol<Tuple<String, String>, Void> {

	@Override
	public int getRequestCode() {
		// Uses the code from JobMonitorProtocol that identifies the cancel request.
		return JobMonitorProtocol.CANCEL;
	}

	@Override
	public void writeRequest(Tuple<String, String> ids,
			DataOutputInterface output, CommonEmitterInterface emitter, ProgressInfoInterface progressInfo) throws IOException {
		// Tuple value1 is written first and value2 second, and readRequest's helper puts them back
		// into the same positions.
		emitScheduleAndSystemProfileId(ids.getValue1(), ids.getValue2(), output, emitter);
	}

	@Override
	public Tuple<String, String> readRequest(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		return resolveScheduleAndSystemProfileId(input, resolver);
	}

	@Override
	public void writeResponse(Void response, DataOutputInterface output,
			CommonEmitterInterface emitter, VoidContext context) throws IOException {
		// noop
	}

	@Override
	public Void readResponse(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo)
			throws IOException {
		// noop
		return null;
	}

}

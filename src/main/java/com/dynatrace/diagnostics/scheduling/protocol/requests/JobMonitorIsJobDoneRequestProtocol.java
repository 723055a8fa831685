/*
 * Encodes the is-done exchange: the request is the id tuple, handled by the shared helpers, and
 * the response is a single boolean. Each side must consume exactly what the other wrote, so the
 * response has no null marker and the request fields keep their order.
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

public class JobMonitorIsJobDoneRequestProtocol extends JobMonitorRequestProtocol<Tuple<String, String>, Boolean> {

	@Override
	public int getRequestCode() {
		// Uses the code from JobMonitorProtocol that identifies the is-done request.
		return JobMonitorProtocol.IS_DONE;
	}

	@Override
	public void writeRequest(Tuple<String, String> ids,
			DataOutputInterface output, CommonEmitterInterface emitter, ProgressInfoInterface progressInfo) throws IOException {
		emitScheduleAndSystemProfileId(ids.getValue1(), ids.getValue2(), output, emitter);
	}

	@Override
	public Tuple<String, String> readRequest(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		return resolveScheduleAndSystemProfileId(input, resolver);
	}

	@Override
	public void writeResponse(Boolean done, DataOutputInterface output,
			CommonEmitterInterface emitter, VoidContext context) throws IOException {
		// booleanValue unboxes the value, so a null Boolean would throw NullPointerException, and
		// the value passed in must not be null.
		output.writeBoolean(done.booleanValue());
	}

	@Override
	public Boolean readResponse(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo) throws IOException {
		// Reads back the single boolean and boxes it.
		return input.readBoolean();
	}

}

/*
 * Encodes the task-result exchange: the request is the id tuple, handled by the shared helpers,
 * and the response is an optional TaskResult. A nullable result is sent as a boolean presence
 * flag, followed by the result in the emitter's task-result format only when the flag is true.
 * readResponse reads the flag first and decodes the result only if the flag is set.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.protocol.JobMonitorProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;

import java.io.IOException;

public class JobMonitorGetTaskResultRequestProtocol extends JobMonitorRequestProtocol<Tuple<String, String>, TaskResult> {

	@Override
	public int getRequestCode() {
		return JobMonitorProtocol.GET_RESULT;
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
	public void writeResponse(TaskResult result, DataOutputInterface output,
			CommonEmitterInterface emitter, VoidContext context) throws IOException {
		// For example, a null result writes just false and nothing else, while a non-null result
		// writes true followed by the encoded result.
		output.writeBoolean(result != null); // Preread boolean indicating whether
											// result is null
		if (result != null) {
			emitter.emitTaskResult(output, result);
		}
	}

	@Override
	public TaskResult readResponse(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo) throws IOException {
		// The flag must be read before anything else, mirroring writeResponse, and a false flag
		// means no result bytes follow.
		if (!input.readBoolean()) { // Null result indication -> return null
			return null;
		}
		// Decodes exactly the bytes that emitTaskResult wrote after a true flag.
		return resolver.resolveTaskResult(input);
	}

}

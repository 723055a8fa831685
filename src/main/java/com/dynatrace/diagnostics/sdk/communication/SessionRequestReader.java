/*
 * Contract for the receiving side of one request code: readRequest decodes the request content
 * using a resolver and a per-session context, and writeResponse encodes the result using an
 * emitter and the same context type.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public interface SessionRequestReader<REQ, RES, Context extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {

	int getRequestCode();

	/**
	 * Also receives progress info, so long reads can report their progress.
	 */
	REQ readRequest(DataInputInterface dataInput, ResolverType resolver,
			ProgressInfoInterface progressInfo, Context context)
			throws IOException;

	void writeResponse(RES response, DataOutputInterface dataOutput,
			EmitterType emitter, Context context) throws IOException;
}

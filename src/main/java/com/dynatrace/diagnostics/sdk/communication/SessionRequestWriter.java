/*
 * Contract for the sending side of one request code: writeRequest encodes the request using an
 * emitter, and readResponse decodes the reply using a resolver; both receive progress info.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public interface SessionRequestWriter<REQ, RES, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {

	int getRequestCode();

	void writeRequest(REQ request, DataOutputInterface dataOutput,
			EmitterType emitter, ProgressInfoInterface progressInfo)
			throws IOException;

	/**
	 * Returns the decoded response object.
	 */
	RES readResponse(DataInputInterface dataInput, ResolverType resolver,
			ProgressInfoInterface progressInfo) throws IOException;
}

package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

/**
 * Server-side handler that reads a request, runs it, and writes the response within one session
 * context.
 */
public interface SessionRequestHandler<REQ, RES, Context extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends
		SessionRequestReader<REQ, RES, Context, EmitterType, ResolverType> {

	/**
	 * executes the request and returns a response or throws an exception.
	 * 
	 * Should periodically check the cancel state and request detailed progress info via progressInfo.
	 * 
	 * Can use the context to reuse objects between executions in one session.
	 * @param request
	 *            the request to be executed
	 * @param progressInfo
	 *            the receiver for fine-grained progress info from handler.
	 * @param context
	 *            a context for reuse between calls to #execute. This facility should be used with care.
	 * @return the response.
	 * @throws Exception
	 *             if an error occurs.
	 */
	public RES execute(REQ request, ProgressInfoInterface progressInfo,
			Context context) throws Exception;

	/**
	 * Called after the response has been written. This method could be used e.g. to free resources based on the response content.
	 */
	void responseWritten(RES response);

	/**
	 * Checks if this request handler is willing to handle the request.
	 * Very minimal data is read from the data input so that the handler can evaluate data about the request.
	 * If data is read now it has to be reset afterwards.
	 * 
	 * @param dataInput content of the request, not guaranteed to be not null
	 */
	boolean likesToHandle(DataInputInterface dataInput, ResolverType resolver)
			throws IOException;
}

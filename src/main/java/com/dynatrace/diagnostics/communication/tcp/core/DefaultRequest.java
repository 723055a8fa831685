package com.dynatrace.diagnostics.communication.tcp.core;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.exception.CommunicationException;
import com.dynatrace.diagnostics.communication.tcp.progress.SessionRequestType;

import java.io.IOException;

/**
 * A request a service sends over one of its connections: it writes itself and reads its answer.
 *
 * @param <R> the type of the answer
 */
public abstract class DefaultRequest<R> {

	/**
	 * Writes the request after the session header and reads its whole answer; if this throws, the
	 * sending session closes the connection instead of reusing it.
	 */
	public abstract R executeRequestResponse(Connection connection) throws IOException;

	/**
	 * Called with whatever sending or answering threw; by default the failure goes to the caller.
	 */
	public R handleException(Throwable t) throws CommunicationException {
		// Passed on unchanged; any other failure is wrapped with its cause kept.
		if (t instanceof CommunicationException) {
			throw (CommunicationException) t;
		}
		throw new CommunicationException("request failed: " + t, t);
	}

	/**
	 * @return how the receiving side answers this request
	 */
	public SessionRequestType getSessionRequestType() {
		return SessionRequestType.CUSTOM;
	}
}

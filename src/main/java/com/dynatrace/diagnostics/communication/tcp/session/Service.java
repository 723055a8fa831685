package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.core.DefaultRequest;

import java.io.IOException;

/**
 * Sends the requests of one service of a session.
 */
public interface Service {

	/**
	 * Sends the request on a connection of the session.
	 *
	 * @return the answer, or what the request's exception handling gives on failure
	 */
	<R> R executeRequest(DefaultRequest<R> request) throws IOException;

	/**
	 * Sends the request on the given connection.
	 *
	 * @param release true to hand the connection back to the session afterwards
	 */
	<R> R executeRequestOnConnection(Connection connection, DefaultRequest<R> request, boolean release) throws IOException;

	/**
	 * Whether the session still accepts requests; false once it is closing.
	 */
	boolean isAvailable();
}

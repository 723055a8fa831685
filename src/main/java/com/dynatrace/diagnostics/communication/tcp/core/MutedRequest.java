package com.dynatrace.diagnostics.communication.tcp.core;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;

import java.io.IOException;

/**
 * A request whose failures are handled by the request itself instead of reaching the caller.
 */
public interface MutedRequest<R> {

	R executeRequestResponse(Connection connection) throws IOException;

	/**
	 * Returns the value the caller gets in place of an answer when sending or reading fails.
	 */
	R handleException(Exception ex);
}

/*
 * Base for MutedRequest implementations that turns any request failure into a logged warning and a
 * null result. Subclasses perform the exchange on a connection in executeRequestResponse.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.core.MutedRequest;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract class AbstractMutedRequest<R> implements MutedRequest<R> {

	private static final boolean verbose = false;

	private final Logger logger;

	public AbstractMutedRequest(final Logger logger) {
		this.logger = logger;
	}

	/**
	 * Returns null for every failure, so callers cannot tell a failed request from a null
	 * response.
	 */
	public R handleException(final Exception ex) {
		logger.log(Level.WARNING, "Remote operation failed.", ex); //$NON-NLS-1$
		return null;
	}

	public abstract R executeRequestResponse(Connection connection) throws IOException;
}

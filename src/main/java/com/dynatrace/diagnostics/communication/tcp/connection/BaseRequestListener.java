package com.dynatrace.diagnostics.communication.tcp.connection;

import com.dynatrace.diagnostics.communication.tcp.CommunicationConfiguration;
import com.dynatrace.diagnostics.communication.tcp.session.SessionRequestDetails;

import java.util.concurrent.ExecutorService;

/**
 * Serves the requests of one service: the session hands it each request that arrives for the service, and the
 * listener reads the request and writes the answer on the same connection.
 */
public abstract class BaseRequestListener {

	/**
	 * Null when the service runs no long-term requests.
	 */
	private final ExecutorService executorService;

	protected BaseRequestListener(ExecutorService executorService) {
		this.executorService = executorService;
	}

	/**
	 * @return the executor that runs long-term requests, null if the service has none
	 */
	protected ExecutorService getExecutorService() {
		return executorService;
	}

	/**
	 * @return the longest time in ms the listener stays silent while a long-term request runs
	 */
	public long getKeepAliveInterval() {
		// 10000 ms, so a long-term request goes at most ten seconds without a frame. Subclasses
		// may override this.
		return CommunicationConfiguration.LONG_TERM_REQUEST_LISTENER_DEFAULT_KEEP_ALIVE_INTERVAL_IN_MS;
	}

	/**
	 * Reads one request from the connection and answers it.
	 */
	protected abstract void handleRequest(Connection connection, SessionRequestDetails sessionRequestDetails) throws Exception;

	/**
	 * @return the message of the failure for the requesting side
	 */
	protected static String getErrorMessage(Throwable t) {
		String message = t.getMessage();
		// For example, IOException("closed") gives "IOException: closed". Without a message it
		// gives the full class name, java.io.IOException.
		return message == null ? t.getClass().getName() : t.getClass().getSimpleName() + ": " + message;
	}
}

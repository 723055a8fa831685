package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;

import java.io.IOException;

/**
 * Hooks around every request of a session, on the sending and on the serving side (where the service is null).
 */
public interface ServiceListener {

	void notifyPreRequest(Connection connection, Service service);

	/**
	 * Called after the header is written or read; an IOException thrown here fails the request.
	 */
	void notifyRequest(Connection connection, SessionRequestDetails details, Service service) throws IOException;

	void notifyPostRequest(Connection connection, Service service);
}

package com.dynatrace.diagnostics.communication.tcp.connection;

import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareInputStream;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareOutputStream;

import java.util.Map;

/**
 * One link of a session: a request goes out and its answer comes back on the same connection.
 */
public interface Connection {

	/**
	 * @return the attributes the connection carries from request to request
	 */
	Map<String, Object> getAttributes();

	/**
	 * The same stream carries every message of the connection, so each message must be read to its
	 * end before the next.
	 */
	IoStatsAwareInputStream getInputStream();

	IoStatsAwareOutputStream getOutputStream();
}

package com.dynatrace.diagnostics.communication.tcp.broadcast;

import com.dynatrace.diagnostics.communication.tcp.session.Session;

/**
 * Sends broadcasts and collects the answers that come back for them.
 */
public interface Broadcaster {

	/**
	 * @return true if a sender was still waiting for the answer
	 */
	<T> boolean broadcastResponseReceived(BroadcastResponseMessage<T> response, Session session);
}

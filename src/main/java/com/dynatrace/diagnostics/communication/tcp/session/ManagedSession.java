package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;

/**
 * A session whose owner also delivers the broadcasts received for it.
 */
public interface ManagedSession extends Session {

	/**
	 * Hands the broadcast to the listeners of the session.
	 */
	void notifyBroadcastMessage(BroadcastMessage message);
}

package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;

/**
 * Told when its session closes and when a broadcast arrives on it.
 */
public interface SessionListener {

	/**
	 * Called before the session closes its connections; notifyClosed follows after they are
	 * closed.
	 */
	void notifyAboutToClose();

	void notifyClosed();

	void notifyBroadcastMessage(BroadcastMessage message);
}

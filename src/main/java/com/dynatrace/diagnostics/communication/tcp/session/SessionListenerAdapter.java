package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;

/**
 * A session listener that ignores everything; subclasses override what they need.
 */
public class SessionListenerAdapter implements SessionListener {

	@Override
	public void notifyAboutToClose() {
		// ignored
	}

	@Override
	public void notifyClosed() {
		// ignored
	}

	/**
	 * Broadcasts are dropped unless a subclass overrides this.
	 */
	@Override
	public void notifyBroadcastMessage(BroadcastMessage message) {
		// ignored
	}
}

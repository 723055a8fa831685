package com.dynatrace.diagnostics.communication.tcp.broadcast;

/**
 * A message sent to the other ends of sessions; its type selects the protocol that writes and reads it.
 */
public interface BroadcastMessage {

	/**
	 * Passed to deserialize, so it can pick the reader.
	 */
	int getType();
}

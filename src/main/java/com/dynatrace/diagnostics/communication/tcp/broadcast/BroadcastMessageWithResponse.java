package com.dynatrace.diagnostics.communication.tcp.broadcast;

/**
 * A broadcast the receivers answer; the answer carries the same message id.
 *
 * @param <T> the type of the answer
 */
public interface BroadcastMessageWithResponse<T> extends BroadcastMessage {

	/**
	 * The answer's getAsyncMessageId returns this id, pairing the two.
	 */
	long getAsyncMessageId();
}

package com.dynatrace.diagnostics.communication.tcp.broadcast;

/**
 * The answer to a {@link BroadcastMessageWithResponse}, sent back like a broadcast of the same type.
 *
 * @param <T> the type of the answer
 */
public interface BroadcastResponseMessage<T> extends BroadcastMessage {

	/**
	 * The id of the broadcast being answered.
	 */
	long getAsyncMessageId();

	T getValue();
}

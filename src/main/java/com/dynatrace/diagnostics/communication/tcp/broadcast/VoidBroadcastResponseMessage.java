/*
 * Answers a broadcast that has no result. It carries only the message type and the async id that
 * matches it to the waiting sender, and getValue always returns null.
 */
package com.dynatrace.diagnostics.communication.tcp.broadcast;

/**
 * The answer of a broadcast that carries no value.
 */
public class VoidBroadcastResponseMessage implements BroadcastResponseMessage<Void> {

	private final int type;
	private final long asyncMessageId;

	public VoidBroadcastResponseMessage(int type, long asyncMessageId) {
		this.type = type;
		this.asyncMessageId = asyncMessageId;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public long getAsyncMessageId() {
		return asyncMessageId;
	}

	@Override
	public Void getValue() {
		return null;
	}
}

/*
 * Request codes and batch limits shared by the broadcast request senders and their handlers.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

public class BroadcastConstants {

	private BroadcastConstants() {

	}

	public static final int MULTI_BROADCAST_REQUEST = 6000;

	public static final int BROADCAST_RESPONSE = 6001;

	static final int MAX_BROADCAST_BATCH_SIZE = 1000;

	static final int MESSAGE_TYPE_BITS = Byte.SIZE;
}

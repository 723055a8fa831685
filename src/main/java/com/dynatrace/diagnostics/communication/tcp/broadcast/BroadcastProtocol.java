package com.dynatrace.diagnostics.communication.tcp.broadcast;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Writes and reads the broadcasts of a session, by message type.
 */
public interface BroadcastProtocol<EmitterType, ResolverType> {

	/**
	 * Must write exactly what deserialize reads back for this message type, in the same order.
	 */
	void serialize(EmitterType emitter, DataOutputInterface output, BroadcastMessage message) throws IOException;

	BroadcastMessage deserialize(ResolverType resolver, DataInputInterface input, int type) throws IOException;
}

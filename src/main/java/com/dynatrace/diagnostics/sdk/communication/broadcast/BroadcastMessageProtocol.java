package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.VoidBroadcastResponseMessage;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.broadcast.protocol.AbstractBroadcastRequestResponseMessageProtocol;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Simplified version of {@link AbstractBroadcastRequestResponseMessageProtocol} for one-way broadcasts. It will not
 * care about any sent response so we don't need to send any to the server.
 *
 * @param <REQ>         Type of the broadcast message
 * @param <EmitterType> EmitterInterface used for writing
 * @param <ResolverType> ResolverInterface used for reading
 */
public abstract class BroadcastMessageProtocol<REQ extends BroadcastMessage, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends AbstractBroadcastRequestResponseMessageProtocol<REQ, VoidBroadcastResponseMessage, EmitterType, ResolverType> {

	/**
	 * One-way broadcasts carry no response body, so nothing is written here.
	 */
	@Override
	protected final void writeResponseMessage(VoidBroadcastResponseMessage response, DataOutputInterface doi, EmitterType ei) throws IOException {
		// empty cause it's void
	}

	/**
	 * Always null because no response bytes are sent; callers must accept a null response.
	 */
	@Override
	protected final VoidBroadcastResponseMessage readResponseMessage(DataInputInterface dii, ResolverType ri) throws IOException {
		return null;
	}
}

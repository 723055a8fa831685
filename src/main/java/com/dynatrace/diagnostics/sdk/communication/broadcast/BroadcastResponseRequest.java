/*
 * Sends one broadcast response message to the peer under the BROADCAST_RESPONSE request code and
 * reads back a boolean acknowledgement. The body is the message type as an int, followed by the
 * response written by the message protocol that matches that message.
 * BroadcastResponseRequestHandler reads this same layout.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastResponseMessage;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.ManagedSimpleRequest;
import com.dynatrace.diagnostics.sdk.communication.broadcast.protocol.BaseMessageProtocolAwareBroadcastProtocol;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public class BroadcastResponseRequest extends ManagedSimpleRequest<Boolean, EmitterInterface, ResolverInterface> {

	private BroadcastResponseMessage<?> responseMessage;
	private BaseMessageProtocolAwareBroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol;

	/**
	 * Both arguments are required; null for either fails immediately with IllegalArgumentException
	 * rather than at write time.
	 */
	public BroadcastResponseRequest(BroadcastResponseMessage<?> responseMessage, BaseMessageProtocolAwareBroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol) {
		if (responseMessage == null) {
			throw new IllegalArgumentException("responseMessage must not be null");
		}
		if (broadcastProtocol == null) {
			throw new IllegalArgumentException("broadcastProtocol must not be null");
		}
		this.responseMessage = responseMessage;
		this.broadcastProtocol = broadcastProtocol;
	}

	@Override
	protected void writeRequest(DataOutputInterface dos, EmitterInterface ei) throws IOException {
		// The type must precede the body because the receiving handler uses it to choose the
		// message protocol that reads the rest.
		dos.writeInt(responseMessage.getType());
		broadcastProtocol.getMessageProtocol(responseMessage).writeResponse(responseMessage, dos, ei, null);
	}

	@Override
	protected Boolean readResponse(DataInputInterface dii, ResolverInterface ri) throws IOException {
		return dii.readBoolean();
	}

	@Override
	protected int getRequestCode() {
		return BroadcastConstants.BROADCAST_RESPONSE;
	}
}

/*
 * Receives broadcast responses sent under the BROADCAST_RESPONSE code and hands each one to the
 * broadcaster together with this session. readRequest reads the message type, picks the matching
 * message protocol from the session's broadcast protocol, and lets that protocol decode the
 * response. execute returns the broadcaster's boolean, which writeResponse sends back as the
 * acknowledgement that BroadcastResponseRequest reads.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastProtocol;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastResponseMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.Broadcaster;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.communication.broadcast.protocol.BaseMessageProtocolAwareBroadcastProtocol;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.logging.Logger;

public class BroadcastResponseRequestHandler implements SessionRequestHandler<BroadcastResponseMessage<?>, Boolean, VoidContext, EmitterInterface, ResolverInterface> {

	private static final Logger logger = Logger.getLogger(BroadcastResponseRequestHandler.class.getName());
	private final Session session;
	private Broadcaster broadcaster;

	/**
	 * Only the session is checked here; the broadcaster is stored as given and is used when
	 * execute runs.
	 */
	public BroadcastResponseRequestHandler(Session session, Broadcaster broadcaster) {
		if (session == null) {
			throw new IllegalArgumentException("session must not be null");
		}
		this.session = session;
		this.broadcaster = broadcaster;
	}

	@Override
	public int getRequestCode() {
		return BroadcastConstants.BROADCAST_RESPONSE;
	}

	@Override
	public boolean likesToHandle(DataInputInterface dii, ResolverInterface ri) {
		return true;
	}

	@Override
	public BroadcastResponseMessage<?> readRequest(DataInputInterface dii, ResolverInterface ri, ProgressInfoInterface pii, VoidContext context)
			throws IOException {
		int broadcastMessageType = dii.readInt();
		// The protocol is resolved from the session on every request, after the type has already
		// been consumed from the stream.
		BaseMessageProtocolAwareBroadcastProtocol<EmitterInterface, ResolverInterface> messageAwareProtocol = getMessageAwareProtocol();

		return messageAwareProtocol.getMessageProtocol(broadcastMessageType).readResponse(dii, ri, pii);
	}

	@Override
	public Boolean execute(BroadcastResponseMessage<?> broadcastResponse, ProgressInfoInterface pii, VoidContext context) {
		// The broadcaster's result becomes the boolean written back to the sender.
		return broadcaster.broadcastResponseReceived(broadcastResponse, session);
	}

	@SuppressWarnings("unchecked")
	private BaseMessageProtocolAwareBroadcastProtocol<EmitterInterface, ResolverInterface> getMessageAwareProtocol() {
		BroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol = session.getSessionCreationInformation().getBroadcastProtocol();
		if (broadcastProtocol instanceof BaseMessageProtocolAwareBroadcastProtocol) {
			return (BaseMessageProtocolAwareBroadcastProtocol<EmitterInterface, ResolverInterface>) broadcastProtocol;
		}
		throw new IllegalArgumentException("the protocol between frontend server and server has to be aware of message protocols");
	}

	@Override
	public void writeResponse(Boolean result, DataOutputInterface dos, EmitterInterface ei, VoidContext context) throws IOException {

		dos.writeBoolean(result);
	}

	@Override
	public void responseWritten(Boolean broadcastResponseListener) {

	}
}

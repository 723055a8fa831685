/*
 * Sends a batch of broadcast messages in one request under MULTI_BROADCAST_REQUEST and reads back
 * a boolean. writeRequest emits the message count and then, for each message, its type and its
 * body serialized by the broadcast protocol, which is the layout
 * BroadcastRequestHandler.readRequest decodes. Failures while reading the answer, and a
 * ResponseException with response code 1, turn into false rather than an error.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastProtocol;
import com.dynatrace.diagnostics.communication.tcp.exception.CommunicationException;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.ManagedSimpleRequest;
import com.dynatrace.diagnostics.sdk.communication.ResponseException;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiMessageBroadcastRequest extends ManagedSimpleRequest<Boolean, EmitterInterface, ResolverInterface> {

	private static final Logger logger = Logger.getLogger(MultiMessageBroadcastRequest.class.getName());
	/**
	 * Trace logging for each write and read uses FINER, so the message lists are rendered into
	 * strings only when that level is enabled.
	 */
	private static final Level level = Level.FINER;

	private final List<BroadcastMessage> broadcastMessages;
	private final BroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol;

	public MultiMessageBroadcastRequest(List<BroadcastMessage> broadcastMessages, BroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol) {
		if (broadcastMessages == null) {
			throw new IllegalArgumentException("broadcastMessage must not be null");
		}
		if (broadcastProtocol == null) {
			throw new IllegalArgumentException("broadcastProtocol must not be null");
		}
		this.broadcastMessages = broadcastMessages;
		this.broadcastProtocol = broadcastProtocol;
	}

	@Override
	public void writeRequest(DataOutputInterface dos, EmitterInterface ei) throws IOException {
		if (logger.isLoggable(level)) {
			logger.log(level, "writing request for broadcast messages " + broadcastMessages + "...");
		}
		// The count is taken from the list at write time, so an empty list sends a count of zero
		// and no message entries.
		dos.writeInt(broadcastMessages.size());

		for (BroadcastMessage broadcastMessage : broadcastMessages) {
			dos.writeInt(broadcastMessage.getType());
			broadcastProtocol.serialize(ei, dos, broadcastMessage);
		}
	}

	@Override
	public Boolean readResponse(DataInputInterface dii, ResolverInterface ri) throws IOException {
		if (logger.isLoggable(level)) {
			logger.log(level, "reading response for broadcast message of type " + broadcastMessages + "...");
		}
		boolean ok = false;
		try {
			// Any exception while reading the boolean is logged at WARNING and swallowed, leaving
			// the result false.
			ok = dii.readBoolean();
		} catch (Exception e) {
			logger.warning(
					"error while reading broadcast response for following broadcast messages " + broadcastMessages);
		}
		return ok;
	}

	@Override
	public Boolean handleException(Throwable t) throws CommunicationException {
		if (t instanceof ResponseException) {
			// A ResponseException with response code 1 maps to false; every other throwable,
			// including other response codes, goes to the inherited handling.
			if ((((ResponseException) t).getResponseCode() == 1)) {
				return Boolean.FALSE;
			}
		}
		return super.handleException(t);
	}

	@Override
	protected int getRequestCode() {
		return BroadcastConstants.MULTI_BROADCAST_REQUEST;
	}

}

/*
 * Handles incoming multi-message broadcast requests: readRequest decodes a counted list of typed
 * messages with the session's broadcast protocol, execute hands them to the session's listeners on
 * the executor, and writeResponse sends back the boolean that execute returned. The layout it
 * reads is an int count, then an int type and a serialized body per message.
 * MultiMessageBroadcastRequest writes that same layout under the same request code.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastProtocol;
import com.dynatrace.diagnostics.communication.tcp.session.ManagedSession;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BroadcastRequestHandler implements SessionRequestHandler<List<BroadcastMessage>, Boolean, VoidContext, EmitterInterface, ResolverInterface> {

	private static final Logger logger = Logger.getLogger(BroadcastRequestHandler.class.getName());

	private final Session session;
	private final ExecutorService executorService;

	public BroadcastRequestHandler(ExecutorService executorService, Session session) {
		if (session == null) {
			throw new IllegalArgumentException("session must not be null");
		}
		if (executorService == null) {
			throw new IllegalArgumentException("executorService must not be null");
		}
		this.session = session;
		this.executorService = executorService;
	}

	@Override
	public int getRequestCode() {
		return BroadcastConstants.MULTI_BROADCAST_REQUEST;
	}

	@Override
	public boolean likesToHandle(DataInputInterface dii, ResolverInterface ri) {
		return true;
	}

	@Override
	public List<BroadcastMessage> readRequest(DataInputInterface dii, ResolverInterface ri, ProgressInfoInterface pii, VoidContext context)
			throws IOException {
		// A negative count is rejected before any allocation, and a count of zero yields an empty
		// list.
		int mize = dii.readInt();
		if (mize < 0) {
			throw new IOException("invalid number of broadcast messages: " + mize);
		}
		// Initial capacity is capped at MAX_BROADCAST_BATCH_SIZE so that a large declared count
		// does not preallocate a huge list; for a count of 5000 the list starts at 1000 and grows
		// as messages are added.
		List<BroadcastMessage> broadcastMessageList = new ArrayList<>(Math.min(mize, BroadcastConstants.MAX_BROADCAST_BATCH_SIZE));
		for (int i = 0; i < mize; i++) {
			int type = dii.readInt();
			// The protocol is fetched from the session on each iteration; if it is null the loop
			// stops and only the messages decoded so far are returned.
			BroadcastProtocol<EmitterInterface, ResolverInterface> resultProtocol = session.getSessionCreationInformation().getBroadcastProtocol();
			BroadcastMessage broadcastMessage = null;
			if (resultProtocol != null) {
				broadcastMessage = resultProtocol.deserialize(ri, dii, type);
				if (broadcastMessage == null && logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "unable to create broadcast message of type " + type);
				}
			} else {
				break;
			}
			// Types the protocol could not deserialize are logged and skipped, so the returned
			// list can be shorter than the declared count.
			if (broadcastMessage != null) {
				broadcastMessageList.add(broadcastMessage);
			}
		}

		return broadcastMessageList;
	}

	@Override
	public Boolean execute(final List<BroadcastMessage> broadcastMessages, ProgressInfoInterface pii, VoidContext context) {

		if (broadcastMessages == null) {
			// A null list is answered with false and nothing is submitted.
			return false;
		}

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Each message is notified in its own try block, so a failure for one message is
				// logged and the remaining messages are still delivered; this includes a
				// ClassCastException when the session is not a ManagedSession.
				for (BroadcastMessage broadcastMessage : broadcastMessages) {
					try {
						ManagedSession managedSession = (ManagedSession) session;
						managedSession.notifyBroadcastMessage(broadcastMessage);
					} catch (Exception e) {
						if (logger.isLoggable(Level.SEVERE)) {
							logger.log(Level.SEVERE, "error while notifying broadcast listeners: " + e.getMessage(), e);
						}
					}
				}
			}
		});

		// listeners are notified asynchronously, so return without waiting for them
		return true;
	}

	@Override
	public void writeResponse(Boolean response, DataOutputInterface doi, EmitterInterface ei, VoidContext context) throws IOException {
		doi.writeBoolean(response);
	}

	@Override
	public void responseWritten(Boolean response) {
	}
}

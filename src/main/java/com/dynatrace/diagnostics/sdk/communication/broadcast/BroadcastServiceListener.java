/*
 * Listens for broadcast requests on a session by combining the base request listener with a
 * BroadcastRequestHandlerFactory. The same executor drives the listener and is also given to the
 * factory for asynchronous listener notification.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.Broadcaster;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.communication.tcp.session.SessionRequestDetails;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.RequestReader;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestListener;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BroadcastServiceListener extends SessionRequestListener<VoidContext, EmitterInterface, ResolverInterface> {

	private static final Logger logger = Logger.getLogger(BroadcastServiceListener.class.getName());

	public BroadcastServiceListener(ExecutorService executorService, Session session, Broadcaster broadcaster) {
		super(executorService, new BroadcastRequestHandlerFactory(executorService, session, broadcaster));
	}

	@Override
	protected void handleUnhandledRequest(RequestReader reader, int requestId, SessionRequestDetails requestDetails) throws Exception {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, "Unexpected error while handling broadcast-request: " + requestId);
		}
		reader.skipRemaining();
	}
}

/*
 * Registers the two broadcast request handlers for a session. One handles incoming multi-message
 * broadcasts and needs the executor to notify listeners; the other handles broadcast responses and
 * passes them to the broadcaster.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.Broadcaster;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.BaseSessionRequestHandlerFactory;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;

import java.util.concurrent.ExecutorService;

/**
 * A {@link com.dynatrace.diagnostics.sdk.communication.SessionRequestHandlerFactory} implementation for handling
 * broadcast requests and broadcast responses.
 */
public class BroadcastRequestHandlerFactory extends BaseSessionRequestHandlerFactory<VoidContext, EmitterInterface, ResolverInterface> {

	private final Session session;
	private final ExecutorService executorService;
	private final Broadcaster broadcaster;

	public BroadcastRequestHandlerFactory(ExecutorService executorService, Session session, Broadcaster broadcaster) {
		this.session = session;
		this.executorService = executorService;
		this.broadcaster = broadcaster;
		// Registration runs only after all three fields are set, because registerRequestHandlers
		// reads them.
		registerRequestHandlers();
	}

	@Override
	protected void registerRequestHandlers() {
		// Without an executor the multi-message handler is not registered, so only broadcast
		// responses are handled.
		if (executorService != null) {
			registerRequestExecutor(new BroadcastRequestHandler(executorService, session));
		}
		registerRequestExecutor(new BroadcastResponseRequestHandler(session, broadcaster));
	}

	@Override
	public VoidContext createContext() {
		return new VoidContext();
	}
}

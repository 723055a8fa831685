package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * RequestHandlerFactory implementation which supports easy registration of handlers using the #registerRequestExecutor method.
 * 
 * All registrations should take place inside the #registerRequestHandlers method.
 * 
 * 
 * @param <ContextType> the context type
 * @param <EmitterType> the emitter type
 * @param <ResolverType> the resolver type
 */
public abstract class BaseSessionRequestHandlerFactory<ContextType extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
        implements
        SessionRequestHandlerFactory<ContextType, EmitterType, ResolverType> {

    /**
     * The map is keyed by request code, so each code maps to at most one handler.
     */
    private Map<Integer, SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType>> handlers = new HashMap<>();

    @Override
    public final SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType> getRequestHandler(int code) {
        // This returns null for a code with no registered handler.
        return handlers.get(Integer.valueOf(code));
    }

    /**
     * Lets subclasses register their handlers.
     */
    protected abstract void registerRequestHandlers();

    /**
     * Method to be called by subclasses to register request handlers.
     * 
     * @param handler request handler to be registered
     * @throws IllegalArgumentException if a handler is already registered for the same request code
     */
    protected final void registerRequestExecutor(SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType> handler) {
        // registers the requesthandler for the given request code
        SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType> oldHandler = handlers.put(handler.getRequestCode(), handler);
        // By the time the exception is thrown, put has already replaced the old handler, so the
        // map holds the new handler even though registration failed.
        if (oldHandler != null) {
            throw new IllegalArgumentException("There is already a request handler registered for request: " + handler.getRequestCode() + ", old handler: "
                    + oldHandler.getClass().getSimpleName() + ", new handler: " + handler.getClass().getSimpleName());
        }
    }
}

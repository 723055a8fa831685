package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

/**
 * Creates the session context and selects a handler by the int request code.
 */
public interface SessionRequestHandlerFactory<ContextType extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {

	/**
	 * creates a new context
	 */
	ContextType createContext();

	/**
	 * returns a SessionRequestHandler for the given request code.
	 */
	SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType> getRequestHandler(int requestCode);
}

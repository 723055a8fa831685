/*
 * Base for simple scheduling requests that use the common emitter and resolver interfaces and turn
 * any failure into a logged warning and a null result.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.ManagedSimpleRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for simple request operations.
 */
public abstract class SchedulingSimpleRequest<R> extends ManagedSimpleRequest<R, CommonEmitterInterface, CommonResolverInterface> {

	private static final boolean loggingEnabled = false;
	
	private final Logger logger;
	
	/**
	 * @param logger must not be <code>null</code>
	 */
	public SchedulingSimpleRequest(Logger logger) {
		this.logger = logger;
	}
	
	@Override
	public R handleException(Throwable exception) {
		// Callers receive null after a failure, so a null result must be treated as possibly
		// meaning the remote call failed.
		logger.log(Level.WARNING, "Remote operation failed.", exception);
		return null;
	}
}

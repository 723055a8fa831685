package com.dynatrace.diagnostics.sdk.nexus.common;

import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;

/**
 * Implemented by both masters and details.
 */
public interface ActivationEventHandler
{
	/**
	 * Will be called when a nexus object (master or detail) changes its activation state.
	 */
	public void handleActivationEvent(ActivationEvent eve);
}

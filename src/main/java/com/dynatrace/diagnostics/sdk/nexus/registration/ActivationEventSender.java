/*
 * Implemented by master and detail registrations to broadcast their own activation state.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

public interface ActivationEventSender
{
	public void fireActivationEvent(boolean active);
}

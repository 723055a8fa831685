/*
 * Holds two flags read by the activation event adapters: one forwards events to sibling masters,
 * the other cascades them along the detail channel. Both are false with the no-argument
 * constructor.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

public class EventForwardingStrategy
{
	public final static boolean DEFAULT_ACTIVATION_EVENT_FORWARDING_TO_SIBLINGS_ENABLED = false;
	public final static boolean DEFAULT_ACTIVATION_EVENT_CASCADING_ENABLED = false;

	private boolean forwardToSiblings = false;
	private boolean cascading = false;

	public EventForwardingStrategy()
	{
		// default constructor sets all flags to false...
	}

	public EventForwardingStrategy(boolean forwardToSiblings, boolean cascading)
	{
		this.forwardToSiblings = forwardToSiblings;
		this.cascading = cascading;
	}

	public boolean isActivationEventCascadingEnabled()
	{
		return this.cascading;
	}

	public boolean isActivationEventForwardingToSiblingsEnabled()
	{
		return this.forwardToSiblings;
	}
}

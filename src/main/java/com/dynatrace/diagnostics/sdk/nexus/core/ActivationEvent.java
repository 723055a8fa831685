/*
 * Carries which Nexus participant changed its activation state and whether it is now active; only
 * the constructor sets the fields.
 */
package com.dynatrace.diagnostics.sdk.nexus.core;

public class ActivationEvent
{
	private NexusId source = null;
	private boolean active = false;

	public ActivationEvent(NexusId source, boolean active)
	{
		super();
		this.source = source;
		this.active = active;
	}

	public NexusId getSource()
	{
		return source;
	}

	public boolean isActive()
	{
		return active;
	}
}

package com.dynatrace.diagnostics.sdk.nexus.core;

/**
 * Every object which wants to participate in a Nexus connection needs its own Nexus ID.
 */
public interface NexusSubscriber
{
	/**
	 * A null id makes the registration code skip sending events.
	 */
	public NexusId getNexusId();
}

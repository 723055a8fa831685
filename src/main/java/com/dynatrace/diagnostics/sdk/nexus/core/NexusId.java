/*
 * Identifies a Nexus participant; getId is appended to event topic names.
 */
package com.dynatrace.diagnostics.sdk.nexus.core;

public interface NexusId
{
	public String getId();
}

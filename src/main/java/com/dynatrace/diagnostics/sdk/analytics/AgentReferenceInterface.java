package com.dynatrace.diagnostics.sdk.analytics;

/**
 * Names an agent by its name and host.
 */
public interface AgentReferenceInterface {

	String getName();

	String getHost();
}

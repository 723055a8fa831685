/*
 * Reports global agent time, optionally from an event-date provider, and when it last changed.
 */
package com.dynatrace.diagnostics.core.datacenter;

public interface AgentTimeProvider {

	long getGlobalAgentTime();
	long getGlobalAgentTime(YoungestEventDateProvider provider);
	long getLastGlobalAgentTimeUpdate();

}

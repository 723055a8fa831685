/*
 * Lists the eight status values, in declared order from OK to LICENSE_EXHAUSTED.
 */
package com.dynatrace.diagnostics.global.dbagent;

public enum DbAgentDashletStatus {
	
	OK,
	TIMEOUT,
	NO_AGENT,
	NO_COLLECTOR,
	UNKNOWN,
	EMPTY_AGENT_CONFIGURATION,
	WRONG_AGENT_CONFIGURATION,
	LICENSE_EXHAUSTED;
	
}

package com.dynatrace.diagnostics.global;

/**
 * Why an agent's connection ended, as far as it is known.
 */
public enum AgentDisconnectState {
	/**
	 * The only state, so every disconnect reads as unknown.
	 */
	UNKNOWN
}

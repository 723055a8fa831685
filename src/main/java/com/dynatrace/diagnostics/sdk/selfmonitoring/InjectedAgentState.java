/*
 * Classifies the agent found in the monitored process. The flag marks the states that need the
 * self-monitoring agent injected: no agent present, and a self-monitoring agent whose
 * configuration changed.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

public enum InjectedAgentState {

	NO_AGENT_PRESENT(true), SELFMON_AGENT_CONFIG_CHANGED(true), NON_DT_AGENT_USED(false), VALID_SELFMON_AGENT_INJECTED(false), DIFFERENT_AGENT_USED(false);

	private final boolean injectionRequired;

	private InjectedAgentState(boolean injectionRequired) {
		this.injectionRequired = injectionRequired;
	}

	public boolean isInjectionRequired() {
		return injectionRequired;
	}

}

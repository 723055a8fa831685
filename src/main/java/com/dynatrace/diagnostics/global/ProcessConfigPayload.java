/*
 * Carries a map of process configuration strings, storing the reference it was given and returning
 * that same map instance.
 */
package com.dynatrace.diagnostics.global;

import java.util.Map;

public class ProcessConfigPayload {

	private final Map<String, String> processConfigs;

	public ProcessConfigPayload(final Map<String, String> processConfigs) {
		this.processConfigs = processConfigs;
	}

	public Map<String, String> getProcessConfigs() {
		return this.processConfigs;
	}
}

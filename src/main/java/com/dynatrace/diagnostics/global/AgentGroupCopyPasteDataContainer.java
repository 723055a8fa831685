package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.CoreApplicationProfileConfig.AgentGroupSettingsMapping;

import java.util.Map;

/**
 * Holds copied agent group data: the active configuration name, the agent group with its active settings
 * and the inactive agent group settings by name.
 */
public class AgentGroupCopyPasteDataContainer {
	
	/**
	 * Fields are final, but the map is kept as passed in, so later changes by the caller show up
	 * here.
	 */
	private final String activeConfigName;
	private final AgentGroupSettingsMapping agentGroupAndActiveSettings;
	private final Map<String, AgentGroupSettingsMapping> inactiveAgentGroupSettings;
	
	/**
	 * Arguments are stored without checks; any of them may be null.
	 */
	public AgentGroupCopyPasteDataContainer(String activeConfigName, AgentGroupSettingsMapping agentGroupAndActiveSettings, Map<String, AgentGroupSettingsMapping> inactiveAgentGroupSettings) {
		this.activeConfigName          = activeConfigName;
		this.agentGroupAndActiveSettings = agentGroupAndActiveSettings;
		this.inactiveAgentGroupSettings = inactiveAgentGroupSettings;
	}
	
	public AgentGroupSettingsMapping getAgentGroupAndActiveSettings() {
		return agentGroupAndActiveSettings;
	}

	public Map<String, AgentGroupSettingsMapping> getInactiveAgentGroupSettings() {
		return inactiveAgentGroupSettings;
	}

	public String getActiveConfigName() {
		return activeConfigName;
	}
}

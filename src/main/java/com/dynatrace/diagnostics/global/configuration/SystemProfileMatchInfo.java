package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.AgentMappingReference;
import com.dynatrace.diagnostics.global.CoreApplicationConfig;
import com.dynatrace.diagnostics.global.CoreApplicationProfileConfig;

/**
 * The system profile, configuration, agent group and agent mapping an agent is assigned to, with
 * the internal sequence number of the system profile session.
 */
public class SystemProfileMatchInfo {

	/** Sequence number of an agent that is not mapped to a session. */
	public static final int NO_SEQUENCE_NUMBER = -1;

	private CoreApplicationConfig<? extends CoreApplicationProfileConfig> systemProfile;
	private CoreApplicationProfileConfig configuration;
	private AgentGroupReference agentGroup;
	private AgentMappingReference agentMapping;
	/**
	 * Stays at NO_SEQUENCE_NUMBER until a session number is set.
	 */
	private int internalSystemSequenceNumber = NO_SEQUENCE_NUMBER;

	public CoreApplicationConfig<? extends CoreApplicationProfileConfig> getSystemProfile() {
		return systemProfile;
	}

	public void setSystemProfile(CoreApplicationConfig<? extends CoreApplicationProfileConfig> systemProfile) {
		this.systemProfile = systemProfile;
	}

	public CoreApplicationProfileConfig getConfiguration() {
		return configuration;
	}

	public void setConfiguration(CoreApplicationProfileConfig configuration) {
		this.configuration = configuration;
	}

	public AgentGroupReference getAgentGroup() {
		return agentGroup;
	}

	public void setAgentGroup(AgentGroupReference agentGroup) {
		this.agentGroup = agentGroup;
	}

	public AgentMappingReference getAgentMapping() {
		return agentMapping;
	}

	public void setAgentMapping(AgentMappingReference agentMapping) {
		this.agentMapping = agentMapping;
	}

	public int getInternalSystemSequenceNumber() {
		return internalSystemSequenceNumber;
	}

	public void setInternalSystemSequenceNumber(int internalSystemSequenceNumber) {
		this.internalSystemSequenceNumber = internalSystemSequenceNumber;
	}

	public boolean hasValidSystemSequenceNumber() {
		// Any value but -1 counts as valid, other negative numbers included.
		return internalSystemSequenceNumber != NO_SEQUENCE_NUMBER;
	}

	/**
	 * @return true while no system profile has been assigned
	 */
	public boolean isDefaultProfile() {
		return systemProfile == null;
	}

	public String getSystemProfileName() {
		return systemProfile == null ? null : systemProfile.getName();
	}

	public String getConfigurationName() {
		return configuration == null ? null : configuration.getName();
	}

	public String getAgentGroupId() {
		return agentGroup == null ? null : agentGroup.getKeyId();
	}

	public String getAgentMappingId() {
		return agentMapping == null ? null : agentMapping.getKeyId();
	}

	/**
	 * Moves the assignment from the old to the new version of the system profile: configuration,
	 * agent group and agent mapping are looked up again by name and key. Assignments to other
	 * profiles stay as they are.
	 */
	public void systemProfileChanged(CoreApplicationConfig<? extends CoreApplicationProfileConfig> oldConfig,
			CoreApplicationConfig<? extends CoreApplicationProfileConfig> newConfig) {
		// Compares by identity: only an assignment holding the exact old instance moves, and an
		// unassigned one stays the default profile.
		if (systemProfile == null || systemProfile != oldConfig) {
			return;
		}
		systemProfile = newConfig;
		if (newConfig == null) {
			// The profile is gone, so the configuration, group and mapping that belonged to it are
			// cleared and isDefaultProfile becomes true.
			configuration = null;
			agentGroup = null;
			agentMapping = null;
			return;
		}
		// The name must be read from the old configuration before it is replaced; with none
		// assigned, the new profile's active configuration is taken.
		String configurationName = getConfigurationName();
		configuration = configurationName == null ? newConfig.getActiveProfileConfig()
				: newConfig.getProfileConfig(configurationName);
		if (agentGroup != null) {
			// Looked up again by key id in the new profile; a group that was never assigned stays
			// unassigned, and so does the mapping below.
			agentGroup = newConfig.getAgentGroup(agentGroup.getKeyId());
		}
		if (agentMapping != null) {
			agentMapping = newConfig.getAgentMapping(agentMapping.getKeyId());
		}
	}
}

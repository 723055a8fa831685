package com.dynatrace.diagnostics.global;

/**
 * Provider interface for generic agent properties configs
 */
public interface GenericAgentPropertiesConfigProvider {

	/**
	 * @param profileName
	 * 		profile name
	 * @return
	 * 		the generic agent properties config for the given name
	 */
	public GenericAgentPropertiesConfig getGenericAgentPropertiesConfig(
			String profileName);
	
	/**
	 * 
	 * @param config
	 * 		config to add
	 * @param profileName
	 * 		profile name
	 */
	public void addGenericAgentPropertiesConfigFromSystemProfile(
			GenericAgentPropertiesConfig config, String profileName);
}

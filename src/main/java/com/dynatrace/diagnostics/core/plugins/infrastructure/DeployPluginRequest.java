/*
 * Holds the inputs of one plugin deployment: a file name, the plugin file, an activation flag and
 * an optional agent rollout configuration, all read back only through getters.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.fixpack.AgentRolloutCfgMemento;

import java.io.File;

public class DeployPluginRequest {
	
	private final String fileName;
	private final File pluginFile;
	/**
	 * Defaults to true, so requests built with the two-argument constructor ask for activation;
	 * only the four-argument constructor can set it to false.
	 */
	private boolean activation = true;
	/**
	 * Stays null unless the four-argument constructor is used.
	 */
	private AgentRolloutCfgMemento agentRolloutCfg;
	
	public DeployPluginRequest(String fileName, File file) {
		this.fileName = fileName;
		this.pluginFile = file;
	}
	
	public DeployPluginRequest(String fileName, File file, AgentRolloutCfgMemento mementoCfg, boolean activation) {
		this(fileName, file);
		this.agentRolloutCfg = mementoCfg;
		this.activation = activation;
	}

	public String getFileName() {
		return fileName;
	}

	public File getPluginFile() {
		return pluginFile;
	}

	public boolean getActivation() {
		return activation;
	}

	public AgentRolloutCfgMemento getAgentRolloutCfg() {
		return agentRolloutCfg;
	}

}

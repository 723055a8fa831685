package com.dynatrace.diagnostics.bootstrap;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;

/**
 * Keeps the agent rollout configuration of each fixpack.
 */
public interface AgentRolloutCfgProvider {

	/**
	 * Stores the configuration of the fixpack of the version in the folder.
	 *
	 * @return whether it was stored
	 */
	boolean setAgentRolloutCfg(Version version, AgentRolloutCfg cfg, File parentDir);
}

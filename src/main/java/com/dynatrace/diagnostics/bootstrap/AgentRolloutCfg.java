package com.dynatrace.diagnostics.bootstrap;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;

/**
 * Which agents a fixpack's agent resources are rolled out to: all of them, or those its sub configurations select
 * (the others keep the fallback version).
 */
public interface AgentRolloutCfg {

	/**
	 * When false, only agents chosen by the sub configurations get the fixpack; the others stay on
	 * getFallbackVersion.
	 */
	boolean isRolloutComplete();

	/**
	 * @return whether the configuration was written to its target directory
	 */
	boolean storeToDisk();

	void setTargetDirectory(File cfgBaseDirectory);

	Version getFallbackVersion();

	/**
	 * @return the agent technology types the rollout applies to, as bits
	 */
	byte getTechTypes();

	Iterable<SubRolloutCfg> getSubRolloutConfig();
}

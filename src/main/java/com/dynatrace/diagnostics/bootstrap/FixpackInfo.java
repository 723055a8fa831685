package com.dynatrace.diagnostics.bootstrap;

import java.util.Collection;
import java.util.Date;

/**
 * A fixpack: an update with the fixes it brings and the agent rollout it is configured for.
 */
public interface FixpackInfo extends UpdateInfo {

	Collection<FixDescription> getFixes();

	/**
	 * May be null; RemoteFixpackInfo keeps it null until it is set.
	 */
	Date getActivationDate();

	Date getCreationDate();

	/**
	 * @return whether the installation runs on the fixpack
	 */
	boolean isUsed();

	AgentRolloutCfg getAgentRolloutCfg();
}

package com.dynatrace.diagnostics.bootstrap;

import java.util.Collection;

/**
 * A part of a selective rollout: the agents of a system profile or host that it selects.
 */
public interface SubRolloutCfg extends Comparable<SubRolloutCfg> {

	String getName();

	/**
	 * The system profiles or hosts that this part selects.
	 */
	Collection<String> getEntities();

	/**
	 * @return whether the configuration referred to the renamed system profile
	 */
	boolean systemProfileRenamed(String oldName, String newName);
}

package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

/**
 * Extended interface of {@link AgentRolloutCfg}. Adds persistence capabilities to the agent rollout config by using the Memento pattern and informs the object about a change of a system profile
 * name
 */
public interface PersistableAgentRolloutCfg extends AgentRolloutCfg, FixpackActionMetaInfo, StatefulObjectInterface {

	/**
	 * Informs this agent rollout configuration about a change of name of a system profile
	 * 
	 * @param oldName
	 *            The old name
	 * @param newName
	 *            The new name
	 */
	void systemProfileRenamed(String oldName, String newName);
}

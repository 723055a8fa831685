package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

/**
 * Interface for persisting and reconstructing {@link SelectiveAgentMatcher} instances.
 * 
 * Because interface {@link SelectiveAgentMatcher} exposes just a function, it is sufficient to keep track of the underlying {@link SubRolloutCfg} and use its {@link Comparable} implementation.
 * 
 * However, there are cases that a rename of an entity of the corresponding {@link SubRolloutCfg} is necessary.
 * 
 * {@link SystemProfileSpecificRolloutCfg} entries need to preserve their {@link SystemProfileSpecificRolloutCfg#getMementoTypeId() Memento type id} to keep the existing format of old
 * {@link SubRolloutCfg} persisted datas.
 * 
 * {@link AgentNameAndHostSpecificRolloutCfg} entries can use their own {@link AgentNameAndHostSpecificRolloutCfg#getMementoTypeId() Memento type id}
 */
public interface SelectiveAgentMatcherMemento extends SubRolloutCfg, StatefulObjectInterface {
	/**
	 * Renames an entity referenced in the {@link SubRolloutCfg} iff the entity name matches the {@code oldName} name.
	 * 
	 * @param oldName
	 *            The entity name to remove
	 * @param newName
	 *            The new name that replaces the old name
	 * @return {@code true} iff {@code this} matcher has been modified as a side-effect of invoking this method
	 */
	@Override
	boolean systemProfileRenamed(String oldName, String newName);
}

package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;

import java.util.Collection;
import java.util.Objects;

/**
 * Config entry of {@link AgentRolloutCfg} and defines the configuration of the selective rollout for a single system profile.
 */
public class SystemProfileSpecificRolloutCfg extends AbstractSubRolloutCfg {
	/**
	 * Needs to be left like this because of the BC older format of the installed system profile specific rollout files. Implementations of this subtype must define the same id in order to guarantee
	 * BC
	 */
	static final String MEMENTO_TYPE_ID = "systemprofilerolloutcfg";

	@Override
	String getChildTypeId() {
		return "agentgroup";
	}

	/**
	 * Adds a new agent group to this {@link SystemProfileSpecificRolloutCfg}.
	 */
	public void addAgentGroup(String agentGroup) {
		addEntity(Objects.requireNonNull(agentGroup));
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public int compareTo(SubRolloutCfg otherSubRollout) {
		// Subtypes of different classes are ordered by class name, so the cast below only runs on
		// the same class.
		int classNameCompFln = getClass().getName().compareTo(otherSubRollout.getClass().getName());
		if (classNameCompFln != 0) {
			return classNameCompFln;
		}
		return getName().compareTo(((SystemProfileSpecificRolloutCfg) otherSubRollout).getName());
	}

	@Override
	public boolean systemProfileRenamed(String oldName, String newName) {
		// Renames only on an exact match; returns whether this entry changed so callers know to
		// persist it.
		if (getName().equals(oldName)) {
			setName(newName);
			return true;
		}
		return false;
	}

	public Collection<String> getAgentGroups() {
		return getEntities();
	}
}

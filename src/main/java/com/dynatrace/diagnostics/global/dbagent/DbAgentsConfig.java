/*
 * Holds the editable list of per-agent database configurations and persists it as mementos.
 * saveState adds one child per configuration through the cache, and restoreValidatedState clears
 * the list and rebuilds it from the children of type "singledbagentconfig". deepCopy builds a new
 * holder whose list contains copies made with the DbAgentConfig copy constructor. Lookup by agent
 * name returns the first configuration whose name matches.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class DbAgentsConfig extends AbstractEditableConfig {

	/**
	 * Memento type ID
	 */
	public static final String MEMENTO_TYPE_ID = "dbagentsconfig";

	/**
	 * Insertion order is kept, and it matters to equals and to the order in which children are
	 * saved.
	 */
	private List<DbAgentConfig> agentConfigs = new ArrayList<DbAgentConfig>();

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		MementoInterface[] children = memento.getChildren("singledbagentconfig");
		// The list is cleared first, so restoring twice into the same object does not duplicate
		// entries.
		agentConfigs.clear();
		for (MementoInterface memento1 : children) {
			agentConfigs.add(cache.restoreObjectState(memento1, new DbAgentConfig()));
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		for (DbAgentConfig config : agentConfigs) {
			// Each configuration is saved as its own object memento and attached as a child, in
			// list order.
			memento.addChild(cache.saveObjectState(config));
		}
	}

	@Override
	public DbAgentsConfig deepCopy() {
		DbAgentsConfig copy = new DbAgentsConfig();
		// Fills the copy's own list through its getter, so each copy holds its own copied
		// DbAgentConfig objects.
		List<DbAgentConfig> copyAgentConfigs = copy.getAgentConfigs();
		for (DbAgentConfig one : agentConfigs) {
			copyAgentConfigs.add(new DbAgentConfig(one));
		}
		return copy;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DbAgentsConfig();
	}

	/**
	 * Returns the live list, so callers can add or remove configurations directly.
	 */
	public List<DbAgentConfig> getAgentConfigs() {
		return agentConfigs;
	}

	public DbAgentConfig getAgentConfig(String agentName) {
		// A null name, a null list or an empty list returns null without searching.
		if (agentName == null || CollectionUtils.isEmpty(agentConfigs)) return null;
		for (DbAgentConfig config : agentConfigs) {
			// Returns the first match, so when names are duplicated any later entry with the same
			// name is never found.
			if (agentName.equals(config.getAgentName())) return config;
		}
		return null;
	}

	public void setAgentConfigs(List<DbAgentConfig> aAgentConfigs) {
		// Stores the given list itself, so later changes the caller makes to that list show up
		// here.
		this.agentConfigs = aAgentConfigs;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(agentConfigs).toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof DbAgentsConfig) {
			DbAgentsConfig other = (DbAgentsConfig) o;
			// List equality is order-sensitive, so the same configurations in a different order
			// are not equal.
			return new EqualsBuilder().append(agentConfigs, other.agentConfigs).isEquals();
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DbAgentsConfig [");
		sb.append("agentConfigs=").append(agentConfigs);
		sb.append("]");
		return sb.toString();
	}

}

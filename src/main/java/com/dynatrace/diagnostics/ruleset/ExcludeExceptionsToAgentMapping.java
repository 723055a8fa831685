/*
 * Indexes exclusion rules by agent group id, keeping one ExcludedExceptionsForAgentGroup per id.
 * Instances come only from mapExceptionsToTheirAgentGroups, which passes each rule to add; add
 * creates the group on the first rule for an id and appends to it afterwards. Queries look up one
 * group, flatten all groups into one list, or report whether any group still holds an enabled
 * rule. remove takes a rule out of its group but leaves the group in the map, even when it becomes
 * empty.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.util.collections.New;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;

public class ExcludeExceptionsToAgentMapping {

	/**
	 * Keyed by each rule's agent group id; entries are added but never removed.
	 */
	private final Map<String, ExcludedExceptionsForAgentGroup> groupsByAgentId = New.HashMap(1);

	// --------------------------------------------------------------------------------
	// Static methods
	// --------------------------------------------------------------------------------
	public static ExcludeExceptionsToAgentMapping mapExceptionsToTheirAgentGroups(
			final Collection<ExcludeExceptionSensorRule> exceptions) {
		final ExcludeExceptionsToAgentMapping mapping = new ExcludeExceptionsToAgentMapping();
		for (final ExcludeExceptionSensorRule exception : exceptions) {
			mapping.add(exception);
		}
		return mapping;
	}

	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------
	private ExcludeExceptionsToAgentMapping() {
	}

	public void add(final ExcludeExceptionSensorRule exception) {
		final String agentGroupId = exception.getAgentGroupId();
		// A null lookup means the id has not been seen yet. For example, the first rule of group
		// g1 creates the group, and a second g1 rule is added to it.
		if (groupsByAgentId.get(agentGroupId) == null) {
			addNewGroup(agentGroupId, exception);
		}
		else {
			final ExcludedExceptionsForAgentGroup agentGroup = groupsByAgentId.get(agentGroupId);
			agentGroup.addRule(exception);
		}
	}

	private void addNewGroup(final String agentGroupId, final ExcludeExceptionSensorRule exception) {
		final ExcludedExceptionsForAgentGroup group = new ExcludedExceptionsForAgentGroup(exception);
		groupsByAgentId.put(agentGroupId, group);
	}

	public void remove(final ExcludeExceptionSensorRule ruleToRemove) {
		Validate.notNull(ruleToRemove, "The passed %s instance must not be null", ExcludeExceptionSensorRule.class.getSimpleName());

		// An unknown group id is ignored quietly rather than reported.
		final ExcludedExceptionsForAgentGroup group = groupsByAgentId.get(ruleToRemove.getAgentGroupId());
		if (group == null) {
			return;
		}
		group.remove(ruleToRemove);
	}

	Collection<ExcludeExceptionSensorRule> getExceptionsForAgentGroup(
			final String agentGroupId) {
		// Returns the group's read-only view, or an empty immutable list for an id with no group.
		return groupsByAgentId.containsKey(agentGroupId)
				? groupsByAgentId.get(agentGroupId).getExcludedExceptions() : Collections.<ExcludeExceptionSensorRule>emptyList();
	}

	public Collection<ExcludeExceptionSensorRule> getAllExcluded() {
		// A new list is built on each call, so callers may change it without touching the groups.
		final Collection<ExcludeExceptionSensorRule> allExceptions = New.ArrayList();
		for (final ExcludedExceptionsForAgentGroup group : groupsByAgentId.values()) {
			allExceptions.addAll(group.getExcludedExceptions());
		}
		return allExceptions;
	}

	public String[] getAgentGroupIds() {
		final Set<String> keys = groupsByAgentId.keySet();
		// A snapshot of the current ids; later calls to add do not change the returned array.
		return keys.toArray(new String[keys.size()]);
	}

	public Collection<ExcludedExceptionsForAgentGroup> getExcludedExceptionsByAgentGroup() {
		// Copies the groups into a read-only list; each group remains changeable through its own
		// remove method.
		return Collections.unmodifiableList(New.ArrayList(groupsByAgentId.values()));
	}

	/**
	 * Stops at the first group holding an enabled rule; an empty mapping, or one whose rules are
	 * all disabled, yields false.
	 */
	public boolean hasEnabledExceptionsToExclude() {
		for (final ExcludedExceptionsForAgentGroup group : groupsByAgentId.values()) {
			if (group.hasEnabledExceptionsToExclude()) {
				return true;
			}
		}
		return false;
	}

	int countGroups() {
		return groupsByAgentId.size();
	}
}

/*
 * Holds the exclusion rules that share one agent group id. The id is taken from the first rule and
 * then enforced on every later addRule. Rules are kept in a set built by New.HashSet, so a rule
 * equal to one already held (same group id and pattern) does not appear twice. Readers get either
 * a read-only view of all rules or newly built lists of only the enabled rules, optionally
 * narrowed to one agent technology byte.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.Validate;

public class ExcludedExceptionsForAgentGroup {

	/**
	 * Changed only through addRule and remove; readers see it through an unmodifiable view or
	 * filtered copies.
	 */
	private final Collection<ExcludeExceptionSensorRule> excludedRules;
	private String agentGroupId;

	/**
	 * Package-private; ExcludeExceptionsToAgentMapping creates it when it first meets a group id,
	 * and a null rule fails Validate.notNull.
	 */
	ExcludedExceptionsForAgentGroup(final ExcludeExceptionSensorRule rule) {
		Validate.notNull(rule, "The passed %s instance must not be null", ExcludeExceptionSensorRule.class.getSimpleName());
		excludedRules = New.HashSet(1);
		excludedRules.add(rule);
		initAgentGroupId(rule);
	}

	private void initAgentGroupId(final ExcludeExceptionSensorRule exception) {
		agentGroupId = agentGroupIdOf(exception);
	}

	void addRule(final ExcludeExceptionSensorRule exception) {
		checkAgentGroupId(exception);
		excludedRules.add(exception);
	}

	private void checkAgentGroupId(final ExcludeExceptionSensorRule exception) {
		// Rejects rules of another group; a null stored id matches only a null id.
		Validate.isTrue(Objects.equals(agentGroupId, exception.getAgentGroupId()),
				"The agent group id is set to '%s', but added sensor rule is of agent group is '%s'",
				agentGroupId, exception.getAgentGroupId());
	}

	/**
	 * Removal relies on rule equality, so an equal rule built separately removes the stored one.
	 * The group id stays set even when the set becomes empty.
	 */
	public void remove(final ExcludeExceptionSensorRule exception) {
		excludedRules.remove(exception);
	}

	private String agentGroupIdOf(final ExcludeExceptionSensorRule exception) {
		return exception.getAgentGroupId();
	}

	public String getAgentGroupId() {
		return agentGroupId;
	}

	public Collection<ExcludeExceptionSensorRule> getExcludedExceptions() {
		return Collections.unmodifiableCollection(excludedRules);
	}

	public Collection<ExcludeExceptionSensorRule> getOnlyEnabledExcludedExceptions() {
		// Builds a new list on every call, sized for the case where every rule is enabled.
		final List<ExcludeExceptionSensorRule> filtered = New.ArrayList(excludedRules.size());
		for (final ExcludeExceptionSensorRule exception : excludedRules) {
			if (exception.isEnabled()) {
				filtered.add(exception);
			}
		}
		return filtered;
	}

	public boolean hasEnabledExceptionsToExclude() {
		// Builds the whole filtered list only to test whether it is empty.
		return !getOnlyEnabledExcludedExceptions().isEmpty();
	}

	public Collection<ExcludeExceptionSensorRule> getByTechnlogyType(final byte technlogyType) {
		// Only technology bytes 1 and 2 are accepted; any other value, such as 0 or 3, throws
		// IllegalArgumentException instead of returning an empty list.
		switch (technlogyType) {
			case 1:
				return getEnabledRulesByTechnology((byte) 1);
			case 2:
				return getEnabledRulesByTechnology((byte) 2);
			default:
				throw new IllegalArgumentException(TextUtils.merge("The technology type ''{0}'' is not supported", technlogyType));
		}
	}

	private Collection<ExcludeExceptionSensorRule> getEnabledRulesByTechnology(final byte type) {
		final List<ExcludeExceptionSensorRule> exceptionsForTechnologyType = New.ArrayList(excludedRules.size());
		for (final ExcludeExceptionSensorRule exception : excludedRules) {
			// A rule is kept only if it is enabled and its agent's technology byte equals the
			// requested one.
			if (exception.isEnabled() && exception.getAgentTechnology() == type) {
				exceptionsForTechnologyType.add(exception);
			}
		}
		return exceptionsForTechnologyType;
	}
}

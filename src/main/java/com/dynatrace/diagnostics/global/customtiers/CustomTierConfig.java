/*
 * Holds a list of custom tier rule states and persists it through mementos. saveState adds each
 * rule as a child memento, and restoreValidatedState rebuilds rules from children of the rule
 * type. The copy constructor and clone deep-copy each rule.
 */
package com.dynatrace.diagnostics.global.customtiers;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.ArrayList;
import java.util.List;

public class CustomTierConfig extends AbstractEditableConfig {

	public static final String  MEMENTO_TYPE_ID = "customtierconfig";

	/**
	 * getRules returns this list itself, so callers edit the configuration in place.
	 */
	private final List<CustomTierRuleState> rules = new ArrayList<>();

	public CustomTierConfig() {
		// Empty
	}

	public CustomTierConfig(CustomTierConfig other) {
		// Each rule is cloned, so edits to the copy do not reach the source config.
		for(final CustomTierRuleState rule : other.rules) {
			this.rules.add(rule.clone());
		}
	}

	@Override
	public void saveState(final MementoInterface memento, MementoCacheInterface cache) {
		for(final CustomTierRuleState rule : this.rules) {
			cache.addMementoChild(memento, rule);
		}
	}

	@Override
	protected void restoreValidatedState(final MementoInterface memento, final StatefulObjectCacheInterface cache) {
		MementoInterface[] rules = memento.getChildren(CustomTierRuleState.MEMENTO_TYPE_ID);
		// A null or empty child array leaves the list untouched. Restored rules are appended after
		// any rules already present, not swapped in.
		if(rules != null && rules.length > 0) {
			for(final MementoInterface rule : rules) {
				// The cache fills a fresh CustomTierRuleState from the child memento.
				this.rules.add(cache.restoreObjectState(rule, new CustomTierRuleState()));
			}
		}
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public List<CustomTierRuleState> getRules() {
		return this.rules;
	}

	@Override
	public CustomTierConfig clone() {
		return new CustomTierConfig(this);
	}

}

/*
 * Keeps an ordered list of rule configs plus an include-all flag, and saves both into a memento:
 * the flag as a boolean and each rule as a child of a "rules" child memento. Restoring rebuilds
 * each rule by cloning the prototype given to the constructor and letting the stateful cache fill
 * the clone from its child memento. The add, remove and clear methods keep the list, the
 * sub-config registration and the property-change events in step, while getRules hands out a
 * read-only view.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for common functionality of {@link RuleList} and {@link BrowserRuleList}.
 */
@SuppressWarnings("nls")
public abstract class AbstractRuleList<T extends AbstractEditableConfig> extends AbstractEditableConfig {

	/** Key for includeall flag in psersitency mementos */
	protected static final String PROPERTY_INCLUDEALL = "includeall";

	/** Key for list of rules in psersitency mementos */
	protected static final String PROPERTY_RULES = "rules";

	/** Flag for behavior when no rules in list */
	protected boolean includeAll;

	/** List of rules of any kind */
	protected List<T> rules;

	/** prototype (for cloning new single rules) */
	private final T prototype;

	@SuppressWarnings("boxing")
	public AbstractRuleList(T prototype) {
		// set default value for Rule-Include
		includeAll = true;
		// Starts empty and is never reassigned to null here, so restore, clearRules and the
		// mutators can use it directly.
		rules = new ArrayList<T>();

		// Each restored rule is a clone of this prototype, and toString prints its class name;
		// restore calls its getMementoTypeId, so it must not be null.
		this.prototype = prototype;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putBoolean(PROPERTY_INCLUDEALL, includeAll);
		// insert child object
		MementoInterface rulesM = memento.createChild(PROPERTY_RULES);
		for (AbstractEditableConfig r : rules) {
			// Each rule writes its own child memento, so the saved children follow list order and
			// restore reads them back in that order.
			rulesM.addChild(r.saveState());
		}
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#restoreValidatedState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface statefulCache) {
		// If the memento has no flag, the current value is kept rather than reset.
		includeAll = memento.getBoolean(PROPERTY_INCLUDEALL, includeAll);
		// The list is cleared first, so restoring replaces any existing rules instead of
		// appending; if the "rules" child is missing, the list stays empty.
		rules.clear();
		MementoInterface rm = memento.getChild(PROPERTY_RULES);
		if (rm != null)  {
			// Only children whose type id matches the prototype's are read; children of any other
			// type are skipped.
			for (MementoInterface rule : rm.getChildren(prototype.getMementoTypeId())) {
				// A fresh clone per child gives each restored rule its own instance of the
				// prototype's concrete type.
				AbstractEditableConfig newItem = prototype.clone();
				statefulCache.restoreObjectState(rule, newItem);
				rules.add((T) newItem);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#clone()
	 */
	@Override
	public AbstractRuleList<T> clone() {
		AbstractRuleList<T> cloned = (AbstractRuleList<T>) super.clone();
		// A new list is assigned so the clone does not share the original's list, and each rule is
		// cloned so edits to one copy's rules leave the other untouched.
		cloned.rules = new ArrayList<T>();
		for (AbstractEditableConfig r : rules) {
			cloned.rules.add((T) r.clone());
		}
		return cloned;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For a BrowserRuleList with default state this gives
		// "RuleList<com.dynatrace.diagnostics.ruleset.BrowserRule>[INCLUDE;[]]".
		return "RuleList<" + prototype.getClass().getName() + ">[" + (includeAll ? "INCLUDE;" : "EXCLUDE;") + Arrays.toString(rules.toArray()) + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (includeAll ? 1231 : 1237);
		result = prime * result + ((rules == null) ? 0 : rules.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means two different subclasses never compare equal, even with the
		// same flag and rules.
		if (getClass() != obj.getClass())
			return false;
		AbstractRuleList<?> other = (AbstractRuleList<?>) obj;
		if (includeAll != other.includeAll)
			return false;
		if (rules == null) {
			if (other.rules != null)
				return false;
		} else if (!rules.equals(other.rules))
			return false;
		return true;
	}

	public boolean isIncludeAll() {
		return includeAll;
	}

	public void setIncludeAll(boolean includeAll) {
		boolean oldValue = this.includeAll;
		this.includeAll = includeAll;
		firePropertyChange(PROPERTY_RULES, this.includeAll, oldValue);
	}

	public List<T> getRules() {
		// Callers must change rules through addRule, removeRule or clearRules, which keep
		// sub-config registration and events consistent.
		return Collections.unmodifiableList(rules);
	}

	public void addRule(T rule) {
		rules.add(rule);
		addSubConfig(rule);
		// The old value is null, so listeners always see a change and receive the live list.
		firePropertyChange(PROPERTY_RULES, null, rules);
	}

	public void removeRule(T rule) {
		rules.remove(rule);
		removeSubConfig(rule);
		firePropertyChange(PROPERTY_RULES, null, rules);
	}

	public void clearRules() {
		// Each rule is deregistered as a sub-config before the list is emptied; after clear()
		// there would be nothing left to iterate.
		for (AbstractEditableConfig r : rules) {
			removeSubConfig(r);
		}
		rules.clear();
		firePropertyChange(PROPERTY_RULES, null, rules);
	}
}

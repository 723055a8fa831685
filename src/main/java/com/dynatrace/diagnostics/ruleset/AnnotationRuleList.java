package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * A list of {@link AnnotationRule}s controlling if a class contains an annotation
 *
 *
 */
public class AnnotationRuleList extends ArrayList<AnnotationRule> implements StatefulObjectInterface {

	private static final long serialVersionUID = 5592587766370755573L;

	/** Identifier for this memento type */
	public static final String MEMENTO_TYPE_ID = "annotations";

	/** Active flag name */
	public static final String ATTRIBUTE_ACTIVE = "active";

	private boolean active;

	public AnnotationRuleList() {
		// Starts with zero capacity, so an empty list reserves no storage.
		super(0);
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Return the memento type identifier
	 * @return the AnnotationRuleList type identifier
	 * @see com.dynatrace.diagnostics.sdk.memento.MementoAccess#getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Restore the state of this object from a previously serialized version using the provided memento
	 * @param memento Memento to retrieve the object's state from
	 * @param statefulCache use to resolve object references
	 * @throws IllegalArgumentException when the provided memento does not contain enough information or contains
	 * illegal values.
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#restoreState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface statefulCache)
			throws IllegalArgumentException {
		// read flag
		active = memento.getBoolean(ATTRIBUTE_ACTIVE, active);

		// add annotation rules from their mementos
		MementoInterface[] children = memento.getChildren(AnnotationRule.MEMENTO_TYPE_ID);
		// Restored rules are added to the existing contents without clearing first, so restoring
		// into a filled list appends to it.
		if (children != null && children.length > 0) {
			for (MementoInterface childMemento : children) {
				// Every child memento restores into a fresh AnnotationRule.
				add(statefulCache.restoreObjectState(childMemento, new AnnotationRule()));
			}
		}
	}

	/**
	 * Save the state of this object to the provided target memento
	 * @param memento Memento to save the object's persistent data into
	 * @param mementoCache used to create child mementos
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putBoolean(ATTRIBUTE_ACTIVE, active);
		for (final AnnotationRule ar : this) {
			// Each rule is added as a child through the cache, under its own memento type id.
			mementoCache.addMementoChild(memento, ar);
		}

	}

	/**
	 * Clone this list with all rules in it.
	 *
	 * @return a copy of this object
	 * @see java.lang.Object#clone()
	 */
	@Override
	public AnnotationRuleList clone() {
		// copies all using fields using the super type's clone() method
		AnnotationRuleList clone = (AnnotationRuleList) super.clone();

		// in addition to that clone all rules
		ListIterator<AnnotationRule> it = clone.listIterator();
		while(it.hasNext()) {
			it.set(it.next().clone());
		}

		return clone;
	}

	/**
	 * Return a hash code that is equal if all properties of this object are equal
	 */
	@Override
	public int hashCode() {
		// Combines the element hash with the active flag, in line with equals, which checks both.
		int hashCode = 31 * super.hashCode() + (active ? 1231 : 1237);
		return hashCode;
	}

	/**
	 * Return true if all properties of this and the provided list are equal
	 * @param obj list to compare with this object
	 * @return true when all properties are equal
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The list comparison goes first, so two lists with the same rules but different active
		// flags still differ.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		AnnotationRuleList other = (AnnotationRuleList) obj;
		if (active != other.active)
			return false;
		return true;
	}

}

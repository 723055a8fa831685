/*
 * Keeps labels in a LinkedHashSet, so duplicates are dropped and insertion order is kept;
 * getLabels hands out the live set.
 */
package com.dynatrace.diagnostics.sdk.core;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * An object carrying a set of labels (in insertion order).
 */
public abstract class AbstractLabeledObject implements Cloneable {

	private LinkedHashSet<String> labels = new LinkedHashSet<String>();

	public void addLabel(String label) {
		labels.add(label);
	}

	public Collection<String> getLabels() {
		return labels;
	}

	public void clearLabels() {
		labels.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public AbstractLabeledObject clone() {
		try {
			AbstractLabeledObject clone = (AbstractLabeledObject) super.clone();
			// Gives the copy its own set, so labels added to or cleared on the clone leave the
			// original untouched.
			clone.labels = (LinkedHashSet<String>) labels.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
}

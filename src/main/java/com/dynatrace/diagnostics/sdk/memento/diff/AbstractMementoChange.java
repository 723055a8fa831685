/*
 * Shared base for memento changes: it holds the required non-null selector that locates the target
 * element, and describes the change by class name and selector.
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import java.util.Objects;

/**
 * Base class of all {@link MementoChange}
 */
abstract class AbstractMementoChange implements MementoChange {

	private final ElementSelector selector;

	AbstractMementoChange(ElementSelector selector) {
		this.selector = Objects.requireNonNull(selector, "elementSelector");
	}

	@Override
	public ElementSelector getSelector() {
		return selector;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " @ location: " + selector;
	}
}

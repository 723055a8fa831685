/*
 * Change that removes a child element: the inherited selector locates the parent, and a second
 * required selector picks the child among that parent's children.
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import java.util.Objects;

public class ElementRemove extends AbstractMementoChange {

	private final ElementSelector elementToRemoveSelector;

	public ElementRemove(ElementSelector selector, ElementSelector elementToRemoveSelector) {
		super(selector);
		this.elementToRemoveSelector = Objects.requireNonNull(elementToRemoveSelector, "elementToRemoveSelector");
	}

	public ElementSelector getElementToRemoveSelector() {
		return elementToRemoveSelector;
	}
}

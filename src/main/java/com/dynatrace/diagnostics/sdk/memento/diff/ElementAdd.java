package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Diff that represents addition of a new element (which is usually represented by another {@link MementoInterface} instance) to
 * some other element, usually represented by its differently named {@link MementoInterface} instance,
 * as well as the location of this element specified by {@link #getSelector()}.
 */
public class ElementAdd extends AbstractMementoChange {

	private final MementoInterface elementToAdd;

	public ElementAdd(ElementSelector selector, MementoInterface elementToAdd) {
		super(selector);
		// The rejection of null here is what backs the non-null guarantee of the getter.
		this.elementToAdd = Objects.requireNonNull(elementToAdd);
	}

	/**
	 * Memento representation of the element that should be added in the target structure of mementos.
	 *
	 * @return non-<code>null</code> value.
	 */
	@Nonnull
	public MementoInterface getElementToAdd() {
		return elementToAdd;
	}
}

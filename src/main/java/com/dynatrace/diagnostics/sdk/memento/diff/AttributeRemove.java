package com.dynatrace.diagnostics.sdk.memento.diff;

import java.util.Objects;

/**
 * Diff that represents removal of an attribute from a {@link MementoInterface} element.
 */
public class AttributeRemove extends AbstractMementoChange {

	private final String attributeKey;

	public AttributeRemove(ElementSelector selector, String attributeKey) {
		super(selector);
		// The key is required here, unlike the add and replace changes, which accept null.
		this.attributeKey = Objects.requireNonNull(attributeKey, "attributeKey");
	}

	public String getAttributeKey() {
		return attributeKey;
	}
}

package com.dynatrace.diagnostics.sdk.memento.diff;

/**
 * Diff that replaces value of an existing attribute with a new one.
 */
public class AttributeReplace extends AbstractMementoChange {

	private final String attributeKey;
	private final String newAttributeValue;

	/**
	 * Key and new value are not null-checked and are passed to putString exactly as stored.
	 */
	public AttributeReplace(ElementSelector selector, String attributeKey, String newAttributeValue) {
		super(selector);
		this.attributeKey = attributeKey;
		this.newAttributeValue = newAttributeValue;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public String getNewAttributeValue() {
		return newAttributeValue;
	}
}

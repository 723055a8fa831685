package com.dynatrace.diagnostics.sdk.memento.diff;

/**
 * Diff that represents addition of a new attribute to a {@link MementoInterface} element. More specifically, it describes
 * addition of an attribute under the key {@link #getAttributeKey()} with value of {@link #getAttributeValue()}.
 */
public class AttributeAdd extends AbstractMementoChange {

	private final String attributeValue;
	private final String attributeKey;

	/**
	 * Key and value are stored unchecked and may be null; only the selector is null-checked.
	 */
	public AttributeAdd(ElementSelector selector, String attributeKey, String attributeValue) {
		super(selector);
		this.attributeKey = attributeKey;
		this.attributeValue = attributeValue;
	}

	/**
	 * Key of the attribute that will be written onto the element the selector matches.
	 */
	public String getAttributeKey() {
		return attributeKey;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

}

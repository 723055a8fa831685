/*
 * Holds a text value, a separate default text and a multi-line flag, and connects them to the
 * generic value access of BaseType. getValue and getDefaultValue return the same fields as
 * getString and getDefaultString, and setValueInternal writes the value field. Host, file and
 * password types reuse these fields through their own accessors and report a fixed single-line
 * flag.
 */
package com.dynatrace.diagnostics.sdk.types;

import java.util.Objects;

/**
 * StringType represents a plain text value, shown in one line or in several.
 */
public class StringType extends BaseType {

	private static final long serialVersionUID = 1L;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "string";

	private String string;
	private String defaultString;
	private boolean multiLine;

	public StringType() {
		super();
	}

	/**
	 * The value goes through the inherited setValue rather than straight to the field, while the
	 * default goes through setDefaultValue, which writes the field directly.
	 */
	public StringType(String value, String defValue) {
		setValue(value);
		setDefaultValue(defValue);
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getDefaultString() {
		return defaultString;
	}

	public void setDefaultString(String defaultString) {
		this.defaultString = defaultString;
	}

	public boolean isMultiLine() {
		return multiLine;
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	@Override
	public Object getValue() {
		return string;
	}

	@Override
	public Object getDefaultValue() {
		return defaultString;
	}

	@Override
	public Object getTypeDefaultValue() {
		// The type's own default is the empty string, unlike defaultString, which may still be
		// null.
		return "";
	}

	@Override
	public boolean checkValue(String value) {
		// Any non-null text passes, including the empty string.
		return value != null;
	}

	@Override
	protected void setValueInternal(String value) {
		string = value;
	}

	@Override
	public void setDefaultValue(String value) {
		defaultString = value;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	public int hashCode() {
		// Value, default and flag are hashed together, matching equals, so two instances with the
		// same texts but a different multi-line flag are unequal.
		return Objects.hash(string, defaultString, multiLine);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing exact classes rather than using instanceof keeps a StringType unequal to a
		// HostType or PasswordType that holds the same texts.
		if (obj == null || getClass() != obj.getClass())
			return false;
		StringType other = (StringType) obj;
		return Objects.equals(string, other.string) && Objects.equals(defaultString, other.defaultString)
			&& multiLine == other.multiLine;
	}
}

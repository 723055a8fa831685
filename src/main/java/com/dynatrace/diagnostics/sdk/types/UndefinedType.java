package com.dynatrace.diagnostics.sdk.types;

/**
 * Type without a known definition. Its value is the plain string value that
 * was set via {@link #setValue(String)}; it has no default value.
 */
public class UndefinedType extends BaseType{

	private static final long serialVersionUID = 1L;
	
	/**
	 * this constant will never be used by the type factory.
	 * but it could be used by serialization factories to mark
	 * types using this id to be an undefined type.
	 */
	public static final String TYPE_ID = "undefined"; 

	/**
	 * Not read or written by any method of this class.
	 */
	private String sourceTypeId;
	
	private String defaultSourceValue;
	
	public UndefinedType(){}
	
	public Object getValue() {
		// The value is exactly the last string passed to setValue, unparsed.
		return getStringValue();
	}

	public Object getDefaultValue() {
		return null;
	}
	
	public Object getTypeDefaultValue() {
		return null;
	}

	public boolean checkValue(String value) {
		return true;
	}

	/**
	 * Nothing to parse; BaseType.setValue already stored the string.
	 */
	protected void setValueInternal(String value) {
	}

	public void setDefaultValue(String value) {
	}

	public String getTypeId() {
		return TYPE_ID;
	}

}

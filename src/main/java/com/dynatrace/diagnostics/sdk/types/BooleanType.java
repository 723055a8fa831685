/*
 * Holds a current and a default Boolean parsed from strings: BaseType.setValue keeps the raw
 * string and then calls setValueInternal, which converts it here, while setDefaultValue fills the
 * default directly. Equality and hashing cover both values but not the stored raw string.
 */
package com.dynatrace.diagnostics.sdk.types;

/**
 * BooleanType represents the boolean datatype. The {@link #setValue(String value)}
 * method accepts the values "true" and "false".
 * 
 */
public class BooleanType extends BaseType{

	private static final long serialVersionUID = 1L;
	private Boolean bool;
	private Boolean defaultBool;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "boolean";
	
	public BooleanType(){
		super();
	}
	
	public BooleanType(Boolean b, Boolean db){
		bool = b;
		defaultBool = db;
	}

	public Boolean getBoolean() {
		return bool;
	}

	public void setBoolean(Boolean bool) {
		this.bool = bool;
	}

	public Boolean getDefaultBoolean() {
		return defaultBool;
	}

	/**
	 * Takes a primitive, so unlike setBoolean this setter cannot clear the default to null.
	 */
	public void setDefaultBoolean(boolean defaultBool) {
		this.defaultBool = defaultBool;
	}
	
	@Override
	public Object getDefaultValue() {
		return defaultBool;
	}
	
	@Override
	public Object getValue() {
		return bool;
	}

	/**
	 * Every string is accepted because parsing below never fails; it just maps unrecognized text
	 * to false.
	 */
	@Override
	public boolean checkValue(String value) {
		return true;
	}

	@Override
	public void setValueInternal(String value) {
	      // Boolean.parseBoolean yields true only for "true" in any letter case; "yes", "1", ""
	      // and null all give false rather than null.
	      bool = Boolean.parseBoolean(value);
	}

	@Override
	public void setDefaultValue(String value) {
		defaultBool = Boolean.parseBoolean(value);
	}

    @Override
    public String getTypeId() {
        return TYPE_ID;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bool == null) ? 0 : bool.hashCode());
		result = prime * result + ((defaultBool == null) ? 0 : defaultBool.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BooleanType other = (BooleanType) obj;
		if (bool == null) {
			if (other.bool != null)
				return false;
		} else if (!bool.equals(other.bool))
			return false;
		if (defaultBool == null) {
			if (other.defaultBool != null)
				return false;
		} else if (!defaultBool.equals(other.defaultBool))
			return false;
		return true;
	}

    @Override
    public Object getTypeDefaultValue() {
        // A fixed fallback that does not depend on this instance's default, which may still be
        // null.
        return Boolean.FALSE;
    }
}

/*
 * Holds a current and a default Long parsed from decimal strings. An unparsable current value
 * falls back to the default. An unparsable or null default string leaves the default unchanged,
 * because Long.parseLong(null) also throws NumberFormatException.
 */
package com.dynatrace.diagnostics.sdk.types;

/**
 * LongType represents the primitive datatype long.
 * 
 * @see java.lang.Long
 */
public class LongType extends BaseType{

	private static final long serialVersionUID = 1L;
	private Long number;
	private Long defaultNumber;
	
	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "long";
	
	public LongType(){
		super();
	}
	
	public LongType(Long l, Long dl){
		number = l;
		defaultNumber = dl;
	}

	public Long getNumber() {
		return number;
	}

	/**
	 * The parameter is primitive, so this setter always stores a non-null value; setValue(null) is
	 * the way to clear it.
	 */
	public void setNumber(long number) {
		this.number = number;
	}

	public Long getDefaultNumber() {
		return defaultNumber;
	}

	public void setDefaultNumber(long defaultNumber) {
		this.defaultNumber = defaultNumber;
	}

	@Override
	public Object getDefaultValue() {
		return defaultNumber;
	}

	@Override
	public Object getValue() {
		return number;
	}

	@Override
	public boolean checkValue(String value) {
		if (value == null)
			return false;
		try {
			// Values outside the long range, such as "9223372036854775808", fail here, as do
			// decimals like "1.0".
			Long.parseLong(value);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	@Override
	public void setValueInternal(String value) {
		if (value == null)
			number = null;
		else
			try {
				number = Long.parseLong(value);
			} catch (NumberFormatException e) {
				// Example: with default 7, setValue("x") gives number 7; with no default, number
				// becomes null.
				number = defaultNumber;
			}
	}

	@Override
	public void setDefaultValue(String value) {
		try {
			// A null or malformed string throws NumberFormatException, which is swallowed, so the
			// old default remains.
			defaultNumber = Long.parseLong(value);
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((defaultNumber == null) ? 0 : defaultNumber.hashCode());
		result = prime * result + ((number == null) ? 0 : number.hashCode());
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
		LongType other = (LongType) obj;
		if (defaultNumber == null) {
			if (other.defaultNumber != null)
				return false;
		} else if (!defaultNumber.equals(other.defaultNumber))
			return false;
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (!number.equals(other.number))
			return false;
		return true;
	}

    @Override
    public Object getTypeDefaultValue() {
        // Long.MIN_VALUE is the type-level fallback, boxed to a Long.
        return Long.MIN_VALUE;
    }
}

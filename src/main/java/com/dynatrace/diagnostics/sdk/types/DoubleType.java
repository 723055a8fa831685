/*
 * Holds a current and a default Double parsed from strings. A current value that cannot be parsed
 * falls back to the default, so setDefaultValue must run before setValue for that fallback to
 * apply. A bad default string is ignored, while a null default clears it.
 */
package com.dynatrace.diagnostics.sdk.types;

/**
 * DoubleType represents the primitive datatype double.
 * 
 * @see java.lang.Double
 */
public class DoubleType extends BaseType{

	private static final long serialVersionUID = 1L;
	private Double number;
	private Double defaultNumber;
	
	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "double";
	
	public DoubleType(){
		super();
	}
	
	/**
	 * Only the current value is set; the default stays null until it is set separately.
	 */
	public DoubleType(Double d){
		number = d;
	}

	public Double getNumber() {
		return number;
	}

	public void setNumber(Double number) {
		this.number = number;
	}

	public Double getDefaultNumber() {
		return defaultNumber;
	}

	public void setDefaultNumber(Double defaultNumber) {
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
			// Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3", and it
			// ignores leading and trailing whitespace.
			Double.parseDouble(value);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	@Override
	public void setValueInternal(String value) {
		if (value == null){
		    number = null;
			return;
		}
		try {
			number = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// Example: with default 2.5, setValue("abc") leaves number at 2.5; with no default, it
			// becomes null.
			number = defaultNumber;
		}
	}
	
	@Override
	public void setDefaultValue(String value) {
		if (value == null){
		    defaultNumber = null;
			return;
		}
		try {
			// A non-numeric string keeps the previous default, while a null clears it above.
			defaultNumber = Double.parseDouble(value);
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
		long temp;
		// doubleToLongBits takes a primitive, so a null number or defaultNumber
		// is hashed as 0 here and compared by null check in equals.
		temp = defaultNumber == null ? 0 : Double.doubleToLongBits(defaultNumber);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = number == null ? 0 : Double.doubleToLongBits(number);
		result = prime * result + (int) (temp ^ (temp >>> 32));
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
		DoubleType other = (DoubleType) obj;
		if (defaultNumber == null ? other.defaultNumber != null
				: !defaultNumber.equals(other.defaultNumber))
			return false;
		if (number == null ? other.number != null
				: !number.equals(other.number))
			return false;
		return true;
	}

    @Override
    public Object getTypeDefaultValue() {
        // NaN marks an unset double; Double.equals treats NaN as equal to itself, unlike the ==
        // operator.
        return new Double(Double.NaN);
    }

}

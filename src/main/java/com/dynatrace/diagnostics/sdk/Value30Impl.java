package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Value;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

/**
 * Implementation class for the {@link Value} interface.
 */
public class Value30Impl implements Value {

	private static final double NAN = Double.NaN;

	private final double value;
	private final boolean set;
	private final String suffix;

	/**
	 * Default constructor for an unset Value.
	 */
	public Value30Impl() {
		// Unset values carry NaN and an empty suffix.
		this.value = NAN;
		this.set = false;
		this.suffix = "";
	}

	/**
	 * Creates a set Value with the provided double-value.
	 * 
	 * @param value
	 *            value to set
	 * @param suffix
	 *            suffix to store with value, for example "%"
	 */
	public Value30Impl(double value, String suffix) {
		// NaN input gives an unset value, so isSet is false whenever the value is NaN.
		if (Double.isNaN(value)) {
			this.value = NAN;
			this.set = false;
		}
		else {
			this.value = value;
			this.set = true;
		}
		// A null suffix is stored as "", so toString never appends "null".
		if (suffix != null) {
			this.suffix = suffix;
		}
		else {
			this.suffix = "";
		}
	}

	/**
	 * @return the value
	 */
	@Override
	public double getValue() {
		return value;
	}

	/**
	 * @return the set
	 */
	@Override
	public boolean isSet() {
		return set;
	}

	@Override
	public String toString() {
		String result;

		// Example: value 12.5 with suffix "%" prints the formatted number followed by "%"; unset
		// prints "-".
		if (isSet())
			result = BaseConstants.FORMAT_INTERNAL_DECIMAL.format(value) + suffix;
		else
			result = "-";

		return result;
	}
}

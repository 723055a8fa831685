package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Constants are also addressed by ordinal, so inserting or reordering entries changes the meaning
 * of stored ordinals.
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public enum Unit {
	
	/* Base units for time */
	none, ns, ms, s, min, h,
	
	/* units for counter and computed counter */
	number, 
	bytes, kilobytes, megabytes, gigabytes, occurrences, percent, count,
	
	/* special unit for counter, gauge, ... */
	auto;
	
	/**
	 * Returns the Unit corresponding to the value returned by {@link Unit#ordinal()}
	 * 
	 * @param ord ordinal value
	 * @throws IndexOutOfBoundsException
	 * @see Enum#ordinal()
	 * @return Unit corresponding to ordinal
	 */
	public static Unit fromOrd(final int ord) {
		// values() returns a new array on every call.
		final Unit[] values = values();
		if (ord < 0 || ord >= values.length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}

		return values[ord];
	}


	public String getDisplayStringShort() {

		try {
			DisplayableUnit displayableUnit = DisplayableUnits.getDisplayableUnit(this);
			return displayableUnit.getShortName();
		} catch (IllegalArgumentException e) {
			// Units with no displayable mapping fall back to the enum constant name.
			return super.toString();
		}

	}
	
	public String getDisplayStringLong() {

		try {
			DisplayableUnit displayableUnit = DisplayableUnits.getDisplayableUnit(this);
			return displayableUnit.getName();
		} catch (IllegalArgumentException e) {
			return super.toString();
		}

	}
}

package com.dynatrace.diagnostics.core.datacenter.shared;

public enum TransactionType {
	performance, error_detection;

	/**
	 * values() is copied once here so that fromOrd does not create a new array on every lookup.
	 */
	private static final TransactionType[] allTypes;
	
	/** save the all fields 'lookup' array*/
	static {
		allTypes = TransactionType.values();
	}
	
	/**
	 * Quick lookup for enum value using the ordinal. Will throw
	 * {@link IndexOutOfBoundsException} if the ordinal is out of the permissible
	 * range for {@link TransactionType}
	 * @param ordinal ordinal of the {@link TransactionType} requested
	 */
	public static TransactionType fromOrd(int ordinal) {
		// The order of the constants defines the ordinals, so reordering them changes how stored
		// ordinals map to types.
		if (ordinal >= 0 && ordinal < allTypes.length) {
			return allTypes[ordinal];
		} else {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
	}
	
}

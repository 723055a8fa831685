package com.dynatrace.diagnostics.util.modern;

/**
 * Lookups of enum constants.
 */
public final class EnumUtils {

	private EnumUtils() {
	}

	/** An enum constant with a name to show. */
	public interface HasDisplayName {

		String getDisplayName();
	}

	/** An enum constant with a name to store. */
	public interface HasInternalName {

		String getInternalName();
	}

	/** The constant with that internal name, or null. */
	public static <E extends Enum<E> & HasInternalName> E fromInternalName(Class<E> type, String internalName) {
		for (E constant : type.getEnumConstants()) {
			// The constant's name is compared first, so a null internalName matches nothing and
			// gives null.
			if (constant.getInternalName().equals(internalName)) {
				return constant;
			}
		}
		return null;
	}

	/** The constant with that ordinal, or null if there is none. */
	public static <E extends Enum<E>> E fromOrdinal(Class<E> type, int ordinal) {
		E[] constants = type.getEnumConstants();
		// Both ends are checked, so -1 or length gives null rather than an exception.
		return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
	}
}

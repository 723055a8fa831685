package com.dynatrace.diagnostics.util;

import java.util.Objects;

/**
 * Helpers for <code>equals</code> and <code>hashCode</code> implementations.
 */
public final class ObjectUtil {

	private ObjectUtil() {
	}

	/**
	 * @return <code>31 * result</code> plus the hash code of the object (0 for <code>null</code>)
	 */
	public static int contributeHashCode(int result, Object o) {
		// E.g. contributeHashCode(17, null) is 31 * 17 + 0 = 527.
		return 31 * result + Objects.hashCode(o);
	}

	/**
	 * @return whether both are <code>null</code> or equal
	 */
	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}
}

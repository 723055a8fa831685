package com.dynatrace.diagnostics.bcel;

import org.apache.bcel.generic.Type;

/**
 * Turns type signatures into readable type names with BCEL.
 */
public final class BcelTypeHelper {

	private BcelTypeHelper() {
	}

	/**
	 * @param signature a type signature, e.g. <code>Ljava/lang/String;</code> or <code>[I</code>
	 * @return the type name as in source code, e.g. <code>java.lang.String</code> or <code>int[]</code>
	 */
	public static String getTypeName(String signature) {
		return Type.getType(signature).toString();
	}
}

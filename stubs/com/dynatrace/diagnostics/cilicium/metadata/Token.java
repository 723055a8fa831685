// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.metadata;

/**
 * A metadata token: the table in the high byte, the row id (RID) in the low three bytes.
 */
public final class Token {

	private Token() {
	}

	public static int getRID(int token) {
		return token & 0x00FFFFFF;
	}
}

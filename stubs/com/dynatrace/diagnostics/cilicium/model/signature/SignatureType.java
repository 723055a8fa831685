// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.signature;

/**
 * A type in a signature; its string form is the type name.
 */
public class SignatureType {

	private final String name;

	public SignatureType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

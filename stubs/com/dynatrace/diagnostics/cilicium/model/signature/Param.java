// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.signature;

/**
 * A parameter or return type of a method signature.
 */
public class Param {

	private final SignatureType type;

	public Param(SignatureType type) {
		this.type = type;
	}

	public SignatureType getType() {
		return type;
	}
}

// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.signature;

/**
 * A one-dimensional, zero-based array type.
 */
public class VectorType extends SignatureType {

	public VectorType(String name) {
		super(name);
	}
}

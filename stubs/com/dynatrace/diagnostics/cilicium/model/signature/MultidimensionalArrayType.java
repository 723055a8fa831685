// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.signature;

/**
 * An array type with several dimensions.
 */
public class MultidimensionalArrayType extends SignatureType {

	public MultidimensionalArrayType(String name) {
		super(name);
	}
}

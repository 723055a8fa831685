// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.signature;

/**
 * A built-in type, identified by its element type id.
 */
public class SpecialType extends SignatureType {

	private final int id;

	public SpecialType(int id, String name) {
		super(name);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

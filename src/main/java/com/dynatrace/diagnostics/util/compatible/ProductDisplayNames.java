package com.dynatrace.diagnostics.util.compatible;

/**
 * The names under which the product is shown to users.
 */
public final class ProductDisplayNames {

	/** the name of the product */
	public static final String PRODUCT = "Nimbus";

	/**
	 * Not instantiable; Version builds the server and collector names from PRODUCT.
	 */
	private ProductDisplayNames() {
	}
}

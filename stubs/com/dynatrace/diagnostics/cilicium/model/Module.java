// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model;

/**
 * A loaded .NET module. The stand-in checks the image format but reads no metadata tables, so it finds no methods.
 */
public final class Module {

	private Module() {
	}

	/**
	 * @throws IllegalArgumentException if the bytes are no PE image
	 */
	public static Module load(byte[] image) {
		if (image.length < 2 || image[0] != 'M' || image[1] != 'Z') {
			throw new IllegalArgumentException("not a PE image");
		}
		return new Module();
	}

	/**
	 * @return the method with the given row id, null if the module has none
	 */
	public Method getMethod(int rid) {
		return null;
	}
}

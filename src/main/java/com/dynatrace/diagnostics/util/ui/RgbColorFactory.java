/*
 * Static factory whose three overloads pass their arguments unchanged to the matching
 * RgbColor.createInstance, so colors built here are equal to those built directly.
 */
package com.dynatrace.diagnostics.util.ui;

/**
 * Creates {@link RgbColor} instances.
 */
public final class RgbColorFactory {

	private RgbColorFactory() {
	}

	public static RgbColor createInstance(int red, int green, int blue) {
		return RgbColor.createInstance(red, green, blue);
	}

	public static RgbColor createInstance(int red, int green, int blue, int alpha) {
		return RgbColor.createInstance(red, green, blue, alpha);
	}

	/**
	 * @see RgbColor#createInstance(int)
	 */
	public static RgbColor createInstance(int argb) {
		return RgbColor.createInstance(argb);
	}
}

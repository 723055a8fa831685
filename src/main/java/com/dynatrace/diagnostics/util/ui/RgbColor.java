package com.dynatrace.diagnostics.util.ui;

import java.io.Serializable;

/**
 * A toolkit independent, immutable color of red, green and blue components (0..255) and an alpha value (255 is
 * opaque).
 */
public class RgbColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int OPAQUE = 255;

	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	public RgbColor(int red, int green, int blue) {
		this(red, green, blue, OPAQUE);
	}

	public RgbColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public static RgbColor createInstance(int red, int green, int blue) {
		return new RgbColor(red, green, blue);
	}

	public static RgbColor createInstance(int red, int green, int blue, int alpha) {
		return new RgbColor(red, green, blue, alpha);
	}

	/**
	 * @param argb the color packed as by {@link #getRGB()}: alpha in bits 24-31, red 16-23, green 8-15, blue 0-7
	 * @return the color
	 */
	public static RgbColor createInstance(int argb) {
		// The masks keep each part in 0..255 even when the int is negative, as it is for any alpha
		// of 128 or more.
		return new RgbColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getAlpha() {
		return alpha;
	}

	/**
	 * @return the color packed into an int: alpha in bits 24-31, red 16-23, green 8-15, blue 0-7 (as
	 *         <code>java.awt.Color.getRGB()</code>)
	 */
	public int getRGB() {
		// Example: opaque grey (128, 128, 128) packs to 0xFF808080, which is a negative int.
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	@Override
	public boolean equals(Object obj) {
		// Colors are equal exactly when their packed values are, and hashCode uses that same
		// value.
		return obj instanceof RgbColor && ((RgbColor) obj).getRGB() == getRGB();
	}

	@Override
	public int hashCode() {
		return getRGB();
	}

	@Override
	public String toString() {
		return "RgbColor[" + red + ", " + green + ", " + blue + (alpha == OPAQUE ? "]" : ", " + alpha + "]");
	}
}

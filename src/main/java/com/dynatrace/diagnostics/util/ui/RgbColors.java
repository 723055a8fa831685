/*
 * Shared color constants; GREY is opaque, all three components 128.
 */
package com.dynatrace.diagnostics.util.ui;

/**
 * Commonly used colors.
 */
public final class RgbColors {

	public static final RgbColor GREY = RgbColorFactory.createInstance(128, 128, 128);

	private RgbColors() {
	}
}

package com.dynatrace.diagnostics.sdk.resources.colors;

import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

/**
 * Shared color values; these are not SWT resources and need no disposal.
 */
public interface ColorConstants {
	/** The color black. */
	public static final RgbColor	BLACK						= RgbColorFactory.createInstance(0, 0, 0);
	/** The color white. */
	public static final RgbColor	WHITE						= RgbColorFactory.createInstance(255, 255, 255);
	/** The color gray. */
	public static final RgbColor	GRAY						= RgbColorFactory.createInstance(127, 127, 127);
	/** The darker gray color. */
	public static final RgbColor	DARKGRAY					= RgbColorFactory.createInstance(75, 75, 75);
	/** Standard color for foreground in disabled inputs */
	public static final RgbColor	DISABLED_FOREGROUND_COLOR	= RgbColorFactory.createInstance(150, 150, 150);
}

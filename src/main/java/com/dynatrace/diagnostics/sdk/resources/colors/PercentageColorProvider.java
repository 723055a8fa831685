package com.dynatrace.diagnostics.sdk.resources.colors;

import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import java.util.HashMap;

/**
 * Provides colors for percentual values. For positive values the color is red, for
 * negative values the color is green. Values < +/- 1 are considered 0 and will therefore
 * result in a 'null' color representation.
 *
 * @see #getColor(Double)
 */
public class PercentageColorProvider {
	
	private static final int baseChannel = 75;
	public static final HashMap<Integer, RgbColor> RED_COLOR_MAP = new HashMap<>();
	public static final HashMap<Integer, RgbColor> GREEN_COLOR_MAP = new HashMap<>();
	
	/**
	 * Provides a color for the given percentual value.
	 * <br>
	 * This method will cap at 100% so values like 200% are still considered 100%
	 * 
	 * @param percent the percent value, e.g.: 5 means 5%
	 * @return the {@link RgbColor} instance
	 */
	public static RgbColor getColor(final Double percent) {
		// Fractions are floored, so 0.9 and -0.5 both give null, and NaN also floors to 0. A null
		// percent throws NullPointerException.
		final int value = (int) Math.floor(Math.abs(percent));
		
		if (value == 0) {
			return null;
		}
		
		final int percentKey = value > 100 ? 100 : value;
		
		if (percent > 0) {
			return getRedColor(percentKey);
		}
		else {
			return getGreenColor(percentKey);
		}
	}
	
	private static RgbColor getRedColor(final int percent) {
		// Lazy fill without synchronization. Indices 0..100 map red to 75..175.
		if (RED_COLOR_MAP.isEmpty()) {
			for (int i=0; i<=100; i++) {
				RgbColor clr = RgbColorFactory.createInstance(baseChannel + i * 1, 0, 0);
				RED_COLOR_MAP.put(i, clr);
			}
		}
		
		return RED_COLOR_MAP.get(percent);
	}
	
	private static RgbColor getGreenColor(final int percent) {
		if (GREEN_COLOR_MAP.isEmpty()) {
			for (int i=0; i<=100; i++) {
				RgbColor clr = RgbColorFactory.createInstance(0, baseChannel + i * 1, 0);
				GREEN_COLOR_MAP.put(i, clr);
			}
		}
		
		return GREEN_COLOR_MAP.get(percent);
	}

}

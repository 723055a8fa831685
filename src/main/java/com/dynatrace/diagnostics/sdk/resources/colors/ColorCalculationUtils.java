package com.dynatrace.diagnostics.sdk.resources.colors;

import com.dynatrace.diagnostics.util.ui.RgbColor;

public class ColorCalculationUtils {

	/**
	 * The sum of these values must be 1000
	 */
	private static final int	BRIGHTNESS_RED_WEIGHT	= 299;
	private static final int	BRIGHTNESS_GREEN_WEIGHT	= 587;
	private static final int	BRIGHTNESS_BLUE_WEIGHT	= 114;

	/**
	 * Calculates the perceived brightness of a color.
	 */
	public static final int brightness(RgbColor color) {
		int result = 0;

		// (299*R + 587*G + 114*B) / 1000
		result = (BRIGHTNESS_RED_WEIGHT * color.getRed() + BRIGHTNESS_GREEN_WEIGHT * color.getGreen() + BRIGHTNESS_BLUE_WEIGHT * color.getBlue()) / 1000;
		
		return result;
	}
	
	/**
	 * Calculates the distance between two colors. This is no exact science, it
	 * is a fast approximation
	 */
	private static final int colorDistance(RgbColor c1, RgbColor c2) {
		int result = 0;

		int r1 = c1.getRed();
		int g1 = c1.getGreen();
		int b1 = c1.getBlue();
		int r2 = c2.getRed();
		int g2 = c2.getGreen();
		int b2 = c2.getBlue();

		// Manhattan distance over RGB, ranging from 0 up to 765.
		result = (Math.max(r1, r2) - Math.min(r1, r2)) + (Math.max(g1, g2) - Math.min(g1, g2)) + (Math.max(b1, b2) - Math.min(b1, b2));

		return result;
	}
	
	/**
	 * Does a color combination have poor visibility?
	 */
	public static final boolean hasPoorVisiblity(RgbColor color1, RgbColor color2) {
		boolean result = false;

		int brightness1 = brightness(color1);
		int brightness2 = brightness(color2);
		int colorDistance = colorDistance(color1, color2);
		
		// A pair only counts as poor when both the brightness gap and the color distance are
		// small.
		if (Math.abs(brightness1 - brightness2) < 300 && colorDistance < 500) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Helper method for {@link #improveForgroundVisibilityIfNeeded(RgbColor, RgbColor)}
	 */
	private static final int visibilityScore(RgbColor c1, RgbColor c2) {
		int score = 0;

		int brightness1 = brightness(c1);
		int brightness2 = brightness(c2);
		int colorDistance = colorDistance(c1, c2);
		final int brightnessWeight = 3;
		score = colorDistance + brightnessWeight * Math.abs(brightness1 - brightness2);

		return score;
	}

	/**
	 * Tries to improve a color combination for the foreground if there are
	 * visibility problems
	 */
	public static final RgbColor improveForgroundVisibilityIfNeeded(RgbColor foreground, RgbColor background) {
		// Only the background is changed; the foreground stays as it is.
		RgbColor result = background;

		// try lighten up
		RgbColor tempColor = background;
		// Each pass shifts all channels by one step. The loop ends when visibility is good or the
		// color can shift no further, which gives null.
		while (tempColor != null && hasPoorVisiblity(foreground, result)) {
			tempColor = offsetAllChannels(tempColor, 1);
			if (tempColor != null) {
				if (visibilityScore(foreground, tempColor) > 0) {
					result = tempColor;
				}
			}
		}
		// A non-null tempColor means visibility was reached, so the remaining strategies are
		// skipped.
		if (tempColor != null) {
			return result;
		}

		// darken up
		tempColor = background;
		while (tempColor != null && hasPoorVisiblity(foreground, result)) {
			tempColor = offsetAllChannels(tempColor, -1);
			if (tempColor != null) {
				if (visibilityScore(foreground, tempColor) > 0) {
					result = tempColor;
				}
			}
		}
		if (tempColor != null) {
			return result;
		}
		
		// adjust red channel
		tempColor = background;
		while (tempColor != null && hasPoorVisiblity(foreground, result)) {
			tempColor = offsetRed(tempColor, 10);
			if (tempColor != null) {
				if (visibilityScore(foreground, tempColor) > 0) {
					result = tempColor;
				}
			}
		}
		if (tempColor != null) {
			return result;
		}

		tempColor = background;
		while (tempColor != null && hasPoorVisiblity(foreground, result)) {
			tempColor = offsetRed(tempColor, 10);
			if (tempColor != null) {
				if (visibilityScore(foreground, tempColor) > 0) {
					result = tempColor;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Lets the red component of a color shift by a specified offset
	 */
	private static final RgbColor offsetRed(RgbColor color, int offset) throws IllegalArgumentException {
		RgbColor result = null;
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		red = red + offset;
		if (red <= 255 && red >= 0) {
			result = new RgbColor(red, green, blue);
		}
		return result;
	}
	
	/**
	 * Lightens up or darkens up a color
	 * 
	 * @param offsetPercent
	 *            the possible rande is lower 0 and higher than 0 to add or
	 *            substract the brightness
	 */
	private static final RgbColor offsetAllChannels(RgbColor color, int offsetPercent) throws IllegalArgumentException {
		RgbColor result = null;
		
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		
		r = r + offsetPercent;
		g = g + offsetPercent;
		b = b + offsetPercent;
		
		// Returns null only when all three channels overflow in the same direction. Otherwise each
		// channel is clamped individually.
		if (!((r > 255 && g > 255 && b > 255) || (r < 0 && g < 0 && b < 0))) {
			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}
			if (r < 0) {
				r = 0;
			}
			if (g < 0) {
				g = 0;
			}
			if (b < 0) {
				b = 0;
			}
			result = new RgbColor(r, g, b);
		}

		return result;
	}
	
}

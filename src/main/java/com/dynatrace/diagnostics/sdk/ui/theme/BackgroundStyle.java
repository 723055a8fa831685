/*
 * Mutable holder for a background description: one solid color, an array of gradient colors and an
 * int array of percentages. All three stay null until their setters run, and arrays are stored and
 * returned by reference, so later changes to a passed array show through the getters.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.util.ui.RgbColor;

public class BackgroundStyle {

	private int[] percentages;

	private RgbColor[] gradientBackground;

	private RgbColor background;


	public BackgroundStyle() {

	}

	public RgbColor[] getGradientBackground() {
		return gradientBackground;
	}

	public void setGradientBackground(RgbColor[] gradientBackground) {
		this.gradientBackground = gradientBackground;
	}

	public RgbColor getBackground() {
		return background;
	}

	public void setBackground(RgbColor background) {
		this.background = background;
	}

	public int[] getPercentages() {
		return percentages;
	}

	public void setPercentages(int[] percentages) {
		this.percentages = percentages;
	}
}

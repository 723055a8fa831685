/*
 * Holds the colors and fade timeout used to draw a scroll bar, as a plain mutable bean: each
 * getter returns exactly what the matching setter last stored, with no checks.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.util.ui.RgbColor;

public class ScrollBarColorScheme
{
	/**
	 * Every color stays null until its setter is called, so readers must handle a scheme that was
	 * only partly filled.
	 */
	private RgbColor thumbColor;
	private RgbColor thumbBorderColor;
	private RgbColor backgroundColor;
	private RgbColor buttonColor;
	private RgbColor buttonArrowColor;
	private RgbColor buttonBorderColor;
	/**
	 * Stays zero when never set; the setter accepts any int, including negative values.
	 */
	private int fadeTimeout;

	public int getFadeTimeout() { return fadeTimeout; }
	public void setFadeTimeout(int t) { fadeTimeout=t; }

	public RgbColor getThumbColor() { return thumbColor; }
	public void setThumbColor(RgbColor thumbColor) { this.thumbColor = thumbColor; }

	public RgbColor getThumbBorderColor() { return thumbBorderColor; }
	public void setThumbBorderColor(RgbColor thumbBorderColor) { this.thumbBorderColor = thumbBorderColor; }

	public RgbColor getBackgroundColor() { return backgroundColor; }
	public void setBackgroundColor(RgbColor backgroundColor) { this.backgroundColor = backgroundColor; }

	public RgbColor getButtonColor() { return buttonColor; }
	public void setButtonColor(RgbColor buttonColor) { this.buttonColor = buttonColor; }

	public RgbColor getButtonArrowColor() { return buttonArrowColor; }
	public void setButtonArrowColor(RgbColor buttonArrowColor) { this.buttonArrowColor = buttonArrowColor; }

	public RgbColor getButtonBorderColor() { return buttonBorderColor; }
	public void setButtonBorderColor(RgbColor buttonBorderColor) { this.buttonBorderColor = buttonBorderColor; }

}

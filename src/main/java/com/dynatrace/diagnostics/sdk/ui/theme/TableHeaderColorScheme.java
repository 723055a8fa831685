/*
 * Mutable holder for the four colors of a table header: text, background, border and triangle.
 * Each getter returns what its setter last stored, or null if it was never set.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.util.ui.RgbColor;

public class TableHeaderColorScheme
{
	private RgbColor textColor;
	private RgbColor backgroundColor;
	private RgbColor borderColor;
	private RgbColor triangleColor;

	public RgbColor getTriangleColor() { return triangleColor; }
	public void setTriangleColor(RgbColor c) { this.triangleColor = c; }

	public RgbColor getBorderColor() { return borderColor; }
	public void setBorderColor(RgbColor c) { this.borderColor = c; }

	public RgbColor getTextColor() { return textColor; }
	public void setTextColor(RgbColor fontColor) { this.textColor = fontColor; }

	public RgbColor getBackgroundColor() { return backgroundColor; }
	public void setBackgroundColor(RgbColor backgroundColor) { this.backgroundColor = backgroundColor; }

}

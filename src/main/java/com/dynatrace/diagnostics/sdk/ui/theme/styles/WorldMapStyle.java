/*
 * Drawing constants for a world map, given as java.awt colors, alphas and stroke widths rather
 * than the RgbColor palette the other styles use. Every getter returns a fixed value and creates a
 * new Color or array on each call, so a caller can alter a result without affecting later calls.
 * The hover-dependent alphas take a boolean and return a higher opacity when it is true.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import java.awt.Color;

public class WorldMapStyle extends AssetStyle {
	
	public Color getWorldMapStrokeColor() {
		return new Color(255, 255, 255);
	}

	public Color getWorldMapFillColor() {
		return new Color(160, 160, 160);
	}

	public double getWorldMapFillAlpha() {
		return 0.3d;
	}

	public Color getWorldMapBackgroundColor() {
		return Color.WHITE;
	}

	/**
	 * Hovered points draw at 0.7 alpha, others at 0.3.
	 */
	public float getWorldMapDataPointAlpha(boolean isHovered) {
		return isHovered ? 0.7f : 0.3f;
	}

	public Color getWorldMapDataPointBlue() {
		return new Color(60,90,200);
	}
	
	public Color getWorldMapDataPointGrey() {
		return new Color(180,180,180);
	}

	public Color getWorldMapDataPointGreen() {
		return new Color(42,176,111);
	}
	
	public Color getWorldMapDataPointRed() {
		return new Color(220,23,42);
	}
	
	public Color getWorldMapDataPointYellow() {
		return new Color(255,225,28);
	}

	public double[] getWorldMapHighlightingFactors() {
		return new double[] {130d, 130d, 130d, 0.15d };
	}

	public Color getWorldMapHighlightGlowColor() {
		return new Color(255, 255, 255);
	}
	
	public double getWorldMapMaxStrokeWidth() {
		return 2.0;
	}

	public double getWorldMapContinentStrokeWidth() {
		return 0.3d;
	}
	
	public double getWorldMapStrokeFactor() {
		return 0.5d;
	}

	public float getWorldMapToolTipAlpha() {
		return 0.6f;
	}
	
	public int getWorldMapTooltipBackgroundTone() {
		return 64;
	}

	/**
	 * Label alphas stay above the point alphas: 0.9 against 0.7 when hovered, 0.6 against 0.3 at
	 * rest.
	 */
	public float getWorldMapDataPointLabelAlpha(boolean isHovered) {
		return isHovered ? 0.9f : 0.6f;
	}

	public Color getWorldMapDataPointLabelBG() {
		return Color.WHITE;
	}

	public Color getWorldMapDataPointLabelBorder() {
		return Color.GRAY;
	}
	
	public Color getWorldMapDataPointLabel() {
		return Color.DARK_GRAY;
	}
	
	public float getWorldMapSpecialDataPointsAlpha() {
		return 0.5f;
	}
	
	/**
	 * Hover raises this alpha from 0.5 to 0.7, the same hovered value as the plain data point.
	 */
	public float getWorldMapDataPointPlusAlpha(boolean isHovered) {
		return isHovered ? 0.7f : 0.5f;
	}
	
	public Color getWorldMapHeaderColor() {
		return new Color(242,242,242);
	}

	public float getWorldMapHeaderAlpha() {
		return 0.7f;
	}

	public float getWorldMapHeaderBarAlpha() {
		return 0.8f;
	}

	/**
	 * Disabled, hover and pressed each get their own color, selected shares the pressed color, and
	 * any other state uses the default. Callers must pass a non-null state, because this switch
	 * has no null check, unlike the button styles.
	 */
	public Color getLinkColor(ButtonState buttonState) {
		
		switch (buttonState) {
			case disabled:
				return new Color(0x6D6D6D);
			case hover:
				return new Color(0x00848E);
			case onclick:
			case selected:
				return new Color(0x006F77);
			default:
				return new Color(0x00A1B2);
		}
	}

}

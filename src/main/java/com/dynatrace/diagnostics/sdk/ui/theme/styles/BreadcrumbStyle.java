/*
 * Breadcrumb colors: white text over a blue scale that darkens from 500 when selected, through 600
 * by default and 700 on hover, to 800 when clicked.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class BreadcrumbStyle extends AssetStyle
{
	private RgbColor selectedBackground = ColorUtils.getBlue(_500);
	private RgbColor defaultBackground = ColorUtils.getBlue(_600);
	private RgbColor hoverBackground = ColorUtils.getBlue(_700);
	private RgbColor clickedBackground = ColorUtils.getBlue(_800);
	
	public BreadcrumbStyle() {
		foregroundColor = ColorUtils.getWhite();
		// Matches defaultBackground, so the inherited getBackground() and getBackgroundDefault()
		// return the same shade.
		backgroundColor = ColorUtils.getBlue(_600);
	}

	public RgbColor getBackgroundSelected() {
		return selectedBackground;
	}

	public RgbColor getBackgroundDefault() {
		return defaultBackground;
	}

	public RgbColor getBackgroundHover() {
		return hoverBackground;
	}

	public RgbColor getBackgroundClicked() {
		return clickedBackground;
	}
}

/*
 * Cockpit colors, white on gray 700, fixed by overrides that ignore the inherited fields, plus a
 * scaled margin.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class CockpitStyle extends AssetStyle
{
	/**
	 * Computed once when the class loads and truncated to int; a scaling ratio of 1.5 gives 7.
	 */
	private static final int topAndLeftMargin=(int)(5*ScaleUtils.SCALING_RATIO);

	public RgbColor getBackground() {
		return ColorUtils.getGray(_700);
	}

	public RgbColor getForeground() {
		return ColorUtils.getWhite();
	}

	public int getTopAndLeftMarginWidth() {
		return topAndLeftMargin;
	}

}

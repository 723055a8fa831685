/*
 * Text colors for a filter selection button by state: blue 500 when selected, blue 700 on hover,
 * gray 300 when deactivated, black otherwise. The caller picks the getter, since no state is
 * passed.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class FilterSelectionButtonStyle extends AssetStyle
{
	public RgbColor getSelectedTextColor() {
		return ColorUtils.getBlue(_500);
	}

	public RgbColor getDeactivatedTextColor() {
		return ColorUtils.getGray(_300);
	}

	public RgbColor getHoverTextColor() {
		return ColorUtils.getBlue(_700);
	}

	public RgbColor getDefaultTextColor() {
		return ColorUtils.getBlack();
	}

}

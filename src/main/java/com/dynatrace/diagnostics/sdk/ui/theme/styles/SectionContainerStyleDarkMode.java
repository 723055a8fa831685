/*
 * Dark-theme section container colors, gray 100 on gray 800, extending AssetStyle directly rather
 * than the light section style.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class SectionContainerStyleDarkMode extends AssetStyle {
	
	@Override
	public RgbColor getBackground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._800);
	}
	
	@Override
	public RgbColor getForeground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._100);
	}
}

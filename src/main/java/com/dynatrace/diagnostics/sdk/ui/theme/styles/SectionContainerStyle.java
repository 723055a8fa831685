/*
 * Section container colors, gray 900 text on gray 130, returned as constants, so inherited color
 * fields are ignored.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class SectionContainerStyle extends AssetStyle {
	
	@Override
	public RgbColor getBackground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._130);
	}
	
	@Override
	public RgbColor getForeground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._900);
	}
}

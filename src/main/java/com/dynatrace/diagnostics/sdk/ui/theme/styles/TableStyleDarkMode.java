/*
 * Dark-theme table style that overrides only the selected background, gray 600 instead of gray
 * 200.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class TableStyleDarkMode extends TableStyle {

	@Override
	public RgbColor getSelectedBackground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._600);
	}
}

/*
 * Table style that adds only a selected background, gray 200, to the inherited asset colors.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class TableStyle extends AssetStyle {

	public RgbColor getSelectedBackground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._200);
	}
}

/*
 * Dark-theme link colors, assigned after the parent constructor has run. The turquoise steps move
 * to lower asset numbers (normal 400, hover 500, pressed 600, selected 700) and the disabled gray
 * moves to 400, while the inherited lookup logic stays unchanged.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;

public class LinkStyleDarkMode extends LinkStyle {
	public LinkStyleDarkMode() {
		foregroundColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._400);
		foregroundHoverColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._500);
		foregroundActiveColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._600);
		foregroundSelectedColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._700);
		foregroundDisabledColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._400);
	}
}

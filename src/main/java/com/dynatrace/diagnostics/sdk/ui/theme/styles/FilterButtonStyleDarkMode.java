/*
 * Dark filter button style that replaces only the border color, drawing it black.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class FilterButtonStyleDarkMode extends FilterButtonStyle {
	
	@Override
	public RgbColor getBorderColor() {
		return ColorUtils.getBlack();
	}
}

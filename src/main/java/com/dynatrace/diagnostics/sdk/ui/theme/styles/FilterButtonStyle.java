/*
 * Filter button style that adds a border color, white in the light theme.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class FilterButtonStyle extends AssetStyle {
	
	public RgbColor getBorderColor(){
		return ColorUtils.getWhite();
	}

}

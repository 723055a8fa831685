/*
 * Dark variant that takes the default text color from the foreground, which is the inherited
 * white.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.util.ui.RgbColor;

public class FilterSelectionButtonStyleDarkMode extends FilterSelectionButtonStyle 
{
	@Override
	public RgbColor getDefaultTextColor() {
		return getForeground();
	}
	
}

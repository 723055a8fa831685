/*
 * Dark variant of the big button: a gray 900 fill that lightens to gray 800 while hovered or
 * pressed, lighter turquoise borders than the light style, gray 400 when disabled, and white text.
 * Thickness, corner radius and maximum thickness are inherited unchanged.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class BigButtonStyleDarkMode extends BigButtonStyle
{
	public RgbColor getBackground(ButtonState state) {
		switch (state) {
			case hover: 
			case onclick: 
				return ColorUtils.getGray(ColorUtils.ColorAssetNumber._800);
			default: 
				return ColorUtils.getGray(ColorUtils.ColorAssetNumber._900);
		}
	}

	@Override
	public RgbColor getBorderColor(ButtonState state) {
		switch (state) {
			case hover: 
				return ColorUtils.getTurquoise(_500);
			case onclick: 
				return ColorUtils.getTurquoise(_600);
			case disabled: 
				return ColorUtils.getGray(_400);
			default: 
				return ColorUtils.getTurquoise(_400);
		}
	}

	@Override
	public RgbColor getTitleFontColor(ButtonState state) {
		return getBorderColor(state);
	}
	
	@Override
	public RgbColor getFontColor (ButtonState state){
		// Ignores the state, so disabled text is white as well.
		return ColorUtils.getWhite();
	}

}

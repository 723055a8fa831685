/*
 * Dark-theme secondary button: white text and border on gray 900, with the border turning blue 700
 * on hover and blue 500 on click.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;

public class SecondaryButtonStyleDarkMode extends SecondaryButtonStyle {
	
	public SecondaryButtonStyleDarkMode() {
		backgroundColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._900);
		foregroundColor = ColorUtils.getWhite();
		// Must follow the foregroundColor assignment so the border takes the white just set.
		borderColorNormal = foregroundColor;
		borderColorHover = ColorUtils.getBlue(ColorUtils.ColorAssetNumber._700);
		borderColorOnClick = ColorUtils.getBlue(ColorUtils.ColorAssetNumber._500);
	}
	
}

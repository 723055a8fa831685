/*
 * Dark dashlet header: white text on gray 800, black for unselected headers, and a turquoise scale
 * for the close and menu buttons.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class DashletHeaderStyleDarkMode extends DashletHeaderStyle
{
	public RgbColor getFontColor()	{
		return ColorUtils.getWhite();
	}
	
	public RgbColor getForeground(){
		return ColorUtils.getWhite();
	}
	
	public RgbColor getBackground(){
		return ColorUtils.getGray(_800);
	}
	
	public RgbColor getUnselectedBackground(){
		return ColorUtils.getBlack();
	}

	public RgbColor getCloseColor(ButtonState state) {
		// Each call also writes the inherited foregroundColor field; getForeground and
		// getFontColor here still return white, so only direct readers of the field see the
		// change.
		foregroundColor = ColorUtils.getTurquoise(_400);
		// Unlike the light style, disabled and selected states get their own colors here.
		switch (state){
			case disabled:
				return ColorUtils.getGray(_400);
			case hover:
				return ColorUtils.getTurquoise(_500);
			case onclick:
				return ColorUtils.getTurquoise(_600);
			case selected:
				return ColorUtils.getTurquoise(_700);
			default:
				return ColorUtils.getTurquoise(_400);
		}
	}
	
	public RgbColor getMenuButtonColor(ButtonState state) {
		return getCloseColor(state);
	}

}

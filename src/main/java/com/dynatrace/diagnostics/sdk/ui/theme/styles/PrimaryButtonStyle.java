/*
 * Primary button style: white text on a turquoise background that shifts from 600 at rest to 700
 * on hover and 800 while pressed. Both state getters treat null as normal. Because only hover and
 * onclick have their own cases, selected and disabled also get the normal colors. The protected
 * fields let subclasses replace any single color, and the font is a fixed ClientConstants font.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Font;

public class PrimaryButtonStyle extends ButtonStyle {
	protected RgbColor fontColorNormal = ColorUtils.getWhite();
	protected RgbColor fontColorOnclick = ColorUtils.getWhite();
	protected RgbColor fontColorHover = ColorUtils.getWhite();

	protected RgbColor backgroundColorNormal = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._600);
	protected RgbColor backgroundColorOnclick = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._800);
	protected RgbColor backgroundColorHover = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._700);

	@Override
	public RgbColor getBackground(ButtonState buttonState) {
		// Null is handled before the switch because switching on a null enum throws
		// NullPointerException.
		if (buttonState == null) {
			return backgroundColorNormal;
		}
		switch (buttonState) {
			case hover:
				return backgroundColorHover;
			case onclick:
				return backgroundColorOnclick;
			default:
				return backgroundColorNormal;
		}
	}
	
	@Override
	public RgbColor getFontColor(ButtonState buttonState) {
		// Every font color field is white here, so all states render alike until a subclass
		// reassigns one.
		if(buttonState == null){
			return fontColorNormal;
		}
		switch(buttonState){
			case hover:
				return fontColorHover;
			case onclick:
				return fontColorOnclick;
			default:
				return fontColorNormal;
		}
	}
	
	@Override
	public Font getFont() {
		return ClientConstants.FONT_SYSTEM_PLUS_3_NORMAL;
	}
}

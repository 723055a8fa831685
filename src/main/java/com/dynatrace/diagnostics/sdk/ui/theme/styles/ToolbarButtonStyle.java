/*
 * Toolbar button style: white text on black, turning gray 700 when hovered or selected and gray
 * 600 while pressed. Disabled has its own field, though it is also black, so a subclass can change
 * it alone. getFontColor ignores the state and only ever returns fontColorNormal.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Font;

public class ToolbarButtonStyle extends ButtonStyle {
	protected RgbColor fontColorNormal = ColorUtils.getWhite();

	protected RgbColor backgroundColorNormal = ColorUtils.getBlack();
	protected RgbColor backgroundColorDisabled = ColorUtils.getBlack();
	protected RgbColor backgroundColorOnclick = ColorUtils.getGray(ColorUtils.ColorAssetNumber._600);
	protected RgbColor backgroundColorHover = ColorUtils.getGray(ColorUtils.ColorAssetNumber._700);
	protected RgbColor backgroundColorSelected = ColorUtils.getGray(ColorUtils.ColorAssetNumber._700);

	@Override
	public RgbColor getBackground(ButtonState buttonState) {
		// Null maps to the normal background before the switch, which would otherwise throw
		// NullPointerException.
		if (buttonState == null) {
			return backgroundColorNormal;
		}
		switch (buttonState) {
			case hover:
				return backgroundColorHover;
			case onclick:
				return backgroundColorOnclick;
			case selected:
				return backgroundColorSelected;
			case disabled:
				return backgroundColorDisabled;
			default:
				return backgroundColorNormal;
		}
	}

	@Override
	public RgbColor getFontColor(ButtonState buttonState) {
		return fontColorNormal;
	}

	@Override
	public Font getFont() {
		return ClientConstants.FONT_SYSTEM_PLUS_3_NORMAL;
	}
}

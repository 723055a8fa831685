/*
 * Button style whose text color, border color and border thickness follow the button state, over a
 * gray 50 fill in every state. Title text reuses the border color, and the border grows from 2 to
 * 3 while hovered or pressed.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class BigButtonStyle extends ButtonStyle
{
	private static final int borderThicknessNormal = 2;
	private static final int borderThicknessActive = 3;

	public BigButtonStyle() {
		// Only getBackground() without a state sees this white; the state-aware getBackground
		// below returns gray 50 for every state.
		backgroundColor =  ColorUtils.getWhite();
	}

	public RgbColor getBackground(ButtonState state) {
		return ColorUtils.getGray(_50);
	}

	@Override
	public RgbColor getFontColor(ButtonState state) {
		// A null state throws NullPointerException here, because switching on a null enum does.
		// Selected falls into the default, like normal.
		switch (state) {
			case disabled: 
				return ColorUtils.getGray(_300);
			case hover: 
				return ColorUtils.getGray(_600);
			case onclick: 
				return ColorUtils.getGray(_500);
			default: 
				return ColorUtils.getGray(_900);
		}
	}

	@Override
	public RgbColor getBorderColor(ButtonState state) {
		switch (state) {
			case disabled: 
				return ColorUtils.getGray(_300);
			case hover: 
				return ColorUtils.getTurquoise(_700);
			case onclick: 
				return ColorUtils.getTurquoise(_800);
			default: 
				return ColorUtils.getTurquoise(_600);
		}
	}

	public RgbColor getTitleFontColor(ButtonState state) {
		// Dispatches dynamically, so a subclass overriding getBorderColor changes the title color
		// too.
		return getBorderColor(state);
	}

	@Override
	public int getButtonCornerRadius(ButtonState state) {
		return 6;
	}
	
	@Override
	public int getButtonBorderThickness(ButtonState state) {
		switch (state) {
			case hover: 
			case onclick: 
				return borderThicknessActive;
			default: 
				return borderThicknessNormal;
		}
	}

	/**
	 * Equals the largest value getButtonBorderThickness can return, since both read
	 * borderThicknessActive.
	 */
	public int getMaxBorderThickness() {
		return borderThicknessActive;
	}

}

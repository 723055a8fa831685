/*
 * Dropdown styled as a button with dark gray text on white, a regular rather than bold font, and
 * its own colors for the disabled and hovered states. Other states fall back to the plain
 * background and font color.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Font;

public class DropdownStyle extends ButtonStyle {
	
	private final RgbColor disabledBackground = ColorUtils.getGray(_130);
	private final RgbColor disabledFontColor = ColorUtils.getGray(_300);
	private final RgbColor hoverBackground = ColorUtils.getTurquoise(_100);
	
	 public DropdownStyle() {
		backgroundColor = ColorUtils.getWhite();
		// Read through getFontColor(), so this is the text color of every state except disabled.
		foregroundColor = ColorUtils.getGray(_900);
		borderColorNormal = ColorUtils.getGray(_300);
		borderColorNormal = ColorUtils.getGray(_400);
	}
	
	@Override
	public RgbColor getBackground(){
		return backgroundColor;
	}
	
	@Override
	public RgbColor getBackground(ButtonState state){
		// Pressed and selected states fall into the default and keep the white background; a null
		// state throws NullPointerException.
		switch (state){
			case disabled: return disabledBackground;
			case hover: return hoverBackground;
			default: return getBackground();
		}
	}
	
	@Override
	public RgbColor getFontColor(ButtonState state){
		switch (state){
			case disabled: return disabledFontColor;
			default: return getFontColor();
		}
	}

	@Override
	public RgbColor getForeground(){
		return foregroundColor;
	}
	
	@Override
	public Font getFont(){
		return ClientConstants.FONT_SYSTEM_PLUS_2_NORMAL;
	}


}

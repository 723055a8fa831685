/*
 * Secondary button style with gray 900 text on white, plus its own height and padding bases scaled
 * by the display scaling ratio. The color getters return the fields set in the constructor, so
 * subclasses retheme by assigning those fields.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Font;

public class SecondaryButtonStyle extends ButtonStyle {

	/**
	 * Unscaled bases. The getters multiply them by ScaleUtils.SCALING_RATIO and truncate, so a
	 * ratio of 1.5 gives padding 18 and height 36, and 1.1 gives 13 and 26.
	 */
	private static int baseHorizontalPadding2 = 12;
	private static int baseButtonHeight2 = 24;

	public SecondaryButtonStyle() {
		backgroundColor = ColorUtils.getWhite();
		foregroundColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._900);
	}

	@Override
	public int getButtonHeight() {
		return (int) (baseButtonHeight2 * ScaleUtils.SCALING_RATIO);
	}

	@Override
	public int getButtonHorizontalPadding() {
		return (int) (baseHorizontalPadding2 * ScaleUtils.SCALING_RATIO);
	}

	@Override
	public RgbColor getBackground() {
		return backgroundColor;
	}

	@Override
	public Font getFont() {
		return ClientConstants.FONT_DEFAULT;
	}

	@Override
	public RgbColor getForeground() {
		return foregroundColor;
	}

}

/*
 * Tab colors and fixed padding keyed by interaction state. Text is white in every state, and the
 * background is black at rest, gray 700 when hovered or selected, and gray 600 while pressed. The
 * constructor fills the protected fields and the getters only read them, so subclasses retheme by
 * reassigning fields in their own constructors. getBottomLineColor reuses the selected background,
 * so changing that field changes both.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class TabStyle extends AssetStyle {

	protected RgbColor foregroundColorSelected;
	protected RgbColor foregroundColorNormal;
	protected RgbColor foregroundColorHover;
	protected RgbColor backgroundColorSelected;
	protected RgbColor backgroundColorOnclick;
	protected RgbColor backgroundColorHover;
	protected RgbColor backgroundColorNormal;

	/**
	 * Returned as is, unlike the button sizes that are multiplied by the scaling ratio.
	 */
	protected int verticalPadding = 6;
	protected int horizontalPadding = 16;

	public TabStyle() {
		foregroundColorSelected = ColorUtils.getWhite();
		foregroundColorNormal = ColorUtils.getWhite();
		foregroundColorHover = ColorUtils.getWhite();

		backgroundColorSelected = ColorUtils.getGray(ColorUtils.ColorAssetNumber._700);
		backgroundColorOnclick = ColorUtils.getGray(ColorUtils.ColorAssetNumber._600);
		backgroundColorHover = ColorUtils.getGray(ColorUtils.ColorAssetNumber._700);
		backgroundColorNormal = ColorUtils.getBlack();
	}

	public int getVerticalPadding() {
		return verticalPadding;
	}

	public int getHorizontalPadding() {
		return horizontalPadding;
	}

	/**
	 * Null, onclick and any other state without a case get the normal text color, so there is no
	 * separate pressed text color.
	 */
	public RgbColor getForeground(ButtonState buttonState) {
		if (buttonState == null) {
			return foregroundColorNormal;
		}
		switch (buttonState) {
			case hover:
				return foregroundColorHover;
			case selected:
				return foregroundColorSelected;
			default:
				return foregroundColorNormal;
		}
	}

	/**
	 * Null and any state not listed fall back to the normal background, black by default.
	 */
	public RgbColor getBackground(ButtonState buttonState) {
		if (buttonState == null) {
			return backgroundColorNormal;
		}
		switch (buttonState) {
			case hover:
				return backgroundColorHover;
			case selected:
				return backgroundColorSelected;
			case onclick:
				return backgroundColorOnclick;
			default:
				return backgroundColorNormal;
		}
	}

	public RgbColor getBottomLineColor() {
		return backgroundColorSelected;
	}

}

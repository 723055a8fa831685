/*
 * Supplies link text colors per interaction state: turquoise shades on the light theme and gray
 * when disabled. The state fields are set at declaration and read by getForeground(ButtonState).
 * The constructor replaces the inherited base foreground, which the default branch falls back to.
 * Subclasses retheme by reassigning the same fields.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class LinkStyle extends AssetStyle {
	protected RgbColor foregroundHoverColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._700);
	protected RgbColor foregroundActiveColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._800);
	protected RgbColor foregroundSelectedColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._900);
	protected RgbColor foregroundDisabledColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._600);
	
	public LinkStyle() {
		foregroundColor = ColorUtils.getTurquoise(ColorUtils.ColorAssetNumber._600);
	}

	/**
	 * Any state without a case here gets the plain foreground set in the constructor.
	 */
	public RgbColor getForeground(ButtonState buttonState) {
		switch (buttonState) {
			case hover:
				return foregroundHoverColor;
			case onclick:
				return foregroundActiveColor;
			case selected:
				return foregroundSelectedColor;
			case disabled:
				return foregroundDisabledColor;
			default:
				return getForeground();
		}
	}

	/**
	 * Only hover and onclick underline, so a selected link shows no underline.
	 */
	public boolean isUnderline(ButtonState state) {
		switch (state) {
		case hover:
		case onclick:
			return true;
		default:
			return false;
		}
	}

}

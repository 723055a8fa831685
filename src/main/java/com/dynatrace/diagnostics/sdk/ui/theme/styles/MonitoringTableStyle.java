/*
 * Fixed colors and border settings for a monitoring table, computed on each call rather than
 * stored in fields, so assigning inherited color fields does not change these getters. Hover,
 * onclick and selected share one highlighted look, and every other state uses the resting look.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class MonitoringTableStyle extends AssetStyle {

	@Override
	public RgbColor getBackground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._130);
	}

	@Override
	public RgbColor getForeground() {
		return ColorUtils.getGray(ColorUtils.ColorAssetNumber._900);
	}

	/**
	 * The light and regular border colors pair up: blue 300 with blue 500 when highlighted, gray
	 * 200 with gray 400 otherwise.
	 */
	public RgbColor getBorderColorLight(ButtonState buttonState) {
		switch (buttonState) {
		case hover:
		case onclick:
		case selected:
			return ColorUtils.getBlue(ColorUtils.ColorAssetNumber._300);
		default:
			return ColorUtils.getGray(ColorUtils.ColorAssetNumber._200);
		}
	}

	public RgbColor getBorderColor(ButtonState buttonState) {
		switch (buttonState) {
		case hover:
		case onclick:
		case selected:
			return ColorUtils.getBlue(ColorUtils.ColorAssetNumber._500);
		default:
			return ColorUtils.getGray(ColorUtils.ColorAssetNumber._400);
		}
	}

	/**
	 * Highlighted borders are 2 wide and all other states 1.
	 */
	public int getBorderWidth(ButtonState buttonState) {
		switch (buttonState) {
		case hover:
		case onclick:
		case selected:
			return 2;
		default:
			return 1;
		}
	}
}

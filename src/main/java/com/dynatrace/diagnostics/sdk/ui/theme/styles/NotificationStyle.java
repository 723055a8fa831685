/*
 * Notification colors, gray 900 text on gray 200, assigned in the constructor over the inherited
 * defaults.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;

public class NotificationStyle extends AssetStyle {
	
	public NotificationStyle() {
		foregroundColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._900);
		backgroundColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._200);
	}
}

/*
 * Context toolbar style that only swaps the background for gray 130, keeping the inherited white
 * foreground and font.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class ContextToolbarStyle extends AssetStyle {

	@Override
	public RgbColor getBackground()	{
		return ColorUtils.getGray(_130);
	}

}

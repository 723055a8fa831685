/*
 * Infrastructure tile colors: a header in red, green or gray 400, and a blue border that is shade
 * 500 when selected and the lighter 400 on hover. The inherited foreground, background and font
 * are unchanged.
 */
package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

public class InfrastructureTileStyle extends AssetStyle {
	
	public RgbColor getHeaderRed(){
		return ColorUtils.getRed(_500);
	}
	
	public RgbColor getHeaderGreen(){
		return ColorUtils.getGreen(_500);
	}
	
	public RgbColor getHeaderGray(){
		return ColorUtils.getGray(_400);
	}
	
	public RgbColor getBorderSelected(){
		return ColorUtils.getBlue(_500);
	}
	
	public RgbColor getBorderHovered(){
		return ColorUtils.getBlue(_400);
	}

}

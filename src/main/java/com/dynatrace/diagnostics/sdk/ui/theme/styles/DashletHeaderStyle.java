package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

/**
 * Colors are returned from overridden getters, not stored in the inherited fields.
 */
public class DashletHeaderStyle extends AssetStyle 
{

	/**
	 * Method returns the color of close button of dashlet for given state.
	 * 
	 * @param state
	 *            the state of close button. 
	 * @return the color of close button for given state
	 */
	public RgbColor getCloseColor(ButtonState state) {
		// A null state throws; disabled and selected get the default turquoise _600.
		switch (state){
			case onclick:
				return ColorUtils.getTurquoise(_800);
			case hover:
				return ColorUtils.getTurquoise(_700);
			default:
				return ColorUtils.getTurquoise(_600);
		}
	}

	/**
	 * Method returns the color of menu button of dashlet for given state.
	 * 
	 * @param state
	 *            the state of menu button.
	 * @return the color of menu button for given state
	 */
	public RgbColor getMenuButtonColor(ButtonState state) {
		// The menu button always matches the close button, including any subclass override.
		return getCloseColor(state);
	}
	
	public RgbColor getForeground(){
		return ColorUtils.getGray(_900);
	}
	
	public RgbColor getBackground(){
		return ColorUtils.getWhite();
	}
	
	public RgbColor getUnselectedBackground(){
		return ColorUtils.getGray(_130);
	}
	
	public RgbColor getLoadingForeground(){
		return ColorUtils.getGray(_400);
	}
	
	public RgbColor getBorderColor(){
		// Builds a new instance on every call from the constant's red, green and blue parts.
		return RgbColorFactory.createInstance(ClientConstants.RGB_BORDER_COLOR.red, ClientConstants.RGB_BORDER_COLOR.green, ClientConstants.RGB_BORDER_COLOR.blue);
	}
}

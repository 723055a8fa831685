package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Font;

/**
 * Class for defining button style
 */
public class ButtonStyle extends AssetStyle
{

	/**
	 * Protected so subclasses can replace the colors in their constructors.
	 */
	protected RgbColor borderColorNormal = ColorUtils.getGray(_900);
	protected RgbColor borderColorHover = ColorUtils.getTurquoise(_700);
	protected RgbColor borderColorOnClick = ColorUtils.getTurquoise(_800);
	
	protected RgbColor backgroundDisabled = ColorUtils.getGray(_300);

	private final int normalLineWidth = 1;
	private final int hoverLineWidth = 2;
	private final int onClickLineWidth = 2;
	/**
	 * Base values at scale 1; the height and padding getters multiply them by
	 * ScaleUtils.SCALING_RATIO, the corner radius does not.
	 */
	private final int baseButtonHeight = 28;
	private final int baseHorizontalPadding = 16;
	private final int baseCornerRadius = 3;

	/**
	 * Method returns font color of button for the given state
	 * 
	 * @param state
	 *            the state of button
	 * @return the font color of button in the given state
	 */
	public RgbColor getFontColor(ButtonState state)
	{
		return getFontColor();
	}

	/**
	 * Method returns border color of button for the given state
	 * 
	 * @param state
	 *            the state of button
	 * @return the border color of button in the given state
	 */

	public RgbColor getBorderColor(ButtonState state)
	{
		// A null state falls back to the normal color instead of throwing on the switch.
		if (state == null) return borderColorNormal;
		switch (state)
		{
			case hover: return this.borderColorHover;
			case onclick: return this.borderColorOnClick;
		}
		// Selected and disabled fall through to the normal color as well.
		return this.borderColorNormal;
	}

	/**
	 * Method returns border line width of button for the given state
	 * 
	 * @param state
	 *            the state of button
	 * @return the border line width of button in the given state
	 */
	public int getBorderLineWidth(ButtonState state)
	{
		// Hover and onclick are 2 pixels, every other state and null are 1.
		if (state == null) return normalLineWidth;
		switch (state)
		{
			case hover: return hoverLineWidth;
			case onclick: return onClickLineWidth;
		}
		return normalLineWidth;
	}

	/**
	 * Method returns the height of button for current scaling setting
	 * 
	 * @return the height of button for current scaling setting
	 */
	public int getButtonHeight()
	{
		// The cast truncates, e.g. 28 at ratio 1.25 is 35.0 giving 35, and 28 at 1.1 is 30.8
		// giving 30.
		return (int)(baseButtonHeight * ScaleUtils.SCALING_RATIO);
	}

	/**
	 * Method returns the horizontal padding of button for current scaling
	 * setting
	 * 
	 * @return the horizontal padding of button for current scaling setting
	 */
	public int getButtonHorizontalPadding()
	{
		// Truncates like the height: 16 at 1.5 gives 24.
		return (int)(baseHorizontalPadding * ScaleUtils.SCALING_RATIO);
	}

	/**
	 * Method returns the corner radius of button for current scaling setting
	 * 
	 * @param state
	 *            the state of button
	 * @return the corner radius of button for current scaling setting
	 */
	public int getButtonCornerRadius(ButtonState state)
	{
		 // Not scaled and independent of state, unlike the height and padding.
		 return baseCornerRadius;
	}

	@Override
	public Font getFont() {
		return ClientConstants.FONT_SYSTEM_PLUS_2_BOLD;
	}

	/**
	 * Same values as getBorderLineWidth; subclasses override this one.
	 */
	public int getButtonBorderThickness(ButtonState state)
	{
		if (state == null) return normalLineWidth;
		switch (state)
		{
			case hover: return hoverLineWidth;
			case onclick: return onClickLineWidth;
		}
		return normalLineWidth;
	}
	
	/**
	 * Ignores the state; subclasses override it for state-dependent backgrounds.
	 */
	public RgbColor getBackground (ButtonState state){
		return getBackground();
	}
	
	public RgbColor getBackgroundDisabled() {
		return backgroundDisabled;
	}

}

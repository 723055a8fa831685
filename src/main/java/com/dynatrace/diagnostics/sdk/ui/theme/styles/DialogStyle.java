package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

/***
 * Class for defining style for components used in dialogs.
 */
public class DialogStyle extends AssetStyle
{

	private RgbColor disabledForegroundColor = ColorUtils.getGray(_400);
	private RgbColor selectedForegroundColor = ColorUtils.getBlue(_500);
	private RgbColor hoverForegroundColor = ColorUtils.getBlue(_600);
	private RgbColor onClickForegroundColor = ColorUtils.getBlue(_700);
	private RgbColor sideBarBackgroundColor = ColorUtils.getGray(_100);
	private RgbColor headerBackgroundColor = ColorUtils.getGray(_900);

	/**
	 * Sets the defaults read by getForeground and getBackground.
	 */
	public DialogStyle() {
		foregroundColor = ColorUtils.getGray(_700);
		backgroundColor = ColorUtils.getWhite();
	}

	/**
	 * Method returns foreground color of selected item in tree used in dialogs
	 * for given state
	 * 
	 * @param state
	 *            the state of selected item in tree
	 * @return the foreground color of selected item in tree for given state
	 */
	public RgbColor getForeground(ButtonState state)
	{
		// A null state throws; normal falls through to the plain foreground, gray _700.
		switch (state)
		{
			case disabled: return disabledForegroundColor;
			case selected: return selectedForegroundColor;
			case hover: return hoverForegroundColor;
			case onclick: return onClickForegroundColor;
		}
		return getForeground();
	}

	/**
	 * Method returns background color of sidebar used in dialogs.
	 * 
	 * @return the background color of sidebar.
	 */
	public RgbColor getSideBarBackground()
	{
		return sideBarBackgroundColor;
	}

	/**
	 * Method returns foreground color of label in the header of dialog.
	 * 
	 * @return the foreground color of label in the header.
	 */
	public RgbColor getHeaderForeground() { return ColorUtils.getWhite(); }

	/**
	 * Dark header behind the white header text.
	 */
	public RgbColor getHeaderBackground() { return headerBackgroundColor; }

}

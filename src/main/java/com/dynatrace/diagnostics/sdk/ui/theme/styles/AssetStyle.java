package com.dynatrace.diagnostics.sdk.ui.theme.styles;

import static com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber.*;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Font;

/**
 * Base class for defining styles for the different UI components
 */
public abstract class AssetStyle
{
	/**
	 * Defaults shared by all styles; subclasses reassign these in constructors or override the
	 * getters instead.
	 */
	protected RgbColor foregroundColor = ColorUtils.getWhite();
	
	protected RgbColor backgroundColor = ColorUtils.getGray(_900);
	
	/**
	 * @return Foreground color of a component
	 */
	public RgbColor getForeground() {
		return foregroundColor;
	}

	/**
	 * @return Background color of a component
	 */
	public RgbColor getBackground() {
		return backgroundColor;
	}
	

	/**
	 * @return Font of a component
	 */
	public Font getFont() {
		// Subclasses such as ButtonStyle override this to switch the font weight.
		return ClientConstants.FONT_SYSTEM_PLUS_2_NORMAL;
	}

	/**
	 * @return Foreground color of a component
	 */
	public RgbColor getFontColor() {
		// Delegates to getForeground so a subclass overriding only the foreground also changes the
		// font color.
		return getForeground();
	}
}

/*
 * Shared sizes and fonts for the world map view, with pixel sizes scaled by the UI scaling ratio.
 * Each get...For method takes the text to be drawn and returns the system font of that size and
 * style if it can render every character, otherwise the matching Dialog font. The fonts are
 * created once in static fields, so every caller gets the same instances.
 */
package com.dynatrace.diagnostics.worldmap;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import java.awt.Font;

public final class WorldMapConstants {
	/**
	 * Each size multiplies a base size by the scaling ratio and truncates toward zero. At a ratio
	 * of 1.5, 10 becomes 15 and 11 becomes 16, since 16.5 is cut to 16.
	 */
	private final static int TOOLTIP_FONT_SMALL_SIZE = (int) (10f * ScaleUtils.SCALING_RATIO);
	private final static int TOOLTIP_FONT_BIG_SIZE = (int) (11f * ScaleUtils.SCALING_RATIO);
	public final static int HEADER_FONT_SIZE = (int) (16f * ScaleUtils.SCALING_RATIO);
	public final static int HEADER_FONT_SMALL_SIZE = (int) (12f * ScaleUtils.SCALING_RATIO);
	/**
	 * Not scaled, unlike the sizes around it.
	 */
	public final static int HEADER_BORDER = 2;
	public final static int HEADER_HEIGHT = (int) (24f * ScaleUtils.SCALING_RATIO);
	public final static double PRESELECTION_HEADER_FACTOR = 0.75;
	public final static int TOTALS_BAR_HEIGHT = (int) (4 * ScaleUtils.SCALING_RATIO);
	
	//
	// Header font
	//
	private static final Font headerFontBig = new Font(ClientConstants.FONT_SYSTEM_NAME, Font.PLAIN, HEADER_FONT_SIZE);

	/**
	 * Each system font has a Dialog twin below with the same style and size, so a fallback never
	 * changes the layout size.
	 */
	private static final Font headerFontSmall = new Font(ClientConstants.FONT_SYSTEM_NAME, Font.PLAIN,
			HEADER_FONT_SMALL_SIZE);

	private static final Font tooltipFontPlainSmall = new Font(ClientConstants.FONT_SYSTEM_NAME, Font.PLAIN,
			TOOLTIP_FONT_SMALL_SIZE);

	private static final Font tooltipFontPlainBig = new Font(ClientConstants.FONT_SYSTEM_NAME, Font.PLAIN,
			TOOLTIP_FONT_BIG_SIZE);

	private static final Font tooltipFontBoldSmall = new Font(ClientConstants.FONT_SYSTEM_NAME, Font.BOLD,
			TOOLTIP_FONT_SMALL_SIZE);

	private static final Font tooltipFontBoldBig = new Font(ClientConstants.FONT_SYSTEM_NAME, Font.BOLD,
			TOOLTIP_FONT_BIG_SIZE);

	// fonts used for internationalization support
	private static final Font dialogHeaderFontBig = new Font("Dialog", Font.PLAIN, HEADER_FONT_SIZE);

	private static final Font dialogHeaderFontSmall = new Font("Dialog", Font.PLAIN, HEADER_FONT_SMALL_SIZE);

	private static final Font dialogTooltipFontPlainSmall = new Font("Dialog", Font.PLAIN, TOOLTIP_FONT_SMALL_SIZE);

	private static final Font dialogTooltipFontPlainBig = new Font("Dialog", Font.PLAIN, TOOLTIP_FONT_BIG_SIZE);

	private static final Font dialogTooltipFontBoldSmall = new Font("Dialog", Font.BOLD, TOOLTIP_FONT_SMALL_SIZE);

	private static final Font dialogTooltipFontBoldBig = new Font("Dialog", Font.BOLD, TOOLTIP_FONT_BIG_SIZE);

	/**
	 * Header text containing characters the system font lacks gets the Dialog font at the same
	 * scaled header size.
	 */
	public static Font getHeaderFontBigFor(final String text) {
		return pickFont(text, headerFontBig, dialogHeaderFontBig);
	}

	private static Font pickFont(final String text, final Font font, final Font alternative) {
		// canDisplayUpTo returns -1 only when the font can show the whole string, which includes
		// an empty string. Otherwise it gives the index of the first character it cannot render;
		// for example, 2 if the third character has no glyph, and then the alternative is chosen.
		return font.canDisplayUpTo(text) == -1 ? font : alternative;
	}

	public static Font getHeaderFontSmallFor(final String text) {
		return pickFont(text, headerFontSmall, dialogHeaderFontSmall);
	}

	public static Font getTooltipFontPlainSmallFor(final String text) {
		return pickFont(text, tooltipFontPlainSmall, dialogTooltipFontPlainSmall);
	}

	public static Font getTooltipFontPlainBigFor(final String text) {
		return pickFont(text, tooltipFontPlainBig, dialogTooltipFontPlainBig);
	}

	public static Font getTooltipFontBoldSmallFor(final String text) {
		return pickFont(text, tooltipFontBoldSmall, dialogTooltipFontBoldSmall);
	}

	public static Font getTooltipFontBoldBigFor(final String text) {
		return pickFont(text, tooltipFontBoldBig, dialogTooltipFontBoldBig);
	}
}

package com.dynatrace.diagnostics.sdk.resources;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Every resource field below is built during class initialization, and each helper returns null
 * unless UiUtils.check accepts Display.getCurrent(). If this class is first loaded off the UI
 * thread, all fonts, colors and cursors stay null for the life of the class, because static finals
 * are never recomputed.
 */
public class ClientConstants extends BaseConstants {

	/** The Constant FONT_DEFAULT. It holds the system font, or null outside the UI thread. */
	public static final Font FONT_DEFAULT = loadSystemFont();
	private static Font defaultBoldFont;

	/**
	 * The font data of the default system font, or a fallback if there is none.
	 */
	private static FontData systemFontData;

	// Static altnerative versions to default system fonts
	/** The Constant FONT_SYSTEM_NAME. */
	public static final String FONT_SYSTEM_NAME;
	
	static {
		// The first FontData entry is taken as representative of the system font. Without a
		// display, the fallback name and height of 12 still give FONT_SYSTEM_NAME and
		// FONT_SYSTEM_DEFAULT_SIZE usable values.
		if (FONT_DEFAULT != null) { 
			systemFontData = FONT_DEFAULT.getFontData()[0];
		}
		else {
			// create a fall back
			systemFontData = new FontData("Segoe UI", 12, SWT.NORMAL);
		}
		// This must run after systemFontData is set and before the sized font fields below, which
		// read FONT_SYSTEM_NAME during initialization. Static initializers run in textual order,
		// so moving this block lower would hand those fields an unassigned value.
		FONT_SYSTEM_NAME = systemFontData.getName();
	}

	/** The Constant FONT_SYSTEM_DEFAULT_SIZE. */
	public static final int FONT_SYSTEM_DEFAULT_SIZE = systemFontData.getHeight();

	/** The Constant FONT_SYSTEM_ITALIC. */
	public static final Font FONT_SYSTEM_ITALIC = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE, SWT.ITALIC);

	/** The Constant FONT_SYSTEM_MINUS_1_BOLD. */
	public static final Font FONT_SYSTEM_MINUS_1_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE - 1, SWT.BOLD);

	/** The Constant FONT_SYSTEM_MINUS_1_NORMAL. */
	public static final Font FONT_SYSTEM_MINUS_1_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE - 1, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_MINUS_1_ITALIC. */
	public static final Font FONT_SYSTEM_MINUS_1_ITALIC = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE - 1, SWT.ITALIC);

	
	/** The Constant FONT_SYSTEM_MINUS_2_BOLD. */
	public static final Font FONT_SYSTEM_MINUS_2_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE - 2, SWT.BOLD);

	/** The Constant FONT_SYSTEM_MINUS_2_NORMAL. */
	public static final Font FONT_SYSTEM_MINUS_2_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE - 2, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_MINUS_2_ITALIC. */
	public static final Font FONT_SYSTEM_MINUS_2_ITALIC = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE - 2, SWT.ITALIC);

	/** The Constant FONT_SYSTEM_NORMAL. */
	public static final Font FONT_SYSTEM_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_BOLD. */
	public static final Font FONT_SYSTEM_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_1_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_1_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 1, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_PLUS_1_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_1_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 1, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_1_ITALIC. */
	public static final Font FONT_SYSTEM_PLUS_1_ITALIC = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 1, SWT.ITALIC);

	/** The Constant FONT_SYSTEM_PLUS_2_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_2_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 2, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_PLUS_2_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_2_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 2, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_3_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_3_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 3, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_PLUS_3_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_3_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 3, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_4_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_4_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 4, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_PLUS_4_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_4_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 4, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_4_BOLD_ITALIC. */
	public static final Font FONT_SYSTEM_PLUS_4_BOLD_ITALIC = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 4, SWT.BOLD |  SWT.ITALIC);

	/** The Constant FONT_SYSTEM_PLUS_5_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_5_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 5, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_PLUS_5_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_5_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 5, SWT.BOLD);
	
	/** The Constant FONT_SYSTEM_PLUS_6_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_6_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 6, SWT.BOLD);	
	
	/** The Constant FONT_SYSTEM_PLUS_6_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_6_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 6, SWT.NORMAL);	
	
	/** The Constant FONT_SYSTEM_PLUS_8_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_8_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 8, SWT.BOLD);
	
	/** The Constant FONT_SYSTEM_PLUS_8_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_8_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 8, SWT.NORMAL);
	
	/** The Constant FONT_SYSTEM_PLUS_10_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_10_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 10, SWT.NORMAL);

	/** The Constant FONT_SYSTEM_PLUS_12_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_12_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 12, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_14_BOLD. */
	public static final Font FONT_SYSTEM_PLUS_14_BOLD = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 14, SWT.BOLD);

	/** The Constant FONT_SYSTEM_PLUS_16_NORMAL. */
	public static final Font FONT_SYSTEM_PLUS_16_NORMAL = createFont(null,  FONT_SYSTEM_NAME,
			FONT_SYSTEM_DEFAULT_SIZE + 16, SWT.NORMAL);
	

	/** The Constant COLOR_COCKPIT_CATEGORY the dark-blue text-color for cockpit popup categories. */
	public static final Color COLOR_COCKPIT_CATEGORY = getColorFromRgb(new
			RGB(0x23, 0x3C, 0x96));
	
	/** The Constant WHITE. */
	public static Color WHITE = getSystemColor2 ( SWT.COLOR_WHITE);

	/** The Constant BLACK. */
	public static Color BLACK = getSystemColor2 ( SWT.COLOR_BLACK);
	
	/** The Constant BLUE. */
	public static Color BLUE = getSystemColor2 ( SWT.COLOR_BLUE);

	/** The Constant CYAN. */
	public static Color CYAN = getSystemColor2 ( SWT.COLOR_CYAN);

	/** The Constant DARK_BLUE. */
	public static Color DARK_BLUE = getSystemColor2 ( SWT.COLOR_DARK_BLUE);

	/** The Constant DARK_CYAN. */
	public static Color DARK_CYAN = getSystemColor2 ( SWT.COLOR_DARK_CYAN);

	/** The Constant DARK_GRAY. */
	public static Color DARK_GRAY = getSystemColor2 ( SWT.COLOR_DARK_GRAY);

	/** The Constant DARK_GREEN. */
	public static Color DARK_GREEN = getSystemColor2 ( SWT.COLOR_DARK_GREEN);

	/** The Constant DARK_MAGENTA. */
	public static Color DARK_MAGENTA = getSystemColor2 ( SWT.COLOR_DARK_MAGENTA);

	/** The Constant DARK_RED. */
	public static Color DARK_RED = getSystemColor2 ( SWT.COLOR_DARK_RED);

	/** The Constant DARK_YELLOW. */
	public static Color DARK_YELLOW = getSystemColor2 ( SWT.COLOR_DARK_YELLOW);

	/** The Constant GRAY. */
	public static Color GRAY = getSystemColor2 ( SWT.COLOR_GRAY);

	/** The Constant GREEN. */
	public static Color GREEN = getSystemColor2 ( SWT.COLOR_GREEN);

	/** The Constant MAGENTA. */
	public static Color MAGENTA = getSystemColor2 ( SWT.COLOR_MAGENTA);

	/** The Constant RED. */
	public static Color RED = getSystemColor2 ( SWT.COLOR_RED);

	/** The Constant YELLOW. */
	public static Color YELLOW = getSystemColor2 ( SWT.COLOR_YELLOW);

	/**
	 * The background color of a selected list element.
	 */
	public static final Color COLOR_SYSTEM_LIST_BACKGROUND_SELECTION = getSystemColor2 (SWT.COLOR_LIST_SELECTION);

	/**
	 * The text color of a selected list element.
	 */
	public static final Color COLOR_SYSTEM_LIST_FOREGROUND_SELECTION = getSystemColor2 (SWT.COLOR_LIST_SELECTION_TEXT);
	
	/**
	 * The list background color.
	 */
	public static final Color COLOR_SYSTEM_LIST_BACKGROUND = getSystemColor2 (SWT.COLOR_LIST_BACKGROUND);
	
	/**
	 * The list foreground color.
	 */
	public static final Color COLOR_SYSTEM_LIST_FOREGROUND = getSystemColor2 (SWT.COLOR_LIST_FOREGROUND);
	
	/**
	 * The color used for widget background
	 */
	public static final Color COLOR_SYSTEM_WIDGET_BACKGROUND = getSystemColor2 (SWT.COLOR_WIDGET_BACKGROUND);

	/**
	 * The color used for widget foreground
	 */
	public static final Color COLOR_SYSTEM_WIDGET_FOREGROUND = getSystemColor2 (SWT.COLOR_WIDGET_FOREGROUND);
	
	/**
	 * The color used for widget border
	 */
	public static final Color COLOR_SYSTEM_WIDGET_BORDER = getSystemColor2 (SWT.COLOR_WIDGET_BORDER);
	
	/**
	 * The color used for widget dark shadow
	 */
	public static final Color COLOR_SYSTEM_WIDGET_DARK_SHADOW = getSystemColor2 (SWT.COLOR_WIDGET_DARK_SHADOW);
	/**
	 * A fixed border color, not taken from the system colors.
	 */
	public static final RGB RGB_BORDER_COLOR =  new RGB(0xD5, 0xDA, 0xDE);
	/**
	 * This is built from RGB_BORDER_COLOR, which must be declared above it. Otherwise the static
	 * initializer would pass null to getColorFromRgb.
	 */
	public static final Color BORDER_COLOR = getColorFromRgb(RGB_BORDER_COLOR);
	
	/** The shell alpha. */
	public static final int SHELL_ALPHA = 245;
	
	/**
	 * Background color of the action pane.
	 */
	public static final Color COLOR_ACTIONPANE_BACKGROUND = getColorFromRgb(new RGB(0xE6, 0xE6, 0xE6));
	/**
	 * Dark background color of the action pane.
	 */
	public static final Color COLOR_ACTIONPANE_BACKGROUND_DARK = getColorFromRgb(new RGB(155, 155, 155));

	/**
	 * Dark color of an active action pane element.
	 */
	public static final Color COLOR_ACTIONPANE_ACTIVE_DARK = getColorFromRgb(new RGB(0x1e, 0x78, 0x3C));

	/**
	 * Light color of an active action pane element.
	 */
	public static final Color COLOR_ACTIONPANE_ACTIVE_LIGHT = getColorFromRgb(new RGB(130, 200, 110));
	
	/**
	 * Text color of the getting-started buttons.
	 */
	public static final Color COLOR_GETTINGSTARTED_BUTTON_TEXT = getColorFromRgb(new RGB(0x36, 0x8C, 0x48));
	
	/**
	 * Color used for odd rows in the Process health table
	 */
	public static final Color  COLOR_PROCESS_HEALTH_TABLE_GRAY = getColorFromRgb(new RGB(240,240,240));
	
	/**
	 * Colors of the zigzag shells and popups.
	 */
	public static final Color  COLOR_ZIGZAG_SHELL_BACKGROUND = getSystemColor2 (SWT.COLOR_WIDGET_BACKGROUND);
	/**
	 * This is the same system color as COLOR_SYSTEM_WIDGET_BORDER, looked up again.
	 */
	public static final Color  COLOR_ZIGZAG_SHELL_BORDER = getSystemColor2 (SWT.COLOR_WIDGET_BORDER);
	public static final Color  COLOR_ZIGZAG_POPUP_BACKGROUND = getColorFromRgb(new RGB(0xFF, 0xFD, 0xE1));
	public static final Color  COLOR_ZIGZAG_POPUP_BORDER = getColorFromRgb(new RGB(0xB0, 0xB0, 0xB0));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BACKGROUND = getColorFromRgb(new RGB(245, 245, 245));
	/**
	 * The hover background is the same Color object as the normal background, so the button
	 * background does not change on hover.
	 */
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BACKGROUND_HOVER = COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BACKGROUND;
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BORDER = getColorFromRgb(new RGB(220, 220, 220));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BORDER_HOVER = getColorFromRgb(new RGB(200, 200, 200));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BORDER_MOUSEDOWN = getColorFromRgb(new RGB(75, 140, 255));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_FOREGROUND = getColorFromRgb(new RGB(155, 155, 155));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_FOREGROUND_HOVER = getColorFromRgb(new RGB(110, 110, 110));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_MOUSE_DOWN_1 = getColorFromRgb(new RGB(220, 220, 220));
	public static final Color  COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_MOUSE_DOWN_2 = getColorFromRgb(new RGB(230, 230, 230));
	
	public static final Color  COLOR_ZERO_CONFIG_BORDER = getColorFromRgb(new RGB(170, 170, 170));
	
	/**
	 * Gradient colors for the used disk storage background.
	 */
	public static final Color  COLOR_USED_DISK_STORAGE_BACKGROUND_GRADIENT_START = getColorFromRgb(new RGB(0xBE, 0xE1, 0xFB));
	public static final Color  COLOR_USED_DISK_STORAGE_BACKGROUND_GRADIENT_END = getColorFromRgb(new RGB(0x85, 0xC7, 0xF8));
	
	/**
	 * Foreground color for inactive titles, derived from the brightness of the widget foreground.
	 */
	public static final Color COLOR_TITLE_INACTIVE_FOREGROUND;

	static {
		// Off the UI thread white is used as the base, so the branch below darkens it to
		// brightness 0.33. COLOR_TITLE_INACTIVE_FOREGROUND then still ends up null, because
		// getColorFromRgb applies the same thread check.
		RGB sysColor = UiUtils.check(Display.getCurrent()) ? getSystemColor2(SWT.COLOR_WIDGET_FOREGROUND).getRGB() : new RGB(0xFF, 0xFF, 0xFF);
		// In getHSB the third entry is brightness in the range 0 to 1, and the hue in the first
		// entry is in degrees.
		float[] hsb = sysColor.getHSB();
		// Bright colors are scaled down to a third, for example 1.0 becomes 0.33. Dark colors move
		// two thirds of the way toward full brightness, for example 0.3 becomes 0.3 + 0.7 * 0.66 =
		// 0.762. The result always stays inside 0 to 1.
		if (hsb[2] >= 0.66f) {
			// take 33% of title color brightness
			hsb[2] *= 0.33f;
		} else {
			// brighten title COLOR in order to maintain readability
			hsb[2] += (1f - hsb[2]) * 0.66f;
		}

		// This uses the RGB constructor that takes hue, saturation and brightness as floats, not
		// the one that takes integer channels.
		COLOR_TITLE_INACTIVE_FOREGROUND = getColorFromRgb(new RGB(hsb[0], hsb[1], hsb[2]));
	}
	
	/**
	 * Red shades by percentage (0-100), filled on first use.
	 */
	public static final HashMap<Integer, Color> COLOR_PALETTE_RED_100PCT = new HashMap<Integer, Color>();

	/**
	 * Green shades by percentage (0-100), filled on first use.
	 */
	public static final HashMap<Integer, Color> COLOR_PALETTE_GREEN_100PCT = new HashMap<Integer, Color>();

	/**
	 * An arrow cursor.
	 */
	public static final Cursor CURSOR_ARROW = getSystemCursor2(SWT.CURSOR_ARROW);

	/**
	 * A hand cursor.
	 */
	public static final Cursor CURSOR_HAND = getSystemCursor2(SWT.CURSOR_HAND);

	/**
	 * A wait cursor.
	 */
	public static final Cursor CURSOR_WAIT = getSystemCursor2(SWT.CURSOR_WAIT);

	/** Standard styles to be used for widget (creation). */
	public static final int STYLE_MENU = SWT.NONE;
	
	/** The Constant STYLE_BUTTON. */
	public static final int STYLE_BUTTON = SWT.PUSH;
	
	/** The Constant STYLE_TOOLBAR. */
	public static final int STYLE_TOOLBAR = SWT.NONE;
	
	/** The Constant STYLE_GROUP. */
	public static final int STYLE_GROUP = SWT.NONE;

	/** The Constant MAX_NR_OF_FILTER_SUMMARY_CHARACTERS. */
	public static final int MAX_NR_OF_FILTER_SUMMARY_CHARACTERS = 70;

	/** The Constant IMAGE_COLUMN_WIDTH. */
	public static final int IMAGE_COLUMN_WIDTH = 20;
	
	/** The Constant COLOR_COLUMN_WIDTH. */
	public static final int COLOR_COLUMN_WIDTH = 25;

	/** The Constant PREFERRED_MAX_NR_OF_SPLIT_CHARTS. */
	public static final int PREFERRED_MAX_NR_OF_SPLIT_CHARTS = 10;

	/**
	 * The Constant DROPDOWN_VINDENT_FOR_CLINK. Vertical indent of a dropdown next to a link;
	 * larger on Mac OS X.
	 */
	public static final int DROPDOWN_VINDENT_FOR_CLINK = ClientUtils.isMacOSX() ? 6 : 1;

	/**
	 * The Constant DROPDOWN_VINDENT_FOR_CONTROL. Vertical indent of a dropdown next to a control;
	 * larger on Mac OS X.
	 */
	public static final int DROPDOWN_VINDENT_FOR_CONTROL = ClientUtils.isMacOSX() ? 2 : 0;

	/**
	 * The Constant CONTRIBUTION_ITEM_MARGIN_TOP. Negative on Mac OS X, zero elsewhere.
	 */
	public static final int CONTRIBUTION_ITEM_MARGIN_TOP = ClientUtils.isMacOSX() ? -4 : 0;

 	/**
	 * The scaled width of the dropdown-Arrow in pixel
	 */
	public static final int DROPDOWN_ARROW_WIDTH = (int) ( 8f * ScaleUtils.SCALING_RATIO );
	
	/**
	 * The scaled height of the dropdown-Arrow in pixel
	 */
	public static final int DROPDOWN_ARROW_HEIGHT = (int) ( 6f * ScaleUtils.SCALING_RATIO );

    /** The length of time (in milliseconds) after which the label starts to show dots on the screen. */
	public static final int LOADING_STRING_ANIMATION_DELAY = 300;
	
	/** The number of allowed characters that are allowed to be displayed in graphical charts. */
	public static final int MAXIMUM_CHART_LEGEND_STRING_LENGTH = 50;
	
	
	/**
	 * Kinds of source references used by the instrumentation wizard.
	 */
	public static enum InstWizardSourceRefType {

		/** The clazz. */
		clazz,

		/** The method. */
		method,

		/** The pkg. */
		pkg
	};
	
	/** The Constant INFOMESSAGE_COLOR_BLUE. */
	public static final RgbColor INFOMESSAGE_COLOR_BLUE = ColorUtils.getBlue(ColorUtils.ColorAssetNumber._200);
	
	/** The Constant INFOMESSAGE_COLOR_YELLOW. */
	public static final RgbColor INFOMESSAGE_COLOR_YELLOW = ColorUtils.getYellow(ColorUtils.ColorAssetNumber._400);
	
	/** the size of the tooltip width in characters. */
	public static final int TOOLTIP_FILTER_SUMMARY_WORD_WRAP_LENGTH = 50;
	
	/**
	 * Helper method for returning the default bold font.
	 */
	public static Font getDefaultFontBold() {
		// The font is created lazily and cached. The check-then-assign has no locking, so it
		// relies on being called from the UI thread.
		if (defaultBoldFont != null) {
			return defaultBoldFont;
		}

		// clone existing default font
		FontData fontData = FONT_DEFAULT.getFontData()[0];
		
		// The bold font is created on the device of FONT_DEFAULT. This line and the one above it
		// throw NullPointerException if FONT_DEFAULT is null, that is, if the class was
		// initialized without a UI display.
		defaultBoldFont = createFont(FONT_DEFAULT.getDevice(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
		return defaultBoldFont;
	}

	/**
	 * Method for returning {@link Color} for red scale about Percentage {@link Integer} from (0-100).
	 * If color is not exist it will be created and added to the {@link #COLOR_PALETTE_RED_100PCT} collection.
	 */
	public static Color getRedColorForPct(int pct) {

		// Without a current display no Color can be created, so callers must handle a null result.
		if (!UiUtils.check(Display.getCurrent())) {
			return null;
		}
		
		// The whole palette of 101 entries is filled at once on first use. An empty map therefore
		// means it has not been built yet, and a partly filled map never occurs on this path.
		if (COLOR_PALETTE_RED_100PCT.isEmpty()) {

			for (int n = 0; n <= 100; n++) {
				// The shift doubles the percentage into the red channel, so 0 maps to 0, 50 maps
				// to 100, and 100 maps to 200. The darkest shade is plain black and the strongest
				// red stops at 200, not 255. These Colors are created here directly and not
				// through ColorManager.
				Color color = new Color(Display.getCurrent(), n << 1, 0, 0);
				COLOR_PALETTE_RED_100PCT.put(n, color);
			}
		}

		// A pct outside 0 to 100 has no key in the map and yields null.
		return COLOR_PALETTE_RED_100PCT.get(pct);
	}

	/**
	 * Method for returning {@link Color} for green scale about Percentage {@link Integer} from (0-100).
	 * If color is not exist it will be created and add to the {@link #COLOR_PALETTE_GREEN_100PCT} collection.
	 */
	public static Color getGreenColorForPct(int pct) {
		
		// This follows the same rules as getRedColorForPct: it returns null without a display, and
		// the map is filled all at once on first use.
		if (!UiUtils.check(Display.getCurrent())) {
			return null;
		}
		
		if (COLOR_PALETTE_GREEN_100PCT.isEmpty()) {

			for (int n = 0; n <= 100; n++) {
				// The green channel is twice the percentage, for example 100 maps to 200.
				Color color = new Color(Display.getCurrent(), 0, n << 1, 0);
				COLOR_PALETTE_GREEN_100PCT.put(n, color);
			}
		}

		// A pct outside 0 to 100 has no key in the map and yields null.
		return COLOR_PALETTE_GREEN_100PCT.get(pct);
	}

	/**
	 * Method returning {@link Double} as a percentage (capped at 0-100) and returning red color for
	 * positive values. Otherwise return green color. If the percentage is zero then return null.
	 */
	public static Color getColorForPct(Double status) {

		// The magnitude is floored, so any status strictly between -1 and 1 gives 0. A null status
		// throws NullPointerException when Math.abs unboxes it. NaN casts to 0 and therefore
		// returns null.
		int pct = (int) Math.floor(Math.abs(status));

		// if result is zero then return null
		if (pct == 0) {
			return null;
		}
		// if percentage is greater than 100 that will set pct to 100
		if (pct > 100) {
			// Values above 100 are clamped so the palette lookup always hits an existing key, for
			// example -250.7 becomes 100 and selects the strongest green.
			pct = 100;
		}
		// the status is positive and display red color
		if (status > 0) {
			// Only strictly positive values are red; negative values are green. Zero never gets
			// here because it already returned null above.
			return getRedColorForPct(pct);
		} else {
			return getGreenColorForPct(pct);
		}
	}

	/**
	 * Local Helper method to get system-colors depending on the SWT-UI-Thread
	 */
	private static Color getSystemColor2(int id) {
		// Every lookup returns null when called without a usable current display. System colors
		// belong to the Display, so they are not created here.
		return UiUtils.check(Display.getCurrent()) ? Display.getCurrent().getSystemColor(id) : null;
	}

	/**
	 * Local Helper method to get the system font depending on the SWT-UI-Thread
	 */
	private static Font loadSystemFont() {
		return UiUtils.check(Display.getCurrent()) ? Display.getCurrent().getSystemFont() : null;
	}

	/**
	 * Local Helper method to create fonts depending on the SWT-UI-Thread
	 */
	private static Font createFont(Device device, String name, int height, int style) {
		// The device may be null, as in all the static fields above; the check still requires a
		// current display. Fonts made here are new resources that nothing in this class disposes.
		return UiUtils.check(Display.getCurrent()) ? new Font(device, name, height, style) : null;
	}

	/**
	 * Local Helper method to get color depending on the SWT-UI-Thread
	 */
	private static Color getColorFromRgb(RGB rgb) {
		// Colors made from an RGB value are obtained through ColorManager and not built directly.
		// Equal RGB values can therefore come from that manager as a shared instance.
		return UiUtils.check(Display.getCurrent()) ? ColorManager.getInstance().getSwtColor(rgb) : null;
	}

	/**
	 * Local Helper method to get the cursor-types depending on the SWT-UI-Thread
	 */
	private static Cursor getSystemCursor2(int id) {
		// System cursors belong to the Display, and the result is null without a usable current
		// display.
		return UiUtils.check(Display.getCurrent()) ? Display.getCurrent().getSystemCursor(id) : null;
	}
	
	/**
	 * The system property holding the URL for receiving the currently available fix pack
	 */
	public static final String SYS_PROP_FIX_PACK_REST_URL = "com.dynatrace.diagnostics.client.communication.fixpackresturl"; //$NON-NLS-1$
	/**
	 * The system property holding the URL for verifying the community credentials
	 */
	public static final String SYS_PROP_COMMUNITY_CREDENTIALS_VALIDATION_URL = "com.dynatrace.diagnostics.client.communication.communityCredentialsValidationUrl"; //$NON-NLS-1$
	/**
	 * The default fix pack URL
	 */
	public static final String FIX_PACK_REST_URL = "https://downloads.vendor.example/fixpacks/getfixpack"; //$NON-NLS-1$
	/**
	 * The default credentials validation URL
	 */
	public static final String COMMUNITY_CREDENTIALS_VALIDATION_URL = "https://downloads.vendor.example/services/validatecredentials"; //$NON-NLS-1$

	/** 
	 * Default margins for navigation-tabs
	 */
	public static final int DEFAULT_NAVIGATION_TAB_LEFT_MARGIN = 8;
	public static final int DEFAULT_NAVIGATION_TAB_RIGHT_MARGIN = 5;
	public static final int DEFAULT_NAVIGATION_TAB_TOP_MARGIN = 3;
	public static final int DEFAULT_NAVIGATION_TAB_BOTTOM_MARGIN = 5;
	
}

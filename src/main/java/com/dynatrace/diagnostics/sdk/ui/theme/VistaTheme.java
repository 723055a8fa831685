/*
 * Supplies a dark colour set for the SWT client and AWT colour settings for a world map. The
 * constructor builds the tab folder, scroll bar and table header schemes from plain RgbColor
 * values, so ColorManager is not used while the object is built. Most SWT getters ask the
 * ColorManager singleton for a colour on first call and cache it in a field, while a few ask again
 * on every call. The world map getters create new AWT objects on each call. applyTo lets the
 * superclass style a control first, then gives an exact CTabFolder the active-focus selection
 * gradient.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * A dark UI theme for the Dynatrace diagnostics UI.
 */
public class VistaTheme extends AbstractTheme {

	/**
	 * Unlike the other two scheme names this one is private, and the scheme built with it gets
	 * only its name, with no colours set.
	 */
	private static final String VISTA_ACTIVE_NOFOCUS = "VISTA_ACTIVE_NOFOCUS"; //$NON-NLS-1$
	public static final String VISTA_INACTIVE = "VISTA_INACTIVE"; //$NON-NLS-1$
	public static final String VISTA_ACTIVE_FOCUS = "VISTA_ACTIVE_FOCUS"; //$NON-NLS-1$

	// lazily fetched from ColorManager
	private Color backgroundColor;
	/**
	 * Each of these stays null until its getter runs once; after that the getter returns the
	 * cached SWT colour.
	 */
	private Color foregroundColor;
	private Color clientBackgroundColor;
	private Color rootTreeNodeColor;
	private Color highlightedForegroundColor;
	private Color clientToolbarBackgroundColor;

	/**
	 * 
	 * Constructor.
	 */
	public VistaTheme() {
		// The background gradient goes from (6,15,36) to (15,35,79). Its percentages array holds
		// one value for two colours, because SWT expects one percentage fewer than there are
		// gradient colours, so {30} places the change at 30%.
		this.tabSchemeActiveFocus = new TabFolderColorScheme(VISTA_ACTIVE_FOCUS);
		this.tabSchemeActiveFocus.setSelectedForeground(new RgbColor(255, 255, 255));
		this.tabSchemeActiveFocus.setForeground(new RgbColor(192, 192, 192));
		this.tabSchemeActiveFocus.getBackgroundStyle().setBackground(new RgbColor(6, 15, 36));
		this.tabSchemeActiveFocus.getBackgroundStyle().setGradientBackground(new RgbColor[] { new RgbColor(6, 15, 36), new RgbColor(15, 35, 79) });
		this.tabSchemeActiveFocus.getBackgroundStyle().setPercentages(new int[] { 30 });
		this.tabSchemeActiveFocus.getSelectedBackgroundStyle().setBackground(new RgbColor(1, 5, 14));
		this.tabSchemeActiveFocus.getSelectedBackgroundStyle().setGradientBackground(new RgbColor[] { new RgbColor(64, 66, 70), new RgbColor(41, 44, 49) });
		this.tabSchemeActiveFocus.getSelectedBackgroundStyle().setPercentages(new int[] { 50 });
		// Differs from the active-focus scheme only in a grey rather than white selected
		// foreground and a 50% rather than 30% background gradient split.
		this.tabSchemeInactive = new TabFolderColorScheme(VISTA_INACTIVE);
		this.tabSchemeInactive.setSelectedForeground(new RgbColor(192, 192, 192));
		this.tabSchemeInactive.setForeground(new RgbColor(192, 192, 192));
		this.tabSchemeInactive.getBackgroundStyle().setBackground(new RgbColor(6, 15, 36));
		this.tabSchemeInactive.getBackgroundStyle().setGradientBackground(new RgbColor[] { new RgbColor(6, 15, 36), new RgbColor(15, 35, 79) });
		this.tabSchemeInactive.getBackgroundStyle().setPercentages(new int[] { 50 });
		this.tabSchemeInactive.getSelectedBackgroundStyle().setBackground(new RgbColor(1, 5, 14));
		this.tabSchemeInactive.getSelectedBackgroundStyle().setGradientBackground(new RgbColor[] { new RgbColor(64, 66, 70), new RgbColor(41, 44, 49) });
		this.tabSchemeInactive.getSelectedBackgroundStyle().setPercentages(new int[] { 50 });
		this.tabSchemeActiveNoFocus = new TabFolderColorScheme(VISTA_ACTIVE_NOFOCUS);
		// One grey shared by the arrows, the button border and the thumb border.
		RgbColor color = new RgbColor(100, 100, 100);
		this.scrollBarScheme = new ScrollBarColorScheme();
		this.scrollBarScheme.setBackgroundColor(new RgbColor(0, 0, 0));
		this.scrollBarScheme.setButtonArrowColor(color);
		this.scrollBarScheme.setButtonBorderColor(color);
		this.scrollBarScheme.setButtonColor(new RgbColor(26, 26, 26));
		this.scrollBarScheme.setThumbBorderColor(color);
		// Reads the button colour back, so it has to follow setButtonColor; the thumb then matches
		// (26,26,26).
		this.scrollBarScheme.setThumbColor(this.scrollBarScheme.getButtonColor());
		this.scrollBarScheme.setFadeTimeout(2000);
		this.tableHeaderColorScheme = new TableHeaderColorScheme();
		this.tableHeaderColorScheme.setBackgroundColor(new RgbColor(0, 0, 0));
		this.tableHeaderColorScheme.setTextColor(new RgbColor(255, 255, 255));
		this.tableHeaderColorScheme.setBorderColor(new RgbColor(160, 160, 160));
		// Also relies on call order: the sort triangle takes the white text colour only because
		// setTextColor ran first.
		this.tableHeaderColorScheme.setTriangleColor(this.tableHeaderColorScheme.getTextColor());
	}

	@Override
	public Color getBackgroundColor() {
		// The first call converts black through ColorManager and stores it, and later calls skip
		// the lookup; the other cached getters below follow the same pattern.
		if (this.backgroundColor == null) {
			this.backgroundColor = ColorManager.getInstance().getSwtColor(new RgbColor(0, 0, 0));
		}
		return this.backgroundColor;
	}

	@Override
	public Color getForegroundColor() {
		if (this.foregroundColor == null) {
			this.foregroundColor = ColorManager.getInstance().getSwtColor(new RgbColor(224, 242, 250));
		}
		return this.foregroundColor;
	}

	@Override
	public Color getClientBackgroundColor() {
		if (this.clientBackgroundColor == null) {
			this.clientBackgroundColor = ColorManager.getInstance().getSwtColor(new RgbColor(0, 0, 0));
		}
		return this.clientBackgroundColor;
	}

	@Override
	public Color getRootTreeNodeColor() {
		if (this.rootTreeNodeColor == null) {
			this.rootTreeNodeColor = ColorManager.getInstance().getSwtColor(new RgbColor(255, 255, 255));
		}
		return this.rootTreeNodeColor;
	}

	@Override
	public Color getHighlightedForegroundColor() {
		if (this.highlightedForegroundColor == null) {
			this.highlightedForegroundColor = ColorManager.getInstance().getSwtColor(new RgbColor(255, 255, 255));
		}
		return this.highlightedForegroundColor;
	}

	@Override
	public Color getClientMenuBackgroundColor() {
		// This theme sets no menu colour and gives callers null.
		return null;
	}

	@Override
	public Color getClientMenuForegroundColor() {
		return null;
	}

	@Override
	protected boolean hideTreeTableLines() {
		// Returning true makes the superclass hide the lines in tree tables for this theme.
		return true;
	}

	/**
	 * @return the background color for the client toolbar.
	 */
	@Override
	public Color getClientToolbarBackgroundColor() {
		if (this.clientToolbarBackgroundColor == null) {
			this.clientToolbarBackgroundColor = ColorManager.getInstance().getSwtColor(new RgbColor(0, 0, 0));
		}
		return this.clientToolbarBackgroundColor;
	}

	@Override
	public void applyTo(Control control, Color backgroundColor, Color foregroundColor) {
		// The superclass is applied first, so the tab selection settings below are the last ones
		// written to a tab folder.
		super.applyTo(control, backgroundColor, foregroundColor);

		// An exact class comparison, so subclasses of CTabFolder do not get the selection
		// gradient, unlike with instanceof.
		if (control.getClass().equals(CTabFolder.class)) {

			// apply correct tab theme
			CTabFolder folder = (CTabFolder) control;
			BackgroundStyle backgroundStyle = getTabSchemeActiveFocus().getBackgroundStyle();
			RgbColor[] gradientBackground = getTabSchemeActiveFocus().getBackgroundStyle().getGradientBackground();
			// The active-focus scheme is always used here, whatever the folder's focus. Its two
			// gradient colours become SWT colours and go in with percentages {30}, giving a change
			// from (6,15,36) to (15,35,79) at 30%.
			folder.setSelectionBackground(ColorManager.getInstance().getSwtColors(gradientBackground), backgroundStyle.getPercentages(), getTabSchemeActiveFocus().isVertical());
			folder.setSelectionForeground(getHighlightedForegroundColor());
		}
	}

	@Override
	public Color getFilterBarForegroundColor() {
		// This cache field and the next one are inherited, since this class does not declare them.
		if (this.filterBarForegroundColor == null) {
			this.filterBarForegroundColor = ColorManager.getInstance().getSwtColor(new RgbColor(255, 255, 255));
		}
		return this.filterBarForegroundColor;
	}

	@Override
	public Color getFilterBarForegroundColorInherited() {
		if (this.filterBarForegroundColorInherited == null) {
			this.filterBarForegroundColorInherited = ColorManager.getInstance().getSwtColor(new RgbColor(160, 160, 160));
		}
		return this.filterBarForegroundColorInherited;
	}

	@Override
	public Color getLinkForeground() {
		// Not cached: ColorManager is asked on every call, as in the other uncached getters below.
		return ColorManager.getInstance().getSwtColor(new RgbColor(232, 230, 193));
	}

	@Override
	public Color getLinkForegroundDisabled() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(192, 192, 192));
	}

	@Override
	public Color getInfobarForeground() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(192, 192, 192));
	}

	@Override
	public Color getSashBackground() {
		// Reuses the cached black background, so the sash always matches it.
		return getBackgroundColor();
	}

	/**
	 * @return the color the header of client design
	 */
	@Override
	public Color getDesignHeaderBackground() {
		// Delegates so the design header and the client toolbar share one cached colour.
		return getClientToolbarBackgroundColor();
	}

	@Override
	public Color getBigButtonForegroundDisabled() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(170, 170, 170));
	}

	@Override
	public Color getBigButtonBackgroundFirst() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(25, 25, 25));
	}

	@Override
	public Color getBigButtonBackgroundSecond() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(0, 0, 0));
	}

	@Override
	public Color getBigButtonBackgroundFirstHover() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(35, 45, 51));
	}

	@Override
	public Color getBigButtonBackgroundSecondHover() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(31, 38, 41));
	}

	@Override
	public Color getBigButtonGlow() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(255, 255, 255));
	}

	@Override
	public Point getBigButtonGlowAlpha() {
		// Two numbers travel in the Point's x and y, here 5 and 10; the hover and push variants
		// raise them to (5,20) and (10,40).
		return new Point(5, 10);
	}

	@Override
	public Color getBigButtonGlowHover() {
		return ColorManager.getInstance().getSwtColor(new RgbColor(211, 223, 230));
	}

	@Override
	public Point getBigButtonGlowHoverAlpha() {
		return new Point(5, 20);
	}

	@Override
	public Point getBigButtonGlowPushAlpha() {
		return new Point(10, 40);
	}

	@Override
	public java.awt.Color getWorldMapStrokeColor() {
		// AWT colours are built anew on each call and do not pass through ColorManager.
		return new java.awt.Color(150, 150, 150);
	}

	@Override
	public java.awt.Color getWorldMapFillColor() {
		return new java.awt.Color(180, 190, 200);
	}

	@Override
	public double getWorldMapFillAlpha() {
		return 0.6;
	}

	@Override
	public java.awt.Color getWorldMapBackgroundColor1() {
		return java.awt.Color.BLACK;
	}

	@Override
	public java.awt.Color getWorldMapBackgroundColor2() {
		// The fourth argument, 255, makes this second background colour fully opaque.
		return new java.awt.Color(0, 30, 60, 255);
	}

	@Override
	public float getWorldMapDataPointAlpha(boolean hover) {
		// Hovering raises the data point alpha from 0.6 to 0.9.
		return hover ? 0.9f : 0.6f;
	}

	@Override
	public java.awt.Color getWorldMapDataPointBlue() {
		return new java.awt.Color(60, 90, 200);
	}

	@Override
	public java.awt.Color getWorldMapDataPointGreen() {
		return new java.awt.Color(40, 180, 50);
	}

	@Override
	public java.awt.Color getWorldMapDataPointGrey() {
		return new java.awt.Color(180, 180, 180);
	}

	@Override
	public java.awt.Color getWorldMapDataPointRed() {
		return new java.awt.Color(180, 60, 40);
	}

	@Override
	public java.awt.Color getWorldMapDataPointYellow() {
		return new java.awt.Color(190, 180, 20);
	}

	@Override
	public java.awt.Color getWorldMapDataPointLightGreen() {
		return new java.awt.Color(135, 230, 140);
	}

	@Override
	public java.awt.Color getWorldMapDataPointLightRed() {
		return new java.awt.Color(230, 160, 150);
	}

	@Override
	public java.awt.Color getWorldMapDataPointLightYellow() {
		return new java.awt.Color(240, 240, 140);
	}

	@Override
	public double[] getWorldMapHighlightingFactors() {
		// Three values on the 0–255 scale followed by 0.2. A new array is returned each time, so a
		// caller that changes it does not change the theme.
		return new double[] { 190, 220, 255, 0.2 };
	}

	@Override
	public java.awt.Color getWorldMapHighlightGlowColor() {
		return new java.awt.Color(220, 240, 255);
	}

	@Override
	public double getWorldMapMaxStrokeWidth() {
		return 2;
	}

	@Override
	public double getWorldMapContinentStrokeWidth() {
		return 0.3;
	}

	@Override
	public double getWorldMapStrokeFactor() {
		return 0.5;
	}
	
	@Override
	public float getWorldMapToolTipAlpha() {
		return 0.6f;
	}

	@Override
	public int getWorldMapTooltipShadowTone() {
		// The shadow tone is 0 and the background tone, below, is 64, both as plain integers.
		return 0;
	}

	@Override
	public int getWorldMapTooltipBackgroundTone() {
		return 64;
	}

	@Override
	public float getWorldMapDataPointLabelAlpha(boolean isHighight) {
		// A highlighted label is drawn at 0.8 alpha, otherwise at 0.4.
		return isHighight ? 0.8f : 0.4f;
	}

	@Override
	public java.awt.Color getWorldMapDataPointLabelBG() {
		return java.awt.Color.DARK_GRAY;
	}

	@Override
	public java.awt.Color getWorldMapDataPointLabelBorder() {
		return java.awt.Color.GRAY;
	}

	@Override
	public java.awt.Color getWorldMapDataPointLabel() {
		return java.awt.Color.WHITE;
	}

	@Override
	public float getWorldMapSpecialDataPointsAlpha() {
		return 0.7f;
	}

	@Override
	public float getWorldMapDataPointPlusAlpha(boolean hover) {
		// The plus marker's alpha goes from 0.7 to 0.9 on hover.
		return hover ? 0.9f : .7f;
	}

}

/*
 * Base for client UI themes: subclasses supply colors, style objects and whether table and tree
 * grid lines are hidden, while applyTo and applyToRecursively push those colors onto SWT controls.
 * applyToRecursively themes a control and then walks its composite children, stopping at browsers
 * and at composites whose controller data is Themeable, which receive the theme object instead.
 * applyTo saves each table's or tree's original line visibility in control data on first contact
 * so switching themes can restore it. Tab folder schemes live in protected fields set by
 * subclasses and are picked by a numeric state.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.Themeable;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.AssetStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BigButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BreadcrumbStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.CockpitStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DashletHeaderStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DialogStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterSelectionButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.InfrastructureTileStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.MonitoringTableStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.NotificationStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TabStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TableStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.WorldMapStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

/**
 * Themes for UI elements in client
 */
public abstract class AbstractTheme {
	
	/**
	 * Used only to warn when applyTo receives a null or disposed control.
	 */
	private static final Logger logger = Logger.getLogger(AbstractTheme.class.getName());

	/**
	 * Control data key under which a table's or tree's line visibility is kept as it was before
	 * any theme touched it.
	 */
	private static final String linesVisibleKey = "linesVisible";
	
	/**
	 * Stay null until a subclass sets them; getTabScheme maps its state argument onto these three.
	 */
	protected TabFolderColorScheme tabSchemeActiveFocus;
	protected TabFolderColorScheme tabSchemeActiveNoFocus;
	protected TabFolderColorScheme tabSchemeInactive;
	protected ScrollBarColorScheme scrollBarScheme;
	protected TableHeaderColorScheme tableHeaderColorScheme;
	
	@Deprecated
	protected Color filterBarForegroundColor;
	
	@Deprecated
	protected Color filterBarForegroundColorInherited;
	
	// 0 = inactive, 1 = active with focus, 2 = active without focus
	public TabFolderColorScheme getTabScheme(int state) {
		switch(state) {
			case 0: return tabSchemeInactive;
			case 1: return tabSchemeActiveFocus;
			case 2: return tabSchemeActiveNoFocus;
		}
		// Any state other than 0, 1 or 2 ends here, so callers must handle a null scheme.
		return null;
	}

	
	/* Check if the background of the theme is a dark one.
	 */
	public boolean isDarkMode(){
		// Dark means every RGB channel of the background is below 30; e.g. (20, 25, 29) is dark
		// but (20, 25, 30) is not. A null background, which the base getBackgroundColor returns,
		// counts as light.
		Color backgrndColor = getBackgroundColor();
			if (backgrndColor != null && backgrndColor.getRed() < 30 && backgrndColor.getGreen() < 30 && backgrndColor.getBlue() < 30){
				return true;
		}
		return false;
	}
	public TabFolderColorScheme getTabSchemeActiveFocus() {
		return tabSchemeActiveFocus;
	}
		
	protected void setTabSchemeActiveFocus(TabFolderColorScheme tabSchemeActiveFocus) {
		this.tabSchemeActiveFocus = tabSchemeActiveFocus;
	}
	
	public TabFolderColorScheme getTabSchemeActiveNoFocus() {
		return tabSchemeActiveNoFocus;
	}
		
	protected void setTabSchemeActiveNoFocus(TabFolderColorScheme tabSchemeActiveNoFocus) {
		this.tabSchemeActiveNoFocus = tabSchemeActiveNoFocus;
	}
	
	public TabFolderColorScheme getTabSchemeInactive() {
		return tabSchemeInactive;
	}
		
	protected void setTabSchemeInactive(TabFolderColorScheme tabSchemeInactive) {
		this.tabSchemeInactive = tabSchemeInactive;
	}
	
	/**
	 * Base colors return null until a subclass overrides them; applyTo then passes null to SWT,
	 * which treats it as the platform default color.
	 */
	public Color getBackgroundColor() {
		return null;
	}
		
	public Color getForegroundColor() {
		return null;
	}
	
	public Color getHighlightedForegroundColor() {
		return null;
	}
	
	public Color getRootTreeNodeColor() {
		return null;
	}
	/**
	 * Colors fall back in a chain: toolbar background uses the menu background, which uses the
	 * client background, which uses getBackgroundColor, so overriding one level changes every
	 * level below it that is not overridden itself.
	 */
	public Color getClientBackgroundColor() {
		return getBackgroundColor();
	}
	
	public Color getClientMenuBackgroundColor() {
		return getClientBackgroundColor();
	}
	
	public Color getClientMenuForegroundColor() {
		return getForegroundColor();
	}
	
	public Color getClientToolbarBackgroundColor() {
		return getClientMenuBackgroundColor();
	}
	
	/**
	 * Consulted on every applyTo call for tables and trees.
	 */
	protected abstract boolean hideTreeTableLines();
	
	public final void applyToRecursively(Control control) {
		applyToRecursively(control, getForegroundColor(), getBackgroundColor());
	}
	
	public final void applyToRecursively(Control control, Color foreground, Color background) {
		// The control itself always goes to applyTo first; the checks below decide only whether
		// its children are visited.
		applyTo(control, foreground, background);
		if(control instanceof Composite && !((Composite) control).isDisposed()) {
			// A composite whose controller data is Themeable is not descended into, because
			// applyTo has just handed this theme to that controller, leaving its children to it.
			if(!isThemeable(control)) {
				if(control instanceof Browser) {
				} else {
					// The same explicit colors travel down, so colors given at the root reach
					// every descendant; nulls are resolved per control inside applyTo.
					for(Control tmp : ((Composite) control).getChildren()) {
						applyToRecursively(tmp, foreground, background);
					}
				}
			}
		}
	}

	/**
	 * Reads the same controller data slot that applyTo inspects, so both agree on which controls
	 * are Themeable.
	 */
	private boolean isThemeable(Control control) {
		return control.getData(MetaDataKeys.DTTableAndTreeController.name()) instanceof Themeable;
	}
	
	public final void applyTo(Control control) {
		applyTo(control, getForegroundColor(), getBackgroundColor());
	}
	
	public void applyTo(Control control, Color foreground, Color background) {
		if(control != null && !control.isDisposed()) {
			if(control instanceof Browser) {
				// Browser controls are not themed.
			} else {
				// Missing colors come from the theme; e.g. applyTo(c, red, null) gives red
				// foreground on getBackgroundColor().
				if(foreground == null) {
					foreground = getForegroundColor();
				}
				if(background == null) {					
					background = getBackgroundColor();
				}			
				
				// Handle line visibility
				if(control instanceof Table) {
					Table table = ((Table) control);
					// The first time a table is themed its current line visibility is saved; later
					// calls reuse that saved value, so after a theme that hides lines, a theme
					// that shows them restores the original setting rather than reading back the
					// hidden state.
					Object oldValue = control.getData(linesVisibleKey);
					if(oldValue == null) {
						oldValue = table.getLinesVisible();
						control.setData(linesVisibleKey, oldValue);
					}
					if(hideTreeTableLines()) {
						table.setLinesVisible(false);
					} else {
						// The stored value is the autoboxed result of getLinesVisible, so the cast
						// succeeds as long as nothing else writes under this key.
						table.setLinesVisible((Boolean) oldValue);
					}
				} else if(control instanceof Tree) {
					Tree tree = ((Tree) control);
					Object oldValue = control.getData(linesVisibleKey);
					if(oldValue == null) {
						oldValue = tree.getLinesVisible();
						control.setData(linesVisibleKey, oldValue);
					}
					if(hideTreeTableLines()) {
						tree.setLinesVisible(false);
					} else {
						tree.setLinesVisible((Boolean) oldValue);
					}
					// Direct tree children get applyTo rather than the recursive walk, so only
					// that one level is colored here.
					for(Control tmp : tree.getChildren()) {
						applyTo(tmp, foreground, background);
					}
				}
				
				control.setBackground(background);
				control.setForeground(foreground);
				
				Object controlTag = control.getData(MetaDataKeys.DTTableAndTreeController.name());
				if(controlTag instanceof Themeable) {
					Themeable themeableControl = ((Themeable) controlTag);
					// Identity comparison: the controller is re-themed only when it holds a
					// different theme object, which avoids redoing the work when the same theme is
					// applied again.
					if(themeableControl.getCurrentTheme() != this) {
						themeableControl.applyTheme(this);
					}
				}
				
				// redraw marks the control for repaint and update processes pending paints at
				// once, so the new colors show immediately.
				control.redraw();
				control.update();
			} 
		} else {
			// Null or disposed controls are skipped with a warning instead of throwing.
			if(logger.isLoggable(Level.WARNING)) {
				logger.warning("Cannot apply theme to already disposed or null control.");
			}
		}
	}
	
	/**
	 * Returns the foreground color for the filter bar text.
	 */
	@Deprecated
	public abstract Color getFilterBarForegroundColor();
	
	/**
	 * Returns the foreground color for the filter bar text (inherited from tree).
	 */
	@Deprecated
	public abstract Color getFilterBarForegroundColorInherited();
	
	/**
	 * Returns the foreground color of infobars (e.g. selection info)
	 */
	public abstract Color getInfobarForeground();
	
	public Color getSashBackground() {
		return null;
	}
	
	public Color getDesignHeaderBackground() {
		return null;
	}
	
	public final Color getZeroDashboardBorder() {
		// Colors for this group are fixed RGB values that every theme shares; final keeps
		// subclasses from changing them, and each call asks ColorManager for the SWT color of a
		// new RGB.
		return ColorManager.getInstance().getSwtColor(new RGB(190, 190, 190));
	}
	
	public final Color getZeroDashboardForegroundIdleBreadcrumb() {
		return ColorManager.getInstance().getSwtColor(new RGB(50, 50, 50));
	}
	
	public final Color getZeroDashboardBackgroundIdleBreadcrumb1() {
		return ColorManager.getInstance().getSwtColor(new RGB(220, 220, 220));
	}
	
	public final Color getZeroDashboardBackgroundIdleBreadcrumb2() {
		return ColorManager.getInstance().getSwtColor(new RGB(245, 245, 245));
	}
		
	public final Color getZeroDashboardForegroundIdle() {
		return ColorManager.getInstance().getSwtColor(new RGB(255, 255, 255));
	}
	
	/**
	 * Idle uses (10, 100, 210) then (65, 145, 240) as its pair; selected swaps that order, hovered
	 * repeats (65, 145, 240) in both, and pressed repeats (10, 100, 210) in both.
	 */
	public final Color getZeroDashboardBackgroundIdle1() {
		return ColorManager.getInstance().getSwtColor(new RGB(10, 100, 210));
	}
	
	public final Color getZeroDashboardBackgroundIdle2() {
		return ColorManager.getInstance().getSwtColor(new RGB(65, 145, 240));
	}
	
	public final Color getZeroDashboardForegroundHovered() {
		return ColorManager.getInstance().getSwtColor(new RGB(255, 255, 255));
	}
	
	public final Color getZeroDashboardBackgroundHovered1() {
		return ColorManager.getInstance().getSwtColor(new RGB(65, 145, 240));
	}
	
	public final Color getZeroDashboardBackgroundHovered2() {
		return ColorManager.getInstance().getSwtColor(new RGB(65, 145, 240));
	}
	
	public final Color getZeroDashboardForegroundSelected() {
		return ColorManager.getInstance().getSwtColor(new RGB(255, 255, 255));
	}	
	public final Color getZeroDashboardBackgroundSelected1() {
		return ColorManager.getInstance().getSwtColor(new RGB(65, 145, 240));
	}
	
	public final Color getZeroDashboardBackgroundSelected2() {
		return ColorManager.getInstance().getSwtColor(new RGB(10, 100, 210));
	}
	
	public final Color getZeroDashboardForegroundMousePressed() {
		return ColorManager.getInstance().getSwtColor(new RGB(10, 100, 210));
	}	
	public final Color getZeroDashboardBackgroundMousePressed1() {
		return ColorManager.getInstance().getSwtColor(new RGB(10, 100, 210));
	}
	
	public final Color getZeroDashboardBackgroundMousePressed2() {
		return ColorManager.getInstance().getSwtColor(new RGB(10, 100, 210));
	}
	
	public final Color getZeroDashboardForegroundDimmed() {
		return ColorManager.getInstance().getSwtColor(new RGB(170, 170, 170));
	}	
	public final Color getZeroDashboardBackgroundDimmed1() {
		return ColorManager.getInstance().getSwtColor(new RGB(255, 255, 255));
	}
	
	public final Color getZeroDashboardBackgroundDimmed2() {
		return ColorManager.getInstance().getSwtColor(new RGB(255, 255, 255));
	}

	/**
	 * Every component style getter is abstract, so each concrete theme must supply all of them.
	 */
	public abstract ButtonStyle getPrimaryButtonStyle();
	public abstract ButtonStyle getSecondaryButtonStyle();
	public abstract ButtonStyle getToolbarButtonStyle();
	public abstract ButtonStyle getDropdownStyle();
	public abstract DialogStyle getDialogStyle();
	public abstract TabStyle getDashboardTabStyle();
	public abstract LinkStyle getLinkStyle();
	public abstract BigButtonStyle getBigButtonStyle();
	public abstract NotificationStyle getNotificationStyle();
	public abstract ButtonStyle getDashboardMenuButtonStyle();
	public abstract WorldMapStyle getWorldMapStyle();
	public abstract BreadcrumbStyle getBreadcrumbStyle();
	@Deprecated
	public abstract Color getBigButtonBackgroundFirstHover();
	public abstract DashletHeaderStyle getDashletHeaderStyle();
	public abstract CockpitStyle getCockpitStyle();
	
	public abstract AssetStyle getSectionContainerStyle();
	
	public abstract MonitoringTableStyle getMonitoringTableStyle();

	public abstract InfrastructureTileStyle getInfrastructureTileStyle();
	
	public abstract FilterSelectionButtonStyle getFilterSelectionButtonStyle();
	
	public abstract FilterButtonStyle getFilterButtonStyle();
	
	/**
	 * Shares the AssetStyle type with getSectionContainerStyle but is a separate getter, so a
	 * theme may return different instances for the two.
	 */
	public abstract AssetStyle getContextToolbarStyle();
	
	/**
	 * Returns the style for pageable tables.
	 * @return The style for pageable tables
	 */
	public abstract TableStyle getTableStyle();
	
}

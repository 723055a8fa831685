package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Interface for exchanging current color theme information between Dashlet and Dashboard.
 *
 */
public interface ThemeProvider {
	boolean isDefaultThemeApplied();		
	Color getForegroundColor();
	Color getBackgroundColor();
	Color getToolbarBackgroundColor();
	void applyThemeRecursively(Control control, Color foreground, Color background);	
	AbstractTheme getThemeDefault();
	AbstractTheme getThemeNight();
}

package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.ui.components.Themeable;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Helper class to apply themes
 *
 */
public class ThemeUtils {

	/**
	 * Recursively applies a theme to a Control and its children
	 *
	 * @param theme
	 *            theme to be applied
	 * @param control
	 *            root control where theme should be applied
	 * @param foregroundOnly
	 *            whether only the foreground color should be applied
	 */
	public static void applyThemeRec(AbstractTheme theme, Control control, boolean foregroundOnly) {
		// in any case try to apply theme
		if (control instanceof Themeable) {
			((Themeable) control).applyTheme(theme);
		} else {
			// Non-themeable controls get the default theme, or only the foreground color when
			// requested.
			if (!foregroundOnly) {
				// apply only default theme elements if control is not
				// themeable
				theme.applyTo(control);
			} else {
				control.setForeground(theme.getForegroundColor());
			}

			// Children are visited only for non-themeable composites; a Themeable control handles
			// its own subtree.
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					applyThemeRec(theme, child, foregroundOnly);
				}
			}
		}
	}
}

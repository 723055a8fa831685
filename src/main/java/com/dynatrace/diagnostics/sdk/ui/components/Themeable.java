package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

/**
 * Interface for applying and getting currently selected theme.
 */
public interface Themeable {

	/**
	 * Method applies theme.
	 * 
	 * @param theme
	 *            to apply
	 */
	public void applyTheme(AbstractTheme theme);

	/**
	 * Method returns instance of the theme, that is currently used.
	 * 
	 * @return instance of the theme, that is currently used
	 */
	public AbstractTheme getCurrentTheme();
}

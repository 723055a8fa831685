package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.graphics.RGB;

/**
 * Told when the user picked another colour in a {@link ColorChooser}.
 */
public interface ColorChangeListener {

	/**
	 * Called after the chooser's button already shows the new colour.
	 */
	void colorChanged(RGB rgb);
}

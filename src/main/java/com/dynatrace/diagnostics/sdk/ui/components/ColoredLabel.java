package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Wrapper for a styled text control. It is uneditable and disabled. 
 * By default its text has the default foreground color passed to the constructor.
 * More information in comment for method {@code ColoredLabel#setForeground}
 * 
 *
 */
public class ColoredLabel extends TruncatingStyledText {
	
	/**
	 * Color used whenever setForeground receives null.
	 */
	private Color defaultForeground = null;

	/**
	 * The label is made read-only and disabled so it shows text only and takes no input.
	 */
	public ColoredLabel(Composite parent, int style, Color defaultForeground) {
		super(parent, style);
		this.defaultForeground = defaultForeground;
		setEditable(false);
		setEnabled(false);
	}

	/**
	 * If color is null, then this sets the default text color for this label.
	 */
	@Override
	public void setForeground(Color color) {
		if (color == null) {
			super.setForeground(defaultForeground);
		} else {
			super.setForeground(color);
		}
	}

}

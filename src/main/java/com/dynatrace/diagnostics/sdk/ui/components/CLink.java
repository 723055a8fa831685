package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * A {@link CustomLink} whose whole text is one link, optionally after a plain prefix text.
 */
public class CLink extends CustomLink {

	/**
	 * Keeps the bare link text so the markup can be rebuilt when only the prefix changes.
	 */
	private String linkText = ""; //$NON-NLS-1$
	private String prefixText = ""; //$NON-NLS-1$

	public CLink(Composite parent) {
		super(parent, SWT.NONE);
	}

	@Override
	public void setText(String text) {
		linkText = text;
		super.setText(prefixText + "<a>" + text + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sets the plain text shown before the link.
	 */
	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
		// Rebuilds the markup around the remembered text; a prefix set before any text wraps an
		// empty link.
		setText(linkText);
	}

	/**
	 * Adapts the link to the background it is shown on.
	 */
	public void updateBackgroundColor(Color color) {
		setBackground(color);
	}
}

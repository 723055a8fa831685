/*
 * Gives the panel an outer frame with no margins except a 15-pixel bottom one and 5-pixel vertical
 * spacing. It has two columns when the colour bar is enabled and one otherwise.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NotificationPanelFactoryWithoutBorder extends	NotificationPanelFactory {

	public NotificationPanelFactoryWithoutBorder(String title, String message, NotificationType type,
			String[] buttonLabels, InteractionListener listener) {
		super(title, message, type, buttonLabels, listener);
	}

	@Override
	protected Composite createOuterFrameComposite(Composite parent) {
		Composite outerFrame = new Composite(parent, SWT.NONE);
		outerFrame.setLayout(GridLayoutFactory.fillDefaults().numColumns(isColorBarEnabled() ? 2 : 1).spacing(0, 5).extendedMargins(0, 0, 0, 15).create());
		return outerFrame;
	}

}

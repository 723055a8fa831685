/*
 * Builds a notification panel whose main content, button labels and extra per-button controls all
 * come from a supplied NotificationContentCreator, with an image given by the caller. It overrides
 * the PanelFactory hooks for the image, the content and the buttons. Each button is placed in its
 * own grey one-column composite, so the creator's optional control sits in the row under that
 * button.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class CustomizablePanelFactory extends PanelFactory {
	protected NotificationComponent.NotificationContentCreator contentCreator;
	protected Image image;

	public CustomizablePanelFactory(String title,
			NotificationComponent.NotificationContentCreator contentCreator, Image image,
			InteractionListener listener) {
		// contentCreator must not be null here, because getButtonLabels is called on it before
		// anything else runs.
		super(title, contentCreator.getButtonLabels(), listener);
		this.contentCreator = contentCreator;
		this.image = image;
	}

	@Override
	protected Image getImage() {
		return image;
	}

	@Override
	void setUpContent(Composite parent, InteractionListener listener) {
		contentCreator.initMainControls(parent);
	}

	@Override
	protected Button createButton(Composite parent, String label,
			final int index) {
		// The wrapper composite, not the button, is the child of parent; zero margins and spacing
		// keep it tight around the button.
		Composite compo = new Composite(parent, SWT.NONE);
		GridLayout grid = new GridLayout(1, false);
		grid.marginHeight = 0;
		grid.marginWidth = 0;
		grid.horizontalSpacing = 0;
		grid.marginBottom = 0;
		compo.setLayout(grid);
		compo.setBackground(ColorManager.getInstance().getSwtColor(RgbColors.GREY));
		Button b = new Button(compo, SWT.PUSH | SWT.CENTER);
		b.setText(label);

		if (contentCreator != null) {
			// The creator gets the wrapper and the button's index, so it can attach a control for
			// that specific button, or return null to add nothing.
			Control control = contentCreator.createButtonSubscription(compo,
					index);
			if (control != null) {
				control.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false,
						false));
			}
		}
		return b;
	}
	
	@Override
	protected void initButton(Button button) {
		// The button is centered horizontally inside its wrapper column.
		GridData gridData  = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridData.horizontalIndent = 0;
		button.setLayoutData(gridData);
	}
}

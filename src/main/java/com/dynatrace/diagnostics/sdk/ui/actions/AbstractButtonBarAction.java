/*
 * A named action whose SWT button is supplied later through setButtonControl. The action starts
 * disabled. Once a button is attached, it takes over the enabled state, image and tooltip and
 * routes its clicks to run. The setEnabled and setActive overrides keep the button in step while
 * it is not disposed, and an inactive action hides its button.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

public class AbstractButtonBarAction extends AbstractAction implements ButtonBarAction {
	protected String imageName;
	protected Button button;
	protected boolean active = true;

	public AbstractButtonBarAction(final String name) {
		super(name);
		// Starts disabled, so the action stays unusable until a caller enables it explicitly.
		setEnabled(false);
	}

	public AbstractButtonBarAction(final String name, final String imageName) {
		this(name);
		this.imageName = imageName;
		setImageDescriptor(ImageManager.instance().getImageDescriptor(imageName));
	}

	public String getImageName() {
		return this.imageName;
	}

	public Button getButtonControl() {
		return this.button;
	}

	/**
	 * The button must be non-null. The image is fetched by name from the image manager, and the
	 * tooltip is copied only when it is non-empty.
	 */
	public void setButtonControl(final Button button) {
		this.button = button;
		this.button.setEnabled(isEnabled());
		if (this.imageName != null) {
			this.button.setImage(ImageManager.instance().getImage(this.imageName));
		}
		if (getToolTipText() != null && !getToolTipText().isEmpty()) {
			this.button.setToolTipText(getToolTipText());
		}
		this.button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				run();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent arg0) {
				widgetSelected(arg0);
			}
		});
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		if (this.button != null && !this.button.isDisposed()) {
			// Mirrors the raw flag rather than isEnabled(), so the button follows exactly what the
			// caller passed.
			this.button.setEnabled(enabled);
		}
	}

	@Override
	public void setActive(final boolean active) {
		this.active = active;
		if (this.button != null && !this.button.isDisposed()) {
			// Inactive only hides the button; the enabled state is left unchanged.
			this.button.setVisible(active);
		}
	}

	@Override
	public boolean isActive() {
		return this.active;
	}
}

/*
 * Wraps an action around an SWT Button that is built while the action is constructed. Each
 * constructor first runs the matching AbstractAction setup and then initButton, which gets a
 * parent from getComposite and a widget from getButtonControl. It then copies the text, tooltip,
 * enabled state and image onto the button and routes its clicks to run. The setText,
 * setToolTipText and setEnabled overrides keep an existing, undisposed button in step with later
 * changes.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class AbstractActionWithButton extends AbstractAction {

	protected Button button;

	public AbstractActionWithButton() {
		super();
		initButton();
	}

	public AbstractActionWithButton(final AbstractAction action) {
		super(action);
		initButton();
	}

	public AbstractActionWithButton(final String text) {
		super(text);
		initButton();
	}

	public AbstractActionWithButton(final String text, final int style) {
		super(text, style);
		initButton();
	}

	public AbstractActionWithButton(final String text, final ImageReference imagereference) {
		super(text, imagereference);
		initButton();
	}

	public AbstractActionWithButton(final String text, final ImageReference imagereference, final int style) {
		super(text, imagereference, style);
		initButton();
	}

	/**
	 * Subclasses choose the parent and widget by overriding getComposite and getButtonControl. Any
	 * exception from either one is swallowed, so button stays null. SWT rejects a null parent, so
	 * with the default getComposite no button exists and the action works without a widget.
	 */
	private void initButton() {

		try {
			button = getButtonControl(getComposite(), getButtonStyle());
		} catch (Exception e) {
			// do nothing with exceptions
		}

		// no button could be created
		if (button == null)
			return;
		final String text = getText();
		if (text != null) {
			button.setText(text);
		}
		final String tooltip = getToolTipText();
		if (tooltip != null) {
			button.setToolTipText(tooltip);
		}
		// isEnabled also asks the suppression handler, so a suppressed action starts with a
		// disabled button.
		button.setEnabled(isEnabled());

		final ImageReference reference = getImageReference();
		if (reference != null) {
			// The image is created per button and released when the button is disposed, so each
			// createImage is paired with one releaseImage.
			final Image image = ImageManager.instance().createImage(reference);
			button.setImage(image);
			button.addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(final DisposeEvent e) {

					ImageManager.instance().releaseImage(reference);

				}

			});
		}

		// Both plain and default selection call run directly instead of runWithEvent, so
		// handleEvent, usage statistics and execution logging are skipped for button clicks.
		button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				run();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				widgetSelected(e);
			}
		});

	}

	protected Composite getComposite() {
		return null;
	}

	protected Button getButtonControl(final Composite parent, final int style) {
		return new Button(parent, style);
	}

	/**
	 * Maps the JFace style to an SWT button style: AS_CHECK_BOX gives TOGGLE, AS_RADIO_BUTTON
	 * gives RADIO, and every other style, including drop-down and unspecified, gives PUSH.
	 */
	private int getButtonStyle() {
		int style = getStyle();
		if (style == IAction.AS_CHECK_BOX) {
			return SWT.TOGGLE;
		} else if (style == IAction.AS_RADIO_BUTTON) {
			return SWT.RADIO;
		}
		return SWT.PUSH;
	}

	@Override
	public void setText(final String text) {
		super.setText(text);
		// AbstractAction's copy constructor calls setText and setToolTipText before initButton has
		// run, so button can still be null here. A null text updates the action but leaves the
		// button's old label.
		if (button != null && !button.isDisposed()) {
			if (text != null) {
				button.setText(text);
			}
		}
	}

	@Override
	public void setToolTipText(final String text) {
		super.setToolTipText(text);
		if (button != null && !button.isDisposed()) {
			if (text != null) {
				button.setToolTipText(text);
			}
		}
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		if (button != null && !button.isDisposed()) {
			// Uses isEnabled() rather than the argument, so the button stays disabled while the
			// suppression handler blocks the action.
			button.setEnabled(isEnabled());
		}
	}
}

/*
 * Draws a themed toolbar button on a double-buffered canvas and runs its action when a left click
 * is released inside it. The mouse listeners set hover and pressed flags. The paint listener reads
 * these flags, the enabled state and the action's checked state, and maps them to a ButtonState
 * that picks the background color from the current ButtonStyle. The style is taken from the client
 * theme at construction and replaced by applyTheme.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A toolbar button that runs its action when clicked.
 */
public class ToolbarButton extends ToolbarActionControl implements Themeable {

	private AbstractTheme theme;
	private ButtonStyle buttonStyle;
	/**
	 * Color manager created for this control, used to turn style colors into SWT colors while
	 * painting.
	 */
	private final ColorManager colorManager;
	private Image image;
	/**
	 * While false, the button never paints as checked, even if its action is checked.
	 */
	private boolean selectable = false;
	private IAction action;
	protected boolean isHover;
	protected boolean isClicked;

	public ToolbarButton(final Composite parent, final Image image, final IAction action) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.action = action;
		this.theme = ClientUtils.getTheme();
		this.buttonStyle = ClientUtils.getTheme().getToolbarButtonStyle();
		this.image = image;
		this.colorManager = ColorManager.getInstance().createLocalManager(this);
		addListeners();
	}

	private void addListeners() {
		// PAINT
		addPaintListener(new PaintListener() {

			@Override
			public void paintControl(final PaintEvent e) {
				// Nothing is drawn without a usable GC and image, and a control of zero height is
				// skipped.
				if (!UiUtils.check(e.gc) || !UiUtils.check(ToolbarButton.this.image))
					return;
				Point size = getSize();
				if (size.y == 0)
					return;

				ButtonState state = ButtonState.getState(!isEnabled()//
						, ToolbarButton.this.isClicked//
						, ToolbarButton.this.isHover//
						, isActionChecked());
				e.gc.setBackground(ToolbarButton.this.colorManager
						.getSwtColor(ToolbarButton.this.buttonStyle
								.getBackground(state)));

				e.gc.fillRectangle(0, 0, size.x, size.y);

				// Centers the image and clamps to 0 when the image is larger than the control.
				// Example: a 24x22 button with a 16x16 image draws it at (4, 3).
				int x = Math.max(0, (size.x - ToolbarButton.this.image
						.getImageData().width) / 2);
				int y = Math.max(0, (size.y - ToolbarButton.this.image.getImageData().height) / 2);
				// A disabled button draws its image at alpha 150 of 255, so it looks faded.
				e.gc.setAlpha(state == ButtonState.disabled ? 150 : 255);
				e.gc.drawImage(ToolbarButton.this.image, x, y);
			}
		});

		addMouseTrackListener(new MouseTrackAdapter() {

			@Override
			public void mouseEnter(final MouseEvent e) {
				ToolbarButton.this.isHover = true;
				redraw();
			}

			@Override
			public void mouseHover(final MouseEvent e) {
				// Hover is handled like enter: the hover flag is set and the button is repainted.
				mouseEnter(e);
			}

			@Override
			public void mouseExit(final MouseEvent e) {
				ToolbarButton.this.isHover = false;
				redraw();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(final MouseEvent e) {
				// The pressed flag is cleared on every release, even one outside the button, so
				// the pressed look does not stick.
				ToolbarButton.this.isClicked = false;

				if (!UiUtils.check(ToolbarButton.this))
					return;

				redraw();

				// The action runs only if the button is enabled and the left button is released
				// inside it; releasing after dragging off the button runs nothing.
				if (!isEnabled() || !MouseUtils.isLeftMouseButtonInside(e, ToolbarButton.this))
					return;

				// ensures that the correct hover state will be painted
				ToolbarButton.this.isHover = true;

				if (ToolbarButton.this.action != null) {
					ToolbarButton.this.action.run();
					
					// The action may have disposed this button, so the button is checked again
					// before it is redrawn.
					if (UiUtils.check(ToolbarButton.this)) {
						redraw();
					}
				}
			}

			@Override
			public void mouseDown(final MouseEvent e) {
				// Only a left press inside the button shows the pressed state, but any press
				// triggers a repaint.
				if (MouseUtils.isLeftMouseButtonInside(e, ToolbarButton.this)) {
					ToolbarButton.this.isClicked = true;
				}
				redraw();
			}

		});
	}

	@Override
	public void applyTheme(final AbstractTheme theme) {
		// A null theme is stored, but the previous button style is kept.
		this.theme = theme;
		if (theme != null) {
			this.buttonStyle = theme.getToolbarButtonStyle();
		}
		redraw();
	}

	@Override
	public AbstractTheme getCurrentTheme() {
		return this.theme;
	}

	/**
	 * Redraws so the disabled background and faded image appear at once.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	/** @return <code>true</code> if button has ability to stay pressed */
	public boolean isSelectable() {
		return this.selectable;
	}

	/**
	 * @param selectable
	 *            if <code>true</code> button will have the ability to be
	 *            selected, i.e. to stay pressed
	 */
	public void setSelectable(final boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public void tag(final String id) {
		// Stores the id as widget data under the toolbar-item-id metadata key.
		setData(MetaDataKeys.DTClientToolbarItemId.name(), id);

	}

	/**
	 * The button paints as checked only when the action exists and is checked and enabled, and
	 * this button is selectable and enabled.
	 */
	private boolean isActionChecked() {
		return this.action != null && this.action.isChecked() && this.action.isEnabled() && isSelectable() && isEnabled();
	}

	/**
	 * Runs the action directly, without the enabled and mouse checks that a click applies.
	 */
	public void triggerAction() {
		if (this.action != null) {
			this.action.run();
		}
	}

	@Override
	public void setAction(IAction action) {
		this.action = action;
	}

	/**
	 * Triggers no redraw, so the new image shows on the next paint.
	 */
	public void setImage(Image image) {
		this.image = image;
	}

}

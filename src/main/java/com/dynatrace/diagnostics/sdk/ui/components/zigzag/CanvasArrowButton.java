/*
 * A custom-painted canvas that draws a rounded button with a filled triangle pointing up, down,
 * left or right. Mouse listeners set the hovered and pressed flags and call redraw, so the paint
 * listener can choose background, border and arrow colors from those flags. When the parent's
 * shell is resized, a deferred task re-reads which control is under the cursor and updates the
 * hover state to match. setDirection only stores the value, so the arrow changes at the next
 * paint.
 */
package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class CanvasArrowButton extends Canvas {

	public enum Direction {
		up, down, left, right
	}

	/**
	 * Read on every paint through getDirection to pick which triangle to fill.
	 */
	private Direction direction;
	/**
	 * True between mouse down and mouse up on this button; it selects the pressed border and the
	 * shading lines.
	 */
	private boolean pressed;
	private boolean hovered;

	public CanvasArrowButton(Composite parent, int style, final Direction direction) {
		super(parent, style);
		this.direction = direction;
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);

				e.gc.setBackground(hovered ? ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BACKGROUND_HOVER
						: ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BACKGROUND);
				// The disabled background replaces the hover background, because it is set after
				// it.
				if (!isEnabled())
					e.gc.setBackground(ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_MOUSE_DOWN_2);
				e.gc.fillRoundRectangle(0, 0, e.width, e.height, 5, 5);

				e.gc.setForeground(hovered ? pressed ? ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BORDER_MOUSEDOWN
						: ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BORDER_HOVER
						: ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_BORDER);
				// The outline uses width - 1 and height - 1 so its right and bottom edges stay
				// inside the control; the fill above uses the full size.
				e.gc.drawRoundRectangle(0, 0, e.width - 1, e.height - 1, 5, 5);

				// Two short inset lines along the top edge give the pressed look.
				if (pressed) {
					e.gc.setForeground(ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_MOUSE_DOWN_1);
					e.gc.drawLine(2, 1, e.width - 3, 1);
					e.gc.setForeground(ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_MOUSE_DOWN_2);
					e.gc.drawLine(3, 2, e.width - 5, 2);
				}

				e.gc.setBackground(hovered ? ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_FOREGROUND_HOVER
						: ClientConstants.COLOR_ZIGZAG_POPUP_EXPAND_BUTTON_FOREGROUND);
				// The center is shifted one pixel left, and integer halving truncates, e.g. an
				// 80x16 button gives cx = 39 and cy = 8.
				int cx = e.width / 2 - 1, cy = e.height / 2, w = ClientConstants.DROPDOWN_ARROW_WIDTH / 2,
						h = ClientConstants.DROPDOWN_ARROW_HEIGHT / 2;
				switch (getDirection()) {
				case down:
					// The down triangle is shifted one pixel lower than the up triangle: its base
					// is at cy - h + 1 and its tip at cy + h + 1.
					e.gc.fillPolygon(new int[] { cx - w, cy - h + 1, cx + w, cy - h + 1, cx, cy + h + 1 });
					break;
				case left:
					e.gc.fillPolygon(new int[] { cx + w, cy - h, cx + w, cy + h, cx - w, cy });
					break;
				case right:
					e.gc.fillPolygon(new int[] { cx - w, cy - h, cx - w, cy + h, cx + w, cy });
					break;
				case up:
					e.gc.fillPolygon(new int[] { cx - w, cy + h, cx + w, cy + h, cx, cy - h });
					break;
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				pressed = true;
				redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				pressed = false;
				redraw();
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				hovered = true;
				redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				hovered = false;
				redraw();
			}

		});
		// The task runs after the resize event has been handled, and it checks that the button is
		// still alive and visible because it may run after disposal.
		parent.getShell().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				final Display display = e.display;
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!isDisposed() && isVisible()) {
							hovered = display.getCursorControl() == CanvasArrowButton.this;
							redraw();
						}
					}
				});
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The redraw lets the disabled background take effect at once.
		super.setEnabled(enabled);
		redraw();
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

}

/*
 * A clickable composite showing an icon beside a single-line text, which draws a rounded border
 * only while hovered. Mouse events on the inner container and icon label drive setHovered,
 * setMousePressed and setSelected. Each of these, like resizes and setText, ends in
 * updateBackground. That method sizes the container for the full untruncated text, capped by the
 * parent's width, and replaces the background image holding the border.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public final class ZeroButton extends Composite {
	/**
	 * Holds the icon and the text. Listeners, tooltip, background image and size all go to this
	 * container rather than the outer composite.
	 */
	private final Composite container;
	private TruncatingStyledText text;
	private Display display;
	private Image background;
	private boolean selected = false;
	private boolean hovered = false;
	private boolean mousePressed;

	private Label iconLabel;

	/**
	 * Listeners are added to the container and the icon label instead of this composite, and only
	 * while the container passes UiUtils.check. The text control gets none.
	 */
	@Override
	public void addListener(int eventType, Listener listener) {
		if (UiUtils.check(container)) {
			container.addListener(eventType, listener);
			iconLabel.addListener(eventType, listener);
		}
	}

	public ZeroButton(Composite parent, int style) {
		super(parent, style);

		setLayout(
				GridLayoutFactory.fillDefaults().spacing(0, 0).extendedMargins(0, 0, 0, 0).create());
		setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		container = new Composite(this, SWT.NONE);
		container.setLayout(GridLayoutFactory.fillDefaults().margins(5, 0).spacing(0, 0).numColumns(2).create());
		container.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		iconLabel = new Label(container, SWT.NONE);
		Image icon = ImageManager.instance().getImage("toolbar/Icon_Eye.png");
		iconLabel.setImage(icon);
		iconLabel.setLayoutData(GridDataFactory.fillDefaults().hint(icon.getBounds().width, icon.getBounds().height).create());
		ScaleUtils.tagControlAsScaled(iconLabel);

		// Created without SWT.WRAP, so the text registers its own resize listener on the
		// container. It is disabled, read-only and has no caret, so it only displays.
		text = new TruncatingStyledText(container, SWT.NONE);
		text.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true).create());
		text.setEnabled(false);
		text.setEditable(false);
		text.setCaret(null);

		final MouseTrackAdapter trackAdapter = new MouseTrackAdapter() {

			@Override
			public void mouseEnter(MouseEvent e) {
				setHovered(true);
			}

			@Override
			public void mouseExit(MouseEvent e) {
				setHovered(false);
			}
		};

		
		container.addMouseTrackListener(trackAdapter);
		
		
		container.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (MouseUtils.isLeftMouseButton(e)) {
					setMousePressed(true);
				}
			}

			// A release inside the container selects the button, which also clears pressed and
			// hovered. A release outside only clears both.
			@Override
			public void mouseUp(MouseEvent e) {
				if (MouseUtils.isLeftMouseButtonInside(e, container)) {
					setSelected(true);
				} else {
					setMousePressed(false);
					setHovered(false);
				}
			}
		});

		// The icon label gets the same handlers, since mouse events over it go to the label, not
		// to the container.
		iconLabel.addMouseTrackListener(trackAdapter);

		iconLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (MouseUtils.isLeftMouseButton(e)) {
					setMousePressed(true);
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (MouseUtils.isLeftMouseButtonInside(e, iconLabel)) {
					setSelected(true);
				} else {
					setMousePressed(false);
					setHovered(false);
				}
			}
		});

		ControlAdapter resizeAdapter = new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				updateBackground();
			}
		};
		container.addControlListener(resizeAdapter);
		container.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				container.removeControlListener(resizeAdapter);
				UiUtils.dispose(background);
			}
		});
		

		display = container.getDisplay();
		updateBackground();
	}

	@Override
	public void update() {
		updateBackground();
		super.update();
	}
	
	protected void updateBackground() {
		if (!UiUtils.check(container)) {
			return;
		}
		
		
		// Before the parent is laid out, its size x can be 0, so its preferred size is used
		// instead.
		Point clientSize = getParent().getSize();
		
		if (clientSize.x <= 0) {
			clientSize = getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}
		Point required = container.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		int occupied = text.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		int fullSize = this.text.computeRequiredSize().x;
		// Swaps the text's current width for the full text's width. Example: container 120, text
		// 60, full text 150 gives 210. A parent 180 wide then caps it at 170, and a result at or
		// below 0 becomes 1.
		required.x += fullSize - occupied;

		if (clientSize.x < required.x) {
			required.x = clientSize.x - 10;
			if (required.x <= 0) {
				required.x = 1;
			}
		}

		// The old image is disposed only after the container has been given the new image or null.
		Image previousBackground = this.background;
		this.background = new Image(display, required.x, required.y);

		GC gc = new GC(background);
		// Only the hovered state draws: an antialiased border rounded by 8 pixels, one pixel
		// inside the image edges. Otherwise the new image is disposed and the container gets no
		// background.
		if (isHovered()) {
			gc.setForeground(ClientConstants.COLOR_ZERO_CONFIG_BORDER);
			gc.setAntialias(SWT.ON);
			gc.drawRoundRectangle(0, 0, required.x - 1, required.y - 1, 8, 8);

			container.setBackgroundImage(background);
		} else {
			UiUtils.dispose(background);
			background = null;
			container.setBackgroundImage(background);
		}

		container.setSize(required);
		
		UiUtils.dispose(previousBackground);
		gc.dispose();
		redraw();
	}

	public boolean isMousePressed() {
		return mousePressed;
	}

	public void setMousePressed(boolean mousePressed) {
		this.mousePressed = mousePressed;
		updateBackground();
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Selecting resets pressed and hovered, and each of these calls rebuilds the background.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		setMousePressed(false);
		setHovered(false);
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
		updateBackground();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		text.setFont(font);
	}

	/**
	 * Lays out this composite and all its descendants first, so the sizes read by updateBackground
	 * reflect the new text.
	 */
	public void setText(String text) {
		this.text.setText(text);
		layout(true, true);

		updateBackground();
	}

	public void setIcon(String icon) {
		Image icon2 = ImageManager.instance().getImage(icon);
		iconLabel.setImage(icon2);
	}
	
	/**
	 * Only the container gets the tooltip, not the icon label.
	 */
	public void setTooltip(String tooltip) {
		container.setToolTipText(tooltip);
	}
}

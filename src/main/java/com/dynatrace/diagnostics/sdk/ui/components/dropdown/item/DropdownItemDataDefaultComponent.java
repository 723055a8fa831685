/*
 * Plain data item that shows the item's optional image and its text using the interface's system
 * list colours. An optional theme only supplies the colours restored when the pointer leaves. It
 * builds the same layout, click, hover and match-range wiring as the themed asset item. Unlike
 * that item, it sets no font, margins or cursor.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ui.components.dropdown.DropdownItem;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This is a default component for {@link DropdownItem} class, showing
 * {@link DropdownItem#getText()} and {@link DropdownItem#getImage()}.
 *
 * @param <T>
 *            A class of value this item component holds
 */
public final class DropdownItemDataDefaultComponent<T> extends AbstractDropdownItemDataComponent<T> {

	/*****************************************************************************
	 * Component properties
	 ****************************************************************************/

	private static final Logger logger = Logger.getLogger(DropdownItemDataDefaultComponent.class.getName());

	/**
	 * Assigned in createContent during superclass construction. It has no initializer, so that
	 * assignment is kept.
	 */
	private StyledText text;

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public DropdownItemDataDefaultComponent(Composite composite, DropdownItem<T> item, AbstractTheme theme) {
		super(composite, item, theme);
	}

	/*****************************************************************************
	 * Methods overriding those from {@link AbstractDropdownItemDataComponent}
	 ****************************************************************************/

	@Override
	protected void createContent(Composite composite) {
		if (!UiUtils.check(composite)) {
			logger
				.severe("Default item data component could no be instantiated because its parent Composite is either null or already disposed.");
			throw new IllegalArgumentException();
		}

		/* Image */
		final Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(GridDataFactory.swtDefaults().create());
		// Without a usable image the label is excluded and hidden, so the text moves into the
		// first grid column.
		if (UiUtils.check(this.getItem().getImage())) {
			label.setImage(this.getItem().getImage());
		} else {
			label.setLayoutData(GridDataFactory.swtDefaults().exclude(true).create());
			label.setVisible(false);
		}

		/* Text */
		this.text = new StyledText(composite, SWT.NONE);
		this.text.setLayoutData(GridDataFactory.swtDefaults().grab(true, false).create());
		this.text.setEnabled(false);
		this.text.setEditable(false);
		this.text.setCursor(null);

		// The superclass has already rejected empty item text, so the widget never starts out
		// blank.
		this.text.setText(this.getItem().getText());

		/* Mouse listener */
		final MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				notifySelected();
			}
		};
		// Clicks on the container or the image label call notifySelected. The text widget gets no
		// handler.
		composite.addMouseListener(mouseListener);
		label.addMouseListener(mouseListener);

		/* Mouse track listener */
		final MouseTrackAdapter mouseTrackListener = new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				DropdownItemDataDefaultComponent.this.setHovered(true);
			}

			@Override
			public void mouseExit(MouseEvent e) {
				DropdownItemDataDefaultComponent.this.setHovered(false);
			}
		};
		composite.addMouseTrackListener(mouseTrackListener);
		label.addMouseTrackListener(mouseTrackListener);

		/* Apply hover style */
		this.setHovered(this.getItem().getHover());

		/* Apply match range styles */
		final Set<Point> matchRanges = this.getItem().getMatchRanges();
		// Point x is the start offset and y the length. For text Database and point (4, 4), base
		// is drawn bold on the highlight background. The explicit range colours keep matched text
		// unchanged when hover swaps the default foreground.
		if (!matchRanges.isEmpty()) {
			for (final Point point : matchRanges) {
				final StyleRange range = new StyleRange();
				range.start = point.x;
				range.length = point.y;
				range.fontStyle = SWT.BOLD;
				range.background = IDropdownItemComponent.COLOR_BACKGROUND_HIGHLIGHT;
				range.foreground = IDropdownItemComponent.COLOR_FOREGROUND;

				this.text.setStyleRange(range);
			}
		}
	}

	/**
	 * Without a theme the text background is never touched, and the container background is reset
	 * to null on exit. With a theme, entering gives both text and container the hover background.
	 * Exiting restores the theme's foreground and background on both, which undoes the text
	 * background set on entering.
	 */
	public void setHovered(boolean hovered) {
		final Control control = this.getControl();
		if (UiUtils.check(control)) {
			if (theme == null) {
				if (hovered) {
					this.text.setForeground(COLOR_FOREGROUND_HOVER);
					control.setBackground(COLOR_BACKGROUND_HOVER);
				} else {
					this.text.setForeground(COLOR_FOREGROUND);
					control.setBackground(null);
				}
			} else if (hovered) {
				this.text.setForeground(COLOR_FOREGROUND_HOVER);
				this.text.setBackground(COLOR_BACKGROUND_HOVER);
				control.setBackground(COLOR_BACKGROUND_HOVER);
			} else {
				this.text.setForeground(theme.getForegroundColor());
				this.text.setBackground(theme.getBackgroundColor());
				control.setBackground(theme.getBackgroundColor());
			}
		}
	}

}

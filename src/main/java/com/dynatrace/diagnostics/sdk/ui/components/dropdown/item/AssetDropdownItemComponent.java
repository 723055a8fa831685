/*
 * Themed data item that shows the item's optional image and its text. It styles them with the
 * dropdown style of the given theme or, when none is given, of the theme from ClientUtils.
 * createContent runs from the superclass constructor: it builds the widgets and wires clicks to
 * notifySelected and pointer enter and exit to setHovered. It then applies the item's initial
 * hover state and bolds and highlights each match range. setHovered swaps font colour, background
 * and cursor between the style's hover and normal states.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.DropdownItem;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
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
 * This is a themed component for {@link DropdownItem} class, showing
 * {@link DropdownItem#getText()} and {@link DropdownItem#getImage()}.
 *
 * @param <T>
 *            A class of value this item component holds
 */
public final class AssetDropdownItemComponent<T> extends AbstractDropdownItemDataComponent<T> {

	/*****************************************************************************
	 * Component properties
	 ****************************************************************************/

	private static final Logger logger = Logger.getLogger(AssetDropdownItemComponent.class.getName());

	/**
	 * Assigned in createContent during superclass construction. It has no initializer, so that
	 * assignment is kept.
	 */
	private StyledText text;

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public AssetDropdownItemComponent(Composite composite, DropdownItem<T> item, AbstractTheme theme) {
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
		label.setEnabled(false);
		// Without a usable image the label is excluded from the grid and hidden. The text then
		// becomes the first cell of the two-column row instead of leaving an empty gap.
		if (UiUtils.check(this.getItem().getImage())) {
			label.setImage(this.getItem().getImage());
		} else {
			label.setLayoutData(GridDataFactory.swtDefaults().exclude(true).create());
			label.setVisible(false);
		}

		/* Text */
		this.text = new StyledText(composite, SWT.NONE);
		this.text.setMargins(4, 4, 4, 4);
		this.text.setLayoutData(GridDataFactory.swtDefaults().grab(true, false).create());
		this.text.setEnabled(false);
		this.text.setEditable(false);
		this.text.setCursor(null);

		text.setText(this.getItem().getText());
		// The theme is resolved on each use, so a null theme picks up whatever
		// ClientUtils.getTheme returns at that moment.
		final AbstractTheme theme = this.theme == null ? ClientUtils.getTheme() : this.theme;
		text.setFont(theme.getDropdownStyle().getFont());
		// This first foreground uses the style's stateless font colour. It is replaced straight
		// away by the initial setHovered call below.
		text.setForeground(ColorManager.getInstance().getSwtColor(theme.getDropdownStyle().getFontColor()));

		/* Mouse listener */
		final MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				notifySelected();
			}
		};
		// Clicks on the container or on the image label select the item. The handler is not
		// attached to the text widget.
		composite.addMouseListener(mouseListener);
		label.addMouseListener(mouseListener);

		/* Mouse track listener */
		final MouseTrackAdapter mouseTrackListener = new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				AssetDropdownItemComponent.this.setHovered(true);
			}

			@Override
			public void mouseExit(MouseEvent e) {
				AssetDropdownItemComponent.this.setHovered(false);
			}
		};
		composite.addMouseTrackListener(mouseTrackListener);
		label.addMouseTrackListener(mouseTrackListener);

		/* Apply hover style */
		this.setHovered(this.getItem().getHover());

		/* Apply match range styles */
		final Set<Point> matchRanges = this.getItem().getMatchRanges();
		// Each Point is read as x = start offset and y = length. For item text Database and point
		// (0, 4), Data becomes bold with the highlight background. Explicit range colours keep
		// that span's look when setHovered later changes the text's default foreground.
		if (!matchRanges.isEmpty()) {
			for (final Point point : matchRanges) {
				final StyleRange range = new StyleRange();
				range.start = point.x;
				range.length = point.y;
				range.fontStyle = SWT.BOLD;
				range.background = IDropdownItemComponent.COLOR_BACKGROUND_HIGHLIGHT;
				range.foreground = IDropdownItemComponent.COLOR_FOREGROUND;

				text.setStyleRange(range);
			}
		}
	}

	/**
	 * Checks the container rather than the text. The text already exists at the first call, which
	 * comes from createContent. Leaving hover resets the background to null, the control's
	 * default, and clears the hand cursor.
	 */
	public void setHovered(boolean hovered) {
		final Control control = this.getControl();
		if (UiUtils.check(control)) {
			final AbstractTheme theme = this.theme == null ? ClientUtils.getTheme() : this.theme;
			if (hovered) {
				text.setForeground(ColorManager.getInstance().getSwtColor(
					theme.getDropdownStyle().getFontColor(ButtonState.hover)));
				control.setBackground(ColorManager.getInstance().getSwtColor(
					theme.getDropdownStyle().getBackground(ButtonState.hover)));
				control.setCursor(ClientUtils.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
			} else {
				text.setForeground(ColorManager.getInstance().getSwtColor(
					theme.getDropdownStyle().getFontColor(ButtonState.normal)));
				control.setBackground(null);
				control.setCursor(null);
			}
		}
	}

}

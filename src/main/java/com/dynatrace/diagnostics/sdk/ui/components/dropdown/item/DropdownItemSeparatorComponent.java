/*
 * Non-selectable dropdown entry that draws one horizontal separator line across the list. It has
 * no DropdownItem and no listeners. It only supplies its container as the control and reports the
 * SEPARATOR type, with visibility handled by the base class.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This is a default component for {@link DropdownItem} with separator data.
 *
 * @param <T>
 *            A class of value this item component holds
 */
public final class DropdownItemSeparatorComponent<T> extends AbstractDropdownItemComponent<T> {

	/*****************************************************************************
	 * Component properties
	 ****************************************************************************/

	private static final Logger logger = Logger.getLogger(DropdownItemSeparatorComponent.class.getName());

	/**
	 * Returned by getControl, so the base class's setVisible acts on this container.
	 */
	private final Composite container;

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public DropdownItemSeparatorComponent(Composite composite) {
		super();

		// Unlike data items, it needs no item or theme, only a usable parent.
		if (!UiUtils.check(composite)) {
			logger
				.severe("Item separator component could no be instantiated because its parent Composite is either null or already disposed.");
			throw new IllegalArgumentException();
		}

		this.container = new Composite(composite, SWT.NONE);
		// A zero horizontal margin lets the line span the full width. The 1-pixel vertical margins
		// and zero spacing keep the entry thin.
		this.container.setLayout(GridLayoutFactory.fillDefaults()
			.margins(0, 1)
			.spacing(0, 0)
			.create());

		final Label separator = new Label(this.container, SWT.SEPARATOR | SWT.HORIZONTAL);
		// Fills and grabs horizontal space, so the line stretches with the container.
		separator.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
	}

	/*****************************************************************************
	 * Methods from {@link IDropdownItemComponent}
	 ****************************************************************************/

	@Override
	public Control getControl() {
		return this.container;
	}

	@Override
	public Type getType() {
		return Type.SEPARATOR;
	}
}

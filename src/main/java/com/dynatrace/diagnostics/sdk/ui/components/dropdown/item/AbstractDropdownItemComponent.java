/*
 * Base for every dropdown item component. It holds a visibility flag that starts true and keeps it
 * in step with the control that each subclass returns from getControl. setVisible records the
 * flag, then shows or hides that control and removes or restores its layout slot.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract dropdown item component. Implements {@link #isVisible()},
 * {@link #setVisible(boolean)}.
 *
 * @param <T>
 *            A type of this item component
 */
abstract class AbstractDropdownItemComponent<T> implements IDropdownItemComponent<T> {

	/*****************************************************************************
	 * Component properties
	 ****************************************************************************/

	boolean visible;

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public AbstractDropdownItemComponent() {
		this.visible = true;
	}

	/*****************************************************************************
	 * Methods from {@link IDropdownItemComponent}
	 ****************************************************************************/

	@Override
	public final boolean isVisible() {
		return this.visible;
	}

	@Override
	public final void setVisible(boolean visible) {
		// The flag is stored even when the control fails UiUtils.check, so isVisible reports the
		// requested state whatever happened to the widget.
		this.visible = visible;

		final Control control = this.getControl();
		// Excluding the GridData makes the parent grid give a hidden item no space at all. The
		// cast requires the control's layout data to be a GridData.
		if (UiUtils.check(control)) {
			((GridData) control.getLayoutData()).exclude = !visible;
			control.setVisible(visible);
		}
	}
}

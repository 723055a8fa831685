package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ui.components.dropdown.DropdownItem;

/**
 * A component that wraps a DropdownItem and reports its selection to listeners.
 */
public interface IDropdownItemDataComponent<T> extends IDropdownItemComponent<T> {

	/*****************************************************************************
	 * Interfaces
	 ****************************************************************************/

	/**
	 * Listener notified when an item data component gets selected.
	 */
	interface Listener<U> {
		/**
		 * Called on the thread that delivered the mouse-down, while the listener set's lock is
		 * held.
		 */
		void selected(IDropdownItemDataComponent<U> item);
	}

	/*****************************************************************************
	 * Abstract methods
	 ****************************************************************************/

	/**
	 * Gets {@link DropdownItem} of this {@link IDropdownItemDataComponent}.
	 *
	 * @return {@link DropdownItem} of this {@link IDropdownItemDataComponent}
	 */
	DropdownItem<T> getItem();
}

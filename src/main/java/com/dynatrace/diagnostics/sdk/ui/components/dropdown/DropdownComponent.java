/*
 * A plain dropdown whose selection applies at once and notifies listeners whether or not the popup
 * is open; reselecting the current item only closes the popup, and only when closeShell is true.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import org.eclipse.swt.widgets.Composite;

public final class DropdownComponent<T> extends AbstractDropdownComponent<T> {

    public DropdownComponent(final Composite parent, final Style style) {
        super(parent, style);
    }

    @Override
    void selectItem(final DropdownItem<T> item, final boolean closeShell) {

        // avoid double selection of items: no point in selecting the same item again
        if (this.selectedItem == item) {

            if (closeShell) {
            	this.closeDropdown();
            }
            return;
        }

        this.setSelection(item, closeShell);

        // inform listeners
        synchronized (this.selectionListeners) {
            for (final DropdownSelectionListener<T> listener : this.selectionListeners) {
                listener.selected(item);
            }
        }
    }
}

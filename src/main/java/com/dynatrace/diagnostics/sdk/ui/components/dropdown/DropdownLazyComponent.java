/*
 * A dropdown that commits a selection only with the popup closed. Reselecting the current item
 * just closes the popup. When closeShell is false, a choice made while the popup is still open is
 * dropped, and no listener hears of it.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import org.eclipse.swt.widgets.Composite;

public final class DropdownLazyComponent<T> extends AbstractDropdownComponent<T> {

    public DropdownLazyComponent(final Composite parent, final Style style) {
        super(parent, style);
    }

    @Override
    void selectItem(final DropdownItem<T> item, final boolean closeShell) {

        // avoid double selection of items: no point in selecting the same item again
        if (this.selectedItem == item) {
        	this.closeDropdown();
            return;
        }

        if (closeShell) {
        	this.closeDropdown();
        }

        if (this.dropdown.isOpen()) {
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

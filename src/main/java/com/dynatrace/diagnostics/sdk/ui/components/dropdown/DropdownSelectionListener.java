/*
 * Callback that receives the dropdown item the user has selected.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

public interface DropdownSelectionListener<T> {

    void selected(final DropdownItem<T> item);
}

/*
 * A Composite that keeps a reference to the dropdown component that owns it, so code holding only
 * the widget can reach the component through getComponent.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import org.eclipse.swt.widgets.Composite;

public final class DropdownComposite extends Composite {

    private final AbstractDropdownComponent<?> component;

    public DropdownComposite(final AbstractDropdownComponent<?> component, final Composite parent, final int style) {
        super(parent, style);

        this.component = component;
    }

    public final AbstractDropdownComponent<?> getComponent() {
        return this.component;
    }
}

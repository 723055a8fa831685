/*
 * Combo controller that builds its control through a ComboComponent and returns that component's
 * combo widget. Because it overrides the default-style path, it also skips the theme colours the
 * base class applies there.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.ComboComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ExtendedComboBoxController<K> extends ComboBoxController
{

    @Override
    public Control getDefaultControl(Composite parent, int style)
    {
        ComboComponent<K> combo = new ComboComponent<K>(parent, style);
        return combo.getComboComponent();
    }

    @Override
    public Control getDefaultControl(Composite parent)
    {
        ComboComponent<K> combo = new ComboComponent<K>(parent, DEFAULT_STYLE);
        return combo.getComboComponent();
    }
}

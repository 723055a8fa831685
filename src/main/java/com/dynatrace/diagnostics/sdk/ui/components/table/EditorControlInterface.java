/*
 * Factory contract that builds a cell editor control under a parent for the object being edited.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface EditorControlInterface
{
    public Control createControl(Composite composite, Object o);
}

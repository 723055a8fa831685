/*
 * Editor controller that produces a plain push button for a table cell, ignoring the edited
 * object. Its static factory lets other code create the same button.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ButtonController implements EditorControlInterface
{

    @Override
    public Control createControl(Composite parent, Object editedObject)
    {
        return getDefaultControl(parent);
    }

    public static Control getDefaultControl(Composite parent)
    {
        return new Button(parent, SWT.PUSH);
    }
}

/*
 * Editor controller that creates a checkbox for a table cell, centred and not stretched, ignoring
 * the edited object.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxController implements EditorControlInterface
{

    @Override
    public Button createControl(Composite parent, Object editedObject)
    {
        return getDefaultControl(parent);
    }

    public static Button getDefaultControl(Composite parent)
    {
        Button btn = new Button(parent, SWT.CHECK)
        {
            // SWT's checkSubclass rejects subclasses of Button by default. This empty override is
            // what allows the anonymous subclass with its own sizing.
            @Override
            protected void checkSubclass()
            {
                // make subclassing possible
            }

            @Override
            public Point computeSize(int wHint, int hHint, boolean changed)
            {
                Point size = super.computeSize(wHint, hHint, changed);
                // Widens the preferred size by one pixel and makes the height at least the new
                // width. For example, 16x13 becomes 17x17, and 12x15 becomes 13x15.
                size.x = size.x + 1;
                size.y = Math.max(size.x, size.y);
                return size;
            }

        };
        // fillDefaults grabs no extra space, and aligning to CENTER on both axes keeps the
        // checkbox at its computed size in the middle of the cell.
        btn.setLayoutData(GridDataFactory.fillDefaults() //
                // center horizontally and vertically, don't change size
                .align(SWT.CENTER, SWT.CENTER).create());
        return btn;
    }
}

/*
 * Editor controller that creates a CCombo for a table cell. A style passed to the constructor
 * replaces the default drop-down, read-only style, and theme colours are applied only on the
 * default-style path. Subclasses can override the two getDefaultControl hooks to build other combo
 * widgets.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ThemeProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ComboBoxController implements EditorControlInterface
{
    protected static final int DEFAULT_STYLE = SWT.DROP_DOWN | SWT.READ_ONLY;

    /**
     * -1 marks that no style was given, which is what the no-argument constructor leaves in place.
     */
    protected int style = -1;

    private ThemeProvider themeProvider;

    public ComboBoxController()
    {
    }

    public ComboBoxController(int style)
    {
        this.style = style;
    }

    @Override
    public final Control createControl(Composite parent, Object editedObject)
    {
        // Only this branch reaches the overload that applies theme colours; controls created with
        // an explicit style get none.
        if (this.style == -1)
        {
            return getDefaultControl(parent);
        }
        return getDefaultControl(parent, this.style);
    }

    protected Control getDefaultControl(Composite parent, int style)
    {
        return createDefaultControl(parent, style);
    }

    protected Control getDefaultControl(Composite parent)
    {
        // The cast holds because createDefaultControl always builds a CCombo.
        CCombo control = (CCombo) createDefaultControl(parent);
        if(this.themeProvider != null)
        {
            control.setForeground(this.themeProvider.getForegroundColor());
            control.setBackground(this.themeProvider.getBackgroundColor());
        }
        return control;
    }

    public static Control createDefaultControl(Composite parent, int style)
    {
        return new CCombo(parent, style);
    }

    public static Control createDefaultControl(Composite parent)
    {
        return new CCombo(parent, DEFAULT_STYLE);
    }

    public static final void setTextBackground(CCombo combo, Color color)
    {
    }

    /**
     * Takes effect only for controls created after this call, and only when no explicit style was
     * set.
     */
    public void setThemeProvider(ThemeProvider themeProvider)
    {
        this.themeProvider = themeProvider;
    }
}

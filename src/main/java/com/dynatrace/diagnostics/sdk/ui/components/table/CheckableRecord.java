/*
 * Wraps a value together with a checked flag for check-state tables. Records are ordered by the
 * text of their values.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.internal.CheckableInterface;

public class CheckableRecord<T> implements CheckableInterface, Comparable<CheckableRecord<T>>
{
    private boolean checked;
    private T value;

    public CheckableRecord(T value, boolean checked)
    {
        this.checked = checked;
        this.value = value;
    }

    @Override
    public synchronized boolean isChecked()
    {
        return this.checked;
    }

    @Override
    public synchronized void setChecked(boolean newState)
    {
        this.checked = newState;
    }

    public T getValue()
    {
        return this.value;
    }

    /**
     * The name is the value's toString, so a null value makes getName and compareTo throw
     * NullPointerException.
     */
    public String getName()
    {
        return this.value.toString();
    }

    @Override
    public int compareTo(CheckableRecord<T> o)
    {
        // Uses case-sensitive String order, so "Zeta" sorts before "alpha".
        return getName().compareTo(o.getName());
    }
}

package com.dynatrace.diagnostics.sdk.ui.components.tree;

import java.util.Collection;

/**
 * Implement if you want to get notified when the data selection in the viewer
 * is changed.
 */
public interface TreeControllerSelectionListener<T> {

    /**
     * Called on each viewer selection change with the controller's current selected objects.
     */
    void notifySelectionChanged(Collection<T> selection);

}

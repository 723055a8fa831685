/*
 * Callback for table data changes that receives the added or removed objects, the items list and
 * the control that made the change.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.List;

import org.eclipse.swt.widgets.Control;

public interface TableDataChangedListener<DataObject> {

	public void dataRemoved(List<DataObject> removedData, List<DataObject> items, Control caller);

	public void dataAdded(List<DataObject> addedData, List<DataObject> items, Control caller);

}

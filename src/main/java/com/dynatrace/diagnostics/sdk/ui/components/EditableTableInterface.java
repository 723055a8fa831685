package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Table variant of the editable component. It adds refreshing of a single element or of the editor
 * controls.
 */
public interface EditableTableInterface<T> extends CellEditorControlAccess<T>, TableControllerInterface<T> {
	
	void refresh(T object);
	void refreshEditorControls();
	
	void setFocusControlHintTextListener(FocusControlHintTextListener l);
	
	/**
	 * Sets the comparer used to decide whether two elements are equal.
	 * @param comparer the element comparer
	 */
	void setElementComparer(final IElementComparer comparer);

}

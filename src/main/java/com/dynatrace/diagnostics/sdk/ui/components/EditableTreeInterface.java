/*
 * Combines cell-editor access with tree operations, adding refresh hooks and a focus-hint listener
 * setter.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

public interface EditableTreeInterface<T> extends CellEditorControlAccess<T>, TreeComponentInterface<T> {
	
	void refresh(T object);
	void refreshEditorControls();
	
	void setFocusControlHintTextListener(FocusControlHintTextListener l);

}

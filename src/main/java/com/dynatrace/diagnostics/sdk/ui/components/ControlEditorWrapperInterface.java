/*
 * Extends the control wrapper with operations on SWT ControlEditor instances. Generic code can
 * then create editors and place a control on an item and column without knowing the concrete
 * widget.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

public interface ControlEditorWrapperInterface<C extends Composite, I extends Item, E extends ControlEditor> extends
		ControlWrapperInterface<C, I> {

	public int getControlColumn(E editor);

	public I getEditorItem(E editor);

	public void setEditorItem(E editor, I item, int index);

	public void setEditorControl(E editor, Control control, I item, int index);

	/**
	 * Needed because a generic array of E cannot be created directly under type erasure.
	 */
	public E[] newEditorArray(int size);

	public E newEditorInstance();
}

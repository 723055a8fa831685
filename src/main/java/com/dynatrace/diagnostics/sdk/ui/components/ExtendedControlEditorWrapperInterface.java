/*
 * Combines the editor-wrapper and extended control-wrapper contracts into one type without adding
 * any members of its own.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public interface ExtendedControlEditorWrapperInterface<C extends Composite, I extends Item, E extends ControlEditor>
		extends ControlEditorWrapperInterface<C, I, E>, ExtendedControlWrapperInterface<C, I> {

}

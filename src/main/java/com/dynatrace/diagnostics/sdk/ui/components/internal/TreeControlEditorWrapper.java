/*
 * Adapts the SWT TreeEditor to the shared editor-wrapper interface, so editor code written against
 * rows, columns and editors can also run on a Tree. It inherits the row and geometry queries of
 * TreeControlWrapper and adds the creation, placement and lookup of editors. Each editor from
 * newEditorInstance skips layout when UiUtils.check rejects its item.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree variant of the editor wrapper, which creates and positions TreeEditors on rows and
 * columns.
 */
public class TreeControlEditorWrapper extends TreeControlWrapper implements ExtendedControlEditorWrapperInterface<Tree, TreeItem, TreeEditor> {

	public TreeControlEditorWrapper(Tree tree) {
		super(tree);
	}

	@Override
	public TreeItem getEditorItem(TreeEditor editor) {
		return editor.getItem();
	}

	@Override
	public TreeEditor[] newEditorArray(int size) {
		return new TreeEditor[size];
	}

	@Override
	public TreeEditor newEditorInstance() {
		return new TreeEditor(control) {

			@Override
			public void layout() {
				if (!UiUtils.check(getItem())) {
					return;
				}

				/* lay out without the item's image, then restore the image */
				Image i = getItem().getImage();
				getItem().setImage(0, null);
				super.layout();
				// The single-argument setImage sets column 0, so this puts back the image that was
				// cleared before layout.
				getItem().setImage(i);
			}
		};

	}

	@Override
	public void setEditorControl(TreeEditor editor, Control editorControl, TreeItem row, int columnIndex) {
		editor.setEditor(editorControl, row, columnIndex);
	}

	@Override
	public void setEditorItem(TreeEditor editor, TreeItem row, int columnIndex) {
		editor.setItem(row);
		// setItem alone keeps the editor's previous column, so the column is changed here only
		// when it differs from the requested one.
		if (editor.getColumn() != columnIndex) {
			editor.setColumn(columnIndex);
		}
	}

	@Override
	public int getControlColumn(TreeEditor editor) {
		return editor.getColumn();
	}
}

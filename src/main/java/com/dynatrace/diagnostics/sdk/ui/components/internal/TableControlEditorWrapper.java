/*
 * Adapts an SWT Table to the generic editor wrapper used by the editable components: it creates,
 * positions and queries TableEditor instances for table items and columns. It also extends the
 * plain table wrapper, so the same object answers both row and column queries and editor queries.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableControlEditorWrapper extends TableControlWrapper implements ExtendedControlEditorWrapperInterface<Table, TableItem, TableEditor> {

	public TableControlEditorWrapper(Table table) {
		super(table);
	}

	@Override
	public TableItem getEditorItem(TableEditor editor) {
		return editor.getItem();
	}

	@Override
	public TableEditor[] newEditorArray(int size) {
		return new TableEditor[size];
	}

	@Override
	public TableEditor newEditorInstance() {
		// The anonymous editor subclass changes only how layout is computed.
		return new TableEditor(control) {

			@Override
			public void layout() {
				// When UiUtils.check rejects the item, layout is skipped entirely.
				if (!UiUtils.check(getItem())) {
					return;
				}

				/* lay out without the item's image, then restore the image */
				Image i = getItem().getImage();
				// Column 0's image is cleared so that super.layout places the editor as if the
				// cell had no image; afterwards the same image is set back.
				getItem().setImage(0, null);
				super.layout();
				getItem().setImage(i);
			}
		};

	}

	@Override
	public void setEditorControl(TableEditor editor, Control editorControl, TableItem row, int columnIndex) {
		editor.setEditor(editorControl, row, columnIndex);
	}

	@Override
	public void setEditorItem(TableEditor editor, TableItem row, int columnIndex) {
		editor.setItem(row);
		// The column is only set when it differs, so an unchanged column is not assigned again.
		if (editor.getColumn() != columnIndex) {
			editor.setColumn(columnIndex);
		}
	}

	@Override
	public int getControlColumn(TableEditor editor) {
		return editor.getColumn();
	}
}

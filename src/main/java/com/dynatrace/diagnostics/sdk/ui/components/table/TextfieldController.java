package com.dynatrace.diagnostics.sdk.ui.components.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements the EditorControlInterface for Text Editors.
 * It creates a default textfield editor for a cell.
 * But other controllers can overwrite the createControl method.
 * 
 */
public class TextfieldController implements EditorControlInterface {

	//style constant for text editor
	private final int style;

	/**
	 * Text single line editor
	 */
	public TextfieldController() {
		// Defaults to a single-line text field.
		this(SWT.SINGLE);
	}

	public TextfieldController(int style) {
		this.style = style;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.table.EditorControlInterface#createControl(org.eclipse.swt.widgets.Composite, java.lang.Object)
	 */
	public Text createControl(Composite tableComposite, Object columnObject) {
		// A new Text is created for each call, with the same style each time; the column object is
		// not used.
		return new Text(tableComposite, style);
	}
}

/*
 * An SWT Composite subclass that only passes its parent and style to the superclass.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import org.eclipse.swt.widgets.Composite;

public class DetailsTable extends Composite {

	public DetailsTable(Composite parent, int style) {
		super(parent, style);
	}
}

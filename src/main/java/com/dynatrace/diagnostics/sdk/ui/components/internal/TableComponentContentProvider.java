package com.dynatrace.diagnostics.sdk.ui.components.internal;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provider for the content in a table
 */
abstract class TableComponentContentProvider implements IStructuredContentProvider {

	/**
	 * The viewer's input argument is ignored, and subclasses supply the rows themselves.
	 */
	abstract Object[] getTableContent();

	@Override
	public final Object[] getElements(Object inputElement) {
		return getTableContent();
	}

	@Override
	public void dispose() {
		// NOOP
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Nothing to do
	}
}

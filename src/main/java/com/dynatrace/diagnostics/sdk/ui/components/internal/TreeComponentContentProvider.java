package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provider for the content of a tree: the input is the root node, the elements are its
 * {@link TreeNodeInterface} children.
 */
class TreeComponentContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// The top-level rows are the input's children, so the root node itself is never shown.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Any element that is not a TreeNodeInterface throws ClassCastException.
		return ((TreeNodeInterface) parentElement).getChildren();
	}

	@Override
	public Object getParent(Object element) {
		return ((TreeNodeInterface) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		// Uses the count, so no child array has to be built.
		return ((TreeNodeInterface) element).getChildrenCount() > 0;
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

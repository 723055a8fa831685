package com.dynatrace.diagnostics.sdk.ui.components.tree;

/**
 * an empty adapter for {@link TreeStructureBuilderSelectionListener}
 */
public class TreeStructureBuilderSelectionListenerAdapter implements TreeStructureBuilderSelectionListener {

	/**
	 * Empty adapter; subclasses override only the events they need.
	 */
	public void selectionChanged(TreeStructureBuilder<?> selectedTreeStructureBuilder) {
	}

	/**
	 * the selection change is done, the selection is stable (no fast selection
	 * changes are expected)
	 * 
	 * @param selectedTreeStructureBuilder
	 */
	public void selectionFinished(TreeStructureBuilder<?> selectedTreeStructureBuilder) {
	}
}

package com.dynatrace.diagnostics.sdk.ui.components.tree;

/**
 * a listener for the selection of a {@link TreeStructureBuilder}
 */
public interface TreeStructureBuilderSelectionListener {

	/**
	 * the selected structure builder has changed
	 */
	public void selectionChanged(TreeStructureBuilder<?> selectedTreeStructureBuilder);

	/**
	 * the selection change is done, the selection is stable (no fast selection
	 * changes are expected)
	 * 
	 * @param selectedTreeStructureBuilder
	 */
	public void selectionFinished(TreeStructureBuilder<?> selectedTreeStructureBuilder);
}

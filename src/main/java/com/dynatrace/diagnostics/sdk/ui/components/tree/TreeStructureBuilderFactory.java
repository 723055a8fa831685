/*
 * Supplies structure builders, either the default one or one chosen by its id string.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

public interface TreeStructureBuilderFactory<T> {
	
	public TreeStructureBuilder<T> createDefault();
	
	public TreeStructureBuilder<T> createById(String id);

}

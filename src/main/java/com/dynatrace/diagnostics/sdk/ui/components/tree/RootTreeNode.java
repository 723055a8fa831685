/*
 * Tree root that starts expanded and always reports the fixed name "root".
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

final class RootTreeNode extends TreeNode {

	private static final String rootName = "root"; //$NON-NLS-1$

	public RootTreeNode() {
		setExpanded(true);
	}

	@Override
	public String getName() {
		return rootName;
	}

}

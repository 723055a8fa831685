/*
 * Tree node holding typed, non-null data whose toString serves as both the node's name and its
 * string form.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import java.util.Objects;

public class GenericTreeNode<T> extends TreeNode {

	public GenericTreeNode(T obj) {
		// A null argument throws NullPointerException here rather than later in getName.
		setData(Objects.requireNonNull(obj));
	}

	@Override
	public String getName() {
		return getData().toString();
	}

	@Override
	public final String toString() {
		return getName();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getData() {
		return (T) super.getData();
	}

}

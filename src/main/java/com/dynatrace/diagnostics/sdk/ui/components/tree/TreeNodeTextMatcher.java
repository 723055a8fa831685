/*
 * Plugs tree nodes into TextUtils text matching, leaving each node's matchText to decide whether
 * it matches.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class TreeNodeTextMatcher<T extends TreeNodeInterface> implements TextUtils.ItemTextMatcherInterface<T> {

	public TreeNodeTextMatcher() {
		super();
	}

	@Override
	public boolean isMatchingItemForText(TreeNodeInterface item, String text) {
		return item.matchText(text);
	}
}

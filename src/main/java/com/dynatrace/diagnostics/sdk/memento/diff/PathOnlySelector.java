/*
 * Selector that accepts every candidate at its path and adds no attribute query, so it renders as
 * the bare path.
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.List;

public class PathOnlySelector extends AbstractElementSelector {

	public PathOnlySelector(List<String> path) {
		super(path);
	}

	@Override
	public boolean matches(MementoInterface candidateElement) {
		return true;
	}

	@Override
	protected String getAttributeQuery() {
		return "";
	}
}

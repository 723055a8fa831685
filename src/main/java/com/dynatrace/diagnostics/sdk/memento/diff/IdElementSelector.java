/*
 * Selects an element by the value of its id attribute alone, and renders as the path followed by
 * [@id='value'].
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.List;
import java.util.Objects;

public class IdElementSelector extends AbstractElementSelector {

	private static final String ID_QUERY_FORMAT = "[@id='%s']";

	private final String elementId;

	public IdElementSelector(List<String> path, String id) {
		super(path);
		this.elementId = Objects.requireNonNull(id, "id");
	}

	@Override
	public boolean matches(MementoInterface candidateElement) {
		// A candidate without an id yields null from getString, which never equals the required
		// non-null id.
		return elementId.equals(candidateElement.getString("id", null));
	}

	@Override
	protected String getAttributeQuery() {
		return String.format(ID_QUERY_FORMAT, elementId);
	}

	public String getElementId() {
		return elementId;
	}
}

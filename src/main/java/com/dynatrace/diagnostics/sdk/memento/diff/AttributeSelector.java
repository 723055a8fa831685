/*
 * Selects an element whose full attribute map equals a stored immutable copy, and renders that map
 * as XPath-style predicates after the path.
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Selects element by its list of attributes.
 */
public class AttributeSelector extends AbstractElementSelector {

	private final Map<String, String> attributes;

	public AttributeSelector(List<String> path, Map<String, String> attributes) {
		super(path);
		this.attributes = ImmutableMap.copyOf(attributes);
	}

	@Override
	public boolean matches(MementoInterface memento) {
		// The whole map must be equal, so a candidate with any extra or missing attribute does not
		// match.
		return attributes.equals(memento.getAttributes());
	}

	@Override
	protected String getAttributeQuery() {
		if (attributes.isEmpty()) {
			// no attributes, so no need for any query modifier
			return "";
		}
		// Attributes {a=1, b=2} give [@a='1'][@b='2']: the joiner puts =' between key and value
		// and '][@ between entries, and the outer literals open the first predicate and close the
		// last, in the map's iteration order.
		return "[@" + Joiner.on("'][@").withKeyValueSeparator("='").join(attributes) + "']";
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getPath(), attributes);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AttributeSelector other = (AttributeSelector) obj;
		if (!Objects.equals(getPath(), other.getPath())) {
			return false;
		}
		if (!Objects.equals(attributes, other.attributes)) {
			return false;
		}
		return true;
	}
}

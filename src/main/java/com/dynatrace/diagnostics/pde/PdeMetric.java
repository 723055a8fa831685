package com.dynatrace.diagnostics.pde;

import org.jdom2.Element;

/**
 * One metric of a metric group extension, held by the element that is added to the group's config.
 */
public class PdeMetric {

	private final Element element;

	public PdeMetric(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Checks that the metric element is present and named.
	 */
	public void load() throws ParseException {
		if (element == null || element.getAttributes().isEmpty()) {
			throw new ParseException("metric without attributes in " + (element == null ? null : element.getName()));
		}
	}
}

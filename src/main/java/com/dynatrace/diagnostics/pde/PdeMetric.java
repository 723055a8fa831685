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
	 * Checks that the metric element is present.
	 */
	public void load() throws ParseException {
		// The constructor accepts a null element. It is reported only here.
		if (element == null) {
			throw new ParseException("metric without element");
		}
	}
}

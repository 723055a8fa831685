package com.dynatrace.diagnostics.pde;

import org.jdom2.Element;

/**
 * Agent metric: a JMX attribute of an MBean; the metric's element is the parent holding it.
 */
public class JmxMetric extends PdeMetric {

	private final Element attribute;

	public JmxMetric(Element mbean, Element attribute) {
		// The MBean is the metric's element. A null attribute is accepted here and only reported
		// by load.
		super(mbean);
		this.attribute = attribute;
	}

	@Override
	public void load() throws ParseException {
		super.load();
		if (attribute == null) {
			throw new ParseException("no attribute in " + getElement().getName());
		}
	}
}

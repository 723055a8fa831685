package com.dynatrace.diagnostics.pde;

import org.jdom2.Element;

/**
 * Agent metric: a PMI statistic of a WebSphere PMI module; the metric's element is the parent holding it.
 */
public class PmiMetric extends PdeMetric {

	private final Element pmistatistic;

	public PmiMetric(Element pmimodule, Element pmistatistic) {
		super(pmimodule);
		// The statistic is checked only in load, so a null one is accepted here and rejected when
		// the metric is loaded.
		this.pmistatistic = pmistatistic;
	}

	@Override
	public void load() throws ParseException {
		super.load();
		if (pmistatistic == null) {
			throw new ParseException("no pmistatistic in " + getElement().getName());
		}
	}
}

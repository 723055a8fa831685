package com.dynatrace.diagnostics.pde;

import org.jdom2.Element;

/**
 * Agent metric: one Windows performance counter.
 */
public class PerfMonMetric extends PdeMetric {

	public PerfMonMetric(Element performanceCounter) {
		// Adds no checks of its own: load only needs a non-null counter element.
		super(performanceCounter);
	}
}

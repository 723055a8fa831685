/*
 * Layout component holding one fixed label string. It reports type LABEL, which a grid's text-only
 * check accepts.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * Component that carries a single label
 * 
 * 
 */
public class ReportLabelComponent extends AbstractReportComponent {
	
	private final String text;

	public ReportLabelComponent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.LABEL;
	}
}

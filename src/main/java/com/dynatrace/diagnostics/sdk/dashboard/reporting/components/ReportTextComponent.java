/*
 * Layout component holding one fixed text string of type TEXT, which counts as text when a grid
 * checks whether all its cells are text.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * Component that carries a single text
 *
 *
 */
public class ReportTextComponent extends AbstractReportComponent {
	
	private final String text;

	public ReportTextComponent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.TEXT;
	}
}

/*
 * Satisfies the AbstractPortletReporter contract while producing nothing: both XML methods leave
 * the writer untouched and the report component is always null.
 */
package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletReporter;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLayoutComponentInterface;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This is the reporter for a {@link DiagnosticsPortletViewer}. It produces no report content.
 * 
 */
public class DiagnosticsPortletReporter extends AbstractPortletReporter {

	/**
	 * Nothing is written, so the report gains no elements for this portlet and no
	 * XMLStreamException comes from this body.
	 */
	@Override
	public void createXMLReport(PortletInterface portlet, XMLStreamWriter writer, Map<String, Object> args)
		throws XMLStreamException {
	}

	@Override
	public void createXMLSchema(PortletConfig<?> config, XMLStreamWriter writer, Map<String, Object> args)
		throws XMLStreamException {
	}

	/**
	 * Callers receive null rather than a component and must cope with a portlet that has no report
	 * part.
	 */
	@Override
	public ReportLayoutComponentInterface createPortletReportComponent(PortletInterface portlet) {
		ReportLayoutComponentInterface report = null;

		return report;
	}
}

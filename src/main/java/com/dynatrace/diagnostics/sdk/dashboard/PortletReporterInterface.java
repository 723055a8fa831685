package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLayoutComponentInterface;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Creates report components, XML reports and XML schemas for portlets.
 */
public interface PortletReporterInterface {

	/**
	 * Generates a portlet report component out of a portlet.
	 * 
	 * @param portlet
	 *            the portlet to process
	 * @return a layout component
	 */
	ReportLayoutComponentInterface createPortletReportComponent(PortletInterface portlet);

	/**
	 * Generates the chart/table data export for the given portlet and writes it
	 * using the given {@link XMLStreamWriter}. If there multiple StoredSessions are
	 * related to the given portlet, DashboardReportDataAccessInterface must be
	 * available in the parameter map, notifying a proxy how to get a
	 * StoredSession@Server/client/data-model.
	 * 
	 * @param portlet
	 *            the portlet
	 * @param xsw
	 *            for writing the xml
	 * @param parameterMap
	 *            Map of parameters
	 * @throws XMLStreamException
	 *             in case of writing problems
	 */
	void createXMLReport(PortletInterface portlet, XMLStreamWriter xsw, Map<String, Object> parameterMap)
			throws XMLStreamException;

	/**
	 * Generates the xml schema for this portlet config and writes it using the
	 * given {@link XMLStreamWriter}. If there multiple StoredSessions are related
	 * to the given portlet, DashboardReportDataAccessInterface must be available in
	 * the parameter map, notifying a proxy how to get a StoredSession@Server/data
	 * model.
	 * 
	 * @param pc
	 *            the portlet config
	 * @param xsw
	 *            for writing the xml
	 * @param parameterMap
	 *            Map of parameters
	 * @throws XMLStreamException
	 *             in case of writing problems
	 */
	void createXMLSchema(PortletConfig<?> pc, XMLStreamWriter xsw, Map<String, Object> parameterMap)
			throws XMLStreamException;

	/**
	 * Renders the current chart data as a table.
	 * 
	 * @param portlet
	 *            portlet to pass to table component.
	 * 
	 * @return portlet table layout component.
	 */
	ReportLayoutComponentInterface getChartAsTable(PortletInterface portlet);
}

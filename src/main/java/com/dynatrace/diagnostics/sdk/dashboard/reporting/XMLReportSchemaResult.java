/*
 * Writes an XML Schema document describing a dashboard to a stream. It opens a UTF-8 writer, wraps
 * it in an indenting writer when one is available, writes the xsd:schema root with the XML Schema
 * namespace, and hands the body to DashboardXMLReportPartFactory. The includeLayout flag must be
 * set before createXMLReportSchema is called, because that call copies it into the parameters map.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class XMLReportSchemaResult {

	/**
	 * Uses the same key string as XMLReportResult's constant.
	 */
	public static String PARAMETER_INCLUDE_LAYOUT = "includeLayout";

	private DashboardInterface dashboard;

	private DashboardConfig config = null;
	
	private boolean includeLayout = false;
	
	public boolean isIncludeLayout() {
		return includeLayout;
	}

	public void setIncludeLayout(boolean includeLayout) {
		this.includeLayout = includeLayout;
	}

	/**
	 * 
	 * @param dashboard
	 *            dashboard to render
	 * @param config
	 *            configuration of the dashboard
	 */
	public XMLReportSchemaResult(DashboardInterface dashboard, DashboardConfig config) {

		this.dashboard = dashboard;

		this.config = config;
	}

	/**
	 * defaults to using the current configuration
	 * @param dashboard
	 */
	public XMLReportSchemaResult(DashboardInterface dashboard) {
		// The dashboard must be non-null here because its config is read immediately.
		this(dashboard, dashboard.getConfig());
	}

	/**
	 * 
	 * @param os
	 * @param parameters
	 * @throws XMLStreamException
	 */
	public void createXMLReportSchema(OutputStream os, Map<String, Object> parameters) throws XMLStreamException {
		XMLOutputFactory xof = XMLOutputFactory.newInstance();
		XMLStreamWriter baseWriter = xof.createXMLStreamWriter(os, "utf-8");

		try {

			// check for the indenting writer
			XMLStreamWriter xsw = XMLReportUtil.checkForIndentingWriterAvailable(baseWriter);

			xsw.writeStartDocument("utf-8", "1.0");

			xsw.writeStartElement("xsd:schema");
			xsw.writeNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
			// The caller's map is modified in place, so an existing includeLayout entry is
			// overwritten.
			if (parameters == null) {
				parameters = new HashMap<String, Object>(1);
			}
			parameters.put(PARAMETER_INCLUDE_LAYOUT, includeLayout);
			
			DashboardXMLReportPartFactory.createDashboardSchema(xsw, dashboard, config, parameters);

			// Closes the xsd:schema element opened above.
			xsw.writeEndElement();
			xsw.writeEndDocument();

		} finally {
			// The base writer is closed rather than the wrapper. Under StAX, closing the writer
			// leaves the OutputStream open for the caller to close.
			baseWriter.close();
		}
	}

}

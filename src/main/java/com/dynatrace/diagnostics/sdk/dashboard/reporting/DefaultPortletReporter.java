/*
 * Reporter that contributes nothing: its schema and report methods write nothing, and it supplies
 * no layout component. DashboardXMLReportPartFactory still calls it for a portlet whose type has a
 * tag name, so that portlet leaves no element inside data.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletReporter;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLayoutComponentInterface;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class DefaultPortletReporter
extends AbstractPortletReporter {
    @Override
    public void createXMLSchema(PortletConfig<?> config, XMLStreamWriter xsw, Map<String, Object> parameters) throws XMLStreamException {
    }

    @Override
    public void createXMLReport(PortletInterface portlet, XMLStreamWriter xsw, Map<String, Object> parameters) throws XMLStreamException {
    }

    @Override
    public ReportLayoutComponentInterface createPortletReportComponent(PortletInterface portlet) {
        // Null means this portlet has no report layout component.
        return null;
    }
}

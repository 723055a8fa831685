/*
 * Writes a dashboard as an XML report through a StAX writer, and writes an XML Schema for that
 * report. createDashboardReport emits the dashboardreport element: a source, an optional
 * comparesource, optional header details, each reportable portlet's own output inside data, and a
 * list of portlets that could not be reported. createDashboardSchema declares the same structure,
 * then asks the reporter of each registered portlet type for its schema part, and ends with the
 * shared sourceType from createDataSourceSchema and createFilterSchema. Each method closes every
 * element it opens, so the writer ends at the nesting level where it started.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInitializationException;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletReporterInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.ExternalFilterStringTranslation;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.util.modern.Version;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class DashboardXMLReportPartFactory {
    private static final Logger logger;
    /**
     * Name of the complex type that createDataSourceSchema declares and that the source and
     * comparesource elements reference.
     */
    public static final String CUSTOM_TYPE_DATASOURCE = "sourceType";

    /**
     * Emits one element named elementName. The name attribute appears only with a session
     * reference, and the filters child only for an active filter config. For each active
     * criterion, its translated filter strings are joined without separators into one filter
     * element. Criteria with no translation or no strings are skipped, so filters can end up
     * empty.
     */
    public static void createDataSourceReport(XMLStreamWriter xsw, String elementName, SessionReference ref, AbstractFilterConfig filterConfig) throws XMLStreamException {
        xsw.writeStartElement(elementName);
        if (ref != null) {
            xsw.writeAttribute("name", ref.getAlias());
        }
        if (filterConfig != null && filterConfig.isActive()) {
            xsw.writeStartElement("filters");
            xsw.writeAttribute("summary", filterConfig.getSummary());
            for (AbstractFilterCriterion filterCriteria : filterConfig.getActiveCriteria()) {
                ExternalFilterStringTranslation trans = filterCriteria.createExternalFilterStringTranslation();
                if (trans == null) continue;
                Collection<String> filterStrings = trans.createFilterStrings();
                if (filterStrings == null) continue;
                StringBuilder sb = new StringBuilder();
                for (String filterString : filterStrings) {
                    sb.append(filterString);
                }
                xsw.writeStartElement("filter");
                xsw.writeCharacters(XMLReportResult.transformObjectToXMLString(sb.toString()));
                xsw.writeEndElement();
            }
            xsw.writeEndElement();
        }
        xsw.writeEndElement();
    }

    /**
     * Declares sourceType as holding the filters structure from createFilterSchema plus an
     * optional name attribute, matching what createDataSourceReport writes.
     */
    public static void createDataSourceSchema(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement("xsd:complexType");
        xsw.writeAttribute("name", "sourceType");
        xsw.writeStartElement("xsd:sequence");
        DashboardXMLReportPartFactory.createFilterSchema(xsw);
        xsw.writeEndElement();
        XSDUtilities.createSchemaAttribute(xsw, "name", "xsd:string", "optional");
        xsw.writeEndElement();
    }

    /**
     * Reports every portlet by passing a null selection.
     */
    public static void createDashboardReport(XMLStreamWriter xsw, DashboardInterface dashboard, DashboardConfig dashboardConfig, Map<String, Object> dashboardHeaderDetails, Map<String, Object> parameters, Collection<String> unReportablePortletTypeIds) throws XMLStreamException {
        createDashboardReport(xsw, dashboard, dashboardConfig, dashboardHeaderDetails, parameters, unReportablePortletTypeIds, null);
    }

    /**
     * @param selection ids or names of the dashlets to report, <code>null</code> for all
     */
    public static void createDashboardReport(XMLStreamWriter xsw, DashboardInterface dashboard, DashboardConfig dashboardConfig, Map<String, Object> dashboardHeaderDetails, Map<String, Object> parameters, Collection<String> unReportablePortletTypeIds, Collection<String> selection) throws XMLStreamException {
        // Falls back to the dashboard's own config when none is passed. unReportablePortletTypeIds
        // must be non-null and mutable: names of skipped portlets are added to it, and all its
        // entries, including any passed in, are written under unreportable.
        if (dashboardConfig == null) {
            dashboardConfig = dashboard.getConfig();
        }
        xsw.writeStartElement("dashboardreport");
        String reportTitle = dashboardConfig.getReportConfig().getReportTitle();
        String reportDescription = dashboardConfig.getReportConfig().getReportDescription();
        // An empty or missing report title or description falls back to the dashboard's display
        // name or description.
        if (reportTitle == null || reportTitle.length() < 1) {
            reportTitle = dashboard.getDisplayName();
        }
        if (reportDescription == null || reportDescription.length() < 1) {
            reportDescription = dashboard.getDescription();
        }
        xsw.writeAttribute("name", reportTitle);
        // version carries the running product version; reportdate carries the current time as
        // converted by XMLReportResult.
        xsw.writeAttribute("version", Version.current.toString());
        xsw.writeAttribute("reportdate", XMLReportResult.transformObjectToXMLString(new Date(System.currentTimeMillis())));
        xsw.writeAttribute("description", reportDescription);
        // source is always written, without a name attribute when there is no session reference;
        // comparesource is written only when comparison data exists.
        DashboardXMLReportPartFactory.createDataSourceReport(xsw, "source", dashboardConfig.getSessionReference(), dashboardConfig.getFilterConfig());
        if (dashboardConfig.hasComparisonData()) {
            DashboardXMLReportPartFactory.createDataSourceReport(xsw, "comparesource", dashboardConfig.getCompareSessionReference(), dashboardConfig.getCompareFilterConfig());
        }
        // Each map key becomes an element name, so keys must be valid XML names. Null values give
        // empty elements, and other values pass through
        // XMLReportResult.transformObjectToXMLString.
        if (dashboardHeaderDetails != null && dashboardHeaderDetails.size() > 0) {
            xsw.writeStartElement("reportheader");
            xsw.writeStartElement("reportdetails");
            for (Map.Entry<String, Object> entry : dashboardHeaderDetails.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    xsw.writeEmptyElement(key);
                    continue;
                }
                xsw.writeStartElement(key);
                xsw.writeCharacters(XMLReportResult.transformObjectToXMLString(value));
                xsw.writeEndElement();
            }
            xsw.writeEndElement();
            xsw.writeEndElement();
        }
        xsw.writeStartElement("data");
        PortletInterface[] portlets = dashboard.getPortlets();
        // Orders portlets by ascending report position: positions 3, 1, 2 come out as 1, 2, 3.
        // This sets the order of their output inside data.
        Arrays.sort(portlets, new Comparator<PortletInterface>(){

            @Override
            public int compare(PortletInterface o1, PortletInterface o2) {
                return o1.getConfig().getReportConfig().getReportPosition() - o2.getConfig().getReportConfig().getReportPosition();
            }
        });
        for (PortletInterface portlet : portlets) {
            PortletReporterInterface reporter = portlet.getReporter();
            PortletConfig config = dashboardConfig.getPortletConfigById(portlet.getId());
            // Skips portlets that lack a reporter or a config in this dashboard config, that have
            // reporting disabled, or that sit in a container; these are not listed as
            // unreportable.
            if (reporter == null || config == null || !config.getReportConfig().isEnabled() || config.getContainerId() != null) continue;
            // A selection entry matches either the string form of the portlet id or the portlet
            // name.
            if (selection != null && !selection.contains(portlet.getId().toString()) && !selection.contains(portlet.getName())) continue;
            // A type without an XML tag name gets no element in the schema's data choice, so the
            // portlet is recorded once, by name, as unreportable instead of being reported.
            if (config.getType().getXmlTagName() == null) {
                if (!unReportablePortletTypeIds.contains(portlet.getName())) {
                    unReportablePortletTypeIds.add(portlet.getName());
                }
                continue;
            }
            try {
                reporter.createXMLReport(portlet, xsw, parameters);
                continue;
            }
            catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Exception while reporting Dashlet '" + portlet.getName() + "' of type '" + portlet.getConfig().getType().getId() + "'");
                throw e;
            }
        }
        xsw.writeEndElement();
        if (!unReportablePortletTypeIds.isEmpty()) {
            xsw.writeStartElement("unreportable");
            for (String portletName : unReportablePortletTypeIds) {
                xsw.writeStartElement("dashlet");
                xsw.writeCharacters(XMLReportResult.transformObjectToXMLString(portletName));
                xsw.writeEndElement();
            }
            xsw.writeEndElement();
        }
        xsw.writeEndElement();
    }

    /**
     * Writes the schema in one pass. First comes the dashboardreport declaration with its source,
     * comparesource, reportheader, data and unreportable children and its attributes. Then comes
     * one part per portlet type, and sourceType last. The data choice lists an element for each
     * type that has a tag name and supports reporting.
     */
    public static void createDashboardSchema(XMLStreamWriter xsw, DashboardInterface dashboard, DashboardConfig dashConfig, Map<String, Object> parameters) throws XMLStreamException {
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "dashboardreport");
        xsw.writeStartElement("xsd:complexType");
        xsw.writeStartElement("xsd:sequence");
        XSDUtilities.createSchemaElement(xsw, "source", "sourceType", "1", "1");
        XSDUtilities.createSchemaElement(xsw, "comparesource", "sourceType", "0", "1");
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "reportheader");
        xsw.writeAttribute("minOccurs", "0");
        xsw.writeAttribute("maxOccurs", "1");
        xsw.writeStartElement("xsd:complexType");
        xsw.writeStartElement("xsd:sequence");
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "reportdetails");
        xsw.writeAttribute("minOccurs", "0");
        xsw.writeAttribute("maxOccurs", "1");
        xsw.writeStartElement("xsd:complexType");
        xsw.writeStartElement("xsd:sequence");
        // Header details have arbitrary keys, so any child element is allowed and validated laxly,
        // matching what createDashboardReport writes.
        xsw.writeStartElement("xsd:any");
        xsw.writeAttribute("minOccurs", "0");
        xsw.writeAttribute("maxOccurs", "unbounded");
        xsw.writeAttribute("processContents", "lax");
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "data");
        xsw.writeAttribute("minOccurs", "1");
        xsw.writeAttribute("maxOccurs", "1");
        xsw.writeStartElement("xsd:complexType");
        xsw.writeStartElement("xsd:choice");
        xsw.writeAttribute("minOccurs", "0");
        xsw.writeAttribute("maxOccurs", "unbounded");
        for (PortletTypeInterface type : DashboardXMLReportPartFactory.getSortetPortletTypes()) {
            String tagName = type.getXmlTagName();
            if (tagName == null || !type.supportsReporting()) continue;
            XSDUtilities.createSchemaElement(xsw, tagName, "1", "1");
        }
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "unreportable");
        xsw.writeAttribute("minOccurs", "0");
        xsw.writeAttribute("maxOccurs", "1");
        xsw.writeStartElement("xsd:complexType");
        xsw.writeStartElement("xsd:sequence");
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "dashlet");
        xsw.writeAttribute("minOccurs", "1");
        xsw.writeAttribute("maxOccurs", "unbounded");
        xsw.writeAttribute("type", "xsd:string");
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        xsw.writeEndElement();
        XSDUtilities.createSchemaAttribute(xsw, "name", "xsd:string", "required");
        XSDUtilities.createSchemaAttribute(xsw, "version", "xsd:string", "required");
        XSDUtilities.createSchemaAttribute(xsw, "reportdate", "xsd:dateTime", "required");
        XSDUtilities.createSchemaAttribute(xsw, "description", "xsd:string", "optional");
        xsw.writeEndElement();
        xsw.writeEndElement();
        // A throwaway dashboard carrying only dashConfig's source and session references gives
        // each type a portlet to get a reporter from. With no session reference, an untyped one is
        // used.
        DashboardConfig emptyCfg = new DashboardConfig(dashConfig.getSourceReference());
        emptyCfg.setSessionReference(dashConfig.getSessionReference());
        if (emptyCfg.getSessionReference() == null) {
            emptyCfg.setSessionReference(SessionReference.createSessionReference(SessionType.untyped, null));
        }
        DashboardInterface emptyDashboard = new Dashboard(emptyCfg, dashboard.getLocation());
        // A type whose config or portlet fails to initialize is logged and skipped, so the schema
        // goes on with the other types; a type without a reporter adds nothing.
        for (PortletTypeInterface type : DashboardXMLReportPartFactory.getSortetPortletTypes()) {
            try {
                PortletConfig cfg = type.createPortletConfig();
                type.createDataProvider(cfg);
                cfg.setSourceReference(emptyCfg.getSourceReference());
                cfg.setSessionReference(emptyCfg.getSessionReference());
                if (cfg.getSessionReference() == null) {
                    cfg.setSessionReference(SessionReference.createSessionReference(SessionType.untyped, null));
                }
                // Adding the portlet to the throwaway dashboard is what yields its reporter; the
                // schema part itself is written from cfg.
                PortletReporterInterface reporter = emptyDashboard.addPortlet(cfg, null, 0).getReporter();
                if (reporter == null) {
                    if (!logger.isLoggable(Level.FINE)) continue;
                    logger.fine("No reporter found for type: " + cfg.getName());
                    continue;
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Handling type: " + cfg.getName());
                }
                reporter.createXMLSchema(cfg, xsw, parameters);
            }
            catch (PortletInitializationException e) {
                logger.log(Level.WARNING, "Could not create Reporter for Dashlet type: " + type.getName(), e);
            }
        }
        // sourceType is declared after all type parts.
        DashboardXMLReportPartFactory.createDataSourceSchema(xsw);
    }

    /**
     * Declares the optional filters element with zero or more string filter children and an
     * optional summary attribute, as createDataSourceReport produces them.
     */
    public static void createFilterSchema(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement("xsd:element");
        xsw.writeAttribute("name", "filters");
        xsw.writeAttribute("minOccurs", "0");
        xsw.writeAttribute("maxOccurs", "1");
        xsw.writeStartElement("xsd:complexType");
        xsw.writeStartElement("xsd:sequence");
        XSDUtilities.createSchemaElement(xsw, "filter", "xsd:string", "0", "unbounded");
        xsw.writeEndElement();
        XSDUtilities.createSchemaAttribute(xsw, "summary", "xsd:string", "optional");
        xsw.writeEndElement();
        xsw.writeEndElement();
    }

    /**
     * Returns a new sorted copy of the registry's types. Types with an XML tag name come first in
     * String.compareTo order; types without one follow in registry order, because Collections.sort
     * is stable. For tags b, none, a the result is a, b, none.
     */
    public static List<PortletTypeInterface> getSortetPortletTypes() {
        ArrayList<PortletTypeInterface> portletTypes = new ArrayList<PortletTypeInterface>(PortletConfig.getPortletTypeRegistry().getPortletTypes());
        Collections.sort(portletTypes, new Comparator<PortletTypeInterface>(){

            @Override
            public int compare(PortletTypeInterface typeInterface, PortletTypeInterface typeInterface2) {
                if (typeInterface.getXmlTagName() == null) {
                    if (typeInterface2.getXmlTagName() == null) {
                        return 0;
                    }
                    return 1;
                }
                if (typeInterface2.getXmlTagName() == null) {
                    return -1;
                }
                return typeInterface.getXmlTagName().compareTo(typeInterface2.getXmlTagName());
            }
        });
        return portletTypes;
    }

    static {
        logger = Logger.getLogger(DashboardXMLReportPartFactory.class.getName());
    }
}

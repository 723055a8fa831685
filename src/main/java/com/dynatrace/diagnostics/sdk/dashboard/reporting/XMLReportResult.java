package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class XMLReportResult {

	public static final String PARAMETER_INCLUDE_LAYOUT = "includeLayout";
	public static DatatypeFactory datatypeFactory = null;

	public static final String PARAMETER_SELECT_PUREPATH = "purepath";

	// static init
	static {
		// On failure datatypeFactory stays null, and date conversion later throws
		// NullPointerException.
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			Logger.getLogger(XMLReportResult.class.getName()).log(Level.SEVERE, "failed to init datatypeFactory", e);
		}
	}

	private DashboardInterface dashboard;
	private Map<String, Object> parameters;
	private DashboardConfig config = null;
	private boolean includeLayout = false;

	/** use this to select a specifc pure path id / or null */
	private String selectedPurePath;

	/**
	 * parameters may be null; they are passed on as the base map alongside per-call parameters.
	 */
	public XMLReportResult(DashboardInterface dashboard, Map<String, Object> parameters, DashboardConfig config) {
		this.dashboard = dashboard;
		this.parameters = parameters;
		this.config = config;
	}

	public XMLReportResult(DashboardInterface dashboard, Map<String, Object> parameters) {
		this.dashboard = dashboard;
		this.parameters = parameters;
		this.config = dashboard.getConfig();
	}

	public XMLReportResult(DashboardInterface dashboard) {
		this(dashboard, null);
	}

	/**
	 * @param os
	 * @param parameters
	 * @param selection if given only selected elements will be included (includes required layout elements). if null all elements will be described.
	 * @throws XMLStreamException
	 */
	public void createXMLReport(OutputStream os, Map<String, Object> parameters, Collection<String> selection) throws XMLStreamException {
		// Writes go through the escaping wrapper; indenting, when available, wraps the escaper so
		// indentation text is not escaped.
		XMLOutputFactory xof = XMLOutputFactory.newInstance();
		XMLStreamWriter xsw = xof.createXMLStreamWriter(os, "utf-8");
		XMLStreamWriter escapingWriter = new EscapingXMLStreamWriter(xsw);
		try {

			// check for the indenting writer
			xsw = XMLReportUtil.checkForIndentingWriterAvailable(escapingWriter);

			xsw.writeStartDocument("utf-8", "1.0");
			if (parameters == null) {
				// The caller's map is modified in place when given, gaining the layout flag and
				// possibly the purepath entry.
				parameters = new HashMap<>(1);
			}
			parameters.put(PARAMETER_INCLUDE_LAYOUT, includeLayout);
			if ((selectedPurePath != null) && selectedPurePath.length() > 0) {
				parameters.put(PARAMETER_SELECT_PUREPATH, selectedPurePath);
			}

			// Both the constructor's parameters and this call's parameters are passed; their
			// precedence is decided by the factory.
			DashboardXMLReportPartFactory.createDashboardReport(xsw, dashboard, config, this.parameters, parameters, new ArrayList<String>(), selection);

			xsw.writeEndDocument();
		} finally {
			// Closing the writer does not close the underlying OutputStream; the caller owns it.
			escapingWriter.close();
		}
	}

	/** this pattern is replaced by a single underscore */
	private static final Pattern invalidNameCharsPattern = Pattern.compile("[^a-zA-Z0-9]+");
	/** this pattern is replaced by the _$1 replacement */
	private static final Pattern leadingDigitPattern = Pattern.compile("^([0-9])");
	/** this pattern is removed */
	private static final Pattern trailingUnderscorePattern = Pattern.compile("_$");

	/** Makes a valid xml name string or attribute name from the plain name */
	public static String makeValidXMLNameString(String plainName) {

		// first replace all invalid characters with an underscore
		String temp = invalidNameCharsPattern.matcher(plainName).replaceAll("_");

		// a name must not start with a digit, so if it is a
		// digit then we simply prepend _
		temp = leadingDigitPattern.matcher(temp).replaceFirst("_$1");

		// also strip a trailing underscore (may result from the invalid name replacement)
		temp = trailingUnderscorePattern.matcher(temp).replaceAll("");

		// lowercase any upperase
		temp = temp.toLowerCase();

		return temp;
	}

	/**
	 * Returns a representation of the object as string
	 */
	public static String transformObjectToXMLString(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof GregorianCalendar) {
			return datatypeFactory.newXMLGregorianCalendar((GregorianCalendar)value).toXMLFormat();
		} else if (value instanceof Date) {
			try {
				GregorianCalendar c = new GregorianCalendar();
				c.setTime((Date)value);
				return datatypeFactory.newXMLGregorianCalendar(c).toXMLFormat();
			} catch (IllegalArgumentException e) {
				// An invalid Date falls through to value.toString() after logging.
				Logger.getLogger(XMLReportResult.class.getName()).log(Level.WARNING, "Invalid Date - cannot convert to XML", e);
			}
		} else if (value instanceof RgbColor) {
			return ColorUtils.colorToHexString((RgbColor)value);
		} else if (value instanceof String) {
			return (String)value;
		}
		return value.toString();
	}

	/**
	 * @return the includeLayout
	 */
	public boolean isIncludeLayout() {
		return includeLayout;
	}

	/**
	 * @param includeLayout the includeLayout to set
	 */
	public void setIncludeLayout(boolean includeLayout) {
		this.includeLayout = includeLayout;
	}

	/**
	 * @return the selectedPurePath
	 */
	public String getSelectedPurePath() {
		return selectedPurePath;
	}

	/**
	 * @param selectedPurePath the selectedPurePath to set
	 */
	public void setSelectedPurePath(String selectedPurePath) {
		this.selectedPurePath = selectedPurePath;
	}

}

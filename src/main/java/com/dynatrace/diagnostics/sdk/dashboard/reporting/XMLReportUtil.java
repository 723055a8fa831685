package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamWriter;

public class XMLReportUtil {

	static final Logger logger = Logger.getLogger(XMLReportUtil.class.getName());

	private XMLReportUtil() {
		super();
	};

	
	public static boolean includeLayout(Map<String, Object> parameters) {
		if (parameters == null || parameters.isEmpty()) {
			return false;
		}
		
		Object includeLayout = parameters.get(XMLReportResult.PARAMETER_INCLUDE_LAYOUT);
		// Only a Boolean true enables layout; a string "true" does not.
		return includeLayout == null ? false : includeLayout instanceof Boolean && ((Boolean)includeLayout).booleanValue();
	}
	
	/**
	 * Wraps the writer into an indenting writer if that class is available, else returns the writer as is
	 */
	public static XMLStreamWriter checkForIndentingWriterAvailable(XMLStreamWriter xsw) {
		try {
			// Loaded reflectively because this JDK-internal class may be absent; without it output
			// is still valid, just unindented.
			Class<?> xsc = Class.forName("com.sun.xml.internal.txw2.output.IndentingXMLStreamWriter");
			Constructor<?> ctor = xsc.getConstructor(XMLStreamWriter.class);
			xsw = (XMLStreamWriter) ctor.newInstance(xsw);
		} catch (ClassNotFoundException e) {
			// ignore, we just don't have the nice to have indenting available.
			logger.log(Level.FINE, "IndentingXMLWriter not available", e);
		} catch (Exception e) {
			logger.log(Level.WARNING, "IndentingXMLWriter could not be created", e);
		} catch (LinkageError e) {
			logger.log(Level.WARNING, "IndentingXMLWriter could not be created", e);
		}
		return xsw;
	}

}

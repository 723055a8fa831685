/*
 * Loads localized texts for this package from a resource bundle into public static String fields,
 * using the Eclipse NLS mechanism. The static initializer calls NLS.initializeMessages, which
 * fills each field from the bundle entry whose key equals that field's name.
 * ConfidentialStringType reads the DISPLAY and HELP fields as its display and help texts.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved as messages properties files in this package; its keys
	 * must match the field names below exactly, since fields are filled by name.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.sessions.messages"; //$NON-NLS-1$

	/**
	 * Each field name is also a bundle key, so renaming a field means renaming its key in the
	 * properties files; names such as QUERI_STRING must stay as they are unless both change
	 * together.
	 */
	public static String ConfidentialStringType_DISPLAY_ASP_PARAMETERS;
	public static String ConfidentialStringType_DISPLAY_ASP_QUERY;
	public static String ConfidentialStringType_DISPLAY_ASP_URI;
	public static String ConfidentialStringType_DISPLAY_CLIENT_IP;
	public static String ConfidentialStringType_DISPLAY_CLIENT_SIDE_QUERY;
	public static String ConfidentialStringType_DISPLAY_CLIENT_SIDE_URI;
	public static String ConfidentialStringType_DISPLAY_DYNATRACE_INCIDENTS;
	public static String ConfidentialStringType_DISPLAY_EXCEPTION;
	public static String ConfidentialStringType_DISPLAY_LOGGING_MESSAGES;
	public static String ConfidentialStringType_DISPLAY_MESSAGING_SERVICE;
	public static String ConfidentialStringType_DISPLAY_METHOD_ARGUMENT;
	public static String ConfidentialStringType_DISPLAY_METHOD_RETURN;
	public static String ConfidentialStringType_DISPLAY_SERVLET_PARAMETERS;
	public static String ConfidentialStringType_DISPLAY_SERVLET_QUERY;
	public static String ConfidentialStringType_DISPLAY_SERVLET_URI;
	public static String ConfidentialStringType_DISPLAY_SQL_BIND_KEYS;
	public static String ConfidentialStringType_DISPLAY_SQL_BIND_VALUES;
	public static String ConfidentialStringType_DISPLAY_SQL_CONNECTION_PROPERTIES;
	public static String ConfidentialStringType_DISPLAY_VISIT_TAG;
	public static String ConfidentialStringType_HELP_ASP_NET_QUERI_STRING;
	public static String ConfidentialStringType_HELP_ASP_NET_URI;
	public static String ConfidentialStringType_HELP_ASP_PARAMETERS;
	public static String ConfidentialStringType_HELP_CLIENT_IP_ADDRESS;
	public static String ConfidentialStringType_HELP_CLIENT_SIDE_QUERY;
	public static String ConfidentialStringType_HELP_CLIENT_SIDE_URI;
	public static String ConfidentialStringType_HELP_DYNATRACE_INCIDENTS;
	public static String ConfidentialStringType_HELP_EXCEPTION_MESSAGES;
	public static String ConfidentialStringType_HELP_LOGGING_MESSAGES;
	public static String ConfidentialStringType_HELP_MESSAGING_SERVICE;
	public static String ConfidentialStringType_HELP_METHOD_ARGUMENT;
	public static String ConfidentialStringType_HELP_METHOD_RETURN;
	public static String ConfidentialStringType_HELP_SERVLET_PARAMETERS;
	public static String ConfidentialStringType_HELP_SERVLET_QUERY_STRING;
	public static String ConfidentialStringType_HELP_SERVLET_URI;
	public static String ConfidentialStringType_HELP_SQL_BIND_KEYS;
	public static String ConfidentialStringType_HELP_SQL_BIND_VALUES;
	public static String ConfidentialStringType_HELP_SQL_CONNECTION_PROPERTIES;
	public static String ConfidentialStringType_HELP_VISIT_TAG;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, because the class serves only as a holder of static fields.
	 */
	private Messages() {}
}

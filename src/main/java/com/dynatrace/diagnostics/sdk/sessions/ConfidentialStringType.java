/*
 * Lists the kinds of recorded strings that can be treated as confidential, such as method
 * arguments and return values, log and exception messages, request URIs and query strings, and SQL
 * bind values. Each constant pairs a display text with a help text, both read from Messages.
 * Unknown and NotConfidential carry empty texts.
 */
package com.dynatrace.diagnostics.sdk.sessions;

/**
 * Defines the type of the confidental values that will be anonymized.
 * 
 */
public enum ConfidentialStringType {

	/**
	 * These texts are read from Messages while this enum initializes, and reading a Messages field
	 * first runs its static initializer, so the bundle is loaded before any value is taken. The
	 * constants are grouped as general values, web request data per platform, client-side request
	 * data, SQL data and incident data.
	 */
	MethodArgumentValue(Messages.ConfidentialStringType_DISPLAY_METHOD_ARGUMENT, Messages.ConfidentialStringType_HELP_METHOD_ARGUMENT),
	MethodReturnValue(Messages.ConfidentialStringType_DISPLAY_METHOD_RETURN, Messages.ConfidentialStringType_HELP_METHOD_RETURN),

	LoggingMessage(Messages.ConfidentialStringType_DISPLAY_LOGGING_MESSAGES, Messages.ConfidentialStringType_HELP_LOGGING_MESSAGES),
	ExceptionMessage(Messages.ConfidentialStringType_DISPLAY_EXCEPTION, Messages.ConfidentialStringType_HELP_EXCEPTION_MESSAGES),

	MessagingContent(Messages.ConfidentialStringType_DISPLAY_MESSAGING_SERVICE, Messages.ConfidentialStringType_HELP_MESSAGING_SERVICE),

	ClientIPAdress(Messages.ConfidentialStringType_DISPLAY_CLIENT_IP, Messages.ConfidentialStringType_HELP_CLIENT_IP_ADDRESS),

	// Java Servlete
	ServletURI(Messages.ConfidentialStringType_DISPLAY_SERVLET_URI, Messages.ConfidentialStringType_HELP_SERVLET_URI),
	ServletQueryString(Messages.ConfidentialStringType_DISPLAY_SERVLET_QUERY, Messages.ConfidentialStringType_HELP_SERVLET_QUERY_STRING),
	ServletParameters(Messages.ConfidentialStringType_DISPLAY_SERVLET_PARAMETERS, Messages.ConfidentialStringType_HELP_SERVLET_PARAMETERS),

	// .net
	ASPNetURI(Messages.ConfidentialStringType_DISPLAY_ASP_URI, Messages.ConfidentialStringType_HELP_ASP_NET_URI),
	ASPNetQueryString(Messages.ConfidentialStringType_DISPLAY_ASP_QUERY, Messages.ConfidentialStringType_HELP_ASP_NET_QUERI_STRING),
	ASPNetParameters(Messages.ConfidentialStringType_DISPLAY_ASP_PARAMETERS, Messages.ConfidentialStringType_HELP_ASP_PARAMETERS),

	// dynaTrace Client
	ClientSideRequestUri(Messages.ConfidentialStringType_DISPLAY_CLIENT_SIDE_URI, Messages.ConfidentialStringType_HELP_CLIENT_SIDE_URI),
	ClientSideQueryString(Messages.ConfidentialStringType_DISPLAY_CLIENT_SIDE_QUERY, Messages.ConfidentialStringType_HELP_CLIENT_SIDE_QUERY),

	// SQL
	SQLBindKeys(Messages.ConfidentialStringType_DISPLAY_SQL_BIND_KEYS, Messages.ConfidentialStringType_HELP_SQL_BIND_KEYS),
	SQLBindValues(Messages.ConfidentialStringType_DISPLAY_SQL_BIND_VALUES, Messages.ConfidentialStringType_HELP_SQL_BIND_VALUES),
	SQLConnectionProperties(Messages.ConfidentialStringType_DISPLAY_SQL_CONNECTION_PROPERTIES, Messages.ConfidentialStringType_HELP_SQL_CONNECTION_PROPERTIES),

	//incidents
	dynaTraceIncidents(Messages.ConfidentialStringType_DISPLAY_DYNATRACE_INCIDENTS, Messages.ConfidentialStringType_HELP_DYNATRACE_INCIDENTS),
	UEMVisitTag(Messages.ConfidentialStringType_DISPLAY_VISIT_TAG, Messages.ConfidentialStringType_HELP_VISIT_TAG),

	/**
	 * Both texts are empty strings for this constant and the next one.
	 */
	Unknown("", ""), //$NON-NLS-1$ //$NON-NLS-2$
	// No confidential data is recorded.
	NotConfidential("", ""); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Assigned only in the constructor; the two getters return them as stored.
	 */
	private String displayString;
	private String helpString;

	private ConfidentialStringType(
		final String displayString,
		final String helpString
	) {
		this.displayString = displayString;
		this.helpString = helpString;
	}

	public String getDisplayString() {
		return displayString;
	}

	public String getHelpString() {
		return helpString;
	}

}

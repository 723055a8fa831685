/*
 * Identifiers of the portlet extension point; the error portlet type id is the extension namespace
 * followed by a fixed suffix.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

public class Identifiers {
	public static final String PORTLET_EXTENSION_POINT_ID = "portlets";
	public static final String PORTLET_EXTENSION_NAMESPACE = "com.dynatrace.diagnostics";
	public static final String ERROR_PORTLET_TYPE_ID = PORTLET_EXTENSION_NAMESPACE + ".sdk.dashboard.error.ErrorPortlet";
}

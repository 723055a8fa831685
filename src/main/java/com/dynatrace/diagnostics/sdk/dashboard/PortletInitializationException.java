/*
 * Checked exception, thrown by portlet type factory methods, that carries a message and the
 * underlying cause.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public class PortletInitializationException extends Exception {
	private static final long serialVersionUID = -361416507616446763L;

	public PortletInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Localized web service exception for denied access, carrying a plain and a localized message and
 * optionally a cause.
 */
package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.LocalizedWebserviceException;

public class AccessDeniedException extends LocalizedWebserviceException {
	private static final long serialVersionUID = 1L;

	public AccessDeniedException(String message, String localizedMessage) {
		super(message, localizedMessage);
	}

	public AccessDeniedException(Throwable e, String message, String localizedMessage) {
		super(e, message, localizedMessage);
	}

}

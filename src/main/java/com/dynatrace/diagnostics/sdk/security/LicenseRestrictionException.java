package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.LocalizedWebserviceException;

/**
 * Carries an untranslated message for logging and a localized one for the caller. Both are handed
 * to the superclass.
 */
public class LicenseRestrictionException extends LocalizedWebserviceException {

	/** serial version ID */
	private static final long serialVersionUID = 2143680934526232108L;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param message The detailed (untranslated) message for logging
	 * @param localizedMessage Localized message returned to the caller
	 */
	public LicenseRestrictionException(String message, String localizedMessage) {
		super(message, localizedMessage);
	}
}

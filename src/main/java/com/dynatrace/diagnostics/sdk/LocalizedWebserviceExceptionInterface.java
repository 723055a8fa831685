package com.dynatrace.diagnostics.sdk;

/**
 * Interface for exceptions carrying a message for the web interface
 */
public interface LocalizedWebserviceExceptionInterface {
	
	/**
	 * @return String with localized message to user
	 */
	String getLocalizedMessageForWebinterface();

}

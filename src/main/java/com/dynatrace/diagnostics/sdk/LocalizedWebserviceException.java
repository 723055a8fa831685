package com.dynatrace.diagnostics.sdk;

/**
 * Exception that carries an additional message meant for display in the web interface.
 * The parameter localizedMessageForWebinterface must not be null or empty.
 */
public class LocalizedWebserviceException extends Exception implements LocalizedWebserviceExceptionInterface {

	private static final long serialVersionUID = 3992242352337798549L;

	private static final String LOCALIZED_MESSAGE_REQUIRED = "The parameter localizedMessageForWebinterface must have a value in order to show localized messages in the web interface.";


	private String localizedMessageForWebinterface;

	/**
	 * Constructor for a LocalizedWebserviceException. 
	 * @param message Additional message which will be attached to this exception
	 * @param localizedMessageForWebinterface Message informing the user what action requires to remove this exception
	 */
	public LocalizedWebserviceException(String message,
			String localizedMessageForWebinterface) {
		super(message);
		this.localizedMessageForWebinterface = localizedMessageForWebinterface;
		// Validated after the field is set; throws IllegalArgumentException for a null or empty
		// message, so no instance exists without one.
		checkLocalizedMessage();
	}

	/**
	 * Constructor for a LocalizedWebserviceException. 
	 * @param cause The original exception causing this exception
	 * @param localizedMessageForWebinterface Message informing the user what action requires to remove this exception
	 */
	public LocalizedWebserviceException(Throwable cause,
			String localizedMessageForWebinterface) {
		super(cause);
		this.localizedMessageForWebinterface = localizedMessageForWebinterface;
		checkLocalizedMessage();
	}

	/**
	 * Constructor for a LocalizedWebserviceException. 
	 * @param cause The original exception causing this exception
	 * @param message Additional message which will be attached to this exception
	 * @param localizedMessageForWebinterface Message informing the user what action requires to remove this exception
	 */
	public LocalizedWebserviceException(Throwable cause, String message,
			String localizedMessageForWebinterface) {
		super(message, cause);
		this.localizedMessageForWebinterface = localizedMessageForWebinterface;
		checkLocalizedMessage();
	}

	private void checkLocalizedMessage() {
		// Only null and empty are rejected; a whitespace-only message passes.
		if (localizedMessageForWebinterface == null || localizedMessageForWebinterface.isEmpty()) {
			throw new IllegalArgumentException(LOCALIZED_MESSAGE_REQUIRED);
		}
	}

	/**
	 * @return String set as localizedMessageForWebinterface, Informing the user what action requires to remove this exception.
	 */
	@Override
	public String getLocalizedMessageForWebinterface() {
		return this.localizedMessageForWebinterface;
	}
}

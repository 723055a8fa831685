package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Validator that ensures the input can be converted into an integer between the
 * lowest and highest port number.
 */
public final class PortNumberValidator extends IntegerRangeValidator {

	/**
	 * The lowest port number
	 */
	public static final int LOWEST_PORT_NUMBER = 0;

	/**
	 * The highest port number
	 */
	public static final int HIGHEST_PORT_NUMBER = 65535;

	/**
	 * Initializes the {@link PortNumberValidator} using a integer between 0 and
	 * 65535
	 * 
	 * @param identifierName
	 *            The name of the property, which is validated
	 */
	public PortNumberValidator(String identifierName) {
		// The range includes 0, so port 0 validates as well.
		super(identifierName, LOWEST_PORT_NUMBER, HIGHEST_PORT_NUMBER);
	}

}

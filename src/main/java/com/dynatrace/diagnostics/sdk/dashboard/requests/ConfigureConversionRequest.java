package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * Message to ask the Server to configure / edit / reset the conversion mapping for a given application
 */
public class ConfigureConversionRequest extends InteractiveSessionBasedRequest {
	/**
	 * Both fields are final; a request is fixed to one application and one mode at construction.
	 */
	private final String applicationName;
	private final ConversionRequestMode mode;
	
	/** The selected operation */
	public static enum ConversionRequestMode {
		/**
		 * Constant names are lower case and are what name() and valueOf() return, so renaming them
		 * changes the text form.
		 */
		configure, edit,
		
		clear
	}
	
	/**
	 * C'tor
	 * @param requestUUID a unique ID for this request
	 * @param applicationName the application that the user right-clicked on in the tree
	 * @param mode see {@link ConversionRequestMode}
	 */
	public ConfigureConversionRequest(UUID requestUUID, String applicationName, ConversionRequestMode mode) {
		super(requestUUID, InteractiveRequestResponseIdentifier.ConfigureConversion);
		
		this.applicationName = applicationName;
		this.mode = mode;
	}
	
	/** @return the application for the conversion mapping */
	public String getApplicationName() {
		return applicationName;
	}
	
	/** @return the mode the conversion request was opened in */
	public ConversionRequestMode getMode() {
		return mode;
	}

}

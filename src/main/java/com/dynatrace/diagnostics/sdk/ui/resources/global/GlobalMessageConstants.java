package com.dynatrace.diagnostics.sdk.ui.resources.global;

/**
 * Holder of general message texts used across the UI.
 */
public class GlobalMessageConstants {

	public static final String STRING_ERROR = "Error";

	public static final String STRING_UNKNOWN = "Unknown";

	public static final String STRING_RESOLUTION = "Resolution";

	/**
	 * Unlike the other texts here, this one is lower case, to fit mid-sentence.
	 */
	public static final String STRING_PREVIOUS_LC = "previous";

	public static final String TITLE_WEBSTART_CLIENT = "Webstart Client";
}

/*
 * Provides the sampling option texts through Eclipse NLS: when the class is first initialized,
 * NLS.initializeMessages loads the properties bundle named by BUNDLE_NAME and assigns each public
 * static String field the value whose key equals the field name.
 */
package com.dynatrace.diagnostics.core.sampling;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the sampling options.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.core.sampling.messages"; //$NON-NLS-1$

	/**
	 * The fields are matched to bundle keys by their exact names, so renaming a field needs the
	 * same change in the properties file; a key left out yields a placeholder text rather than
	 * null.
	 */
	public static String SamplingOptionsControl_HIGHER_SAMPLING_RATES_HINT_TEXT;

	public static String SamplingOptionsControl_HIGHEST_SAMPLING_RATE_LABEL;

	public static String SamplingOptionsControl_LOWEST_SAMPLING_RATE_LABEL;

	public static String SamplingOptionsControl_SAMLING_ENDS_AFTER_SPECIFIED_TIME_CHECK_BOX;

	public static String SamplingOptionsControl_SAMPLING_DURATION_GROUP;

	public static String SamplingOptionsControl_SAMPLING_DURATION_IN_SECONDS_HINT_TEXT;

	public static String SamplingOptionsControl_SAMPLING_RATE_GROUP_NAME;

	public static String SamplingOptionsControl_SamplingOptionsControl_INVALID_DURATION;

	public static String SamplingOptionsControl_SamplingOptionsControl_MANUALLY_STOP;

	public static String SamplingOptions_HIGHEST_SAMPLING_RATE_HEADER;

	public static String SamplingOptions_HIGH_SAMPLING_RATE_HEADER;

	public static String SamplingOptions_LOWEST_SAMPLING_RATE_HEADER;

	public static String SamplingOptions_LOW_SAMPLING_RATE_HEADER;

	public static String SamplingOptions_MEDIUM_SAMPLING_RATE_HEADER;

	public static String SamplingOptions_SAMPLING_RATE_DESCRIPTION;

	static {
		// Runs once, before any field is read, so callers never see the fields unset.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

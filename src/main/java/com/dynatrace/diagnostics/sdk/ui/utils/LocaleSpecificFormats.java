/*
 * Loads localized separator and pattern texts for formatting: at class load, the static block
 * passes the bundle name and this class to NLS.initializeMessages, which fills each public static
 * String field from the bundle key of the same name.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Texts related to number and date formatting.
 */
class LocaleSpecificFormats extends NLS {

	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.utils.localespecificformats"; //$NON-NLS-1$

	public static String TextUtils_enumerationSeparator;
	public static String TextUtils_enumerationWithAndFinalSeparator;
	public static String TextUtils_enumerationWithOrFinalSeparator;
	public static String TextUtils_LIST_WRAPPING_PATTERN;
	public static String TextUtils_PATTERN_EMPTY_TEXT;
	public static String TextUtils_PATTERN_TEXT_WITH_ADDITIONAL_INFORMATION;

	public static String TextUtils_valueWithUnit;
	public static String TextUtils_sentenceSeparator;

	// Initialize messages.
	static {
		// Runs once when the class loads, so the fields are filled before any reader sees them.
		NLS.initializeMessages(BUNDLE_NAME, LocaleSpecificFormats.class);
	}

	private LocaleSpecificFormats() {

	}
}

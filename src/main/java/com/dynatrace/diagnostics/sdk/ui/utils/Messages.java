/*
 * Holds the UI utility package's localizable message texts as public static String fields that
 * Eclipse NLS fills from a properties bundle when the class is first loaded, so any read of a
 * field sees the loaded text. It calls NLS.initializeMessages directly rather than
 * LocalizedServerStringsUtil.initializeMessages, so the fields hold resolved text even outside
 * client mode, never the server-side message identifiers that class can generate.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets its initializer match this class's declared static fields against the
 * bundle's keys by exact field name.
 */
public class Messages extends NLS {

	/**
	 * Base name of the bundle; NLS resolves it to messages.properties in this package, plus
	 * locale-specific variants of that file.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.utils.messages"; //$NON-NLS-1$

	/**
	 * Each message field must stay public, static and non-final and keep the exact name of its
	 * properties key; renaming a field or key breaks the match, and NLS then leaves a placeholder
	 * text instead of the message.
	 */
	public static String DoubleRangeValidator_ERROR_MESSAGE_THE_VALUE_FOR_IDENTIFIER_MUST_BE_A_DOUBLE_VALUE;

	public static String DoubleRangeValidator_ERROR_MESSAGE_THE_VALUE_FOR_IDENTIFIER_MUST_BE_BETWEEN_VALUE1_AND_VALUE2;
	
	public static String FloatRangeValidator_ERROR_MESSAGE_VALUE_FOR_IDENTIFIER_MUST_BE_A_FLOAT;

	public static String FloatRangeValidator_ERROR_MESSAGE_VALUE_FOR_IDENTIFIER_MUST_BE_BETWEEN;

	public static String FormattedCustomTimeframe_LAST_MONTH;

	public static String FormattedCustomTimeframe_LAST_WEEK;

	public static String FormattedCustomTimeframe_LAST_WEEKDAY_WITH_WEEKDAY;

	public static String FormattedCustomTimeframe_LAST_WEEKDAY_WITH_WEEKDAY_AND_TIME;

	public static String FormattedCustomTimeframe_LAST_YEAR;

	public static String FormattedCustomTimeframe_NEXT_MONTH;

	public static String FormattedCustomTimeframe_NEXT_WEEK;

	public static String FormattedCustomTimeframe_NEXT_WEEKDAY_WITH_WEEKDAY;

	public static String FormattedCustomTimeframe_NEXT_WEEKDAY_WITH_WEEKDAY_AND_TIME;

	public static String FormattedCustomTimeframe_NEXT_YEAR;
	
	public static String FormattedCustomTimeframe_PREPOSITION_FROM_DATE;

	public static String FormattedCustomTimeframe_PREPOSITION_FROM_DATE_TO_DATE;

	public static String FormattedCustomTimeframe_THIS_MONTH;

	public static String FormattedCustomTimeframe_THIS_WEEK;

	public static String FormattedCustomTimeframe_THIS_YEAR;

	public static String FormattedCustomTimeframe_TODAY;

	public static String FormattedCustomTimeframe_TODAY_WITH_TIME;

	public static String FormattedCustomTimeframe_TOMORROW;

	public static String FormattedCustomTimeframe_TOMORROW_WITH_TIME;

	public static String FormattedCustomTimeframe_YESTERDAY;

	public static String FormattedCustomTimeframe_YESTERDAY_WITH_TIME;
	
	public static String Formatter_BOOLEAN_FALSE;
	
	public static String Formatter_BOOLEAN_TRUE;

	public static String HostNameValidator_INVALID_IPV6_NOT_SUPPORTED;

	public static String HostNameValidator_INVALID_IPVFUTURE_NOT_SUPPORTED;

	public static String HostNameValidator_MESSAGE_INVALID_HOST_NAME;

	public static String IntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_AN_INTEGER;

	public static String IntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_BETWEEN_VALUE1_AND_VALUE2;
	
	public static String StarPlusIntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_AN_INTEGER;

	public static String MethodRuleUtils_INSTRUMENT_TYPE_AUTOMATIC;

	public static String MethodRuleUtils_INSTRUMENT_TYPE_INHERITED_METHODS;

	public static String MethodRuleUtils_INSTRUMENT_TYPE_SUPER_METHODS;
	
	public static String MethodRuleUtils_INSTRUMENT_TYPE_THIS_METHOD;
	
	public static String MethodRuleUtils_VISIBILITY_DEFAULT;

	public static String MethodRuleUtils_VISIBILITY_PRIVATE;
	
	public static String MethodRuleUtils_VISIBILITY_PROTECTED;

	public static String MethodRuleUtils_VISIBILITY_PUBLIC;

	/**
	 * The field name must match the key spelling exactly, including its existing spelling.
	 */
	public static String PathValidator_ERROR_MESSAGE_A_WINDOWS_APTH_DOESNOT_ALLOW_THESE_CHARACTERS;

	public static String TimeframeUtils_FROM_TO_DATE_TIME;
	
	public static String TimeframeUtils_PREPOSITION_FROM_DATE_TO_DATE;
	
	public static String UiUtils_HINT_METACLASS_DESCRIPTION;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; every use goes through the static fields.
	 */
	private Messages() {
	}
}

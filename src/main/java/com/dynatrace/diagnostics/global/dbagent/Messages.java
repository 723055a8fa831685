/*
 * Provides localized strings for database connection states and summary filter labels through the
 * Eclipse NLS mechanism. The static block loads the messages bundle and assigns each public static
 * String field the value whose key matches its name, so a field's name and its key must stay
 * identical.
 */
package com.dynatrace.diagnostics.global.dbagent;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Private because the class is used only through its static fields.
	 */
	private Messages() {
	}

	/**
	 * Loaded by the static block below; the NON-NLS marker keeps this literal out of translation
	 * checks.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.dbagent.messages"; //$NON-NLS-1$

	public static String DbConnectionSimpleState_CONNECTED_MSG;
	public static String DbConnectionSimpleState_OFFLINE_MSG;
	public static String DbConnectionSimpleState_LICENSE_EXHAUSTED_MSG;
	public static String DbConnectionSimpleState_CONNECTED_NAME;
	public static String DbConnectionSimpleState_OFFLINE_NAME;
	public static String DbConnectionSimpleState_LICENSE_EXHAUSTED_NAME;

	public static String DbConnectionState_ALREADY_MONITORED;

	public static String DbConnectionState_CONNECTED;

	public static String DbConnectionState_CONNECTION_CLOSED;

	public static String DbConnectionState_INSUFFICIENT_PRIVILEGES;

	public static String DbConnectionState_INVALID_CONNECTION;

	public static String DbConnectionState_NO_CONNECTION;

	public static String DbConnectionState_PAUSED;

	public static String DbConnectionState_LICENSE_EXHAUSTED;

	public static String DbConnectionState_UNEXPECTED_ERROR;

	public static String DbConnectionState_UNSUPPORTED_DB_VERSION;

	public static String DbConnectionState_WRONG_CREDENTIALS;

	public static String DbConnectionState_UNREACHABLE_HOST;

	public static String DbDetailsFilterCriterion_SUMMARY_ALL_DBS;

	public static String DbDetailsFilterCriterion_SUMMARY_SINGLE_DB;

	public static String DbDetailsFilterCriterion_SUMMARY_X_DBS;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}

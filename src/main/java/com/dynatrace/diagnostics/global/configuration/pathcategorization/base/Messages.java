/*
 * Holds the localized display strings for path categories and path tag positions as public static
 * String fields that the Eclipse NLS class fills in from a properties bundle. The first read of
 * any field triggers class initialization, and the static block then calls NLS.initializeMessages.
 * As a result, a PathCategory or PathTagPosition constant that reads a field during its own
 * construction gets the loaded text. Each field name is also the key looked up in the bundle, so
 * renaming a field without renaming its key breaks that string.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.base;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, which NLS resolves to a messages properties file, with its locale
	 * variants, in this same package. Moving the package requires changing this string.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.configuration.pathcategorization.base.messages";
	/**
	 * Each field below is assigned from the bundle entry whose key equals the field name exactly,
	 * case included.
	 */
	public static String PathCategory_ASYNC;
	public static String PathCategory_BREAKDOWN;
	public static String PathCategory_COMPLEXITY;
	public static String PathCategory_CONTENTTYPE;
	public static String PathCategory_DBRELATED;
	public static String PathCategory_ERROR;
	public static String PathCategory_HTTP;
	public static String PathCategory_LOG;
	public static String PathCategory_PATHSTATE;
	public static String PathCategory_RESPONSE_TIME;
	public static String PathCategory_SIZE;
	public static String PathCategory_THREADING;
	public static String PathCategory_WEBSERVICE;
	public static String PathTagPosition_ASYN_NOASYNC;
	public static String PathTagPosition_BREAKDOWN_CPU;
	public static String PathTagPosition_BREAKDOWN_IO;
	public static String PathTagPosition_BREAKDOWN_SUSPENSION;
	public static String PathTagPosition_BREAKDOWN_SYNC;
	public static String PathTagPosition_BREAKDOWN_WAIT;
	public static String PathTagPosition_COMPLEXITY_COMPLEX;
	public static String PathTagPosition_COMPLEXITY_MEDIUM;
	public static String PathTagPosition_CONTENT_TYPE_DYNAMIC;
	public static String PathTagPosition_CONTENT_TYPE_STATIC;
	public static String PathTagPosition_DB_CHATTY;
	public static String PathTagPosition_DB_HIGH_OVERALL_TIME;
	public static String PathTagPosition_DB_NPLUSONE;
	public static String PathTagPosition_DB_SINGLE_LONG;
	public static String PathTagPosition_ERROR_FAILED;
	public static String PathTagPosition_ERROR_HIGH_ERROR_COUNT;
	public static String PathTagPosition_ERROR_HIGH_EXCEPTION_COUNT;
	public static String PathTagPosition_ERROR_OK;
	public static String PathTagPosition_ERROR_WARNING;
	public static String PathTagPosition_HTTP_4xx;
	public static String PathTagPosition_HTTP_5xx;
	public static String PathTagPosition_LOG_IMPACT;
	public static String PathTagPosition_LOG_NO_LOG;
	public static String PathTagPosition_LOG_SEVERE_IMPACT;
	public static String PathTagPosition_PATH_STATE_COMPLETE;
	public static String PathTagPosition_PATH_STATE_CORRUPTED;
	public static String PathTagPosition_PATH_STATE_ERROR;
	public static String PathTagPosition_PATH_STATE_INCOMPLETE;
	public static String PathTagPosition_PATH_STATE_PROCESSING;
	public static String PathTagPosition_PATH_STATE_TIMEOUT;
	public static String PathTagPosition_PATH_STATE_TRANSACTION_FAILED;
	public static String PathTagPosition_PATH_STATE_TRUNCATED;
	public static String PathTagPosition_PATH_STATE_WAITING;
	public static String PathTagPosition_RESPONSE_TIME_FAST;
	public static String PathTagPosition_RESPONSE_TIME_NORMAL;
	public static String PathTagPosition_RESPONSE_TIME_SLOW;
	public static String PathTagPosition_RESPONSE_TIME_VERY_FAST;
	public static String PathTagPosition_RESPONSE_TIME_VERY_SLOW;
	public static String PathTagPosition_SIZE_LARGE;
	public static String PathTagPosition_SIZE_VERY_LARGE;
	public static String PathTagPosition_THREADING_ACCEPTABLE;
	public static String PathTagPosition_THREADING_HEAVY;
	public static String PathTagPosition_WEBSERVICE_CHATTY;
	public static String PathTagPosition_WEBSERVICE_HIGH_TIME;
	public static String PathTagPosition_WEBSERVICE_NPLUSONE_CALLS;
	public static String PathTagPosition_WEBSERVICE_PAYLOAD;
	public static String PathTagPosition_WEBSERVICE_SLOW;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only holds static strings and is not meant to be instantiated.
	 */
	private Messages() {
	}
}

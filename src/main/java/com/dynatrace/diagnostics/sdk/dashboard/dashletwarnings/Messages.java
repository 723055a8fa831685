/*
 * Holds the texts shown in dashlet warnings as public static strings, grouped by prefix where a
 * warning class name leads the field name. The static initializer has NLS fill each field from the
 * bundle named by BUNDLE_NAME by matching each key to a field name. The texts are therefore ready
 * as soon as the class is loaded, with no assignment in code. A renamed field must be matched by
 * the same rename of its key in the bundle, or it no longer lines up with its text. Fields with
 * and without a prefix live in the same bundle.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the dashlet warnings, filled from the bundle by field name.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it to the files for the current locale.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.messages"; //$NON-NLS-1$

	/**
	 * Each field name is also its bundle key, so the spelling must match the key exactly.
	 */
	public static String CANNOT_FIND_SESSION;
	public static String CANNOT_FIND_SESSION_CONFIGURED_AS_COMPARE_SOURCE;
	public static String CANNOT_FIND_SYSTEM_PROFILE;
	public static String CANNOT_FIND_SYSTEM_PROFILE_CONFIGURED_AS_COMPARE_SOURCE;
	public static String COMPARE_DATA_SOURCE_UNREACHABLE;
	public static String DATA_SOURCE_UNREACHABLE;
	public static String LOW_CLIENT_MEMORY_CANNOT_LOAD_PORTLET_DATA_ERROR_MESSAGE;
	public static String LOW_SERVER_MEMORY_CANNOT_LOAD_PORTLET_ERROR_MESSAGE;
	public static String LicenseStatusWarning_FAILED_TO_OPEN_PORTLET_LICENSE_EXPIRED_MESSAGE;
	public static String NO_PERFORMANCE_WAREHOUSE_CONNECTION;
	public static String PROBLEM_ANALYZING_PORTLET_ERROR_MESSAGE;
	public static String WarningCacheNotUsed_CACHE_AVAILABLE_BUT_NO_DATA;
	public static String WarningCacheNotUsed_CACHE_NOT_AVAILABLE;
	public static String WarningCacheNotUsed_HINT_MANUAL_REFRESH;
	public static String WarningCacheNotUsed_LAST_REFRESH_DATE_AND_TIME;
	public static String WarningDbAgentNotAvalilable_DB_AGENT_NOT_AVAILABLE;
	public static String WarningDbDashletProblem_AGENT_NOT_CONNECTED_TO_COLLECTOR;
	public static String WarningDbDashletProblem_AGENT_NOT_FOUND;
	public static String WarningDbDashletProblem_ERROR_IN_CONFIG;
	public static String WarningDbDashletProblem_INITIAL_MESSAGE;
	public static String WarningDbDashletProblem_LICENSE_EXHAUSTED;
	public static String WarningDbDashletProblem_LIVE_VIEW_REQUEST_FAILED;
	public static String WarningDbDashletProblem_LIVE_VIEW_REQUEST_TIMEOUT;
	public static String WarningDbDashletProblem_NO_DB_AGENT_IN_CONFIG;
	public static String WarningInsufficientLicense_LICENSE_NOT_SUPPORT_ANALAYZING_PORTLET_MESSAGE;
	public static String WarningInsufficientPermission_INSUFFICIENT_LICENSE_PERMISSIONS;
	public static String WarningInsufficientPermission_INSUFFICIENT_PERMISSION_TO_ANALYZE_PORTLET;
	public static String WarningInsufficientPermission_INSUFFICIENT_PERMISSION_USER_TO_ANALYZE_PORTLET;
	public static String WarningInsufficientPermission_INSUFFICIENT_SUBREQUEST_PERMISSION_USER_TO_ANALYZE_PORTLET;
	public static String WarningNoExpansion_RECORD_LIMIT_REACHED;
	public static String WarningOfflineDataSourceIsSelected_OFFLINE_DATA_SOURCE_SELECTED;
	public static String WarningPathReadErrors_IGNORED_WARNING;
	public static String WarningRecordLimitReached_RESULT_LIMIT_REACHED_ERROR_MESSAGE;
	public static String WarningRecordLimitReached_RESULT_RECORDS;
	public static String WarningUnknownSession_WARNING_UNABLE_TO_FIND_SYSTEM_PROFILE;

	/**
	 * Not instantiable; only the static fields are used.
	 */
	private Messages() {
	}

	static {
		// Runs once at class initialisation, before any warning text is read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
